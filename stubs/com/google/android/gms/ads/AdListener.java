/*
 * Stand-in for the ad service's listener (no ad service runs here): the callbacks the app's
 * screens override, each doing nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(final int errorCode) {
    }
}
