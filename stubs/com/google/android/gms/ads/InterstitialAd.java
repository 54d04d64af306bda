/*
 * Stand-in for the ad service's full-screen ad (no ad service runs here): no ad is ever ready,
 * so the screens go on without it.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(final Context context) {
    }

    public void setAdUnitId(final String adUnitId) {
    }

    public void loadAd(final AdRequest request) {
    }

    public void setAdListener(final AdListener adListener) {
    }

    public boolean isLoaded() {
        // Fixed false; real ads report true once loaded.
        return false;
    }

    public void show() {
    }
}
