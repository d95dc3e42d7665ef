/*
 * Robolectric tests of the postcard screens, started from the category picker that the app shows
 * at launch. elegir picks an album in that picker and tocar opens a postcard from the grid,
 * waiting until its image has loaded; titles and bitmap identity then tell which postcard is
 * shown. The tests drive arrows, swipes and slideshows through synthetic touches, and compare the
 * files written by share, SD save and wallpaper with the shown picture pixel by pixel, within a
 * JPEG tolerance. They also cover the compact layout, a missing temporary file and a favourite
 * whose file does not exist.
 */
package com.elrador.tipos.postales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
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

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.elrador.Entorno;
import com.elrador.app.AppController;
import com.elrador.comunicaciones.PrefManager;
import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.plantilla.MainActivity;
import com.elrador.plantilla.R;
import com.elrador.tipos.editor.FragmentEditorFull;
import com.elrador.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostalesTest {
    private MainActivity main;

    /** Picks the album in the category picker that the first menu opens. */
    private void elegir(int album) {
        // The picker must list four albums; item album is clicked and idle(500) lets that album's
        // tab and grid appear.
        assertEquals(4, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, album, album);
        idle(500);
    }

    private FragmentPostalesFull abrir(int album, int postal) throws Exception {
        main = Entorno.arrancar();
        elegir(album);
        return tocar(postal);
    }

    /** Taps the postcard in the shown album's grid; waits for its image. */
    private FragmentPostalesFull tocar(int postal) {
        pulsar(rejilla(main).getChildAt(postal));
        FragmentPostalesFull full = (FragmentPostalesFull) actual(main);
        // The full screen loads its image on its own; waiting for the bitmap keeps later checks
        // from seeing an empty canvas.
        Entorno.esperar(() -> full.postales.get(full.imagenActual).getBitmap() != null);
        return full;
    }

    private static String titulo(FragmentPostalesFull f) {
        return f.postales.get(f.imagenActual).getTitle();
    }

    private static void deslizar(FragmentPostalesFull f, float desde, float hasta) {
        long t = SystemClock.uptimeMillis();
        // A down at desde and an up at hasta 50 ms later, both at y 100: 200 to 50 swipes left, 50
        // to 200 swipes right, and 100 to 100 is a plain tap.
        f.lienzo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, desde, 100, 0));
        f.lienzo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, hasta, 100, 0));
    }

    /** The file holds the picture shown (JPEG, so nearly the same pixels). */
    private static void esLaMisma(Bitmap mostrada, File f) throws Exception {
        byte[] datos = Files.readAllBytes(f.toPath());
        Bitmap b = BitmapFactory.decodeByteArray(datos, 0, datos.length);
        // Width must match exactly but pixels only nearly, because JPEG alters them.
        assertEquals(mostrada.getWidth(), b.getWidth());
        // Every seventh pixel on both axes is checked, so a 100-pixel-wide image gives columns 0,
        // 7, …, 98.
        for (int x = 0; x < b.getWidth(); x += 7) for (int y = 0; y < b.getHeight(); y += 7) {
            int p = mostrada.getPixel(x, y), q = b.getPixel(x, y);
            // Shifts 0, 8 and 16 pick the blue, green and red bytes of each ARGB pixel; alpha is
            // not compared, and each channel may differ by up to 39.
            for (int s = 0; s < 24; s += 8) assertTrue(Math.abs((p >> s & 255) - (q >> s & 255)) < 40);
        }
    }

    @Test
    public void pestanasSelectorDeCategoriaYRejillaAbrenLaPostalTocada() throws Exception {
        main = Entorno.arrancar();
        // Album 2 is the third category, FAMILIA, so both the selected tab and the pager start at
        // position 2.
        elegir(2);
        FragmentPostalesMenu menu = (FragmentPostalesMenu) actual(main);
        TabLayout tabs = menu.getView().findViewById(R.id.appbartabscategorias);
        assertEquals(Arrays.asList("AMISTAD", "AMOR", "FAMILIA", "PERDON"), pestanas(main));
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(2, ((ViewPager) menu.getView().findViewById(R.id.viewpagerPostales)).getCurrentItem());

        // Postcard 1 in that grid is "hogar", and the canvas shows its exact loaded image.
        FragmentPostalesFull full = tocar(1);
        assertEquals("hogar", titulo(full));
        assertSame(full.postales.get(full.imagenActual).getBitmap(), full.lienzo.getDrawable());
    }

    @Test
    public void flechasYDeslizarDanLaVueltaYLasDiapositivasAvanzanHastaUnToque() throws Exception {
        FragmentPostalesFull full = abrir(1, 0);
        assertEquals("beso", titulo(full));
        // Left from the first postcard wraps round to "rosa", and right brings it back to "beso".
        full.v.findViewById(R.id.boton_flecha_izq).performClick();
        assertEquals("rosa", titulo(full));
        full.v.findViewById(R.id.boton_flecha_der).performClick();
        assertEquals("beso", titulo(full));
        deslizar(full, 200, 50);
        assertEquals("corazon", titulo(full));
        deslizar(full, 50, 200);
        assertEquals("beso", titulo(full));

        // Starting the slideshow advances at once to "corazon", and 3100 ms later it has moved on
        // to "rosa"; a tap then stops it, so after 6500 ms the title is still the same.
        shadowOf(main).clickMenuItem(R.id.diapositivas);
        assertEquals("corazon", titulo(full));
        idle(3100);
        assertEquals("rosa", titulo(full));
        deslizar(full, 100, 100);
        String parada = titulo(full);
        idle(6500);
        assertEquals(parada, titulo(full));
        // The title changes before the picture does, so this waits for the canvas to catch up.
        Entorno.esperar(() -> full.lienzo.getDrawable() == full.postales.get(full.imagenActual).getBitmap());

        shadowOf(main).clickMenuItem(R.id.ayuda_postales);
        idle(1000);
        assertTrue(full.v.<com.github.clans.fab.FloatingActionMenu>findViewById(R.id.menuAcciones).isOpened());
        // The help item opens the action menu and shows the share button's label; 0 is
        // View.VISIBLE.
        assertEquals(0, full.v.<com.github.clans.fab.FloatingActionButton>findViewById(R.id.menuAcciones_compartir).getLabelVisibility());
    }

    @Test
    public void compartirSdFondoFavoritosYEditorUsanLaPostalMostrada() throws Exception {
        // Album 3 is PERDON, and the second postcard in its grid is opened.
        FragmentPostalesFull full = abrir(3, 1);
        ImagenOnline postal = full.postales.get(full.imagenActual);
        Bitmap mostrada = Utils.drawableToBitmap(postal.getBitmap());

        full.v.findViewById(R.id.menuAcciones_compartir).performClick();
        Intent compartir = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) compartir.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        esLaMisma(mostrada, fichero(compartir));

        // Saving to SD writes into a folder named after the app in the public Pictures directory;
        // the first file there is compared with the shown picture.
        File sd = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), main.getString(R.string.app_name));
        full.v.findViewById(R.id.menuAcciones_sd).performClick();
        esLaMisma(mostrada, sd.listFiles()[0]);

        full.v.findViewById(R.id.menuAcciones_fondo).performClick();
        Intent fondo = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) fondo.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        esLaMisma(mostrada, fichero(fondo));

        // Marking the postcard as a favourite stores its id and makes the favourites drawer entry
        // visible.
        shadowOf(main).clickMenuItem(R.id.boton_favoritos_postales);
        assertEquals(postal.getId(), AppController.getInstance().getPrefManger().cogerFavoritosPostales(main.getString(R.string.tituloTipoPostales)).get(0).getId());
        assertTrue(((NavigationView) main.findViewById(R.id.navview)).getMenu().findItem(R.id.tipoFavoritos).isVisible());

        pulsar(full.v.findViewById(R.id.menuAcciones_usarEnEditor));
        Fragment editor = actual(main);
        assertTrue(editor instanceof FragmentEditorFull);
        assertEquals(postal.getId(), ((ImagenOnline) editor.getArguments().getSerializable("Postal_extra")).getId());
    }

    @Test
    public void versionCompactaMuestraLaPostalDeLaPestanaEscogida() throws Exception {
        main = Entorno.arrancarCompacta();
        idle();
        elegir(1);
        // In the compact version the full viewer sits in contenedorFragment right after album 1
        // (AMOR) is chosen, on its first postcard "beso"; selecting tab 3 switches it to PERDON's
        // "losiento".
        FragmentPostalesFull full = (FragmentPostalesFull) main.getSupportFragmentManager().findFragmentById(R.id.contenedorFragment);
        assertEquals("beso", titulo(full));
        TabLayout tabs = main.findViewById(R.id.appbartabscategorias);
        tabs.getTabAt(3).select();
        assertEquals("losiento", titulo(full));
        Entorno.esperar(() -> full.lienzo.getDrawable() == full.postales.get(full.imagenActual).getBitmap());
    }

    @Test
    public void unaSegundaPresentacionSustituyeALaPrimeraYUnToqueLaPara() throws Exception {
        FragmentPostalesFull full = abrir(1, 0);
        shadowOf(main).clickMenuItem(R.id.diapositivas);
        idle(1000);
        // The second tap must replace the running slideshow; a single tap then stops it, and after
        // 6500 ms the title is unchanged.
        shadowOf(main).clickMenuItem(R.id.diapositivas);
        deslizar(full, 100, 100);
        String parada = titulo(full);
        idle(6500);
        assertEquals(parada, titulo(full));
    }

    @Test
    public void compartirSinFicheroTemporalComparteLaPostalMostrada() throws Exception {
        FragmentPostalesFull full = abrir(3, 1);
        Bitmap mostrada = Utils.drawableToBitmap(full.postales.get(full.imagenActual).getBitmap());
        // delete returns true only if the temporary file existed, so this also checks that opening
        // the postcard wrote it; sharing must then work without it.
        assertTrue(new File(main.getExternalFilesDir(null), "fototemp.jpg").delete());
        full.v.findViewById(R.id.menuAcciones_compartir).performClick();
        esLaMisma(mostrada, fichero(shadowOf(main).getNextStartedActivity()));
        // Until its picture has loaded, a remote postcard is not shared.
        full.postales.get(full.imagenActual).setBitmap(null);
        full.v.findViewById(R.id.menuAcciones_compartir).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void unFavoritoLocalSinFicheroNoDejaLaPostalMostradaFueraDeLaLista() throws Exception {
        main = Entorno.arrancar();
        elegir(0);
        PrefManager pm = AppController.getInstance().getPrefManger();
        String tipo = main.getString(R.string.tituloTipoPostales);
        ImagenOnline local = new ImagenOnline();
        local.setLocal(true);
        // Nothing is written at this path, so this local favourite points at a missing file.
        local.setPath_local(new File(main.getExternalFilesDir(null), "Galeria/postales/z9.jpg").getPath());
        pm.anadirFavoritosPostales(tipo, local);
        List<ImagenOnline> amor = pm.getPostalesDelAlbum("amor");
        pm.anadirFavoritosPostales(tipo, amor.get(0));
        pm.anadirFavoritosPostales(tipo, amor.get(1));
        main.ajustarMenu();
        opcion(main, R.id.tipoFavoritos);
        // Adapter position 2 is the third favourite, amor's second postcard.
        pulsar(rejilla(main).findViewHolderForAdapterPosition(2).itemView);
        FragmentPostalesFull full = (FragmentPostalesFull) actual(main);
        // The local favourite with no file is left out, leaving two postcards, and the one tapped
        // is the one shown.
        assertEquals(2, full.postales.size());
        assertEquals(amor.get(1).getId(), full.postales.get(full.imagenActual).getId());
        // Right from the last of the two wraps round to amor's first postcard.
        pulsar(full.v.findViewById(R.id.boton_flecha_der));
        assertEquals(amor.get(0).getId(), full.postales.get(full.imagenActual).getId());
    }
}
