/*
 * One hotel in a BackHotelSearchPage list, keyed by code, with name, address, image and score.
 * score is text, so any numeric comparison needs a parse first.
 */
package com.caldelix.mangrove.domain.back;

/**
 * 搜索到的酒店
 */
public class HotelSearchBean {
    private String code;
    private String name;
    private String address;
    private String image;
    private String score;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getImage() {
        return image;
    }

    public String getScore() {
        return score;
    }
}
