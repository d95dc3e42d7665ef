// Stand-in for Facebook Audience Network (not served here): an interstitial. loadAd()
// reports onAdLoaded on the main looper and makes isAdLoaded() true; show() reports
// onInterstitialDisplayed and then onInterstitialDismissed, and the ad is used up.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;
    private boolean cargado = false;
    private boolean destruido = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destruido) return;
                cargado = true;
                if (listener != null) listener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return cargado && !destruido;
    }

    public void show() {
        if (!isAdLoaded()) return;
        cargado = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destruido && listener != null) listener.onInterstitialDisplayed(InterstitialAd.this);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destruido && listener != null) listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
    }

    public void destroy() {
        destruido = true;
        cargado = false;
        listener = null;
    }
}
