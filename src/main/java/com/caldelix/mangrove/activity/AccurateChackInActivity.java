/*
 * Runs the booking form for one specific room. init reads the dates, the hotel and a room map from
 * the launching intent and fills the summary views. The user then enters a guest name and phone,
 * either typed, picked from the device contacts or chosen in CheckinPeopleActivity, plus optional
 * extra requests from MoreDemandActivity. Submitting runs the annotated field rules through
 * Validator, and only onValidationSucceeded sends the lock-room request. Lock-room, room-detail
 * and daily-rate requests all go through the application's HTTP proxy and come back to result,
 * which routes by response key 311, 308 or 313 to an outcome dialog, a room detail dialog with an
 * image gallery, or a per-night price breakdown.
 */
package com.caldelix.mangrove.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.DailogConsumptionAdapter;
import com.caldelix.mangrove.adapter.ImagePagerAdapter;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.db.model.Customer;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrove.view.IMGGallery;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InListener;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_String;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.ioc.listener.OnClick;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;
import com.caldelix.mangrovetreelibray.ioc.util.CommonUtils;
import com.caldelix.mangrovetreelibray.ioc.util.MapVo;
import com.caldelix.mangrovetreelibray.ioc.verification.Rule;
import com.caldelix.mangrovetreelibray.ioc.verification.Validator;
import com.caldelix.mangrovetreelibray.ioc.verification.annotation.Required;
import com.caldelix.mangrovetreelibray.ioc.verification.annotation.Telphone;
import com.caldelix.mangrovetreelibray.ioc.verification.annotation.TextChaRule;
import com.caldelix.mangrovetreelibray.ioc.verification.annotation.TextRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 精确入住页面
 */
@InLayer(value = R.layout.check_in_person , parent = R.id.center_common)
public class AccurateChackInActivity extends CommonActivity implements Validator.ValidationListener {
    // 存储用户权限的字符串组
    static String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS};
    /**
     * Toggled by the invoice row and starts false. It drives the checkbox image and decides the
     * customInvoice value sent with the lock-room request.
     */
    private boolean customInvoice ;
    @InView
    private ImageView iv_checkin_phone ;
    /**
     * The name rules carry orders 1 to 3: present, 2 to 6 characters, then the character rule. Any
     * failure comes back through onValidationFailed with that rule's message.
     */
    @InView
    @Required(message = "请输入入住人信息" , order = 1)
    @TextRule(maxLength = 6 , minLength = 2 , message = "请输入正确的入住人信息" , order = 2)
    @TextChaRule( message = "请输入正确的入住人信息" , order = 3  )
    private EditText et_checkin_name ;
    /**
     * Ordered after the three name rules. The field can also be filled from a picked contact in
     * getCursorName.
     */
    @InView
    @Required(message = "请输入手机号" , order = 4 )
    @Telphone(message = "请输入正确的手机号" , order = 4 , empty = false)
    private EditText et_checkin_phone ;
    /**
     * Shows the extra requests returned by MoreDemandActivity, or "无" when none were given. Its
     * text is sent as the remark when locking the room.
     */
    @InView
    private TextView et_more_demands;
    @InView
    private TextView  tv_person_hotel_name;
    @InView
    private TextView  tv_person_room_name;
    /** 入住时间 **/
    @InView
    private TextView tv_check_in_date ;
    /** 退房时间 **/
    @InView
    private TextView tv_check_out_date ;
    /** 晚数  **/
    @InView
    private TextView tv_time_subdays;
    /** 点 **/
    @InView
    private TextView tv_money;
    /** 明细 **/
    @InView
    private TextView tv_detail;
    @InView
    private TextView room_particulars;
    /**
     * Request codes that tell the three sub-screens apart in onActivityResult. REQUEST_CONTACTS
     * also serves as the code for the contacts permission request.
     */
    int REQUEST_CONTACTS = 101 ;
    int REQUEST_CUMTOMER = 102 ;
    int REQUEST_MORE = 103 ;
    /**
     * Holds the first list adapter of the most recently built consumption detail dialog.
     */
    DailogConsumptionAdapter adapter;
    //	验证开关
    Validator validator;

    /**
     * Display strings for the check-in and check-out dates, shown exactly as the intent gives
     * them.
     */
    String startDateShow ;
    String endDateShow ;
    /**
     * Date values sent to the server for locking and for daily rates. init reads them unchanged
     * from the intent.
     */
    String startDateTime ;
    String endDateTime ;
    String hotelName;
    String hotelCode;
    /**
     * Number of nights from the intent, 0 if the extra is absent, and shown as, for example, "3晚".
     */
    int subDays;
    /**
     * Room data passed in the intent extras under "map". It supplies roomCode, supportPayType, the
     * totals and the building and floor names to the display, every request and the dialogs.
     */
    HashMap map;
    @InView
    private ImageView iv_v_check_people_invoice;
    @InView
    private Button btn_submit ;


    /**
     * Run by the framework after the layout and views are injected. It reads every intent extra
     * before setViewData and before any click can use map or the dates, and it pushes the activity
     * onto ActivityStack, which onDestroy pops.
     */
    @Init
    private void init(){

        ActivityStack.getInstance().pushActivity(AccurateChackInActivity.this);
        startDateShow = getIntent().getStringExtra("startDateShow");
        endDateShow = getIntent().getStringExtra("endDateShow");
        startDateTime = getIntent().getStringExtra("startDateTime");
        endDateTime = getIntent().getStringExtra("endDateTime");
        hotelName = getIntent().getStringExtra("hotelName");
        hotelCode = getIntent().getStringExtra("hotelCode");
        Bundle outState=new Bundle();
        outState = this.getIntent().getExtras();
        tv_person_hotel_name.setText(hotelName);
        // The extras must hold a "map" entry, because the pay-type checks below dereference it at
        // once.
        map = (HashMap) outState.get("map");
        // supportPayType picks the price format: "0" shows points only, "1" money only, "2" both.
        // For example, totalIdx 120 and totalPrice 300 give "120点/300元". Any other value leaves
        // tv_money as laid out.
        if("0".equals(map.get("supportPayType"))){
            tv_money.setText(map.get("totalIdx")+"点");
        }
        if("1".equals(map.get("supportPayType"))){
            tv_money.setText(map.get("totalPrice")+"元");
        }
        if("2".equals(map.get("supportPayType"))){
            tv_money.setText(map.get("totalIdx")+"点/"+map.get("totalPrice")+"元");
        }
        //		设置晚数
        subDays = getIntent().getIntExtra("subDays",  0);
        // The toolbar back arrow asks for confirmation just as onBackPressed does, so the
        // unsubmitted order is dropped only after the user confirms.
        mActionBarToolbar.setNavigationOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                showConfirm("订单尚未提交，确定放弃该订单？", true, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        finish();
                    }
                });
            }
        });
        setViewData();
    }

    /**
     * A single handler for all eight listed views, bound by the InListener annotation and
     * dispatched by view id.
     */
    @InListener(ids = {R.id.btn_submit, R.id.ll_v_check_people_invoice ,R.id.room_particulars ,R.id.iv_checkin_phone ,R.id.ll_more ,R.id.tv_room_not_known, R.id.ll_detail, R.id.iv_checkin_name}, listeners = OnClick.class)
    private void click(View view){
        switch (view.getId()){
            case R.id.btn_submit:
                // A new Validator on each submit reads the rule annotations on this activity's
                // fields and reports back through onValidationSucceeded or onValidationFailed.
                validator = new Validator(this);
                validator.setValidationListener(this);
                validator.validate();
                break;
            case R.id.ll_v_check_people_invoice:
                // The flag is flipped before the image is chosen, so the checkbox always shows the
                // new state.
                customInvoice = !customInvoice;
                if(customInvoice){
                    iv_v_check_people_invoice.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.check_orange));
                }else{
                    iv_v_check_people_invoice.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.check_gray));
                }
                break;
            case R.id.room_particulars:
                // roomCode comes from the intent map, and the answer arrives in result under key
                // 308.
                getRoomBaseInfo(map.get("roomCode")+"");
                break;
            case R.id.iv_checkin_phone:
                // The contact picker opens only once READ_CONTACTS is granted. Otherwise the
                // permission is requested under REQUEST_CONTACTS and the picker is not opened on
                // this click.
                if(ActivityCompat.checkSelfPermission(this, PERMISSIONS[0])!= PackageManager.PERMISSION_GRANTED){
                    // 申请READ_CONTACTS权限
                    ActivityCompat.requestPermissions(this, PERMISSIONS , REQUEST_CONTACTS);
                }else{
                    startContacts();

                }
                break;
            case R.id.ll_more:
                starMore();
                break;
            case R.id.tv_room_not_known://退订须知
                showReturnDetail();
                break;
            case R.id.ll_detail://点击明细
                // The nightly breakdown arrives in result under key 313.
                getBudgetDailyRate(map.get("roomCode")+"");
                break;
            case R.id.iv_checkin_name://入住人

                // Asks the picker for one guest. The chosen customer comes back through MapVo, not
                // through the result intent.
                Intent intent4 = new Intent(AccurateChackInActivity.this, CheckinPeopleActivity.class);
                intent4.putExtra("roomCount" ,1);
                startActivityForResult(intent4 , REQUEST_CUMTOMER);
                break;
        }
    }
    /**
     * The room line is built as building-floor-roomCode. For example, building "A", floor "3" and
     * room "0305" give "A-3-0305".
     */
    private void setViewData() {
        tv_person_hotel_name.setText(hotelName);
        tv_person_room_name.setText(map.get("buildingName")+"-"+map.get("floorName")+"-"+map.get("roomCode"));
        tv_check_in_date.setText(startDateShow);
        tv_check_out_date.setText(endDateShow);
        tv_time_subdays.setText(subDays+"晚");
    }
    /** 联系人列表 **/
    private void startContacts(){
        // Lets the user pick one contact. onActivityResult passes the returned contact URI to
        // getCursorName.
        Intent intent1 = new Intent(Intent.ACTION_PICK ,
                ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent1 , REQUEST_CONTACTS);
    }
    private void starMore(){
        Intent intent2 = new Intent(this, MoreDemandActivity.class);
        startActivityForResult(intent2, REQUEST_MORE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(REQUEST_CONTACTS == requestCode) {
            if (resultCode == RESULT_OK ) {
                this.getCursorName(data);
            }
        }else if(REQUEST_CUMTOMER == requestCode) {
            if (resultCode == RESULT_OK ) {
                // The selected customers are read from the shared MapVo store under
                // "selectCustomer" as a map of Customer values. Each entry overwrites the name
                // field, so the last one iterated stays shown.
                HashMap selectCustomer = (HashMap)MapVo.get("selectCustomer");
                int i = 0 ;
                for(Map.Entry<String,Customer> entry : (Set<Map.Entry<String,Customer>>) selectCustomer.entrySet() ){
                    et_checkin_name.setText(entry.getValue().getName());
                    i++;
                }
            }
        }else if (REQUEST_MORE == requestCode){
            if (resultCode == RESULT_OK){
                Ioc.getIoc().getLogger().debug("data.getStringExtra(\"more\") :" +data.getStringExtra("more"));
                // An empty result shows "无" aligned right, while real text is aligned left.
                if(Handler_String.isEmpty(data.getStringExtra("more"))){
                    et_more_demands.setText("无");
                    et_more_demands.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
                }else{
                    et_more_demands.setText(data.getStringExtra("more"));
                    et_more_demands.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                }

            }
        }
    }
    /**
     * Reads the picked contact's id from the returned URI, then queries the phone table for that
     * id. Each number, with spaces removed, is written into the phone field, so with several
     * numbers the last one stays, and with none the field keeps its text.
     */
    private void getCursorName(Intent data){
        ContentResolver reContentResolverol = getContentResolver();
        Uri contractData = data.getData();
        Cursor cursor = managedQuery(contractData, null, null, null, null);
        cursor.moveToFirst();
        String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

        Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                null,
                null);

        while (phone.moveToNext()) {
            String usernumber = phone.getString(phone
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            et_checkin_phone.setText(usernumber.replace(" ", ""));


        }
        phone.close();
    }

    /**
     * 锁房
     */
    private void getLockRoom(){
        // Reached only after validation succeeds. The progress dialog stays up until result
        // receives the 311 response.
        showProDialo("正在锁房...");
        // sex and email are always sent empty. point and totalMoney are copied from the intent map
        // as strings, so a missing key is sent as the text "null".
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("hotelCode", hotelCode);
        jsonObject.addProperty("roomCode", map.get("roomCode")+"");
        jsonObject.addProperty("startDate", startDateTime.trim());
        jsonObject.addProperty("endDate", endDateTime);
        jsonObject.addProperty("guestName", et_checkin_name.getText()+"");
        jsonObject.addProperty("sex","");
        jsonObject.addProperty("telephone",et_checkin_phone.getText()+"");
        jsonObject.addProperty("email","");
        jsonObject.addProperty("remark", et_more_demands.getText()+"");
        jsonObject.addProperty("supportPayType", map.get("supportPayType")+"");
        jsonObject.addProperty("point", map.get("totalIdx")+"");
        jsonObject.addProperty("totalMoney", map.get("totalPrice")+"");
        // A ticked invoice box (true) is sent as "0" and an unticked one as "1".
        String customInvoiceFlag = "";
        if(customInvoice){
            customInvoiceFlag = "0";
        }else{
            customInvoiceFlag = "1";
        }
        jsonObject.addProperty("customInvoice", customInvoiceFlag);
        // The proxy call answers asynchronously, and the response is delivered to result with key
        // 311.
        MangrovetreeApplication.instance.http.createProxy(AccurateChackInActivity.this).getLockRoom(jsonObject.toString());
    }

    /**
     * 接口请求数据返回
     * @param entity
     */
    @InHttp({311, 308, 313})
    private void result(ResponseEntity entity ){
        // Handles the keys 311, 308 and 313 registered in InHttp. The progress dialog is dismissed
        // first for every response, and status 1 only shows a network-failure toast.
        dismissProDialog();
        if(entity.getStatus() == 1 ){
            Toast.makeText(AccurateChackInActivity.this, "网络请求失败，请检查网络" , Toast.LENGTH_SHORT).show();
        }else{
            // The body is parsed into a local map that shadows the room map field. An empty body
            // leaves it null.
            HashMap map= null ;
            if(!Handler_String.isEmpty(entity.getContentAsString())){
                map = (HashMap) Handler_Json.jsonToMap(entity.getContentAsString());
            }
            switch(entity.getKey()){
                case 311://锁房
                    // Success is read from the mymhotel-status header being "OK", not from the
                    // body. On success the body carries the orderId and orderCode used for
                    // payment.
                    if("OK".equals(((HashMap<String, String>) entity.<String>getHeaders()).get("mymhotel-status"))){
                        showSuccess(map);
                    }else{
                        // Only error codes containing "EBD" open the error dialog; for example,
                        // "EBD001" shows its errMessage. Other failures end with just the progress
                        // dialog closed.
                        String errorCode = map == null ? "" : map.get("errCode")+"";
                        if(errorCode.contains("EBD")){
                            showErr(map.get("errMessage")+"");
                        }
                    }
                    break;
                case 308://房型详情
                    // 308 and 313 hand the parsed map on without a null check, so those responses
                    // need a body.
                    showRoomDetailDialog(map);
                    break;
                case 313://入住、离店时间每天的消费详情
                    showConsumptionDetail(map);
                    break;
            }
        }
    }

    /**
     * Payment starts from the dismiss listener, so it runs however the dialog closes; the confirm
     * button only dismisses it. The "more" entry is removed from MapVo before PaymentActivity
     * opens.
     */
    private void showSuccess(final HashMap orderMap) {
        SweetAlertDialog sweetDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        sweetDialog.setTitleText("锁房成功")
                .setContentText("")
                .setConfirmText("去支付")
                .showCancelButton(false)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                });
        sweetDialog.show();
        sweetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent mIntentPayment = new Intent();
                mIntentPayment.setClass(getApplicationContext(), PaymentActivity.class);
                mIntentPayment.putExtra("orderId", orderMap.get("orderId")+"");
                mIntentPayment.putExtra("orderCode", orderMap.get("orderCode")+"");
                mIntentPayment.putExtra("sourceType", "0");
                mIntentPayment.putExtra("wherefrom", "AccurateChackInActivity");
                mIntentPayment.putExtra("to_payment", "from_payment");
                MapVo.remove("more");
                startActivity(mIntentPayment);
            }
        });
    }
    /**
     * Any dismissal finishes this activity and returns the user to the previous screen to book
     * again.
     */
    private void showErr(String text){
        SweetAlertDialog sweetDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        sweetDialog.setTitleText("锁房失败")
                .setContentText(text)
                .setConfirmText("重新预订")
                .showCancelButton(false)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                });
        sweetDialog.show();
        sweetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }
    /**
     * Called only when every annotated field rule passes, and it is the only path to getLockRoom.
     */
    @Override
    public void onValidationSucceeded() {
        //		验证成功的操作
        getLockRoom();
    }
    /**
     * Shows the failing rule's message anchored at the field that failed.
     */
    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        String message = failedRule.getFailureMessage();
        CommonUtils.showToast(failedView, message, AccurateChackInActivity.this);
    }
    /**
     * Shows the cancellation notice page in a WebView inside a non-cancelable dialog, so only the
     * close image dismisses it.
     */
    private void showReturnDetail(){
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogBackground).create();
        final View dailogView = getLayoutInflater().inflate(
                R.layout.dialog_return_detail, null);
        WebView webView = (WebView) dailogView.findViewById(R.id.dialog_webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("http://static.example/html/htmlv1/contract/tdxz_7-2-5-2_20170627.html");
        ImageView imgclose = (ImageView) dailogView.findViewById(R.id.img_close);
        imgclose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(dailogView);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Display d = getWindowManager().getDefaultDisplay();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
        dialog.getWindow().setAttributes(lp);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets views inside the dialog use the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//去掉dialog的边框
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * 查询房间基本信息
     */
    private void getRoomBaseInfo(String roomCode) {
        showProDialo("加载中...");
        JsonObject obj = new JsonObject();
        obj.addProperty("hotelCode", hotelCode);
        obj.addProperty("roomCode", roomCode);
        obj.addProperty("kind", "1"); //是否精确入住   1是 0否
        MangrovetreeApplication.instance.http.createProxy(AccurateChackInActivity.this).getRoomBaseInfo(obj.toString());
    }

    /**
     * 入住、离店时间每天的消费详情
     */
    private void getBudgetDailyRate(String roomCode) {
        // Asks for the nightly rates of one room between the two date values, and the result comes
        // back under key 313.
        showProDialo("加载中...");
        JsonObject obj = new JsonObject();
        obj.addProperty("hotelCode", hotelCode);

        obj.addProperty("roomCode", roomCode);
        obj.addProperty("startDate", startDateTime);
        obj.addProperty("endDate", endDateTime);
        obj.addProperty("roomNum", "1");
        MangrovetreeApplication.instance.http.createProxy(AccurateChackInActivity.this).getBudgetDailyRate(obj.toString());
    }

    /**
     * First closes whatever the shared dialog field currently shows, then builds the room detail.
     * setContentView follows show(), and every findViewById below relies on that content being
     * set.
     */
    private void showRoomDetailDialog(HashMap map){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        View dailogView = getLayoutInflater().inflate(
                R.layout.dialog_room_detail, null);
        dialog = new android.app.AlertDialog.Builder(this , R.style.AlertDialogBackground).create();
        dialog.show();
        dialog.setContentView(dailogView);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Display d = getWindowManager().getDefaultDisplay();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//去掉dialog的边框
        dialog.setCancelable(false);
        ImageView pic_close = (ImageView) dialog.findViewById(R.id.img_close);
        pic_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Kept in fields because initDialogGallery and its listeners work on them.
        gallery_hotel = (IMGGallery) dialog.findViewById(R.id.dialog_gallery_hotel);
        indicator_container = (LinearLayout) dialog.findViewById(R.id.dialog_indicator_container);

        TextView tv_hotel_name = (TextView) dialog.findViewById(R.id.tv_hotel_name);
        // Shows the ll_exact section and hides ll_traditional.
        dialog.findViewById(R.id.ll_exact).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.ll_traditional).setVisibility(View.GONE);
        TextView tv_room_name = (TextView) dialog.findViewById(R.id.tv_room_name);
        TextView tv_room_type = (TextView) dialog.findViewById(R.id.tv_room_type);
        TextView tv_room_landscape = (TextView) dialog.findViewById(R.id.tv_room_landscape);
        TextView tv_bed_type = (TextView) dialog.findViewById(R.id.tv_bed_type);
        TextView tv_number_people = (TextView) dialog.findViewById(R.id.tv_number_people);
        TextView tv_breakfast = (TextView) dialog.findViewById(R.id.tv_breakfast);
        TextView tv_wifi = (TextView) dialog.findViewById(R.id.tv_wifi);
        // The last part here is roomName, while the summary line in setViewData uses roomCode.
        tv_room_name.setText(map.get("buildingName")+"-"+map.get("floorName")+"-"+map.get("roomName"));
        // Each string resource is formatted with one value and then parsed as HTML, so the
        // resource can carry markup around the value.
        tv_room_type.setText(Html.fromHtml(getString(R.string.roomTypeName , map.get("roomTypeName"))));
        tv_room_landscape.setText(Html.fromHtml(getString(R.string.viewName , map.get("viewName"))));
        tv_bed_type.setText(Html.fromHtml(getString(R.string.bedType , map.get("bedType"))));
        tv_number_people.setText(Html.fromHtml(getString(R.string.inPersons , map.get("inPersons"))));
        tv_breakfast.setText(Html.fromHtml(getString(R.string.breakfastDesc , map.get("breakfastDesc"))));
        tv_wifi.setText(Html.fromHtml(getString(R.string.network , map.get("network"))));
        // picList must be a list, because initDialogGallery casts it to ArrayList for the adapter.
        List<String> picList = (List<String>) map.get("picList");
        initDialogGallery(picList);
    }
    ImagePagerAdapter ipaAdapter;
    IMGGallery gallery_hotel;


    /**
     * 指示器
     */
    LinearLayout indicator_container;
    /**
     * The last gallery index shown. It is updated only when there is more than one image.
     */
    int preSelImgIndex = 0;

    /**
     * Binds the images to the gallery, which starts auto-scrolling every 3000 ms. It keeps the
     * "n/total" counter in the indicator's first child in step with the shown image.
     */
    public void initDialogGallery(final List<String> finalImgList){
        ipaAdapter = new ImagePagerAdapter(Glide.with(this),
                AccurateChackInActivity.this, (ArrayList) finalImgList, indicator_container,true);
        gallery_hotel.setAdapter(ipaAdapter);
        gallery_hotel.setFocusable(true);
        gallery_hotel.startTimer(3000L);
        gallery_hotel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The position is reduced modulo the list size, so gallery positions beyond the
                // image count map back: position 7 with 3 images gives index 1 and the text "2/3".
                // The list must not be empty here, because the modulo divides by its size.
                int newIndex = position % finalImgList.size();
                if (finalImgList.size() > 1) {
                    TextView tip = (TextView) indicator_container.getChildAt(0);
                    if (tip != null) {
                        tip.setTextSize(15f);
                        tip.setTextColor(Color.WHITE);
                        tip.setText((newIndex + 1) + "/" + finalImgList.size());
                    }
                    preSelImgIndex = newIndex;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Closing the room dialog calls destroy on the gallery whose timer was started above.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                gallery_hotel.clearDisappearingChildren();
                gallery_hotel.destroy();
            }
        });
    }



    /**
     * 展示明细
     * @param map
     */
    private void showConsumptionDetail(Map map){
        // If the shared dialog is showing, it is only dismissed and nothing new appears on that
        // call. Otherwise a full-size dialog at 0.7 alpha is built with the budget and two rate
        // lists.
        View dailogView = getLayoutInflater().inflate(
                R.layout.dialog_consumption_detail, null);

        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }else{
            dialog = new android.app.AlertDialog.Builder(this , R.style.CustomAlertDialogBackground).create();
            dialog.show();
            dialog.setContentView(dailogView);

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            Display d = getWindowManager().getDefaultDisplay();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 设置高度
            lp.alpha = 0.7f;
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setBackgroundDrawableResource(R.color.black2);
            dialog.getWindow().setAttributes(lp);
            dialog.setCancelable(false);
            ImageView pic_close = (ImageView) dialog.findViewById(R.id.img_close);
            TextView tv_budget = (TextView) dialog.findViewById(R.id.tv_budget);
            pic_close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The budget total uses the same supportPayType formats as tv_money in init, with
            // budgetIdx and budgetMoney.
            if("0".equals(map.get("supportPayType"))){
                tv_budget.setText(map.get("budgetIdx")+"点");
            }
            if("1".equals(map.get("supportPayType"))){
                tv_budget.setText(map.get("budgetMoney")+"元");
            }
            if("2".equals(map.get("supportPayType"))){
                tv_budget.setText(map.get("budgetIdx")+"点/"+map.get("budgetMoney")+"元");
            }
            ListView listView = (ListView) dailogView.findViewById(R.id.listView);

            // Both lists show the same rateDetail rows, and only the second constructor argument
            // (0 or 1) differs between the two adapters. supportPayType must be numeric here, or
            // Integer.valueOf throws.
            adapter = new DailogConsumptionAdapter(this ,0 , Integer.valueOf(map.get("supportPayType")+""),1);
            adapter.setDataSource((List)map.get("rateDetail"));

            listView.setAdapter(adapter);

            ListView listView2 = (ListView) dailogView.findViewById(R.id.listView2);
            DailogConsumptionAdapter adapter2 = new DailogConsumptionAdapter(this ,1 , Integer.valueOf(map.get("supportPayType")+""),1);
            adapter2.setDataSource((List)map.get("rateDetail"));

            listView2.setAdapter(adapter2);
        }

    }

    @Override
    public void onBackPressed() {
        showConfirm("订单尚未提交，确定放弃该订单？", true, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().popActivity(AccurateChackInActivity.this);
    }
}
