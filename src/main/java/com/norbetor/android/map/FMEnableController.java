package com.norbetor.android.map;

/**
 * 地图开关控制类的基类
 */
public abstract class FMEnableController {
}
