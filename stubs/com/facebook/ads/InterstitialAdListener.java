// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt): an interstitial's
// events; the stand-in only ever reports onError.
package com.facebook.ads;

/**
 * Lacks the SDK's onLoggingImpression.
 */
public interface InterstitialAdListener {
    void onError(Ad ad, AdError error);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
