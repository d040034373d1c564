// Stand-in for an Android 16 class that Robolectric 4.18.1's ShadowWallpaperManager names in its
// signatures; the SDK 35 jar lacks it, and without it WallpaperManager cannot load in the host.
package android.app.wallpaper;

public final class WallpaperDescription {
}
