/*
 * Hosts a WebView page. onCreate sets up scripting, storage, cookies, zoom and downloads, then
 * loads a page from an intent extra, saved state or a string resource. UrlWebViewClient sends each
 * navigation through handleUrl, which hands special schemes to other apps as intents and keeps
 * lastUrl so that an about:blank redirect can be replayed. errorUrl is shared: onPageStarted sets
 * it, reloadOnError matches failures against it, and Retry and refresh reload it. geoCallback and
 * geoOrigin carry a geolocation prompt across the runtime permission request until
 * onRequestPermissionsResult answers it.
 */
package com.mivorio.dev518376.app501060;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Website646748 extends MivorioActivity {
	WebView webView;
	MenuItem refreshItem = null;
	/**
	 * Requested with the request code LOCATION_PERMISSIONS_REQUEST.
	 */
	private static String[] locationPermissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
	/**
	 * Static, so one helper serves every instance; isParentReachable passes it this activity and
	 * the key "material".
	 */
	private static MivorioActivity.ActivityHelper parentChecker = new MivorioActivity.ActivityHelper();



    @Override
    protected boolean isParentReachable() {
    	return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * -1 means not yet resolved; onCreate fills it in once from NavigationHelper.
     */
    int parentIndex = -1;

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    /**
     * True from onResume until onPause; reloadOnError shows its dialog only while this holds and
     * the activity is not finishing.
     */
    private boolean resumed;

    /**
     * URL of the last page started other than about:blank; the error handler matches failures
     * against it, and Retry and refresh reload it.
     */
    private String errorUrl;

    private int pendingIndex = -1;

    final class GeoChromeClient extends WebChromeClient {
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
                                            long estimatedSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size; an estimate of 5 MB yields a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                if (ContextCompat.checkSelfPermission(
                        Website646748.this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(Website646748.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    // Both permissions are already granted, so this origin is allowed without
                    // asking WebView to retain the decision.
                    callback.invoke(origin, true, false);
                } else {
                    // Stored so the dialog listeners and onRequestPermissionsResult can answer
                    // later; a second prompt before then replaces both values.
                    geoCallback = callback;
                    geoOrigin = origin;
                    // A rationale dialog is shown if either permission calls for one; otherwise
                    // the system request goes out directly.
                    boolean showRationale =
                            ActivityCompat.shouldShowRequestPermissionRationale(Website646748.this,
                                    Manifest.permission.ACCESS_FINE_LOCATION) ||
                                    ActivityCompat.shouldShowRequestPermissionRationale(
                                            Website646748.this,
                                            Manifest.permission.ACCESS_COARSE_LOCATION);
                    if (showRationale) {
                        String msg = getString(R.string.location_permission_request);
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
                                Website646748.this);
                        DialogInterface.OnClickListener responseListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;

                                    case DialogInterface.BUTTON_POSITIVE:
                                        // The grant result comes back in
                                        // onRequestPermissionsResult under
                                        // LOCATION_PERMISSIONS_REQUEST.
                                        ActivityCompat.requestPermissions(Website646748.this,
                                                locationPermissions, LOCATION_PERMISSIONS_REQUEST);
                                        break;
                                }
                            }
                        };
                        // Dismissing the dialog without pressing a button also denies, so a
                        // dismissed dialog still answers the page.
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };
                        AlertDialog.Builder builder =
                                alertBuilder.setMessage(msg).setPositiveButton(android.R.string.ok, responseListener).setNegativeButton(android.R.string.cancel, responseListener);
                        builder.setOnCancelListener(cancelListener);
                        builder.create().show();
                    } else {
                        ActivityCompat.requestPermissions(Website646748.this,
                                locationPermissions, LOCATION_PERMISSIONS_REQUEST);
                    }
                }
            } else {
                // Geolocation is off for this activity, so the prompt is denied at once.
                callback.invoke(origin, false, false);
            }
        }
    }

    /**
     * While false, onCreate leaves WebView geolocation off and GeoChromeClient denies each prompt.
     */
    private boolean geolocationEnabled = false;

    /**
     * Drives built-in zoom, zoom support, overview mode and wide viewport together in onCreate.
     */
    private boolean zoomEnabled = true;

    private GeolocationPermissions.Callback geoCallback = null;

    private String geoOrigin = null;

    final class UrlWebViewClient extends WebViewClient {
        /**
         * Last URL this client routed or let load; the about:blank handling in handleUrl replays
         * it.
         */
        String lastUrl = "";

        /**
         * Records the URI as lastUrl before trying, so a failed launch still updates it; returns
         * false only when starting the activity throws.
         */
        private boolean openExternalApp(Uri uri, String scheme) {
            try {
                lastUrl = uri.toString();
                Intent intent = DeviceCheck.createIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception e2) {
                // NOTE: Was not able to resolve the intent, show an error message
                Toast.makeText(getApplicationContext(),
                        R.string.no_app_found_to_open_url,
                        Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        /**
         * The return value follows shouldOverrideUrlLoading: true means the WebView does not load
         * the URI, and false lets it load. Order matters here. The external check runs first, sms
         * and smsto reach their own branch only outside externalLinkMode, and URLs that match no
         * scheme branch fall through to the checks after the chain.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String url = uri.toString();

            if (UrlUtils.isExternal(uri)) {
                // No intent is started in this branch; the URL is consumed either way, with a
                // toast only when DeviceCheck reports that it cannot be handled.
                if (!DeviceCheck.canHandle(Website646748.this, uri)) {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.failed_to_open_url,
                                    UrlUtils.getDisplayUrl(uri)),
                            Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                String number = UrlUtils.getNumber(uri);
                Uri telUri = UriIntentFactory.toTelUri(number, 5432);
                startIntent(Intent.ACTION_DIAL, telUri, R.string.dialer_not_available);
                return true;
            } else if (!externalLinkMode && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                // The launch result is ignored, and the URL is consumed even if no app opened it.
                Uri intentUri = UriIntentFactory.toIntentUri(uri, 5432);
                openExternalApp(intentUri, scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                Uri mailToUri = UriIntentFactory.toIntentUri(uri, 5418);
                startIntent(Intent.ACTION_VIEW, mailToUri, R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                Uri geoUri = UriIntentFactory.toIntentUri(uri, 5418);
                startIntent(Intent.ACTION_VIEW, geoUri, R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                Uri marketUri = UriIntentFactory.toIntentUri(uri, 5432);
                startIntent(Intent.ACTION_VIEW, marketUri, R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                Uri youtubeUri = UriIntentFactory.toIntentUri(uri, 5383);
                startIntent(Intent.ACTION_VIEW, youtubeUri, R.string.no_app_found_to_open_url);
                return true;
            } else if (externalLinkMode) {
                String baseUrl = null;
                Uri intentUri = null;
                try {
                    if (!UrlUtils.isWebUrl(uri)) {
                        // External app, jump to it
                        intentUri = UriIntentFactory.toIntentUri(uri);
                        baseUrl = intentUri.toString();
                        try {
                            DeviceCheck.openInBrowser(view.getContext(), baseUrl);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    R.string.no_app_found_to_open_url,
                                    Toast.LENGTH_SHORT).show();
                        }
                        lastUrl = baseUrl;
                        return true;
                    }

                    // Web URL, let the WebView load it
                    lastUrl = url;
                    return false;
                } catch (Exception e1) {
                    // NOTE: Was not able to resolve the intent, failed
                    if (UrlUtils.isWebUrl(uri)) {
                        // A web URL whose handling threw is consumed with a toast instead of being
                        // loaded.
                        Toast.makeText(
                                getApplicationContext(),
                                getString(R.string.failed_to_open_url,
                                        UrlUtils.encodeForDisplay(UrlUtils
                                                .getDisplayUrl(uri))),
                                Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                        return true;
                    } else if (intentUri != null) {
                        // Unable to route to a native link, show an error
                        Toast.makeText(
                                getApplicationContext(),
                                getString(R.string.failed_to_open_url,
                                        UrlUtils.getDisplayUrl(intentUri)),
                                Toast.LENGTH_SHORT).show();
                        lastUrl = baseUrl;
                        return true;
                    }
                }
                Toast.makeText(
                        getApplicationContext(),
                        getString(R.string.failed_to_open_url,
                                UrlUtils.getDisplayUrl(uri)),
                        Toast.LENGTH_SHORT).show();
                lastUrl = url;
                return true;
            }

            // The asset webkit folder URL is left for the WebView to load.
            if ("file:///android_asset/webkit/".equals(url)) {
                return false;
            } else if ("about:blank".equalsIgnoreCase(url)) {
                // NOTE: Special case about:blank, check for invalid redirect
                Uri u = Uri.parse(lastUrl);
                // about:blank is never loaded through this path. If lastUrl uses one of the
                // schemes this client sends to other apps, it is routed again; otherwise lastUrl
                // is reloaded. Example: after tel:123 was dialled, a redirect to about:blank runs
                // the tel branch again.
                boolean switchToLast = false;
                if (u != null) {
                    scheme = u.getScheme();
                    if ("mivorio".equals(scheme)) {
                        switchToLast = true;
                    } else if ("tel".equals(scheme)) {
                        switchToLast = true;
                    } else if ("mailto".equals(scheme)) {
                        switchToLast = true;
                    } else if ("geo".equals(scheme)) {
                        switchToLast = true;
                    } else if ("market".equals(scheme)) {
                        switchToLast = true;
                    } else if ("vnd.youtube".equals(scheme)) {
                        switchToLast = true;
                    } else if ("sms".equals(scheme)) {
                        switchToLast = true;
                    } else if ("smsto".equals(scheme)) {
                        switchToLast = true;
                    }
                }
                if (switchToLast) {
                    handleUrl(view, u);
                } else {
                    view.loadUrl(lastUrl);
                }
                return true;
            }
            // Ordinary URL: remember it and let the WebView load it.
            lastUrl = url;
            return false;
        }

        /**
         * Returns false if starting the activity throws; an errorMessage of 0 suppresses the
         * toast.
         */
        private boolean startIntent(String action, Uri uri, int errorMessage) {
            boolean result = true;
            try {
                lastUrl = uri.toString();
                Intent intent = new Intent(action, uri);
                startActivity(intent);
            } catch (Exception e2) {
                result = false;
                if (errorMessage != 0) {
                    // NOTE: Was not able to resolve the intent, show an error
                    // message
                    Toast.makeText(getApplicationContext(), errorMessage,
                            Toast.LENGTH_SHORT).show();
                }
            }
            return result;
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Kill WebView, it is dead
            if (webView != null) {
                // The back key, refresh, state saving and the reflective lifecycle calls all check
                // webView for null after this.
                webView.destroy();
                webView = null;
            }
            // Returning true reports the loss as handled, so the system does not end the app's
            // process.
            return true;
        }

        private void reloadOnError(final WebView view, String failingUrl) {
            // Acts only when the failing URL is the page last started, so errors for other URLs
            // are ignored.
            if ((Website646748.this.errorUrl != null)
                    && Website646748.this.errorUrl.equals(failingUrl)) {
                // NOTE: Clear the WebView before showing the dialog, if the
                // Back button is pressed it won't have anything to return to
                view.loadUrl("about:blank");
                // The dialog is skipped while the activity is paused or finishing, but the blank
                // page still replaces the failed one.
                if (resumed && !isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            Website646748.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    if (Website646748.this.errorUrl != null) {
                                        // Reads errorUrl at click time, so Retry loads the page
                                        // most recently started.
                                        view.loadUrl(Website646748.this.errorUrl);
                                    }
                                }
                            });
                    builder.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Page done: clears loading and removes the spinner from the refresh item.
            loading = false;
            if (refreshItem != null) {
                MenuItemCompat.setActionView(refreshItem, null);
            }
            CookieSyncManager.getInstance().sync();
            // Clearing history on the blank error page leaves Back nothing to return to, as
            // reloadOnError intends.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is skipped so errorUrl still names the failed page after reloadOnError
            // loads the blank one.
            if (!url.equals("about:blank")) {
                Website646748.this.errorUrl = url;
            }
            loading = true;
            updateRefreshIcon();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            reloadOnError(view, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            // Both error overloads pass the failing URL, as a string, to reloadOnError.
            reloadOnError(view, request.getUrl().toString());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // This overload receives a request object; the string overload below covers the older
            // callback.
            return handleUrl(view, request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is consumed and recorded as lastUrl without loading anything.
            if (url != null && !url.equals("")) {
                return handleUrl(view, Uri.parse(url));
            } else {
                lastUrl = url;
                return true;
            }
        }

    }

    /**
     * While false, sms and smsto links use their own branch, and the externalLinkMode branch of
     * handleUrl never runs.
     */
    private boolean externalLinkMode = false;

    /**
     * Calls a public no-argument WebView method by name; a missing method or a failed call is
     * swallowed, and nothing happens when webView is null.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                Method m = WebView.class.getMethod(methodName);
                m.invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    /**
     * Set by onPageStarted and cleared by onPageFinished; lets onCreateOptionsMenu show the
     * spinner for a load already under way.
     */
    private boolean loading = false;

    protected final void updateRefreshIcon() {
        if (refreshItem != null) {
            // The refresh item shows the progress layout until onPageFinished clears its action
            // view.
            MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
        }
    }

	@Override
    protected String getActivityTypeForAnalytics() {
        return "Website";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Website646748_activity_title);
    }

    @Override
    protected boolean isDetailActivity() {

        return false;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (parentIndex == -1) {
            parentIndex = NavigationHelper.resolveParentIndex(this);
        }

        setToolbarTitle(R.string.Website646748_activity_title);

        // Must run before any CookieSyncManager.getInstance call in the page and lifecycle
        // callbacks.
        CookieSyncManager.createInstance(this);
        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new GeoChromeClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new UrlWebViewClient());
        // JavaScript may run and open windows on its own; DOM storage and the web database are
        // also turned on below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Database folder under the app's private data directory, built from the package name.
        String databaseDir = "/data/data/" + getPackageName() + "/databases/";
        webView.getSettings().setDatabasePath(databaseDir);
        webView.getSettings().setDomStorageEnabled(true);
        // Cookies are accepted, including for file URLs such as the asset pages loaded below.
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);

        // From Lollipop on, mixed content is allowed in compatibility mode and third-party cookies
        // are accepted for this WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Pinch zoom follows zoomEnabled, but the on-screen zoom buttons stay hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // Hand downloads to an app that can view them, else to the browser
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The download's MIME type goes with the URI so a matching viewer can be chosen;
                // if none is found, the URL opens in a browser.
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    DeviceCheck.openInBrowser(webView.getContext(), url);
                }
            }
        });

		String defaultUrl = "";
		Intent intent = getIntent();
		if (intent != null) {
			defaultUrl = intent.getStringExtra("com.mivorio.dev518376.app501060.NAVIGATION_PAGE");
		}
		if (defaultUrl != null && !defaultUrl.equals("")) {
            String pageUrl = "file:///android_asset/Website646748" + defaultUrl;
            webView.loadUrl(pageUrl);
        } else if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		} else {
			webView.loadUrl(getString(R.string.Website646748_webview_content));
		}
	}

    /**
     * Request code that ties onRequestPermissionsResult back to the location prompt.
     */
    private static final int LOCATION_PERMISSIONS_REQUEST = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Handled here only while a geolocation prompt is waiting; other results go to the
        // superclass.
        if ((requestCode == LOCATION_PERMISSIONS_REQUEST)
                && (geoCallback != null)
                && (geoOrigin != null)) {
            boolean granted = false;
            // Granted only when the results are non-empty and every one is granted; an empty
            // array, as for an interrupted request, denies.
            if (grantResults.length > 0) {
                granted = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            }
            geoCallback.invoke(geoOrigin, granted, false);
            // Cleared so a later result cannot answer the same prompt twice.
            geoCallback = null;
            geoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

	@Override
	public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // Looked up each time the menu is created; if a page is already loading, the spinner is
        // applied at once.
        refreshItem = menu.findItem(R.id.refresh);
        if (loading) {
            updateRefreshIcon();
        }
        return super.onCreateOptionsMenu(menu);
    }

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
        // The WebView's own resume and pause, and cookie syncing, follow the activity lifecycle.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        // Cleared so that an error arriving while paused shows no dialog.
        resumed = false;
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// webView is null after a render process loss, and then no page state is saved.
		if (webView != null) {
			webView.saveState(outState);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first and leaves the activity only when there is no
		// history left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			if (webView != null) {
                // Loads the last started page when known, rather than calling reload(), which
                // after an error would only reload about:blank.
                if (errorUrl != null) {
                    webView.loadUrl(errorUrl);
                } else {
                    webView.reload();
                }
            }
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

    @Override
    public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
	}

	@Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
