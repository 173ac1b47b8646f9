package com.norbetor.android.wrapmv.entity;

/**
 * 当前定位信息
 */
public class FMLocMapInfo {

    /**
     * 楼层id
     */
    private String mapId;

    /**
     * 楼层tag
     */
    private int tag;

    /**
     * 主题id
     */
    private String theme;

    /**
     * 地图路径
     */
    private String dem;

    /**
     * Location snapshot for the current floor: map id, floor tag, theme id and dem path. No
     * argument is checked, so null strings are stored as given and tag has no range check.
     */
    public FMLocMapInfo(String mapId, int tag, String theme, String dem) {
        this.mapId = mapId;
        this.tag = tag;
        this.theme = theme;
        this.dem = dem;
    }

    /**
     * 获取楼层id
     * @return 楼层id
     */
    public String getMapId() {
        return mapId;
    }

    /**
     * 设置楼层id
     * @param mapId 楼层id
     */
    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    /**
     * 获取楼层tag
     * @return 楼层tag
     */
    public int getTag() {
        return tag;
    }

    /**
     * 设置楼层tag
     * @param tag 楼层tag
     */
    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * 获取主题id
     * @return 主题id
     */
    public String getTheme() {
        return theme;
    }

    /**
     * 设置主题id
     * @param theme 主题id
     */
    public void setTheme(String theme) {
        this.theme = theme;
    }

    /**
     * 地图dem路径
     * @return 地图路径
     */
    public String getDem() {
        return dem;
    }

    /**
     * 地图dem路径
     * @param dem 地图路径
     */
    public void setDem(String dem) {
        this.dem = dem;
    }
}
