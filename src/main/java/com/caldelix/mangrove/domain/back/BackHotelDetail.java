/*
 * One page of facility or nearby items. totalCount arrives as a String, not a number, so paging
 * arithmetic needs a parse first.
 */
package com.caldelix.mangrove.domain.back;

import java.util.List;

/**
 * 酒店设施/周边的一页
 */
public class BackHotelDetail {
    private List<HotelDetail> list;
    private String totalCount;

    public List<HotelDetail> getList() {
        return list;
    }

    public String getTotalCount() {
        return totalCount;
    }
}
