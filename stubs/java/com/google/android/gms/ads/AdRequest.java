// Stand-in for Google Mobile Ads (not served here): an ad request. It only holds the
// test devices its Builder is given.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {

    private final List<String> testDevices;

    private AdRequest(Builder b) {
        testDevices = new ArrayList<String>(b.testDevices);
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<String>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
