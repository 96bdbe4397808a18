// Stand-in for the Google Mobile Ads SDK's AdListener (the SDK is not served here): the callbacks
// AdController overrides, each doing nothing.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }
}
