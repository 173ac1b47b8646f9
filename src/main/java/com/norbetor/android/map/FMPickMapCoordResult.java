/*
 * Holds the result of picking a map coordinate from a screen point: the group id and the map
 * coordinate, both fixed at construction.
 */
package com.norbetor.android.map;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 根据屏幕坐标拾取坐标对象类
 */
public class FMPickMapCoordResult {
    private int groupId;
    private FMMapCoord mapCoord;

    public FMPickMapCoordResult(int groupId, FMMapCoord mapCoord) {
        this.groupId = groupId;
        this.mapCoord = mapCoord;
    }

    /**
     * 获取地图坐标
     *
     * @return 地图坐标
     */
    public FMMapCoord getMapCoord() {
        return mapCoord;
    }

    /**
     * 获取组 ID
     */
    public int getGroupId() {
        return groupId;
    }

    @Override
    public String toString() {
        // mapCoord must be non-null here, because its toString is called directly.
        String desc = "groupId:" + groupId + " mapCoord:" + mapCoord.toString();
        return desc;
    }
}
