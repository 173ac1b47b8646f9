package com.norbetor.android.map;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 地图范围
 */
public class FMMapExtent {
    /**
     * x的最小值，the smallest x value
     */
    private double minX;
    /**
     * y的最小值，the smallest y value
     */
    private double minY;
    /**
     * x的最大值，the largest x value
     */
    private double maxX;
    /**
     * y的最大值，the largest y value
     */
    private double maxY;

    /**
     * All bounds stay 0, so isInside returns false for every point until the bounds are set.
     */
    public FMMapExtent() {

    }

    /**
     * 地图范围
     *
     * @param minX x的最小值，the smallest x value
     * @param minY y的最小值，the smallest y value
     * @param maxX x的最大值，the largest x value
     * @param maxY y的最大值，the largest y value
     */
    public FMMapExtent(double minX, double minY, double maxX, double maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    /**
     * 获取x的最小值
     *
     * @return x的最小值
     */
    public double getMinX() {
        return minX;
    }

    /**
     * 设置x的最小值
     *
     * @param minX the smallest x value
     */
    public void setMinX(double minX) {
        // Setters do not check ordering against the other bounds.
        this.minX = minX;
    }

    /**
     * 获取y的最小值
     *
     * @return y的最小值
     */
    public double getMinY() {
        return minY;
    }

    /**
     * 设置y的最小值
     *
     * @param minY the smallest y value
     */
    public void setMinY(double minY) {
        this.minY = minY;
    }

    /**
     * 获取x的最大值
     *
     * @return x的最大值
     */
    public double getMaxX() {
        return maxX;
    }

    /**
     * 设置x的最大值
     *
     * @param maxX the largest x value
     */
    public void setMaxX(double maxX) {
        this.maxX = maxX;
    }

    /**
     * 获取y的最大值
     *
     * @return y的最大值
     */
    public double getMaxY() {
        return maxY;
    }

    /**
     * 设置y的最大值
     *
     * @param maxY the largest y value
     */
    public void setMaxY(double maxY) {
        this.maxY = maxY;
    }

    /**
     * 判断坐标点是否在地图范围之内
     *
     * @param coord 坐标
     * @return 是否在地图范围之内，若在地图范围之内中返回true，不在地图范围中返回false
     */
    public boolean isInside(FMMapCoord coord) {
        // The comparisons are strict, so a point on the border counts as outside. For example,
        // with maxX 10, a point with x 10 returns false. If a min is above its max, the result is
        // always false.
        return coord.x > minX && coord.x < maxX && coord.y > minY && coord.y < maxY;
    }

    /**
     * 转换成字符串显示
     */
    @Override
    public String toString() {
        return "minX: " + minX + " minY: " + minY + " maxX: " + maxX + " maxY: " + maxY;
    }
}
