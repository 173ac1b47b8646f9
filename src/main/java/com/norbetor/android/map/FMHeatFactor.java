package com.norbetor.android.map;

/**
 * 热力图权重因子，由引擎读取
 */
public class FMHeatFactor {
}
