// Stand-in for Facebook Audience Network (not served here): a native ad. The app only
// requests it, with no listener, so loadAd() has nothing to report.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {

    private final Context context;
    private final String placementId;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void loadAd() {
    }
}
