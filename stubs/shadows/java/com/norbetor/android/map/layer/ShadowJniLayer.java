package com.norbetor.android.map.layer;

import com.norbetor.android.FMKernelStandIn;
import com.norbetor.android.FMKernelStandIn.MapData;
import com.norbetor.android.FMKernelStandIn.Model;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.marker.FMExternalModel;
import com.norbetor.android.map.marker.FMModel;
import com.norbetor.android.map.marker.ShadowJniMarker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/**
 * Stands in for the native map kernel libFMKernel (JniLayer): layer visibility, the places of a
 * loaded map looked up by fid or by zone. The stand-in map files hold places (external models)
 * only, so there are no plain models (FMModel). Natives not written here answer 0/false/null.
 */
@Implements(className = "com.norbetor.android.map.layer.JniLayer", isInAndroidSdk = false)
public class ShadowJniLayer {

    @Implementation
    protected static long getFMExtentLayer(long viewHandle, int groupId) {
        return FMKernelStandIn.layer("extent", viewHandle, groupId);
    }

    @Implementation
    protected static int getVisible(long layerHandle) {
        return FMKernelStandIn.flag("visible", layerHandle, 1);
    }

    @Implementation
    protected static void setVisible(long layerHandle, int visible) {
        FMKernelStandIn.setFlag("visible", layerHandle, visible);
    }

    @Implementation
    protected static ArrayList<FMModel> getModels(long viewHandle, long dbHandle, int groupId) {
        return new ArrayList<FMModel>();
    }

    /** The place with this fid, or null when the map has none. */
    @Implementation
    protected static FMExternalModel getExternalModelWithFid(long viewHandle, long dbHandle, String fid) {
        MapData map = FMKernelStandIn.map(dbHandle);
        Model m = map == null ? null : map.model(fid);
        if (m == null) {
            return null;
        }
        return ShadowJniMarker.externalModel(m, FMKernelStandIn.layer("externalModel", viewHandle, m.groupId));
    }

    /** Fids of the places of a type that lie in the zone. */
    @Implementation
    protected static ArrayList<String> getExternalModelIdsByZone(long dbHandle, int type, ArrayList<FMMapCoord> zone) {
        ArrayList<String> fids = new ArrayList<String>();
        MapData map = FMKernelStandIn.map(dbHandle);
        if (map == null) {
            return fids;
        }
        double[] polygon = new double[zone.size() * 2];
        for (int i = 0; i < zone.size(); i++) {
            polygon[2 * i] = zone.get(i).x;
            polygon[2 * i + 1] = zone.get(i).y;
        }
        for (Model m : map.models) {
            if (m.type == type && FMKernelStandIn.contains(polygon, m.x, m.y)) {
                fids.add(m.fid);
            }
        }
        return fids;
    }

    @Implementation
    protected static float[] getCurrentNodeScale(long layerHandle) {
        return new float[]{1, 1, 1};
    }
}
