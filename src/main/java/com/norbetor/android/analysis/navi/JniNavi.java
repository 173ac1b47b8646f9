/*
 * Native entry points for routing, all static; Java keeps only the long handles they return and
 * passes them back on each call. initDIJ yields the route and constraint handles. calcuRouteEx2
 * fills the route handle that the length, group and result getters read. initMultiDIJ yields the
 * handle for routeCalculate.
 */
package com.norbetor.android.analysis.navi;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

class JniNavi {

    /**
     * Returns two handles, the route handle at 0 and the constraint handle at 1, as FMNaviAnalyser
     * reads them; a zero marks failure.
     */
    public static native long[] initDIJ(String mapPath);
    public static native void closeRC(long routeHandle, long constraintHandle);
    public static native double getRouteLengthEx(long routeHandle);
    /**
     * The estimator is an FMNaviModule value; the array holds the status code followed by the
     * route count.
     */
    public static native int[] calcuRouteEx2(long routeHandle,int startGroupID,FMMapCoord startCoord,int endGroupID,FMMapCoord endCoord,int estimator);
    public static native double getRouteLengthExByGroupId(long routeHandle,int groupId);
    public static native ArrayList<FMNaviResult> getNaviResults(long routeHandle);
    public static native int[] getNaviGroups(long routeHandle);

    public static native void pathConstraint(long handle, int fid, FMMapCoord cur, FMMapCoord first);
    public static native void pathConstraintWithRoad(long handle, int fid, FMMapCoord cur, FMMapCoord first, FMConstraintRoad constraintInfo);
    public static native float[] naviConstraint(long handle, ArrayList<FMMapCoord> ori, int fid, FMMapCoord constraint, FMMapCoord temp);
    public static native float[] naviConstraintWithRoad(long handle, ArrayList<FMMapCoord> ori, int fid, FMMapCoord constraint, FMMapCoord temp,FMConstraintRoad ConRoad);
    public static native void showAllPath(long viewHandle, String pathId, long layerHandle, int fid);
    
    public static native long initMultiDIJ();
    public static native int routeCalculate(long multiHandle, long routeHandle,int routeEntranceID,FMMapCoord startCoord ,int startEntrance, long endRouteHandle,int endEntranceID,FMMapCoord endCoord , int endEntrance, int estimator);
}
