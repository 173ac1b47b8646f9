/*
 * Holds map-wide data: position, bounding coordinates, default group ids and center, scale, scale
 * levels and the group list. Instances are made and filled only by code with access to the
 * protected constructor and setters; the public getters hand back the stored values.
 */
package com.norbetor.android.map;

import java.util.ArrayList;

/**
 * 地图信息
 */
public class FMMapInfo {
    private double x, y, z;
    private double minX, minY, maxX, maxY;
    /**
     * Null until setDefGid runs; the getter returns this same array, not a copy, so changes made
     * through it change this object.
     */
    private int[] defGid;
    private double defCenX, defCenY, defCenZ;
    private float scale;
    private float[] scaleLevels;
    /**
     * May be null; groupSize treats that as an empty list.
     */
    private ArrayList<FMGroupInfo> groups;

    /**
     * All numeric fields start at 0 and all references at null.
     */
    protected FMMapInfo() {
    }

    /**
     * 地图组数目
     *
     * @return 组数目
     */
    public int groupSize() {
        // Returns 0 instead of failing when no list was set, e.g. before setGroups or after
        // setGroups(null).
        return this.groups == null ? 0 : this.groups.size();
    }

    /**
     * 地图x坐标值
     *
     * @return 地图x坐标值
     */
    public double getX() {
        return x;
    }

    protected void setX(double x) {
        this.x = x;
    }

    /**
     * 地图y坐标值
     *
     * @return 地图y坐标值
     */
    public double getY() {
        return y;
    }

    protected void setY(double y) {
        this.y = y;
    }

    /**
     * 地图z坐标值
     *
     * @return 地图z坐标值
     */
    public double getZ() {
        return z;
    }

    protected void setZ(double z) {
        this.z = z;
    }

    /**
     * 地图中x的最小值
     *
     * @return 地图中x的最小值
     */
    public double getMinX() {
        return minX;
    }

    protected void setMinX(double minX) {
        this.minX = minX;
    }

    /**
     * 地图中y的最小值
     *
     * @return 地图中y的最小值
     */
    public double getMinY() {
        return minY;
    }

    protected void setMinY(double minY) {
        this.minY = minY;
    }

    /**
     * 地图中x的最大值
     *
     * @return 地图中x的最大值
     */
    public double getMaxX() {
        return maxX;
    }

    protected void setMaxX(double maxX) {
        this.maxX = maxX;
    }

    /**
     * 地图中y的最大值
     *
     * @return 地图中y坐标的最大值
     */
    public double getMaxY() {
        return maxY;
    }

    protected void setMaxY(double maxY) {
        this.maxY = maxY;
    }

    /**
     * 获取默认的楼层id
     *
     * @return 默认的楼层id
     */
    public int[] getDefGid() {
        return defGid;
    }

    protected void setDefGid(int[] defGid) {
        this.defGid = defGid;
    }

    /**
     * @return default center x
     */
    public double getDefCenX() {
        return defCenX;
    }

    protected void setDefCenX(double defCenX) {
        this.defCenX = defCenX;
    }

    /**
     * @return default center y
     */
    public double getDefCenY() {
        return defCenY;
    }

    protected void setDefCenY(double defCenY) {
        this.defCenY = defCenY;
    }

    /**
     * @return default center z
     */
    public double getDefCenZ() {
        return defCenZ;
    }

    protected void setDefCenZ(double defCenZ) {
        this.defCenZ = defCenZ;
    }

    /**
     * @return scale
     */
    public float getScale() {
        return scale;
    }

    protected void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * 获取地图比例尺级别数组
     *
     * @return 比例尺级别数组
     */
    public float[] getScaleLevels() {
        // Returns the stored array itself, so edits made by one caller are seen by later callers.
        return scaleLevels;
    }

    protected void setScaleLevels(float[] scaleLevels) {
        this.scaleLevels = scaleLevels;
    }

    /**
     * 获取地图组信息
     *
     * @return group list
     */
    public ArrayList<FMGroupInfo> getGroups() {
        // Returns the stored list itself; it can be null, so check it or use groupSize.
        return groups;
    }

    protected void setGroups(ArrayList<FMGroupInfo> groups) {
        this.groups = groups;
    }

}
