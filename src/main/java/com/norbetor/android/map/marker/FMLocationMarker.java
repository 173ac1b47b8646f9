/*
 * Location marker node that holds a group ID, a map position and an optional
 * FMLocationMarkerStyle. Its update methods queue native changes through
 * map.batchExecuteInGLThread and set the Java fields at once on the calling thread. Each queued
 * task spins until handle is non-zero, then picks the Z variant of the native call when the map
 * reports a non-zero DEM handle, and the plain variant otherwise. setFMMap must be called before
 * any update method.
 */
package com.norbetor.android.map.marker;

import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.style.FMLocationMarkerStyle;

/**
 * 定位点
 */
public final class FMLocationMarker extends FMNode {
    /**
     * 标注位置
     */
    protected FMMapCoord position;

    /**
     * 标注组ID
     */
    protected int groupId = 1;

    /**
     * 根据位置和样式构造器
     *
     * @param groupId  图层组ID
     * @param position 标注位置
     * @param style    标注样式
     */
    public FMLocationMarker(int groupId, FMMapCoord position, FMLocationMarkerStyle style) {
        // The groupId argument replaces the field default of 1.
        this.groupId = groupId;
        this.position = position;
        this.style = style;
        nodeType = FMNodeType.FMNODE_LOCATION;
    }

    /**
     * 默认构造器函数
     */
    public FMLocationMarker() {
        // Leaves style null, which is why the angle update methods check getStyle() before the
        // cast.
        nodeType = FMNodeType.FMNODE_LOCATION;
    }

    /**
     * 默认构造函数
     *
     * @param handle handle构造器函数，参考FMLabel
     */
    protected FMLocationMarker(long handle) {
        // Wraps an existing native node; position and style stay unset.
        this.handle = handle;
        nodeType = FMNodeType.FMNODE_LOCATION;
    }

    /**
     * 根据标注位置构造器
     *
     * @param groupId  图层组ID
     * @param position 标注位置
     */
    public FMLocationMarker(int groupId, FMMapCoord position) {
        // Gives each marker its own new default style.
        this(groupId, position, new FMLocationMarkerStyle());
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
     * 更新标注点
     *
     * @param groupId  组ID
     * @param position 标注点的地图坐标
     */
    public void updatePosition(final int groupId, final FMMapCoord position) {
        // The group ID and position are captured as final values, so the task uses the arguments
        // of this call even if the fields change before it runs.
        map.batchExecuteInGLThread(new Runnable() {
            public void run() {
                while (handle == 0) ;
                // Read on the GL thread when the task runs, not when it is queued.
                long demHandle = map.getDemHandle();
                if (demHandle == 0) {
                    // Both branches pass 1 as the recailType argument.
                    JniMarker.updateLocationMarkerPosition(handle, groupId,
                            1, position);
                } else {
                    // The Z variant also takes the map's view handle and the DEM handle.
                    JniMarker.updateLocationMarkerPositionZ(map.getViewHandle(), handle, demHandle, groupId,
                            1, position);
                }
            }
        });

        // Set before the queued task has run, so getPosition and getGroupId return the new values
        // at once.
        this.position = position;
        this.groupId = groupId;
    }

    /**
     * 更新定位标注的角度
     *
     * @param angle 标注的角度
     */
    public void updateAngle(final float angle) {
        map.batchExecuteInGLThread(new Runnable() {
            public void run() {
                // Spins until setHandle supplies a non-zero handle.
                while (handle == 0) {
                }
                JniMarker.updateLocationMarkerOrientation(handle, angle);
            }
        });
        // Skipped when the marker was built without a style.
        if (getStyle() != null) {
            ((FMLocationMarkerStyle) getStyle()).setAngle(angle);
        }
    }

    /**
     * 更新定位Mark的方向和位置
     *
     * @param groupId  组ID
     * @param angle    角度
     * @param position 标注点的地图坐标
     */
    public void updateAngleAndPosition(final int groupId, final float angle, final FMMapCoord position) {
        // Sends angle and position in one native call, choosing the call in the same way as
        // updatePosition.
        map.batchExecuteInGLThread(new Runnable() {
            public void run() {
                while (handle == 0) {
                }

                // A DEM handle of 0 selects the call without the view and DEM handles.
                long demHandle = map.getDemHandle();
                if (demHandle == 0) {
                    JniMarker.updateLocationMarkerOP(handle, groupId, 1, angle, position);
                } else {
                    JniMarker.updateLocationMarkerOPZ(map.getViewHandle(), handle, demHandle, groupId, 1,
                            angle, position);
                }
            }
        });

        // Java fields change at once on this thread; the native node follows when the GL thread
        // runs the task.
        this.position = position;
        this.groupId = groupId;
        if (getStyle() != null) {
            ((FMLocationMarkerStyle) getStyle()).setAngle(angle);
        }
    }

    /**
     * 设置标注Handle
     *
     * @param handle 标注handle
     */
    protected void setHandle(long handle) {
        // A non-zero value releases any queued update that is spinning.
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
     * Prints only the x and y of position.
     */
    @Override
    public String toString() {
        return "x:" + position.x + " ,y:" + position.y;
    }
}
