/*
 * Checks MainActivity, the result screen that opens after a wallpaper is set: the rating bar, the
 * button texts, which follow stored counters, how its buttons close it, and finishing when the
 * user comes back from a link. Each screen comes from a fresh drum launch through
 * resultScreenFrom, and counters carry over between the screens of one test, so the order of steps
 * inside a test matters.
 */
package com.hd.featherwallpaper.images.wallpapers;

import static com.hd.featherwallpaper.images.wallpapers.Host.follow;
import static com.hd.featherwallpaper.images.wallpapers.Host.launchDrum;
import static com.hd.featherwallpaper.images.wallpapers.Host.pref;
import static com.hd.featherwallpaper.images.wallpapers.Host.prefs;
import static com.hd.featherwallpaper.images.wallpapers.Host.resultScreenFrom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String text(MainActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void ratingBarAndPrimaryButtonFollowTheCounters() {
        // First screen: the rating counter "whiskey" is still 0, so the bar shows and the buttons
        // carry their first texts.
        MainActivity first = resultScreenFrom(launchDrum()).get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.ettan).getVisibility());
        assertEquals(pref("towns"), text(first, R.id.paddy));
        assertEquals(pref("dentistry"), text(first, R.id.streamline));
        assertEquals(pref("mrna"), text(first, R.id.leaf));

        // Rating opens the store listing of this app; once opened, the bar stays hidden.
        first.findViewById(R.id.leaf).performClick();
        Intent store = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store URI is the "utter" preference followed by this app's package name.
        assertEquals(pref("utter") + first.getPackageName(), store.getDataString());
        assertEquals(1, prefs().getLong("whiskey", 0));

        // With "whiskey" at 1, the next screen hides the bar, relabels paddy, and leaf opens drum
        // again instead of the store.
        MainActivity second = resultScreenFrom(launchDrum()).get();
        assertEquals(View.GONE, second.findViewById(R.id.ettan).getVisibility());
        assertEquals(pref("outside"), text(second, R.id.paddy));
        second.findViewById(R.id.leaf).performClick();
        follow(second, drum.class);
    }

    @Test
    public void secondaryWithoutARuleAndCloseFinish() {
        // No rule is set, so the secondary button finishes the screen straight away.
        MainActivity screen = resultScreenFrom(launchDrum()).get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.automated).getVisibility());
        screen.findViewById(R.id.automated).performClick();
        assertTrue(screen.isFinishing());

        screen = resultScreenFrom(launchDrum()).get();
        screen.findViewById(R.id.honey).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void returningStaysUnlessItComesBackFromTheUrl() {
        Config remote = Host.firstLaunchWithPlayServices();
        // Setting lawson is expected to send leaf to a link once the store has been opened.
        remote.lawson = pref("calculator");
        drum gallery = Host.launchDrumWith(remote);

        ActivityController<MainActivity> plain = resultScreenFrom(gallery);
        // A plain pause and resume must not close the screen.
        plain.pause().resume();
        assertFalse(plain.get().isFinishing());

        // Opens the store first, which raises "whiskey", so the next screen's leaf takes the link.
        plain.get().findViewById(R.id.leaf).performClick(); // to the store first
        ActivityController<MainActivity> url = resultScreenFrom(gallery);
        url.get().findViewById(R.id.leaf).performClick();
        Intent link = shadowOf(url.get()).getNextStartedActivity();
        // The link is the "didnt" preference joined with "sport".
        assertEquals(pref("didnt") + pref("sport"), link.getDataString());
        // Coming back from the link is expected to finish the screen.
        url.pause().resume();
        assertTrue(url.get().isFinishing());
    }
}
