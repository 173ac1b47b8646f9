/*
 * Hosts a JavaScript-bridged web view for card-order pages and answers page requests through one
 * bridge handler that switches on a numeric code in the JSON payload. Depending on that code, the
 * handler opens the payment screen or the dialer, shows date or month pickers and returns the
 * chosen value, sets the toolbar title or right-hand menu, or stores a return URL. Two maps keyed
 * by page URL keep the title and menu payloads so doGoBack can restore the toolbar after stepping
 * back in history. The stored returnUrl decides whether the toolbar back arrow and the hardware
 * back key step back, load that URL, or finish. A broadcast receiver registered in initView and
 * released in onDestroy reloads the page on request, and two HTTP result callbacks load one of two
 * pages depending on response fields.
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

@InLayer(parent = R.id.center_common, value = R.layout.activity_web_view)
public class WebVCardBuyActivity extends CommonActivity {

    @InView
    private WVJBWebView webView;
    /**
     * Set to true by the chrome client when a received page title contains "error" in any letter
     * case.
     */
    boolean loadError = false;
    private Context context;
    MyWebViewClient webViewClient;
    /**
     * Maps a page URL to the 1007 menu payload received while that page was shown, so doGoBack can
     * reapply the right button for the previous page; values are cast back to PayParamInfoBean
     * when read. Created in initView, cleared and nulled in onDestroy.
     */
    private HashMap mHistoryUrlHanshMaps;

    /**
     * Maps a page URL to the 1004 title payload received on that page, read by doGoBack to restore
     * the toolbar title after going back.
     */
    private HashMap mTitleUrlHashMap;
    @InView
    private ProgressBar pb_progress;
    /**
     * Set by bridge code 1013. "0" makes back step through web history, null or empty makes back
     * finish the activity, and any other value is loaded once on the next back press and then
     * cleared.
     */
    private String returnUrl;
    /**
     * Comma-split urls from a type-3 menu payload; entries 0 to 2 are the relative paths opened by
     * the three rows of showCardDialog.
     */
    private String[] arr;
    private Calendar calendar;
    /**
     * Last date picked in getCander, in yyyy-MM-dd form with zero-padded month and day.
     */
    private String nowTime;
    /**
     * Sent back unchanged to the page when it asks with code 1011.
     */
    private String aroundId;
    TextView title_Name;
    private WebMessageReceiver receiver;
    /**
     * Chooses the right button background in setRightButton: v_title_bg when true, title_bg_80
     * otherwise.
     */
    private boolean isV = false;
    /**
     * String form of the consCardOrders field from the order result; "true" selects the apNoBind
     * page.
     */
    private String consCardOrders;

    @Init
    public void initView() {
        // Pushed here and popped in onDestroy, so the activity stays on the app's stack for
        // exactly its lifetime.
        ActivityStack.getInstance().pushActivity(this);
        // Registers only once; the action string has to match whatever sender broadcasts the
        // reload request.
        if (null == receiver) {
            receiver = new WebMessageReceiver();
            IntentFilter filter = new IntentFilter("com.android.mgwaiter.WebMessageReceiver");
            registerReceiver(receiver, filter);
        }
        // Writes a fixed task marker into the "Location" preferences each time this screen opens.
        Handler_SharedPreferences.putValue("Location", "taskId", "taskIdholiday");
        title_Name = (TextView) mActionBarToolbar.findViewById(R.id.toolbar_title);
        title_Name.setText("");
        webView = (WVJBWebView) findViewById(R.id.webView);
        context = this;
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        // Applies the same returnUrl rules as onKeyDown, so the toolbar arrow and the hardware
        // back key behave alike.
        getActionBarToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(returnUrl)) {
                    doGoBack();
                } else {
                    if (null == returnUrl || "".equals(returnUrl)) {
                        finish();
                    } else {
                        webView.loadUrl(returnUrl);
                        // Clearing returnUrl makes the following back press finish the activity
                        // instead of reloading the same URL.
                        returnUrl = null;
                    }
                }
            }
        });
        // Both maps must exist before initWebView registers the bridge handler, because handler
        // codes 1004 and 1007 write into them.
        mHistoryUrlHanshMaps = new HashMap();
        mTitleUrlHashMap = new HashMap();
        initWebView();
    }

    private void initWebView() {
        Intent intent = getIntent();
        if (intent != null) {
            String tag = intent.getStringExtra("tag");
            Log.e("TAG", "tag====" + tag);
            // The "tag" extra must be a numeric string; a missing extra makes Integer.parseInt
            // throw. Only tag 11 loads a start page here, and any other value leaves the view
            // empty.
            switch (Integer.parseInt(tag)) {
                case 11:
                    webView.loadUrl("http://mws.shop.example/sellcard/html5/vcard/order/v_orderList.html");
                    break;
            }
        }
        // JavaScript is required for the bridge. Clearing the cache and using LOAD_NO_CACHE makes
        // every load fetch fresh content, and DOM storage is enabled for the page scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);
        webView.clearHistory();
        WebSettings ws = webView.getSettings();
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Treats a page whose title mentions "error" as a failed load.
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    loadError = true;
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }


        });
        // Every bridge message is parsed into PayParamInfoBean and dispatched on its code. Bad
        // JSON, a non-numeric code or a missing data object throws, and the catch answers with an
        // empty string. Codes 1001 to 1004, 1006 to 1010, 1012 and 1013 never invoke the callback,
        // so the page gets no reply for them.
        webView.registerHandler("Js2NativeProxInterface", new WVJBWebView.WVJBHandler() {

            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                // The login ticket from the "User" preferences is read only when
                // webView.showsPageOf matches the shop host; otherwise an empty string is used.
                // The value is sent only for code 1005.
                String ticket = webView.showsPageOf("mws.shop.example") ? (String) Handler_SharedPreferences.getValue("User", "ticket", 0) : "";
                Log.i("data.toString()", data.toString());
                try {
                    Gson gson = new Gson();
                    final PayParamInfoBean payParamInfoBean = gson.fromJson(data.toString(), PayParamInfoBean.class);
                    Log.i("payParamInfoBean==", payParamInfoBean.toString());
                    Log.i("data.toString()", data.toString());
                    Log.e("web", data.toString());
                    // Kept in a field so the last received code outlives the call.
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
                            String dateFormat = payParamInfoBean.getData().getDateFormat();
                            // The requested format picks the picker: "yyyymmdd" opens the day
                            // picker, "yyyymm" the year-and-month popup (tag 2), and "yyyy" the
                            // year-only popup (tag 1). Any other format gets no reply.
                            if ("yyyymmdd".equals(dateFormat)) {
                                getCander(callback);
                            } else if ("yyyymm".equals(dateFormat)) {
                                showPopupWindow(callback, 2);
                            } else if ("yyyy".equals(dateFormat)) {
                                showPopupWindow(callback, 1);
                            }
                            break;
                        case 1004:
                            // Stored under the current URL before the title is applied, so going
                            // back to this page can restore the title.
                            mTitleUrlHashMap.put(webView.getUrl(), payParamInfoBean);
                            getTitleName(payParamInfoBean);
                            break;
                        case 1005:
                            callback.callback(ticket);
                            break;
                        case 1006:
                            Log.e("web", "1006data=======" + data.toString());
                            String cardCode = payParamInfoBean.getData().getCardCode();
                            Intent intent = new Intent(context, TransationDetailActivity.class);
                            intent.putExtra("cardCode", cardCode);
                            startActivity(intent);
                            break;
                        case 1007:
                            Log.e("web", "1007mybag======" + payParamInfoBean + "====web URl===" + webView.getUrl());
                            // Stored under the current URL so doGoBack can rebuild this page's
                            // right button.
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
                            callback.callback(aroundId);
                            break;
                        case 1012:
                            Log.e("web", "1013data=======" + data.toString());
                            getActionBarToolbar();
                            if (getActionBarToolbar() != null) {
                                // Tints the toolbar and status bar with v_title_bg for pages that
                                // ask for it.
                                getActionBarToolbar().setBackgroundColor(getResources().getColor(R.color.v_title_bg));
                            }
                            setTranslucentStatus(R.color.v_title_bg);
                            break;
                        case 1013:
                            // Only stores the value; it takes effect on the next back press,
                            // through onKeyDown or the toolbar arrow.
                            returnUrl = payParamInfoBean.getData().getReturnUrl();
                            break;

                        default:
                            // Unknown codes are answered with an empty string, so the page's
                            // callback still fires.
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
     * Holds the code string of the most recent bridge message.
     */
    private String h5code;

    /**
     * Shows three rows that each load the shop host plus one entry of arr. The length checks skip
     * a row when urls held fewer entries, which avoids an index error. Each row's touch listener
     * swaps the background on press and release and returns false, so the click still fires.
     */
    public void showCardDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_holidaycard, null);
        // Zero spacing lets the inflated layout fill the dialog edge to edge.
        dialog.setView(view, 0, 0, 0, 0);
        final TextView cardDetails = (TextView) view.findViewById(R.id.card_details);
        final TextView peopleCardDetails = (TextView) view.findViewById(R.id.people_card_details);
        final TextView dealDetails = (TextView) view.findViewById(R.id.deal_details);
        cardDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (arr != null && arr.length > 0) {
                    webView.loadUrl("http://mws.shop.example" + arr[0]);
                    Log.e("web", "Constant.WEBURL+arr[0]=====http://mws.shop.example" + arr[0]);
                }
            }
        });
        peopleCardDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (arr != null && arr.length > 1) {
                    webView.loadUrl("http://mws.shop.example" + arr[1]);
                }
            }
        });
        dealDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (arr != null && arr.length > 2) {
                    webView.loadUrl("http://mws.shop.example" + arr[2]);
                }
            }
        });
        dealDetails.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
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
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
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
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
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
     * Sends the whole bridge payload to PaymentActivity as a Serializable under the key
     * "PayParamInfoBean", so the receiving screen must read that same key.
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
     * Builds a dialer intent from the payload's phoneNo, but starts it only when CALL_PHONE is
     * already granted; otherwise nothing happens and no permission is requested.
     */
    public void callPhone(PayParamInfoBean payParamInfoBean) {
        String phoneNo = payParamInfoBean.getData().getPhoneNo();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
        if (ActivityCompat.checkSelfPermission(context, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);

        }
    }

    /**
     * Shows a day picker limited to dates from 2016-01-01 through today and returns the picked
     * date to the page through callback when the positive button is pressed.
     */
    public void getCander(final WVJBWebView.WVJBResponseCallback callback) {
        calendar = Calendar.getInstance();
        final DayPickerDialog dialog = new DayPickerDialog(context, 3, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                DateUtil.formatDate(calendar, "yyyy-MM-dd");
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
        final DatePicker datePicker = dialog.getDatePicker();

        // The built string is not zero-padded (month 3 gives "-3-"); SimpleDateFormat still parses
        // it because numeric pattern fields accept fewer digits.
        String dateStrMax = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);

        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // earliest selectable date is 2016-01-01, latest is today
            datePicker.setMinDate(myFormatter.parse("2016-01-01").getTime());
            datePicker.setMaxDate(myFormatter.parse(dateStrMax).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String month = "";
                String day = "";
                // DatePicker months are 0-based, so 1 is added, and single digits get a leading
                // zero. For example, getMonth() 2 and day 5 give "-03" and "-05".
                if (datePicker.getMonth() + 1 >= 10) {
                    month = "-" + (datePicker.getMonth() + 1);
                } else {
                    month = "-0" + (datePicker.getMonth() + 1);
                }
                if (datePicker.getDayOfMonth() >= 10) {
                    day = "-" + datePicker.getDayOfMonth();
                } else {
                    day = "-0" + datePicker.getDayOfMonth();
                }
                nowTime = datePicker.getYear() + month + day;
                Log.e("web", "nowTime=======" + nowTime);
                callback.callback(nowTime);
            }
        });
        dialog.show();
    }

    /**
     * Looks up the toolbar title view again on each call and shows the payload's titleName.
     */
    public void getTitleName(PayParamInfoBean payParamInfoBean) {
        String titleName = payParamInfoBean.getData().getTitleName();
        title_Name = (TextView) mActionBarToolbar.findViewById(R.id.toolbar_title);
        title_Name.setText(titleName);
    }


    /**
     * isShowMenu "0" hides the text button. menuType then picks the mode: 0 shows a blank button,
     * 1 and 4 load the shop host plus urls, 2 opens address management, and 3 hides the text
     * button and shows a details icon. menuType must be numeric, or parseInt throws. Values
     * outside 0 to 4 change only the visibility.
     */
    public void setRightButton(PayParamInfoBean payParamInfoBean) {
        if ("0".equals(payParamInfoBean.getData().getIsShowMenu())) {
            btn_right.setVisibility(View.GONE);
        } else {
            btn_right.setVisibility(View.VISIBLE);
        }
        String menuType = payParamInfoBean.getData().getMenuType();
        final String urls = payParamInfoBean.getData().getUrls();
        switch (Integer.parseInt(menuType)) {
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
                        webView.loadUrl("http://mws.shop.example" + urls);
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
                        // Splits urls on each tap, so arr always reflects the latest type-3
                        // payload when showCardDialog reads it.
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
                        webView.loadUrl("http://mws.shop.example" + urls);
                    }
                });
                break;
        }
    }

    /**
     * Sends an empty JSON object through the library's HTTP proxy.
     */
    public void getCardList() {
        JsonObject jsonObject = new JsonObject();
        MangrovetreeApplication.instance.http.createProxy(this).getCardList(jsonObject.toString());
    }

    /**
     * Library callback for an HTTP result, bound by its annotation id.
     */
    @InHttp(0x2dc)
    public void GetOrderResult(ResponseEntity r) {
        Log.d("post", "网络请求的数据：" + r.getContentAsString());
        // Status 1 is treated as a network failure and only shows a toast.
        if (r.getStatus() == 1) {
            ToastUtil.showToast(context, "网络请求失败，请检查网络");
        } else {
            Log.e("DATA", "entity====" + r);
            HashMap data = (HashMap) Handler_Json.jsonToMap(r.getContentAsString());
            Log.e("DATA", "data========" + data.toString());
            Map map = r.getHeaders();
            // The header mymhotel-status must be "OK". The body field consCardOrders then selects
            // the page: "true" loads apNoBind, anything else loads ybk. On other statuses, the
            // mymhotel-message header, if present, is shown as a toast.
            if ("OK".equals(map.get("mymhotel-status"))) {
                consCardOrders = data.get("consCardOrders").toString();
                Log.e("DATA", "cardList========" + consCardOrders);
                if ("true".equals(consCardOrders)) {
                    webView.loadUrl("http://mws.shop.example/memcenter/html5/consCardManager/apNoBind.html");
                } else {
                    webView.loadUrl("http://mws.shop.example/memcenter/html5/consCardManager/ybk.html");
                }

            } else {
                if (map.get("mymhotel-message") != null) {
                    String message = map.get("mymhotel-message").toString();
                    ToastUtil.showToast(context, message);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back pass through unchanged.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if ("0".equals(returnUrl)) {
            doGoBack();
            return true;
        } else {
            // With no return URL, the activity finishes and the back event still reaches
            // super.onKeyDown.
            if (null == returnUrl || "".equals(returnUrl)) {
                finish();
            } else {
                webView.loadUrl(returnUrl);
                returnUrl = null;
                // A stored return URL is loaded once and the event is consumed.
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Reads the previous history entry before calling goBack, so its URL can be used to look up
     * the saved title and menu payloads. An empty history does nothing, and a missing previous
     * entry finishes the activity.
     */
    private void doGoBack() {
        WebBackForwardList webviewl = webView.copyBackForwardList();
        if (webviewl != null && webviewl.getSize() != 0) {
            WebHistoryItem item = webviewl.getItemAtIndex(webviewl.getCurrentIndex() - 1);
            if (item != null) {
                String webUrl = item.getUrl();
                webView.goBack();
                PayParamInfoBean titlepayParamInfoBean = (PayParamInfoBean) mTitleUrlHashMap.get(webUrl);
                if (titlepayParamInfoBean != null) {
                    getTitleName(titlepayParamInfoBean);
                }
                // Pages with no saved 1007 payload get the right button hidden rather than keeping
                // the current page's menu.
                PayParamInfoBean payParamInfoBean = (PayParamInfoBean) mHistoryUrlHanshMaps.get(webUrl);
                Log.e("webView", "webView.getTitle()" + webUrl + " ==title==" + item.getTitle());
                if (payParamInfoBean != null) {
                    Log.e("webView", "webView.getTitle()" + webUrl + " ==title==" + payParamInfoBean.toString());
                    setRightButton(payParamInfoBean);
                } else {
                    /***应该提供默认的返回*/
                    btn_right.setVisibility(View.GONE);
                }
            } else {
                finish();
            }
        }
    }

    /***
     * 获取 vCard信息
     **/
    public void getvCard() {
        // Sends an empty JSON object through the library's HTTP proxy.
        JsonObject jsonObject = new JsonObject();
        MangrovetreeApplication.instance.http.createProxy(this).getvCard(jsonObject.toString());
    }

    /***
     * 获得 vCard请求信息
     ***/
    @InHttp(0x3e6)
    public void GetVCardResult(ResponseEntity r) {
        Log.d("post", "网络请求的数据：" + r.getContentAsString());
        // Status 1 is reported as a network failure; otherwise the body is parsed into a map and
        // the response headers are checked.
        if (r.getStatus() == 1) {
            ToastUtil.showToast(context, "网络请求失败，请检查网络");
        } else {
            Log.e("web", "entity====" + r);
            HashMap data = (HashMap) Handler_Json.jsonToMap(r.getContentAsString());
            Log.e("DATA", "data========" + data.toString());
            Map map = r.getHeaders();
            if ("OK".equals(map.get("mymhotel-status"))) {
                /*{"isVcard":what}*/
                String isCard = data.get("isVcard").toString();
                // isVcard "0" loads the unbinding page and any other value loads the bind page,
                // but only when mymhotel-status is "OK"; otherwise the header message, if present,
                // is shown.
                if ("0".equals(isCard)) {
                    webView.loadUrl("http://mws.shop.example/memcenter/html5/vcard/v_card_unBinding.html");
                } else {
                    webView.loadUrl("http://mws.shop.example/memcenter/html5/vcard/v_bindCard.html");
                }
            } else {
                if (map.get("mymhotel-message") != null) {
                    String message = map.get("mymhotel-message").toString();
                    ToastUtil.showToast(context, message);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The maps are nulled after clearing, so bridge messages that write to them must not
        // arrive after this point.
        mTitleUrlHashMap.clear();
        mTitleUrlHashMap = null;
        mHistoryUrlHanshMaps.clear();
        mHistoryUrlHanshMaps = null;
        // Unregisters once and nulls the field, matching the single registration guarded in
        // initView.
        if (null != receiver) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        ActivityStack.getInstance().popActivity(this);
        Log.e("TAG", "destroy走了........");
    }

    class MyWebViewClient extends WVJBWebViewClient {

        protected MyWebViewClient() {
            super(null);
        }

    }

    /**
     * Reloads the current page when a broadcast to this activity carries a "web" extra equal to
     * "web"; other intents are ignored.
     */
    public class WebMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("web".equals(intent.getStringExtra("web"))) {
                    webView.reload();
                    Log.e("TAG", "zoule........");
                }
            }
        }
    }


    /**
     * Shows a centred popup with a year picker from 2016 to the current year, plus a month picker
     * from 1 to 12, both starting at the current date. Tag 1 hides the month and returns only the
     * year, tag 2 returns "year-MM" with the month zero-padded, so month 3 yields "-03". Any other
     * tag leaves confirm without a listener.
     */
    private void showPopupWindow(final WVJBWebView.WVJBResponseCallback callback, int tag) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_picker, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(view);
        final NumberPicker year_picker = (NumberPicker) view.findViewById(R.id.year_picker);
        year_picker.setMinValue(2016);
        year_picker.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
        year_picker.setValue(Calendar.getInstance().get(Calendar.YEAR));
        final NumberPicker monthPicker = (NumberPicker) view.findViewById(R.id.month_picker);
        TextView name_month = (TextView) view.findViewById(R.id.name_month);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (newVal == 1 && year_picker.getValue() == 2016) {

                }
            }
        });
        monthPicker.setValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
        // Blocking descendant focus keeps the pickers' inner text fields from taking focus and
        // opening the keyboard.
        year_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        switch (tag) {
            case 1:
                monthPicker.setVisibility(View.GONE);
                name_month.setVisibility(View.GONE);
                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text;
                        int year = year_picker.getValue();
                        int month = monthPicker.getValue();
                        if (month < 10) {
                            text = "0" + month;
                        } else {
                            text = "" + month;
                        }
                        popupWindow.dismiss();
                        callback.callback(year + "");

                    }
                });
                break;
            case 2:
                monthPicker.setVisibility(View.VISIBLE);
                name_month.setVisibility(View.VISIBLE);
                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text;
                        int year = year_picker.getValue();
                        int month = monthPicker.getValue();
                        if (month < 10) {
                            text = "0" + month;
                        } else {
                            text = "" + month;
                        }
                        popupWindow.dismiss();
                        callback.callback(year + "-" + text);

                    }
                });
                break;
        }
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
}
