/*
 * Declares static native entry points into the scene engine, with no Java-side state. Common scene
 * operations take a view or scene handle. The heat map calls run as a lifecycle: createHeatMap
 * returns a handle, addHeatMapBorder and calcuHeatMap use it together with a scene handle, and
 * realseHeatMap frees it.
 */
package com.norbetor.android.map;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

class JniScene {

    /***********************************************************************
     * common
     ***********************************************************************/

    public static native void alpha(long viewHandle,
                                    float alpha);

    public static native FMMapInfo getFMMapInfo(long handle);

    public static native FMMapStatus getFMMapStatus(long handle);

    /**
     * Returns the scale range as a float array from native code, paired with setSceneScaleRange,
     * which takes a minimum and a maximum.
     */
    public static native float[] getSceneScaleRange(long handle);

    public static native void setSceneScaleRange(long handle,
                                                 float minScale,
                                                 float maxScale);

    /**
     * Point-in-polygon test taking the polygon as a flat double array; ptInPolygon2d takes it as a
     * list of FMMapCoord.
     */
    public static native boolean ptInPolygon2dByArray(double[] polygon,
                                                      double x,
                                                      double y);

    public static native boolean ptInPolygon2d(ArrayList<FMMapCoord> polygon,
                                               FMMapCoord point);

    public static native void groupTranslate(long handle,
                                             float x,
                                             float y,
                                             float z);

    /**
     * Applies one state value to every handle in the list in a single native call;
     * setBatchHighlight does the same for highlighting.
     */
    public static native void setBatchMasked(ArrayList<Long> handles,
                                             int state);

    public static native void setBatchHighlight(ArrayList<Long> handles,
                                                int state);

    /**
     * The group ids come with an explicit length argument alongside the array.
     */
    public static native ArrayList<FMGroupStatues> getStatuesForGroups(long handle,
                                                                       int[] groupIds,
                                                                       int len);

    /***********************************************************************
     * HeatMap
     ***********************************************************************/

    public static native void addHeatMapBorder(long sceneHandle,
                                               long heatMapHandle);

    public static native long createHeatMap();

    /**
     * Takes the scene, heat map and model handles plus the factor and colour lists, and returns an
     * int status from native code.
     */
    public static native int calcuHeatMap(long sceneHandle,
                                          long heatMapHandle,
                                          long modelHandle,
                                          ArrayList<FMHeatFactor> heatFactorList,
                                          ArrayList<FMHeatColor> heatColorList);

    /**
     * Frees a handle returned by createHeatMap; the handle should not be used afterwards.
     */
    public static native void realseHeatMap(long heatMapHandle);
}
