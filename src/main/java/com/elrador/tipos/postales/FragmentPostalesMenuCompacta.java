/*
 * Compact postcard menu: a hand-built row of album tabs above one shared FragmentPostalesFull,
 * instead of a pager of pages. Choosing a tab reloads that album and pushes it into the same
 * viewer, starting at postcard 0. onCreateView builds the tabs from the preference manager's album
 * list and installs the listener. onViewCreated then creates the viewer for the host's stored tab
 * and places it in R.id.contenedorFragment. The static posicion tracks the current tab and is
 * handed back to the host on Back; the category dialog works as in FragmentPostalesMenu.
 */
package com.elrador.tipos.postales;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrador.alertdialogs.DialogEscogerCategoriaPostales;
import com.elrador.app.AppController;
import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.imagenes.online.Photoset;
import com.elrador.plantilla.R;
import com.elrador.utils.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentPostalesMenuCompacta extends BaseFragment implements DialogEscogerCategoriaPostales.DialogClickListener {

    public  static final String TAG = "FragmentPostalesMenu";
    /**
     * Static and shared by every instance of this class; it is separate from
     * FragmentPostalesMenu's posicion.
     */
    static public int posicion = 0;
    TabLayout tabLayout;
    private OnFragmentIterationListener mCallback;
    private ArrayList<Photoset> albums = new ArrayList<Photoset>();
    DialogEscogerCategoriaPostales dialogo;
    /**
     * Tab i corresponds to albumsPostales.get(i); the listener and onViewCreated both turn a tab
     * index into an album name this way.
     */
    private List<Photoset> albumsPostales = new ArrayList<>();
    private ArrayList<ImagenOnline> postalesDelAlbum;
    /**
     * Created in onViewCreated; the tab listener then only refreshes its content instead of
     * replacing it.
     */
    FragmentPostalesFull fragmentFull;

    public static FragmentPostalesMenuCompacta newInstance(final Bundle arguments) {
        final FragmentPostalesMenuCompacta f = new FragmentPostalesMenuCompacta();
        if (arguments != null) {
            f.setArguments(arguments);
        }

        return f;
    }


    @Override
    public void onAttach(final android.app.Activity activity) {
        super.onAttach(activity);
        try {
            this.mCallback = (OnFragmentIterationListener) activity;
        } catch (final ClassCastException e) {
            Log.e(TAG, "El Activity debe implementar la interfaz OnFragmentIterationListener");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key counts as true, and the dialog opens only when there are at least four
        // albums.
        Boolean permisoVentanaCategorias = getArguments().getBoolean("permiso_ventana", true);
        if (permisoVentanaCategorias){
            //permitir ventana categorias al lanzarse
            albums = (ArrayList<Photoset>) AppController.getInstance().getPrefManger().getListaAlbumsPostales();
            if (albums.size() >= 4) {
                showDialogEscogerCategoriaPostales();
            }
        }

    }


    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        final View v = inflater.inflate(R.layout.fragment_postales_menu_compacta, container,
                false);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Re-read on each view creation, so the tabs reflect the album list stored at that moment.
        albumsPostales = AppController.getInstance().getPrefManger().getListaAlbumsPostales();

        tabLayout = (TabLayout) v.findViewById(R.id.appbartabscategorias);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Tabs are added before the listener exists, so adding them and restoring the selection
        // below start no reload; onViewCreated loads the first album shown instead.
        for(int i = 0; i < albumsPostales.size(); i++){
            tabLayout.addTab(tabLayout.newTab().setText(albumsPostales.get(i).getNombre()));
        }
        // Restores the host's stored tab index.
        TabLayout.Tab tab = tabLayout.getTabAt(mCallback.getPostalesTabLayoutPosition());
        if(tabLayout.getTabCount() == 1){
            //single category, no need to show categories at all
            tabLayout.setVisibility(View.GONE);
        }
        tab.select();

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Example: picking the third tab sets posicion to 2, stores 2 in the host and
                // loads albumsPostales.get(2) into the viewer from postcard 0.
                posicion = tab.getPosition();
                mCallback.setPostalesTabLayoutPosition(posicion);
                mCallback.lanzaInterDesdeMain();
                // The album is reloaded on every selection and pushed into the existing viewer,
                // starting at postcard 0. This relies on fragmentFull having been created in onViewCreated.
                postalesDelAlbum = (ArrayList<ImagenOnline>) AppController.getInstance().getPrefManger().getPostalesDelAlbum(albumsPostales.get(posicion).getNombre());

                // Carries the same keys that onViewCreated uses for the initial viewer, apart from
                // "nombre".
                Bundle datos = new Bundle();
                datos.putSerializable("lista",postalesDelAlbum);
                datos.putString("categoria", albumsPostales.get(posicion).getNombre());
                datos.putInt("posicion", 0);
                fragmentFull.actualizarContenido(datos);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host's stored index is kept in the static posicion, so Back stores it again.
        posicion = mCallback.getPostalesTabLayoutPosition();

        // The viewer goes through the activity's fragment manager, not the child manager, and the
        // transaction is committed without a back-stack entry.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        postalesDelAlbum = (ArrayList<ImagenOnline>) AppController.getInstance().getPrefManger().getPostalesDelAlbum(albumsPostales.get(posicion).getNombre());

        Bundle datos = new Bundle();
        // The album name is passed under both "nombre" and "categoria"; "posicion" 0 opens the
        // album's first postcard.
        datos.putString("nombre", albumsPostales.get(posicion).getNombre());
        datos.putSerializable("lista",postalesDelAlbum);
        datos.putString("categoria", albumsPostales.get(posicion).getNombre());
        datos.putInt("posicion", 0);
        fragmentFull = FragmentPostalesFull.newInstance(datos);
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.contenedorFragment,fragmentFull);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        mCallback.setPostalesTabLayoutPosition(posicion);
        mCallback.cargarPortada();

    }

    /**
     * The class name is used as both the back-stack name and the tag. If a back-stack entry with
     * that name exists (case-insensitive), popBackStackImmediate with flag 0 pops everything above
     * it and keeps that entry. Otherwise, if no fragment carries the tag, the fragment replaces
     * the container with a fade and is pushed under that name.
     */
    private void replaceFragment (Fragment fragment){
        String backStateName =  fragment.getClass().getName();
        String fragmentTag = backStateName;

        FragmentManager manager = getActivity().getSupportFragmentManager();
        boolean fragmentPopped = false;
        //make sure Fragment is not already shown, replace it
        for(int i = 0; i < manager.getBackStackEntryCount(); i++){
            if(manager.getBackStackEntryAt(i).getName().compareToIgnoreCase(backStateName) == 0){
                //fragment already present in stack, ok remove and replace with new
                fragmentPopped = manager.popBackStackImmediate (backStateName, 0);
            }
        }
        // Nothing happens when a fragment with the same tag is already present but has no
        // back-stack entry.
        if (!fragmentPopped && manager.findFragmentByTag(fragmentTag) == null){
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.contenedorFragment, fragment, fragmentTag);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }


    public void showDialogEscogerCategoriaPostales() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        if(dialogo == null) {
            dialogo = new DialogEscogerCategoriaPostales();
        }
        // The dialog reports its choice back to this fragment through categoriaEscogida.
        dialogo.setTargetFragment(this, 0);
        dialogo.show(fragmentManager, "tagFuentes");
    }

    @Override
    public void categoriaEscogida(String nombre){
        dialogo.dismiss();
        //buscar posicion de categoria
        for (int i = 0; i < tabLayout.getTabCount(); i++){
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Selecting the matching tab fires the listener, which reloads the viewer; setting i
            // to the tab count ends the loop after the first match.
            if (nombre.compareToIgnoreCase((String)tab.getText()) == 0){
                tab.select();
                mCallback.cierraMenu();
                i = tabLayout.getTabCount();
            }
        }
    }

    public interface OnFragmentIterationListener {

        public void onBack();
        public void lanzaInterDesdeMain();
        public int getPostalesTabLayoutPosition();
        public void setPostalesTabLayoutPosition(int posicion);
        public void cargarPortada();
        public boolean getVersionCompacta();
        public void cierraMenu();

    }

}
