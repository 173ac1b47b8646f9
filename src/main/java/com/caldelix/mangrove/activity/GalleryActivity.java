/*
 * Shows a hotel's pictures, grouped by picture type, in a vertical RecyclerView, with a radio row
 * that switches between all groups and a single group. init reads hotelCode from the intent,
 * builds the list and requests the groups. result takes the reply, replaces mDatas and calls
 * initData, which fills the per-type counters and childmap, a lookup keyed by picType. The radio
 * listener then gives the adapter either mDatas or a one-element mItemDatas taken from childmap.
 * An item click serializes the matching group to JSON and opens GalleryDetailPageActivity with a
 * shared-element transition.
 */
package com.caldelix.mangrove.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.GalleryRecyAdapter;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;
import com.caldelix.mangrovetreelibray.views.BadgeRaioButtonView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@InLayer(value = R.layout.activity_gallery, parent = R.id.center_common)
public class GalleryActivity extends CommonActivity {
    private BadgeRaioButtonView badgeView;
    @InView
    RadioGroup rg_title;

    private String hotelCode;//门店id

    private RecyclerView recy_pinned;
    private LinearLayoutManager gManager;
    private GalleryRecyAdapter pAdapter;
    private LinearLayout titleLayout;
    private TextView txt_Title;
    private int lastFirstVisibleItem = -1;
    /**
     * Group maps from the server; this class reads picType and picCount from each, and the detail
     * page reads picList. The list starts empty and is replaced, not refilled, when the reply
     * arrives.
     */
    private List<HashMap<String, Object>> mDatas;

    /**
     * Reused holder for the group shown under one type filter; it is cleared before each refill,
     * so it holds at most one group.
     */
    private List<HashMap<String, Object>> mItemDatas;
    @InView
    private RadioButton rb_all;

    @InView
    private RadioButton rb_exterior;
    @InView
    private RadioButton rb_interior;
    @InView
    private RadioButton rb_room;
    @InView
    private RadioButton rb_business;

    @InView
    private TextView tv_all;
    @InView
    private TextView tv_exterior;
    @InView
    private TextView tv_interior;
    @InView
    private TextView tv_room;
    @InView
    private TextView tv_business;

    /**
     * Maps picType strings to their group map; it is built in initData and read by the type
     * filters and by item clicks, so it is null until the first successful reply.
     */
    HashMap childmap;

    @Init
    private void init() {
        ActivityStack.getInstance().pushActivity(this);
        mDatas = new ArrayList<HashMap<String, Object>>();
        mItemDatas = new ArrayList<HashMap<String, Object>>();
        hotelCode = getIntent().getStringExtra("hotelCode");
        // The adapter must exist before rg_title.check below fires the listener, which calls
        // pAdapter.setData.
        initControls();
        //加载网络数据
        getHotelPics("");


        rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

                // All five checks run on every change: the checked button's counter gets the
                // filled background and white text, and the others go back to the outline style.
                if (group.getCheckedRadioButtonId() == R.id.rb_all) {
                    tv_all.setBackgroundResource(R.drawable.text_circle_check_bg);
                    tv_all.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    pAdapter.setData(mDatas);
                } else {
                    tv_all.setBackgroundResource(R.drawable.text_circle);
                    tv_all.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.title_bg));
                }
                if (group.getCheckedRadioButtonId() == R.id.rb_exterior) {
                    tv_exterior.setBackgroundResource(R.drawable.text_circle_check_bg);
                    tv_exterior.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    mItemDatas.clear();
                    // If the data has not loaded, or has no group of this type, mItemDatas stays
                    // empty and the list shows nothing.
                    if (childmap != null && childmap.get("1") != null) mItemDatas.add((HashMap) childmap.get("1"));
                    pAdapter.setData(mItemDatas);

                } else {
                    tv_exterior.setBackgroundResource(R.drawable.text_circle);
                    tv_exterior.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.title_bg));
                }

                if (group.getCheckedRadioButtonId() == R.id.rb_interior) {
                    tv_interior.setBackgroundResource(R.drawable.text_circle_check_bg);
                    tv_interior.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    mItemDatas.clear();
                    if (childmap != null && childmap.get("2") != null) mItemDatas.add((HashMap) childmap.get("2"));
                    pAdapter.setData(mItemDatas);
                } else {
                    tv_interior.setBackgroundResource(R.drawable.text_circle);
                    tv_interior.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.title_bg));
                }

                if (group.getCheckedRadioButtonId() == R.id.rb_room) {
                    tv_room.setBackgroundResource(R.drawable.text_circle_check_bg);
                    tv_room.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    mItemDatas.clear();
                    if (childmap != null && childmap.get("3") != null) mItemDatas.add((HashMap) childmap.get("3"));
                    pAdapter.setData(mItemDatas);
                } else {
                    tv_room.setBackgroundResource(R.drawable.text_circle);
                    tv_room.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.title_bg));
                }

                if (group.getCheckedRadioButtonId() == R.id.rb_business) {
                    tv_business.setBackgroundResource(R.drawable.text_circle_check_bg);
                    tv_business.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    mItemDatas.clear();
                    if (childmap != null && childmap.get("5") != null) mItemDatas.add((HashMap) childmap.get("5"));
                    pAdapter.setData(mItemDatas);
                } else {
                    tv_business.setBackgroundResource(R.drawable.text_circle);
                    tv_business.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.title_bg));
                }

            }
        });
        // Checking rb_all after the listener is attached lets the listener style the counters for
        // the first selection.
        rg_title.check(R.id.rb_all);
    }

    /**
     * Rebuilds childmap from scratch and writes each type's picCount into its counter; a type
     * absent from the reply keeps its counter's old text.
     */
    private void initData() {
        childmap = new HashMap();
        int allResNum = 0;
        for (int i = 0; i < mDatas.size(); i++) {
            HashMap map = mDatas.get(i);
            if ("1".equals(map.get("picType"))) {
                tv_exterior.setText(map.get("picCount") + "");
                childmap.put("1", mDatas.get(i));
            }
            if ("2".equals(map.get("picType"))) {
                tv_interior.setText(map.get("picCount") + "");
                childmap.put("2", mDatas.get(i));
            }
            if ("3".equals(map.get("picType"))) {
                tv_room.setText(map.get("picCount") + "");
                childmap.put("3", mDatas.get(i));
            }

            if ("5".equals(map.get("picType"))) {
                tv_business.setText(map.get("picCount") + "");
                childmap.put("5", mDatas.get(i));
            }
            // The total adds every group's picCount, including types without their own button;
            // tv_all is rewritten on each pass and ends with the sum, e.g. counts 4, 6 and 2 give
            // "12".
            allResNum = allResNum + Integer.valueOf(map.get("picCount") + "");
            tv_all.setText(allResNum+"");
        }
    }

    @TargetApi(23)
    private void initControls() {
        recy_pinned = (RecyclerView) findViewById(R.id.recy_pinned);
        gManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recy_pinned.setLayoutManager(gManager);
        pAdapter = new GalleryRecyAdapter(mDatas, this);
        recy_pinned.setAdapter(pAdapter);
        // node + "" is looked up in childmap, so node must equal the group's picType. The group
        // found, including its picList, is serialized with Gson into the "json" extra that the
        // detail page parses.
        pAdapter.setOnItemClickLitener(new GalleryRecyAdapter.OnItemClickLitener() {
            @Override
            public void OnItemClick(View view, int position, int node) {
                Intent intent = new Intent(GalleryActivity.this, GalleryDetailPageActivity.class);
                intent.putExtra("json", new Gson().toJson(childmap.get(node + "")));
                startAnimationActivity(intent, view);

            }

            @Override
            public void OnItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * The clicked view is passed as the shared element under a name equal to the detail class's
     * simple name.
     */
    private void startAnimationActivity(Intent intent, View view) {
        ActivityCompat.startActivity(this, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, GalleryDetailPageActivity.class.getSimpleName()).toBundle());
    }

    /**
     * 获取酒店图片
     */
    private void getHotelPics(String picKind) {
        // The dialog opened here is closed in result; picKind is sent as given, and init passes an
        // empty string.
        showProDialo("加载中...");
        JsonObject json = new JsonObject();
        json.addProperty("hotelCode", hotelCode);
        json.addProperty("picKind", picKind);
        MangrovetreeApplication.instance.http.createProxy(this).getHotelPics(json.toString());
    }


    /**
     * Handles the reply to getHotelPics and closes the dialog first, so it also closes on failure.
     * Only status 0 with no errCode counts as success; in any other case the list keeps its
     * current data.
     */
    @InHttp(310)
    public void result(ResponseEntity entity) {
        dismissProDialog();
        if (entity.getStatus() == 0) {
            HashMap maps = (HashMap) Handler_Json.jsonToMap(entity.getContentAsString());
            // The null check comes first because null concatenated with "" gives the text "null",
            // which is not empty.
            if (maps.get("errCode") == null || TextUtils.isEmpty(maps.get("errCode") + "")) {
                // The parsed "list" replaces the mDatas field, so initData and the rb_all branch
                // see the new groups; the adapter learns of them only through the setData call
                // below.
                mDatas = (List<HashMap<String, Object>>) maps.get("list");
                initData();
                //获得相关图片 如 mDatas 外景  内景 房间数据
                pAdapter.setData(mDatas);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().popActivity(this);
    }
}
