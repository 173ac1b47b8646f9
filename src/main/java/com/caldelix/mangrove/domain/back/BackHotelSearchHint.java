/*
 * Gson wrapper that reads a list of HotelSearchHint from the key listHotelSerch; the field stays
 * null when that key is absent.
 */
package com.caldelix.mangrove.domain.back;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BackHotelSearchHint {
    @SerializedName("listHotelSerch")
    private List<HotelSearchHint> list;

    public List<HotelSearchHint> getList() {
        return list;
    }

    public void setList(List<HotelSearchHint> list) {
        this.list = list;
    }
}
