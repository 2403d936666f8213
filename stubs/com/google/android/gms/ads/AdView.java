/*
 * Stand-in for the Google Mobile Ads banner view. An ad service is not rebuilt here, so no ad
 * ever loads: once a load was asked for and a listener is set, the listener hears that the load
 * failed with no fill, in whichever order the two calls came.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private AdListener listener;

    /** True from a load request until its failure is reported. */
    private boolean loadAsked;

    public AdView(Context context) {
        super(context);
    }

    /** Kept for the caller's sake: no ad is ever shown, so the size is not used. */
    public void setAdSize(AdSize adSize) {
    }

    /** Kept for the caller's sake: there is no ad service to ask for the unit. */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        loadAsked = true;
        reportFailure();
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
        reportFailure();
    }

    private void reportFailure() {
        if (loadAsked && listener != null) {
            loadAsked = false;
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }
}
