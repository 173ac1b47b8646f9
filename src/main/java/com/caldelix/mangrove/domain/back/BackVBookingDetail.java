/*
 * Gson response for a booking breakdown: a total read from totalRoomNight, a room count, and a
 * list of VBookingDetail read from roomPriceDetialList.
 */
package com.caldelix.mangrove.domain.back;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BackVBookingDetail {
    /**
     * Typed as String, so a numeric JSON value arrives as text and must be parsed before any
     * arithmetic.
     */
    @SerializedName("totalRoomNight")
    private String totalConsume;
    @SerializedName("roomCount")
    private String roomCount;
    /**
     * Null when roomPriceDetialList is absent, so check it before iterating.
     */
    @SerializedName("roomPriceDetialList")
    private List<VBookingDetail> detailList;

    public String getTotalConsume() {
        return totalConsume;
    }

    public void setTotalConsume(String totalConsume) {
        this.totalConsume = totalConsume;
    }

    public String getRoomCount() {
        return roomCount;
    }

    public void setRoomCount(String roomCount) {
        this.roomCount = roomCount;
    }

    public List<VBookingDetail> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<VBookingDetail> detailList) {
        this.detailList = detailList;
    }
}
