// Stand-in for the Unity Ads SDK's UnityAds (ad services are not rebuilt here). No placement list
// of a game can be had, so a game that initializes makes ready each placement that isReady was
// asked about. Showing a ready placement starts and completes it; any other gives an error.
// Callbacks arrive on the main looper, as the SDK delivers them.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

public final class UnityAds {

    public enum FinishState { COMPLETED, SKIPPED, ERROR }

    public enum UnityAdsError { INVALID_ARGUMENT, SHOW_ERROR }

    private static final Set<String> asked = new LinkedHashSet<>();
    private static final Set<String> ready = new LinkedHashSet<>();
    private static IUnityAdsListener listener;

    private UnityAds() {
    }

    public static boolean isReady(String placementId) {
        asked.add(placementId);
        return ready.contains(placementId);
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener, boolean testMode) {
        listener = adsListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (gameId == null || gameId.isEmpty()) {
                adsListener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "Empty game id");
                return;
            }
            for (String placementId : asked) {
                if (ready.add(placementId)) {
                    adsListener.onUnityAdsReady(placementId);
                }
            }
        });
    }

    public static void show(Activity activity, String placementId) {
        IUnityAdsListener adsListener = listener;
        if (adsListener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ready.contains(placementId)) {
                adsListener.onUnityAdsStart(placementId);
                // Always COMPLETED here; the real SDK reports SKIPPED when the user skips.
                adsListener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            } else {
                adsListener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
            }
        });
    }
}
