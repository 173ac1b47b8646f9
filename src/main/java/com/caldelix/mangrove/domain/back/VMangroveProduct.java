/*
 * One product of a VMangroveHotel, with a title, description, image and a price range. minPrice
 * and maxPrice are strings, so comparing or doing arithmetic on them needs parsing first.
 */
package com.caldelix.mangrove.domain.back;

/**
 * V客会产品
 */
public class VMangroveProduct {
    private String code; // 产品编码
    private String title;
    private String describe;
    private String imageUrl;
    private String minPrice;
    private String maxPrice;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }
}
