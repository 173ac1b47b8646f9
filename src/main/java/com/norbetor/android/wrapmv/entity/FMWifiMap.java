package com.norbetor.android.wrapmv.entity;

/**
 * Plain public fields. scaleX and scaleY give the scale on each axis for a map of width by height.
 * The no-argument constructor leaves everything at 0.
 */
public class FMWifiMap {

    public int mapId;
    public int width;
    public int height;
    public double scaleX;
    public double scaleY;

    public FMWifiMap() {
    }

    /**
     * FMWifiMap构造函数
     *
     * @param mapId  地图编号
     * @param width  地图宽度
     * @param height 地图高度
     * @param scaleX x方向缩放比例
     * @param scaleY y方向缩放比例
     */
    public FMWifiMap(int mapId, int width, int height, double scaleX, double scaleY) {
        this.mapId = mapId;
        this.width = width;
        this.height = height;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
