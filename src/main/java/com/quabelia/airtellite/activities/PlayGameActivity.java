/*
 * Plays a game in a WebView. onPostCreate configures the view, hands matching links to other apps,
 * and loads a login URL built from the Environment host, path and scheme plus the app id and
 * profile values. A progress bar is shown once loading starts and hidden when a page finishes. The
 * screen needs a non-empty "AppId" extra, checked by canProceed, and a stored profile, since the
 * URL reads the carrier and guid from it.
 */
package com.quabelia.airtellite.activities;

import okhttp3.HttpUrl;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quabelia.airtellite.Environment;
import com.quabelia.airtellite.R;
import com.quabelia.airtellite.util.Log;
import com.quabelia.airtellite.util.StringUtils;

public class PlayGameActivity extends BaseNavigationActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        final ProgressBar progressBar = findViewById(R.id.loading);
        WebView webView = findViewById(R.id.web_view);
        // setAcceptThirdPartyCookies exists only from API 21, so older devices keep the platform
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes every load come from the network, while DOM storage, the database
        // and the app cache stay enabled.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the bar on the first finished page; later page finishes find it already
                // gone.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = false;
                // Any URL containing "getgames" is opened by another app through ACTION_VIEW, and
                // returning true stops the WebView from loading it. Other URLs return false and
                // load in place.
                if (url.contains("getgames")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    handled = true;
                }
                return handled;
            }
        });

        HttpUrl.Builder uri = new HttpUrl.Builder();
        uri.host(Environment.current.getHssHost());
        uri.encodedPath(Environment.current.getLoginPath());
        uri.scheme(Environment.current.getScheme());
        // addEncodedQueryParameter does not percent-encode, so these values must already be
        // URL-safe.
        uri.addEncodedQueryParameter("aid", getAppId());
        uri.addEncodedQueryParameter("noicon", "1");
        // plat and carrier both carry the profile's carrier value, turned into text by the string
        // concatenation; uguid is "" when the profile JSON has no guid.
        uri.addEncodedQueryParameter("plat", getApp().getStorage().getProfile().getCarrier() + "");
        uri.addEncodedQueryParameter("carrier", getApp().getStorage().getProfile().getCarrier() + "");
        uri.addEncodedQueryParameter("uguid", getApp().getStorage().getProfile().getJson().optString("guid"));

        Log.logMessage("URL: " + uri.build().toString());
        webView.loadUrl(uri.build().toString());
        // Shown after loadUrl is called; onPageFinished above hides it.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    String getScreenName() {
        return "PlayGame";
    }

    @Override
    public int getLayoutId() {
        return R.layout.play_game_activity_main;
    }

    @Override
    protected boolean canProceed() {
        return !StringUtils.isNullOrEmpty(getAppId());
    }

    private String getAppId() {
        // An empty string stands in for missing extras or an empty AppId, which makes canProceed
        // false.
        String appId = "";

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String tmp = extras.getString("AppId");
            if (!StringUtils.isNullOrEmpty(tmp)) {
                appId = tmp;
            }
        }

        return appId;
    }

    private String getAppName() {
        String name = "";

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String tmp = extras.getString("AppName");
            if (!StringUtils.isNullOrEmpty(tmp)) {
                name = tmp;
            }
        }

        return name;
    }

    @Override
    String getTitleText() {
        return getAppName();
    }
}
