package com.elrador.tipos.marcos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.elrador.Entorno.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.elrador.Entorno;
import com.elrador.alertdialogs.DialogEscogerOrigenMarcos;
import com.elrador.app.AppController;
import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.plantilla.MainActivity;
import com.elrador.plantilla.R;
import com.elrador.tipos.galeriaPropia.FragmentGaleriaFull;
import com.elrador.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es")
public class FragmentMarcosFullTest {

    private static Fragment fragment(MainActivity main, Class<?> clase) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (clase.isInstance(f)) return f;
        return null;
    }

    /** From the drawer to the frames grid, and a tap on its first frame. */
    private static void marcoDelGrid(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.navview)).getMenu().performIdentifierAction(R.id.tipoMarcos, 0);
        idle();
        Fragment menu = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(menu instanceof FragmentMarcosMenu);
        RecyclerView grid = menu.getView().findViewById(R.id.recycler_view);
        Entorno.esperar(() -> grid.getChildCount() == 2);
        grid.getChildAt(0).performClick();
        idle();
    }

    /** A photo of one colour from the camera, or from the gallery as a content Uri, handed to the source dialog. */
    private static FragmentMarcosFull foto(MainActivity main, int color, boolean camara) throws Exception {
        Bitmap foto = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        foto.eraseColor(color);
        View dialogo = fragment(main, DialogEscogerOrigenMarcos.class).getView();
        dialogo.findViewById(camara ? R.id.origen_camara : R.id.origen_galeria).performClick();
        Intent pedido = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent respuesta = new Intent();
        if (camara) {
            Uri salida = pedido.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream os = new FileOutputStream(salida.getPath())) {
                foto.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
        } else {
            assertEquals(Intent.ACTION_PICK, pedido.getAction());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            foto.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            respuesta.setData(Uri.parse("content://media/external/images/media/7"));
            shadowOf(main.getContentResolver()).registerInputStream(respuesta.getData(), new ByteArrayInputStream(bytes.toByteArray()));
        }
        shadowOf(main).receiveResult(pedido, Activity.RESULT_OK, respuesta);
        idle();
        FragmentMarcosFull f = (FragmentMarcosFull) fragment(main, FragmentMarcosFull.class);
        Entorno.esperar(() -> f.getView().findViewById(R.id.pbLoading).getVisibility() == View.INVISIBLE);
        return f;
    }

    /** The frame shown over the photo is frame number i of the fragment's list. */
    private static void muestraElMarco(FragmentMarcosFull f, int i) {
        List<ImagenOnline> marcos = (List<ImagenOnline>) f.getArguments().getSerializable("lista");
        assertSame(marcos.get(i).getBitmap(), ((ImageView) f.getView().findViewById(R.id.lienzo)).getDrawable());
    }

    /** A composed picture: the photo's blue through the frame's window, the frame at its edge. */
    private static void marcoSobreFoto(File f) throws Exception {
        byte[] jpg = Files.readAllBytes(f.toPath());
        Bitmap b = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
        int ventana = b.getPixel(b.getWidth() / 2, b.getHeight() * 3 / 4), borde = b.getPixel(3, b.getHeight() / 2);
        assertTrue(Color.blue(ventana) > 200 && Color.red(ventana) < 60);
        assertTrue(Color.blue(borde) < 100);
    }

    @Test
    public void elMarcoVaSobreLaFotoDeLaCamaraYSeGuardaEnLaGaleria() throws Exception {
        MainActivity main = Entorno.arrancar();
        marcoDelGrid(main);
        FragmentMarcosFull f = foto(main, Color.BLUE, true);
        assertSame(f, main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        muestraElMarco(f, 0);
        View v = f.getView();

        v.findViewById(R.id.boton_flecha_izq).performClick();
        Entorno.esperar(() -> v.findViewById(R.id.pbLoading).getVisibility() == View.INVISIBLE);
        muestraElMarco(f, 1);

        v.findViewById(R.id.menuStickers_add).performClick();
        idle();
        GridView stickers = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("tagPersonalizado")).getDialog().findViewById(R.id.gridview2);
        Entorno.esperar(() -> stickers.getChildCount() > 0);
        ViewGroup zona = v.findViewById(R.id.zonatrabajo);
        int capas = zona.getChildCount();
        stickers.performItemClick(stickers.getChildAt(0), 0, 0);
        Entorno.esperar(() -> zona.getChildCount() == capas + 1);

        // Favourite: the toolbar item adds the frame shown, a second tap removes it.
        Toolbar barra = main.findViewById(R.id.appbar);
        String tipo = main.getString(R.string.tituloTipoMarcos);
        barra.getMenu().performIdentifierAction(R.id.boton_favoritos_marcos, 0);
        assertEquals("madera", AppController.getInstance().getPrefManger().cogerFavoritosMarcos(tipo).get(0).getTitle());
        barra.getMenu().performIdentifierAction(R.id.boton_favoritos_marcos, 0);
        assertNull(AppController.getInstance().getPrefManger().cogerFavoritosMarcos(tipo));

        v.findViewById(R.id.menuAcciones_compartir).performClick();
        Intent compartir = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        marcoSobreFoto(new File(((Uri) compartir.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));

        v.findViewById(R.id.botonok).performClick();
        idle();
        File guardado = new File(main.getExternalFilesDir(null), "Galeria/marcos/z1.jpg");
        marcoSobreFoto(guardado);
        Fragment galeria = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(galeria instanceof FragmentGaleriaFull);
        assertEquals(guardado.getPath(), ((List<ImagenOnline>) galeria.getArguments().getSerializable("lista")).get(0).getPath_local());
    }

    @Test
    public void laFotoLlegaDeLaGaleriaYElDialogoEsUnoSolo() throws Exception {
        MainActivity main = Entorno.arrancar();
        marcoDelGrid(main);
        // Cancelled camera: the dialog closes and the grid stays.
        fragment(main, DialogEscogerOrigenMarcos.class).getView().findViewById(R.id.origen_camara).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(fragment(main, DialogEscogerOrigenMarcos.class));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentMarcosMenu);

        // A second frame tapped replaces the source dialog instead of stacking another one.
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        grid.getChildAt(0).performClick();
        idle();
        grid.getChildAt(1).performClick();
        idle();
        int dialogos = 0;
        for (Fragment d : main.getSupportFragmentManager().getFragments()) if (d instanceof DialogEscogerOrigenMarcos) dialogos++;
        assertEquals(1, dialogos);

        FragmentMarcosFull f = foto(main, Color.GREEN, false);
        muestraElMarco(f, 1);
        ImageView fondo = f.getView().findViewById(R.id.fondoFalso);
        assertEquals(Color.GREEN, Utils.loadBitmapFromView(fondo).getPixel(fondo.getWidth() / 2, fondo.getHeight() / 2));
    }

    @Test
    public void compactaAbreElPrimerMarcoSobreLaFoto() throws Exception {
        Entorno.arrancar().getSharedPreferences("MisPreferencias", 0).edit().putBoolean("versionCompacta", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Entorno.esperar(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
        ((NavigationView) main.findViewById(R.id.navview)).getMenu().performIdentifierAction(R.id.tipoMarcos, 0);
        idle();
        FragmentMarcosFull f = foto(main, Color.BLUE, true);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentMarcosMenuCompacta);
        muestraElMarco(f, 0);
        assertNotNull(((ImageView) f.getView().findViewById(R.id.fondoFalso)).getDrawable());
    }
}
