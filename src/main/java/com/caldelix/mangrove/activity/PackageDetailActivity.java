/*
 * Booking screen for a package product: it loads the product's room types, shows them as tags,
 * fetches per-day rates for the selected type, and lets the user pick a stay range and a room
 * count before moving on to guest entry. init reads the intent extras and requests the room-type
 * list. The @InHttp handler then feeds initTag (which picks the first type and requests its rates)
 * or setDateMap (which stores the rate rows). Calendar picks and count changes both recompute the
 * price from the stored rates. Range limits and the current selection live in static DateUtil
 * fields shared with the calendar, so onDestroy clears them.
 */
package com.caldelix.mangrove.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.entity.ProductShowInfo;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrove.view.AmountView;
import com.caldelix.mangrove.view.TagLayout.FlowLayout;
import com.caldelix.mangrove.view.TagLayout.TagAdapter;
import com.caldelix.mangrove.view.TagLayout.TagFlowLayout;
import com.caldelix.mangrove.view.calendarview.CalendarCard;
import com.caldelix.mangrove.view.calendarview.CalendarView;
import com.caldelix.mangrove.view.calendarview.util.DateUtil;
import com.caldelix.mangrove.view.calendarview.util.StringUtil;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InListener;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.ioc.listener.OnClick;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;
import com.caldelix.mangrovetreelibray.ioc.util.MapVo;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 套餐预定页
 */
@InLayer(parent = R.id.center_common, value = R.layout.activity_package_detail)
public class PackageDetailActivity extends CommonActivity {
    // 预定入住，默认一间
    int inventory = 1;
    // 总房费
    double totalAmount = 0.00;
    // 购买数量
    int buyNumber = 1;
    /**
     * Renders money with exactly two decimals, e.g. 500 becomes "500.00" and 1234.5 becomes
     * "1234.50".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Set from case 803 of the network result, where it holds the room-type rows passed to
     * initTag.
     */
    List<HashMap> list;
    // rateDate keys of the current room type's rate list
    private final Set<String> rateDates = new HashSet<String>();
    // 产品类型
    TagAdapter tagAdapter;
    /**
     * Lists the room types; each tag's text is that row's roomTypeName.
     */
    @InView
    TagFlowLayout tb_product_tags;
    @InView
    CalendarView calendarView;
    // 下单
    @InView
    TextView tv_buy_submit, tv_money_tatal;
    @InView
    AmountView amount_view;
    /**
     * Stay limits of the selected room type, copied from its row's minDate and maxDate strings.
     */
    String minDate, maxDate;
    /**
     * 酒店地址
     */
    private String hotelAddress;
    /**
     * 酒店唯一Id标示
     */
    private String hotelCode;
    /**
     * 房型唯一标示
     */
    private String roomTypeCode;
    /**
     * 产品唯一Id
     */
    private String productCode;
    private String productName;
    /**
     * Collects the chosen start and end dates as the calendar reports them; click adds the
     * remaining booking fields before passing it on.
     */
    ProductShowInfo productShowInfo = null;

    @Init
    private void init() {
        // Registers this screen in the shared stack; onDestroy pops it again.
        ActivityStack.getInstance().pushActivity(this);
        setTitleBg(R.color.v_title_bg);
        tb_product_tags.setMode(TagFlowLayout.LEAST_ONE_MODE);
        productShowInfo = new ProductShowInfo();

        Intent intent = getIntent();
        hotelCode = intent.getStringExtra("hotelCode");
        productCode = intent.getStringExtra("productCode");
        hotelAddress = intent.getStringExtra("hotelAddress");
        productName = intent.getStringExtra("productName");
        // Start with a zero price, since no dates or rates exist yet.
        tv_money_tatal.setText("0.00" + "  晚");
        setActionBarTitle("套餐详情");
        // The calendar listener is installed before any rates arrive; until then computeInventory
        // finds no rate rows and prices a range at 0.00.
        initCalendar();
        getProductArray();
        //监听购买数量的变化
        amount_view.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                buyNumber = amount;
                // Price is the one-room total for the chosen nights times the room count, e.g. 500
                // × 2 gives "1000.00".
                String moneyTotal = df.format(totalAmount * buyNumber);
                tv_money_tatal.setText(moneyTotal + " 晚");
            }
        });
    }

    /**
     * 类型选择事件初始化
     */
    private void initTag(final List mVals) {
        // Without room types no tag is built, no type is selected and no rates are requested.
        if (mVals == null || mVals.size() <= 0) {
            return;
        }

        tagAdapter = new TagAdapter(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                HashMap vo = (HashMap) o;
                TextView tv = (TextView) View.inflate(getApplicationContext(), R.layout.layout_product_tags_item, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Pixel values, so spacing and height do not scale with screen density.
                params.setMargins(0, 20, 20, 0);
                tv.setLayoutParams(params);
                tv.setHeight(92);
                tv.setPadding(20, 10, 20, 10);
                tv.setText(vo.get("roomTypeName") + "");
                tv.setTextSize(14);
                return tv;
            }
        };
        /*默认选择*/
        tagAdapter.setSelectedList(0);
        // 将Adapter封装进来
        tb_product_tags.setAdapter(tagAdapter);
        // 设置监听事件
        tb_product_tags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Switching type resets the count to 1, since the new type may have fewer rooms
                // left.
                amount_view.setText(1);
                buyNumber = 1;
                HashMap vo = (HashMap) mVals.get(position);
                maxDate = vo.get("maxDate") + "";
                minDate = vo.get("minDate") + "";
                // Publish the new type's limits through the static DateUtil fields for the
                // calendar code to read.
                DateUtil.maxDate = maxDate;
                DateUtil.minDate = minDate;
                roomTypeCode = vo.get("roomTypeCode") + "";
                // The already-chosen dates are kept; case 802 in result recomputes stock and price
                // once the new rates arrive.
                getProductInfo(vo.get("minDate") + "", vo.get("maxDate") + "", vo.get("roomTypeCode") + "");
                return true;
            }
        });

        // Apply the first type's limits and request its rates right away, without waiting for a
        // tag click.
        HashMap vo = (HashMap) mVals.get(0);
        maxDate = vo.get("maxDate") + "";
        minDate = vo.get("minDate") + "";
        /*默认选择时间*/
        calendarView.setMinDate(minDate);
        DateUtil.maxDate = maxDate;
        roomTypeCode = vo.get("roomTypeCode") + "";
        getProductInfo(vo.get("minDate") + "", vo.get("maxDate") + "", vo.get("roomTypeCode") + "");
    }

    private void initCalendar() {
        // Puts the calendar cards into start-plus-end selection, so the listener receives a start
        // and an end date.
        CalendarCard.isDoubleChoose = 1;
        calendarView.setListener(new CalendarView.OnDateCellClickListener() {
            @Override
            public void selectDate(String startTime, String endTime) {
                // computeInventory also resets and refills totalAmount, so the price below
                // reflects the new range.
                inventory = computeInventory(startTime, endTime);
                buyNumber = 1;
                String money = df.format(totalAmount * buyNumber);
                // Caps the count picker at the fewest rooms left on any night of the range.
                amount_view.setGoods_storage(inventory);
                amount_view.setText(1);
                tv_money_tatal.setText(money + " 晚");
                productShowInfo.setEndDate(endTime);
                productShowInfo.setStartDate(startTime);
            }
        });
    }

    /**
     * 计算库存，同时累计所选日期内的总房费
     */
    private int computeInventory(String beginDate, String endDate) {
        // Returns the smallest leftCnt over the nights in the range and, as a side effect, sets
        // totalAmount to the sum of their roomNight prices. Example: 5 left at 200 on the first
        // night and 3 left at 300 on the second gives 3 and 500. If beginDate has no rate row, the
        // start value 1 stays as the ceiling. On a ParseException the method returns what it has
        // so far.
        int inventory = 1;
        totalAmount = 0.00;
        List<Date> list = null;
        try {
            list = DateUtil.datesBetween(new SimpleDateFormat("yyyy-MM-dd").parse(beginDate), new SimpleDateFormat("yyyy-MM-dd").parse(endDate));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Rates are only read for dates in rateDates, so entries that MapVo still holds from a
            // previously loaded room type are not used.
            HashMap vo2 = rateDates.contains(beginDate) ? (HashMap) MapVo.get(beginDate) : null;
            if (vo2 != null)
                inventory = Integer.valueOf(vo2.get("leftCnt") + "");

            for (Date date : list) {
                String key = sdf.format(date);
                Ioc.getIoc().getLogger().debug(key);
                if (rateDates.contains(key) && MapVo.get(key) != null) {
                    HashMap vo = (HashMap) MapVo.get(key);
                    int temp = Integer.valueOf(vo.get("leftCnt") + "");
                    double price = Double.valueOf(vo.get("roomNight") + "");
                    // Keep the minimum, because a booking needs a room on every night.
                    inventory = temp < inventory ? temp : inventory;
                    totalAmount += price;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return inventory;
    }

    /**
     * 立即预定
     */
    @InListener(ids = R.id.tv_buy_submit, listeners = {OnClick.class})
    private void click(View view) {
        // Booking needs both ends of the range in the shared DateUtil selection.
        if (StringUtil.isBlank(DateUtil.start_date) || StringUtil.isBlank(DateUtil.end_date)) {
            Toast.makeText(this, "请选择入离日期后在进行支付", Toast.LENGTH_SHORT).show();
            return;
        }
        productShowInfo.setBookingRoomNumber(buyNumber);
        // Pass the cap on to the next screen along with the chosen count.
        productShowInfo.setMaxBookingRoomNumber(inventory);
        productShowInfo.setHotelAddress(hotelAddress);
        productShowInfo.setHotelCode(hotelCode);
        productShowInfo.setRoomTypeCode(roomTypeCode);
        productShowInfo.setProductName(productName);
        productShowInfo.setProductCode(productCode);
        // Night count is taken from the dates stored by the calendar listener, not from the
        // DateUtil fields checked above.
        long totalNight = DateUtil.daysBetweenStrings(productShowInfo.getStartDate(), productShowInfo.getEndDate());
        productShowInfo.setTotalNight(totalNight + "");
        Intent intent = new Intent();
        intent.putExtra("productShowInfo", productShowInfo);
        intent.setClass(this, VFillCheckPeopleActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset the static selection so the next calendar does not open with this screen's dates.
        DateUtil.clearSelection();
        ActivityStack.getInstance().popActivity(this);
    }

    /**
     * Request rates for one room type over its full minDate to maxDate span; the response reaches
     * result, where case 802 stores it.
     */
    private void getProductInfo(String startDate, String endDate, String roomTypeCode) {
        showProDialo("加载中...");
        JsonObject param = new JsonObject();
        param.addProperty("hotelCode", hotelCode);
        param.addProperty("productCode", productCode);
        param.addProperty("roomTypeCode", roomTypeCode);
        param.addProperty("startDate", startDate);
        param.addProperty("endDate", endDate);
        // Asynchronous call; the progress dialog shown above is dismissed in result.
        MangrovetreeApplication.instance.http.createProxy(this).getProductPetail(param.toString());
    }

    // 获取基本数据
    private void getProductArray() {
        // 显示正在加载...
        showProDialo("加载中...");
        JsonObject param = new JsonObject();
        param.addProperty("hotelCode", hotelCode);
        param.addProperty("productCode", productCode);
        // The response reaches result, where case 803 builds the room-type tags.
        MangrovetreeApplication.instance.http.createProxy(this).getProductArray(param.toString());
    }

    /**********************************************************
     * 处理访问网络返回的结果
     **********************************************************/
    @InHttp({802, 803})
    public void result(ResponseEntity r) {
        // Dismiss before checking status, so the dialog also closes on failed requests.
        dismissProDialog();
        if (r.getStatus() == 0) {
            HashMap vo = (HashMap) Handler_Json.jsonToMap(r.getContentAsString());
            // Only responses without a non-empty errCode reach the key switch.
            if (vo.get("errCode") != null && !TextUtils.isEmpty(vo.get("errCode") + "")) {
            } else {
                switch (r.getKey()) {
                    case 802: {
                        List list = (List) vo.get("list");
                        setDateMap(list);
                        // The calendar receives the type's maxDate together with the rate rows.
                        calendarView.setMaxDate(maxDate, list);
                        // If dates were picked before this rate list arrived (e.g. after switching
                        // room type), recompute stock and price against the new rates.
                        if (!StringUtil.isBlank(productShowInfo.getStartDate()) && !StringUtil.isBlank(productShowInfo.getEndDate())) {
                            inventory = computeInventory(productShowInfo.getStartDate(), productShowInfo.getEndDate());
                            buyNumber = 1;
                            amount_view.setGoods_storage(inventory);
                            amount_view.setText(1);
                            tv_money_tatal.setText(df.format(totalAmount * buyNumber) + " 晚");
                        }
                        break;
                    }
                    case 803: {
                        // Assigns the field, so the room-type rows stay referenced after initTag
                        // runs.
                        list = (List) vo.get("list");
                        initTag(list);
                        break;
                    }

                }
            }
        }
    }

    /**
     * Rebuilds rateDates from scratch for the new rate list. Each row is stored in MapVo under its
     * rateDate string, e.g. "2020-05-01", which computeInventory later looks up using the same
     * yyyy-MM-dd format. A null list leaves rateDates empty.
     */
    public void setDateMap(List<HashMap> list) {
        rateDates.clear();
        if (list == null)
            return;
        for (HashMap vo : list) {
            MapVo.put(vo.get("rateDate") + "", vo);
            rateDates.add(vo.get("rateDate") + "");
        }
    }

}
