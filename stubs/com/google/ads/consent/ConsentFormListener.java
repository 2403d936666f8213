/*
 * Stand-in for the Google consent SDK's form listener (an ad service is not rebuilt here).
 */
package com.google.ads.consent;

public interface ConsentFormListener {

    /** The form was loaded. */
    void onConsentFormLoaded();

    /** The form was opened. */
    void onConsentFormOpened();

    void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    void onConsentFormError(String reason);
}
