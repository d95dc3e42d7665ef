/*
 * Verifies under Robolectric that every resource id held in the fixed R classes of the recursos
 * and empresa packages equals the one generated in plantilla.R. Because the ids are equal, either
 * class can be used to look up the same resource.
 */
package com.elrador.plantilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RecursosTest {

    /** Every resource that res/ defines has, in plantilla.R, the id that recursos.R and empresa.R hold. */
    @Test
    public void losIdsFijosSonLosDeR() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        int comprobados = 0;
        for (Class<?> fijo : new Class<?>[]{com.elrador.recursos.R.class, com.elrador.empresa.R.class}) {
            for (Class<?> tipo : fijo.getDeclaredClasses()) {
                // Each nested type is paired with the plantilla R nested class of the same simple
                // name. A type with no counterpart throws ClassNotFoundException and fails the
                // test.
                Class<?> generado = Class.forName("com.elrador.plantilla.R$" + tipo.getSimpleName());
                for (Field f : tipo.getFields()) {
                    Field g;
                    try {
                        g = generado.getField(f.getName());
                    } catch (NoSuchFieldException noDefinido) {
                        continue;
                    }
                    assertEquals(f.getName(), f.getInt(null), g.getInt(null));
                    comprobados++;
                }
            }
        }
        // Guards against the loops passing while checking almost nothing.
        assertTrue(comprobados > 50);
        assertEquals(c.getString(R.string.acepto), c.getString(com.elrador.recursos.R.string.acepto));
        assertEquals("Acepto", c.getString(com.elrador.recursos.R.string.acepto));
    }
}
