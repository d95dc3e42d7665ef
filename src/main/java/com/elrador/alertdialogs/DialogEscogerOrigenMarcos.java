/*
 * Lets the user take a photo or pick one from the gallery and returns it as a local image file to
 * the host activity, together with the dialog's own arguments. The camera writes into a free temp
 * file named before it starts. Gallery content is copied into a new temp file when the result
 * comes back. A successful result fills im and dismisses, and onDismiss calls
 * origenEscogidoLocalMarcos only when im is local and has a path. ultimaImagenCogida is shared by
 * the click handler, the result handler and the saved state.
 */
package com.elrador.alertdialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.plantilla.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The host activity is expected to implement DialogClickListener, which is cast in onAttach.
 */
public class DialogEscogerOrigenMarcos extends DialogFragment{

	public final static String TAG = "Dialog_Escoger_Origen";



	/**
	 * Compared with requestCode in onActivityResult to tell the camera result from the gallery
	 * result.
	 */
	private static int TAKE_PICTURE = 100;
	private static int SELECT_PICTURE = 200;

	int 												code;

	/**
	 * The file the image ends up in: set before the camera starts or renamed when a gallery image
	 * is copied.
	 */
	File 												ultimaImagenCogida;

	//Interface		------------------------------------------
	private  DialogClickListener callback;

	public interface DialogClickListener {
		/**
		 * Receives the arguments given to newInstance, so the host can tell which request the
		 * image answers.
		 */
		void origenEscogidoLocalMarcos(Bundle args, ImagenOnline i);
		void origenEscogidoFondo();
	}

	/**
	 * Delivered in onDismiss; replaced only after a readable, non-empty file is confirmed.
	 */
	ImagenOnline im = new ImagenOnline();

	public static DialogEscogerOrigenMarcos newInstance(Bundle arguments) {

		DialogEscogerOrigenMarcos f = new DialogEscogerOrigenMarcos();

		// With null input no arguments are set, and getArguments later returns null to the
		// callback.
		if (arguments != null){
			f.setArguments(arguments);
		}

		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			// A failed cast is only logged, and callback then keeps its previous value.
			callback = (DialogClickListener) activity;
		}catch(ClassCastException e){
			Log.e(TAG, "El Activity debe implementar la interfaz OnFragmentIterationListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera may answer a recreated dialog; it still needs the file it was told to write.
		if (savedInstanceState != null)
			ultimaImagenCogida = (File) savedInstanceState.getSerializable("ultimaImagenCogida");


	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target file across recreation; onCreate restores it.
		outState.putSerializable("ultimaImagenCogida", ultimaImagenCogida);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {


		getDialog().setTitle(R.string.titulo_dialog_origen);
				View v = inflater.inflate(R.layout.dialog_seleccion_origen_imagen_marcos, null, false);

				Bundle b = getArguments();

				// The dialog closes only through its buttons or a result, not through back or
				// outside touches.
				setCancelable(false);


				ImageView botonCamara = (ImageView)v.findViewById(R.id.origen_camara);
				botonCamara.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View v) {

						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

						code = TAKE_PICTURE;
						// nombre libre donde la camara guardara la foto
						ultimaImagenCogida = crearTempFileName();
						Log.d("Origen_Imagen","nombre Archivo escogido: "+ultimaImagenCogida.getPath());

						Uri output = Uri.fromFile(ultimaImagenCogida);
						// The photo is written to this file, so onActivityResult looks for it on
						// disk instead of in the returned intent.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
						startActivityForResult(intent, code);

					}
				});
				
				ImageView botonGaleria = (ImageView)v.findViewById(R.id.origen_galeria);
				botonGaleria.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View v) {

						code = SELECT_PICTURE;

						// The chosen image arrives as a content URI in the result data.
						Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, code);

					}

				}
						);


				Button cancel = (Button) v.findViewById(R.id.cancelar);
				cancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Leads to onDismiss, which hands over im only if it holds a local
							// path.
							DialogEscogerOrigenMarcos.this.dismiss();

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

	public File crearTempFileName(){
		
		// Only picks a name; nothing is created. Because i is incremented before the first test,
		// names start at temp1.jpg; with temp1.jpg and temp2.jpg already present the result is
		// temp3.jpg.
		File pathPrivadoTemp = new File(getActivity().getExternalFilesDir(null),"temp");
		File file = null;
		int i = 0;
		String nombre = "temp"+i+".jpg";
		// busca el primer tempN.jpg que no exista todavia
		do{
			i++;
			nombre = "temp"+i+".jpg";
			file = new File(pathPrivadoTemp,nombre);
		}while(file.exists());
		return file;
	}


	@Override
	public void onDismiss(DialogInterface dialog) {
		
		// Reached by every dismissal, so this test is what separates a chosen image from a cancel.
		if(im.getLocal() && im.getPath_local() != null)
												callback.origenEscogidoLocalMarcos(getArguments(), im);

		}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any other result code skips all handling and closes the dialog.
		if (resultCode==Activity.RESULT_OK){    //Si no se ha cancelado la operacion


			if(requestCode==TAKE_PICTURE) {


				// Only a readable, non-empty file counts as a photo; otherwise a message is shown
				// and the dialog stays open.
				if (ultimaImagenCogida.exists() && ultimaImagenCogida.length() > 0 && ultimaImagenCogida.canRead()){

					Log.d("Origen_Imagen", "venimos de camara, el archivo: " +ultimaImagenCogida.getPath()+ " existe y no esta vacio");
					im = new ImagenOnline();
					im.setLocal(true);
					im.setPath_local(ultimaImagenCogida.getAbsolutePath());

					// This dismissal is what delivers im through onDismiss.
					dismiss();

				}else{
					Toast.makeText(getActivity(), "ERROR el fichero no se ha creado o no es legible", Toast.LENGTH_SHORT).show();
				}
			}

			if(requestCode==SELECT_PICTURE) {

				// A null URI means there is nothing to copy; the " N 1" message is shown instead.
				if (data.getData()!= null){

					// A fresh free name per pick keeps earlier temp images intact.
					ultimaImagenCogida = crearTempFileName();
					Log.d("Origen_Imagen","venimos de galeria nombre Archivo escogido: "+ultimaImagenCogida.getPath());
					
					Uri selectedImage = data.getData();
					InputStream is = null;
					OutputStream os = null;
					try {
						is = getActivity().getContentResolver().openInputStream(selectedImage);
						os = new FileOutputStream(ultimaImagenCogida);
						byte[] buffer = new byte[8192];
						int leidos;
						while ((leidos = is.read(buffer)) != -1) os.write(buffer, 0, leidos);
						is.close();
						os.close();
					} catch (FileNotFoundException e) {
						Log.e("ERROR", "No a sido posible acceder al archivo" + e.toString());
						Toast.makeText(getActivity(), "No a sido posible acceder al archivo", Toast.LENGTH_SHORT).show();
					} catch (IOException e) {
						Log.e("ERROR", "No ha sido posible ercribir el archivo" + e.toString());
						// A copy cut short must not pass the check below as a picture.
						ultimaImagenCogida.delete();
						Toast.makeText(getActivity(), "No ha sido posible ercribir el archivo", Toast.LENGTH_SHORT).show();
					} catch (NullPointerException e) {
						Log.e("ERROR", "Error al escribir archivo" + e.toString());
						Toast.makeText(getActivity(), "Error al escribir archivo", Toast.LENGTH_SHORT).show();
					}

					//comprobamos que se ha creado el fichero temporal y es legible// viene de galeria
					if (ultimaImagenCogida.exists() && ultimaImagenCogida.length() > 0	&& ultimaImagenCogida.canRead()){

						Log.d("Origen_Imagen", "venimos de galeria, el archivo: " +ultimaImagenCogida.getPath()+" existe y no esta vacio");
						im = new ImagenOnline();
						im.setLocal(true);
						im.setPath_local(ultimaImagenCogida.getAbsolutePath());

						dismiss();

					}else{
						Toast.makeText(getActivity(), "ERROR el fichero no se ha creado o no es legible", Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(getActivity(), getString(com.elrador.recursos.R.string.errorCargarImagen)+" N 1", Toast.LENGTH_SHORT).show();
				}
			}


			// Checked after both branches; when no path is held or no file exists it reports " N
			// 3", possibly after another message.
			if(ultimaImagenCogida ==null || !ultimaImagenCogida.exists()){
				Log.e("ERROR", getString(com.elrador.recursos.R.string.errorCargarImagen)+ " N 3") ;
				Toast.makeText(getActivity(), getString(com.elrador.recursos.R.string.errorCargarImagen)+ " N 3",Toast.LENGTH_SHORT).show();
			}
		}else{
			Log.e("ERROR", "operacion cancelada") ;
			// A cancelled camera or gallery closes the dialog.
			dismiss();
		}
	}


}
