package com.elrador.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A closed outline given by its vertices in order, for the point-in-outline test of the stickers
 * and texts (TouchView, TouchViewText).
 */
public class Polygon {
    private final List<Point> vertices;

    private Polygon(List<Point> vertices) {
        this.vertices = vertices;
    }

    public static Builder Builder() {
        return new Builder();
    }

    /**
     * Even-odd rule: a ray from p to the right crosses the outline an odd number of times when p
     * lies inside.
     */
    public boolean contains(Point p) {
        boolean dentro = false;
        for (int i = 0, j = vertices.size() - 1; i < vertices.size(); j = i++) {
            Point a = vertices.get(i);
            Point b = vertices.get(j);
            if ((a.y > p.y) != (b.y > p.y)
                    && p.x < (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x) {
                dentro = !dentro;
            }
        }
        return dentro;
    }

    public static class Builder {
        private final List<Point> vertices = new ArrayList<>();

        public Builder addVertex(Point p) {
            vertices.add(p);
            return this;
        }

        public Polygon build() {
            return new Polygon(vertices);
        }
    }
}
