/*
 * Order request built field by field through setters. It has the same six selection fields as
 * SendVBookingDetail, followed by remark, telephone, guest names, total room nights and the
 * invoice flag. Only customInvoice is a primitive, so it is false when never set; every other
 * field left unset stays null.
 */
package com.caldelix.mangrove.domain.send;

import java.util.List;

/**
 * V客会下单
 */
public class SendVOrder {
    private String hotelCode;
    private String productCode;
    private String roomTypeCode;
    /**
     * roomCount and totalRoomNight are strings, so numbers must be converted before they are set.
     */
    private String roomCount;
    private String startDate;
    private String endDate;
    private String remark;
    private String telephone;
    private List<String> nameList; // 入住人姓名
    private String totalRoomNight;
    private boolean customInvoice; // 是否要发票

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

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up in the
     * request.
     */
    public void setNameList(List<String> nameList) {
        this.nameList = nameList;
    }

    public void setTotalRoomNight(String totalRoomNight) {
        this.totalRoomNight = totalRoomNight;
    }

    public void setCustomInvoice(boolean customInvoice) {
        this.customInvoice = customInvoice;
    }
}
