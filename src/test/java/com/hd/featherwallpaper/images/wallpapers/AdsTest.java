/*
 * Drives each ad rule end to end: a test puts one rule string on a Config field and seeds it
 * through Host under a newer version, so the next drum launch loads it. The test then walks the
 * screens and checks AdController's shown and click counters and whether an ad is ready. The
 * @Before step launches drum once, which stores the defaults, and then makes Play services
 * present, so every test starts from the stored default settings.
 */
package com.hd.featherwallpaper.images.wallpapers;

import static com.hd.featherwallpaper.images.wallpapers.Host.launchDrumWith;
import static com.hd.featherwallpaper.images.wallpapers.Host.pref;
import static com.hd.featherwallpaper.images.wallpapers.Host.prefs;
import static com.hd.featherwallpaper.images.wallpapers.Host.resultScreenFrom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private Config remote;

    @Before
    public void playServicesAndDefaults() {
        remote = Host.firstLaunchWithPlayServices();
    }

    /** threshold, amount, limit, after, every, max, network, adId */
    private static String rule(int threshold, int amount, int limit, String network, String adId) {
        // The network argument is a key into the planetary preferences, and the rule gets its
        // stored value, not the key. After is fixed at 0, every at 1 and max at 1000, so between
        // tests only threshold, amount, limit, network and id change.
        return threshold + "," + amount + "," + limit + ",0,1,1000," + pref(network) + "," + adId;
    }

    private static String unityId() {
        // Builds a game id and a placement joined by #, the form the "were" rules take. The
        // nanoTime suffix gives each call a different placement.
        return "game#placement" + System.nanoTime();
    }

    @Test
    public void aRuleOnEachNetworkLoadsAndShowsFromTheResultScreen() {
        // These preference values are the placement keys under which the result screen's shown and
        // click counts are read.
        String revocation = pref("revocation");
        String library = pref("library");
        // Each pair is a network key and the ad id for it. Only "were" takes a game#placement id.
        String[][] networks = {{"oppilmani", "unit-a"}, {"extension", "placement-f"}, {"were", unityId()}};
        for (String[] network : networks) {
            remote.factor32 = rule(5, 0, 5, network[0], network[1]);
            // resultScreenFrom sets a wallpaper in the freshly loaded drum and opens MainActivity,
            // whose automated button uses the factor32 rule.
            MainActivity screen = resultScreenFrom(launchDrumWith(remote)).get();
            assertTrue(network[0], AdController.isAdReady(screen));
            long shown = AdController.getShownCount(screen, revocation);
            long completed = AdController.getClickCount(screen, library);

            screen.findViewById(R.id.automated).performClick();
            // Runs the work the click posted, so the ad has shown before the counters are read.
            shadowOf(Looper.getMainLooper()).idle();

            // After the ad the result screen is expected to stay open, unlike the no-rule case,
            // where the click finishes it.
            assertFalse(screen.isFinishing());
            assertEquals(shown + 1, AdController.getShownCount(screen, revocation));
            assertEquals(pref("tank"), pref("umesh"));
            // On "were" the shown ad also completes and counts as a click. On the others the test
            // instead expects the loaded ad to be used up.
            if (network[0].equals("were")) {
                assertEquals(completed + 1, AdController.getClickCount(screen, library));
            } else {
                assertFalse(network[0], AdController.isAdReady(screen));
            }
        }
    }

    @Test
    public void bindingEnoughGalleryItemsShowsTheGalleryAd() {
        // Threshold 5 on the gallery rule. Six selections 1, 2, 0, 1, 2, 0 each differ from the
        // one before (the start is 0), so six items bind and the ad shows exactly once.
        remote.factor22 = rule(5, 0, 5, "oppilmani", "unit-g");
        drum gallery = launchDrumWith(remote);
        assertEquals(0, AdController.getShownCount(gallery, pref("dialysis")));

        Gallery items = gallery.findViewById(R.id.lithuanian);
        for (int i = 1; i <= 6; i++) {
            items.setSelection(i % 3);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, AdController.getShownCount(gallery, pref("dialysis")));
        assertFalse(AdController.isAdReady(gallery));
    }

    @Test
    public void anAmountShowsStrandsFirstAndOnlyItsOkShowsTheAd() {
        // Amount 1500 is the wait, in milliseconds, that strands holds before it gives RESULT_OK.
        // The idles at 1000 and 1500 below check it.
        remote.factor32 = rule(5, 1500, 5, "oppilmani", "unit-s");
        ActivityController<MainActivity> screen = resultScreenFrom(launchDrumWith(remote));
        screen.get().findViewById(R.id.automated).performClick();

        // Left with Back: cancelled, and the ad stays unshown.
        ShadowActivity.IntentForResult wait = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(strands.class.getName(), wait.intent.getComponent().getClassName());
        // The request code is the integer stored under "generally", so onActivityResult can tell
        // this wait apart.
        assertEquals(Integer.parseInt(pref("generally")), wait.requestCode);
        strands early = Robolectric.buildActivity(strands.class, wait.intent).setup().get();
        ViewGroup content = early.findViewById(android.R.id.content);
        assertEquals(pref("clifton"), ((TextView) content.getChildAt(0)).getText().toString());
        // Back comes before the timer, so strands keeps the default RESULT_CANCELED.
        early.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(early).getResultCode());
        // Delivers that result to MainActivity as Android would. A cancel must leave the pending
        // ad loaded.
        shadowOf(screen.get()).receiveResult(wait.intent, Activity.RESULT_CANCELED, null);
        assertTrue(AdController.isAdReady(screen.get()));

        // Waited out: RESULT_OK, and the pending ad shows.
        screen.get().findViewById(R.id.automated).performClick();
        wait = shadowOf(screen.get()).getNextStartedActivityForResult();
        strands waited = Robolectric.buildActivity(strands.class, wait.intent).setup().get();
        // 1000 of the 1500 ms have passed, so strands is still open and the ad is still pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(waited.isFinishing());
        assertTrue(AdController.isAdReady(screen.get()));
        // 500 more reach 1500 ms, the timer fires and strands finishes with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(waited.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(waited).getResultCode());
        shadowOf(screen.get()).receiveResult(wait.intent, Activity.RESULT_OK, null);
        assertFalse(AdController.isAdReady(screen.get()));

        // Back from the ad of this screen's close placement, the screen closes.
        screen.pause().resume();
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void dailyShownAndClickCountsCapTheLaunchRule() {
        String launch = pref("chancellor");
        // Threshold 1 makes the launch rule show on the first launch. The second launch seeds no
        // newer version, and the count is expected to stay at 1.
        remote.factor21 = rule(1, 0, 5, "oppilmani", "unit-l");
        drum gallery = launchDrumWith(remote);
        assertEquals(1, AdController.getShownCount(gallery, launch));
        gallery = Host.launchDrum();
        assertEquals(1, AdController.getShownCount(gallery, launch));

        // A completed Unity ad counts as a click on the placement, which then caps it.
        remote.factor21 = rule(5, 0, 1, "were", unityId());
        gallery = launchDrumWith(remote);
        assertEquals(1, AdController.getClickCount(gallery, launch));
        // Back on the first network with limit 1: the earlier Unity click already meets that
        // limit, so the shown count stays at the 1 from the first launch.
        remote.factor21 = rule(5, 0, 1, "oppilmani", "unit-l");
        gallery = launchDrumWith(remote);
        assertEquals(1, AdController.getShownCount(gallery, launch));
    }

    @Test
    public void debugTagTurnsOnErrorToastsAndSkipsTheLaunchRules() {
        // Setting antarctica to the stored "wajeeh" value is expected to set the "aslesh" flag and
        // stop the factor21 launch rule from showing.
        remote.antarctica = pref("wajeeh");
        remote.factor21 = rule(5, 0, 5, "oppilmani", "unit-d");
        // This id has no # separator, unlike the ids unityId builds.
        remote.factor31 = rule(5, 0, 5, "were", "game-without-placement");
        drum gallery = launchDrumWith(remote);
        assertTrue(prefs().getBoolean("aslesh", false));
        assertEquals(0, AdController.getShownCount(gallery, pref("chancellor")));

        // The malformed Unity id of the result screen's rule is reported, not loaded.
        resultScreenFrom(gallery);
        // The error toast carries the text stored under "teenage".
        assertEquals(pref("teenage"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownNetworkLoadsNothing() {
        // A literal network name that is not a preference value: no ad loads, and the click
        // finishes the screen as if there were no rule.
        remote.factor32 = "5,0,5,0,1,1000,othernetwork,unit-u";
        MainActivity screen = resultScreenFrom(launchDrumWith(remote)).get();
        assertFalse(AdController.isAdReady(screen));
        screen.findViewById(R.id.automated).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(0, AdController.getShownCount(screen, pref("revocation")));
    }
}
