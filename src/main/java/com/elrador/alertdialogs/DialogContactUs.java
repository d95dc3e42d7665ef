/*
 * Shows a contact dialog whose send button passes the rating given to newInstance, together with
 * the text "contact us", to the host MainActivity's preparaEmail and then closes.
 */
package com.elrador.alertdialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.elrador.plantilla.MainActivity;
import com.elrador.plantilla.R;

public class DialogContactUs extends DialogFragment{
		EditText ed;
		/**
		 * Static, so it is shared by all instances and each newInstance call overwrites it.
		 */
		static Float valoracion;
		public static DialogContactUs newInstance(Float valor) {
			DialogContactUs f = new DialogContactUs();
			valoracion = valor;
			return f;
		}

		// Definiendo estilo
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Uses the Holo light dialog theme instead of the host's theme.
			setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.contactus, container, false);
			getDialog().setTitle(com.elrador.empresa.R.string.nombre_empresa);
			
			Button button1 = (Button) v.findViewById(R.id.cancelar);
			button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			dismiss();
			}
			});
			Button button2 = (Button) v.findViewById(R.id.enviar);
			button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).preparaEmail(valoracion,"contact us");
				dismiss();
				}
			});
			
			return v;
			}
}
