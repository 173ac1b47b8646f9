/*
 * Binds a popup FMInfoWindow to an FMNode and positions it on screen at that node. With no content
 * view, the constructor builds a default bubble: a title TextView above a content TextView on a
 * nine-patch background. With a custom view, the default text view getters return null.
 * updatePosition() converts the target's map coordinate to screen space, using a z type chosen by
 * the marker class, and passes it to the info window. The stored offset is shared: each call that
 * takes an offset replaces it, and the one-argument overload reuses it.
 */
package com.norbetor.android.map;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetor.android.FMDevice;
import com.norbetor.android.FMMapSDK;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.geometry.FMScreenCoord;
import com.norbetor.android.map.marker.FMFacility;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMLineMarker;
import com.norbetor.android.map.marker.FMLocationMarker;
import com.norbetor.android.map.marker.FMModel;
import com.norbetor.android.map.marker.FMNode;
import com.norbetor.android.map.marker.FMTextMarker;

/**
 * FMNodeInfoWindow类用于显示FMNode等标注上的气泡窗口。<br><br>
 * 其主要功能有：
 * 1. 设置气泡窗口显示的属性。<br>
 * 2. 更新气泡窗口位置信息。<br>
 */
public class FMNodeInfoWindow {

    /**
     * 气泡窗口控制类对象
     */
    protected FMInfoWindow infoWindow;
    /**
     * 气泡窗口关联的Node对象，不支持线标注。
     */
    protected FMNode target;
    /**
     * 地图视图
     */
    protected FMMapView mapView;
    /**
     * 气泡窗口默认标题显示文本控件
     */
    private TextView defaultTextViewTitle = null;
    /**
     * 气泡窗口默认内容显示文本控件
     */
    private TextView defaultTextViewContent = null;

    /**
     * 视图偏移量
     */
    private FMScreenCoord offset = new FMScreenCoord();

    /**
     * 构造函数
     *
     * @param mapView     地图视图
     * @param contentView 自定义气泡窗口视图
     */
    public FMNodeInfoWindow(FMMapView mapView, FMInfoWindow contentView) {
        // Stored first because the default bubble takes its Context from the map view.
        this.mapView = mapView;
        if (contentView == null) {
            RelativeLayout layout = new RelativeLayout(mapView.getContext());
            Drawable contentBg = null;
            // A failure to load the bubble image is swallowed, leaving the default layout without
            // a background.
            try {
                contentBg = FMMapSDK.getFMResourceManager().getDrawable("pic/bubble.9.png");
            } catch (Exception e) {
            }
            if (contentBg != null) {
                layout.setBackgroundDrawable(contentBg);
            }

            // Converts dp to pixels by device density. At density 3.0 this gives 30, 6 and 3, so
            // the bottom padding is 33.
            int padding10 = (int) (10 * FMDevice.getDeviceDensity());
            int padding2 = (int) (2 * FMDevice.getDeviceDensity());
            int padding1_1 = (int) (1 * FMDevice.getDeviceDensity());
            layout.setPadding(padding10, padding10, padding10, padding10 + padding1_1);

            RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            defaultTextViewTitle = new TextView(mapView.getContext());
            // A generated id lets the content view be placed below the title with a BELOW rule.
            defaultTextViewTitle.setId(View.generateViewId());
            layout.addView(defaultTextViewTitle, titleLayoutParams);

            RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            defaultTextViewContent = new TextView(mapView.getContext());
            contentLayoutParams.setMargins(0, padding2, 0, 0);
            contentLayoutParams.addRule(RelativeLayout.BELOW, defaultTextViewTitle.getId());
            layout.addView(defaultTextViewContent, contentLayoutParams);

            infoWindow = new FMInfoWindow(mapView, layout);
        } else {
            // With a custom view the default title and content fields stay null.
            infoWindow = contentView;
        }
    }

    /**
     * 构造函数
     *
     * @param mapView 地图视图
     */
    public FMNodeInfoWindow(FMMapView mapView) {
        this(mapView, null);
    }

    /**
     * 获得默认的标题控件
     *
     * @return 默认标题控件
     */
    public TextView getDefaultTextViewTitle() {
        return defaultTextViewTitle;
    }

    /**
     * 获得默认的内容控件
     *
     * @return 默认内容控件
     */
    public TextView getDefaultTextViewContent() {
        return defaultTextViewContent;
    }

    /**
     * 获得 FMInfoWindow 对象
     *
     * @return FMInfoWindow 对象
     */
    public FMInfoWindow getFMInfoWindow() {
        return infoWindow;
    }

    /**
     * 获得气泡窗口关联的 FMNode 对象
     *
     * @return FMNode 气泡窗口绑定的对象
     */
    public FMNode getTarget() {
        return target;
    }

    /**
     * 设置气泡窗口关联的 FMNode 对象
     *
     * @param target FMNode 气泡窗口绑定的对象
     */
    public void setTarget(FMNode target) {
        // Line markers are rejected with IllegalArgumentException. null is accepted and makes
        // updatePosition() do nothing.
        if (target instanceof FMLineMarker) {
            throw new IllegalArgumentException(
                    "the target can't be this type");
        }
        this.target = target;
    }

    /**
     * 打开 FMInfoWindow 弹窗
     *
     * @param target 气泡窗口关联的 FMNode 对象
     */
    public void openOnTarget(FMNode target) {
        // The target is set first, so a line marker throws before the window opens.
        setTarget(target);
        open();
    }

    /**
     * 打开 FMInfoWindow 弹窗
     */
    public void open() {
        infoWindow.open();
    }

    /**
     * 关闭 FMInfoWindow 弹窗
     */
    public void close() {
        infoWindow.close();
    }

    /**
     * 判断 FMInfoWindow 弹窗是否被打开
     *
     * @return true为打开，false为关闭
     */
    public boolean isOpened() {
        return infoWindow.isOpened();
    }

    /**
     * 重置气泡弹窗位置信息
     *
     * @param position The position of the main view.
     * @param offset   偏移量，可以为正和负，坐标系为View的坐标系。
     */
    public void setPosition(FMScreenCoord position, FMScreenCoord offset) {
        // Same effect as the two-argument updatePosition: the offset is stored for later
        // one-argument updates.
        this.offset = offset;
        infoWindow.setPosition(position, offset);
    }

    /**
     * 重置气泡弹窗位置信息
     */
    public void updatePosition() {
        // Each supported marker class maps to a z type: image marker and model use MODEL (the
        // model through its centre coordinate), location uses LOCATION, text uses POI and facility
        // uses FACILITY. Other node types return without moving the window.
        FMNode target = getTarget();
        if (target != null) {
            FMScreenCoord screenPosition = null;
            if (target instanceof FMImageMarker) {
                FMImageMarker imageMarker = (FMImageMarker) target;
                int groupId = imageMarker.getGroupId();
                FMMapCoord fmMapCoord = imageMarker.getPosition();
                screenPosition = mapView.getFMMap().toFMScreenCoord(groupId, FMMapCoordZType.MAPCOORDZ_MODEL, fmMapCoord);
            } else if (target instanceof FMLocationMarker) {
                FMLocationMarker locationMarker = (FMLocationMarker) target;
                int groupId = locationMarker.getGroupId();
                FMMapCoord fmMapCoord = locationMarker.getPosition();
                screenPosition = mapView.getFMMap().toFMScreenCoord(groupId, FMMapCoordZType.MAPCOORDZ_LOCATION, fmMapCoord);
            } else if (target instanceof FMModel) {
                FMModel model = (FMModel) target;
                int groupId = model.getGroupId();
                FMMapCoord fmMapCoord = model.getCenterMapCoord();
                screenPosition = mapView.getFMMap().toFMScreenCoord(groupId, FMMapCoordZType.MAPCOORDZ_MODEL, fmMapCoord);
            } else if (target instanceof FMTextMarker) {
                FMTextMarker model = (FMTextMarker) target;
                int groupId = model.getGroupId();
                FMMapCoord fmMapCoord = model.getPosition();
                screenPosition = mapView.getFMMap().toFMScreenCoord(groupId, FMMapCoordZType.MAPCOORDZ_POI, fmMapCoord);
            } else if (target instanceof FMFacility) {
                FMFacility model = (FMFacility) target;
                int groupId = model.getGroupId();
                FMMapCoord fmMapCoord = model.getPosition();
                screenPosition = mapView.getFMMap().toFMScreenCoord(groupId, FMMapCoordZType.MAPCOORDZ_FACILITY, fmMapCoord);
            } else {
                return;
            }
            updatePosition(screenPosition);
        }
    }

    /**
     * 更新气泡弹窗屏幕位置信息
     *
     * @param position The position of the main view.
     */
    public void updatePosition(FMScreenCoord position) {
        // Reuses the last stored offset, which starts as a default-constructed FMScreenCoord.
        updatePosition(position, offset);
    }

    /**
     * 更新气泡弹窗屏幕位置信息
     *
     * @param position 气泡弹窗位置
     * @param offset   偏移量，可以为正和负，坐标系为View的坐标系。
     */
    public void updatePosition(FMScreenCoord position, FMScreenCoord offset) {
        this.offset = offset;
        infoWindow.setPosition(position, offset);
    }
}
