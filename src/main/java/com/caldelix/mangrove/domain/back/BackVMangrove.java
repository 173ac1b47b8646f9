/*
 * Gson wrapper for a VMangroveHotel list under the key list; the field is null if the key is
 * missing.
 */
package com.caldelix.mangrove.domain.back;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BackVMangrove {
    @SerializedName("list")
    private List<VMangroveHotel> list;

    public List<VMangroveHotel> getList() {
        return list;
    }

    public void setList(List<VMangroveHotel> list) {
        this.list = list;
    }
}
