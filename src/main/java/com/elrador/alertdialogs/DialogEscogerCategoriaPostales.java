/*
 * Reads the postcard albums from the app's PrefManager, copies their names into an array and shows
 * them as a list dialog; a tap sends the name at that row to the target fragment.
 */
package com.elrador.alertdialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.elrador.app.AppController;
import com.elrador.imagenes.online.Photoset;
import com.elrador.plantilla.R;

import java.util.List;

/**
 * Lista los álbumes de postales; el nombre del escogido va al fragment destino (setTargetFragment),
 * que es quien cierra el diálogo.
 */
public class DialogEscogerCategoriaPostales extends DialogFragment {

	/**
	 * The target fragment must implement this, since the click handler casts to it; any other
	 * target fails with ClassCastException.
	 */
	public interface DialogClickListener {
		void categoriaEscogida(String nombre);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		List<Photoset> albums = AppController.getInstance().getPrefManger().getListaAlbumsPostales();
		// Row i is album i, so with three albums, tapping row 1 sends the second album's name.
		final String[] nombres = new String[albums.size()];
		for (int i = 0; i < nombres.length; i++) {
			nombres[i] = albums.get(i).getNombre();
		}

		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.escoge)
				.setItems(nombres, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((DialogClickListener) getTargetFragment()).categoriaEscogida(nombres[which]);
					}
				})
				.create();
	}
}
