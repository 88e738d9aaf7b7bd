/*
 * Stand-in for the Mobile Ads request, which is not rebuilt here: with no ads to serve, the test
 * device ids that the builder is given change nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
