package com.norbetor.android.wrapmv;

import org.robolectric.annotation.Implements;

/**
 * Stands in for the native map kernel libFMKernel (JniLocationData): a resort's location data
 * (indoor associations, zones, wifi maps). The stand-in data set carries none, so every native
 * here answers 0/false/null, as the kernel does for a resort without location data.
 */
@Implements(className = "com.norbetor.android.wrapmv.JniLocationData", isInAndroidSdk = false)
public class ShadowJniLocationData {
}
