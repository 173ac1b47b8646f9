package com.norbetor.android.map.marker;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 功能设施点(卫生间、电梯、ATM等)，由设施图层从地图数据中读出
 */
public class FMFacility extends FMNode {

    /**
     * 组ID
     */
    private int groupId = -1;

    /**
     * 设施点位置
     */
    private FMMapCoord position;

    /**
     * 设施点构造方法
     *
     * @param handle   句柄
     * @param groupId  组ID
     * @param position 位置
     */
    protected FMFacility(long handle, int groupId, FMMapCoord position) {
        this.handle = handle;
        this.groupId = groupId;
        this.position = position;
        nodeType = FMNodeType.FMNODE_FACILITY;
    }

    /**
     * 获取组ID
     *
     * @return 组ID
     */
    public int getGroupId() {
        return groupId;
    }

    /**
     * 获取设施点位置
     *
     * @return 位置
     */
    public FMMapCoord getPosition() {
        return position;
    }
}
