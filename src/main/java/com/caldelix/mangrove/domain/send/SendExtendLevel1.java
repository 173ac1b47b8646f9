/*
 * Selected group of one filter type, with the same shape as BackExtendLevel1. contentList starts
 * null, so setContentList must run before getContentList is used to add options. getTitle lets a
 * caller find a group by its title.
 */
package com.caldelix.mangrove.domain.send;

import java.util.List;

/**
 * 选中的筛选条件：分组
 */
public class SendExtendLevel1 {
    private String title;
    private List<SendExtendLevel2> contentList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SendExtendLevel2> getContentList() {
        return contentList;
    }

    public void setContentList(List<SendExtendLevel2> contentList) {
        this.contentList = contentList;
    }
}
