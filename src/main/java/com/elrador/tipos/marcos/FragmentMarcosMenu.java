/*
 * Shows the frame albums as scrollable tabs above a ViewPager, with one page per album, and
 * remembers the chosen tab in the host activity. The pager adapter builds grid or full-view pages
 * depending on the host's getVersionCompacta. The selected tab index is kept in the static
 * posicion and pushed to the host on each selection. On Back it is pushed again, and then the host
 * returns to the cover screen through cargarPortada.
 */
package com.elrador.tipos.marcos;

import android.app.Activity;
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

import com.elrador.plantilla.R;
import com.elrador.utils.BaseFragment;

public class FragmentMarcosMenu extends BaseFragment {
    public static final String TAG = "FragmentMarcosMenu";
    /**
     * Static, so all instances share it and it keeps its value across view rebuilds. It changes
     * only when a tab is selected.
     */
    public static int posicion=0;
    private OnFragmentIterationListener mCallback;

    public interface OnFragmentIterationListener {
        public void onBack();
        public void cargarPortada();
        public void setMarcosTabLayoutPosition(int position);
        public int getMarcosTabLayoutPosition();
        public boolean getVersionCompacta();
    }

    public static FragmentMarcosMenu newInstance(Bundle arguments){
        FragmentMarcosMenu f = new FragmentMarcosMenu();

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
        View v = inflater.inflate(R.layout.fragment_marcos_menu, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The child manager ties the pager's page fragments to this fragment rather than to the
        // activity.
        FragmentManager fm=getChildFragmentManager();
        ViewPager viewPagerCategorias = (ViewPager)v.findViewById(R.id.viewpagerMarcos);
        viewPagerCategorias.setAdapter(new MiFragmentPagerAdapterCategoriasMarcos(fm,mCallback.getVersionCompacta()));
        TabLayout tabLayout = (TabLayout)v.findViewById(R.id.appbartabscategorias);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPagerCategorias);
        // Reopens the tab the host last stored. A single album hides the tab row, and only the
        // page is shown.
        TabLayout.Tab tab = tabLayout.getTabAt(mCallback.getMarcosTabLayoutPosition());
        if(tabLayout.getTabCount()==1){
            tabLayout.setVisibility(View.GONE);
        }
        tab.select();


        // The parent listener switches the pager page. The index is recorded before super so the
        // host knows the tab before the page changes.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPagerCategorias){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                posicion=tab.getPosition();
                mCallback.setMarcosTabLayoutPosition(posicion);
                super.onTabSelected(tab);

            }


        });
        return v;
    }

    @Override
    public void onBackPressed(){
        mCallback.setMarcosTabLayoutPosition(posicion);
        mCallback.cargarPortada();
    }
}
