/*
 * Suggestion request for the typed content. line is an int, unlike the paging fields of the other
 * requests, which are strings.
 */
package com.caldelix.mangrove.domain.send;

/**
 * 搜索提示
 */
public class SendHotelSearchHint {
    private int line; // 提示条数
    private String content;

    public void setLine(int line) {
        this.line = line;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
