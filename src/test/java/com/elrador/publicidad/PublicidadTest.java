/*
 * Checks interstitial and banner behaviour through a running MainActivity. Interstitials are
 * counted from launch messages logged under the PUBLICIDAD_inter tag. The minimum gap between them
 * is read from the separador_anuncios value in the MisPreferencias shared preferences. The test
 * navigates from the drawer into a postcard album and opens a full view. It then checks the
 * banner's ad unit and the interstitial count around two share round trips.
 */
package com.elrador.publicidad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.elrador.Entorno.actual;
import static com.elrador.Entorno.idle;
import static com.elrador.Entorno.opcion;
import static com.elrador.Entorno.pulsar;
import static com.elrador.Entorno.rejilla;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrador.Entorno;
import com.elrador.app.AppController;
import com.elrador.plantilla.MainActivity;
import com.elrador.plantilla.R;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.MoPubRecyclerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es")
public class PublicidadTest {

    /** How many interstitials Publicidad reported shown since the last call. */
    private static int intersMostrados() {
        // Both kinds of launch message are counted, then the whole log is cleared. Each call
        // therefore sees only the interstitials since the previous call, and a test calls it once
        // beforehand just to reset.
        int n = 0;
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("PUBLICIDAD_inter")) {
            if (l.msg.startsWith("Inter lanzado desde") || l.msg.startsWith("Inter face lanzado")) n++;
        }
        ShadowLog.clear();
        return n;
    }

    /** Lets the minimum time between interstitials (separador_anuncios, in seconds) pass. */
    private static void esperarProteccion(MainActivity main) throws InterruptedException {
        // Sleeps real time for the stored number of seconds plus 300 ms, so the wait ends strictly
        // past the limit. With separador_anuncios 8 this is 8300 ms; with the preference missing
        // it is 300 ms.
        Thread.sleep(main.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getInt("separador_anuncios", 0) * 1000L + 300);
    }

    /** Shares the picture shown in the full view and comes back from the chooser. */
    private static void compartirYVolver(MainActivity main, View full) {
        full.findViewById(R.id.menuAcciones_compartir).performClick();
        ShadowActivity.IntentForResult compartir = shadowOf(main).getNextStartedActivityForResult();
        // 10 is the request code the share chooser is started with. Delivering RESULT_OK under it
        // is the return the interstitial count below reacts to.
        assertEquals(10, compartir.requestCode);
        shadowOf(main).receiveResult(compartir.intent, Activity.RESULT_OK, null);
        idle();
    }

    @Test
    public void intersAlNavegarYTrasCompartirBannerEnLbannerYRejillaIntacta() throws Exception {
        MainActivity main = Entorno.arrancar();
        intersMostrados();
        // The minimum gap is waited out first so that navigating to the postcard type is allowed
        // to show exactly one interstitial.
        esperarProteccion(main);
        opcion(main, R.id.tipoPostales);
        assertEquals(1, intersMostrados());

        // Album AMOR from the category picker: the native-ad adapter keeps the grid's items.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        RecyclerView rejilla = rejilla(main);
        assertTrue(rejilla.getAdapter() instanceof MoPubRecyclerAdapter);
        assertEquals(AppController.getInstance().getPrefManger().getPostalesDelAlbum("AMOR").size(), rejilla.getAdapter().getItemCount());
        // Child count equal to item count means every postcard is bound as a view at once. That is
        // what lets getChildAt(2) below pick the third one.
        assertEquals(rejilla.getAdapter().getItemCount(), rejilla.getChildCount());
        pulsar(rejilla.getChildAt(2));
        Fragment full = actual(main);
        assertEquals(2, full.getArguments().getInt("posicion"));

        View banner = ((RelativeLayout) full.getView().findViewById(R.id.lbanner)).getChildAt(0);
        assertTrue(banner instanceof MoPubView);
        // MoPubView exposes no getter for this field, so it is read by reflection. The expected id
        // is the banner id OrderXMLHandler_id reads for this package.
        Field id = MoPubView.class.getDeclaredField("adUnitId");
        id.setAccessible(true);
        assertEquals("mopub-banner-frasesdeperdon", id.get(banner));

        // Back from a share: no interstitial within the minimum time after the last one, one after.
        ImageView lienzo = full.getView().findViewById(R.id.lienzo);
        // The share is only tried once the canvas has a picture. The call after this wait resets
        // the counter so only share-triggered interstitials are counted.
        Entorno.esperar(() -> lienzo.getDrawable() != null);
        intersMostrados();
        compartirYVolver(main, full.getView());
        assertEquals(0, intersMostrados());
        esperarProteccion(main);
        compartirYVolver(main, full.getView());
        assertEquals(1, intersMostrados());
    }
}
