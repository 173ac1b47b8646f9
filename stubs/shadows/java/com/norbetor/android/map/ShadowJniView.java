/*
 * Each view handle owns a Camera. initView2 loads the map into it, centres it and sets its scale,
 * and until then the projection, extent, pan and pick calls answer null or do nothing. Screen
 * pixels are divided by the device density (1 when unknown) to get dp, offset from the viewport
 * centre, scaled by metresPerDp and rotated about the map centre, with screen y pointing down;
 * toScreen inverts this. Association handles wrap the view's map and link each model's handle to
 * its label handle.
 */
package com.norbetor.android.map;

import com.norbetor.android.FMDevice;
import com.norbetor.android.FMKernelStandIn;
import com.norbetor.android.FMKernelStandIn.MapData;
import com.norbetor.android.FMKernelStandIn.Model;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.geometry.FMScreenCoord;
import com.norbetor.android.map.marker.ShadowJniMarker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;

/**
 * Stands in for the native map kernel libFMKernel (JniView): views, map loading, themes, the
 * node association between a place and its label, and a view's camera (centre, scale, rotation,
 * tilt) with a flat top-down projection between screen pixels and map coordinates, so that
 * picking a place under a tap works. Nothing is drawn; natives not written here answer
 * 0/false/null.
 */
@Implements(className = "com.norbetor.android.map.JniView", isInAndroidSdk = false)
public class ShadowJniView {

    /** Touch radius for picking a place, dp. */
    private static final float PICK_RADIUS_DP = 24;

    /** Camera of a view: at scale 1 the map's extent fills the viewport's width. */
    static final class Camera {
        MapData map;
        FMMapCoord center;
        float scale = 1;
        /** radians */
        float rotate;
        /** degrees */
        float tilt;
        /** viewport, dp */
        float width = 360, height = 640;

        /**
         * Map units per dp. For example, an extent 720 wide in a 360 dp viewport at scale 2 gives
         * 720 / 360 / 2 = 1.
         */
        double metresPerDp() {
            return (map.extent[2] - map.extent[0]) / width / scale;
        }

        static float density() {
            float d = FMDevice.getDeviceDensity();
            return d > 0 ? d : 1;
        }

        FMMapCoord toMap(float px, float py) {
            double m = metresPerDp();
            double dx = (px / density() - width / 2) * m, dy = -(py / density() - height / 2) * m;
            double c = Math.cos(rotate), s = Math.sin(rotate);
            return new FMMapCoord(center.x + dx * c - dy * s, center.y + dx * s + dy * c, 0);
        }

        FMScreenCoord toScreen(FMMapCoord p) {
            double m = metresPerDp();
            double dx = p.x - center.x, dy = p.y - center.y;
            double c = Math.cos(rotate), s = Math.sin(rotate);
            double rx = dx * c + dy * s, ry = -dx * s + dy * c;
            return new FMScreenCoord((float) ((rx / m + width / 2) * density()), (float) ((-ry / m + height / 2) * density()));
        }
    }

    /** The camera of a view with a map loaded, or null. */
    private static Camera loaded(long viewHandle) {
        Camera camera = view(viewHandle);
        return camera == null || camera.map == null ? null : camera;
    }

    private static Camera view(long viewHandle) {
        return FMKernelStandIn.owner(viewHandle, Camera.class);
    }

    @Implementation
    protected static long createView(int viewType) {
        return FMKernelStandIn.newHandle(new Camera());
    }

    /** Loads a map into the view: {scene, data, theme adapter}, or null when it is no map. */
    @Implementation
    protected static long[] initView2(long viewHandle, String path) {
        MapData map = FMKernelStandIn.loadMap(path);
        Camera view = view(viewHandle);
        if (map == null || view == null) {
            return null;
        }
        view.map = map;
        view.center = new FMMapCoord(map.center[0], map.center[1], map.center[2]);
        view.scale = map.scale;
        FMKernelStandIn.showMap(viewHandle, map);
        return new long[]{FMKernelStandIn.newHandle(map), FMKernelStandIn.newHandle(map), FMKernelStandIn.newHandle(map)};
    }

    @Implementation
    protected static void setViewPort(long viewHandle, float left, float top, float right, float bottom) {
        Camera view = view(viewHandle);
        if (view != null && right > left && bottom > top) {
            view.width = right - left;
            view.height = bottom - top;
        }
    }

    @Implementation
    protected static FMMapCoord toFMMapCoord(long viewHandle, int w, FMScreenCoord coord) {
        Camera view = loaded(viewHandle);
        return view == null ? null : view.toMap(coord.x, coord.y);
    }

    @Implementation
    protected static FMScreenCoord toFMScreenCoord(long viewHandle, int w, int h, FMMapCoord coord) {
        Camera view = loaded(viewHandle);
        return view == null ? null : view.toScreen(coord);
    }

    /** The visible part of the map. */
    @Implementation
    protected static FMMapExtent getMapExtent(long viewHandle) {
        Camera view = loaded(viewHandle);
        if (view == null) {
            return null;
        }
        float d = Camera.density();
        FMMapCoord[] corners = {view.toMap(0, 0), view.toMap(view.width * d, 0),
                view.toMap(0, view.height * d), view.toMap(view.width * d, view.height * d)};
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (FMMapCoord c : corners) {
            minX = Math.min(minX, c.x);
            minY = Math.min(minY, c.y);
            maxX = Math.max(maxX, c.x);
            maxY = Math.max(maxY, c.y);
        }
        return new FMMapExtent(minX, minY, maxX, maxY);
    }

    /** Drags the map so that the point under screen coord1 comes under coord2. */
    @Implementation
    protected static void translate(long viewHandle, FMScreenCoord coord1, FMScreenCoord coord2) {
        Camera view = loaded(viewHandle);
        if (view != null) {
            FMMapCoord from = view.toMap(coord1.x, coord1.y), to = view.toMap(coord2.x, coord2.y);
            view.center = new FMMapCoord(view.center.x - (to.x - from.x), view.center.y - (to.y - from.y), view.center.z);
        }
    }

    /** The place under the screen point (within the touch radius), or null. */
    @Implementation
    protected static Object pick(long viewHandle, long dbHandle, float x, float y) {
        Camera view = loaded(viewHandle);
        if (view == null) {
            return null;
        }
        FMMapCoord p = view.toMap(x, y);
        // The reach starts at 24 dp in map units and shrinks to each closer model. The nearest
        // model within reach wins, and on a tie the earlier model stays.
        double best = PICK_RADIUS_DP * view.metresPerDp();
        Model found = null;
        for (Model m : view.map.models) {
            double d = Math.hypot(m.x - p.x, m.y - p.y);
            if (d <= best) {
                best = d;
                found = m;
            }
        }
        return found == null ? null
                : ShadowJniMarker.externalModel(found, FMKernelStandIn.layer("externalModel", viewHandle, found.groupId));
    }

    /** The map point under the screen point, or null off the map. */
    @Implementation
    protected static FMPickMapCoordResult pickMapCoor(long viewHandle, float x, float y) {
        Camera view = loaded(viewHandle);
        if (view == null) {
            return null;
        }
        FMMapCoord p = view.toMap(x, y);
        double[] e = view.map.extent;
        if (p.x < e[0] || p.x > e[2] || p.y < e[1] || p.y > e[3]) {
            return null;
        }
        return new FMPickMapCoordResult(view.map.groups.get(0).groupId, p);
    }

    @Implementation
    protected static boolean loadTheme(long viewHandle, long assistantHandle, String path) {
        return path != null && new File(path).isFile();
    }

    @Implementation
    protected static boolean addWaterMarker(long viewHandle, String markerPath) {
        return true;
    }

    @Implementation
    protected static void translateTo(long viewHandle, FMMapCoord coord) {
        Camera view = view(viewHandle);
        if (view != null && coord != null) {
            view.center = coord.clone();
        }
    }

    @Implementation
    protected static void translateWithChangedMapCoord(long viewHandle, FMMapCoord distance) {
        Camera view = view(viewHandle);
        if (view != null && view.center != null) {
            view.center = new FMMapCoord(view.center.x - distance.x, view.center.y - distance.y, view.center.z);
        }
    }

    @Implementation
    protected static FMMapCoord getMapCenter(long viewHandle) {
        Camera view = view(viewHandle);
        return view == null || view.center == null ? null : view.center.clone();
    }

    @Implementation
    protected static void zoom(long viewHandle, float value) {
        Camera view = view(viewHandle);
        if (view != null) {
            view.scale *= value;
        }
    }

    @Implementation
    protected static float getScaleLevel(long viewHandle) {
        Camera view = view(viewHandle);
        return view == null ? 0 : view.scale;
    }

    @Implementation
    protected static void setRotate(long viewHandle, float value) {
        Camera view = view(viewHandle);
        if (view != null) {
            view.rotate = value;
        }
    }

    @Implementation
    protected static void rotate(long viewHandle, float value) {
        Camera view = view(viewHandle);
        if (view != null) {
            view.rotate += value;
        }
    }

    @Implementation
    protected static void setIncline(long viewHandle, float value) {
        Camera view = view(viewHandle);
        if (view != null) {
            view.tilt = value;
        }
    }

    @Implementation
    protected static void incline(long viewHandle, float value) {
        Camera view = view(viewHandle);
        if (view != null) {
            // The value is taken as radians and added in degrees, while setIncline stores its
            // value as given.
            view.tilt += (float) Math.toDegrees(value);
        }
    }

    @Implementation
    protected static float getTilt(long viewHandle) {
        Camera view = view(viewHandle);
        return view == null ? 0 : view.tilt;
    }

    /** Association of the view's map: each place with its label. */
    @Implementation
    protected static long setNodeAssociationResourceWithProto(long viewHandle, String path) {
        Camera view = view(viewHandle);
        return view == null || view.map == null || !new File(path).isFile() ? 0 : FMKernelStandIn.newHandle(view.map);
    }

    @Implementation
    protected static long setNodeAssociationResource(long viewHandle, String path) {
        return setNodeAssociationResourceWithProto(viewHandle, path);
    }

    @Implementation
    protected static void releaseAssociationNode(long associationHandle) {
        FMKernelStandIn.release(associationHandle);
    }

    /** Label handles associated with a place. */
    @Implementation
    protected static ArrayList<Long> getAssociationNodesByNode(long associationHandle, long nodeHandle) {
        ArrayList<Long> nodes = new ArrayList<Long>();
        MapData map = FMKernelStandIn.map(associationHandle);
        if (map != null) {
            for (Model m : map.models) {
                if (m.handle == nodeHandle) {
                    nodes.add(m.labelHandle);
                }
            }
        }
        return nodes;
    }

    /** The place a label belongs to, or 0. */
    @Implementation
    protected static long getAssociationNodeHandleWithLabel(long associationHandle, long labelHandle) {
        MapData map = FMKernelStandIn.map(associationHandle);
        if (map != null) {
            for (Model m : map.models) {
                if (m.labelHandle == labelHandle) {
                    return m.handle;
                }
            }
        }
        return 0;
    }

    @Implementation
    protected static long createNodeDemCalculator(String path) {
        return new File(path).isFile() ? FMKernelStandIn.newHandle() : 0;
    }

    @Implementation
    protected static void release(long viewHandle, long sceneHandle, long dbHandle, long themeHandle) {
        FMKernelStandIn.release(viewHandle);
        FMKernelStandIn.release(sceneHandle);
        FMKernelStandIn.release(dbHandle);
        FMKernelStandIn.release(themeHandle);
    }
}
