/*
 * One facility or nearby item with a numeric id, name, url and description. It is the element type
 * of the list in BackHotelDetail.
 */
package com.caldelix.mangrove.domain.back;

/**
 * 酒店设施/周边的一项
 */
public class HotelDetail {
    private long id;
    private String name;
    private String url;
    private String describe;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getDescribe() {
        return describe;
    }
}
