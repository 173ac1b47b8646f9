package com.norbetor.android.map.layer;

import com.norbetor.android.FMKernelStandIn;
import com.norbetor.android.FMKernelStandIn.Layer;
import com.norbetor.android.FMKernelStandIn.Model;
import com.norbetor.android.map.marker.FMLabel;
import com.norbetor.android.map.marker.FMTextMarker;
import com.norbetor.android.map.marker.ShadowJniMarker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/**
 * Stands in for the native map kernel libFMKernel (JniTextLayer): a floor's label layer (one
 * label per place, showing its name) and text layers, whose markers get their handles here.
 */
@Implements(className = "com.norbetor.android.map.layer.JniTextLayer", isInAndroidSdk = false)
public class ShadowJniTextLayer {

    @Implementation
    protected static long getLabelLayer(long viewHandle, int groupId) {
        return FMKernelStandIn.layer("label", viewHandle, groupId);
    }

    @Implementation
    protected static long createTextLayer(long viewHandle, int groupId) {
        return FMKernelStandIn.newHandle(new Layer(FMKernelStandIn.map(viewHandle), groupId));
    }

    @Implementation
    protected static void addTextMarkers(long layerHandle, ArrayList<FMTextMarker> markers) {
        ShadowJniMarker.attach(markers, layerHandle);
    }

    @Implementation
    protected static ArrayList<FMLabel> getAllLabel(long layerHandle) {
        ArrayList<FMLabel> list = new ArrayList<FMLabel>();
        Layer layer = FMKernelStandIn.owner(layerHandle, Layer.class);
        if (layer != null && layer.map != null) {
            for (Model m : layer.map.models(layer.groupId)) {
                list.add(ShadowJniMarker.label(m, layerHandle));
            }
        }
        return list;
    }

    @Implementation
    protected static void deleteLayer(long layerHandle) {
        FMKernelStandIn.release(layerHandle);
    }
}
