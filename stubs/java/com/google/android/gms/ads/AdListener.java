// Stand-in for Google Mobile Ads (not served here): the ad listener; every callback
// is empty until the app overrides it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdOpened() {}
    public void onAdClosed() {}
    public void onAdLeftApplication() {}
}
