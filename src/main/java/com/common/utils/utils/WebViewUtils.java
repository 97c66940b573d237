package com.common.utils.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Common WebView setup for in-app pages.
 */
public class WebViewUtils {

    private WebViewUtils() {
    }

    /**
     * Enables JavaScript and DOM storage, fits the page to the view's width, allows file:// pages
     * (bundled assets) and keeps link navigation inside this WebView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void defaultWebViewSettings(WebView webView, Activity activity) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        // With a wide viewport, overview mode zooms out until the page's layout width fits the
        // view.
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("utf-8");
        // A plain WebViewClient makes links load in this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
    }
}
