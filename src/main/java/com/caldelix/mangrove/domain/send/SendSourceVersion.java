/*
 * Request for a hotel's map package version. It carries a hotel code and a version string, both
 * set through setters only.
 */
package com.caldelix.mangrove.domain.send;

/**
 * 地图资源包版本
 */
public class SendSourceVersion {
    private String hotelCode;
    private String version;

    public void setHotelCode(String hotelCode) {
        this.hotelCode = hotelCode;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
