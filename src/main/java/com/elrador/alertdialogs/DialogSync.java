package com.elrador.alertdialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrador.app.AppController;
import com.elrador.imagenes.online.Photoset;
import com.elrador.plantilla.R;
import com.elrador.utils.CountDownTimer;

import java.util.ArrayList;

/**
 * Waits for every album to report synced, for at most TIEMPO seconds while started, as the text
 * pulses. Then it stores the albums under the type given by "tipo" and notifies the activity.
 */
public class DialogSync extends DialogFragment {
	public static final String TAG = "Dialog_Sync";


	ProgressBar pb;

	TextView tv;
	int color_r;
	int color_g;
	int color_b;
	private String tipo;
	private ArrayList<Photoset> albums = new ArrayList<Photoset>();

	private CountDownTimer timer;
	private final long TIEMPO=10;
	boolean bascula;


	private DialogClickListener callback;



	public interface DialogClickListener {
		public void sincronizacionAcabada();


	}

	/**
	 * Creates a new instance of the sync dialog.
	 */
	public static DialogSync newInstance() {
		return new DialogSync();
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

		Bundle b= getArguments();
		// Both "albums" and "tipo" are read here. onFinish uses tipo without a null check, so it
		// must be supplied.
		albums =  (ArrayList<Photoset>) b.getSerializable("albums");
		tipo = b.getString("tipo", null);


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.dialog_sync, null, false);

		pb = (ProgressBar) v.findViewById(R.id.progressBar2);
		tv = (TextView) v.findViewById(R.id.text_sincronizando);
		tv.setVisibility(View.VISIBLE);
		pb.setVisibility(View.VISIBLE) ;

		color_r = 0;
		color_g = 0;
		color_b = 0;
		bascula = false;

		// 10 × 1000 = 10000 ms in total, with a tick every 100 ms.
		timer = new CountDownTimer (TIEMPO * 1000, 100) {
			public void onTick(long millisUntilFinished) {


				// Each tick moves the grey level by 16, and the direction reverses at 240 and 0, so
				// it stays within 0..255. Going up takes 15 ticks (15 × 16 = 240), about 1.5 s.
				if (color_b>=240) bascula = true;
				if (color_b<= 0) bascula = false;

				if(!bascula){
					color_r += 16;
					color_g += 16;
					color_b += 16;
				}else{
					color_r -= 16;
					color_g -= 16;
					color_b -= 16;
				}


				tv.setTextColor(Color.rgb(color_r, color_g, color_b));

				// When every album is synced, the dialog finishes early. With an empty list, this
				// happens on the first tick.
				boolean faltaAlgo = controlSincronizado();
				if (!faltaAlgo) {
					onFinish();
				}

			}

			public void onFinish() {
				// Matching ignores case. Only one of the four types can match. An unknown type
				// saves nothing but still notifies the activity.
				if (tipo.compareToIgnoreCase("postales")==0) {
					AppController.getInstance().getPrefManger().guardarAlbumesPostalesDisponibles(albums);
				} else if (tipo.compareToIgnoreCase("marcos")==0) {
					AppController.getInstance().getPrefManger().guardarAlbumesMarcosDisponibles(albums);
				}
				if (tipo.compareToIgnoreCase("fondos") == 0) {
					AppController.getInstance().getPrefManger().guardarAlbumesFondosDisponibles(albums);
				} else if (tipo.compareToIgnoreCase("stickers")==0) {
					AppController.getInstance().getPrefManger().guardaAlbumsStickersDisponibles(albums);
				}
				// onFinish calls cancel(), so the early path and the timeout path both stop the
				// timer the same way.
				cancel();
				// The activity is notified before the dialog closes.
				callback.sincronizacionAcabada ();

				dismiss();

			}

		};

		return v;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}


	@Override 
	public void onStart() {
		super.onStart();
		// The countdown starts here, and again after each stop.
		timer.start();
	}

	@Override
	public void onStop() {
		// Stopped, closed or destroyed, the dialog neither saves nor notifies until onStart.
		timer.cancel();
		super.onStop();
	}

	/**
	 * sincronizacionAcabada is only called from onFinish, so closing the dialog any other way
	 * sends no notification.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	/**
	 * Returns true while at least one album is not yet synced. An empty list returns false.
	 */
	private boolean controlSincronizado () {
		boolean faltaAlgo = false;
		for (int i=0; i< albums.size(); i++) {
			if (!albums.get(i).getSincronizado()) {
				faltaAlgo = true;
			}
		}
		return faltaAlgo;

	}
}
