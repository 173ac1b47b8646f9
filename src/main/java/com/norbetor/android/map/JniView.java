/*
 * Declares the Java side of a JNI binding to a native map view: every method here is static native
 * with no Java body, so all behaviour lives in native code. createView and initView2 return long
 * values, and most other calls take a long viewHandle as their first argument, plus assistant, YP,
 * label or association handles where needed. loadYPLocationInfoData, setNodeAssociationResource
 * and createNodeDemCalculator return longs, while releaseYPLocationInfoData,
 * releaseAssociationNode and deleteNodeDemCalculator take longs. The class is package-private, so
 * only code in com.norbetor.android.map can call these directly.
 */
package com.norbetor.android.map;

import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.geometry.FMScreenCoord;
import com.norbetor.android.map.geometry.FMTotalMapCoord;

import java.util.ArrayList;

class JniView {

    public static native long createView(int viewType);

    public static native boolean loadTheme(long viewHandle, long assistantHandle, String path);

    public static native void translate(long viewHandle, FMScreenCoord coord1, FMScreenCoord coord2);

    public static native void zoom(long viewHandle, float value);

    public static native void setRotate(long viewHandle, float value);

    public static native void rotate(long viewHandle, float value);

    public static native void setIncline(long viewHandle, float value);

    public static native void incline(long viewHandle, float value);

    public static native void translateTo(long viewHandle, FMMapCoord coord);

    public static native void fullScreen(long viewHandle);

    public static native void setThemeDirectory(String dir);

    /**
     * Takes both a width and a height, while toFMMapCoord below takes only the width.
     */
    public static native FMScreenCoord toFMScreenCoord(long viewHandle, int w, int h, FMMapCoord coord);

    public static native FMMapCoord toFMMapCoord(long viewHandle, int w, FMScreenCoord coord);

    public static native FMMapExtent getMapExtent(long viewHandle);

    public static native FMMapCoord getMapCenter(long viewHandle);

    public static native void setProjection(long viewHandle, int projectType, float centerLat);

    /**
     * Takes twelve separate doubles instead of coordinate objects, so the argument order must
     * match the native signature exactly.
     */
    public static native FMMapCoord convertImagePixelToMap(long viewHandle, double ix0, double iy0, double r0, double g0, double b0, double a0, double x0, double y0, double z0, double x1, double y1, double z1);

    public static native void render(long viewHandle);

    /**
     * Returns a plain Object, so callers must check or cast its runtime type.
     */
    public static native Object pick(long viewHandle, long assistantHandle, float x, float y);

    public static native FMPickMapCoordResult pickMapCoor(long viewHandle, float x, float y);

    public static native void translateWithChangedMapCoord(long viewHandle, FMMapCoord coord);

    public static native FMTotalMapCoord transformYP(long viewHandle, long ypHandle, double x0, double y0);

    /**
     * Node ids come back as boxed Long values in an ArrayList.
     */
    public static native ArrayList<Long> getAssociationNodesByNode(long viewHandle, long nodeId);

    public static native long getAssociationNodeHandleWithLabel(long viewHandle, long labelHandle);

    /**
     * Returns several handles at once in a long array.
     */
    public static native long[] initView2(long sysAssistantHandle, String baseConfigPath);

    /**
     * The count is passed separately from the array and is not derived from groupIDS.length here.
     */
    public static native void setMultiDisplay(long viewHandle, int[] groupIDS, int count);

    /**
     * Two arrays share a single count argument.
     */
    public static native void setMultiDisplayWithAlpha(long viewHandle, int[] groupIDS, float[] alpha, int count);

    public static native void setViewPort(long viewHandle, float left, float top, float right, float bottom);

    public static native void setScalePointPixel(long viewHandle, float val);

    /**
     * Visibility is passed as an int, not a boolean.
     */
    public static native void setVisible(long viewHandle, int visible);

    public static native void hiddenWaterMartPosition(long viewHandle);

    public static native long setNodeAssociationResource(long viewHandle, String mapDataPath);

    public static native long setNodeAssociationResourceWithProto(long viewHandle, String mapDataPath);

    public static native void releaseAssociationNode(long associationNode);

    public static native FMCompass addCompass(long viewHandle, String compassPath, String skinname);

    public static native boolean addWaterMarker(long viewHandle, String markorPath);

    public static native float getTilt(long viewHandle);

    public static native float getScaleLevel(long viewHandle);

    public static native void setBackgroundColor(long viewHandle, int color);

    public static native void setAllLoadFuc();

    public static native long loadYPLocationInfoData(String fileName);

    public static native long loadYPLocationInfoDataWithProto(String fileName);

    public static native void releaseYPLocationInfoData(long ypHandle);

    public static native void clearMap(long viewHandle);

    /**
     * Takes four handles in one call: view, system assistant, theme assistant and map.
     */
    public static native void release(long viewHandle,long sysAssistantHandle,long themeAssistantHandle,long mapHandle);

    public static native long createNodeDemCalculator(String mapPathParam);
    public static native void deleteNodeDemCalculator(long luaEnv);
}
