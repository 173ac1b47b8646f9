/*
 * Plain data holder with a getter and a setter for each of its twelve fields and no other logic.
 * It is Serializable and every field is a String, int or double, so an instance can be passed
 * whole as an Intent extra. A field of a type that is not Serializable would make that fail at
 * runtime. No setter checks its argument, so String fields may hold null.
 */
package com.caldelix.mangrove.entity;

import java.io.Serializable;

/**
 * A map element found by the store search (map id, group, position, names). It is handed to the
 * map screens as a Serializable extra.
 */
public class Stores implements Serializable {
    private String mid;
    private String fid;
    /**
     * gid is the only int identifier among String ones. When it is never set it reads as 0, not
     * null, so an unset value cannot be told apart from a real 0.
     */
    private int gid;
    private String gname;
    private String name;
    private String typename;
    private String address;
    private String businesstype;
    private String activitycode;
    /**
     * The three doubles default to 0.0 when never set, which is indistinguishable from an explicit
     * 0.0.
     */
    private double x;
    private double y;
    private double z;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBusinesstype() {
        return businesstype;
    }

    public void setBusinesstype(String businesstype) {
        this.businesstype = businesstype;
    }

    public String getActivitycode() {
        return activitycode;
    }

    public void setActivitycode(String activitycode) {
        this.activitycode = activitycode;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = z;
    }
}
