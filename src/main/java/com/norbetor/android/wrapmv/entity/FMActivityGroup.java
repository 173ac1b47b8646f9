/*
 * Read-only view of an activity group: a code, name and type string plus the codes of its member
 * activities. No constructor or setter here assigns the fields, so each getter returns whatever
 * the field already holds, null by default.
 */
package com.norbetor.android.wrapmv.entity;

public class FMActivityGroup {
    private String activity_list_code;
    private String activity_list_name;
    private String activity_list_type;
    private String[] activity_code_list;

    public String getActivityGroupCode(){
        return this.activity_list_code;
    }

    public String getActivityGroupName(){
        return this.activity_list_name;
    }

    public String getActivityGroupType(){
        return this.activity_list_type;
    }

    public String[] getActivityCodeList(){
        return this.activity_code_list;
    }
}
