/*
 * Stand-in for the AdMob mediation adapter (an ad service is not rebuilt here). The app names
 * only its class, as the key of the extras it hands to an ad request.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
