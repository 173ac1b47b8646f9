/*
 * Drives map drawing from the GL callbacks and reports back through a Handler. onSurfaceCreate
 * makes the native view handle and onSurfaceChanged sets the viewport. Once a handle exists,
 * onDrawFrame runs a one-time init pass, then on each frame opens a queued map path, shows or
 * hides the scene, renders and times the frame. Results go to the Handler on the thread that built
 * this renderer: message 1 ends a map load, 2 starts the per-group loading animation and 3 reports
 * the frame time. Flags and handles are atomics because both threads read and write them.
 */
package com.norbetor.android.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;

import com.norbetor.android.FMDevice;
import com.norbetor.android.FMErrorMsg;
import com.norbetor.android.map.animator.FMAnimator;
import com.norbetor.android.map.animator.FMGroupAnimator;
import com.norbetor.android.map.animator.OnFMAnimatorListener;
import com.norbetor.android.map.event.OnFMMapUpdateEvent;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.layer.FMGroup;
import com.norbetor.android.utils.FMFileUtils;
import com.norbetor.android.utils.FMLog;
import com.norbetor.android.wrapmv.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class FMMapRenderer {

    protected Context context;
    protected FMMap map;

    /** 地图view句柄，the handle of the map view **/
    protected AtomicLong viewHandle = new AtomicLong(0);
    /** 地图scene句柄，the handle of the map scene **/
    protected AtomicLong sceneHandle = new AtomicLong(0);
    /**
     * Native handles read from indexes 1 and 2 of the initView2 result; set to 0 when the map file
     * is missing.
     */
    protected AtomicLong dbCom = new AtomicLong(0);
    protected AtomicLong themeAdapter = new AtomicLong(0);
    /** 需要初始化地图，need initialize map **/
    private AtomicBoolean needMapInit = new AtomicBoolean(true);
    /** 是否初始化地图成功，whether the initialization was successful **/
    protected AtomicBoolean initMapSuccessful = new AtomicBoolean(false);
    /** 是否加载过此地图，if load the map **/
    private AtomicBoolean mapLoaded = new AtomicBoolean(false);
    /** 可见性变化，visibility changes **/
    private AtomicBoolean sceneVisible = new AtomicBoolean(false);
    /** 可以执行Loading动画，can execute loading animation **/
    private AtomicBoolean animateLoading = new AtomicBoolean(false);
    /** 首次启动，first start **/
    protected AtomicBoolean isNew = new AtomicBoolean(true);
    /** 刷新时间，refresh time **/
    private AtomicLong frameTime = new AtomicLong(24);
    /** 队列实现地图切换，queue implementation map switching **/
    protected Vector<String> queueOpenMap = new Vector<String>();
    /** 根据参数，在加载地图的过程中实现动画 **/
    private FMAnimator mapAnimator = null;

    /** 地图状态 **/
    protected FMMapStatus initMapStatus;

    /**
     * Stores references only; no native work happens until onSurfaceCreate.
     */
    public FMMapRenderer(Context context, FMMap map) {
        this.map = map;
        this.context = context;
    }

    public void onSurfaceCreate() {
        // The native view is keyed by the context's hash code; a zero handle means creation
        // failed, and onDrawFrame then does nothing.
        viewHandle.set(JniView.createView(context.hashCode()));
        FMLog.le("create GL View", "handle: " + viewHandle);
        if (viewHandle.get() == 0) {
            FMLog.le("create GL View", "error!!!");
        }
        // 设置缩放比例
        JniView.setScalePointPixel(viewHandle.get(), FMDevice.getDeviceDensity());
    }

    public void onSurfaceChanged(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        FMLog.i("onSurfaceChanged()", "width: " + width + " ,height: " + height);
        // The native viewport is in density-independent units: a 1080 by 1920 pixel surface at
        // density 3 becomes 360 by 640.
        JniView.setViewPort(viewHandle.get(), 0, 0, width / FMDevice.getDeviceDensity(),
                height / FMDevice.getDeviceDensity());
        // With no scene loaded yet, the next frame reruns the init pass that sets the background
        // color.
        if (sceneHandle.get() == 0) {
            needMapInit.set(true);
        }
    }

    /**
     * A no-argument Handler runs its messages on the looper of the thread that creates this
     * renderer, so map listeners and UI calls happen there rather than on the draw thread.
     */
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            /* 初始化地图,刷新各个接口、标尺和罗盘等 */
            case 1:
                // obj carries the map path from loadMap and arg1 its error code, 0 on success.
                String mapPath = (String) msg.obj;
                int code = msg.arg1;
                map.currMapPath = mapPath;
                map.currMapId = FMFileUtils.getFMapId(mapPath);
                if (initMapSuccessful.get()) {
                    Tools.putMapConfig(map.currentMapId(), mapPath);
                    map.addGroupLayers();
                    /* 显示指南针 */
                    map.showCompass();
                    /* 添加水印 */
                    JniView.addWaterMarker(viewHandle.get(), "pic/watermarker.png");
                    if (map.getOnMapInitListener() != null) {
                        // 设置全屏
                        map.setFullScreen();
                        map.getOnMapInitListener().onMapInitSuccess(mapPath);
                    }
                    // Only with loading animation enabled and more than one displayed group: while
                    // mapAnimator is null, each group is reset to zero translation and alpha 0
                    // through batchExecuteInGLThread, so message 2 can animate it from that start.
                    if (map.getFMMapView().getFMAnimatorEnableController().isEnableMapLoadingAnimating()
                            && map.getDisplayGroupIds().length > 1) {
                        FMLog.e("LoadAnimator", "set initial value!");
                        // 未创建动画时设置初始值
                        if (null == mapAnimator) {
                            // 设置位移和透明度
                            for (final int id : map.getDisplayGroupIds()) {
                                final FMGroup gp = map.getFMGroupProxy().getFMGroup(id);
                                map.batchExecuteInGLThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        JniScene.groupTranslate(gp.getHandle(), 0, 0, 0);
                                        JniScene.alpha(gp.getHandle(), 0);
                                    }
                                });
                            }
                        }
                    }
                    // 加载完成
                    mapLoaded.set(true);
                    // 获取初始化地图的状态
                    initMapStatus = JniScene.getFMMapStatus(viewHandle.get());
                    // 更新地图
                    map.updateMap();
                } else {
                    if (map.getOnMapInitListener() != null) {
                        map.getOnMapInitListener().onMapInitFailure(mapPath, code);
                    }
                    // On failure mapLoaded stays false, but initMapSuccessful is also false, so a
                    // later queued path can still load.
                    mapLoaded.set(false);
                    FMLog.le("FMMap", "Failed to load map !");
                }
                FMLog.li("OnMapInitListener", "getOnMapInitListener: " + mapLoaded);
                break;

            // Sent after the scene is shown. Each displayed group gets an animator that moves it
            // from the origin to the z position and from alpha 0 to the alpha in the native status
            // for that group; the list from getStatuesForGroups is read by the same index as
            // convertedGroupIds, so both must match in order and length.
            case 2:
                if (map.getFMMapView().getFMAnimatorEnableController().isEnableMapLoadingAnimating()
                        && map.getDisplayGroupIds().length > 1) {
                    if (null == mapAnimator) {
                        int[] convertedGroupIds = map.getDisplayGroupIds();
                        int currentGroupId = map.getFocus();
                        ArrayList<FMGroupStatues> data = JniScene.getStatuesForGroups(viewHandle.get(),
                                convertedGroupIds, currentGroupId);
                        int index = 0;
                        for (int id : convertedGroupIds) {
                            FMGroup gp = map.getFMGroupProxy().getFMGroup(id);
                            FMGroupAnimator animator = new FMGroupAnimator(map);
                            animator.setTarget(gp)
                                    .animateMove(new FMMapCoord(0, 0, 0),
                                            new FMMapCoord(0, 0, data.get(index).position.z))
                                    .animateAlpha(0, data.get(index).alpha).start();
                            // 监听动画结束
                            animator.setOnFMAnimatorListener(new OnFMAnimatorListener() {

                                @Override
                                public void startAnimator(FMAnimator animator) {
                                }

                                @Override
                                public void endAnimator(FMAnimator animator) {
                                    ((FMGroupAnimator) animator).cancelListener();
                                    ((FMGroupAnimator) animator).clear();
                                    FMLog.e("Animator", "animator release...");
                                }
                            });
                            index++;
                        }
                    }
                }
                break;

            // Forwards the last frame's duration in milliseconds to the update listener, if one is
            // set.
            case 3:
                OnFMMapUpdateEvent updateEvent = map.getOnMapUpdateEvent();
                if (updateEvent != null) {
                    updateEvent.onMapUpdate(msg.arg1);
                }
                break;

            default:
                // Any other message code marks the map as not loaded.
                mapLoaded.set(false);
                break;
            }
        }
    };

    /**
     * Called per frame on the draw thread; it does nothing until onSurfaceCreate has produced a
     * nonzero view handle.
     */
    public void onDrawFrame() {
        if (viewHandle.get() != 0) {

            long start = System.currentTimeMillis();
            // 初始化地图操作
            if (needMapInit.get()) {
                // 设置背景色
                JniView.setBackgroundColor(viewHandle.get(), map.getBackgroundColor());
                // The init pass runs once per needMapInit request and sets mapLoaded, so a path
                // queued before it can be opened on the next frame.
                needMapInit.set(false);
                mapLoaded.set(true);

                JniView.render(viewHandle.get());
                // 更新地图
                map.updateMap();

            } else {

                // Only the first queued path is opened and the rest are dropped. mapLoaded is
                // cleared first, so no further load starts until message 1 reports success or
                // the last load failed.
                if (!queueOpenMap.isEmpty() && (mapLoaded.get() || !initMapSuccessful.get())) {
                    mapLoaded.set(false);
                    sceneVisible.set(false);
                    FMLog.li("Map Queen", "size: " + queueOpenMap.size());
                    String path = queueOpenMap.get(0);
                    queueOpenMap.clear();
                    FMLog.li("onDrawFrame", "path: " + path);
                    loadMap(path);
                }

                // Starting a load clears sceneVisible, so this block runs again: it shows the
                // scene once mapLoaded is true, and while mapLoaded is false it hides the scene on
                // every frame until the load completes.
                if (sceneHandle.get() != 0 && !sceneVisible.get()) {

                    if (mapLoaded.get()) {
                        JniView.setVisible(sceneHandle.get(), 1);
                        sceneVisible.set(true);
                        // 地图加载动画执行
                        animateLoading.set(true);
                    } else {
                        JniView.setVisible(sceneHandle.get(), 0);
                        sceneVisible.set(false);
                    }
                }
                // 渲染场景
                JniView.render(viewHandle.get());

                /* 地图切换时的加载动画 */
                if (animateLoading.getAndSet(false)) {
                    // Sent only on the frame where the flag was set, because the check clears it
                    // in the same step; this happens once each time the scene is shown.
                    handler.sendEmptyMessage(2);
                }

                // 更新地图刷新时间
                long time = System.currentTimeMillis() - start;
                // Time covers the whole frame, including render: start 1000 ms and end 1016 ms
                // give 16, stored for getFrameTime and sent as arg1 of message 3 every frame.
                frameTime.set(time);

                Message msg = handler.obtainMessage(3);
                msg.arg1 = (int) time;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Always posts exactly one message 1, whether the load succeeds, native init fails or the file
     * is missing. initMapSuccessful is cleared before the attempt, so it is true only after the
     * native call returned handles.
     */
    private void loadMap(String mapPath) {
        FMLog.e("FMMapRenderer#loadMap", "start load map: " + mapPath);
        // Runs on the draw thread. arg1 stays 0 on success, is ERR_MAP_LOAD when native init
        // returns null, and is ERR_MAP_NOTEXIST_LOCAL when the file is missing.
        initMapSuccessful.set(false);
        // 地图加载消息处理
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = mapPath;
        // A missing file is reported without calling native code.
        if (new File(mapPath).exists()) {

            // 初始化地图
            long[] ids = JniView.initView2(viewHandle.get(), mapPath);

            // 地图加载成功后将相应信息改为true，若失败，则设置错误码
            if (ids != null) {
                initMapSuccessful.set(true);
                // sceneHandle becomes nonzero here, which enables the visibility step in
                // onDrawFrame.
                sceneHandle.set(ids[0]);
                dbCom.set(ids[1]);
                themeAdapter.set(ids[2]);
            } else {
                msg.arg1 = FMErrorMsg.ERR_MAP_LOAD;
            }
            handler.sendMessage(msg);
        } else {
            initMapSuccessful.set(false);
            // Zeroing sceneHandle makes onDrawFrame skip the visibility step until another load
            // succeeds.
            sceneHandle.set(0);
            dbCom.set(0);
            themeAdapter.set(0);
            msg.arg1 = FMErrorMsg.ERR_MAP_NOTEXIST_LOCAL;
            handler.sendMessage(msg);
        }
    }

    public long getFrameTime() {
        // Last measured frame duration in milliseconds; 24 until the first frame after the init
        // pass has been timed.
        return frameTime.get();
    }
}
