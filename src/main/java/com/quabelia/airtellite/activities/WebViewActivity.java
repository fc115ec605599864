/*
 * Generic web screen that sets its own layout, enables wide viewport, JavaScript and DOM storage,
 * and loads the page given by the "Url" intent extra, with the "HEADER" extra as its title.
 */
package com.quabelia.airtellite.activities;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quabelia.airtellite.R;

public class WebViewActivity extends BaseNavigationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        WebView webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The caller chooses the page through the "Url" extra, which is loaded as given.
        String url = getExtraString("Url");
        webView.loadUrl(url);
    }

    @Override
    String getScreenName() {
        return "WebView";
    }

    @Override
    String getTitleText() {
        return getExtraString("HEADER");
    }
}
