/*
 * Serializable holder for one package booking, with a getter and setter per field and no
 * validation. Every field is a String or an int, so the whole object can travel inside an Intent
 * extra. The dates and the night count are kept as text exactly as set, so any date arithmetic or
 * parsing has to happen in the code that reads them. Nothing is derived inside the class: each
 * value changes only through its own setter.
 */
package com.caldelix.mangrove.entity;

import java.io.Serializable;

/**
 * The package booking chosen on PackageDetailActivity, passed to VFillCheckPeopleActivity as the
 * "productShowInfo" extra.
 */
public class ProductShowInfo implements Serializable {
    private String hotelCode;
    private String hotelAddress;
    private String productCode;
    private String productName;
    private String roomTypeCode;
    private String startDate;
    private String endDate;
    /**
     * totalNight is stored as a String and is not computed from startDate and endDate. Changing
     * the dates leaves it untouched until setTotalNight is called.
     */
    private String totalNight;
    /**
     * bookingRoomNumber and maxBookingRoomNumber are independent ints that both start at 0.
     * Nothing here keeps the booked count at or under the maximum.
     */
    private int bookingRoomNumber;
    private int maxBookingRoomNumber;

    public String getHotelCode() {
        return hotelCode;
    }

    public void setHotelCode(String hotelCode) {
        this.hotelCode = hotelCode;
    }

    public String getHotelAddress() {
        return hotelAddress;
    }

    public void setHotelAddress(String hotelAddress) {
        this.hotelAddress = hotelAddress;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRoomTypeCode() {
        return roomTypeCode;
    }

    public void setRoomTypeCode(String roomTypeCode) {
        this.roomTypeCode = roomTypeCode;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getTotalNight() {
        return totalNight;
    }

    public void setTotalNight(String totalNight) {
        this.totalNight = totalNight;
    }

    public int getBookingRoomNumber() {
        return bookingRoomNumber;
    }

    public void setBookingRoomNumber(int bookingRoomNumber) {
        this.bookingRoomNumber = bookingRoomNumber;
    }

    public int getMaxBookingRoomNumber() {
        return maxBookingRoomNumber;
    }

    public void setMaxBookingRoomNumber(int maxBookingRoomNumber) {
        this.maxBookingRoomNumber = maxBookingRoomNumber;
    }
}
