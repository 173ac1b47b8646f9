package com.norbetor.android.map.marker;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.style.FMStyle;

/**
 * 节点基类
 */
public abstract class FMNode {

    /**
     * 当前图层句柄
     */
    protected volatile long layerHandle = 0;

    /**
     * 是否可见的
     */
    protected volatile boolean isVisible = true;

    /**
     * 是否选中的
     */
    protected volatile boolean isSelected = false;
    /**
     * 配置文件,自定义配置数据
     */
    protected String description;

    /**
     * 句柄
     */
    protected volatile long handle = 0;

    /**
     * 标注类型
     */
    protected int nodeType = FMNodeType.FMNODE_NONE;

    /**
     * 等级
     */
    protected int rank;

    /**
     * 样式
     */
    protected FMStyle style;

    /**
     * Must be set through setFMMap before any GL-thread update. setVisible and setSelected use it
     * once a handle exists.
     */
    protected FMMap map;


    /**
     * Only subclasses construct nodes. handle and layerHandle are volatile because the GL thread
     * reads them.
     */
    protected FMNode() {
    }

    /**
     * 获取标注类型
     *
     * @return 标注类型
     */
    public final int getFMNodeType() {
        return nodeType;
    }

    /**
     * 获取句柄
     *
     * @return 返回句柄
     */
    public final long getHandle() {
        return handle;
    }

    /**
     * 获取图层句柄
     *
     * @return 返回图层句柄
     */
    public final long getLayerHandle() {
        return layerHandle;
    }

    /**
     * 获取配置文件，自定义配置数据
     *
     * @return 自定义配置数据
     */
    public final String getDescription() {
        return description;
    }

    /**
     * 设置配置文件，自定义配置数据
     *
     * @param description 自定义配置数据
     */
    public final void setDescription(String description) {
        this.description = description;
    }

    /**
     * 获取样式
     *
     * @return 样式
     */
    public final FMStyle getStyle() {
        return style;
    }

    /**
     * 设置样式
     *
     * @param style 样式
     */
    public final void setStyle(FMStyle style) {
        this.style = style;
    }

    /**
     * 设置标注可见状态
     *
     * @param isVisible 标注可见状态
     */
    public final void setVisible(final boolean isVisible) {
        // Without a native node, only the field is recorded. With one, the field is set at once
        // and the native call is queued on the GL thread.
        if (handle != 0) {
            this.isVisible = isVisible;
            map.batchExecuteInGLThread(new Runnable() {
                @Override
                public void run() {
                    // The native layer takes 1 for visible and 0 for hidden.
                    int visible = 0;
                    if (isVisible) {
                        visible = 1;
                    }
                    JniMarker.setVisible(handle, visible);
                }
            });
        } else {
            this.isVisible = isVisible;
        }
    }

    /**
     * 检查标注可见状态
     *
     * @return 标注可见状态
     */
    public final boolean isVisible() {
        if (handle != 0) {
            // The result is the AND of the native state and the local flag. It is not written
            // back: the native state may still wait for a queued setVisible.
            return JniMarker.getVisible(handle) == 1 && isVisible;
        }

        return isVisible;
    }

    /**
     * 检查标注选择状态
     *
     * @return 标注选择状态
     */
    public final boolean isSelected() {
        if (handle != 0) {
            // The same AND rule as isVisible, applied to the selected state.
            return JniMarker.getSelected(handle) == 1 && isSelected;
        }

        return isSelected;
    }

    /**
     * 设置标注选择状态
     *
     * @param isSelected 标注选择状态
     */
    public final void setSelected(final boolean isSelected) {
        if (handle != 0) {
            this.isSelected = isSelected;
            map.batchExecuteInGLThread(new Runnable() {
                @Override
                public void run() {

                    // The native layer takes 1 for selected and 0 for not selected.
                    int selected = 0;
                    if (isSelected) {
                        selected = 1;
                    }
                    JniMarker.setSelected(handle, selected);

                }
            });
        } else {
            this.isSelected = isSelected;
        }
    }

    /**
     * 获取等级
     *
     * @return 返回等级
     */
    public final int getRank() {
        return rank;
    }

    /**
     * 设置等级
     *
     * @param rank 等级
     */
    public final void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * set fmMap
     *
     * @param fmMap 所属地图
     */
    public final void setFMMap(FMMap fmMap) {
        this.map = fmMap;
    }

    @Override
    public boolean equals(Object node) {
        // Nodes are equal by handle only. Nodes not yet bound to a native object (handle 0)
        // compare equal to each other.
        return node instanceof FMNode && handle == ((FMNode) node).handle;
    }
}
