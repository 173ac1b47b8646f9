package com.norbetor.android.map.marker;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 三维外模型，精度模式-模型数据库，用于关联外模型对象
 */
public class FMExternalModel extends FMNode {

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
     * 模块fid
     */
    private String fid;

    /**
     * 类型，数据库-type字段值
     */
    private long dataType;

    /**
     * 模型构造方法
     *
     * @param handle   句柄
     * @param fid      模型fid
     * @param dataType 模型类型
     */
    protected FMExternalModel(long handle, String fid, long dataType) {
        // Only this package or a subclass creates instances, wrapping a native model that already
        // exists. fid and dataType have no setters, so they stay fixed for the object's life.
        this.handle = handle;
        this.fid = fid;
        this.dataType = dataType;
        // nodeType lets callers tell node kinds apart through getFMNodeType.
        nodeType = FMNodeType.FMNODE_EXTERNALMODEL;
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
     * 类型，数据库-type字段值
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
     * 设置模型是否被遮罩
     *
     * @param isMasked 设置true表示模型被遮罩，false模型显示出来
     */
    public void setMasked(boolean isMasked) {
        // The native layer takes an int flag: 1 for masked, 0 for shown.
        int masked = 0;
        if (isMasked) {
            masked = 1;
        }
        JniMarker.setMasked(handle, masked);
    }

    /**
     * 获取模型遮罩状态
     *
     * @return 返回true表示模型被遮罩，false模型显示出来
     */
    public boolean getMasked() {
        // Any native value other than 1 reads as not masked.
        return JniMarker.getMasked(handle) == 1;
    }

    /**
     * 设置模型高亮
     *
     * @param isHighlight 输入true表示模型高亮显示, false模型不高亮显示
     */
    public void setHighlight(boolean isHighlight) {
        int highlight = 0;
        if (isHighlight) {
            highlight = 1;
        }
        // 1 turns the highlight on and 0 turns it off. Unlike FMNode.setVisible, this call runs on
        // the calling thread and is not queued on the GL thread.
        JniMarker.setHighlight(handle, highlight);
    }

    /**
     * set group id
     *
     * @param groupId 组ID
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
        // Wrappers are equal when they hold the same native handle. Name, fid and position are not
        // compared.
        return model instanceof FMExternalModel && handle == ((FMExternalModel) model).handle;
    }

    @Override
    public String toString() {
        // centerMapCoord must be set before this is called, or this throws NullPointerException.
        return "name: " + name + " ,fid: " + fid + " ,type: " + dataType + "\n centerMapCoord: " + centerMapCoord.toString();
    }
}
