/*
 * Stand-in for the ad service's listener (no ad service runs here): the callbacks the app's
 * screens override, each doing nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /** An ad was loaded. */
    public void a() {
    }

    /** An interstitial was closed. */
    public void c() {
    }

    public void onAdFailedToLoad(final int errorCode) {
    }
}
