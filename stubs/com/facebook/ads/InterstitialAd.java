// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt): with no ad network,
// every load fails with no fill and nothing is ever shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    /**
     * Both arguments are ignored here, whereas the SDK uses them to request ads.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad: reports no fill. */
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    /** Shows the loaded ad: there never is one. */
    public void show() {
    }
}
