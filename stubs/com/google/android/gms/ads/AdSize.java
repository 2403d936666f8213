/*
 * Stand-in for the Google Mobile Ads banner sizes (an ad service is not rebuilt here). m is the
 * size the app asks for; no ad is shown at any size.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize m = new AdSize();

    private AdSize() {
    }
}
