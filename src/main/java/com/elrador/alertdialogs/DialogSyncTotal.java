/*
 * Shows an untitled dialog with pulsing text while the four album categories (postales, marcos,
 * stickers, fondos) are brought in sync. onCreate loads each list from the preference manager and
 * calls sincronizacionAsincrona on every album that is not yet synced. onStart starts a countdown
 * whose ticks change the text color and poll controlSincronizado. When every category reports
 * synced, or when the timer calls onFinish, the lists are saved back, the host activity is told
 * through DialogClickListener, and the dialog dismisses itself.
 */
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

public class DialogSyncTotal extends DialogFragment {

	public static final String TAG = "Dialog_Sync";
	/**
	 * Set in onAttach by casting the host activity; it stays null if the activity does not
	 * implement DialogClickListener.
	 */
	private DialogClickListener callback;

	private String tipo;
	
	ProgressBar pb;
	TextView tv;
	
	  private CountDownTimer timer;
	  
	  int color_r;
	  int color_g;
	  int color_b;

	  /**
	   * Direction of the color pulse: false while the channels step up, true while they step down.
	   */
	  boolean bascula;
	  
	  
	  /**
	   * Countdown length in seconds; it is multiplied by 1000 to give the 10000 ms passed to the
	   * timer.
	   */
	  private final long TIEMPO = 10;
	  /**
	   * Replaced in onCreate by the stored lists, which may be null, so every later use checks for
	   * null first.
	   */
	  private ArrayList<Photoset> albumsPostales =  new ArrayList<Photoset>();
	  private ArrayList<Photoset> albumsStickers =  new ArrayList<Photoset>();

	  private ArrayList<Photoset> albumsMarcos =  new ArrayList<Photoset>();
	  private ArrayList<Photoset> albumsFondos =  new ArrayList<Photoset>();
		  
	  boolean todoSincronizado = false;
	  boolean postalesSincronizadas = false;
	  boolean marcosSincronizados = false;
	  boolean stickersSincronizados = false;
	  boolean fondosSincronizados = false;

	 
	
	/**
	 * The host must implement this; it is called once from onFinish, after the lists are saved and
	 * before the dismiss.
	 */
	public interface DialogClickListener {
		public void sincronizacionTotalAcabada();
	}
	
	public static DialogSyncTotal newInstance() {
		return new DialogSyncTotal();
	}
		
	
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
        try {
        	callback = (DialogClickListener) activity;
        } catch (ClassCastException e) {
            Log.e(TAG, "El Activity debe implementar la interfaz OnFragmentIterationListener");
        }
		
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
			// Only albums whose getSincronizado is false get sincronizacionAsincrona; a null list
			// is skipped, and the same block repeats for each category.
			this.albumsPostales = (ArrayList<Photoset>) AppController.getInstance().getPrefManger().getListaAlbumsPostales();
			if (albumsPostales != null){
				for (int i = 0; i < albumsPostales.size();i++){			
					if (!albumsPostales.get(i).getSincronizado()){
						albumsPostales.get(i).sincronizacionAsincrona();
					}
				}
			}	 		 
			
			this.albumsMarcos = (ArrayList<Photoset>) AppController.getInstance().getPrefManger().getListaAlbumsMarcos();
			if (albumsMarcos != null){
				for (int i = 0; i < albumsMarcos.size();i++){			
					if (!albumsMarcos.get(i).getSincronizado()){
						albumsMarcos.get(i).sincronizacionAsincrona();
					}
				}
			}	 		 
			
			this.albumsStickers = (ArrayList<Photoset>) AppController.getInstance().getPrefManger().getListaAlbumsStickers();
			if (albumsStickers != null){
				for (int i = 0; i < albumsStickers.size();i++){			
					if (!albumsStickers.get(i).getSincronizado()){
						albumsStickers.get(i).sincronizacionAsincrona();
					}
				}
			}	 		 	

			this.albumsFondos = (ArrayList<Photoset>) AppController.getInstance().getPrefManger().getListaAlbumsFondos();
			if (albumsFondos != null){
				for (int i = 0; i < albumsFondos.size();i++){			
					if (!albumsFondos.get(i).getSincronizado()){
						albumsFondos.get(i).sincronizacionAsincrona();
					}
				}
			}	 		 

			
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		// Must run before the view is returned, because the window takes its features before its
		// content is set.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		View v = inflater.inflate(R.layout.dialog_sync, null, false);
  		// Custom Progress Bar
	    pb = (ProgressBar) v.findViewById(R.id.progressBar2);
	    tv = (TextView) v.findViewById(R.id.text_sincronizando);
	    
	    tv.setVisibility(View.VISIBLE);
	    pb.setVisibility(View.VISIBLE);
	    
	      // Reset to black and rising each time the view is built, so every pulse starts dark.
	      color_r = 0;
	      color_g = 0;
	      color_b = 0;
	      
	      bascula = false;
	
	      // Total of 10000 ms with a tick every 100 ms; the anonymous subclass reads the fields of
	      // the fragment directly.
	      timer = new CountDownTimer(1000*TIEMPO, 100) {
	        @Override
	        public void onTick(long finished) {
	          
	        	int suma = 16;
	        	int tope = 255 - suma;
	        	
	        	// The three channels move together in steps of 16, giving a grey pulse. Direction
	        	// flips once blue reaches 240 or drops to 0, 15 ticks each way, within 0..255.
	        	if (color_b >= tope){
	        		bascula = true;
	        	}
	        	
	        	if (color_b <= 0){
	        		bascula = false;
	        	}
	        	
	        	if (!bascula){
	        		color_r += suma;
	        		color_g += suma;
	        		color_b += suma;
	        	}else{
	        		color_r -= suma;
	        		color_g -= suma;
	        		color_b -= suma;
	        	}
	        	
	        	tv.setTextColor(Color.rgb(color_r, color_g, color_b));
	        	
	        	// A false result means every category is synced, so the dialog finishes on this
	        	// tick without waiting for the countdown to end.
	        	boolean faltaAlgo = controlSincronizado();
	        	
	        	if (!faltaAlgo){
	        		this.onFinish();
	        	}

	        }
	
	        @Override
	        public void onFinish() {

	        	//guardo en preferencias los albums disponibles
	    		if (albumsPostales != null && albumsPostales.size() > 0){
					AppController.getInstance().getPrefManger().guardarAlbumesPostalesDisponibles(albumsPostales);
				}
	    		
	    		if (albumsMarcos != null && albumsMarcos.size() > 0){
					AppController.getInstance().getPrefManger().guardarAlbumesMarcosDisponibles(albumsMarcos);
				}
	    		
	    		if (albumsFondos != null && albumsFondos.size() > 0){
					AppController.getInstance().getPrefManger().guardarAlbumesFondosDisponibles(albumsFondos);
				}
	    		
	    		if (albumsStickers != null && albumsStickers.size() > 0){
					AppController.getInstance().getPrefManger().guardaAlbumsStickersDisponibles(albumsStickers);
				}
	    		
	    		
	    		
	        	// Cancelled first, so the countdown stops ticking after an early finish that was
	        	// started from onTick.
	        	cancel();
	        	callback.sincronizacionTotalAcabada();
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
	
	@Override
	public void onDismiss(DialogInterface dialog){
		super.onDismiss(dialog);
	}
	
	
	/**
	 * For each category that is not yet flagged, it scans every album and sets the flag when none
	 * is unsynced; a null or empty list counts as synced. Example: all postales synced but one
	 * marco pending gives postalesSincronizadas true and marcosSincronizados false, and the method
	 * returns true.
	 */
	private boolean controlSincronizado(){
		
		if (!todoSincronizado){
		
			if (!postalesSincronizadas){
				boolean faltaAlgo = false;
				
				if (albumsPostales != null){
					for (int i = 0; i < albumsPostales.size();i++){			
						if (!albumsPostales.get(i).getSincronizado()){
							faltaAlgo = true;
						}	
					}
				}
				
				if (!faltaAlgo){
					postalesSincronizadas = true;
				}
				
			}
			
			if (!marcosSincronizados){
				boolean faltaAlgo = false;
				
				if (albumsMarcos != null){
					for (int i = 0; i < albumsMarcos.size();i++){			
						if (!albumsMarcos.get(i).getSincronizado()){
							faltaAlgo = true;
						}	
					}
				}
				
				if (!faltaAlgo){
					marcosSincronizados = true;
				}
				
					
			}
			
			if (!stickersSincronizados){
				boolean faltaAlgo = false;
				
				if (albumsStickers != null){
					for (int i = 0; i < albumsStickers.size();i++){			
						if (!albumsStickers.get(i).getSincronizado()){
							faltaAlgo = true;
						}	
					}
				}
				
				if (!faltaAlgo){
					stickersSincronizados = true;
				}
				
					
			}
			
			if (!fondosSincronizados){
				boolean faltaAlgo = false;
				
				if (albumsFondos != null){
					for (int i = 0; i < albumsFondos.size();i++){			
						if (!albumsFondos.get(i).getSincronizado()){
							faltaAlgo = true;
						}	
					}
				}
				
				if (!faltaAlgo){
					fondosSincronizados = true;
				}
				
					
			}
			
			if (postalesSincronizadas &&
				marcosSincronizados &&
				stickersSincronizados &&
				fondosSincronizados){
					
				todoSincronizado = true;
			}
			
			
		}
		
		
		// Inverted on purpose: true means something is still pending, which is how onTick reads
		// it.
		return !todoSincronizado;
		
	}
	

}
