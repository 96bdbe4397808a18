/*
 * Checks how drum keeps its settings in step with the Firebase Realtime Database node at solvent
 * plus phenomena. An empty node gets the local defaults and version written to it. A stored
 * version that differs from the node's is replaced by the node's settings, but version 999 loads
 * only while the stored version is below the default one.
 */
package com.hd.featherwallpaper.images.wallpapers;

import static com.hd.featherwallpaper.images.wallpapers.Host.launchDrum;
import static com.hd.featherwallpaper.images.wallpapers.Host.pref;
import static com.hd.featherwallpaper.images.wallpapers.Host.prefs;
import static com.hd.featherwallpaper.images.wallpapers.Host.seedRemote;
import static com.hd.featherwallpaper.images.wallpapers.Host.storedSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SettingsSyncTest {

    /**
     * Copies the stored settings with only monuments changed, so each load can be told apart by
     * that field.
     */
    private static Config settings(String monuments) {
        Config config = storedSettings();
        config.monuments = monuments;
        return config;
    }

    /**
     * Reads the node once. The listener fires asynchronously, so idleUntil polls, and an empty
     * node leaves null after about 5 s.
     */
    private static SettingsHolder remoteNode() throws InterruptedException {
        AtomicReference<SettingsHolder> node = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference(pref("solvent") + pref("phenomena"))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        node.set(snapshot.getValue(SettingsHolder.class));
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        Host.idleUntil(() -> node.get() != null);
        return node.get();
    }

    @Test
    public void anEmptyNodeGetsTheDefaultsAndIsThenInStep() throws Exception {
        Config defaults = Host.firstLaunchWithPlayServices();
        // Clears the node, so the next launch finds it empty.
        seedRemote(null, null);

        launchDrum();

        SettingsHolder written = remoteNode();
        assertNotNull(written);
        // The written version is the default one, and madden is then expected to match it.
        assertEquals(Long.parseLong(pref("auditing")), written.value);
        assertEquals(defaults.monuments, written.config.monuments);
        assertEquals(pref("member"), written.config.antarctica);
        assertEquals(pref("auditing"), String.valueOf(prefs().getLong("madden", 0)));
    }

    @Test
    public void anotherVersionReplacesTheStoredSettingsAnd999OnlyOlderOnes() throws Exception {
        Config defaults = Host.firstLaunchWithPlayServices();

        // 999 loads the remote settings only while the stored version is below the default one.
        seedRemote(999L, settings("kept"));
        // The stored version is still the default, so this 999 node is ignored and the defaults
        // stay.
        launchDrum();
        assertEquals(defaults.monuments, storedSettings().monuments);

        // Version 7 differs from the stored version, so it replaces the settings and madden
        // becomes 7.
        seedRemote(7L, settings("seven"));
        launchDrum();
        assertEquals(7, prefs().getLong("madden", 0));
        assertEquals("seven", storedSettings().monuments);

        // The stored version is now 7, below the default, so this time the 999 node loads.
        seedRemote(999L, settings("loaded"));
        launchDrum();
        assertEquals(999, prefs().getLong("madden", 0));
        assertEquals("loaded", storedSettings().monuments);
    }
}
