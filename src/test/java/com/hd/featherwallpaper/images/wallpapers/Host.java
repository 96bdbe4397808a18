package com.hd.featherwallpaper.images.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** What the host does for the tests: launch screens, follow their intents, set up the device. */
final class Host {

    private Host() {
    }

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE. This is the file in which the app keeps its counters and
        // settings.
        return RuntimeEnvironment.getApplication().getSharedPreferences("planetary", 0);
    }

    static String pref(String key) {
        // A missing key reads as "".
        return prefs().getString(key, "");
    }

    static drum launchDrum() {
        return Robolectric.buildActivity(drum.class).setup().get();
    }

    /** Starts the activity that from asked for last, as Android would. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, as a real launch would.
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void installPlayServices() {
        PackageInfo services = new PackageInfo();
        // Only a package entry is added; nothing of Play services runs.
        services.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(services);
    }

    /** The settings drum stored: the local defaults, or the remote ones it loaded. */
    static Config storedSettings() {
        return new Gson().fromJson(pref("brace"), Config.class);
    }

    /** Writes a settings node to the database stand-in, where drum reads it; null clears it. */
    static void seedRemote(Long version, Config config) {
        SettingsHolder holder = null;
        if (version != null) {
            holder = new SettingsHolder();
            holder.value = version;
            holder.config = config;
        }
        // The node path is two stored strings joined together.
        FirebaseDatabase.getInstance().getReference(pref("solvent") + pref("phenomena")).setValue(holder);
    }

    /** Launches drum once to load the config, then makes Play services present. */
    static Config firstLaunchWithPlayServices() {
        launchDrum();
        installPlayServices();
        return storedSettings();
    }

    /** Launches drum with the given remote settings, under a version it has not stored yet. */
    static drum launchDrumWith(Config remote) {
        // One above the stored "madden" version means drum sees remote settings it has not stored
        // yet and loads them.
        seedRemote(prefs().getLong("madden", 0) + 1, remote);
        return launchDrum();
    }

    /** Sets a wallpaper in drum and opens the result screen that follows. */
    static ActivityController<MainActivity> resultScreenFrom(drum gallery) {
        gallery.findViewById(R.id.retail).performClick();
        return follow(gallery, MainActivity.class);
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Tries at most 500 rounds of 10 ms, about 5 s, and then returns without failing, so
        // callers must assert afterwards.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
