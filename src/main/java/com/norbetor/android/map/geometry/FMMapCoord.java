/*
 * Holds a mutable map position and the vector arithmetic used on it: add, subtract, planar
 * distance, a normalized dot product, the 2D cross product and a projection. Every helper reads
 * and writes only x and y. z is carried by the constructors, equals, hashCode, clone and toString,
 * but the static helpers set it to 0. dot and projection divide the passed vectors by their own
 * length, so the caller's objects come back changed.
 */
package com.norbetor.android.map.geometry;

import java.io.Serializable;

/**
 * 地图坐标
 */
public class FMMapCoord extends FMGeometry implements Serializable, Cloneable {
    /**
     * x坐标
     */
    public double x = 0;
    /**
     * y坐标
     */
    public double y = 0;
    /**
     * z坐标
     */
    public double z = 0;

    public FMMapCoord() {
    }

    /**
     * @param x x坐标
     * @param y y坐标
     * @param z z坐标
     */
    public FMMapCoord(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * @param x x坐标
     * @param y y坐标
     */
    public FMMapCoord(double x, double y) {
        this.x = x;
        this.y = y;
        this.z = 0;
    }

    /**
     * Only x and y change and z keeps its value, e.g. (1,2,5) plus (3,4,9) gives (4,6,5).
     */
    public void add(FMMapCoord c1) {
        x += c1.x;
        y += c1.y;
    }

    /**
     * Returns a new coordinate whose z is 0 whatever the inputs' z.
     */
    public static FMMapCoord add(FMMapCoord c1, FMMapCoord c2) {
        double x = c1.x + c2.x;
        double y = c1.y + c2.y;
        return new FMMapCoord(x, y, 0);
    }

    public void subtract(FMMapCoord c1) {
        x -= c1.x;
        y -= c1.y;
    }

    public static FMMapCoord subtract(FMMapCoord c1, FMMapCoord c2) {
        double x = c1.x - c2.x;
        double y = c1.y - c2.y;
        return new FMMapCoord(x, y, 0);
    }

    /**
     * Distance in the x/y plane with z ignored, e.g. (0,0,0) to (3,4,100) gives 5.
     */
    public static double length(FMMapCoord c1, FMMapCoord c2) {
        double x = c1.x - c2.x;
        double y = c1.y - c2.y;
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Cosine of the angle between the vectors. Both are normalized in place first, and a
     * zero-length vector gives NaN. E.g. (3,4) and (4,3) become (0.6,0.8) and (0.8,0.6), giving
     * 0.96.
     */
    public static double dot(FMMapCoord c1, FMMapCoord c2) {
        double length = Math.sqrt(c1.x * c1.x + c1.y * c1.y);
        c1.x /= length;
        c1.y /= length;

        length = Math.sqrt(c2.x * c2.x + c2.y * c2.y);
        c2.x /= length;
        c2.y /= length;

        return c1.x * c2.x + c1.y * c2.y;
    }

    public static double cross(FMMapCoord c1, FMMapCoord c2) {
        return c1.x * c2.y - c2.x * c1.y;
    }

    /**
     * Signed length of c1 along c2's direction, and c2 is normalized in place. E.g. c1 (2,3) and
     * c2 (0,5) become c2 (0,1), giving 3.
     */
    public static double projection(FMMapCoord c1, FMMapCoord c2) {
        // c1 to c2
        double length = Math.sqrt(c2.x * c2.x + c2.y * c2.y);
        c2.x /= length;
        c2.y /= length;
        return c1.x * c2.x + c1.y * c2.y;
    }

    @Override
    public String toString() {
        return this.x + "," + this.y + "," + this.z;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass())
            return false;

        FMMapCoord that = (FMMapCoord) o;
        // Double.compare counts NaN equal to itself and 0.0 different from -0.0, which agrees with
        // the bit-based hashCode below.
        return Double.compare(that.x, x) == 0
                && Double.compare(that.y, y) == 0
                && Double.compare(that.z, z) == 0;
    }

    @Override
    public int hashCode() {
        long temp;
        int result;
        temp = Double.doubleToLongBits(x);
        result = (int) (temp ^ (temp >>> 32));

        temp = Double.doubleToLongBits(y);
        result = 31 * result + (int) (temp ^ (temp >>> 32));

        temp = Double.doubleToLongBits(z);
        result = 31 * result + (int) (temp ^ (temp >>> 32));

        return result;
    }

    @Override
    public FMMapCoord clone() {
        FMMapCoord obj = null;
        try {
            obj = (FMMapCoord) super.clone();
            obj.x = x;
            obj.y = y;
            obj.z = z;
            obj.description = description;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }

}
