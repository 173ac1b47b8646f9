/*
 * Runs the screen where a guest fills in a hotel booking and submits the order. init reads the
 * booking parameters from the launching intent's ProductShowInfo, fills the header, and fetches a
 * booking detail on an IO thread to show the total. The minus and plus buttons fetch a new detail
 * for the changed room count and commit that count only when the fetch succeeds. Contact, guest
 * and special-request pickers return through onActivityResult, keyed by request code. Paying first
 * runs checkFill, which sets telephone, nameList and remark; requestOrder then sends them with
 * bookingDetail, and a successful order opens PaymentActivity.
 */
package com.caldelix.mangrove.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.VConsumeDetailAdapter;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.db.model.Customer;
import com.caldelix.mangrove.domain.back.BackVBookingDetail;
import com.caldelix.mangrove.domain.back.BackVOrder;
import com.caldelix.mangrove.domain.send.SendVBookingDetail;
import com.caldelix.mangrove.domain.send.SendVOrder;
import com.caldelix.mangrove.entity.ProductShowInfo;
import com.caldelix.mangrove.http.ERRException;
import com.caldelix.mangrove.http.RetrofitAssistant;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrove.util.DensityUtil;
import com.caldelix.mangrove.util.RetrofitUtil;
import com.caldelix.mangrove.util.ToastUtil;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_String;
import com.caldelix.mangrovetreelibray.ioc.util.MapVo;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.reactivestreams.Subscription;

import retrofit2.Call;
import retrofit2.Response;

@InLayer(value = R.layout.activity_v_fill_check_people, parent = R.id.center_common)
public class VFillCheckPeopleActivity extends CommonActivity implements View.OnClickListener {

    /**
     * Anchor view that showConsumeDetail passes to showAtLocation for the detail popup.
     */
    @InView
    private CoordinatorLayout parents;
    @InView
    private TextView toolbar_title;
    private TextView titleName;//订单标题
    private TextView titleTime;//订单时间
    private TextView titleTotalTime;//订单总共入住时间
    private TextView titleAddress;//订单详细地址
    private ImageView ivMinus;//减号
    private ImageView ivPlus;//加号
    private TextView tvRoomNumber;//订房间几间
    /**
     * Each child is an inflated v_item_checkin_name row. A row's position is the index that
     * checkFill walks and that onActivityResult uses to find the row to fill.
     */
    private LinearLayout llNames;//入住人里面的数据添加处 ： 添加控件
    private EditText etPhone;//手机号
    private ImageView ivPhone;//联系人
    private LinearLayout llMoreNeed;//亲，还有其他需求吗？
    private TextView tvMoreNeed;//详细 亲，有特殊要求么?
    private LinearLayout llInvoice;//定制发票
    private ImageView ivInvoice;//发票选择标准 ： 状态
    private TextView tvUnsubscribe;//退订说明
    private TextView tvTotalPay;//总额
    private TextView tvDetail;//明细
    private Button btnPay;//支付

    /**
     * Changes only inside a successful detail subscriber, so after each fetch the count shown
     * matches the count that bookingDetail was requested for.
     */
    private int bookingRoomNumber;//当前订房间几间
    /**
     * Replaced in init by the value from the intent, so the plus button's limit comes from the
     * product, not from this default.
     */
    private int maxBookingRoomNumber = 10;//当前订房间最多的数量
    private int minBookingRoomNumber = 1;//当前订房间最少 的数量
    /**
     * Null until the first detail fetch returns. It is written inside map on an IO thread and read
     * on the main thread by showConsumeDetail, setTotalConsume callers and requestOrder.
     */
    private BackVBookingDetail bookingDetail;//当前订房间的详情在这个类里面
    //支付需要的参数
    private String hotelCode;//hotel的编码
    private String productCode;//产品的编码
    private String roomTypeCode;//房间类型的编码
    private String startDate;//开始日期
    private String endDate;//结束日期
    /**
     * Set by a row's pick button to that row's index; onActivityResult reads it under REQUEST_NAME
     * to choose which name EditText receives the picked customer.
     */
    private int childNameNumber;//这是设置时，记录是第几位，并在选择联系人后改变指定的子控件
    private String productName;//产品 的名称
    private String totalNight;//总得天数
    private String hotelAddress;//地址名称
    /*参数*/
    private String telephone;//电话
    private String remark;//亲，有特殊要求么？
    /**
     * Starts false and flips on each tap of the invoice row; the icon mirrors it and requestOrder
     * sends it as is.
     */
    private boolean customInvoice;//是否订制发票
    private List<String> nameList;
    private final String numbers[] = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    //弹窗相关
    private PopupWindow mDetailPop;
    private LinearLayout ll_pop;
    //activityResult 相关
    private final int REQUEST_PHONE = 1;
    private final int REQUEST_NAME = 2;
    private final int REQUEST_MORE_NEED = 3;

    @Init
    private void init() {
        // Registers this screen with the shared ActivityStack; onDestroy pops it again.
        ActivityStack.getInstance().pushActivity(VFillCheckPeopleActivity.this);
        toolbar_title.setText("填写入住人信息");
        setTitleBg(R.color.v_title_bg);

        titleName = (TextView) findViewById(R.id.rl_v_check_people_name);
        titleTime = (TextView) findViewById(R.id.rl_v_check_people_time);
        titleTotalTime = (TextView) findViewById(R.id.rl_v_check_people_total_time);
        titleAddress = (TextView) findViewById(R.id.rl_v_check_people_address);

        ivMinus = (ImageView) findViewById(R.id.iv_v_check_people_minus);
        ivPlus = (ImageView) findViewById(R.id.iv_v_check_people_plus);
        tvRoomNumber = (TextView) findViewById(R.id.tv_v_check_people_rooms);

        llNames = (LinearLayout) findViewById(R.id.ll_v_check_people_names);

        etPhone = (EditText) findViewById(R.id.et_v_check_people_phone);
        ivPhone = (ImageView) findViewById(R.id.iv_v_check_people_phone);

        llMoreNeed = (LinearLayout) findViewById(R.id.ll_v_check_people_more_need);
        tvMoreNeed = (TextView) findViewById(R.id.tv_v_check_people_more_need);

        llInvoice = (LinearLayout) findViewById(R.id.ll_v_check_people_invoice);
        ivInvoice = (ImageView) findViewById(R.id.iv_v_check_people_invoice);

        tvUnsubscribe = (TextView) findViewById(R.id.tv_v_check_people_unsubscribe);
        tvTotalPay = (TextView) findViewById(R.id.tv_v_check_people_pay_total);
        tvDetail = (TextView) findViewById(R.id.tv_v_check_people_detail);

        btnPay = (Button) findViewById(R.id.btn_v_check_people_pay);

        titleName.setOnClickListener(this);
        ivMinus.setOnClickListener(this);
        ivPlus.setOnClickListener(this);
        ivPhone.setOnClickListener(this);
        llMoreNeed.setOnClickListener(this);
        llInvoice.setOnClickListener(this);
        tvUnsubscribe.setOnClickListener(this);
        tvDetail.setOnClickListener(this);
        btnPay.setOnClickListener(this);


        /*以下需要携带的数据*/
        ProductShowInfo productShowInfo = (ProductShowInfo) getIntent().getSerializableExtra("productShowInfo");
        // The intent must carry a ProductShowInfo under the key productShowInfo, because each
        // field below is read from it straight away.
        hotelCode = productShowInfo.getHotelCode();
        productCode = productShowInfo.getProductCode();
        roomTypeCode = productShowInfo.getRoomTypeCode();
        startDate = productShowInfo.getStartDate();
        endDate = productShowInfo.getEndDate();
        productName = productShowInfo.getProductName();
        totalNight = productShowInfo.getTotalNight();
        hotelAddress = productShowInfo.getHotelAddress();
        bookingRoomNumber = productShowInfo.getBookingRoomNumber();
        maxBookingRoomNumber = productShowInfo.getMaxBookingRoomNumber();

        /*根据默认订房间的数量进行添加*/
        for (int i = 0; i < bookingRoomNumber; i++) {
            /*入住人名称的添加*/
            if (i == 0) {
                // The body runs only on the loop's first pass, so the form starts with a single
                // name row whatever the room count; for a count of 3 the loop makes three passes
                // but adds one row.
                addRoomNameItem();
            }
        }
        // Appending "" turns the int into a String; TextView.setText(int) would treat the number
        // as a resource id instead.
        tvRoomNumber.setText(bookingRoomNumber + "");
        titleName.setText(productName + "");
        // setDate reformats the two ISO-style dates for display; setTotalTime builds the coloured
        // nights label.
        setDate(startDate, endDate);
        setTotalTime(totalNight);
        titleAddress.setText(hotelAddress + "");

        // just(1) is only a trigger. subscribeOn(io) moves the blocking requestDetail call in map
        // off the main thread, and observeOn(mainThread) brings the result back so the views can
        // be touched.
        Flowable.just(1)
                .map(new Function<Integer, Boolean>() {
                    @Override
                    public Boolean apply(Integer i) throws Exception {
                        // Uses the initial count from the intent and stores the returned body
                        // straight into the shared field.
                        bookingDetail = requestDetail(bookingRoomNumber);
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription s) throws Exception {
                        // The progress dialog opens on subscription and is dismissed in both the
                        // success and the error consumer.
                        showProDialo();
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        dismissProDialog();
                        setTotalConsume(bookingDetail.getTotalConsume());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        dismissProDialog();
                        // Any failure, including an IOException from the call, is shown as a toast
                        // with the exception's message.
                        ToastUtil.showToast(getApplicationContext(), e.getMessage());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_v_check_people_minus://减少房间
                // Checked before any request is made, so at the minimum of 1 a tap only shows the
                // toast.
                if (bookingRoomNumber <= minBookingRoomNumber) {
                    ToastUtil.showToast(getApplicationContext(), "至少需预订一间房");
                } else {
                    Flowable.just(1)
                            .map(new Function<Integer, Boolean>() {
                                @Override
                                public Boolean apply(Integer i) throws Exception {
                                    // Requests the detail for one room fewer before changing any
                                    // state, so a failed fetch leaves the count, label and
                                    // bookingDetail untouched. Example: at 3 rooms this asks for
                                    // 2, and the count becomes 2 only in the success consumer.
                                    BackVBookingDetail detail = requestDetail(bookingRoomNumber - 1);
                                    if (detail == null) {
                                        // A null body, which Retrofit returns for an unsuccessful
                                        // response, becomes an IOException so it reaches the error
                                        // consumer and its toast.
                                        throw new IOException("当前无订房数据");
                                    }
                                    bookingDetail = detail;
                                    return true;
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new Consumer<Subscription>() {
                                @Override
                                public void accept(Subscription s) throws Exception {
                                    showProDialo();
                                }
                            })
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    dismissProDialog();
                                    // The count is decremented on the main thread only after the
                                    // new detail is stored, keeping the two consistent.
                                    bookingRoomNumber -= 1;
                                    tvRoomNumber.setText(bookingRoomNumber + "");
                                    setTotalConsume(bookingDetail.getTotalConsume());
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable e) throws Exception {
                                    dismissProDialog();
                                    ToastUtil.showToast(getApplicationContext(), e.getMessage());
                                }
                            });

                }

                break;
            case R.id.iv_v_check_people_plus://增加房间
                // Example: with a maximum of 10 taken from the intent and 10 rooms booked, a tap
                // shows the toast and sends no request.
                if (bookingRoomNumber >= maxBookingRoomNumber) {
                    ToastUtil.showToast(getApplicationContext(), "超过最大的预定房间数");
                } else {
                    Flowable.just(1)
                            .map(new Function<Integer, Boolean>() {
                                @Override
                                public Boolean apply(Integer i) throws Exception {
                                    // Same pattern as the minus case, asking for one room more and
                                    // committing the increment only on success.
                                    BackVBookingDetail detail = requestDetail(bookingRoomNumber + 1);
                                    if (detail == null) {
                                        throw new IOException("当前无订房数据");
                                    }
                                    bookingDetail = detail;
                                    return true;
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new Consumer<Subscription>() {
                                @Override
                                public void accept(Subscription s) throws Exception {
                                    showProDialo();
                                }
                            })
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    dismissProDialog();
                                    bookingRoomNumber += 1;
                                    tvRoomNumber.setText(bookingRoomNumber + "");
                                    setTotalConsume(bookingDetail.getTotalConsume());
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable e) throws Exception {
                                    dismissProDialog();
                                    ToastUtil.showToast(getApplicationContext(), e.getMessage());
                                }
                            });
                }

                break;
            case R.id.iv_v_check_people_phone://联系人
                // Opens the system contact picker; the chosen contact comes back under
                // REQUEST_PHONE and fills the phone field.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, REQUEST_PHONE);
                break;
            case R.id.ll_v_check_people_more_need://特殊要求
                Intent mIntent_explain = new Intent(VFillCheckPeopleActivity.this, MoreDemandActivity.class);
                // The type extra is passed to MoreDemandActivity; the entered text comes back
                // under the extra "more".
                mIntent_explain.putExtra("type", 1);
                startActivityForResult(mIntent_explain, REQUEST_MORE_NEED);
                break;
            case R.id.ll_v_check_people_invoice://定制发票
                // The flag is toggled first and the icon is then chosen from the new value, so the
                // icon and the flag always agree.
                customInvoice = !customInvoice;
                if (customInvoice) {
                    ivInvoice.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.check_orange));
                } else {
                    ivInvoice.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.check_gray));
                }
                break;
            case R.id.tv_v_check_people_unsubscribe://退订说明
                unSubscribeHtml();
                break;
            case R.id.tv_v_check_people_detail://明细
                showConsumeDetail();
                break;
            case R.id.btn_v_check_people_pay:
                // checkFill shows its own toast on failure; on success it has already stored
                // telephone, nameList and remark for requestOrder.
                if (checkFill()) {

                    Flowable.just(1)
                            .map(new Function<Integer, BackVOrder>() {
                                @Override
                                public BackVOrder apply(Integer i) throws Exception {
                                    // If requestOrder returns null, RxJava 2 turns the null from
                                    // map into a NullPointerException, which reaches the error
                                    // consumer below.
                                    return requestOrder();
                                }

                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new Consumer<Subscription>() {
                                @Override
                                public void accept(Subscription s) throws Exception {
                                    showProDialo();
                                }
                            })
                            .subscribe(new Consumer<BackVOrder>() {
                                @Override
                                public void accept(BackVOrder backVOrder) throws Exception {
                                    dismissProDialog();
                                    Intent intent = new Intent(VFillCheckPeopleActivity.this, PaymentActivity.class);
                                    // The order code and id from the response are passed on to
                                    // PaymentActivity, along with two fixed string extras.
                                    intent.putExtra("orderCode", backVOrder.getOrderCode());
                                    intent.putExtra("orderId", backVOrder.getOrderId());
                                    intent.putExtra("sourceType", "8");
                                    intent.putExtra("to_payment", "from_payment");
                                    startActivity(intent);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable e) throws Exception {
                                    dismissProDialog();
                                    // Only ERRException messages are shown as they are; any other
                                    // error, such as an IOException or a null response, gets the
                                    // generic network-timeout toast.
                                    if (e instanceof ERRException) {
                                        ToastUtil.showToast(getApplicationContext(), e.getMessage());
                                    } else {
                                        ToastUtil.showToast(getApplicationContext(), "请求超时，请检测当前网络链接");
                                    }
                                }
                            });
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PHONE:
                if (resultCode == RESULT_OK) {
                    ContentResolver reContentResolverol = getContentResolver();
                    // The Uri of the contact picked in the contacts app.
                    Uri contactData = data.getData();
                    @SuppressWarnings("deprecation")
                    Cursor cursor = managedQuery(contactData, null, null, null, null);
                    cursor.moveToFirst();
                    String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    // Selects the phone rows whose CONTACT_ID equals the picked contact's _ID.
                    Cursor phone = reContentResolverol.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                            null, null);

                    // Each number overwrites the field, so for a contact with two numbers the
                    // second one ends up shown.
                    while (phone.moveToNext()) {
                        // "data1" is the column behind Phone.NUMBER. Spaces are stripped so a
                        // number shown as "123 4567 8901" becomes the 11 digits that checkFill
                        // accepts.
                        String userphone = phone.getString(phone.getColumnIndex("data1")).replace(" ", "");
                        etPhone.setText(userphone);
                    }
                    phone.close();
                }
                break;
            case REQUEST_NAME:
                if (resultCode == RESULT_OK) {
                    // The picked customers are read from the MapVo store under "selectCustomer"
                    // rather than from the result intent.
                    HashMap<String, Customer> selectCustomer = (HashMap<String, Customer>) MapVo.get("selectCustomer");
                    for (Map.Entry<String, Customer> entry : selectCustomer.entrySet()) {
                        // Every entry is written into the same row at childNameNumber, so with
                        // several entries the last one the HashMap iterates wins.
                        EditText editText = ((EditText) llNames.getChildAt(childNameNumber).findViewById(R.id.et_v_check_people_name));
                        editText.setText(entry.getValue().getName());
                    }
                }
                break;
            case REQUEST_MORE_NEED:
                if (resultCode == RESULT_OK) {
                    // An empty answer shows the placeholder right-aligned and a filled one is
                    // left-aligned; checkFill later copies whichever text is shown into remark,
                    // placeholder included.
                    if (Handler_String.isEmpty(data.getStringExtra("more"))) {
                        tvMoreNeed.setText("无");
                        tvMoreNeed.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    } else {
                        tvMoreNeed.setText(data.getStringExtra("more"));
                        tvMoreNeed.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    }
                }
                break;
        }
    }

    /*添加选择订房间的人*/
    private void addRoomNameItem() {
        // Captured before addView, so it equals the position the new row will take among llNames'
        // children as long as rows are only added or removed at the end.
        final int index = llNames.getChildCount();
        View root = View.inflate(this, R.layout.v_item_checkin_name, null);
        TextView tvName = (TextView) root.findViewById(R.id.tv_v_check_people_name);
        ImageView ivName = (ImageView) root.findViewById(R.id.iv_v_check_people_name);
        tvName.setText("入住人");
        ivName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent_name = new Intent(getApplicationContext(), CheckinPeopleActivity.class);
                mIntent_name.putExtra("type", 1);
                startActivityForResult(mIntent_name, REQUEST_NAME);
                // Set right after the picker is launched; the result arrives later in
                // onActivityResult, where this index chooses the row to fill.
                childNameNumber = index;
            }
        });
        llNames.addView(root);
    }

    /*移除选择订房间的人*/
    private void removeRoomNameItem() {
        // Removes the last row so that the remaining rows keep the indexes their pick listeners
        // captured; with no rows it does nothing.
        int childCount = llNames.getChildCount();
        if (childCount > 0) {
            llNames.removeViewAt(childCount - 1);
        }
    }

    /*退订说明*/
    private void unSubscribeHtml() {
        // Builds a dialog whose content is a WebView showing the cancellation terms page, closed
        // by its own close icon.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogBackground).create();
        LayoutInflater inflater = getLayoutInflater();
        View root = inflater.inflate(R.layout.dialog_return_detail, null);
        WebView webView = (WebView) root.findViewById(R.id.dialog_webview);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("http://s.terms.example/html/htmlv1/contract/tdxz_7-2-5-2_20170627.html");
        ImageView close = (ImageView) root.findViewById(R.id.img_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(root);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        DensityUtil.getScreenHeight(this);
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Not cancelable, so back and outside taps do nothing; the close icon is the only way out.
        dialog.setCancelable(false);
        dialog.show();
    }

    /*检查是否填写完整*/
    private boolean checkFill() {
        // Checks run in a fixed order (phone, then each name row) and return at the first failure
        // after showing its toast.
        boolean flag = true;
        String etphone = etPhone.getText().toString();
        if (CommonUtils.isEmpty(etphone)) {
            flag = false;
            ToastUtil.showToast(VFillCheckPeopleActivity.this, "手机号未填写");
            return flag;
        }
        // matches() requires the whole string to be exactly 11 digits: "12345678901" passes, while
        // a 10-digit string or one with a leading plus sign fails.
        Pattern PHONE = Pattern.compile("[0-9]{11}");
        if (PHONE.matcher(etphone).matches()) {
            telephone = etphone;
        } else {
            flag = false;
            ToastUtil.showToast(VFillCheckPeopleActivity.this, "手机号不正确");
            return flag;
        }

        // A name must be one or more characters with no digit among them: "Li Lei" passes, "Li2"
        // fails.
        Pattern compile2 = Pattern.compile("[^0-9]+");
        // Rebuilt on every call, so repeated taps on pay never accumulate names from earlier
        // attempts.
        nameList = new ArrayList<>();
        int childCount = llNames.getChildCount();
        for (int i = 0; i < childCount; i++) {
            String tvname = ((EditText) llNames.getChildAt(i).findViewById(R.id.et_v_check_people_name)).getText().toString();
            if (CommonUtils.isEmpty(tvname)) {
                flag = false;
                ToastUtil.showToast(VFillCheckPeopleActivity.this, "入住人未填写");
                return flag;
            }
            //如果不匹配输入的字符，提示错误
            if (!compile2.matcher(tvname).matches()) {
                flag = false;
                ToastUtil.showToast(VFillCheckPeopleActivity.this, "请填写正确的入住人信息");
                return flag;
            }
            nameList.add(tvname);
        }

        // remark takes the displayed text, which is the placeholder when no special request was
        // entered.
        remark = tvMoreNeed.getText().toString();
        return flag;
    }

    /*在点击事件请求detail*/
    private BackVBookingDetail requestDetail(int bookingRoomNumber) throws IOException {
        SendVBookingDetail sendVBookingDetail = new SendVBookingDetail();
        sendVBookingDetail.setHotelCode(hotelCode);
        sendVBookingDetail.setProductCode(productCode);
        sendVBookingDetail.setRoomTypeCode(roomTypeCode);
        // The room count is sent as a String.
        sendVBookingDetail.setRoomCount(bookingRoomNumber + "");
        sendVBookingDetail.setStartDate(startDate);
        sendVBookingDetail.setEndDate(endDate);
        String json = new Gson().toJson(sendVBookingDetail);
        Call<BackVBookingDetail> call = RetrofitAssistant.getApiService().getVBookingDetail(RetrofitUtil.createJsonBody(json));
        Response<BackVBookingDetail> response = call.execute();
        BackVBookingDetail body = response.body();
        return body;
    }

    /*在点击支付请求order*/
    private BackVOrder requestOrder() throws IOException {
        SendVOrder sendVOrder = new SendVOrder();
        sendVOrder.setHotelCode(hotelCode);
        sendVOrder.setProductCode(productCode);
        sendVOrder.setRoomTypeCode(roomTypeCode);
        sendVOrder.setRoomCount(bookingRoomNumber + "");
        sendVOrder.setStartDate(startDate);
        sendVOrder.setEndDate(endDate);
        sendVOrder.setRemark(remark);
        sendVOrder.setTelephone(telephone);
        sendVOrder.setNameList(nameList);
        // The total field is filled only when a detail has been fetched; otherwise it is left
        // unset in the JSON.
        if (bookingDetail != null)
            sendVOrder.setTotalRoomNight(bookingDetail.getTotalConsume());
        sendVOrder.setCustomInvoice(customInvoice);
        String json = new Gson().toJson(sendVOrder);
        // Blocking call like requestDetail; it is only invoked from the IO-scheduled map in the
        // pay handler.
        Call<BackVOrder> call = RetrofitAssistant.getApiService().getVOrder(RetrofitUtil.createJsonBody(json));
        Response<BackVOrder> response = call.execute();

        BackVOrder body = response.body();
        return body;
    }

    /*订房间详情弹窗*/
    private void showConsumeDetail() {
        // Without a fetched detail only a toast is shown. The popup is built on the first call;
        // later calls reuse its views and refresh the total and the adapter list from the current
        // bookingDetail.
        if (bookingDetail == null) {
            ToastUtil.showToast(VFillCheckPeopleActivity.this, "当前无订房数据");
        } else {
            if (mDetailPop == null) {
                ll_pop = (LinearLayout) View.inflate(this, R.layout.v_check_in_detail, null);
                ListView listView = (ListView) ll_pop.findViewById(R.id.ll_v_check_detail);
                TextView totalConsume = (TextView) ll_pop.findViewById(R.id.tv_v_check_detail_total_consume);
                ImageView close = (ImageView) ll_pop.findViewById(R.id.iv_v_check_detail_close);
                totalConsume.setText(bookingDetail.getTotalConsume() + "晚");
                listView.setAdapter(new VConsumeDetailAdapter(this, bookingDetail.getDetailList()));
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDetailPop != null && mDetailPop.isShowing()) {
                            mDetailPop.dismiss();
                        }
                    }
                });
                int height = DensityUtil.getScreenHeight(this);
                int width = DensityUtil.getScreenWidth(this);
                // Sized to the full screen and focusable, so it takes input until the close icon
                // dismisses it.
                mDetailPop = new PopupWindow(ll_pop, width, height, true);
            } else {
                ListView listView = (ListView) ll_pop.findViewById(R.id.ll_v_check_detail);
                TextView totalConsume = (TextView) ll_pop.findViewById(R.id.tv_v_check_detail_total_consume);
                totalConsume.setText(bookingDetail.getTotalConsume() + "晚");
                // The adapter set when the popup was built is reused and given the new list, and
                // notifyDataSetChanged redraws the rows.
                VConsumeDetailAdapter vConsumeDetailAdapter = (VConsumeDetailAdapter) listView.getAdapter();
                vConsumeDetailAdapter.setList(bookingDetail.getDetailList());
                vConsumeDetailAdapter.notifyDataSetChanged();
            }
            // Shown over the window that contains parents, at its top-left corner.
            mDetailPop.showAtLocation(parents, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /*设置总的分配*/
    private void setTotalConsume(String totalConsume) {
        // The first span colours everything appended so far red, the second colours only the
        // suffix grey. Example: "300" gives "￥ 300晚", with the first five characters red.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("￥ " + totalConsume);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from being absorbed into the red
        // span.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#de1e1e")), 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = spannableStringBuilder.length();
        String str = "晚";
        spannableStringBuilder.append(str);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), start, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTotalPay.setText(spannableStringBuilder);
    }

    /**
     * 设置日期
     */
    private void setDate(String checkInDate, String checkOutDate) {
        // Parses both dates as yyyy-MM-dd and shows them in the Chinese year-month-day pattern,
        // joined by "-". A ParseException is only printed, which leaves that date null before
        // format.
        String str = "yyyy-MM-dd";
        SimpleDateFormat utilCheckInDate = new SimpleDateFormat(str);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        Date inDate = null;
        Date outDate = null;
        try {
            inDate = utilCheckInDate.parse(checkInDate);
            outDate = utilCheckInDate.parse(checkOutDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String inDateStr = sdf.format(inDate);
        String outDateStr = sdf.format(outDate);
        titleTime.setText(inDateStr + "-" + outDateStr);
    }

    //设置总的晚数
    private void setTotalTime(String totalTime) {
        // Builds "共 " in grey, the night count in red and " 晚" in grey; for example "2" gives "共 2
        // 晚" with only the 2 red.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("共 ");
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = spannableStringBuilder.length();
        spannableStringBuilder.append(totalTime);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#de1e1e")), start, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start2 = spannableStringBuilder.length();
        String str = " 晚";
        spannableStringBuilder.append(str);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), start2, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleTotalTime.setText(spannableStringBuilder);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the push in init so the shared stack no longer holds this finished screen.
        ActivityStack.getInstance().popActivity(this);
    }
}
