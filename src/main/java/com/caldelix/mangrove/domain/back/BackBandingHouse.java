/*
 * Reply of the device-binding query. It has four fields with getters and no setters, so it is only
 * read after the fields are filled.
 */
package com.caldelix.mangrove.domain.back;

/**
 * 设备绑定查询结果
 */
public class BackBandingHouse {
    private int resultCode; // 0 已绑定房间 / 1 未绑定
    private String hotelCode;
    private String customerId;
    private String message;

    public int getResultCode() {
        return resultCode;
    }

    public String getHotelCode() {
        return hotelCode;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getMessage() {
        return message;
    }
}
