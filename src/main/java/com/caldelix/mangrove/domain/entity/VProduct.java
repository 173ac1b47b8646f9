/*
 * Holds one product together with the code and name of its hotel, filled field by field through
 * setters. hotelCode and productCode match fields of the booking and order requests. hotelName and
 * maxPrice can be set but have no getter, so they are carried and never read back through this
 * class.
 */
package com.caldelix.mangrove.domain.entity;

/**
 * One package of a V hotel, flattened from the hotel list for the product list.
 */
public class VProduct {
    /**
     * Copied from the owning hotel for each product, because the product object itself carries no
     * hotel code.
     */
    private String hotelCode;
    private String hotelName;
    private String productCode;
    private String title;
    private String describe;
    private String imageUrl;
    private String minPrice;
    private String maxPrice;

    public String getHotelCode() {
        return hotelCode;
    }

    public void setHotelCode(String hotelCode) {
        this.hotelCode = hotelCode;
    }

    /**
     * Write-only here: there is no getter for hotelName.
     */
    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    /**
     * Write-only like hotelName. Of the two price bounds, only minPrice can be read back.
     */
    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }
}
