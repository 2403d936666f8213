/*
 * Stand-in for the Google Mobile Ads request (an ad service is not rebuilt here). It carries
 * nothing, because no ad is ever fetched.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    /** The failure code of a request that no ad answered. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        /** Takes the extras for an ad network; with no ad service they go nowhere. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
