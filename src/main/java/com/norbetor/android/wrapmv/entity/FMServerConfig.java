package com.norbetor.android.wrapmv.entity;

/**
 * Server endpoints for DHCP, WiFi location, WiFi map info and position sharing, plus a return
 * code. All fields are mutable through setters.
 */
public class FMServerConfig {

    /**
     * 代码
     */
    private int code;

    /**
     * 获取IP地址接口
     */
    private String dhcp;

    /**
     * 获取定位数据接口
     */
    private String wifiLocate;


    /**
     * 获取wifi数据接口
     */
    private String wifiInfo;


    /**
     * 用于分享当前位置
     */
    private String shareIp;
    /**
     * Port used together with shareIp for sharing the current position. It is 0 until set.
     */
    private int sharePort;

    /**
     * Leaves every string null and every int 0, so each value must be filled through its setter
     * before use.
     */
    public FMServerConfig() {
    }

    /**
     * FMServerConfig构造函数
     *
     * @param code       返回码
     * @param dhcp       获取IP地址接口
     * @param wifiLocate 获取wifi定位数据接口
     * @param wifiInfo   获取wifi地图数据接口
     * @param shareIp    分享操作接口
     * @param sharePort  分享端口号
     */
    public FMServerConfig(int code, String dhcp, String wifiLocate, String wifiInfo, String shareIp, int sharePort) {
        this.code = code;
        this.dhcp = dhcp;
        this.wifiLocate = wifiLocate;
        this.wifiInfo = wifiInfo;
        this.shareIp = shareIp;
        this.sharePort = sharePort;
    }

    /**
     * 获取返回码
     *
     * @return
     */
    public int getCode() {
        return code;
    }

    /**
     * 设置返回码
     *
     * @param code
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * 获取DHCP地址
     *
     * @return
     */
    public String getDHCP() {
        return this.dhcp;
    }

    /**
     * 设置DHCP地址
     *
     * @param dhcp
     */
    public void setDHCP(String dhcp) {
        this.dhcp = dhcp;
    }

    /**
     * 获取定位地址
     *
     * @return
     */
    public String getWifiLocate() {
        return this.wifiLocate;
    }

    /**
     * 设置定位地址
     *
     * @param wifiLocate
     */
    public void setWifiLocate(String wifiLocate) {
        this.wifiLocate = wifiLocate;
    }

    /**
     * 获取wifi地图数据接口
     *
     * @return
     */
    public String getWifiInfo() {
        return this.wifiInfo;
    }

    /**
     * 设置wifi地图数据接口
     *
     * @param wifiInfo
     */
    public void setWifiInfo(String wifiInfo) {
        this.wifiInfo = wifiInfo;
    }

    /**
     * 获取分享地址
     *
     * @return
     */
    public String getShareIp() {
        return shareIp;
    }

    /**
     * 设置分享地址
     *
     * @param shareIp
     */
    public void setShareIp(String shareIp) {
        this.shareIp = shareIp;
    }

    /**
     * 获取分享端口号
     *
     * @return
     */
    public int getSharePort() {
        return sharePort;
    }

    /**
     * 设置分享端口号
     *
     * @param sharePort
     */
    public void setSharePort(int sharePort) {
        this.sharePort = sharePort;
    }
}
