/*
 * Robolectric tests of the drawer's extra items. They check that other apps, rating, recommending,
 * the social network list and contact each send the expected intent. Settings set through its two
 * spinners restart the app through SplashScreenActivity in the chosen colour kit and language, and
 * the stored postcard albums follow that language. Cancelling settings saves nothing, and Back
 * closes the settings dialog. The helpers pick drawer items through Entorno.opcion and read the
 * intents Robolectric recorded.
 */
package com.elrador.plantilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.elrador.Entorno.dialogo;
import static com.elrador.Entorno.fragmento;
import static com.elrador.Entorno.idle;
import static com.elrador.Entorno.nombres;
import static com.elrador.Entorno.opcion;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.view.ContextThemeWrapper;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.elrador.Entorno;
import com.elrador.alertdialogs.DialogConfig;
import com.elrador.app.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

/** The drawer's extras: other apps, social networks, settings, contact us, recommend and rate. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es")
public class MenuLateralTest {

    /** Picks the drawer item and returns the intent it sent to another app, if any. */
    private static Intent enlace(MainActivity main, int id) {
        opcion(main, id);
        // This gives null when the item started no activity.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens the settings, sets both spinners and taps "Confirmar"; returns the confirmation. */
    private static AlertDialog configurar(MainActivity main, int kit, int idioma) {
        opcion(main, R.id.configuracion);
        View v = dialogo(main, "tagPersonalizado");
        ((Spinner) v.findViewById(R.id.spinner_color)).setSelection(kit);
        ((Spinner) v.findViewById(R.id.spinner_idioma)).setSelection(idioma);
        // idle lets the spinners' selection callbacks run before Confirm reads them.
        idle();
        v.findViewById(R.id.confirmar).performClick();
        // The returned dialog is the confirmation that Confirm just showed.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static int colorPrimario(Context c) {
        TypedValue tv = new TypedValue();
        // For a plain colour attribute, tv.data holds the colour value, so two contexts can be
        // compared by their primary colour.
        c.getTheme().resolveAttribute(R.attr.colorPrimary, tv, true);
        return tv.data;
    }

    @Test
    public void losExtrasAbrenSusEnlaces() throws Exception {
        MainActivity main = Entorno.arrancar();
        String ficha = "details?id=" + main.getPackageName();
        assertEquals(main.getString(R.string.LINK_MARKETTODASAPPS), enlace(main, R.id.otras_apps).getDataString());
        assertEquals("market://" + ficha, enlace(main, R.id.valorar_app).getDataString());
        Intent enviar = enlace(main, R.id.recomendar_esta_app).getParcelableExtra(Intent.EXTRA_INTENT);
        // The recommendation text ends with the web store link built from the package name.
        assertTrue(enviar.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/" + ficha));

        opcion(main, R.id.redes_sociales);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ListView redes = dialogo.getListView();
        // The list holds three networks in this order, and tapping item 2 opens the YouTube
        // channel link.
        assertEquals(3, redes.getCount());
        String[] nombres = {"Facebook", "Twitter", "YouTube"};
        for (int i = 0; i < 3; i++) assertEquals(nombres[i], redes.getItemAtPosition(i));
        shadowOf(dialogo).clickOnItem(2);
        assertEquals(main.getString(R.string.link_canal_youtube), shadowOf(main).getNextStartedActivity().getDataString());

        opcion(main, R.id.contacto);
        // Send in the contact dialog starts a SENDTO intent with a mailto address.
        dialogo(main, "tagPersonalizado").findViewById(R.id.enviar).performClick();
        Intent correo = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " mailto:contacto@correo.example",
                correo.getAction() + " " + correo.getScheme() + ":" + correo.getData().getSchemeSpecificPart());
    }

    @Test
    public void laConfiguracionReiniciaLaAppEnElKitYElIdiomaEscogidos() throws Exception {
        MainActivity main = Entorno.arrancar();
        Entorno.pulsar(configurar(main, 8, 1), DialogInterface.BUTTON_POSITIVE); // rosa, English
        // Accepting finishes the activity and starts SplashScreenActivity as a restart.
        assertTrue(main.isFinishing());
        Intent reinicio = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), reinicio.getComponent().getClassName());

        // The splash is built from the restart intent. The test waits until it finishes, then
        // takes the MainActivity it opened.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, reinicio).setup().get();
        Entorno.esperar(splash::isFinishing);
        MainActivity nueva = Entorno.main(splash);
        // The new activity's primary colour must match the kit_rosa theme's.
        assertEquals(colorPrimario(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.kit_rosa)), colorPrimario(nueva));
        assertEquals("en", nueva.getResources().getConfiguration().locale.getLanguage());
        // After switching to English, only one postcard album, LOVE, is stored.
        assertEquals(Collections.singletonList("LOVE"),
                nombres(AppController.getInstance().getPrefManger().getListaAlbumsPostales()));
    }

    @Test
    public void cancelarNoGuardaYElMismoIdiomaConservaLosAlbumes() throws Exception {
        MainActivity main = Entorno.arrancar();
        SharedPreferences prefs = main.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        Entorno.pulsar(configurar(main, 5, 0), DialogInterface.BUTTON_NEGATIVE); // gris, Español
        // Cancelling neither finishes the activity nor changes the stored style, which stays
        // "lila".
        assertFalse(main.isFinishing());
        assertEquals("lila", prefs.getString("estilo", null));

        // Accepting the same choices saves "gris", leaves idioma unset and keeps the four Spanish
        // albums, yet still finishes the activity.
        Entorno.pulsar(configurar(main, 5, 0), DialogInterface.BUTTON_POSITIVE);
        assertEquals("gris", prefs.getString("estilo", null));
        assertNull(prefs.getString("idioma", null));
        assertEquals(Arrays.asList("AMISTAD", "AMOR", "FAMILIA", "PERDON"),
                nombres(AppController.getInstance().getPrefManger().getListaAlbumsPostales()));
        assertTrue(main.isFinishing());
    }

    @Test
    public void atrasCierraLaConfiguracion() throws Exception {
        MainActivity main = Entorno.arrancar();
        opcion(main, R.id.configuracion);
        // Cancelling the dialog stands for Back.
        fragmento(main, DialogConfig.class).getDialog().cancel();
        idle();
        assertNull(fragmento(main, DialogConfig.class));
    }
}
