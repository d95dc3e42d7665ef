/*
 * Top-level postcard screen with one tab per album, backed by a ViewPager whose pages come from
 * MiFragmentPagerAdapterCategoriasPostales. The host activity keeps the selected tab index. On
 * creation it can open a category-picker dialog. That dialog reports a name through
 * categoriaEscogida, which selects the tab whose title matches it, ignoring case. The static
 * posicion mirrors the last tab the user selected and is written back to the host on Back, before
 * the cover screen is loaded. The host must implement OnFragmentIterationListener.
 */
package com.elrador.tipos.postales;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrador.alertdialogs.DialogEscogerCategoriaPostales;
import com.elrador.app.AppController;
import com.elrador.imagenes.online.Photoset;
import com.elrador.plantilla.R;
import com.elrador.utils.BaseFragment;

import java.util.ArrayList;

public class FragmentPostalesMenu extends BaseFragment implements DialogEscogerCategoriaPostales.DialogClickListener {

    public  static final String TAG = "FragmentPostalesMenu";
    /**
     * Static, so every instance of this class shares it; it starts at 0 and changes only when a
     * tab is selected through the listener.
     */
    static public int posicion = 0;
    TabLayout tabLayout;
    private OnFragmentIterationListener mCallback;
    private ArrayList<Photoset> albums = new ArrayList<Photoset>();
    /**
     * Created on first use and reused; kept so Back and a category choice can dismiss it.
     */
    DialogEscogerCategoriaPostales dialogo;

    public static FragmentPostalesMenu newInstance(final Bundle arguments) {
        final FragmentPostalesMenu f = new FragmentPostalesMenu();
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
        // A missing key counts as true, so the dialog is offered unless the arguments set
        // "permiso_ventana" to false.
        Boolean permisoVentanaCategorias = getArguments().getBoolean("permiso_ventana", true);
        if (permisoVentanaCategorias){
            //permitir ventana categorias al lanzarse
            albums = (ArrayList<Photoset>) AppController.getInstance().getPrefManger().getListaAlbumsPostales();
            // With fewer than four albums the tabs alone are used and no dialog opens.
            if (albums.size() >= 4) {
                showDialogEscogerCategoriaPostales();
            }
        }

    }


    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        final View v = inflater.inflate(R.layout.fragment_postales_menu, container,
                false);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Pages live inside this fragment, so they are managed by the child fragment manager.
        android.support.v4.app.FragmentManager fm = getChildFragmentManager();

        ViewPager viewPagerCategorias = (ViewPager) v.findViewById(R.id.viewpagerPostales);
        // The host's getVersionCompacta decides whether each page is a grid or a full-screen
        // viewer.
        viewPagerCategorias.setAdapter(new MiFragmentPagerAdapterCategoriasPostales(fm, mCallback.getVersionCompacta()));
        tabLayout = (TabLayout) v.findViewById(R.id.appbartabscategorias);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPagerCategorias);
        // The tab comes from the host's stored index and is selected before the custom listener
        // below is installed. That first selection therefore does not write posicion or call
        // lanzaInterDesdeMain.
        TabLayout.Tab tab = tabLayout.getTabAt(mCallback.getPostalesTabLayoutPosition());
        if(tabLayout.getTabCount() == 1){
            //single category, no need to show categories at all
            tabLayout.setVisibility(View.GONE);
        }
        tab.select();

        // Extends ViewPagerOnTabSelectedListener, so the super call still moves the pager to the
        // chosen tab after the index is recorded and the host is notified.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPagerCategorias){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                posicion = tab.getPosition();
                mCallback.setPostalesTabLayoutPosition(posicion);
                mCallback.lanzaInterDesdeMain();
                super.onTabSelected(tab);
            }
        });

        return v;
    }
    @Override
    public void onBackPressed() {
        // Saves the last selected index, closes any open picker, then asks the host to load the
        // cover screen.
        mCallback.setPostalesTabLayoutPosition(posicion);
        if(dialogo != null){
            dialogo.dismiss();
            dialogo = null;
        }
        mCallback.cargarPortada();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void showDialogEscogerCategoriaPostales() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        if(dialogo == null) {
            dialogo = new DialogEscogerCategoriaPostales();
        }
        // Setting this fragment as target lets the dialog deliver its choice to categoriaEscogida;
        // the dialog is shown in the activity's fragment manager with the tag "tagFuentes".
        dialogo.setTargetFragment(this, 0);
        dialogo.show(fragmentManager, "tagFuentes");
    }

    @Override
    public void categoriaEscogida(String nombre){
        dialogo.dismiss();
        //buscar posicion de categoria
        for (int i = 0; i < tabLayout.getTabCount(); i++){
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (nombre.compareToIgnoreCase((String)tab.getText()) == 0){
                tab.select();
                mCallback.cierraMenu();
                i = tabLayout.getTabCount();
            }
        }
    }

    /**
     * Host contract; the menu reads and stores the tab index through the host, and Back leads to
     * cargarPortada.
     */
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
