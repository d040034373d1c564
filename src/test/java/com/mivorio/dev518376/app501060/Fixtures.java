package com.mivorio.dev518376.app501060;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Helpers shared by the tests.
 */
final class Fixtures {
	private Fixtures() {
	}

	/** Photo decoding runs at once, on the calling thread. */
	static void decodeInline() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Runs what the main thread has due, and the delayed ad load. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(MivorioActivity.AD_LOAD_DELAY_MS, TimeUnit.MILLISECONDS);
	}

	/** A context menu that keeps its items in the given RoboMenu, with their group ids. */
	static ContextMenu contextMenu(RoboMenu items) {
		return (ContextMenu) Proxy.newProxyInstance(ContextMenu.class.getClassLoader(),
				new Class<?>[] {ContextMenu.class}, (proxy, method, args) -> {
					if (method.getName().equals("add") && args.length == 4) {
						MenuItem item = items.add((int) args[0], (int) args[1], (int) args[2], (int) args[3]);
						((RoboMenuItem) item).setGroupId((int) args[0]);
						return item;
					}
					return method.getReturnType().isInstance(proxy) ? proxy : null;
				});
	}

	/**
	 * The MediaStore of a phone that lets an app index its files by path (_data), as the app does.
	 * Robolectric's own MediaStore refuses that, as newer phones do.
	 */
	public static class LegacyMediaStore extends ContentProvider {
		final List<String> paths = new ArrayList<>();

		static LegacyMediaStore install() {
			return Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
			if (paths.contains(args[0])) {
				cursor.addRow(new Object[] {paths.indexOf(args[0])});
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
			return ContentUris.withAppendedId(uri, paths.size() - 1);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static MenuItem item(int groupId, int itemId) {
		RoboMenuItem item = new RoboMenuItem(itemId);
		item.setGroupId(groupId);
		return item;
	}
}
