/*
 * Middle level of the filter tree: a titled group whose contentList holds BackExtendLevel2
 * options.
 */
package com.caldelix.mangrove.domain.back;

import java.util.List;

/**
 * 筛选条件：分组
 */
public class BackExtendLevel1 {
    private String title;
    private List<BackExtendLevel2> contentList;

    public String getTitle() {
        return title;
    }

    public List<BackExtendLevel2> getContentList() {
        return contentList;
    }
}
