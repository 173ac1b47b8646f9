package com.norbetor.android.map.marker;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 标签类,包含楼层ID，坐标集合点、文字描述
 */
public final class FMLabel extends FMNode {
    /**
     * 标签文字 text
     */
    private String text;

    /**
     * 坐标位置
     */
    private FMMapCoord position;

    /**
     * 所属地图楼层ID
     */
    private int eid;

    /**
     * 组ID
     */
    private int groupId;

    /**
     * 楼层ID
     */
    private String fid;

    /**
     * handle stays 0 and nodeType stays FMNODE_NONE until the setters fill them.
     */
    protected FMLabel() {
    }

    /**
     * 标签构造方法
     *
     * @param handle label句柄
     * @param text   标签文字 text
     */
    protected FMLabel(long handle, String text) {
        // Every other field keeps its default until the package setters fill it.
        this.handle = handle;
        this.text = text;
        nodeType = FMNodeType.FMNODE_LABEL;
    }

    /**
     * 获取标签文字 text
     *
     * @return 标签文字 text
     */
    public String getText() {
        return text;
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
     * 获取坐标位置
     *
     * @return 坐标点
     */
    public FMMapCoord getPosition() {
        return position;
    }

    /**
     * 获取所属地图楼层ID
     *
     * @return 楼层ID
     */
    public int getEid() {
        return eid;
    }

    /**
     * 设置label描述
     *
     * @param text label描述
     */
    protected void setText(String text) {
        this.text = text;
    }

    /**
     * 设置句柄
     *
     * @param handle 标签句柄
     */
    protected void setHandle(long handle) {
        this.handle = handle;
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
     * 设置label坐标位置
     *
     * @param position 地图坐标位置
     */
    protected void setPosition(FMMapCoord position) {
        this.position = position;
    }

    /**
     * set label fid
     *
     * @param fid 标签fid
     */
    protected void setFid(String fid) {
        // fid is stored, but this class offers no getter for it.
        this.fid = fid;
    }

    /**
     * 设置eid
     *
     * @param eid 标签映射的虚拟id
     */
    protected void setEid(int eid) {
        // getEid returns this value as the floor ID.
        this.eid = eid;
    }

    /**
     * 设置文字标注的组ID
     *
     * @param groupId 组ID
     */
    protected void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
