// Stand-in for the MoPub SDK (not served here): the renderer for static native ads.
// It only holds its ViewBinder; the stand-in never renders an ad.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {

    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
