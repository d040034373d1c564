/*
 * Shows bundled asset photos in a grid or list and lets the user open one, set it as wallpaper, or
 * share it. PhotoAdapter builds square thumbnail holders. A tap on a holder goes back to
 * onIndexSelected, and each context-menu item carries the adapter position as its item id. The
 * wallpaper item first checks write-storage permission, then applyWallpaper either streams the
 * asset straight to WallpaperManager or hands it to setPhotoAs, which copies it to public Pictures
 * storage, finds or adds its MediaStore row and offers an attach-data chooser. The
 * wallpaperPending flag, set just before a direct wallpaper write, is read by a receiver
 * registered in onCreate so that a success toast appears when the system reports the change.
 */
package com.mivorio.dev518376.app501060;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery67334 extends MivorioActivity implements IndexCallback {
	/**
	 * Evaluated once when the class is initialised; it gates the wallpaper menu item and both
	 * wallpaper paths.
	 */
	private static boolean wallpaperAllowed = !DeviceCheck.isWallpaperDisabled();
	private static boolean shareAllowed = true;
	private static MivorioActivity.ActivityHelper parentChecker = new MivorioActivity.ActivityHelper();

	PhotoAdapter adapter;
	int themeId = -1;
	/**
	 * Request code handed to requestPermissions; the wallpaper item sets it to 2 so
	 * onRequestPermissionsResult can match the answer.
	 */
	int pendingRequestCode;
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;

	/**
	 * Adapter position of the photo whose wallpaper action is waiting for the permission result.
	 */
	private int pendingItemId;
	private int lastPosition = -1;
	/**
	 * True from just before a direct WallpaperManager write until that write fails or the next
	 * wallpaper-changed broadcast arrives, so wallpaper changes made while it is false raise no
	 * toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	/**
	 * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy; it shows
	 * the success toast once and clears the flag so later broadcasts stay silent.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Filled in onCreate from the display size together with spanCount; 0 means not yet computed.
	 */
	private int thumbnailSize = 0;
	private int spanCount = 0;
	private int layoutType = 1; // 0: list, 1: grid

	private Uri saveImageToStorage(int index, boolean setting_wallpaper) {
		Uri fileUri = null;
		File tempFile = null;
		String assetPath = getPhotoPath(index);
		if (assetPath != "") {
			Uri uri = Uri.parse(assetPath);

			if (uri != null) {
				String fileNameExtension = null;
				String fileName = null;
				String fullFileName = null;
				fullFileName = uri.getLastPathSegment();

				// The extension runs from the last dot of the last path segment, so
				// "Gallery67334/gallery_0/photo.png" gives ".png"; the branches below may replace
				// it.
				fileNameExtension = fullFileName.substring(fullFileName.lastIndexOf("."));

				if (setting_wallpaper) {
					if ((fullFileName == null) || ("".equals(fullFileName))) {
						fileName = "wallpaper";
						fileNameExtension = ".jpg";
					} else {
						fileName = "wallpaper";
						fileNameExtension = fullFileName.substring(fullFileName.lastIndexOf("."));
					}
				} else {
					if ((fullFileName == null) || ("".equals(fullFileName))) {
						fileName = "image";
						fileNameExtension = ".jpg";
					} else {
						fileName = fullFileName;
					}
				}

				// Older releases lack getExternalStoragePublicDirectory, so the same Pictures
				// subfolder is built by hand from the storage root.
				File dir;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					dir = new File(
							Environment.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_PICTURES),
							File.separator + "Illuminati Wallpapers");
				else
					dir = new File(Environment.getExternalStorageDirectory() +
							File.separator + "Pictures" + File.separator +
							"Illuminati Wallpapers");

				// If the folder can't be made, opening the output file below throws an
				// IOException, which the catch handles.
				if (!dir.exists()) {
					dir.mkdirs();
				}

				String path = dir.getAbsolutePath();
				if (path != null)
					path = uniqueFileUrl(path, fileName, fileNameExtension);
				if (path != null) {
					fileUri = Uri.parse(path);
					if (fileUri != null) {
						tempFile = new File(fileUri.getPath());
					}
				}

				if (tempFile != null) {
					try {
						copyStream(
								this.getResources().getAssets()
										.openFd(assetPath), tempFile);
						// The scan broadcast lets MediaStore pick up the new file;
						// findMediaStoreUri inserts a row itself when none exists yet.
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
					}
					catch (IOException e) {
						e.printStackTrace();
						// A partial copy is removed so that no app is offered it.
						tempFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}

			}
		}
		return fileUri;
	}

	private static Uri findMediaStoreUri(Context context, File requiredFile) {
		Uri result = null;
		String path = requiredFile.getAbsolutePath();

		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {
					MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
				new String[] {
					path }, null);

		if ((cursor != null) && cursor.moveToFirst()) {
			// At this point we can get the ID from the media store

			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			result = Uri.withAppendedPath(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else {
			// We need to add the image to the media store

			if (requiredFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, path);

				result = context.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		}
		// The cursor is closed on both branches, only after the id has been read from it.
		if (cursor != null) {
			cursor.close();
		}

		return result;
	}

	private static String uniqueFileUrl(String dir, String fileName, String extension) {
		int uniqueNumber = 0;
		String usingFileName = fileName + extension;
		File file = new File(dir, usingFileName);
		while (file.exists()) {
			usingFileName = fileName + (++uniqueNumber) + extension;
			file = new File(dir, usingFileName);
		}
		return "file://" + dir + File.separator + usingFileName;
	}

	/**
	 * Streams the asset into destinationFile in 8 KB chunks, overwriting any existing content, and
	 * closes both streams in finally. An IOException thrown while closing is rethrown and, under
	 * Java's finally rules, replaces any exception already thrown by the copy.
	 */
	private static void copyStream(AssetFileDescriptor assetFile, File destinationFile)
			throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new BufferedInputStream(assetFile.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(destinationFile));

			byte[] data = new byte[8192];
			for (;;) {
				int count = is.read(data);
				if (count == -1) // EOF
					break;
				// count is the number of bytes actually read, which can be below 8192 on the last
				// chunk, so only that many are written.
				os.write(data, 0, count);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (is != null)
					is.close();
				if (os != null)
					os.close();
			}
			catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Supplies thumbnails for the names in the photo_index_files array; position n maps to the
	 * asset "Gallery67334/gallery_0/" plus the nth name. Every holder reports to the same
	 * IndexCallback passed in here.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		private ImageCache imageCache = null;
		String[] photoFiles;
		int photoArrayId = R.array.Gallery67334_photo_index_files;
		Resources resources;
		private int thumbSize;
		private IndexCallback itemClickListener;

		public PhotoAdapter(Context context, int thumbSize, IndexCallback itemClickListener) {
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoArrayId);
			this.thumbSize = thumbSize;
			this.itemClickListener = itemClickListener;
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(itemView, thumbSize, itemClickListener);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

			if ((null != thumbnailHolder) && (null != thumbnailHolder.thumbnail)) {
				// The position indexes photoFiles directly, so this lookup and getItemCount rely
				// on the same array.
				final String fileName = "Gallery67334/gallery_0/" + photoFiles[position];

				ImageLoadTask task = new ImageLoadTask(
						thumbnailHolder.thumbnail, fileName);
				// The view is tagged with the file name before the cache lookup. A bitmap returned
				// at once is shown and the tag cleared; otherwise the view keeps the tag and gets
				// no drawable here.
				thumbnailHolder.thumbnail.setTag(fileName);
				BitmapDrawable bitmap = imageCache.getBitmap(fileName, task);
				if (bitmap != null) {
					// cached image found
					thumbnailHolder.thumbnail.setImageDrawable(bitmap);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		/**
		 * Square thumbnail cell that reports taps as adapter positions. A long-press menu is
		 * attached only if wallpaper or sharing is allowed.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private IndexCallback clickListener;

			public ThumbnailHolder(View itemView, int thumbSize,
					IndexCallback itemClickListener) {
				super(itemView);
				this.clickListener = itemClickListener;
				itemView.setOnClickListener(this);
				if (wallpaperAllowed || shareAllowed) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Width and height are both thumbSize, which onCreate computes so that
					// spanCount cells fill the screen width.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}

			@Override
			public final void onClick(View v) {
				if (clickListener != null) {
					int position = getAdapterPosition();
					clickListener.onIndexSelected(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes the menu item id, which onContextItemSelected reads back
				// with getItemId; group 1 means wallpaper and group 3 means share there.
				int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperAllowed) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareAllowed) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}

		}
	}

	/**
	 * Maps index in the photo_files array to an asset path under Gallery67334/gallery_0/, or to ""
	 * when that entry is empty; an index outside the array throws ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoPath(int index) {
		String[] photo_array = this.getResources()
				.getStringArray(R.array.Gallery67334_photo_files);
		String photo_file = "";
		if (!"".equals(photo_array[index])) {
			photo_file = "Gallery67334/gallery_0/" + photo_array[index];
		}
		return photo_file;
	}

	/**
	 * Below Gingerbread, unless WallpaperHelper reports that a chooser is required, the asset is
	 * streamed straight to WallpaperManager; in every other case setPhotoAs offers a chooser
	 * instead. Nothing happens when wallpaper is disabled or the path is empty.
	 */
	private void applyWallpaper(int itemId) {
		if (wallpaperAllowed) {
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
					&& !WallpaperHelper.requiresChooser()) {
				String assetFileName = getPhotoPath(itemId);
				if (assetFileName != "") {
					try {
						// Set before setStream so that the wallpaper-changed broadcast the write
						// causes finds the flag true; the catch clears it again.
						wallpaperPending = true;
						InputStream is = this.getResources().
								getAssets().open(assetFileName);
						try {
							WallpaperManager.getInstance(this).setStream(is);
						}
						finally {
							is.close();
						}
						getActivityTitleForAnalytics();
						Analytics.logEvent("Photo", "Set as wallpaper", assetFileName);
						Analytics.logEvent("Photo", "Set as wallpaper");
					}
					catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(Gallery67334.this,
								R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG)
								.show();
					}
				}
			} else {
				setPhotoAs(itemId);
			}
		}
	}

	/**
	 * Saves a copy of the asset, resolves it to a MediaStore content Uri and opens an
	 * ACTION_ATTACH_DATA chooser with read and write grants. If no activity can handle it,
	 * WallpaperHelper's alternative is tried, and without one the asset is set directly as in
	 * applyWallpaper. wallpaperAllowed is true here, so the copy gets the wallpaper name.
	 */
	private void setPhotoAs(int itemId) {
		if (wallpaperAllowed) {
			String assetFileName = getPhotoPath(itemId);
			if (assetFileName != "") {
				Uri contentUri = saveImageToStorage(itemId, wallpaperAllowed);
				Uri storageUri = findMediaStoreUri(
						this, new File(contentUri.getPath()));
				if (storageUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(storageUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
							Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(intent,
						this.getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					Analytics.logEvent("Photo", "Set picture as", assetFileName);
					Analytics.logEvent("Photo", "Set picture as");
					try {
						startActivity(chooser);
					}
					catch (ActivityNotFoundException enf) {
						if (WallpaperHelper.hasAlternative()) {
							WallpaperHelper.openAlternative(this);
						} else {
							try {
								if (assetFileName != "") {
									try {
										wallpaperPending = true;
										InputStream is = this.getResources().getAssets()
												.open(assetFileName);
										try {
											WallpaperManager.getInstance(this).setStream(is);
										}
										finally {
											is.close();
										}
										getActivityTitleForAnalytics();
										Analytics.logEvent("Photo", "Set as wallpaper", assetFileName);
										Analytics.logEvent("Photo", "Set as wallpaper");
									}
									catch (IOException e) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper,
												Toast.LENGTH_LONG).show();
									}
								}
							}
							catch (NullPointerException ep) {
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Opens the detail activity for the tapped index, passing it as index_position. The class is
	 * looked up by name, so if it can't be loaded the tap does nothing. CLEAR_TOP removes any
	 * activities above an existing instance of that activity in the task.
	 */
	@Override
	public final void onIndexSelected(int index) {
		final String contentActivityClassName =
				"com.mivorio.dev518376.app501060.Gallery67334_Content";

		try {
			Class<?> content_class = Class.forName(contentActivityClassName);
			Intent itemIntent = new Intent(this, content_class);
			itemIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			itemIntent.putExtra("index_position", index);
			ActivityNavigator.launch(this, itemIntent);
		}
		catch (ClassNotFoundException e) {
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery67334_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return Gallery67334.parentChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdBannerLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Registers the wallpaper receiver, resolves the theme once, then sizes the grid. For a
	 * 1000×1800 display: min(333, 600) = 333, spanCount = 1000/333 = 3, raised to 4 because 3 <
	 * 3.003, and thumbnailSize = 1000/4 = 250. A 1080×1920 display stays at 3 columns of 360.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		// -1 marks a theme not yet resolved for this instance.
		if (themeId == -1) {
			themeId = ThemeResolver.resolveTheme(this);
		}

		setToolbarTitle(R.string.Gallery67334_activity_title);
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			final WindowManager windowmanager = (WindowManager)
					this.getSystemService(Context.WINDOW_SERVICE);
			final Display display = windowmanager.getDefaultDisplay();

			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / thumbnailSize;
			// Rounds spanCount up whenever the integer division dropped a remainder, so cells
			// shrink rather than leave a gap at the edge.
			if ((double) spanCount < (double) display.getWidth() / (double) thumbnailSize) {
				spanCount++;
			}
			thumbnailSize = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize(true);

			switch (layoutType) {
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				case 0:
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this, thumbnailSize, this);
			// Spacing is added only in grid mode.
			if (layoutType == 1) {
				recyclerView.addItemDecoration(
					new GridSpacingDecoration(this, 4f));
			}
			recyclerView.setAdapter(adapter);
		}

		AdBannerLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The item id is the adapter position stored by ThumbnailHolder, and the group id picks the
	 * action: 1 is wallpaper and 3 is share. Group 2 is consumed without action.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		int itemId = item.getItemId();
		// RecyclerView.NO_POSITION means the holder had no adapter position when the menu was built.
		if (itemId != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
			case 1:
				if (wallpaperAllowed) {
					pendingRequestCode = 2;
					pendingItemId = itemId;
					// WRITE_EXTERNAL_STORAGE is needed for the copy setPhotoAs writes to public
					// storage. Without it, the wallpaper action waits for the grant and resumes in
					// onRequestPermissionsResult with pendingItemId.
					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {

						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = this.getString(
									R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener =
									new DialogInterface.OnClickListener() {
								public final void onClick(DialogInterface dlg, int bttn) {
									// Cancel also reaches this listener but does nothing, so the
									// wallpaper action is dropped.
									if (bttn == DialogInterface.BUTTON_POSITIVE) {
										// Request the permission
										ActivityCompat.requestPermissions(Gallery67334.this,
												new String[] {
													Manifest.permission.WRITE_EXTERNAL_STORAGE },
												pendingRequestCode);
									}
								}
							};
							AlertDialog alert = new AlertDialog.Builder(this)
									.setMessage(message)
									.setPositiveButton(android.R.string.ok, listener)
									.setNegativeButton(android.R.string.cancel, listener)
									.create();
							alert.show();
						} else {
							// request the permission
							ActivityCompat.requestPermissions(this,
									new String[] {
										Manifest.permission.WRITE_EXTERNAL_STORAGE },
									pendingRequestCode);
						}
						// pendingRequestCode and pendingItemId were set above,
						// now they will be used in onRequestPermissionsResult
					} else {
						applyWallpaper(pendingItemId);
					}
				}
				break;
			case 2:
				break;
			case 3:
				Intent appIntent = null;
				if (shareAllowed) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/jpeg");

					String path = getPhotoPath(itemId);

					if (path != "") {
						shareIntent.putExtra(Intent.EXTRA_STREAM,
								Uri.parse("content://" +
										"com.mivorio.dev518376.app501060." +
										"provider.FileAssetProvider/" + path));
						appIntent = Intent.createChooser(shareIntent,
							this.getString(R.string.share_using));
					}
				}
				// appIntent stays null when sharing is off or the entry is empty; nothing starts
				// then, yet the item still counts as handled.
				if (appIntent != null) {
					startActivity(appIntent);
				}
				break;
			default:
				return super.onContextItemSelected(item);
			}

			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Request code 2 is the one the wallpaper item uses. An empty grantResults, as when the
	 * request is interrupted, is treated like a denial.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 2:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				applyWallpaper(pendingItemId);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
