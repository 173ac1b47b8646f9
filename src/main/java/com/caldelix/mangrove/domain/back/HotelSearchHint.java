/*
 * One search suggestion: a display name with the code it stands for.
 */
package com.caldelix.mangrove.domain.back;

/**
 * 搜索提示
 */
public class HotelSearchHint {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
