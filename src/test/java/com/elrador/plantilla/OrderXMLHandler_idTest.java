/*
 * Checks that OrderXMLHandler_id, used as a SAX handler, keeps the values of the applications
 * entry whose nombre equals the package it was built with, and otherwise keeps its defaults. Each
 * test builds a fresh handler and lets the platform SAX parser drive it over the ids.xml asset or
 * an inline string. The getters are read only after parse has returned.
 */
package com.elrador.plantilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.xml.sax.InputSource;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

public class OrderXMLHandler_idTest {

    /**
     * The same object is both the SAX callback and the result, so what it collected during parse
     * is what the caller inspects. Any parse error or handler exception propagates out unchanged.
     */
    private static OrderXMLHandler_id leer(String paquete, InputSource xml) throws Exception {
        OrderXMLHandler_id h = new OrderXMLHandler_id(paquete);
        SAXParserFactory.newInstance().newSAXParser().parse(xml, h);
        return h;
    }

    /**
     * The asset path is relative, so it resolves only when tests run from the module directory.
     * Try-with-resources closes the stream even when parsing throws.
     */
    private static OrderXMLHandler_id leerIds(String paquete) throws Exception {
        try (InputStream is = new FileInputStream("src/main/assets/xml/ids.xml")) {
            return leer(paquete, new InputSource(is));
        }
    }

    @Test
    public void tomaLaAplicacionDeEstePaquete() throws Exception {
        OrderXMLHandler_id h = leerIds("com.elrador.frasesdeperdoncompartir");
        assertEquals("com.elrador.frasesdeperdoncompartir", h.getNombre());
        assertEquals("mopub-inter-frasesdeperdon", h.getIdInter());
        assertEquals("mopub-banner-frasesdeperdon", h.getIdBanner());
        assertEquals(8, h.getSeparador_anuncios());
        assertEquals("lila", h.getColorApp());
        assertFalse(h.getversion_compacta());
        assertTrue(h.getVersionSinRandom());
        assertEquals("https://www.youtube.com/watch?v=tutorial_es", h.get_LINKTUTORIAL_ES());
        assertEquals("000000000000000_222222222222222", h.getIdInterFace());
    }

    @Test
    public void otroPaqueteTomaLosSuyosYUnoDesconocidoNinguno() throws Exception {
        OrderXMLHandler_id otro = leerIds("com.elrador.postalesdecumpleanos");
        assertEquals("verde", otro.getColorApp());
        assertTrue(otro.getversion_compacta());
        assertEquals("NO TIENE", otro.get_LINKTUTORIAL_ES());
        assertEquals("", otro.getIdInterFace());

        // With no matching entry nothing is copied, so the values asserted next are the handler's
        // defaults: null name, empty ids, a separation of 30 and colour azul.
        OrderXMLHandler_id nadie = leerIds("com.otra.app");
        assertNull(nadie.getNombre());
        assertEquals("", nadie.getIdInter());
        assertEquals(30, nadie.getSeparador_anuncios());
        assertEquals("azul", nadie.getColorApp());
    }

    @Test
    public void unSeparadorNoNumericoParaLaLectura() throws Exception {
        // A non-numeric separador_anuncios in the matching entry must abort the whole read with
        // NumberFormatException instead of falling back to the default. fail() throws
        // AssertionError, which this catch does not swallow, so a normal return fails the test.
        String xml = "<aplicaciones><aplicacion><nombre>p</nombre><separador_anuncios>x</separador_anuncios>"
                + "</aplicacion></aplicaciones>";
        try {
            leer("p", new InputSource(new StringReader(xml)));
            fail();
        } catch (NumberFormatException esperado) {
        }
    }
}
