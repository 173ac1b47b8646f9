package com.norbetor.android.map.marker;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 模型类，精度模式-模型数据库，用于关联模型对象
 */
public class FMModel extends FMNode {

    /**
     * 模型名称
     */
    private String name;

    /**
     * 模型别名
     */
    private String ename;

    /**
     * 中心点坐标
     */
    private FMMapCoord centerMapCoord;

    /**
     * 组ID
     */
    private int groupId = -1;

    /**
     * 模型fid
     */
    private String fid;

    /**
     * 模型类型
     */
    private long dataType;

    /**
     * 模型构造方法
     *
     * @param handle   句柄
     * @param fid      模型fid
     * @param dataType 模型类型
     */
    protected FMModel(long handle, String fid, long dataType) {
        // Wraps an existing native model. fid and dataType have no setters.
        this.handle = handle;
        this.fid = fid;
        this.dataType = dataType;
        // The type tag lets callers tell node kinds apart through getFMNodeType.
        nodeType = FMNodeType.FMNODE_MODEL;
    }

    /**
     * 获取模型名称
     *
     * @return 模型名称
     */
    public String getName() {
        return name;
    }

    /**
     * 获取模型别名
     *
     * @return 模型别名
     */
    public String getEname() {
        return ename;
    }

    /**
     * 获取中心点坐标
     *
     * @return 中心点坐标
     */
    public FMMapCoord getCenterMapCoord() {
        return centerMapCoord;
    }

    /**
     * 获取模型fid
     *
     * @return 模型fid
     */
    public String getFid() {
        return fid;
    }

    /**
     * 获取模型类型
     *
     * @return 模型类型
     */
    public long getDataType() {
        return dataType;
    }

    /**
     * 获取组ID
     *
     * @return 组ID
     */
    public int getGroupId() {
        return groupId;
    }

    /**
     * 设置模型颜色，显示控制用
     *
     * @param color 模型颜色
     */
    public void setColor(final int color) {
        // With a map set, the color change is queued on the GL thread. Without one, it goes
        // straight to the native layer on the calling thread.
        if (map != null) {
            map.batchExecuteInGLThread(new Runnable() {
                @Override
                public void run() {
                    JniMarker.setFMModelColor(handle, color);
                }
            });
        } else {
            JniMarker.setFMModelColor(handle, color);
        }
    }

    /**
     * 获取模型颜色
     *
     * @return 模型颜色
     */
    public int getColor() {
        // Reads the native value directly, so a setColor call still in the queue may not be
        // visible yet.
        return JniMarker.getFMModelColor(handle);
    }

    /**
     * 设置组ID
     *
     * @param groupId group id
     */
    protected void setGroupId(int groupId) {
        // groupId stays -1 until it is set here.
        this.groupId = groupId;
    }

    /**
     * 设置layer handle
     *
     * @param layerHandle 图层句柄
     */
    protected void setLayerHandle(long layerHandle) {
        this.layerHandle = layerHandle;
    }

    /**
     * 设置模型名称
     *
     * @param name 模型名称
     */
    protected void setName(String name) {
        this.name = name;
    }

    /**
     * 设置模型别名
     *
     * @param ename 模型别名
     */
    protected void setEname(String ename) {
        this.ename = ename;
    }

    /**
     * 设置中心点坐标
     *
     * @param centerMapCoord 中心点坐标
     */
    protected void setCenterMapCoord(FMMapCoord centerMapCoord) {
        this.centerMapCoord = centerMapCoord;
    }

    @Override
    public boolean equals(Object model) {
        // Wrappers are equal when they share a native handle. Other fields are not compared.
        return model instanceof FMModel && handle == ((FMModel) model).handle;
    }

    @Override
    public String toString() {
        // centerMapCoord must be non-null.
        return "name: " + name + " ,fid: " + fid + " ,type: " + dataType + "\n centerMapCoord: " + centerMapCoord.toString();
    }
}
