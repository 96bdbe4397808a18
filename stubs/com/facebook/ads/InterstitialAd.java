// Stand-in for Facebook Audience Network's InterstitialAd (ad services are not rebuilt here): an
// empty placement id gives an error, any other loads at once; showing a loaded ad displays it and
// uses it up, and destroy drops it. Callbacks arrive on the main looper, as the SDK delivers them.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        mainHandler.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(this, new AdError("Invalid placement id"));
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Never sends onLoggingImpression or onInterstitialDismissed; the real SDK sends both around
     * display.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            mainHandler.post(() -> listener.onInterstitialDisplayed(this));
        }
    }

    @Override
    public void destroy() {
        loaded = false;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
