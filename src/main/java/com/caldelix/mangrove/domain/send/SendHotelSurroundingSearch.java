/*
 * Request for one page of a hotel's facility or nearby items. code picks the hotel and type picks
 * the kind, currentPage and pageCount are passed as strings, and list carries the chosen filters.
 */
package com.caldelix.mangrove.domain.send;

import java.util.List;

/**
 * 酒店设施/周边列表
 */
public class SendHotelSurroundingSearch {
    private String type; // 1 设施 / 2 周边
    private String currentPage;
    private String pageCount;
    /**
     * Each entry is one chosen filter, given by up to three level codes.
     */
    private List<SendHotelSurroundingSearchItem> list;
    private String code; // 酒店编码

    public void setType(String type) {
        this.type = type;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public void setList(List<SendHotelSurroundingSearchItem> list) {
        this.list = list;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
