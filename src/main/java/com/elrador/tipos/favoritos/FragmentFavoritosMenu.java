/*
 * Shows the user's favourites as swipeable pages under a scrollable tab bar, with one page per
 * favourite type, built by MiFragmentPagerAdapterCategoriasFavoritos. The host activity, through
 * OnFragmentIterationListener, supplies the compact-mode flag and stores the last selected tab.
 * onCreateView restores that tab, and each tab selection writes it back. onBackPressed saves the
 * position once more and asks the activity to load its front page.
 */
package com.elrador.tipos.favoritos;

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

public class FragmentFavoritosMenu extends BaseFragment {
    public static final String TAG = "FragmentFavoritosMenu";
    /**
     * Static, so every instance shares it. It changes only when the user selects a tab after the
     * listener below is installed, so a tab restored by onCreateView leaves it at its earlier
     * value.
     */
    public static int posicion = 0;
    private OnFragmentIterationListener mCallback;

    public FragmentFavoritosMenu() {

    }

    public static FragmentFavoritosMenu newInstance(Bundle arguments) {
        FragmentFavoritosMenu f = new FragmentFavoritosMenu();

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
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        View v = inflater.inflate(R.layout.fragment_favoritos_menu, container, false);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The child manager is used because the pager's pages live inside this fragment's own
        // view.
        FragmentManager fm = getChildFragmentManager();

        ViewPager viewPagerCategorias = (ViewPager) v.findViewById(R.id.viewpagerFavoritos);
        viewPagerCategorias.setAdapter(new MiFragmentPagerAdapterCategoriasFavoritos(getActivity(), fm, mCallback.getVersionCompacta()));

        // Give the TabLayout the ViewPager
        TabLayout tabLayout = (TabLayout) v.findViewById(R.id.appbartabscategorias);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPagerCategorias);

        // A type emptied since then leaves fewer tabs: back to the first one.
        TabLayout.Tab tab = tabLayout.getTabAt(mCallback.getfavoritosTabLayoutPosition() < tabLayout.getTabCount() ? mCallback.getfavoritosTabLayoutPosition() : 0);

        // A single favourite type needs no tab bar, so the bar is hidden while its one page still
        // shows.
        if (tabLayout.getTabCount() == 1) {
            tabLayout.setVisibility(View.GONE);
        }

        // With no favourites there is no tab to select.
        if (tab != null) {
            tab.select();
        }

        // This replaces the listener that setupWithViewPager installed. Extending
        // ViewPagerOnTabSelectedListener and calling super keeps tab taps moving the pager.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPagerCategorias) {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                posicion = tab.getPosition();
                mCallback.setfavoritosTabLayoutPosition(posicion);

                // Without this call the selected tab would change but the visible page would not.
                super.onTabSelected(tab);
            }

        });

        return v;

    }

    @Override
    public void onBackPressed() {
        mCallback.setfavoritosTabLayoutPosition(posicion);
        mCallback.cargarPortada();

    }

    public interface OnFragmentIterationListener {

        public void onBack();

        public boolean getVersionCompacta();

        public void cargarPortada();

        public int getfavoritosTabLayoutPosition();

        public void setfavoritosTabLayoutPosition(int posicion);

    }


}
