/*
 * Gson request body of five String flags that select which lists to query: theme, child theme,
 * destination, hotel type and order rule. Each starts as "0", so a new object sends "0" for every
 * flag until a setter changes it, and the setters accept any string.
 */
package com.caldelix.mangrove.domain.send;

import com.google.gson.annotations.SerializedName;

public class SendHotelIndustry {
    /**
     * Gson writes these exact keys, including hasTeame and hasChildTeame, so the annotation
     * strings, not the field names, decide the request's shape.
     */
    @SerializedName("hasTeame")
    private String theme = "0"; //是否查询主题

    @SerializedName("hasChildTeame")
    private String childTheme = "0"; //是否查询主题标签

    @SerializedName("hasDestination")
    private String destination = "0";// 是否查询目的地

    @SerializedName("hasHotelType")
    private String hotelType = "0";//	是否查询行业

    @SerializedName("hasOrderRule")
    private String orderRule = "0";//	是否查询排序规则

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getChildTheme() {
        return childTheme;
    }

    public void setChildTheme(String childTheme) {
        this.childTheme = childTheme;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getHotelType() {
        return hotelType;
    }

    public void setHotelType(String hotelType) {
        this.hotelType = hotelType;
    }

    public String getOrderRule() {
        return orderRule;
    }

    public void setOrderRule(String orderRule) {
        this.orderRule = orderRule;
    }
}
