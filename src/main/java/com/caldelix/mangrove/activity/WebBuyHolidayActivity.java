/*
 * Shows a bridged web page for buying holiday cards and answers the page's requests in native
 * code. initView registers a reload receiver, sets up toolbar navigation and two maps keyed by
 * page URL, then initWebView loads the page chosen by the "tag" extra and registers the
 * "Js2NativeProxInterface" handler. That handler parses each message into a PayParamInfoBean and
 * switches on its numeric code: payment, dialing, date pickers that reply through the JS callback,
 * toolbar title and right-button setup, toolbar colour, and the back-navigation target in
 * returnUrl. Title and right-button beans are stored under the URL they were set for, so doGoBack
 * can restore them after stepping back through history. Two response handlers each load one of two
 * pages depending on a response field.
 */
package com.caldelix.mangrove.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldelix.mangrove.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.entity.PayParamInfoBean;
import com.caldelix.mangrove.setting.ManageReceivingAddressActivity;
import com.caldelix.mangrove.setting.TransationDetailActivity;
import com.caldelix.mangrove.sweetdialog.DayPickerDialog;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrove.util.DateUtil;
import com.caldelix.mangrove.webview.WVJBWebView;
import com.caldelix.mangrove.webview.WVJBWebViewClient;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_SharedPreferences;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity whose layout is inflated into the common parent container; the web view and progress
 * bar are also looked up again by id in initView.
 */
@InLayer(value = R.layout.activity_web_view, parent = R.id.center_common)
public class WebBuyHolidayActivity extends CommonActivity {


    @InView
    private WVJBWebView webView;
    @InView
    private ProgressBar pb_progress;
    /**
     * Becomes true once any page title contains "error" in any letter case; nothing in this class
     * sets it back to false.
     */
    boolean loadError = false;
    MyWebViewClient webViewClient;
    /**
     * Created and registered at most once per instance in initView, and unregistered and cleared
     * in onDestroy.
     */
    private WebMessageReceiver receiver;
    /**
     * Sent back unchanged to the page for bridge code 1011.
     */
    private String aroundId;
    /**
     * Last date chosen in the day picker, in yyyy-MM-dd form.
     */
    private String nowTime;
    /**
     * Replaced by a fresh current-time Calendar on every getCander call.
     */
    private Calendar calendar;

    @Init
    public void initView() {
        // Pairs with popActivity in onDestroy, so the stack only holds this activity while it is
        // alive.
        ActivityStack.getInstance().pushActivity(this);
        // The null check keeps one registration for this instance; a second registration would
        // need a second unregister.
        if (receiver == null) {
            receiver = new WebMessageReceiver();
            // WebMessageReceiver reloads the page only when the broadcast also carries the extra
            // "web" with the value "web".
            IntentFilter filter = new IntentFilter(
                    "com.android.mgwaiter.WebMessageReceiver");
            registerReceiver(receiver, filter);
        }

        Handler_SharedPreferences.putValue("Location", "taskId", "taskIdholiday");
        title_Name = (TextView) mActionBarToolbar.findViewById(R.id.toolbar_title);
        title_Name.setText("");
        // Fields are assigned by id here, so they are set before initWebView uses them.
        webView = (WVJBWebView) findViewById(R.id.webView);
        context = this;
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        // Uses the same rule as onKeyDown: returnUrl "0" steps back through web history, any other
        // non-empty value is loaded once and then cleared, and null or empty closes the activity.
        getActionBarToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("0".equals(returnUrl)) {
                    doGoBack();
                } else if (returnUrl != null && !"".equals(returnUrl)) {
                    webView.loadUrl(returnUrl);
                    returnUrl = null;
                } else {
                    finish();
                }
            }
        });
        // Must exist before initWebView, since bridge codes 1004 and 1007 write into these maps
        // and doGoBack reads them.
        mHistoryUrlHanshMaps = new HashMap();
        mTitleUrlHashMap = new HashMap();
        initWebView();
    }

    /**
     * Loads the start page, configures the web view, and installs the bridge handler that routes
     * page messages by code.
     */
    private void initWebView() {
        Intent intent = this.getIntent();
        if (intent != null) {
            String tag = intent.getStringExtra("tag");
            Log.e("TAG", "tag====" + tag);
            // A missing tag reaches parseInt as null and throws NumberFormatException, and so does
            // a non-numeric tag. Only tag 5 loads a page here; any other number leaves the view
            // empty.
            switch (Integer.parseInt(tag)) {

                case 5:

                    webView.loadUrl("http://web.example/sellcard/html5/buyCard/buyHolCard.html");

                    break;
            }
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);
        webView.clearHistory();
        WebSettings webSettings = webView.getSettings();
        // No caching, plus DOM storage, so each load is fetched fresh while the page can still use
        // local and session storage.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                // Checks the title case-insensitively, so "Error 404" and "ERROR" both set
                // loadError.
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    loadError = true;
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // Each message from the page arrives here. A reply is sent only for codes 1003 (after a
        // pick), 1005 and 1011, for unknown codes, and for any exception. Other codes send no
        // reply.
        webView.registerHandler("Js2NativeProxInterface",
                new WVJBWebView.WVJBHandler() {
                    @Override
                    public void request(Object data, WVJBWebView.WVJBResponseCallback jsCallback) {
                        // The ticket is read only when showsPageOf reports a page from the
                        // web.example host. Otherwise an empty string is used, so code 1005
                        // replies with "".
                        String ticket = webView.showsPageOf("web.example") ? (String) Handler_SharedPreferences.getValue("User", "ticket", 0) : "";
                        Log.i("data.toString()", data.toString());
                        try {
                            Gson gson = new Gson();
                            // Bad JSON, a null getData(), or a non-numeric code all throw. The
                            // catch below then replies "" to the page.
                            PayParamInfoBean payParamInfoBean = gson.fromJson(data.toString(),
                                    PayParamInfoBean.class);
                            Log.i("payParamInfoBean==", payParamInfoBean.toString());
                            Log.i("data.toString()", data.toString());

                            Log.e("web", data.toString());
                            h5code = payParamInfoBean.getCode();
                            // The code is kept in h5code and parsed here. For example, "1003"
                            // opens a date picker and "9999" falls to the default branch, which
                            // replies "".
                            switch (Integer.parseInt(h5code)) {

                                case 1001:
                                    Log.e("web", data.toString());
                                    goPay(payParamInfoBean);
                                    break;
                                case 1002:
                                    Log.e("web", data.toString());
                                    callPhone(payParamInfoBean);
                                    break;
                                case 1003:
                                    Log.e("web", "data=======" + data.toString());
                                    // The format string picks the picker. "yyyymmdd" opens the day
                                    // dialog, "yyyymm" opens the year-and-month popup (type 2),
                                    // and "yyyy" opens the year-only popup (type 1). Any other
                                    // format gets no reply.
                                    String dateFormat = payParamInfoBean.getData().getDateFormat();
                                    if ("yyyymmdd".equals(dateFormat)) {
                                        getCander(jsCallback);
                                    } else if ("yyyymm".equals(dateFormat)) {
                                        showPopupWindow(jsCallback, 2);
                                    } else if ("yyyy".equals(dateFormat)) {
                                        showPopupWindow(jsCallback, 1);
                                    }

                                    break;

                                case 1004:// 改变webview标题
                                    // The bean is stored under the current URL before it is
                                    // applied, so doGoBack can restore this title when the user
                                    // returns to the page.
                                    mTitleUrlHashMap.put(webView.getUrl(), payParamInfoBean);

                                    getTitleName(payParamInfoBean);
                                    break;
                                case 1005:// 接口调用token
                                    // Hands the page the ticket read at the start of the request,
                                    // or an empty string.
                                    jsCallback.callback(ticket);
                                    break;
                                case 1006:
                                    Log.e("web", "1006data=======" + data.toString());
                                    String cardCode = payParamInfoBean.getData().getCardCode();

                                    // Opens the transaction detail screen with the card code from
                                    // the message.
                                    Intent intent = new Intent(context, TransationDetailActivity.class);
                                    intent.putExtra("cardCode", cardCode);

                                    startActivity(intent);
                                    break;
                                case 1007:// 右上角按钮
                                    Log.e("web", "1007mybag======" + payParamInfoBean + "====web URl===" + webView.getUrl());
                                    // Stored under the current URL so doGoBack can rebuild this
                                    // page's right button after a history step.
                                    mHistoryUrlHanshMaps.put(webView.getUrl(), payParamInfoBean);
                                    setRightButton(payParamInfoBean);
                                    break;
                                case 1008:
                                    Log.e("web", "1008data=======" + data.toString());

                                    break;
                                case 1009:
                                    Log.e("web", "1009data=======" + data.toString());

                                    break;
                                case 1010:
                                    Log.e("web", "1010data=======" + data.toString());

                                    break;
                                case 1011:
                                    Log.e("web", "1011data=======" + data.toString());
                                    jsCallback.callback(aroundId);

                                    break;
                                case 1012:
                                    Log.e("web", "1013data=======" + data.toString());
                                    // Tints the toolbar and the status bar with the same colour
                                    // resource. The null check covers a missing toolbar.
                                    getActionBarToolbar();
                                    if (getActionBarToolbar() != null) {
                                        getActionBarToolbar().setBackgroundColor(getResources().getColor(R.color.v_title_bg));
                                    }
                                    setTranslucentStatus(R.color.v_title_bg);
                                    break;
                                case 1013:
                                    // Only sets the target; onKeyDown and the navigation icon act
                                    // on it later.
                                    returnUrl = payParamInfoBean.getData().getReturnUrl();
                                    break;
                                default:
                                    jsCallback.callback("");
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            jsCallback.callback("");
                        }
                    }
                });
    }

    /**
     * 自定义dialog
     */
    public void showCardDialog() {
        // Builds a dialog with three entries. Each one closes the dialog and loads web.example
        // plus arr[0], arr[1] or arr[2], but only if arr has that index. For example, urls
        // "/a.html,/b.html" gives two items, so the third entry only closes the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_holidaycard, null);
        dialog.setView(view, 0, 0, 0, 0);
        final TextView card_details = (TextView) view.findViewById(R.id.card_details);
        final TextView people_card_details = (TextView) view.findViewById(R.id.people_card_details);
        final TextView deal_details = (TextView) view.findViewById(R.id.deal_details);
        card_details.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (arr != null && arr.length > 0) {
                    webView.loadUrl("http://web.example" + arr[0]);
                    Log.e("web", "Constant.WEBURL+arr[0]=====http://web.example" + arr[0]);
                }

            }
        });


        people_card_details.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (arr != null && arr.length > 1) {
                    webView.loadUrl("http://web.example" + arr[1]);
                }
            }
        });
        deal_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (arr != null && arr.length > 2) {
                    webView.loadUrl("http://web.example" + arr[2]);
                }
            }
        });
        // Swaps the background on press and on release. Returning false leaves the event
        // unconsumed, so the click listener still runs.
        deal_details.setOnTouchListener  (new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        deal_details.setBackgroundResource(R.drawable.holiday_drawable_true);
                        break;
                    case MotionEvent.ACTION_UP:
                        deal_details.setBackgroundResource(R.drawable.holiday_drwaable_false);
                        break;
                }
                return false;
            }
        });

        card_details.setOnTouchListener  (new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        card_details.setBackgroundResource(R.drawable.holiday_drawable_true);
                        break;
                    case MotionEvent.ACTION_UP:
                        card_details.setBackgroundResource(R.drawable.holiday_drwaable_false);
                        break;
                }
                return false;
            }
        });

        people_card_details.setOnTouchListener  (new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        people_card_details.setBackgroundResource(R.drawable.holiday_drawable_true);
                        break;
                    case MotionEvent.ACTION_UP:
                        people_card_details.setBackgroundResource(R.drawable.holiday_drwaable_false);
                        break;
                }
                return false;
            }
        });

        dialog.show();
    }

    /**
     * Passes the whole bean to PaymentActivity as a Serializable extra under the key
     * "PayParamInfoBean".
     */
    public void goPay(PayParamInfoBean payParamInfoBean) {
        Intent intent = new Intent(context, PaymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PayParamInfoBean", payParamInfoBean);
        intent.putExtras(bundle);
        startActivity(intent);
        Log.e("web", "走哦。。。。。。");
    }

    /**
     * Builds a dial intent for "tel:" plus the number from the message. It is started only when
     * CALL_PHONE is granted; otherwise nothing happens.
     */
    public void callPhone(PayParamInfoBean payParamInfoBean) {

        String phoneNo = payParamInfoBean.getData().getPhoneNo();
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED)
            startActivity(phoneIntent);
    }


    /**
     * Opens a day picker limited to the range from 2016-01-01 to today. The chosen date goes back
     * to the page only through the positive button below.
     */
    public void getCander(final WVJBWebView.WVJBResponseCallback callback) {
        calendar = Calendar.getInstance();
        DayPickerDialog dialog = new DayPickerDialog(context,
                DayPickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                DateUtil.formatDate(calendar, "yyyy-MM-dd");
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        final DatePicker iDatePicker = dialog.getDatePicker();
        // The built string is not zero-padded, e.g. month 3 and day 7 give "-3-7".
        // SimpleDateFormat's default lenient parsing still accepts it as today at midnight.
        String nowDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            iDatePicker.setMinDate(simpleDateFormat.parse("2016-01-01").getTime());
            iDatePicker.setMaxDate(simpleDateFormat.parse(nowDate).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reads the picker directly and zero-pads month and day. For example, picker month 2
        // (zero-based) and day 7 become "-03" and "-07", then join the year to form yyyy-MM-dd.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                String month, day;
                // DatePicker months are zero-based, hence the +1 before the two-digit check.
                if ((iDatePicker.getMonth() + 1) >= 10) {
                    month = "-" + (iDatePicker.getMonth() + 1);
                } else {
                    month = "-0" + (iDatePicker.getMonth() + 1);
                }
                if (iDatePicker.getDayOfMonth() >= 10) {
                    day = "-" + iDatePicker.getDayOfMonth();
                } else {
                    day = "-0" + iDatePicker.getDayOfMonth();
                }

                nowTime = iDatePicker.getYear() + month + day;
                Log.e("web", "nowTime=======" + nowTime);
                callback.callback(nowTime);
            }
        });
        dialog.show();
    }

    /**
     * Sets the toolbar title from the bean's title name; doGoBack also calls this to restore a
     * page's title.
     */
    public void getTitleName(PayParamInfoBean payParamInfoBean) {
        String name = payParamInfoBean.getData().getTitleName();
        title_Name = (TextView) mActionBarToolbar.findViewById(R.id.toolbar_title);
        title_Name.setText(name);
    }

    /**
     * Configures the toolbar's right controls from the bean. isShowMenu "0" hides the text button
     * and any other value shows it, while menuType picks the label and action. A non-numeric
     * menuType throws from parseInt.
     */
    public void setRightButton(PayParamInfoBean payParamInfoBean) {

        String isShowMenu = payParamInfoBean.getData().getIsShowMenu();
        if ("0".equals(isShowMenu)) {
            btn_right.setVisibility(View.GONE);
        } else {
            btn_right.setVisibility(View.VISIBLE);
        }
        String menuType = payParamInfoBean.getData().getMenuType();
        final String urls = payParamInfoBean.getData().getUrls();
        // Types 1 and 4 load web.example plus urls, type 2 opens the address manager, type 3 shows
        // the image button and the card dialog, and type 0 shows an empty label. An unknown type
        // changes only the visibility set above.
        switch (Integer.parseInt(menuType)) {
            case 0:
                img_right.setVisibility(View.GONE);
                btn_right.setText("");
                // isV chooses between the two title background colours, and every text-button type
                // uses the same choice.
                if (isV) {
                    btn_right.setBackgroundColor(getResources().getColor(R.color.v_title_bg));
                } else {
                    btn_right.setBackgroundColor(getResources().getColor(R.color.title_bg_80));
                }
                break;
            case 1:
                img_right.setVisibility(View.GONE);
                btn_right.setText("购买");
                if (isV) {
                    btn_right.setBackgroundColor(getResources().getColor(R.color.v_title_bg));
                } else {
                    btn_right.setBackgroundColor(getResources().getColor(R.color.title_bg_80));
                }
                btn_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.loadUrl("http://web.example" + urls);
                    }
                });

                break;
            case 2:
                img_right.setVisibility(View.GONE);
                btn_right.setText("管理");
                if (isV) {
                    btn_right.setBackgroundColor(getResources().getColor(R.color.v_title_bg));
                } else {
                    btn_right.setBackgroundColor(getResources().getColor(R.color.title_bg_80));
                }
                btn_right.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ManageReceivingAddressActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case 3:
                img_right.setVisibility(View.VISIBLE);
                // Type 3 overrides the visibility chosen from isShowMenu and shows only the image
                // button.
                btn_right.setVisibility(View.GONE);
                img_right.setBackgroundResource(R.mipmap.details);
                img_right.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // urls is split on commas when the button is clicked. showCardDialog then
                        // maps the pieces, in order, to its three entries.
                        arr = urls.split(",");
                        showCardDialog();
                    }
                });
                break;
            case 4:
                img_right.setVisibility(View.GONE);
                btn_right.setText("明细");
                if (isV) {
                    btn_right.setBackgroundColor(getResources().getColor(R.color.v_title_bg));
                } else {
                    btn_right.setBackgroundColor(getResources().getColor(R.color.title_bg_80));
                }
                btn_right.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        webView.loadUrl("http://web.example" + urls);
                    }
                });
                break;
        }

    }

    /**
     * 获取卡列表信息
     */
    public void getCardList() {
        // 传产生的对象转换为JSON
        JsonObject jsonobject = new JsonObject();
        // Sends an empty JSON object as the body of the card-list request.
        MangrovetreeApplication.instance.http.createProxy(this).getCardList(
                jsonobject.toString());
    }

    /**
     * 卡列表请求回调
     */
    @InHttp(732)
    public void GetOrderResult(ResponseEntity r) {
        Log.d("post", "网络请求的数据：" + r.getContentAsString());
        // A status of 1 is treated as a network failure and shows a toast; any other status is
        // parsed.
        if (r.getStatus() == 1) {
            ToastUtil.showToast(context, "网络请求失败，请检查网络");
        } else {
            Log.e("DATA", "entity====" + r);
            // The body becomes a map. If the status header is "OK", the consCardOrders field picks
            // the page: "true" loads apNoBind, and anything else loads ybk. Otherwise the message
            // header is shown as a toast when present.
            HashMap data = (HashMap) Handler_Json.jsonToMap(r.getContentAsString());
            Log.e("DATA", "data========" + data.toString());
            Map map = r.getHeaders();
            if ("OK".equals(map.get("mymhotel-status"))) {
                consCardOrders = data.get("consCardOrders").toString();
                Log.e("DATA", "cardList========" + consCardOrders);

                if ("true".equals(consCardOrders)) {
                    webView.loadUrl("http://web.example/memcenter/html5/consCardManager/apNoBind.html");
                } else {
                    webView.loadUrl("http://web.example/memcenter/html5/consCardManager/ybk.html");
                }

            } else if (map.get("mymhotel-message") != null) {
                String msg = map.get("mymhotel-message").toString();
                ToastUtil.showToast(context, msg);

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if ("0".equals(returnUrl)) {
            doGoBack();
            return true;
        } else if (returnUrl != null && !"".equals(returnUrl)) {
            webView.loadUrl(returnUrl);
            returnUrl = null;
            return true;
        } else {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Steps the web view back one entry and restores that page's title and right button from the
     * URL-keyed maps. An empty history list does nothing.
     */
    private void doGoBack() {
        WebBackForwardList backForwardList = webView.copyBackForwardList();
        if (backForwardList != null && backForwardList.getSize() != 0) {
            // Asks for the entry just before the current one. With no earlier entry the lookup
            // yields null, and the activity finishes instead.
            WebHistoryItem webHistoryItem = backForwardList.getItemAtIndex(backForwardList.getCurrentIndex() - 1);
            if (webHistoryItem != null) {
                // The earlier entry's URL is read before goBack and used as the key into both
                // maps.
                String title = webHistoryItem.getUrl();
                webView.goBack();

                PayParamInfoBean information = (PayParamInfoBean) mTitleUrlHashMap.get(title);
                if (information != null) {
                    getTitleName(information);
                }

                PayParamInfoBean info = (PayParamInfoBean) mHistoryUrlHanshMaps.get(title);
                Log.e("webView", "webView.getTitle()" + title + " ==title==" + webHistoryItem.getTitle());
                if (info != null) {
                    Log.e("webView", "webView.getTitle()" + title + " ==title==" + info.toString());
                    setRightButton(info);
                } else {
                    // A page with no stored right-button bean gets the text button hidden, so a
                    // button set for a later page does not carry over.
                    btn_right.setVisibility(View.GONE);
                }
            } else {
                finish();
            }
        }
    }


    /**
     * Set by bridge code 1013 and read by onKeyDown and the navigation icon. "0" means step back
     * through web history, and a non-empty URL is loaded once.
     */
    private String returnUrl;
    /**
     * Paths filled from a comma-separated urls value by right-button type 3; showCardDialog reads
     * indexes 0 to 2.
     */
    private String[] arr;
    /**
     * Maps each page URL to the bean from its last code 1007, so its right button can be restored
     * after going back.
     */
    private HashMap mHistoryUrlHanshMaps;
    /**
     * Maps each page URL to the bean from its last code 1004, so its title can be restored after
     * going back.
     */
    private HashMap mTitleUrlHashMap;
    private Context context;
    private String h5code;
    TextView title_Name;
    private String consCardOrders;
    /**
     * Chooses between the two right-button background colours in setRightButton.
     */
    private boolean isV = false;

    public void getvCard() {
        // Sends an empty JSON object as the body of the V card request.
        JsonObject jsonobject = new JsonObject();
        MangrovetreeApplication.instance.http.createProxy(this).getvCard(
                jsonobject.toString());
    }

    /**
     * V卡请求回调
     */
    @InHttp(998)
    public void GetVCardResult(ResponseEntity r) {
        Log.d("post", "网络请求的数据：" + r.getContentAsString());
        // A status of 1 shows the network failure toast. Otherwise the body is parsed, and with an
        // "OK" status header an isVcard of "0" loads the unbinding page while any other value
        // loads the bound-card page.
        if (r.getStatus() == 1) {
            ToastUtil.showToast(context, "网络请求失败，请检查网络");
        } else {
            Log.e("web", "entity====" + r);
            HashMap data = (HashMap) Handler_Json.jsonToMap(r.getContentAsString());
            Log.e("DATA", "data========" + data.toString());
            Map map = r.getHeaders();
            if ("OK".equals(map.get("mymhotel-status"))) {
                String isVcard = data.get("isVcard").toString();
                if ("0".equals(isVcard)) {//未绑定
                    webView.loadUrl("http://web.example/memcenter/html5/vcard/v_card_unBinding.html");
                } else {
                    webView.loadUrl("http://web.example/memcenter/html5/vcard/v_bindCard.html");
                }
            } else if (map.get("mymhotel-message") != null) {
                String msg = map.get("mymhotel-message").toString();
                ToastUtil.showToast(context, msg);
            }
        }
    }

    /**
     * Clears both URL maps, unregisters the receiver if one is held, and pops this activity from
     * the stack that initView pushed it onto.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTitleUrlHashMap.clear();
        mTitleUrlHashMap = null;
        mHistoryUrlHanshMaps.clear();
        mHistoryUrlHanshMaps = null;
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        ActivityStack.getInstance().popActivity(this);
        Log.e("TAG", "destroy走了........");
    }

    /**
     * 这是一个广播
     */
    public class WebMessageReceiver extends
            BroadcastReceiver {
        /**
         * Reloads the current page when a broadcast with the matching action carries the extra
         * "web" set to "web"; any other broadcast is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getStringExtra("web");
                if ("web".equals(action)) {
                    webView.reload();
                    Log.e("TAG", "zoule........");
                }
            }
        }
    }

    /**
     * 根据滚轮选择器的显示类型设置选择器束缚时间
     *
     * @param jsCallback *
     * @param type       : 1(yyyy)、2 (yyyy-mm)
     */
    @SuppressWarnings("static - access")
    private void showPopupWindow(final WVJBWebView.WVJBResponseCallback jsCallback, int type) {
        // Shows a centred popup with a year wheel (2016 to the current year) and a month wheel (1
        // to 12). Both start at the current year and month, and the confirm button sends the
        // choice to the page.
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.dialog_picker, null);
        // The last argument makes the popup focusable, so it takes touch input and the back key
        // while it is open.
        final PopupWindow timeCiker = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        timeCiker.setContentView(contentView);
        final NumberPicker year_picker = (NumberPicker) contentView
                .findViewById(R.id.year_picker);
        year_picker.setMinValue(2016);
        year_picker.setMaxValue(Calendar.getInstance()
                .get(Calendar.YEAR));

        year_picker.setValue(Calendar.getInstance()
                .get(Calendar.YEAR));

        final NumberPicker month = (NumberPicker) contentView
                .findViewById(R.id.month_picker);
        final TextView month_name = (TextView) contentView.findViewById(R.id.name_month);
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (newVal == 1 && year_picker.getValue() == 2016) {
                }
            }
        });
        month.setValue(Calendar.getInstance()
                .get(Calendar.MONTH) + 1);

        // 指定滚轮被触摸时不获取焦点
        year_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        month.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        final TextView confirm = (TextView) contentView.findViewById(R.id.tv_confirm);

        // Type 1 hides the month wheel and its label and replies with the year alone. Type 2 shows
        // both and replies year-month.
        switch (type) {
            case 1:
                // year
                month.setVisibility(View.GONE);
                month_name.setVisibility(View.GONE);
                confirm.setOnClickListener(new View.OnClickListener() {
                    String mon;

                    @Override
                    public void onClick(View v) {
                        int year = year_picker.getValue();
                        int mont = month.getValue();
                        if (mont < 10) {
                            mon = "0" + mont;
                        } else {
                            mon = mont + "";
                        }
                        timeCiker.dismiss();
                        // Replies with the four-digit year only, e.g. "2016".
                        jsCallback.callback(year + "");

                    }
                });
                break;
            case 2:
                // yyyy - mm
                month.setVisibility(View.VISIBLE);
                month_name.setVisibility(View.VISIBLE);
                confirm.setOnClickListener(new View.OnClickListener() {
                    String mon;

                    @Override
                    public void onClick(View v) {
                        int year = year_picker.getValue();
                        int mont = month.getValue();
                        // Pads single-digit months, e.g. month 4 becomes "04", so the reply has
                        // the form year-04.
                        if (mont < 10) {
                            mon = "0" + mont;
                        } else {
                            mon = mont + "";
                        }
                        timeCiker.dismiss();
                        jsCallback.callback(year + "-" + mon);
                    }
                });
                break;
        }

        // 设置好参数之后再show
        timeCiker.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }


    /**
     * Subclass with no overrides that passes null to the WVJBWebViewClient constructor.
     */
    class MyWebViewClient extends WVJBWebViewClient {
        protected MyWebViewClient() {
            super(null);
        }
    }
}
