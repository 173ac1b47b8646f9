/*
 * Hosts a bridged web view that shows an order's pay page and serves the page's native requests,
 * keeping the toolbar title and right-hand button in step with it. initView registers a broadcast
 * receiver and back handling, then initWebView loads the page chosen by the "tag" extra and
 * registers one bridge handler that dispatches on a numeric code from the page's JSON. That
 * handler saves per-URL title and button settings in two maps and sets returnUrl. Back presses and
 * doGoBack later read this state to choose between web history, a one-off return page or
 * finishing. Date and year pickers, a card-detail dialog and two HTTP result handlers either
 * answer the page or load further pages into the same view.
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
 * H5 支付页面，处理 JS 桥接调用
 */
@InLayer(parent = R.id.center_common, value = R.layout.activity_web_view)
public class WebHolidayToPayActivity extends CommonActivity {
    @InView
    private WVJBWebView webView;
    private Context context;
    /**
     * Holds the consCardOrders value from the card-list response as text; only the exact string
     * "true" selects the unbound-card page.
     */
    private String consCardOrders;

    MyWebViewClient webViewClient;
    /**
     * Set to true once a received page title contains "error" in any letter case; nothing in this
     * class resets it.
     */
    boolean loadError = false;
    /**
     * Back target set by bridge code 1013: "0" means step back through web history, any other
     * non-empty value is loaded once and then cleared, and null or empty lets back finish the
     * activity.
     */
    private String returnUrl;//返回的继续路线
    /**
     * Chooses the button background in setRightButton: v_title_bg when true, title_bg_80
     * otherwise.
     */
    private boolean isVTheme = false;//是否为v卡

    /**
     * Recreated on each getCander call; supplies today's year, month and day for the picker's
     * starting values and its upper bound.
     */
    private Calendar calendar;
    /**
     * Last date sent back from the day picker, as the year followed by a zero-padded month and
     * day, each after a dash.
     */
    private String nowTime;
    /**
     * Relative paths split on commas from the urls value of a menu type 3 message; showCardDialog
     * loads entry 0, 1 or 2 only when the array is long enough.
     */
    private String[] arr;

    TextView title_Name;

    @InView
    private ProgressBar pb_progress;

    /**
     * Code from the latest bridge message, parsed as an int to choose the action.
     */
    private String h5code;  // h5传递过来的code

    /**
     * Maps a page URL to the PayParamInfoBean of its last 1007 message, so doGoBack can restore
     * that page's right button.
     */
    private HashMap mHistoryUrlHanshMaps; //网页加载过程当中 历史地址对应的

    /**
     * Maps a page URL to the PayParamInfoBean of its last 1004 message, so doGoBack can restore
     * that page's title.
     */
    private HashMap mTitleUrlHashMap;//标题地址对应的
    /**
     * Registered at most once in initView and unregistered in onDestroy.
     */
    private WebMessageReceiver receiver;

    /**
     * Returned as is to the page for bridge code 1011.
     */
    private String aroundId;//周边传来的id

    @Init
    public void initView() {
        // Paired with popActivity in onDestroy, so the shared activity stack holds this screen for
        // as long as it lives.
        ActivityStack.getInstance().pushActivity(this);
        if (receiver == null) {
            receiver = new WebMessageReceiver();
            // Listens for broadcasts on this action; WebMessageReceiver decides from an extra
            // whether to reload.
            IntentFilter filter = new IntentFilter("com.android.mgwaiter.WebMessageReceiver");
            registerReceiver(receiver, filter);
        }

        // Writes "taskIdholiday" under taskId in the Location preferences each time this screen is
        // set up.
        Handler_SharedPreferences.putValue("Location","taskId","taskIdholiday");

        title_Name = (TextView) mActionBarToolbar.findViewById(R.id.toolbar_title);
        // Title stays blank until the page sends code 1004.
        title_Name.setText("");

        webView = (WVJBWebView) findViewById(R.id.webView);
        context = this;
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        getActionBarToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same back rule as onKeyDown: "0" walks web history, another non-empty returnUrl
                // is loaded once, and anything else closes the screen.
                if ("0".equals(returnUrl)) {
                    doGoBack();
                } else {
                    if (returnUrl != null && !"".equals(returnUrl)) {
                        webView.loadUrl(returnUrl);
                        // Cleared after use, so a second press without a new 1013 message finishes
                        // the activity.
                        returnUrl = null;
                    } else
                        finish();
                }
            }
        });


        // Both maps must exist before initWebView registers the bridge handler that writes to
        // them.
        mHistoryUrlHanshMaps = new HashMap();
        mTitleUrlHashMap = new HashMap();

        initWebView();

    }

    /**
     * Picks the start page from the intent, turns on JavaScript and DOM storage without caching,
     * watches titles for errors and installs the native bridge handler.
     */
    @SuppressWarnings("deprecation")
    private void initWebView() {
        Intent intent = getIntent();
        if (intent != null) {
            String tag = intent.getStringExtra("tag");
            String orderCode = intent.getStringExtra("orderCode");

            Log.e("TAG","tag===="+tag);

            // Only tag 5 loads a page, the sell-card pay page with orderCode added as a query
            // parameter; any other numeric tag leaves the view empty.
            switch (Integer.parseInt(tag)){

                case 5:
                   webView.loadUrl("http://web.resort.example/sellcard/html5/orderList/toPay.html?"+"orderCode="+ orderCode);
                    break;
                default:
                    break;
            }

        }

        // JavaScript and DOM storage must be on for the page scripts and the bridge to run.
        webView.getSettings().setJavaScriptEnabled(true);

        // Together with LOAD_NO_CACHE below, pages are fetched from the network on each visit
        // instead of from earlier copies.
        webView.clearCache(true);
        webView.clearHistory();

        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title mentioning "error" in any letter case marks the load as failed, e.g.
                // "Error 404" or "Network ERROR".
                if(!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")){
                    loadError = true;
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }

        });

        // Single entry point for page requests under the name Js2NativeProxInterface. The data is
        // parsed into a PayParamInfoBean and its code picks an action; only the date codes, 1005,
        // 1011, unknown codes and the error path reply through callback, while the rest act on the
        // screen without answering.
        webView.registerHandler("Js2NativeProxInterface", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                // The stored ticket is read only when webView.showsPageOf reports the resort host;
                // for any other page the value is an empty string. The two ticket logs print only
                // "***" or nothing.
                String ticket = webView.showsPageOf("web.resort.example") ? (String) Handler_SharedPreferences.getValue("User", "ticket", 0) : "";
                Log.e("ticket","ticket======="+(TextUtils.isEmpty(ticket) ? "" : "***"));
                Log.i("data.toString()",data.toString());
                try {
                    // Malformed JSON, a missing or non-numeric code, or a missing data object
                    // throws here or further down and lands in the catch, which replies with an
                    // empty string.
                    PayParamInfoBean payParamInfoBean = new Gson().fromJson(data.toString(), PayParamInfoBean.class);
                    Log.i("payParamInfoBean==",payParamInfoBean.toString());
                    Log.i("data.toString()",data.toString());

                    Log.e("web", data.toString());
                    h5code = payParamInfoBean.getCode();

                    switch (Integer.parseInt(h5code)) {
                        case 1001://去支付
                            Log.e("web", data.toString());
                           goPay(payParamInfoBean);
                            break;
                        case 1002://打电话
                            Log.e("web", data.toString());
                            callPhone(payParamInfoBean);
                            break;
                        case 1003://获取日期
                            Log.e("web", "data=======" + data.toString());
                            // Three formats are recognised; for any other dateFormat, null
                            // included, no picker opens and the callback is not answered.
                            String contentData = payParamInfoBean.getData().getDateFormat();
                            if ("yyyymmdd".equals(contentData)) {
                                getCander(callback);
                            } else if ("yyyymm".equals(contentData)) {
                                showPopupWindow(callback,2);
                            } else if ("yyyy".equals(contentData)) {
                                showPopupWindow(callback,1);
                            }
                            break;
                        // Keyed by the URL showing when the message arrives, so doGoBack can bring
                        // this title back; a later 1004 for the same URL replaces the entry.
                        case 1004://设置title
                            /*控制webView的前进后退*/
                            mTitleUrlHashMap.put(webView.getUrl(), payParamInfoBean);
                            getTitleName(payParamInfoBean);
                            break;
                        case 1005://获取用户的ticket
                            Log.e("web", "ticket=======" + (TextUtils.isEmpty(ticket) ? "" : "***"));
                            callback.callback(ticket);
                            break;
                        case 1006://跳到交易明细
                            Log.e("web", "1006data=======" + data.toString());
                            String cardCode = payParamInfoBean.getData().getCardCode();

                            // Opens the transaction detail screen for the card code sent by the
                            // page.
                            Intent WaiterIntent = new Intent(context, TransationDetailActivity.class);

                            WaiterIntent.putExtra("cardCode", cardCode);

                            startActivity(WaiterIntent);
                            break;
                        case 1007://设置右键
                            Log.e("web", "1007mybag======" + payParamInfoBean+"====web URl==="+webView.getUrl());

                            /*保存每个URl对应的 标题的按钮的显示与隐藏*/
                            mHistoryUrlHanshMaps.put(webView.getUrl(),payParamInfoBean);

                            // The entry saved under the current URL is what doGoBack later passes
                            // back into setRightButton for this page.
                            setRightButton(payParamInfoBean);
                            break;
                        // Codes 1008 to 1010 are only logged and get no reply.
                        case 1008:

                            Log.e("web", "1008data=======" + data.toString());
                            break;
                        case 1009:
                            Log.e("web", "1009data=======" + data.toString());
                            break;
                        case 1010:

                            Log.e("web", "1010data=======" + data.toString());
                            break;
                        case 1011://获取用户周边传来的数据需求
                            Log.e("web", "1011data=======" + data.toString());
                            // Replies with aroundId exactly as held, which may be null.
                            callback.callback(aroundId);
                            break;

                        case 1012://设置状态栏
                            Log.e("web", "1013data=======" + data.toString());
                            // Repaints the toolbar and the status bar in v_title_bg; the toolbar
                            // is only touched when getActionBarToolbar returns one.
                            if (getActionBarToolbar() != null) {
                                getActionBarToolbar().setBackgroundColor(getResources().getColor(R.color.v_title_bg));
                            }
                            setTranslucentStatus(R.color.v_title_bg);
                            break;
                        case 1013://设置回退
                             // Only stored here; the navigation click and onKeyDown act on it at
                             // the next back.
                             returnUrl = payParamInfoBean.getData().getReturnUrl();
                            break;

                        default:
                            // Unknown codes get an empty reply so the page still receives an
                            // answer.
                            callback.callback("");
                            break;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure in parsing or handling also answers with an empty string.
                    callback.callback("");
                }

            }
        });

    }

    /**
     * 去选择 会籍卡的弹窗
     */
    public void showCardDialog(){
        // Builds a three-entry dialog whose options each close it and load one arr path on the
        // resort host; arr is filled by the menu type 3 icon click before this runs.
        final AlertDialog  dialog = new AlertDialog.Builder(context).create();
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_holidaycard,null);
        // Zero padding lets the inflated layout fill the dialog edge to edge.
        dialog.setView(inflate,0,0,0,0);
        final TextView cardDetails = (TextView) inflate.findViewById(R.id.card_details);
        final TextView peopleCardDetails = (TextView) inflate.findViewById(R.id.people_card_details);
        final TextView dealDetails = (TextView) inflate.findViewById(R.id.deal_details);




        cardDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // An entry beyond the end of a short arr only closes the dialog.
                if (arr != null) {
                    if (arr.length > 0) {
                        webView.loadUrl("http://web.resort.example" + arr[0]);
                        Log.e("web","Constant.WEBURL+arr[0]=====http://web.resort.example"+arr[0]);
                    }

                }

            }
        });

        peopleCardDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (arr != null) {
                    if (arr.length > 1) {
                        webView.loadUrl("http://web.resort.example" + arr[1]);
                    }

                }
            }
        });
        dealDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (arr != null) {
                    if (arr.length > 2) {
                        webView.loadUrl("http://web.resort.example" + arr[2]);
                    }

                }
            }
        });


        // The touch listeners only swap pressed and normal backgrounds; returning false passes the
        // event on, so the click listeners above still fire.
        dealDetails.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        dealDetails.setBackgroundResource(R.drawable.holiday_drawable_true);

                        break;
                    case MotionEvent.ACTION_UP:
                        dealDetails.setBackgroundResource(R.drawable.holiday_drwaable_false);
                        break;
                }
                return false;
            }
        });
        cardDetails.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        cardDetails.setBackgroundResource(R.drawable.holiday_drawable_true);

                        break;
                    case MotionEvent.ACTION_UP:
                        cardDetails.setBackgroundResource(R.drawable.holiday_drwaable_false);
                        break;
                }
                return false;
            }
        });
        peopleCardDetails.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        peopleCardDetails.setBackgroundResource(R.drawable.holiday_drawable_true);

                        break;
                    case MotionEvent.ACTION_UP:
                        peopleCardDetails.setBackgroundResource(R.drawable.holiday_drwaable_false);
                        break;
                }
                return false;
            }
        });

        dialog.show();
    }

    /**
     * 去支付
     */
    public void goPay(PayParamInfoBean payParamInfoBean){
        // Hands the whole bean to PaymentActivity as a Serializable extra under
        // "PayParamInfoBean"; this screen stays underneath.
        Intent intent = new Intent(context, PaymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PayParamInfoBean", payParamInfoBean);
        intent.putExtras(bundle);
        startActivity(intent);

        Log.e("web","走哦。。。。。。");
    }

    /**
     * 打电话
     */
    public void callPhone(PayParamInfoBean payParamInfoBean){
        // Opens the dialer with the page's number filled in, but only while CALL_PHONE is granted;
        // otherwise nothing happens and the page gets no answer.
        String phoneNo = payParamInfoBean.getData().getPhoneNo();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }

    /**
     * 获取日期
     */
    public void getCander(final WVJBWebView.WVJBResponseCallback callback){
        // Fresh Calendar for today; its fields seed the picker and set its upper bound.
        calendar = Calendar.getInstance();


        DayPickerDialog dialog = new DayPickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR,year);
                calendar.set(Calendar.MONTH,monthOfYear);

                DateUtil.formatDate(calendar,"yyyy-MM-dd");
            }
        },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH));

        final DatePicker datePicker = dialog.getDatePicker();
        // The bound string has no zero padding, e.g. month 3 and day 5 give "-3-5", which
        // SimpleDateFormat still parses; the range runs from a fixed earliest day up to today, and
        // a parse failure only leaves the bounds unset.
        String format = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            long startTime = sdf.parse("2016-01-01").getTime();
            datePicker.setMinDate(startTime);
            long endTime = sdf.parse(format).getTime();
            datePicker.setMaxDate(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The reply is built from the picker's own fields, not from calendar; the month is 0-based
        // so one is added, and values under 10 get a leading zero: month index 2 and day 5 give
        // "-03" and "-05".
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                String m = "";
                String d = "";
                if ((datePicker.getMonth() + 1) >= 10) {
                    m = "-" + (datePicker.getMonth() + 1);
                } else {
                    m = "-0" + (datePicker.getMonth() + 1);
                }
                if (datePicker.getDayOfMonth() >= 10) {
                    d = "-" + datePicker.getDayOfMonth();
                } else {
                    d = "-0" + datePicker.getDayOfMonth();
                }
                nowTime = datePicker.getYear() + m + d;

                Log.e("web", "nowTime=======" + nowTime);

                // Answers the page's 1003 request with the chosen day.
                callback.callback(nowTime);
            }
        });
        dialog.show();
    }

    /**
     * 获取title
     */
    public void getTitleName(PayParamInfoBean payParamInfoBean){

        // Looks the toolbar title view up again on each call and shows titleName, which can come
        // from a new message or from doGoBack's saved entry.
        String contentData = payParamInfoBean.getData().getTitleName();

        title_Name = (TextView) mActionBarToolbar.findViewById(R.id.toolbar_title);
        title_Name.setText(contentData);

    }

    /**
     * 设置右键
     *
     * @param payParamInfoBean
     */
    public void setRightButton(PayParamInfoBean payParamInfoBean) {

        // Only the string "0" hides the text button; any other value, null included, shows it
        // before the menu type adjusts it.
        String isShow = payParamInfoBean.getData().getIsShowMenu();
        if ("0".equals(isShow)) {
            btn_right.setVisibility(View.GONE);
        } else {
            btn_right.setVisibility(View.VISIBLE);
        }
        String menuTpye = payParamInfoBean.getData().getMenuType();
        final String urls = payParamInfoBean.getData().getUrls();

        // menuType must be numeric or parseInt throws; values outside 0 to 4 change nothing beyond
        // the visibility set above.
        switch (Integer.parseInt(menuTpye)) {
            case 0://不显示右键
                img_right.setVisibility(View.GONE);
                // Text is cleared but the button keeps the visibility chosen from isShowMenu.
                btn_right.setText("");
                if (isVTheme) {
                    btn_right.setBackgroundColor(getResources().getColor(R.color.v_title_bg));
                } else {
                    btn_right.setBackgroundColor(getResources().getColor(R.color.title_bg_80));

                }
                break;
            case 1://购买
                img_right.setVisibility(View.GONE);
                btn_right.setText("购买");
                if (isVTheme) {
                    btn_right.setBackgroundColor(getResources().getColor(R.color.v_title_bg));
                } else {
                    btn_right.setBackgroundColor(getResources().getColor(R.color.title_bg_80));
                }
                // urls is captured for this call; a later 1007 message installs a new listener
                // that replaces this one.
                btn_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // urls is a path appended to the resort host.
                        webView.loadUrl("http://web.resort.example" + urls);
                    }
                });

                break;
            case 2://管理
                img_right.setVisibility(View.GONE);
                btn_right.setText("管理");
                if (isVTheme) {
                    btn_right.setBackgroundColor(getResources().getColor(R.color.v_title_bg));
                } else {
                    btn_right.setBackgroundColor(getResources().getColor(R.color.title_bg_80));
                }
                btn_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(context, ManageReceivingAddressActivity.class));
                    }
                });
                break;
            case 3://详情说明
                img_right.setVisibility(View.VISIBLE);
                // Type 3 replaces the text button with the details icon regardless of isShowMenu.
                btn_right.setVisibility(View.GONE);
                img_right.setBackgroundResource(R.mipmap.details);
                img_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Split on each tap, so arr follows the urls of the message that installed
                        // this listener.
                        arr = urls.split(",");
                        showCardDialog();

                    }
                });
                break;
            case 4://明细
                img_right.setVisibility(View.GONE);
                btn_right.setText("明细");
                if (isVTheme) {
                    btn_right.setBackgroundColor(getResources().getColor(R.color.v_title_bg));
                } else {
                    btn_right.setBackgroundColor(getResources().getColor(R.color.title_bg_80));
                }
                btn_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.loadUrl("http://web.resort.example" + urls);

                    }
                });
                break;
        }
    }

    /**
     * 获取消费卡列表
     */
    public void getCardList() {
        // Sends an empty JSON object as the body of the card-list request through the
        // application's HTTP proxy.
        JsonObject jsonObject = new JsonObject();
        MangrovetreeApplication.instance.http.createProxy(this).getCardList(jsonObject.toString());
    }

    /**
     * 获取消费卡列表RTP回调
     *
     * @param responseEntity
     */
    @InHttp(732)
    public void GetOrderResult(ResponseEntity responseEntity) {
        // Status 1 is reported as a network failure; otherwise the body is parsed to a map and the
        // mymhotel-status header decides between loading a page and showing mymhotel-message.
        Log.d("post", "网络请求的数据：" + responseEntity.getContentAsString());
        if (responseEntity.getStatus() == 1) {
            ToastUtil.showToast(context, "网络请求失败，请检查网络");
        } else {
            Log.e("DATA", "entity====" + responseEntity);
            HashMap data = (HashMap) Handler_Json.jsonToMap(responseEntity.getContentAsString());
            Log.e("DATA", "data========" + data.toString());
            //获取请求头中response返回的信息
            Map headers = responseEntity.getHeaders();

            if ("OK".equals(headers.get("mymhotel-status"))) {
                consCardOrders = data.get("consCardOrders").toString();
                Log.e("DATA", "cardList========" + consCardOrders);
                // Compared as text: only "true" picks the unbound-card page, and any other value
                // picks the card list.
                if ("true".equals(consCardOrders)) {
                    webView.loadUrl("http://web.resort.example/memcenter/html5/consCardManager/apNoBind.html");
                } else {
                    webView.loadUrl("http://web.resort.example/memcenter/html5/consCardManager/ybk.html");
                }

            } else {
                // Without a message header, a failed call shows nothing.
                if (headers.get("mymhotel-message") != null) {
                    String error = headers.get("mymhotel-message").toString();
                    ToastUtil.showToast(context, error);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key is handled here: "0" in returnUrl steps back through web history,
        // another non-empty value is loaded and cleared, and the event is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("0".equals(returnUrl)) {
                doGoBack();
                return true;
            }
            if (returnUrl != null && !"".equals(returnUrl)) {
                webView.loadUrl(returnUrl);
                returnUrl = null;
                return true;
            } else
                finish();
        }

        // Reached after finish() for a back press with no returnUrl, and for every other key.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * @desc 获取 WebBackForwardList 回退到上一个界面
     *
     */
    private void doGoBack() {
        WebBackForwardList backForwardList = webView.copyBackForwardList();
        // A null or empty history list leaves the screen as it is.
        if (backForwardList == null || backForwardList.getSize() == 0)
            return;
        // Looks at the entry one step before the current one; when no item comes back, the
        // activity finishes instead of going back.
        WebHistoryItem item = backForwardList.getItemAtIndex(backForwardList.getCurrentIndex() - 1);
        if (item != null) {
            String historyUrl = item.getUrl();
            // historyUrl is read before goBack, so both maps are looked up for the page being
            // returned to.
            webView.goBack();
            PayParamInfoBean payParamInfoBean = (PayParamInfoBean) mTitleUrlHashMap.get(historyUrl);
            if (null != payParamInfoBean) {
                getTitleName(payParamInfoBean);
            }

            /*判断标题对应的按钮的显示与隐藏*/
            PayParamInfoBean Info = (PayParamInfoBean) mHistoryUrlHanshMaps.get(historyUrl);
            Log.e("webView","webView.getTitle()"+historyUrl+" ==title=="+item.getTitle());
            if(Info!=null) {
                Log.e("webView","webView.getTitle()"+historyUrl+" ==title=="+Info.toString());
                setRightButton(Info);
            } else {
                // A page with no saved 1007 settings ends up with the text button hidden.
                btn_right.setVisibility(View.GONE);
            }
        } else
            finish();
    }

    /**
     * 获取v卡 信息
     */
    public void getvCard(){
        // Same empty-body request pattern as getCardList, here asking for the v-card status.
        JsonObject jsonObject = new JsonObject();
        MangrovetreeApplication.instance.http.createProxy(this).getvCard(jsonObject.toString());
    }



    /**
     * 获取vCard List接口返回值
     * @param responseEntity
     */
    @InHttp(998)
    public void GetVCardResult(ResponseEntity responseEntity){
        Log.d("post","网络请求的数据："+responseEntity.getContentAsString());
        if(responseEntity.getStatus() == 1){
            ToastUtil.showToast(context,"网络请求失败，请检查网络");
        }else{
            Log.e("web","entity===="+responseEntity);
            HashMap data = (HashMap) Handler_Json.jsonToMap(responseEntity.getContentAsString());
            Log.e("DATA","data========"+data.toString());
            //获取请求头中response返回的信息
            Map headers = responseEntity.getHeaders();

            // isVcard "0" loads the unbinding page and any other value loads the bind page;
            // failures follow the same header rules as GetOrderResult.
            if ("OK".equals(headers.get("mymhotel-status"))) {
                String isVCard = data.get("isVcard").toString();
                if("0".equals(isVCard)){
                    webView.loadUrl("http://web.resort.example/memcenter/html5/vcard/v_card_unBinding.html");
                }else {
                    webView.loadUrl("http://web.resort.example/memcenter/html5/vcard/v_bindCard.html");
                }

            } else {
                if(headers.get("mymhotel-message") != null){
                    String error = headers.get("mymhotel-message").toString();
                    ToastUtil.showToast(context,error);
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Maps are cleared and nulled after super.onDestroy; the receiver is unregistered only if
        // initView registered it.
        mTitleUrlHashMap.clear();
        mTitleUrlHashMap = null;

        mHistoryUrlHanshMaps.clear();
        mHistoryUrlHanshMaps = null;

        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // Balances pushActivity from initView.
        ActivityStack.getInstance().popActivity(this);

        Log.e("TAG","destroy走了........");
    }

    /**
     * 年月日
     * @param callback
     * @param type
     */
    private void showPopupWindow(final WVJBWebView.WVJBResponseCallback callback, int type) {

        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_picker, null);
        // Focusable popup that is full width and as tall as its content.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setContentView(contentView);
        final NumberPicker year_picker = (NumberPicker) contentView.findViewById(R.id.year_picker);

        // The year wheel runs from 2016 to the current year and starts on the current year; the
        // month wheel runs 1 to 12 and starts on the current month.
        year_picker.setMinValue(2016);
        year_picker.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
        year_picker.setValue(Calendar.getInstance().get(Calendar.YEAR));
        final NumberPicker monthPicker = (NumberPicker) contentView.findViewById(R.id.month_picker);
        TextView nameMonth = (TextView) contentView.findViewById(R.id.name_month);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (newVal == 1 && year_picker.getValue() == 2016) {
                    //没了
                } else {

                }
            }
        });
        monthPicker.setValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
        // Blocking descendant focus keeps the wheels from opening their text fields for typing.
        year_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        TextView confirmButton = (TextView) contentView.findViewById(R.id.tv_confirm);

        // Type 1 hides the month wheel and replies with the year alone; type 2 replies with year,
        // dash and month; any other type leaves the confirm button without a listener.
        switch (type){
            /*选择年*/
            case 1:
                monthPicker.setVisibility(View.GONE);
                nameMonth.setVisibility(View.GONE);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    private String monthText;
                    @Override
                    public void onClick(View v) {

                        int year = year_picker.getValue();
                        int month = monthPicker.getValue();
                        if (month < 10) {
                            monthText = "0" + month;
                        } else {
                            monthText = "" + month;
                        }

                        popupWindow.dismiss();
                        // Only the four-digit year from the wheel is sent back.
                        callback.callback(year+ "");

                    }
                });
                break;
            /*选择月*/
            case 2:
                monthPicker.setVisibility(View.VISIBLE);
                nameMonth.setVisibility(View.VISIBLE);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    private String monthText;
                    @Override
                    public void onClick(View v) {

                        int year = year_picker.getValue();
                        int month = monthPicker.getValue();
                        if (month < 10) {
                            monthText = "0" + month;
                        } else {
                            monthText = "" + month;
                        }

                        popupWindow.dismiss();
                        // Months below 10 get a leading zero, so the reply always has two month
                        // digits, e.g. month 7 gives "-07".
                        callback.callback(year + "-" + monthText);

                    }
                });
                break;
        }

        // Shown centred in the window.
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }

    /**
     * Reloads the current page when a broadcast carries the extra "web" set to "web"; other
     * broadcasts on the action are ignored.
     */
    public class WebMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("web".equals(intent.getStringExtra("web"))) {
                    webView.reload();
                    Log.e("TAG","zoule........");
                }
            }
        }

    }

    class MyWebViewClient extends WVJBWebViewClient {
        protected MyWebViewClient(){
            // Passes null to the WVJBWebViewClient constructor.
            super(null);
        }

    }
}
