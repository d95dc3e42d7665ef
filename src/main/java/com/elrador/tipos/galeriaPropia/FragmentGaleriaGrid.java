/*
 * Shows the images stored in one of the app's private gallery folders as a two-column grid with
 * MoPub native ads mixed in, and hands a tapped image to the host activity. The host becomes the
 * listener in onAttach. onCreate reads the "tipo" argument, turns each entry of the matching
 * folder into a local ImagenOnline, and puts that list back into the arguments under "lista".
 * onCreateView builds the inner adapter from those arguments, wraps it in the ad adapter and
 * starts loading ads. A tap sends the list, the image index and titulo to cargarGaleriaFull, and
 * onDestroy releases the ad adapter.
 */
package com.elrador.tipos.galeriaPropia;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;
import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.plantilla.R;
import com.elrador.utils.ViewHolderImagenLocal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentGaleriaGrid extends Fragment
{
    public static final String TAG="FragmentGaleriaGrid";

    /**
     * Set in onAttach; it stays null when the activity does not implement the interface, because
     * the cast failure is only logged.
     */
    private OnFragmentIterationListener mCallback;
    private RecyclerView mRecyclerView;
    /**
     * Ad unit id taken from the host; ads are requested only when it is not null.
     */
    private String idNativeMopub;
    private MoPubRecyclerAdapter mRecyclerAdapter;
    /**
     * Filled once in onCreate, then read by the adapter through the "lista" argument and sent
     * whole on each tap.
     */
    ArrayList<ImagenOnline> imagenes=new ArrayList<ImagenOnline>();

    // Container Activity must implement this interface
    public interface OnFragmentIterationListener
    {
        public String getNativeId();
        public void cargarGaleriaFull(Bundle datos);
        public void onBack();
    }


    /**
     * Sent as "categoria" to the full-screen viewer when an image is tapped.
     */
    String titulo;
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            mCallback = (OnFragmentIterationListener) activity;
        }
        catch (ClassCastException e)
        {
            Log.e(TAG, "El Activity debe implementar la interfaz OnFragmentIterationListener");		}
    }

    /**
     * Arguments are attached only when given, but onCreate reads getArguments() without a check,
     * so callers need to pass a bundle, normally one holding "tipo".
     */
    public static FragmentGaleriaGrid newInstance(Bundle arguments){

        FragmentGaleriaGrid f = new FragmentGaleriaGrid();

        if (arguments != null)
        {
            f.setArguments(arguments);
        }

        return f;
    }

    Bundle arguments;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments=getArguments();
        // The default " " matches neither folder name, so a missing "tipo" leaves the grid without
        // images.
        String tipo=arguments.getString("tipo", " ");

        // Read here, after onAttach has set mCallback.
        idNativeMopub=mCallback.getNativeId();
        // Gallery folders under the app's external files directory are created on first use, so
        // listFiles below has a directory to read; without external storage it gives null and the
        // list stays empty.
        File pathPrivado=new File(getActivity().getExternalFilesDir(null), "Galeria");
        File pathPrivadoPostales=new File (pathPrivado,"postales");
        File pathPrivadoMarcos=new File (pathPrivado,"marcos");

        if(!pathPrivado.exists())
            pathPrivado.mkdirs();
        if(!pathPrivadoPostales.exists())
            pathPrivadoPostales.mkdirs();
        if(!pathPrivadoMarcos.exists())
            pathPrivadoMarcos.mkdirs();


        // compareToIgnoreCase returning 0 means equal ignoring case, so "Postales" and "postales"
        // both pick this folder.
        if(tipo.compareToIgnoreCase("postales")==0)
        {
            File filePostales[]=pathPrivadoPostales.listFiles();
            for (int i=0;filePostales!=null&&i<filePostales.length;i++) {
                if(filePostales[i]!=null)
                {
                    ImagenOnline im=new ImagenOnline();
                    im.setLocal(true);
                    // Every entry in the folder is taken, with no check on file type, in the order
                    // listFiles returns.
                    im.setPath_local(filePostales[i].getPath());

                    imagenes.add(im);
                }
            }
        }
        else  if(tipo.compareToIgnoreCase("marcos")==0)
        {
            File fileMarcos[]=pathPrivadoMarcos.listFiles();
            for (int i=0;fileMarcos!=null&&i<fileMarcos.length;i++) {

                if(fileMarcos[i]!=null)
                {
                    ImagenOnline im=new ImagenOnline();
                    im.setLocal(true);
                    im.setPath_local(fileMarcos[i].getPath());
                    imagenes.add(im);
                }
            }
        }

        // Putting the list back into the arguments is how the inner adapter gets it: onCreateView
        // passes this same bundle to RecyclerViewAdapterImagenOnline, which reads "lista".
        arguments.putSerializable("lista",imagenes);

    }


    View v;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Forces portrait each time the view is built.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        v=inflater.inflate(R.layout.fragment_galeria_grid, container, false);


        RecyclerViewAdapterImagenOnline originalAdapter=new RecyclerViewAdapterImagenOnline(getActivity(),arguments);

        mRecyclerView=(RecyclerView)v.findViewById(R.id.recycler_view);
        // Tells the RecyclerView that adapter changes do not change its own size, so it can skip
        // relayout of itself.
        mRecyclerView.setHasFixedSize(true);

        // Two columns that scroll vertically.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        // Wraps the grid adapter and inserts ad rows at server-given positions, so RecyclerView
        // positions are not indices into imagenes.
        mRecyclerAdapter=new MoPubRecyclerAdapter(getActivity(),originalAdapter,new MoPubNativeAdPositioning.MoPubServerPositioning());
        MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer=new MoPubStaticNativeAdRenderer((new ViewBinder.Builder(R.layout.tarjeta_native_ad_2)
                .titleId(R.id.native_title)
                .textId(R.id.native_text)
                .mainImageId(R.id.native_main_image)
                .iconImageId(R.id.native_icon_image)
                .callToActionId(R.id.native_cta)
                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image))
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



        // Both renderers are registered before setAdapter and loadAds, so each ad can be drawn as
        // either a static or a video card.
        mRecyclerAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);

        mRecyclerAdapter.registerAdRenderer(moPubVideoNativeAdRenderer);

        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Without an id no ads are requested, and the grid shows images only.
        if(idNativeMopub!=null)
            mRecyclerAdapter.loadAds(idNativeMopub);

        return v;
    }

    @Override
    public void onDestroy() {
        // mRecyclerAdapter is created in onCreateView, so this assumes the view was built.
        mRecyclerAdapter.destroy();
        super.onDestroy();

    }

    /**
     * A non-static inner class, so its click handler can read the outer fragment's mRecyclerView,
     * mRecyclerAdapter, imagenes, titulo and mCallback.
     */
    public class RecyclerViewAdapterImagenOnline extends RecyclerView.Adapter<ViewHolderImagenLocal>
    {

        private List<ImagenOnline> itemList;
        Context mContext;

        public RecyclerViewAdapterImagenOnline(Context context, Bundle b)
        {

            // Unchecked cast of the "lista" argument; the size of this list drives getItemCount.
            this.itemList =(List<ImagenOnline>)b.getSerializable("lista");
            mContext = context;


        }



        @Override
        public ViewHolderImagenLocal onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated with no parent, so layout parameters on the card's root in XML are dropped
            // and the RecyclerView applies its defaults.
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tarjeta_imagen_local, null);
            // One listener per created view. The position is looked up at tap time because the
            // same view is recycled across positions.
            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {


                    // This position counts ad rows; getOriginalPosition maps it back to an index
                    // in imagenes, e.g. with one ad at grid position 1, a tap at grid position 3 opens
                    // image 2.
                    int position=mRecyclerView.getChildAdapterPosition(v);
                    // Taps on ad cards are ignored.
                    if(!mRecyclerAdapter.isAd(position))
                    {
                        Bundle datos = new Bundle();
                        datos.putInt("posicion", mRecyclerAdapter.getOriginalPosition(position));
                        // The whole list goes along with the start index so the viewer can page to
                        // the other images.
                        datos.putSerializable("lista", imagenes);
                        datos.putString("categoria", titulo);

                        mCallback.cargarGaleriaFull(datos);
                    }

                }
            });



            return new ViewHolderImagenLocal(layoutView);
        }

        @Override
        public void onBindViewHolder(ViewHolderImagenLocal holder, int position)
        {
            // Decodes the file at the stored path on every bind, with no caching in this adapter.
            BitmapDrawable bmp=new BitmapDrawable(mContext.getResources(), itemList.get(position).getPath_local());
            // FIT_START scales the image to fit inside the view, keeping its aspect ratio and
            // aligning it to the top-left.
            holder.imagen.setScaleType(ImageView.ScaleType.FIT_START);
            holder.imagen.setImageDrawable(bmp);

        }

        @Override
        public int getItemCount()
        {
            // Counts images only; the ad adapter adds its own rows on top of this count.
            return this.itemList.size();
        }

    }

}
