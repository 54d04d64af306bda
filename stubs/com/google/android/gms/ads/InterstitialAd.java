/*
 * Stand-in for the ad service's full-screen ad (no ad service runs here): no ad is ever ready,
 * so the screens go on without it.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    /** The ad slot: a() says whether an ad is ready, c() shows it. */
    public final Slot a = new Slot();

    public InterstitialAd(final Context context) {
    }

    public void setAdUnitId(final String adUnitId) {
    }

    public void loadAd(final AdRequest request) {
    }

    public void setAdListener(final AdListener adListener) {
    }

    public static final class Slot {
        public boolean a() {
            return false;
        }

        public void c() {
        }
    }
}
