/*
 * Robolectric tests of the Gallery67334 grid screen: layout, thumbnail caching and spacing, the
 * banner, opening the pager, the long-press menu, and the wallpaper and share actions with their
 * permission paths. setUp makes photo decoding synchronous before the activity starts, runs the
 * delayed ad load, and installs a MediaStore that accepts file paths. Each test therefore starts
 * from a fully bound grid.
 */
package com.mivorio.dev518376.app501060;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private Application app;
	private Gallery67334 grid;
	private RecyclerView recycler;
	private Fixtures.LegacyMediaStore mediaStore;

	@Before
	public void setUp() {
		// Called before buildActivity, so the thumbnails bound during setup are already decoded
		// and shown when a test looks.
		Fixtures.decodeInline();
		app = RuntimeEnvironment.getApplication();
		grid = Robolectric.buildActivity(Gallery67334.class).setup().get();
		// Runs the ad load that onCreate posted, so the banner is already in place.
		Fixtures.idle();
		recycler = (RecyclerView) grid.findViewById(R.id.recycler);
		// Its first inserted path gets id 0, which the wallpaper test reads back.
		mediaStore = Fixtures.LegacyMediaStore.install();
	}

	/**
	 * The folder under the public Pictures directory where the wallpaper tests expect the copied
	 * photos.
	 */
	private static File wallpaperDir() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Illuminati Wallpapers");
	}

	@Test
	public void gridShowsEachPhotoFromTheCacheWithSpacingTitleAndOneBanner() {
		assertEquals("Gallery", grid.getSupportActionBar().getTitle());
		// Three cells in a four-column grid fit on one row, so the grid holds exactly three
		// photos.
		assertEquals(3, recycler.getChildCount());
		// The default 320x470 display: min(106, 156) = 106 gives 3 columns and a gap, so 4 of 80.
		assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
		View cell = recycler.getChildAt(0);
		ImageView thumbnail = (ImageView) cell.findViewById(R.id.thumbnail);
		assertEquals(80, thumbnail.getLayoutParams().width);
		// 2 px is GridSpacingDecoration's halfSpacing on the cell's left.
		assertEquals(2, recycler.getLayoutManager().getLeftDecorationWidth(cell));
		// Set only because decodeInline let the load task finish while setup bound the cell.
		assertNotNull(thumbnail.getDrawable());

		// The next bind of the same photo comes from the cache and clears the tag.
		RecyclerView.ViewHolder holder = recycler.getChildViewHolder(cell);
		thumbnail.setImageDrawable(null);
		recycler.getAdapter().onBindViewHolder(holder, 0);
		assertNull(thumbnail.getTag());
		assertNotNull(thumbnail.getDrawable());

		LinearLayout ads = (LinearLayout) grid.findViewById(R.id.contentAdLayout);
		// This second load finds the tagged banner from the load idle() ran in setUp and adds
		// nothing.
		grid.onDelayedAdLoad();
		assertEquals(1, ads.getChildCount());
		// The grid is the top screen: no Up.
		assertFalse(grid.isParentReachable());
	}

	@Test
	public void aLoadShowsOnlyWhileTheViewStillWantsThatPhoto() {
		ImageView view = new ImageView(app);
		view.setTag("another photo");
		// The tag names another photo, so onPostExecute does not set the drawable, though the
		// decoded photo is still put in the cache.
		new ImageLoadTask(view, "Gallery67334/gallery_0/photo_2.jpg").execute();
		Fixtures.idle();
		assertNull(view.getDrawable());
		// A missing asset shows nothing.
		view.setTag("Gallery67334/gallery_0/none.jpg");
		// The tag matches, but the asset fails to open, so doInBackground returns null and nothing
		// is set.
		new ImageLoadTask(view, "Gallery67334/gallery_0/none.jpg").execute();
		Fixtures.idle();
		assertNull(view.getDrawable());
	}

	@Test
	public void tappingACellOpensThePagerOnThatPhoto() {
		// The third cell: its position travels as index_position and the pager opens on that page.
		recycler.getChildAt(2).performClick();
		Intent intent = shadowOf(grid).getNextStartedActivity();
		assertEquals(Gallery67334_Content.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("index_position", -1));
		Gallery67334_Content content = Robolectric.buildActivity(Gallery67334_Content.class, intent)
				.setup().get();
		assertEquals(2, content.pager.getCurrentItem());
	}

	@Test
	public void longPressMenuOffersWallpaperAndShareForThatPhoto() {
		RoboMenu menu = new RoboMenu();
		View cell = recycler.getChildAt(1);
		((Gallery67334.PhotoAdapter.ThumbnailHolder) recycler.getChildViewHolder(cell))
				.onCreateContextMenu(Fixtures.contextMenu(menu), cell, null);
		// The wallpaper item is in group 1 and the share item in group 3; item ids carry the
		// cell's position, here 1.
		assertEquals(2, menu.size());
		assertEquals(1, menu.getItem(0).getGroupId());
		assertEquals(3, menu.getItem(1).getGroupId());
		assertEquals(1, menu.getItem(1).getItemId());
	}

	@Test
	public void wallpaperWithPermissionCopiesThePhotoAndOpensTheChooser() {
		shadowOf(app).grantPermissions(STORAGE);
		// Group 1 with storage granted copies photo 0 to wallpaper.jpg, registers the path in the
		// MediaStore and offers ACTION_ATTACH_DATA in a chooser; the URI ends in /0 because it is
		// the first path inserted.
		assertTrue(grid.onContextItemSelected(Fixtures.item(1, 0)));
		assertTrue(new File(wallpaperDir(), "wallpaper.jpg").exists());
		Intent chooser = shadowOf(grid).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/0",
				attach.getData().toString());
		assertEquals(new File(wallpaperDir(), "wallpaper.jpg").getAbsolutePath(), mediaStore.paths.get(0));

		// A second copy is written as wallpaper1.jpg, not to the same name.
		grid.onContextItemSelected(Fixtures.item(1, 1));
		assertTrue(new File(wallpaperDir(), "wallpaper1.jpg").exists());
	}

	@Test
	public void wallpaperWithoutPermissionAsksAndResumesOnlyOnAGrant() {
		shadowOf(app).denyPermissions(STORAGE);
		grid.onContextItemSelected(Fixtures.item(1, 0));
		// Without the permission the grid asks for it with request code 2 and copies nothing.
		assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
		// Empties the queue of started activities, so the null checks below see only what the
		// permission results start.
		shadowOf(grid).getNextStartedActivity();

		// A denial and an empty result array, as from a cancelled request, both leave the action
		// unresumed.
		grid.onRequestPermissionsResult(2, new String[] {STORAGE},
				new int[] {PackageManager.PERMISSION_DENIED});
		assertNull(shadowOf(grid).getNextStartedActivity());
		grid.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[0]);
		assertNull(shadowOf(grid).getNextStartedActivity());

		shadowOf(app).grantPermissions(STORAGE);
		// Only a granted result resumes the wallpaper action and opens the chooser.
		grid.onRequestPermissionsResult(2, new String[] {STORAGE},
				new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(grid).getNextStartedActivity().getAction());
	}

	@Test
	public void rationaleDialogRequestsThePermissionOnOk() {
		shadowOf(app).denyPermissions(STORAGE);
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		grid.onContextItemSelected(Fixtures.item(1, 0));
		// With a rationale due, the grid shows a dialog first and requests nothing until OK.
		assertNull(shadowOf(grid).getLastRequestedPermission());
		android.support.v7.app.AlertDialog dialog =
				(android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog delivers its button click through the main looper, so idle before checking
		// the request.
		Fixtures.idle();
		assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
	}

	@Test
	public void withoutAChooserTheWallpaperIsWrittenAndTheToastShowsOnce() {
		shadowOf(app).grantPermissions(STORAGE);
		// With checkActivities on, startActivity fails when nothing resolves the intent, so the
		// grid writes the wallpaper through WallpaperManager itself.
		shadowOf(app).checkActivities(true);
		grid.onContextItemSelected(Fixtures.item(1, 2));
		assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

		grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		Fixtures.idle();
		grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		Fixtures.idle();
		// Two ACTION_WALLPAPER_CHANGED broadcasts give one toast: the second adds none.
		assertEquals(1, shadowOf(app).getShownToasts().size());
		assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutAChooserTheSystemWallpaperPickerIsPreferred() {
		shadowOf(app).grantPermissions(STORAGE);
		shadowOf(app).checkActivities(true);
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new ActivityInfo();
		picker.activityInfo.packageName = "picker";
		picker.activityInfo.name = "Picker";
		// Registering a picker makes ACTION_SET_WALLPAPER resolve, and the grid then starts it
		// instead of writing the wallpaper.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SET_WALLPAPER), picker);
		grid.onContextItemSelected(Fixtures.item(1, 0));
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(grid).getNextStartedActivity().getAction());
	}

	@Test
	public void shareStreamsThePhotoThroughTheAssetProvider() throws Exception {
		// Group 3 is share: position 1 streams photo_2.jpg through the app's FileAssetProvider
		// content URI.
		assertTrue(grid.onContextItemSelected(Fixtures.item(3, 1)));
		Intent chooser = shadowOf(grid).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.mivorio.dev518376.app501060.provider.FileAssetProvider/"
				+ "Gallery67334/gallery_0/photo_2.jpg", stream.toString());
		// The descriptor is as long as the asset itself, so the provider serves the whole file.
		try (AssetFileDescriptor fd = app.getContentResolver().openAssetFileDescriptor(stream, "r")) {
			assertEquals(app.getAssets().openFd("Gallery67334/gallery_0/photo_2.jpg").getLength(),
					fd.getLength());
		}
	}

	@Test
	public void aMenuItemWithoutPositionDoesNothing() {
		// Position -1 returns false; group 2 returns true yet starts nothing and requests no
		// permission.
		assertFalse(grid.onContextItemSelected(Fixtures.item(1, -1)));
		assertTrue(grid.onContextItemSelected(Fixtures.item(2, 0)));
		assertNull(shadowOf(grid).getNextStartedActivity());
		assertSame(null, shadowOf(grid).getLastRequestedPermission());
	}
}
