/*
 * Shows a hidden test menu for ad networks, whose ad buttons and switches each forward straight to
 * the host activity through DialogClickListener. The activity is cast to that interface in
 * onAttach, and onCreate reads the starting state of the four switches from the arguments.
 * onCreateView then wires each control to one callback method, and the close button only
 * dismisses. However the dialog is dismissed, the activity is then asked to save its data and to
 * leave test mode.
 */
package com.elrador.alertdialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.elrador.plantilla.R;

public class DialogMenuOculto extends DialogFragment {
	public static final String TAG = "Dialog_Config";
	
	/**
	 * These four values are read once from the arguments and only set the switches' starting
	 * positions; toggling a switch reports to the callback and leaves these fields unchanged.
	 */
	Boolean publicidadActivada;
	Boolean chivatoPublicidadBanner;
	Boolean chivatoPublicidadInter;
	Boolean protecionGooogleActivada;


	/**
	 * Set in onAttach from the host activity; if the activity does not implement
	 * DialogClickListener, the cast failure is only logged and this stays null.
	 */
	private DialogClickListener callback;



	/**
	 * Implemented by the host activity. Each button calls the method matching its id, and each
	 * testPubli method receives its switch's new checked state. guardarDatos and publiModoTest are
	 * called together, in that order, from onDismiss.
	 */
	public interface DialogClickListener {
		public void testMostrarAdmob();
		public void testMostrarFace();
		public void testMostrarMopub();
		public void testPedirAdmob();
		public void testPedirFace();
		public void testPedirMopub();		
		public void testPubli_chivatoPublicidadBanner(boolean b);
		public void testPubli_chivatoPublicidadInter(boolean b);
		public void testPubli_protecionGooogleActivada(boolean b);

		public void testPubli_publicidadActivada(boolean b);
		public void guardarDatos();
		public void publiModoTest(boolean b);

		public void solicitudActivacionFace();

	}

	/**
	 * Creates a new instance of the hidden menu dialog.
	 */
	public static DialogMenuOculto newInstance() {
		return new DialogMenuOculto();
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callback = (DialogClickListener) activity;
		} catch (ClassCastException e){

			Log.e(TAG, "El Activity debe implementar la interfaz OnFragmentIterationListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// The arguments are read without a null check, so they must be set before the dialog is
		// shown. A missing key reads as false.
		Bundle b= getArguments();
		publicidadActivada =  b.getBoolean("publicidad_activada");
		chivatoPublicidadBanner =  b.getBoolean("chivato_banner");
		chivatoPublicidadInter =b.getBoolean("chivato_inter");
		protecionGooogleActivada = b.getBoolean("protecion_google");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {


		getDialog().setTitle("MENU OCULTO");
		View v = inflater.inflate(R.layout.dialog_menu_oculto, null, false);

		final Button mostrarMopub= (Button) v.findViewById(R.id.mostrar_mopub);
		final Button mostrarAdmob= (Button) v.findViewById(R.id.mostrar_admob);
		final Button mostrarFace = (Button) v.findViewById(R.id.mostrar_face);
		final Button startMopub= (Button) v.findViewById(R.id.button_start_mopub);
		final Button startAdmob = (Button) v.findViewById(R.id.button_start_admob);
		final Button startFace= (Button) v.findViewById(R.id.button_start_face);
		final Button botonSolicitudActivacioFace = (Button) v.findViewById(R.id.boton_solicitud_activacion_face);
		botonSolicitudActivacioFace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.solicitudActivacionFace();

			}
		});


		mostrarMopub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.testMostrarMopub();
			}
		});

		mostrarAdmob.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.testMostrarAdmob();
				
			}
		});

		mostrarFace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.testMostrarFace();

			}
		});
		
		startMopub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.testPedirMopub();
				
			}
		});

		startAdmob.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.testPedirAdmob();
				
			}
		});

		startFace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.testPedirFace();

			}
		});

		Switch switch_publi_activada = (Switch) v.findViewById(R.id.switch_publi_activada);
		// The starting state is set before the listener is attached, so loading the value from the
		// arguments does not fire a callback; the same order is kept for all four switches.
		switch_publi_activada.setChecked(publicidadActivada);
		
		switch_publi_activada.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The new checked state is passed on unchanged, so both branches reach the same
				// callback method.
				if (isChecked) {
					callback.testPubli_publicidadActivada(true);
				}else{
					callback.testPubli_publicidadActivada(false);
				}
				
			}
		});

		Switch switch_chivato_inter= (Switch) v.findViewById(R.id.switch_chivato_inter);
		switch_chivato_inter.setChecked(chivatoPublicidadInter);

		switch_chivato_inter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					callback.testPubli_chivatoPublicidadInter(true);
				}else{
					callback.testPubli_chivatoPublicidadInter(false);
				}

			}
		});


		Switch switch_chivato_banner= (Switch) v.findViewById(R.id.switch_chivato_banner);
		switch_chivato_banner.setChecked(chivatoPublicidadBanner);

		switch_chivato_banner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					callback.testPubli_chivatoPublicidadBanner(true);
				}else{
					callback.testPubli_chivatoPublicidadBanner(false);
				}

			}
		});

		Switch switch_protecion_google= (Switch) v.findViewById(R.id.switch_protecion_google);
		switch_protecion_google.setChecked(protecionGooogleActivada);

		switch_protecion_google.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					callback.testPubli_protecionGooogleActivada(true);
				}else{
					callback.testPubli_protecionGooogleActivada(false);
				}

			}
		});

		// Closing here goes through dismiss, so onDismiss below still saves and turns test mode
		// off.
		Button cerrar= (Button) v.findViewById(R.id.cerrar);
		cerrar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				dismiss();
			}
		});
		
		return v;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	@Override 
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs however the dialog is dismissed, including the close button. Saving comes before
		// switching test mode off, and both happen before the base class finishes the dismissal.
		callback.guardarDatos();
		callback.publiModoTest(false);
		super.onDismiss(dialog);
	}

}
