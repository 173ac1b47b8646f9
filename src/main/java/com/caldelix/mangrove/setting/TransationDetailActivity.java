/*
 * Shows one card's transactions for a single month and record type, loaded from the server and
 * displayed through TransationDetailAdapter. The month comes from a year/month picker popup, and
 * the type comes from a radio-button popup opened by the title bar's right button. Each choice
 * updates date_time or filtrate and calls addPersonInformation, which reposts the query with the
 * card number from the launching Intent. The reply arrives in result under key 600 and replaces
 * the adapter's data. Tapping a row forwards its fields and the card number to
 * ConsumptionDetailedListActivity, and the activity registers with ActivityStack in init and
 * leaves it in onDestroy.
 */
package com.caldelix.mangrove.setting;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.TransationDetailAdapter;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 交易明细
 *
 */
@InLayer(parent = R.id.center_common,value = R.layout.transaction_detail_list, isTitle = true)
public class TransationDetailActivity extends CommonActivity {
    /**
     * Index "0" to "4" of the last chosen filter button, used to re-check that button when the
     * filter popup opens again; null until a filter is chosen.
     */
    String id;
    /**
     * Shared by both popups; it refers to whichever was shown last, which is the one the handlers
     * dismiss.
     */
    private PopupWindow popupWindow;
    @InView(R.id.lv_detail_list)
    ListView lv_detail_list;
    /**
     * Rows of the current query; each response replaces the list wholesale rather than appending
     * to it.
     */
    private List<HashMap<String, String>> transation;
    @InView(R.id.tv_date)
    TextView tv_date;
    @InView(R.id.iv_date_img)
    ImageView iv_date_img;
    /**
     * Current year and zero-based month (Calendar.MONTH) taken once in init; year also caps the
     * year picker.
     */
    private int year;
    private int month;
    /**
     * Year and one-based month chosen in the date picker.
     */
    private int year_1;
    private int month_1;
    TransationDetailAdapter transationDetailAdapter;
    private Calendar calendar;
    /**
     * Month in "yyyyMM" form built from the year and the zero-padded month, e.g. month 3 becomes
     * "03" and month 11 stays "11"; the query appends day digits to it.
     */
    private String date_time;
    private String m;
    /**
     * Record type sent with each query; this default matches filter button "0".
     */
    private String filtrate = "6854";//扫码消费
    @Init
    public void init() {
        // Popped again in onDestroy.
        ActivityStack.getInstance().pushActivity(this);
        transation=new ArrayList<HashMap<String,String>>();
        // The adapter starts over an empty list so the ListView has an adapter before the first
        // response arrives.
        transationDetailAdapter=new TransationDetailAdapter(this,transation);//加载数据
        lv_detail_list.setAdapter(transationDetailAdapter);
        iv_date_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        // btn_right comes from the base class and is reused here as the filter button.
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("筛选");
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindowBtn();
            }
        });
        // Calendar months run 0 to 11, hence the +1 for display and for date_time.
        tv_date.setText(year+"年"+(month+1)+"月");
        if(( month+1)<10){
            m ="0"+(month+1);
        }else{
            m = (month+1)+"";
        }
        date_time = (year+""+ m);//默认传入当前值，传入图标搜索
        System.out.println("date_time"+date_time);
        // First load: current month with the default record type.
        addPersonInformation();//加载数据
        lv_detail_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row is a map of the server's string fields; the clicked row's fields are
                // forwarded to the detail screen.
                HashMap<String, String> item = (HashMap<String, String>) lv_detail_list.getItemAtPosition(position);
                String trTime = item.get("trTime");
                String recordType = item.get("recordType");
                String merName = item.get("merName");
                String trAmt = item.get("trAmt");
                String sysTrId = item.get("sysTrId");
                String payOrderNo = item.get("payOrderNo");//支付流水号
                String belongHotel = item.get("belongHotel");//所属酒店
                Intent intent = new Intent();
                intent.putExtra("trTime", trTime);
                intent.putExtra("recordType", recordType);
                intent.putExtra("merName", merName);
                intent.putExtra("trAmt", trAmt);
                intent.putExtra("sysTrId", sysTrId);
                intent.putExtra("payOrderNo", payOrderNo);
                intent.putExtra("belongHotel", belongHotel);
                // The card number is re-read from this activity's Intent so the detail screen gets
                // the same card.
                intent.putExtra("cardCode", getCardCode());
                intent.setClass(TransationDetailActivity.this, ConsumptionDetailedListActivity.class);
                startActivity(intent);
            }
        });
    }
    //为弹出窗口实现监听事件
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.date_numberpicker, null);
        final CustomNumberPicker year_picker = (CustomNumberPicker) contentView.findViewById(R.id.year_picker);
        year_picker.setNumberPickerDividerColor(year_picker);
        // Years run from 2016 to the current year, and the picker opens on the current year.
        year_picker.setMinValue(2016);
        year_picker.setMaxValue(year);
        year_picker.setValue(year);
        final CustomNumberPicker month_picker = (CustomNumberPicker) contentView.findViewById(R.id.month_picker);
        month_picker.setNumberPickerDividerColor(month_picker);
        month_picker.setMinValue(1);
        month_picker.setMaxValue(12);
        month_picker.setMaxValue(12);
        System.out.print("hhh"+year_picker.getValue());
        // The month picker opens on the month taken in init, converted to 1..12, not on the last
        // confirmed choice.
        month_picker.setValue(month + 1);
        // Blocking descendant focus keeps the pickers' inner text fields from taking focus, so
        // values are changed by scrolling rather than typing.
        year_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        month_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        TextView tv_confirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm rebuilds date_time from the picked values, reloads the list and closes
                // the popup.
                year_1 = year_picker.getValue();
                month_1 = month_picker.getValue();
                tv_date.setText(year_1+"年"+ month_1+"月");
                if(month_1<10){
                    m ="0"+month_1;
                }else{
                    m = ""+ month_1;
                }
                date_time = (year_1+""+ m);
                System.out.println("date_time"+date_time);
                addPersonInformation();//加载数据
                popupWindow.dismiss();
            }
        });
        // The true flag makes the popup focusable; it is shown along the bottom of the window.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }
    private void showPopupWindowBtn(){
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.pop_filtrate, null);
        // A new popup and layout are inflated on every opening, so the radio state is restored
        // from id below.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);
        RadioGroup rg_select=(RadioGroup)contentView.findViewById(R.id.rg_select);
        RadioButton rb_sweep_code_consumption=(RadioButton)contentView.findViewById(R.id.rb_sweep_code_consumption);
        RadioButton rb_sweep_code_refund=(RadioButton)contentView.findViewById(R.id.rb_sweep_code_refund);
        RadioButton rb_recharge=(RadioButton)contentView.findViewById(R.id.rb_recharge);
        RadioButton rb_other_consumption=(RadioButton)contentView.findViewById(R.id.rb_other_consumption);
        RadioButton rb_other_refund=(RadioButton)contentView.findViewById(R.id.rb_other_refund);
        System.out.println("jjjjjjj"+id);
        // These checks run before any listener is attached, so restoring the selection does not
        // trigger a reload; for ids 1 to 4 the first button is also explicitly unchecked.
        if(id!=null&&!"".equals(id)){
            if("0".equals(id)){
                rb_sweep_code_consumption.setChecked(true);
            }else if("1".equals(id)){
                rb_sweep_code_refund.setChecked(true);
                rb_sweep_code_consumption.setChecked(false);
            }else if("2".equals(id)){
                rb_recharge.setChecked(true);
                rb_sweep_code_consumption.setChecked(false);
            }else if("3".equals(id)){
                rb_other_consumption.setChecked(true);
                rb_sweep_code_consumption.setChecked(false);
            }else if("4".equals(id)){
                rb_other_refund.setChecked(true);
                rb_sweep_code_consumption.setChecked(false);
            }
        }
        // Each button sets its record type and id, closes the popup and reloads: 0 gives "6854", 1
        // "6856", 2 "2505", 3 "5216", 4 "5220".
        rb_sweep_code_consumption.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking a button in a RadioGroup also fires this listener with false on the
                // button being unchecked; returning early keeps that event from overwriting the
                // new choice or loading twice.
                if (!isChecked) return;
                filtrate = "6854";
                id = "0";
                popupWindow.dismiss();
                addPersonInformation();//加载数据
            }
        });
        rb_sweep_code_refund.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) return;
                filtrate = "6856";
                id="1";
                popupWindow.dismiss();
                addPersonInformation();//加载数据
            }
        });
        rb_recharge.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) return;
                filtrate = "2505";
                id="2";
                popupWindow.dismiss();
                addPersonInformation();//加载数据
            }
        });
        rb_other_consumption.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) return;
                filtrate = "5216";
                id="3";
                popupWindow.dismiss();
                addPersonInformation();//加载数据
            }
        });
        rb_other_refund.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) return;
                filtrate = "5220";
                id="4";
                popupWindow.dismiss();
                addPersonInformation();//加载数据
            }
        });
        // Cancel only closes the popup; filtrate and id keep their previous values.
        Button bt_miss=(Button) contentView.findViewById(R.id.bt_miss);
        bt_miss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }
    /**
     * 交易列表
     */
    private void addPersonInformation() {
        // The dialog is dismissed in result when the reply arrives.
        showProDialo("正在加载...");
        JsonObject json = new JsonObject();
        // getCardCode may return null, in which case Gson stores cardNo as JSON null.
        json.addProperty("cardNo", getCardCode());//卡号
        // The range covers day 01 to day 31 of the chosen month, i.e. date_time+"01" to
        // date_time+"31", whatever the month's length.
        json.addProperty("startDate", date_time+"01");
        json.addProperty("endDate", date_time+"31");
        // Only page 1 is requested, with pageCount 1000.
        json.addProperty("pageNo", 1);
        json.addProperty("pageCount", 1000);
        json.addProperty("recordType", filtrate);
        MangrovetreeApplication.instance.http.createProxy(this).consumeArray(json.toString());
    }

    // 网络访问返回结果
    @InHttp(600)
    public void result(ResponseEntity r) {
        Log.e("TAG", "entity=====" + r.getContentAsString());
        // 取消dialog展示框
        dismissProDialog();
        // Status 0 is success: the body is parsed into a map and the list under
        // "consConsumeDetails" becomes the adapter's data, while a null parse result leaves the
        // list unchanged.
        if (r.getStatus() == 0) {
            HashMap<String, Object> hashMap = (HashMap<String, Object>) Handler_Json.jsonToMap(r.getContentAsString());
            if(hashMap!=null){
                transation=(List<HashMap<String, String>>)hashMap.get("consConsumeDetails");
                transationDetailAdapter.setData(transation);
                transationDetailAdapter.notifyDataSetChanged();
            }
        } else {
            // 提示 系统异常，请稍后再试
            Toast.makeText(TransationDetailActivity.this, "系统异常，请稍后再试",
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns the "cardCode" extra from the launching Intent, or null when it is absent or empty;
     * it is read afresh on every query and row tap.
     */
    public String getCardCode() {
        Intent i = getIntent();
        if (i != null) {
            String cardCode = i.getStringExtra("cardCode");
            if (cardCode != null && !"".equals(cardCode)) {
                Log.e("DATA", "cardCode====" + cardCode);
                return cardCode;
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from ActivityStack, matching the push in init.
        ActivityStack.getInstance().popActivity(this);
    }
}
