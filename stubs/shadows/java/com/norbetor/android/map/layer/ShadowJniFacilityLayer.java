package com.norbetor.android.map.layer;

import com.norbetor.android.FMKernelStandIn;
import com.norbetor.android.map.marker.FMFacility;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/**
 * Stands in for the native map kernel libFMKernel (JniFacilityLayer): a floor's facility layer.
 * The stand-in map files hold no facilities, so it is empty.
 */
@Implements(className = "com.norbetor.android.map.layer.JniFacilityLayer", isInAndroidSdk = false)
public class ShadowJniFacilityLayer {

    @Implementation
    protected static long getFacilityLayer(long viewHandle, int groupId) {
        return FMKernelStandIn.layer("facility", viewHandle, groupId);
    }

    @Implementation
    protected static ArrayList<FMFacility> getFacilityMarkers(long dbHandle, long layerHandle) {
        return new ArrayList<FMFacility>();
    }
}
