package android.app.wallpaper;

/**
 * Test class path only: an SDK 36 type that Robolectric 4.18.1's wallpaper shadow names in its
 * method signatures. SDK 35 lacks it, so without this the shadow can't load and any use of
 * WallpaperManager fails with NoClassDefFoundError (Robolectric issue 11520's kind).
 */
public final class WallpaperDescription {
}
