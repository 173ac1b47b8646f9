/*
 * Float screen position with vector helpers. Unlike the map coordinate, add and subtract here
 * include z, while length still measures only the x/y plane. Equality compares all three floats
 * with ==.
 */
package com.norbetor.android.map.geometry;

import java.io.Serializable;

/**
 * 屏幕坐标
 */
public class FMScreenCoord extends FMGeometry implements Serializable, Cloneable {
    /**
     * x坐标
     */
    public float x = 0;
    /**
     * y坐标
     */
    public float y = 0;
    /**
     * z坐标
     */
    public float z = 0;

    public FMScreenCoord() {
    }

    public FMScreenCoord(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public FMScreenCoord(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Changes this coordinate on all three axes.
     */
    public void add(FMScreenCoord c1) {
        x += c1.x;
        y += c1.y;
        z += c1.z;
    }

    public static FMScreenCoord add(FMScreenCoord c1, FMScreenCoord c2) {
        float x = c1.x + c2.x;
        float y = c1.y + c2.y;
        float z = c1.z + c2.z;
        return new FMScreenCoord(x, y, z);
    }

    public void subtract(FMScreenCoord c1) {
        x -= c1.x;
        y -= c1.y;
        z -= c1.z;
    }

    public static FMScreenCoord subtract(FMScreenCoord c1, FMScreenCoord c2) {
        float x = c1.x - c2.x;
        float y = c1.y - c2.y;
        float z = c1.z - c2.z;
        return new FMScreenCoord(x, y, z);
    }

    /**
     * Distance in the x/y plane, with the differences taken in float and then widened to double,
     * e.g. (0,0) to (3,4) gives 5.
     */
    public static double length(FMScreenCoord c1, FMScreenCoord c2) {
        double x = c1.x - c2.x;
        double y = c1.y - c2.y;
        return Math.sqrt(x * x + y * y);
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
        // The instanceof check also rejects null. With float ==, NaN never equals NaN and 0.0f
        // equals -0.0f.
        if (!(o instanceof FMScreenCoord)) {
            return false;
        }
        FMScreenCoord that = (FMScreenCoord) o;
        return x == that.x && y == that.y && z == that.z;
    }

    /**
     * All fields are primitives or a String, so the copy stands alone. Null is returned only when
     * cloning fails.
     */
    @Override
    public FMScreenCoord clone() {
        FMScreenCoord obj = null;
        try {
            obj = (FMScreenCoord) super.clone();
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
