package com.elrador.utils;

/**
 * A point in screen coordinates, a vertex of a Polygon.
 */
public class Point {
    public final float x;
    public final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
