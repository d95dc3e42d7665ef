// Stand-in for Google Mobile Ads (not served here): an AdMob interstitial. loadAd()
// reports onAdLoaded on the main looper and makes isLoaded() true; show() reports
// onAdOpened and then onAdClosed, and the ad is used up.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener listener;
    private boolean cargado = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                cargado = true;
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return cargado;
    }

    public void show() {
        if (!cargado) return;
        cargado = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdOpened();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdClosed();
            }
        });
    }
}
