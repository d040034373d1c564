/*
 * Builds each activity of this package that answers the launcher intent, lets it settle, then
 * prints its action bar title and its visible view tree. print walks the tree depth first. It
 * writes one line per view with the class, the id's entry name and, for text, image and web views,
 * the text, whether a drawable is set, or the URL.
 */
package com.mivorio.dev518376.app501060;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The app's start: launches each LAUNCHER activity of the manifest as the phone's launcher would
 * and prints its screen. Run by the README's start command; the plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0);
		for (ResolveInfo entry : entries) {
			// Each entry is started with an explicit class name and NEW_TASK, as a launcher does.
			Intent intent = new Intent(launcher).setClassName(entry.activityInfo.packageName,
					entry.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Activity activity = Robolectric.buildActivity(
					Class.forName(entry.activityInfo.name).asSubclass(Activity.class), intent)
					.setup().get();
			// Lets the photos decode, then the ad banner load, as on the phone.
			for (int i = 0; i < 20; i++) {
				// Each of the 20 rounds sleeps 50 ms of real time for background work and advances
				// the main looper a tenth of AD_LOAD_DELAY_MS. In all, the looper's clock moves
				// forward twice that delay.
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(MivorioActivity.AD_LOAD_DELAY_MS / 10,
						java.util.concurrent.TimeUnit.MILLISECONDS);
			}
			System.out.println("== " + entry.activityInfo.name + ": "
					+ ((AppCompatActivity) activity).getSupportActionBar().getTitle());
			print(activity.findViewById(android.R.id.content), "  ");
		}
	}

	private static void print(View view, String indent) {
		// A hidden view's whole subtree is skipped, so its children never print.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			// getResourceEntryName gives the id's name without its package or type.
			line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof TextView) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		} else if (view instanceof ImageView) {
			line.append(((ImageView) view).getDrawable() != null ? " (photo shown)" : " (empty)");
		} else if (view instanceof WebView) {
			line.append(' ').append(((WebView) view).getUrl());
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
