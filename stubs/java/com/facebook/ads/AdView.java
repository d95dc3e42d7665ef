// Stand-in for Facebook Audience Network (not served here): a banner. The app only
// requests it, with no listener, so loadAd() has nothing to report.
package com.facebook.ads;

import android.content.Context;

public class AdView implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
    }

    public void loadAd() {
    }
}
