/*
 * Shows the gallery menu as a swipeable pager with one page per non-empty gallery folder, plus a
 * scrollable tab bar that mirrors those pages. The pages come from
 * MiFragmentPagerAdapterCategoriasGaleria, which builds a grid or a full viewer depending on the
 * host's getVersionCompacta. The chosen tab index is kept in the static posicion and handed to the
 * host through setTuspostalesTabLayoutPosition. It is read back through
 * getTuspostalesTabLayoutPosition when the view is rebuilt. Back stores that index and asks the
 * host to load the cover screen.
 */
package com.elrador.tipos.galeriaPropia;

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

public class FragmentGaleriaMenu extends BaseFragment
{

    public static final String TAG="FragmentGaleriaMenu";

    private OnFragmentIterationListener mCallback;
    /**
     * Static, so it is shared by all instances and keeps the last tab chosen even in a new
     * fragment; it changes only in the tab listener.
     */
    public static int posicion=0;

    // Container Activity must implement this interface
    public interface OnFragmentIterationListener
    {


        public void onBack();
        public void cargarPortada();
        public int getTuspostalesTabLayoutPosition();
        public void setTuspostalesTabLayoutPosition(int posicion);
        public boolean getVersionCompacta();
    }


    public static FragmentGaleriaMenu newInstance(Bundle arguments)
    {

        FragmentGaleriaMenu f = new FragmentGaleriaMenu();

        if (arguments != null)
        {
            f.setArguments(arguments);
        }

        return f;
    }


    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            mCallback = (OnFragmentIterationListener) activity;
        }
        catch (ClassCastException e)
        {
            Log.e(TAG, "El Activity debe implementar la interfaz OnFragmentIterationListener");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        View v=inflater.inflate(R.layout.fragment_galeria_menu, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        // A child manager, so the page fragments belong to this fragment rather than to the
        // activity.
        FragmentManager fm=getChildFragmentManager();



        ViewPager viewPagerCategorias=(ViewPager)v.findViewById(R.id.viewpagerGaleria);
        viewPagerCategorias.setAdapter(new MiFragmentPagerAdapterCategoriasGaleria(fm, getActivity(),mCallback.getVersionCompacta()));


        TabLayout tabLayout =(TabLayout)v.findViewById(R.id.appbartabscategorias);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // setupWithViewPager creates one tab per pager page, titled from getPageTitle.
        tabLayout.setupWithViewPager(viewPagerCategorias);



        // Falls back to the first tab when the saved one is gone (its folder was emptied).
        TabLayout.Tab tab=tabLayout.getTabAt(mCallback.getTuspostalesTabLayoutPosition()<tabLayout.getTabCount() ? mCallback.getTuspostalesTabLayoutPosition() : 0);

        if(tabLayout.getTabCount()==1)
            tabLayout.setVisibility(View.GONE);
        // With both folders empty there is no tab to select.
        if(tab!=null)
            tab.select();

        // Installed after tab.select(), so restoring the saved tab does not write it back. Calling
        // super.onTabSelected is what moves the pager to the chosen page.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPagerCategorias)
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                posicion=tab.getPosition();

                mCallback.setTuspostalesTabLayoutPosition(posicion);
                super.onTabSelected(tab);
            }

        });
        return v;
    }

    @Override
    public void onBackPressed()
    {
        // Saves posicion, which may still hold a value from an earlier instance if no tab was
        // chosen in this one.
        mCallback.setTuspostalesTabLayoutPosition(posicion);

        mCallback.cargarPortada();
    }

}
