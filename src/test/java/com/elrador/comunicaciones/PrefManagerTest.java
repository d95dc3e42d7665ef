/*
 * Tests of the PrefManager held by AppController. The first test saves postcard albums and reads
 * them back sorted, with type, language, package and name taken from each album title and with the
 * photos and sync flag kept. The second test adds local and online favourites with repeats, then
 * removes them one by one. Both show that an empty store reads as null, not as an empty list.
 */
package com.elrador.comunicaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrador.app.AppController;
import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.imagenes.online.Photoset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrefManagerTest {

    private static Photoset album(String id, String titulo) {
        // Only id and title vary. The test reads the type, language, package and name back out of
        // the dotted title.
        return new Photoset(id, titulo, "Flikr", "p", "s", "1", "1", "2", "100", "200");
    }

    @Test
    public void losAlbumesGuardadosSeLeenOrdenadosConSusFotos() {
        PrefManager pm = AppController.getInstance().getPrefManger();
        // Before anything is saved, the read gives null rather than an empty list.
        assertNull(pm.getListaAlbumsPostales());

        Photoset gatos = album("2", "com.elrador.frasesdeperdoncompartir.postales.Gatos.es");
        ImagenOnline foto = new ImagenOnline();
        foto.setId("f1");
        foto.setUrl_o("https://farm1.staticflickr.com/1/f1_o.png");
        foto.setLastUpdate("1700000000");
        gatos.anadirPhoto(foto);
        gatos.setSincronizado(true);
        // Gatos is saved before amor, yet AMOR comes back first, so the read does not keep
        // insertion order.
        pm.guardarAlbumesPostalesDisponibles(Arrays.asList(gatos,
                album("1", "com.elrador.frasesdeperdoncompartir.postales.amor.es")));

        List<Photoset> leidos = AppController.getInstance().getPrefManger().getListaAlbumsPostales();
        assertEquals(2, leidos.size());
        // The name is the last-but-one dotted segment in upper case: "...postales.amor.es" gives
        // "AMOR".
        assertEquals("AMOR", leidos.get(0).getNombre());
        Photoset leido = leidos.get(1);
        assertEquals("postales", leido.getTipo());
        assertEquals("es", leido.getIdioma());
        assertEquals("com.elrador.frasesdeperdoncompartir", leido.getPakete());
        assertTrue(leido.getSincronizado());
        // The value given to setLastUpdate on the photo is read back through getUpdateDate.
        assertEquals("1700000000", leido.getListaFotos().get(0).getUpdateDate());
        // The lookup uses lower-case "gatos" although the title holds "Gatos".
        assertEquals(foto.getUrl_o(), pm.getPostalesDelAlbum("gatos").get(0).getUrl_o());
    }

    @Test
    public void favoritosLocalesYOnlineSinDuplicados() {
        PrefManager pm = AppController.getInstance().getPrefManger();
        ImagenOnline online = new ImagenOnline();
        online.setId("7");
        ImagenOnline local = new ImagenOnline();
        local.setLocal(true);
        local.setPath_local("/sd/a.jpg");
        ImagenOnline otraLocal = new ImagenOnline();
        otraLocal.setLocal(true);
        otraLocal.setPath_local("/sd/b.jpg");
        // Five adds of three distinct images: the two local ones differ only in path, and the
        // online one has only an id. The count of 3 shows that the repeats were dropped. The
        // online image, added second, ends at index 2, so this list does not keep insertion order
        // either.
        pm.anadirFavoritosPostales("Postales", local);
        pm.anadirFavoritosPostales("Postales", online);
        pm.anadirFavoritosPostales("Postales", otraLocal);
        pm.anadirFavoritosPostales("Postales", otraLocal);
        pm.anadirFavoritosPostales("Postales", online);
        List<ImagenOnline> favs = pm.cogerFavoritosPostales("Postales");
        assertEquals(3, favs.size());
        assertEquals("7", favs.get(2).getId());

        // Each removal reports true, and once all three are gone the read is null again.
        assertTrue(pm.borrarDeFavoritos(local, "Postales"));
        assertTrue(pm.borrarDeFavoritos(otraLocal, "Postales"));
        assertTrue(pm.borrarDeFavoritos(online, "Postales"));
        assertNull(pm.cogerFavoritosPostales("Postales"));
    }
}
