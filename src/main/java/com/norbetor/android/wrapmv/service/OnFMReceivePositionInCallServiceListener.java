/*
 * Callback that delivers a map coordinate paired with a package name.
 */
package com.norbetor.android.wrapmv.service;

import com.norbetor.android.map.geometry.FMTotalMapCoord;

public interface OnFMReceivePositionInCallServiceListener {
    void onReceivePositionInCallService(String packageName, FMTotalMapCoord coord);
}
