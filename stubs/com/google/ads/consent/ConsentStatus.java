/*
 * Stand-in for the Google consent SDK's status (an ad service is not rebuilt here): what the user
 * agreed to about ads.
 */
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN
}
