/*
 * Plain holder for one activity point: its code, the code of its zone, a map feature id, a display
 * name and a coordinate array, each stored and returned as given through a setter and getter.
 */
package com.norbetor.android.wrapmv.entity;

public class FMActivity {
    private String activity_code;
    private String zone_code;
    private String fmap_fid;
    private String activity_name;
    private double[] fmap_position;

    public void setActivityCode(String code){
        this.activity_code = code;
    }

    public String getActivityCode(){
        return this.activity_code;
    }

    public void setZoneCode(String code){
        this.zone_code = code;
    }

    public String getZoneCode(){
        return this.zone_code;
    }

    public void setFid(String fid){
        this.fmap_fid = fid;
    }

    public String getFid(){
        return this.fmap_fid;
    }

    public void setActivityName(String name){
        this.activity_name = name;
    }

    public String getActivityName(){
        return this.activity_name;
    }

    /**
     * The array is kept by reference, so later changes by the caller show through
     * getActivityPosition().
     */
    public void setActivityPosition(double[] position){
        this.fmap_position = position;
    }

    public double[] getActivityPosition(){
        return this.fmap_position;
    }
}
