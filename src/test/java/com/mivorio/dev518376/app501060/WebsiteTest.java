/*
 * Robolectric tests of the Website646748 activity and its WebView. They cover the start page and
 * its settings, choosing the page from an extra or from saved state, sending non-web links to
 * other apps, the offline dialog with retry, refresh progress, Back, downloads and location
 * prompts. start builds the activity, idles the looper, and takes the WebView and its client from
 * the shadow, so tests can call the client's callbacks directly in place of the WebView. route
 * asserts that the client claims a URL and returns the activity this started, or null.
 */
package com.mivorio.dev518376.app501060;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {
	/**
	 * The asset page loaded when no page is given.
	 */
	private static final String HOME = "file:///android_asset/Website646748/index.html";
	private Application app;
	private ActivityController<Website646748> controller;
	private Website646748 site;
	private WebView webView;
	private WebViewClient client;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		start(new Intent(app, Website646748.class));
	}

	/**
	 * A test may call this twice. Each call replaces controller, site, webView and client, so
	 * later assertions refer to the newest activity.
	 */
	private void start(Intent intent) {
		controller = Robolectric.buildActivity(Website646748.class, intent).setup();
		site = controller.get();
		Fixtures.idle();
		webView = site.webView;
		client = shadowOf(webView).getWebViewClient();
	}

	@Test
	public void homePageLoadsWithItsSettingsUpAndBanner() {
		assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
		WebSettings settings = webView.getSettings();
		assertTrue(settings.getJavaScriptEnabled());
		assertTrue(settings.getDomStorageEnabled());
		assertTrue(settings.getBuiltInZoomControls());
		assertFalse(settings.getDisplayZoomControls());
		assertTrue(settings.getUseWideViewPort());
		assertTrue(android.webkit.CookieManager.getInstance().acceptCookie());
		assertEquals("Website", site.getSupportActionBar().getTitle());
		assertEquals(1, ((LinearLayout) site.findViewById(R.id.contentAdLayout)).getChildCount());

		// Up starts Gallery67334 with CLEAR_TOP and finishes this screen.
		assertTrue(site.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		Intent up = shadowOf(site).getNextStartedActivity();
		assertEquals(Gallery67334.class.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(site.isFinishing());
	}

	@Test
	public void navigationPageAndSavedStateChooseThePage() {
		String about = "file:///android_asset/Website646748/about.html";
		// The pushed history entry becomes the current URL. Recreation saves and restores the
		// WebView, which must come back on that page.
		shadowOf(webView).pushEntryToHistory(about);
		controller.recreate();
		assertEquals(about, controller.get().webView.getUrl());

		// The extra's path is resolved under the site's asset folder, giving the same about page.
		start(new Intent(app, Website646748.class)
				.putExtra("com.mivorio.dev518376.app501060.NAVIGATION_PAGE", "/about.html"));
		assertEquals(about, shadowOf(webView).getLastLoadedUrl());
	}

	private Intent route(String url) {
		assertTrue(client.shouldOverrideUrlLoading(webView, url));
		// Pops the next started activity. Null means the link started nothing.
		return shadowOf(site).getNextStartedActivity();
	}

	@Test
	public void linksGoToTheAppsThatTakeThemAndWebLinksStay() {
		// Each row holds a URL and its expected action: tel dials, sms and smsto use SENDTO, and
		// the rest use VIEW. The intent's data must be the URL unchanged.
		String[][] routes = {
			{"tel:5551234", Intent.ACTION_DIAL},
			{"sms:5551234", Intent.ACTION_SENDTO},
			{"smsto:5551234", Intent.ACTION_SENDTO},
			{"mailto:info@example.com", Intent.ACTION_VIEW},
			{"geo:0,0?q=Main+Street", Intent.ACTION_VIEW},
			{"market://details?id=x", Intent.ACTION_VIEW},
			{"vnd.youtube:abc", Intent.ACTION_VIEW},
			{"mivorio://gallery", Intent.ACTION_VIEW},
		};
		for (String[] route : routes) {
			Intent intent = route(route[0]);
			assertEquals(route[0], route[1], intent.getAction());
			assertEquals(route[0], intent.getData().toString());
		}
		// about:blank after an app link routes that link again.
		assertEquals("mivorio://gallery", route("about:blank").getData().toString());

		// Web and file URLs stay in the WebView (false) and start nothing.
		assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/"));
		assertFalse(client.shouldOverrideUrlLoading(webView, "file:///android_asset/webkit/"));
		assertNull(shadowOf(site).getNextStartedActivity());
		// After a web link, about:blank reloads it.
		assertNull(route("about:blank"));
		// The last web link is loaded again.
		assertEquals("https://example.com/", shadowOf(webView).getLastLoadedUrl());
		// An empty URL is claimed as well.
		assertTrue(client.shouldOverrideUrlLoading(webView, ""));
	}

	@Test
	public void eachLinkWithoutAnAppShowsItsOwnMessage() {
		// With checkActivities on, every start fails, so each link ends in a toast. The last case
		// shows the message built from the decoded URL, with %20 turned into a space.
		shadowOf(app).checkActivities(true);
		Object[][] cases = {
			{"tel:5551234", app.getString(R.string.dialer_not_available)},
			{"sms:5551234", app.getString(R.string.no_app_found_to_open_url)},
			{"mailto:info@example.com", app.getString(R.string.no_email_clients_configured)},
			{"geo:0,0", app.getString(R.string.no_app_found_to_open_map_location)},
			{"market://details?id=x", app.getString(R.string.no_app_found_to_open_market_link)},
			{"vnd.youtube:abc", app.getString(R.string.no_app_found_to_open_url)},
			{"mivorio://a%20b", app.getString(R.string.failed_to_open_url, "mivorio://a b")},
		};
		for (Object[] c : cases) {
			assertTrue(client.shouldOverrideUrlLoading(webView, (String) c[0]));
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void anErrorOnThePageShowsTheOfflineDialogWhoseRetryReloads() {
		String page = "https://example.com/page";
		// The page starts and then about:blank starts. An error for an image URL is not the page's
		// own error, so no dialog appears.
		client.onPageStarted(webView, page, null);
		client.onPageStarted(webView, "about:blank", null);
		client.onReceivedError(webView, -2, "lost", "https://example.com/image.png");
		assertNull(ShadowDialog.getLatestDialog());

		// An error for the page itself loads about:blank and shows the dialog. Its positive button
		// reloads the page.
		client.onReceivedError(webView, -2, "lost", page);
		assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Fixtures.idle();
		assertEquals(page, shadowOf(webView).getLastLoadedUrl());

		// Not while paused.
		controller.pause();
		// While paused, no new dialog appears, and the latest one is still the first.
		client.onReceivedError(webView, -2, "lost", page);
		assertEquals(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void refreshShowsProgressWhileLoadingAndReloadsThePage() {
		// The refresh item exists once setup has built the menu.
		assertNotNull(site.refreshItem);
		client.onPageStarted(webView, "https://example.com/a", null);
		// While a page loads, the refresh item shows a progress view. onPageFinished removes it.
		assertNotNull(MenuItemCompat.getActionView(site.refreshItem));
		client.onPageFinished(webView, "https://example.com/a");
		assertNull(MenuItemCompat.getActionView(site.refreshItem));
		// Refresh reloads the current URL.
		assertTrue(site.onOptionsItemSelected(site.refreshItem));
		assertEquals("https://example.com/a", shadowOf(webView).getLastLoadedUrl());
		// about:blank clears the history so Back skips the failed page.
		client.onPageFinished(webView, "about:blank");
		// History is cleared when about:blank finishes loading.
		assertTrue(shadowOf(webView).wasClearHistoryCalled());
	}

	@Test
	public void backWalksTheHistoryFirst() {
		shadowOf(webView).setCanGoBack(true);
		// With history, Back goes back once and is consumed.
		assertTrue(site.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		shadowOf(webView).setCanGoBack(false);
		site.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Without history, Back goes back no further.
		assertEquals(1, shadowOf(webView).getGoBackInvocations());

		// After the page's renderer died, Back leaves the screen.
		assertTrue(client.onRenderProcessGone(webView, null));
		site.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		site.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(site.isFinishing());
	}

	@Test
	public void downloadsGoToAViewerElseToTheBrowser() throws Exception {
		String url = "https://example.com/file.pdf";
		// With any activity allowed, the viewer intent carries the download's MIME type.
		shadowOf(webView).getDownloadListener().onDownloadStart(url, "", "", "application/pdf", 10);
		assertEquals("application/pdf", shadowOf(site).getNextStartedActivity().getType());

		// Now only the browser entry below resolves, and only https VIEW. The download then opens
		// as a plain URL view with no type.
		shadowOf(app).checkActivities(true);
		ComponentName browser = new ComponentName("browser", "Browser");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
		shadowOf(webView).getDownloadListener().onDownloadStart(url, "", "", "application/pdf", 10);
		// The fallback start is read from the application's shadow.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertNull(opened.getType());
		assertEquals(url, opened.getDataString());
	}

	@Test
	public void locationPromptsAreRefused() {
		boolean[] answer = {true};
		int[] calls = {0};
		// Records what the prompt is answered with and how many times.
		GeolocationPermissions.Callback callback = (origin, allow, retain) -> {
			answer[0] = allow;
			calls[0]++;
		};
		// The prompt is answered at once with allow set to false.
		shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", callback);
		assertEquals(1, calls[0]);
		assertFalse(answer[0]);
		// A later permission result has no prompt to answer.
		site.onRequestPermissionsResult(1, new String[0], new int[] {0});
		assertEquals(1, calls[0]);
	}
}
