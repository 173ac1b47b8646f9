/*
 * Shows one site's outdoor map and drives everything done on it: picking and updating the map
 * data, loading the map, routing to tapped places, live navigation and the call service. After
 * init, a location border callback asks the server for the device's bound hotel, or maps the
 * border code to a hotel, and calls checkSourceUpdate. That may download and unpack a package
 * before loadMap opens the map. The map-init listener then loads the theme, and the theme listener
 * runs initAfterMapLoad, which is where the load chain sets isMapLoadCompleted. Taps on models or
 * labels go through resetOnePath, which computes an FMPath and opens the model window; its arrive
 * buttons start navigation, which location updates then advance through dealNavigationMode. The
 * flags isMapLoading and isMapLoadCompleted, ResourcePath.currentHotelCode and FMPath.instance are
 * shared by all these paths and decide which user actions are allowed at any moment.
 */
package com.norbetor.drpeng;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norbetor.android.FMDevice;
import com.norbetor.android.FMMapSDK;
import com.norbetor.android.analysis.navi.FMNaviResult;
import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.FMViewMode;
import com.norbetor.android.map.animator.FMLinearInterpolator;
import com.norbetor.android.map.animator.FMSceneAnimator;
import com.norbetor.android.map.event.OnFMMapClickListener;
import com.norbetor.android.map.event.OnFMMapInitListener;
import com.norbetor.android.map.event.OnFMMapThemeListener;
import com.norbetor.android.map.event.OnFMNodeListener;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.FMPickMapCoordResult;
import com.norbetor.android.map.geometry.FMTotalMapCoord;
import com.norbetor.android.map.layer.FMExternalModelLayer;
import com.norbetor.android.map.layer.FMImageLayer;
import com.norbetor.android.map.layer.FMLabelLayer;
import com.norbetor.android.map.layer.FMLayerProxy;
import com.norbetor.android.map.layer.FMLineLayer;
import com.norbetor.android.map.layer.FMLocationLayer;
import com.norbetor.android.map.layer.FMModelLayer;
import com.norbetor.android.map.marker.FMExternalModel;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMLabel;
import com.norbetor.android.map.marker.FMNode;
import com.norbetor.android.utils.FMLog;
import com.norbetor.android.utils.FMMath;
import com.norbetor.android.wrapmv.FMConfig;
import com.norbetor.android.wrapmv.FMMangroveMapView;
import com.norbetor.android.wrapmv.FMNaviAnalysisHelper;
import com.norbetor.android.wrapmv.Tools;
import com.norbetor.android.wrapmv.entity.FMMarkerBuilderInfo;
import com.norbetor.android.wrapmv.service.FMCallService;
import com.norbetor.android.wrapmv.service.FMLocationService;
import com.norbetor.android.wrapmv.service.FMMacService;
import com.norbetor.android.wrapmv.service.OnFMGpsStatusListener;
import com.norbetor.android.wrapmv.service.OnFMMacAddressListener;
import com.norbetor.android.wrapmv.service.OnFMReceiveLocationListener;
import com.norbetor.android.wrapmv.service.OnFMReceivePositionInCallServiceListener;
import com.norbetor.android.wrapmv.service.OnFMWifiStatusListener;
import com.norbetor.drpeng.common.NavigationUtils;
import com.norbetor.drpeng.db.FMDBMapElementOveridDao;
import com.norbetor.drpeng.widget.CustomPopupWindow;
import com.norbetor.drpeng.widget.CustomToast;
import com.norbetor.drpeng.widget.NaviProcessingView;
import com.norbetor.drpeng.widget.NewModelView;
import com.google.gson.Gson;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.BindRoomAcitivity;
import com.caldelix.mangrove.activity.CallServiceActivity;
import com.caldelix.mangrove.activity.MapSearchAcitivity;
import com.caldelix.mangrove.activity.MapitemSearchAcitivity;
import com.caldelix.mangrove.adapter.MapChangeAdapter;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.common.ResourcePath;
import com.caldelix.mangrove.db.dao.SourceVersionDao;
import com.caldelix.mangrove.db.model.MapVersion;
import com.caldelix.mangrove.db.model.SourceVersion;
import com.caldelix.mangrove.domain.back.BackBandingHouse;
import com.caldelix.mangrove.domain.back.BackPackageInfo;
import com.caldelix.mangrove.domain.back.BackSourceVersion;
import com.caldelix.mangrove.domain.entity.DownloadEntity;
import com.caldelix.mangrove.domain.send.SendBandingHouse;
import com.caldelix.mangrove.domain.send.SendSourceVersion;
import com.caldelix.mangrove.entity.Stores;
import com.caldelix.mangrove.fragment.LeftFragment;
import com.caldelix.mangrove.http.RetrofitAssistant;
import com.caldelix.mangrove.http.download.DownloadBackListener;
import com.caldelix.mangrove.http.download.DownloadManager;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrove.util.FileUtil;
import com.caldelix.mangrove.util.MD5Util;
import com.caldelix.mangrovetreelibray.ioc.util.MapVo;
import com.caldelix.mangrove.util.RetrofitUtil;
import com.caldelix.mangrove.util.ToastUtil;
import com.caldelix.mangrove.view.SourceLoadProgressBar;
import com.caldelix.mangrovetreelibray.ioc.annotation.InBean;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InResume;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Network;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_SharedPreferences;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;
import com.caldelix.mangrovetreelibray.ioc.util.Uuid;
import com.caldelix.mangrovetreelibray.views.BadgeView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.reactivestreams.Subscription;

/**
 * Acts as click and touch listener for its own buttons and as the receiver of call-service
 * positions through onReceivePositionInCallService; the annotation pairs a parent container id
 * with the content layout used for this screen.
 */
@InLayer(parent = R.id.center_common, value = R.layout.content_mangrove_main)
public class OutdoorMapActivity extends CommonActivity implements
        OnClickListener, OnTouchListener, OnFMReceivePositionInCallServiceListener {

    private static String TAG = "OutdoorMapActivity";

    /**
     * FMMap控制器的对象
     */
    private FMMap mFMMap;
    /**
     * FMMapView地图视图
     */
    private FMMangroveMapView mMapView;

    /**
     * 起始点和终点标注
     */
    private Map<Integer, FMImageLayer> mImageLayers;
    /**
     * 地图图层代理对象，用于操作多图层地图数据
     */
    private FMLayerProxy mLayerProxy;
    /**
     * 线图层
     */
    private FMLineLayer mLineLayer;
    /**
     * 定位图层
     */
    private FMLocationLayer mLocationLayer;

    /**
     * Both layers belong to the focus group of the loaded map and are fetched in initAfterMapLoad,
     * which also attaches their tap listeners; they stay null until the theme has loaded.
     */
    private FMExternalModelLayer mFMExternalModelLayer;
    private FMLabelLayer mFMLabelLayer;
    /**
     * Bound to mFMMap in initData and reused for every camera move, both when centering on a
     * tapped model in popNaviView and when returning to the user's position in
     * animateCenterWithZoom.
     */
    private FMSceneAnimator mSceneAnimator; // 镜头移动动画

    /**
     * Created on the main looper in initData and used to post visibility and colour changes of
     * views from the touch and node callbacks.
     */
    private Handler mUIHandler;

    /**
     * 首页搜索
     */
    private LinearLayout search_dest_btn;
    /**
     * 呼叫服务
     */
    private LinearLayout call_service_btn;
    /**
     * 全地址平台
     */
    private LinearLayout globle_plateform_btn;

    /**
     * 底部菜单容器
     */
    private LinearLayout main_bottom_bar;
    /**
     * 点击模型时的悬浮框
     */
    private CustomPopupWindow mOpenModelTypeWindow;


    /**
     * 导航过程悬浮框
     */
    private CustomPopupWindow mOpenNavigationWindow;

    /**
     * Both are measured in the logo's global layout listener. textWidth is the label width minus
     * the logo width, so a 300 px label beside an 80 px logo gives 220, the distance the logo
     * panel slides; barHeight lifts the model window above the bottom bar.
     */
    private int barHeight;
    private int textWidth;

    private ImageView map_location;

    private TextView call_button;
    private TextView search_button;
    private TextView globle_plateform_button;
    private TextView call_button_text;
    private TextView search_button_text;
    private TextView globle_plateform_button_text;

    private RelativeLayout logo_view;
    private TextView map_logo;
    private TextView map_logo_text;

    /**
     * True while the name label is slid out of view to the right; a tap on the logo then runs
     * phowAnimation to reveal it, and any later tap runs phidAnimation to hide it again.
     */
    private boolean logoTextShow = true;

    /**
     * Status lines: tv2 receives WiFi service messages and tv3 receives GPS service messages from
     * the listeners registered in onResume.
     */
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private RelativeLayout rl_main_bg;
    private RelativeLayout rl_map_change;

    /**
     * Built lazily on the first toggle in popMapChange and kept for the rest of the activity, so
     * its list of map versions is read only once.
     */
    private PopupWindow popChangeMap; //换地图的那个PopupWindow

    private SlidingMenu menu = null;
    /**
     * The order matters: initView fetches mMapView and mFMMap, which initData and initMap both
     * use, and initMap must attach the map listeners before any map is opened later by loadMap.
     */
    @Init
    protected void init(){
        showProDialo("正在加载...");
        initView();
        initData();
        initMap();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Runs first so the toolbar and side menu exist before the content views are looked up.
        initSlidingMenu();//初始化左侧菜单
        parents = (CoordinatorLayout) findViewById(R.id.parents);
        mMapView = (FMMangroveMapView) findViewById(R.id.fmmap_view); //加载地图View
        // Every later map operation goes through this controller, which is owned by the map view.
        mFMMap = mMapView.getFMMap();

        // The locate button lives inside the map view's own layout, so it is searched there rather
        // than in the activity.
        map_location =(ImageView) mMapView.findViewById(R.id.fm_map_img_location);
        map_location.setOnClickListener(this);

        rl_map_change =(RelativeLayout)findViewById(R.id.rl_map_change); //点击的时候popupwindow window
        rl_map_change.setVisibility(View.VISIBLE);
        rl_map_change.setOnClickListener(this);

        tv1=(TextView) findViewById(R.id.tv_desc_1);
        tv2=(TextView) findViewById(R.id.tv_desc_2);
        tv3=(TextView) findViewById(R.id.tv_desc_3);

        rl_main_bg=(RelativeLayout)findViewById(R.id.rl_main_bg);
        // The loading and failure panels are switched by checkSourceUpdate and downloadSource;
        // tv_reload reruns checkSourceUpdate for the current hotel code after a failure.
        ll_loading_fail= (LinearLayout) findViewById(R.id.ll_loading_fail);
        ll_loading= (LinearLayout) findViewById(R.id.ll_loading);
        tv_reload=(TextView) findViewById(R.id.tv_reload);
        tv_load_source=(TextView) findViewById(R.id.tv_load_source);
        progress_load_source=(SourceLoadProgressBar) findViewById(R.id.progress_load_source);
        tv_reload.setOnClickListener(this);


        main_bottom_bar=(LinearLayout) findViewById(R.id.main_bottom_bar);

        search_dest_btn=(LinearLayout) findViewById(R.id.search_dest_btn);
        search_dest_btn.setOnClickListener(this);
        // Each bottom button gets both listeners: onTouch only recolours the button and returns
        // false, so the click listener still fires.
        search_dest_btn.setOnTouchListener(this);

        call_service_btn=(LinearLayout) findViewById(R.id.call_service_btn);
        call_service_btn.setOnClickListener(this);
        call_service_btn.setOnTouchListener(this);

        globle_plateform_btn=(LinearLayout) findViewById(R.id.globle_plateform_btn);
        globle_plateform_btn.setOnClickListener(this);
        globle_plateform_btn.setOnTouchListener(this);

        call_button=(TextView) findViewById(R.id.call_button);
        search_button=(TextView) findViewById(R.id.tv_search_button);
        globle_plateform_button=(TextView) findViewById(R.id.globle_plateform_button);

        call_button_text=(TextView) findViewById(R.id.call_button_text);
        search_button_text=(TextView) findViewById(R.id.search_button_text);
        globle_plateform_button_text=(TextView) findViewById(R.id.globle_plateform_button_text);

        //点击模型时候显示在地图上方的文字
        fm_header_describe=(TextView) findViewById(R.id.fm_header_describe);
        // Horizontal scrolling, an endless marquee repeat count and focusability together let a
        // long header text scroll as a marquee.
        fm_header_describe.setHorizontallyScrolling(true);
        fm_header_describe.setMarqueeRepeatLimit(-1);
        fm_header_describe.setFocusable(true);

        logo_view=(RelativeLayout) findViewById(R.id.logo_view);
        map_logo=(TextView) findViewById(R.id.map_logo);
        map_logo_text=(TextView) findViewById(R.id.map_logo_text);

        // Runs on every layout pass and is never removed, so barHeight and textWidth follow later
        // size changes; setTranslationX sets an absolute offset, so repeating it while
        // logoTextShow is true keeps the label hidden instead of moving it further.
        logo_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取宽高信息。
                textWidth = map_logo_text.getWidth() - map_logo.getWidth();
                if (logoTextShow) {
                    ViewHelper.setTranslationX(logo_view, (float)textWidth);
                }

                barHeight = main_bottom_bar.getHeight();
                map_logo_text.setBackgroundResource(R.color.transparent);
            }
        });

        // Alternates between revealing and hiding the name label; each animation flips
        // logoTextShow so the next tap does the opposite.
        map_logo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(logoTextShow){
                    phowAnimation();
                }else{
                    phidAnimation();
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //初始化UIHandler
        INSTANCE = this;
        // INSTANCE, set just above, gives other code a static reference to this activity; the
        // handler is tied to the main looper so posts from map callbacks reach the UI thread.
        mUIHandler = new Handler(getMainLooper());

        //初始化Dao
        mFMMapDao = new FMDBMapElementOveridDao();
        // With this listener, touches on the map arrive in onTouch under the fmmap_view id, where
        // they hide the header text and reset the zoom allowance.
        mMapView.setOnTouchListener(this);
        //初始化窗口
        initWindow();
        mMapView.setManager(FMAPI.instance().mActivityManager,
                FMAPI.instance().mRouteManager, FMAPI.instance().mZoneManager);
        // Created after mFMMap is known; it is the only animator used for camera moves in this
        // activity.
        mSceneAnimator = new FMSceneAnimator(mFMMap);
        //注册UI广播监听
        registerUIReceiver();
    }

    /**
     * 组件初始化所有监听
     */
    private void initMap() {
        //地图加载成功
        mFMMap.setOnFMMapInitListener(mapLoadListener);
        //主题加载成功
        mFMMap.setOnFMMapThemeListener(themeLoadListener);
        //地图点击监听
        mFMMap.setOnFMMapClickListener(mMapClickListener);
        //定位服务注册监听
        FMLocationService.instance(getApplicationContext()).registerListener(mLocationListener);

        // The base configuration is loaded once here, before any map is opened; the hotel-specific
        // data configuration is loaded later in loadMap.
        FMConfig.getConfig().loadBaseConfig(ResourcePath.getFlbPath());

        //定位状态是否开启
        boolean status = FMMapSDK.setLocateServiceState(true);
        // A false result only warns the user; initialization continues and locating is tried again
        // by needLocate after the map loads.
        if (!status) {
            CustomToast.show(this, "请检测WIFI连接和GPS状态...");
        }
    }

    /**
     * 地图加载监听
     */
    private OnFMMapInitListener mapLoadListener = new OnFMMapInitListener() {
        // First stage after the map file opens: it loads the node association file that
        // searchLabelByModel and searchModelByLabel rely on, the theme whose success runs
        // initAfterMapLoad, and the DEM configuration, then registers the location listener again
        // because changeMap unregisters it.
        @Override
        public void onMapInitSuccess(String mapID) {
            //加载fna
            mMapView.loadNodeAssociationConfig(ResourcePath.getFnaPath(ResourcePath.currentHotelCode));
            //加载主题
            mFMMap.loadThemeByPath(ResourcePath.getOutdoorThemePath(ResourcePath.currentHotelCode));
            //加载NodeDemCalculator
            mMapView.loadNodeDemCalculatorConfig(ResourcePath.getFdemPath(ResourcePath.currentHotelCode));
            //注册定位监听
            FMLocationService.instance(getApplicationContext()).registerListener(mLocationListener);
        }

        // Clearing isMapLoading re-enables the buttons that ignore taps during loading, while
        // isMapLoadCompleted stays false so map taps and location updates are still ignored.
        @Override
        public void onMapInitFailure(String filePath, int errorCode) {
            ToastUtil.showToast(getApplicationContext(), "地图加载失败" + filePath);
            isMapLoading = false;
            dismissProDialog();
        }
    };
    /**
     * 主题加载监听
     */
    private OnFMMapThemeListener themeLoadListener = new OnFMMapThemeListener() {
        // The theme is the last asset of the load chain, so only its success finishes
        // initialization.
        @Override
        public void onSuccess(String themeID) {
            //主题加载成功后继续初始化
            initAfterMapLoad();
        }

        // Same recovery as a failed map open: the loading flag is cleared so the user can retry,
        // and the map remains marked as not loaded.
        @Override
        public void onFailure(String s, int i) {
            //主题加载失败的处理方法
            ToastUtil.showToast(getApplicationContext(), "主题加载失败");
            isMapLoading = false;
            dismissProDialog();
        }
    };

    /**
     * Ignored until the load chain completes. When pickMapCoord returns null for the tap point and
     * neither navigation nor the call service is running, the model window closes and the
     * highlight and route are cleared; during navigation or a call the route stays on screen.
     */
    private OnFMMapClickListener mMapClickListener = new OnFMMapClickListener() {
        @Override
        public void onMapClick(float x, float y) {
            if (mMapView == null || mFMMap == null || !isMapLoadCompleted) {
                return;
            }
            FMPickMapCoordResult mapCoord = mFMMap.pickMapCoord(x, y);
            if (mapCoord == null) {
                if (!FMLocationService.instance(getApplicationContext()).isInNavigationMode() && !FMCallService.instance().isRunning()) {
                    closeTypeWindow();
                    clearAll();
                }
            }
        }
    };

    /**
     * Registered in onResume and cleared in onPause, so these messages only reach tv2 while the
     * activity is in the foreground.
     */
    private OnFMWifiStatusListener wifiStatusListener = new OnFMWifiStatusListener() {

        @Override
        public void wifiMapServerError(String where) {
            tv2.setText(where);
        }

        @Override
        public void wifiPositionServerError(String where) {
            tv2.setText(where);
        }

        @Override
        public void wifiAvailable() {

        }

        @Override
        public void wifiDelayTime(int timeMillis) {

        }

        @Override
        public void logText(String str) {
            tv2.setText(str.toString());
        }
    };
    /**
     * Mirrors the WiFi listener for GPS, writing fixed messages or log text into tv3 between
     * onResume and onPause.
     */
    private OnFMGpsStatusListener gpsStatusListener = new OnFMGpsStatusListener() {

        @Override
        public void gpsOutOfService() {
            tv3.setText("服务不正常");
        }

        @Override
        public void gpsUnAvailable() {
            tv3.setText("服务暂停");
        }

        @Override
        public void gpsAvailable() {

        }

        @Override
        public void logText(String str) {
            tv3.setText(str.toString());
        }
    };

    // 定位结果消息：定位后是否移动地图
    private static final int LOCATION_MOVE = 1;
    private static final int LOCATION_NOT_MOVE = 2;

    /**
     * waitLocate polls every 100 ms, so this limit allows about ten polls before the default
     * position is used.
     */
    private static final int LOCATION_WAIT_MAX_MILLIS = 1000; // 等待新位置时间
    //UI线程Handler
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOCATION_MOVE: {
                    dismissProDialog();
                    FMAPI.instance().isInLocating = true;
                    FMTotalMapCoord coord = (FMTotalMapCoord) msg.obj;
                    dealLocateWhenSuccess(coord, true);
                }
                break;
                case LOCATION_NOT_MOVE: {
                    dismissProDialog();
                    FMAPI.instance().isInLocating = true;
                    FMTotalMapCoord coord = (FMTotalMapCoord) msg.obj;
                    dealLocateWhenSuccess(coord, false);
                }
                default:
                    break;
            }
        }
    };


    // 是否需要回到我的位置
    private boolean mNeedBackToMyLocation = false;

    /**
     * 定位监听
     */
    private OnFMReceiveLocationListener mLocationListener = new OnFMReceiveLocationListener() {

        @Override
        public void onReceiveLocation(int mangroveCode, FMTotalMapCoord originLocation, FMTotalMapCoord currentLocation, float angle) {
            // Location updates that arrive before the layers exist are dropped, since
            // mLocationLayer is still null.
            if (!isMapLoadCompleted) {
                return;
            }

            // Checks whether the update belongs to the current hotel: its map ID must be among the
            // codes listed for currentHotelCode. For a list of two IDs where the second equals the
            // position's map ID, the loop stops at the second and updates proceed; positions
            // elsewhere are ignored.
            boolean isContains = false;
            String[] codes = ResourcePath.getHotelCodeMap().get(ResourcePath.currentHotelCode);
            if (codes != null && codes.length != 0) {
                for (String pointMapID : codes) {
                    if (pointMapID.equals(currentLocation.getMapId())) {
                        isContains = true;
                        break;
                    }
                }
            }

            if (isContains) {
                // Navigation forces the 2D view and hands the update to dealNavigationMode, which
                // follows the route; outside navigation only the marker moves, plus an optional
                // jump to another map.
                if (FMLocationService.instance(getApplicationContext()).isInNavigationMode()) {
                    mFMMap.setFMViewMode(FMViewMode.FMVIEW_MODE_2D);
                    dealNavigationMode(mangroveCode, originLocation, currentLocation, angle);
                } else {
                    if (mNeedBackToMyLocation) {
                        if (!mFMMap.currentMapId().equals(currentLocation.getMapId())) {
                            enterInsideWhenInNavigation(currentLocation);
                        }
                        mNeedBackToMyLocation = false;
                    }

                    // Keeps prompting on every update on a different map until the user picks the
                    // no-more-prompts button, which clears mNeedWarningToJumpMap.
                    if (mNeedWarningToJumpMap && !mFMMap.currentMapId().equals(currentLocation.getMapId())) {
                        showJumapMapDialog(currentLocation);
                    }

                    FMHelper.updateLocationMarker(mLocationLayer, mFMMap.getFocusGroupId(),
                            currentLocation.getMapCoord(), angle);
                    mFMMap.updateMap();
                }
            }
        }

        // Decides which hotel's map to load when the location service reports an area.
        // isAreaAssert makes later reports do nothing once a hotel has been chosen. A bound room
        // (result code 0) wins; any other result code or a request error falls back to the area
        // code.
        @Override
        public void onBorderChangedWithMangroveCode(final int mangroveCode) {
            Log.e("xxd", "区域回调" + mangroveCode);
            if (isAreaAssert) return;
            // A single dummy item carries the blocking binding request onto the IO scheduler, and
            // the result is observed on the main thread.
            Flowable.fromArray(1)
                    .map(new Function<Integer, BackBandingHouse>() {
                        @Override
                        public BackBandingHouse apply(Integer integer) throws Exception {
                            return requestBindingInfo();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Subscription>() {
                        @Override
                        public void accept(Subscription subscription) throws Exception {
                        }
                    })
                    .subscribe(new Consumer<BackBandingHouse>() {
                        @Override
                        public void accept(BackBandingHouse backBandingHouse) throws Exception {
                            int code = backBandingHouse.getResultCode();
                            if (code == 0) {
                                String hotelCode = backBandingHouse.getHotelCode();
                                isAreaAssert = true;
                                // The flag is set before loading so further border callbacks are
                                // ignored while this hotel's data is checked.
                                checkSourceUpdate(hotelCode);
                            }else{
                                checkMapByHotelCode(mangroveCode);
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            checkMapByHotelCode(mangroveCode);
                        }
                    });
        }


    };

    /**
     * Cleared for the rest of this activity's life when the user picks the no-more-prompts button
     * in showJumapMapDialog.
     */
    private boolean mNeedWarningToJumpMap = true;

    /**
     * Kept so a prompt already on screen is not stacked by later location updates;
     * showJumapMapDialog rebuilds it when it is not showing.
     */
    private SweetAlertDialog switchDialog = null;

    /**
     * Reads every SourceVersion row from the database on each call and keys them by hotel code; a
     * later row with the same code replaces an earlier one, and an unknown code yields null from
     * get.
     */
    private Map<String, SourceVersion> getVersionMap() {
        Map<String, SourceVersion> map = new HashMap<>();
        List<SourceVersion> all = new SourceVersionDao().findAll();
        for (SourceVersion v : all) {
            map.put(v.getHotelCode(), v);
        }
        return map;
    }

    /**
     * Compares the local data version of a hotel with the server and either loads the map directly
     * or downloads an update first. Both blocking steps run on the IO scheduler, and the result is
     * handled on the main thread. Any exception in the chain, including a missing server answer,
     * ends in the error consumer, which shows the failure panel whose reload link calls this
     * method again.
     */
    private void checkSourceUpdate(final String hotelCode){
        // Setting the current code first lets the reload link and loadMap use this hotel even when
        // the check fails.
        ResourcePath.currentHotelCode = hotelCode;
        Flowable.fromArray(hotelCode)
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String hotelCode) throws Exception {
                        SourceVersion v = getVersionMap().get(hotelCode);
                        // downloadSource clears the complete flag before unpacking and sets it
                        // afterwards, so a record still incomplete here means an unpack did not
                        // finish; the partial data is deleted and the version blanked so the next
                        // request reports no local version.
                        if(!v.isComplete()){
                            FileUtil.delete(ResourcePath.getMapDirectory(hotelCode));
                            v.setVersion("");
                            new SourceVersionDao().update(v);
                        }
                        return hotelCode;
                    }
                })
                .map(new Function<String, BackSourceVersion>() {
                    @Override
                    public BackSourceVersion apply(String s) throws Exception {
                        BackSourceVersion backSourceVersion = requestSourceVersion(s);
                        // An empty body or an empty new version is turned into an exception so it
                        // reaches the error consumer instead of the update branches.
                        if(backSourceVersion == null || CommonUtils.isEmpty(backSourceVersion.getNewVersion())){
                            throw new RuntimeException("资源升级接口返回body为null");
                        }
                        return backSourceVersion;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // Shows the progress dialog when the chain starts; each consumer dismisses
                        // it first.
                        showProDialo();
                    }
                })
                .subscribe(new Consumer<BackSourceVersion>() {
                    @Override
                    public void accept(final BackSourceVersion backSourceVersion) throws Exception {
                        dismissProDialog();
                        int updateStatus = backSourceVersion.getUpdateStatus();
                        // Status 0 needs no update; 1 offers an optional update whose cancel
                        // button still loads the current data; 2 allows only the update, since the
                        // dialog has no cancel button and cannot be dismissed otherwise.
                        if(updateStatus == 0){
                            loadMap(hotelCode);
                        }else if(updateStatus == 1){
                            pDialog = new SweetAlertDialog(OutdoorMapActivity.this);
                            pDialog.setCancelable(false);
                            pDialog.setTitleText("温馨提示")
                                    .setContentText(backSourceVersion.getPackageInfo().getDescription())
                                    .setCancelText("取消")
                                    .setConfirmText("更新")
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            pDialog.dismiss();
                                            loadMap(hotelCode);
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            pDialog.dismiss();
                                            downloadSource(hotelCode,backSourceVersion.getPackageInfo(), backSourceVersion.getNewVersion());
                                        }
                                    })
                                    .show();
                        }else if(updateStatus == 2){
                            pDialog = new SweetAlertDialog(OutdoorMapActivity.this);
                            pDialog.setCancelable(false);
                            pDialog.setTitleText("温馨提示")
                                    .setContentText(backSourceVersion.getPackageInfo().getDescription())
                                    .showCancelButton(false)
                                    .setConfirmText("立即更新")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            pDialog.dismiss();
                                            downloadSource(hotelCode,backSourceVersion.getPackageInfo(), backSourceVersion.getNewVersion());
                                        }
                                    })
                                    .show();
                        }else{
                            // Any other status leaves no map loading and only reports the
                            // unexpected code.
                            ToastUtil.showToast(getApplicationContext(), "检测更新接口返回非0,1,2");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The failure panel replaces the loading panel and offers reload through
                        // tv_reload.
                        dismissProDialog();
                        ToastUtil.showToast(getApplicationContext(), throwable.getMessage());
                        rl_main_bg.setVisibility(View.VISIBLE);
                        ll_loading.setVisibility(View.GONE);
                        ll_loading_fail.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Sends the hotel code and the locally stored version as a JSON body and blocks until the
     * server answers, so it must run off the main thread, as the IO scheduler in checkSourceUpdate
     * ensures. Retrofit's body() is null for unsuccessful responses, which the caller turns into
     * an error.
     */
    private BackSourceVersion requestSourceVersion(String code) throws IOException {
        SourceVersion sourceVersion = getVersionMap().get(code);
        SendSourceVersion sendSourceVersion = new SendSourceVersion();
        sendSourceVersion.setHotelCode(code);
        sendSourceVersion.setVersion(sourceVersion.getVersion());

        String params = new Gson().toJson(sendSourceVersion);

        return RetrofitAssistant.getApiService().checkSourceVersion(RetrofitUtil.createJsonBody(params)).execute().body();
    }

    /**
     * Downloads, verifies and unpacks an update package for one hotel, then loads its map. The
     * listener converts byte counts into the integer percentage step and posts message 1 to
     * loadHandler, which draws the progress bar on the main thread. The chain marks the local
     * record incomplete while unpacking, so an interrupted unpack is detected by the next
     * checkSourceUpdate.
     */
    private void downloadSource(final String hotelCode, final BackPackageInfo packageInfo, final String newPackageVersion){
        final DownloadBackListener downloadBackListener = new DownloadBackListener() {
            @Override
            public void onStart(long allLength) {
                step = 0;
                OutdoorMapActivity.this.allLength=allLength;
            }

            @Override
            public void onDownloading(long currentLength) {
                // Percentage in long arithmetic: 500,000 of 2,000,000 bytes gives 25. A message is
                // sent only when the whole percent rises, so the bar is redrawn at most about a
                // hundred times.
                int process = (int)(currentLength * 100 / OutdoorMapActivity.this.allLength);
                if(process > step){
                    step = process;
                    loadHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onCompleted() {
                step = 100;
                loadHandler.sendEmptyMessage(1);
            }
            @Override
            public void onCancel() {}
        };
        Flowable.fromArray(1)
                .map(new Function<Integer, String>() {
                    @Override
                    public String apply(Integer integer) throws Exception {
                        SourceVersion currentVersion = getVersionMap().get(hotelCode);
                        //zip文件名格式：版本号_新版本号.zip
                        String zipName = currentVersion.getVersion() + "_" + newPackageVersion + ".zip";
                        String destPath = ResourcePath.getCurrentZipPath() + File.separator + zipName;
                        DownloadEntity downloadEntity = new DownloadEntity();
                        downloadEntity.setPath(destPath);
                        downloadEntity.setTotal(packageInfo.getSize());
                        downloadEntity.setUrl(packageInfo.getUrl());
                        downloadEntity.setEnded(false);
                        File f = new File(destPath);
                        // Sets the resume offset: a file already of full size is reported one byte
                        // short, so 1,000 bytes on disk for a 1,000-byte package gives 999; a
                        // shorter file resumes from its length, and no file starts at 0.
                        if(f.exists() && f.isFile()){
                            long downed = f.length();
                            if(downed == packageInfo.getSize()){
                                downloadEntity.setDowned(downed - 1);
                            }else{
                                downloadEntity.setDowned(downed);
                            }
                        }else{
                            downloadEntity.setDowned(0);
                        }
                        DownloadManager.getInstance().download(downloadEntity, downloadBackListener);
                        return destPath;
                    }
                })
                .map(new Function<String, String>() {
                    // The MD5 of the file on disk, read as soon as download returns, is compared
                    // with the server's value ignoring case; a mismatch throws and nothing is
                    // unpacked.
                    @Override
                    public String apply(String destPath) throws Exception {
                        File f = new File(destPath);
                        String destMD5 = MD5Util.getFileMD5(f);
                        if(destMD5.equalsIgnoreCase(packageInfo.getMd5())){
                            return destPath;
                        }else{
                            throw new RuntimeException("zip包MD5码校验不同");
                        }
                    }
                })
                .map(new Function<String, String>() {
                    // The record is saved as incomplete before touching files. Mode 1 unzips over
                    // the existing data; mode 2 deletes the hotel's directory first. Only after
                    // unzipping is the record saved complete with the new version, and the zip
                    // directory is deleted; any other mode throws before files change.
                    @Override
                    public String apply(String destPath) throws Exception {
                        //1:增量升级，直接解压覆盖，删除zip包
                        //2:更新全部，先删除原始数据，再解压,删除zip包
                        SourceVersion currentVersion = getVersionMap().get(hotelCode);
                        //解压完成前标记为不完整
                        currentVersion.setComplete(false);
                        SourceVersionDao sourceVersionDao = new SourceVersionDao();
                        sourceVersionDao.update(currentVersion);
                        int mode = packageInfo.getMode();
                        if(mode == 1){
                            FileUtil.unzip(destPath,ResourcePath.MAP);
                        }else if(mode == 2){
                            FileUtil.delete(ResourcePath.getMapDirectory(hotelCode));
                            FileUtil.unzip(destPath,ResourcePath.MAP);
                        }else{
                            throw new RuntimeException("更新模式不为1,2");
                        }
                        //标记为完整并记录新版本
                        currentVersion.setComplete(true);
                        currentVersion.setVersion(newPackageVersion);
                        sourceVersionDao.update(currentVersion);
                        //清空zip包目录
                        FileUtil.delete(ResourcePath.getCurrentZipPath());
                        return destPath;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Subscription>() {
                    // Marks loading so the buttons that check isMapLoading ignore taps, and shows
                    // the loading panel at 0 percent.
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        isMapLoading = true;
                        rl_main_bg.setVisibility(View.VISIBLE);
                        ll_loading_fail.setVisibility(View.GONE);
                        ll_loading.setVisibility(View.VISIBLE);
                        step = 0;
                        loadHandler.sendEmptyMessage(1);
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // The progress panel is hidden and the freshly unpacked data is opened.
                        isMapLoading = false;
                        rl_main_bg.setVisibility(View.GONE);
                        loadMap(hotelCode);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The failure panel lets the user retry with tv_reload, which runs
                        // checkSourceUpdate again; a leftover package in the zip directory is then
                        // used as a resume offset.
                        isMapLoading = false;
                        ToastUtil.showToast(getApplicationContext(),throwable.getMessage());
                        rl_main_bg.setVisibility(View.VISIBLE);
                        ll_loading.setVisibility(View.GONE);
                        ll_loading_fail.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * 加载指定酒店的地图
     *
     * @param hotelCode 酒店编码
     */
    private void loadMap(String hotelCode) {
        isMapLoadCompleted = false;
        isMapLoading = true;
        ResourcePath.currentHotelCode = hotelCode;
        if (!isWifiAssert) {
            showPopWindow();
            isWifiAssert = true;
        } else {
            showProDialo("正在加载地图...");
        }


        String dir = ResourcePath.getMapDirectory(ResourcePath.currentHotelCode) + File.separator + "/map/outdoor";
        // Each map file is registered under the part of its name before the first dot, so abc.fmap
        // is registered as abc. The outdoor folder contributes the name returned by getFileName,
        // and the indoor folder contributes every entry when it exists.
        String fileName = FileUtil.getFileName(dir);
        Tools.putMapConfig(fileName.split("\\.")[0], dir + File.separator + fileName);
        String dir2 = ResourcePath.getMapDirectory(ResourcePath.currentHotelCode) + File.separator + "/map/indoor";
        File f2 = new File(dir2);
        if(f2.exists() && f2.isDirectory()){
            String[] arr = f2.list();
            if(arr!=null){
                for(String s : arr){
                    Tools.putMapConfig(s.split("\\.")[0], dir2 + File.separator + s);
                }
            }
        }

        // Hotel-specific data configuration and the outdoor map ID are set before the map opens,
        // since navigation analysis in later steps reads the outdoor map ID.
        FMConfig.getConfig().loadDataConfig(ResourcePath.getLocationPath(ResourcePath.currentHotelCode));
        //加载室外地图
        FMNaviAnalysisHelper.instance().setOutMapId(ResourcePath.HOTEL_MAP.get(ResourcePath.currentHotelCode));
        mFMMap.openMapByPath(ResourcePath.getOutdoorMapPath(ResourcePath.currentHotelCode));
        // The logo label shows the hotel name stored with the local version record.
        this.map_logo_text.setText(getVersionMap().get(ResourcePath.currentHotelCode).getHotelName());
    }

    /**
     * Switches to another hotel's map. The current hotel only closes the chooser, and a switch is
     * refused while navigation or the call service runs. Otherwise everything tied to the old map
     * is torn down before checkSourceUpdate loads the new one.
     */
    private void changeMap(String hotelCode){
        if(ResourcePath.currentHotelCode.equals(hotelCode)){
            popMapChange(true);
        }else {
            if (FMLocationService.instance(getApplicationContext()).isInNavigationMode()) {
                ToastUtil.showToast(this, "您正在使用导航，暂时无法进行地图切换");
            } else if (FMCallService.instance().isRunning()) {
                ToastUtil.showToast(getApplicationContext(), "您正在使用呼叫管家，为了不影响管家对您的服务，暂不支持地图切换");
            } else {
                popMapChange(true);
                showProDialo("正在加载地图……");
                isMapLoadCompleted = false;
                // Reset so the first route angle on the new map does not count as a change in
                // calculateMapRotatedAngle.
                mLastLineAngle = -1;

                // Stops location updates reaching the half-torn-down map; onMapInitSuccess
                // registers the listener again once the new map is open.
                FMLocationService.instance(getApplicationContext()).unregisterListener(mLocationListener);

                FMHelper.removeLocationMarker(mLocationLayer);
                clearAll();
                closeAllWindow();

                if (mImageLayers != null) {
                    mImageLayers.clear();
                }
                // Left null until initAfterMapLoad creates a fresh map, so routes from the old map
                // cannot be reused.
                mImageLayers = null;
                mFMMap.removeAll();

                logoTextShow = true;
                ResourcePath.currentHotelCode = hotelCode;
                checkSourceUpdate(hotelCode);
            }
        }

    }

    /**
     * 主题加载以后操作
     */
    private void initAfterMapLoad() {
        // Allows zoom levels 1 to 20; hotels "2" and "4" get their own zoom, rotation and tilt,
        // given in degrees and converted to radians (15 degrees is about 0.262), and every map
        // then centres on its default centre.
        mFMMap.setSceneZoomRange(1, 20);
        if (ResourcePath.currentHotelCode.equals("2")) {
            mFMMap.zoom((float) 1.7);
            mFMMap.setRotate((float) FMMath.degreeToRad(15));
            mFMMap.setTiltAngle((float) FMMath.degreeToRad(75));
        } else if (ResourcePath.currentHotelCode.equals("4")) {
            mFMMap.zoom((float) 2.7);
            mFMMap.setRotate((float) FMMath.degreeToRad(105));
            mFMMap.setTiltAngle((float) FMMath.degreeToRad(60));
        }
        mFMMap.setMapCenter(new FMMapCoord(mFMMap.getFMMapInfo().getDefCenX(), mFMMap.getFMMapInfo().getDefCenY(), mFMMap.getFMMapInfo().getDefCenZ()));
        mLayerProxy = mFMMap.getFMLayerProxy();

        // 隐藏此模型图层
        FMModelLayer modelLayer = mLayerProxy.getFMModelLayer(mFMMap.getFocusGroupId());
        // The plain model layer is hidden, so only external models and labels are shown and can be
        // tapped.
        if (null != modelLayer) {
            modelLayer.setVisible(false);
        }

        mFMExternalModelLayer = mLayerProxy.getFMExternalModelLayer(mFMMap.getFocusGroupId());
        mFMLabelLayer = mLayerProxy.getFMLabelLayer(mFMMap.getFocusGroupId());

        if (null != mFMExternalModelLayer) {
            mFMExternalModelLayer
                    .setOnFMNodeListener(new OnFMNodeListener() {

                        // A tap on an external model routes to it. Taps are refused before loading
                        // completes, during navigation and during the call service. Each hotel
                        // code has its own models that are never routed to, and maps of other
                        // codes accept no taps. A store found by map ID and fid supplies an
                        // optional activity code for the detail view.
                        @Override
                        public boolean onClick(FMNode fmNode) {
                            if (!isMapLoadCompleted) {
                                return false;
                            }
                            if (FMLocationService.instance(getApplicationContext()).isInNavigationMode()) {
                                ToastUtil.showToast(getApplicationContext(), "导航中…");
                                return false;
                            } else if (FMCallService.instance().isRunning()) {
                                ToastUtil.showToast(getApplicationContext(), "您正在使用呼叫管家，暂时无法进行地图导航");
                                return false;
                            }

                            if ((OutdoorMapActivity.this.fm_header_describe.getVisibility() == View.VISIBLE)) {
                                // Hidden through the UI handler because node callbacks may come
                                // from the map's thread.
                                OutdoorMapActivity.this.mUIHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        OutdoorMapActivity.this.fm_header_describe.setVisibility(View.GONE);
                                    }
                                });
                            }


                            // 回调点击的模型model，可通过model对象获取相应信息
                            FMExternalModel model = (FMExternalModel) fmNode;
                            // Returning false reports the tap as not handled, so no route or
                            // window appears for these models.
                            if (ResourcePath.currentHotelCode.equals("2")) {
                                if (model.getDataType() == 100000 || model.getFid().equals("999800171")|| model.getFid().equals("999800170")|| model.getFid().equals("999800181")|| model.getFid().equals("999800167")|| model.getFid().equals("999800166")|| model.getFid().equals("999800182")) {
                                    return false; //避免点击停车场
                                }
                            } else if (ResourcePath.currentHotelCode.equals("4")) {
                                if (model.getDataType() == 200111 || model.getFid().equals("379238010446")) {
                                    return false;   //避免点击绿地模型
                                }
                            } else {
                                return false;
                            }

                            Stores mStore = OutdoorMapActivity.this.mFMMapDao.queryStoreByMidAndFid(OutdoorMapActivity.this.mFMMap.currentMapId(), ((FMExternalModel) model).getFid());
                            String activityCode = null;
                            if (mStore != null) {
                                activityCode = mStore.getActivitycode();
                            }
                            // The destination is the model's centre on the current map and focus
                            // group, and its associated label is highlighted with it.
                            FMTotalMapCoord endTotalCoord = FMHelper.createFMTotalMapCoord(OutdoorMapActivity.this.mFMMap.currentMapId(), OutdoorMapActivity.this.mFMMap.getFocusGroupId(), ((FMExternalModel) model).getCenterMapCoord());
                            OutdoorMapActivity.this.resetOnePath(endTotalCoord, (FMExternalModel) model, searchLabelByModel((FMExternalModel) model), ((FMExternalModel) model).getFid(), activityCode);
                            return true;
                        }

                        @Override
                        public boolean onLongPress(FMNode fmNode) {

                            return false;
                        }
                    });
        }
        if (null != mFMLabelLayer) {
            // A tap on a label routes to the store whose map ID, group (passed as text) and name
            // match the label. With no match, the highlight, windows and route are cleared and a
            // toast is shown; with several, the first is used.
            mFMLabelLayer.setOnFMNodeListener(new OnFMNodeListener() {
                @Override
                public boolean onClick(FMNode fmNode) {
                    if (!isMapLoadCompleted) {
                        return false;
                    }
                    if (FMLocationService.instance(getApplicationContext()).isInNavigationMode()) {
                        ToastUtil.showToast(getApplicationContext(), "导航中…");
                        return false;
                    } else if (FMCallService.instance().isRunning()) {
                        ToastUtil.showToast(getApplicationContext(), "您正在使用呼叫管家，暂时无法进行地图导航");
                        return false;
                    }

                    if ((OutdoorMapActivity.this.fm_header_describe.getVisibility() == View.VISIBLE)) {
                        OutdoorMapActivity.this.mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                OutdoorMapActivity.this.fm_header_describe.setVisibility(View.GONE);
                            }
                        });
                    }

                    FMLabel mLabel = (FMLabel) fmNode;
                    List<Stores> stores = OutdoorMapActivity.this.mFMMapDao.queryStoreByMidGidName(OutdoorMapActivity.this.mFMMap.currentMapId(), "" + OutdoorMapActivity.this.mFMMap.getFocusGroupId(), mLabel.getText());
                    if (stores == null || stores.size() == 0) {
                        unLightCurrentModel();
                        closeAllWindow();
                        clearMarkers();
                        ToastUtil.showToast(getApplicationContext(), "没有找到此标签数据");
                        return true;
                    }
                    Stores selectStore = stores.get(0);
                    FMTotalMapCoord totalMapCoord = FMHelper.createFMTotalMapCoord(OutdoorMapActivity.this.mFMMap.currentMapId(), OutdoorMapActivity.this.mFMMap.getFocusGroupId(), selectStore.getX(), selectStore.getY(), selectStore.getZ());
                    // The store's coordinates, not the label's, become the destination, and the
                    // model associated with the label is highlighted.
                    OutdoorMapActivity.this.resetOnePath(totalMapCoord, OutdoorMapActivity.this.searchModelByLabel((FMLabel) mLabel), (FMLabel) mLabel, selectStore.getFid(), selectStore.getActivitycode());
                    return true;
                }

                @Override
                public boolean onLongPress(FMNode fmNode) {
                    return false;
                }
            });
        }
        //获取线图层
        mLineLayer = mLayerProxy.getFMLineLayer();
        //添加到地图
        mFMMap.addLayer(mLineLayer);

        mLocationLayer = mLayerProxy.getFMLocationLayer();
        mFMMap.addLayer(mLocationLayer);
        mImageLayers = new HashMap<>();

        // The flags change only after every layer exists, since map taps and location callbacks
        // check isMapLoadCompleted before using them.
        isMapLoading = false;
        isMapLoadCompleted = true;
        rl_main_bg.setVisibility(View.GONE);
        dismissProDialog();
        // Locates without moving the camera, so the preset view stays until the user presses the
        // locate button.
        needLocate(false);
    }

    /**
     * Finds the label tied to a model through the association data loaded in onMapInitSuccess.
     * Only the first associated handle is used, and the label layer is scanned until a label has
     * that handle. A null model, an empty layer or no association gives null.
     */
    private FMLabel searchLabelByModel(FMExternalModel model) {
        FMLabel label = null;
        if (model != null) {
            ArrayList<FMLabel> allLabels = this.mFMLabelLayer.getAll();
            if (allLabels != null && allLabels.size() > 0) {
                ArrayList<Long> labelHandles = this.mMapView.getAssociation().getAssociationNodes(model);
                if (labelHandles != null && labelHandles.size() > 0) {
                    long labelHandle = labelHandles.get(0);
                    Iterator<FMLabel> it = allLabels.iterator();
                    while (it.hasNext()) {
                        FMLabel mFMLabel = (FMLabel) it.next();
                        if (labelHandle == mFMLabel.getHandle()) {
                            label = mFMLabel;
                            break;
                        }
                    }
                }
            }
        }
        return label;
    }

    /**
     * Reverse lookup: the association yields the model handle for the label, and the external
     * model layer resolves it. A null label gives a null model.
     */
    private FMExternalModel searchModelByLabel(FMLabel label) {
        FMExternalModel model = null;
        if (label != null) {
            long modelHandle = this.mMapView.getAssociation().getAssociationNodeHandleWithLabel(label);
            model = this.mFMExternalModelLayer.getMarker(modelHandle);
        }
        return model;
    }

    /**
     * Replaces any previous selection with a route from the start coordinate to the given
     * destination. The old highlight, windows and markers are cleared first, then the model and
     * label are highlighted. Only the path segments for the map now shown are drawn. When the
     * calculation fails, the highlight stays but no route or window appears.
     */
    private void resetOnePath(FMTotalMapCoord endTotalCoord, FMExternalModel mModel, FMLabel mLabel, String fid, String actionCode) {
        unLightCurrentModel();
        closeAllWindow();
        clearMarkers();
        this.mCurrentExternalModel = mModel;
        this.mCurrentLabel = mLabel;
        // 开始和终点
        FMHelper.lightModel(this.mFMMap, true, this.mCurrentExternalModel, this.mCurrentLabel);
        FMTotalMapCoord startTotalCoord = FMHelper.getStartCoordinate(getApplicationContext());
        FMPath path = new FMPath.Builder()
                .start(startTotalCoord)
                .end(endTotalCoord)
                .build();
        path.calculate(getApplicationContext());
        if (path.isCalculate()) {
            path.showPath(this.mFMMap, this.mImageLayers, this.mLineLayer,
                    path.getCalculateResult().getNaviResults().get(mFMMap.currentMapId()));
            popModelTypeWindow(fid, actionCode, path.getCalculateResult().getSportValues());
        }
    }

    /**
     * Recalculates from the current start to a stored destination without storing a model or
     * drawing; startNavigation then reads the result through FMPath.instance.
     */
    private void resetNavigationPath(FMTotalMapCoord position) {
        unLightCurrentModel();
        closeAllWindow();
        clearMarkers();
        // 开始和终点
        FMTotalMapCoord startTotalCoord = FMHelper.getStartCoordinate(getApplicationContext());
        new FMPath.Builder()
                .start(startTotalCoord)
                .end(position)
                .build()
                .calculate(getApplicationContext());
    }

    /**
     * Redraws the route held in FMPath.instance on the current map. With needShowDialog it
     * refreshes the remaining distance from the stored walked distance. It then shows the
     * navigation window, shifted up by the height of parents so it sits at the top of the screen.
     */
    private void showOnePath(boolean needShowDialog) {
        unLightCurrentModel();
        closeAllWindow();
        clearMarkers();

        if (FMPath.instance.isCalculate()) {
            FMNaviAnalysisHelper.FMNaviResults results = FMPath.instance.getCalculateResult();
            FMPath.instance.showPath(this.mFMMap, this.mImageLayers, this.mLineLayer,
                    results.getNaviResults().get(mFMMap.currentMapId()));
            if (needShowDialog) {
                setNavigationViewContent(FMAPI.instance().mWalkedDistance);
                mOpenNavigationWindow.showAsDropDown(parents, 0, -parents.getHeight());

            }
        }
    }

    /**
     * Fills the model window with time, distance and calories derived from the route values.
     * Without an activity code the navigation view opens at once. With one, the window opens only
     * when the detail request answers in result.
     */
    private void popModelTypeWindow(String fid, String activityCode, float[] values) {

        NewModelView newModelView = (NewModelView) mOpenModelTypeWindow.getConvertView();
        NavigationUtils.NavigationDataDescription description = NavigationUtils.forNavigationDataDescription(values);
        newModelView.setNaviNeedTime(description.getTotalTimeDesc());
        newModelView.setNaviNeedDistance(description.getTotalDistanceDesc());
        newModelView.setNaviNeedCalorie(description.getTotalCalorieDesc());

        newModelView.setEnterMapIdByModelFid(fid);
        if (activityCode == null || "".equals(activityCode)) {
            // 显示导航界面
            newModelView.showDetail(false);
            popNaviView();
        } else {
            // 显示活动
            newModelView.showDetail(true);
            getActivityDetail(activityCode);
        }

    }

    /**
     * Shows the model window above the bottom bar. measure(0, 0) uses unspecified specs to get the
     * window's natural height before it is shown. The locate button rises by that height, and the
     * window is shifted up by height plus barHeight, so 400 px over a 120 px bar gives -520. A
     * selected model is then animated to the screen centre.
     */
    private void popNaviView() {
        ((NewModelView) mOpenModelTypeWindow.getConvertView()).showNavigationView();

        // 固定宽高
        main_bottom_bar.measure(0, 0);
        mOpenModelTypeWindow.getConvertView().measure(0, 0);

        locationIconMoveHeight = mOpenModelTypeWindow.getConvertView().getMeasuredHeight();
        moveLocationIcon(locationIconMoveHeight, true);
        mOpenModelTypeWindow.showAsDropDown(mMapView, 0,
                -mOpenModelTypeWindow.getConvertView().getMeasuredHeight() - barHeight);
        if (mCurrentExternalModel != null && mCurrentExternalModel.isSelected()) {
            mSceneAnimator.animateMoveToScreenCenter(mCurrentExternalModel.getCenterMapCoord())
                    .setInterpolator(new FMLinearInterpolator(2))
                    .start();
        }
    }

    /**
     * true only closes the chooser; false toggles it, building it on first use. The transparent
     * background lets the focusable popup close on outside taps, and choosing an entry passes its
     * map code to changeMap.
     */
    private void popMapChange(boolean flag){

        if(flag){
            if(popChangeMap!=null && popChangeMap.isShowing()){
                popChangeMap.dismiss();
            }
        }else{
            if(popChangeMap == null){
                View view = View.inflate(this, R.layout.map_change,null);
                ListView lv_map_change = (ListView)view.findViewById(R.id.lv_map_change);
                final List<MapVersion> mapVersions = ResourcePath.getMapVersions();
                lv_map_change.setAdapter(new MapChangeAdapter(this,mapVersions));
                lv_map_change.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        MapVersion v = mapVersions.get(i);
                        String hotelCode = v.getMapCode();
                        changeMap(hotelCode);
                    }
                });
                popChangeMap = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popChangeMap.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popChangeMap.showAsDropDown(rl_map_change);
            }else{
                if(popChangeMap.isShowing()){
                    popChangeMap.dismiss();
                }else{
                    popChangeMap.showAsDropDown(rl_map_change);
                }
            }
        }
    }
    //***************************************************************导航初始化部分***************************************************************

    /**
     * @return 地图组建
     */

    public FMMap getMap() {
        return mFMMap;
    }

    /**
     * The completed flag is cleared while the intent is handled so map taps and location updates
     * do not interleave with the redraw, then set again; the task status is refreshed afterwards.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("TAGTAGTAG", " onNewIntent() 被执行");
        isMapLoadCompleted = false;
        dealOnNewIntent(intent);
        isMapLoadCompleted = true;
        getTaskInfo();
        super.onNewIntent(intent);
    }

    /**
     * Every intent handled here must carry a "map_where" extra naming the sending activity; the
     * map is redrawn after dealWhere.
     */
    private void dealOnNewIntent(Intent intent) {
        Log.d("TAGTAGTAG", " dealOnNewIntent() 被执行");
        Bundle bundle = intent.getExtras();
        String where = bundle.getString("map_where");
        dealWhere(bundle, where);
        this.mFMMap.updateMap();
    }

    /**
     * Handles a return to this screen. A store from either search screen arrives keyed by that
     * screen's class name and becomes a new route, using the model with its fid when one is given.
     * A return from the indoor map redraws the existing route. In navigation the marker is put at
     * the first point of the current map's route segment; otherwise it goes to the passed
     * position, or locating starts again.
     */
    private void dealWhere(Bundle bundle, String where) {
        if (MapitemSearchAcitivity.class.getName().equals(where) || MapSearchAcitivity.class.getName().equals(where)) {
            Stores selectStore;
            if (MapitemSearchAcitivity.class.getName().equals(where)) {
                selectStore = (Stores) bundle.getSerializable(MapitemSearchAcitivity.class.getName());
            } else {
                selectStore = (Stores) bundle.getSerializable(MapSearchAcitivity.class.getName());
            }
            FMTotalMapCoord endTotalCoord = FMHelper.createFMTotalMapCoord(selectStore.getMid(), selectStore.getGid(), selectStore.getX(), selectStore.getY(), selectStore.getZ());
            FMExternalModel searchModel = null;
            if (!CommonUtils.isEmpty(selectStore.getFid())) {
                searchModel = this.mLayerProxy.queryFMExternalModelByFid(selectStore.getFid());
            }
            resetOnePath(endTotalCoord, searchModel, searchLabelByModel(searchModel), selectStore.getFid(), selectStore.getActivitycode());
        } else if (IndoorMapActivity.class.getName().equals(where)) {
            if (FMLocationService.instance(getApplicationContext()).isInNavigationMode()) {
                showOnePath(true);
                FMNaviAnalysisHelper.FMNaviResults results = FMPath.instance.getCalculateResult();
                FMMapCoord coord = results.getNaviResults().get(this.mFMMap.currentMapId()).get(0).getPointList().get(0);
                FMHelper.updateLocationMarker(this.mLocationLayer, this.mFMMap.getFocusGroupId(), coord);
            } else {
                showOnePath(false);
                FMTotalMapCoord waiterCoord = (FMTotalMapCoord) bundle.getSerializable("locate_position");
                if (waiterCoord != null) {
                    FMHelper.updateLocationMarker(this.mLocationLayer, this.mFMMap.getFocusGroupId(), waiterCoord.getMapCoord());
                } else {
                    needLocate(false);
                }
            }
        }
    }

    // ****************************************************************************************************************************************
    private void initWindow() {
        initNewModelWindow();
        initNavigationWindow();
    }

    /**
     * Recalculates from the current position to the stored destination before navigating. On
     * success it hides the logo, turns navigation mode on, and draws the route here when it starts
     * on this map. When it starts on another map, control passes to the indoor screen with that
     * map ID and group.
     */
    private void startNavigation() {
        resetNavigationPath(FMPath.instance.getEndCoordinate());
        if (FMPath.instance.isCalculate()) {
            logo_view.setVisibility(View.GONE);
            logoTextShow = true;
            FMLocationService.instance(getApplicationContext()).setInNavigationMode(true);
            FMAPI.instance().mWalkedDistance = 0; // a new navigation has walked nothing yet
            FMTotalMapCoord startCoord = FMPath.instance.getStartCoordinate();
            if (startCoord.getMapId().equals(this.mFMMap.currentMapId())) {
                showOnePath(true);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("map_where", OutdoorMapActivity.class.getName());
                bundle.putString("map_id", startCoord.getMapId());
                bundle.putInt("map_group_id", startCoord.getGroupId());
                FMAPI.instance().gotoActivity(this, IndoorMapActivity.class, bundle);
            }
        }
    }

    /**
     * Leaves navigation mode and restores the normal view. The stop button text is reset because
     * setNavigationViewContent relabels it when the destination is reached.
     */
    private void endNavigation() {
        logo_view.setVisibility(View.VISIBLE);
        FMLocationService.instance(getApplicationContext()).setInNavigationMode(false);
        FMAPI.instance().isInLocating = false;
        if (!(mOpenNavigationWindow == null || mOpenNavigationWindow.getConvertView() == null)) {
            ((NaviProcessingView) mOpenNavigationWindow.getConvertView()).getStopNaviButton().setText("结束");
        }

        closeNavigationWindow();
        clearAll();
        mFMMap.updateMap();
    }

    /**
     * Both arrive buttons in the model window start navigation; the window can also be closed with
     * a downward swipe.
     */
    private void initNewModelWindow() {
        NewModelView view = new NewModelView(this);
        mOpenModelTypeWindow = new CustomPopupWindow(this, view);
        mOpenModelTypeWindow.setAnimationStyle(R.style.PopupPullFromBottomAnimation);
        mOpenModelTypeWindow.openSwipeDownGesture();

        view.getSmallArriveButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startNavigation();
            }
        });

        view.getBigArriveButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startNavigation();
            }
        });
    }

    /**
     * The stop button asks for confirmation: the first listener only dismisses the dialog, while
     * the second ends navigation and then dismisses it.
     */
    private void initNavigationWindow() {
        NaviProcessingView navigationView = new NaviProcessingView(this);
        mOpenNavigationWindow = new CustomPopupWindow(this, navigationView);

        navigationView.getStopNaviButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNormalDialog("提示", "确认结束导航？", "继续导航", "结束导航",
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetDialog) {
                                dismissDialog();
                            }
                        }, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetDialog) {
                                endNavigation();
                                dismissDialog();
                            }
                        }
                );
            }
        });
    }

    /**
     * Back closes things in order: a progress dialog, then the model window. Leaving is refused
     * during navigation or the call service; otherwise windows, highlight, route and camera
     * animation are cleared before the activity is left.
     */
    @Override
    public void onBackPressed() {
        if (null != progressDialog && progressDialog.isShowing()) {
            dismissProDialog();
        } else if (null != mOpenModelTypeWindow && mOpenModelTypeWindow.isShowing()) {
            closeTypeWindow();
        } else {
            if (FMLocationService.instance(getApplicationContext()).isInNavigationMode()) {
                ToastUtil.showToast(OutdoorMapActivity.this, "导航中，请先结束导航！");
            } else if (FMCallService.instance().isRunning()) {
                ToastUtil.showToast(OutdoorMapActivity.this, "呼叫服务中，请等待任务完成！");
            } else {
                closeAllWindow();
                clearAll();
                if (mSceneAnimator != null) {
                    mSceneAnimator.cancel();
                }


                super.onBackPressed();
            }

        }
    }

    /**
     * Passes the current model and label, possibly null, to turn their highlight off, then forgets
     * them so the next selection starts clean.
     */
    private void unLightCurrentModel() {
        FMHelper.lightModel(this.mFMMap, false, mCurrentExternalModel, mCurrentLabel);
        mCurrentExternalModel = null;
        mCurrentLabel = null;
    }

    private void clearAll() {
        unLightCurrentModel();
        clearMarkers();
    }

    /**
     * Removes start and end markers and the route line; the image layer map is null between
     * changeMap and the next initAfterMapLoad.
     */
    private void clearMarkers() {
        FMHelper.removeStartAndEndMarker(this.mImageLayers);
        FMHelper.removeLineMarker(this.mLineLayer);
    }

    private void closeAllWindow() {
        closeNavigationWindow();
        closeTypeWindow();
    }

    private void closeNavigationWindow() {
        if (null != mOpenNavigationWindow && mOpenNavigationWindow.isShowing()) {
            mOpenNavigationWindow.close();
        }
    }

    /**
     * Measures the window again to move the locate button back down before closing;
     * moveLocationIcon with false always returns it to zero.
     */
    private void closeTypeWindow() {
        if (null != mOpenModelTypeWindow && mOpenModelTypeWindow.isShowing()) {
            mOpenModelTypeWindow.getConvertView().measure(0, 0);
            moveLocationIcon(mOpenModelTypeWindow.getConvertView().getMeasuredHeight(), false);
            mOpenModelTypeWindow.close();
        }
    }

    /**
     * Listeners are registered on resume and removed in onPause, so location, call and status
     * callbacks only reach the activity while it is in the foreground.
     */
    @Override
    protected void onResume() {
        if (this.mFMMap != null) {
            this.mFMMap.onResume();
        }
        // 重新注册监听
        FMLocationService.instance(getApplicationContext()).registerListener(mLocationListener);
        FMCallService.instance().registerCallServiceListener(this);
        FMLocationService.instance(getApplicationContext()).setOnFMWifiStatusListener(wifiStatusListener);
        FMLocationService.instance(getApplicationContext()).setOnFMGpsStatusListener(gpsStatusListener);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // 取消监听
        FMLocationService.instance(getApplicationContext()).unregisterListener(mLocationListener);
        FMCallService.instance().unregisterCallServiceListener(this);
        FMLocationService.instance(getApplicationContext()).setOnFMWifiStatusListener(null);
        FMLocationService.instance(getApplicationContext()).setOnFMGpsStatusListener(null);
        super.onPause();
    }

    /**
     * Stops both services and exits the map SDK before the broadcast receiver is unregistered.
     */
    @Override
    protected void onDestroy() {
        FMCallService.instance().stop();

        FMLocationService.instance(getApplicationContext()).stop();
        // 清空地图数据
        FMMapSDK.exit();
        unRegisterUIReceiver();
        super.onDestroy();
    }


    /**
     * 页面元素点击时 触发的事件，主要有 搜索，全局平台，服务
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Locate button: only after loading and when location is valid. During a call it only
            // sets switchMyLocationInCall for the call-position handler. Otherwise it animates to
            // the first fix when that lies on the current hotel, or starts locating with a camera
            // move.
            case R.id.fm_map_img_location:
                if (isMapLoadCompleted) {
                    boolean result = FMLocationService.instance(getApplicationContext()).checkLocationValid(this);
                    if (result) {
                        if (FMCallService.instance().isRunning()) {
                            switchMyLocationInCall = true;
                        } else {
                            mNeedBackToMyLocation = true;
                            FMTotalMapCoord position =
                                    FMLocationService.instance(getApplicationContext()).getFirstMyLocatePosition();
                            if (position == null || !ResourcePath.containsCurrentHotelCode(position.getMapId())) {
                                needLocate(true);
                            } else {
                                animateCenterWithZoom(position.getGroupId(), position.getMapCoord());
                            }
                        }
                    } else {
                        ToastUtil.showToast(OutdoorMapActivity.this, "请打开GPS和WIFI！");
                    }
                }
                break;
            // A retry needs a network connection; without one only a toast is shown.
            case R.id.tv_reload:
                if (v.getId() == R.id.tv_reload) {
                    if (!Handler_Network.isNetworkConnected(this)) {
                        Toast.makeText(this, "当前没有可用网络", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    checkSourceUpdate(ResourcePath.currentHotelCode);
                }
                break;
            // While loading, taps are ignored; before a load has completed a notice explains that
            // search needs the map. Search is refused during navigation or a call, and otherwise
            // opens with the current map ID, group and hotel code.
            case R.id.search_dest_btn:
                if (isMapLoading) {
                    return;
                }
                if (!isMapLoadCompleted) {
                    pDialog = new SweetAlertDialog(OutdoorMapActivity.this);
                    pDialog.setCancelable(false);
                    pDialog.setTitleText("温馨提示").setContentText("去哪和呼叫管家需获取地图上的位置，请先确认地图是否可以正常使用，谢谢您的配合！")
                            .showCancelButton(false)
                            .setConfirmText("确认")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog arg0) {
                                    pDialog.dismiss();
                                }
                            }).show();
                    return;
                }
                if (FMLocationService.instance(getApplicationContext()).isInNavigationMode()) {
                    ToastUtil.showToast(OutdoorMapActivity.this, "导航中...！");
                } else if (FMCallService.instance().isRunning()) {
                    ToastUtil.showToast(getApplicationContext(), "您正在使用呼叫管家，暂时无法进行地图导航");
                } else {
                    // 搜索类
                    Bundle bundle = new Bundle();
                    bundle.putString("map_where", OutdoorMapActivity.class.getName());
                    bundle.putString("map_id", getMap().currentMapId());
                    bundle.putInt("map_group_id", getMap().getFocusGroupId());
                    bundle.putString("hotelCode", ResourcePath.currentHotelCode);
                    FMAPI.instance().gotoActivity(this, MapSearchAcitivity.class, bundle);
                }
                break;


            case R.id.globle_plateform_btn:
                willUpPopWindow();//展示的平台服务内容
                break;
            // Call service requires a bound room. Taps are ignored while loading, with a notice
            // before the map has loaded. The binding request runs on the IO scheduler, and the
            // result branches on its code.
            case R.id.call_service_btn:
                if (isMapLoading) {
                    return;
                }
                if (!isMapLoadCompleted) {
                    pDialog = new SweetAlertDialog(OutdoorMapActivity.this);
                    pDialog.setCancelable(false);
                    pDialog.setTitleText("温馨提示").setContentText("去哪和呼叫管家需获取地图上的位置，请先确认地图是否可以正常使用，谢谢您的配合！")
                            .showCancelButton(false)
                            .setConfirmText("确认")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog arg0) {
                                    pDialog.dismiss();
                                }
                            }).show();
                    return;
                }
                if (FMLocationService.instance(getApplicationContext()).isInNavigationMode()) {
                    ToastUtil.showToast(OutdoorMapActivity.this, "导航中...！");
                } else {
                    // 判断是否绑房：已绑房进入呼叫服务界面，否则提示前去绑房
                    Flowable.fromArray(1)
                            .map(new Function<Integer, BackBandingHouse>() {
                                @Override
                                public BackBandingHouse apply(Integer i) throws Exception {
                                    return requestBindingInfo();
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new Consumer<Subscription>() {
                                @Override
                                public void accept(Subscription subscription) throws Exception {
                                    showProDialo();
                                }
                            })
                            .subscribe(new Consumer<BackBandingHouse>() {
                                @Override
                                public void accept(final BackBandingHouse body) throws Exception {
                                    dismissProDialog();
                                    // The current zone and position are saved before the result is
                                    // checked, so the call service screen can read them from
                                    // shared preferences.
                                    Handler_SharedPreferences.putValue("Location", "areaName", "" + getFmZone());
                                    Handler_SharedPreferences.putValue("Location", "floorNo", "" + getCurrentLocation().getGroupId());
                                    Handler_SharedPreferences.putValue("Location", "mapNo", "" + getCurrentLocation().getMapId());
                                    Handler_SharedPreferences.putValue("Location", "positionX", "" + Xformat.format(getCurrentLocation().getMapCoord().x));
                                    Handler_SharedPreferences.putValue("Location", "positionY", "" + getCurrentLocation().getMapCoord().y);
                                    Handler_SharedPreferences.putValue("Location", "positionZ", "" + getCurrentLocation().getMapCoord().z);

                                    int resultCode = body.getResultCode();
                                    // Code 0 stores the customer ID and opens the call service
                                    // when the bound hotel is the one shown, or offers to switch
                                    // to it; code 1 offers the room binding screen.
                                    if (resultCode == 0) {
                                        Handler_SharedPreferences.putValue("User", "customerId", body.getCustomerId());
                                        if (ResourcePath.currentHotelCode.equals(body.getHotelCode())) {
                                            Intent intent = new Intent(OutdoorMapActivity.this, CallServiceActivity.class);
                                            intent.putExtra("hotelCode", ResourcePath.currentHotelCode);
                                            startActivity(intent);
                                        } else {
                                            pDialog = new SweetAlertDialog(OutdoorMapActivity.this);
                                            pDialog.setTitleText("温馨提示").setContentText("当前酒店与绑房酒店不一致，是否切换到绑房的酒店？")
                                                    .setCancelText("取消")
                                                    .setConfirmText("切换")
                                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                            pDialog.dismiss();
                                                        }
                                                    })
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                            pDialog.dismiss();
                                                            changeMap(body.getHotelCode());
                                                        }
                                                    })
                                                    .show();
                                        }
                                    } else if (resultCode == 1) {
                                        String message = body.getMessage() == null ? "用户未绑定客房" : body.getMessage();
                                        showConfirm(message + ",是否前去绑房？", false, new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                Intent intent = new Intent(OutdoorMapActivity.this, BindRoomAcitivity.class);
                                                intent.putExtra("hotelCode", ResourcePath.currentHotelCode);
                                                startActivity(intent);
                                                dismissDialog();
                                            }
                                        });
                                    } else {
                                        // RxJava passes an exception thrown in this consumer to
                                        // the error consumer below, which toasts its message.
                                        throw new RuntimeException("绑房状态返回不为0,1");
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    dismissProDialog();
                                    ToastUtil.showToast(getApplicationContext(), throwable.getMessage());
                                }
                            });
                }
                break;
            // The chooser cannot be opened while a map is loading.
            case R.id.rl_map_change:
                if (isMapLoading) {
                    return;
                }
                popMapChange(false);

            default:
                break;
        }
    }

    /**
     * Shows the platform dialog, reusing the dialog field shared with showPopWindow. The layout is
     * set after show(), since an AlertDialog builds its own content when first shown. Because the
     * dialog cannot be cancelled, only the affirm button closes it.
     */
    private void willUpPopWindow() {
        LayoutInflater inflater = getLayoutInflater();

        if (dialog == null) {
            dialog = new AlertDialog.Builder(OutdoorMapActivity.this, R.style.AlertDialogBackground).create();
        }
        dialog.show();

        android.view.WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attributes);
        dialog.setContentView(R.layout.willup_dialog);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);

        Button btn = (Button) dialog.findViewById(R.id.affirm);
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Ioc.getIoc().getLogger().debug("点击 弹窗按钮");
                dialog.dismiss();
            }
        });
    }

    /**
     * Call-service markers keyed by device address; null means onReceivePositionInCallService adds
     * the marker again with the next position.
     */
    private FMImageMarker mMyMarkerInCall; // 我的位置标注
    private FMImageMarker mWaiterMarkerInCall; // 服务人员位置标注

    /**
     * Touch feedback only: it always returns false, so click listeners still receive the tap.
     * Before loading completes a case has no break, so control moves through the later cases to
     * default and returns false without any change.
     */
    @Override
    public boolean onTouch(View v, MotionEvent mv) {

        switch (v.getId()) {

            case R.id.fmmap_view:
                if (isMapLoadCompleted) {
                    if ((fm_header_describe.getVisibility() == View.VISIBLE)) {
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                fm_header_describe.setVisibility(View.GONE);

                            }
                        });
                    }//点击地图，平台介绍文字消失

                    // At scale level 2.5 or below the zoom allowance roomTime is restored to 2, so
                    // animateCenterWithZoom zooms in again.
                    if (mFMMap.getScaleLevel() <= 2.5) {
                        roomTime = 2;
                    }
                    break;
                }
            case R.id.search_dest_btn:

                if (isMapLoadCompleted) {
                    // Press shows the highlighted text colour and pressed icon; release or any
                    // move restores the normal look.
                    if (mv.getAction() == MotionEvent.ACTION_DOWN) {
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                search_button_text.setTextColor(Color.parseColor("#eeee5505"));
                                search_button.setBackgroundResource(R.mipmap.search_destination_press);
                            }
                        });
                    }
                    if (mv.getAction() == MotionEvent.ACTION_UP || mv.getAction() == MotionEvent.ACTION_MOVE) {
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                search_button_text.setTextColor(Color.parseColor("#565656"));
                                search_button.setBackgroundResource(R.mipmap.search_destination_normal);
                            }
                        });
                    }
                    break;
                }
            case R.id.globle_plateform_btn:

                if (isMapLoadCompleted) {
                    if (mv.getAction() == MotionEvent.ACTION_DOWN) {
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                globle_plateform_button_text.setTextColor(Color.parseColor("#eeee5505"));
                                globle_plateform_button.setBackgroundResource(R.mipmap.holiday_plateform_press);
                            }
                        });
                    }
                    if (mv.getAction() == MotionEvent.ACTION_UP || mv.getAction() == MotionEvent.ACTION_MOVE) {
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                globle_plateform_button_text.setTextColor(Color.parseColor("#565656"));
                                globle_plateform_button.setBackgroundResource(R.mipmap.holiday_plateform_normal);
                            }
                        });
                    }
                    break;
                }
            case R.id.call_service_btn:

                if (isMapLoadCompleted) {
                    if (mv.getAction() == MotionEvent.ACTION_DOWN) {
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                call_button_text.setTextColor(Color.parseColor("#eeee5505"));
                                call_button.setBackgroundResource(R.mipmap.call_center_press);
                            }
                        });
                    }
                    if (mv.getAction() == MotionEvent.ACTION_UP || mv.getAction() == MotionEvent.ACTION_MOVE) {
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                call_button_text.setTextColor(Color.parseColor("#565656"));
                                call_button.setBackgroundResource(R.mipmap.call_center_normal);
                            }
                        });
                    }
                    break;
                }
            default:
                return false;
        }
        return false;
    }

    /***************************************************************呼叫管家部分****************************************/
    public void startCallService() {
        doStartCallService();
    }

    /**
     * Only starts the call service when it is not running, and resets showDistance so the
     * waiter-nearby message can appear once again.
     */
    private void doStartCallService() {
        if (!FMCallService.instance().isRunning()) {
            FMMapSDK.setCallServiceState(true);
            showDistance = false;
        }
    }

    /**
     * Turns the call service off, removes both call markers and clears the request to follow the
     * user's own position.
     */
    public void stopCallService() {
        if (isMapLoadCompleted || mFMMap != null) {
            FMMapSDK.setCallServiceState(false);
            removeCallIcon();
            switchMyLocationInCall = false;
        }

    }

    /**
     * Markers are keyed by device address: the waiter's comes from shared preferences and may be
     * empty, the user's from FMDevice; the map is redrawn afterwards.
     */
    private void removeCallIcon() {
        mWaiterMacAdress = (String) Handler_SharedPreferences.getValue("Location", "waiterDeviceId", 0);
        if (!TextUtils.isEmpty(mWaiterMacAdress)) {
            mFMMap.removeLocMarkerOnMap(mWaiterMacAdress);
            mWaiterMarkerInCall = null;
        }

        mFMMap.removeLocMarkerOnMap(FMDevice.getMacAddress());
        mMyMarkerInCall = null;

        mFMMap.updateMap();
    }

    /**
     * Adds a marker for the waiter ID stored in shared preferences, with the waiter icon, and asks
     * the call service to track that address; nothing is added when no ID is stored.
     */
    private void addWaiterLocateInCall() {
        if (mFMMap == null && !isMapLoadCompleted) {
            return;
        }
        mWaiterMacAdress = (String) Handler_SharedPreferences.getValue("Location", "waiterDeviceId", 0);
        if (!TextUtils.isEmpty(mWaiterMacAdress)) {

            FMMarkerBuilderInfo mWaiterMarkerBuilderInfo = new FMMarkerBuilderInfo(mWaiterMacAdress, "fmr/waiter_icon.png");
            Log.d("ADDMarKer", "服务员标注添加" + "  mWaiterMacAdress " + mWaiterMacAdress);
            mWaiterMarkerInCall = mFMMap.addLocMarkerOnMap(mWaiterMarkerBuilderInfo);
            FMCallService.instance().addMonitoredMacAddress(mWaiterMacAdress);
        }
    }

    /**
     * The device address arrives asynchronously; an empty result is logged and no marker is added,
     * so the next call position tries again.
     */
    private void addMyLocateInCall() {
        FMMacService.instance().getMacAddress(this, new OnFMMacAddressListener() {
            @Override
            public void onMacAddress(String macAddress) {
                if ("".equals(macAddress)) {
                    FMLog.le("getMacAddress", "the mac address is invalid...");
                } else {
                    FMMarkerBuilderInfo builderInfo = new FMMarkerBuilderInfo(macAddress, "fmr/clien_icon.png");
                    mMyMarkerInCall = mFMMap.addLocMarkerOnMap(builderInfo);
                }
            }
        });
    }

    /**
     * Each call-service position moves the matching marker. Markers are added when missing, and
     * the normal location marker is removed so only call markers show. Waiter positions may
     * trigger a one-time nearby message and, when inside a building, a move indoors. The user's
     * own position is recognized by comparing with the device address in upper case.
     */
    @Override
    public void onReceivePositionInCallService(String mac, FMTotalMapCoord position) {
        FMLog.le("CallService", "outdoor macAddr: " + mac + ", " + position.toString());
        if (!isMapLoadCompleted) {
            return;
        }

        if (mMyMarkerInCall == null) {
            addMyLocateInCall();
        }
        if (mWaiterMarkerInCall == null) {
            addWaiterLocateInCall();
        }
        if (mLocationLayer.getCount() != 0) {
            FMHelper.removeLocationMarker(mLocationLayer);
        }

        mWaiterMacAdress = (String) Handler_SharedPreferences.getValue("Location", "waiterDeviceId", 0);
        if (mac.equals(mWaiterMacAdress)) {
            // The message appears once per call: showDistance is set when it is dismissed and
            // reset when the call starts, and it is skipped while another dialog is showing.
            if (FMCallService.instance().testDistance(FMDevice.getMacAddress(), mWaiterMacAdress.toUpperCase(), 20) && !showDistance) {
                // 若弹窗已经弹出，则不再弹出
                if (pDialog != null && pDialog.isShowing()) {
                    return;
                }
                showMessage("服务员距离您小于10米了，请耐心等待哦", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetDialog) {
                        dismissDialog();
                        showDistance = true;
                    }

                });
            }

            // A waiter inside a building takes the user indoors unless the user asked to follow
            // their own position instead.
            boolean isContains = Tools.isInsideMap(position.getMapId());
            if (isContains && !switchMyLocationInCall) {
                enterInsideWhenInNavigation(position); //带我进入室内的方法
                removeCallIcon();
                return;
            }
        }

        if (mac.equals(FMDevice.getMacAddress().toUpperCase()) && !switchMyLocationInCall) {
            // A position on another map or floor removes the user's marker so it is recreated
            // there with the next update.
            if (!mFMMap.currentMapId().equals(position.getMapId()) || mFMMap.getFocusGroupId() != position.getGroupId()) {
                mFMMap.removeLocMarkerOnMap(FMDevice.getMacAddress());
                mMyMarkerInCall = null;
            }
        }


        if (switchMyLocationInCall && mac.equals(FMDevice.getMacAddress().toUpperCase()) && Tools.isInsideMap(position.getMapId())) {
            enterInsideWhenInNavigation(position); //带我进入室内的方法
            removeCallIcon();
        } else {
            // Updates every marker in the call layer whose description equals the reporting
            // address; other markers stay put.
            FMImageLayer imageLayer = mFMMap.getCallSeverLocateLayer(mFMMap.getFocusGroupId());
            ArrayList<FMImageMarker> imageMarkers = imageLayer.getAll();
            for (FMImageMarker im : imageMarkers) {
                if (!im.getDescription().equals(mac)) {
                    continue;
                }
                im.updatePosition(position.getMapCoord());
            }
            mFMMap.updateMap();
        }
    }

    /**
     * Maps the area code from the border callback to a hotel: 1 gives "2", 2 gives "4", anything
     * else the default code. Then the update check runs with isAreaAssert set, so later border
     * callbacks do nothing.
     */
    private void checkMapByHotelCode(int mode){
        String code = ResourcePath.default_hotel_code;
        if(mode == 1){
            code = "2";
        }else if(mode == 2){
            code = "4";
        }
        isAreaAssert = true;
        checkSourceUpdate(code);
    }

    /**
     * Follows the route while navigating. A position on another map that the route may pass
     * through moves the user there. Otherwise the navigation constraint of the outdoor map fits
     * the position to the first route result on this map; element 0 is the offset from the route
     * and element 1 the index of the route point reached.
     */
    private void dealNavigationMode(int mangroveCode, FMTotalMapCoord originLocation,
                                    FMTotalMapCoord currentLocation, float angle) {

        String mapID = currentLocation.getMapId();
        List<String> passingMapIDs = FMNaviAnalysisHelper.instance().getMayPassedMapIdsInNavigation();
        if (!mapID.equals(this.mFMMap.currentMapId()) && passingMapIDs.contains(mapID)) {
            enterInsideWhenInNavigation(currentLocation);
        } else {
            FMNaviAnalysisHelper.FMNaviResults results = FMNaviAnalysisHelper.instance().getFMNaviResults();

            String outsideMapID = FMNaviAnalysisHelper.instance().getOutMapId();
            List<FMNaviResult> naviResults = results.getNaviResults()
                    .get(this.mFMMap.currentMapId());
            float[] modifyValue = Tools.getFMNaviAnalyserByMapId(outsideMapID).naviConstraint(naviResults.get(0).getPointList(),
                    currentLocation.getGroupId(), originLocation.getMapCoord(),
                    currentLocation.getMapCoord());

            if (FMAPI.mNeedMapFollowInNavigation) {
                dealMapFollow(currentLocation, (int) modifyValue[1]);
            }

            dealNavigationTextViewChanged(modifyValue, currentLocation);
            FMHelper.updateLocationMarker(this.mLocationLayer, currentLocation.getGroupId(), currentLocation.getMapCoord(), angle);
            this.mFMMap.updateMap();
        }
    }


    /**
     * Opens the indoor screen for the given position, clearing highlight and route first. The
     * group of the first fix is passed as target_calculate_route during navigation and as
     * target_locate otherwise, so the indoor screen knows whether to route or just locate.
     */
    private void enterInsideWhenInNavigation(FMTotalMapCoord coord) { //带我进入室内的方法
        clearAll();
        Bundle bundle = new Bundle();
        bundle.putString("map_where", OutdoorMapActivity.class.getName());
        bundle.putString("map_id", coord.getMapId());
        bundle.putInt("map_group_id", coord.getGroupId());
        bundle.putSerializable("locate_position", coord);
        if (FMLocationService.instance(getApplicationContext()).isInNavigationMode()) {
            bundle.putInt("target_calculate_route",
                    FMLocationService.instance(getApplicationContext()).getFirstMyLocatePosition().getGroupId());
        } else {
            bundle.putInt("target_locate",
                    FMLocationService.instance(getApplicationContext()).getFirstMyLocatePosition().getGroupId());
        }
        FMAPI.instance().gotoActivity(this, IndoorMapActivity.class, bundle);
    }

    /**
     * Moves the locate button up by the window height or back to zero; returning also resets the
     * stored height.
     */
    private void moveLocationIcon(int measuredHeight, boolean move) {
        if (move) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(map_location, "translationY", -measuredHeight);
            animator.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(map_location, "translationY", 0);
            animator.start();

            locationIconMoveHeight = 0;
        }
    }

    private FMExternalModel mCurrentExternalModel;
    private FMLabel mCurrentLabel;
    private FMDBMapElementOveridDao mFMMapDao;
    private long allLength;


    /**
     * Checks the route angle for a redraw, then centres the map on the position.
     */
    private void dealMapFollow(FMTotalMapCoord currentLocation, int index) {
        calculateMapRotatedAngle(index, currentLocation.getMapCoord());
        mFMMap.setMapCenter(currentLocation.getMapCoord());
    }

    private void dealNavigationTextViewChanged(float[] excuteNaviCoordinateAdjust, FMTotalMapCoord currentLocation) {
        float dis = excuteNaviCoordinateAdjust[0];
        // The index arrives as a float from the constraint result and is truncated to an int.
        int pointListIndex = (int) excuteNaviCoordinateAdjust[1];
        FMLog.e("dealNavigationTextViewChanged", "offset distance: " + dis + " index: " + pointListIndex);
        setNavigationViewContent(walkedDistance(pointListIndex, currentLocation));
    }

    /**
     * Turns the distance walked into remaining distance and time text. When either reaches zero or
     * less, navigation mode ends and the stop button reads as finished; endNavigation relabels it.
     */
    private void setNavigationViewContent(float walkedDistance) {
        NavigationUtils.NavigationDescription description = NavigationUtils.forNavigationDescription(walkedDistance);
        NaviProcessingView view = (NaviProcessingView) this.mOpenNavigationWindow.getConvertView();
        view.setRemainingDistance(description.getRemainedDistanceDesc());
        view.setRemainingTime(description.getRemainedTimeDesc());
        if (description.getRemainedDistance() <= 0 || description.getRemainedTime() <= 0) {
            FMLocationService.instance(getApplicationContext()).setInNavigationMode(false);
            view.getStopNaviButton().setText("导航完成");
        }
    }

    /**
     * 计算经过路径的总长度
     *
     * @param coord 当前位置
     * @return 路径长度
     */
    private float walkedDistance(int index, FMTotalMapCoord coord) {
        float mPassedLength = 0;
        // 获取导航分析结果对象
        FMNaviAnalysisHelper.FMNaviResults results = FMNaviAnalysisHelper.instance().getFMNaviResults();
        // Without navigation results the last stored distance is returned unchanged.
        if (results == null) {
            return FMAPI.instance().mWalkedDistance;
        }

        List<String> mapIDs = results.getMapIds();

        if (mapIDs != null && !mapIDs.isEmpty()) {
            float passedMapLength = 0;
            for (String tmp : mapIDs) {
                if (coord.getMapId().equals(tmp)) {
                    break;
                }
                passedMapLength += Tools.getFMNaviAnalyserByMapId(tmp).getSceneRouteLength();
            }
            mPassedLength += passedMapLength;
        }


        ArrayList<FMNaviResult> naviResults = results.getNaviResults().get(this.mFMMap.currentMapId());
        if (naviResults != null && !naviResults.isEmpty()) {
            int groupId = coord.getGroupId();
            // 获取所有可用的导航分析结果
            for (FMNaviResult tmp : naviResults) {
                // Results with no points or a single point have no segments and are skipped.
                if (tmp.getPointList() == null) {
                    continue;
                }

                if (tmp.getPointList().size() < 2) {
                    continue;
                }

                if (groupId == tmp.getGroupId()) {
                    // 计算当前楼层走过的长度
                    ArrayList<FMMapCoord> points = tmp.getPointList();
                    float passedLength = 0;
                    for (int n = 1; n <= index; n++) {
                        passedLength += (float) FMMapCoord.length(points.get(n - 1), points.get(n));
                    }
                    passedLength += (float) FMMapCoord.length(points.get(index), coord.getMapCoord());
                    mPassedLength += passedLength;
                    break;
                }

                mPassedLength += tmp.getLength();
            }
        }

        // Stored globally so showOnePath can show the same remaining distance after a return from
        // the indoor screen.
        FMAPI.instance().mWalkedDistance = mPassedLength;

        return FMAPI.instance().mWalkedDistance;
    }

    /**************************************************起点标注经过路径旋转角**************************************************/
    // 记录上一次绘制线的角度，值为-1表示需要重新计算地图角度
    private float mLastLineAngle = -1;

    /**
     * 根据当前路径和位置计算地图旋转角度
     *
     * @param index         当前在路径上的索引
     * @param currentCoord 当前坐标
     */
    private void calculateMapRotatedAngle(int index, FMMapCoord currentCoord) {
        // 获取导航分析结果对象
        List<FMNaviResult> results = FMNaviAnalysisHelper.instance()
                .getFMNaviResults().getNaviResults().get(this.mFMMap.currentMapId());
        // 获取导航点集合
        List<FMMapCoord> points = results.get(0).getPointList();
        if (index > points.size() - 2) {
            return;
        }

        float currentAngle = (float) FMAPI.calcuAngle(currentCoord, points.get(index + 1));
        if ((mLastLineAngle != -1) && Math.abs(currentAngle - mLastLineAngle) > 0) {
            mFMMap.updateMap();
        }
        mLastLineAngle = currentAngle;
    }


    // 定位相关
    public void needLocate(boolean backToMyLocate) {
        showProDialo("定位中...");
        FMLocationService.instance(getApplicationContext()).start();
        waitLocate(backToMyLocate);
    }


    /**
     * 在后台线程等待定位结果，超时或位置不在当前酒店时使用默认位置
     *
     * @param needMove 定位后是否移动地图
     */
    private void waitLocate(final boolean needMove) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 当前时间
                long startTime = System.currentTimeMillis();
                FMTotalMapCoord locatePosition = null;
                boolean flag = true;
                while (flag) {
                    // 稍微等待一下
                    try {
                        // An interrupted sleep is ignored, so the loop continues until a result or
                        // the time limit.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }

                    //实时得到原点坐标。
                    locatePosition = FMLocationService.instance(getApplicationContext()).getFirstMyLocatePosition();


                    if (locatePosition != null) {
                        if (ResourcePath.containsCurrentHotelCode(locatePosition.getMapId())) {
                            flag = false;
                        } else {
                            // 不在当前酒店地图内，使用默认位置
                            locatePosition = getdefaultcoord();
                        }
                    }
                    // 最大等待时间
                    if (System.currentTimeMillis() - startTime > LOCATION_WAIT_MAX_MILLIS) {
                        locatePosition = getdefaultcoord();
                        flag = false;

                    }


                }
                Message msg = mHandler.obtainMessage();
                msg.obj = locatePosition;
                if (needMove) {
                    msg.what = LOCATION_MOVE;
                } else {
                    msg.what = LOCATION_NOT_MOVE;
                }
                mHandler.sendMessage(msg);

            }

        }).start();


    }

    /**
     * 处理定位成功
     *
     * @param locatePosition
     */
    private void dealLocateWhenSuccess(FMTotalMapCoord locatePosition, boolean needMove) {
        if (locatePosition.getMapId().equals(FMNaviAnalysisHelper.instance().getOutMapId())) {
            FMHelper.updateLocationMarker(this.mLocationLayer, locatePosition.getGroupId(), locatePosition.getMapCoord());
            if (needMove) {
                animateCenterWithZoom(locatePosition.getGroupId(), locatePosition.getMapCoord());
            }

            this.mFMMap.updateMap();
        } else if (this.mNeedWarningToJumpMap && !this.mFMMap.currentMapId().equals(locatePosition.getMapId())) {
            showJumapMapDialog(locatePosition);
        }
    }

    /**
     * Checked by animateCenterWithZoom; with its value of 2 the zoom branch runs.
     */
    int zoomBudget = 2;

    /**
     * Prepares a 500 ms move to the coordinate and adds a 1.5 zoom while roomTime is zero or more,
     * decrementing it. Starting from 2, three calls zoom and later ones only move until onTouch
     * restores it. Without a current location map ID the method returns before start(), so the
     * move does not run.
     */
    private void animateCenterWithZoom(int groupId, FMMapCoord coord) {
        if (this.mFMMap == null || !isMapLoadCompleted) {
            return;
        }
        mSceneAnimator.animateMoveToScreenCenter(coord).setInterpolator(new FMLinearInterpolator(2)).setDurationTime(500);
        if (zoomBudget >= 0) {
            if (roomTime >= 0) {
                mSceneAnimator.animateZoom(1.5);
                roomTime -= 1;
            }

            FMTotalMapCoord position = getCurrentLocation();

            if (position == null || position.getMapId() == null) {
                return;
            }
            if (mFMMap.currentMapId().equals(position.getMapId())) {
                ToastUtil.showToast(OutdoorMapActivity.this, "地图已显示当前位置");
            }


            mSceneAnimator.start();
        }

    }

    /**
     * Slides the panel right by textWidth to hide the name and clears the label background.
     */
    private void phidAnimation() {
        logoTextShow = true;
        ViewPropertyAnimator.animate(logo_view).translationXBy((float) textWidth).setDuration(500L).start();
        map_logo_text.setBackgroundResource(R.color.transparent);
    }

    /**
     * Gives the label a rounded white background and slides the panel left by textWidth to reveal
     * the name.
     */
    private void phowAnimation() {
        logoTextShow = false;

        map_logo_text.setBackgroundResource(R.drawable.btn_corner_80_white);
        ViewPropertyAnimator.animate(logo_view).translationXBy((float) -textWidth).setDuration(500L).start();
    }

    /**
     * Height the locate button was raised by popNaviView; reset to zero when it moves back.
     */
    private int locationIconMoveHeight;


    //****************************************************侧滑栏****************************************************
    private void initSlidingMenu() {

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setAlpha(1);
        TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tv.setTextColor(Color.WHITE);
        tv.setText(getTitle());

        toolbar.setNavigationIcon(R.mipmap.ic_person); //表示前面侧滑图标
        badgeView = new BadgeView(this);

        menu = new SlidingMenu(this);
        menu.setMode(0);
        menu.setTouchModeAbove(2);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeEnabled(false);
        menu.setBehindScrollScale(0.333f);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, 1);

        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, leftFragment).commit();
        menu.setMenu(R.layout.leftmenu_layout);
        menu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                Log.d("SSSSSSSSSSSS", "setOnCloseListener");
                mMapView.setVisibility(View.VISIBLE);

                if (mCurrentExternalModel != null) {
                    Stores mStore = OutdoorMapActivity.this.mFMMapDao.queryStoreByMidAndFid(OutdoorMapActivity.this.mFMMap.currentMapId(), mCurrentExternalModel.getFid());
                    String activityCode = null;
                    if (mStore != null) {
                        activityCode = mStore.getActivitycode();
                    }
                    FMTotalMapCoord endTotalCoord = FMHelper.createFMTotalMapCoord(OutdoorMapActivity.this.mFMMap.currentMapId(), OutdoorMapActivity.this.mFMMap.getFocusGroupId(), mCurrentExternalModel.getCenterMapCoord());
                    // Recomputes the route from the current start, so the reopened window reflects
                    // where the user is now.
                    OutdoorMapActivity.this.resetOnePath(endTotalCoord, mCurrentExternalModel, OutdoorMapActivity.this.mCurrentLabel, mCurrentExternalModel.getFid(), activityCode);
                }

            }
        });
        menu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                Log.d("SSSSSSSSSSSS", "setOnOpenListener");
                mMapView.setVisibility(View.GONE);
                if ((mOpenModelTypeWindow != null) && mOpenModelTypeWindow.isShowing()) {
                    mOpenModelTypeWindow.close();
                }
            }
        });

        // The toolbar icon toggles the menu, except while a map loads or during navigation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isMapLoading) {
                    if (FMLocationService.instance(getApplicationContext()).isInNavigationMode()) {
                        ToastUtil.showToast(OutdoorMapActivity.this, "导航中...！");
                    } else {
                        menu.toggle();//左侧抽屉的打开收起
                    }
                }


            }
        });


    }

    public void isShow() {
        menu.toggle();
    }

    //*******************************************************活动界面*******************************************************************
    String uuid;


    /**
     * Runs on resume and picks the ID for activity requests: the stored registration value when
     * present, otherwise a generated UUID.
     */
    @InResume
    private void resume() {
        if (MapVo.get("register_valitation") != null) {
            uuid = MapVo.get("register_valitation").toString();
        } else {
            uuid = Uuid.getUuid();
        }

    }

    /**
     * Requests the activity detail for a code as {"id": uuid, "send": {"code": code}}; the answer
     * comes back in result under key 13. An empty or null code sends nothing.
     */
    private void getActivityDetail(String actionCode) {
        if (actionCode == null || actionCode.equals("")) {
            return;
        }
        showProDialo("加载中...");
        HashMap<String, Object> param = new HashMap<String, Object>();
        HashMap<String, Object> send = new HashMap<String, Object>();
        param.put("id", uuid);
        param.put("send", send);
        send.put("code", actionCode);
        String jsonStr = new Gson().toJson(param);
        MangrovetreeApplication.instance.http.createProxy(this).getActivityDetail(jsonStr);
    }


    /**
     * Status 1 is a failed request: when isShowDetail is false the plain navigation view opens
     * instead. Otherwise the receive.base_info map supplies the name, abstract and first image
     * URL, the image loads only for a non-empty URL, and the detail view opens above the bottom
     * bar.
     */
    @InHttp(13)
    public void result(ResponseEntity r){

        Ioc.getIoc().getLogger().debug(r.getContentAsString());
        if(r.getStatus() == 1){
            if(!isShowDetail){
                NewModelView view = (NewModelView) OutdoorMapActivity.this.mOpenModelTypeWindow.getConvertView();
                dismissProDialog();
                view.showDetail(false);
                popNaviView();
            }
            ToastUtil.showToast(OutdoorMapActivity.this,"网络请求失败，请检查网络");
        }else{

            HashMap<String, Object> response = (HashMap<String, Object>) Handler_Json.jsonToMap(r.getContentAsString());
            switch (r.getKey()) {
                case 13:
                    HashMap<String, Object> receive = (HashMap<String, Object>) response.get("receive");
                    HashMap<String, Object> base_info = (HashMap<String, Object>) receive.get("base_info");
                    HashMap<String, String> first_image = (HashMap<String, String>) base_info.get("first_image");
                    NewModelView view = (NewModelView) OutdoorMapActivity.this.mOpenModelTypeWindow.getConvertView();
                    view.setComboName(base_info.get("name")+"");
                    view.setComboDetails(base_info.get("abstracts")+"");
                    if(first_image.get("url")!=null&&!"".equals(first_image.get("url"))){
                        view.downloadImage(Glide.with(this), first_image.get("url"));
                    }
                    dismissProDialog();
                    view.showDetail(true);
                    popNaviView();
                    break;
            }

        }

    }
    /***********************************************引导定位****************************************/

    private void showPopWindow(){
        if (dialog == null) {
            dialog = new AlertDialog.Builder(OutdoorMapActivity.this, R.style.AlertDialogBackground).create();
        }
        dialog.show();

        android.view.WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attributes);
        //为dialog.getWindow()引入xml 设置的布局
        dialog.setContentView(R.layout.main_dialog);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //是否可以被取消show
        dialog.setCancelable(false);

        Button btn = (Button) dialog.findViewById(R.id.affirm);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Ioc.getIoc().getLogger().debug("点击 弹窗按钮");
                dialog.dismiss();
                getTaskInfo();

                if (!isMapLoadCompleted) {
                    showProDialo("地图加载中...");
                }
            }
        });
    }

    /**
     * Sends the device address and device token as JSON and blocks until the server answers, so
     * callers run it on the IO scheduler.
     */
    private BackBandingHouse requestBindingInfo() throws IOException {
        SendBandingHouse sendBandingHouse = new SendBandingHouse();
        sendBandingHouse.setDeviceId(FMDevice.getMacAddress());
        sendBandingHouse.setDeviceToken(getDeviceToken());
        String params = new Gson().toJson(sendBandingHouse);
        return RetrofitAssistant.getApiService().checkBindingInfo(RetrofitUtil.createJsonBody(params)).execute().body();

    }

    @Override
    public void finish() {
        super.finish();
    }


    /****************************************获取巡检任务状态*******************************************/

    private void getTaskInfo() {


        Map<String, Object> params = new HashMap<String, Object>();
        params.put("taskStatus", "1");
        params.put("customerId", Handler_SharedPreferences.getValue("User", "customerId", 0));
        String jsonStr = new Gson().toJson(params);
        MangrovetreeApplication.instance.http.createProxy(this).getTaskInfo(jsonStr);

    }

    /**
     * A non-empty answer without the ERR status header is parsed as a list. The first task sets
     * the badge, stores the waiter ID and current position, and starts the call service. An empty
     * list or a parse failure hides the badge.
     */
    @SuppressWarnings("unchecked")
    @InHttp(104)
    public void taskInfoResult(ResponseEntity r) {
        if (r.getStatus() == 1) {
            Toast.makeText(this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
        } else {

            if (!TextUtils.isEmpty(r.getContentAsString()) && !"ERR".equals(r.getHeaders().get("mymhotel-status"))) {
                List<Object> taskData = null;

                try {
                    taskData = (List<Object>) Handler_Json.jsonToMap(r.getContentAsString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (taskData != null && taskData.size() > 0) {
                    HashMap<String, Object> task = (HashMap<String, Object>) taskData.get(0);

                    badgeType = (String) task.get("taskStatus");

                    setBadgeView(badgeType, call_service_btn);

                    Handler_SharedPreferences.putValue("Location", "waiterDeviceId", "" + (String) task.get("waiterDeviceId"));
                    Handler_SharedPreferences.putValue("Location", "areaName", "" + getFmZone());
                    Handler_SharedPreferences.putValue("Location", "floorNo", "" + getCurrentLocation().getGroupId());
                    Handler_SharedPreferences.putValue("Location", "mapNo", "" + getCurrentLocation().getMapId());
                    Handler_SharedPreferences.putValue("Location", "positionX", "" + getCurrentLocation().getMapCoord().x);
                    Handler_SharedPreferences.putValue("Location", "positionY", "" + getCurrentLocation().getMapCoord().y);
                    Handler_SharedPreferences.putValue("Location", "positionZ", "" + FMDevice.getMacAddress());
                    startCallService();
                } else {
                    this.hideBadgeView();
                }
            }
        }

    }


    /**
     * Receives com.caldelix.UIBROADCAST. msgType 2 hides the badge and stops the call service. Any
     * other value, including the default -1 when absent, shows the badge and starts it.
     */
    public class UIReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int msgType = intent.getExtras().getInt("msgType", -1);
            Ioc.getIoc().getLogger().debug("msgType" + msgType);

            // With no badge view the broadcast is ignored entirely, so the call service is neither
            // started nor stopped.
            if (badgeView == null) {
                return;
            }

            if (msgType == 2) {
                badgeView.setVisibility(View.GONE);
                OutdoorMapActivity.this.stopCallService();
            } else {
                setBadgeView(msgType + "", call_service_btn);
                OutdoorMapActivity.this.startCallService();
            }
        }
    }

    /**
     * The null check keeps the receiver registered once; unRegisterUIReceiver clears it so a later
     * registration can happen.
     */
    private void registerUIReceiver() {
        if (uiReceiver == null) {
            uiReceiver = new UIReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.caldelix.UIBROADCAST");

            registerReceiver(uiReceiver, filter);
        }

    }

    private void unRegisterUIReceiver() {
        if (uiReceiver != null) {
            unregisterReceiver(uiReceiver);
            uiReceiver = null;
        }

    }

    public UIReceiver uiReceiver;
    private TextView fm_header_describe;

    private CoordinatorLayout parents;
    public static OutdoorMapActivity INSTANCE = null;

    /**
     * Push messages first cancel any shown pDialog. Type 10 shows the text with a confirm button,
     * and type 11 offers to open the call service with name, text and type. Types 7 and 6 open the
     * call service only when the activity stack reports no current activity.
     */
    @Override
    protected void receiverAction(final String name, final String text, final int msgType) {
        super.receiverAction(name, text, msgType);
        if (pDialog != null) {
            if (pDialog.isShowing()) {
                pDialog.cancel();
            }
        }

        if (msgType == 10) {
            receiverConfirm("确认", text, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetDialog) {
                    if (msgType == 10) {
                        if (sweetDialog.isShowing()) {
                            sweetDialog.dismissWithAnimation();
                        }
                    }
                    Log.e("DATA", "msgType=====走了。。" + msgType);
                }
            });

        } else if (msgType == 11) {
            receiverConfirm("前往确认", getResources().getString(R.string.task_stop_message), new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetDialog) {
                    Intent intent = new Intent(OutdoorMapActivity.this, CallServiceActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("text", text);
                    intent.putExtra("msgType", msgType);
                    startActivity(intent);
                    if (sweetDialog.isShowing()) {
                        sweetDialog.dismissWithAnimation();
                    }
                    Log.e("DATA", "msgType=====走了。。" + msgType);
                }
            });
        } else {
            if (ActivityStack.getInstance().getCurrentActivity() == null) {  //说明程序被干掉了

                if (msgType == 7) {
                    receiverConfirm("确认", text, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetDialog) {
                            if (msgType == 7) {
                                startActivity(new Intent(OutdoorMapActivity.this, CallServiceActivity.class));
                                if (sweetDialog.isShowing()) {
                                    sweetDialog.dismissWithAnimation();
                                }
                            }
                        }

                    });
                } else if (msgType == 6) {
                    receiverConfirms(text, pDialog, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetDialog) {
                            //流程转到服务界面去
                            startActivity(new Intent(OutdoorMapActivity.this, CallServiceActivity.class));
                            sweetDialog.dismissWithAnimation();

                        }
                    });
                }
            }
        }

    }

    /**
     * isMapLoading is true from loadMap or the download start until loading ends or fails;
     * isMapLoadCompleted is true only once initAfterMapLoad has finished. Buttons, map taps and
     * location callbacks check these before acting.
     */
    private boolean isMapLoadCompleted;
    private boolean isMapLoading;
    private SourceLoadProgressBar progress_load_source;
    private TextView tv_load_source;
    @InBean
    private LeftFragment leftFragment;

    /**
     * isWifiAssert makes the guide dialog appear once, step holds the download percentage from 0
     * to 100, and isAreaAssert makes the border callback choose a hotel only once.
     */
    private boolean isWifiAssert;
    private int step;
    private boolean isAreaAssert;
    private LinearLayout ll_loading_fail;
    private LinearLayout ll_loading;
    private TextView tv_reload;
    /**
     * Bound to the main looper when the activity is built; download callbacks send message 1 here,
     * so the progress bar and percentage label change on the UI thread.
     */
    private Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    OutdoorMapActivity.this.progress_load_source.setProgress(OutdoorMapActivity.this.step);
                    OutdoorMapActivity.this.tv_load_source.setText(OutdoorMapActivity.this.step + "%");
                    break;

            }
        }
    };

    /**
     * Offers a jump to the indoor map of the given position. Nothing is shown while pDialog or the
     * shared dialog is visible, or while a jump prompt is already on screen. Choosing no more
     * prompts stops all later prompts from location updates for this activity, and choosing jump
     * opens the indoor screen for the stored position.
     */
    public void showJumapMapDialog(final FMTotalMapCoord myPosition) {
        if ((pDialog != null && pDialog.isShowing()) || (dialog != null && dialog.isShowing())) {
            return;
        }

        String insideMapName = Tools.getInsideMapName(myPosition.getMapId());
        String messege = String.format("您现在在 %s，是否需要跳转？若选择 不再提示 将不会在再提示，需要跳转，则请点击 回到我的位置",
                insideMapName);
        // A dialog that is not showing is rebuilt, so its message and jump target are those of
        // this call.
        if (switchDialog != null && !switchDialog.isShowing()) {
            switchDialog = null;
        }
        if (switchDialog == null) {
            switchDialog = new SweetAlertDialog(this);
            switchDialog.setTitleText("提示")
                    .setContentText(messege)
                    .setCancelText("不再提示")
                    .setConfirmText("跳转")
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetDialog) {
                            OutdoorMapActivity.this.mNeedWarningToJumpMap = false;
                            switchDialog.dismiss();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetDialog) {
                            OutdoorMapActivity.this.enterInsideWhenInNavigation(myPosition);
                            switchDialog.dismiss();
                        }
                    })
                    .show();
        }
    }


}
