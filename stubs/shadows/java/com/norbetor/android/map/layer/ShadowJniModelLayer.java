package com.norbetor.android.map.layer;

import com.norbetor.android.FMKernelStandIn;
import com.norbetor.android.FMKernelStandIn.Layer;
import com.norbetor.android.FMKernelStandIn.Model;
import com.norbetor.android.map.marker.FMExternalModel;
import com.norbetor.android.map.marker.FMModel;
import com.norbetor.android.map.marker.ShadowJniMarker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/**
 * Stands in for the native map kernel libFMKernel (JniModelLayer): a floor's model layer (empty:
 * the stand-in map files hold no plain models) and its external model layer, which holds the
 * floor's places.
 */
@Implements(className = "com.norbetor.android.map.layer.JniModelLayer", isInAndroidSdk = false)
public class ShadowJniModelLayer {

    @Implementation
    protected static long getFMModelLayer(long viewHandle, int groupId) {
        return FMKernelStandIn.layer("model", viewHandle, groupId);
    }

    @Implementation
    protected static long getFMExternalModelLayer(long viewHandle, int groupId) {
        return FMKernelStandIn.layer("externalModel", viewHandle, groupId);
    }

    @Implementation
    protected static ArrayList<FMModel> getFMModels(long layerHandle, long dbHandle) {
        return new ArrayList<FMModel>();
    }

    @Implementation
    protected static ArrayList<FMExternalModel> getFMExternalModels(long layerHandle, long dbHandle) {
        ArrayList<FMExternalModel> list = new ArrayList<FMExternalModel>();
        Layer layer = FMKernelStandIn.owner(layerHandle, Layer.class);
        if (layer != null && layer.map != null) {
            for (Model m : layer.map.models(layer.groupId)) {
                list.add(ShadowJniMarker.externalModel(m, layerHandle));
            }
        }
        return list;
    }

    @Implementation
    protected static int getExternalModelCount(long layerHandle) {
        Layer layer = FMKernelStandIn.owner(layerHandle, Layer.class);
        return layer == null || layer.map == null ? 0 : layer.map.models(layer.groupId).size();
    }
}
