/*
 * Stand-in for the Google Mobile Ads entry point (an ad service is not rebuilt here): there is
 * nothing to start.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
