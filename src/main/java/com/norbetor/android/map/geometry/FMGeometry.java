package com.norbetor.android.map.geometry;

/**
 * 基础几何体
 * 底层封装类，用户不可使用
 */
public abstract class FMGeometry {

    /**
     * Read and written only by subclass overrides; the base accessors below ignore this field.
     */
    protected String description;

    protected FMGeometry() {
    }

    /**
     * 设置描述信息
     *
     * @param description - 描述信息
     */
    public void setDescription(String description) {
    }

    /**
     * 返回描述信息
     *
     * @return - 返回描述信息
     */
    public String getDescription() {
        return "";
    }
}
