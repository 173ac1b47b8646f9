package com.norbetor.android.map.layer;

import com.norbetor.android.FMKernelStandIn;
import com.norbetor.android.map.marker.FMLineMarker;
import com.norbetor.android.map.marker.ShadowJniMarker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/**
 * Stands in for the native map kernel libFMKernel (JniLineLayer): the view's line layer, whose
 * lines get their handles here. Nothing is drawn.
 */
@Implements(className = "com.norbetor.android.map.layer.JniLineLayer", isInAndroidSdk = false)
public class ShadowJniLineLayer {

    @Implementation
    protected static long getOrCreateLineLayer(long viewHandle) {
        return FMKernelStandIn.layer("line", viewHandle, -1);
    }

    @Implementation
    protected static void addLines(long viewHandle, long layerHandle, long demHandle, ArrayList<FMLineMarker> lines) {
        ShadowJniMarker.attach(lines, layerHandle);
    }
}
