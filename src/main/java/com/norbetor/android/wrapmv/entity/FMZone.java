/*
 * Zone record filled once by its constructor with a code, a numeric type, a name, the id of the
 * map it lies on and a coordinate array. Getters return the code, type, name and coordinates; the
 * map id has no getter and is read only by toString().
 */
package com.norbetor.android.wrapmv.entity;

public class FMZone {
    private String zone_code;
    private String zone_name;
    private int zone_type;
    private double[] zone_coords;
    private String map_mid;

    /**
     * FMZone构造函数
     * @param zoneCode
     * @param zoneType
     * @param zoneName
     * @param mapId
     * @param zoneCoords
     */
    public FMZone(String zoneCode, int zoneType, String zoneName, String mapId, double[] zoneCoords){
        this.zone_code = zoneCode;
        this.zone_type = zoneType;
        this.zone_name = zoneName;
        this.map_mid = mapId;
        this.zone_coords = zoneCoords;
    }

    /**
     * 获取zone编号
     */
    public String getZoneCode(){
        return this.zone_code;
    }

    /**
     * 获取zone类型
     */
    public int getZoneType(){
        return this.zone_type;
    }

    /**
     * 获取zone名称
     */
    public String getZoneName(){
        return this.zone_name;
    }

    /**
     * 获取zone位置
     */
    public double[] getZoneCoords(){
        return this.zone_coords;
    }

    /**
     * Prints only the map id and the name, for example mapId:m1, name: Hall.
     */
    @Override
    public String toString() {
        return "mapId:" + map_mid + ", name: " + zone_name;
    }
}
