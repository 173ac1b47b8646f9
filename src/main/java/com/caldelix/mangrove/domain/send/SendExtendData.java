/*
 * Root of the filter search request: the selected SendExtendHeader tree plus paging. page and
 * count are strings, so numbers must be converted, for example with String.valueOf, before they
 * are set.
 */
package com.caldelix.mangrove.domain.send;

import java.util.List;

/**
 * 按筛选条件搜索酒店
 */
public class SendExtendData {
    private List<SendExtendHeader> list;
    private String count;
    private String page;
    private String hotelType;

    public void setList(List<SendExtendHeader> list) {
        this.list = list;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setHotelType(String hotelType) {
        this.hotelType = hotelType;
    }
}
