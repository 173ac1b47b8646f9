/*
 * Mutable holder for a route: a code, a display name, an array of point coordinates and the codes
 * of the activities along it. Each setter stores the value as given and each getter returns it
 * unchanged, so arrays are shared with the caller rather than copied. Nothing checks for null, so
 * every getter returns null until its setter has been called.
 */
package com.norbetor.android.wrapmv.entity;

public class FMRoute {

    private String route_code;
    private String route_name;
    private double[] route_points;
    private String[] activity_code_list;
    private int route_type;

    /**
     * 设置路线编号
     * @param code
     */
    public void setRouteCode(String code){
        this.route_code = code;
    }

    /**
     * 获取路线编号
     */
    public String getRouteCode(){
        return this.route_code;
    }

    /**
     * 设置路线名称
     * @param name
     */
    public void setRouteName(String name){
        this.route_name = name;
    }

    /**
     * 获取路线名称
     */
    public String getRouteName(){
        return this.route_name;
    }

    /**
     * 设置路点位置
     * @param routePoints
     */
    public void setRoutePoints(double[] routePoints){
        this.route_points = routePoints;
    }

    /**
     * 获取路点位置
     */
    public double[] getRoutePoints(){
        return this.route_points;
    }

    /**
     * 设置活动点编号列表
     * @param activityCodeList
     */
    public void setActivityCodeList(String[] activityCodeList){
        this.activity_code_list = activityCodeList;
    }

    /**
     * 获取活动点编号列表
     */
    public String[] getActivityCodeList(){
        return this.activity_code_list;
    }
}
