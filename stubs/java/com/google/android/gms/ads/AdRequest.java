// Stand-in for Google Mobile Ads (not served here): an ad request. It takes the test
// devices its Builder is given and carries nothing.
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
