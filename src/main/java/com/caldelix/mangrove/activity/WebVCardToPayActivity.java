/*
 * Hosts an H5 order page in a bridged WebView and answers the page's JavaScript requests with
 * native actions. initView registers a reload broadcast receiver, wires the toolbar back arrow and
 * creates the two URL-keyed maps before initWebView chooses the start page from the launching
 * Intent's "tag" extra and registers the bridge handler. Each bridge message is parsed into a
 * PayParamInfoBean whose numeric code picks an action, such as handing over the login ticket,
 * starting payment, dialing, opening a date picker, or setting the title or right-hand toolbar
 * button. Back navigation from both the toolbar and the hardware key goes through the shared
 * returnUrl value. It uses the same URL-keyed maps to restore the title and button of the page it
 * returns to.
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
 * V卡订单的H5页面容器，处理H5 JS 调用原生的请求
 */
@InLayer(parent = R.id.center_common, value = R.layout.activity_web_view)
public class WebVCardToPayActivity extends CommonActivity {

    /**
     * Created once in initView and registered for the custom action; onDestroy unregisters it and
     * sets it back to null.
     */
    private WebMessageReceiver receiver;
    /**
     * Set to true when a received page title contains "error" in any letter case; the flag is
     * never reset.
     */
    boolean loadError = false;
    @InView
    private WVJBWebView webView;
    @InView
    private ProgressBar pb_progress;
    private Context context;
    /**
     * Code string of the last bridge message, kept after the switch that parsed it.
     */
    private String h5code;
    MyWebViewClient webViewClient;
    /**
     * Last date string returned to JavaScript by the day picker, in yyyy-MM-dd form with
     * zero-padded month and day.
     */
    private String nowTime;
    /**
     * Reassigned on every getCander call; it supplies the picker's initial date and today's upper
     * limit.
     */
    private Calendar calendar;
    /**
     * Relative paths split from the comma-separated urls of a menuType 3 message; indexes 0 to 2
     * map to the three options in showCardDialog.
     */
    private String[] arr;
    /**
     * Raw "consCardOrders" value from the last successful card-list response, compared as the
     * string "true".
     */
    private String consCardOrders;

    /**
     * h5历史回退历史Map
     **/
    private HashMap mHistoryUrlHanshMaps;
    /**
     * Maps a page URL to the last 1004 (title) message received on it, so doGoBack can restore
     * that page's title.
     */
    private HashMap mTitleUrlHashMap;
    private String aroundId;
    TextView title_Name;

    /**
     * Back target set by bridge code 1013: "0" means step back in WebView history, any other
     * non-empty value is loaded once and then cleared, and null or empty closes the activity.
     */
    private String returnUrl;

    /**
     * Picks the V-card colour over the default for the right button's background in
     * setRightButton.
     */
    private boolean isV = false;

    @Init
    public void initView() {

        // Pushed here and popped in onDestroy, so the activity stack always holds this page while
        // it exists.
        ActivityStack.getInstance().pushActivity(this);

        // The null check stops a second registration if initView runs again on the same instance.
        if (receiver == null) {
            receiver = new WebMessageReceiver();
            IntentFilter filter = new IntentFilter("com.android.mgwaiter.WebMessageReceiver");
            registerReceiver(receiver, filter);
        }

        // Writes a fixed marker under key "taskId" in the "Location" preferences each time this
        // page opens.
        Handler_SharedPreferences.putValue("Location", "taskId", "taskIdholiday");  //数据缓存

        // Clears the toolbar title until the page sends a 1004 message with its own title.
        title_Name = (TextView) mActionBarToolbar.findViewById(com.caldelix.mangrove.R.id.toolbar_title);
        title_Name.setText("");
        webView = (WVJBWebView) findViewById(R.id.webView);
        context = this;
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);


        getActionBarToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same three-way decision as onKeyDown, so the arrow and the hardware back key
                // behave alike.
                if ("0".equals(returnUrl)) {
                    doGoBack();
                } else if (returnUrl != null && !"".equals(returnUrl)) {
                    webView.loadUrl(returnUrl);
                    // Cleared after one use, so a second press falls through to finish() unless
                    // the page sets a new value.
                    returnUrl = null;
                } else {
                    finish();
                }


            }
        });


        // The maps are created before initWebView, so they exist before the bridge handler can
        // store entries in them.
        mHistoryUrlHanshMaps = new HashMap();
        mTitleUrlHashMap = new HashMap();

        initWebView();

    }

    /**
     * Chooses the start URL from the Intent, then applies settings, the title watcher and the
     * bridge handler. The page loads asynchronously, so the handler is in place before any
     * JavaScript can call it.
     */
    private void initWebView() {
        // 设置H5显示的URL
        Intent intent = getIntent();
        if (intent != null) {
            // "tag" must be an integer string: a missing or non-numeric value makes
            // Integer.parseInt throw here. Only 12 loads a page; any other number leaves the
            // WebView empty.
            String tag = intent.getStringExtra("tag");
            String orderCode = intent.getStringExtra("orderCode");
            Log.e("TAG", "tag====" + tag);
            switch (Integer.parseInt(tag)) {
                case 12:
                    // Removes an open WebViewCommonActivity from the stack before showing the
                    // unpaid order detail for the passed orderCode.
                    ActivityStack.getInstance().popActivityByClass(WebViewCommonActivity.class);
                    webView.loadUrl("http://web.example/sellcard/html5/vcard/order/v_orderDetailNoPay.html?orderCode=" + orderCode);


                    break;
                default:
                    break;
            }
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Clearing the cache and history, together with LOAD_NO_CACHE, makes every page load come
        // from the network. It also makes the first page the bottom of the back history.
        webView.clearCache(true);
        webView.clearHistory();//清除历史记录
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title is only inspected here and never shown; a title containing
                // "error" marks the load as failed.
                if (!TextUtils.isEmpty(title)) {
                    // 当出现错误和无法访问时进行标记
                    if (title.toLowerCase().contains("error")) {
                        loadError = true;
                    }
                }
            }
        });

        // Every JavaScript call on the "Js2NativeProxInterface" channel lands here. Only codes
        // 1005 and 1011, a 1003 with a known format, unknown codes and exceptions send a reply;
        // the other codes leave the JS callback unanswered.
        webView.registerHandler("Js2NativeProxInterface", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(final Object data, final WVJBWebView.WVJBResponseCallback callback) {
                /****1.获取登录的ticket***/
                final String ticket = webView.showsPageOf("web.example") ? (String) Handler_SharedPreferences.getValue("User", "ticket", 0) : "";
                Log.e("ticket", "ticket=======" + (ticket == null ? "null" : "***"));
                Log.i("data.toString()", data.toString());
                /***2.将json数据进行解析,进行相应业务处理***/
                try {
                    /******
                     * 解析H5 JS 的数据流
                     ****/
                    PayParamInfoBean payParamInfoBean = new Gson().fromJson(data.toString(), PayParamInfoBean.class);
                    Log.i("payParamInfoBean==", payParamInfoBean.toString());
                    Log.i("data.toString()", data.toString());
                    Log.e("web", data.toString());
                    h5code = payParamInfoBean.getCode();
                    switch (Integer.parseInt(h5code)) {
                        //传输票据
                        case 1005:
                            Log.e("web", "ticket=======" + (ticket == null ? "null" : "***"));
                            callback.callback(ticket);
                            break;
                        //启动支付
                        case 1001:
                            Log.e("web", data.toString());
                            goPay(payParamInfoBean);

                            break;
                        //拨打电话
                        case 1002:
                            Log.e("web", data.toString());
                            callPhone(payParamInfoBean);
                            break;
                        //启动自定义日期控件
                        case 1003:
                            Log.e("web", "data=======" + data.toString());
                            //1.取出日期格式   年月日
                            String dateFormat = payParamInfoBean.getData().getDateFormat();
                            // The format strings are compared exactly and are case-sensitive. A
                            // format other than the three listed opens no picker and sends no
                            // reply.
                            if ("yyyymmdd".equals(dateFormat)) {
                                getCander(callback);
                            } else if ("yyyymm".equals(dateFormat)) {
                                // The second argument selects the picker mode: 2 shows year and
                                // month, 1 shows year only.
                                showPopupWindow(callback, 2);

                            } else if ("yyyy".equals(dateFormat)) {
                                showPopupWindow(callback, 1);

                            }

                            break;
                        //标题展示
                        case 1004:
                            // Stored under the current URL before it is applied, so doGoBack can
                            // show this title again when it returns to the page.
                            mTitleUrlHashMap.put(webView.getUrl(), payParamInfoBean);
                            getTitleName(payParamInfoBean);
                            break;
                        case 1013:
                            // Only stores the value; it takes effect on the next back press from
                            // either the arrow or the hardware key.
                            returnUrl = payParamInfoBean.getData().getReturnUrl();

                            break;
                        //右上角按钮展示
                        case 1007:

                            /****以当前URL为Key保存数据，回退时据此找回，
                             * 传给setRightButton()去判断是否显示右上角按钮，
                             * 右上角按钮显示类型，右上角按钮点击跳转URL
                             * **/
                            Log.e("web", "1007mybag======" + payParamInfoBean + "====web URl===" + webView.getUrl());
                            // A later 1007 on the same URL replaces the earlier entry, so only the
                            // newest button setup is restored on back.
                            mHistoryUrlHanshMaps.put(webView.getUrl(), payParamInfoBean);
                            setRightButton(payParamInfoBean);
                            break;
                        case 1008:
                            Log.e("web", "1008data=======" + data.toString());
                            break;
                        case 1006:
                            Log.e("web", "1006data=======" + data.toString());

                            String cardCode = payParamInfoBean.getData().getCardCode();

                            // Opens the native transaction detail for the card code sent by the
                            // page.
                            Intent intent1 = new Intent(context, TransationDetailActivity.class);
                            intent1.putExtra("cardCode", cardCode);
                            startActivity(intent1);

                            break;
                        case 1009:
                            Log.e("web", "1009data=======" + data.toString());
                            break;
                        case 1010:
                            Log.e("web", "1010data=======" + data.toString());
                            break;
                        case 1011:
                            Log.e("web", "1011data=======" + data.toString());
                            // Replies with aroundId, which is null unless assigned elsewhere.
                            callback.callback(aroundId);
                            break;
                        //更改状态栏颜色
                        case 1012:
                            Log.e("web", "1013data=======" + data.toString());


                            // The first call's result is discarded; the colour change happens only
                            // on the second call, and only if the toolbar exists.
                            getActionBarToolbar();
                            if (getActionBarToolbar() != null)
                                getActionBarToolbar().setBackgroundColor(getResources().getColor(R.color.v_title_bg));
                            setTranslucentStatus(R.color.v_title_bg);

                            break;
                        default:
                            callback.callback("");
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.callback("");
                }
            }
        });
    }

    /**
     * 卡片详情选项Dialog
     */

    public void showCardDialog() {
        // Menu of up to three card links taken from arr; each click cancels the dialog and loads
        // the matching path on the web host.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View dialogView_pay = LayoutInflater.from(context).inflate(R.layout.dialog_holidaycard, null);
        dialog.setView(dialogView_pay, 0, 0, 0, 0);
        final TextView cardDetails = (TextView) dialogView_pay.findViewById(R.id.card_details);
        final TextView peopleCardDetails = (TextView) dialogView_pay.findViewById(R.id.people_card_details);
        final TextView dealDetails = (TextView) dialogView_pay.findViewById(R.id.deal_details);
        cardDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // The length checks allow fewer than three paths. For example "a,b" gives arr
                // length 2, so the third option only closes the dialog.
                if (arr != null && arr.length > 0) {
                    webView.loadUrl("http://web.example" + arr[0]);
                    Log.e("web", "Constant.WEBURL+arr[0]=====http://web.example" + arr[0]);
                }
            }
        });
        peopleCardDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (arr != null && arr.length > 1) {
                    webView.loadUrl("http://web.example" + arr[1]);
                }
            }
        });
        dealDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (arr != null && arr.length > 2) {
                    webView.loadUrl("http://web.example" + arr[2]);
                }
            }
        });
        dealDetails.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swaps to the pressed background on ACTION_DOWN and back on ACTION_UP. Returning
                // false leaves the event unconsumed, so the click listener still fires.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dealDetails.setBackgroundResource(R.drawable.holiday_drawable_true);
                        break;
                    case MotionEvent.ACTION_UP:
                        dealDetails.setBackgroundResource(R.drawable.holiday_drwaable_false);
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
        cardDetails.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        cardDetails.setBackgroundResource(R.drawable.holiday_drawable_true);
                        break;
                    case MotionEvent.ACTION_UP:
                        cardDetails.setBackgroundResource(R.drawable.holiday_drwaable_false);
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
        peopleCardDetails.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        peopleCardDetails.setBackgroundResource(R.drawable.holiday_drawable_true);
                        break;
                    case MotionEvent.ACTION_UP:
                        peopleCardDetails.setBackgroundResource(R.drawable.holiday_drwaable_false);
                        break;
                    default:
                        break;
                }

                return false;
            }
        });

        dialog.show();
    }

    /********
     * 支付
     *****************/
    public void goPay(PayParamInfoBean infoBean) {
        // The whole bridge bean is passed in as a Serializable extra under "PayParamInfoBean" for
        // PaymentActivity to read.
        Intent intent = new Intent(context, PaymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PayParamInfoBean", infoBean);
        intent.putExtras(bundle);
        startActivity(intent);
        Log.e("web", "走哦。。。。。。");
    }

    /******
     * 拨打电话
     **************/
    public void callPhone(PayParamInfoBean infoBean) {
        // ACTION_DIAL opens the dialer with the number filled in, and the intent is sent only when
        // CALL_PHONE is granted. Without that permission nothing happens and no request is made.
        String phoneNo = infoBean.getData().getPhoneNo();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }

    }

    /****
     * 日历
     * *************/
    public void getCander(final WVJBWebView.WVJBResponseCallback callback) {

        calendar = Calendar.getInstance();
        DayPickerDialog dialog = new DayPickerDialog(context, 3,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The date-set listener only updates the calendar and discards the
                        // formatted result; the reply to the page is sent by the positive button
                        // below.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        DateUtil.formatDate(calendar,
                                "yyyy-MM-dd");

                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)

        );
        /********
         * 限定日期 当前日期,和2016-01-01
         *******/

        final DatePicker datePicker = dialog.getDatePicker();
        // Built without zero padding; SimpleDateFormat still parses single-digit month and day
        // fields, so this gives today's date as the upper limit.
        String nowDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            datePicker.setMinDate(sdf.parse("2016-01-01").getTime());
            // If parsing fails, the error is only printed and the picker stays without the limits
            // that were not set.
            datePicker.setMaxDate(sdf.parse(nowDate).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // This replaces the dialog's default positive button, so confirming reads the picker
        // directly and sends the result.
        dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // DatePicker months start at 0, hence the +1. For example, month index 2 gives
                // "-03" and day 5 gives "-05", both padded to two digits.
                String monthText = datePicker.getMonth() + 1 >= 10 ? "-" + (datePicker.getMonth() + 1) : "-0" + (datePicker.getMonth() + 1);

                String dayText = datePicker.getDayOfMonth() >= 10 ? "-" + datePicker.getDayOfMonth() : "-0" + datePicker.getDayOfMonth();


                nowTime = datePicker.getYear() + monthText + dayText;
                Log.e("web", "nowTime=======" + nowTime);
                callback.callback(nowTime);

            }
        });
        dialog.show();
    }

    /***
     * 标题展示
     */
    public void getTitleName(PayParamInfoBean infoBean) {
        String titleName = infoBean.getData().getTitleName();
        // Looks up the toolbar title view again rather than using the reference stored in
        // initView.
        title_Name = (TextView) mActionBarToolbar.findViewById(com.caldelix.mangrove.R.id.toolbar_title);
        title_Name.setText(titleName);

    }

    /**
     * Shows or hides the right toolbar button from isShowMenu, then styles it and sets its click
     * action by menuType. Called both for new 1007 messages and when doGoBack restores a stored
     * one.
     */
    public void setRightButton(PayParamInfoBean infoBean) {

        if ("0".equals(infoBean.getData().getIsShowMenu())) {
            btn_right.setVisibility(View.GONE);
        } else {
            btn_right.setVisibility(View.VISIBLE);
        }
        String menuType = infoBean.getData().getMenuType();
        final String urls = infoBean.getData().getUrls();
        // A non-numeric menuType makes parseInt throw. The bridge handler catches this, but the
        // call in doGoBack does not.
        switch (Integer.parseInt(menuType)) {
            case 0://按钮无文字
                img_right.setVisibility(View.GONE);
                btn_right.setText("");
                if (isV) {
                    btn_right.setBackgroundColor(getResources().getColor(R.color.v_title_bg));
                } else {
                    btn_right.setBackgroundColor(getResources().getColor(R.color.title_bg_80));
                }
                break;
            case 1: //购买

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
                        // urls is a path appended to the web host; the final local copy is what
                        // the listener reads when clicked.
                        webView.loadUrl("http://web.example" + urls);
                    }
                });
                break;
            case 2: //收货地址管理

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
                        startActivity(new Intent(context, ManageReceivingAddressActivity.class));

                    }
                });
                break;
            // Uses the image button and hides the text one. urls is split on commas only when the
            // image is clicked, so arr holds the links of the last page that set this mode.
            case 3: //图片按钮，点击弹出详情选项
                img_right.setVisibility(View.VISIBLE);
                btn_right.setVisibility(View.GONE);
                img_right.setBackgroundResource(R.mipmap.details);
                img_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //分割
                        arr = urls.split(",");
                        showCardDialog();
                    }
                });
                break;
            case 4: //明细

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
            default:
                break;
        }

    }

    /****
     * 卡列表接口请求
     * ****************/
    public void getCardList() {
        //传递的Json参数
        JsonObject jsonObject = new JsonObject();
        // Sends an empty JSON object; the result is delivered to the method tagged @InHttp(732).
        MangrovetreeApplication.instance.http.createProxy(this).getCardList(jsonObject.toString());
    }

    @InHttp(732)
    public void GetOrderResult(ResponseEntity r) {
        Log.d("post", "网络请求的数据：" + r.getContentAsString());

        // Status 1 means the request itself failed. Any other status still depends on the
        // "mymhotel-status" header being "OK".
        if (r.getStatus() == 1) {
            ToastUtil.showToast(context, "网络请求失败，请检查网络");
        } else {
            Log.e("DATA", "entity====" + r);
            HashMap data = (HashMap) Handler_Json.jsonToMap(r.getContentAsString());
            Log.e("DATA", "data========" + data.toString());
            //获取返回响应头
            Map header = r.getHeaders();
            if ("OK".equals(header.get("mymhotel-status"))) {

                // If the body has no "consCardOrders" key, toString on null throws here.
                consCardOrders = data.get("consCardOrders").toString();
                Log.e("DATA", "cardList========" + consCardOrders);
                if ("true".equals(consCardOrders)) {
                    webView.loadUrl("http://web.example/memcenter/html5/consCardManager/apNoBind.html");

                } else {
                    webView.loadUrl("http://web.example/memcenter/html5/consCardManager/ybk.html");
                }

            } else {
                // On a non-OK status, a toast appears only when the server sends a
                // "mymhotel-message" header; otherwise the failure is silent.
                if (header.get("mymhotel-message") != null) {
                    String msg = header.get("mymhotel-message").toString();
                    ToastUtil.showToast(context, msg);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key is handled here; every other key goes straight to the default
        // handling.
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
            // With no usable returnUrl the activity finishes, and the event still reaches
            // super.onKeyDown below.
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /****
     * 处理返回
     ***/

    private void doGoBack() {
        // Works on a snapshot of the history. The entry before the current one gives the URL used
        // to look up that page's stored title and button before goBack runs.
        WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
        // With an empty history nothing happens: the page stays and the activity does not finish.
        if (mWebBackForwardList != null && mWebBackForwardList.getSize() != 0) {
            WebHistoryItem item = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1);
            if (item != null) {
                String url = item.getUrl();
                webView.goBack();
                PayParamInfoBean beanTitle = (PayParamInfoBean) mTitleUrlHashMap.get(url);
                if (beanTitle != null) {
                    getTitleName(beanTitle);
                }

                PayParamInfoBean mHistoryTitle = (PayParamInfoBean) mHistoryUrlHanshMaps.get(url);
                Log.e("webView", "webView.getTitle()" + url + " ==title==" + item.getTitle());
                if (null != mHistoryTitle) {
                    Log.e("webView", "webView.getTitle()" + url + " ==title==" + mHistoryTitle.toString());
                    setRightButton(mHistoryTitle);
                } else {
                    // A page that never sent a 1007 message gets no right button after going back.
                    btn_right.setVisibility(View.GONE);

                }
            } else {
                // When there is no earlier history item, the back press closes the activity
                // instead.
                finish();
            }
        }
    }

    /****
     * vcard接口请求
     * ****************/
    public void getvCard() {
        //传递的Json参数
        JsonObject jsonObject = new JsonObject();
        // Sends an empty JSON object; the reply is handled by the method tagged @InHttp(998).
        MangrovetreeApplication.instance.http.createProxy(this).getvCard(jsonObject.toString());
    }

    @InHttp(998)
    public void GetVCardResult(ResponseEntity r) {
        Log.d("post", "网络请求的数据：" + r.getContentAsString());

        if (r.getStatus() == 1) {
            ToastUtil.showToast(context, "网络请求失败，请检查网络");
        } else {
            Log.e("web", "entity====" + r);
            HashMap data = (HashMap) Handler_Json.jsonToMap(r.getContentAsString());
            Log.e("DATA", "data========" + data.toString());
            //获取返回响应头
            Map header = r.getHeaders();
            if ("OK".equals(header.get("mymhotel-status"))) {

                String isVcard = data.get("isVcard").toString();
                // "0" loads the unbinding page and any other value loads the bind page; a missing
                // "isVcard" key throws on toString.
                if ("0".equals(isVcard)) {
                    webView.loadUrl("http://web.example/memcenter/html5/vcard/v_card_unBinding.html");
                } else {
                    webView.loadUrl("http://web.example/memcenter/html5/vcard/v_bindCard.html");
                }

            } else {
                if (header.get("mymhotel-message") != null) {
                    String msg = header.get("mymhotel-message").toString();
                    ToastUtil.showToast(context, msg);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The maps are set to null after clearing, so any map access after destroy would throw.
        mTitleUrlHashMap.clear();
        mTitleUrlHashMap = null;
        mHistoryUrlHanshMaps.clear();
        mHistoryUrlHanshMaps = null;
        if (receiver != null) {
            // Must pair with the single registerReceiver in initView.
            unregisterReceiver(receiver);
            receiver = null;
        }
        ActivityStack.getInstance().popActivity(this);

        Log.e("TAG", "destroy走了........");
    }

    /**
     * Reloads the current page when a broadcast on the registered action carries the extra "web"
     * set to "web". Other broadcasts on that action are ignored.
     */
    public class WebMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "web".equals(intent.getStringExtra("web"))) {

                webView.reload();
                Log.e("TAG", "zoule........");
            }
        }
    }

    /**
     * 年/年月选择器
     *
     * @param callback    回传选中结果
     * @param distinguish 1只选年，2选年和月
     */

    private void showPopupWindow(final WVJBWebView.WVJBResponseCallback callback, int distinguish) {
        //加载弹出框的布局
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_picker, null);

        // The last argument makes the popup focusable, so it takes touch and key input until it is
        // dismissed.
        final PopupWindow popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popupWindow.setContentView(v);// 设置popupwindow布局

        final NumberPicker year_picker = (NumberPicker) v.findViewById(R.id.year_picker);
        // Years run from 2016 to the current year and start at the current one; months run 1 to 12
        // and start at the current month.
        year_picker.setMinValue(2016);
        year_picker.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));

        year_picker.setValue(Calendar.getInstance().get(Calendar.YEAR));

        final NumberPicker month_picker = (NumberPicker) v.findViewById(R.id.month_picker);
        TextView name_month = (TextView) v.findViewById(R.id.name_month);
        month_picker.setMinValue(1);
        month_picker.setMaxValue(12);
        month_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (newVal == 1 && year_picker.getValue() == 2016) {
                }
            }
        });
        month_picker.setValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
        // Blocking descendant focus stops the pickers' text fields from being edited by keyboard,
        // so values change only by scrolling.
        year_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        month_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        TextView tv = (TextView) v.findViewById(R.id.tv_confirm);

        switch (distinguish) {
            case 1:
                month_picker.setVisibility(View.GONE);
                name_month.setVisibility(View.GONE);

                // Year-only mode replies with just the year as a string. The month is padded into
                // monthText but not sent.
                tv.setOnClickListener(new View.OnClickListener() {
                    String monthText;

                    @Override
                    public void onClick(View v) {
                        int yearText = year_picker.getValue();
                        int i = month_picker.getValue();
                        if (i < 10) {

                            monthText = "0" + i;
                        } else {
                            monthText = i + "";
                        }
                        popupWindow.dismiss();
                        callback.callback("" + yearText);
                    }
                });

                break;
            case 2:
                month_picker.setVisibility(View.VISIBLE);
                name_month.setVisibility(View.VISIBLE);
                tv.setOnClickListener(new View.OnClickListener() {
                    String monthText;

                    @Override
                    public void onClick(View v) {
                        int yearText = year_picker.getValue();
                        int i = month_picker.getValue();
                        if (i < 10) {

                            monthText = "0" + i;
                        } else {
                            monthText = i + "";
                        }
                        popupWindow.dismiss();
                        // Sends year and zero-padded month joined by "-", so month 3 becomes "03".
                        // A distinguish value other than 1 or 2 leaves the confirm text without a
                        // listener.
                        callback.callback(yearText + "-" + monthText);
                    }
                });
                break;
            default:
                break;
        }


        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Builds its base with a null argument and adds no behaviour of its own.
     */
    class MyWebViewClient extends WVJBWebViewClient {
        protected MyWebViewClient() {
            super(null);
        }
    }

}
