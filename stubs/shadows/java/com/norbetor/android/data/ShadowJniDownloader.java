package com.norbetor.android.data;

import org.robolectric.annotation.Implements;

/**
 * Stands in for the native map kernel libFMKernel (JniDownloader): the map cache writer. The app
 * loads its maps from local files only, so every native here answers 0/null.
 */
@Implements(JniDownloader.class)
public class ShadowJniDownloader {
}
