// Stand-in for Facebook Audience Network (not served here): a native ad. The app only
// requests it, with no listener, so loadAd() has nothing to report.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {

    public NativeAd(Context context, String placementId) {
    }

    public void loadAd() {
    }
}
