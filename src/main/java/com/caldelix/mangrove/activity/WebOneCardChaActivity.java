/*
 * Hosts the card-package web pages in a WVJBWebView and lets those pages drive native behaviour
 * through one bridge handler. initView registers a reload broadcast receiver, wires the toolbar
 * back icon and creates two URL-keyed maps, then initWebView picks a start page from the launching
 * intent, configures the WebView and registers the handler named Js2NativeProxInterface. Each
 * bridge message is parsed into a PayParamInfoBean whose numeric code selects an action, such as
 * opening payment, dialing, picking a date, setting the title or right button, or returning the
 * ticket. Title and right-button settings are remembered per page URL so doGoBack can restore them
 * when stepping back. returnUrl, set by message 1013, decides what the back key and back icon do,
 * and two network result methods each load one of two pages depending on a server flag.
 */
package com.caldelix.mangrove.activity;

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
 * 卡包H5页面
 */
@InLayer(parent = R.id.center_common, value = R.layout.activity_web_view)
public class WebOneCardChaActivity extends CommonActivity {

    MyWebViewClient webViewClient;

    //错误标签
    boolean loadError = false;

    /**
     * Reassigned in initView with findViewById, so from then on it holds the layout's
     * R.id.webView; every page load, reload and history step in this class goes through it.
     */
    @InView
    private WVJBWebView webView;
    // 加载进度条
    @InView
    private ProgressBar pb_progress;

    /**
     * Toolbar title view; cleared in initView and set either from bridge message 1004 or when
     * doGoBack restores a page's remembered title.
     */
    TextView title_Name;

    /**
     * Maps a page URL to the last 1004 (title) message sent while that URL was current, so
     * doGoBack can restore the title after goBack; a later message from the same URL replaces the
     * earlier one.
     */
    private HashMap mTitleUrlHashMap;
    /**
     * Maps a page URL to the last 1007 (right menu) message sent while that URL was current;
     * doGoBack reapplies it, or hides btn_right when the previous page has no entry.
     */
    private HashMap mHistoryUrlHanshMaps;

    private Context context;
    private WebMessageReceiver receiver;
    /**
     * Recreated with the current time each time getCander opens the day picker.
     */
    private Calendar calendar;
    /**
     * Last date sent back from the day picker, in yyyy-MM-dd form with zero padding.
     */
    private String nowTime;
    /**
     * Path suffixes split from the menu-type-3 urls string; entries 0 to 2 feed the three rows of
     * showCardDialog.
     */
    private String[] arr;
    /**
     * Server flag from GetOrderResult; only the text "true" selects the unbound page.
     */
    private String consCardOrders;
    /**
     * Code of the latest bridge message, parsed as an int to choose the action.
     */
    private String h5code;
    /**
     * Returned as-is to the page for bridge code 1011.
     */
    private String aroundId;

    /**
     * Only the back key is handled here. A returnUrl of "0" walks the WebView history via
     * doGoBack; any other non-empty value is loaded once and then cleared, so the next back press
     * falls through; null or empty finishes the activity. Both branches that do not finish return
     * true, so the key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        boolean openFlag = true;
        if ("0".equals(returnUrl)) {
            doGoBack();
        } else {
            if (returnUrl != null && !"".equals(returnUrl)) {
                webView.loadUrl(returnUrl);
                returnUrl = null;
            } else {
                finish();
                openFlag = super.onKeyDown(keyCode, event);
            }
        }
        return openFlag;
    }

    @Init
    public void initView() {
        //在页面创建时加入Activity的入栈操作
        ActivityStack.getInstance().pushActivity(this);
        // The null check keeps a repeated initView call from registering a second receiver;
        // onDestroy unregisters it and sets it back to null, so the two must stay paired.
        if (receiver == null) {
            receiver = new WebMessageReceiver();
            IntentFilter filter = new IntentFilter(
                    "com.android.mgwaiter.WebMessageReceiver");
            registerReceiver(receiver, filter);
        }
        Handler_SharedPreferences.putValue("Location", "taskId",
                "taskIdholiday");

        // mActionBarToolbar comes from the base activity; the title stays empty until the page
        // sends code 1004.
        title_Name = (TextView) mActionBarToolbar.findViewById(R.id.toolbar_title);
        title_Name.setText("");

        // Views are looked up explicitly here, so webView and pb_progress are set before
        // initWebView uses webView.
        webView = (WVJBWebView) findViewById(R.id.webView);
        context = this;
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);


        /**
         * 网页返回键
         */
        getActionBarToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the back-key rules in onKeyDown, except that the empty-returnUrl case
                // only calls finish.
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


        // Both maps must exist before any bridge message arrives, since codes 1004 and 1007 write
        // into them; initWebView, which registers that handler, runs after this.
        mHistoryUrlHanshMaps = new HashMap();
        mTitleUrlHashMap = new HashMap();


        initWebView();
    }


    private void initWebView() {
        Intent intent = getIntent();
        // With no intent the switch is skipped, and only the settings and the bridge handler are
        // set up.
        if (intent != null) {
            String tag = intent.getStringExtra("tag");
            String cardcode = intent.getStringExtra("cardcode");
            String cdType = intent.getStringExtra("cdType");
            Log.e("TAG", "tag====" + tag + "cdt====" + cdType);

            // The tag extra is parsed as an int, so the launching intent must supply a numeric
            // string; only 7 loads a page here, and any other value leaves the WebView empty until
            // a broadcast or a result method loads something.
            switch (Integer.parseInt(tag)) {
                case 7:
                    // cdType picks the page for cardcode: "0" the auto page, "1" jmInfo, "2"
                    // bjmkxx; null, empty or any other value loads nothing.
                    if ("".equals(cdType) || cdType == null) {

                    } else {
                        if ("0".equals(cdType)) {
                            webView.loadUrl("http://portal.example/memcenter/html5/consCardManager/bjmkxx_auto.html?cdNo=" + cardcode);
                        } else if ("1".equals(cdType)) {
                            webView.loadUrl("http://portal.example/memcenter/html5/consCardManager/jmInfo.html?" +
                                    "cdNo=" + cardcode);
                        } else if ("2".equals(cdType)) {
                            webView.loadUrl("http://portal.example/memcenter/html5/consCardManager/bjmkxx.html?cdNo=" + cardcode);
                        }
                    }


                    break;

            }
        }
        // JavaScript is turned on for the page side of the bridge; the cache is cleared and set to
        // LOAD_NO_CACHE so loads are not served from cache, and DOM storage is enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);
        webView.clearHistory();

        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Any title containing "error" in any letter case, for example "404 Error", sets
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


        // Handler for every page-to-native call named Js2NativeProxInterface. Only code 1003
        // (later, from a picker), 1005, 1011, unknown codes and failures reply through callback;
        // the other codes act without replying.
        webView.registerHandler("Js2NativeProxInterface", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                // The ticket is the saved User ticket only when showsPageOf returns true for the
                // portal host; otherwise it is an empty string.
                String ticket = webView.showsPageOf("portal.example") ? (String) Handler_SharedPreferences.getValue("User", "ticket", 0) : "";
                Log.e("ticket", "ticket=======" + ticket);
                Log.i("data.toString()", data.toString());
                try {
                    Gson gson = new Gson();
                    // Malformed JSON, a missing or non-numeric code, or a missing data object for
                    // a code that reads it throws into the catch below, which replies with an
                    // empty string.
                    PayParamInfoBean payParamInfoBean = gson.fromJson(data.toString(),
                            PayParamInfoBean.class);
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
                            Log.e("web", "data=======" + data.toString());
                            // The page names the precision: "yyyymmdd" opens the day picker,
                            // "yyyymm" the year-and-month popup (type 2), "yyyy" the year-only
                            // popup (type 1); any other format gets no reply.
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
                            // Stored under the current URL before it is applied, so stepping back
                            // to this page later can reapply the same title.
                            mTitleUrlHashMap.put(webView.getUrl(),payParamInfoBean);
                            getTitleName(payParamInfoBean);
                            break;
                        case 1005:
                            Log.e("web", "ticket=======" + ticket);
                            // Empty unless the page was on the portal host when the message
                            // arrived.
                            callback.callback(ticket);
                            break;
                        case 1006:
                            Log.e("web", "1006data=======" + data.toString());
                            // Opens the transaction detail screen for the card code the page
                            // supplied.
                            String cardCode = payParamInfoBean.getData().getCardCode();
                            Intent intent = new Intent(context, TransationDetailActivity.class);
                            intent.putExtra("cardCode", cardCode);
                            startActivity(intent);
                            break;
                        case 1007:

                            Log.e("web", "1007mybag======" + payParamInfoBean + "====web URl==="+webView.getUrl());
                            // Same per-URL memory as 1004, but for the right toolbar button.
                            mHistoryUrlHanshMaps.put(webView.getUrl(),payParamInfoBean);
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
                            callback.callback(aroundId);

                            break;
                        case 1012:
                            Log.e("web", "1013data=======" + data.toString());

                            // Recolors the toolbar with v_title_bg and passes the same color to
                            // setTranslucentStatus.
                            getActionBarToolbar();
                            if (getActionBarToolbar() != null) {
                                getActionBarToolbar().setBackgroundColor(getResources().getColor(R.color.v_title_bg));
                            }
                            setTranslucentStatus(R.color.v_title_bg);
                            break;
                        // Changes what the next back press does: "0" means walk the WebView
                        // history, and other text is a URL to load once.
                        case 1013:
                            //返回上一级页面
                            returnUrl = payParamInfoBean.getData().getReturnUrl();
                            break;
                        default:
                            // Unknown codes get an empty reply, so the page's callback still
                            // fires.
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
     * 划蓝卡界面，当前界面弹出Dialog
     */
    public void showCardDialog() {
        // Each of the three rows closes the dialog and loads the portal host plus one entry of
        // arr, which comes from the comma-separated urls of menu type 3. A row whose entry is
        // missing only closes the dialog: for urls "/a,/b" arr has length 2, so the third row
        // loads nothing.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_holidaycard, null);
        dialog.setView(view, 0, 0, 0, 0);

        final TextView cardDetails = (TextView) view.findViewById(R.id.card_details);
        final TextView peopleCardDetails = (TextView) view.findViewById(R.id.people_card_details);
        final TextView dealDetails = (TextView) view.findViewById(R.id.deal_details);
        cardDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                if (arr != null && arr.length > 0) {
                    webView.loadUrl("http://portal.example" + arr[0]);
                    Log.e("web", "Constant.WEBURL+arr[0]=====" + "http://portal.example" + arr[0]);
                }
            }
        });

        peopleCardDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                if (arr != null && arr.length > 1) {
                    webView.loadUrl("http://portal.example" + arr[1]);
                }
            }
        });

        dealDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                if (arr != null && arr.length > 2) {
                    webView.loadUrl("http://portal.example" + arr[2]);
                }
            }
        });

        // The touch listeners only swap the pressed and normal backgrounds; returning false leaves
        // the event unconsumed, so the click listeners above still run.
        dealDetails.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:// 按下
                        dealDetails.setBackgroundResource(R.drawable.holiday_drawable_true);
                        break;
                    case MotionEvent.ACTION_UP:// 移开
                        dealDetails.setBackgroundResource(R.drawable.holiday_drwaable_false);
                        break;
                }
                return false;
            }
        });

        cardDetails.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:// 按下
                        cardDetails.setBackgroundResource(R.drawable.holiday_drawable_true);
                        break;
                    case MotionEvent.ACTION_UP:// 移开
                        cardDetails.setBackgroundResource(R.drawable.holiday_drwaable_false);
                        break;
                }
                return false;
            }
        });

        peopleCardDetails.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:// 按下
                        peopleCardDetails.setBackgroundResource(R.drawable.holiday_drawable_true);
                        break;
                    case MotionEvent.ACTION_UP:// 移开
                        peopleCardDetails.setBackgroundResource(R.drawable.holiday_drwaable_false);
                        break;
                }
                return false;
            }
        });

        dialog.show();
    }


    /**
     * 交易页面--通过广播进行通知更新H5页面
     */
    public class WebMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The action is matched by the filter registered in initView; within that, only an
            // intent whose "web" extra equals "web" triggers a reload.
            if (intent != null && "web".equals(intent.getStringExtra("web"))) {
                //webView刷新
                webView.reload();
                Log.e("TAG", "zoule........");

            }
        }

    }


    /**
     * 跳到去交易的商城
     */
    public void goPay(PayParamInfoBean payParamInfoBean) {
        // Passes the whole bean to PaymentActivity as a Serializable extra under the key
        // "PayParamInfoBean".
        Intent intent = new Intent(context, PaymentActivity.class);
        Bundle bundle = new Bundle();

        bundle.putSerializable("PayParamInfoBean", payParamInfoBean);
        intent.putExtras(bundle);
        startActivity(intent);
        Log.e("web", "走哦。。。。。。");
    }

    /**
     * 拨打电话
     */
    public void callPhone(PayParamInfoBean payParamInfoBean) {
        // Builds an ACTION_DIAL intent with a tel: URI from the page's phoneNo and starts it only
        // when CALL_PHONE has been granted; otherwise nothing happens, and the page gets no reply
        // either way.
        String phoneNo = payParamInfoBean.getData().getPhoneNo();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }

    /**
     * 通用日历选择器
     */
    public void getCander(final WVJBWebView.WVJBResponseCallback callback) {
        // A fresh calendar each time, so the picker's initial values and the maximum date follow
        // the current day.
        calendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                DateUtil.formatDate(calendar, "yyyy-MM-dd");
            }
        };

        final DayPickerDialog dialog = new DayPickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        final DatePicker datePicker = dialog.getDatePicker();
        // currentTime is not zero padded (month 3, day 5 give "Y-3-5"), but SimpleDateFormat still
        // parses it, so the selectable range runs from 2016-01-01 through today.
        String currentTime = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            datePicker.setMinDate((dateFormat.parse("2016-01-01")).getTime());
            datePicker.setMaxDate((dateFormat.parse(currentTime)).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The reply is built from the DatePicker's own values; getMonth() is zero-based, so month
        // index 2 and day 5 give "-03" and "-05", and the page receives "Y-03-05".
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String monthMsg = null;
                String dayMsg = null;
                if (datePicker.getMonth() + 1 >= 10) {
                    monthMsg = "-" + (datePicker.getMonth() + 1);
                } else {
                    monthMsg = "-" + "0" + (datePicker.getMonth() + 1);

                }
                if (datePicker.getDayOfMonth() < 10) {
                    dayMsg = "-" + "0" + datePicker.getDayOfMonth();

                } else {
                    dayMsg = "-" + datePicker.getDayOfMonth();
                }
                nowTime = datePicker.getYear() + monthMsg + dayMsg;
                Log.e("web", "nowTime=======" + nowTime);
                callback.callback(nowTime);
            }
        });
        dialog.show();
    }

    /**
     * 通过H5页面设置Bar的Title
     *
     * @param payParamInfoBean
     */
    public void getTitleName(PayParamInfoBean payParamInfoBean) {
        //得到并设置title的name
        String titleName = payParamInfoBean.getData().getTitleName();
        // Called both for a fresh 1004 message and by doGoBack with a remembered bean; the toolbar
        // title view is looked up again each time.
        title_Name = (TextView) mActionBarToolbar.findViewById(R.id.toolbar_title);
        title_Name.setText(titleName);
    }

    /**
     * 通过H5页面显示右标题显示内容
     *
     * @param payParamInfoBean
     */
    //0为不显示，1为显示
    public void setRightButton(PayParamInfoBean payParamInfoBean) {
        // An isShowMenu of "0" hides btn_right and any other value, null included, shows it; menu
        // type 3 then hides it again and uses img_right instead.
        if ("0".equals(payParamInfoBean.getData().getIsShowMenu())) {
            btn_right.setVisibility(View.GONE);
        } else {
            btn_right.setVisibility(View.VISIBLE);
        }
        String menuType = payParamInfoBean.getData().getMenuType();
        final String urls = payParamInfoBean.getData().getUrls();

        // menuType must be a numeric string: 0 blank button, 1 "购买" loading the urls path, 2 "管理"
        // opening address management, 3 a detail icon with the card dialog, 4 "明细" loading the
        // urls path; other numbers change only visibility. When called from the bridge, a
        // non-numeric value throws into the handler's catch, which replies with an empty string.
        switch (Integer.parseInt(menuType)) {
            case 0:
                img_right.setVisibility(View.GONE);
                btn_right.setText("");
                // isV selects the v_title_bg color, otherwise title_bg_80; the same choice repeats
                // in cases 1, 2 and 4.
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
                        webView.loadUrl("http://portal.example" + urls);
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
                        startActivity(new Intent(context, ManageReceivingAddressActivity.class));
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
                        // Splits on each tap, using the urls captured when this menu was set.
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
                        webView.loadUrl("http://portal.example" + urls);
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * 我的蓝卡列表
     */
    public void getCardList() {
        // Sends an empty JSON object through the application's HTTP proxy.
        JsonObject params = new JsonObject();
        MangrovetreeApplication.instance.http.createProxy(this).getCardList(params.toString());
    }

    /**
     * 判断是否开通服务
     *
     * @param entity
     */

    @InHttp(732)
    public void GetOrderResult(ResponseEntity entity) {
        // Status 1 only shows a network-failure toast. Otherwise the body becomes a map and the
        // mymhotel-status header decides: "OK" loads apNoBind when consCardOrders is the text
        // "true" and ybk otherwise; any other status shows the mymhotel-message header, if
        // present.
        Log.d("post", "网络请求的数据：" + entity.getContentAsString());
        if (entity.getStatus() == 1) {
            ToastUtil.showToast(context, "网络请求失败，请检查网络");
        } else {
            Log.e("DATA", "entity====" + entity);
            HashMap data = (HashMap) Handler_Json.jsonToMap(entity.getContentAsString());
            Log.e("DATA", "data========" + data.toString());
            Map headers = entity.getHeaders();

            if ("OK".equals(headers.get("mymhotel-status"))) {
                consCardOrders = data.get("consCardOrders").toString();
                Log.e("DATA", "cardList========" + consCardOrders);
                if ("true".equals(consCardOrders)) {
                    webView.loadUrl("http://portal.example/memcenter/html5/consCardManager/apNoBind.html");
                } else {
                    webView.loadUrl("http://portal.example/memcenter/html5/consCardManager/ybk.html");
                }

            } else {
                if (headers.get("mymhotel-message") != null) {
                    String str = headers.get("mymhotel-message").toString();
                    ToastUtil.showToast(context, str);
                }
            }
        }
    }


    /**
     * 判断V卡是否开通
     */
    boolean isV = false;

    /**
     * Same empty-object request as getCardList, sent through the proxy's getvCard call.
     */
    public void getvCard() {
        JsonObject params = new JsonObject();
        MangrovetreeApplication.instance.http.createProxy(this).getvCard(params.toString());
    }

    @InHttp(998)
    public void GetVCardResult(ResponseEntity entity) {
        // Follows the same pattern as GetOrderResult: with status "OK", an isVcard of "0" loads
        // the unbound V card page and any other value loads the bound page.
        Log.d("post", "网络请求的数据：" + entity.getContentAsString());
        if (entity.getStatus() == 1) {
            ToastUtil.showToast(context, "网络请求失败，请检查网络");
        } else {
            Log.e("web", "entity====" + entity);
            HashMap data = (HashMap) Handler_Json.jsonToMap(entity.getContentAsString());
            Log.e("DATA", "data========" + data.toString());
            Map headers = entity.getHeaders();

            if ("OK".equals(headers.get("mymhotel-status"))) {
                String isVcard = data.get("isVcard").toString();
                if ("0".equals(isVcard)) {
                    webView.loadUrl("http://portal.example/memcenter/html5/vcard/v_card_unBinding.html");
                    //V卡未绑定
                } else {
                    webView.loadUrl("http://portal.example/memcenter/html5/vcard/v_bindCard.html");
                    //V卡已绑定
                }

            } else {
                if (headers.get("mymhotel-message") != null) {
                    String str = headers.get("mymhotel-message").toString();
                    ToastUtil.showToast(context, str);

                }
            }
        }
    }

    class MyWebViewClient extends WVJBWebViewClient {
        protected MyWebViewClient() {
            super(null);
        }

    }

    /**
     * 设置webview回退
     */
    private String returnUrl;
    /**
     * Steps back one WebView history entry and restores that page's remembered toolbar state. The
     * URL is read from the entry before currentIndex, then goBack runs, and that URL is the key
     * for both maps: the title is reapplied only if that page had sent 1004, while btn_right is
     * reapplied from its 1007 message or hidden when it had none. An empty list returns without
     * doing anything, and a null item finishes the activity.
     */
    private void doGoBack() {
        WebBackForwardList backForwardList = webView.copyBackForwardList();
        if (backForwardList == null ||backForwardList.getSize()==0) {
            return;
        }
        WebHistoryItem item = backForwardList.getItemAtIndex(backForwardList.getCurrentIndex() - 1);
        if (item != null) {
            /**
             * 也可以通过title区别当前状态
             */
            String url = item.getUrl();
            webView.goBack();
            PayParamInfoBean payParamInfoBean = (PayParamInfoBean) mTitleUrlHashMap.get(url);
            if (payParamInfoBean!=null){
                getTitleName(payParamInfoBean);
            }
            PayParamInfoBean payParamInfoBean1= (PayParamInfoBean) mHistoryUrlHanshMaps.get(url);

            Log.e("webView", "webView.getTitle()" + url + " ==title==" + item.getTitle());
            if (payParamInfoBean1 != null) {
                Log.e("webView", "webView.getTitle()" + url + " ==title==" + payParamInfoBean1.toString());
                setRightButton(payParamInfoBean1);
            } else {
                btn_right.setVisibility(View.GONE);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the per-URL maps, unregisters the receiver registered in initView and pops the
        // activity pushed there, keeping push and pop balanced.
        super.onDestroy();
        mTitleUrlHashMap.clear();
        mTitleUrlHashMap=null;
        mHistoryUrlHanshMaps.clear();
        mHistoryUrlHanshMaps=null;
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        //在页面销毁时加入Activity的出栈操作
        ActivityStack.getInstance().popActivity(this);
        Log.e("TAG", "destroy走了........");
    }

    /**
     * 显示时间选择器
     */

    private void showPopupWindow(final WVJBWebView.WVJBResponseCallback callback, final int type) {

        // Shared popup for year-only (type 1) and year-month (type 2) choices; years run from 2016
        // to the current year and start on the current year, while months run 1 to 12 and start on
        // the current month.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_picker, null);

        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);


        final NumberPicker year_picker = (NumberPicker) contentView.findViewById(R.id.year_picker);

        year_picker.setMinValue(2016);
        year_picker.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
        year_picker.setValue(Calendar.getInstance().get(Calendar.YEAR));


        final NumberPicker month_picker = (NumberPicker) contentView.findViewById(R.id.month_picker);
        final TextView name_month = (TextView) contentView.findViewById(R.id.name_month);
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

        // Blocking descendant focus keeps the pickers' inner text fields from taking focus, so
        // values change by scrolling.
        year_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        month_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        TextView tv_confirm = (TextView) contentView.findViewById(R.id.tv_confirm);

        // Types other than 1 and 2 leave tv_confirm without a listener, so tapping it does
        // nothing.
        switch (type) {
            case 1:
                month_picker.setVisibility(View.GONE);
                name_month.setVisibility(View.GONE);
                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    String selected;

                    @Override
                    public void onClick(View v) {

                        // Type 1 replies with the year alone, as a decimal string.
                        int year = year_picker.getValue();
                        int month = month_picker.getValue();
                        if (month < 10) {
                            selected = "0" + month;
                        } else {
                            selected = month + "";

                        }

                        popupWindow.dismiss();
                        callback.callback(year + "");

                    }
                });
                break;
            case 2:
                month_picker.setVisibility(View.VISIBLE);
                name_month.setVisibility(View.VISIBLE);
                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    String selected;

                    @Override
                    public void onClick(View v) {

                        int year = year_picker.getValue();
                        int month = month_picker.getValue();
                        // Months below 10 get a leading zero, so month 3 yields "Y-03" and month
                        // 11 yields "Y-11".
                        if (month < 10) {
                            selected = "0" + month;
                        } else {
                            selected = month + "";

                        }

                        popupWindow.dismiss();
                        callback.callback(year + "" + "-" + selected);

                    }
                });
                break;
        }

        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }


}
