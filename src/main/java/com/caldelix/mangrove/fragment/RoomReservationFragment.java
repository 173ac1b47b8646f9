/*
 * Shows a hotel's booking screen in two modes: exact-room booking, where the user picks a building
 * floor, taps a room on its floor-plan image and gets recommended rooms, and room-type booking,
 * which is a paged list with pull-to-refresh and load-more. Each request builds a JSON body from
 * hotelCode and the yyyy-MM-dd dates held as tags on the two date TextViews. It sends that body
 * through the application's http proxy. Every reply comes back to result(), which branches on its
 * key to refill the shared data list behind roomExpandAdapater or to open a floor or detail
 * dialog. Setup order matters: initView calls init, which builds the header views and dates, then
 * initListView, which creates data and refreshLayout, then initAction, whose initListAdapter call
 * clears data and fires the first request. Dates picked in CalendarActivity come back through
 * onActivityResult, which resets and reloads whichever mode is active.
 */
package com.caldelix.mangrove.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.AccurateChackInActivity;
import com.caldelix.mangrove.activity.CalendarActivity;
import com.caldelix.mangrove.activity.TransactionChackInActivity;
import com.caldelix.mangrove.adapter.FloorExpandableAdapter;
import com.caldelix.mangrove.adapter.ImagePagerAdapter;
import com.caldelix.mangrove.adapter.RoomExpandAdapater;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.BaseFragment;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrove.util.DateUtil;
import com.caldelix.mangrove.view.IMGGallery;
import com.caldelix.mangrove.view.ImageSource;
import com.caldelix.mangrove.view.ListSwipeRefreshLayout;
import com.caldelix.mangrove.view.NestedExpandableListView;
import com.caldelix.mangrove.view.SubsamplingScaleImageView;
import com.caldelix.mangrove.view.pinnedHeaderExpandableListView.PinnedHeaderExpandableListView;
import com.caldelix.mangrove.view.refreshlayout.SimpleBottomView;
import com.caldelix.mangrove.view.refreshlayout.SimpleLoadView;
import com.caldelix.mangrove.view.refreshlayout.SimpleRefreshLayout;
import com.caldelix.mangrove.view.refreshlayout.SimpleRefreshView;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_String;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_System;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 房型预定
 */

public class RoomReservationFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Inflated header layout holding the date row, mode tabs, floor-plan view and building label;
     * initListView adds it to the list as a header view, so it scrolls with the rooms.
     */
    private View headView = null;
    private ListSwipeRefreshLayout swipeRefreshLayout;

    private TextView tv_enddate;
    private TextView tv_startdate;
    private TextView tv_building_name;
    private RelativeLayout ll_calendar;
    private RelativeLayout rl_calendar;
    /**
     * Label of the chosen floor in the form building-floor, set when a floor is picked in the
     * floor dialog; it also becomes the prefix of the room label when a room is tapped on the
     * plan.
     */
    private String buildingName = "";
    private RelativeLayout rl_selectRoom;
    /**
     * Shared backing list for every RoomExpandAdapater built here. initListView creates it, each
     * tab switch and date change clears it, room-type pages are appended to it, and a room-detail
     * reply replaces its contents with one entry.
     */
    private ArrayList<HashMap<String, Object>> data;
    /**
     * True in the exact-room tab. It decides which detail request a picture tap sends, which
     * booking activity opens, which section the detail dialog shows and which reload runs after a
     * date change.
     */
    private boolean isExact = true;//是否精准房间
    private TextView hotel_name;
    private String hotelName;
    /**
     * Room tapped on the floor plan; getRoomDetail sends it.
     */
    private String roomCode;
    /**
     * Floor and building chosen in the floor dialog. getRoomreCommend adds them only when
     * non-empty, and they are kept across date changes.
     */
    private String floorCode;
    private String buildingCode;
    private String hotelCode;
    private TextView hotel_address;
    private TextView tv_hotel_score;
    private String hotelScore;
    private SimpleRefreshLayout refreshLayout;
    /**
     * Page of room types from the latest room-type reply. Its entries are appended to data, and a
     * pull-down refresh clears it.
     */
    private ArrayList<HashMap<String, Object>> roomTypeList;
    private NestedExpandableListView my_recyclerview;
    private RoomExpandAdapater roomExpandAdapater;
    private View footerView;
    /**
     * One-based page number sent as pageNo. It is reset to 1 on refresh, on a tab switch into
     * room-type mode and on a date change, and it is incremented by load-more.
     */
    private int page = 1;
    private int pageCount = 10;
    /**
     * False until a floor-plan bitmap has loaded through the two-argument ImageLoad. While it is
     * false, a tap on drawView opens the floor dialog instead of selecting a room.
     */
    private boolean isPlan = false;
    private SubsamplingScaleImageView drawView;
    /**
     * Number of nights passed to both booking activities. init computes it from today and
     * tomorrow; a calendar result replaces it with the "days" extra, which defaults to 0.
     */
    private int subDays;
    /**
     * Card status from the room-type reply. It is reset to 0 when a product detail is requested
     * with fromType 2. When it is 1 and fromType is 2, room-type booking shows showErr instead of
     * opening the booking page.
     */
    private int vcardStatus;

    /**
     * Stores the screen size in the width and height fields before init builds the screen.
     */
    @Override
    protected void initView() {
        WindowManager wm = getActivity().getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        init();

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_room_reservation;
    }

    /**
     * Left empty; the first requests are sent by initListAdapter during init.
     */
    @Override
    protected void getDataFromServer() {

    }

    /**
     * 获取选定楼层平面图
     * getFloorPlan
     */

    private void getFloorPlan(String buildingCode, String floorCode) {
        // Asks for the floor-plan picture and room list of one floor. The reply branch in result()
        // reads fPic and roomInfos from it.
        showProgress();
        JsonObject jo = new JsonObject();
        jo.addProperty("buildingCode", buildingCode);
        jo.addProperty("hotelCode", hotelCode);

        // Dates always come from the view tags, which hold yyyy-MM-dd strings set in init or
        // onActivityResult, not from the displayed "M月d日" text.
        jo.addProperty("endDate", "" + tv_enddate.getTag());
        jo.addProperty("startDate", "" + tv_startdate.getTag());
        //floorCode  取平面图的时候需要传楼层code
        jo.addProperty("floorCode", floorCode);

        MangrovetreeApplication.instance.http.createProxy(this).getFloorPlan(jo.toString());


    }

    /**
     * 获取传统预定房型
     * getRoomTypeArray
     */
    private void getRoomTypeArray() {
        // Requests one page of room types for the current dates. Because result() appends to data,
        // callers reset page to 1 and clear data before asking for a fresh list.
        showProgress();
        JsonObject jo = new JsonObject();
        jo.addProperty("hotelCode", hotelCode);
        jo.addProperty("endDate", "" + tv_enddate.getTag());
        jo.addProperty("startDate", "" + tv_startdate.getTag());
        jo.addProperty("pageNo", page);
        // The page size is sent as the fixed string "10".
        jo.addProperty("pageCount", "10");
        // The entrance field is sent only when the screen was opened with fromType 2.
        if (fromType == 2) {
            jo.addProperty("entrance", fromType);
        }
        MangrovetreeApplication.instance.http.createProxy(this).getRoomTypeArray(jo.toString());
    }

    /**
     * getRoomreCommend 获取推荐房间
     */
    private void getRoomreCommend() {
        // Requests recommended rooms for the current dates. Before any floor is chosen,
        // buildingCode and floorCode are empty, so the body carries only the hotel and the dates.
        showProgress();
        JsonObject jo = new JsonObject();
        if (!Handler_String.isEmpty(buildingCode)) {
            jo.addProperty("buildingCode", buildingCode);
        }

        jo.addProperty("hotelCode", hotelCode);
        jo.addProperty("endDate", "" + tv_enddate.getTag());
        jo.addProperty("startDate", "" + tv_startdate.getTag());
        if (!Handler_String.isEmpty(floorCode)) {
            jo.addProperty("floorCode", floorCode);
        }

        MangrovetreeApplication.instance.http.createProxy(this).getRoomreCommend(jo.toString());

    }

    /**
     * 获取楼层数组
     * getFloorArray
     */
    private void getFloorArray() {

        // Requests the building and floor list. The reply is stored in mGroupData and shown by
        // showDialog.
        showProgress();
        JsonObject jo = new JsonObject();
        jo.addProperty("hotelCode", hotelCode);
        jo.addProperty("endDate", "" + tv_enddate.getTag());
        jo.addProperty("startDate", "" + tv_startdate.getTag());
        MangrovetreeApplication.instance.http.createProxy(this).getFloorArray(jo.toString());

    }

    /**
     * 获取精准房房详情
     * getRoomDetail
     */
    private void getRoomDetail() {

        // Requests detail for the room stored in the roomCode field, with kind "0" and the current
        // dates. The reply replaces the list with that one room.
        showProgress();
        JsonObject jo = new JsonObject();
        jo.addProperty("hotelCode", hotelCode);
        jo.addProperty("roomCode", roomCode);
        jo.addProperty("kind", "0");
        jo.addProperty("endDate", "" + tv_enddate.getTag());
        jo.addProperty("startDate", "" + tv_startdate.getTag());
        MangrovetreeApplication.instance.http.createProxy(this).getRoomDetail(jo.toString());
    }

    /**
     * 非精准房间房型详情
     * getRoomTypeInfo
     */
    private void getRoomTypeInfo(String typeCode) {

        // Room-type detail for a picture tap in room-type mode. It sends kind "1" and, unlike the
        // other date-bound requests, no dates.
        showProgress();
        JsonObject jo = new JsonObject();
        jo.addProperty("hotelCode", hotelCode);
        jo.addProperty("typeCode", typeCode);
        jo.addProperty("kind", "1");
        MangrovetreeApplication.instance.http.createProxy(this).getRoomTypeInfo(jo.toString());
    }

    /**
     * 房型详情弹框
     * getRoomTypeDetail
     */
    private void getRoomTypeDetail(String productCode) {

        // Product detail requested by a child-row tap. With fromType 2 it also clears vcardStatus
        // before the reply arrives.
        showProgress();
        JsonObject jo = new JsonObject();
        jo.addProperty("hotelCode", hotelCode);
        jo.addProperty("productCode", productCode);
        jo.addProperty("endDate", "" + tv_enddate.getTag());
        jo.addProperty("startDate", "" + tv_startdate.getTag());
        if (fromType == 2) {
            vcardStatus = 0;
            jo.addProperty("entrance", fromType);
        }
        MangrovetreeApplication.instance.http.createProxy(this).getRoomTypeDetail(jo.toString());
    }


    /**
     * 精准房房间详情
     * getRoomBaseInfo
     */
    private void getRoomBaseInfo(String roomCode) {
        // Room detail for a picture tap in exact mode. It sends the roomCode parameter, not the
        // field, with kind "1" and no dates.
        showProgress();
        JsonObject jo = new JsonObject();
        jo.addProperty("hotelCode", hotelCode);
        jo.addProperty("roomCode", roomCode);
        jo.addProperty("kind", "1");
        MangrovetreeApplication.instance.http.createProxy(this).getRoomBaseInfo(jo.toString());
    }

    /**
     * Replies to requests with these keys are routed to this method. Each key below selects how
     * the reply's content map is used.
     */
    @InHttp({301, 303, 304, 305, 306, 308, 307, 314})
    public void result(ResponseEntity r) {
        // Runs for every reply, including failed ones, so the progress dialog and both refresh
        // indicators always stop.
        dissmissProgress();
        if (refreshLayout != null) {
            refreshLayout.onLoadMoreComplete();
            refreshLayout.onRefreshComplete();
        }


        // Only status 0 is processed; any other status leaves the screen as it was apart from the
        // stopped indicators.
        if (r.getStatus() == 0) {
            HashMap content = (HashMap) Handler_Json.jsonToMap(r.getContentAsString());
            // Any non-empty errCode in the content aborts the handling, so the list and dialogs
            // stay unchanged.
            if (content.get("errCode") != null && !TextUtils.isEmpty("" + content.get("errCode"))) {
                return;
            }

            switch (r.getKey()) {
                case 301://楼层平面图
                    // Room hotspots on the plan are parsed from the nested roomInfos JSON; they
                    // later go to drawView together with the bitmap.
                    ArrayList<HashMap<String, String>> roomInfos = (ArrayList<HashMap<String, String>>) Handler_Json.jsonToMap("" + Handler_Json.getValue("roomInfos", r.getContentAsString()));
                    String fPic = "" + Handler_Json.getValue("fPic", r.getContentAsString());
                    // The plan only loads when fPic is non-empty; otherwise isPlan stays false and
                    // a tap keeps opening the floor dialog.
                    if (!fPic.isEmpty()) {
                        ImageLoad(fPic, roomInfos);
                    }

                    break;
                case 305://获取楼层数组
                    // The building list is replaced on each reply. showDialog reads it only when
                    // it builds a new dialog, that is, when none is showing.
                    mGroupData = (List<HashMap<String, Object>>) content.get("list");
                    showDialog();
                    break;
                case 303://推荐房型
                    try {
                        // A wrong-typed or missing list falls back to an empty one. data then
                        // points to the new list, which is handed to the adapter through setData.
                        data = (ArrayList<HashMap<String, Object>>) content.get("list");
                    } catch (Exception e) {
                        e.printStackTrace();
                        data = new ArrayList<HashMap<String, Object>>();
                    }
                    if (data == null) {
                        data = new ArrayList<HashMap<String, Object>>();
                    }
                    roomExpandAdapater.setData(data);
                    break;

                case 304://传统预定
                    // An empty roomTypeList value ends handling early, so the list keeps the pages
                    // it already has.
                    if (Handler_String.isEmpty("" + content.get("roomTypeList"))) {
                        return;
                    }

                    try {
                        roomTypeList = (ArrayList<HashMap<String, Object>>) content.get("roomTypeList");
                        // If vcardStatus cannot be parsed, the catch runs before addAll. The page
                        // is then not appended, isSuccess is set and the no-more footer appears.
                        vcardStatus = Integer.valueOf("" + content.get("vcardStatus"));

                        if (roomTypeList != null) {
                            // Pages accumulate: page 1 starts on a cleared list, and each
                            // load-more reply adds its entries after the earlier ones.
                            data.addAll(roomTypeList);
                        }


                        Ioc.getIoc().getLogger().debug("data  " + data.size());
                        roomExpandAdapater.setData(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSuccess = true;
                        refreshLayout.showNoMore(true);
                    }
                    break;
                case 306://房间详情
                    // A room-detail reply replaces the whole list with the reply's content map as
                    // its only entry.
                    data.clear();
                    data.add(content);
                    roomExpandAdapater.setData(data);
                    break;
                // These three detail replies all open the same dialog, which picks its section
                // from isExact.
                case 307:
                    showRoomDetailDialog(content);
                    break;
                case 308:
                    showRoomDetailDialog(content);
                    break;
                case 314:
                    showRoomDetailDialog(content);
                    break;

            }


        }

    }

    /**
     * Loads an image URL into drawView with no room map, used for the thumbnail placeholder before
     * a floor is chosen. It skips the memory cache and keeps the fetched data in Glide's disk
     * cache.
     */
    private void ImageLoad(String url) {

        Ioc.getIoc().getLogger().debug(url);
        SimpleTarget target = new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                // The target is a raw SimpleTarget, so the loaded resource and transition are cast
                // back to Bitmap types here.
                applyBitmap((Bitmap) resource, (Transition<? super Bitmap>) transition);
            }

            public void applyBitmap(Bitmap drawable, Transition<? super Bitmap> transition) {
                drawView.setImage(ImageSource.bitmap(drawable));
            }
        };

        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .placeholder(R.drawable.default_load_image)
                .error(R.drawable.default_load_image)
                .diskCacheStrategy(DiskCacheStrategy.DATA);

        Glide.with(getActivity()).asBitmap()
                .load(url)
                .apply(options)
                .into(target);


    }

    /**
     * Loads a floor-plan image. The room list is attached before the bitmap, so taps can be
     * matched to rooms as soon as the image appears.
     */
    private void ImageLoad(String url, final ArrayList<HashMap<String, String>> mapList) {
        SimpleTarget target = new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                applyBitmap((Bitmap) resource, (Transition<? super Bitmap>) transition);
            }

            public void applyBitmap(Bitmap drawable, Transition<? super Bitmap> transition) {
                drawView.setMapList(mapList);
                drawView.setImage(ImageSource.bitmap(drawable));
                // Only set once a bitmap has actually arrived, so a failed load leaves tap
                // handling in floor-dialog mode.
                isPlan = true;
            }
        };

        // Raises Glide's memory category for the whole Glide instance, not just this request, so
        // large plan bitmaps fit its cache.
        Glide.get(getActivity()).setMemoryCategory(MemoryCategory.HIGH);

        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .placeholder(R.drawable.default_load_image)
                .error(R.drawable.default_load_image)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        Glide.with(getActivity()).asBitmap()
                .load(url)
                .apply(options)
                .into(target);

    }


    /**
     * Opens CalendarActivity with a kind extra. With the tabs visible it is the tab index plus
     * one, so the exact tab (0) sends "1" and the room-type tab (1) sends "2"; with the tabs
     * hidden it always sends "2".
     */
    private void showConfrim() {
        Intent intent = new Intent(getContext(), CalendarActivity.class);
        intent.putExtra("hotelCode", hotelCode);
        if (rr_tabs.getVisibility() == View.VISIBLE) {
            intent.putExtra("kind", "" + (rr_tabs.getCurrentTab() + 1));
        } else {
            intent.putExtra("kind", "2");
        }

        // The chosen dates come back through onActivityResult under this request code.
        startActivityForResult(intent, REQUEST_CALENDAR);
    }

    /**
     * Request code checked in onActivityResult.
     */
    private int REQUEST_CALENDAR = 0;



    /**
     * Tab order matches initListAdapter positions: index 0 is exact booking and index 1 is
     * room-type booking.
     */
    private String[] titles = {"精准预订", "房型预订",};
    private boolean isSuccess = false;

    private SegmentTabLayout rr_tabs;

    /**
     * Sizes the activity's hotel gallery to one third of the screen height; for example, a screen
     * 1920 px high gives a gallery 640 px high.
     */
    private void initIMGGallery() {
        IMGGallery gallery_hotel = (IMGGallery) getActivity().findViewById(R.id.gallery_hotel);
        WindowManager wm = getActivity().getWindowManager();
        int height = wm.getDefaultDisplay().getHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height / 3);
        gallery_hotel.setLayoutParams(params);
    }


    /**
     * Order matters here: the header views and date tags must exist before initListView adds the
     * header, and initListView must create data and refreshLayout before initAction calls
     * initListAdapter.
     */
    private void init() {

        hotel_name = (TextView) getActivity().findViewById(R.id.tv_hotel_name);
        hotel_address = (TextView) getActivity().findViewById(R.id.tv_hotel_addresses);
        tv_hotel_score = (TextView) getActivity().findViewById(R.id.tv_hotel_score);

        Bundle bundle = this.getArguments();//得到从Activity传来的数据
        if (bundle != null) {
            hotelCode = bundle.getString("hotelCode");
            hotelName = bundle.getString("hotelName");
            hotelScore = bundle.getString("score");
            // fromType defaults to 1 when the argument is absent. Without any arguments bundle it
            // stays 0, so neither the entrance field nor the card check applies.
            fromType = bundle.getInt("fromType", 1);
        }
        headView = View.inflate(getContext(), R.layout.fragment_room_reservation_mddle, null);

        footerView = View.inflate(getContext(), R.layout.view_footer, null);

        drawView = (SubsamplingScaleImageView) headView.findViewById(R.id.drawView);


        rl_selectRoom = (RelativeLayout) headView.findViewById(R.id.rl_selectRoom);
        ll_calendar = (RelativeLayout) headView.findViewById(R.id.ll_calendar);
        rl_calendar = (RelativeLayout) headView.findViewById(R.id.rl_calendar);
        rr_tabs = (SegmentTabLayout) headView.findViewById(R.id.rr_tabs);

        tv_startdate = (TextView) headView
                .findViewById(R.id.tv_startdate);

        tv_enddate = (TextView) headView
                .findViewById(R.id.tv_enddate);
        tv_building_name = (TextView) headView.findViewById(R.id.tv_building_name);

        // Overwrites the argument value with the name already shown in the activity's TextView.
        hotelName = (String) (hotel_name.getText());
        //加载酒店缩略图
        ImageLoad("" + tv_hotel_score.getTag());

        rr_tabs.setTabData(titles);

        // Default stay is today to tomorrow, one night.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        int mStartDateMonth = startDate.get(Calendar.MONTH);
        int mStartDateDay = startDate.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH is zero-based, hence the +1. For example, 5 March shows as "3月5日", while
        // the tag holds "yyyy-MM-dd".
        tv_startdate.setText((mStartDateMonth + 1) + "月" + mStartDateDay + "日");
        tv_startdate.setTag(DateUtil.formatDate(startDate.getTime(), "yyyy-MM-dd"));


        // Adding to DAY_OF_YEAR carries into month and year, so a start date of 31 December gives
        // an end date of 1 January of the next year.
        endDate.add(Calendar.DAY_OF_YEAR, 1);
        mStartDateMonth = endDate.get(Calendar.MONTH);
        mStartDateDay = endDate.get(Calendar.DAY_OF_MONTH);
        tv_enddate.setText((mStartDateMonth + 1) + "月" + mStartDateDay + "日");

        tv_enddate.setTag(DateUtil.formatDate(endDate.getTime(), "yyyy-MM-dd"));
        subDays = DateUtil.daysBetween(startDate.getTime(), endDate.getTime());

        Ioc.getIoc().getLogger().debug("======" + DateUtil.formatDate(startDate.getTime(), "yyyy-MM-dd") + "=======" + DateUtil.formatDate(endDate.getTime(), "yyyy-MM-dd"));
        initIMGGallery();

        initListView();
        initAction();


    }


    /**
     * Wires the date row and the floor selector. A hotel_address tag of "1" hides the tabs and
     * opens room-type mode directly, with no plan listener. Otherwise exact mode starts and tab
     * selection switches modes.
     */
    private void initAction() {
        ll_calendar.setOnClickListener(this);

        rl_selectRoom.setOnClickListener(this);
        Ioc.getIoc().getLogger().debug(" 是否是示例酒店旗下的 " + hotel_address.getTag());
        if ("1".equals(hotel_address.getTag())) {
            rr_tabs.setVisibility(View.GONE);
            initListAdapter(1);
        } else {

            //初始化adapter
            initListAdapter(0);
            rr_tabs.setOnTabSelectListener(new OnTabSelectListener() {

                @Override
                public void onTabSelect(int position) {
                    //初始化adapter
                    initListAdapter(position);

                }

                @Override
                public void onTabReselect(int position) {

                }
            });

            // Before a plan is loaded, any tap opens the floor dialog. Afterwards, a tapped room
            // with a roomCode and state "0" or "2" becomes the selection and its detail is
            // requested; rooms in other states are ignored.
            drawView.setListener(new SubsamplingScaleImageView.SubsamplingScaleImageViewListener() {
                @Override
                public void onClick(HashMap map) {

                    //判断是否是精准房间情况
                    if (!isPlan) {
                        getFloorArray();
                    } else {
                        if (map != null
                                && !TextUtils.isEmpty("" + map.get("roomCode"))
                                && ("0".equals(map.get("state")) || "2".equals(map.get("state")))
                                ) {
                            // The label becomes building-floor-room, for example "A-3F-305" when
                            // buildingName is "A-3F".
                            tv_building_name.setText(buildingName + "-" + map.get("roomCode"));
                            roomCode = "" + map.get("roomCode");

                            getRoomDetail();
                        }
                    }

                }
            });

            drawView.setOnClickListener(this);


        }

    }

    /**
     * Entry type from the arguments: 1 by default, while 2 adds the entrance field and the
     * card-status check.
     */
    private int fromType;

    /**
     * 初始化适配器
     *
     * @param position
     */
    private void initListAdapter(int position) {
        if (position == 0) {
            rl_selectRoom.setVisibility(View.VISIBLE);

            data.clear();
            roomExpandAdapater = new RoomExpandAdapater(my_recyclerview, data, listener);
            roomExpandAdapater.setType(RoomExpandAdapater.RESERVATION_TYP);
            roomExpandAdapater.setFromType(fromType);
            my_recyclerview.setAdapter(roomExpandAdapater);

            isExact = true;
            my_recyclerview.removeFooterView(footerView);

            getRoomreCommend();
            refreshLayout.setScrollEnable(false);
            refreshLayout.setPullUpEnable(false);
            refreshLayout.setPullDownEnable(false);

            // Posts a reset of both refresh indicators one second later on the calling thread's
            // looper, so no pull state stays shown after pulling is disabled.
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.onRefreshComplete();
                            refreshLayout.onLoadMoreComplete();
                        }
                    }, 1000);

        } else {
            refreshLayout.setScrollEnable(true);
            refreshLayout.setPullUpEnable(true);
            refreshLayout.setPullDownEnable(true);


            //切换到传统预定
            rl_selectRoom.setVisibility(View.GONE);
            isExact = false;
            //列表初始化
            data.clear();
            page = 1;
            roomExpandAdapater = new RoomExpandAdapater(my_recyclerview, data, listener);
            roomExpandAdapater.setType(RoomExpandAdapater.TRADITIONAL_TYP);
            roomExpandAdapater.setFromType(fromType);
            my_recyclerview.setAdapter(roomExpandAdapater);
            getRoomTypeArray();
        }
    }


    //点击事件
    RoomExpandAdapater.OnItemClickLitener listener = new RoomExpandAdapater.OnItemClickLitener() {
        @Override
        public void OnItemClick(View view, int position, HashMap map) {


            switch (view.getId()) {//查看详情
                case R.id.ll_image:
                    if (isExact) {//精准预定

                        getRoomBaseInfo("" + map.get("roomCode"));
                    } else {
                        getRoomTypeInfo("" + map.get("roomTypeCode"));

                    }
                    break;
                case R.id.book_btn://预定

                    if (isExact) {//精准预定
                        Intent intent1 = new Intent();
                        // Both booking pages get the displayed date text and the yyyy-MM-dd tags,
                        // plus the hotel, the night count and the row map.
                        intent1.putExtra("startDateShow", tv_startdate.getText());
                        intent1.putExtra("endDateShow", tv_enddate.getText());

                        intent1.putExtra("startDateTime", "" + tv_startdate.getTag());
                        intent1.putExtra("endDateTime", "" + tv_enddate.getTag());

                        // Exact booking takes the hotel name currently shown, while room-type
                        // booking uses hotelName, which init copied from the same view.
                        intent1.putExtra("hotelName", hotel_name.getText().toString());
                        intent1.putExtra("hotelCode", hotelCode);

                        intent1.putExtra("subDays", subDays);


                        Bundle bundle = new Bundle();
                        bundle.putSerializable("map", map);
                        intent1.putExtras(bundle);
                        intent1.setClass(getContext(), AccurateChackInActivity.class);
                        startActivity(intent1);

                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("startDateShow", tv_startdate.getText());
                        intent.putExtra("endDateShow", tv_enddate.getText());

                        intent.putExtra("startDateTime", "" + tv_startdate.getTag());
                        intent.putExtra("endDateTime", "" + tv_enddate.getTag());

                        intent.putExtra("hotelName", hotelName);
                        intent.putExtra("hotelCode", hotelCode);

                        intent.putExtra("subDays", subDays);
                        intent.putExtra("fromType", fromType);
                        try {
                            // minRoomCount is read from the data entry at the clicked position; if
                            // it is missing or not a number, the extra is simply not added.
                            intent.putExtra("minRoomCount", Integer.valueOf("" + data.get(position).get("minRoomCount")));
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("map", map);
                        intent.putExtras(bundle);
                        intent.setClass(getContext(), TransactionChackInActivity.class);
                        //跳转到交易订房填写页面
                        if (vcardStatus == 1 && fromType == 2) {
                            showErr();
                        } else {
                            startActivity(intent);
                        }


                    }

                    break;

            }


        }
    };


    /**
     * Screen size stored by initView; initIMGGallery and initListView read their own local height.
     */
    int width;
    int height;

    /**
     * 获取状态栏高度
     *
     * @return
     */
    public int getStatusBarHeight() {
        int result = 0;
        //获取状态栏高度的资源id
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private int tab_height;
    private int toolbar_height;

    /**
     * Creates data and finds refreshLayout and the list, which initListAdapter relies on later. It
     * also sizes the list to the space below the activity's toolbar and tabs.
     */
    private void initListView() {
        data = new ArrayList<>();

        WindowManager wm = getActivity().getWindowManager();
        final int height = wm.getDefaultDisplay().getHeight();

        CommonTabLayout mTabLayout = (CommonTabLayout) getActivity().findViewById(R.id.slidingTabLayout);

        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // UNSPECIFIED specs make the toolbar and tab bar report their natural heights even before
        // layout has run.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mTabLayout.measure(w, h);
        toolbar.measure(w, h);
        tab_height = mTabLayout.getMeasuredHeight();
        toolbar_height = toolbar.getMeasuredHeight();

        //设置刷新头
        refreshLayout = (SimpleRefreshLayout) this.view.findViewById(R.id.simple_refresh);
        refreshLayout.setScrollEnable(true);
        refreshLayout.setPullUpEnable(true);
        refreshLayout.setPullDownEnable(true);

        refreshLayout.setHeaderView(new SimpleRefreshView(getActivity()));
        refreshLayout.setFooterView(new SimpleLoadView(getActivity()));
        refreshLayout.setBottomView(new SimpleBottomView(getActivity()));
        // Pull-down clears data and reloads page 1 and hides the no-more footer; load-more
        // requests the next page. Both always send the room-type request, and exact mode disables
        // pulling.
        refreshLayout.setOnSimpleRefreshListener(new SimpleRefreshLayout.OnSimpleRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                data.clear();

                if (roomTypeList != null) {
                    roomTypeList.clear();
                }
                getRoomTypeArray();
                refreshLayout.showNoMore(false);
            }

            @Override
            public void onLoadMore() {
                page++;
                getRoomTypeArray();
            }
        });


        my_recyclerview = (NestedExpandableListView) this.view.findViewById(android.R.id.list);


        my_recyclerview.addHeaderView(headView);

        int listHeight = height - toolbar_height - tab_height - getStatusBarHeight() - Handler_System.dip2px(24.0F);

        Ioc.getIoc().getLogger().debug(height + "   toolbar_height  " + toolbar_height + "   tab_height  " + tab_height + " getStatusBarHeight " + getStatusBarHeight());

        // List height is the screen minus toolbar, tab bar and status bar; for example, 1920 − 168
        // − 144 − 72 leaves 1536 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height - toolbar_height - tab_height - getStatusBarHeight());
        my_recyclerview.setLayoutParams(params);


        TextView empty = new TextView(getContext());
        empty.setText("空数据");
        my_recyclerview.setEmptyView(empty);
        roomExpandAdapater = new RoomExpandAdapater(my_recyclerview, data, listener);
        roomExpandAdapater.setFromType(fromType);
        my_recyclerview.setAdapter(roomExpandAdapater);

        // Collapses every other group when one expands, so at most one room group is open.
        my_recyclerview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // 展开一个group时，收缩其他的group，保证只有一个group展开
                for (int i = 0; i < roomExpandAdapater.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        my_recyclerview.collapseGroup(i);
                    }
                }

            }
        });
        my_recyclerview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Clears the adapter's temporary click position on any group tap. Returning false
                // keeps the default expand and collapse.
                roomExpandAdapater.setTempClickPosition(-1);


                return false;
            }
        });
        my_recyclerview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // A child row's productCode requests the product detail dialog; returning true
                // marks the click as handled.
                HashMap datas = (HashMap) roomExpandAdapater.getChild(groupPosition, childPosition);

                getRoomTypeDetail("" + datas.get("productCode"));

                return true;
            }
        });
    }

    /**
     * Buildings from the floor-list reply; each map holds buildingCode, buildingName and a
     * floorInfo list of floors.
     */
    private List<HashMap<String, Object>> mGroupData;
    /**
     * Shared by the floor dialog and the room-detail dialog; showRoomDetailDialog reuses it only
     * if it carries the detail layout's close button.
     */
    public AlertDialog dialog;
    private PinnedHeaderExpandableListView listView;
    private FloorExpandableAdapter adapter;

    /**
     * Builds the floor dialog only when none is showing: 80% of the screen height, transparent
     * background, and not cancelable, so only the close icon or a floor pick dismisses it.
     */
    private void showDialog() {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new AlertDialog.Builder(getActivity(), R.style.loading_dialog).create();
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = (int) (d.getHeight() * (0.8));
            dialog.getWindow().setAttributes(params);
            // The custom layout and window attributes are applied after show(), once the dialog's
            // window exists.
            dialog.setContentView(R.layout.dialog_building_floor);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            dialog.setCancelable(false);
            listView = (PinnedHeaderExpandableListView) dialog.findViewById(R.id.el_building);

            ImageView im_close = (ImageView) dialog.findViewById(R.id.im_close);
            im_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            adapter = new FloorExpandableAdapter(getActivity(), mGroupData);
            listView.setAdapter(adapter);
            // The pinned header mirrors the first visible building, showing its name and an up or
            // down arrow for its expanded state.
            listView.setOnHeaderUpdateListener(new PinnedHeaderExpandableListView.OnHeaderUpdateListener() {

                @Override
                public View getPinnedHeader() {
                    View headerView = (View) getActivity().getLayoutInflater().inflate(
                        R.layout.dialog_el_parent_corner_bg, null);

                    headerView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                    headerView.setBackground(ContextCompat.getDrawable(getActivity()
                        .getApplicationContext(), R.drawable.dialog_shape_top));
                    return headerView;
                }

                @Override
                public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) adapter
                        .getGroup(firstVisibleGroupPos);
                    TextView textView = (TextView) headerView.findViewById(R.id.tv_group_name);
                    textView.setText("" + hashMap.get("buildingName"));
                    ImageView im_arrow = (ImageView) headerView.findViewById(R.id.head_im_arrow);
                    if (listView.isGroupExpanded(firstVisibleGroupPos)) {
                        im_arrow.setImageResource(R.mipmap.ic_arrow_up_white);
                    } else {
                        im_arrow.setImageResource(R.mipmap.ic_arrow_down);
                    }

                    headerView.setBackground(ContextCompat.getDrawable(
                        getActivity().getApplicationContext(), R.drawable.dialog_shape_top));
                }
            });
            // Opens the first building initially; the expand listener below keeps only one
            // building open at a time.
            listView.expandGroup(0);
            listView.setGroupIndicator(null);
            listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    // 展开一个group时，收缩其他的group，保证只有一个group展开
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        if (groupPosition != i) {
                            listView.collapseGroup(i);
                        }
                    }

                }
            });

            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    try {
                        // Floors with an empty or "0" roomCount, or with status "1", are ignored
                        // and the dialog stays open. Any exception while reading the maps closes
                        // the dialog without loading a plan.
                        List<HashMap<String, Object>> floorInfo = (List<HashMap<String, Object>>) mGroupData.get(groupPosition).get("floorInfo");

                        if (Handler_String.isEmpty((String) floorInfo.get(childPosition).get("roomCount"))
                            || "0".equals(floorInfo.get(childPosition).get("roomCount"))
                            || "1".equals(floorInfo.get(childPosition).get("status"))

                        ) {

                            return true;
                        }
                        // Stores the picked building and floor; later recommendation requests are
                        // filtered by them.
                        buildingCode = (String) mGroupData.get(groupPosition).get("buildingCode");
                        floorCode = (String) floorInfo.get(childPosition).get("floorCode");
                        buildingName = mGroupData.get(groupPosition).get("buildingName") + "-" + (String) floorInfo.get(childPosition).get("floorName");
                        tv_building_name.setText(buildingName);

                        tv_building_name.setTag(mGroupData.get(groupPosition).get("buildingCode"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        return true;
                    }

                    // Loads the picked floor's plan, then closes the dialog.
                    getFloorPlan(buildingCode, floorCode);


                    dialog.dismiss();
                    return true;
                }
            });
        }
    }

    /**
     * Does nothing while a dialog is showing. If the current dialog lacks img_close, for example
     * after the floor dialog was used, a new detail dialog is created. isExact then decides which
     * section is filled from the map.
     */
    private void showRoomDetailDialog(HashMap map) {
        if (dialog == null || !dialog.isShowing()) {
            if (dialog == null || dialog.findViewById(R.id.img_close) == null)
                dialog = CommonUtils.createDialog(getActivity(), R.layout.dialog_room_detail);
            dialog.show();

            ImageView im_close = (ImageView) dialog.findViewById(R.id.img_close);
            im_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            gallery_hotel = (IMGGallery) dialog.findViewById(R.id.dialog_gallery_hotel);
            indicator_container = (LinearLayout) dialog.findViewById(R.id.dialog_indicator_container);
            TextView dl_hotel_name = (TextView) dialog.findViewById(R.id.tv_hotel_name);
            if (isExact) {//精准房间
                dialog.findViewById(R.id.ll_exact).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.ll_traditional).setVisibility(View.GONE);
                TextView tv_room_name = (TextView) dialog.findViewById(R.id.tv_room_name);
                TextView tv_room_type = (TextView) dialog.findViewById(R.id.tv_room_type);
                TextView tv_number_people = (TextView) dialog.findViewById(R.id.tv_number_people);
                TextView tv_breakfast = (TextView) dialog.findViewById(R.id.tv_breakfast);
                TextView tv_wifi = (TextView) dialog.findViewById(R.id.tv_wifi);
                TextView tv_bed_type = (TextView) dialog.findViewById(R.id.tv_bed_type);
                TextView tv_room_type_name = (TextView) dialog.findViewById(R.id.tv_room_landscape);
                // The exact room title is building-floor-room from the reply, for example
                // "A-3F-305".
                tv_room_name.setText(map.get("buildingName") + "-" + map.get("floorName") + "-" + map.get("roomName"));
                // Each value is formatted into an HTML string resource and rendered with
                // Html.fromHtml.
                tv_room_type.setText(Html.fromHtml(getString(R.string.roomTypeName, map.get("roomTypeName"))));

                tv_room_type_name.setText(Html.fromHtml(getString(R.string.viewName, map.get("viewName"))));

                tv_bed_type.setText(Html.fromHtml(getString(R.string.bedType, map.get("bedType"))));

                tv_number_people.setText(Html.fromHtml(getString(R.string.inPersons, map.get("inPersons"))));

                tv_breakfast.setText(Html.fromHtml(getString(R.string.breakfastDesc, map.get("breakfastDesc"))));
                tv_wifi.setText(Html.fromHtml(getString(R.string.network, map.get("network"))));


                dl_hotel_name.setVisibility(View.VISIBLE);
            } else {
                dialog.findViewById(R.id.ll_exact).setVisibility(View.GONE);
                dialog.findViewById(R.id.ll_traditional).setVisibility(View.VISIBLE);

                TextView tv_number_people = (TextView) dialog.findViewById(R.id.t_number_people);
                TextView tv_building_area = (TextView) dialog.findViewById(R.id.tv_building_area);
                dl_hotel_name.setVisibility(View.GONE);

                TextView tv_bed_type = (TextView) dialog.findViewById(R.id.t_bed_type);
                TextView tv_room_type_name = (TextView) dialog.findViewById(R.id.t_room_landscape);
                {
                    TextView tv_wifi = (TextView) dialog.findViewById(R.id.tv_wifi_ic);
                    TextView tv_bathroom = (TextView) dialog.findViewById(R.id.tv_room_bathroom);
                    TextView tv_broadBand = (TextView) dialog.findViewById(R.id.tv_broadband);
                    TextView tv_facilities = (TextView) dialog.findViewById(R.id.tv_facilities);
                    if (map.get("roomItem") != null) {

                        // roomItem is split on single spaces, and only its first four tokens fill
                        // wifi, bathroom, broadband and facilities in that order. For "a b", only
                        // the first two views change and the other two keep their previous text.
                        String items[] = map.get("roomItem").toString().split(" ");
                        if (items.length >= 1) {
                            tv_wifi.setText(items[0]);
                        }
                        if (items.length >= 2) {
                            tv_bathroom.setText(items[1]);
                        }
                        if (items.length >= 3) {
                            tv_broadBand.setText(items[2]);
                        }
                        if (items.length >= 4) {
                            tv_facilities.setText(items[3]);
                        }
                    }
                }

                tv_number_people.setText(Html.fromHtml(getString(R.string.inPersons, map.get("inPersons"))));
                tv_bed_type.setText(Html.fromHtml(getString(R.string.bedType, map.get("bedType"))));
                tv_room_type_name.setText(Html.fromHtml(getString(R.string.viewName, map.get("viewName"))));

                tv_building_area.setText(Html.fromHtml(getString(R.string.area, map.get("area"))));
            }

            // Closing the dialog destroys its gallery and pauses Glide for the activity; the
            // onStart call below resumes requests each time the dialog opens.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    gallery_hotel.destroy();
                    Glide.with(getActivity()).pauseRequests();
                }
            });
            Glide.with(getActivity()).onStart();


            // A missing or wrong-typed picList becomes an empty list, so the gallery is always
            // given a list.
            List<HashMap<String, String>> picList = null;
            try {
                picList = (List<HashMap<String, String>>) map.get("picList");
            } catch (Exception e) {
                picList = new ArrayList<>();
            }
            if (picList == null) {
                picList = new ArrayList<>();
            }


            initDialogGallery(picList);


        }
    }


    /**
     * Gallery inside the detail dialog, separate from the activity gallery sized in
     * initIMGGallery.
     */
    IMGGallery gallery_hotel;
    /**
     * Index of the selected picture within the list, after the modulo below.
     */
    int preSelImgIndex = 0;//指示图标
    LinearLayout indicator_container;

    /**
     * Fills the dialog gallery and keeps a page counter in the first child of the indicator
     * container. The selected position is reduced modulo the picture count; for example, with 5
     * pictures, position 12 gives 2 and shows "3/5".
     */
    public void initDialogGallery(List picList) {
        ImagePagerAdapter mGalleryAdapter = new ImagePagerAdapter(Glide.with(getActivity())
            , getActivity(), (ArrayList) picList, indicator_container, true);

        gallery_hotel.setAdapter(mGalleryAdapter);

        gallery_hotel.setFocusable(true);
        final int count = picList.size();//图片数量

        Ioc.getIoc().getLogger().debug(count);

        gallery_hotel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int newSel, long id) {
                int newSelMode = newSel % count;

                // 页码显示在指示容器的第一个子视图中
                TextView preSelDot = (TextView) indicator_container.getChildAt(0);

                if (preSelDot != null) {
                    preSelDot.setTextSize(15);
                    preSelDot.setTextColor(Color.WHITE);

                    preSelDot.setText(newSelMode + 1 + "/" + count);
                }


                preSelImgIndex = newSelMode;

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }

    /**
     * Drops drawView's drawing cache and pauses Glide requests tied to this fragment when its
     * views are torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        drawView.destroyDrawingCache();
        Glide.with(this).pauseRequests();
    }

    /**
     * Applies dates from CalendarActivity only on RESULT_OK, then reloads the active mode. Exact
     * mode resets the plan to the thumbnail and clears the room label but keeps buildingCode and
     * floorCode, so the new recommendations stay filtered by the last floor.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (REQUEST_CALENDAR == requestCode) {
            // RESULT_OK is a static Activity constant, reached here through the activity instance.
            if (getActivity().RESULT_OK == resultCode) {
                Ioc.getIoc().getLogger().debug(intent.getStringExtra("startDate"));
                tv_startdate.setText(intent.getStringExtra("showTimeStart"));
                tv_startdate.setTag(intent.getStringExtra("startDate"));
                tv_enddate.setText(intent.getStringExtra("showTimeEnd"));
                tv_enddate.setTag(intent.getStringExtra("endDate"));
                // Falls back to 0 nights if the calendar did not send "days".
                subDays = intent.getIntExtra("days", 0);
                //精准预定
                if (isExact) {
                    //地图初始化
                    drawView.recycle();
                    drawView.setMapList(null);
                    //重新加载地图

                    ImageLoad("" + tv_hotel_score.getTag());

                    tv_building_name.setText("");

                    isPlan = false;
                    page = 1;
                    data.clear();

                    getRoomreCommend();


                } else {
                    //传统预定
                    //列表初始化

                    page = 1;
                    // Room-type mode restarts from page 1 on an empty list with the no-more footer
                    // hidden.
                    isSuccess = false;
                    data.clear();
                    refreshLayout.showNoMore(false);

                    getRoomTypeArray();
                }


            }
        }
    }

    /**
     * Date row opens the calendar. The floor selector always opens the floor dialog, and a
     * drawView click does so only while no plan is loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_calendar:
                showConfrim();
                break;
            case R.id.rl_selectRoom:
                getFloorArray();
                break;
            case R.id.drawView:
                if (!isPlan) {
                    getFloorArray();
                }
                break;

        }

    }


    /**
     * Single-button error dialog shown when booking is blocked by a frozen card; confirming only
     * dismisses it.
     */
    private void showErr() {
        new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
            .setTitleText("您的v客会卡冻结中，当前无法支付")
            .setConfirmText("确定")
            .showCancelButton(false)
            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                }
            })
            .show();

    }
}
