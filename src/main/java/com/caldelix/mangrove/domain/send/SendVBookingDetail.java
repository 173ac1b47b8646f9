/*
 * Request for the per-day cost of a booking: hotel, product and room type codes, room count, and
 * start and end dates, all as strings. Its six fields match the first six of SendVOrder by name
 * and type, so one selection can fill both requests.
 */
package com.caldelix.mangrove.domain.send;

/**
 * V客会预订明细
 */
public class SendVBookingDetail {
    private String hotelCode;
    private String productCode;
    private String roomTypeCode;
    private String roomCount;
    private String startDate;
    private String endDate;

    public void setHotelCode(String hotelCode) {
        this.hotelCode = hotelCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setRoomTypeCode(String roomTypeCode) {
        this.roomTypeCode = roomTypeCode;
    }

    public void setRoomCount(String roomCount) {
        this.roomCount = roomCount;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
