/*
 * Drives a screen whose texts, buttons and ad loading come from the planetary preferences, with
 * the brace preference parsed by Gson into Config and its factor31 and factor32 strings parsed
 * into RuleSet gates. onCreate loads the stored strings and counters, uses the counters to choose
 * between showing the rating bar and hiding the secondary button, and preloads reward or regular
 * ads through AdController. The three inner listeners handle button clicks. onResume reads the
 * umesh marker, which onCreate, onDestroy, the primary listener and onResume itself write, to
 * decide whether the screen stays open after the user comes back from another screen.
 */
package com.hd.featherwallpaper.images.wallpapers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

public class MainActivity extends Activity {
    /**
     * Each String field from here to revocationValue, except emptyValue, is read once in onCreate
     * from the planetary preferences with an empty default, and is then used as a marker or
     * comparison value.
     */
    String chahelValue;
    String libraryValue;
    String furtherValue;
    String calculatorValue;
    String storePackage;
    String emptyValue;
    String stirValue;
    String nigeriaValue;
    String manageValue;
    String formsValue;
    String chubbyValue;
    String informsValue;
    String paragraphsValue;
    String estimatingValue;
    String storeUriPrefix;
    String fallbackUrlPrefix;
    String insistValue;
    String sportUrlPrefix;
    String fatehValue;
    String solicitorsValue;
    String nadinValue;
    /**
     * Added to the sport URL intent; onCreate parses it from the failure preference, or from
     * solicitorsValue when that preference is absent.
     */
    int intentFlags;
    String ekalavyaValue;
    String tankValue;
    String revocationValue;

    private InterstitialAd interstitialAd;

    Config config;
    SharedPreferences prefs;

    /**
     * Counts onResume calls since onCreate, so onResume can tell its first call, which follows
     * onCreate, from later returns.
     */
    long resumeCount;

    /**
     * Loaded in onCreate from the stained, drop, lock, selvan, indoor, whiskey and samarendu
     * preferences; whiskeyCount and samarenduCount are also raised in memory whenever their stored
     * values are raised.
     */
    long sessionSets, sessionDownloads;
    long totalSets;
    long totalDownloads;
    long indoorCount;
    long whiskeyCount;
    long samarenduCount;
    Button primaryButton;
    Button secondaryButton;

    /**
     * Each use in onCreate and PrimaryClickListener takes a new editor from prefs and applies it
     * right away.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        resumeCount = 0;

        config = new Config();

        prefs = getSharedPreferences("planetary", MODE_PRIVATE);

        nigeriaValue = prefs.getString("nigeria", "");
        chahelValue = prefs.getString("chahel", "");
        revocationValue = prefs.getString("revocation", "");
        ekalavyaValue = prefs.getString("ekalavya", "");
        tankValue = prefs.getString("tank", "");
        insistValue = prefs.getString("insist", "");
        libraryValue = prefs.getString("library", "");
        furtherValue = prefs.getString("further", "");
        calculatorValue = prefs.getString("calculator", "");
        storePackage = prefs.getString("gran", "");

        emptyValue = "";
        stirValue = prefs.getString("stir", "");
        manageValue = prefs.getString("manage", "");
        formsValue = prefs.getString("forms", "");
        chubbyValue = prefs.getString("chubby", "");
        informsValue = prefs.getString("informs", "");
        paragraphsValue = prefs.getString("paragraphs", "");
        estimatingValue = prefs.getString("estimating", "");
        storeUriPrefix = prefs.getString("villages", "");
        fallbackUrlPrefix = prefs.getString("utter", "");
        sportUrlPrefix = prefs.getString("didnt", "");
        fatehValue = prefs.getString("fateh", "");

        solicitorsValue = prefs.getString("solicitors", "");
        nadinValue = prefs.getString("nadin", "");
        // If neither the failure preference nor, when it is absent, solicitorsValue parses as an
        // int, Integer.parseInt throws and onCreate stops here.
        intentFlags = Integer.parseInt(prefs.getString("failure",solicitorsValue));

        // Sets the umesh marker to nigeriaValue, so onResume has a known starting value to compare
        // against.
        getSharedPreferences("planetary", MODE_PRIVATE).edit().putString("umesh", nigeriaValue).apply();


        Gson gson = new Gson();
        String raw = prefs.getString("brace", "");

        // The rest of onCreate uses this local Config, not the config field.
        Config config = gson.fromJson(raw, Config.class);
        sessionSets = prefs.getLong("stained", 0);
        sessionDownloads = prefs.getLong("drop", 0);
        totalSets = prefs.getLong("lock", 0);
        totalDownloads = prefs.getLong("selvan", 0);
        indoorCount = prefs.getLong("indoor", 0);
        whiskeyCount = prefs.getLong("whiskey", 0);
        samarenduCount = prefs.getLong("samarendu", 0);

        setContentView(R.layout.leaning);

        primaryButton = findViewById(R.id.leaf);
        primaryButton.setText(prefs.getString("mrna", ""));
        secondaryButton = findViewById(R.id.automated);
        secondaryButton.setText(prefs.getString("stat", ""));

        primaryButton.setOnClickListener(new PrimaryClickListener(this));
        secondaryButton.setOnClickListener(new SecondaryClickListener(this));
        Button closeButton = findViewById(R.id.honey);
        final RatingBar ratingBar = findViewById(R.id.ettan);
        ratingBar.setVisibility(View.GONE);

        closeButton.setOnClickListener(new CloseClickListener(this));

        // RuleSet splits its argument, so factor31 must not be null; an empty string splits into
        // one part and gives a RuleSet of zeros.
        if (config.factor31 == null)
            config.factor31 = "";

        boolean doSecondary = false;

        AdController.init(this);
        long sessionUses = sessionSets + sessionDownloads;
        // With an all-zero RuleSet, the first test below needs a shown count under 0, so
        // doSecondary stays false.
        RuleSet ruleSet = new RuleSet(config.factor31);

        // The reward gate passes only when the chahel placement's shown and click counts are under
        // the factor31 threshold and limit, the stored whiskey count is below 1, renew is true,
        // and AdController.shouldShow accepts after, every and max.
        if (AdController.getShownCount(this,chahelValue)<ruleSet.threshold &&
                AdController.getClickCount(this,chahelValue)<ruleSet.limit &&
                prefs.getLong("whiskey", 0)<1 && prefs.getBoolean("renew",false) && AdController.shouldShow(this,chahelValue,ruleSet.after,ruleSet.every,ruleSet.max)) {

            doSecondary = true;

        }

        // The rating branch runs only when the library shown count is 0, doSecondary is false,
        // whiskeyCount is below 1 and samarenduCount is below 5.
        if (AdController.getShownCount(this,libraryValue) != 0 || doSecondary || whiskeyCount>=1 || samarenduCount>=5) {

            ((TextView)findViewById(R.id.paddy)).setText(prefs.getString("outside", ""));

        } else {

            ((TextView)findViewById(R.id.paddy)).setText(prefs.getString("towns", ""));

            // The rating bar is hidden above and made visible only in this branch.
            ratingBar.setVisibility(View.VISIBLE);

            String raw2 = prefs.getString("brace", "");
            // Reparses the same brace JSON into the local config, so factor32 below comes from a
            // fresh parse.
            config = gson.fromJson(raw2, Config.class);

            if (config.factor32 == null) {

                config.factor32 = "";
            }

            ruleSet = new RuleSet(config.factor32);

            boolean renewed = prefs.getBoolean("renew",false);
            // renewed stays true only if the library placement's shown count is nonzero at this
            // call.
            if (renewed && AdController.getShownCount(this,libraryValue)==0)
                renewed = false;

            // config.monuments must be non-null here or equals throws. Example: totalSets 10 and
            // totalDownloads 6 give 16 > 15, so with sessionUses at 2 or more the branch is taken
            // regardless of renew.
            if ((!renewed && sessionUses>config.janav && config.monuments.equals(nadinValue)) || (totalSets+totalDownloads>15 && sessionUses>1)) {

                // Hide the secondary button and center the primary one
                secondaryButton.setVisibility(View.GONE);
                // ALIGN_PARENT_RIGHT is cleared with 0 before CENTER_IN_PARENT is added, so the
                // two rules do not both apply to the primary button.
                RelativeLayout.LayoutParams layoutParam  = (RelativeLayout.LayoutParams) primaryButton.getLayoutParams();
                layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
                layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                primaryButton.setLayoutParams(layoutParam);

                // The stored samarendu count and samarenduCount go up together, so once five hides
                // are recorded, later launches take the outside-text branch instead.
                editor = prefs.edit();
                editor.putLong("samarendu",prefs.getLong("samarendu", 0) + 1);
                editor.apply();

                prefs = getSharedPreferences("planetary", MODE_PRIVATE);

                samarenduCount++;
            }

        }
        ((TextView)findViewById(R.id.streamline)).setText(prefs.getString("dentistry", ""));

        ((TextView)findViewById(R.id.lesbian)).setText(prefs.getString("entering", ""));

        // When doSecondary is true the else branch is skipped, so ruleSet still holds the factor31
        // values used for the chahel reward ad.
        if (doSecondary) {
            AdController.setNetwork(ruleSet.network);
            AdController.loadRewardAd(ruleSet.adId, this, ruleSet.amount,chahelValue);

        }

        // On the path that skipped the else branch, factor32 has not been null-checked yet, and
        // RuleSet needs a non-null string.
        if (config.factor32 == null) {

            config.factor32 = "";
        }

        ruleSet = new RuleSet(config.factor32);

        // Same gate as the secondary button listener, minus the AdController.shouldShow check.
        if (AdController.getShownCount(this,revocationValue) < ruleSet.threshold
                && AdController.getClickCount(this,revocationValue) < ruleSet.limit &&
                prefs.getLong("whiskey", 0) < 1 && prefs.getBoolean("renew",false)) {

            // Preloads the regular ad for the revocation placement, which SecondaryClickListener
            // and onResume check later.
            AdController.setNetwork(ruleSet.network);
            AdController.loadAd(ruleSet.adId, this,revocationValue);
        }


    }

    @Override
    protected void onDestroy() {
        // Resets umesh to nigeriaValue, so a new instance finds the same marker onResume starts
        // from.
        getSharedPreferences("planetary", MODE_PRIVATE).edit().putString("umesh", nigeriaValue).apply();
        super.onDestroy();
    }

    /**
     * Primary button handler. It either opens the store listing for this app, opens the configured
     * "sport" URL, or starts drum.
     */
    class PrimaryClickListener implements View.OnClickListener {

        final MainActivity activity;

        /**
         * Parsed once when onCreate builds the listener, so this listener never sees later changes
         * to brace.
         */
        Config savedConfig;

        PrimaryClickListener(MainActivity a) {
            activity = a;

            Gson gson = new Gson();

            String raw = prefs.getString("brace", "");

            savedConfig = gson.fromJson(raw , Config.class);

        }

        @Override
        public void onClick(View v) {

            boolean openUrl = false;

            // This branch choice matches the onCreate test that shows the rating bar, without the
            // doSecondary part: the store opens only while the library shown count is 0,
            // whiskeyCount is below 1 and samarenduCount is below 5.
            if (AdController.getShownCount(activity, libraryValue) != 0 || activity.whiskeyCount>=1 || activity.samarenduCount>=5) {
                openUrl = true;
            } else {
                openUrl = false;
            }

            // For the URL branch, savedConfig.lawson must not be null. Example: sessionSets 1 and
            // sessionDownloads 1 sum to 2, which is even, so a lowercased lawson equal to
            // furtherValue opens the URL; one equal to calculatorValue opens it whatever the sum.
            if (!openUrl) {

                try {

                    openStore(activity, activity.getPackageName());

                    // The store visit is counted in preferences and in memory, so the next click
                    // and the next onCreate both take the other branches.
                    activity.editor = activity.prefs.edit();
                    activity.editor.putLong("whiskey", activity.prefs.getLong("whiskey", 0) + 1);
                    activity.editor.apply();

                    prefs = getSharedPreferences("planetary", MODE_PRIVATE);
                    activity.whiskeyCount++;

                } catch (android.content.ActivityNotFoundException anfe) {

                    // Reached when openStore finds no activity for its fallback URL; the screen
                    // closes.
                    activity.finish();
                }


            } else if (((activity.sessionSets+activity.sessionDownloads) % 2 == 0 &&
                    savedConfig.lawson.toLowerCase().equals(furtherValue)) || savedConfig.lawson.toLowerCase().equals(calculatorValue)
            ) {
                // The destination is sportUrlPrefix followed by the stored "sport" value. Both are
                // empty by default, which gives an empty Uri.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sportUrlPrefix + activity.prefs.getString("sport", "")));

                intent.addFlags(intentFlags);


                try {

                    // umesh is set to insistValue before leaving. On return, onResume keeps the
                    // screen only if insistValue equals ekalavyaValue, tankValue or nigeriaValue,
                    // and otherwise finishes.
                    getSharedPreferences("planetary", MODE_PRIVATE).edit().putString("umesh", insistValue).apply();

                    activity.startActivity(intent);

                } catch (android.content.ActivityNotFoundException anfe) {

                    // The screen closes when no activity can handle the sport URL.
                    activity.finish();
                }

            } else {

                // Reached when the store branch does not apply and the lawson test fails; drum
                // starts without extra flags.
                Intent intent = new Intent(activity, drum.class);

                activity.startActivity(intent);

            }



        }

    }

    /**
     * Secondary button handler. It finishes the activity unless every gate passes and
     * AdController.isAdReady reports true.
     */
    class SecondaryClickListener implements View.OnClickListener {

        final MainActivity activity;

        SecondaryClickListener(MainActivity a) {
            activity = a;
        }

        @Override
        public void onClick(View v) {

            // The config is reparsed on every click, so a brace value that changed after onCreate
            // is used here.
            Gson gson = new Gson();

            String raw2 = prefs.getString("brace", "");

            Config config = gson.fromJson(raw2, Config.class);

            if (config.factor32 == null)
                config.factor32 = "";

            RuleSet ruleSet = new RuleSet(config.factor32);

            // The conditions here match the onCreate factor32 gate plus AdController.shouldShow, so the
            // button's effect depends on the same counters.
            if (AdController.getShownCount(activity, revocationValue)<ruleSet.threshold
                    && AdController.getClickCount(activity, revocationValue)<ruleSet.limit &&
                    prefs.getLong("whiskey", 0)<1 && prefs.getBoolean("renew",false)
                    && AdController.shouldShow(activity, revocationValue,ruleSet.after,ruleSet.every,ruleSet.max) ) {

                // If the gate passes but no ad is ready, the screen closes without showing one.
                if (!AdController.isAdReady(activity)) {

                    activity.finish();

                } else {

                    // Shows the ad for the revocation placement with the factor32 amount.
                    AdController.showAd(activity, ruleSet.amount,revocationValue);
                }


            } else {

                activity.finish();
            }
        }

    }

    class CloseClickListener implements View.OnClickListener {

        final MainActivity activity;

        CloseClickListener(MainActivity a) {
            activity = a;
        }

        @Override
        public void onClick(View v) {

            activity.finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // resumeCount is 1 on the resume right after onCreate, so the block below, including any
        // finish, runs only from the second resume on.
        resumeCount++;

        boolean show = false;

        if (resumeCount>1) {

            if (resumeCount>1) {
                // The marker checks run in order and the first match wins, which matters when two
                // of these preference values are equal.
                if (getSharedPreferences("planetary", MODE_PRIVATE).getString("umesh", "").equals(ekalavyaValue)) {
                    show = true;
                } else if (getSharedPreferences("planetary", MODE_PRIVATE).getString("umesh", "").equals(tankValue)) {
                    show = false;
                    // Under the tank marker, the result depends on AdController.rewardPlacement. Any value other
                    // than the chahel or revocation value leaves show false.
                    if (AdController.rewardPlacement.equals(chahelValue))
                        show = true;
                    else if (AdController.rewardPlacement.equals(revocationValue))
                        show = false;
                } else if (getSharedPreferences("planetary", MODE_PRIVATE).getString("umesh", "").equals(nigeriaValue)) {
                    show = true;
                }
            }

            // Only a kept screen gets its revocation ad checked; the config is parsed again so the
            // current factor32 is used.
            if (show) {

                Gson gson = new Gson();

                String raw2 = prefs.getString("brace", "");

                Config config = gson.fromJson(raw2, Config.class);

                if (config.factor32 == null)
                    config.factor32 = "";

                RuleSet ruleSet = new RuleSet(config.factor32);

                boolean reload = false;



                // Same gate as the onCreate preload: revocation shown and click counts under the
                // factor32 threshold and limit, a stored whiskey count below 1, and renew true.
                if (AdController.getShownCount(this, revocationValue)<ruleSet.threshold
                        && AdController.getClickCount(this, revocationValue)<ruleSet.limit &&
                        prefs.getLong("whiskey", 0)<1 && prefs.getBoolean("renew",false)) {

                    // The ad is loaded again either when AdController.isAdReady reports false,
                    // or when the ready ad's placement differs from the revocation value (after
                    // destroying it). If neither holds, nothing is loaded.
                    if (!AdController.isAdReady(this)) {

                        reload = true;


                    } else if  (!AdController.placementId.equals(revocationValue)){
                        // A ready ad for another placement is destroyed first, so the reload
                        // replaces it with one for the revocation placement.
                        AdController.destroyAds(this);
                        reload = true;

                    }

                    if (reload) {

                        AdController.setNetwork(ruleSet.network);
                        AdController.loadAd(ruleSet.adId, this,revocationValue);
                    }
                }
            }

            // umesh is reset to nigeriaValue in both cases; only a false show also closes the
            // screen.
            if (!show) {
                getSharedPreferences("planetary", MODE_PRIVATE).edit().putString("umesh", nigeriaValue).apply();
                finish();
            }
            else
                getSharedPreferences("planetary", MODE_PRIVATE).edit().putString("umesh", nigeriaValue).apply();




        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // All activity results are passed to AdController.onActivityResult, whatever the request code.
        AdController.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Opens storeUriPrefix + appPackage in the app whose package equals storePackage if one
     * resolves. Otherwise it opens fallbackUrlPrefix + appPackage with the default handler.
     */
    public void openStore(Context context, String appPackage) {


        // queryIntentActivities lists every activity able to view the store URI. The loop starts
        // only the first one whose package equals storePackage, with NEW_TASK,
        // RESET_TASK_IF_NEEDED and CLEAR_TOP added, and break stops it from starting a second.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUriPrefix + appPackage));
        boolean resolved = false;
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (resolveInfo.activityInfo.applicationInfo.packageName.equals(storePackage)) {
                resolved = true;
                ComponentName component = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(component);
                context.startActivity(intent);
                break;
            }
        }

        if (!resolved) {
            // No NEW_TASK flag is added here. When context is not an Activity, the platform
            // rejects the start; ActivityNotFoundException still propagates to the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrlPrefix + appPackage)));
        }


    }

}
