package com.elrador.tipos.solotexto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.elrador.Entorno.actual;
import static com.elrador.Entorno.idle;
import static com.elrador.Entorno.opcion;
import static com.elrador.Entorno.pestanas;
import static com.elrador.Entorno.pulsar;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrador.Entorno;
import com.elrador.app.AppController;
import com.elrador.plantilla.MainActivity;
import com.elrador.plantilla.R;
import com.elrador.tipos.editor.FragmentEditorFull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es")
public class FragmentSoloTextoMenuTest {

    private static boolean abierta(View tarjeta) {
        return tarjeta.findViewById(R.id.botoneraAccionesSoloTexto).getVisibility() == View.VISIBLE;
    }

    @Test
    public void unaPestanaPorArchivoYTarjetasQueGuardanCompartenYAbrenElEditor() throws Exception {
        MainActivity main = Entorno.arrancar();
        NavigationView nav = main.findViewById(R.id.navview);
        assertFalse(nav.getMenu().findItem(R.id.tipoFavoritos).isVisible());
        opcion(main, R.id.tipoSolotexto);
        assertEquals(Arrays.asList("Perdon", "Amistad", "Amor"), pestanas(main));

        ((TabLayout) main.findViewById(R.id.appbartabscategorias)).getTabAt(2).select();
        idle();
        RecyclerView lista = null;
        for (Fragment f : actual(main).getChildFragmentManager().getFragments()) {
            if ("03.Amor.txt".equals(f.getArguments().getString("nombre"))) lista = (RecyclerView) f.getView();
        }
        List<String> frases = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) frases.add(((TextView) lista.getChildAt(i).findViewById(R.id.texto)).getText().toString());
        assertEquals(Arrays.asList("Te quiero y siento haberte fallado.", "Dame otra oportunidad, mi amor.",
                "Lo siento: sin ti nada tiene sentido."), frases);

        // One card open at a time; a second tap closes it.
        View primera = lista.getChildAt(0), tarjeta = lista.getChildAt(1);
        pulsar(primera);
        pulsar(tarjeta);
        assertFalse(abierta(primera));
        assertTrue(abierta(tarjeta));
        pulsar(tarjeta);
        assertFalse(abierta(tarjeta));
        pulsar(tarjeta);

        pulsar(tarjeta.findViewById(R.id.botonSolotextoFavoritos));
        assertEquals(Collections.singletonList("Dame otra oportunidad, mi amor."),
                AppController.getInstance().getPrefManger().cogerFavoritosSoloTexto(main.getString(R.string.tituloTipoSoloTexto)));
        assertTrue(nav.getMenu().findItem(R.id.tipoFavoritos).isVisible());

        pulsar(tarjeta.findViewById(R.id.botonSolotextoCompartir));
        Intent envio = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("Dame otra oportunidad, mi amor.", envio.getStringExtra(Intent.EXTRA_TEXT));

        pulsar(tarjeta.findViewById(R.id.botonSolotextoEditor));
        FragmentEditorFull editor = (FragmentEditorFull) actual(main);
        assertEquals("Dame otra oportunidad, mi amor.", editor.getTouchViewText().getTEXT());
    }

    @Test
    public void unaTarjetaRecicladaVuelveCerrada() throws Exception {
        MainActivity main = Entorno.arrancar();
        opcion(main, R.id.tipoSolotexto);
        RecyclerView lista = (RecyclerView) actual(main).getChildFragmentManager().getFragments().get(0).getView();
        View tarjeta = lista.getChildAt(0);
        pulsar(tarjeta);
        // Scrolled out and back in as another phrase, the card comes back closed.
        lista.getAdapter().bindViewHolder(lista.getChildViewHolder(tarjeta), 1);
        assertFalse(abierta(tarjeta));
    }
}
