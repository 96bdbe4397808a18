/*
 * Wraps AdMob, Facebook and Unity Ads interstitials behind static methods, picking one by matching
 * the lowercased name from setNetwork against three names that init reads from the "planetary"
 * preferences. loadRewardAd fills one pair of slots and shows its ad once it loads; loadAd fills
 * another pair that showAd later shows. showAd and showLoadedAd bump daily show counters, then
 * show through showPendingAd, either at once or after an activity started for result returns
 * RESULT_OK to onActivityResult. All state is static, so init and setNetwork must run before any
 * load. fromAdLoaded, set by the last show call, picks the slot showPendingAd uses.
 */
package com.hd.featherwallpaper.images.wallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

public class AdController {
    /**
     * Lowercased in setNetwork and compared with the three network names by every load, show and
     * destroy method. Until setNetwork runs it is null, so those comparisons throw inside their
     * try blocks; destroyAds instead returns early.
     */
    private static String network;
    private static AdRequest adRequest;
    /**
     * Reassigned from whichever activity the latest call passed, and the listeners read the same
     * "planetary" file through it. showPendingAd and onActivityResult take no activity, so they
     * rely on an earlier call having set it.
     */
    private static SharedPreferences prefs;
    /**
     * Network names read by init from preferences. A network string equal to none of them sends
     * each method to a last branch that only toasts the "teenage" message.
     */
    private static String admobNetwork;
    private static String unityNetwork;
    private static String facebookNetwork;
    /**
     * Slot filled by loadAd and shown through showAd when fromAdLoaded is false.
     */
    public static com.google.android.gms.ads.InterstitialAd admobAd;
    /**
     * Slot filled by loadRewardAd and shown from its own onAdLoaded handler through showLoadedAd,
     * with fromAdLoaded true.
     */
    private static com.google.android.gms.ads.InterstitialAd admobAdLoaded;
    /**
     * Facebook counterparts of the AdMob slots: facebookAd belongs to loadAd and facebookAdLoaded
     * to loadRewardAd.
     */
    private static InterstitialAd facebookAd;
    private static InterstitialAd facebookAdLoaded;
    /**
     * Passed to startActivityForResult and matched in onActivityResult. init parses it from the
     * "generally" preference, falling back to the "ripper" string, so a non-numeric value makes
     * Integer.parseInt throw NumberFormatException out of init.
     */
    private static int startRequestCode;
    /**
     * Incremented by each load call and reset only in init's first run. isAdReady only checks
     * whether it is zero.
     */
    private static int loadCount;
    /**
     * Context for toasts from the load listeners and from showLoadedAd; set to the activity of the
     * latest load call.
     */
    private static Context toastContext;
    /**
     * Appended to logged and toasted error codes; read from the "stir" preference.
     */
    private static String errorSuffix;
    private static String requestCodeFallback;
    private static String emptyString;
    /**
     * Set in init. The date-keyed counters strip it from the date string, so calling
     * getShownCount, getClickCount or a show method before init passes null to String.replace and
     * throws NullPointerException, which is caught only where a try block surrounds it.
     */
    private static String dash;
    /**
     * Game id and placement that loadRewardAd parses from an "id#placement" string; loadAd fills
     * the Secondary pair instead. isAdReady clears this primary pair.
     */
    public static String unityGameId = "";
    public static String unityPlacement = "";
    public static String unityGameIdSecondary = "";
    public static String unityPlacementSecondary = "";
    /**
     * True after showLoadedAd and false after showAd. showPendingAd uses it to pick the
     * loadRewardAd slot or the loadAd slot.
     */
    private static boolean fromAdLoaded;
    /**
     * Set only by showAd. showPendingAd's toasts go through it.
     */
    private static Context appContext;
    private static Activity callerActivity;
    /**
     * Activity of the latest load call. isAdReady and showAd compare its class name with the
     * caller's, and the Unity show calls and showLoadedAd's startActivityForResult run on it.
     */
    private static Activity currentActivity;

    /**
     * Placement of the latest loadAd, used in that slot's click keys. Listeners read this field
     * when they fire, so a later loadAd call changes which placement an earlier ad's click is
     * counted under.
     */
    public static String placementId;
    public static String rewardPlacement;
    /**
     * Placement of the latest loadRewardAd, read the same way by that slot's click listeners.
     */
    public static String adPlacement;
    public static String currentPlacement;

    /**
     * Only this side of the comparison is lowercased; the names stored by init are compared as
     * they are. A null argument throws NullPointerException here.
     */
    public static void setNetwork(String net) {
        AdController.network = net.toLowerCase();
    }

    /**
     * The body runs once per process. facebookNetwork is null only until the first run sets it
     * from preferences with a non-null default, so later calls change nothing, even from another
     * activity.
     */
    public static void init(Activity activity) {
        if(AdController.facebookNetwork == null) {
            AdController.prefs = activity.getSharedPreferences("planetary", Context.MODE_PRIVATE);
            AdController.loadCount = 0;
            AdController.emptyString = "";
            AdController.errorSuffix = AdController.prefs.getString("stir", AdController.emptyString);
            requestCodeFallback = AdController.prefs.getString("ripper", AdController.emptyString);
            AdController.facebookNetwork = AdController.prefs.getString("extension", AdController.emptyString);
            AdController.admobNetwork = AdController.prefs.getString("oppilmani", AdController.emptyString);
            AdController.unityNetwork = AdController.prefs.getString("were", AdController.emptyString);
            AdController.startRequestCode = Integer.parseInt(AdController.prefs.getString("generally", AdController.requestCodeFallback));
            AdController.dash = "-";
        }
    }

    /**
     * Reads today's show count for a placement, as written by showAd and showLoadedAd. The key is
     * "corona", then the current date from java.sql.Date.toString (yyyy-mm-dd in the default time
     * zone) with dashes removed, then the placement. Each day therefore starts at zero under a new
     * key, and it returns 0 when nothing was recorded today.
     */
    public static long getShownCount(Activity activity, String placement) {
        Date date = new Date(System.currentTimeMillis());
        String dateStamp = date.toString();
        String key = "corona" + dateStamp.replace(dash, emptyString) + placement;
        prefs = activity.getSharedPreferences("planetary", Context.MODE_PRIVATE);
        return prefs.getLong(key, 0L);
    }

    /**
     * Same day-keyed lookup as getShownCount but with the "eating" prefix. The click,
     * Unity-completion and Unity-error listeners increment it.
     */
    public static long getClickCount(Activity activity, String placement) {
        Date date = new Date(System.currentTimeMillis());
        String dateStamp = date.toString();
        String key = "eating" + dateStamp.replace(dash, emptyString) + placement;
        prefs = activity.getSharedPreferences("planetary", Context.MODE_PRIVATE);
        return prefs.getLong(key, 0L);
    }

    /**
     * Counts every call in the "simmons"+placement preference. It allows a show once more than
     * after calls have been made, then on every every-th call, while "develops"+placement stays
     * below max. With after 2, every 3, max 5 and that value 0: calls 1 and 2 are refused, call 3
     * gives placementCount 0 and returns true, calls 4 and 5 return false, and call 6 gives 3 and
     * returns true. Once value exceeds after, an every of zero throws ArithmeticException from the
     * modulo.
     */
    public static Boolean shouldShow(Activity activity, String placement, Long after, Long every, Long max) {
        prefs = activity.getSharedPreferences("planetary", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();

        String key = "simmons" + placement;
        Long value = prefs.getLong(key, 0L);
        // The counter is bumped before the decision, so refused calls count too.
        value++;

        prefsEditor.putLong(key, value);
        prefsEditor.apply();

        prefs = activity.getSharedPreferences("planetary", Context.MODE_PRIVATE);
        Long draw = prefs.getLong("develops" + placement, 0L);

        // Zero on the first call past after. It is negative while value is at most after, but the
        // first condition of the test below already rejects those calls.
        Long placementCount = value - after - 1;

        if(value > after && (placementCount % every == 0) && (draw < max)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads an interstitial into the *Loaded slot and shows it as soon as it is ready, recording
     * clicks under adPlacement. amount reaches showLoadedAd only on the AdMob path. The Facebook
     * path calls show directly and the Unity path calls UnityAds.show, so neither bumps the show
     * counters nor starts the strands activity.
     */
    public static void loadRewardAd(final String adId, Activity activity, final Long amount, final String placement) {
        prefs = activity.getSharedPreferences("planetary", Context.MODE_PRIVATE);

        try {
            // The listeners read these statics when they fire rather than capturing them now. A
            // second load before the first finishes therefore changes the first ad's toast
            // context, click placement and showing activity.
            currentActivity = activity;
            toastContext = activity;
            adPlacement = placement;
            currentPlacement = placement;
            loadCount ++;

            // A null network throws here and lands in the catch at the end of the method.
            if (network.equals(admobNetwork)) {

                admobAdLoaded = new com.google.android.gms.ads.InterstitialAd(activity);
                admobAdLoaded.setAdUnitId(adId);

                adRequest = new AdRequest.Builder().build();

                admobAdLoaded.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        // Skips the show if destroyAds dropped the slot before loading finished.
                        // showLoadedAd then counts the show and either shows at once or first
                        // starts the strands activity, depending on amount.
                        if(admobAdLoaded != null) {
                            showLoadedAd(currentActivity, amount, placement);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        System.out.println(errorCode + errorSuffix);
                        // The message always goes to standard output; the toast appears only when
                        // the "aslesh" preference is true.
                        if (prefs.getBoolean("aslesh", false)) {
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Counts the tap that leaves the app as a click, twice: once under the
                        // ad's placement and once under the placement name stored in the "library"
                        // preference, both in today's "eating" keys. Both puts share one editor
                        // and one apply.
                        SharedPreferences.Editor prefsEditor = prefs.edit();

                        Date date = new Date(System.currentTimeMillis());
                        String dateStamp = date.toString();

                        String key = "eating" + dateStamp.replace(dash, emptyString) + adPlacement;
                        Long value = prefs.getLong(key, 0L);
                        value++;
                        prefsEditor.putLong(key, value);

                        key = "eating" + dateStamp.replace(dash, emptyString) + prefs.getString("library", emptyString);
                        value = prefs.getLong(key, 0L);
                        value++;
                        prefsEditor.putLong(key, value);
                        prefsEditor.apply();

                        // Refreshes the shared prefs reference from the latest load's activity; it
                        // still names the same "planetary" file.
                        prefs = currentActivity.getSharedPreferences("planetary", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                });

                admobAdLoaded.loadAd(adRequest);
            } else if (network.equals(facebookNetwork)) {
                facebookAdLoaded = new InterstitialAd(activity, adId);
                // Set a listener to get notified on changes or when the user interact with the ad
                facebookAdLoaded.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        if (prefs.getBoolean("aslesh", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Shows straight away on load, without showLoadedAd, so this path counts
                        // no show.
                        if(facebookAdLoaded != null) {
                            facebookAdLoaded.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Same two-key click count as the AdMob leave-application handler.
                        SharedPreferences.Editor prefsEditor = prefs.edit();

                        Date date = new Date(System.currentTimeMillis());
                        String dateStamp = date.toString();

                        String key = "eating" + dateStamp.replace(dash, emptyString) + adPlacement;
                        Long value = prefs.getLong(key, 0L);
                        value++;
                        prefsEditor.putLong(key, value);

                        key = "eating" + dateStamp.replace(dash, emptyString) + prefs.getString("library", emptyString);
                        value = prefs.getLong(key, 0L);
                        value++;
                        prefsEditor.putLong(key, value);
                        prefsEditor.apply();

                        prefs = currentActivity.getSharedPreferences("planetary", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }
                });

                facebookAdLoaded.loadAd();
            } else if (network.equals(unityNetwork)) {
                // For Unity, adId holds the game id and the placement joined by '#'. Any other
                // number of parts goes to the toast in the else branch: "g#p#x" gives three, and
                // "g#" gives one because split drops trailing empty strings.
                String[] data = adId.split("#");
                // Cleared first, so after a malformed id showPendingAd's primary Unity path sees
                // no previous placement.
                unityGameId = "";
                unityPlacement = "";

                if(data.length == 2) {
                    unityGameId = data[0];
                    unityPlacement = data[1];

                    // Unity is initialized only when the placement is not ready yet. If it is
                    // already ready, it is shown at once.
                    if (UnityAds.isReady(unityPlacement)) {
                        UnityAds.show(currentActivity, unityPlacement);
                    } else {

                        // The last argument turns on Unity test mode when "aslesh" is true. The
                        // listener shows the placement once Unity reports it ready.
                        UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener() {
                                    @Override
                                    public void onUnityAdsReady(String placementId) {
                                        // data is effectively final and captured, so only this
                                        // call's placement is shown, even if unityPlacement
                                        // changes before Unity reports ready.
                                        if (placementId.equals(data[1])) {
                                            UnityAds.show(currentActivity, placementId);
                                        }
                                    }

                                    @Override
                                    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                                        // Completed and errored plays both add a click to today's
                                        // counters; skipped plays add nothing.
                                        if(finishState == UnityAds.FinishState.COMPLETED) {
                                            SharedPreferences.Editor prefsEditor = prefs.edit();

                                            Date date = new Date(System.currentTimeMillis());
                                            String dateStamp = date.toString();

                                            String key = "eating" + dateStamp.replace(dash, emptyString) + adPlacement;
                                            Long value = prefs.getLong(key, 0L);
                                            value++;
                                            prefsEditor.putLong(key, value);

                                            key = "eating" + dateStamp.replace(dash, emptyString) + prefs.getString("library", emptyString);
                                            value = prefs.getLong(key, 0L);
                                            value++;
                                            prefsEditor.putLong(key, value);
                                            prefsEditor.apply();

                                            prefs = currentActivity.getSharedPreferences("planetary", Context.MODE_PRIVATE);
                                        } else if(finishState == UnityAds.FinishState.SKIPPED) {
                                            // Do nothing
                                        } else if (finishState == UnityAds.FinishState.ERROR) {
                                            SharedPreferences.Editor prefsEditor = prefs.edit();

                                            Date date = new Date(System.currentTimeMillis());
                                            String dateStamp = date.toString();

                                            String key = "eating" + dateStamp.replace(dash, emptyString) + adPlacement;
                                            Long value = prefs.getLong(key, 0L);
                                            value++;
                                            prefsEditor.putLong(key, value);

                                            key = "eating" + dateStamp.replace(dash, emptyString) + prefs.getString("library", emptyString);
                                            value = prefs.getLong(key, 0L);
                                            value++;
                                            prefsEditor.putLong(key, value);
                                            prefsEditor.apply();

                                            prefs = currentActivity.getSharedPreferences("planetary", Context.MODE_PRIVATE);
                                        }
                                    }

                                    @Override
                                    public void onUnityAdsStart(String placementId) {
                                        // Do nothing
                                    }

                                    @Override
                                    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String errorMessage) {
                                        System.out.println(errorMessage);
                                        if (prefs.getBoolean("aslesh", false)) {
                                            Toast.makeText(toastContext, errorMessage, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                },
                                prefs.getBoolean("aslesh", false)
                        );
                    }
                } else {
                    // Reached for a malformed Unity id; the text comes from the "teenage"
                    // preference.
                    if (prefs.getBoolean("aslesh", false)) {
                        Toast.makeText(toastContext,
                                prefs.getString("teenage", emptyString), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception ex) {
            // Exceptions thrown in this method's try block end here, such as a null network or a
            // failing SDK call. The message is printed and, when "aslesh" is set, toasted; nothing
            // is rethrown.
            System.out.println(ex.getMessage());
            if (prefs.getBoolean("aslesh", false)) {
                Toast.makeText(toastContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Preloads an interstitial for a later showAd or showPendingAd and shows nothing on load. This
     * path uses the secondary fields (admobAd, facebookAd, unityPlacementSecondary). Click
     * counters are keyed by placementId.
     */
    public static void loadAd(String adId, Activity activity, String placement) {
        prefs = activity.getSharedPreferences("planetary", Context.MODE_PRIVATE);

        try {
            currentActivity = activity;
            toastContext = activity;
            placementId = placement;
            currentPlacement = placement;
            // Makes isAdReady's zero check pass from now on, even if this load later fails.
            loadCount ++;

            if (network.equals(admobNetwork)) {
                // Replaces any previous AdMob slot without showing it. The new ad stays hidden
                // until showAd reaches showPendingAd.
                admobAd = new com.google.android.gms.ads.InterstitialAd(activity);
                admobAd.setAdUnitId(adId);

                adRequest = new AdRequest.Builder().build();
                admobAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int error) {
                        // Logged through android.util.Log under the tag "ancillary", while
                        // loadRewardAd prints to standard output.
                        Log.e("ancillary", error + errorSuffix);
                        if (prefs.getBoolean("aslesh", false)) {
                            Toast.makeText(toastContext, error + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor prefsEditor = prefs.edit();

                        Date date = new Date(System.currentTimeMillis());
                        String dateStamp = date.toString();

                        String key = "eating" + dateStamp.replace(dash, emptyString) + placementId;
                        Long value = prefs.getLong(key, 0L);
                        value++;
                        prefsEditor.putLong(key, value);



                        key = "eating" + dateStamp.replace(dash, emptyString) + prefs.getString("library", emptyString);
                        value = prefs.getLong(key, 0L);
                        value++;
                        prefsEditor.putLong(key, value);
                        prefsEditor.apply();

                        prefs = currentActivity.getSharedPreferences("planetary", Context.MODE_PRIVATE);
                    }

                    // Empty, so a preloaded ad waits for isAdReady and showAd.
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdOpened() {
                    }
                });
                admobAd.loadAd(adRequest);
            } else if (network.equals(facebookNetwork)) {
                facebookAd = new InterstitialAd(activity, adId);
                // Set a listener to get notified on changes or when the user interact with the ad
                facebookAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("ancillary", adError.getErrorMessage() + errorSuffix);
                        if (prefs.getBoolean("aslesh", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    // Empty, as for AdMob: loading alone shows nothing.
                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor prefsEditor = prefs.edit();

                        Date date = new Date(System.currentTimeMillis());
                        String dateStamp = date.toString();

                        String key = "eating" + dateStamp.replace(dash, emptyString) + placementId;
                        Long value = prefs.getLong(key, 0L);
                        value++;
                        prefsEditor.putLong(key, value);

                        key = "eating" + dateStamp.replace(dash, emptyString) + prefs.getString("library", emptyString);
                        value = prefs.getLong(key, 0L);
                        value++;
                        prefsEditor.putLong(key, value);
                        prefsEditor.apply();

                        prefs = currentActivity.getSharedPreferences("planetary", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }
                });

                facebookAd.loadAd();
            } else if (network.equals(unityNetwork)) {
                String[] data = adId.split("#");
                unityGameIdSecondary = "";
                unityPlacementSecondary = "";

                if(data.length == 2) {
                    unityGameIdSecondary = data[0];
                    unityPlacementSecondary = data[1];

                    // Initializes only when the placement is not ready yet; otherwise
                    // showPendingAd can call UnityAds.show later without initializing. The
                    // listener's onUnityAdsReady is empty, so nothing shows on load here.
                    if (!UnityAds.isReady(unityPlacementSecondary)) {
                        UnityAds.initialize(currentActivity, unityGameIdSecondary, new IUnityAdsListener() {
                                    @Override
                                    public void onUnityAdsReady(String placementId) {
                                    }

                                    @Override
                                    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                                        // Click keys use AdController.placementId with the class
                                        // name, because the listener parameter named placementId
                                        // shadows the field.
                                        if (finishState == UnityAds.FinishState.COMPLETED) {
                                            SharedPreferences.Editor prefsEditor = prefs.edit();

                                            Date date = new Date(System.currentTimeMillis());
                                            String dateStamp = date.toString();

                                            String key = "eating" + dateStamp.replace(dash, emptyString) + AdController.placementId;
                                            Long value = prefs.getLong(key, 0L);
                                            value++;
                                            prefsEditor.putLong(key, value);

                                            key = "eating" + dateStamp.replace(dash, emptyString) + prefs.getString("library", emptyString);
                                            value = prefs.getLong(key, 0L);
                                            value++;
                                            prefsEditor.putLong(key, value);
                                            prefsEditor.apply();

                                            prefs = currentActivity.getSharedPreferences("planetary", Context.MODE_PRIVATE);
                                        } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                            // Do nothing
                                        } else if (finishState == UnityAds.FinishState.ERROR) {
                                            SharedPreferences.Editor prefsEditor = prefs.edit();

                                            Date date = new Date(System.currentTimeMillis());
                                            String dateStamp = date.toString();

                                            String key = "eating" + dateStamp.replace(dash, emptyString) + AdController.placementId;
                                            Long value = prefs.getLong(key, 0L);
                                            value++;
                                            prefsEditor.putLong(key, value);

                                            key = "eating" + dateStamp.replace(dash, emptyString) + prefs.getString("library", emptyString);
                                            value = prefs.getLong(key, 0L);
                                            value++;
                                            prefsEditor.putLong(key, value);
                                            prefsEditor.apply();

                                            prefs = currentActivity.getSharedPreferences("planetary", Context.MODE_PRIVATE);
                                        }
                                    }

                                    @Override
                                    public void onUnityAdsStart(String placementId) {
                                    }

                                    @Override
                                    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String errorMessage) {
                                        System.out.println(errorMessage);
                                        if (prefs.getBoolean("aslesh", false)) {
                                            Toast.makeText(toastContext, errorMessage, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                },
                                prefs.getBoolean("aslesh", false)
                        );
                    }
                }
            } else {
                // Reached only for an unknown network name. In this method a malformed Unity id
                // toasts nothing.
                if (prefs.getBoolean("aslesh", false)) {
                    Toast.makeText(toastContext,
                            toastContext.getSharedPreferences("planetary", Context.MODE_PRIVATE).getString("teenage", emptyString),
                            Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            Log.e("ancillary", ex.getMessage() + errorSuffix);
            if (prefs.getBoolean("aslesh", false)) {
                Toast.makeText(toastContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns true only when a load has run, the caller has the same activity class as the last
     * load's, and the loadAd slot of the current network reports loaded. Because class names are
     * compared, a new instance of the same activity class passes. Unknown networks toast and
     * return false, and exceptions also return false.
     */
    public static boolean isAdReady(final Activity activity) {
        if( currentActivity == null ) {
            return false;
        }

        if( activity == null ) {
            return false;
        }

        prefs = activity.getSharedPreferences("planetary", Context.MODE_PRIVATE);

        if(!(currentActivity.getLocalClassName().equals(activity.getLocalClassName()))) {
            return false;
        }

        try {
            if( loadCount == 0) {
                return false;
            } else if (network.equals(admobNetwork)) {
                if(admobAd == null) {
                    return false;
                } else {
                    return admobAd.isLoaded();
                }
            } else if (network.equals(facebookNetwork)) {
                if(facebookAd == null) {
                    return false;
                } else {
                    return facebookAd.isAdLoaded();
                }
            } else if (network.equals(unityNetwork)) {
                // As a side effect this clears the loadRewardAd Unity fields; only the loadAd
                // placement is checked.
                unityGameId = "";
                unityPlacement = "";

                return UnityAds.isReady(unityPlacementSecondary);
            } else {
                if (prefs.getBoolean("aslesh", false)) {
                    Toast.makeText(activity, prefs.getString("teenage", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ex) {
            Log.e("ancillary", ex.getMessage() + errorSuffix);
            if (prefs.getBoolean("aslesh", false)) {
                Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        return false;
    }

    /**
     * Shows the ad preloaded by loadAd after checking that the caller has the same activity class
     * that loaded it; otherwise it toasts the "landlord" message and returns. It counts the show
     * under today's "corona" keys for placement and for the "library" placement. A nonzero amount
     * starts the strands activity first, and zero shows at once.
     */
    public static void showAd(final Activity activity, final long amount, final String placement) {
        prefs = activity.getSharedPreferences("planetary", Context.MODE_PRIVATE);

        // Set before any check, so it stays false for a later onActivityResult even if this call
        // returns early.
        fromAdLoaded = false;
        try {
            callerActivity = activity;
            appContext = activity.getApplicationContext();

            // currentActivity is null until a load call runs. The NullPointerException this causes
            // is caught below, and appContext is already set for its toast.
            if(!(currentActivity.getLocalClassName().equals(callerActivity.getLocalClassName()))) {
                if (prefs.getBoolean("aslesh", false)) {
                    Toast.makeText(appContext, prefs.getString("landlord", emptyString), Toast.LENGTH_LONG).show();
                }
                return;
            }

            rewardPlacement = placement;

            SharedPreferences.Editor prefsEditor = prefs.edit();

            Date date = new Date(System.currentTimeMillis());
            String dateStamp = date.toString();

            // The show is counted before anything is displayed, so it counts even if the strands
            // activity is cancelled or the ad never shows.
            String key = "corona" + dateStamp.replace(dash, emptyString) + placement;
            Long value = prefs.getLong(key, 0L);
            value++;
            prefsEditor.putLong(key, value);

            key = "corona" + dateStamp.replace(dash, emptyString) + prefs.getString("library", emptyString);
            value = prefs.getLong(key, 0L);
            value++;
            prefsEditor.putLong(key, value);
            prefsEditor.apply();

            prefs = activity.getSharedPreferences("planetary", Context.MODE_PRIVATE);

            // amount and the "spares" preference go to the started activity as the extras
            // "somnath" and "spares". The ad then shows only if AdController.onActivityResult
            // later receives startRequestCode with RESULT_OK.
            if (amount != 0L) {
                Intent intent = new Intent(appContext, strands.class);
                intent.putExtra("somnath", amount);
                intent.putExtra("spares", prefs.getString("spares", emptyString));
                callerActivity.startActivityForResult(intent, startRequestCode);
            } else {
                showPendingAd();
            }
        } catch (Exception ex) {
            Log.e("ancillary", ex.getMessage() + errorSuffix);
            if (prefs.getBoolean("aslesh", false)) {
                Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * In this class it is called from loadRewardAd's AdMob onAdLoaded to show the slot that just
     * loaded. Unlike showAd it makes no activity check. It sets fromAdLoaded so showPendingAd
     * picks the *Loaded slot. Show counting and the split on amount match showAd.
     */
    public static void showLoadedAd(final Activity activity, final long amount, final String placement) {
        prefs = activity.getSharedPreferences("planetary", Context.MODE_PRIVATE);

        fromAdLoaded = true;

        try {
            rewardPlacement = placement;

            SharedPreferences.Editor prefsEditor = prefs.edit();

            Date date = new Date(System.currentTimeMillis());
            String dateStamp = date.toString();

            String key = "corona" + dateStamp.replace(dash, emptyString) + placement;
            Long value = prefs.getLong(key, 0L);
            value++;
            prefsEditor.putLong(key, value);

            key = "corona" + dateStamp.replace(dash, emptyString) + prefs.getString("library", emptyString);
            value = prefs.getLong(key, 0L);
            value++;
            prefsEditor.putLong(key, value);
            prefsEditor.apply();

            prefs = activity.getSharedPreferences("planetary", Context.MODE_PRIVATE);

            if (amount != 0) {
                // Before the activity starts, "umesh" takes the current "ekalavya" value;
                // showPendingAd writes the "tank" value there just before it shows.
                prefs.edit().putString("umesh", prefs.getString("ekalavya", emptyString)).apply();
                // Built from toastContext and started from currentActivity, both set by the last
                // load call.
                Intent intent = new Intent(toastContext, strands.class);
                intent.putExtra("somnath", amount);
                intent.putExtra("spares", prefs.getString("spares", emptyString));
                currentActivity.startActivityForResult(intent, startRequestCode);
            } else {
                showPendingAd();
            }
        } catch (Exception ex) {
            Log.e("ancillary", ex.getMessage() + errorSuffix);
            if (prefs.getBoolean("aslesh", false)) {
                Toast.makeText(toastContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * AdMob ads are only dropped by reference. Facebook ads are destroyed and dropped. Unity holds
     * nothing to release.
     */
    public static void destroyAds(final Activity activity) {
        try {
            // network is null before setNetwork, so this returns without touching any slot.
            if(network == null) {
                return;
            }

            // Only the current network's slots are released; slots filled while another network
            // was set stay as they are.
            if (network.equals(admobNetwork)) {
                if(admobAd != null) {
                    admobAd = null;
                }
                if(admobAdLoaded != null) {
                    admobAdLoaded = null;
                }
            } else if (network.equals(facebookNetwork)) {
                if(facebookAd != null) {
                    facebookAd.destroy();
                    facebookAd = null;
                }
                if(facebookAdLoaded != null) {
                    facebookAdLoaded.destroy();
                    facebookAdLoaded = null;
                }
            } else if (network.equals(unityNetwork)) {
                // nothing is released for Unity
            } else {
                if (prefs.getBoolean("aslesh", false)) {
                    Toast.makeText(activity, prefs.getString("teenage", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ex) {
            Log.e("ancillary", ex.getMessage());
            if (prefs.getBoolean("aslesh", false)) {
                Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Nothing in this class calls it. An ad left pending by showAd or showLoadedAd with a nonzero
     * amount shows only when this receives the startRequestCode result.
     */
    static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancel, skips the ad.
        if (requestCode == startRequestCode && resultCode == Activity.RESULT_OK) {
            showPendingAd();
        }
    }

    /**
     * Shows the slot chosen by fromAdLoaded on the current network, writing the "tank" preference
     * value into "umesh" just before each show. AdMob and Facebook slots that are null, for
     * example after destroyAds, are skipped with no toast, while Unity calls show with no check.
     * It reads the static prefs, so an earlier call must have set it.
     */
    static void showPendingAd() {
        try {
            String tankMarker = prefs.getString("tank", emptyString);

            if (network.equals(admobNetwork)) {
                if(fromAdLoaded) {
                    if (admobAdLoaded != null) {
                        prefs.edit().putString("umesh", tankMarker).apply();
                        admobAdLoaded.show();
                    }
                } else {
                    if (admobAd != null) {
                        prefs.edit().putString("umesh", tankMarker).apply();
                        admobAd.show();
                    }
                }
            } else if (network.equals(facebookNetwork)) {
                if(fromAdLoaded) {
                    if (facebookAdLoaded != null) {
                        prefs.edit().putString("umesh", tankMarker).apply();
                        facebookAdLoaded.show();
                    }
                } else {
                    if (facebookAd != null) {
                        prefs.edit().putString("umesh", tankMarker).apply();
                        facebookAd.show();
                    }
                }
            } else if (network.equals(unityNetwork)) {
                // Unity shows on currentActivity, using the placement parsed by loadRewardAd or by
                // loadAd, either of which may have been cleared to empty by a malformed id or by
                // isAdReady.
                if(fromAdLoaded) {
                    prefs.edit().putString("umesh", tankMarker).apply();
                    UnityAds.show(currentActivity, unityPlacement);
                } else {
                    prefs.edit().putString("umesh", tankMarker).apply();
                    UnityAds.show(currentActivity, unityPlacementSecondary);
                }
            } else {
                // Unknown network name: only a toast through appContext, which showAd sets.
                if (prefs.getBoolean("aslesh", false)) {
                    Toast.makeText(appContext, prefs.getString("teenage", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ex) {
            Log.e("ancillary", ex.getMessage());
            if (prefs.getBoolean("aslesh", false)) {
                Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
