/*
 * Static helpers read the locale, assets, views, drawables and network state; the instance methods
 * save, share and set pictures as wallpaper and need a Utils object. Choosers are started for
 * result under COMPARTIR_SOLO_TEXTO, COMPARTIR and FONDO so the activity can tell the answers
 * apart. File errors are logged and turn into false or an empty list, while a failed asset listing
 * returns null.
 */
package com.elrador.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.elrador.plantilla.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Helpers shared by the screens: files, assets, bitmaps, and the share and wallpaper intents whose
 * results MainActivity.onActivityResult reads.
 */
public class Utils {
    // Request codes of MainActivity.onActivityResult.
    public static final int COMPARTIR_SOLO_TEXTO = 4;
    public static final int COMPARTIR = 10;
    public static final int FONDO = 11;

    private static final String TAG = "Utils";

    /** The language of the device, e.g. "es". */
    public static String getLocale(Context context) {
        // The context is not used; the default locale gives the language.
        return Locale.getDefault().getLanguage();
    }

    /** True when the first time (ms) is before the second. */
    public static boolean esMasViejo(long fecha, long otraFecha) {
        // Equal times give false.
        return fecha < otraFecha;
    }

    /** The app's private folder on the external storage, or null when there is none. */
    public static String getExternalFilesDir(Context context) {
        File f = context.getExternalFilesDir(null);
        return f == null ? null : f.getPath();
    }

    /** The phrase files in assets/textos ("NN.Nombre.txt"), in name order. */
    public static ArrayList<String> listTXTInAssetFilesLocated(Context context) {
        return listarAssets(context, "textos", ".txt");
    }

    /** The lines of an asset file, blank ones left out. */
    public static ArrayList<String> leerArchivoAssetsArray(Context context, String archivo, String carpeta) {
        ArrayList<String> lineas = new ArrayList<>();
        // A missing asset or a read error is logged, and the lines read up to then are returned,
        // possibly none.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(
                context.getAssets().open(carpeta + "/" + archivo), "UTF-8"))) {
            String linea;
            while ((linea = br.readLine()) != null) {
                // Lines are trimmed as well as filtered, so "  hola " is stored as "hola".
                if (!linea.trim().isEmpty()) lineas.add(linea.trim());
            }
        } catch (IOException e) {
            Log.e(TAG, "No se puede leer " + archivo, e);
        }
        return lineas;
    }

    /**
     * The context must be an Activity, as it is cast to start the chooser for result.
     */
    public static void compartirSoloTexto(Context context, String texto) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, texto);
        ((Activity) context).startActivityForResult(
                Intent.createChooser(intent, context.getString(R.string.app_name)), COMPARTIR_SOLO_TEXTO);
    }

    /** What the view shows, drawn into a bitmap of its size. */
    public static Bitmap loadBitmapFromView(View v) {
        // Each side is at least 1 because createBitmap rejects zero; a view not yet laid out gives
        // a 1x1 bitmap.
        Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The drawable's own bitmap is returned, so changes to the result show in the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, as a ColorDrawable does, and are drawn on a
        // 1x1 bitmap.
        Bitmap b = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        // Without bounds the drawable would paint into an empty rectangle.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return b;
    }

    public static int dpToPx(Context context, int dp) {
        // For example, 16 dp at density 1.5 gives 24 px; halves round up.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** 1 on wifi, 2 on mobile data, 0 without a connection. */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo red = cm.getActiveNetworkInfo();
        if (red == null || !red.isConnected()) return 0;
        // Any other connected type, ethernet included, gives 2.
        return red.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /** The fonts (.ttf) in assets/fuentes. */
    public ArrayList<String> listFontInAssetFiles(Context context) {
        return listarAssets(context, "fuentes", ".ttf");
    }

    /** Copies the picture at path to the public Pictures folder, named after the app. */
    public void saveSD(boolean avisar, FragmentActivity activity, Bitmap bitmap, String path) {
        // A folder named after the app under the public Pictures folder; if it can't be made, the
        // copy below fails and ok is false.
        File carpeta = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name));
        carpeta.mkdirs();
        File destino = new File(carpeta, "img" + System.currentTimeMillis() + ".jpg");
        // The file at path is copied byte for byte, so the saved picture keeps that file's
        // encoding whatever its new name says.
        boolean ok = copiar(new File(path), destino);
        if (avisar) {
            // The toast reports the copy's result only when avisar is true.
            Toast.makeText(activity, activity.getString(ok ? R.string.imagenguardada : R.string.errorSD),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /** Writes the bitmap as JPEG into the file; true when written. */
    public boolean saveBitmapSd(boolean avisar, FragmentActivity activity, Bitmap bitmap, File destino) {
        boolean ok;
        try (OutputStream os = new FileOutputStream(destino)) {
            // JPEG at quality 90; a false from compress, when the bitmap can't be encoded, is
            // returned as is.
            ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            // Also reached when the file can't be opened, for example when its folder is missing.
            Log.e(TAG, "No se puede escribir " + destino, e);
            ok = false;
        }
        return ok;
    }

    public void compartir(FragmentActivity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        activity.startActivityForResult(
                Intent.createChooser(intent, activity.getString(R.string.etiqueta_compartir)), COMPARTIR);
    }

    /** Hands the picture to the wallpaper choosers ("set as"). */
    public void ponerFondo(FragmentActivity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        // The type goes both in the data and in the mimeType extra, and read access to the Uri is
        // granted to the chosen app.
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/jpeg");
        intent.putExtra("mimeType", "image/jpeg");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(
                Intent.createChooser(intent, activity.getString(R.string.etiqueta_fondo)), FONDO);
    }

    private static ArrayList<String> listarAssets(Context context, String carpeta, String extension) {
        ArrayList<String> lista = new ArrayList<>();
        try {
            for (String nombre : context.getAssets().list(carpeta)) {
                // Files are matched by suffix with case included, so a .TXT file is left out.
                if (nombre.endsWith(extension)) lista.add(nombre);
            }
        } catch (IOException e) {
            // Returns null, not an empty list, when the folder can't be listed.
            return null;
        }
        // Plain string order puts "10.b.txt" before "2.a.txt", so number prefixes sort right only
        // at equal width.
        java.util.Collections.sort(lista);
        return lista;
    }

    private static boolean copiar(File origen, File destino) {
        try (InputStream in = new FileInputStream(origen); OutputStream out = new FileOutputStream(destino)) {
            // Chunks of 8 KB; read returns -1 at the end, which stops the loop.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            // An IOException while closing either stream is caught too, so false can follow a
            // complete write.
            return true;
        } catch (IOException e) {
            Log.e(TAG, "No se puede copiar " + origen, e);
            return false;
        }
    }
}
