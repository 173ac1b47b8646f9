/*
 * Keyword search request: content holds the search text. page and count are strings, so numeric
 * paging values must be turned into text before they are set.
 */
package com.caldelix.mangrove.domain.send;

/**
 * 按关键字搜索酒店
 */
public class SendHotelSearchContent {
    private String page;
    private String count;
    private String content;

    public void setPage(String page) {
        this.page = page;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
