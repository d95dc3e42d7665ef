/*
 * Robolectric tests of the frame screen: a frame picked from the grid, a photo from the camera or
 * gallery through the source dialog, and the composed result. The helpers walk drawer, grid,
 * dialog and photo in that order, then check by object identity which frame is shown and by
 * sampled pixels that the frame sits over the photo. Tests cover frame switching, stickers,
 * favourites, sharing, saving into the gallery, cancelled or empty camera answers, a single source
 * dialog, the compact layout and a camera result delivered to a recreated activity.
 */
package com.elrador.tipos.marcos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.elrador.Entorno.actual;
import static com.elrador.Entorno.camara;
import static com.elrador.Entorno.cargado;
import static com.elrador.Entorno.dialogo;
import static com.elrador.Entorno.fichero;
import static com.elrador.Entorno.fragmento;
import static com.elrador.Entorno.galeria;
import static com.elrador.Entorno.idle;
import static com.elrador.Entorno.opcion;
import static com.elrador.Entorno.pulsar;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.elrador.Entorno;
import com.elrador.alertdialogs.DialogEscogerOrigenMarcos;
import com.elrador.app.AppController;
import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.plantilla.MainActivity;
import com.elrador.plantilla.R;
import com.elrador.tipos.galeriaPropia.FragmentGaleriaFull;
import com.elrador.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es")
public class FragmentMarcosFullTest {

    /** From the drawer to the frames grid, and a tap on its first frame. */
    private static void marcoDelGrid(MainActivity main) {
        opcion(main, R.id.tipoMarcos);
        Fragment menu = actual(main);
        assertTrue(menu instanceof FragmentMarcosMenu);
        RecyclerView grid = menu.getView().findViewById(R.id.recycler_view);
        // The grid fills asynchronously; the wait expects exactly two frames before the first is
        // tapped.
        Entorno.esperar(() -> grid.getChildCount() == 2);
        pulsar(grid.getChildAt(0));
    }

    /** A photo of one colour from the camera, or from the gallery as a content Uri, handed to the source dialog. */
    private static FragmentMarcosFull foto(MainActivity main, int color, boolean camara) throws Exception {
        // The dialog is found by class and one of its two sources pressed; the camera or gallery
        // helper then answers with the colour, and cargado waits for the frame screen to load.
        fragmento(main, DialogEscogerOrigenMarcos.class).getView().findViewById(camara ? R.id.origen_camara : R.id.origen_galeria).performClick();
        if (camara) camara(main, color);
        else galeria(main, color);
        cargado(main);
        return fragmento(main, FragmentMarcosFull.class);
    }

    /** The frame shown over the photo is frame number i of the fragment's list. */
    private static void muestraElMarco(FragmentMarcosFull f, int i) {
        List<ImagenOnline> marcos = (List<ImagenOnline>) f.getArguments().getSerializable("lista");
        // assertSame compares identity, so the canvas must show the loaded image of that very list
        // entry.
        assertSame(marcos.get(i).getBitmap(), ((ImageView) f.getView().findViewById(R.id.lienzo)).getDrawable());
    }

    /** A composed picture: the photo's blue through the frame's window, the frame at its edge. */
    private static void marcoSobreFoto(File f) throws Exception {
        byte[] jpg = Files.readAllBytes(f.toPath());
        Bitmap b = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
        // The window point is at mid width and three quarters down, the border point three pixels
        // in at mid height; for a 400×600 picture that is (200,450) and (3,300).
        int ventana = b.getPixel(b.getWidth() / 2, b.getHeight() * 3 / 4), borde = b.getPixel(3, b.getHeight() / 2);
        // Strong blue with little red means the photo shows through the window; blue under 100 at
        // the edge means the frame covers the photo there.
        assertTrue(Color.blue(ventana) > 200 && Color.red(ventana) < 60);
        assertTrue(Color.blue(borde) < 100);
    }

    @Test
    public void elMarcoVaSobreLaFotoDeLaCamaraYSeGuardaEnLaGaleria() throws Exception {
        MainActivity main = Entorno.arrancar();
        marcoDelGrid(main);
        FragmentMarcosFull f = foto(main, Color.BLUE, true);
        assertSame(f, actual(main));
        muestraElMarco(f, 0);
        View v = f.getView();

        // With two frames, one step left from frame 0 lands on frame 1.
        v.findViewById(R.id.boton_flecha_izq).performClick();
        cargado(main);
        muestraElMarco(f, 1);

        pulsar(v.findViewById(R.id.menuStickers_add));
        GridView stickers = dialogo(main, "tagPersonalizado").findViewById(R.id.gridview2);
        Entorno.esperar(() -> stickers.getChildCount() > 0);
        ViewGroup zona = v.findViewById(R.id.zonatrabajo);
        int capas = zona.getChildCount();
        // Picking the first sticker must add exactly one layer to the work area.
        stickers.performItemClick(stickers.getChildAt(0), 0, 0);
        Entorno.esperar(() -> zona.getChildCount() == capas + 1);

        // Favourite: the toolbar item adds the frame shown, a second tap removes it.
        Toolbar barra = main.findViewById(R.id.appbar);
        String tipo = main.getString(R.string.tituloTipoMarcos);
        // The frame shown is now frame 1, stored as "madera"; the second toggle removes it, and
        // the empty list reads back as null.
        barra.getMenu().performIdentifierAction(R.id.boton_favoritos_marcos, 0);
        assertEquals("madera", AppController.getInstance().getPrefManger().cogerFavoritosMarcos(tipo).get(0).getTitle());
        barra.getMenu().performIdentifierAction(R.id.boton_favoritos_marcos, 0);
        assertNull(AppController.getInstance().getPrefManger().cogerFavoritosMarcos(tipo));

        v.findViewById(R.id.menuAcciones_compartir).performClick();
        marcoSobreFoto(fichero(shadowOf(main).getNextStartedActivity()));

        pulsar(v.findViewById(R.id.botonok));
        // OK saves the composition as z1.jpg in Galeria/marcos and opens the gallery viewer with
        // that file first in its list.
        File guardado = new File(main.getExternalFilesDir(null), "Galeria/marcos/z1.jpg");
        marcoSobreFoto(guardado);
        Fragment galeria = actual(main);
        assertTrue(galeria instanceof FragmentGaleriaFull);
        assertEquals(guardado.getPath(), ((List<ImagenOnline>) galeria.getArguments().getSerializable("lista")).get(0).getPath_local());
    }

    @Test
    public void laFotoLlegaDeLaGaleriaYElDialogoEsUnoSolo() throws Exception {
        MainActivity main = Entorno.arrancar();
        marcoDelGrid(main);
        // Cancelled camera: the dialog closes and the grid stays.
        fragmento(main, DialogEscogerOrigenMarcos.class).getView().findViewById(R.id.origen_camara).performClick();
        // A null colour stands for a cancelled camera: the dialog closes and the frames menu stays
        // current.
        camara(main, null);
        assertNull(fragmento(main, DialogEscogerOrigenMarcos.class));
        assertTrue(actual(main) instanceof FragmentMarcosMenu);

        // A second frame tapped replaces the source dialog instead of stacking another one.
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        pulsar(grid.getChildAt(0));
        pulsar(grid.getChildAt(1));
        // Two taps in a row must leave only one source dialog in the fragment manager.
        assertEquals(1, Entorno.cuantos(main.getSupportFragmentManager(), DialogEscogerOrigenMarcos.class));

        FragmentMarcosFull f = foto(main, Color.GREEN, false);
        muestraElMarco(f, 1);
        ImageView fondo = f.getView().findViewById(R.id.fondoFalso);
        // The gallery photo is drawn into fondoFalso, so its centre pixel is the photo's green.
        assertEquals(Color.GREEN, Utils.loadBitmapFromView(fondo).getPixel(fondo.getWidth() / 2, fondo.getHeight() / 2));
    }

    @Test
    public void compactaAbreElPrimerMarcoSobreLaFoto() throws Exception {
        MainActivity main = Entorno.arrancarCompacta();
        opcion(main, R.id.tipoMarcos);
        // In the compact version choosing frames goes straight to the source dialog with no grid
        // tap, and the frame screen sits inside the compact menu, which stays the current
        // fragment.
        FragmentMarcosFull f = foto(main, Color.BLUE, true);
        assertTrue(actual(main) instanceof FragmentMarcosMenuCompacta);
        muestraElMarco(f, 0);
        assertNotNull(((ImageView) f.getView().findViewById(R.id.fondoFalso)).getDrawable());
    }

    @Test
    public void compactaVueltaALosMarcosConUnSoloVisor() throws Exception {
        MainActivity main = Entorno.arrancarCompacta();
        opcion(main, R.id.tipoMarcos);
        foto(main, Color.BLUE, true);
        // Going back and reopening must not leave an older frame viewer behind.
        main.onBackPressed();
        idle();
        opcion(main, R.id.tipoMarcos);
        foto(main, Color.GREEN, true);
        assertEquals(1, Entorno.cuantos(main.getSupportFragmentManager(), FragmentMarcosFull.class));
    }

    @Test
    public void laCamaraVaciaNoPasa() throws Exception {
        MainActivity main = Entorno.arrancar();
        marcoDelGrid(main);
        // The camera answers OK but leaves an empty file: no photo, the dialog stays.
        fragmento(main, DialogEscogerOrigenMarcos.class).getView().findViewById(R.id.origen_camara).performClick();
        // A camera answer with an empty file is refused: no frame screen opens and the dialog
        // stays for another try.
        Entorno.camaraVacia(main);
        assertNull(fragmento(main, FragmentMarcosFull.class));
        assertNotNull(fragmento(main, DialogEscogerOrigenMarcos.class));
    }

    @Test
    public void laCamaraRespondeAlDialogoRehecho() throws Exception {
        MainActivity main = Entorno.arrancar();
        // Back closes the category picker that the start shows over the postcards.
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("tagFuentes")).getDialog().cancel();
        idle();
        marcoDelGrid(main);
        fragmento(main, DialogEscogerOrigenMarcos.class).getView().findViewById(R.id.origen_camara).performClick();
        Intent pedido = shadowOf(main).getNextStartedActivityForResult().intent;
        // The activity is recreated between the camera request and its answer; the photo is
        // written to the EXTRA_OUTPUT path kept in the request, and the result reaches the new
        // activity, which must still open the frame screen.
        main = Entorno.rehecha(main);
        try (FileOutputStream out = new FileOutputStream(((Uri) pedido.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            out.write(Entorno.imagen(Color.RED));
        }
        shadowOf(main).receiveResult(pedido, Activity.RESULT_OK, null);
        cargado(main);
        assertNotNull(fragmento(main, FragmentMarcosFull.class));
    }
}
