/*
 * Describes a downloadable map resource package: the url to fetch it from, its expected size in
 * bytes, an MD5 string of the file, a description, and a mode telling how the files are applied.
 */
package com.caldelix.mangrove.domain.back;

/**
 * 地图资源包
 */
public class BackPackageInfo {
    private String description;
    private String url;
    private long size; // 字节数
    private String md5;
    private int mode; // 1 解压覆盖 / 2 删除原数据后解压

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public String getMd5() {
        return md5;
    }

    public int getMode() {
        return mode;
    }
}
