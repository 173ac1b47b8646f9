/*
 * Static native bindings that the marker classes call with a native node handle as the first
 * argument. The class is package-private, so only this package reaches it. Boolean states cross as
 * ints: callers send 1 for true and 0 for false, and treat a returned 1 as true.
 */
package com.norbetor.android.map.marker;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

/**
 * 标注节点底层方法接口类
 */
class JniMarker {

    /**
     * 设置标注可见状态
     *
     * @param isVisible 标注可见状态
     */
    public static native void setVisible(long handle, int isVisible);

    /**
     * 检查标注可见状态
     *
     * @return 标注可见状态
     */
    public static native int getVisible(long id);

    /**
     * 设置标注选择状态
     *
     * @param isSelected 标注选择状态
     */
    public static native void setSelected(long handle, int isSelected);

    /**
     * 检查标注选择状态
     *
     * @return 标注选择状态
     */
    public static native int getSelected(long id);

    /**
     * FMExternalModel and FMLineMarker both use this, passing 1 to mask and 0 to show.
     */
    public static native void setMasked(long id, int isMasked);

    /**
     * FMExternalModel treats a return of 1 as masked.
     */
    public static native int getMasked(long id);

    public static native void setHighlight(long id, int isHighlight);

    public static native void updateImageMarkerPOByLayer(long id, FMMapCoord position, float offset);

    public static native void updateImageMarkerZ(long id, float z);

    /**
     * Width and height are floats; FMImageMarker passes its int arguments, widened.
     */
    public static native void updateImageMarkerSize(long id, float width, float height);

    public static native void updateImageMarkerAngle(long id, float angle);

    public static native void updateImageMarkerPosition(long id, FMMapCoord position);

    /**
     * offsetType is the int ID of an FMStyle.FMNodeOffsetType.
     */
    public static native void updateImageMarkerOffset(long id, int offsetType, float offset);

    public static native void setFMModelColor(long id, int color);

    public static native int getFMModelColor(long id);

    /**
     * The Z variants also take the map's view handle and a DEM handle; FMLocationMarker calls them
     * only when the DEM handle is non-zero.
     */
    public static native void updateLocationMarkerPositionZ(long mapId, long id, long demId, int floor,
                                                            int recailType, FMMapCoord position);

    public static native void updateLocationMarkerPosition(long id, int floor,
                                                           int recailType, FMMapCoord position);

    public static native void updateLocationMarkerOPZ(long mapId, long id, long demId, int floor,
                                                      int recailType, float angle, FMMapCoord position);

    public static native void updateLocationMarkerOP(long id, int floor,
                                                     int recailType, float angle, FMMapCoord position);

    public static native void updateLocationMarkerOrientation(long id, float angle);

    /**
     * FMLineMarker calls this only with a non-zero handle.
     */
    public static native float[] getSmoothAngle(long handle);

    /**
     * FMLineMarker calls this only with a non-zero handle and trims the returned list.
     */
    public static native ArrayList<FMMapCoord> getSmoothCoords(long handle);

}
