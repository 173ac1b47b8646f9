/*
 * Holds one group's route length and points, returned in lists by JniNavi.getNaviResults and read
 * through FMNaviAnalyser.
 */
package com.norbetor.android.analysis.navi;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

/**
 * 路径分析结果，包含组id、路径长度和路径点集合
 */
public class FMNaviResult implements Cloneable {

    private double length;

    private int groupId;

    private ArrayList<FMMapCoord> pointList = new ArrayList<>();

    public FMNaviResult(int groupId, double length, ArrayList<FMMapCoord> coords) {
        this.groupId = groupId;
        this.length = length;
        // The list is copied, but the coordinates are shared; getPointList returns this internal
        // list, so edits made through it change the result.
        pointList.addAll(coords);
    }

    public int getGroupId() {
        return groupId;
    }

    public double getLength() {
        return length;
    }

    public ArrayList<FMMapCoord> getPointList() {
        return pointList;
    }

    /**
     * Deep copy: each point is cloned, so the copy's points can change on their own; on failure
     * the stack trace is printed and null is returned.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        FMNaviResult dest = null;
        try {
            dest = (FMNaviResult) super.clone();
            dest.groupId = getGroupId();
            dest.length = length;

            int size = pointList.size();
            dest.pointList = new ArrayList<>(size);
            for (FMMapCoord point : pointList) {
                dest.pointList.add(point.clone());
            }
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
        }
        return dest;
    }
}
