/*
 * Checks drum, the gallery screen, with native graphics so decoded bitmaps carry real pixels. It
 * covers the startup settings, the preview, setting a wallpaper, a download behind the storage
 * permission and sharing through a content URI. Images are compared by the top-left pixel of the
 * drawable named at that position of R.array.chilean, or byte for byte against the raw resource.
 */
package com.hd.featherwallpaper.images.wallpapers;

import static com.hd.featherwallpaper.images.wallpapers.Host.follow;
import static com.hd.featherwallpaper.images.wallpapers.Host.launchDrum;
import static com.hd.featherwallpaper.images.wallpapers.Host.pref;
import static com.hd.featherwallpaper.images.wallpapers.Host.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrumTest {

    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    /**
     * Resolves the name at this gallery position to a drawable id in the app's package.
     * getIdentifier gives 0 for a name it can't find.
     */
    private int wallpaper(int position) {
        String name = res.getStringArray(R.array.chilean)[position];
        return res.getIdentifier(name, "drawable", RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Raw bytes of the resource, for byte-for-byte checks that the saved file was not re-encoded.
     */
    private byte[] bytesOf(int resId) throws Exception {
        try (InputStream in = res.openRawResource(resId)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void startLoadsConfigStoresDefaultsAndPreviewsTheSelection() throws Exception {
        drum activity = launchDrum();

        // The first launch is expected to write these values and the default settings into the
        // planetary preferences.
        assertEquals("drawable", pref("river"));
        assertEquals("/", pref("informs"));
        Config defaults = Host.storedSettings();
        assertEquals(Long.parseLong(pref("devadarshan")), defaults.colonel);
        assertEquals(pref("member"), defaults.antarctica);
        // An empty launch rule, which RuleSet parses to all zeros.
        assertEquals("", defaults.factor21);
        // The stored settings version "madden" starts at the default version held under
        // "auditing".
        assertEquals(Long.parseLong(pref("auditing")), prefs().getLong("madden", 0));

        Gallery gallery = activity.findViewById(R.id.lithuanian);
        // The adapter has one item per name in the array.
        assertEquals(res.getStringArray(R.array.chilean).length, gallery.getAdapter().getCount());

        ImageView preview = activity.findViewById(R.id.hurt);
        gallery.setSelection(2);
        // The preview decodes off the main thread. idleUntil polls up to 500 times at 10 ms, so
        // about 5 s, before the assert below decides.
        Host.idleUntil(() -> preview.getDrawable() != null && pixel(preview) == expectedPixel(2));
        assertEquals(expectedPixel(2), pixel(preview));
    }

    private int pixel(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private int expectedPixel(int position) {
        // Decodes the same resource on its own to get the reference pixel.
        return BitmapFactory.decodeResource(res, wallpaper(position)).getPixel(0, 0);
    }

    @Test
    public void setAsWallpaperCountsAndOpensTheResultScreen() throws Exception {
        drum activity = launchDrum();
        ((Gallery) activity.findViewById(R.id.lithuanian)).setSelection(1);

        activity.findViewById(R.id.retail).performClick();

        // Robolectric's WallpaperManager shadow keeps the bitmap set for the system screen.
        Bitmap set = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(set);
        assertEquals(expectedPixel(1), set.getPixel(0, 0));
        // One set wallpaper is expected to raise both the "stained" and "lock" counters to 1.
        assertEquals(1, prefs().getLong("stained", 0));
        assertEquals(1, prefs().getLong("lock", 0));
        // follow asserts that MainActivity was the next activity drum started.
        MainActivity result = follow(activity, MainActivity.class).get();
        assertEquals(pref("eaten"), ((TextView) result.findViewById(R.id.lesbian)).getText().toString());
    }

    @Test
    public void downloadAsksForPermissionThenSavesTheImageOnce() throws Exception {
        drum activity = launchDrum();
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());

        activity.findViewById(R.id.finland).performClick();
        // Without the permission, the click only asks for it and inserts nothing.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(resolver.getInsertStatements().isEmpty());
        // Robolectric records the permission request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        // Grants the permission, then delivers the result to the callback the way the system
        // would.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        ContentValues values = inserts.get(0).getContentValues();
        // The DATA column holds the saved file's path, which must lie under the public Downloads
        // directory.
        File saved = new File(values.getAsString(MediaStore.MediaColumns.DATA));
        String downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        assertTrue(saved.getPath().startsWith(downloads));
        assertEquals("image/*", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // Position 0 is the default selection. The file must equal the raw resource byte for byte.
        assertArrayEquals(bytesOf(wallpaper(0)), Files.readAllBytes(saved.toPath()));
        MainActivity result = follow(activity, MainActivity.class).get();
        String message = ((TextView) result.findViewById(R.id.lesbian)).getText().toString();
        assertTrue(message, message.startsWith(pref("clarkson")) && message.endsWith(saved.getName()));
        assertEquals(1, prefs().getLong("drop", 0));

        // Saving the same wallpaper again replaces the file instead of appending to it.
        activity.findViewById(R.id.finland).performClick();
        // The second save inserts a new row but writes the same path, and the bytes match a single
        // copy.
        assertEquals(2, resolver.getInsertStatements().size());
        assertArrayEquals(bytesOf(wallpaper(0)), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void shareSendsAContentUriThatResolvesToAPng() throws Exception {
        drum activity = launchDrum();
        // Granting first lets the share go ahead without a permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        activity.findViewById(R.id.validation).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(pref("negotiate"), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The type comes from the file name the URI ends in, so the shared file must be a .png.
        assertEquals("image/png", activity.getContentResolver().getType(uri));
        // The stream is opened through the provider for the URI, so this checks that the URI maps
        // back to the file with the selected wallpaper.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            Bitmap shared = BitmapFactory.decodeStream(in);
            assertEquals(expectedPixel(0), shared.getPixel(0, 0));
        }
    }
}
