package com.norbetor.android.map.layer;

/**
 * <strong>地面图层，需要使用JNI方式处理</strong>
 */
class JniGroundLayer {

    /**
     * 创建楼层的地面图层
     * @param viewHandle 底层的地图对象句柄
     * @param groupId 楼层ID
     * @return 返回底层的图层对象句柄，没有时为0
     */
    public static native long createLayer(long viewHandle, int groupId);
}
