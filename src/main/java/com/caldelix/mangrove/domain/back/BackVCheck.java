/*
 * Gson response holding one int flag read from the key isVcard; it reads as 0 when the key is
 * absent.
 */
package com.caldelix.mangrove.domain.back;

import com.google.gson.annotations.SerializedName;

public class BackVCheck {
    @SerializedName("isVcard")
    private int isVcark;


    public int getIsVcark() {
        return isVcark;
    }

    public void setIsVcark(int isVcark) {
        this.isVcark = isVcark;
    }
}
