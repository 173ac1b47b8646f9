/*
 * One day of a booking's cost. @SerializedName maps the JSON keys rateDate and ratePoint onto date
 * and consume, so the Java fields can be renamed without changing the JSON.
 */
package com.caldelix.mangrove.domain.back;

import com.google.gson.annotations.SerializedName;

/**
 * V客会预订的每日消耗
 */
public class VBookingDetail {
    @SerializedName("rateDate")
    private String date;
    @SerializedName("ratePoint")
    private String consume;

    public String getDate() {
        return date;
    }

    public String getConsume() {
        return consume;
    }
}
