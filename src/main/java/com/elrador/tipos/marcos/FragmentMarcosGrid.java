/*
 * Shows the frames of one album in a two-column staggered grid with native ads mixed in, and
 * passes a tapped frame to the host activity. onAttach takes the host as
 * OnFragmentIterationListener. onCreate reads the album name under "nombre", loads that album's
 * frames and the sticker albums from the app's preference manager, and writes them back into the
 * same arguments Bundle, which the inner adapter reads. onCreateView wraps that adapter in a
 * MoPubRecyclerAdapter that inserts ad rows, so positions seen by the click handler must be mapped
 * back to frame indexes. Ads are requested only when the host supplies an ad unit id.
 */
package com.elrador.tipos.marcos;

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

public class FragmentMarcosGrid extends Fragment {
    public static final String TAG = "FragmentMarcosGrid";
    /**
     * Album name from the "nombre" argument; it is also the "categoria" value sent on to the host.
     */
    String titulo;
    View rootView;
    private RecyclerView mRecyclerView;
    private MoPubRecyclerAdapter mRecyclerAdapter;
    /**
     * Ad unit id from the host; when it is null the grid shows frames only.
     */
    private String idNativeMopub;
    private OnFragmentIterationListener mCallback;
    private StaggeredGridLayoutManager gridLayoutManager;
    Bundle arguments;

    /**
     * Frames of the album, read by the inner adapter through the arguments Bundle and sent to the
     * host by the click handler.
     */
    ArrayList<ImagenOnline> albumFrames;
    ArrayList<Photoset> albumStickers;

    /**
     * Callbacks the host activity must provide; this fragment uses getNativeId and
     * showDialogEscogerOrigenMarcos.
     */
    public interface OnFragmentIterationListener {
        public String getNativeId();

        public void showDialogEscogerOrigenMarcos(Bundle datos);

        public void cargarMarcosFull(Bundle datos);

        public void onBack();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (OnFragmentIterationListener) activity;
        } catch (ClassCastException e) {
            Log.e(TAG, "El Activity debe implementar la interfaz OnFragmentIterationListener");
        }
    }

    /**
     * The Bundle is expected to hold the album name under "nombre", which onCreate reads from
     * getArguments().
     */
    public static FragmentMarcosGrid newInstance(Bundle arguments) {
        FragmentMarcosGrid f = new FragmentMarcosGrid();

        if (arguments != null) {
            f.setArguments(arguments);
        }

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments Bundle is changed in place, so "lista", "lista_stickers" and "categoria"
        // are already in it when onCreateView builds RecyclerViewAdapter from the same object.
        arguments = getArguments();
        titulo = arguments.getString("nombre");
        // mCallback is set in onAttach, which the framework calls before onCreate.
        idNativeMopub = mCallback.getNativeId();
        albumFrames = (ArrayList<ImagenOnline>) AppController.getInstance().getPrefManger().getMarcosDelAlbum(titulo);
        albumStickers = (ArrayList<Photoset>) AppController.getInstance().getPrefManger().getListaAlbumsStickers();
        arguments.putSerializable("lista", albumFrames);
        arguments.putSerializable("lista_stickers", albumStickers);
        arguments.putString("categoria", titulo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        rootView = inflater.inflate(R.layout.fragment_marcos_grid, container, false);
        // This adapter only knows frames; ad rows are added by the wrapper built below.
        RecyclerView.Adapter originalAdapter = new RecyclerViewAdapter(getActivity(), arguments);
        mRecyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);

        // This local layout manager is the one the view uses. Two spans scroll vertically, and
        // cards of different heights fill each column independently.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // Server positioning lets the ad server's settings for the ad unit decide where ad rows go
        // among the frames.
        mRecyclerAdapter = new MoPubRecyclerAdapter(getActivity(), originalAdapter, new MoPubNativeAdPositioning.MoPubServerPositioning());
        MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(
                new ViewBinder.Builder(R.layout.tarjeta_native_ad_2)
                        .titleId(R.id.native_title)
                        .textId(R.id.native_text)
                        .mainImageId(R.id.native_main_image)
                        .iconImageId(R.id.native_icon_image)
                        .callToActionId(R.id.native_cta)
                        .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                        .build());
        MoPubVideoNativeAdRenderer moPubVideoNativeAdRenderer = new MoPubVideoNativeAdRenderer(
                new MediaViewBinder.Builder(R.layout.video_ad_list_item)
                        .titleId(R.id.native_title)
                        .textId(R.id.native_text)
                        .mediaLayoutId(R.id.native_media_layout)
                        .iconImageId(R.id.native_icon_image)
                        .callToActionId(R.id.native_cta)
                        .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                        .build());

        // Both renderers are registered so static and video ads can be shown; each one binds its
        // ad into its own layout.
        mRecyclerAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);
        mRecyclerAdapter.registerAdRenderer(moPubVideoNativeAdRenderer);

        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Without an id no ads are requested, and the wrapper passes the frame rows through
        // unchanged.
        if (idNativeMopub != null) {

            mRecyclerAdapter.loadAds(idNativeMopub);
        }

        return rootView;
    }



    @Override
    public void onDestroyView() {
        // Releases the ad adapter's resources with the view that onCreateView built it for.
        mRecyclerAdapter.destroy();
        super.onDestroyView();
    }


    /**
     * Indexes the frame list with original positions. The wrapper calls it only for non-ad rows,
     * with positions already shifted past any ad rows.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<ImagenOnline> itemList;
        Context mContext;

        public RecyclerViewAdapter(Context context, Bundle dataPacked) {
            itemList = (List<ImagenOnline>) dataPacked.getSerializable("lista");
            mContext = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tarjeta, parent, false);
            ViewHolder rcv = new ViewHolder(layoutView);

            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This position counts ad rows. For example, with an ad at adapter position 2,
                    // a tap on position 3 is frame index 2 after getOriginalPosition.
                    int position = mRecyclerView.getChildAdapterPosition(v);
                    // Clicks on ad positions are ignored
                    if(!mRecyclerAdapter.isAd(position)){
                        // The host gets the chosen frame index together with the whole frame list
                        // and the sticker albums, so it can open that frame among its neighbours.
                        Bundle datos = new Bundle();
                        datos.putInt("posicion", mRecyclerAdapter.getOriginalPosition(position));
                        datos.putSerializable("lista", albumFrames);
                        datos.putSerializable("lista_stickers", albumStickers);
                        datos.putString("categoria", titulo);
                        mCallback.showDialogEscogerOrigenMarcos(datos);
                    }
                }
            });

            return rcv;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Remote frames get a placeholder until onViewAttachedToWindow loads the URL. Local
            // frames are decoded from their file path straight into imagen. Both branches store
            // the position, which the attach callback uses to find the item.
            if(!itemList.get(position).getLocal()) {
                holder.imagen.setDefaultImageResId(com.elrador.recursos.R.drawable.descargando);
                holder.setPosicion(position);
            }else{
                holder.imagen.setScaleType(ImageView.ScaleType.FIT_START);
                holder.imagen.setImageBitmap(BitmapFactory.decodeFile(itemList.get(position).getPath_local()));
                holder.setPosicion(position);
            }
        }

        @Override
        public int getItemCount() {
            // Counts frames only; the wrapper adds the ad rows to what the RecyclerView sees.
            return this.itemList.size();
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            // The shared Volley image loader from AppController, which handles requests and
            // caching for setImageUrl.
            ImageLoader imageLoader = AppController.getInstance().getImageLoader();
            // Remote images load through Volley's ImageLoader into imagen. Local files are decoded
            // into imagenLocal. The other view is hidden, so a reused holder shows nothing of its
            // previous item.
            if (!itemList.get(holder.getPosicion()).getLocal()) {
                holder.imagenLocal.setVisibility(View.GONE);
                holder.imagen.setVisibility(View.VISIBLE);
                holder.imagen.setImageUrl(itemList.get(holder.getPosicion()).getUrl_s(), imageLoader);
            }else {
                holder.imagen.setVisibility(View.GONE);
                holder.imagenLocal.setVisibility(View.VISIBLE);
                holder.imagenLocal.setImageBitmap(BitmapFactory.decodeFile(itemList.get(holder.getPosicion()).getPath_local()));
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {

        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {

        }


    }
}
