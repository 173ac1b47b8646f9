/*
 * Wrapper whose list holds the root filter options for facilities or nearby places.
 */
package com.caldelix.mangrove.domain.back;

import java.util.List;

/**
 * 酒店设施/周边的筛选条件
 */
public class BackHotelSurroundingType {
    private List<BackHotelSurroundingTypeItem> list;

    public List<BackHotelSurroundingTypeItem> getList() {
        return list;
    }
}
