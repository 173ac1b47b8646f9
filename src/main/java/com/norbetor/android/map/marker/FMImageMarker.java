/*
 * Image marker node that holds a map position, a group ID and an FMImageMarkerStyle. Each update
 * method queues its native change through map.batchExecuteInGLThread, and changes the Java copies
 * (position, or the style's size, angle and offset) at once on the calling thread, so getters show
 * the new value before the GL thread applies it. Each queued task spins until handle is non-zero,
 * so a marker made without a handle is only changed natively after setHandle runs. The map field
 * must be set through setFMMap before any update call, because every update method calls map
 * directly.
 */
package com.norbetor.android.map.marker;

import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.style.FMImageMarkerStyle;
import com.norbetor.android.map.style.FMStyle;

/**
 * 图片标注类
 */
public class FMImageMarker extends FMNode {

    /**
     * 标注位置
     */
    protected FMMapCoord position;

    /**
     * 标注组ID
     */
    protected int groupId = 1;

    /**
     * handle构造器函数，参考FMLabel
     */
    protected FMImageMarker(long handle) {
        // Wraps an existing native node; position and style stay unset here and are not filled in
        // by this constructor.
        this.handle = handle;
        nodeType = FMNodeType.FMNODE_IMAGE;
    }

    /**
     * 根据位置和样式构造器
     *
     * @param position 图片标注位置
     * @param style    图片标注样式，大小缩放比例
     */
    public FMImageMarker(FMMapCoord position, FMImageMarkerStyle style) {
        // No native node exists yet, so handle stays 0 until setHandle is called.
        this.position = position;
        this.style = style;
        nodeType = FMNodeType.FMNODE_IMAGE;
    }

    /**
     * 默认构造器函数
     */
    public FMImageMarker() {
        // Chains through the one-argument constructor, so the marker gets a null position and a
        // new default FMImageMarkerStyle.
        this(null);
    }

    /**
     * 根据标注位置构造器
     *
     * @param position 图片标注位置
     */
    public FMImageMarker(FMMapCoord position) {
        // A new default style is created for each marker, so markers built this way never share a
        // style object.
        this(position, new FMImageMarkerStyle());
    }

    /**
     * 获取标注位置
     *
     * @return 标注位置
     */
    public FMMapCoord getPosition() {
        return position;
    }

    /**
     * 设置标注位置
     *
     * @param position 标注位置
     */
    public void setPosition(FMMapCoord position) {
        this.position = position;
    }

    /**
     * 设置标注的组ID
     *
     * @param groupId 组ID
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * 获取标注点的组ID
     *
     * @return groupId 标注点的组ID
     */
    public int getGroupId() {
        return groupId;
    }

    /**
     * 更新图片标注的z值，z值为高出地平线的值
     *
     * @param z 标注点的高出地平线的值
     */
    public void updateHeight(final float z) {
        // Changes only the native height; no Java field is updated, so getPosition and the style
        // keep their old values.
        map.batchExecuteInGLThread(new Runnable() {
            public void run() {
                while (handle == 0);
                // Reached only after the spin above sees a non-zero handle; handle is volatile in
                // FMNode, so a setHandle call from another thread becomes visible to this loop.
                JniMarker.updateImageMarkerZ(handle, z);
            }
        });
    }

    /**
     * 更新位于线图层上的图片标注，z值为高出地平线的值
     *
     * @param offset 标注点的高出地平线的值
     * @param coord  标注点的新的位置坐标
     */
    public void updatePositionByLineLayer(final FMMapCoord coord, final float offset) {
        // Like updateHeight, only the native node changes here; the position field is not updated
        // with coord.
        map.batchExecuteInGLThread(new Runnable() {
            public void run() {
                while (handle == 0);
                JniMarker.updateImageMarkerPOByLayer(handle, coord, offset);
            }
        });
    }

    /**
     * 更新图片标注的地图坐标
     *
     * @param coord 标注新的二维位置
     */
    public void updatePosition(final FMMapCoord coord) {
        map.batchExecuteInGLThread(new Runnable() {
            public void run() {
                while (handle == 0) ;
                // Uses the coord captured when the task was queued, which is the same object
                // stored in position below.
                JniMarker.updateImageMarkerPosition(handle, coord);
            }
        });

        // Set on the caller's thread right after queueing, so getPosition returns coord even while
        // the native update is still pending.
        position = coord;
    }

    /**
     * 更新图片标注的大小
     *
     * @param width  标注的宽度大小
     * @param height 标注的高度大小
     */
    public void updateSize(final int width, final int height) {
        // Java ints are widened to the float width and height that JniMarker.updateImageMarkerSize
        // takes.
        map.batchExecuteInGLThread(new Runnable() {
            public void run() {
                while (handle == 0) ;
                JniMarker.updateImageMarkerSize(handle, width, height);
            }
        });
        // The cast needs the node's style to be an FMImageMarkerStyle; the style's width and
        // height are kept equal to the values sent to native.
        FMImageMarkerStyle style = (FMImageMarkerStyle) getStyle();
        style.setWidth(width);
        style.setHeight(height);
    }

    /**
     * 更新图片标注的角度
     *
     * @param angle 图片的角度
     */
    public void updateAngle(final float angle) {
        // The style's angle is set on this thread while the native angle waits for the GL thread.
        map.batchExecuteInGLThread(new Runnable() {
            public void run() {
                while (handle == 0);
                JniMarker.updateImageMarkerAngle(handle, angle);
            }
        });
        ((FMImageMarkerStyle) getStyle()).setAngle(angle);
    }

    /**
     * 更新图片标注的角度和位置
     *
     * @param angle    图片的角度
     * @param position 标注的地图坐标
     */
    public void updateAngleAndPosition(final float angle, final FMMapCoord position) {
        // Both native calls share one task, so the angle and the position are applied together in
        // one GL-thread turn.
        map.batchExecuteInGLThread(new Runnable() {
            public void run() {
                while (handle == 0);
                // Angle is applied first, then position, for the same handle.
                JniMarker.updateImageMarkerAngle(handle, angle);
                JniMarker.updateImageMarkerPosition(handle, position);
            }
        });
        ((FMImageMarkerStyle) getStyle()).setAngle(angle);
        this.position = position;
    }

    /**
     * 更新图片标注符号的偏移值
     *
     * @param offsetType 渲染的偏移类型
     * @param offset     标注符号的高度偏移
     */
    public void updateOffset(final FMStyle.FMNodeOffsetType offsetType, final float offset) {
        // The enum is turned into its int ID for the native call; offsetType must not be null or
        // the task fails on the GL thread.
        map.batchExecuteInGLThread(new Runnable() {
            public void run() {
                while (handle == 0);
                JniMarker.updateImageMarkerOffset(handle, offsetType.getID(), offset);
            }
        });
        // The style gets the same offset and offset type as the native node, so later reads of the
        // style match what was sent.
        FMImageMarkerStyle style = (FMImageMarkerStyle) getStyle();
        style.setCustomHeightOffset(offset);
        style.setFMNodeOffsetType(offsetType);
    }

    /**
     * 设置标注Handle
     *
     * @param handle 标注handle
     */
    protected void setHandle(long handle) {
        // Setting a non-zero handle releases every queued update task that is spinning on handle
        // == 0.
        this.handle = handle;
    }

    /**
     * 设置layer handle
     *
     * @param layerHandle 图层句柄
     */
    protected void setLayerHandle(long layerHandle) {
        // Stored in the volatile layerHandle of FMNode and exposed by getLayerHandle.
        this.layerHandle = layerHandle;
    }

    /**
     * Prints only the x and y of position.
     */
    @Override
    public String toString() {
        return "x:" + position.x + " ,y:" + position.y;
    }

}
