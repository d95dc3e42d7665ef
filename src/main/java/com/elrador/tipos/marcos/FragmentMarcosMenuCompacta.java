/*
 * Compact variant of the album menu. A row of album tabs sits above one FragmentMarcosFull, with
 * no pager. Selecting a tab refills that same fragment through actualizarContenido instead of
 * replacing it. The album list comes from the preference manager. The tab index is restored from
 * the host when the view is built, and it is stored back on each selection and on Back.
 * onCreateView builds the first content from the stored index and places it with the activity's
 * fragment manager.
 */
package com.elrador.tipos.marcos;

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
import com.elrador.plantilla.R;
import com.elrador.utils.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentMarcosMenuCompacta extends BaseFragment {
    public static final String TAG = "FragmentMarcosMenu";
    /**
     * Static and shared by all instances. onCreateView sets it from the host's stored index, and
     * tab selection overwrites it.
     */
    public static int posicion=0;
    private OnFragmentIterationListener mCallback;

    private List<Photoset> albumsMarcos = new ArrayList<>();

    /**
     * The full-view fragment placed in contenedorFragment. Later tab selections update it in
     * place.
     */
    FragmentMarcosFull fragmentFull;

    ArrayList<ImagenOnline> albumFrames;
    ArrayList<Photoset> albumStickers;

    public interface OnFragmentIterationListener {
        public void onBack();
        public void cargarPortada();
        public void setMarcosTabLayoutPosition(int position);
        public int getMarcosTabLayoutPosition();
        public boolean getVersionCompacta();
    }

    public static FragmentMarcosMenuCompacta newInstance(Bundle arguments){
        FragmentMarcosMenuCompacta f = new FragmentMarcosMenuCompacta();

        if(arguments!=null){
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        View v = inflater.inflate(R.layout.fragment_marcos_menu_compacta, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getChildFragmentManager();
        // The full-view fragment is placed with the activity's fragment manager, not with this
        // fragment's child manager.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction;

        albumsMarcos = AppController.getInstance().getPrefManger().getListaAlbumsMarcos();

        View contenedor = v.findViewById(R.id.contenedorFragment);

        TabLayout tabLayout = (TabLayout)v.findViewById(R.id.appbartabscategorias);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Tabs are added in album list order, so a tab index is also the index into albumsMarcos.
        for(int i=0;i<albumsMarcos.size();i++){
            tabLayout.addTab(tabLayout.newTab().setText(albumsMarcos.get(i).getNombre()));
        }


        TabLayout.Tab tab = tabLayout.getTabAt(mCallback.getMarcosTabLayoutPosition());
        if(tabLayout.getTabCount()==1){
            tabLayout.setVisibility(View.GONE);
        }
        // This selection runs before the listener is set, so it does not call actualizarContenido
        // while fragmentFull is still unassigned.
        tab.select();


        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                posicion=tab.getPosition();
                mCallback.setMarcosTabLayoutPosition(posicion);
                // The selected album's frames are fetched again each time. "posicion" 0 opens that
                // album at its first frame, and "versionCompacta" marks the compact mode for the
                // receiving fragment.
                albumFrames = (ArrayList<ImagenOnline>) AppController.getInstance().getPrefManger().getMarcosDelAlbum(albumsMarcos.get(posicion).getNombre());
                albumStickers = (ArrayList<Photoset>) AppController.getInstance().getPrefManger().getListaAlbumsStickers();
                Bundle datos = new Bundle();
                datos.putString("nombre",albumsMarcos.get(posicion).getNombre());
                datos.putSerializable("lista", albumFrames);
                datos.putSerializable("lista_stickers", albumStickers);
                datos.putString("categoria", albumsMarcos.get(posicion).getNombre());
                datos.putInt("posicion", 0);
                datos.putBoolean("versionCompacta",true);
                fragmentFull.actualizarContenido(datos);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The initial content uses the tab index stored in the host, kept in the static field so
        // Back stores it again.
        posicion=mCallback.getMarcosTabLayoutPosition();

        // The stored index picks the album; for example, a stored 2 loads the frames of the third
        // album in the list.
        albumFrames = (ArrayList<ImagenOnline>) AppController.getInstance().getPrefManger().getMarcosDelAlbum(albumsMarcos.get(posicion).getNombre());
        albumStickers = (ArrayList<Photoset>) AppController.getInstance().getPrefManger().getListaAlbumsStickers();

        // The fragment's own arguments are reused when present, so keys given to newInstance reach
        // FragmentMarcosFull, with the keys below overwritten.
        Bundle datos=getArguments();
        if(datos==null)
            datos = new Bundle();
        datos.putString("nombre",albumsMarcos.get(posicion).getNombre());
        datos.putSerializable("lista", albumFrames);
        datos.putSerializable("lista_stickers", albumStickers);
        datos.putString("categoria", albumsMarcos.get(posicion).getNombre());
        datos.putInt("posicion", 0);
        datos.putBoolean("versionCompacta",true);


        // Kept in fragmentFull so the tab listener refreshes this instance.
        fragmentFull = FragmentMarcosFull.newInstance(datos);

        // A new FragmentMarcosFull takes the place of the one in contenedorFragment every time
        // the view is created.
        transaction = fragmentManager.beginTransaction();
        transaction.replace(contenedor.getId(), fragmentFull);
        transaction.commit();
        return v;
    }

    @Override
    public void onBackPressed(){
        // The host keeps the current tab index so the menu can reopen on it, then shows the cover
        // screen.
        mCallback.setMarcosTabLayoutPosition(posicion);
        mCallback.cargarPortada();
    }
}
