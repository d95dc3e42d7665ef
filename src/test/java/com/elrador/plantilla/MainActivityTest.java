/*
 * Robolectric tests of MainActivity's start-up sync, its rating email and its sync dialogs. The
 * first test checks that after start-up every stored album type is synced with photos, that
 * postcards are in title order, and that the drawer and title are set up. The last test marks the
 * sticker albums unsynced with a refused key, so new activities keep opening sync dialogs. It then
 * checks that Back closes them, that a stopped activity holds the full sync until it starts again,
 * and that recreating during a sync leaves no dialog behind.
 */
package com.elrador.plantilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.elrador.Entorno.actual;
import static com.elrador.Entorno.esperar;
import static com.elrador.Entorno.fragmento;
import static com.elrador.Entorno.idle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.text.Spanned;
import android.view.Menu;

import com.elrador.Entorno;
import com.elrador.alertdialogs.DialogSync;
import com.elrador.alertdialogs.DialogSyncTotal;
import com.elrador.app.AppController;
import com.elrador.comunicaciones.PrefManager;
import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.imagenes.online.Photoset;
import com.elrador.tipos.postales.FragmentPostalesMenu;
import com.elrador.utils.TypefaceSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es")
public class MainActivityTest {

    @Test
    public void laSincronizacionTotalLlenaLosAlbumesYAbreElPrimerTipo() throws Exception {
        MainActivity main = Entorno.arrancar();
        PrefManager pm = AppController.getInstance().getPrefManger();
        // All four album lists are joined so one loop checks every type.
        List<Photoset> todos = new ArrayList<>(pm.getListaAlbumsPostales());
        todos.addAll(pm.getListaAlbumsMarcos());
        todos.addAll(pm.getListaAlbumsFondos());
        todos.addAll(pm.getListaAlbumsStickers());
        for (Photoset p : todos) {
            // Each album must be marked synced and hold at least two photos, and its title is
            // printed on failure.
            assertTrue(p.getTitle(), p.getSincronizado() && p.getListaFotos().size() >= 2);
        }
        List<String> titulos = new ArrayList<>();
        for (ImagenOnline im : pm.getPostalesDelAlbum("amor")) titulos.add(im.getTitle());
        // The amor photos come back in title order.
        assertEquals(Arrays.asList("beso", "corazon", "rosa"), titulos);

        assertTrue(Entorno.actual(main) instanceof FragmentPostalesMenu);
        Menu m = ((NavigationView) main.findViewById(R.id.navview)).getMenu();
        // The first four drawer items are visible and the next two are hidden.
        boolean[] visibles = {true, true, true, true, false, false};
        for (int i = 0; i < visibles.length; i++) assertEquals(m.getItem(i).getTitle().toString(), visibles[i], m.getItem(i).isVisible());
        Spanned titulo = (Spanned) main.getSupportActionBar().getTitle();
        // The action bar title must carry exactly one TypefaceSpan over its text.
        assertEquals(1, titulo.getSpans(0, titulo.length(), TypefaceSpan.class).length);
    }

    @Test
    public void elCorreoDeLaValoracionSaleDeLaActividadQueLoCrea() throws Exception {
        MainActivity main = Entorno.arrancar();
        // Building an Email starts the send at once, with no further call.
        new Email(main, 4.5f, "muy buena");
        Intent correo = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject is the rating as text, here "4.5".
        assertEquals("4.5", correo.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("muy buena", correo.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The stored sticker albums, marked as not yet synced, with a key that Flickr refuses, so no sync ends them. */
    private static ArrayList<Photoset> stickersSinSincronizar() {
        PrefManager pm = AppController.getInstance().getPrefManger();
        ArrayList<Photoset> stickers = new ArrayList<>(pm.getListaAlbumsStickers());
        for (Photoset p : stickers) {
            p.setSincronizado(false);
            p.setAPI_KEY("rechazada");
        }
        // Saving the changed list back makes every later activity read the stickers as unsynced.
        pm.guardaAlbumsStickersDisponibles(stickers);
        return stickers;
    }

    @Test
    public void losDialogosDeSincronizacionSeCierranConAtrasYNoSiguenParadosNiTrasGirar() throws Exception {
        Entorno.arrancar();
        ArrayList<Photoset> stickers = stickersSinSincronizar();
        // An activity built after that shows a DialogSyncTotal, and cancelling it, as Back does,
        // must remove it.
        MainActivity atras = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragmento(atras, DialogSyncTotal.class).getDialog().cancel();
        idle();
        assertNull(fragmento(atras, DialogSyncTotal.class));
        // The per-type sync dialog is opened by hand for the stickers and must close on cancel as
        // well.
        atras.llamarDialogSync(stickers, "stickers");
        idle();
        fragmento(atras, DialogSync.class).getDialog().cancel();
        idle();
        assertNull(fragmento(atras, DialogSync.class));

        // Stopped, the full sync waits; started again, it ends and opens the first type.
        ActivityController<MainActivity> parada = Robolectric.buildActivity(MainActivity.class).setup();
        // The activity is paused and stopped before the sync can finish.
        parada.pause().stop();
        idle(11000);
        // While stopped, no fragment has been put on screen.
        assertNull(actual(parada.get()));
        parada.start().resume();
        esperar(() -> actual(parada.get()) instanceof FragmentPostalesMenu);

        // Turned while a sync runs, the old dialog stops and the one restored ends it.
        ActivityController<MainActivity> girada = Robolectric.buildActivity(MainActivity.class).setup();
        // An early recreate must still reach the postcard menu.
        girada.recreate();
        esperar(() -> actual(girada.get()) instanceof FragmentPostalesMenu);
        idle(11000);
        // A stickers sync starts here and the activity is recreated while it runs; afterwards the
        // new instance must hold no DialogSync.
        girada.get().llamarDialogSync(stickers, "stickers");
        idle();
        girada.recreate();
        idle(11000);
        assertNull(fragmento(girada.get(), DialogSync.class));
    }
}
