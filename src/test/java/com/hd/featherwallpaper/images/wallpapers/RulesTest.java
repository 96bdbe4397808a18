/*
 * Checks how RuleSet parses rule strings and how AdController.shouldShow spaces out shows and
 * applies the launch cap.
 */
package com.hd.featherwallpaper.images.wallpapers;

import static com.hd.featherwallpaper.images.wallpapers.Host.pref;
import static com.hd.featherwallpaper.images.wallpapers.Host.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * A rule that fails to parse is expected to have every number 0 and both strings empty.
     */
    private static void assertEmpty(RuleSet rule) {
        assertEquals(0, rule.threshold + rule.amount + rule.limit + rule.after
                + rule.every + rule.max);
        assertEquals("", rule.network);
        assertEquals("", rule.adId);
    }

    @Test
    public void ruleStringsParseOnlyWithEightFieldsAndNumbersUpFront() {
        // Spaces are dropped and letters lowercased in every field, and an every of 0 comes out as
        // 1.
        RuleSet rule = new RuleSet(" 5, 2 ,3,4,0,9,Ad Mob,unit a");
        assertEquals(5, rule.threshold);
        assertEquals(2, rule.amount);
        assertEquals(3, rule.limit);
        assertEquals(4, rule.after);
        assertEquals(1, rule.every);
        assertEquals(9, rule.max);
        assertEquals("admob", rule.network);
        assertEquals("unita", rule.adId);

        assertEmpty(new RuleSet(""));
        // Seven fields, a letter, a blank or a word in a number field each give the empty rule.
        assertEmpty(new RuleSet("5,2,3,4,1,9,admob"));
        assertEmpty(new RuleSet("5,x,3,4,1,9,admob,unit"));
        assertEmpty(new RuleSet("5,2,3, ,1,9,admob,unit"));
        assertEmpty(new RuleSet("5,2,3,four,1,9,admob,unit"));
        assertEmpty(new RuleSet("5,2,3,4,1,nine,admob,unit"));
    }

    @Test
    public void shouldShowKeepsTheCadenceAndTheLaunchCap() {
        drum activity = Host.launchDrum();
        StringBuilder shown = new StringBuilder();
        for (int call = 1; call <= 9; call++) {
            // With these arguments, nine calls on one placement show on calls 3, 6 and 9.
            if (AdController.shouldShow(activity, "cadence", 2L, 3L, 1000L)) {
                shown.append(call).append(' ');
            }
        }
        assertEquals("3 6 9 ", shown.toString());

        String launch = pref("chancellor");
        // The launch placement keeps a stored draw between 1 and the "auditing" value. A max equal
        // to it refuses a show, and one above allows it.
        long draw = prefs().getLong("develops" + launch, 0);
        assertTrue(draw >= 1 && draw <= Long.parseLong(pref("auditing")));
        assertFalse(AdController.shouldShow(activity, launch, 0L, 1L, draw));
        assertTrue(AdController.shouldShow(activity, launch, 0L, 1L, draw + 1));
    }
}
