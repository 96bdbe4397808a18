// Stand-in for the Google Mobile Ads SDK's InterstitialAd (ad services are not rebuilt here): an
// empty unit id fails to load, any other loads at once; showing a loaded ad opens it and uses it
// up. Callbacks arrive on the main looper, as the SDK delivers them.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId = "";
    private AdListener listener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        mainHandler.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            } else {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Never sends onAdClosed, which the real ad sends when the user dismisses it.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            mainHandler.post(listener::onAdOpened);
        }
    }
}
