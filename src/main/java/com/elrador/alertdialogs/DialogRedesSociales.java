/*
 * Builds a list dialog from four fixed pairs of name and link string resources, keeping a pair
 * only when its link is not the marker text, and opens the tapped row's link with ACTION_VIEW.
 */
package com.elrador.alertdialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.elrador.plantilla.R;

import java.util.ArrayList;

/**
 * Las redes sociales de la empresa; un enlace "NO TIENE" no se muestra. Cada una abre su página.
 */
public class DialogRedesSociales extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Names and links pair by index, so both arrays must keep the same order and length.
		int[] nombres = {R.string.facebook, R.string.instagram, R.string.twitter, R.string.youtube};
		int[] links = {com.elrador.empresa.R.string.LINK_FACEBOOCK, com.elrador.empresa.R.string.link_instagram,
				com.elrador.empresa.R.string.link_twitter, com.elrador.empresa.R.string.link_canal_youtube};
		ArrayList<String> redes = new ArrayList<String>();
		final ArrayList<String> direcciones = new ArrayList<String>();
		for (int i = 0; i < links.length; i++) {
			// Only an exact match hides a network. If only Twitter's link is the marker, three
			// rows remain and row 2 opens the YouTube link, since direcciones is filled in step
			// with redes.
			if (getString(links[i]).compareTo("NO TIENE") != 0) {
				redes.add(getString(nombres[i]));
				direcciones.add(getString(links[i]));
			}
		}

		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.redesSocialesDisponibles)
				.setItems(redes.toArray(new String[redes.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(direcciones.get(which))));
					}
				})
				.create();
	}
}
