/*
 * Request for one hotel's facility or nearby filter options. It carries the same type and hotel
 * code as SendHotelSurroundingSearch, but names its paging fields page and pageCount rather than
 * currentPage and pageCount.
 */
package com.caldelix.mangrove.domain.send;

/**
 * 酒店设施/周边的筛选条件
 */
public class SendHotelSurroundingType {
    private String type; // 1 设施 / 2 周边
    private String code; // 酒店编码
    private String page;
    private String pageCount;

    public void setType(String type) {
        this.type = type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }
}
