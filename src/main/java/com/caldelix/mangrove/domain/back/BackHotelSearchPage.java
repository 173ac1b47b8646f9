/*
 * One page of HotelSearchBean results. The overall count is a String, so it must be parsed before
 * it is compared with the number of items loaded.
 */
package com.caldelix.mangrove.domain.back;

import java.util.List;

/**
 * 酒店搜索结果的一页
 */
public class BackHotelSearchPage {
    private List<HotelSearchBean> list;
    private String totalCount;

    public List<HotelSearchBean> getList() {
        return list;
    }

    public String getTotalCount() {
        return totalCount;
    }
}
