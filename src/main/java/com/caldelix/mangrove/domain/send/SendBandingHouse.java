/*
 * Request body for the binding lookup. Its two fields, deviceId and deviceToken, are set through
 * setters only, and any field left unset stays null.
 */
package com.caldelix.mangrove.domain.send;

/**
 * 查询设备绑定的房间
 */
public class SendBandingHouse {
    private String deviceId; // 设备 MAC
    private String deviceToken;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
