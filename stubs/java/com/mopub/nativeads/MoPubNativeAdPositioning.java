// Stand-in for the MoPub SDK (not served here): ad positioning settings. Server
// positioning is only a marker; the stand-in never places ads.
package com.mopub.nativeads;

public class MoPubNativeAdPositioning {

    public static class MoPubServerPositioning {
        public MoPubServerPositioning() {
        }
    }
}
