// Stand-in for the MoPub SDK (not served here): the renderer for video native ads.
// It takes its MediaViewBinder and, like the whole stand-in, never renders an ad.
package com.mopub.nativeads;

public class MoPubVideoNativeAdRenderer {

    public MoPubVideoNativeAdRenderer(MediaViewBinder mediaViewBinder) {
    }
}
