/*
 * Self-nesting filter option: list holds children of the same type. One class therefore models
 * every level, each identified by code and labelled by name.
 */
package com.caldelix.mangrove.domain.back;

import java.util.List;

/**
 * 酒店设施/周边的筛选选项，可再有下级选项
 */
public class BackHotelSurroundingTypeItem {
    private String code;
    private String name;
    private List<BackHotelSurroundingTypeItem> list;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<BackHotelSurroundingTypeItem> getList() {
        return list;
    }
}
