package com.elrador.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PolygonTest {

    @Test
    public void unRomboGiradoContieneSuCentroYNoSusEsquinasExteriores() {
        // A 100x100 square turned 45 degrees around (100, 100).
        Polygon rombo = Polygon.Builder()
                .addVertex(new Point(100, 29.3f))
                .addVertex(new Point(170.7f, 100))
                .addVertex(new Point(100, 170.7f))
                .addVertex(new Point(29.3f, 100))
                .build();
        assertTrue(rombo.contains(new Point(100, 100)));
        assertTrue(rombo.contains(new Point(140, 100)));
        assertFalse(rombo.contains(new Point(40, 40)));
        assertFalse(rombo.contains(new Point(160, 160)));
        assertFalse(rombo.contains(new Point(300, 100)));
    }
}
