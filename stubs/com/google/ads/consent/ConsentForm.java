/*
 * Stand-in for the Google consent SDK's form (an ad service is not rebuilt here). There is no
 * form page to fetch, so loading one reports an error and nothing is ever shown.
 * ConsentInformation's answer keeps MainActivity from building one at all.
 */
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {

    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    /** Loads the form: there is none, so the listener hears of an error. */
    public void load() {
        if (listener != null) {
            listener.onConsentFormError("No consent form is available");
        }
    }

    /** Shows the form: never loaded, so nothing is shown. */
    public void show() {
    }

    public static class Builder {

        private ConsentFormListener listener;

        /** The privacy policy address would be linked from the form; no form is shown. */
        public Builder(Context context, URL privacyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** Would offer an ad-free choice on the form; no form is shown. */
        public Builder withAdFreeOption() {
            return this;
        }

        /** Would offer non-personalised ads on the form; no form is shown. */
        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        /** Would offer personalised ads on the form; no form is shown. */
        public Builder withPersonalizedAdsOption() {
            return this;
        }

        /** Builds the form. */
        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}
