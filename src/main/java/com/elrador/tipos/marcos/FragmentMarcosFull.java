package com.elrador.tipos.marcos;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrador.app.AppController;
import com.elrador.comunicaciones.PrefManager;
import com.elrador.plantilla.R;
import com.elrador.tipos.editor.FragmentEditorFull;

import java.io.File;

/**
 * El editor con un marco: la foto escogida ("foto") va en el fondo y el marco de la lista, un PNG
 * con una ventana transparente, va encima en el lienzo, así que la imagen capturada lleva los dos.
 * OK guarda en Galeria/marcos y el menú añade o quita el marco de favoritos.
 */
public class FragmentMarcosFull extends FragmentEditorFull {

    private OnFragmentIterationListener mCallback;
    private String foto;

    public static FragmentMarcosFull newInstance(Bundle arguments) {
        FragmentMarcosFull f = new FragmentMarcosFull();
        f.setArguments(arguments);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallback = (OnFragmentIterationListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        carpetaGaleria = "marcos";
        foto = getArguments().getString("foto");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // La foto llena el fondo y se ve por la ventana del marco.
        if (foto != null) {
            fondoFalso.setScaleType(ImageView.ScaleType.CENTER_CROP);
            fondoFalso.setImageBitmap(getResizedOriginalBitmap(new File(foto)));
        }
    }

    @Override
    public void onBackPressed() {
        mCallback.cargarMenuMarcos();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // En los marcos la imagen de la cámara o la galería es la foto, que ya está escogida.
        menu.removeItem(R.id.usarimagencamara);
        menu.removeItem(R.id.usarimagengaleria);
        menu.add(Menu.NONE, R.id.boton_favoritos_marcos, Menu.NONE, R.string.favoritos);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.boton_favoritos_marcos) {
            return super.onOptionsItemSelected(item);
        }
        // Si el marco ya era favorito se quita; si no, se añade.
        PrefManager pm = AppController.getInstance().getPrefManger();
        String titulo = getString(R.string.tituloTipoMarcos);
        if (pm.borrarDeFavoritos(postales.get(imagenActual), titulo)) {
            Toast.makeText(getActivity(), getString(R.string.favoritoBorrado), Toast.LENGTH_SHORT).show();
        } else {
            pm.anadirFavoritosMarcos(titulo, postales.get(imagenActual));
            Toast.makeText(getActivity(), getString(R.string.anadidoFavoritos), Toast.LENGTH_SHORT).show();
        }
        mCallback.ajustarMenu();
        return true;
    }

    public interface OnFragmentIterationListener extends FragmentEditorFull.OnFragmentIterationListener {

        public void cargarMenuMarcos();
    }
}
