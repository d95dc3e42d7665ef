/*
 * Robolectric tests of the hidden menu dialog that opens from taps on the navigation header logo.
 * One test counts the taps needed to open it, then drives each ad network's load and show buttons
 * and reads the messages logged under the PUBLICIDAD_inter tag. Both tests check that closing or
 * cancelling the dialog writes its switches and the Facebook ids to the MisPreferencias
 * preferences. Each test starts its own activity through Entorno.arrancar, with Spanish resources.
 */
package com.elrador.alertdialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.elrador.Entorno.fragmento;
import static com.elrador.Entorno.idle;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.Switch;

import com.elrador.Entorno;
import com.elrador.plantilla.MainActivity;
import com.elrador.plantilla.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es")
public class DialogMenuOcultoTest {

    /** Taps the button and returns what Publicidad reported meanwhile about its interstitials. */
    private static List<String> pulsar(View menu, int... botones) {
        // Clearing first means the returned list holds only messages logged by these taps, not by
        // earlier buttons or by app start.
        ShadowLog.clear();
        for (int b : botones) Entorno.pulsar(menu.findViewById(b));
        List<String> avisos = new ArrayList<>();
        // Only messages with this exact tag are kept, in the order they were logged, so callers
        // can compare their positions with indexOf.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("PUBLICIDAD_inter")) avisos.add(l.msg);
        return avisos;
    }

    @Test
    public void quincePulsacionesEnElLogoAbrenElMenuQueCargaYMuestraCadaRed() throws Exception {
        MainActivity main = Entorno.arrancar();
        View logo = ((NavigationView) main.findViewById(R.id.navview)).getHeaderView(0).findViewById(R.id.logo_navview);
        // Fourteen plain clicks plus idle must not open the dialog, so the assertion below pins
        // the opening at the fifteenth tap.
        for (int i = 0; i < 14; i++) logo.performClick();
        idle();
        assertNull(fragmento(main, DialogMenuOculto.class));
        Entorno.pulsar(logo);
        View v = fragmento(main, DialogMenuOculto.class).getView();

        // Each row pairs a network's load button with its show button, and the same row of avisos
        // holds the load message and the show message expected from them.
        int[][] botones = {{R.id.button_start_mopub, R.id.mostrar_mopub}, {R.id.button_start_admob, R.id.mostrar_admob},
                {R.id.button_start_face, R.id.mostrar_face}};
        String[][] avisos = {{"Inter cargado con exito! desde MOPUB al intento 0", "Inter lanzado desde MOPUB"},
                {"Inter admob anuncio cargado desde admob", "Inter lanzado desde ADMOB"},
                {"Inter face Inter cargado con exito", "Inter face lanzado desde FACE"}};
        for (int i = 0; i < botones.length; i++) {
            List<String> dicho = pulsar(v, botones[i]);
            // indexOf gives -1 for a missing message, so the check needs the load message present
            // and logged before the show message: load at 0 and show at 3 passes, while a missing
            // show gives 0 < -1 and fails with the whole list printed.
            int cargado = dicho.indexOf(avisos[i][0]);
            assertTrue(dicho.toString(), cargado >= 0 && cargado < dicho.indexOf(avisos[i][1]));
        }

        // Ads switched off: MoPub no longer shows. Closing saves the switches and the Facebook ids.
        ((Switch) v.findViewById(R.id.switch_publi_activada)).setChecked(false);
        ((Switch) v.findViewById(R.id.switch_protecion_google)).setChecked(true);
        // With the ads switch off, tapping MoPub's show button must no longer log the launch.
        assertFalse(pulsar(v, R.id.mostrar_mopub).contains("Inter lanzado desde MOPUB"));
        SharedPreferences prefs = main.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        String idBannerFace = prefs.getString("idBannerFace", null), idInterFace = prefs.getString("idInterFace", null);
        assertNotNull(idBannerFace);
        // Removing both ids before closing means that finding them again afterwards can only come
        // from the close button saving them.
        prefs.edit().remove("idBannerFace").remove("idInterFace").commit();
        pulsar(v, R.id.cerrar);
        assertNull(fragmento(main, DialogMenuOculto.class));
        assertFalse(prefs.getBoolean("publicidadActivada", true));
        assertTrue(prefs.getBoolean("protecionGoogleActivada", false));
        // Joining both ids into one string checks them with a single assertion, and a missing one
        // shows up as the text null.
        assertEquals(idBannerFace + " " + idInterFace, prefs.getString("idBannerFace", null) + " " + prefs.getString("idInterFace", null));
    }

    @Test
    public void atrasCierraElMenuOcultoYGuarda() throws Exception {
        MainActivity main = Entorno.arrancar();
        View logo = ((NavigationView) main.findViewById(R.id.navview)).getHeaderView(0).findViewById(R.id.logo_navview);
        // Plain clicks are enough here, and idle then lets the dialog transaction finish before it
        // is looked up.
        for (int i = 0; i < 15; i++) logo.performClick();
        idle();
        DialogMenuOculto menu = fragmento(main, DialogMenuOculto.class);
        ((Switch) menu.getView().findViewById(R.id.switch_publi_activada)).setChecked(false);
        // Cancelling the dialog is how Back is simulated, and it must save the switch just as the
        // close button does.
        menu.getDialog().cancel();
        idle();
        assertNull(fragmento(main, DialogMenuOculto.class));
        assertFalse(main.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getBoolean("publicidadActivada", true));
    }
}
