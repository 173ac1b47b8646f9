/*
 * Shows a panoramic page in a WebView. initView reads a URL from the launching Intent's
 * "360PicUrl" extra, turns on JavaScript and DOM storage, attaches a client that cancels loading
 * on certificate errors and a chrome client that drives the progress bar, and then loads the URL.
 * The activity registers itself with ActivityStack in initView and removes itself in onDestroy, so
 * each push is matched by a pop.
 */
package com.caldelix.mangrove.activity;

import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;

@InLayer(value=R.layout.activity_picture360,parent = R.id.center_common)
public class Picture360Activity extends CommonActivity {
    // WebView加载web资源
    private WebView full_view_360_web;
    private ProgressBar webview_load_progressbar;

    @Init
    protected void initView() {
        ActivityStack.getInstance().pushActivity(this);
        setActionBarTitle("全景展示");
        // Both views must be found before the clients are attached, because the progress callback
        // below uses webview_load_progressbar.
        full_view_360_web = (WebView) findViewById(R.id.full_view_360_web);
        webview_load_progressbar = (ProgressBar) findViewById(R.id.webview_load_progressbar);

        // A missing extra gives null here; the null is logged and passed to loadUrl unchanged.
        String url = getIntent().getStringExtra("360PicUrl");
        Log.d("Picture360Activity","加载的url="+url);
        WebSettings mWebSettings = full_view_360_web.getSettings();
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);

        full_view_360_web.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The default implementation returns false, so followed links keep loading inside
                // this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 拒绝证书无效的页面
            }
        });
        full_view_360_web.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100. At 100 the bar is set to GONE. Any lower value
                // makes it visible again and sets its level, so 40 shows the bar at 40.
                if (newProgress == 100) {
                    webview_load_progressbar.setVisibility(View.GONE);
                }else{
                    webview_load_progressbar.setVisibility(View.VISIBLE);
                    webview_load_progressbar.setProgress(newProgress);
                }
            }
        });
        full_view_360_web.loadUrl(url);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the pushActivity call in initView.
        ActivityStack.getInstance().popActivity(this);
    }
}
