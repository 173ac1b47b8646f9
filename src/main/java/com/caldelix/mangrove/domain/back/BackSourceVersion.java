/*
 * Gson response for a version check: the new version, an int status read from updateDiv and a
 * nested BackPackageInfo, each under a JSON key that differs from its field name.
 */
package com.caldelix.mangrove.domain.back;

import com.google.gson.annotations.SerializedName;

public class BackSourceVersion {
    /**
     * 新版本号
     */
    @SerializedName("newPackageVersion")
    private String newVersion;

    /**
     * Because it is an int, it reads as 0 when updateDiv is missing from the JSON.
     */
    @SerializedName("updateDiv")
    private int updateStatus;

    /**
     * 版本信息
     */
    @SerializedName("packageInfo")
    private BackPackageInfo packageInfo;

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public BackPackageInfo getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(BackPackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }
}
