/*
 * Pairs a map coordinate with the floor it belongs to, named by a map id and a group id, so that
 * positions on different floors can be told apart. The coordinate is held by reference: the
 * FMMapCoord constructor and setMapCoord store the caller's object, while clone makes a deep copy.
 */
package com.norbetor.android.map.geometry;

import android.text.TextUtils;

import com.norbetor.android.utils.FMLog;

import java.io.Serializable;

/**
 * 支持多楼层的【地图物理位置】坐标
 */
public class FMTotalMapCoord implements Serializable, Cloneable {
    // 楼层id
    private String mapId;
    // 楼层group
    private int groupId;
    // 地图坐标
    private FMMapCoord mapCoord;

    public FMTotalMapCoord() {
        this(0, 0, 0);
    }

    public FMTotalMapCoord(double x, double y) {
        this(x, y, 0);
    }

    public FMTotalMapCoord(double x, double y, double z) {
        this.mapCoord = new FMMapCoord(x, y, z);
    }

    public FMTotalMapCoord(FMMapCoord mapCoord) {
        this.mapCoord = mapCoord;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public FMMapCoord getMapCoord() {
        return mapCoord;
    }

    public void setMapCoord(FMMapCoord mapCoord) {
        this.mapCoord = mapCoord;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FMTotalMapCoord that = (FMTotalMapCoord) o;

        // Equality needs the same group id, a non-empty map id equal to the other's, and a
        // non-null coordinate equal to the other's. Two distinct instances with no map id are
        // therefore never equal.
        if (groupId != that.groupId) {
            return false;
        }

        if (TextUtils.isEmpty(mapId) || !mapId.equals(that.mapId)) {
            return false;
        }

        if (null != mapCoord) {
            return mapCoord.equals(that.mapCoord);
        }

        return false;
    }

    @Override
    public int hashCode() {
        int result = mapId != null ? mapId.hashCode() : 0;
        result = 31 * result + groupId;
        result = 31 * result + mapCoord.hashCode();
        return result;
    }

    @Override
    public FMTotalMapCoord clone() {
        try {
            FMTotalMapCoord clone = (FMTotalMapCoord) super.clone();
            clone.setMapCoord(mapCoord.clone());
            clone.setMapId(mapId);
            clone.setGroupId(groupId);
            return clone;
        } catch (CloneNotSupportedException e) {
            FMLog.le("FMTotalMapCoord", "clone: " + e.getMessage());
        }
        return null;
    }

    @Override
    public String toString() {
        return "mapId: " + mapId + " groupId: " + groupId + "\n position: " + mapCoord.toString();
    }
}
