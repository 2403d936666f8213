/*
 * Stand-in for the Google Mobile Ads listener (an ad service is not rebuilt here). Callers
 * override what they need; AdView calls onAdFailedToLoad, since no ad ever loads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad could not be loaded; code says why (AdRequest.ERROR_CODE_NO_FILL here). */
    public void onAdFailedToLoad(int code) {
    }

    /** The ad was loaded. */
    public void onAdLoaded() {
    }
}
