/*
 * Robolectric tests of the Gallery67334_Content photo pager opened at index 1. They cover page
 * contents, the options and context menus, caption toggling across pages and through recreation,
 * sharing, and setting the wallpaper. setUp runs the Fixtures helpers, installs a media store that
 * records the paths it receives, and idles the main looper so the pages and the banner exist
 * before each test. Menu items go straight to the activity's handlers. Results are read back from
 * Robolectric shadows: started activities, permission requests, the wallpaper manager and toasts.
 * Context items in group 1 set the wallpaper and those in group 3 share.
 */
package com.mivorio.dev518376.app501060;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {
	/**
	 * The permission the wallpaper actions check before saving.
	 */
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private Application app;
	private ActivityController<Gallery67334_Content> controller;
	private Gallery67334_Content pager;
	/**
	 * Collects the file paths handed to the media store, in order. The wallpaper tests read them
	 * back.
	 */
	private Fixtures.LegacyMediaStore mediaStore;

	@Before
	public void setUp() {
		Fixtures.decodeInline();
		app = RuntimeEnvironment.getApplication();
		mediaStore = Fixtures.LegacyMediaStore.install();
		// Index 1 opens the middle of the three pages.
		Intent intent = new Intent(app, Gallery67334_Content.class).putExtra("index_position", 1);
		controller = Robolectric.buildActivity(Gallery67334_Content.class, intent).setup();
		pager = controller.get();
		// Runs queued main-thread work so the fragment pages and their images exist before any
		// assertion.
		Fixtures.idle();
	}

	/**
	 * Relies on the adapter returning the page already created for that position, so the
	 * assertions see the live fragment.
	 */
	private PhotoViewerFragment page(int index) {
		return (PhotoViewerFragment) pager.adapter.instantiateItem(pager.pager, index);
	}

	/**
	 * Only VISIBLE counts. INVISIBLE and GONE both read as hidden.
	 */
	private static boolean captionShown(PhotoViewerFragment page) {
		return page.getView().findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
	}

	@Test
	public void pagerShowsThePhotoWithTitleCaptionUpAndBanner() {
		assertEquals(3, pager.adapter.getCount());
		View view = page(1).getView();
		assertEquals("Green", ((TextView) view.findViewById(R.id.title)).getText());
		assertEquals("A white square on green", ((TextView) view.findViewById(R.id.caption)).getText());
		assertNotNull(((android.widget.ImageView) view.findViewById(R.id.photo)).getDrawable());
		assertTrue(view.findViewById(R.id.photo).isLongClickable());
		// Captions start hidden.
		assertFalse(captionShown(page(1)));
		assertEquals("Gallery", pager.getSupportActionBar().getTitle());
		assertTrue(pager.isParentReachable());
		// The single child is the banner added during setup.
		assertEquals(1, ((android.widget.LinearLayout) pager.findViewById(R.id.contentAdLayout)).getChildCount());
	}

	@Test
	public void optionsMenuHasShareInTheBarAndWallpaperButNoCaptions() {
		RoboMenu menu = new RoboMenu(pager);
		pager.onCreateOptionsMenu(menu);
		assertNull(menu.findItem(R.id.captions));
		assertNotNull(menu.findItem(R.id.set_as_wallpaper));
		RoboMenuItem share = (RoboMenuItem) menu.findItem(R.id.share);
		assertNotNull(share.getIcon());

		RoboMenu context = new RoboMenu();
		// With wallpaper supported, the context menu lists wallpaper (group 1) before share (group
		// 3).
		pager.onCreateContextMenu(Fixtures.contextMenu(context), pager.pager, null);
		assertEquals(1, context.getItem(0).getGroupId());
		assertEquals(3, context.getItem(1).getGroupId());
	}

	@Test
	public void withoutWallpaperSupportNoMenuOffersIt() {
		// This is set before the new activity is built, so that pager sees no wallpaper support.
		shadowOf(WallpaperManager.getInstance(app)).setIsWallpaperSupported(false);
		Gallery67334_Content noWallpaper = Robolectric.buildActivity(Gallery67334_Content.class).setup().get();
		RoboMenu menu = new RoboMenu(noWallpaper);
		noWallpaper.onCreateOptionsMenu(menu);
		assertNull(menu.findItem(R.id.set_as_wallpaper));
		RoboMenu context = new RoboMenu();
		noWallpaper.onCreateContextMenu(Fixtures.contextMenu(context), noWallpaper.pager, null);
		assertEquals(1, context.size());
		assertEquals(3, context.getItem(0).getGroupId());
		// Even if a wallpaper item is chosen anyway, nothing is started.
		noWallpaper.onContextItemSelected(Fixtures.item(1, 0));
		assertNull(shadowOf(noWallpaper).getNextStartedActivity());
	}

	@Test
	public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
		// Toggles captions from hidden to shown.
		pager.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
		assertTrue(captionShown(page(1)));
		// Page 0 is alive beside the current page and switches as well.
		assertTrue(captionShown(page(0)));
		// A page scrolled into view takes the state too.
		page(2).setCaptionVisible(false, false);
		// Scrolling toward page 2 applies the shared caption state to it, after it was forced off.
		pager.onPageScrolled(1, 0.5f, 10);
		assertTrue(captionShown(page(2)));

		// Recreation goes through saved state, and the new pages must come back with the caption
		// state.
		controller.recreate();
		pager = controller.get();
		Fixtures.idle();
		assertTrue(captionShown(page(1)));
		// A second toggle turns captions off, and that state must survive recreation too.
		pager.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
		controller.recreate();
		pager = controller.get();
		Fixtures.idle();
		assertFalse(captionShown(page(1)));
	}

	@Test
	public void shareFromMenuAndLongPressSendsACopyWithAReadGrant() {
		// The same checks run for the options share item and for the long-press item in group 3.
		for (MenuItem item : new MenuItem[] {new RoboMenuItem(R.id.share), Fixtures.item(3, 0)}) {
			if (item.getGroupId() == 3) {
				assertTrue(pager.onContextItemSelected(item));
			} else {
				assertTrue(pager.onOptionsItemSelected(item));
			}
			// The share intent arrives wrapped in a chooser, and the real intent sits in
			// EXTRA_INTENT.
			Intent chooser = shadowOf(pager).getNextStartedActivity();
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, share.getAction());
			// The read grant lets the receiving app open the content URI.
			assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
			Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
			assertEquals("com.mivorio.dev518376.app501060.provider", stream.getAuthority());
			// The URI's last segment names the copy in the app's files folder, and the copy must
			// be a non-empty .jpg.
			File copy = new File(app.getFilesDir(), stream.getLastPathSegment());
			assertTrue(copy.getName().endsWith(".jpg"));
			assertTrue(copy.length() > 0);
		}
	}

	@Test
	public void wallpaperFromMenuAsksForPermissionThenOpensTheChooser() {
		shadowOf(app).denyPermissions(STORAGE);
		pager.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
		// With the permission denied, the menu asks for it with request code 2.
		assertEquals(2, shadowOf(pager).getLastRequestedPermission().requestCode);
		// Discards anything already queued, so the null check below sees only what the denial
		// caused.
		shadowOf(pager).getNextStartedActivity();
		pager.onRequestPermissionsResult(2, new String[] {STORAGE},
				new int[] {PackageManager.PERMISSION_DENIED});
		assertNull(shadowOf(pager).getNextStartedActivity());

		// The shadow grants the permission as well, matching the granted result passed next.
		shadowOf(app).grantPermissions(STORAGE);
		pager.onRequestPermissionsResult(2, new String[] {STORAGE},
				new int[] {PackageManager.PERMISSION_GRANTED});
		Intent attach = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertTrue(mediaStore.paths.get(0).endsWith("/Illuminati Wallpapers/wallpaper.jpg"));

		// The long press takes the same way, with the permission now held.
		assertTrue(pager.onContextItemSelected(Fixtures.item(1, 0)));
		// A second save takes a numbered name rather than reusing the first file name.
		assertTrue(mediaStore.paths.get(1).endsWith("/Illuminati Wallpapers/wallpaper1.jpg"));
	}

	@Test
	public void withoutAChooserThePagerWritesTheWallpaper() {
		shadowOf(app).grantPermissions(STORAGE);
		// With checkActivities on, starting an activity that nothing resolves throws, so no
		// chooser opens and the pager writes the wallpaper itself.
		shadowOf(app).checkActivities(true);
		pager.onContextItemSelected(Fixtures.item(1, 0));
		assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		// The wallpaper-changed broadcast leads to exactly one toast.
		pager.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		Fixtures.idle();
		assertEquals(1, shadowOf(app).getShownToasts().size());
	}
}
