/*
 * Shows the site's card pages in a JavaScript-bridge web view and turns each numbered request from
 * a page into a native action. initView registers a reload broadcast receiver, wires the toolbar
 * navigation and creates two per-URL maps, then initWebView loads the start page chosen by the
 * intent's tag and registers the bridge handler. The handler parses each request into a
 * PayParamInfoBean and switches on its code to pay, dial, pick dates, set the title or right menu,
 * open transaction details, hand back the ticket, or store a return URL. Titles and menus are
 * stored per URL so that doGoBack can restore them. The returnUrl field is shared by the toolbar
 * and back-key paths. Two @InHttp result methods pick a page to load from the server's reply.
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
 * Per the InLayer annotation, activity_web_view is the layout and center_common is its parent
 * view.
 */
@InLayer(parent = com.caldelix.mangrove.R.id.center_common, value = com.caldelix.mangrove.R.layout.activity_web_view)
public class WebViewOneCardActivity extends CommonActivity {
    @InView
    private WVJBWebView webView;

    @InView
    private ProgressBar pb_progress;
    /**
     * Set to true once a received page title contains "error" in any letter case.
     */
    boolean loadError = false;

    /**
     * Toolbar title view; it is cleared in initView and filled by getTitleName when a page sends
     * code 1004.
     */
    TextView title_Name;
    MyWebViewClient webViewClient;
    private Context context;
    /**
     * Registered at most once in initView, then unregistered and set back to null in onDestroy.
     */
    private WebMessageReceiver receiver;
    /**
     * Picks the right button's background colour in setRightButton: v_title_bg when true,
     * title_bg_80 when false.
     */
    private boolean isV = false;
    /**
     * Relative page paths from the comma-split urls of menu type 3; indexes 0, 1 and 2 feed the
     * three entries of showCardDialog.
     */
    private String[] arr;
    /**
     * Sent back to the page unchanged as the reply to bridge code 1011.
     */
    private String aroundId;
    /**
     * Text of consCardOrders from the card-list reply; "true" selects the unbound page, any other
     * value the bound page.
     */
    private String consCardOrders;
    /**
     * 与h5交互
     */
    private String h5code;
    /**
     * 时间控件
     */
    private Calendar calendar;
    /**
     * Last date picked in getCander, zero-padded as year-month-day, for example 2017-03-05.
     */
    private String nowTime;
    /**
     * Maps the page URL current when code 1007 arrived to the bean that set up the right menu;
     * doGoBack looks up the previous URL here to rebuild the menu.
     */
    private HashMap mHistoryUrlHanshMaps;
    /**
     * Maps the page URL current when code 1004 arrived to the bean that carried its title;
     * doGoBack uses it to restore the title.
     */
    private HashMap mTitleUrlHashMap;
    /**
     * Set by bridge code 1013. "0" means step back in web history, any other non-empty text is
     * loaded once and then cleared, and null or empty closes the activity.
     */
    private String returnUrl;


    @Init
    public void initView() {
        // Matched by popActivity in onDestroy.
        ActivityStack.getInstance().pushActivity(this);
        // The null check keeps a second initView call from registering a second receiver.
        if (receiver == null) {
            receiver = new WebMessageReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // Broadcasts on this action reach WebMessageReceiver, which reloads only when the
            // intent's "web" extra equals "web".
            intentFilter.addAction("com.android.mgwaiter.WebMessageReceiver");
            registerReceiver(receiver, intentFilter);
        }

        Handler_SharedPreferences.putValue("Location", "taskId", "taskIdholiday");
        title_Name = (TextView) mActionBarToolbar.findViewById(R.id.toolbar_title);
        // The title stays blank until a page sends code 1004.
        title_Name.setText("");
        webView = (WVJBWebView) findViewById(R.id.webView);
        context = this;
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        // Navigation tap follows the same three-way returnUrl rule as the back key in onKeyDown.
        getActionBarToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: after a page sends code 1013 with returnUrl "0", a tap steps back
                // through web history instead of closing.
                if ("0".equals(returnUrl)) {
                    doGoBack();
                } else {
                    if (returnUrl != null && !"".equals(returnUrl)) {
                        webView.loadUrl(returnUrl);
                        // Cleared after use, so a second tap falls through to finish unless the
                        // page sets a new returnUrl.
                        returnUrl = null;
                    } else {
                        finish();
                    }
                }

            }
        });
        // Raw HashMaps; values are cast back to PayParamInfoBean when read in doGoBack.
        mHistoryUrlHanshMaps = new HashMap();
        mTitleUrlHashMap = new HashMap();
        initWebView();

    }




    /**
     * Chooses the start page from the intent, sets up the WebView and registers the bridge
     * handler.
     */
    private void initWebView() {

        Intent intent1 = getIntent();
        if (intent1 != null) {
            String tag = intent1.getStringExtra("tag");
            Log.e("TAG", "tag====" + tag);
            // The intent must carry a numeric tag, because Integer.parseInt throws
            // NumberFormatException on null or non-numeric text. Only tag 7 loads a page; any
            // other number leaves the view empty.
            switch (Integer.parseInt(tag)) {
                case 7:

                    webView.loadUrl("http://web.example/sellcard/html5/orderList/myCardList.html");
                    break;


                default:
                    break;

            }
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // Clearing the cache and using LOAD_NO_CACHE makes each load fetch pages from the network.
        webView.clearCache(true);
        webView.clearHistory();

        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // DOM storage lets pages use localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title is lowercased first, so "Error" and "ERROR" both set loadError.
                if (!TextUtils.isEmpty(title)) {
                    title = title.toLowerCase();
                    if (title.contains("error")) {
                        loadError = true;
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }
        });


        // 处理H5页面发来的调用，按code分发
        webView.registerHandler("Js2NativeProxInterface", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, final WVJBWebView.WVJBResponseCallback callback) {
                // The ticket is read before parsing, so it is ready for code 1005, for unknown
                // codes and for the catch path, each gated by isTrustedPage.
                String tickets = (String) Handler_SharedPreferences.getValue("User", "ticket", Context.MODE_PRIVATE);
                Log.e("ticket", "ticket=======***");
                Log.i("data.toString()", data.toString());
                try {
                    // Any failure while parsing or dispatching, such as bad JSON, a null or
                    // non-numeric code, or a missing data object, goes to the catch block below.
                    PayParamInfoBean payParamInfoBean = new Gson().fromJson(data.toString(), PayParamInfoBean.class);
                    Log.i("payParamInfoBean==", payParamInfoBean.toString());
                    Log.i("data.toString()", data.toString());
                    Log.e("web", data.toString());
                    h5code = payParamInfoBean.getCode();

                    switch (Integer.parseInt(h5code)) {
                        case 1001:

                            Log.e("web", data.toString());
                            // Code 1001: opens PaymentActivity with the whole bean.
                            goPay(payParamInfoBean);
                            break;

                        case 1002:

                            Log.e("web", data.toString());
                            // Code 1002: opens the dialer with data.phoneNo.
                            callPhone(payParamInfoBean);
                            break;

                        case 1003:

                            Log.e("web", "data=======" + data.toString());
                            // Code 1003: dateFormat picks the picker. "yyyymmdd" gives a full date
                            // such as 2017-03-05, "yyyymm" gives 2017-03 and "yyyy" gives 2017;
                            // any other value sends no reply.
                            String dateFormat = payParamInfoBean.getData().getDateFormat();
                            if ("yyyymmdd".equals(dateFormat)) {

                                getCander(callback);
                            } else if ("yyyymm".equals(dateFormat)) {
                                showPopupWindow(callback, 2);
                            } else if ("yyyy".equals(dateFormat)) {
                                showPopupWindow(callback, 1);
                            }

                            break;

                        case 1004:

                            // Code 1004: the title is stored under the current URL before it is
                            // applied, so going back to this page later restores it.
                            mTitleUrlHashMap.put(webView.getUrl(), payParamInfoBean);
                            getTitleName(payParamInfoBean);
                            break;

                        case 1005:

                            Log.e("web", "ticket=======***");
                            // Code 1005: the ticket goes back to the page only when isTrustedPage
                            // returns true; otherwise the callback is never called.
                            if (isTrustedPage()) {
                                callback.callback(tickets);
                            }
                            break;

                        case 1006:

                            Log.e("web", "1006data=======" + data.toString());
                            // Code 1006: opens TransationDetailActivity with data.cardCode as the
                            // "cardCode" extra.
                            String cardCode = payParamInfoBean.getData().getCardCode();
                            Intent intent = new Intent(context, TransationDetailActivity.class);
                            intent.putExtra("cardCode", cardCode);
                            startActivity(intent);
                            break;

                        case 1007:

                            Log.e("web", "1007mybag======" + payParamInfoBean + "====web URl===" + webView.getUrl());
                            // Code 1007: the menu bean is stored under the current URL and then
                            // applied to the toolbar's right button.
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

                            // Code 1011: replies with aroundId.
                            callback.callback(aroundId);

                            break;

                        case 1012:

                            Log.e("web", "1013data=======" + data.toString());
                            getActionBarToolbar();
                            // Code 1012: recolours the toolbar and the status bar with v_title_bg.
                            if (getActionBarToolbar() != null)
                                getActionBarToolbar().setBackgroundColor(getResources().
                                        getColor(R.color.v_title_bg));
                            setTranslucentStatus(R.color.v_title_bg);
                            break;

                        case 1013:

                            // Code 1013: stores data.returnUrl for the next toolbar or back-key
                            // press.
                            returnUrl = payParamInfoBean.getData().getReturnUrl();
                            break;


                        default:
                            // Any code without its own case is answered like 1005.
                            if (isTrustedPage()) {
                                callback.callback(tickets);
                            }
                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed request still gets the ticket, with the same isTrustedPage check,
                    // so the page is not left without a reply.
                    if (isTrustedPage()) {
                        callback.callback(tickets);
                    }
                }
            }
        });
    }


    /**
     * Shows three entries that load arr[0], arr[1] and arr[2] under the web.example host. The
     * length checks mean missing entries do nothing: with urls "/a.html,/b.html", the third entry
     * only closes the dialog.
     */
    public void showCardDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_holidaycard, null);
        alertDialog.setView(view, 0, 0, 0, 0);
        final TextView card_details = (TextView) view.findViewById(R.id.card_details);
        final TextView people_card_details = (TextView) view.findViewById(R.id.people_card_details);
        final TextView deal_details = (TextView) view.findViewById(R.id.deal_details);
        card_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each entry closes the dialog before loading, so the dialog is gone whether or
                // not a path exists.
                alertDialog.cancel();
                if (arr != null && arr.length > 0) {
                    webView.loadUrl("http://web.example" + arr[0]);
                    Log.e("web", "Constant.WEBURL+arr[0]=====http://web.example" + arr[0]);
                }
            }
        });
        people_card_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                if (arr != null && arr.length > 1) {
                    webView.loadUrl("http://web.example" + arr[1]);
                }
            }
        });
        deal_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                if (arr != null && arr.length > 2) {
                    webView.loadUrl("http://web.example" + arr[2]);
                }
            }
        });
        // The touch listeners only swap the pressed and normal backgrounds. They return false so
        // the click listeners above still fire.
        deal_details.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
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
        card_details.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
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
        people_card_details.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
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
        alertDialog.show();
    }


    /**
     * 去支付界面
     */

    public void goPay(PayParamInfoBean payParamInfoBean) {
        // The bean is passed as a Serializable under the key "PayParamInfoBean".
        Intent intent = new Intent(context, PaymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PayParamInfoBean", payParamInfoBean);
        intent.putExtras(bundle);
        startActivity(intent);
        Log.e("web", "走哦。。。。。。");
    }

    /**
     * 打电话
     */
    public void callPhone(PayParamInfoBean payParamInfoBean) {
        // ACTION_DIAL opens the dialer with the number filled in. It is only started when
        // CALL_PHONE is granted; otherwise nothing happens.
        String phoneNo = payParamInfoBean.getData().getPhoneNo();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }

    }

    /**
     * 日历控件
     */
    public void getCander(final  WVJBWebView.WVJBResponseCallback callback) {
        // Builds a date picker limited to 2016-01-01 through today. The reply to the page is built
        // in the positive-button listener from the picker's own fields.
        calendar = Calendar.getInstance();
        DayPickerDialog dialog = new DayPickerDialog(context, 3,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        DateUtil.formatDate(calendar, "yyyy-MM-dd");

                    }

                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));

        final DatePicker datePicker = dialog.getDatePicker();

        // Today as unpadded text, for example "2017-3-5"; SimpleDateFormat still parses it against
        // "yyyy-MM-dd" to give the picker's maximum date.
        String currentTime = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            datePicker.setMinDate(dateFormat.parse("2016-01-01").getTime());
            datePicker.setMaxDate(dateFormat.parse(currentTime).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Replaces the positive button, so confirming runs this listener and sends the chosen date
        // through the bridge callback.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();


                String mm = "";
                String dd = "";

                // DatePicker months start at 0, so 1 is added before padding. Example: getMonth()
                // 2 and day 5 give "-03" and "-05", so nowTime is "2017-03-05".
                if (datePicker.getMonth() + 1 >= 10) {
                    mm = "-" + (datePicker.getMonth() + 1);
                } else {
                    mm = "-0" + (datePicker.getMonth() + 1);
                }
                if (datePicker.getDayOfMonth() >= 10) {
                    dd = "-" + datePicker.getDayOfMonth();
                } else {
                    dd = "-0" + datePicker.getDayOfMonth();
                }

                nowTime = datePicker.getYear() + mm + dd;
                Log.e("web", "nowTime=======" + nowTime);
                callback.callback(nowTime);
            }
        });
        dialog.show();
    }

    /**
     * 动态设置顶部标题
     *
     * @param payParamInfoBean
     */
    public void getTitleName(PayParamInfoBean payParamInfoBean) {
        // Reads data.titleName and looks the toolbar title view up again before setting it.
        String titleName = payParamInfoBean.getData().getTitleName();
        title_Name = (TextView) mActionBarToolbar.findViewById(R.id.toolbar_title);
        title_Name.setText(titleName);
    }

    /**
     * 动态设置顶部右边按钮
     *
     * @param payParamInfoBean
     */
    public void setRightButton(PayParamInfoBean payParamInfoBean) {
        // isShowMenu "0" hides the text button; any other value, null included, shows it.
        String istr = payParamInfoBean.getData().getIsShowMenu();
        if ("0".equals(istr)) {
            btn_right.setVisibility(View.GONE);
        } else {
            btn_right.setVisibility(View.VISIBLE);
        }
        String menuType = payParamInfoBean.getData().getMenuType();
        // urls is a path added after the web.example host; for menu type 3 it is a comma-separated
        // list.
        final String urls = payParamInfoBean.getData().getUrls();

        // A non-numeric menuType throws NumberFormatException; when called from code 1007 the
        // bridge handler's catch absorbs it.
        switch (Integer.parseInt(menuType)) {
            // Type 0 shows the button with no text and no new click listener.
            case 0:
                img_right.setVisibility(View.GONE);
                btn_right.setText("");
                if (isV) {
                    btn_right.setBackgroundColor(getResources().getColor(R.color.v_title_bg));
                } else {
                    btn_right.setBackgroundColor(getResources().getColor(R.color.title_bg_80));
                }
                break;
            case 1:

                // 购买Menu
                img_right.setVisibility(View.GONE);
                // Type 1 loads urls as a page when tapped.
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
                // 收货地址Menu
                img_right.setVisibility(View.GONE);
                // Type 2 opens ManageReceivingAddressActivity when tapped.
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
                // 详情Menu

                img_right.setVisibility(View.VISIBLE);
                // Type 3 hides the text button even when isShowMenu asked to show it, and uses the
                // image button instead.
                btn_right.setVisibility(View.GONE);
                img_right.setBackgroundResource(R.mipmap.details);
                img_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // urls is split when tapped, so arr always matches the menu that was last
                        // set up.
                        arr = urls.split(",");
                        showCardDialog();
                    }
                });

                break;
            case 4:
                // 明细Menu
                img_right.setVisibility(View.GONE);
                // Type 4 loads urls as a page when tapped, like type 1.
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

            default:
                break;
        }
    }
    /**
     * 查询一卡通绑定
     */
    public void getCardList() {
        // Sends an empty JSON object as the request body through the application's HTTP proxy.
        JsonObject jsonObject = new JsonObject();
        MangrovetreeApplication.instance.http.createProxy(this).getCardList(jsonObject.toString());
    }

    /**
     * Status 1 shows a network-failure toast. Otherwise the body is parsed into a map and the
     * "mymhotel-status" header decides: "OK" loads a card page chosen by consCardOrders, and
     * anything else shows "mymhotel-message" when that header exists.
     */
    @InHttp(732)
    public void GetOrderResult(ResponseEntity r) {

        Log.d("post", "网络请求的数据：" + r.getContentAsString());

        //error
        if (r.getStatus() == 1) {
            ToastUtil.showToast(context, "网络请求失败，请检查网络");
        } else {
            //success
            Log.e("DATA", "entity====" + r);
            HashMap map = (HashMap) Handler_Json.jsonToMap(r.getContentAsString());
            Log.e("DATA", "data========" + map.toString());
            Map mapj = r.getHeaders();

            if ("OK".equals(mapj.get("mymhotel-status"))) {
                consCardOrders = map.get("consCardOrders").toString();
                Log.e("DATA", "cardList========" + consCardOrders);
                // Compared as text: "true" loads the unbound page, and any other value, "false"
                // included, loads the bound page.
                if ("true".equals(consCardOrders)) {
                    // 逛一逛
                    webView.loadUrl("http://web.example/memcenter/html5/consCardManager/apNoBind.html");
                } else {
                    // 已经绑定了
                    webView.loadUrl("http://web.example/memcenter/html5/consCardManager/ybk.html");
                }
            } else {
                if(mapj.get("mymhotel-message")!=null){
                    String  msg =  mapj.get("mymhotel-message").toString();
                    ToastUtil.showToast(context, msg);
                }

            }
        }
    }

    /**
     * Handles only the back key, with the same returnUrl rule as the toolbar navigation. The event
     * is consumed unless the activity is finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if ("0".equals(returnUrl)) {
            doGoBack();
            return true;
        } else {
            if (returnUrl != null && !"".equals(returnUrl)) {
                webView.loadUrl(returnUrl);
                returnUrl = null;
            } else {
                finish();
                // The activity is already finishing when the default back handling runs.
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }

    }

    /**
     * Asks WVJBWebView.showsPageOf about the web.example host. Every reply that carries the ticket
     * is gated on this result.
     */
    private boolean isTrustedPage() {
        return webView.showsPageOf("web.example");
    }

    /**
     * Steps back one history entry and restores that page's title and right menu from the two URL
     * maps. An empty list does nothing. At the first entry, index -1 gives a null item, so the
     * activity finishes.
     */
    private void doGoBack() {
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        if (webBackForwardList != null && webBackForwardList.getSize() != 0) {
            WebHistoryItem currentItem = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1);
            if (currentItem != null) {
                String url = currentItem.getUrl();
                // The URL is read before goBack, and the maps are looked up with that earlier
                // entry's URL.
                webView.goBack();
                PayParamInfoBean payParamInfoBean = (PayParamInfoBean) mTitleUrlHashMap.get(url);
                if (payParamInfoBean != null) {
                    getTitleName(payParamInfoBean);
                }
                PayParamInfoBean bean = (PayParamInfoBean) mHistoryUrlHanshMaps.get(url);
                Log.e("webView", "webView.getTitle()" + url + " ==title==" + currentItem.getTitle());
                if (bean != null) {
                    Log.e("webView", "webView.getTitle()" + url + " ==title==" + bean.toString());
                    setRightButton(bean);
                } else {
                    // A page that never sent code 1007 gets no right button.
                    btn_right.setVisibility(View.GONE);
                }
            } else {
                finish();

            }
        }
    }

    /**
     * 查询V卡
     */
    public void getvCard() {
        // Sends an empty JSON object through the HTTP proxy to query the V card.
        JsonObject jsonObject = new JsonObject();
        MangrovetreeApplication.instance.http.createProxy(this).getvCard(jsonObject.toString());
    }

    /**
     * Same status and header handling as GetOrderResult. isVcard "0" loads the unbound V card
     * page, and any other value loads the bound page.
     */
    @InHttp(998)
    public void GetVCardResult(ResponseEntity r) {

        Log.d("post", "网络请求的数据：" + r.getContentAsString());

        //error
        if (r.getStatus() == 1) {
            ToastUtil.showToast(context, "网络请求失败，请检查网络");
        } else {
            //success
            Log.e("web", "entity====" + r);
            HashMap map = (HashMap) Handler_Json.jsonToMap(r.getContentAsString());
            Log.e("DATA", "data========" + map.toString());
            Map mapj = r.getHeaders();

            if ("OK".equals(mapj.get("mymhotel-status"))) {
                if ("0".equals(map.get("isVcard").toString())) {
                    // 逛一逛
                    webView.loadUrl("http://web.example/memcenter/html5/vcard/v_card_unBinding.html");
                } else {
                    // 已经绑定了V卡
                    webView.loadUrl("http://web.example/memcenter/html5/vcard/v_bindCard.html");
                }
            } else {
                if(mapj.get("mymhotel-message")!=null){
                    String  msg =  mapj.get("mymhotel-message").toString();
                    ToastUtil.showToast(context, msg);
                }

            }
        }
    }
    /**
     * 接受刷新H5页面广播
     */
    public class WebMessageReceiver extends BroadcastReceiver {
        /**
         * Reloads the current page in place when a broadcast on the action registered in initView
         * arrives.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other broadcasts on the same action, without "web" as the value of their "web"
            // extra, are ignored.
            if (intent != null && "web".equals(intent.getStringExtra("web"))) {
                webView.reload();
                Log.e("TAG", "zoule........");
            }

        }

    }

    /**
     * Undoes initView: clears and drops both URL maps, unregisters the receiver, and pops the
     * activity from ActivityStack.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTitleUrlHashMap.clear();
        mTitleUrlHashMap = null;
        mHistoryUrlHanshMaps.clear();
        mHistoryUrlHanshMaps = null;
        // The null check keeps unregisterReceiver from being called for a receiver that was never
        // registered.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        Log.e("TAG", "destroy走了........");
        ActivityStack.getInstance().popActivity(this);
    }


    /**
     * 显示popWindow时间选择器
     */
    private void showPopupWindow(final WVJBWebView.WVJBResponseCallback callback, int type) {
        // Popup picker: type 1 picks a year, type 2 a year and month. Any other type shows the
        // popup with no confirm action. The popup is focusable, so it takes touch and key input
        // while open.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_picker, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);

        final NumberPicker year_picker = (NumberPicker) contentView.findViewById(R.id.year_picker);
        // Years run from 2016 to the current year and start at the current year.
        year_picker.setMinValue(2016);
        year_picker.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));//年存在范围是从2016年到当前年,默认设置为当前年
        year_picker.setValue(Calendar.getInstance().get(Calendar.YEAR));


        final NumberPicker month_picker = (NumberPicker) contentView.findViewById(R.id.month_picker);
        final TextView name_month = (TextView) contentView.findViewById(R.id.name_month);
        //设置最大值最小值
        month_picker.setMinValue(1);
        month_picker.setMaxValue(12);


        month_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (newVal == 1 && year_picker.getValue() == 2016) {
                }
            }
        });
        // Calendar months start at 0, so 1 is added to select the current month.
        month_picker.setValue(Calendar.getInstance().get(Calendar.MONTH) + 1); //默认设置为当前月
        // Blocking descendant focus keeps the pickers' text fields from taking focus and opening
        // the keyboard.
        year_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        month_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        TextView tv_confrim = (TextView) contentView.findViewById(R.id.tv_confirm);

        switch (type) {

            // Type 1 hides the month column and replies with the year alone, for example "2017".
            case 1:
                month_picker.setVisibility(View.GONE);
                name_month.setVisibility(View.GONE);
                tv_confrim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int year = year_picker.getValue();
                        int month = month_picker.getValue();
                        String monthStr = "";
                        if (month < 10) {
                            monthStr = "0" + month;

                        } else {
                            monthStr = "" + month;
                        }

                        popupWindow.dismiss();
                        callback.callback(year + "");
                    }
                });
                break;
            // Type 2 replies with year and zero-padded month, for example year 2017 and month 3
            // give "2017-03".
            case 2:

                month_picker.setVisibility(View.VISIBLE);
                name_month.setVisibility(View.VISIBLE);

                tv_confrim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int year = year_picker.getValue();
                        int month = month_picker.getValue();
                        String monthStr = "";
                        if (month < 10) {
                            monthStr = "0" + month;

                        } else {
                            monthStr = "" + month;
                        }

                        popupWindow.dismiss();
                        callback.callback(year + "-" + monthStr);
                    }
                });
                break;
            default:
                break;
        }

        // Shown centred on screen, with no offset.
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);


    }
    class MyWebViewClient extends WVJBWebViewClient {

        /**
         * Passes null to the WVJBWebViewClient constructor.
         */
        protected MyWebViewClient() {
            super(null);
        }


    }

}
