/*
 * Serves files bundled in the app's assets through a read-only content provider, using the URI
 * path without its leading slash as the asset name. The open methods map that name to an asset
 * descriptor and turn any failure into FileNotFoundException with a localized message, while query
 * reports name, type and, when known, size. Every entry is described as a JPEG, and the write
 * methods change nothing.
 */
package com.mivorio.dev518376.app501060;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate and used by the open and query methods to resolve asset names.
     */
    private AssetManager assets;

    /**
     * Builds the error text from a string resource with the URI filled in, using the application
     * singleton, not this provider's context.
     */
    private static String openFailureMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing and always reports zero rows affected.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Returns no descriptor; asset content is served by openAssetFile and openTypedAssetFile.
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath();
        // Drops the leading slash, so the URI path "/img/a.jpg" becomes the asset name
        // "img/a.jpg".
        path = path.substring(1);
        if (path == null) {
            throw new FileNotFoundException(openFailureMessage(uri));
        }
        try {
            // openFd only works for assets stored uncompressed in the package; its IOException, as
            // for a missing asset, becomes FileNotFoundException.
            return assets.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(openFailureMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Ignores the MIME filter and options and opens the asset just as openAssetFile does.
        String path = uri.getPath();
        path = path.substring(1);
        if (path == null) {
            throw new FileNotFoundException(openFailureMessage(uri));
        }
        try {
            return assets.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(openFailureMessage(uri));
        }
    }

    // The size column is only reported when the asset's length could be read.
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String path = uri.getPath();
        path = path.substring(1);
        // A zero-length asset looks the same as one that could not be opened.
        long length = 0;
        if (path != null) {
            try {
                // The descriptor is opened only to read its length and is closed right away; any
                // error leaves length at zero.
                AssetFileDescriptor afd = assets.openFd(path);
                if (afd != null) {
                    length = afd.getLength();
                    try {
                        afd.close();
                    } catch (IOException ignore) {
                    }
                }
            } catch (IOException ignore) {
            }
        }

        String[] cols;
        // With length 0 the size column is left out, giving three columns instead of four.
        if (length == 0) {
            cols = new String[]{OpenableColumns.DISPLAY_NAME, "mime_type", MediaStore.Files.FileColumns.DATA};
        }
        else {
            cols = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, "mime_type", MediaStore.Files.FileColumns.DATA};
        }

        MatrixCursor cursor = new MatrixCursor(cols);
        if (length == 0) {
            // The last path segment is both display name and data value; for "/img/a.jpg" both
            // read "a.jpg".
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        }
        else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        // Updates nothing and reports zero rows changed.
        return 0;
    }
}
