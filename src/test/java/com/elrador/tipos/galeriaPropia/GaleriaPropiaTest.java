/*
 * Robolectric tests of the user's own gallery, built from image files under Galeria/postales and
 * Galeria/marcos. Each test writes one-colour images before starting the activity, opens the
 * gallery from the drawer, and compares colours read from views and from shared or saved files to
 * tell which image is where. They cover the full viewer's share, favourite, delete and editor
 * actions, tab removal when a folder empties, the compact layout, slideshows, an empty gallery and
 * reopening without stacking viewers.
 */
package com.elrador.tipos.galeriaPropia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.elrador.Entorno.actual;
import static com.elrador.Entorno.fichero;
import static com.elrador.Entorno.idle;
import static com.elrador.Entorno.opcion;
import static com.elrador.Entorno.pestanas;
import static com.elrador.Entorno.pulsar;
import static com.elrador.Entorno.rejilla;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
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
import com.elrador.tipos.postales.FragmentPostalesMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GaleriaPropiaTest {
    private MainActivity main;

    /** A one-colour image in Galeria/carpeta, as the editor and the frames leave there. */
    private static File imagen(String carpeta, String nombre, int color) throws Exception {
        // Files go under the app's external files dir at Galeria/<carpeta>/<nombre>; mkdirs
        // creates the folder on first use so the write has somewhere to go.
        File f = new File(AppController.getInstance().getExternalFilesDir(null), "Galeria/" + carpeta + "/" + nombre);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), Entorno.imagen(color));
        return f;
    }

    /** The colour the ImageView shows. */
    private static int color(View raiz, int id) {
        // Reads pixel (1,1) of the bitmap behind the ImageView's drawable; since every test image
        // is one colour, that pixel identifies the image.
        return ((BitmapDrawable) ((ImageView) raiz.findViewById(id)).getDrawable()).getBitmap().getPixel(1, 1);
    }

    private static int color(File f) throws Exception {
        byte[] d = Files.readAllBytes(f.toPath());
        // Decodes the whole file, so a shared or saved JPEG can be compared with the colour shown
        // on screen.
        return BitmapFactory.decodeByteArray(d, 0, d.length).getPixel(1, 1);
    }

    private void abrirGaleria() {
        // The drawer should offer the gallery only when images exist, so visibility is asserted
        // before opening it; idle(500) gives the tabs and grids time to settle.
        assertTrue(((NavigationView) main.findViewById(R.id.navview)).getMenu().findItem(R.id.tipoGaleriaPropia).isVisible());
        opcion(main, R.id.tipoGaleriaPropia);
        idle(500);
    }

    @Test
    public void laRejillaAbreLaImagenTocadaQueSeComparteSeBorraYVaAlEditor() throws Exception {
        // Three postcards and one frame make two tabs, postcards first.
        imagen("postales", "z1.jpg", Color.RED);
        imagen("postales", "z2.jpg", Color.GREEN);
        imagen("postales", "z3.jpg", Color.BLUE);
        imagen("marcos", "z1.jpg", Color.YELLOW);
        main = Entorno.arrancar();
        abrirGaleria();
        assertEquals(Arrays.asList("Postales", "Marcos"), pestanas(main));
        RecyclerView rv = rejilla(main);
        // The thumbnail's colour is read before the tap, so the full view is checked against the
        // image actually touched, whatever order the grid uses.
        int tocada = color(rv.getChildAt(0), R.id.imageviewLocal);
        pulsar(rv.getChildAt(0));
        View full = actual(main).getView();
        assertEquals(tocada, color(full, R.id.lienzo));

        pulsar(main.findViewById(R.id.menuAcciones_compartir));
        // The shared file turns out to be the gallery file itself: after the delete below it no
        // longer exists.
        File compartida = fichero(shadowOf(main).getNextStartedActivity());
        assertEquals(tocada, color(compartida));

        PrefManager pm = AppController.getInstance().getPrefManger();
        // Marking the image as a favourite first shows that deleting it also removes its favourite
        // entry.
        shadowOf(main).clickMenuItem(R.id.boton_favoritos_galeria);
        assertEquals(1, pm.cogerFavoritosPostales(main.getString(R.string.tituloTipoPostales)).size());
        pulsar(main.findViewById(R.id.menuAcciones_BorrarPostalPropia));
        assertFalse(compartida.exists());
        assertNull(pm.cogerFavoritosPostales(main.getString(R.string.tituloTipoPostales)));
        // After the delete the full view moves on to one of the remaining images, so its colour
        // differs from the deleted one.
        int ahora = color(full, R.id.lienzo);
        assertNotEquals(tocada, ahora);

        assertNotEquals(View.GONE, full.findViewById(R.id.menuAcciones_usarEnEditor).getVisibility());
        pulsar(main.findViewById(R.id.menuAcciones_usarEnEditor));
        Fragment editor = actual(main);
        assertTrue(editor instanceof FragmentEditorFull);
        // The editor receives the image now shown, through the local path carried in
        // "Postal_extra".
        assertEquals(ahora, color(new File(((ImagenOnline) editor.getArguments().getSerializable("Postal_extra")).getPath_local())));
    }

    @Test
    public void borrarLaUltimaImagenDeUnaCarpetaQuitaSuPestanaYDeAmbasVuelveAlMenu() throws Exception {
        File amarilla = imagen("marcos", "z1.jpg", Color.YELLOW);
        File roja = imagen("postales", "z1.jpg", Color.RED);
        main = Entorno.arrancar();
        abrirGaleria();
        ((TabLayout) main.findViewById(R.id.appbartabscategorias)).getTabAt(1).select();
        idle(500);
        pulsar(rejilla(main).getChildAt(0));
        pulsar(main.findViewById(R.id.menuAcciones_BorrarPostalPropia));
        assertFalse(amarilla.exists());
        // Deleting the only frame image removes the Marcos tab.
        assertEquals(Arrays.asList("Postales"), pestanas(main));

        pulsar(rejilla(main).getChildAt(0));
        pulsar(main.findViewById(R.id.menuAcciones_BorrarPostalPropia));
        assertFalse(roja.exists());
        // Once the last postcard is gone as well, the gallery is empty, so the app returns to the
        // postcard menu and hides the gallery entry.
        assertTrue(actual(main) instanceof FragmentPostalesMenu);
        assertFalse(((NavigationView) main.findViewById(R.id.navview)).getMenu().findItem(R.id.tipoGaleriaPropia).isVisible());
    }

    @Test
    public void versionCompactaUnaPestanaPorCarpetaYSinPosicionLaUltima() throws Exception {
        File roja = imagen("postales", "z1.jpg", Color.RED);
        imagen("marcos", "z1.jpg", Color.YELLOW);
        imagen("marcos", "z2.jpg", Color.BLUE);
        main = Entorno.arrancarCompacta();
        abrirGaleria();
        assertTrue(actual(main) instanceof FragmentGaleriaMenuCompacta);
        assertEquals(Arrays.asList("Postales", "Marcos"), pestanas(main));
        // The compact version puts one full viewer per tab into contenedorFragment: red for the
        // postcards tab, a frame image for tab 1.
        assertEquals(Color.RED, color(main.getSupportFragmentManager().findFragmentById(R.id.contenedorFragment).getView(), R.id.lienzo));
        ((TabLayout) main.findViewById(R.id.appbartabscategorias)).getTabAt(1).select();
        assertNotEquals(Color.RED, color(main.getSupportFragmentManager().findFragmentById(R.id.contenedorFragment).getView(), R.id.lienzo));

        // Opened with no "posicion" (the editor's OK), the gallery shows the last image.
        ArrayList<ImagenOnline> lista = new ArrayList<>();
        for (String n : new String[]{"z1.jpg", "z2.jpg"}) {
            ImagenOnline im = new ImagenOnline();
            im.setLocal(true);
            // roja's grandparent is the Galeria folder, so this builds the paths of both frame
            // images, yellow z1 first and blue z2 last.
            im.setPath_local(new File(roja.getParentFile().getParentFile(), "marcos/" + n).getPath());
            lista.add(im);
        }
        Bundle b = new Bundle();
        b.putSerializable("lista", lista);
        main.cargarGaleriaFull(b);
        idle();
        assertEquals(Color.BLUE, color(actual(main).getView(), R.id.lienzo));
    }

    @Test
    public void unaSegundaPresentacionSustituyeALaPrimeraYUnClicLaPara() throws Exception {
        imagen("postales", "z1.jpg", Color.RED);
        imagen("postales", "z2.jpg", Color.GREEN);
        imagen("postales", "z3.jpg", Color.BLUE);
        main = Entorno.arrancar();
        abrirGaleria();
        pulsar(rejilla(main).getChildAt(0));
        View full = actual(main).getView();
        // The second tap on the slideshow item must replace the first show rather than run beside
        // it; one arrow tap then stops it, and after 6500 ms the image is unchanged.
        shadowOf(main).clickMenuItem(R.id.diapositivas);
        idle(1000);
        shadowOf(main).clickMenuItem(R.id.diapositivas);
        pulsar(main.findViewById(R.id.boton_flecha_der));
        int parada = color(full, R.id.lienzo);
        idle(6500);
        assertEquals(parada, color(full, R.id.lienzo));
    }

    @Test
    public void sinImagenesLaGaleriaSeAbreVaciaEnAmbasVersiones() throws Exception {
        main = Entorno.arrancar();
        // No image files are written, so the menu is loaded directly rather than through the
        // drawer, where the entry would be hidden.
        main.cargarMenuGaleria();
        idle();
        assertTrue(actual(main) instanceof FragmentGaleriaMenu);
        // A fresh compact activity replaces the first one for the second check.
        main = Entorno.arrancarCompacta();
        main.cargarMenuGaleria();
        idle();
        assertTrue(actual(main) instanceof FragmentGaleriaMenuCompacta);
    }

    @Test
    public void versionCompactaVueltaALaGaleriaConUnSoloVisor() throws Exception {
        imagen("postales", "z1.jpg", Color.RED);
        main = Entorno.arrancarCompacta();
        abrirGaleria();
        // Going back and reopening must leave a single gallery viewer in the fragment manager, not
        // one per visit.
        main.onBackPressed();
        idle();
        abrirGaleria();
        assertEquals(1, Entorno.cuantos(main.getSupportFragmentManager(), FragmentGaleriaFull.class));
    }
}
