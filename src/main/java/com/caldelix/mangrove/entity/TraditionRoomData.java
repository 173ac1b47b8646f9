/*
 * Describes one room type of a hotel: its codes and name, image URLs, room attributes, summary
 * minimum values, and the list of ProductItem products sold for it. Each setter stores its value
 * as given, with no checks. The product list is kept by reference, so later changes to the passed
 * list show through the getter. Java serialization also needs the chosen List implementation to be
 * Serializable, or writing the object fails.
 */
package com.caldelix.mangrove.entity;

import java.io.Serializable;
import java.util.List;

public class TraditionRoomData implements Serializable{
    private String hotelCode;//酒店ID
    private String roomTypeCode;//房型编号
    private String roomTypeName;//房型名称
    private String logoUrl;//图片的URL
    /**
     * The underscore is part of the bean property name picUrl_360, which comes from getPicUrl_360
     * and setPicUrl_360, so renaming either side changes that property.
     */
    private String picUrl_360;//360图片的URL
    private String roomArea;//面积
    private String bedType;//床型
    private String inPersons;//入住人数
    private String minIdx;
    /**
     * Nothing here derives minPrice or minIdx from roomProductList, so whoever sets them must keep
     * them in line with the products.
     */
    private String minPrice;//房间的最低价格
    private String minRoomCount;
    /**
     * Null until setRoomProductList is called, so readers must handle a missing list.
     */
    private List<ProductItem> roomProductList;

    public String getHotelCode() {
        return hotelCode;
    }
    public void setHotelCode(String hotelCode) {
        this.hotelCode = hotelCode;
    }
    public String getRoomTypeCode() {
        return roomTypeCode;
    }
    public void setRoomTypeCode(String roomTypeCode) {
        this.roomTypeCode = roomTypeCode;
    }
    public String getRoomTypeName() {
        return roomTypeName;
    }
    public void setRoomTypeName(String roomTypeName) {
        this.roomTypeName = roomTypeName;
    }
    public String getLogoUrl() {
        return logoUrl;
    }
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
    public String getPicUrl_360() {
        return picUrl_360;
    }
    public void setPicUrl_360(String picUrl_360) {
        this.picUrl_360 = picUrl_360;
    }
    public String getRoomArea() {
        return roomArea;
    }
    public void setRoomArea(String roomArea) {
        this.roomArea = roomArea;
    }
    public String getBedType() {
        return bedType;
    }
    public void setBedType(String bedType) {
        this.bedType = bedType;
    }
    public String getInPersons() {
        return inPersons;
    }
    public void setInPersons(String inPersons) {
        this.inPersons = inPersons;
    }
    public String getMinIdx() {
        return minIdx;
    }
    public void setMinIdx(String minIdx) {
        this.minIdx = minIdx;
    }
    public String getMinPrice() {
        return minPrice;
    }
    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }
    public String getMinRoomCount() {
        return minRoomCount;
    }
    public void setMinRoomCount(String minRoomCount) {
        this.minRoomCount = minRoomCount;
    }
    public List<ProductItem> getRoomProductList() {
        return roomProductList;
    }
    public void setRoomProductList(List<ProductItem> roomProductList) {
        this.roomProductList = roomProductList;
    }
}
