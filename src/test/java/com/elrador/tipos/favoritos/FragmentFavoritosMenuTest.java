/*
 * Robolectric tests, run in Spanish, of the favourites screen: stored postcard, frame and phrase
 * favourites become one tab each, and each item can be opened, shared or deleted. The helpers
 * store favourites through PrefManager, refresh the drawer and open its favourites entry, then
 * find a tab's grid among the menu's child fragments by its "tipo" argument. The tests check that
 * deleting a type's last favourite removes its tab, that local favourites show their own files,
 * that the compact menu swaps in one viewer per tab, and that a selected phrase stays with its own
 * card when the grid scrolls.
 */
package com.elrador.tipos.favoritos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.elrador.Entorno.actual;
import static com.elrador.Entorno.cargado;
import static com.elrador.Entorno.dialogo;
import static com.elrador.Entorno.galeria;
import static com.elrador.Entorno.idle;
import static com.elrador.Entorno.opcion;
import static com.elrador.Entorno.pestanas;
import static com.elrador.Entorno.pulsar;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.elrador.Entorno;
import com.elrador.app.AppController;
import com.elrador.comunicaciones.PrefManager;
import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.plantilla.MainActivity;
import com.elrador.plantilla.R;
import com.elrador.tipos.editor.FragmentEditorFull;
import com.elrador.tipos.marcos.FragmentMarcosFull;
import com.elrador.tipos.postales.FragmentPostalesFull;
import com.elrador.utils.ViewHolderTextoFavoritos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentFavoritosMenuTest {

    /** A picture of one colour in the app's files. */
    private static File imagen(MainActivity main, int color) throws Exception {
        // The colour is part of the file name, so each colour gets its own file and a second call
        // with the same colour overwrites it; Color.RED, a negative int, gives a name with a minus
        // sign.
        File f = new File(main.getExternalFilesDir(null), "z" + color + ".png");
        Files.write(f.toPath(), Entorno.imagen(color));
        return f;
    }

    /** Favourites as the postcard, frame and phrase screens store them, then the drawer opened on them. */
    private static PrefManager favoritos(MainActivity main) {
        PrefManager pm = AppController.getInstance().getPrefManger();
        // This stores the second postcard of the "amor" album and the first frame of "sencillos",
        // using the same string resources as the screens; the later assertions read these back as
        // the tab titles Postales, Marcos and Frases.
        pm.anadirFavoritosPostales(main.getString(R.string.tituloTipoPostales), pm.getPostalesDelAlbum("amor").get(1));
        pm.anadirFavoritosMarcos(main.getString(R.string.tituloTipoMarcos), pm.getMarcosDelAlbum("sencillos").get(0));
        pm.anadirFavoritosSoloTexto(main.getString(R.string.tituloTipoSoloTexto), "Perdóname");
        // The favourites are written straight into PrefManager, so the drawer is refreshed before
        // its favourites entry is selected.
        main.ajustarMenu();
        opcion(main, R.id.tipoFavoritos);
        return pm;
    }

    /** The grid of one tab of FragmentFavoritosMenu. */
    private static RecyclerView grid(MainActivity main, String tipo) {
        // Each tab is a child fragment of the shown menu, and its "tipo" argument holds the tab
        // title; the first match's root view is the grid. Null comes back when no tab has that
        // title, for instance after its last favourite is gone.
        for (Fragment f : actual(main).getChildFragmentManager().getFragments()) {
            if (tipo.equals(f.getArguments().getString("tipo"))) return (RecyclerView) f.getView();
        }
        return null;
    }

    @Test
    public void unaPestanaPorTipoYCadaFavoritoSeAbreOSeBorra() throws Exception {
        MainActivity main = Entorno.arrancar();
        PrefManager pm = favoritos(main);
        assertEquals(Arrays.asList("Postales", "Marcos", "Frases"), pestanas(main));

        ((TabLayout) main.findViewById(R.id.appbartabscategorias)).getTabAt(2).select();
        idle();
        View tarjeta = grid(main, "Frases").getChildAt(0);
        // The first click selects the card; its share and editor buttons are then pressed inside
        // that same view.
        tarjeta.performClick();
        tarjeta.findViewById(R.id.botonSolotextoCompartir).performClick();
        // Sharing goes through a chooser, so the phrase sits on the wrapped Intent held in
        // EXTRA_INTENT.
        Intent envio = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Perdóname", envio.getStringExtra(Intent.EXTRA_TEXT));
        pulsar(tarjeta.findViewById(R.id.botonSolotextoEditor));
        assertEquals("Perdóname", ((FragmentEditorFull) actual(main)).getTouchViewText().getTEXT());
        // The backgrounds load before leaving.
        List<ImagenOnline> fondos = (List<ImagenOnline>) actual(main).getArguments().getSerializable("lista");
        Entorno.esperar(() -> fondos.stream().allMatch(f -> f.getBitmap() != null));

        // Coming back to favourites rebuilds the grid, so the card is fetched again rather than
        // reused from before.
        opcion(main, R.id.tipoFavoritos);
        tarjeta = grid(main, "Frases").getChildAt(0);
        tarjeta.performClick();
        pulsar(tarjeta.findViewById(R.id.botonSolotextoBorrar));
        // Deleting the only phrase leaves the stored list reading as null rather than empty, and
        // its tab disappears.
        assertNull(pm.cogerFavoritosSoloTexto("Frases"));
        assertEquals(Arrays.asList("Postales", "Marcos"), pestanas(main));

        pulsar(grid(main, "Postales").getChildAt(0));
        assertTrue(actual(main) instanceof FragmentPostalesFull);
        cargado(main);
        // cargado waits for the postcard to load; deleting it from the full view removes the last
        // postcard favourite and with it the Postales tab.
        pulsar(main.findViewById(R.id.menuAcciones_BorrarFavorito));
        assertNull(pm.cogerFavoritosPostales("Postales"));
        assertEquals(Arrays.asList("Marcos"), pestanas(main));

        pulsar(grid(main, "Marcos").getChildAt(0));
        // A frame favourite opens the source dialog first; the gallery helper then answers with a
        // green photo.
        pulsar(dialogo(main, "dialog_escogerOrigen").findViewById(R.id.origen_galeria));
        galeria(main, Color.GREEN);
        FragmentMarcosFull marcos = (FragmentMarcosFull) actual(main);
        // The frame screen gets the favourite frames as its list, headed by the one stored from
        // "sencillos", plus the gallery photo as a .jpg path.
        assertEquals("dorado", ((List<ImagenOnline>) marcos.getArguments().getSerializable("lista")).get(0).getTitle());
        assertTrue(marcos.getArguments().getString("foto").endsWith(".jpg"));
    }

    @Test
    public void unFavoritoLocalMuestraSuPropiaImagen() throws Exception {
        MainActivity main = Entorno.arrancar();
        PrefManager pm = AppController.getInstance().getPrefManger();
        // Red is stored first and blue second, so thumbnail 0 must be red and thumbnail 1 blue;
        // showing the same image for both would fail one of the checks.
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            ImagenOnline im = new ImagenOnline();
            im.setLocal(true);
            im.setPath_local(imagen(main, color).getPath());
            pm.anadirFavoritosPostales(main.getString(R.string.tituloTipoPostales), im);
        }
        main.ajustarMenu();
        opcion(main, R.id.tipoFavoritos);
        RecyclerView grid = grid(main, "Postales");
        for (int i = 0; i < 2; i++) {
            Bitmap b = ((BitmapDrawable) ((ImageView) grid.getChildAt(i).findViewById(R.id.networkview)).getDrawable()).getBitmap();
            assertEquals(i == 0 ? Color.RED : Color.BLUE, b.getPixel(0, 0));
        }
    }

    @Test
    public void compacta() throws Exception {
        MainActivity main = Entorno.arrancarCompacta();
        favoritos(main);
        assertTrue(actual(main) instanceof FragmentFavoritosMenuCompacta);
        assertEquals(Arrays.asList("Postales", "Marcos", "Frases"), pestanas(main));
        TabLayout tabs = main.findViewById(R.id.appbartabscategorias);
        Class<?>[] vistas = {FragmentPostalesFull.class, FragmentMarcosFull.class, FragmentFavoritosGrid.class};
        for (int i = 0; i < 3; i++) {
            tabs.getTabAt(i).select();
            idle();
            assertTrue(vistas[i].isInstance(main.getSupportFragmentManager().findFragmentById(R.id.contenedorFragment)));
        }
    }

    @Test
    public void unaFraseResaltadaNoPasaAOtraAlDesplazar() throws Exception {
        MainActivity main = Entorno.arrancar();
        PrefManager pm = AppController.getInstance().getPrefManger();
        // Forty phrases and twenty scrolls of 300 pixels, 6000 in all, push the selected first
        // card off screen so that views get rebound to other phrases.
        for (int i = 0; i < 40; i++) pm.anadirFavoritosSoloTexto(main.getString(R.string.tituloTipoSoloTexto), "Frase " + i);
        main.ajustarMenu();
        opcion(main, R.id.tipoFavoritos);
        RecyclerView grid = grid(main, "Frases");
        grid.getChildAt(0).performClick();
        for (int i = 0; i < 20; i++) {
            grid.scrollBy(0, 300);
            idle();
        }
        // Every holder still attached after scrolling must be unselected, because the selection
        // belongs to phrase 0 and not to whichever view once showed it.
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertFalse(((ViewHolderTextoFavoritos) grid.getChildViewHolder(grid.getChildAt(i))).activado);
        }
    }
}
