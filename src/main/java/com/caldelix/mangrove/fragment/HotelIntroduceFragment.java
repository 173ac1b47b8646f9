/*
 * Shows a hotel introduction web page for the hotel code passed in the arguments. onCreate stores
 * the code, and initView loads the page with the code as the hotelId query parameter and shows a
 * progress dialog while each page loads. It also registers a bridge handler through which the
 * page's script can ask for the same code.
 */
package com.caldelix.mangrove.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.base.BaseFragment;
import com.caldelix.mangrove.webview.WVJBWebView;

public class HotelIntroduceFragment extends BaseFragment {


    private String hotelCode;
    private WVJBWebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the fragment is created; the code is read once here and
        // reused by initView and the bridge handler.
        hotelCode = getArguments().getString("hotelCode");
    }

    @Override
    protected void initView() {
        webView = (WVJBWebView) view.findViewById(R.id.webView);
        webView.loadUrl("http://booking.example/hotelbooking/html5/hotelIntroduce.html?hotelId=" + hotelCode);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgress("正在加载...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dissmissProgress();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Dismissing on error as well as on finish keeps the progress dialog from staying
                // up when a load fails.
                dissmissProgress();
            }
        });
        //注册回调 当WebView加载完毕想要得到hotelCode数据时呼吁
        webView.registerHandler("Js2NativeProxInterface", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                // The request data is ignored; every call answers with the stored hotel code.
                callback.callback(hotelCode);
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.web_view_hotel_introduce;
    }

    @Override
    protected void getDataFromServer() {
    }
}
