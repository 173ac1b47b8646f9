/*
 * Hosts a bridged web view that opens one of several card and membership pages, chosen by the
 * numeric "tag" intent extra, either directly or after a network check whose response handler
 * picks the page. Pages talk back through the "Js2NativeProxInterface" handler: each JSON message
 * is read into PayParamInfoBean, and its numeric code starts payment, dialing or a date picker,
 * updates the title or toolbar button, or answers with the stored ticket or the surroundings id.
 * Titles and right-button settings are remembered per page URL, so stepping back through web
 * history can restore them. A returnUrl set by a page overrides what the toolbar arrow and the
 * back key do. Two broadcast receivers let other components close this screen or reload the page,
 * and onDestroy unregisters both and clears the URL maps.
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
 * The layout is inflated into the parent container named by the annotation; initView still looks
 * up webView and pb_progress again with findViewById.
 */
@InLayer(parent = R.id.center_common, value = R.layout.activity_web_view)
public class WebViewCommonActivity extends CommonActivity {
    /**
     * Bridged web view; every page load, history step and JS message in this class goes through
     * it.
     */
    @InView
    private WVJBWebView webView;

    MyWebViewClient webViewClient;
    /**
     * Set to this in initView; dialogs, intents and toasts use it, so it is null until initView
     * runs.
     */
    private Context context;
    @InView
    private ProgressBar pb_progress;

    /**
     * Raised when a received page title contains "error" in any letter case.
     */
    boolean loadError = false;
    private String nowTime;
    /**
     * Replaced with a fresh instance on each getCander call; it supplies the picker's starting
     * values and its upper bound.
     */
    private Calendar calendar;
    /**
     * String form of the consCardOrders field of the card-list response; "true" selects one page
     * and anything else selects the other.
     */
    private String consCardOrders;
    private WebMessageReceiver receiver;

    /**
     * Relative paths split from a comma-separated urls value when the menuType 3 icon is tapped;
     * showCardDialog reads up to three of them, so "/a,/b" fills indexes 0 and 1 and only the
     * first two dialog entries load anything.
     */
    private String[] arr;
    /**
     * Set by bridge code 1013 and read by the toolbar arrow and the back key: "0" steps back in
     * web history, any other non-empty value is loaded once and then cleared, and null or empty
     * closes the screen.
     */
    private String returnUrl;
    /**
     * Code string of the last bridge message; it must parse as an int, or the handler falls into
     * its catch block.
     */
    private String h5code;
    /**
     * Taken from the hotelSurroundingWeb extra for tag 10 and handed to the page when it sends
     * code 1011; stays null for every other tag.
     */
    private String aroundId;
    /**
     * Maps a page URL to the code 1007 message received on that page, so doGoBack can rebuild the
     * right-hand button.
     */
    private HashMap mHistoryUrlHanshMaps;
    /**
     * Maps a page URL to the code 1004 message received on that page, so doGoBack can restore the
     * toolbar title.
     */
    private HashMap mTitleUrlHashMap;
    TextView title_Name;

    /**
     * Set to true when a page sends code 1012, together with the toolbar recolor.
     */
    private boolean isV = false;
    /**
     * Non-null only while registered; registerUIReceiver and unRegisterUIReceiver check it so the
     * receiver is never registered or unregistered twice.
     */
    private FinUIReceiver finUIReceiver;
    /**
     * Records which tag, 11 or 14, started getvCard, so GetVCardResult picks the page pair for
     * that entry point; it stays 0 otherwise.
     */
    private int VSourceType = 0;

    /**
     * Runs once the injected layout is ready. It registers both receivers and pushes this activity
     * onto ActivityStack, which onDestroy pops again. It wires the navigation arrow before the web
     * view is configured.
     */
    @Init
    public void initView() {
        registerUIReceiver();
        ActivityStack.getInstance().pushActivity(this);
        // The null check keeps one registration per activity; onDestroy unregisters the receiver
        // and resets the field.
        if (receiver == null) {
            receiver = new WebMessageReceiver();
            IntentFilter filter = new IntentFilter("com.android.mgwaiter" + ".WebMessageReceiver");
            registerReceiver(receiver, filter);
        }
        // Stores a fixed taskId value in the Location preferences each time this screen opens.
        Handler_SharedPreferences.putValue("Location", "taskId", "taskIdholiday");
        title_Name = (TextView) mActionBarToolbar.findViewById(R.id.toolbar_title);
        // The title starts blank; pages fill it through code 1004, and tags 15 and 16 set a fixed
        // one.
        title_Name.setText("");
        webView = (WVJBWebView) findViewById(R.id.webView);
        //保存上下文
        context = this;
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        //导航返回按钮
        getActionBarToolbar().setNavigationOnClickListener(new View.OnClickListener() {

            // Applies the same three-way returnUrl rule as onKeyDown, so the toolbar arrow and the
            // hardware back key behave alike.
            @Override
            public void onClick(View v) {
                if ("0".equals(returnUrl)) {
                    doGoBack();
                } else {
                    if (returnUrl != null && !"".equals(returnUrl)) {
                        webView.loadUrl(returnUrl);
                        // Clearing returnUrl makes the override one-shot: the next press closes
                        // the screen unless the page sets returnUrl again.
                        returnUrl = null;
                    } else {
                        finish();
                    }
                }
            }


        });

        // Both maps must exist before any page sends code 1004 or 1007; onDestroy sets them back
        // to null.
        mHistoryUrlHanshMaps = new HashMap<>();
        mTitleUrlHashMap = new HashMap<>();
        initWebView();

    }

    /**
     * Picks the first page from the "tag" extra, then applies the web settings and installs the
     * chrome client and the bridge handler.
     */
    private void initWebView() {
        title_Name = (TextView) mActionBarToolbar.findViewById(R.id.toolbar_title);
        Intent intent = getIntent();
        if (intent != null) {
            String tag = intent.getStringExtra("tag");
            Log.e("TAG", "tag====" + tag);
            if (tag != null && !"".equals(tag)) {
                // The tag must be a numeric string; a value without a case here, such as 6, loads
                // no page. Tags 3, 11 and 14 load nothing directly: they send a request and a
                // response handler below chooses the page.
                switch (Integer.parseInt(tag)) {
                    case 1:
                        //购买会员卡  购买会员卡
                        webView.loadUrl("http://mws.webhost.example/sellcard/html5/buyCard/buyHolCard.html");
                        break;
                    case 2:
                        //会员卡详情展示
                        webView.loadUrl("http://mws.webhost.example/memcenter/html5/card/myCard.html");
                        break;
                    case 3:
                        //ybk 绑卡与未绑卡状态
                        getCardList();
                        break;

                    case 4:
                        //点击列表跳转至未支付订单列表
                        webView.loadUrl("http://mws.webhost.example/sellcard/html5/orderList/myCardList.html");

                        break;
                    case 5:
                        //会员卡商城
                        webView.loadUrl("http://mws.webhost.example/sellcard/html5/buyCard/buyHolCard.html");
                        break;


                    case 7:
                        //预约绑定 并支付界面---进入buyCard支付完成的界面
                        webView.loadUrl("http://mws.webhost.example/sellcard/html5/buyCard/cardPayedList.html");
                        break;
                    case 8:
                        //api绑卡界面
                        webView.loadUrl("http://mws.webhost.example/memcenter/html5/consCardManager/bk.html");
                        break;
                    case 9:
                        //holidayCard注册
                        webView.loadUrl("http://mws.webhost.example/memcenter/html5/holidaycard/holidayCard_Binding.html");
                        break;
                    case 10:
                        //周边详情
                        aroundId = intent.getStringExtra("hotelSurroundingWeb");
                        webView.loadUrl("http://mws.webhost.example/hotelbooking/html5/aroundDetail.html");
                        break;
                    case 11:
                        //V卡绑定
                        setTranslucentStatus(R.color.v_title_bg);
                        if (getActionBarToolbar() != null) {
                            getActionBarToolbar().setBackgroundColor(getResources().getColor(R.color.v_title_bg));
                        }
                        VSourceType = 11;
                        getvCard();
                        break;
                    case 12:
                        //V卡购买
                        if (getActionBarToolbar() != null) {
                            getActionBarToolbar().setBackgroundColor(getResources().getColor(R.color.v_title_bg));
                        }
                        setTranslucentStatus(R.color.v_title_bg);
                        webView.loadUrl("http://mws.webhost.example/sellcard/html5/vcard/order/v_cardMembership.html");
                        break;
                    case 13:
                        //V卡订单列表
                        if (getActionBarToolbar() != null) {
                            getActionBarToolbar().setBackgroundColor(getResources().getColor(R.color.v_title_bg));
                        }
                        setTranslucentStatus(R.color.v_title_bg);
                        webView.loadUrl("http://mws.webhost.example/sellcard/html5/vcard/order/v_orderList.html");
                        break;
                    case 14:
                        //V卡订单中心
                        if (getActionBarToolbar() != null) {
                            getActionBarToolbar().setBackgroundColor(getResources().getColor(R.color.v_title_bg));
                        }
                        setTranslucentStatus(R.color.v_title_bg);
                        VSourceType = 14;
                        getvCard();
                        break;
                    case 15:
                        // Tags 15 and 16 load outside pages and set their own fixed title.
                        title_Name.setText("客服");
                        webView.loadUrl("https://webchat.7moor.com/wapchat.html?accessId=YOUR_ACCESS_ID&fromUrl=应用导航");
                        break;
                    case 16:
                        title_Name.setText("空中酒店");
                        webView.loadUrl("http://s.partner.example/html/htmlv1/kzjd/kzjd01.html");
                        break;
                }
            }
        }

        // Form data and passwords are not saved, and LOAD_NO_CACHE below makes each load go to the
        // network instead of the cache.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.clearCache(true);
        webView.clearHistory();

        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            //标题出现网页错误的界面
            public void onReceivedTitle(WebView view, String title) {

                // A title such as "404 Error" matches because the check lower-cases it first.
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    loadError = true;
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // Every page message arrives here as JSON. Its code field picks the native action, and
        // only some branches answer through the callback.
        webView.registerHandler("Js2NativeProxInterface", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                //直接在此处添加：1. 与跳转有关的  2. 与登录有关的

                String ticket = isTrustedPage() ? (String) Handler_SharedPreferences.getValue("User", "ticket", 0) : "";
                // The ticket read above comes from preferences only when isTrustedPage reports
                // true; otherwise every reply below carries the empty string.
                Log.e("ticket", "ticket=======" + (TextUtils.isEmpty(ticket) ? "empty" : "***"));
                Log.i("data.toString()", data.toString());
                try {

                    // A missing or non-numeric code, or a missing data object, throws here or in a
                    // case body, and the catch then answers with the ticket.
                    PayParamInfoBean payParamInfoBean = new Gson().fromJson(data.toString(), PayParamInfoBean.class);
                    Log.i("payParamInfoBean==", payParamInfoBean.toString());
                    Log.i("data.toString()", data.toString());

                    Log.e("web", data.toString());
                    h5code = payParamInfoBean.getCode();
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
                            //h5 要获取生卡日期
                            Log.e("web", "data=======" + data.toString());
                            String dateFormat = payParamInfoBean.getData().getDateFormat();
                            // The page names the format. "yyyymmdd" opens the day picker, "yyyymm"
                            // opens the year-month popup (type 2) and "yyyy" the year-only popup
                            // (type 1). Any other value gets no reply.
                            if ("yyyymmdd".equals(dateFormat)) {
                                //年月日格式
                                getCander(callback);
                            } else if ("yyyymm".equals(dateFormat)) {
                                //年月格式
                                showPopupWindow(callback, 2);
                            } else if ("yyyy".equals(dateFormat)) {
                                //年格式
                                showPopupWindow(callback, 1);
                            }
                            break;
                        case 1004:

                            // Keyed by the URL showing when the message arrives, so doGoBack can
                            // find the title again when the user returns to this page.
                            mTitleUrlHashMap.put(webView.getUrl(), payParamInfoBean);

                            getTitleName(payParamInfoBean);
                            break;
                        case 1005:
                            //返回用户ticket
                            Log.e("web", "ticket=======" + (TextUtils.isEmpty(ticket) ? "empty" : "***"));
                            // Code 1005 and the default branch both answer with the ticket read
                            // above.
                            callback.callback(ticket);
                            break;

                        case 1006:
                            //跳转到报卡详情
                            Log.e("web", "1006data=======" + data.toString());

                            // Opens the detail screen with the cardCode taken from the message.
                            String cardCode = payParamInfoBean.getData().getCardCode();
                            Intent intent = new Intent(context, TransationDetailActivity.class);
                            intent.putExtra("cardCode", cardCode);
                            startActivity(intent);
                            break;
                        case 1007:
                            //根据后台返回数据，右边按钮显示隐藏及名称和跳转联系

                            Log.e("web", "1007mybag======" + payParamInfoBean+"====web URl==="+webView.getUrl());
                            // Stored before setRightButton runs, so a later back step restores the
                            // same button state.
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
                            // Answers with aroundId, which is null unless the screen was opened
                            // with tag 10.
                            callback.callback(aroundId);
                            break;
                        case 1012:
                            Log.e("web", "1013data=======" + data.toString());
                            if (getActionBarToolbar() != null) {
                                getActionBarToolbar().setBackgroundColor(getResources().getColor(R.color.v_title_bg));
                            }
                            setTranslucentStatus(R.color.v_title_bg);
                            isV = true;
                            break;
                        case 1013:
                            // The value may be "0", a URL or empty; onKeyDown and the toolbar
                            // arrow treat each case differently.
                            returnUrl = payParamInfoBean.getData().getReturnUrl();
                            break;
                        default:
                            callback.callback(ticket);
                            break;
                    }
                } catch (Exception e) {
                    // Parse or lookup failures still answer the page, with the ticket, so its
                    // callback gets a reply.
                    e.printStackTrace();
                    callback.callback(ticket);
                }
            }
        });

    }

    /**
     * Asks the web view whether its current page belongs to the given host; the bridge handler
     * uses the result to decide whether the stored ticket goes to the page.
     */
    private boolean isTrustedPage() {
        return webView.showsPageOf("mws.webhost.example");
    }

    /**
     * Shows three choices, each loading one path from arr relative to the site host. Each choice
     * cancels the dialog first and loads only if arr has that index.
     */
    public void showCardDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_holidaycard, null);
        dialog.setView(view, 0, 0, 0, 0);
        final TextView view1 = (TextView) view.findViewById(R.id.card_details);
        final TextView view2 = (TextView) view.findViewById(R.id.people_card_details);
        final TextView view3 = (TextView) view.findViewById(R.id.deal_details);
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (arr != null && arr.length > 0) {
                    webView.loadUrl("http://mws.webhost.example" + arr[0]);
                    Log.e("web", "Constant.WEBURL+arr[0]=====http://mws.webhost.example" + arr[0]);
                }
            }
        });
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (arr != null && arr.length > 1) {
                    webView.loadUrl("http://mws.webhost.example" + arr[1]);
                }
            }
        });
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();
                if (arr != null && arr.length > 2) {
                    webView.loadUrl("http://mws.webhost.example" + arr[2]);
                }
            }
        });
        // These touch listeners only swap the pressed and normal backgrounds; returning false lets
        // the click listener still receive the tap.
        view3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view3.setBackgroundResource(R.drawable.holiday_drawable_true);
                        break;
                    case MotionEvent.ACTION_UP:
                        view3.setBackgroundResource(R.drawable.holiday_drwaable_false);
                        break;
                }
                return false;
            }
        });
        view1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view1.setBackgroundResource(R.drawable.holiday_drawable_true);
                        break;
                    case MotionEvent.ACTION_UP:
                        view1.setBackgroundResource(R.drawable.holiday_drwaable_false);
                        break;
                }
                return false;
            }
        });
        view2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view2.setBackgroundResource(R.drawable.holiday_drawable_true);
                        break;
                    case MotionEvent.ACTION_UP:
                        view2.setBackgroundResource(R.drawable.holiday_drwaable_false);
                        break;
                }
                return false;
            }
        });

        dialog.show();
    }

    /**
     * Hands the whole bridge message to PaymentActivity as a Serializable extra under the key
     * "PayParamInfoBean"; this screen stays on the stack underneath.
     */
    public void goPay(PayParamInfoBean para) {

        //对于需要往Activity里取值是五步
        //1。new一个Intent
        Intent intent = new Intent(context, PaymentActivity.class);
        //2。创建一个Bundle对象
        Bundle bundle = new Bundle();
        //3。定义传递的值
        bundle.putSerializable("PayParamInfoBean", para);
        //4。把传递的值放到Intent中
        intent.putExtras(bundle);
        //5。启动目标界面
        startActivity(intent);
        Log.e("web", "走哦。。。。。。");
    }


    /*跳转到调用电话*/
    public void callPhone(PayParamInfoBean para) {
        //获取号码
        String phoneNo = para.getData().getPhoneNo();
        // Opens the dialer with the number filled in. The intent is started only when CALL_PHONE
        // is granted, so without it the message has no visible effect.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) ==
                PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }

    }

    /*调用日历控件*/
    public void getCander(final WVJBWebView.WVJBResponseCallback callback) {

        // A fresh Calendar gives the current date, which is both the picker's starting value and
        // its upper bound.
        calendar = Calendar.getInstance();
        DayPickerDialog pickerDialog = new DayPickerDialog(context, 3,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        DateUtil.formatDate(calendar, "yyyy-MM-dd");
                    }

                }, calendar.get(Calendar.YEAR), calendar
                .get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));

        final DatePicker datePicker = pickerDialog.getDatePicker();
        // Built without zero padding, so month 3 and day 7 give "-3-7", which the yyyy-MM-dd parse
        // below still accepts.
        String nowData = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" +
                (calendar.get(Calendar.DAY_OF_MONTH));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The picker allows dates from the start of 2016 up to today; a parse failure only logs
        // and leaves the bounds unset.
        try {
            //默认最小数是2016年
            datePicker.setMinDate(format.parse("2016-01-01").getTime());
            datePicker.setMaxDate(format.parse(nowData).getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The value sent to the page comes from this button reading the picker, not from
        // onDateSet.
        pickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String nowMonth;
                String nowDayOfMonth;
                // Month and day are padded to two digits: picker month index 2 becomes "-03" and
                // day 7 becomes "-07", and the callback gets the year followed by both.
                if (datePicker.getMonth() + 1 >= 10) {
                    nowMonth = "-" + (datePicker.getMonth() + 1);
                } else {
                    nowMonth = "-0" + (datePicker.getMonth() + 1);
                }
                if (datePicker.getDayOfMonth() >= 10) {
                    nowDayOfMonth = "-" + datePicker.getDayOfMonth();
                } else {
                    nowDayOfMonth = "-0" + datePicker.getDayOfMonth();
                }
                nowTime = datePicker.getYear() + nowMonth + nowDayOfMonth;
                Log.e("web", "nowTime=======" + nowTime);
                callback.callback(nowTime);
            }

        });
        pickerDialog.show();
    }

    /*顶部标题显示*/
    public void getTitleName(PayParamInfoBean para) {
        // Sets the toolbar title from the message's titleName; doGoBack reuses this method with
        // stored messages.
        String titleName = para.getData().getTitleName();
        title_Name = (TextView) mActionBarToolbar.findViewById(R.id.toolbar_title);
        title_Name.setText(titleName);
    }

    /*按钮显示和是否点击*/
    public void setRightButton(PayParamInfoBean para) {
        // An isShowMenu of "0" hides the text button; any other value, including null, shows it.
        if ("0".equals(para.getData().getIsShowMenu())) {
            btn_right.setVisibility(View.GONE);
        } else {
            btn_right.setVisibility(View.VISIBLE);
        }

        String menuType = para.getData().getMenuType();
        final String urls = para.getData().getUrls();
        // menuType must be numeric. Values outside 0 to 5 change only the visibility set above and
        // leave the previous text and click listener in place.
        switch (Integer.parseInt(menuType)) {
            case 0:
                //无按钮
                img_right.setVisibility(View.GONE);
                btn_right.setText("");
                break;
            case 1:
                //按钮文字  购买(跳转到拼接后的地址)
                img_right.setVisibility(View.GONE);
                btn_right.setText("购买");
                btn_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // urls here is a path appended to the site host.
                        webView.loadUrl("http://mws.webhost.example" + urls);
                    }
                });
                break;
            case 2:
                //管理---跳转至地址管理界面
                img_right.setVisibility(View.GONE);
                btn_right.setText("管理");
                btn_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(context, ManageReceivingAddressActivity.class));
                    }
                });
                break;
            case 3:
                //无字按钮---点击弹出多项框
                img_right.setVisibility(View.VISIBLE);
                // Type 3 replaces the text button with an icon. The comma-separated urls are split
                // only when the icon is tapped, and the parts feed showCardDialog.
                btn_right.setVisibility(View.GONE);
                img_right.setBackgroundResource(R.mipmap.details);
                img_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        arr = urls.split(",");
                        showCardDialog();
                    }
                });
                break;
            case 4:
                img_right.setVisibility(View.GONE);
                btn_right.setText("明细");
                btn_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.loadUrl("http://mws.webhost.example" + urls);
                    }
                });
                break;
            case 5:
                //绑卡按钮
                img_right.setVisibility(View.GONE);
                btn_right.setText("绑卡");
                btn_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.loadUrl("http://mws.webhost.example" + urls);
                    }
                });
                break;
        }
    }

    /**
     * Sends an empty JSON object through the application's HTTP proxy. Tag 3 loads no page
     * directly; GetOrderResult below chooses one of two card pages from the consCardOrders field.
     */
    public void getCardList() {
        JsonObject data = new JsonObject();
        MangrovetreeApplication.instance.http.createProxy(this).getCardList(data.toString());
    }

    //网络请求返回参数
    @InHttp(732)
    public void GetOrderResult(ResponseEntity r) {
        Log.d("post", "网络请求的数据：" + r.getContentAsString());
        // Status 1 counts as a network failure and only shows a toast. Otherwise the body is read
        // as a map and the mymhotel-status header decides success.
        if (r.getStatus() == 1) {
            ToastUtil.showToast(context, "网络请求失败，请检查网络");
        } else {
            Log.e("DATA", "entity====" + r);
            HashMap data = (HashMap) Handler_Json.jsonToMap(r.getContentAsString());
            Log.e("DATA", "data========" + data.toString());
            Map headers = r.getHeaders();
            if ("OK".equals(headers.get("mymhotel-status"))) {
                // A consCardOrders value of "true" loads one card page and any other value loads
                // the other.
                consCardOrders = data.get("consCardOrders").toString();
                Log.e("DATA", "cardList========" + consCardOrders);
                if ("true".equals(consCardOrders)) {
                    webView.loadUrl("http://mws.webhost.example/memcenter/html5/consCardManager/apNoBind.html");
                } else {
                    webView.loadUrl("http://mws.webhost.example/memcenter/html5/consCardManager/ybk.html");
                }
            } else {
                // On a non-OK status the header message, if there is one, is shown as a toast and
                // no page is loaded.
                if (headers.get("mymhotel-message") != null) {
                    String toString = headers.get("mymhotel-message").toString();
                    ToastUtil.showToast(context, toString);
                }
            }
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; other keys keep their default behaviour.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }

        // The method returns true when the press was handled inside the web view, and the
        // superclass result when the screen is closing.
        boolean flag = true;
        Log.e("TAG", "returnUrl====" + returnUrl);
        if ("0".equals(returnUrl)) {
            doGoBack();
        } else {
            if (returnUrl != null && !"".equals(returnUrl)) {
                webView.loadUrl(returnUrl);
                returnUrl = null;
            } else {
                finish();
                flag = super.onKeyDown(keyCode, event);
            }
        }

        return flag;
    }

    /**
     * Steps the web view back one entry and restores the title and right button recorded for the
     * previous URL; if no button state was recorded, the button is hidden.
     */
    private void doGoBack() {
        //返回上一页，并恢复该页的标题和右侧按钮
        WebBackForwardList backForwardList = webView.copyBackForwardList();
        if (backForwardList != null) {
            int size = backForwardList.getSize();
            // An empty history leaves the screen as it is.
            if (size != 0) {
                // With current index i the previous entry is at i - 1; on the first entry that
                // index is out of range, the lookup yields null and the screen closes.
                int i = backForwardList.getCurrentIndex();
                WebHistoryItem webHistoryItem = backForwardList.getItemAtIndex(i - 1);
                if (webHistoryItem != null) {
                    String preUrl = webHistoryItem.getUrl();
                    // The previous URL is read before goBack, so the maps can be looked up by the
                    // page being returned to.
                    webView.goBack();
                    PayParamInfoBean preTitleInfo = (PayParamInfoBean) mTitleUrlHashMap.get(preUrl);
                    if (preTitleInfo != null) {
                        getTitleName(preTitleInfo);
                    }
                    PayParamInfoBean preHistoryUrlInfo = (PayParamInfoBean) mHistoryUrlHanshMaps.get(preUrl);
                    Log.e("webView", "webView.getTitle()" + preUrl + " ==title==" + webHistoryItem.getTitle());
                    if (preHistoryUrlInfo != null) {
                        Log.e("webView", "webView.getTitle()" + preUrl + " ==title==" + preHistoryUrlInfo.toString());
                        setRightButton(preHistoryUrlInfo);
                    } else {
                        btn_right.setVisibility(View.GONE);
                    }

                } else {
                    //没有上一页时关闭界面
                    finish();
                }
            }
        }
    }

    /*验证v卡*/
    public void getvCard() {
        // Sends an empty JSON object; VSourceType must be set before this call, because
        // GetVCardResult branches on it.
        JsonObject data = new JsonObject();
        MangrovetreeApplication.instance.http.createProxy(this).getvCard(data.toString());
    }

    //网络请求返回参数
    @InHttp(998)
    public void GetVCardResult(ResponseEntity r) {
        Log.d("post", "网络请求的数据：" + r.getContentAsString());
        // Status 1 only shows a toast, as in GetOrderResult.
        if (r.getStatus() == 1) {
            ToastUtil.showToast(context, "网络请求失败，请检查网络");
        } else {
            Log.e("web", "entity====" + r);

            HashMap data = (HashMap) Handler_Json.jsonToMap(r.getContentAsString());
            Log.e("DATA", "data========" + data.toString());
            Map headers = r.getHeaders();
            if ("OK".equals(headers.get("mymhotel-status"))) {
                // Tags 11 and 14 each have their own pair of pages, four in all; within a pair,
                // isVcard "0" picks one page and any other value the other.
                String isVcard = data.get("isVcard").toString();
                if (VSourceType == 11) {
                    if ("0".equals(isVcard)) {
                        webView.loadUrl("http://mws.webhost.example/memcenter/html5/vcard/v_card_unBinding.html");
                    } else {
                        webView.loadUrl("http://mws.webhost.example/memcenter/html5/vcard/v_bindCard.html");
                    }
                } else {
                    if ("0".equals(isVcard)) {
                        webView.loadUrl("http://mws.webhost.example/memcenter/html5/vcard/v_no_bindCard.html");
                    } else {
                        webView.loadUrl("http://mws.webhost.example/memcenter/html5/vcard/v_card_bindCard.html");
                    }
                }
            } else {
                if (headers.get("mymhotel-message") != null) {
                    String toString = headers.get("mymhotel-message").toString();
                    ToastUtil.showToast(context, toString);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters both receivers, drops the URL maps and pops the activity pushed in initView;
        // the maps are null afterwards, so nothing may use them after this.
        super.onDestroy();
        unRegisterUIReceiver();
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
     * Passes null to the WVJBWebViewClient constructor and adds nothing else.
     */
    class MyWebViewClient extends WVJBWebViewClient {
        protected MyWebViewClient() {
            super(null);
        }
    }


    /**
     * Shows a focusable popup with year and month pickers; type 1 answers with the year only and
     * type 2 with the year and month joined by a dash.
     */
    private void showPopupWindow(final WVJBWebView.WVJBResponseCallback callback, int type) {

        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_picker, null);
        final PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(inflate);


        final NumberPicker year_picker = (NumberPicker) inflate.findViewById(R.id.year_picker);
        //默认最小数是2016年
        year_picker.setMinValue(2016);
        //最大数是当前年份
        year_picker.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
        // The year runs from 2016 to the current year and starts on the current year.
        year_picker.setValue(Calendar.getInstance().get(Calendar.YEAR));

        final NumberPicker month_picker = (NumberPicker) inflate.findViewById(R.id.month_picker);
        // Months are capped at the current month only while the current year is selected; any
        // earlier year allows all twelve.
        year_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (newVal != Calendar.getInstance().get(Calendar.YEAR)) {
                    month_picker.setMaxValue(12);
                } else {
                    month_picker.setMaxValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
                }
            }
        });
        final TextView name_month = (TextView) inflate.findViewById(R.id.name_month);
        month_picker.setMinValue(1);
        // The first cap matches the starting year, which is the current year.
        month_picker.setMaxValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
        month_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (newVal == 1 && year_picker.getValue() == 2016) {

                }
            }
        });
        month_picker.setValue(Calendar.getInstance().get(Calendar.MONTH) + 1);

        // Blocking descendant focus keeps the pickers' edit fields from getting focus, so values
        // change only by scrolling.
        year_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        month_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        TextView confirm = (TextView) inflate.findViewById(R.id.tv_confirm);
        switch (type) {
            case 1:
                month_picker.setVisibility(View.GONE);
                name_month.setVisibility(View.GONE);
                confirm.setOnClickListener(new View.OnClickListener() {
                    String selectedMonth;

                    @Override
                    public void onClick(View v) {
                        // Only the year is sent, so choosing 2016 answers "2016" whatever the
                        // hidden month picker holds.
                        int selectedYear = year_picker.getValue();
                        int selectedMonth1 = month_picker.getValue();
                        if (selectedMonth1 < 10) {
                            selectedMonth = "0" + selectedMonth1;
                        } else {
                            selectedMonth = selectedMonth1 + "";
                        }

                        popupWindow.dismiss();
                        callback.callback(selectedYear + "");
                    }
                });
                break;
            case 2:
                month_picker.setVisibility(View.VISIBLE);
                name_month.setVisibility(View.VISIBLE);
                confirm.setOnClickListener(new View.OnClickListener() {
                    String selectedMonth;

                    @Override
                    public void onClick(View v) {
                        int selectedYear = year_picker.getValue();
                        int selectedMonth1 = month_picker.getValue();
                        // The month is zero-padded, so 4 becomes "04" and the page gets the year,
                        // a dash and "04".
                        if (selectedMonth1 < 10) {
                            selectedMonth = "0" + selectedMonth1;
                        } else {
                            selectedMonth = selectedMonth1 + "";
                        }

                        popupWindow.dismiss();
                        callback.callback(selectedYear + "-" + selectedMonth);
                    }
                });
                break;
        }
        popupWindow.showAtLocation(inflate, Gravity.CENTER, 0, 0);
    }

    /**
     * 注册UI广播
     */
    private void registerUIReceiver() {
        // Registers only once; a broadcast with this action closes the screen only when its
        // msgType extra is 100.
        if (finUIReceiver == null) {
            Log.e("TAG", "registerUIReceiver2-----");
            finUIReceiver = new FinUIReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.caldelix.FINBROADCAST");
            registerReceiver(finUIReceiver, filter);
        }
    }

    /**
     * 反注册UI广播
     */
    private void unRegisterUIReceiver() {
        // Unregisters only while registered and clears the field, so a second call does nothing.
        if (finUIReceiver != null) {
            unregisterReceiver(finUIReceiver);
            finUIReceiver = null;
        }
    }


    public class FinUIReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads msgType from the extras; only 100 closes the screen, and other values are
            // ignored.
            int extras = intent.getExtras().getInt("msgType");
            if (extras == 100) {
                finish();
            }
        }

    }

    public class WebMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the current page only when the "web" extra equals "web"; initView sets the
            // action this receiver listens for.
            if (intent != null) {
                String stringExtra = intent.getStringExtra("web");
                if ("web".equals(stringExtra)) {
                    webView.reload();
                    Log.e("TAG", "zoule........");
                }
            }


        }
    }
}
