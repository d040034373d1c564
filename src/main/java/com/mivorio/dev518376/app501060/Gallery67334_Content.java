/*
 * Shows one gallery's photos, stored as app assets and listed in a string-array resource, in a
 * swipeable pager of fragments, with share, set-as-wallpaper and caption-toggle actions. Sharing
 * copies the asset into app-private storage and offers it through a file-provider Uri. Setting a
 * wallpaper runs checkStoragePermission, then onRequestPermissionsResult if a prompt was needed,
 * then setAsWallpaper. That call either streams the asset to WallpaperManager or calls
 * setAsPicture to export it, register it in MediaStore and open an ACTION_ATTACH_DATA chooser.
 * wallpaperPending links a direct set to the wallpaper-changed receiver's success toast, and
 * captionsVisible survives recreation and reaches live fragments through the adapter's
 * weak-reference cache.
 */
package com.mivorio.dev518376.app501060;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery67334_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance of this activity shares one helper; it is used only by
     * isParentReachable.
     */
    private static MivorioActivity.ActivityHelper parentChecker = new MivorioActivity.ActivityHelper();
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    int pendingIndex = -1;
    /**
     * When true, onCreate opens the pager at the page given by the launching intent's
     * "index_position" extra.
     */
    private boolean restoreIndexFromExtras = true;
    /**
     * Evaluated once per instance at construction. It gates the wallpaper menu items, the
     * wallpaper context item and both wallpaper code paths.
     */
    private boolean wallpaperEnabled = !DeviceCheck.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsDefault = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Raised just before a direct WallpaperManager.setStream call and lowered again if that call
     * fails. The receiver lowers it after showing the success toast, so a toast appears only for a
     * set this activity started.
     */
    private boolean wallpaperPending = false;
    /**
     * Only the starting value; onCreate and onRestoreInstanceState overwrite it.
     */
    private boolean captionsVisible = captionsDefault;
    private ImageCache imageCache = null;
    /**
     * Set to 2 by checkStoragePermission and passed to requestPermissions.
     * onRequestPermissionsResult handles case 2, so the two must stay equal.
     */
    private int permissionRequestCode;

    private Uri exportPhotoToPictures(int index, boolean isWallpaperDest) {
        String path = this.getPhotoPath(index);
        if (path != "") {
            Uri uri = Uri.parse(path);
            if (uri != null) {
                String defaultFilePrefix = "image";
                String defaultFileSuffix = ".jpg";
                String lastPath = uri.getLastPathSegment();
                String filePrefix = "";
                // The suffix runs from the last dot to the end, dot included, so "sunset.png"
                // gives ".png".
                String fileSuffix = lastPath.substring(lastPath.lastIndexOf("."));
                // The only caller passes wallpaperEnabled, which is true whenever it is reached,
                // so this branch names the copy "wallpaper" plus the original extension, e.g.
                // "wallpaper.png", with uniqueFilePath adding a counter on clashes.
                if (isWallpaperDest) {
                    if (lastPath != null && !"".equals(lastPath)) {
                        fileSuffix = lastPath.substring(lastPath.lastIndexOf("."));
                        filePrefix = "wallpaper";
                    } else {
                        filePrefix = "wallpaper";
                        fileSuffix = ".jpg";
                    }
                } else if (lastPath != null && !"".equals(lastPath)) {
                    filePrefix = lastPath;
                } else {
                    filePrefix = defaultFilePrefix;
                    fileSuffix = defaultFileSuffix;
                }

                File folder = null;
                // From FROYO on, the platform call finds the public Pictures directory. Older
                // builds build the same location from the external storage root, and both use the
                // same subfolder name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES),
                            File.separator + "Illuminati Wallpapers");
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" +
                            File.separator + "Illuminati Wallpapers");
                }

                // Creates the folder and any missing parents before uniqueFilePath probes it and
                // the copy writes into it.
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                String newFile = folder.getAbsolutePath();
                if (newFile != null) {
                    newFile = uniqueFilePath(newFile, filePrefix, fileSuffix);
                }

                Uri newFileUri = null;
                File newFileObj = null;
                if (newFile != null) {
                    newFileUri = Uri.parse(newFile);
                    if (newFileUri != null) {
                        newFileObj = new File(newFileUri.getPath());
                    }
                }

                if (newFileObj != null) {
                    try {
                        // openFd takes the same relative asset path that getPhotoPath builds. It
                        // only works for assets stored uncompressed in the package; otherwise it
                        // throws a FileNotFoundException, which the catch below handles as an
                        // IOException.
                        AssetFileDescriptor inputAssetFd = this.getResources().getAssets().openFd(path);
                        copyAssetToFile(inputAssetFd, newFileObj);
                        // The scan broadcast lets MediaStore and gallery apps pick up the new
                        // file. getMediaStoreUri can also insert the row itself if the scan has
                        // not finished.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFileUri);
                        this.sendBroadcast(intent);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // A partial copy is removed so that no app is offered it.
                        newFileObj.delete();
                        // The failure toast reuses the wallpaper-failure string, since wallpaper
                        // is the only shown use of this export.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return newFileUri;
            }
        }

        return null;
    }

    /**
     * Returns the content Uri for an image file. It looks up the MediaStore row whose DATA column
     * equals the file's absolute path; a match with _ID 42 gives EXTERNAL_CONTENT_URI with "/42"
     * appended. Without a match it inserts a new row if the file exists, and it returns null when
     * neither applies.
     */
    private static Uri getMediaStoreUri(Context context, File targetFileObj) {
        Uri newFileUri = null;
        String targetFilePath = targetFileObj.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();
        Cursor queryCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.Media._ID,
                },
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{
                        targetFilePath
                }, null);
        if (queryCursor != null && queryCursor.moveToFirst()) {
            int idColumnIndex = queryCursor.getColumnIndex(MediaStore.Images.Media._ID);
            int fileId = queryCursor.getInt(idColumnIndex);
            newFileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(fileId));

        } else {
            // A copy that failed was deleted by exportPhotoToPictures, so it gets no row and the
            // caller sees null and launches nothing.
            if (targetFileObj.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, targetFilePath);
                newFileUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        // The cursor is closed whichever branch ran, and also when the query matched no rows.
        if (queryCursor != null) {
            queryCursor.close();
        }

        return newFileUri;
    }

    private static String uniqueFilePath(String folder, String defaultFileName, String fileSuffix) {
        String photoFileName = defaultFileName + fileSuffix;
        File photoFile = new File(folder, photoFileName);
        int counter = 0;
        while (photoFile.exists()) {
            counter++;
            photoFileName = defaultFileName + counter + fileSuffix;
            photoFile = new File(folder, photoFileName);
        }

        return "file://" + folder + File.separator + photoFileName;
    }

    /**
     * Entry point for both wallpaper actions. If the permission is already granted, it sets the
     * current page as wallpaper at once. Otherwise it requests the permission, either directly or
     * after a rationale dialog whose OK button sends the request. In both cases the flow resumes
     * in onRequestPermissionsResult.
     */
    private void checkStoragePermission() {
        permissionRequestCode = 2;
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // The same listener serves OK and Cancel in the rationale dialog, so only
                        // the positive button may trigger the request.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Request the WRITE_EXTERNAL_STORAGE permission
                            ActivityCompat.requestPermissions(Gallery67334_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    Gallery67334_Content.this.permissionRequestCode);
                        }
                    }
                };
                String rationaleString = getString(R.string.file_save_permission_request);
                showPermissionRationale(rationaleString, listener);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        } else {
            int index = pager.getCurrentItem();
            setAsWallpaper(index);
        }
    }

    /**
     * The bounds check lets onPageScrolled pass position + 1 on the last page without effect.
     * instantiateItem returns the fragment the FragmentManager already holds for the page, or
     * builds one through getItem, and records it in fragmentCache either way.
     */
    private void setFragmentCaptions(int index, boolean captionsVisible, boolean animate) {
        if (index >= 0 && index < adapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(pager, index);
            if (fragment != null) {
                fragment.setCaptionVisible(captionsVisible, animate);
            }
        }
    }

    /**
     * Streams the asset into dstFile in 8 KB chunks until read returns -1. Both streams are closed
     * in finally, and any IOException is logged and rethrown so the caller can delete the partial
     * file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File dstFile) throws
            IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buf = new byte[8192]; // 8k
            int len;
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * OK and Cancel share one listener; the listener tells them apart by the which argument.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create().show();
    }

    /**
     * Creates a share intent for a particular photo
     *
     * @param index   The index of the photo to be shared.
     */
    private Intent createShareIntent(int index) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String path = getPhotoPath(index);
            if (path != "") {
                // Despite the variable name, this keeps only the extension with its dot, e.g.
                // ".jpg". The temp file name below is the current millisecond count followed by
                // that extension, so successive shares write separate files.
                String fileNameOnly = path.substring(path.lastIndexOf("."));
                String tempFileName = System.currentTimeMillis() + fileNameOnly;
                // The copy goes into app-private storage. getUriForFile then turns it into a
                // content Uri under the authority packageName + ".provider", and the read-grant
                // flag lets the chosen app open it.
                File tempFile = new File(getFilesDir(), tempFileName);
                try (InputStream is = getAssets().open(path);
                        FileOutputStream fs = new FileOutputStream(tempFile)) {
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    // A read of 0 or -1 ends the copy.
                    while ((len = is.read(buffer, 0, 1024)) > 0) {
                        fs.write(buffer, 0, len);
                    }
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", tempFile);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    return shareIntent;
                } catch (Exception e) {
                    // Failed to copy file to share
                    return null;
                }
            } else {
                // No file to share
                return null;
            }
        } else {
            // Sharing disabled
            return null;
        }
    }

    /**
     * Creates a share dialog for a particular photo.
     *
     * @param index The index of the photo to be shared.
     */
    private Intent createShareChooser(int index) {
        if (shareEnabled) {
            // Share the photo
            Intent shareIntent = createShareIntent(index);
            if (shareIntent != null) {
                // Returns null when sharing is disabled or the share intent could not be built;
                // both callers check for null before starting an activity.
                return Intent.createChooser(shareIntent, this.getString(R.string.share_using));
            }
        }

        return null;
    }

    /**
     * Gets the internal path of the specified photo.
     *
     * @param index The index of the photo.
     */
    private String getPhotoPath(int index) {
        String path = "";
        Resources r = getResources();
        String[] fileNames = r.getStringArray(R.array.Gallery67334_photo_files);
        // Gives the relative asset path "Gallery67334/gallery_0/" plus the array entry; index 0
        // with entry "a.jpg" gives "Gallery67334/gallery_0/a.jpg". An out-of-range index gives the
        // literal "", which callers test for.
        if (index >= 0 && index < fileNames.length && fileNames[index] != "") {
            path = "Gallery67334/gallery_0/" + fileNames[index];
        }
        return path;
    }

    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            // The direct WallpaperManager route is taken only below GINGERBREAD and when
            // WallpaperHelper needs no chooser. Every other case goes through setAsPicture and the
            // system "set as" chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                    !WallpaperHelper.requiresChooser()) {
                String path = getPhotoPath(index);
                if (path != "") {
                    try {
                        // The flag is raised before setStream so the wallpaper-changed broadcast
                        // caused by that call finds it set and shows the success toast.
                        wallpaperPending = true;
                        // Set the wallpaper directly
                        InputStream is = getResources().getAssets().open(path);
                        WallpaperManager mgr = WallpaperManager.getInstance(this);
                        try {
                            mgr.setStream(is);
                        } finally {
                            // The asset stream is closed even when setStream throws; that
                            // IOException still reaches the catch below.
                            is.close();
                        }
                        // Track "Set as Wallpaper"
                        getActivityTitleForAnalytics();
                        // Logs two events: one carries the asset path and one does not.
                        Analytics.logEvent("Photo", "Set as wallpaper", path);
                        Analytics.logEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                /*
                 * First, check if this device supports the
                 * ACTION_ATTACH_DATA intent
                 */
                setAsPicture(index);
            }
        }
    }

    /**
     * Exports the current photo to public storage and gets a MediaStore content Uri for it. It
     * then offers it through an ACTION_ATTACH_DATA chooser so the user picks the app that applies
     * it. If no activity can take the chooser, it opens the WallpaperHelper alternative when there
     * is one, or else sets the wallpaper directly as setAsWallpaper does.
     */
    private void setAsPicture(int index) {
        if (wallpaperEnabled) {
            String currentAssetFile = getPhotoPath(index);
            if (currentAssetFile == "") {
                return;
            }

            // The earlier empty-path return ensures exportPhotoToPictures builds and returns a Uri
            // here.
            Uri pictureFileUri = exportPhotoToPictures(index, wallpaperEnabled);
            File newFileObj = new File(pictureFileUri.getPath());
            Uri contentUri = getMediaStoreUri(this, newFileObj);
            // Null when the copy failed and was deleted, in which case nothing is launched.
            if (contentUri != null) {
                // launch the intent-chooser
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(contentUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // The grant flags let the app chosen from the list read and write the content Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent wrapperIntent = Intent.createChooser(intent,
                        getString(R.string.set_as_chooser_title));
                // NEW_TASK starts the chooser in its own task.
                wrapperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Track "Set photo as "
                getActivityTitleForAnalytics();
                Analytics.logEvent("Photo", "Set picture as", currentAssetFile);
                Analytics.logEvent("Photo", "Set picture as");
                try {
                    startActivity(wrapperIntent);
                } catch (ActivityNotFoundException e) {
                    // Fallback for when no activity handles the chooser intent.
                    if (WallpaperHelper.hasAlternative()) {
                        WallpaperHelper.openAlternative(this);
                    } else {
                        try {
                            String path = getPhotoPath(index);

                            if (path != "") {
                                try {
                                    wallpaperPending = true;
                                    // Set the wallpaper directly
                                    InputStream is = getResources().getAssets().open(path);
                                    WallpaperManager mgr = WallpaperManager.getInstance(this);
                                    try {
                                        mgr.setStream(is);
                                    } finally {
                                        is.close();
                                    }
                                    // Track "Set as Wallpaper"
                                    getActivityTitleForAnalytics();
                                    Analytics.logEvent("Photo", "Set as wallpaper", path);
                                    Analytics.logEvent("Photo", "Set as wallpaper");
                                } catch (IOException ee) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException ee) {

                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    /**
     * While a swipe is in progress, the current page and the next one are both on screen, so both
     * get the current caption state without animation.
     */
    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        setFragmentCaptions(position, this.captionsVisible, false);
        setFragmentCaptions(position + 1, this.captionsVisible, false);
    }

    /**
     * Clears the pager's pageState and reapplies the caption state to the newly selected page.
     */
    @Override
    public final void onPageSelected(int position) {
        this.pager.pageState = null;
        setFragmentCaptions(position, this.captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery67334_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps the two unpinned detail styles from the superclass for their pinned counterparts; any
     * other style passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int overrides = super.getDetailOverridesResId();
        if (overrides == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overrides = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (overrides == R.style.DetailOverrides_UnpinnedNoImage) {
            overrides = R.style.DetailOverrides_PinnedNoImage;
        }
        return overrides;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * The parent activity class names come from a string-array resource.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the static helper with the "material" key.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the group ids that onCreateContextMenu assigns: 1 starts the wallpaper flow
     * and 3 opens the share chooser. Group 2 is consumed with no action, and any other group goes
     * to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int index = pager.getCurrentItem();
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (this.wallpaperEnabled) {
                        checkStoragePermission();
                    }
                    return true;
                case 2:

                    return true;
                case 3:
                    if (this.shareEnabled) {
                        // Create a share dialog for the current photo
                        Intent shareChooser = this.createShareChooser(index);
                        if (shareChooser != null) {
                            startActivity(shareChooser);
                        }
                    }

                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Caption state is settled before the adapter is built, because getItem passes captionsVisible
     * to each new fragment. The wallpaper receiver registered here is unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Initialize the activity title
        this.setToolbarTitle(R.string.Gallery67334_activity_title);

        if (bundle != null) {
            // A saved bundle without the key shows captions (default true); a fresh start uses
            // captionsDefault.
            captionsVisible = bundle.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsDefault;
        }

        this.imageCache = ImageCache.getInstance(this);
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, iFilter);
        this.adapter = new Gallery67334_Content.PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = (PhotoViewPager) this.findViewById(R.id.pager);
        // Converts a 16 dp page margin to pixels for this screen; at density 2.0 that is 32 px.
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics());
        this.pager.setPageMargin(pixels);
        this.pager.setAdapter(this.adapter);
        this.pager.setOnPageChangeListener(this);
        if (this.restoreIndexFromExtras) {
            Bundle extras = getIntent().getExtras();
            int pagerIndex = -1;
            if (extras != null) {
                pagerIndex = extras.getInt("index_position", -1);
            }

            if (pagerIndex != -1) {
                // Jumps to the requested page without animation; a missing extra (-1) leaves the
                // pager on page 0.
                this.pager.setCurrentItem(pagerIndex, false);
            }
        }

        LinearLayout contentAdLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
        // Loads the content banner into its layout slot; onDelayedAdLoad repeats the same load.
        AdBannerLoader.loadBanner(this, contentAdLayout, AdSettings.AdUnits.CONTENT);
    }

    /**
     * The group ids 1 and 3 used here are the keys onContextItemSelected switches on.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(menu, view, contextMenuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * captionsDefault is private and set only at its declaration, to false, so the captions item
     * is removed here. The wallpaper item is removed when wallpaper is disabled for the device.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (this.shareEnabled) {
            // The share item is added in code with id R.id.share, which onOptionsItemSelected
            // matches, and it is always shown as a toolbar action.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, contentAdLayout, AdSettings.AdUnits.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        this.unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share: {
                // Create a share dialog for the current photo
                int index = pager.getCurrentItem();
                Intent shareChooser = this.createShareChooser(index);
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }

                return true;
            }
            // Flips the flag and animates the change on the current page. Every other cached
            // fragment is updated without animation. Entries cleared by destroyItem, or already
            // collected, give null and are skipped. Pages not yet built take the new value from
            // getItem.
            case R.id.captions: {
                this.captionsVisible = !this.captionsVisible;
                int index = pager.getCurrentItem();
                setFragmentCaptions(index, captionsVisible, true);
                for (int i = 0; i < adapter.getCount(); i++) {
                    Fragment cached = null;
                    WeakReference<Fragment> reference = adapter.fragmentCache.get(i);
                    if (reference != null) {
                        cached = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    if (i != index && fragment != null) {
                        fragment.setCaptionVisible(this.captionsVisible, false);
                    }
                }

                return true;
            }
            // The options item is removed when wallpaper is disabled, so this path is not gated
            // again here.
            case R.id.set_as_wallpaper: {
                checkStoragePermission();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Case 2 must match permissionRequestCode. The wallpaper is set for the page current when
        // the result arrives.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int index = pager.getCurrentItem();
                    setAsWallpaper(index);
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        // Reads the caption state before the superclass restores the view hierarchy; a missing key
        // gives true.
        if (bundle != null) {
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // Saved under "CaptionState", the key that onCreate and onRestoreInstanceState read.
            bundle.putBoolean("CaptionState", captionsVisible);
        }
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
    protected void setContentView() {
        this.setContentView(R.layout.photo_main);
    }

    /**
     * Receives ACTION_WALLPAPER_CHANGED while the activity exists. Any wallpaper change that
     * arrives while wallpaperPending is set counts as success and lowers the flag.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery67334_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery67334_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Builds one fragment per entry of the photo-files array. fragmentCache maps each position to
     * a weak reference so the activity can reach live fragments without keeping them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Clears the weak reference but keeps the map entry, so later lookups get a reference
         * whose get() returns null.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> oldFragment = fragmentCache.get(position);
            if (oldFragment != null) {
                oldFragment.clear();
            }
        }

        /**
         * Re-reads the resource array on each call; the page count is the number of photo files.
         */
        @Override
        public final int getCount() {
            Resources r = Gallery67334_Content.this.getResources();
            String[] photoFiles = r.getStringArray(R.array.Gallery67334_photo_files);
            return photoFiles.length;
        }

        /**
         * The titles and captions arrays are read with the same position as the files array, so
         * each must have at least as many entries. The fragment starts with whatever caption state
         * holds when it is created.
         */
        @Override
        public final Fragment getItem(int position) {
            PhotoViewerFragment fragment = null;
            Resources r = Gallery67334_Content.this.getResources();
            if (r != null) {
                String[] photoFiles = r.getStringArray(R.array.Gallery67334_photo_files);
                String[] photoTitles = r.getStringArray(R.array.Gallery67334_photo_titles);
                String[] photoCaptions = r.getStringArray(R.array.Gallery67334_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    String photoFile = "Gallery67334/gallery_0/" + photoFiles[position];
                    String photoTitle = photoTitles[position];
                    String photoCaption = photoCaptions[position];
                    fragment = PhotoViewerFragment.newInstance(photoFile, photoTitle, photoCaption, captionsVisible, imageCache);
                }
            }

            return fragment;
        }

        /**
         * Replaces any earlier weak reference for this position with one to the fragment now in
         * use. The cast needs every page fragment to be a PhotoViewerFragment.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Fragment item = (Fragment) super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment result = (PhotoViewerFragment) item;
                WeakReference<Fragment> oldFragment = fragmentCache.get(position);
                if (oldFragment != null) {
                    oldFragment.clear();
                }
                this.fragmentCache.put(position, new WeakReference<Fragment>(item));

                return result;
            }

            return item;
        }
    }
}
