/*
 * Compact editor menu: one FragmentEditorFull sits in the view's container, with a tab for each
 * background album above it. Picking a tab reloads that album's backgrounds and stickers and
 * pushes them into the same editor through actualizarContenido. onCreateView adds the tabs in
 * album order and selects the host's stored tab before the listener exists. It then creates the
 * editor from that album's data and commits it. Tab selections and back both store the position
 * with the host.
 */
package com.elrador.tipos.editor;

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

public class FragmentEditorMenuCompacta extends BaseFragment{

	/**
	 * Uses the same log tag string as FragmentEditorMenu.
	 */
	public static final String TAG = "FragmentEditorMenu";

	// Container Activity must implement this interface
	private OnFragmentIterationListener mCallback;

	/**
	 * Static, so it holds the last tab selected in any instance; onBackPressed reports it.
	 */
	public static int posicion = 0; 
	
	public static FragmentEditorMenuCompacta newInstance(Bundle arguments) {
		FragmentEditorMenuCompacta f = new FragmentEditorMenuCompacta();
		if (arguments != null) {
			f.setArguments(arguments);
		}
		return f;
	}

	/**
	 * Created at the end of onCreateView; the tab listener updates this same instance and does not
	 * replace it.
	 */
	FragmentEditorFull editorFull;

	ArrayList<ImagenOnline> fondos;
	ArrayList<Photoset> stickers;
	
	
	public FragmentEditorMenuCompacta() {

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
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
	}
	
	/**
	 * Albums read in onCreateView; tab i is album i, because the tabs are added in list order.
	 */
	private List<Photoset> albumsFondos = new ArrayList<Photoset>();
	@Override
	public View onCreateView(  LayoutInflater inflater,
							   ViewGroup container,  Bundle savedInstanceState) {
		
		 ((AppCompatActivity)getActivity()).getSupportActionBar().show();
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_editor_menu_compacta, container,
				false);

		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The editor is put through this fragment's own manager, into the container inside its view,
		// so it goes with this fragment.
		FragmentManager fragmentManager = getChildFragmentManager();

		albumsFondos = AppController.getInstance().getPrefManger().getListaAlbumsFondos();
		
		View contenedor = v.findViewById(R.id.contenedorFragment);
		TabLayout tabLayout = (TabLayout) v.findViewById(R.id.appbartabscategorias);
		
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		
		for ( int i = 0; i < albumsFondos.size(); i++ ) {
			tabLayout.addTab( tabLayout.newTab().setText( albumsFondos.get(i).getNombre() ) );
		}

		// With only one album, the tab strip is hidden.
		if (tabLayout.getTabCount() == 1) tabLayout.setVisibility(View.GONE);

		// The tab of the album the editor opens with, selected before the listener is set.
		tabLayout.getTabAt(mCallback.getEditorTabLayoutPosition()).select();
		 
		// A plain listener, since there is no pager to move; reselecting the current tab does
		// nothing, so the editor is not reloaded.
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			
			@Override
			public void onTabSelected(TabLayout.Tab tab) {

				posicion = tab.getPosition();
				mCallback.setEditorTabLayoutPosition( posicion );

				// The tab index maps to an album, and the album name is the key for its
				// backgrounds.
				fondos = (ArrayList<ImagenOnline>) AppController.getInstance().getPrefManger().getFondosDelAlbum(albumsFondos.get(posicion).getNombre());
				stickers = (ArrayList<Photoset>) AppController.getInstance().getPrefManger().getListaAlbumsStickers();
				
				Bundle datos = new Bundle();
				datos.putString("nombre", albumsFondos.get(posicion).getNombre());
				datos.putSerializable("lista", fondos);
				datos.putString("categoria", albumsFondos.get(posicion).getNombre());
				// The editor starts at the first background of the new album.
				datos.putInt("posicion", 0);
				datos.putBoolean("versionCompacta", true);

				// Updates the existing editor in place, keeping its fragment transaction.
				editorFull.actualizarContenido(datos);
			}
			
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				
				
			}
			
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				
				
			}
		});
		
		// Local variable that hides the static field; it is the host's stored tab, the same one
		// selected above.
		int posicion = mCallback.getEditorTabLayoutPosition();

		fondos = (ArrayList<ImagenOnline>) AppController.getInstance().getPrefManger().getFondosDelAlbum(albumsFondos.get(posicion).getNombre());
		stickers = (ArrayList<Photoset>) AppController.getInstance().getPrefManger().getListaAlbumsStickers();
	
		Bundle datos = new Bundle();
		datos.putString("nombre", albumsFondos.get(posicion).getNombre());
		datos.putSerializable("lista", fondos);
		datos.putSerializable("lista_stickers", stickers);
		datos.putString("categoria", albumsFondos.get(posicion).getNombre());
		datos.putInt("posicion", 0);
		datos.putBoolean("versionCompacta", true);

		// The initial bundle matches the listener's one and adds "lista_stickers".
		editorFull = FragmentEditorFull.newInstance(datos);
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		
		// Replace, so any fragment already in the container is removed before the editor is added.
		transaction.replace(contenedor.getId(), editorFull);
		transaction.commit();
	
		return v;
	}

	@Override
	public void onBackPressed() {
		
		// Stores the current tab with the host before cargarPortada, so that album is restored
		// next time.
		mCallback.setEditorTabLayoutPosition( posicion );
		mCallback.cargarPortada();
	}
}
