/*
 * Shows the compact gallery menu: a single full-screen viewer whose content is switched by tabs,
 * with one tab per non-empty gallery folder. onCreate lists the "postales" and "marcos" folders
 * into two lists. onCreateView adds a tab for each non-empty list, selects the restored tab, and
 * puts a FragmentGaleriaFull for that tab's list into the container. Later tab changes keep the
 * same viewer and pass it the other list through actualizarContenido. The tab index is saved with
 * the host as in FragmentGaleriaMenu; back saves it and loads the cover screen.
 */
package com.elrador.tipos.galeriaPropia;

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

import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.plantilla.R;
import com.elrador.utils.BaseFragment;

import java.io.File;
import java.util.ArrayList;

public class FragmentGaleriaMenuCompacta extends BaseFragment {



	public static final String TAG = "FragmentGaleriaMenu";

	private OnFragmentIterationListener mCallback;
	/**
	 * Static like FragmentGaleriaMenu.posicion: shared by all instances and updated only by the
	 * tab listener.
	 */
	public static int posicion = 0;

	/**
	 * Assigned near the end of onCreateView. The tab listener calls into it, so it must be set
	 * before a tab change can fire.
	 */
	FragmentGaleriaFull fragmentFull;



	/**
	 * One entry per folder entry, in listFiles order; the tab text decides which list the viewer
	 * gets.
	 */
	ArrayList<ImagenOnline> imagenesPostales = new ArrayList<ImagenOnline>();
	ArrayList<ImagenOnline> imagenesMarcos = new ArrayList<ImagenOnline>();

	// Container Activity must implement this interface
	public interface OnFragmentIterationListener {

		public void onBack();

		public void cargarPortada();

		public int getTuspostalesTabLayoutPosition();

		public void setTuspostalesTabLayoutPosition(int posicion);

		public boolean getVersionCompacta();
	}

	public static FragmentGaleriaMenuCompacta newInstance(Bundle arguments) {

		FragmentGaleriaMenuCompacta f = new FragmentGaleriaMenuCompacta();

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
			Log.e(TAG,
					"El Activity debe implementar la interfaz OnFragmentIterationListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		File pathPrivado = new File(getActivity().getExternalFilesDir(null),
				"Galeria");
		File pathPrivadoPostales = new File(pathPrivado, "postales");
		File pathPrivadoMarcos = new File(pathPrivado, "marcos");

		if (!pathPrivado.exists())
			pathPrivado.mkdirs();
		if (!pathPrivadoPostales.exists())
			pathPrivadoPostales.mkdirs();
		if (!pathPrivadoMarcos.exists())
			pathPrivadoMarcos.mkdirs();

		File filePostales[] = pathPrivadoPostales.listFiles();
		for (int i = 0; i < filePostales.length; i++) {
			if (filePostales[i] != null) {
				ImagenOnline im = new ImagenOnline();
				im.setLocal(true);
				im.setPath_local(filePostales[i].getPath());

				imagenesPostales.add(im);
			}
		}

		File fileMarcos[] = pathPrivadoMarcos.listFiles();
		for (int i = 0; i < fileMarcos.length; i++) {

			if (fileMarcos[i] != null) {
				ImagenOnline im = new ImagenOnline();
				im.setLocal(true);
				im.setPath_local(fileMarcos[i].getPath());
				imagenesMarcos.add(im);
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		((AppCompatActivity) getActivity()).getSupportActionBar().show();


		View v = inflater.inflate(R.layout.fragment_galeria_menu_compacta,
				container, false);
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The viewer goes into the activity's fragment manager, not a child manager, so it is not
		// owned by this fragment.
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		View contenedor = v.findViewById(R.id.contenedorFragment);

		TabLayout tabLayout = (TabLayout) v
				.findViewById(R.id.appbartabscategorias);
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		// Tabs are added postales first, then marcos, so index 0 is marcos when there are no
		// postales.
		if(imagenesPostales.size()>0)
		{
			tabLayout.addTab(tabLayout.newTab().setText(getString(com.elrador.recursos.R.string.tituloTipoPostales)));
		}

		if(imagenesMarcos.size()>0)
			tabLayout.addTab(tabLayout.newTab().setText(getString(com.elrador.recursos.R.string.tituloTipoMarcos)));


		// With both folders empty there is no tab 0, and the menu stays empty.
		TabLayout.Tab tab = tabLayout.getTabAt(0);



		// The saved index is used only while it is in range; for example, a saved 1 with just one
		// tab keeps tab 0.
		if(mCallback.getTuspostalesTabLayoutPosition()<tabLayout.getTabCount())
		{
			tab = tabLayout.getTabAt(mCallback.getTuspostalesTabLayoutPosition());
		}


		if (tabLayout.getTabCount() == 1)
			tabLayout.setVisibility(View.GONE);
		if (tab == null)
			return v;
		// Selecting before the listener is set keeps actualizarContenido from being called while
		// fragmentFull is still null.
		tab.select();


		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				posicion = tab.getPosition();

				mCallback.setTuspostalesTabLayoutPosition(posicion);

				// The tab label is matched against the same string resources used to create the
				// tabs, which picks the list.
				String tipo = tab.getText().toString();

				Bundle datos = new Bundle();
				datos.putString("categoria", tipo);
				// Each tab change restarts at the first image.
				datos.putInt("posicion", 0);

				if (tipo.compareToIgnoreCase(getString(com.elrador.recursos.R.string.tituloTipoPostales)) == 0) {
					datos.putSerializable("lista", imagenesPostales);
				} else if (tipo.compareToIgnoreCase(getString(com.elrador.recursos.R.string.tituloTipoMarcos)) == 0) {
					datos.putSerializable("lista", imagenesMarcos);
				}
				// Swaps the viewer's content instead of replacing the fragment.
				fragmentFull.actualizarContenido(datos);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});


		Bundle datos = new Bundle();
		String tipo = tab.getText().toString();
		// "nombre" is set only for the first viewer, not on tab changes.
		datos.putString("nombre", tipo);
		datos.putString("categoria", tipo);
		datos.putInt("posicion", 0);

		if (tipo.compareToIgnoreCase(getString(com.elrador.recursos.R.string.tituloTipoPostales)) == 0) {
			datos.putSerializable("lista", imagenesPostales);
		} else if (tipo.compareToIgnoreCase(getString(com.elrador.recursos.R.string.tituloTipoMarcos)) == 0) {
			datos.putSerializable("lista", imagenesMarcos);
		}

		fragmentFull = FragmentGaleriaFull.newInstance(datos);


		FragmentTransaction transaction = fragmentManager
				.beginTransaction();

		// Replaces, so each onCreateView leaves one fragment in the container.
		transaction.replace(contenedor.getId(), fragmentFull);
		transaction.commit();




		return v;
	}



	@Override
	public void onBackPressed() {
		mCallback.setTuspostalesTabLayoutPosition(posicion);

		mCallback.cargarPortada();
	}

}
