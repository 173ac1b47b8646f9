/*
 * Node of the filter tree. contentList nests more BackExtendLevel2 items of the same type, so one
 * class serves every level and the tree has no fixed depth.
 */
package com.caldelix.mangrove.domain.back;

import java.util.List;

/**
 * 筛选条件：选项，可再有下级选项
 */
public class BackExtendLevel2 {
    private String code;
    private String name;
    private List<BackExtendLevel2> contentList;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<BackExtendLevel2> getContentList() {
        return contentList;
    }
}
