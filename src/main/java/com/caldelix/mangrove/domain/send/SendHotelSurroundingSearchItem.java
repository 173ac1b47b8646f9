/*
 * One chosen facility or nearby filter, addressed level by level through firstCode, secondCode and
 * thirdCode, so at most three levels are sent. Levels that are never set stay null.
 */
package com.caldelix.mangrove.domain.send;

/**
 * 选中的设施/周边筛选条件
 */
public class SendHotelSurroundingSearchItem {
    private String firstCode;
    private String secondCode;
    private String thirdCode;

    public void setFirstCode(String firstCode) {
        this.firstCode = firstCode;
    }

    public void setSecondCode(String secondCode) {
        this.secondCode = secondCode;
    }

    public void setThirdCode(String thirdCode) {
        this.thirdCode = thirdCode;
    }
}
