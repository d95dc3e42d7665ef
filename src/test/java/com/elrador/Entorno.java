package com.elrador;

import static org.robolectric.Shadows.shadowOf;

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
import android.support.v4.app.Fragment;
import android.view.View;

import com.elrador.app.AppController;
import com.elrador.plantilla.MainActivity;
import com.elrador.plantilla.R;
import com.elrador.plantilla.SplashScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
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

    /** What MainActivity shows in its content frame. */
    public static Fragment actual(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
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

    /** Taps one of the dialog's buttons and lets its listener run. */
    public static void pulsar(AlertDialog dialogo, int boton) {
        dialogo.getButton(boton).performClick();
        idle();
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
