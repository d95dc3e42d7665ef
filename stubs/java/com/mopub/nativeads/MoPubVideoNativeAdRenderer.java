// Stand-in for the MoPub SDK (not served here): the renderer for video native ads.
// It only holds its MediaViewBinder; the stand-in never renders an ad.
package com.mopub.nativeads;

public class MoPubVideoNativeAdRenderer {

    private final MediaViewBinder mediaViewBinder;

    public MoPubVideoNativeAdRenderer(MediaViewBinder mediaViewBinder) {
        this.mediaViewBinder = mediaViewBinder;
    }
}
