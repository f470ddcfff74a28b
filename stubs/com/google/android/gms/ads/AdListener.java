// Stand-in for Google Mobile Ads (ad service, not rebuilt): an interstitial's events.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's onAdOpened and onAdClicked.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
