package com.norbetor.android.utils;

/**
 * 坐标转换
 */
public final class FMCoordinateConvert {

    /** WGS84 长半轴，米 */
    private static final double EARTH_RADIUS = 6378137.0;

    private FMCoordinateConvert() {
    }

    /**
     * WGS84 经纬度转 Web墨卡托(EPSG:3857)
     *
     * @param lon 经度
     * @param lat 纬度
     * @return {x, y}，米
     */
    public static double[] wgs2WebMercator(double lon, double lat) {
        double x = Math.toRadians(lon) * EARTH_RADIUS;
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * EARTH_RADIUS;
        return new double[]{x, y};
    }
}
