package com.elrador.plantilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.elrador.Entorno.nombres;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.elrador.Entorno;
import com.elrador.app.AppController;
import com.elrador.comunicaciones.PrefManager;
import com.elrador.imagenes.online.Photoset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

import stubs.flickr.FlickrStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es")
public class SplashScreenActivityTest {

    @Test
    public void guardaLosAlbumesPorTipoPaqueteEIdiomaYPideLasCookiesUnaVez() throws Exception {
        Entorno.arrancar();
        PrefManager pm = AppController.getInstance().getPrefManger();
        assertEquals(Arrays.asList("AMISTAD", "AMOR", "FAMILIA", "PERDON"), nombres(pm.getListaAlbumsPostales()));
        assertEquals(Arrays.asList("SENCILLOS"), nombres(pm.getListaAlbumsMarcos()));
        assertEquals(Arrays.asList("COLORES"), nombres(pm.getListaAlbumsFondos()));
        assertEquals(Arrays.asList("corazones", "estrellas"), nombres(pm.getListaAlbumsStickers()));
        // Advertising albums come in two kinds, normal and prioridad, three of each. Once arrancar
        // returns, every one must already be synchronised with at least two photos.
        List<Photoset> publi = pm.getListaAlbumsPubli();
        assertEquals(Arrays.asList("normal", "normal", "normal", "prioridad", "prioridad", "prioridad"), nombres(publi));
        for (Photoset p : publi) assertTrue(p.getTitle(), p.getSincronizado() && p.getListaFotos().size() >= 2);
        assertEquals(3, pm.cargarAlbumPortada().getListaFotos().size());

        // A second splash on the same install must raise no new dialog, since the latest dialog is
        // still the earlier one, and must go straight on to MainActivity. This is the "cookies
        // asked once" half of the test.
        SplashScreenActivity otra = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        Entorno.esperar(otra::isFinishing);
        assertEquals(dialogo, ShadowAlertDialog.getLatestAlertDialog());
        Intent siguiente = shadowOf(otra).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), siguiente.getComponent().getClassName());
    }

    @Test
    public void salirCierraSinAbrirNada() throws Exception {
        Entorno.preparar();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        AlertDialog cookies = Entorno.splashHastaDialogo(splash);
        assertEquals(splash.getString(R.string.tituloCookies), shadowOf(cookies).getTitle().toString());
        // Declining cookies must finish the splash before any activity starts and before any album
        // list is saved.
        Entorno.pulsar(cookies, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(AppController.getInstance().getPrefManger().getListaAlbumsPostales());
    }

    @Test
    public void sinServidorOfreceReintentarYElReintentoEntra() throws Exception {
        FlickrStandIn flickr = Entorno.preparar();
        int puerto = URI.create(flickr.baseUrl()).getPort();
        flickr.stop();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        AlertDialog error = Entorno.splashHastaDialogo(splash);
        assertEquals(splash.getString(R.string.error), shadowOf(error).getTitle().toString());

        // The server is restarted before retry is pressed. The second attempt then reaches the
        // cookie dialog and, after accepting, MainActivity with the four postcard albums.
        FlickrStandIn.start(FlickrStandIn.defaultData(), puerto);
        Entorno.pulsar(error, DialogInterface.BUTTON_POSITIVE);
        AlertDialog cookies = Entorno.splashHastaDialogo(splash);
        assertEquals(splash.getString(R.string.tituloCookies), shadowOf(cookies).getTitle().toString());
        Entorno.pulsar(cookies, DialogInterface.BUTTON_POSITIVE);
        MainActivity main = Entorno.main(splash);
        assertEquals(4, AppController.getInstance().getPrefManger().getListaAlbumsPostales().size());
        assertEquals(main.getString(R.string.tituloTipoPostales), main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void elSplashQueSeCierraNoAbreNadaYElErrorSigueAlVolver() throws Exception {
        Entorno.preparar();
        ActivityController<SplashScreenActivity> atras = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Back is pressed and the activity destroyed while its fetch may still be running. Even
        // after a long idle, neither a dialog nor an activity start may follow.
        atras.get().onBackPressed();
        atras.pause().stop().destroy();
        Entorno.idle(25000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(atras.get()).getNextStartedActivity());

        // Here the server is stopped at once, so the splash ends in the error dialog. Taking the
        // activity through stop, restart and resume must leave that dialog showing.
        Entorno.preparar().stop();
        ActivityController<SplashScreenActivity> fuera = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        AlertDialog error = Entorno.splashHastaDialogo(fuera.get());
        fuera.pause().stop().restart().start().resume();
        assertTrue(error.isShowing());
    }
}
