/*
 * Shows the user's favourites one type at a time: a scrollable tab bar holds one tab per favourite
 * type that has entries, and the selected tab's content fragment is swapped into a container below
 * it. onCreate reads the three favourite lists from the preference manager and builds the tab
 * labels. onCreateView adds the tabs, restores the tab position kept by the host activity and
 * loads the content for that tab directly. It then installs a listener that loads content on later
 * selections and writes the position back. Tab labels double as type keys: each is compared,
 * ignoring case, with the postcard, frame and text-only title strings to pick the fragment.
 */
package com.elrador.tipos.favoritos;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrador.app.AppController;
import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.imagenes.online.Photoset;
import com.elrador.recursos.R;
import com.elrador.tipos.marcos.FragmentMarcosFull;
import com.elrador.tipos.postales.FragmentPostalesFull;
import com.elrador.utils.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentFavoritosMenuCompacta extends BaseFragment {
    public static final String TAG = "FragmentFavoritosMenu";
    /**
     * Static, so every instance shares it. Only user selections made after the listener is
     * installed update it, and onBackPressed passes it to the activity.
     */
    public static int posicion = 0;
    /**
     * Each of these is created on the first selection of its type and then reused, so the Bundle
     * built on later selections never reaches an existing instance.
     */
    FragmentMarcosFull fragmentMarcos;
    FragmentPostalesFull fragmentPostales;
    FragmentFavoritosGrid fragmentTextos;
    /**
     * Kept in a field so the tab listener can look up the container after onCreateView returns.
     */
    View v;
    ArrayList<ImagenOnline> favoritos;
    ArrayList<String> textosFavoritos;
    ArrayList<Photoset> stickers;
    private OnFragmentIterationListener mCallback;
    private List<ImagenOnline> postales = new ArrayList<>();
    private List<ImagenOnline> marcos = new ArrayList<>();
    private List<String> textos = new ArrayList<>();
    /**
     * Tab labels in a fixed order: postcards, frames, then text-only. It holds only types whose
     * list is non-null and non-empty, and is filled once per instance in onCreate, before any view
     * exists.
     */
    private List<String> nombres = new ArrayList<>();


    public FragmentFavoritosMenuCompacta() {

    }

    /**
     * Arguments are attached only when non-null; this class itself never reads them.
     */
    public static FragmentFavoritosMenuCompacta newInstance(Bundle arguments) {
        FragmentFavoritosMenuCompacta f = new FragmentFavoritosMenuCompacta();

        if (arguments != null) {
            f.setArguments(arguments);
        }

        return f;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        try {
            mCallback = (OnFragmentIterationListener) activity;

        } catch (ClassCastException e) {
            Log.e(TAG, "El Activity debe implementar la interfaz OnFragmentIterationListener");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each list also decides whether its type gets a tab. With two types empty, nombres holds
        // just one label and the tab bar is hidden later.
        postales = AppController.getInstance().getPrefManger().cogerFavoritosPostales(getString(R.string.tituloTipoPostales));
        if (postales != null && postales.size() > 0)
            nombres.add(getString(R.string.tituloTipoPostales));
        marcos = AppController.getInstance().getPrefManger().cogerFavoritosMarcos(getString(R.string.tituloTipoMarcos));
        if (marcos != null && marcos.size() > 0)
            nombres.add(getString(R.string.tituloTipoMarcos));
        textos = AppController.getInstance().getPrefManger().cogerFavoritosSoloTexto(getString(R.string.tituloTipoSoloTexto));
        if (textos != null && textos.size() > 0)
            nombres.add(getString(R.string.tituloTipoSoloTexto));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        v = inflater.inflate(com.elrador.plantilla.R.layout.fragment_favoritos_menu_compacta, container, false);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The activity's manager, not the child one, commits the content fragment into
        // contenedorFragment, a container inside this fragment's own layout.
        FragmentManager fm = getActivity().getSupportFragmentManager();

        final View contenedor = v.findViewById(com.elrador.plantilla.R.id.contenedorFragment);

        TabLayout tabLayout = (TabLayout) v.findViewById(com.elrador.plantilla.R.id.appbartabscategorias);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);


        // One tab per favourite type that has entries
        for (int i = 0; i < nombres.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(nombres.get(i)));
        }

        // getTabAt returns null for an index past the end. For example, a saved position 2 with
        // only two tabs falls back to index 0.
        TabLayout.Tab tab = tabLayout.getTabAt(mCallback.getfavoritosTabLayoutPosition());
        if (mCallback.getfavoritosTabLayoutPosition() >= tabLayout.getTabCount()) {
            tab = tabLayout.getTabAt(0);
        }
        // With a single type the tab bar is hidden, but its tab is still selected and its content
        // is still shown below.
        if (tabLayout.getTabCount() == 1) {
            tabLayout.setVisibility(View.GONE);
        }
        // With no favourites there is no tab, and the menu stays empty.
        if (tab == null) {
            return v;
        }

        // The tab is selected before the listener is set, so no listener call fires. The content
        // for this tab is loaded by the block after the listener instead.
        tab.select();


        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                posicion = tab.getPosition();
                mCallback.setfavoritosTabLayoutPosition(posicion);

                // The label is the only link to the type, so changing the title strings or the tab
                // labels changes which branch runs.
                String tipo = tab.getText().toString();
                if (tipo.compareToIgnoreCase(getString(R.string.tituloTipoPostales)) == 0) {
                    Bundle datos = new Bundle();
                    datos.putString("nombre", tipo);
                    datos.putString("categoria", tipo);
                    datos.putInt("posicion", 0);
                    datos.putBoolean("veniomos_de_favoritos", true);
                    // The list is read again at selection time rather than reused from onCreate,
                    // so a newly created fragment gets the current favourites.
                    favoritos = (ArrayList<ImagenOnline>) AppController.getInstance().getPrefManger().cogerFavoritosPostales(getString(R.string.tituloTipoPostales));
                    datos.putSerializable("lista", favoritos);
                    if (fragmentPostales == null)
                        fragmentPostales = FragmentPostalesFull.newInstance(datos);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    View contenedor = v.findViewById(com.elrador.plantilla.R.id.contenedorFragment);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(contenedor.getId(), fragmentPostales);
                    // commit() schedules the transaction, so the replacement appears after the
                    // current event finishes.
                    transaction.commit();

                } else
                if (tipo.compareToIgnoreCase(getString(R.string.tituloTipoMarcos)) == 0) {
                    favoritos = (ArrayList<ImagenOnline>) AppController.getInstance().getPrefManger().cogerFavoritosMarcos(getString(R.string.tituloTipoMarcos));
                    // The frame viewer is the only one given the sticker albums.
                    stickers = (ArrayList<Photoset>) AppController.getInstance().getPrefManger().getListaAlbumsStickers();
                    Bundle datos = new Bundle();
                    datos.putString("nombre", tipo);
                    datos.putString("categoria", tipo);
                    datos.putInt("posicion", 0);
                    datos.putBoolean("veniomos_de_favoritos", true);
                    datos.putSerializable("lista", favoritos);
                    datos.putSerializable("lista_stickers", stickers);
                    if (fragmentMarcos == null)
                        fragmentMarcos = FragmentMarcosFull.newInstance(datos);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    View contenedor = v.findViewById(com.elrador.plantilla.R.id.contenedorFragment);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(contenedor.getId(), fragmentMarcos);
                    transaction.commit();


                } else
                if (tipo.compareToIgnoreCase(getString(R.string.tituloTipoSoloTexto)) == 0) {
                    // The text grid takes its list under "textos" along with a "tipo" key, not the
                    // "lista" key that the postcard and frame viewers use.
                    textosFavoritos = (ArrayList<String>) AppController.getInstance().getPrefManger().cogerFavoritosSoloTexto(getString(R.string.tituloTipoSoloTexto));
                    Bundle datos = new Bundle();
                    datos.putString("tipo", getString(R.string.tituloTipoSoloTexto));
                    datos.putSerializable("textos", textosFavoritos);
                    datos.putInt("posicion", 0);
                    if (fragmentTextos == null)
                        fragmentTextos = FragmentFavoritosGrid.newInstance(datos);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    View contenedor = v.findViewById(com.elrador.plantilla.R.id.contenedorFragment);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(contenedor.getId(), fragmentTextos);
                    transaction.commit();


                }




            }



            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting the shown tab does nothing, so it neither reloads the list nor recreates
            // the fragment.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });


        // This makes the same branch choice as the listener. It runs once here because the
        // restored tab was selected before the listener existed. Without it the container would
        // stay empty until the user picks another tab.
        String tipo = tab.getText().toString();
        FragmentTransaction transaction;
        if (tipo.compareToIgnoreCase(getString(R.string.tituloTipoPostales)) == 0) {
            Bundle datos = new Bundle();
            datos.putString("nombre", tipo);
            datos.putString("categoria", tipo);
            datos.putInt("posicion", 0);
            datos.putBoolean("veniomos_de_favoritos", true);
            favoritos = (ArrayList<ImagenOnline>) AppController.getInstance().getPrefManger().cogerFavoritosPostales(getString(R.string.tituloTipoPostales));
            datos.putSerializable("lista", favoritos);
            if (fragmentPostales == null)
                fragmentPostales = FragmentPostalesFull.newInstance(datos);
            // This uses the same manager and container as the listener, so later selections
            // replace this fragment.
            transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(contenedor.getId(), fragmentPostales);
            transaction.commit();

        } else
        if (tipo.compareToIgnoreCase(getString(R.string.tituloTipoMarcos)) == 0) {
            favoritos = (ArrayList<ImagenOnline>) AppController.getInstance().getPrefManger().cogerFavoritosMarcos(getString(R.string.tituloTipoMarcos));
            stickers = (ArrayList<Photoset>) AppController.getInstance().getPrefManger().getListaAlbumsStickers();
            Bundle datos = new Bundle();
            datos.putString("nombre", tipo);
            datos.putString("categoria", tipo);
            datos.putInt("posicion", 0);
            datos.putBoolean("veniomos_de_favoritos", true);
            datos.putSerializable("lista", favoritos);
            datos.putSerializable("lista_stickers", stickers);
            if (fragmentMarcos == null)
                fragmentMarcos = FragmentMarcosFull.newInstance(datos);
            transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(contenedor.getId(), fragmentMarcos);
            transaction.commit();


        } else
        if (tipo.compareToIgnoreCase(getString(R.string.tituloTipoSoloTexto)) == 0) {
            textosFavoritos = (ArrayList<String>) AppController.getInstance().getPrefManger().cogerFavoritosSoloTexto(getString(R.string.tituloTipoSoloTexto));
            Bundle datos = new Bundle();
            datos.putString("tipo", getString(R.string.tituloTipoSoloTexto));
            datos.putSerializable("textos", textosFavoritos);
            datos.putInt("posicion", 0);
            if (fragmentTextos == null)
                fragmentTextos = FragmentFavoritosGrid.newInstance(datos);
            transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(contenedor.getId(), fragmentTextos);
            transaction.commit();

        }

        return v;

    }

    @Override
    public void onBackPressed() {
        // Saves the last selection, then asks the activity to show its front page.
        mCallback.setfavoritosTabLayoutPosition(posicion);
        mCallback.cargarPortada();

    }

    /**
     * Has the same callbacks as in FragmentFavoritosMenu but is declared separately, so the
     * activity must implement this interface for the cast in onAttach to succeed.
     */
    public interface OnFragmentIterationListener {

        public void onBack();

        public boolean getVersionCompacta();

        public void cargarPortada();

        public int getfavoritosTabLayoutPosition();

        public void setfavoritosTabLayoutPosition(int posicion);

    }


}
