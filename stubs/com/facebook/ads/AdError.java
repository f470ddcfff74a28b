// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt): why an ad failed.
package com.facebook.ads;

/**
 * The SDK's AdError carries an error code and a message; this stub has neither.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError();
}
