/*
 * Top level of the filter-condition tree: a type code plus its groups. Each group is a
 * BackExtendLevel1 holding BackExtendLevel2 options.
 */
package com.caldelix.mangrove.domain.back;

import java.util.List;

/**
 * 筛选条件：一类
 */
public class BackExtendHeader {
    private String type; // 1 主题 / 2 目的地 / 3 酒店类型 …
    private List<BackExtendLevel1> list;

    public String getType() {
        return type;
    }

    public List<BackExtendLevel1> getList() {
        return list;
    }
}
