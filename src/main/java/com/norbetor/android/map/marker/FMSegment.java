/*
 * One segment of a line marker, holding a group ID, a layer ID and a list of map coordinates.
 * FMLineMarker stores these and keeps deep copies from clone, and matches segments by equals,
 * which compares all three values.
 */
package com.norbetor.android.map.marker;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

/**
 * 线段标注的分段，包含组ID，坐标集合点
 */
public class FMSegment implements Cloneable {

    /**
     * Default group ID, replaced by every constructor.
     */
    private int groupId = 1;

    /**
     * Default layer ID; the public constructor also passes 1.
     */
    private int layerId = 1;

    private ArrayList<FMMapCoord> points = new ArrayList<FMMapCoord>();

    /**
     * Copies the elements of coords into this segment's own list, so later changes to the caller's
     * list do not show here; coords must not be null.
     */
    protected FMSegment(int groupId, int layerId, ArrayList<FMMapCoord> coords) {
        this.groupId = groupId;
        this.layerId = layerId;
        points.addAll(coords);
    }

    /**
     * Public callers cannot choose the layer; it is always 1 here.
     */
    public FMSegment(int groupId, ArrayList<FMMapCoord> coords) {
        this(groupId, 1, coords);
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * 设置组ID
     *
     * @param groupId 组ID
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * 获取图层ID
     *
     * @return 图层ID
     */
    protected int getLayerId() {
        return layerId;
    }

    /**
     * 设置图层ID
     *
     * @param layerId 图层ID
     */
    protected void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    /**
     * 获取坐标点集合
     *
     * @return 坐标点集合
     */
    public ArrayList<FMMapCoord> getPoints() {
        return points;
    }

    /**
     * 设置坐标集合
     *
     * @param points 点集合
     */
    public void setPoints(ArrayList<FMMapCoord> points) {
        // Stores the given list itself, so later changes to the caller's list do show in this
        // segment.
        this.points = points;
    }


    /**
     * Deep copy: the clone gets a new list filled with clones of each coordinate, so changing a
     * point of the copy leaves this segment unchanged.
     */
    @Override
    public FMSegment clone() {
        FMSegment sgt = null;
        try {
            sgt = (FMSegment) super.clone();

            sgt.groupId = this.getGroupId();
            sgt.layerId = this.layerId;

            int size = points.size();

            sgt.points = new ArrayList<FMMapCoord>(size);
            for (FMMapCoord coord : points) {
                sgt.points.add(coord.clone());
            }
        } catch (CloneNotSupportedException ex) {
            // The class implements Cloneable, so super.clone does not throw here and the method
            // does not return null on this path.
            ex.printStackTrace();
        }

        return sgt;
    }

    /**
     * Equal when the classes match and group ID, layer ID and point lists are equal; the point
     * lists compare their coordinates in order.
     */
    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (this == obj) {
            ret = true;
        } else if (obj == null || getClass() != obj.getClass()) {
            ret = false;
        } else {
            FMSegment sgt = (FMSegment) obj;
            if (groupId == sgt.groupId
                    && layerId == sgt.layerId) {
                if (points != null) {
                    ret = points.equals(sgt.points);
                } else {
                    ret = sgt.points == null;
                }
            }
        }

        return ret;
    }
}
