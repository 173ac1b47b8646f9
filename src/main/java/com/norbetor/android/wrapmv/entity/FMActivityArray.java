/*
 * Wraps an array of FMActivity objects; the setter stores the caller's array itself and the getter
 * returns that same array, which is null until set.
 */
package com.norbetor.android.wrapmv.entity;

public class FMActivityArray {
    private FMActivity[] activity_list;

    /**
     *设置活动点列表
     *@param activityList
     */
    public void setActivityList(FMActivity[] activityList){
        this.activity_list = activityList;
    }

    /**
     *获取活动点列表
     */
    public FMActivity[] getActivityList(){
        return this.activity_list;
    }
}
