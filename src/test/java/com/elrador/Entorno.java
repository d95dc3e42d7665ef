package com.elrador;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrador.app.AppController;
import com.elrador.imagenes.online.Photoset;
import com.elrador.plantilla.MainActivity;
import com.elrador.plantilla.R;
import com.elrador.plantilla.SplashScreenActivity;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.flickr.FlickrStandIn;

/**
 * The host's part, for the start runner and the tests: the Flickr stand-in, a device id, its
 * mounted storage and media scanner, the main
 * looper driven while the app waits for the network, and pictures of the screens.
 */
public final class Entorno {
    private static FlickrStandIn flickr;

    private Entorno() {
    }

    /**
     * The device's media scanner, which Android asks, for an app aimed below API 30, before a
     * file:// output Uri reaches the camera: it answers the file's own Uri.
     */
    public static class EscanerMultimedia extends ContentProvider {
        public Bundle call(String metodo, String ruta, Bundle extras) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(ruta)));
            return b;
        }
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Starts the Flickr stand-in and points the app at it; gives the device an id. */
    public static FlickrStandIn preparar() throws IOException {
        if (flickr != null) flickr.stop();
        flickr = FlickrStandIn.start(FlickrStandIn.defaultData(), 0);
        System.setProperty(AppController.FLICKR_SERVER, flickr.baseUrl());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(EscanerMultimedia.class, MediaStore.AUTHORITY);
        return flickr;
    }

    /**
     * Runs the main looper, in small steps of its clock, until the condition holds (at most 60 s of
     * it); each step leaves the network 20 ms of real time, so a slow machine still beats the
     * splash's 20 s time-out.
     */
    public static void esperar(BooleanSupplier condicion) {
        for (int i = 0; i < 1200 && !condicion.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (!condicion.getAsBoolean()) throw new AssertionError("no llegó");
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what falls due on the main looper within that many milliseconds of its clock. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** What MainActivity shows in its content frame. */
    public static Fragment actual(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The first fragment of that class that MainActivity holds, or null. */
    public static <T> T fragmento(MainActivity main, Class<T> clase) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (clase.isInstance(f)) return clase.cast(f);
        return null;
    }

    /** The view of the dialog fragment shown under that tag. */
    public static View dialogo(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The titles of the tabs of the screen shown. */
    public static List<String> pestanas(MainActivity main) {
        TabLayout tabs = actual(main).getView().findViewById(R.id.appbartabscategorias);
        List<String> t = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) t.add(tabs.getTabAt(i).getText().toString());
        return t;
    }

    /** The grid of the tab shown in the content frame. */
    public static RecyclerView rejilla(MainActivity main) {
        Fragment grid = null;
        for (Fragment g : actual(main).getChildFragmentManager().getFragments()) {
            if (g.getUserVisibleHint()) grid = g;
        }
        return grid.getView().findViewById(R.id.recycler_view);
    }

    /** Waits until the picture shown has loaded: its progress bar no longer shows. */
    public static void cargado(MainActivity main) {
        esperar(() -> main.findViewById(R.id.pbLoading) != null && main.findViewById(R.id.pbLoading).getVisibility() != View.VISIBLE);
    }

    /** The file that the chooser's intent hands to the other app, as its data or its stream. */
    public static File fichero(Intent selector) {
        Intent i = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri u = i.getData() != null ? i.getData() : (Uri) i.getParcelableExtra(Intent.EXTRA_STREAM);
        return new File(u.getPath());
    }

    /** The albums' names. */
    public static List<String> nombres(List<Photoset> albums) {
        List<String> n = new ArrayList<>();
        for (Photoset p : albums) n.add(p.getNombre());
        return n;
    }

    /** A PNG of one colour, as a camera, the gallery or the app's own screens leave one. */
    public static byte[] imagen(int color) {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The splash up to its dialog (cookies or network error), which it returns. */
    public static AlertDialog splashHastaDialogo(SplashScreenActivity splash) {
        AlertDialog previo = ShadowAlertDialog.getLatestAlertDialog();
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != previo || splash.isFinishing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** From the start to the first menu: splash, cookies accepted, MainActivity after its full sync. */
    public static MainActivity arrancar() throws IOException {
        preparar();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        AlertDialog cookies = splashHastaDialogo(splash);
        pulsar(cookies, DialogInterface.BUTTON_POSITIVE);
        return main(splash);
    }

    /** From the start to the first menu of the compact version: its preference set, MainActivity started again. */
    public static MainActivity arrancarCompacta() throws IOException {
        arrancar().getSharedPreferences("MisPreferencias", 0).edit().putBoolean("versionCompacta", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        esperar(() -> actual(main) != null);
        return main;
    }

    /** Taps one of the dialog's buttons and lets its listener run. */
    public static void pulsar(AlertDialog dialogo, int boton) {
        dialogo.getButton(boton).performClick();
        idle();
    }

    /** Taps the view and lets what it started run. */
    public static void pulsar(View v) {
        v.performClick();
        idle();
    }

    /** Picks the drawer item and lets it open. */
    public static void opcion(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.navview)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** The camera writes a picture of that colour where it was told and answers; null color: cancelled. */
    public static void camara(MainActivity main, Integer color) throws IOException {
        ShadowActivity.IntentForResult pedido = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pedido.intent.getAction());
        if (color != null) {
            Uri salida = pedido.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (FileOutputStream out = new FileOutputStream(salida.getPath())) {
                out.write(imagen(color));
            }
        }
        shadowOf(main).receiveResult(pedido.intent, color == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, null);
        idle();
    }

    /** The camera answers OK, leaving an empty file where it was told. */
    public static void camaraVacia(MainActivity main) throws IOException {
        ShadowActivity.IntentForResult pedido = shadowOf(main).getNextStartedActivityForResult();
        new FileOutputStream(((Uri) pedido.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).close();
        shadowOf(main).receiveResult(pedido.intent, Activity.RESULT_OK, null);
        idle();
    }

    /** The gallery answers with a content Uri to a picture of that colour. */
    public static void galeria(MainActivity main, int color) {
        galeria(main, shadowOf(main).getNextStartedActivityForResult().intent, new ByteArrayInputStream(imagen(color)) {
            // As a pipe's, the stream has nothing available ahead.
            @Override
            public int available() {
                return 0;
            }
        });
    }

    /** The gallery, asked for the user's pictures, answers the request with a content Uri to that picture. */
    public static void galeria(MainActivity main, Intent pedido, InputStream foto) {
        assertEquals(Intent.ACTION_PICK, pedido.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pedido.getData());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(main.getContentResolver()).registerInputStream(uri, foto);
        shadowOf(main).receiveResult(pedido, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    /** Android makes the activity anew while another app answers, as on resizing a split screen; the new one. */
    public static MainActivity rehecha(MainActivity main) {
        main.recreate();
        idle();
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (a instanceof MainActivity && a != main) main = (MainActivity) a;
        }
        MainActivity nueva = main;
        esperar(() -> actual(nueva) != null);
        return nueva;
    }

    /** How many fragments of that class the manager holds, its fragments' own included. */
    public static int cuantos(FragmentManager fm, Class<?> clase) {
        int n = 0;
        for (Fragment f : fm.getFragments()) {
            if (clase.isInstance(f)) n++;
            if (f != null && f.getHost() != null) n += cuantos(f.getChildFragmentManager(), clase);
        }
        return n;
    }

    /** Follows the activity that one started to MainActivity and lets its full sync end. */
    public static MainActivity main(Activity origen) {
        Intent siguiente = shadowOf(origen).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, siguiente).setup().get();
        esperar(() -> actual(main) != null);
        idle();
        return main;
    }

    /** Writes what the view shows to target/pantallas/NOMBRE.png. */
    public static File png(View v, String nombre) throws IOException {
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File f = new File("target/pantallas", nombre + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
