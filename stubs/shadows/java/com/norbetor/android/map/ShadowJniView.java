package com.norbetor.android.map;

import com.norbetor.android.FMKernelStandIn;
import com.norbetor.android.FMKernelStandIn.MapData;
import com.norbetor.android.FMKernelStandIn.Model;
import com.norbetor.android.map.geometry.FMMapCoord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;

/**
 * Stands in for the native map kernel libFMKernel (JniView): views, map loading, themes, the
 * node association between a place and its label, and a view's centre/scale/rotation/tilt.
 * Nothing is drawn; natives not written here answer 0/false/null.
 */
@Implements(className = "com.norbetor.android.map.JniView", isInAndroidSdk = false)
public class ShadowJniView {

    /** Camera of a view. */
    static final class Camera {
        MapData map;
        FMMapCoord center;
        float scale = 1;
        float rotate;
        float tilt;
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
