/*
 * Value object pairing a MAC address with an icon name, both fixed at construction, plus an
 * optional description that stays null until setDescription() is called.
 */
package com.norbetor.android.wrapmv.entity;

public class FMMarkerBuilderInfo {
    private String mMacAddress;
    private String mIconName;
    private String mDescription;

    /**
     * No setter exists for the address or icon name, so they can only be given here.
     */
    public FMMarkerBuilderInfo(String macAddress, String iconName) {
        this.mMacAddress = macAddress;
        this.mIconName = iconName;
    }

    /**
     * 获取mac地址
     *
     * @return
     */
    public String getMacAddress() {
        return mMacAddress;
    }

    /**
     * 获取图标名
     *
     * @return
     */
    public String getIconName() {
        return mIconName;
    }

    /**
     * 获取描述
     *
     * @return
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * 设置描述
     *
     * @param description 描述信息
     */
    public void setDescription(String description) {
        this.mDescription = description;
    }
}
