package com.norbetor.android.map.layer;

import com.norbetor.android.map.FMGroupInfo;
import com.norbetor.android.map.FMHeatMap;
import com.norbetor.android.map.FMMap;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 【FMGroup】是FMMap上的一层或多层楼层，如商圈地图中沿街的商铺,是一组不同图层的集合,即具有相同的楼层ID
 * 通过FMGroup可以指定楼层，获取指定楼层上的:
 * FMLabelLayer 文本标注图层
 * FMModelLayer 3D模型图层
 * FMExtentLayer 覆盖边界图层
 * FMFacilityLayer 功能性设施图层
 * FMExternalModelLayer 外部模型图层
 * 可通过FMGroupProxy获取FMGroup，参见: FMGroupProxy
 */
public final class FMGroup {

    /**
     * 地图级别组指针
     */
    private long handle = 0;
    /**
     * groupId楼层组
     */
    private int groupId;
    /**
     * 楼层信息
     */
    private FMGroupInfo groupInfo = null;
    /**
     * 地图对象指针
     */
    private FMMap map = null;

    /**
     * Weak, so this group does not keep the heat map alive. removeFMHeatMap still works once the
     * heat map has been collected.
     */
    WeakReference<FMHeatMap> heatMapRef = null;

    /**
     * One instance shared across all maps. getFMGroup reuses it only while the native handle
     * matches.
     */
    protected static FMGroup group;


    protected FMGroup(long handle) {
        this(null, handle, 0);
    }

    protected FMGroup(FMMap fmMap, long handle, int groupId) {
        this.map = fmMap;
        this.handle = handle;
        this.groupId = groupId;
    }

    /**
     * Returns null when the native lookup gives 0. A different handle replaces the shared
     * instance.
     */
    protected static FMGroup getFMGroup(FMMap fmMap, int groupId) {

        long handle = JniGroup.getFMGroup(fmMap.getViewHandle(), groupId);

        if (handle == 0) {
            return null;
        }
        if (group != null && group.handle == handle) {
            return group;
        }
        group = new FMGroup(fmMap, handle, groupId);
        return group;
    }

    public long getHandle() {
        return this.handle;
    }

    /**
     * 返回楼层id
     *
     * @return 楼层id
     */
    public int getGroupId() {
        return this.groupId;
    }

    /**
     * 获取楼层信息，参见: FMGroupInfo
     *
     * @return 楼层组信息
     */
    public FMGroupInfo getGroupInfo() {
        // Looked up once by groupId and cached. If no info matches, it stays null and is searched
        // again on each call.
        if (this.groupInfo == null) {
            List<FMGroupInfo> list = map.getFMMapInfo().getGroups();
            for (FMGroupInfo info : list) {
                if (info.getGroupId() == this.groupId) {
                    this.groupInfo = info;
                    return this.groupInfo;
                }
            }
        }

        return this.groupInfo;
    }

    /**
     * 设置当前层可见
     *
     * @param visible true 当前层可见，false 当前层不可见
     */
    public void setVisible(boolean visible) {
        // A group without a native handle ignores visibility changes and reports itself invisible.
        if (this.handle != 0) {
            int isVisible = visible ? 1 : 0;
            JniLayer.setVisible(this.handle, isVisible);
        }
    }

    /**
     * 当前层可见状态
     *
     * @return true 当前层可见，false 当前层不可见
     */
    public boolean isVisible() {
        if (this.handle != 0) {
            return JniLayer.getVisible(this.handle) == 1;
        }
        return false;
    }

    public FMExtentLayer getFMExtentLayer() {
        return this.map.getFMLayerProxy().getFMExtentLayer(this.groupId);
    }

    public FMModelLayer getFMModelLayer() {
        return this.map.getFMLayerProxy().getFMModelLayer(this.groupId);
    }

    public FMExternalModelLayer getFMExternalModelLayer() {
        return this.map.getFMLayerProxy().getFMExternalModelLayer(this.groupId);
    }

    public FMLabelLayer getFMLabelLayer() {
        return this.map.getFMLayerProxy().getFMLabelLayer(this.groupId);
    }

    public FMFacilityLayer getFMFacilityLayer() {
        return this.map.getFMLayerProxy().getFMFacilityLayer(this.groupId);
    }

    /**
     * @param heatMap 权重热力图
     */
    public void applyFMHeatMap(final FMHeatMap heatMap) {
        // The native apply runs later on the GL thread. Until then, the task holds heatMap
        // strongly, despite the weak field.
        heatMapRef = new WeakReference<>(heatMap);
        map.getFMGLView().queueEvent(new Runnable() {
            @Override
            public void run() {
                JniGroup.applyHeatMap(handle, heatMap.getHandle());
                map.updateMap();
            }
        });
    }

    /**
     * 移除权重热力图
     */
    public void removeFMHeatMap() {
        if (heatMapRef == null) return;
        // Removal reloads the current theme rather than calling a native remove. It is skipped
        // when no heat map has been applied.
        map.loadThemeByPath(map.currentThemePath());
        heatMapRef = null;
    }
}
