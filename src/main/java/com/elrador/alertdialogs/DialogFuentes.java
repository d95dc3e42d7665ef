/*
 * Shows the .ttf fonts found in the assets folder "fuentes" as a list drawn by ImageAdapterFuentes
 * with a sample text and color from the arguments. Tapping a row loads a Typeface from the asset
 * path in that row's tag, passes it and the path to the target fragment, then closes. The caller
 * must set arguments and a target fragment implementing DialogClickListener before showing it.
 */
package com.elrador.alertdialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elrador.recursos.R;
import com.elrador.utils.ImageAdapterFuentes;

import java.io.IOException;
import java.util.ArrayList;

public class DialogFuentes extends DialogFragment{
	

	private DialogClickListener callback;
	private ArrayList<String> fuentes = new ArrayList<String>();
	ListView listFuentes;


	public interface DialogClickListener {
		void fuenteEscogida(Typeface fuente, String nombre);

	}

	public DialogFuentes() {
		// Empty constructor required for DialogFragment
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
			// A target fragment of the wrong type is rethrown with a message naming the interface.
			callback = (DialogClickListener) getTargetFragment();
		}catch(ClassCastException e){
			throw new ClassCastException("Calling fragment must implement DialogClickListener interface");
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		getDialog().setTitle(getString(R.string.escoge_fuente));
		View v = inflater.inflate(com.elrador.plantilla.R.layout.dialog_fuentes, null, false);

		Bundle b = getArguments();
		// Arguments must be set, since b is used directly; the sample defaults to "aAbBcC" and the
		// color to 0.
		String texto = b.getString("muestra", "aAbBcC");
		int color = b.getInt("color");

		fuentes = listFontInAssetFiles(getActivity());

		listFuentes = (ListView)v.findViewById(com.elrador.plantilla.R.id.listFuentes);

		listFuentes.setAdapter(new ImageAdapterFuentes(getActivity(), fuentes, texto));
		
		listFuentes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				
			// The row's tag serves both as the asset path for createFromAsset and as the name
			// handed back.
			String s = (String) v.getTag();
			Typeface font = Typeface.createFromAsset(getActivity().getAssets(), s);
			callback.fuenteEscogida(font, s);
			dismiss();
			
			}
			
		});
		
		// Color and text are set on the adapter after creation, and notifyDataSetChanged redraws
		// the rows with them.
		ImageAdapterFuentes iad = ((ImageAdapterFuentes)listFuentes.getAdapter());
		iad.setColor(color);
		iad.setText(texto);
		iad.notifyDataSetChanged();
		

		return v;
	}

	/**
	 * Returns file names directly inside "fuentes" that end in ".ttf", an empty list when there
	 * are none, and null if listing fails.
	 */
	public ArrayList<String> listFontInAssetFiles(Context context) {
		String path = "fuentes";
		ArrayList<String> listFuentes = new ArrayList<String>();
		String[] list;
		try {
			list = context.getResources().getAssets().list(path);
			if (list.length > 0) {
				for (int i = 0; i < list.length; i++) {
					if (list[i].endsWith(".ttf")) {
						listFuentes.add(list[i]);
					}
				}
			}
		} catch (IOException e) {
			listFuentes = null;
		}

		return listFuentes;
	}


}
