package com.norbetor.android.map.layer;

import com.norbetor.android.FMKernelStandIn;
import com.norbetor.android.map.marker.FMLocationMarker;
import com.norbetor.android.map.marker.ShadowJniMarker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/**
 * Stands in for the native map kernel libFMKernel (JniLocationLayer): the view's location layer,
 * whose markers get their handles here. Nothing is drawn.
 */
@Implements(className = "com.norbetor.android.map.layer.JniLocationLayer", isInAndroidSdk = false)
public class ShadowJniLocationLayer {

    @Implementation
    protected static long createLoactionLayer(long viewHandle) {
        return FMKernelStandIn.layer("location", viewHandle, -1);
    }

    @Implementation
    protected static void addLoactionMarkers(long layerHandle, int layerId, ArrayList<FMLocationMarker> markers) {
        ShadowJniMarker.attach(markers, layerHandle);
    }
}
