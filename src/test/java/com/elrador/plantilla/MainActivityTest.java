package com.elrador.plantilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.text.Spanned;
import android.view.Menu;

import com.elrador.Entorno;
import com.elrador.app.AppController;
import com.elrador.comunicaciones.PrefManager;
import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.imagenes.online.Photoset;
import com.elrador.tipos.postales.FragmentPostalesMenu;
import com.elrador.utils.TypefaceSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        List<Photoset> todos = new ArrayList<>(pm.getListaAlbumsPostales());
        todos.addAll(pm.getListaAlbumsMarcos());
        todos.addAll(pm.getListaAlbumsFondos());
        todos.addAll(pm.getListaAlbumsStickers());
        for (Photoset p : todos) {
            assertTrue(p.getTitle(), p.getSincronizado() && p.getListaFotos().size() >= 2);
        }
        List<String> titulos = new ArrayList<>();
        for (ImagenOnline im : pm.getPostalesDelAlbum("amor")) titulos.add(im.getTitle());
        assertEquals(Arrays.asList("beso", "corazon", "rosa"), titulos);

        assertTrue(Entorno.actual(main) instanceof FragmentPostalesMenu);
        Menu m = ((NavigationView) main.findViewById(R.id.navview)).getMenu();
        boolean[] visibles = {true, true, true, true, false, false};
        for (int i = 0; i < visibles.length; i++) assertEquals(m.getItem(i).getTitle().toString(), visibles[i], m.getItem(i).isVisible());
        Spanned titulo = (Spanned) main.getSupportActionBar().getTitle();
        assertEquals(1, titulo.getSpans(0, titulo.length(), TypefaceSpan.class).length);
    }

    @Test
    public void elCorreoDeLaValoracionSaleDeLaActividadQueLoCrea() throws Exception {
        MainActivity main = Entorno.arrancar();
        new Email(main, 4.5f, "muy buena");
        Intent correo = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("4.5", correo.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("muy buena", correo.getStringExtra(Intent.EXTRA_TEXT));
    }
}
