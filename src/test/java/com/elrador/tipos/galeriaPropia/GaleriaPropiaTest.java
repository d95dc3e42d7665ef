package com.elrador.tipos.galeriaPropia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GaleriaPropiaTest {
    private MainActivity main;

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A one-colour image in Galeria/carpeta, as the editor and the frames leave there. */
    private static File imagen(String carpeta, String nombre, int color) throws Exception {
        File f = new File(AppController.getInstance().getExternalFilesDir(null), "Galeria/" + carpeta + "/" + nombre);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), Entorno.imagen(color));
        return f;
    }

    /** The colour the ImageView shows. */
    private static int color(View raiz, int id) {
        return ((BitmapDrawable) ((ImageView) raiz.findViewById(id)).getDrawable()).getBitmap().getPixel(1, 1);
    }

    private static int color(File f) throws Exception {
        byte[] d = Files.readAllBytes(f.toPath());
        return BitmapFactory.decodeByteArray(d, 0, d.length).getPixel(1, 1);
    }

    private Fragment actual(int contenedor) {
        return main.getSupportFragmentManager().findFragmentById(contenedor);
    }

    private String pestanas() {
        TabLayout tabs = actual(R.id.content_frame).getView().findViewById(R.id.appbartabscategorias);
        StringBuilder t = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) t.append(tabs.getTabAt(i).getText()).append(' ');
        return t.toString();
    }

    /** The grid of the gallery tab shown. */
    private RecyclerView rejilla() {
        Fragment grid = null;
        for (Fragment g : actual(R.id.content_frame).getChildFragmentManager().getFragments()) {
            if (g.getUserVisibleHint()) grid = g;
        }
        return grid.getView().findViewById(R.id.recycler_view);
    }

    private void abrirGaleria() {
        NavigationView nav = main.findViewById(R.id.navview);
        assertTrue(nav.getMenu().findItem(R.id.tipoGaleriaPropia).isVisible());
        nav.getMenu().performIdentifierAction(R.id.tipoGaleriaPropia, 0);
        idle(500);
    }

    private void pulsar(int boton) {
        actual(R.id.content_frame).getView().findViewById(boton).performClick();
        idle(0);
    }

    @Test
    public void laRejillaAbreLaImagenTocadaQueSeComparteSeBorraYVaAlEditor() throws Exception {
        imagen("postales", "z1.jpg", Color.RED);
        imagen("postales", "z2.jpg", Color.GREEN);
        imagen("postales", "z3.jpg", Color.BLUE);
        imagen("marcos", "z1.jpg", Color.YELLOW);
        main = Entorno.arrancar();
        abrirGaleria();
        assertEquals("Postales Marcos ", pestanas());
        RecyclerView rv = rejilla();
        int tocada = color(rv.getChildAt(0), R.id.imageviewLocal);
        rv.getChildAt(0).performClick();
        idle(0);
        View full = actual(R.id.content_frame).getView();
        assertEquals(tocada, color(full, R.id.lienzo));

        pulsar(R.id.menuAcciones_compartir);
        Intent compartir = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        File compartida = new File(((Uri) compartir.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(tocada, color(compartida));

        PrefManager pm = AppController.getInstance().getPrefManger();
        shadowOf(main).clickMenuItem(R.id.boton_favoritos_galeria);
        assertEquals(1, pm.cogerFavoritosPostales(main.getString(R.string.tituloTipoPostales)).size());
        pulsar(R.id.menuAcciones_BorrarPostalPropia);
        assertFalse(compartida.exists());
        assertNull(pm.cogerFavoritosPostales(main.getString(R.string.tituloTipoPostales)));
        int ahora = color(full, R.id.lienzo);
        assertNotEquals(tocada, ahora);

        assertNotEquals(View.GONE, full.findViewById(R.id.menuAcciones_usarEnEditor).getVisibility());
        pulsar(R.id.menuAcciones_usarEnEditor);
        Fragment editor = actual(R.id.content_frame);
        assertTrue(editor instanceof FragmentEditorFull);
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
        rejilla().getChildAt(0).performClick();
        idle(0);
        pulsar(R.id.menuAcciones_BorrarPostalPropia);
        assertFalse(amarilla.exists());
        assertEquals("Postales ", pestanas());

        rejilla().getChildAt(0).performClick();
        idle(0);
        pulsar(R.id.menuAcciones_BorrarPostalPropia);
        assertFalse(roja.exists());
        assertTrue(actual(R.id.content_frame) instanceof FragmentPostalesMenu);
        assertFalse(((NavigationView) main.findViewById(R.id.navview)).getMenu().findItem(R.id.tipoGaleriaPropia).isVisible());
    }

    @Test
    public void versionCompactaUnaPestanaPorCarpetaYSinPosicionLaUltima() throws Exception {
        File roja = imagen("postales", "z1.jpg", Color.RED);
        imagen("marcos", "z1.jpg", Color.YELLOW);
        imagen("marcos", "z2.jpg", Color.BLUE);
        Entorno.arrancar();
        AppController.getInstance().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit().putBoolean("versionCompacta", true).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Entorno.esperar(() -> actual(R.id.content_frame) != null);
        abrirGaleria();
        assertTrue(actual(R.id.content_frame) instanceof FragmentGaleriaMenuCompacta);
        assertEquals("Postales Marcos ", pestanas());
        assertEquals(Color.RED, color(actual(R.id.contenedorFragment).getView(), R.id.lienzo));
        ((TabLayout) main.findViewById(R.id.appbartabscategorias)).getTabAt(1).select();
        assertNotEquals(Color.RED, color(actual(R.id.contenedorFragment).getView(), R.id.lienzo));

        // Opened with no "posicion" (the editor's OK), the gallery shows the last image.
        ArrayList<ImagenOnline> lista = new ArrayList<>();
        for (String n : new String[]{"z1.jpg", "z2.jpg"}) {
            ImagenOnline im = new ImagenOnline();
            im.setLocal(true);
            im.setPath_local(new File(roja.getParentFile().getParentFile(), "marcos/" + n).getPath());
            lista.add(im);
        }
        Bundle b = new Bundle();
        b.putSerializable("lista", lista);
        main.cargarGaleriaFull(b);
        idle(0);
        assertEquals(Color.BLUE, color(actual(R.id.content_frame).getView(), R.id.lienzo));
    }
}
