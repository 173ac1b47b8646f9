/*
 * Callback that delivers one FMZone per call.
 */
package com.norbetor.android.wrapmv.service;

import com.norbetor.android.wrapmv.entity.FMZone;

/**
 * 区域块监听器
 */
public interface OnFMZoneListener {

    void onZone(FMZone zone);
}
