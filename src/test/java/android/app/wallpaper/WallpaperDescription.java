package android.app.wallpaper;

/**
 * Host fix, tests only: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 type in a
 * method signature, and SDK 35's android-all lacks it, so WallpaperManager can't load without it.
 */
public final class WallpaperDescription {
}
