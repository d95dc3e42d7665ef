/*
 * Shows background categories as pages of a ViewPager with a scrollable tab strip, locked to
 * portrait, and keeps the host activity told which tab is selected. The host, cast in onAttach,
 * supplies the starting tab and the compact flag for the pager adapter. It receives the position
 * on each tab selection and again on back, just before cargarPortada is called.
 */
package com.elrador.tipos.editor;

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

public class FragmentEditorMenu extends BaseFragment {

	public static final String TAG = "FragmentEditorMenu";

	// Container Activity must implement this interface
	private OnFragmentIterationListener mCallback;

	/**
	 * Static, so it holds the last tab selected in any instance; it stays 0 until a selection
	 * happens, and onBackPressed reports it.
	 */
	public static int posicion = 0; 
	
	public static FragmentEditorMenu newInstance(Bundle arguments) {
		FragmentEditorMenu f = new FragmentEditorMenu();
		if (arguments != null) {
			f.setArguments(arguments);
		}
		return f;
	}

	public FragmentEditorMenu() {

	}

	// Container Activity must implement this interface
	public interface OnFragmentIterationListener {

		int getEditorTabLayoutPosition();
		void setEditorTabLayoutPosition(int posicion);
		boolean getVersionCompacta();
		
		void cargarPortada();

		void onBack();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			mCallback = (OnFragmentIterationListener) activity;
		} catch (ClassCastException e) {
			Log.e(TAG,
					"El Activity debe implementar la interfaz OnFragmentIterationListener");
		}
	}
	@Override
	public  View onCreateView(  LayoutInflater inflater,
								ViewGroup container,  Bundle savedInstanceState) {
		((AppCompatActivity)getActivity()).getSupportActionBar().show();
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_editor_menu, container,
				false);

		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Child fragment manager, so the page fragments belong to this fragment and are removed
		// with it.
		FragmentManager fm = getChildFragmentManager();
		
		ViewPager viewPagerCategorias = (ViewPager) v
				.findViewById(R.id.viewpagerFondos); 
		
  
		// The pager adapter gets the host's compact flag.
		MiFragmentPagerAdapterCategoriasEditor mPagerAdapter = new MiFragmentPagerAdapterCategoriasEditor(fm, mCallback.getVersionCompacta());
		// Adapter: binding returned data from fragment manager to ViewPager
		viewPagerCategorias.setAdapter(mPagerAdapter);

		TabLayout tabLayout = (TabLayout) v.findViewById(R.id.appbartabscategorias);
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		// Creates the tabs from the adapter's pages and links tab selection to page changes.
		tabLayout.setupWithViewPager(viewPagerCategorias);
		
		// Restores the tab the host last stored.
		TabLayout.Tab tab = tabLayout.getTabAt(mCallback.getEditorTabLayoutPosition());

		// With only one category, the tab strip is hidden.
		if (tabLayout.getTabCount() == 1) tabLayout.setVisibility(View.GONE);
		
		// Selected before the listener below is set, so restoring the tab doesn't write to
		// posicion or the host.
		tab.select();
		
		// Extends the ViewPager listener so super still moves the pager; the override first
		// records the position here and in the host.
		tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPagerCategorias) {
			
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				posicion = tab.getPosition();
				mCallback.setEditorTabLayoutPosition( posicion );
				super.onTabSelected(tab);
			}
		});
		
		return v;
	}

	@Override
	public void onBackPressed() {
		
		// Stores the current tab with the host before cargarPortada, so that tab can be restored
		// next time.
		mCallback.setEditorTabLayoutPosition( posicion );
		mCallback.cargarPortada();
	}
}
