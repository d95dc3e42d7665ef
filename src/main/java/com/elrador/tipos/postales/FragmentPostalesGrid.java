/*
 * Shows one postcard album as a two-column staggered grid with native ad slots mixed in, and hands
 * a tapped postcard to the host activity for full-screen viewing. onCreate reads the album name
 * from the arguments, loads that album's postcards from the app's preference manager, and writes
 * the list back into the same arguments Bundle under "lista". The inner adapter reads that key
 * when onCreateView builds it. That adapter is wrapped by a MoPubRecyclerAdapter, so RecyclerView
 * positions count ad rows while the inner adapter sees only postcard indexes. The host activity
 * must implement OnFragmentIterationListener, which supplies the ad unit id and receives the
 * tapped postcard's data.
 */
package com.elrador.tipos.postales;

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
import com.elrador.plantilla.R;
import com.elrador.utils.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FragmentPostalesGrid extends Fragment {


	public  static final String TAG = "FragmentPostalesGrid";
	/**
	 * Written to the saved state under the key "list" by onSaveInstanceState and read back from
	 * that key in onActivityCreated.
	 */
	private List<String> myData;
	private View v;
	private RecyclerView mRecyclerView;
	/**
	 * The ad-aware wrapper around the inner adapter; the click handler asks it whether a position
	 * is an ad and how to map a position back to a postcard index, and onDestroy releases it.
	 */
	private MoPubRecyclerAdapter mRecyclerAdapter;
	private String titulo, idNativeMopub;
	/**
	 * The same list object is put into the arguments for the inner adapter and sent to the host on
	 * a tap, so a grid index and the index sent to the viewer refer to the same postcard.
	 */
	private ArrayList<ImagenOnline> postalesDelAlbum;
	/**
	 * Holds the Bundle returned by getArguments(), so the keys onCreate adds land in the
	 * fragment's own arguments.
	 */
	private Bundle arguments;
	private OnFragmentIterationListener mCallback;

	/**
	 * The Bundle should carry the album name under "nombre", which onCreate reads.
	 */
	public static FragmentPostalesGrid newInstance(final Bundle arguments) {
		final FragmentPostalesGrid f = new FragmentPostalesGrid();
		if (arguments != null) {
			f.setArguments(arguments);
		}

		return f;
	}


	@Override
	public void onAttach(final android.app.Activity activity) {
		// A host that does not implement the interface only produces a log line here, and
		// mCallback keeps its previous value.
		super.onAttach(activity);
		try {
			this.mCallback = (OnFragmentIterationListener) activity;
		} catch (final ClassCastException e) {
			Log.e(TAG, "El Activity debe implementar la interfaz OnFragmentIterationListener");
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		arguments = getArguments();
		titulo = arguments.getString("nombre");
		// May be null; onCreateView then requests no ads.
		idNativeMopub = mCallback.getNativeId();
		postalesDelAlbum = (ArrayList<ImagenOnline>) AppController.getInstance().getPrefManger().getPostalesDelAlbum(titulo);
		// The inner adapter's constructor takes only a Context and a Bundle, so the album list
		// travels to it through the arguments under "lista".
		arguments.putSerializable("lista", postalesDelAlbum);
		arguments.putString("categoria", titulo);
	}


	@Override
	public View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container, final Bundle savedInstanceState) {
		// Runs on every view creation, so the activity is put back into portrait each time this
		// grid is shown.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Create the adapter for your original content
		v = inflater.inflate(R.layout.fragment_postales_grid, container,
				false);
		final RecyclerViewAdapter originalAdapter = new RecyclerViewAdapter(getActivity(), arguments);
		mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
		// Lets RecyclerView skip re-measuring itself when items change, since the grid's size does
		// not depend on its content.
		mRecyclerView.setHasFixedSize(true);
		// Two vertically scrolling columns; a staggered layout lets cards of different heights
		// pack without gaps.
		final StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

		mRecyclerView.setLayoutManager(gridLayoutManager);

		// From here on, RecyclerView positions include ad slots. getOriginalPosition maps them
		// back to indexes in postalesDelAlbum.
		mRecyclerAdapter = new MoPubRecyclerAdapter(getActivity(), originalAdapter, new MoPubNativeAdPositioning.MoPubServerPositioning());

		// Static ads inflate tarjeta_native_ad_2 and bind the title, text, main image, icon,
		// call-to-action and privacy icon views by id.
		final MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(
				new ViewBinder.Builder(R.layout.tarjeta_native_ad_2)
						.titleId(R.id.native_title)
						.textId(R.id.native_text)
						.mainImageId(R.id.native_main_image)
						.iconImageId(R.id.native_icon_image)
						.callToActionId(R.id.native_cta)
						.privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
						.build());
		// Video ads use their own layout, with a media layout in place of the static main image.
		final MoPubVideoNativeAdRenderer moPubVideoNativeAdRenderer = new MoPubVideoNativeAdRenderer(
				new MediaViewBinder.Builder(R.layout.video_ad_list_item)
						.titleId(R.id.native_title)
								.textId(R.id.native_text)
								.mediaLayoutId(R.id.native_media_layout)
								.iconImageId(R.id.native_icon_image)
								.callToActionId(R.id.native_cta)
								.privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
								.build());
		// Both renderers are registered before the adapter is attached and before loadAds, so each
		// ad that arrives has a renderer for its type.
		mRecyclerAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);
		mRecyclerAdapter.registerAdRenderer(moPubVideoNativeAdRenderer);
		mRecyclerView.setAdapter(mRecyclerAdapter);
		if(idNativeMopub != null) {
			mRecyclerAdapter.loadAds(idNativeMopub);
		}
		return v;
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		// Store all the array data
		super.onSaveInstanceState(outState);
		outState.putSerializable("list", (Serializable) myData);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			// Some data is available, we can load it.
			myData = (List<String>) savedInstanceState.getSerializable("list");
		} else {

			if (myData != null) {
			}
		}
	}

	@Override
	public void onDestroy() {
		mRecyclerAdapter.destroy();
		super.onDestroy();
	}

	public interface OnFragmentIterationListener {

		public void onBack();
		public void cargarPostalesFull(Bundle datos);
		public String getNativeId();

	}


	/**
	 * Binds postcards by postcard index only; the wrapper shifts positions to make room for ads.
	 */
	private class RecyclerViewAdapter extends RecyclerView.Adapter<ViewHolder> {

		Context mContext;
		private List<ImagenOnline> itemList;

		public RecyclerViewAdapter(Context context, Bundle b) {

			itemList = (List<ImagenOnline>)b.getSerializable("lista");
			mContext = context;

		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
			// One click listener is set per created card. It reads the position at tap time, so a
			// recycled card reports the item it currently shows.
			View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tarjeta, parent, false);
			layoutView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This position counts ad rows too. Taps on ads are ignored, and real items
					// are mapped back to their index in postalesDelAlbum before the full viewer opens.
					final int position = mRecyclerView.getChildAdapterPosition(v);
					if (!mRecyclerAdapter.isAd(position)) {
						Bundle datos = new Bundle();
						// Example: with an ad at adapter position 2, tapping the card at position
						// 3 sends "posicion" 2, the third postcard.
						datos.putInt("posicion",mRecyclerAdapter.getOriginalPosition(position));
						datos.putSerializable("lista",postalesDelAlbum);
						datos.putString("categoria", titulo);
						mCallback.cargarPostalesFull(datos);
					}
				}
			});
			return new ViewHolder(layoutView);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {

			// Remote postcards get the "descargando" placeholder here, and their URL is loaded
			// later in onViewAttachedToWindow. Local ones are decoded from their file path now.
			if (!itemList.get(position).getLocal()) {
				holder.imagen.setDefaultImageResId(com.elrador.recursos.R.drawable.descargando);
				// Stores the index in the holder, because onViewAttachedToWindow looks the item up
				// again by that stored index.
				holder.setPosicion(position);


			}
			else{
				//imagen configurada
				holder.imagen.setScaleType(ImageView.ScaleType.FIT_START);
				// Decodes the file on every bind; BitmapFactory.decodeFile returns null when the
				// file cannot be decoded.
				holder.imagen.setImageBitmap(BitmapFactory.decodeFile(itemList.get(position).getPath_local()));
				holder.setPosicion(position);
			}




		}

		@Override
		public int getItemCount() {
			// Counts postcards only; the wrapper adds the ad rows to the total.
			return this.itemList.size();
		}

		@Override
		public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		}

		@Override
		public void onViewAttachedToWindow(ViewHolder holder) {
			// The app-wide ImageLoader is shared with the rest of the app, so remote thumbnails go
			// through its cache and request queue.
			ImageLoader imageLoader = AppController.getInstance().getImageLoader();
			// Remote items make imagen visible and start loading getUrl_s into it. Local items
			// show imagenLocal with the decoded file.
			if(!itemList.get(holder.getPosicion()).getLocal()){
				holder.imagen.setVisibility(View.VISIBLE);
				holder.imagen.setImageUrl(itemList.get(holder.getPosicion()).getUrl_s(), imageLoader);
			}
			else{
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
}
