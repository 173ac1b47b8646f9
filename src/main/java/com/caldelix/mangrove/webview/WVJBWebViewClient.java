package com.caldelix.mangrove.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient that drives the bridge of a {@link WVJBWebView}: the queue is held while a page
 * loads, and the page side is injected once it has finished. Built with a null web view, it works
 * on the view it is attached to.
 */
public class WVJBWebViewClient extends WebViewClient {

    protected WVJBWebView webView;

    public WVJBWebViewClient(WVJBWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        WVJBWebView bridge = bridge(view);
        if (bridge != null) {
            bridge.onPageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WVJBWebView bridge = bridge(view);
        if (bridge != null) {
            bridge.injectBridge();
        }
    }

    private WVJBWebView bridge(WebView view) {
        if (webView != null) {
            return webView;
        }
        return view instanceof WVJBWebView ? (WVJBWebView) view : null;
    }
}
