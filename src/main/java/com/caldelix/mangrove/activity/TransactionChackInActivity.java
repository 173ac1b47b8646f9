/*
 * Runs the check-in step of a hotel booking: it collects one guest name per room, a phone number
 * and optional remarks, then submits an order and moves to payment. Booking data comes from the
 * launching Intent, including a per-room price map that is scaled by the room count picked from a
 * tag row. Picking a count rebuilds the extra name fields and the Validator, rescales the totals
 * and refills names from the selected-customer entry kept in MapVo. Submitting runs the Validator,
 * whose success callback sends the order; one @InHttp handler dispatches the order, room-detail
 * and daily-rate responses by key.
 */
package com.caldelix.mangrove.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.DailogConsumptionAdapter;
import com.caldelix.mangrove.adapter.ImagePagerAdapter;
import com.caldelix.mangrove.adapter.RoomTagsAdapter;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.db.dao.CustomerDao;
import com.caldelix.mangrove.db.model.Customer;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrove.view.IMGGallery;
import com.caldelix.mangrove.view.TagLayout.FlowLayout;
import com.caldelix.mangrove.view.TagLayout.TagAdapter;
import com.caldelix.mangrove.view.TagLayout.TagFlowLayout;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InListener;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_String;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_System;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.ioc.listener.OnClick;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;
import com.caldelix.mangrovetreelibray.ioc.util.CommonUtils;
import com.caldelix.mangrovetreelibray.ioc.util.MapVo;
import com.caldelix.mangrovetreelibray.ioc.verification.Rule;
import com.caldelix.mangrovetreelibray.ioc.verification.Rules;
import com.caldelix.mangrovetreelibray.ioc.verification.Validator;
import com.caldelix.mangrovetreelibray.ioc.verification.annotation.Required;
import com.caldelix.mangrovetreelibray.ioc.verification.annotation.Telphone;
import com.caldelix.mangrovetreelibray.ioc.verification.annotation.TextChaRule;
import com.caldelix.mangrovetreelibray.ioc.verification.annotation.TextRule;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The layout is inflated into the parent's center_common container, and the class acts as its own
 * validation listener, so validate() ends in either onValidationSucceeded or onValidationFailed.
 */
@InLayer(value = R.layout.check_in_person, parent = R.id.center_common)
public class TransactionChackInActivity extends CommonActivity implements Validator.ValidationListener{
    /**
     * Room 1's guest name; the order values 1 to 3 rank the required, length (2 to 50 characters)
     * and character checks, ahead of the phone checks at 4 and 5.
     */
    @InView
    @Required(order = 1, message = "请输入入住人信息")
    @TextChaRule(order = 3, message = "请输入正确的入住人信息")
    @TextRule(minLength = 2, maxLength = 50, order = 2, message = "请输入正确的入住人信息")
    private EditText et_checkin_name;
    /**
     * Contact phone; empty = false with order 4 and 5 puts the required check before the format
     * check.
     */
    @InView
    @Telphone(empty = false,message = "请输入正确的手机号",order = 5)
    @Required(order = 4,message ="请输入手机号")
    private EditText et_checkin_phone;
    @InView
    private TextView tv_check_in_date;
    @InView
    private TextView tv_check_out_date;
    @InView
    private TextView tv_money;
    @InView
    private TextView et_more_demands;
    @InView
    private TextView room_particulars;
    @InView
    private TextView tv_room_count;
    @InView
    private TextView tv_person_room_name;
    @InView
    private TextView tv_time_subdays;
    @InView
    private TextView tv_mark;
    @InView
    private TagFlowLayout room_number_tags;
    @InView
    private LinearLayout ll_roomcount_layout;
    @InView
    private ImageView im_arrow;
    @InView
    private TextView tv_detail;
    @InView
    private View tv_line;
    /**
     * Labels "1" to roomCount shown by the room-count tag row.
     */
    private List list;
    private Validator validator;
    /**
     * Only READ_CONTACTS is asked for, before the contact picker opens.
     */
    static final String[] PERMISSIONS={"android.permission.READ_CONTACTS"};
    @InView
    private LinearLayout ll_checkin_name;
    @InView
    private LinearLayout peaple_layout;
    /**
     * Request codes that onActivityResult uses to tell the contact picker, the guest picker and
     * the remarks screen apart.
     */
    private int REQUEST_CONTACTS = 101;
    private int REQUEST_CUMTOMER = 102;
    private int REQUEST_MORE = 103;
    /**
     * Read from the Intent, defaulting to 1; a value of 2 switches the title and button styling
     * and adds entrance "2" to the order and rate requests.
     */
    private int fromType;
    @InView
    private Button btn_submit;
    @InView
    private TextView tag_line;
    @InView
    private ImageView iv_v_check_people_invoice;
    /**
     * Toggled by the invoice row; sent as "0" when true and "1" when false.
     */
    private boolean customInvoice;
    @InView
    private TextView tv_person_hotel_name;
    private ImagePagerAdapter ipaAdapter;
    LinearLayout indicator_container;
    IMGGallery gallery_hotel;
    private int preSelImgIndex = 0;
    /**
     * Number of rooms chosen, starting at 1; it sizes the name fields, scales the totals and is
     * sent with every request.
     */
    private int count=1;
    /**
     * Largest count offered by the tag row, capped at 9 in initRoomTag.
     */
    int minRoomCount = 1;
    TagAdapter tagAdapter;
    RoomTagsAdapter roomTagsAdapter;
    /**
     * Product data passed in as the "map" extra; read keys include totalIdx, totalPrice,
     * supportPayType, productCode, productName and bedType.
     */
    HashMap map;
    /**
     * Single-room base totals as text; they must be numeric, because the tag click parses them
     * with Double.valueOf.
     */
    String totalIdx;
    String totalPrice;
    String budgetMoney;
    String supportPayType;
    DailogConsumptionAdapter adapter;
    /**
     * Totals for the current room count, shown in tv_money, sent with the order and forwarded to
     * payment.
     */
    String tempTotalIdx;
    String tempTotalPrice;
    String startDateShow,endDateShow,startDateTime,endDateTime,hotelName,hotelCode;
    int subDays,roomCount;
    CustomerDao customerDao;
    /**
     * Formats scaled totals with exactly two decimals, so 179.5 becomes "179.50".
     */
    DecimalFormat df   = new DecimalFormat("0.00");
    /**
     * Guest names rebuilt from the name fields each time an order is sent.
     */
    List<String> nameList;
    /**
     * Runs once the layout and views are injected; it reads all Intent extras, and both
     * initRoomTag and the tag click depend on map, minRoomCount and the totals it sets here.
     */
    @Init
    private void init(){
        // Paired with popActivity in onDestroy.
        ActivityStack.getInstance().pushActivity(this);
        validator = new Validator(this);
        validator.setValidationListener(this);
        nameList = new ArrayList<>();
        btn_submit.setText("去支付");
        tv_room_count.setText("1间");
        // Without the extra, fromType stays 1 and the default styling is kept.
        fromType = getIntent().getIntExtra("fromType",1);
        if(fromType == 2){
            setTitleBg(R.color.v_title_bg);
            btn_submit.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_v_pay));
        }
        startDateShow = getIntent().getStringExtra("startDateShow");
        endDateShow = getIntent().getStringExtra("endDateShow");
        startDateTime = getIntent().getStringExtra("startDateTime");
        endDateTime = getIntent().getStringExtra("endDateTime");
        hotelName = getIntent().getStringExtra("hotelName");
        hotelCode = getIntent().getStringExtra("hotelCode");
        Bundle bundle = new Bundle();
        // The Intent must carry a "map" extra; the totals and labels below are all read from it.
        map = (HashMap) getIntent().getExtras().get("map");
         totalIdx = map.get("totalIdx")+"";
        totalPrice = map.get("totalPrice")+"";
        // The scaled totals start equal to the one-room totals, matching count 1 and the "1间"
        // label.
        tempTotalIdx = totalIdx;
        tempTotalPrice = totalPrice;
        setText(map.get("supportPayType")+"");
        subDays = getIntent().getIntExtra("subDays",0);
        Ioc.getIoc().getLogger().debug(map.get("buildingName")+"-"+map.get("floorName")+"-"+map.get("roomName"));
        // Defaults to 0, which gives an empty tag row.
        minRoomCount = getIntent().getIntExtra("minRoomCount",0);
        // The toolbar back arrow asks for confirmation before leaving, just as onBackPressed does.
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirm("订单尚未提交，确定放弃该订单？",true, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        finish();
                    }
                });

            }
        });
        // Must run before setViewData and before any tag click, because the click handler uses
        // tagAdapter and the validator created in init.
        initRoomTag();
        setViewData();
    }
    /**
     * Writes the current totals into tv_money with the unit for the pay type: "0" points, "1"
     * yuan, "2" both, "3" nights; any other value leaves the text unchanged.
     */
    private void setText(String type){
       if("0".equals(type)){
           tv_money.setText(tempTotalIdx+"点");
        }
        if("1".equals(type)){
            tv_money.setText(tempTotalPrice+"元");
        }
        if("2".equals(type)){
            tv_money.setText(tempTotalIdx+"点/"+tempTotalPrice+"元");
        }
        if("3".equals(type)){
            tv_money.setText(tempTotalIdx+"晚");
        }

    }

    /**
     * Builds the tag row of selectable room counts and the click handler that rebuilds the guest
     * fields and rescales the totals.
     */
    private void initRoomTag(){
        list = new ArrayList();
        // At most nine counts are offered; minRoomCount 12 gives tags "1" to "9", and 4 gives "1"
        // to "4".
        if(minRoomCount>9){
            roomCount = 9;
        }else{
            roomCount = minRoomCount;
        }
        for(int i = 0 ; i < roomCount ; i++) {
            list.add(""+(i+1));
        }
        // 获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        // Four tags per row with five 16dp gaps: on a 1080px screen at density 3, dip2px(16) is
        // 48, so (1080 - 240 - 1) / 4 = 209 px per tag after integer division.
        final int itemWidth = (dm.widthPixels - Handler_System.dip2px(16)*5-1)/4;
        Ioc.getIoc().getLogger().debug("spca "+itemWidth+"Handler_System.dip2px(16) :"+Handler_System.dip2px(16));
        tagAdapter = new TagAdapter(list){
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                TextView tv_room_number = (TextView) View.inflate(getApplicationContext(),R.layout.layout_room_tags_item,null);
               LinearLayout.LayoutParams paraes = new LinearLayout.LayoutParams(itemWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
                // Both branches set the same margins: 24px on top and a 16dp gap on the right of
                // every tag.
                if(position == 0){
                    paraes.setMargins(0,24,Handler_System.dip2px(16),0);
               }else{
                   paraes.setMargins(0,24,Handler_System.dip2px(16),0);
               }
                tv_room_number.setLayoutParams(paraes);
                // Height is set in raw pixels, not dp.
                tv_room_number.setHeight(92);
                tv_room_number.setText(o+"");
                tv_room_number.setTextSize(16f);
                return tv_room_number;
            }
        };
        tv_line.setVisibility(View.GONE);
        // Pre-selects the first tag so the row starts in line with count 1.
        tagAdapter.setSelectedList(new int[]{0});
        room_number_tags.setAdapter(tagAdapter);
        // A tag tap sets the room count and then rebuilds everything that depends on it.
        room_number_tags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // count ends up as position + 1, so tapping the third tag gives three rooms.
                count = 1;
                tv_room_count.setText(position+1+"间");
                tv_room_count.setTag(position+1);
                count = position+1;
                if(count == 1){
                    tagAdapter.setSelectedList(new int[]{0});
                }
                peaple_layout.removeAllViews();
                // A new Validator drops the rules bound to the removed guest fields, and it has to
                // exist before createLayout, which adds each new field's required rule to this
                // validator.
                validator = new Validator(TransactionChackInActivity.this);
                validator.setValidationListener(TransactionChackInActivity.this);
                for(int i = 2 ; i <= count; i ++){
                    peaple_layout.setVisibility(View.VISIBLE);
                    // Room 1's name is et_checkin_name; the fields of rooms 2 on alternate with
                    // dividers, so for count 3 the layout holds 4 children, with names at 0 and 2.
                    peaple_layout.addView(createLayout(i));
                    peaple_layout.addView(addViewLine());
                }
                // The same tap also collapses an open tag row, or opens it if it is hidden.
                if(room_number_tags.getVisibility() == View.VISIBLE){
                    room_number_tags.setVisibility(View.GONE);
                    im_arrow.setImageResource(R.mipmap.room_list_expand_icon);
                    tag_line.setBackgroundColor(ContextCompat.getColor(TransactionChackInActivity.this,R.color.line_color_out));
                    tv_line.setVisibility(View.GONE);
                }else{
                    tv_line.setVisibility(View.VISIBLE);
                    tag_line.setBackgroundColor(ContextCompat.getColor(TransactionChackInActivity.this,R.color.btn_orange));
                    tv_line.setVisibility(View.VISIBLE);
                    room_number_tags.setVisibility(View.VISIBLE);
                    im_arrow.setImageResource(R.mipmap.room_list_pick_up_icon);
                }
                // Scales the base totals by the count, for example totalPrice "358" with three
                // rooms gives "1074.00".
                tempTotalIdx = df.format(Double.valueOf(totalIdx)*count);
                tempTotalPrice  = df.format(Double.valueOf(totalPrice)*count);
                setText(map.get("supportPayType")+"");
               // Runs after the fields are rebuilt, so a saved guest selection fills the new name
               // fields.
               setSelectCustomer();
                return false;
            }
        });
    }
    /** The name field of room i (0-based), or null past the rooms shown. */
    private EditText nameField(int i){
        return i == 0 ? et_checkin_name : (EditText) peaple_layout.getChildAt(i*2-2);
    }
    /**
     * A 1px full-width divider, inset 32px on the left, placed after each added name field.
     */
    private View addViewLine(){
        View view = new View(this);
        LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
        paras.setMargins(32,0,0,0);
        view.setBackgroundResource(R.color.line_color_out);
        view.setLayoutParams(paras);
        return view;
    }
    /**
     * Builds the name EditText for room i (2 or higher), and registers a required rule on the
     * current validator whose message names that room number.
     */
    private View createLayout(final int i){
        View view = View.inflate(getApplicationContext(),R.layout.check_in_person_chlid,null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // The side margins convert 32 with px2dip, while the height converts 40 with dip2px.
        params.setMargins(Handler_System.px2dip(32),0,Handler_System.px2dip(32),0);
        params.height = Handler_System.dip2px(40);
        EditText et = new EditText(this);
        et.setHint("每间房填写1名入住人");
        et.setTextSize(15f);
        et.setPadding(0,0,32,0);
        et.setMaxEms(50);
        et.setLayoutParams(params);
        et.setBackgroundColor(0xffffffff);
        et.setTextColor(ContextCompat.getColor(this,R.color.text_gray_lable));
        et.setGravity(Gravity.RIGHT|Gravity.CENTER);
        et.setHintTextColor(ContextCompat.getColor(this,R.color.line_color_out));
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Only the required check is added here; the length and character rules apply to room 1's
        // field alone.
        validator.put(et, Rules.required("入住人" + i +"不能为空",true));
        return et;
    }
    /**
     * Handles every clickable row on the screen, with the listener bound through the IOC
     * annotation to the ids listed.
     */
    @InListener(listeners = {OnClick.class},
            ids = {R.id.btn_submit,R.id.iv_checkin_name,R.id.ll_v_check_people_invoice,R.id.room_particulars,
                    R.id.ll_roomcount_layout,R.id.iv_checkin_phone,R.id.ll_more,R.id.tv_room_not_known,R.id.ll_detail})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Validation reports back through onValidationSucceeded or onValidationFailed, so
                // the order is sent only after every rule passes.
                validator.validate();
                break;
            case R.id.ll_v_check_people_invoice :
                // Flips the flag and swaps the checkbox image to match it.
                customInvoice = customInvoice ? false : true;

                if(customInvoice){
                    iv_v_check_people_invoice.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.check_orange));
                }else {
                    iv_v_check_people_invoice.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.check_gray));
                }
                break;
            case R.id.room_particulars :
                getRoomTypeInfo(map.get("productCode")+"");
                break;
            case R.id.ll_roomcount_layout:
                // Shows or hides the room-count tags, updating the arrow icon and the colour of
                // the line under the row to match.
                if(room_number_tags.getVisibility() == View.VISIBLE) {
                    room_number_tags.setVisibility(View.GONE);
                    im_arrow.setImageResource(R.mipmap.room_list_expand_icon);
                    tag_line.setBackgroundColor(ContextCompat.getColor(this,R.color.line_color_out));
                    tv_line.setVisibility(View.VISIBLE);
                    tv_line.setVisibility(View.GONE);
                } else {
                    room_number_tags.setVisibility(View.VISIBLE);
                    im_arrow.setImageResource(R.mipmap.room_list_pick_up_icon);
                    tv_line.setVisibility(View.VISIBLE);
                    tag_line.setBackgroundColor(ContextCompat.getColor(this,R.color.btn_orange));
                    tv_line.setVisibility(View.VISIBLE);
                }
                break;
            // The picker gets the current room count, and its chosen guests come back through
            // MapVo, which onActivityResult reads with setSelectCustomer.
            case R.id.iv_checkin_name :
               Intent intent = new Intent(this,CheckinPeopleActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("roomCount",count);
                startActivityForResult(intent,REQUEST_CUMTOMER);
                break;
            case R.id.iv_checkin_phone:
                // The contact picker opens only once READ_CONTACTS is granted; otherwise this tap
                // just requests it.
                if (ActivityCompat.checkSelfPermission(this, PERMISSIONS[0])
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CONTACTS);
                }else{
                    startContacts();
                }
                break;
            case R.id.ll_more:
                starMore();
                break;
            case R.id.tv_room_not_known:
                // Shows a WebView dialog with fixed booking terms.
                showReturnDetail();
                break;
            case R.id.ll_detail:
                getTraditionBudgetDailyRate(map.get("productCode")+"");
                break;
        }
    }
    /**
     * Fills the static booking summary from the Intent extras and the product map; the room-name
     * row is hidden and the room-count row shown.
     */
    private void setViewData(){
        tv_person_hotel_name.setText(map.get("productName")+"");
        tv_person_room_name.setVisibility(View.GONE);
        ll_roomcount_layout.setVisibility(View.VISIBLE);
        tv_check_in_date.setText(startDateShow);
        tv_check_out_date.setText(endDateShow);
        tv_time_subdays.setText(subDays+"晚");
        tv_mark.setText(map.get("bedType")+"");
    }
    /**
     * ACTION_PICK on the contacts URI returns the chosen contact's URI in the result data.
     */
    private void startContacts(){
        Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent,REQUEST_CONTACTS);
    }
    private void starMore(){
        Intent intent = new Intent(this,MoreDemandActivity.class);
        startActivityForResult(intent,REQUEST_MORE);
    }
    /**
     * Dispatches by request code; for contacts only RESULT_OK is handled, and a cancelled pick
     * leaves the phone field as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked contact's number replaces the contents of the phone field.
        if(REQUEST_CONTACTS== requestCode && resultCode == RESULT_OK){
            String number=getCursorPhone(data);
           et_checkin_phone.setText(number);
        }else if(REQUEST_CUMTOMER == requestCode){
            if(resultCode == RESULT_OK){
                setSelectCustomer();
            }
        }else if(REQUEST_MORE == requestCode){
            if(resultCode == RESULT_OK){
                // An empty or missing remark shows a placeholder aligned right; real text is
                // aligned left.
                if(Handler_String.isEmpty(data.getStringExtra("more"))){
                    et_more_demands.setText("无");
                    et_more_demands.setGravity(Gravity.RIGHT|Gravity.CENTER);
                }else{
                    et_more_demands.setText(data.getStringExtra("more"));
                    et_more_demands.setGravity(Gravity.LEFT|Gravity.CENTER);
                }

            }
        }
    }
    /**
     * Clears the first count name fields, then fills them from the MapVo "selectCustomer" map, one
     * customer per room.
     */
    private void setSelectCustomer(){
        int i = 0;
        // Set by the guest picker and removed in onDestroy; when it is absent every visible name
        // field is left empty.
        HashMap hashMap = (HashMap) MapVo.get("selectCustomer");
        if(hashMap == null){
            for(int j = 0 ; j < count ; j ++){
                if(nameField(j) != null){
                    EditText et = nameField(j);
                    et.setText("");
                }

            }
        }else{
            for(int j = 0 ; j < count ; j ++){
                if(nameField(j) != null){
                    EditText et = nameField(j);
                    et.setText("");
                }

            }

            // HashMap iteration order decides which customer goes into which room, not the order
            // the customers were picked in.
            for (Iterator it = hashMap.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                // Customers beyond the visible fields are skipped, because nameField returns null
                // there while i keeps counting.
                if(nameField(i) != null){
                    EditText et = nameField(i);
                    Customer customer = (Customer) entry.getValue();
                    et.setText(customer.getName());
                }
                i++;
            }
            // Cleared here because createTraditionOrder rebuilds the list from the fields.
            nameList.clear();

        }
    }
    /**
     * Looks up the picked contact's id, then reads its phone rows; each row overwrites the
     * previous one, so a contact with several numbers gives the last, with spaces removed, and one
     * with none gives "".
     */
    private String getCursorPhone(Intent data) {
        ContentResolver contacts = getContentResolver();
        // managedQuery leaves closing this cursor to the activity, while the phones cursor below
        // is closed by hand.
        Cursor cursor=managedQuery(data.getData(),null,null,null,null);
        cursor.moveToFirst();
        String g=cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        Cursor phones = contacts.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
        String phonenumber="";
        while (phones.moveToNext()) {
            phonenumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            phonenumber = phonenumber.replace(" ","");
        }
        phones.close();
        return phonenumber;
    }
    /**
     * Sends the booking: dates, room count, phone, remarks, one guest name per room, the budget
     * fields for the pay type, and the invoice flag, all serialized to JSON with Gson.
     */
    private void createTraditionOrder(){
        showProDialo("预定中...");
        Map params = new HashMap();
        params.put("hotelCode",hotelCode);
        params.put("productCode",map.get("productCode")+"");
        params.put("startDate",startDateTime);
        params.put("endDate",endDateTime);
        // The room count decides how many entries guestInfoList gets in the loop below.
        params.put("roomCount",count+"");
        params.put("telephone",et_checkin_phone.getText()+"");
        params.put("remark",et_more_demands.getText()+"");
        if(fromType == 2){
            params.put("entrance","2");
        }
       // Rebuilt from the fields on each submit, so names typed by hand are included.
       nameList.clear();
        for(int i = 0 ; i < count; i ++){
            if(nameField(i) != null){
                EditText et = nameField(i);
                nameList.add(et.getText()+"");
            }
        }
        params.put("guestInfoList", nameList);
        // Pay types "0" and "3" send only the points total, "1" only the money total, and "2"
        // both; all use the count-scaled values.
        if("0".equals(map.get("supportPayType"))){
            params.put("budgetIdx",tempTotalIdx);
        }
        if("1".equals(map.get("supportPayType"))){
            params.put("budgetMoney",tempTotalPrice);
        }
        if("2".equals(map.get("supportPayType"))){
            params.put("budgetIdx",tempTotalIdx);
            params.put("budgetMoney",tempTotalPrice);
        }
        if("3".equals(map.get("supportPayType"))){
            params.put("budgetIdx",tempTotalIdx);
        }
        params.put("supportPayType",map.get("supportPayType")+"");
        // The flag is sent inverted: a ticked invoice box sends "0".
        params.put("customInvoice",customInvoice?"0":"1");
        MangrovetreeApplication.instance.http.createProxy(this).createTraditionOrder(new Gson().toJson(params));
    }
    @Override
    public void onValidationSucceeded() {
        createTraditionOrder();
    }

    @Override
    public void onValidationFailed(View view, Rule<?> rule) {
        CommonUtils.showToast(view,rule.getFailureMessage(),this);
    }
    /**
     * An error dialog whose only button dismisses it, leaving the user on this screen to retry.
     */
    private void showErr(String msg) {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText("预订失败")
                .setContentText(msg)
                .setConfirmText("重新预订")
                .showCancelButton(false)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

    }
    /**
     * A single handler for the three response keys; the progress dialog opened by each request is
     * dismissed first.
     */
    @InHttp({316,307,315})
    private void result(ResponseEntity r) {
        dismissProDialog();
        // Only status values other than 1 are parsed and dispatched; status 1 just closes the
        // progress dialog.
        if(r.getStatus() != 1){
            HashMap content = (HashMap) Handler_Json.jsonToMap(r.getContentAsString());
            switch (r.getKey()) {
                case 315:
                    showConsumptionDetail(content);
                    break;
                case 316:
                    // Key 316 is handled as the order outcome, with success read from a status
                    // response header rather than from the body.
                    HashMap headers = (HashMap) r.getHeaders();
                    supportPayType = content.get("supportPayType")+"";
                    Log.i("ssss",content.get("orderId")+","+content.get("orderCode")+","+headers.toString());
                    Log.i("ssss",content.toString());
                    // On "OK" the payment screen gets the order ids, the pay type returned by the
                    // server and the scaled totals, and this screen finishes; any other value
                    // shows the server's errMessage.
                    if("OK".equals(headers.get("mymhotel-status"))){
                        Intent intent = new Intent(getApplicationContext(),PaymentActivity.class);
                        intent.putExtra("orderId",content.get("orderId")+"");
                        intent.putExtra("orderCode",content.get("orderCode")+"");
                        intent.putExtra("supportPayType",supportPayType);
                        intent.putExtra("totalPrice",tempTotalPrice);
                        intent.putExtra("orderIdx",tempTotalIdx);
                        intent.putExtra("sourceType","1");
                        intent.putExtra("wherefrom", "TransactionChackInActivity");
                        intent.putExtra("to_payment","from_payment");
                        // Clears the saved remark before leaving for payment.
                        MapVo.remove("more");
                        startActivity(intent);
                        finish();
                    }else{
                        showErr(content.get("errMessage")+"");
                    }
                    break;
                case 307:
                    showRoomDetailDialog(content);
                    break;
            }
        }
    }
    /**
     * Not cancelable, so only the close image dismisses the terms dialog; the window wraps its
     * content on a transparent background.
     */
    private void showReturnDetail(){
        final AlertDialog alertDialog = new AlertDialog.Builder(this,R.style.AlertDialogBackground).create();
        View viwe = getLayoutInflater().inflate(R.layout.dialog_return_detail, null);
        WebView dialog_webview = (WebView) viwe.findViewById(R.id.dialog_webview);
        dialog_webview.setWebViewClient(new WebViewClient());
        // The WebViewClient keeps link navigation inside the dialog rather than handing it to a
        // browser.
        dialog_webview.loadUrl("http://s.hotel.example/html/htmlv1/contract/kftdxz_7-1-4-7_20170627.html");
        ImageView img_close = (ImageView) viwe.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setView(viwe);
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        Display display = getWindowManager().getDefaultDisplay();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(lp);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's window work with the soft keyboard.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
    /**
     * Requests room-type details for the product, with kind "2"; the reply is shown through
     * showRoomDetailDialog.
     */
    private void getRoomTypeInfo(String productCode) {
        showProDialo("加载中...");
        JsonObject params = new JsonObject();
        params.addProperty("hotelCode", hotelCode);
        params.addProperty("typeCode",productCode);
        params.addProperty("kind","2");
        MangrovetreeApplication.instance.http.createProxy(this).getRoomTypeInfo(params.toString());
    }
    /**
     * Requests the daily rate breakdown for the stay and current room count; entrance is "2" for
     * fromType 2 and "1" otherwise.
     */
    private void getTraditionBudgetDailyRate(String productCode){
        showProDialo("加载中...");
        JsonObject params = new JsonObject();
        params.addProperty("hotelCode", hotelCode);
        params.addProperty("productCode",productCode);
        params.addProperty("startDate",startDateTime);
        params.addProperty("endDate",endDateTime);
        params.addProperty("roomNum",count+"");
        if(fromType == 2) {
            params.addProperty("entrance","2");
        }else{
            params.addProperty("entrance","1");
        }
        MangrovetreeApplication.instance.http.createProxy(this).getTraditionBudgetDailyRate(params.toString());
    }
        /**
         * Builds the room-detail dialog from the parsed response, unless the shared dialog is
         * already showing.
         */
        private void showRoomDetailDialog(HashMap r){
        // The dialog field is shared with showConsumptionDetail, so a detail dialog that is
        // already open blocks a new one here.
        if(dialog == null || !dialog.isShowing()){
            LayoutInflater inflater = getLayoutInflater();
            View viwe = inflater.inflate(R.layout.dialog_room_detail, null);
            dialog = new android.app.AlertDialog.Builder(this,R.style.AlertDialogBackground).create();
            // show() comes before setContentView because an AlertDialog installs its own layout
            // when it is first shown, which would replace content set earlier.
            dialog.show();
            dialog.setContentView(viwe);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            Display display = getWindowManager().getDefaultDisplay();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(false);
            ImageView img_close = (ImageView) dialog.findViewById(R.id.img_close);
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            gallery_hotel = (IMGGallery)dialog.findViewById(R.id.dialog_gallery_hotel);
            indicator_container = (LinearLayout)dialog.findViewById(R.id.dialog_indicator_container);
            TextView tv_hotel_name = (TextView) dialog.findViewById(R.id.tv_hotel_name);
            View ll_exact = dialog.findViewById(R.id.ll_exact);
            View ll_traditional = dialog.findViewById(R.id.ll_traditional);
            ll_exact.setVisibility(View.VISIBLE);
            ll_traditional.setVisibility(View.GONE);
            ll_exact.setVisibility(View.GONE);
            ll_traditional.setVisibility(View.VISIBLE);
             TextView t_number_people = (TextView) dialog.findViewById(R.id.t_number_people);
             TextView t_bed_type = (TextView) dialog.findViewById(R.id.t_bed_type);
             TextView t_room_landscape = (TextView) dialog.findViewById(R.id.t_room_landscape);
             // 基本信息
            ll_exact.setVisibility(View.GONE);
            ll_traditional.setVisibility(View.VISIBLE);
            TextView tv_building_area = (TextView) dialog.findViewById(R.id.tv_building_area);
            tv_hotel_name.setVisibility(View.GONE);
            TextView tv_wifi_ic = (TextView) dialog.findViewById(R.id.tv_wifi_ic);
            TextView tv_room_bathroom = (TextView) dialog.findViewById(R.id.tv_room_bathroom);
            TextView tv_broadband = (TextView) dialog.findViewById(R.id.tv_broadband);
            TextView tv_facilities= (TextView) dialog.findViewById(R.id.tv_facilities);
            // roomItem is split on single spaces into at most four labels; "WiFi Bath Broadband"
            // fills three, and the fourth label keeps its layout default.
            if(r.get("roomItem") != null) {
                String roonItem[] = r.get("roomItem").toString().split(" ");
                if (roonItem.length >= 1) {
                    tv_wifi_ic.setText(roonItem[0]);
                }
                if (roonItem.length >= 2) {
                    tv_room_bathroom.setText(roonItem[1]);
                }
                if (roonItem.length >= 3) {
                    tv_broadband.setText(roonItem[2]);
                }
                if (roonItem.length >= 4) {
                    tv_facilities.setText(roonItem[3]);
                }
            }
                // Each line formats a string resource with the response value and renders the
                // result as HTML.
                t_number_people.setText(Html.fromHtml(getString(R.string.inPersons, r.get("inPersons"))));
                t_bed_type.setText(Html.fromHtml(getString(R.string.bedType, r.get("bedType"))));
                t_room_landscape.setText(Html.fromHtml(getString(R.string.viewName, r.get("viewName"))));
                tv_building_area.setText(Html.fromHtml(getString(R.string.area, r.get("area"))));

                tv_hotel_name.setText(r.get("productName")+"");
                t_number_people.setText(Html.fromHtml(getString(R.string.inPersons, r.get("inPersons"))));
                t_bed_type.setText(Html.fromHtml(getString(R.string.bedType, r.get("bedType"))));
                 t_room_landscape.setText(Html.fromHtml(getString(R.string.viewName, r.get("viewName"))));
            // The picture list from the response feeds the gallery and its position indicator.
            initDialogGallery((List) r.get("picList"));
        }
    }

    /**
     * Binds the images to the gallery and keeps the "current/total" indicator in step with the
     * selected picture.
     */
    public void initDialogGallery(List lstImageResIDs) {
        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(Glide.with(this),this,(ArrayList) lstImageResIDs,indicator_container,
                true);
        gallery_hotel.setAdapter(imagePagerAdapter);
        final int count = lstImageResIDs.size();
        gallery_hotel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Gallery positions can run past the list size, so the modulo maps them back: with
                // four images position 9 gives index 1 and "2/4". A selection event needs a
                // non-empty list, since the size is the divisor.
                int current = i % count;
                // With a single image no counter is written.
                if (count > 1) {
                    TextView tv = (TextView)indicator_container.getChildAt(0);
                    tv.setTextSize(15);
                    tv.setTextColor(0xffffffff);
                    tv.setText((current + 1) + "/" + count);
                    preSelImgIndex = current;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }
    /**
     * Toggles the price breakdown: if the shared dialog is showing it is only dismissed; otherwise
     * a full-screen, semi-transparent dialog is built from the response.
     */
    private void showConsumptionDetail(Map r) {
        LayoutInflater inflater = getLayoutInflater();
        View viwe = inflater.inflate(R.layout.dialog_consumption_detail, null);
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }else{
            dialog = new android.app.AlertDialog.Builder(this,R.style.CustomAlertDialogBackground).create();
            dialog.show();
            dialog.setContentView(viwe);
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp;
            lp = dialog.getWindow().getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // A window alpha of 0.7 makes the whole dialog partly see-through.
            lp.alpha = 0.7f;
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setBackgroundDrawableResource(R.color.black2);
            dialog.getWindow().setAttributes(lp);
            dialog.setCancelable(false);
            ImageView img_close = (ImageView) dialog.findViewById(R.id.img_close);
            TextView tv_budget = (TextView) dialog.findViewById(R.id.tv_budget);
            Log.e("supportPayType","supportPayType2====="+supportPayType);
             budgetMoney = r.get("budgetMoney")+"";
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Picks the budget label by the pay type in the response, using the same unit scheme
            // as setText.
            if("0".equals(r.get("supportPayType"))){
                    tv_budget.setText(r.get("budgetIdx")+"点");
                }
                if("1".equals(r.get("supportPayType"))){
                    tv_budget.setText(r.get("budgetMoney")+"元");
                }
                if("2".equals(r.get("supportPayType"))){
                    tv_budget.setText(r.get("budgetIdx")+"点/"+r.get("budgetMoney")+"元");
                }
                if("3".equals(r.get("supportPayType"))){
                    tv_budget.setText(r.get("budgetIdx")+"晚");
                }

            ListView listview_right = (ListView) viwe.findViewById(R.id.listView);
            // Both lists use the same roomPriceDetailList and differ only in the adapter's mode (0
            // or 1); the pay type must parse as an integer, and count is passed along with it.
            adapter = new DailogConsumptionAdapter(this,0,Integer.valueOf(r.get("supportPayType")+""),count);
            adapter.setDataSource((List) r.get("roomPriceDetailList"));
            listview_right.setAdapter(adapter);
            ListView listview_left  = (ListView) viwe.findViewById(R.id.listView2);
            DailogConsumptionAdapter adapter2 = new DailogConsumptionAdapter(this,1,Integer.valueOf(r.get("supportPayType")+""),count);
            adapter2.setDataSource((List) r.get("roomPriceDetailList"));
            listview_left.setAdapter(adapter2);
        }
    }
    @Override
    public void onBackPressed() {
            showConfirm("订单尚未提交，确定放弃该订单？",true, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    finish();
                }
            });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the guest selection keeps it from carrying over into the next booking screen.
        MapVo.remove("selectCustomer");
        ActivityStack.getInstance().popActivity(this);
    }
}
