/*
 * Stand-in for the Google consent SDK's consent state (an ad service is not rebuilt here).
 *
 * There is no consent server to ask, and no ad is ever served, so no personal data is ever used
 * for ads: the stand-in answers every update with NON_PERSONALIZED.
 * isRequestLocationInEeaOrUnknown() says whether consent rules apply to the user's location; with
 * no location lookup the location is unknown, which counts as applying (true). With that answer MainActivity builds a non-personalised ad request
 * and opens no consent form, as it would for a user who had already refused personalised ads.
 */
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    private static final ConsentInformation INSTANCE = new ConsentInformation();

    public static ConsentInformation getInstance(Context context) {
        return INSTANCE;
    }

    /** Answers at once with the status described above. */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(ConsentStatus.NON_PERSONALIZED);
    }

    /** Whether the user is in a consent region, or where the user is is unknown: always unknown. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
