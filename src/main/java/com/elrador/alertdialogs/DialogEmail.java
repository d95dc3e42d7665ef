/*
 * Collects a comment to go with a rating and hands both to the host activity for an email.
 * newInstance stores the rating in the arguments, and onCreate reads it back and sets the dialog
 * style. The send button passes the rating and the comment text to MainActivity.preparaEmail, then
 * closes.
 */
package com.elrador.alertdialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elrador.plantilla.MainActivity;
import com.elrador.plantilla.R;

public class DialogEmail extends DialogFragment {
	EditText ed;
	/**
	 * Kept in the fragment arguments, so each instance, also one the system recreates, sends its
	 * own rating.
	 */
	Float valoracion;


	
	public static DialogEmail newInstance(Float valor) {
		DialogEmail f = new DialogEmail();
		Bundle args = new Bundle();
		args.putSerializable("valoracion", valor);
		f.setArguments(args);


		return f;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		valoracion = (Float) getArguments().getSerializable("valoracion");
		// setStyle takes effect only when it is called before the dialog is created, which is why
		// it runs here.
		setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 View v = inflater.inflate(R.layout.opinion, container, false);
		 getDialog().setTitle(com.elrador.empresa.R.string.nombre_empresa);
		 ed=(EditText) v.findViewById(R.id.comentario_usuario);

		 
		 // Closes without sending anything.
		 Button aceptar = (Button)v.findViewById(R.id.cancelar);
         aceptar.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 dismiss();}
         });

		 Button enviar = (Button)v.findViewById(R.id.enviar);
         enviar.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

            	 // The thank-you toast shows before the hand-off; the host must be MainActivity,
            	 // or the cast throws ClassCastException.
            	 Toast.makeText(getActivity(),getString(com.elrador.recursos.R.string.gracias),Toast.LENGTH_LONG).show();
     			 ((MainActivity)getActivity()).preparaEmail(valoracion,ed.getText().toString());
                 dismiss();}
         });
		 
		 
		 return v;
	}
	

	
}
