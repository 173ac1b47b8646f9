package com.norbetor.android.map.layer;

import com.norbetor.android.FMKernelStandIn;
import com.norbetor.android.FMKernelStandIn.Layer;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.ShadowJniMarker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/**
 * Stands in for the native map kernel libFMKernel (JniImageMarkerLayer): image marker layers,
 * whose markers get their handles here. Nothing is drawn.
 */
@Implements(className = "com.norbetor.android.map.layer.JniImageMarkerLayer", isInAndroidSdk = false)
public class ShadowJniImageMarkerLayer {

    @Implementation
    protected static long createImageMarkerLayer(long viewHandle, int groupId) {
        return FMKernelStandIn.newHandle(new Layer(FMKernelStandIn.map(viewHandle), groupId));
    }

    @Implementation
    protected static void addImageMarkers(long layerHandle, ArrayList<FMImageMarker> markers) {
        ShadowJniMarker.attach(markers, layerHandle);
    }

    @Implementation
    protected static void addImageMarkersWithImages(long layerHandle, ArrayList<FMImageMarker> markers) {
        ShadowJniMarker.attach(markers, layerHandle);
    }

    @Implementation
    protected static void deleteLayer(long layerHandle) {
        FMKernelStandIn.release(layerHandle);
    }
}
