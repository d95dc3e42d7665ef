package com.elrador.alertdialogs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elrador.plantilla.R;

public class DialogIrAlMarket extends DialogFragment{


    /**
     * Read from the "direccion" argument in onCreate, so each instance, also one the system
     * recreates, opens its own address.
     */
    String direccion = "";

	/**
	 * A public no-arg constructor lets the system recreate the fragment.
	 */
	public DialogIrAlMarket(){
		
	}
	

	

    public static DialogIrAlMarket newInstance(String s) {

        DialogIrAlMarket f = new DialogIrAlMarket();

        // Supply input as an argument.
        Bundle args = new Bundle();
        args.putString("direccion", s);

        f.setArguments(args);

        return f;
    }


		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			direccion = getArguments().getString("direccion");


			// El estilo DialogFragment.STYLE_NORMAL, mantiene el marco del Dialogo
			// El tema Theme_Holo_Light_Dialog, es el tema por defecto de un Dialogo Claro

			setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);

		}


		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {

			View v = inflater.inflate(R.layout.dialog_iralmarket, container, false);
			getDialog().setTitle(com.elrador.empresa.R.string.nombre_empresa);

				Button button1 = (Button) v.findViewById(R.id.cancelar);

				button1.setOnClickListener(new View.OnClickListener() {

											   @Override
											   public void onClick(View v) {
												   DialogIrAlMarket.this.dismiss();
											   }
										   }

				);


				Button button2 = (Button) v.findViewById(R.id.enviar);
				button2.setOnClickListener(new View.OnClickListener() {

											   @Override
											   public void onClick(View v) {
												   // Dismissed before leaving, so the dialog is gone on
												   // return.
												   DialogIrAlMarket.this.dismiss();
												   Uri uri = Uri.parse(direccion);
												   Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
												   // Both branches add the same flags. NO_HISTORY keeps
												   // the page off the back stack, and NEW_DOCUMENT with
												   // MULTIPLE_TASK opens it in its own task.
												   if(Build.VERSION.SDK_INT<=21){
													   goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
															   Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
															   Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
												   }else{
													   goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
															   Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
															   Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
												   }

												   try{
													   startActivity(goToMarket);
												   }catch(ActivityNotFoundException e){
													   // Retries the same URI without flags. If nothing opens it
													   // either, the dialog just stays closed.
													   try{
														   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(direccion)));
													   }catch(ActivityNotFoundException e2){
													   }
												   }
											   }
										   }

				);

			return v;
		}

	}
