/*
 * Stand-in for the Google Mobile Ads full-screen ad (an ad service is not rebuilt here). It is
 * never loaded, so it is never shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /** Kept for the caller's sake: there is no ad service to ask for the unit. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Asks for an ad that never comes. */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing to show: no ad is ever loaded. */
    public void show() {
    }
}
