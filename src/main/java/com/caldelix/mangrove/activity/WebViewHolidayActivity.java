/*
 * Hosts a web page inside a bridge-enabled WebView and acts as the native side of that page. The
 * activity loads a start page chosen by the launching intent. It then answers messages that page
 * scripts send through the "Js2NativeProxInterface" handler: each message becomes a
 * PayParamInfoBean whose numeric code picks an action, such as paying, dialing, choosing a date,
 * setting the toolbar title, configuring the right-hand toolbar button or returning the user
 * ticket. Title and button settings are remembered per page URL in two maps, so that doGoBack can
 * restore them after stepping back through WebView history. A returnUrl sent by the page changes
 * what both the toolbar arrow and the hardware back key do. The @InHttp callbacks pick which page
 * to load from a response header.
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

//节假卡
@InLayer(value = R.layout.activity_web_view, parent = R.id.center_common)
public class WebViewHolidayActivity extends CommonActivity {

    /**
     * Set to true by onReceivedTitle when a page title contains "error" in any letter case;
     * nothing here sets it back to false.
     */
    boolean loadError = false;
    /**
     * Last date string chosen in the day picker, in the dashed form that getCander builds, kept
     * after it is sent back to the page.
     */
    private String nowTime;
    @InView
    private WVJBWebView webView;
    //是否为V卡
    private boolean isV = false;
    /**
     * Raw code string of the latest bridge message; it is parsed to an int to choose the action,
     * so a non-numeric code throws and ends up in the handler's catch.
     */
    private String h5code;
    @InView
    private ProgressBar pb_progress;
    MyWebViewClient webViewClient;
    private Context context;
    private Calendar calendar;
    /**
     * Relative paths split from a menuType 3 "urls" value; indexes 0, 1 and 2 feed the three
     * entries of the card dialog in that order.
     */
    private String[] arr;
    /**
     * Value of the consCardOrders field from the last card-list response; only the exact string
     * "true" selects the first page.
     */
    private String consCardOrders;
    /**
     * Sent back unchanged to the page when bridge code 1011 arrives.
     */
    private String aroundId;
    TextView title_Name;
    /**
     * Created and registered once in initView, then unregistered and set to null in onDestroy, so
     * it is never registered twice.
     */
    private WebMessageReceiver receiver;
    //更新Title时跟Url关联
    private HashMap<String, PayParamInfoBean> mHistoryUrlHanshMaps;
    /**
     * This map and the one above are both keyed by the WebView URL at the moment a message
     * arrives. This one stores the code 1004 title config and the other stores the code 1007
     * button config; doGoBack reads both using the previous page's URL.
     */
    private HashMap<String, PayParamInfoBean> mTitleUrlHashMap;
    /**
     * Set by bridge code 1013. "0" means step back through WebView history. Any other non-empty
     * value is loaded once on back and then cleared. Null or empty closes the activity.
     */
    private String returnUrl;

    /**
     * Runs before the bridge is used. The maps must exist before initWebView registers the
     * handler, because codes 1004 and 1007 write into them.
     */
    @Init
    public void initView() {
        //将Activitystack入栈
        ActivityStack.getInstance().pushActivity(this);
        // The null check keeps a second call from registering another receiver for the same
        // action.
        if (receiver == null) {
            receiver = new WebMessageReceiver();
            IntentFilter filter = new IntentFilter(
                    "com.android.mgwaiter.WebMessageReceiver");
            registerReceiver(receiver, filter);
        }
        // Writes the fixed marker "taskIdholiday" into the taskId key of the "Location"
        // preferences group.
        Handler_SharedPreferences.putValue("Location", "taskId", "taskIdholiday");
        title_Name = (TextView) mActionBarToolbar.findViewById(R.id.toolbar_title);
        // Blank until the page sends code 1004 with a title.
        title_Name.setText("");
        webView = (WVJBWebView) findViewById(R.id.webView);
        context = this;
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        // The toolbar arrow follows the same returnUrl rules as onKeyDown, except that it calls
        // finish directly and does not pass on to the superclass.
        getActionBarToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果为"0"才按默认处理
                if ("0".equals(returnUrl)) {
                    doGoBack();
                } else {
                    if (returnUrl != null && !"".equals(returnUrl)) {
                        webView.loadUrl(returnUrl);
                        returnUrl = null;
                    } else {
                        finish();
                    }
                }
            }
        });
        // Cleared and set to null again in onDestroy.
        mHistoryUrlHanshMaps = new HashMap<>();
        mTitleUrlHashMap = new HashMap<>();
        initWebView();
    }

    private void initWebView() {
        Intent intent = getIntent();
        if (intent != null) {
            // The "tag" extra must be a numeric string: a missing extra makes Integer.parseInt
            // throw. Only tag 6 loads a start page; any other number leaves the WebView empty.
            switch (Integer.parseInt(intent.getStringExtra("tag"))) {
                case 6: //节假卡订单列表
                    webView.loadUrl("http://mws.service.example/sellcard/html5/orderList/orderList.html");
                    break;
                default:
                    break;
            }
        }
        // JavaScript must be on for the bridge to work. Together with clearCache and
        // LOAD_NO_CACHE, every page is fetched fresh, and DOM storage is enabled for page scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);
        webView.clearHistory();
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Only non-empty titles are checked; the result is recorded in loadError and is
                // not shown anywhere.
                if (!TextUtils.isEmpty(title)) {
                    if (title.toLowerCase().contains("error")) {
                        loadError = true;
                    }
                }

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        //注册：回调方法接收JS发送的数据
        webView.registerHandler("Js2NativeProxInterface",
                new WVJBWebView.WVJBHandler() {
                    @Override
                    public void request(Object o, WVJBWebView.WVJBResponseCallback callback) {
                        // The stored ticket is handed out only when showsPageOf reports the
                        // service host; on any other page the token is the empty string.
                        String token = webView.showsPageOf("mws.service.example") ? (String) Handler_SharedPreferences.getValue("User", "ticket", 0) : "";
                        // Logs only whether the token is null and masks its value.
                        Log.e("ticket", "ticket=======" + (token == null ? "null" : "***"));
                        Log.i("data.toString()", o.toString());
                        try {
                            Gson gson = new Gson();
                            // A message that does not fit the bean, or whose code is not numeric,
                            // lands in the catch below and gets "" as its reply.
                            PayParamInfoBean payParamInfoBean = gson.fromJson(o.toString(),
                                    PayParamInfoBean.class);
                            Log.i("payParamInfoBean==", payParamInfoBean.toString());
                            Log.i("data.toString()", o.toString());
                            Log.e("web", o.toString());
                            h5code = payParamInfoBean.getCode();
                            switch (Integer.parseInt(h5code)) {
                                case 1001:   //支付
                                    Log.e("web", o.toString());
                                    goPay(payParamInfoBean);
                                    break;
                                case 1002:   //拨打电话
                                    Log.e("web", o.toString());
                                    callPhone(payParamInfoBean);
                                    break;
                                case 1003:  //调用时间选择器
                                    Log.e("web", "data=======" + o.toString());
                                    // The requested format picks the picker. "yyyymmdd" opens the
                                    // day dialog, "yyyymm" opens the popup in mode 2 (year and
                                    // month), and "yyyy" opens it in mode 1 (year only). Any other
                                    // format shows nothing and sends no reply.
                                    String dateFormat = payParamInfoBean.getData().getDateFormat();
                                    if ("yyyymmdd".equals(dateFormat)) {
                                        getCander(callback);
                                    } else {
                                        if ("yyyymm".equals(dateFormat)) {
                                            showPopupWindow(callback, 2);
                                        } else {
                                            if ("yyyy".equals(dateFormat)) {
                                                showPopupWindow(callback, 1);
                                            }
                                        }
                                    }
                                    break;
                                case 1004:   //动态Title(导航栏显示标题)
                                    //保存Url，跟Title
                                    if (mTitleUrlHashMap != null) {
                                        // Saved under the current URL before the title is applied,
                                        // so doGoBack can show this title again when the user
                                        // returns to this page.
                                        mTitleUrlHashMap.put(webView.getUrl(), payParamInfoBean);
                                    }
                                    getTitleName(payParamInfoBean);
                                    break;
                                case 1005: //返回ticket值
                                    Log.e("web", "ticket=======" + (token == null ? "null" : "***"));
                                    // Replies with the token worked out at the top of the handler,
                                    // which is "" off the service host.
                                    callback.callback(token);
                                    break;
                                case 1006:  //节假卡详情
                                    Log.e("web", "1006data=======" + o.toString());
                                    String cardCode = payParamInfoBean.getData().getCardCode();
                                    // Opens the detail screen for the card code the page sent;
                                    // there is no reply to the page.
                                    Intent intent = new Intent(context, TransationDetailActivity.class);
                                    intent.putExtra("cardCode", cardCode);
                                    startActivity(intent);
                                    break;
                                case 1007:
                                    Log.e("web", "1007mybag======" + payParamInfoBean + "====" +
                                            "web URl===" + webView.getUrl());
                                    //导航栏显示状态跟随WebView前进，后退
                                    if (mTitleUrlHashMap != null) {
                                        // Saved per URL so that going back can restore the
                                        // right-button setup of the previous page.
                                        mHistoryUrlHanshMaps.put(webView.getUrl(), payParamInfoBean);
                                    }
                                    setRightButton(payParamInfoBean);
                                    break;
                                case 1008:
                                    Log.e("web", "1008data=======" + o.toString());
                                    break;
                                case 1009:
                                    Log.e("web", "1009data=======" + o.toString());
                                    break;
                                case 1010:
                                    Log.e("web", "1010data=======" + o.toString());
                                    break;
                                case 1011:
                                    Log.e("web", "1011data=======" + o.toString());
                                    callback.callback(aroundId);
                                    break;
                                case 1012:
                                    Log.e("web", "1013data=======" + o.toString());
                                    // Recolors the toolbar and tints the status bar with the same
                                    // V-card color; there is no reply to the page.
                                    getActionBarToolbar();
                                    if (getActionBarToolbar() != null) {
                                        getActionBarToolbar().setBackgroundColor(getResources()
                                                .getColor(R.color.v_title_bg));
                                    }
                                    setTranslucentStatus(R.color.v_title_bg);
                                    break;
                                case 1013:
                                    // Only stores the page's return target for later back presses.
                                    // The early return skips the code below, and no reply is sent.
                                    returnUrl = payParamInfoBean.getData().getReturnUrl();
                                    return;
                                default:
                                    // Unknown codes still get an empty reply.
                                    callback.callback("");
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parse or dispatch failure is answered with "".
                            callback.callback("");
                        }

                    }
                });
    }

    //显示
    public void showCardDialog() {

        // Builds a three-entry dialog. Each entry closes the dialog, then loads the service host
        // plus the matching arr path. Bounds checks make an entry only close the dialog when arr
        // has too few paths: for example, "/a,/b" fills only the first two entries.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View cardDialog = LayoutInflater.from(context).inflate(R.layout
                .dialog_holidaycard, null);
        // A zero spacing inset makes the inflated layout fill the dialog frame.
        alertDialog.setView(cardDialog, 0, 0, 0, 0);
        final TextView cardDetails = (TextView) cardDialog.findViewById(R.id.card_details);
        final TextView peopleCardDetails = (TextView) cardDialog.findViewById(R.id.people_card_details);
        final TextView dealDetails = (TextView) cardDialog.findViewById(R.id.deal_details);
        cardDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                if (arr != null && arr.length > 0) {
                    webView.loadUrl("http://mws.service.example" + arr[0]);
                    Log.e("web", "Constant.WEBURL+arr[0]=====" + "http://mws.service.example" + arr[0]);
                }
            }
        });
        peopleCardDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                if (arr != null && arr.length > 1) {
                    webView.loadUrl("http://mws.service.example" + arr[1]);
                }
            }
        });
        dealDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                if (arr != null && arr.length > 2) {
                    webView.loadUrl("http://mws.service.example" + arr[2]);
                }
            }
        });
        //实现点击背景变色效果
        dealDetails.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swaps the background while pressed. Returning false leaves the touch unconsumed,
                // so the click listener above still fires.
                switch (event.getAction()) {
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
                // Same pressed-background handling as the entry above, for the card-details entry.
                switch (event.getAction()) {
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
                // Same pressed-background handling, for the people-card entry.
                switch (event.getAction()) {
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
        alertDialog.show();
    }

    //跳转
    public void goPay(PayParamInfoBean payParamInfoBean) {
        // PaymentActivity receives the whole bean as a Serializable under the key
        // "PayParamInfoBean", so both sides must use that key.
        Intent intent = new Intent(context, PaymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PayParamInfoBean", payParamInfoBean);
        intent.putExtras(bundle);
        startActivity(intent);
        Log.e("web", "走哦。。。。。。");
    }

    //打电话
    public void callPhone(PayParamInfoBean payParamInfoBean) {
        // ACTION_DIAL only opens the dialer with the number filled in. It is started only when
        // CALL_PHONE is granted; otherwise nothing happens and no permission is requested.
        String phoneNo = payParamInfoBean.getData().getPhoneNo();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
        //有拨号权限时才拨打
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) ==
                PackageManager
                        .PERMISSION_GRANTED) {
            startActivity(intent);
        }

    }

    //调用日期选择器
    public void getCander(final WVJBWebView.WVJBResponseCallback b) {
        // The calendar holds the current time. Its fields seed the dialog and also set the upper
        // limit of the picker.
        calendar = Calendar.getInstance();
        DayPickerDialog calendar_Dialog = new DayPickerDialog(context,
                DayPickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                String date = DateUtil.formatDate(calendar, "yyyy-MM-dd");
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get
                (Calendar.DAY_OF_MONTH));
        final DatePicker dp = calendar_Dialog.getDatePicker();
        // Builds today's date with unpadded month and day, which the yyyy-MM-dd parser still
        // reads. Combined with the fixed lower bound, this keeps choices between the start of 2016
        // and today.
        String maxTime = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) +
                "-" + calendar.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            dp.setMinDate(sdf.parse("2016-01-01").getTime());
            dp.setMaxDate(sdf.parse(maxTime).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The positive button reads the picker directly and zero-pads month and day. For example,
        // month index 2 and day 5 become "-03" and "-05", giving the year followed by "-03-05",
        // which is sent to the page.
        calendar_Dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "确定", new DatePickerDialog
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String month = dp.getMonth() + 1 >= 10 ? "-" + (dp.getMonth() + 1) : "-0" + (dp
                        .getMonth() + 1);

                String day = dp.getDayOfMonth() >= 10 ? "-" + dp
                        .getDayOfMonth() : "-0" + dp
                        .getDayOfMonth();

                nowTime = dp.getYear() + month + day;
                Log.e("web", "nowTime=======" + nowTime);
                b.callback(nowTime);
            }
        });
        calendar_Dialog.show();
    }

    //动态显示Title
    public void getTitleName(PayParamInfoBean payParamInfoBean) {

        // Looks up the toolbar title view again on every call, so this also works when called from
        // doGoBack.
        String title = payParamInfoBean.getData().getTitleName();
        title_Name = (TextView) mActionBarToolbar.findViewById(R.id.toolbar_title);
        title_Name.setText(title);
    }

    //动态显示导航按钮btn_right
    public void setRightButton(PayParamInfoBean payParamInfoBean) {
        // Only the exact string "0" hides the button. Case 3 below hides it anyway and shows the
        // icon instead.
        if ("0".equals(payParamInfoBean.getData().getIsShowMenu())) {
            btn_right.setVisibility(View.GONE);
        } else {
            btn_right.setVisibility(View.VISIBLE);
        }

        String menuType = payParamInfoBean.getData().getMenuType();
        final String urls = payParamInfoBean.getData().getUrls();

        // A non-numeric menuType throws here; when called from the bridge, the handler's catch
        // answers "". Each case that sets a click listener replaces the previous one, while case 0
        // keeps whatever listener was set before.
        switch (Integer.parseInt(menuType)) {
            case 0:
                img_right.setVisibility(View.GONE);
                btn_right.setText("");
                // isV picks the V-card background color; otherwise the standard title color is
                // used.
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
                        // urls is a path relative to the service host, captured when this config
                        // was applied.
                        webView.loadUrl("http://mws.service.example" + urls);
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
                        // Opens address management without passing any extras.
                        Intent intent = new Intent(context, ManageReceivingAddressActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case 3:
                img_right.setVisibility(View.VISIBLE);
                btn_right.setVisibility(View.GONE);
                img_right.setBackgroundResource(R.mipmap.details);
                img_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The comma list is split at click time, so for example "/x,/y,/z" fills
                        // all three dialog entries.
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
                        // Same relative-path loading as case 1, under the detail label.
                        webView.loadUrl("http://mws.service.example" + urls);
                    }
                });
                break;
            default:
                break;
        }
    }

    public void getCardList() {
        // Sends an empty JSON object as the request body through the application's HTTP proxy.
        JsonObject reqMain = new JsonObject();
        MangrovetreeApplication.instance.http.createProxy(WebViewHolidayActivity.this).getCardList
                (reqMain.toString());
    }

    /**
     * A status of 1 is treated as a network failure and only shows a toast. Otherwise, the body is
     * parsed into a map and the custom status header decides the outcome: "OK" loads one of two
     * pages, and anything else shows the message header if there is one.
     */
    @InHttp(732)
    public void GetOrderResult(ResponseEntity r) {
        Log.d("post", "网络请求的数据：" + r.getContentAsString());
        if (r.getStatus() == 1) {
            ToastUtil.showToast(context, "网络请求失败，请检查网络");
        } else {
            Log.e("DATA", "entity====" + r);
            final HashMap data = (HashMap) Handler_Json.jsonToMap(r.getContentAsString());
            Log.e("DATA", "data========" + data.toString());

            Map map = r.getHeaders();//获取头信息
            Object statusResult = map.get("mymhotel-status");


            if ("OK".equals(statusResult)) {
                // Calls toString on the field's value, so the field must be present in a response
                // whose status is OK.
                consCardOrders = data.get("consCardOrders").toString();
                Log.e("DATA", "cardList========" + consCardOrders);
                if ("true".equals(consCardOrders)) {
                    webView.loadUrl("http://mws.service.example/memcenter/html5/consCardManager/apNoBind.html");
                } else {
                    webView.loadUrl("http://mws.service.example/memcenter/html5/consCardManager/ybk.html");
                }
            } else {
                if (map.get("mymhotel-message") != null) {
                    String msg = map.get("mymhotel-message").toString();
                    ToastUtil.showToast(context, msg);
                }
            }
        }


    }


    /**
     * Only the back key is handled here. "0" steps back through history, a non-empty returnUrl is
     * loaded once and then cleared, and any other value finishes the activity. For example, after
     * code 1013 sends a URL, the first back press loads it and the second one closes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        //如果为"0"才按默认处理
        boolean result;
        Log.e("TAG", "returnUrl====HOLI" + returnUrl);
        if ("0".equals(returnUrl)) {
            Log.e("TAG", "goback走了.....");
            doGoBack();
            result = true;
        } else {
            if (returnUrl != null && !"".equals(returnUrl)) {
                webView.loadUrl(returnUrl);
                Log.e("TAG", "loadUrl走了.....");
                returnUrl = null;
                result = true;
            } else {
                Log.e("TAG", "关闭.....");
                finish();
                // After finish, the superclass result decides whether the key counts as handled.
                result = super.onKeyDown(keyCode, event);
            }
        }

        return result;
    }

    /**
     * With no history at all, this returns and does nothing, which still counts as handled in
     * onKeyDown.
     */
    private void doGoBack() {
        //首先判断WebView历史是否为空
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        if (null == webBackForwardList || 0 == webBackForwardList.getSize()) {
            return;
        }
        //获取前个页面的Item索引
        WebHistoryItem webHistoryItem = webBackForwardList.getItemAtIndex(webBackForwardList
                .getCurrentIndex() - 1);
        // When no previous item is returned, the else branch finishes the activity instead of
        // navigating.
        if (null != webHistoryItem) {
            //前个Url
            String lastUrl = webHistoryItem.getUrl();
            //显示前一个页面
            webView.goBack();
            //获取webView前一个Url对应的Title
            PayParamInfoBean lastParamInfoBean = mTitleUrlHashMap.get(lastUrl);
            //解决后退时Title值不显示
            if (null != lastParamInfoBean) {
                // A page with no saved title keeps whatever title is currently shown.
                getTitleName(lastParamInfoBean);
            }

            //获取前个Url对应的导航按钮配置
            PayParamInfoBean payParamInfoBean = mHistoryUrlHanshMaps.get(lastUrl);
            Log.e("webView", "webView.getTitle()" + lastUrl + " ==title==" +
                    webHistoryItem
                            .getTitle());
            if (null != payParamInfoBean) {
                Log.e("webView", "webView.getTitle()" + lastUrl + " ==title==" +
                        payParamInfoBean
                                .toString());
                // The previous page's saved button config is applied again; a page without one
                // gets the button hidden.
                setRightButton(payParamInfoBean);
            } else {
                //若没有值则Btn_right为不显示状态
                btn_right.setVisibility(View.GONE);
            }
        } else {
            //当webHistoryItem为null时，关闭WebView
            finish();
        }
    }

    public void getvCard() {
        // Same empty-body request pattern as getCardList, for the V-card check.
        JsonObject reqMain = new JsonObject();
        MangrovetreeApplication.instance.http.createProxy(WebViewHolidayActivity.this).getvCard(reqMain
                .toString());
    }

    /**
     * Same failure and header handling as GetOrderResult. With status "OK", an isVcard value of
     * "0" loads the unbinding page and any other value loads the bind page.
     */
    @InHttp(998)
    public void GetVCardResult(ResponseEntity r) {
        Log.d("post", "网络请求的数据：" + r.getContentAsString());
        if (r.getStatus() == 1) {
            ToastUtil.showToast(context, "网络请求失败，请检查网络");
        } else {
            Log.e("web", "entity====" + r);
            final HashMap data = (HashMap) Handler_Json.jsonToMap(r.getContentAsString());
            Log.e("DATA", "data========" + data.toString());

            Map map = r.getHeaders();//获取头信息
            Object statusResult = map.get("mymhotel-status");

            if ("OK".equals(statusResult)) {
                // This local variable holds the response value and is separate from the isV field.
                String isV = data.get("isVcard").toString();
                if ("0".equals(isV)) {
                    webView.loadUrl("http://mws.service.example/memcenter/html5/vcard/v_card_unBinding.html");
                } else {
                    webView.loadUrl("http://mws.service.example/memcenter/html5/vcard/v_bindCard.html");
                }
            } else {
                if (map.get("mymhotel-message") != null) {
                    String msg = map.get("mymhotel-message").toString();
                    ToastUtil.showToast(context, msg);
                }
            }
        }


    }

    //使ActivityStack弹出栈自己
    @Override
    protected void onDestroy() {
        // The maps are cleared and set to null after the superclass teardown, the receiver is
        // unregistered once, and the activity is removed from the stack it joined in initView.
        super.onDestroy();
        mTitleUrlHashMap.clear();
        mTitleUrlHashMap = null;
        mHistoryUrlHanshMaps.clear();
        mHistoryUrlHanshMaps = null;
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        //弹出Activity栈
        ActivityStack.getInstance().popActivity(this);
        Log.e("TAG", "destroy走了........");
    }

    class MyWebViewClient extends WVJBWebViewClient {
        protected MyWebViewClient() {
            super(null);
        }
    }


    //接收广播
    public class WebMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Reacts only to broadcasts on the action registered in initView whose "web" extra
            // equals "web". It reloads the current page so that it shows fresh data.
            if (intent != null) {
                String str = intent.getStringExtra("web");
                if ("web".equals(str)) {
                    webView.reload();
                    Log.e("TAG", "zoule........");
                }
            }
        }
    }


    /**
     * Shows a centered popup with a year picker running from 2016 to the current year and a month
     * picker from 1 to 12, both starting at today. Mode 1 hides the month and replies with the
     * year alone. Mode 2 replies with the year, a dash and a two-digit month, so month 3 gives
     * "-03". For any other mode, the confirm button gets no listener.
     */
    private void showPopupWindow(final WVJBWebView.WVJBResponseCallback callback, int mode) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_picker, null);
        final PopupWindow mPopupwindow = new PopupWindow(contentView, ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupwindow.setContentView(contentView);
        final NumberPicker year_picker = (NumberPicker) contentView.findViewById(R.id.year_picker);
        year_picker.setMinValue(2016);
        year_picker.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
        year_picker.setValue(Calendar.getInstance().get(Calendar.YEAR));
        final NumberPicker monthPicker = (NumberPicker) contentView.findViewById(R.id.month_picker);
        final TextView monthLabel = (TextView) contentView.findViewById(R.id.name_month);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            }
        });
        monthPicker.setValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
        // Blocking focus on the pickers' children keeps their text field from taking focus, so
        // values change only by scrolling.
        year_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        TextView confirmButton = (TextView) contentView.findViewById(R.id.tv_confirm);
        switch (mode) {
            case 1:     //年
                monthPicker.setVisibility(View.GONE);
                monthLabel.setVisibility(View.GONE);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    String month;

                    @Override
                    public void onClick(View v) {
                        int year = year_picker.getValue();
                        int month_int = monthPicker.getValue();
                        if (month_int < 10) {
                            month = "0" + month_int;
                        } else {
                            month = month_int + "";
                        }
                        // The popup is dismissed before the reply is sent; only the year is
                        // returned in this mode.
                        mPopupwindow.dismiss();
                        callback.callback(year + "");
                    }
                });
                break;
            case 2:    //年月
                monthPicker.setVisibility(View.VISIBLE);
                monthLabel.setVisibility(View.VISIBLE);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    String month;

                    @Override
                    public void onClick(View v) {
                        int year = year_picker.getValue();
                        int month_int = monthPicker.getValue();
                        if (month_int < 10) {
                            month = "0" + month_int;
                        } else {
                            month = month_int + "";
                        }
                        mPopupwindow.dismiss();
                        // Zero-padding means the reply always has a two-digit month after the
                        // dash.
                        callback.callback(year + "-" + month);
                    }
                });
                break;
        }
        // Shown centered in the window; the popup was created focusable so it receives input while
        // it is open.
        mPopupwindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }


}
