package com.norbetor.android.map.layer;

import com.norbetor.android.FMKernelStandIn;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native map kernel libFMKernel (JniGroup): the floors of the map loaded in a
 * view. Heat maps draw nothing here.
 */
@Implements(className = "com.norbetor.android.map.layer.JniGroup", isInAndroidSdk = false)
public class ShadowJniGroup {

    @Implementation
    protected static long getFMGroup(long viewHandle, int groupId) {
        return FMKernelStandIn.layer("group", viewHandle, groupId);
    }
}
