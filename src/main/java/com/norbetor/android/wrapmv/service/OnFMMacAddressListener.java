/*
 * Callback that reports a detected MAC address as a string.
 */
package com.norbetor.android.wrapmv.service;

/**
 * Mac 地址检测监听器
 */
public interface OnFMMacAddressListener {
    void onMacAddress(String macAddress);
}
