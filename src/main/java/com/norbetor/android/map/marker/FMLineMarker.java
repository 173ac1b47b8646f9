/*
 * Line marker node built from an ordered list of FMSegment objects. It keeps two parallel lists:
 * segments holds the caller's objects as given, and drawSegments holds deep clones at the same
 * indices, which getDrawSegments exposes. Every add, remove, set and clear method changes both
 * lists so their sizes and order stay in step. Smoothed coordinates and turn angles are read from
 * native code only when handle is non-zero, and drawType picks between the floor and
 * between-floors constants.
 */
package com.norbetor.android.map.marker;

import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.style.FMLineMarkerStyle;

import java.util.ArrayList;

/**
 * 线段标注类
 */
public final class FMLineMarker extends FMNode {
    /**
     * 标注位置集合
     */
    protected ArrayList<FMSegment> segments = new ArrayList<FMSegment>();
    /**
     * 指定楼层绘制
     */
    public static final int FMLINE_FLOOR = 0;
    /**
     * 跨楼层绘制
     */
    public static final int FMLINE_BETWEEN_FLOORS = 1;
    /**
     * Clones of each entry in segments, at the same index; since clones copy the point list, later
     * changes to a caller's segment points do not reach these copies.
     */
    private ArrayList<FMSegment> drawSegments = new ArrayList<FMSegment>();
    /**
     * Starts as FMLINE_FLOOR, the single-floor mode.
     */
    protected int drawType = FMLINE_FLOOR;

    /**
     * Integer codes for line fill types; nothing in this class reads them.
     */
    public class LineType {
        /**
         * 全填充
         */
        public static final int FMLINE_FULL = 0;

        /**
         * 点状线
         */
        public static final int FMLINE_DOTTED = 1;

        /**
         * 点划线
         */
        public static final int FMLINE_DOTDASH = 2;

        /**
         * 中心线
         */
        public static final int FMLINE_CENTER = 3;

        /**
         * 虚线
         */
        public static final int FMLINE_DASHED = 4;

        /**
         * 双点划线
         */
        public static final int FMLINE_DOUBLEDOTDASH = 5;

        /**
         * 三点划线
         */
        public static final int FMLINE_TRIDOTDASH = 6;

        /**
         * 纹理填充
         */
        public static final int FMLINE_TEXTURE = 7;

        /**
         * 梯度填充和纹理填充
         */
        public static final int FMLINE_TEXTURE_MIX = 8;

        /**
         * 梯度纹理填充
         */
        public static final int FMLINE_GRADIENT_TEXTURE_MIX = 9;
    }

    /**
     * Integer codes for line render modes; nothing in this class reads them.
     */
    public class LineMode {
        /**
         * 像素线模式
         */
        public static final int FMLINE_PIXEL = 0;

        /**
         * 平面立体线模式
         */
        public static final int FMLINE_PLANE = 1;

        /**
         * 环形立体线模式
         */
        public static final int FMLINE_CIRCLE = 2;
    }

    /**
     * 默认构造
     */
    public FMLineMarker() {
        // Creates a default FMLineMarkerStyle; handle stays 0, so getSmoothCoords and
        // getSmoothAngles return empty results until setHandle.
        style = new FMLineMarkerStyle();
        nodeType = FMNodeType.FMNODE_LINE;
    }

    /**
     * Wraps an existing native line node; style is left unset.
     */
    protected FMLineMarker(long handle) {
        this.handle = handle;
        nodeType = FMNodeType.FMNODE_LINE;
    }

    /**
     * 根据样式构造
     */
    public FMLineMarker(FMLineMarkerStyle style) {
        // The given style is stored as is, without a copy.
        this.style = style;
        nodeType = FMNodeType.FMNODE_LINE;
    }

    /**
     * 获取平滑后的路线
     *
     * @return 返回平滑后的路线
     */
    public ArrayList<FMMapCoord> getSmoothCoords() {
        // Defaults to an empty list so callers get an empty result rather than null while handle
        // is 0.
        ArrayList<FMMapCoord> list = new ArrayList<FMMapCoord>();
        if (handle != 0) {
            // The native list replaces the empty default; trimToSize then shrinks its backing
            // array to its size.
            list = JniMarker.getSmoothCoords(handle);
            list.trimToSize();
        }

        return list;
    }

    /**
     * 获取平滑后的路线转向角
     *
     * @return 转向角，句柄无效时返回空数组
     */
    public float[] getSmoothAngles() {
        // An empty float array stands for no handle, so callers can loop over the result without a
        // null check.
        return handle != 0 ? JniMarker.getSmoothAngle(handle) : new float[0];
    }

    /**
     * 设置线段标注的绘制模式。
     *
     * @param type 线段标注的绘制模式
     */
    public void setFMLineDrawType(int type) {
        // Any int is stored without a check; FMLINE_FLOOR and FMLINE_BETWEEN_FLOORS are the two
        // defined values.
        this.drawType = type;
    }

    /**
     * 获取线段标注的绘制模式。
     *
     * @return 线段标注的绘制模式
     */
    public int getFMLineDrawType() {
        return drawType;
    }

    //region addSegment

    /**
     * 设置线标注segment
     *
     * @param segments 段的列表
     */
    public void setSegments(ArrayList<FMSegment> segments) {
        // Copies first so that passing this.segments itself, as returned by getSegments, is not
        // emptied by the clear on the next line.
        ArrayList<FMSegment> source = new ArrayList<FMSegment>(segments);
        this.segments.clear();
        this.segments.addAll(source);

        // Rebuilt from the same copy, so drawSegments again holds one clone per entry in segments,
        // in the same order.
        drawSegments.clear();
        for (FMSegment sgt : source) {
            drawSegments.add(sgt.clone());
        }
    }

    /**
     * 获取segment
     *
     * @return segments 段的列表
     */
    public ArrayList<FMSegment> getSegments() {
        return segments;
    }


    /**
     * 添加一条线段标注段
     *
     * @param segment 段对象
     */
    public void addSegment(FMSegment segment) {
        // The same object goes into segments and a clone into drawSegments, keeping both lists the
        // same length.
        segments.add(segment);
        drawSegments.add(segment.clone());
    }

    /**
     * 在指定位置添加线段标注段
     *
     * @param layerId 段在列表中的位置
     * @param segment 段对象
     */
    public void addSegment(int layerId, FMSegment segment) {
        // ArrayList.add(index) throws if layerId is outside 0..size; as both lists have the same
        // size, an index valid for one is valid for the other.
        segments.add(layerId, segment);
        drawSegments.add(layerId, segment.clone());
    }

    /**
     * 移除一条线段标注段
     *
     * @param segment 段对象
     */
    public void removeSegment(FMSegment segment) {
        // Removes the first element equal to segment under FMSegment.equals, which compares group,
        // layer and points.
        segments.remove(segment);

        for (FMSegment sgt : drawSegments) {
            // Removes the first clone that equals segment; the break is needed because changing
            // the list inside a for-each loop would throw ConcurrentModificationException on the
            // next step.
            if (sgt.equals(segment)) {
                drawSegments.remove(sgt);
                break;
            }
        }
    }

    /**
     * 移除指定位置的线段标注段
     *
     * @param layerId 段在列表中的位置
     */
    public void removeSegment(int layerId) {
        // With an int argument Java picks ArrayList.remove(int), so this removes by index and
        // throws if layerId is out of range.
        segments.remove(layerId);
        drawSegments.remove(layerId);
    }

    /**
     * 删除所有线段分层
     */
    public void removeAll() {
        segments.clear();
        drawSegments.clear();
    }

    //endregion

    /**
     * 设置是否被遮罩
     *
     * @param isMasked 设置true表示被遮罩，false显示出来
     */
    public void setMasked(boolean isMasked) {
        int masked = 0;
        if (isMasked) {
            masked = 1;
        }
        // Unlike the update methods of the other markers, this calls native code directly on the
        // caller's thread, without queueing.
        JniMarker.setMasked(handle, masked);
    }

    /**
     * 设置标注点句柄
     *
     * @param handle 标注点handle
     */
    protected void setHandle(long handle) {
        // The handle that getSmoothCoords and getSmoothAngles check for non-zero.
        this.handle = handle;
    }

    /**
     * 设置layer handle
     *
     * @param layerHandle 图层句柄
     */
    protected void setLayerHandle(long layerHandle) {
        // Stored in FMNode's volatile layerHandle.
        this.layerHandle = layerHandle;
    }

    /**
     * 获取绘制的分段信息
     *
     * @return 绘制的分段信息
     */
    protected ArrayList<FMSegment> getDrawSegments() {
        // Returns the live list of clones, not a copy.
        return drawSegments;
    }
}
