// Stand-in for the MoPub SDK (not served here): the renderer for static native ads.
// It takes its ViewBinder and, like the whole stand-in, never renders an ad.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
