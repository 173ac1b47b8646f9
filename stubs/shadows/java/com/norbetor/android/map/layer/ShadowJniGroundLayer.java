package com.norbetor.android.map.layer;

import com.norbetor.android.FMKernelStandIn;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native map kernel libFMKernel (JniGroundLayer): a floor's ground layer.
 */
@Implements(className = "com.norbetor.android.map.layer.JniGroundLayer", isInAndroidSdk = false)
public class ShadowJniGroundLayer {

    @Implementation
    protected static long createLayer(long viewHandle, int groupId) {
        return FMKernelStandIn.layer("ground", viewHandle, groupId);
    }
}
