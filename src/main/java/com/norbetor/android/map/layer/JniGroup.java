package com.norbetor.android.map.layer;

/**
 * <strong>楼层组，需要使用JNI方式处理</strong>
 */
class JniGroup {

    /**
     * 获取楼层组
     * @param viewHandle 底层的地图对象句柄
     * @param groupId 楼层ID
     * @return 返回底层的楼层组句柄，没有该楼层时为0
     */
    public static native long getFMGroup(long viewHandle, int groupId);

    /**
     * 在楼层上应用热力图
     * @param groupHandle 底层的楼层组句柄
     * @param heatMapHandle 底层的热力图句柄
     */
    public static native void applyHeatMap(long groupHandle, long heatMapHandle);
}
