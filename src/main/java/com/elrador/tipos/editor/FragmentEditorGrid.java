/*
 * Shows the backgrounds of one album, named by the "nombre" argument, in a two-column staggered
 * grid with MoPub native ads mixed in, and passes a tapped picture to the host activity to open in
 * the full editor. onAttach casts the activity to the listener, and onCreate then asks it for the
 * ad unit id. onCreate also loads the album's backgrounds and the sticker albums and writes them
 * back into the arguments bundle. onCreateView builds the inner adapter from that bundle, wraps it
 * in a MoPubRecyclerAdapter that inserts ads, and registers static and video renderers. Taps are
 * mapped back through the wrapper to positions in the original list.
 */
package com.elrador.tipos.editor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;
import com.elrador.app.AppController;
import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.imagenes.online.Photoset;
import com.elrador.plantilla.R;
import com.elrador.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FragmentEditorGrid extends Fragment{

	public static final String TAG = "FragmentEditorGrid";

	private RecyclerView mRecyclerView;
	/**
	 * Wrapper around the inner adapter; the click handler asks it whether a position is an ad, and
	 * onCreateView and onDestroy both destroy it.
	 */
	private MoPubRecyclerAdapter mRecyclerAdapter;
	
	// Container Activity must implement this interface
	private OnFragmentIterationListener mCallback;
	View rootView;
    /**
     * Ad unit id taken from the host in onCreate; when it is null no ads are requested.
     */
    private String idNativeMopub;

    /**
     * The album's backgrounds; the same list goes into the arguments bundle for the adapter and
     * into every click bundle.
     */
    ArrayList<ImagenOnline> fondos; 
    ArrayList<Photoset> stickers;
    /**
     * Album name from the "nombre" argument; it is the lookup key for the backgrounds and is sent
     * on as "categoria".
     */
    String titulo;
	// Container Activity must implement this interface
    public interface OnFragmentIterationListener {
    	void onBack();
    	/**
    	 * Receives a bundle with "posicion" (index in the original list), "lista",
    	 * "lista_stickers" and "categoria".
    	 */
    	void cargarEditorFull(Bundle b);
    	/**
    	 * Called once, in onCreate; a null return turns ad loading off.
    	 */
    	String getNativeId();
    }
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// A failed cast is only logged, so the fragment relies on the host implementing the
			// interface before onCreate and any click use mCallback.
			mCallback = (OnFragmentIterationListener) activity;
		} catch (ClassCastException e) {
			Log.e(TAG,
					"El Activity debe implementar la interfaz OnFragmentIterationListener");
		}		
	}

	/**
	 * With null arguments nothing is set, but onCreate reads "nombre" from getArguments(), so
	 * callers are expected to pass a bundle.
	 */
	public static FragmentEditorGrid newInstance(Bundle arguments) {
		FragmentEditorGrid f = new FragmentEditorGrid();
		if (arguments != null) {
			f.setArguments(arguments);
		}
		return f;
	}


    /**
     * The fragment's own arguments bundle, extended in onCreate; the inner adapter reads "lista"
     * from it.
     */
    Bundle arguments; 
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		arguments = getArguments();
		titulo = arguments.getString("nombre");
          
        fondos = (ArrayList<ImagenOnline>) AppController.getInstance().getPrefManger().getFondosDelAlbum(titulo);
        stickers = (ArrayList<Photoset>) AppController.getInstance().getPrefManger().getListaAlbumsStickers();		
		// Writing the lists into the arguments lets the inner adapter, created later in
		// onCreateView, find the backgrounds under "lista".
		arguments.putSerializable("lista", fondos);
		arguments.putSerializable("lista_stickers", stickers);
		arguments.putString("categoria", titulo);
		// onAttach runs before onCreate, so mCallback is already set here.
		idNativeMopub = mCallback.getNativeId();
	}

	
	@Override
	public View onCreateView(  LayoutInflater inflater,
			 ViewGroup container,  Bundle savedInstanceState) {
		
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		rootView = inflater.inflate(R.layout.fragment_editor_grid, container, false);

		RecyclerViewAdapter originalAdapter = new RecyclerViewAdapter(getActivity(), arguments);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // The grid's own size doesn't depend on its items, so item changes need no relayout of the
        // RecyclerView itself.
        mRecyclerView.setHasFixedSize(true);
        // Two vertical columns; the staggered layout lets cards of different heights pack without
        // gaps.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);        
        // Wrap the original adapter; ad positions come from the MoPub server. The one of an earlier
        // view of this fragment is destroyed first.
        if (mRecyclerAdapter != null) mRecyclerAdapter.destroy();
        // Server positioning means the ad slots come from the ad unit's server configuration, not
        // from this code.
        mRecyclerAdapter = new MoPubRecyclerAdapter(getActivity(), originalAdapter,
                new MoPubNativeAdPositioning.MoPubServerPositioning());

        // Create view binders for static and video ads.
        
        ViewBinder viewBinder = new ViewBinder.Builder(R.layout.tarjeta_native_ad_2)
                .titleId(R.id.native_title) 
                .textId(R.id.native_text)
                .mainImageId(R.id.native_main_image)
                .iconImageId(R.id.native_icon_image)
                .callToActionId(R.id.native_cta)  
                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                .build();

        // Renders static ads into the card layout bound above.
        MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);

        // Video ads use a media layout in place of a main image.
        MediaViewBinder viewBinderVideo = new MediaViewBinder.Builder(R.layout.video_ad_list_item)
                .titleId(R.id.native_title)
                .textId(R.id.native_text)
                .mediaLayoutId(R.id.native_media_layout) 
                .iconImageId(R.id.native_icon_image)
                .callToActionId(R.id.native_cta)
                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                .build();
        MoPubVideoNativeAdRenderer moPubVideoNativeAdRenderer = new MoPubVideoNativeAdRenderer(viewBinderVideo);

        // With both renderers registered, the wrapper picks the one that matches each ad it
        // receives.
        mRecyclerAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);
        mRecyclerAdapter.registerAdRenderer(moPubVideoNativeAdRenderer);

        // The RecyclerView sees only the wrapper, so every position it reports counts ad slots as
        // well.
        mRecyclerView.setAdapter(mRecyclerAdapter);
    
        // Load ads only when a native ad unit id is available.
        if(idNativeMopub != null) mRecyclerAdapter.loadAds(idNativeMopub);

        return rootView;
	}

    /**
     * Non-static inner class, so it uses the fragment's mRecyclerView, mRecyclerAdapter, lists and
     * callback directly.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<ImagenOnline> itemList;
        Context mContext;
                
        public RecyclerViewAdapter(Context context, Bundle b) {
            // This is the backgrounds list written under "lista" in onCreate.
            this.itemList = (List<ImagenOnline>) b.getSerializable("lista");
            mContext = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tarjeta, parent, false);
            // The listener is set once per created view and reads the position at click time,
            // because a holder is rebound to other positions as it is recycled.
            layoutView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
		            int position = mRecyclerView.getChildAdapterPosition(v);
		            
		            // Don't do anything if it's an ad.
		            if (!mRecyclerAdapter.isAd(position)) {
		                // Map the clicked position back to the original list position.
		                Bundle b = new Bundle();
		                
		                // For example, with one ad at wrapper position 2, a tap at wrapper
		                // position 5 maps to original position 4.
		                b.putInt("posicion", mRecyclerAdapter.getOriginalPosition(position));
		                b.putSerializable("lista", fondos);
		                b.putSerializable("lista_stickers", stickers);
		                b.putString("categoria", titulo);

		                mCallback.cargarEditorFull(b);	                
		            }                
				}
			});
            return new ViewHolder(layoutView);
            
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
        	
        	// Remote items only get a placeholder here; the URL is set in onViewAttachedToWindow.
        	// setPosicion stores the index because that callback gets no position.
        	if (!itemList.get(position).getLocal()) {
        		holder.imagen.setDefaultImageResId(com.elrador.recursos.R.drawable.descargando);
        		holder.setPosicion( position );
        	} else {
        		holder.imagen.setScaleType(ImageView.ScaleType.FIT_START);
        		holder.imagen.setImageBitmap(BitmapFactory.decodeFile(itemList.get(position).getPath_local()));
        		holder.setPosicion( position );		
        	}
        }

        @Override
        public int getItemCount() {
            // Counts backgrounds only; the wrapper adds the ad slots on top.
            return this.itemList.size();
        }

		@Override
		public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
			
		}

		@Override
		public void onViewAttachedToWindow(ViewHolder holder) {
			ImageLoader imageLoader = AppController.getInstance()
		            .getImageLoader();
			
			 // Uses the index stored during binding. Remote items show the network view and hide
			 // the local one; local items show imagenLocal with the decoded file.
			 if (!itemList.get(holder.getPosicion()).getLocal()) {
				holder.imagen.setVisibility(View.VISIBLE);
				holder.imagenLocal.setVisibility(View.GONE);
				holder.imagen.setImageUrl(  itemList.get(holder.getPosicion()).getUrl_s(), imageLoader);
			} else {
				holder.imagenLocal.setVisibility(View.VISIBLE);
				holder.imagenLocal.setImageBitmap(BitmapFactory.decodeFile(itemList.get(holder.getPosicion()).getPath_local()));
			}
		}

		@Override
		public void onViewDetachedFromWindow(ViewHolder holder) {
			
		}

		@Override
		public void onViewRecycled(ViewHolder holder) {
			
		}

    }
   
    
    @Override
    public void onDestroy() {
        // Releases the wrapper's ad resources before the fragment goes away.
        mRecyclerAdapter.destroy();
        super.onDestroy();
    }
}
