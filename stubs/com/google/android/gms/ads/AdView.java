/*
 * Stand-in for the ad service's banner (no ad service runs here): a view that layouts can hold
 * and whose every load fails, so the screens hide it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class AdView extends View {

    private AdListener listener;

    public AdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(final AdListener adListener) {
        this.listener = adListener;
    }

    /**
     * Fails synchronously within this call, whereas the real banner reports asynchronously after
     * loading.
     */
    public void loadAd(final AdRequest request) {
        if (this.listener != null) {
            // No ad service can be reached: report a network error (code 2).
            this.listener.onAdFailedToLoad(2);
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
