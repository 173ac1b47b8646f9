package com.caldelix.mangrove.entity;

import java.util.List;
import java.util.Map;

/**
 * Body of getHotelInfo (309) as read by Gson; only the picture list is looked at.
 */
public class HotelInfo {
    private List<Map<String, String>> picList;

    public List<Map<String, String>> getPicList() {
        return picList;
    }
}
