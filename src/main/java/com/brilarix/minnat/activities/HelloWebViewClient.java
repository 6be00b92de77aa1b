/*
 * Loads links followed inside a WebView in that same WebView and reports the navigation as
 * handled.
 */
package com.brilarix.minnat.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class HelloWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
