package com.norbetor.android.map.marker;

import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.style.FMTextMarkerStyle;

/**
 * 文本标注类
 */
public class FMTextMarker extends FMNode {
    /**
     * 标注文本
     */
    protected String text;

    /**
     * 标注位置
     */
    protected FMMapCoord position;

    /**
     * 标注组ID
     */
    protected int groupId = 1;

    /**
     * handle构造器函数，参考FMLabel
     */
    protected FMTextMarker(long handle) {
        // Wraps an existing native marker. text, position and style stay null.
        this.handle = handle;
        nodeType = FMNodeType.FMNODE_TEXT;
    }

    /**
     * 根据描述信息，标注位置和样式构造器
     *
     * @param text     标注文本。
     * @param position 标注位置
     * @param style    标注样式
     */
    public FMTextMarker(String text, FMMapCoord position, FMTextMarkerStyle style) {
        this.text = text;
        this.position = position;
        this.style = style;
        nodeType = FMNodeType.FMNODE_TEXT;
    }

    /**
     * 默认构造器函数
     */
    public FMTextMarker() {
        // text and position are null, and a default style is created.
        this(null, null);
    }

    /**
     * 根据标注文本和标注位置构造器
     *
     * @param text     标注文本。
     * @param position 标注位置
     */
    public FMTextMarker(String text, FMMapCoord position) {
        this(text, position, new FMTextMarkerStyle());
    }

    /**
     * 获取标注文本
     *
     * @return 标注文本
     */
    public String getText() {
        return text;
    }

    /**
     * 设置标题说明文本
     *
     * @param text 标题说明文本
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * 获取标注位置
     *
     * @return 标注位置
     */
    public FMMapCoord getPosition() {
        return position;
    }

    /**
     * 设置标注位置
     *
     * @param position 标注位置
     */
    public void setPosition(FMMapCoord position) {
        this.position = position;
    }

    /**
     * 设置标注的组ID
     *
     * @param groupId 组ID
     */
    public void setGroupId(int groupId) {
        // Only the Java field changes here. Nothing is sent to the native layer.
        this.groupId = groupId;
    }

    /**
     * 获取标注点的组ID
     *
     * @return groupId 标注点的组ID
     */
    public int getGroupId() {
        return groupId;
    }

    /**
     * 设置标注Handle
     *
     * @param handle 标注handle
     */
    protected void setHandle(long handle) {
        // Called once the native marker exists.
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

    @Override
    public String toString() {
        // position must be non-null.
        return "x:" + position.x + " ,y:" + position.y;
    }
}
