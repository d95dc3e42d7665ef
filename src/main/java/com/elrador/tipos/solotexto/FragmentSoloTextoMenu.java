/*
 * Shows the text-only categories as a pager of list pages under a scrollable tab strip, and keeps
 * the chosen tab in the host activity. onAttach casts the host to OnFragmentIterationListener.
 * onCreateView builds the pager and tabs, selects the tab the host last stored, and reports each
 * new selection back to it. onBackPressed saves the position again and asks the host to load the
 * cover screen.
 */
package com.elrador.tipos.solotexto;

import android.annotation.SuppressLint;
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

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Use the {@link FragmentSoloTextoMenu#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentSoloTextoMenu extends BaseFragment {
    public static final String TAG = "FragmentMarcosMenu";
    private OnFragmentIterationListener mCallback;
    /**
     * Static, so it holds the last selected tab index across instances of this fragment. Only the
     * tab listener below writes it.
     */
    public static int posicion = 0;

    public FragmentSoloTextoMenu() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Later callbacks go through mCallback, so onCreateView and onBackPressed need a host
            // that implements the interface.
            mCallback = (OnFragmentIterationListener) activity;
        } catch (ClassCastException e) {
            Log.e(TAG, "El Activity debe implementar la interfaz OnFragmentIterationListener");
        }
    }


    public static FragmentSoloTextoMenu newInstance(Bundle bundle) {
        FragmentSoloTextoMenu fragment = new FragmentSoloTextoMenu();
        if (bundle != null)
            fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .show();
        View v = inflater.inflate(R.layout.fragment_solotexto_menu, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FragmentManager fm = getChildFragmentManager();
        ViewPager viewPagerCategorias = v.findViewById(R.id.viewpagerSoloTexto);
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPagerCategorias.setAdapter(new MiFragmentPagerAdapterCategoriasSoloTexto(getActivity(), fm));
        TabLayout tabLayout = v.findViewById(R.id.appbartabscategorias);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPagerCategorias);
        // Restores the tab the host remembered. This runs before the listener below is set, so it
        // does not change posicion.
        TabLayout.Tab tab = tabLayout.getTabAt(mCallback.getSolotextoTabLayoutPosition());
        tab.select();
        // Subclassing ViewPagerOnTabSelectedListener and calling super keeps the pager page in
        // step with the tapped tab while also saving its index.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPagerCategorias) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                posicion =  tab.getPosition();
                mCallback.setSolotextoTabLayoutPosition(posicion);
                super.onTabSelected(tab);
            }
        });
        return v;
    }

    @Override
    public void onBackPressed() {
        mCallback.lanzaInterDesdeMain();
        mCallback.setSolotextoTabLayoutPosition(posicion);
        mCallback.cargarPortada();
    }

    public interface OnFragmentIterationListener {
        void onBack();
        void cargarPortada();
        void lanzaInterDesdeMain();
        void setSolotextoTabLayoutPosition(int position);
        int getSolotextoTabLayoutPosition();
    }
}
