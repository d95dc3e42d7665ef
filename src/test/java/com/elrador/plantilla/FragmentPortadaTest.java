/*
 * Robolectric tests of the cover fragment, which is reached by pressing Back from the first
 * postcard menu. They check the cover's links and share intent, its ad strip and the store dialog
 * the ads open, the hidden menu behind fifteen taps, and the start button. Other tests cover the
 * rating flow that sends high ratings to the store and low ones to an email form, the Back chain
 * down to the exit confirmation, and the store dialog both with and without an app to handle its
 * link. The helpers atras, menu and abre share one activity per test and read results from
 * Robolectric's queue of started intents.
 */
package com.elrador.plantilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.elrador.Entorno.actual;
import static com.elrador.Entorno.dialogo;
import static com.elrador.Entorno.idle;
import static com.elrador.Entorno.pulsar;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elrador.Entorno;
import com.elrador.alertdialogs.DialogIrAlMarket;
import com.elrador.alertdialogs.DialogMenuOculto;
import com.elrador.app.AppController;
import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.imagenes.online.Photoset;
import com.elrador.tipos.postales.FragmentPostalesFull;
import com.elrador.tipos.postales.FragmentPostalesMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The cover (job 3), the rating dialog it opens (job 11) and Back (job 14). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es")
public class FragmentPortadaTest {

    /** Back, and what the screen shows a second later. */
    private static Fragment atras(MainActivity main) {
        // idle lets the posted fragment change run before actual reads which fragment is on
        // screen.
        main.onBackPressed();
        idle(1000);
        return actual(main);
    }

    /** The first menu with its category picker and the drawer closed. */
    private static MainActivity menu() throws Exception {
        // Starting up leaves a picker under tagFuentes and an open drawer. Dismissing the picker
        // and closing the drawer without animation leaves the first menu in front.
        MainActivity main = Entorno.arrancar();
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("tagFuentes")).dismiss();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START, false);
        idle(1000);
        return main;
    }

    /** Taps the view and returns the address that the started activity was given. */
    private static String abre(MainActivity main, View v) {
        pulsar(v);
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call sees a
        // fresh start.
        return shadowOf(main).getNextStartedActivity().getDataString();
    }

    @Test
    public void laPortadaAbreSusEnlacesSusAnunciosElMenuYElMenuOculto() throws Exception {
        MainActivity main = menu();
        // Back from the first menu lands on the cover.
        View v = atras(main).getView();
        assertTrue(((ImageView) ((ViewGroup) v.findViewById(R.id.layout_portada)).getChildAt(0)).getDrawable() != null);
        assertEquals("V. 1.0", ((TextView) v.findViewById(R.id.nombreversion)).getText().toString());
        v.findViewById(R.id.boton_portada__recomendarApp).performClick();
        // The share text sits in the intent carried as EXTRA_INTENT, the way Intent.createChooser
        // wraps it.
        Intent compartir = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(compartir.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + main.getPackageName()));
        assertEquals(main.getString(R.string.link_twitter), abre(main, v.findViewById(R.id.boton_portada_Twitter)));
        // The Instagram button is hidden rather than opening a link.
        assertEquals(View.GONE, v.findViewById(R.id.boton_portada_Instagram).getVisibility());
        assertEquals("https://www.youtube.com/watch?v=tutorial_es", abre(main, v.findViewById(R.id.boton_portada_youtube)));
        assertEquals(main.getString(R.string.LINK_FACEBOOCK), abre(main, v.findViewById(R.id.boton_portada_Faceboock)));

        // La tira de anuncios: el paquete es el título de la foto en el álbum "publi" guardado.
        LinearLayout ads = v.findViewById(R.id.layoutADs);
        assertEquals(5, ads.getChildCount());
        View ad = ads.getChildAt(2);
        String paquete = null;
        // If no photo id matches the ad's tag, paquete stays null and the expected link ends in
        // "null", so the assertion fails.
        for (Photoset p : AppController.getInstance().getPrefManger().getListaAlbumsPubli())
            for (ImagenOnline im : p.getListaFotos()) if (im.getId().equals(ad.getTag())) paquete = im.getTitle();
        ad.performClick();
        // The store dialog opens asynchronously, so the test polls until its tag is registered.
        Entorno.esperar(() -> main.getSupportFragmentManager().findFragmentByTag("dialog_irMarket") != null);
        assertEquals("https://play.google.com/store/apps/details?id=" + paquete,
                abre(main, dialogo(main, "dialog_irMarket").findViewById(R.id.enviar)));

        // Fifteen taps on the cover body open the hidden menu, which is registered under
        // tagPersonalizado.
        for (int i = 0; i < 15; i++) v.findViewById(R.id.layout_portada).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tagPersonalizado") instanceof DialogMenuOculto);

        // The start button leads to the postcard menu.
        pulsar(v.findViewById(R.id.boton_portada_start));
        assertTrue(actual(main) instanceof FragmentPostalesMenu);
    }

    @Test
    public void votarValoraEnElMarketOPorCorreoYNoPreguntarSeGuarda() throws Exception {
        MainActivity main = menu();
        View votar = atras(main).getView().findViewById(R.id.boton_portada_votarAplicacion);
        // Two rounds, first rating 4 and then rating 2. The store intent and the email dialog
        // checked below come from these two ratings.
        int[] estrellas = {4, 2};
        for (int n : estrellas) {
            pulsar(votar);
            View valoracion = dialogo(main, "dialog_valoracion");
            ((RatingBar) valoracion.findViewById(R.id.ratingBar)).setRating(n);
            pulsar(valoracion.findViewById(R.id.seguirAdelante));
            // Confirming removes the rating dialog each time.
            assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog_valoracion"));
        }
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());

        View email = dialogo(main, "dialog_email");
        ((EditText) email.findViewById(R.id.comentario_usuario)).setText("Faltan postales");
        email.findViewById(R.id.enviar).performClick();
        Intent correo = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " mailto contacto@correo.example",
                correo.getAction() + " " + correo.getScheme() + " " + correo.getData().getSchemeSpecificPart());
        // The subject ends with the rating read as a float, so the 2 set on the bar appears as
        // "2.0".
        assertEquals(main.getString(R.string.app_name) + " valoracion: 2.0", correo.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Faltan postales", correo.getStringExtra(Intent.EXTRA_TEXT));

        pulsar(votar);
        dialogo(main, "dialog_valoracion").findViewById(R.id.noPreguntarOtravez).performClick();
        // The default of true means a missing key fails, so the tap must actually store false.
        assertFalse(main.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getBoolean("mostrarMensajeValoracion", true));
    }

    @Test
    public void atrasVaDeLaVistaCompletaAlMenuALaPortadaYPideSalir() throws Exception {
        MainActivity main = menu();
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        // Tapping the first cell of the grid opens the full view of that postcard.
        pulsar(grid.getChildAt(0));
        assertTrue(actual(main) instanceof FragmentPostalesFull);
        assertTrue(atras(main) instanceof FragmentPostalesMenu);
        assertTrue(atras(main) instanceof FragmentPortada);

        // The dialog shown last is kept so that a new exit confirmation can be told apart from it.
        // On the cover, Back stays put and asks before quitting.
        AlertDialog previo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(atras(main) instanceof FragmentPortada);
        AlertDialog salir = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(salir != previo && salir.isShowing());
        assertEquals(main.getString(R.string.mensajesalida), shadowOf(salir).getMessage().toString());
        // Accepting the confirmation finishes the activity.
        Entorno.pulsar(salir, DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void elDialogoDelMarketAbreSuDireccionYSinAppQueLaAbraSoloSeCierra() throws Exception {
        MainActivity main = Entorno.arrancar();
        String ficha = "https://play.google.com/store/apps/details?id=";
        main.showDialogIrAlMarket(ficha + "uno");
        idle();
        // A second instance with another address is built but never shown, and the dialog on
        // screen must still open the first address.
        DialogIrAlMarket.newInstance(ficha + "otro");
        assertEquals(ficha + "uno", abre(main, dialogo(main, "dialog_irMarket").findViewById(R.id.enviar)));

        // With activity checking on, starting an intent that nothing resolves throws instead of
        // being recorded. The dialog must then just close.
        shadowOf(main.getApplication()).checkActivities(true);
        main.showDialogIrAlMarket(ficha + "uno");
        idle();
        pulsar(dialogo(main, "dialog_irMarket").findViewById(R.id.enviar));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog_irMarket"));
    }
}
