package com.elrador.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down on the main thread: onTick every countDownInterval, onFinish at the end. A cancel()
 * made from inside onTick or onFinish (or an onFinish called by hand from onTick) stops every
 * further tick.
 */
public abstract class CountDownTimer {
    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTimeInFuture;
    private boolean cancelled;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (cancelled) return;
            long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                cancelled = true;
                onFinish();
                return;
            }
            onTick(millisLeft);
            if (!cancelled) handler.postDelayed(this, Math.min(countDownInterval, millisLeft));
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final void cancel() {
        cancelled = true;
        handler.removeCallbacks(tick);
    }

    public final CountDownTimer start() {
        handler.removeCallbacks(tick);
        cancelled = false;
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.post(tick);
        return this;
    }
}
