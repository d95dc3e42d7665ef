// Stand-in for the MoPub SDK (not served here): an interstitial. load() reports
// onInterstitialLoaded on the main looper and makes isReady() true; show() reports
// onInterstitialShown and then onInterstitialDismissed, and the ad is used up.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        public void onInterstitialLoaded(MoPubInterstitial interstitial);
        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
        public void onInterstitialShown(MoPubInterstitial interstitial);
        public void onInterstitialClicked(MoPubInterstitial interstitial);
        public void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private InterstitialAdListener listener;
    private boolean listo = false;
    private boolean destruido = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Both arguments are ignored here, unlike the MoPub SDK, which requests its ad for this ad
     * unit.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void setTesting(boolean testing) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destruido) return;
                listo = true;
                if (listener != null) listener.onInterstitialLoaded(MoPubInterstitial.this);
            }
        });
    }

    public boolean isReady() {
        return listo && !destruido;
    }

    public void show() {
        if (!isReady()) return;
        listo = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destruido && listener != null) listener.onInterstitialShown(MoPubInterstitial.this);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Dismissal follows at once here, while the MoPub SDK reports it only when the
                // user closes the ad.
                if (!destruido && listener != null) listener.onInterstitialDismissed(MoPubInterstitial.this);
            }
        });
    }

    public void destroy() {
        destruido = true;
        listo = false;
        listener = null;
    }
}
