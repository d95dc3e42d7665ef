/*
 * Drives the postcard editor inside MainActivity under Robolectric with native graphics. It covers
 * opening the editor from the origin dialog by camera, gallery or background; switching
 * backgrounds by arrows and swipe; adding and styling text layers; moving, mirroring and deleting
 * stickers; and saving or sharing the result. Helpers open the editor through the drawer option
 * and dialog tags, find layers among the children of zonatrabajo after its first three, and judge
 * colours by an image view's centre pixel. Entorno supplies the app start, fake camera and gallery
 * results, and the waits for loading.
 */
package com.elrador.tipos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.elrador.Entorno.actual;
import static com.elrador.Entorno.camara;
import static com.elrador.Entorno.cargado;
import static com.elrador.Entorno.dialogo;
import static com.elrador.Entorno.galeria;
import static com.elrador.Entorno.idle;
import static com.elrador.Entorno.opcion;
import static com.elrador.Entorno.pulsar;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elrador.Entorno;
import com.elrador.plantilla.MainActivity;
import com.elrador.plantilla.R;
import com.elrador.tipos.galeriaPropia.FragmentGaleriaFull;
import com.elrador.tipos.galeriaPropia.FragmentGaleriaMenuCompacta;
import com.elrador.utils.TouchView;
import com.elrador.utils.TouchViewText;
import com.elrador.utils.Utils;
import com.github.clans.fab.FloatingActionMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentEditorFullTest {

    /**
     * Works only on a view holding a BitmapDrawable; any other drawable throws ClassCastException.
     * The test images are solid colours, so the centre stands for the whole picture.
     */
    private static int pixel(ImageView v) {
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Same colour, give or take the JPEG's loss. */
    private static void mismoColor(int esperado, int real) {
        // Compares the blue, green and red channels (shifts 0, 8 and 16), each within 16, and
        // ignores alpha. For example, 0xFFC8B490 against 0xFFC0B898 passes, with differences of 8,
        // 4 and 8.
        for (int s = 0; s < 24; s += 8) assertEquals(esperado >> s & 0xFF, real >> s & 0xFF, 16f);
    }

    /**
     * Picking the editor option shows the origin dialog, found by its tag. The given button then
     * chooses camera, gallery or backgrounds.
     */
    private static void origen(MainActivity main, int boton) {
        opcion(main, R.id.tipoEditor);
        pulsar(dialogo(main, "dialog_escogerOrigen").findViewById(boton));
    }

    /** From the drawer through the backgrounds grid to the editor on one background (0: arena, 1: cielo). */
    private static FragmentEditorFull editorDeFondos(MainActivity main, int fondo) {
        origen(main, R.id.origen_fondo);
        assertTrue(actual(main) instanceof FragmentEditorMenu);
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        // Exactly three backgrounds are expected, so fondo must be 0, 1 or 2.
        assertEquals(3, grid.getChildCount());
        pulsar(grid.getChildAt(fondo));
        cargado(main);
        // The cast comes after cargado. If another fragment is on top, it throws
        // ClassCastException.
        return (FragmentEditorFull) actual(main);
    }

    private static View capa(MainActivity main, int i) {
        ViewGroup zona = main.findViewById(R.id.zonatrabajo);
        // The first three children of zonatrabajo are not layers, so layer i sits at index 3 + i.
        // Null means there is no such layer, as after a delete.
        return zona.getChildCount() > 3 + i ? zona.getChildAt(3 + i) : null;
    }

    private static void tocar(View v, int accion, float x, float y) {
        // Down time, event time and meta state are all 0. The coordinates are taken in the view's
        // own space.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, accion, x, y, 0));
    }

    private static void texto(MainActivity main, int boton, String texto) {
        pulsar(main.findViewById(boton));
        // The text dialog is the latest AlertDialog, and its whole custom view is the EditText.
        // Its positive button applies the text either to a new layer or to the selected one,
        // depending on which button opened it.
        AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(a).getView()).setText(texto);
        pulsar(a, DialogInterface.BUTTON_POSITIVE);
    }

    /** A sticker from the first album of DialogStickers, laid on the canvas and drawn once. */
    private static TouchView sticker(MainActivity main) {
        pulsar(main.findViewById(R.id.menuStickers_add));
        GridView grid = (GridView) dialogo(main, "tagPersonalizado").findViewById(R.id.gridview2);
        // The first sticker album in the test data holds two stickers, and the first one is
        // picked.
        assertEquals(2, grid.getCount());
        shadowOf(grid).performItemClick(0);
        // The layer appears asynchronously, so the test waits for it before reading it.
        Entorno.esperar(() -> capa(main, 0) != null);
        Utils.loadBitmapFromView(capa(main, 0));
        return (TouchView) capa(main, 0);
    }

    /** Opens the stickers menu, which enables mirror and delete for a touched sticker. */
    private static void abrirStickers(MainActivity main) {
        FloatingActionMenu menu = main.findViewById(R.id.menuStickers);
        // Waits for any earlier menu to finish closing, then opens it without animation and waits
        // until it reports open. An enabled espejo button shows that a sticker is selected.
        Entorno.esperar(() -> !menu.isOpened());
        menu.toggle(false);
        Entorno.esperar(menu::isOpened);
        assertTrue(main.findViewById(R.id.menuStickers_espejo).isEnabled());
    }

    private static Bitmap ultimo(File carpeta) {
        // Exactly one file is expected. If the folder does not exist, listFiles returns null and
        // this throws NullPointerException.
        File[] fotos = carpeta.listFiles();
        assertEquals(1, fotos.length);
        return BitmapFactory.decodeFile(fotos[0].getPath());
    }

    @Test
    public void elDialogoDeOrigenAbreElEditorConLaCamaraLaGaleriaOLosFondos() throws Exception {
        MainActivity main = Entorno.arrancar();
        // Given null, camara leaves no editor open even though the origin dialog is gone. The red
        // photo after it opens the editor.
        origen(main, R.id.origen_camara);
        camara(main, null);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog_escogerOrigen"));
        assertFalse(actual(main) instanceof FragmentEditorFull);

        origen(main, R.id.origen_camara);
        camara(main, Color.RED);
        ImageView lienzo = main.findViewById(R.id.lienzo);
        assertEquals(Color.RED, pixel(lienzo));
        // These menu items replace the picture in the open editor, so the same lienzo view shows
        // the new colour.
        shadowOf(main).clickMenuItem(R.id.usarimagengaleria);
        galeria(main, Color.GREEN);
        assertEquals(Color.GREEN, pixel(lienzo));

        origen(main, R.id.origen_galeria);
        galeria(main, Color.BLUE);
        assertEquals(Color.BLUE, pixel((ImageView) main.findViewById(R.id.lienzo)));
        shadowOf(main).clickMenuItem(R.id.usarimagencamara);
        camara(main, Color.YELLOW);
        assertEquals(Color.YELLOW, pixel((ImageView) main.findViewById(R.id.lienzo)));
    }

    @Test
    public void fondosTextosFuentesEfectosYStickers() throws Exception {
        MainActivity main = Entorno.arrancar();
        FragmentEditorFull editor = editorDeFondos(main, 0);
        ImageView lienzo = main.findViewById(R.id.lienzo);
        int arena = pixel(lienzo);
        // The arrows wrap around the three backgrounds: left from 0 goes to 2, and right from 2
        // goes back to 0.
        pulsar(main.findViewById(R.id.boton_flecha_izq));
        assertEquals(2, editor.imagenActual);
        pulsar(main.findViewById(R.id.boton_flecha_der));
        assertEquals(0, editor.imagenActual);
        // A 200 px swipe leftward, from x 300 to 100, counts as next: it moves from 0 to 1 and
        // changes the canvas colour.
        tocar(lienzo, MotionEvent.ACTION_DOWN, 300, 100);
        tocar(lienzo, MotionEvent.ACTION_UP, 100, 100);
        cargado(main);
        assertEquals(1, editor.imagenActual);
        assertNotEquals(arena, pixel(lienzo));

        texto(main, R.id.menuTexto_add, "Perdóname");
        texto(main, R.id.menuTexto_editar, "Lo siento");
        TouchViewText tvt = (TouchViewText) capa(main, 0);
        assertEquals("Lo siento", tvt.getTEXT());
        pulsar(main.findViewById(R.id.menuTexto_fuentes));
        shadowOf((ListView) dialogo(main, "tagFuentes").findViewById(R.id.listFuentes)).performItemClick(1);
        assertEquals("fuentes/DejaVuSerif-Italic.ttf", tvt.getNombreFuente());
        pulsar(main.findViewById(R.id.menuTexto_sombraycolor));
        int color = tvt.getColor();
        // One DPAD_RIGHT step is sent to each seek bar. Afterwards the text colour has changed,
        // and the shadow height and spread are 0.3 and 0.375.
        for (int id : new int[]{R.id.seekbar_font, R.id.seekBar_SombraProfundidad, R.id.seekBar_sombraDifuminado}) {
            dialogo(main, "tagFuentes").findViewById(id).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        assertNotEquals(color, tvt.getColor());
        assertEquals(0.3f, tvt.getAlturaSombra(), 0.01f);
        assertEquals(0.375f, tvt.getDispersionSombra(), 0.01f);
        dialogo(main, "tagFuentes").findViewById(R.id.cancelar).performClick();
        pulsar(main.findViewById(R.id.menuTexto_borrar));
        assertNull(capa(main, 0));

        TouchView st = sticker(main);
        float x = st.getmPosX();
        // The touch lands 32 px inside the sticker's position and drags 20 px right. The position
        // moving by the same 20 shows the drag is applied one to one.
        tocar(st, MotionEvent.ACTION_DOWN, x + 32, st.getmPosY() + 32);
        tocar(st, MotionEvent.ACTION_MOVE, x + 52, st.getmPosY() + 32);
        tocar(st, MotionEvent.ACTION_UP, x + 52, st.getmPosY() + 32);
        assertEquals(x + 20, st.getmPosX(), 0.01f);
        abrirStickers(main);
        pulsar(main.findViewById(R.id.menuStickers_espejo));
        // The mirror state has no getter, so it is read from the private field by reflection.
        java.lang.reflect.Field espejo = TouchView.class.getDeclaredField("mirror");
        espejo.setAccessible(true);
        assertEquals(true, espejo.get(st));
        abrirStickers(main);
        pulsar(main.findViewById(R.id.menuStickers_borrar));
        assertNull(capa(main, 0));
    }

    @Test
    public void sdYOkGuardanLaComposicionYOkLaAbreEnLaGaleria() throws Exception {
        MainActivity main = Entorno.arrancar();
        FragmentEditorFull editor = editorDeFondos(main, 0);
        // The three backgrounds, shown and fetched ahead, all in before leaving the editor.
        Entorno.esperar(() -> editor.postales.stream().allMatch(f -> f.getBitmap() != null));
        TouchView st = sticker(main);
        ImageView lienzo = main.findViewById(R.id.lienzo);
        // The sticker's centre, in the picture cropped to the canvas.
        int x = (int) st.getmPosX() + 32, y = (int) st.getmPosY() + 32 - lienzo.getTop();
        // The reference colour is read from the sticker layer's own bitmap at the y not shifted by
        // the canvas top. The background colour is taken before saving, for the corner check.
        int rojo = Utils.loadBitmapFromView(st).getPixel(x, (int) st.getmPosY() + 32);
        int arena = pixel(lienzo);

        pulsar(main.findViewById(R.id.menuAcciones_sd));
        // sd saves into an app-named subfolder of the public Pictures folder. The pixel at (5, 5)
        // must still show the background.
        Bitmap sd = ultimo(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), main.getString(R.string.app_name)));
        mismoColor(rojo, sd.getPixel(x, y));
        mismoColor(arena, sd.getPixel(5, 5));

        // ok saves into the app's Galeria/postales folder and then opens the gallery full view.
        pulsar(main.findViewById(R.id.botonok));
        File postales = new File(main.getExternalFilesDir(null), "Galeria/postales");
        mismoColor(rojo, ultimo(postales).getPixel(x, y));
        assertTrue(actual(main) instanceof FragmentGaleriaFull);

        // A second one, on another background, is the one the gallery opens.
        editorDeFondos(main, 1);
        int cielo = pixel((ImageView) main.findViewById(R.id.lienzo));
        pulsar(main.findViewById(R.id.botonok));
        // A second save adds a file rather than replacing one. The full view then shows the newest
        // composition, on cielo.
        assertEquals(2, postales.listFiles().length);
        mismoColor(cielo, pixel((ImageView) main.findViewById(R.id.lienzo)));
    }

    @Test
    public void compacta() throws Exception {
        // The compact version goes straight from backgrounds to FragmentEditorMenuCompacta. After
        // one arrow step, ok lands in the compact gallery menu with one saved file.
        MainActivity main = Entorno.arrancarCompacta();
        origen(main, R.id.origen_fondo);
        assertTrue(actual(main) instanceof FragmentEditorMenuCompacta);
        cargado(main);
        pulsar(main.findViewById(R.id.boton_flecha_der));
        cargado(main);
        pulsar(main.findViewById(R.id.botonok));
        assertTrue(actual(main) instanceof FragmentGaleriaMenuCompacta);
        assertEquals(1, new File(main.getExternalFilesDir(null), "Galeria/postales").listFiles().length);
    }

    @Test
    public void elTextoNuevoTomaElAccentDelTemaYAdmiteMasDeTreintaLineas() throws Exception {
        MainActivity main = Entorno.arrancar();
        editorDeFondos(main, 0);
        StringBuilder lineas = new StringBuilder("1"), palabras = new StringBuilder("Perdóname");
        // Builds 120 lines numbered 1 to 120 and a 120-word text. The long text is added first,
        // then the lines replace it and must come back unchanged.
        for (int i = 2; i <= 120; i++) {
            lineas.append('\n').append(i);
            palabras.append(" perdóname");
        }
        texto(main, R.id.menuTexto_add, palabras.toString());
        TouchViewText tvt = (TouchViewText) capa(main, 0);
        TypedValue accent = new TypedValue();
        // A new text layer must take its colour from the theme's accent attribute, resolved here
        // the same way.
        main.getTheme().resolveAttribute(R.attr.accent, accent, true);
        assertEquals(accent.data, tvt.getColor());
        texto(main, R.id.menuTexto_editar, lineas.toString());
        assertEquals(lineas.toString(), tvt.getTEXT());
    }

    /** A tap as a finger gives it, so a disabled button takes none. */
    private static void dedo(View v) {
        tocar(v, MotionEvent.ACTION_DOWN, 1, 1);
        tocar(v, MotionEvent.ACTION_UP, 1, 1);
        // Idling lets any click posted by the touch run before the test goes on.
        idle();
    }

    @Test
    public void unaFotoVaciaOUnaCopiaFallidaNoSeTomanPorImagen() throws Exception {
        MainActivity main = Entorno.arrancar();
        origen(main, R.id.origen_camara);
        // An empty camera result leaves the origin dialog open and no editor. Later, inside the
        // editor, an empty result keeps the red picture.
        Entorno.camaraVacia(main);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("dialog_escogerOrigen"));
        assertFalse(actual(main) instanceof FragmentEditorFull);

        pulsar(dialogo(main, "dialog_escogerOrigen").findViewById(R.id.origen_camara));
        camara(main, Color.RED);
        ImageView lienzo = main.findViewById(R.id.lienzo);
        shadowOf(main).clickMenuItem(R.id.usarimagencamara);
        Entorno.camaraVacia(main);
        assertEquals(Color.RED, pixel(lienzo));
        shadowOf(main).clickMenuItem(R.id.usarimagengaleria);
        // A gallery stream whose first read fails must leave the current picture in place.
        galeria(main, shadowOf(main).getNextStartedActivityForResult().intent, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("se cortó la conexión");
            }
        });
        assertEquals(Color.RED, pixel(lienzo));
    }

    @Test
    public void conLaAyudaAbiertaLasOpcionesDeUnaSeleccionNoFallan() throws Exception {
        MainActivity main = Entorno.arrancar();
        editorDeFondos(main, 0);
        shadowOf(main).clickMenuItem(R.id.ayuda);
        // With help open, pressing editar with nothing selected, and espejo with a text selected,
        // must not crash. The text layer must remain.
        dedo(main.findViewById(R.id.menuTexto_editar));
        texto(main, R.id.menuTexto_add, "Perdóname");
        shadowOf(main).clickMenuItem(R.id.ayuda);
        dedo(main.findViewById(R.id.menuStickers_espejo));
        assertTrue(capa(main, 0) instanceof TouchViewText);
    }

    @Test
    public void laCamaraYLaGaleriaRespondenAlEditorRehecho() throws Exception {
        MainActivity main = Entorno.arrancar();
        origen(main, R.id.origen_camara);
        // The camera intent names the output file in EXTRA_OUTPUT, and the test writes a red image
        // there itself. The activity is recreated before the result arrives, so the rebuilt editor
        // must still accept it.
        Intent pedido = shadowOf(main).getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(((Uri) pedido.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            out.write(Entorno.imagen(Color.RED));
        }
        main = Entorno.rehecha(main);
        shadowOf(main).receiveResult(pedido, Activity.RESULT_OK, null);
        idle();
        assertEquals(Color.RED, pixel((ImageView) main.findViewById(R.id.lienzo)));

        shadowOf(main).clickMenuItem(R.id.usarimagengaleria);
        pedido = shadowOf(main).getNextStartedActivityForResult().intent;
        main = Entorno.rehecha(main);
        galeria(main, pedido, new ByteArrayInputStream(Entorno.imagen(Color.GREEN)));
        assertEquals(Color.GREEN, pixel((ImageView) main.findViewById(R.id.lienzo)));
    }

    @Test
    public void laCompactaLlevaUnSoloEditor() throws Exception {
        MainActivity main = Entorno.arrancarCompacta();
        origen(main, R.id.origen_fondo);
        cargado(main);
        origen(main, R.id.origen_fondo);
        cargado(main);
        assertTrue(actual(main) instanceof FragmentEditorMenuCompacta);
        // Choosing backgrounds twice in the compact version must reuse the editor rather than
        // stack a second one.
        assertEquals(1, Entorno.cuantos(main.getSupportFragmentManager(), FragmentEditorFull.class));
    }

    @Test
    public void compartirSinFicheroTemporalComparteLaComposicion() throws Exception {
        MainActivity main = Entorno.arrancar();
        editorDeFondos(main, 0);
        // delete must return true, so fototemp.jpg existed. Sharing must still send a non-empty
        // file built from the composition.
        assertTrue(new File(main.getExternalFilesDir(null), "fototemp.jpg").delete());
        pulsar(main.findViewById(R.id.menuAcciones_compartir));
        assertTrue(Entorno.fichero(shadowOf(main).getNextStartedActivity()).length() > 0);
    }
}
