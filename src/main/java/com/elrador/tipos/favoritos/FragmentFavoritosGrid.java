/*
 * Shows the user's favourites in a two-column staggered grid with MoPub native ads mixed in. The
 * "tipo" argument selects postcards, frames or text-only favourites. onCreate loads the matching
 * favourites from the preference manager into the fragment's own arguments Bundle under "lista",
 * and onCreateView builds the matching adapter, which reads that same Bundle. Clicks are handed to
 * the host activity through OnFragmentIterationListener, so the host must be attached before
 * onCreate, which already calls getNativeId. Because ads shift row positions, click handlers
 * translate positions with getOriginalPosition before indexing the favourites lists.
 */
package com.elrador.tipos.favoritos;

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
import com.elrador.plantilla.MainActivity;
import com.elrador.recursos.R;
import com.elrador.utils.ViewHolder;
import com.elrador.utils.ViewHolderTextoFavoritos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FragmentFavoritosGrid extends Fragment {


    private RecyclerView mRecyclerView;
    private OnFragmentIterationListener mCallback;
    View rootView;
    /**
     * Only ever filled from a saved state in onActivityCreated, and written back under "list" in
     * onSaveInstanceState.
     */
    private List<String> myData;
    /**
     * Also read by the frames click handler, which copies this list into a fresh Bundle.
     */
    ArrayList<ImagenOnline> favoritos;
    ArrayList<Photoset> stickers;
    ArrayList<String> textos;
    Bundle arguments;
    String titulo;
    public static final String TAG = "FragmentPostalesGrid";

    /**
     * Native ad unit id obtained from the host; when it is null no ads are requested.
     */
    private String idNativeMopub;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it logs an error
        try {
            // If the cast fails, only a log line is written and mCallback stays null.
            mCallback = (OnFragmentIterationListener) activity;
        } catch (ClassCastException e) {
            Log.e(TAG, "El Activity debe implementar la interfaz OnFragmentIterationListener");
        }
    }


    private MoPubRecyclerAdapter mRecyclerAdapter;


    /**
     * Arguments are attached only when non-null; onCreate reads "tipo" from them.
     */
    public static FragmentFavoritosGrid newInstance(Bundle arguments)
    {
        FragmentFavoritosGrid f=new FragmentFavoritosGrid();
        if(arguments!=null)
            f.setArguments(arguments);
        return f;
    }


    public FragmentFavoritosGrid() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments=getArguments();
        // titulo is compared case-insensitively with three string resources. If it matches none of
        // them, no "lista" entry is stored.
        titulo=arguments.getString("tipo");
        idNativeMopub=mCallback.getNativeId();

        //RELLENAMOS LOS DATOS
        if(titulo.compareToIgnoreCase(getString(R.string.tituloTipoPostales))==0) {
            favoritos= (ArrayList<ImagenOnline>) AppController.getInstance().getPrefManger().cogerFavoritosPostales(titulo);
            // This mutates the Bundle returned by getArguments, so the adapters built in
            // onCreateView and the Bundle later passed to the host both see the list.
            arguments.putSerializable("lista",favoritos);
        }
        else if(titulo.compareToIgnoreCase(getString(R.string.tituloTipoMarcos))==0) {
            favoritos= (ArrayList<ImagenOnline>) AppController.getInstance().getPrefManger().cogerFavoritosMarcos(titulo);
            // Frame favourites also carry the sticker album list, which the frames click handler
            // forwards to the host.
            stickers= (ArrayList<Photoset>) AppController.getInstance().getPrefManger().getListaAlbumsStickers();
            arguments.putSerializable("lista", favoritos);
            arguments.putSerializable("lista_stickers", stickers);
            arguments.putString("categoria",titulo);
        }
        else if (titulo.compareToIgnoreCase(getString(R.string.tituloTipoSoloTexto))==0)
        {
            textos= (ArrayList<String>) AppController.getInstance().getPrefManger().cogerFavoritosSoloTexto(titulo);
            arguments.putSerializable("lista",textos);
        }

        // Runs after every branch, so "categoria" always holds titulo, including when no type
        // matched.
        arguments.putString("categoria",titulo);

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The activity is locked to portrait each time this view is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        rootView=inflater.inflate(com.elrador.plantilla.R.layout.fragment_favoritos_grid, container, false);

        if(titulo.compareToIgnoreCase(getString(R.string.tituloTipoPostales))==0) {

            // The wrapped adapter reads its items from "lista" in the same arguments Bundle filled
            // in onCreate.
            RecyclerViewAdapter originalAdapter = new RecyclerViewAdapter(getActivity(), arguments);
            mRecyclerView = (RecyclerView) rootView.findViewById(com.elrador.plantilla.R.id.recycler_view);
            mRecyclerView.setHasFixedSize(true);

            StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(gridLayoutManager);

            // The MoPub wrapper inserts ad rows at positions supplied by the server. From here on,
            // RecyclerView positions count ads too, so handlers must use isAd and
            // getOriginalPosition.
            mRecyclerAdapter = new MoPubRecyclerAdapter(getActivity(), originalAdapter, new MoPubNativeAdPositioning.MoPubServerPositioning());
            // The static renderer binds an ad's title, text, main image, icon, call-to-action and
            // privacy icon to views in tarjeta_native_ad_2.
            final MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(
                    new ViewBinder.Builder(com.elrador.plantilla.R.layout.tarjeta_native_ad_2)
                            .titleId(com.elrador.plantilla.R.id.native_title)
                            .textId(com.elrador.plantilla.R.id.native_text)
                            .mainImageId(com.elrador.plantilla.R.id.native_main_image)
                            .iconImageId(com.elrador.plantilla.R.id.native_icon_image)
                            .callToActionId(com.elrador.plantilla.R.id.native_cta)
                            .privacyInformationIconImageId(com.elrador.plantilla.R.id.native_privacy_information_icon_image)
                            .build());

            // The video renderer fills video_ad_list_item in the same way, with a media layout in
            // place of the main image.
            final MoPubVideoNativeAdRenderer moPubVideoNativeAdRenderer = new MoPubVideoNativeAdRenderer(
                    new MediaViewBinder.Builder(com.elrador.plantilla.R.layout.video_ad_list_item)
                            .titleId(com.elrador.plantilla.R.id.native_title)
                            .textId(com.elrador.plantilla.R.id.native_text)
                            .mediaLayoutId(com.elrador.plantilla.R.id.native_media_layout)
                            .iconImageId(com.elrador.plantilla.R.id.native_icon_image)
                            .callToActionId(com.elrador.plantilla.R.id.native_cta)
                            .privacyInformationIconImageId(com.elrador.plantilla.R.id.native_privacy_information_icon_image)
                            .build());

            // Both renderers are registered, so the wrapper can show static and video ads.
            mRecyclerAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);
            mRecyclerAdapter.registerAdRenderer(moPubVideoNativeAdRenderer);
            mRecyclerView.setAdapter(mRecyclerAdapter);
        }
        else if(titulo.compareToIgnoreCase(getString(R.string.tituloTipoMarcos))==0)
        {
            // Set up the same way as postcards; the difference is in the click handling inside
            // RecyclerViewAdapter, which checks titulo.
            RecyclerViewAdapter originalAdapter = new RecyclerViewAdapter(getActivity(), arguments);
            mRecyclerView = (RecyclerView) rootView.findViewById(com.elrador.plantilla.R.id.recycler_view);
            mRecyclerView.setHasFixedSize(true);

            StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(gridLayoutManager);

            mRecyclerAdapter = new MoPubRecyclerAdapter(getActivity(), originalAdapter, new MoPubNativeAdPositioning.MoPubServerPositioning());
            final MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(
                    new ViewBinder.Builder(com.elrador.plantilla.R.layout.tarjeta_native_ad_2)
                            .titleId(com.elrador.plantilla.R.id.native_title)
                            .textId(com.elrador.plantilla.R.id.native_text)
                            .mainImageId(com.elrador.plantilla.R.id.native_main_image)
                            .iconImageId(com.elrador.plantilla.R.id.native_icon_image)
                            .callToActionId(com.elrador.plantilla.R.id.native_cta)
                            .privacyInformationIconImageId(com.elrador.plantilla.R.id.native_privacy_information_icon_image)
                            .build());

            final MoPubVideoNativeAdRenderer moPubVideoNativeAdRenderer = new MoPubVideoNativeAdRenderer(
                    new MediaViewBinder.Builder(com.elrador.plantilla.R.layout.video_ad_list_item)
                            .titleId(com.elrador.plantilla.R.id.native_title)
                            .textId(com.elrador.plantilla.R.id.native_text)
                            .mediaLayoutId(com.elrador.plantilla.R.id.native_media_layout)
                            .iconImageId(com.elrador.plantilla.R.id.native_icon_image)
                            .callToActionId(com.elrador.plantilla.R.id.native_cta)
                            .privacyInformationIconImageId(com.elrador.plantilla.R.id.native_privacy_information_icon_image)
                            .build());

            mRecyclerAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);
            mRecyclerAdapter.registerAdRenderer(moPubVideoNativeAdRenderer);
            mRecyclerView.setAdapter(mRecyclerAdapter);
        }
        else if (titulo.compareToIgnoreCase(getString(R.string.tituloTipoSoloTexto))==0)
        {
            // Text favourites use their own adapter, which reads a list of strings from "lista".
            RecyclerViewAdapterTexto_favoritos originalAdapter = new RecyclerViewAdapterTexto_favoritos(getActivity(), arguments);
            mRecyclerView = (RecyclerView) rootView.findViewById(com.elrador.plantilla.R.id.recycler_view);
            mRecyclerView.setHasFixedSize(true);

            StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(gridLayoutManager);

            mRecyclerAdapter = new MoPubRecyclerAdapter(getActivity(), originalAdapter, new MoPubNativeAdPositioning.MoPubServerPositioning());
            final MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(
                    new ViewBinder.Builder(com.elrador.plantilla.R.layout.tarjeta_native_ad_2)
                            .titleId(com.elrador.plantilla.R.id.native_title)
                            .textId(com.elrador.plantilla.R.id.native_text)
                            .mainImageId(com.elrador.plantilla.R.id.native_main_image)
                            .iconImageId(com.elrador.plantilla.R.id.native_icon_image)
                            .callToActionId(com.elrador.plantilla.R.id.native_cta)
                            .privacyInformationIconImageId(com.elrador.plantilla.R.id.native_privacy_information_icon_image)
                            .build());

            final MoPubVideoNativeAdRenderer moPubVideoNativeAdRenderer = new MoPubVideoNativeAdRenderer(
                    new MediaViewBinder.Builder(com.elrador.plantilla.R.layout.video_ad_list_item)
                            .titleId(com.elrador.plantilla.R.id.native_title)
                            .textId(com.elrador.plantilla.R.id.native_text)
                            .mediaLayoutId(com.elrador.plantilla.R.id.native_media_layout)
                            .iconImageId(com.elrador.plantilla.R.id.native_icon_image)
                            .callToActionId(com.elrador.plantilla.R.id.native_cta)
                            .privacyInformationIconImageId(com.elrador.plantilla.R.id.native_privacy_information_icon_image)
                            .build());

            mRecyclerAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);
            mRecyclerAdapter.registerAdRenderer(moPubVideoNativeAdRenderer);
            mRecyclerView.setAdapter(mRecyclerAdapter);
        }

        // Ads are requested only with a unit id; otherwise the wrapper shows just the favourites.
        if(idNativeMopub!=null) {
            mRecyclerAdapter.loadAds(idNativeMopub);
        }


        return  rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("list", (Serializable) myData);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A saved state replaces myData with the list stored under "list".
        if (savedInstanceState != null) {
            myData = (List<String>) savedInstanceState.getSerializable("list");
        } else if (myData != null) {
        }
    }




    /**
     * The host activity implements this. Within this class, cargarPostalesFull,
     * showDialogEscogerOrigenMarcos and getNativeId are the ones called.
     */
    public interface OnFragmentIterationListener {

        void cargarPostalesFull(Bundle datos);
        void cargarMarcosFull(Bundle datos);
        void showDialogEscogerOrigenMarcos(Bundle datos);
        void onBack();
        String getNativeId();
    }



    /**
     * Image grid used for both postcard and frame favourites, indexed by original (ad-free)
     * positions.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<ViewHolder> {

        private List<ImagenOnline> itemList;
        Context mContext;

        public RecyclerViewAdapter(Context context, Bundle b){
            itemList = (List<ImagenOnline>) b.getSerializable("lista");
            mContext = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(com.elrador.plantilla.R.layout.tarjeta, parent, false);
            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getChildAdapterPosition counts ad rows. With an ad at position 2, tapping
                    // the row at 3 gives original index 2 from getOriginalPosition.
                    int position = mRecyclerView.getChildAdapterPosition(v);
                    if(!mRecyclerAdapter.isAd(position))
                    {
                        if(titulo.compareToIgnoreCase(getString(R.string.tituloTipoPostales))==0) {
                            // For postcards, the fragment's own arguments Bundle is reused: the
                            // flag and the original position are added, then the whole Bundle goes
                            // to the host.
                            arguments.putBoolean("veniomos_de_favoritos", true);
                            arguments.putInt("posicion", mRecyclerAdapter.getOriginalPosition(position));
                            mCallback.cargarPostalesFull(arguments);
                        }
                        else if(titulo.compareToIgnoreCase(getString(R.string.tituloTipoMarcos))==0) {

                            if (!mRecyclerAdapter.isAd(position))
                            {
                                // For frames, a new Bundle carries the position, the favourites,
                                // the sticker albums and the category to the origin-choice dialog.
                                Bundle datos = new Bundle();
                                datos.putInt("posicion", mRecyclerAdapter.getOriginalPosition(position));
                                datos.putSerializable("lista", favoritos);
                                datos.putSerializable("lista_stickers", stickers);
                                datos.putString("categoria",titulo);
                                mCallback.showDialogEscogerOrigenMarcos(datos);
                            }
                        }

                    }

                }
            });

            return new ViewHolder(layoutView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Remote items only get a placeholder here; their URL is loaded in
            // onViewAttachedToWindow. The position is stored on the holder because that callback
            // receives no position.
            if (!itemList.get(position).getLocal())
            {
                holder.imagen.setDefaultImageResId(R.drawable.descargando);
                holder.setPosicion(position);
            }
            else
            {
                holder.imagen.setScaleType(ImageView.ScaleType.FIT_START);
                // Local items are decoded from their file path while binding.
                holder.imagen.setImageBitmap(BitmapFactory.decodeFile(itemList.get(position).getPath_local()));
                holder.setPosicion(position);
            }
        }

        @Override
        public int getItemCount() {
            return this.itemList.size();
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {

        }


        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            // Uses the position saved on the holder at bind time to pick the item, and the
            // app-wide Volley ImageLoader to fetch remote thumbnails.
            ImageLoader imageLoader = AppController.getInstance().getImageLoader();

            // The other view is hidden, so a reused holder shows nothing of its previous item.
            if (!itemList.get(holder.getPosicion()).getLocal()) {
                holder.imagenLocal.setVisibility(View.GONE);
                holder.imagen.setVisibility(View.VISIBLE);
                holder.imagen.setImageUrl(itemList.get(holder.getPosicion()).getUrl_s(), imageLoader);
            }
            else
            {
                holder.imagen.setVisibility(View.GONE);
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



    /**
     * Grid of text favourites. anterior remembers the one highlighted card, so selecting another
     * card switches the previous one off.
     */
    private class RecyclerViewAdapterTexto_favoritos extends RecyclerView.Adapter<ViewHolderTextoFavoritos> {

        private List<String> itemList;
        ViewHolderTextoFavoritos anterior;
        Context c;

        public RecyclerViewAdapterTexto_favoritos(Context context, Bundle b){
            itemList = (List<String>) b.getSerializable("lista");
            c=context;
        }

        @Override
        public ViewHolderTextoFavoritos onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so layout params declared on the XML root are not
            // applied to the card.
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(com.elrador.plantilla.R.layout.tarjeta_texto_favoritos, null);

            return new ViewHolderTextoFavoritos(layoutView,parent.getContext());
        }

        @Override
        public void onBindViewHolder(final ViewHolderTextoFavoritos holder, int position) {
            final ViewHolderTextoFavoritos vh=holder;
            // A reused holder that was highlighted starts switched off, and is no longer anterior.
            if (vh.activado) {
                vh.setDesactivado();
                anterior = null;
            }

            holder.botonBorrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's position includes ad rows. It is converted to the original
                    // index before the text is deleted from favourites and removed from itemList.
                    int position = mRecyclerAdapter.getOriginalPosition(holder.getAdapterPosition());
                    String texto=itemList.get(position);
                    AppController.getInstance().getPrefManger().borrarDeFavoritos(texto,c.getString(R.string.tituloTipoSoloTexto));
                    itemList.remove(position);
                    // The removal is reported on this inner adapter with the original index.
                    notifyItemRemoved(position);

                    //RECARGAMOS EL MENU
                    if(itemList.size()==0) {
                        if(c instanceof MainActivity)
                        {
                            ((MainActivity)c).ajustarMenu();
                            ((MainActivity)c).cargarMenuFavoritos();
                        }
                    }
                }
            });

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = mRecyclerView.getChildAdapterPosition(v);
                    // Comparing original positions tells whether a different card was tapped. If
                    // so, the previously highlighted card is switched off first.
                    if(anterior!=null&&mRecyclerAdapter.getOriginalPosition(position)!=mRecyclerAdapter.getOriginalPosition(anterior.getAdapterPosition()))
                    {
                        anterior.setDesactivado();
                        anterior=null;
                    }

                    // Tapping the highlighted card again switches it off; otherwise it becomes
                    // highlighted and is recorded as anterior.
                    if(vh.activado)
                    {
                        vh.setDesactivado();
                        anterior=null;
                    }
                    else
                    {
                        vh.setActivado();
                        anterior=vh;
                    }
                }
            });


            // Text is looked up by the adapter position given to this inner adapter.
            holder.tv.setText(itemList.get(position));


        }




        @Override
        public int getItemCount() {
            return this.itemList.size();
        }

    }


}
