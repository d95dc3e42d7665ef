/*
 * Asks the user to rate the app, using a Holo light dialog that holds a RatingBar and three
 * buttons. One button turns the prompt off for good, one just closes it, and the third sends
 * ratings of 4 or more to the app's market page and lower ratings to an email dialog. Every button
 * action casts the host to MainActivity.
 */
package com.elrador.alertdialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Toast;

import com.elrador.plantilla.MainActivity;
import com.elrador.plantilla.R;

public class DialogValoracion extends DialogFragment {


	public static DialogValoracion newInstance() {
		return new DialogValoracion();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int style = DialogFragment.STYLE_NORMAL;

		int theme = android.R.style.Theme_Holo_Light_Dialog;


    // Set in onCreate because the style must be in place before the dialog is built.
    setStyle(style, theme);

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.valorar, container, false);
		final RatingBar ratingBar = (RatingBar)v.findViewById(R.id.ratingBar);
		getDialog().setTitle(com.elrador.empresa.R.string.nombre_empresa);

		Button button1 = (Button) v.findViewById(R.id.noPreguntarOtravez);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).desactivaMensajeValoracion();

				dismiss();
			}
		});

		Button button2 = (Button) v.findViewById(R.id.ahoraNo);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dismiss();
			}
		});

		Button button3 = (Button) v.findViewById(R.id.seguirAdelante);
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Boxed into a Float and passed on unchanged to showDialogEmail in the low-rating
				// branch.
				Float valoracion = ratingBar.getRating();

				// Example: 4.0 thanks the user and opens the market page, while 3.5 opens the
				// email dialog with 3.5 as its argument.
				if(valoracion >= 4){
					dismiss();
					//abrir en market app
					Toast.makeText(getActivity(),getString(com.elrador.recursos.R.string.gracias), Toast.LENGTH_LONG).show();
					((MainActivity)getActivity()).abrirEnMarketApp();



				}else{
					dismiss();
					//Envio email
					((MainActivity)getActivity()).showDialogEmail(valoracion);
				}
			}
		});
		return v;
	}



}
