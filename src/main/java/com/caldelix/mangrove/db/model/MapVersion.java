/*
 * Plain holder pairing a map code with a version string; unlike the other models in this package,
 * it carries no ORMLite annotations.
 */
package com.caldelix.mangrove.db.model;

/**
 * 地图版本
 */
public class MapVersion {
    private String mapCode;
    private String version;

    public String getMapCode() {
        return mapCode;
    }

    public void setMapCode(String mapCode) {
        this.mapCode = mapCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
