/*
 * Shows a web page inside a fragment under a colored header whose back button closes the hosting
 * activity. initView colors the status bar and app bar, sets a fixed title and back navigation,
 * then calls initWebView, which loads a fixed page with JavaScript and DOM storage enabled and
 * caching turned off. No server data is fetched, since getDataFromServer is empty.
 */
package com.caldelix.mangrove.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.base.BaseFragment;
import com.caldelix.mangrove.util.status.Eyes;
import com.caldelix.mangrove.webview.WVJBWebView;

public class SkilCityFragment extends BaseFragment
{

    private WVJBWebView webView;

    private Toolbar toolbar;

    AppBarLayout app_bar;

    @Override
    protected void initView() {

        Eyes.setStatusBarColor(getActivity(),
                ContextCompat.getColor(getActivity(), R.color.title_bg));

        // The app bar gets the same color resource as the status bar above, so the header reads as
        // one colored block.
        app_bar =  this.view.findViewById(R.id.app_bar);

        app_bar.setBackgroundResource(R.color.title_bg);

        webView = view.findViewById(R.id.webView);

        toolbar = view.findViewById(R.id.toolbar_actionbar);

        // 标题
        TextView tv_title = toolbar.findViewById(R.id.toolbar_title);
        tv_title.setText("空中酒店");
        tv_title.setVisibility(View.VISIBLE);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation finishes the whole host activity rather than popping this
                // fragment.
                getActivity().finish();
            }
        });

        toolbar.setNavigationIcon(R.mipmap.icon_back);

        // Must run after webView is looked up above, since initWebView uses the field directly.
        initWebView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_skilcity;
    }

    @Override
    protected void getDataFromServer() {

    }

    /**
     * 初始化webView
     */
    private void initWebView(){

        webView.loadUrl("https://s.hotel.example/html/htmlv1/kzjd/kzjd01.html");

        webView.getSettings().setJavaScriptEnabled(true);

        // Form data and passwords are not saved by the WebView for this page.
        webView.getSettings().setSaveFormData(false);

        webView.getSettings().setSavePassword(false);

        // The true argument also clears disk-cached files, and together with LOAD_NO_CACHE below
        // every visit fetches the page from the network.
        webView.clearCache(true);

        webView.clearHistory();

        WebSettings settings = webView.getSettings();

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //开启 DOM storage API
        settings.setDomStorageEnabled(true);

        // Both callbacks ignore their arguments beyond the default behavior, so the page's own
        // title never replaces the fixed toolbar title.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {

            }
        });

    }


}
