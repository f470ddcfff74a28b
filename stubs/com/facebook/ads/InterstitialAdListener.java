// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt): an interstitial's
// events; the stand-in only ever reports onError.
package com.facebook.ads;

public interface InterstitialAdListener {
    void onError(Ad ad, AdError error);

    void a(Ad ad);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);
}
