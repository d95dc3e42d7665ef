/*
 * Shows one postal at a time, full screen, from a list of ImagenOnline passed in the fragment
 * arguments, with a wrapping index moved by arrow buttons, horizontal swipes or a 3-second
 * slideshow. Remote postales are fetched through Volley's ImageLoader, and preparaCache and each
 * step prefetch a window of neighbours tracked by imagenMin and imagenMax. A floating action menu
 * sets the wallpaper, saves, shares, opens the editor or removes a favourite; remote images are
 * first written to a file by capturar. Navigation, ads and banners all go through the host
 * activity's OnFragmentIterationListener, which must be attached before onViewCreated runs.
 */
package com.elrador.tipos.postales;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.elrador.app.AppController;
import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.imagenes.online.Photoset;
import com.elrador.recursos.R;
import com.elrador.utils.BaseFragment;
import com.elrador.utils.CountDownTimer;
import com.elrador.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPostalesFull extends BaseFragment implements View.OnTouchListener {

    public static final String TAG = FragmentPostalesFull.class
            .getSimpleName();
    /**
     * Host activity cast in onAttach; it is used for banners, interstitials, menu changes and the
     * editor, so the activity must implement the interface.
     */
    private OnFragmentIterationListener mCallback;


    List<ImagenOnline> postales = new ArrayList<ImagenOnline>();
    List<Photoset> albumsFondos = new ArrayList<Photoset>();

    ProgressBar pb;
    String categoriName;
    ImageView lienzo;
    ImageView fondoFalso;

    RelativeLayout layoutBanner;

    /**
     * imagenActual is the index on screen; imagenMin and imagenMax are the lowest and highest
     * prefetched indices, going round the list, so imagenMin can sit above imagenMax after
     * wrapping.
     */
    int imagenActual = 0, imagenMax = 0, imagenMin = 0;
    int total = 0;
    /**
     * Neighbours prefetched around the current postal, half on each side; preparaCache doubles it
     * when the connectivity check returns 1.
     */
    int cacheSizeInicial = 2;
    boolean mostrarInfo = false;
    Boolean hayEditor = false;

    /**
     * Raised when a Flickr request is queued and lowered on both success and error, so it counts
     * requests still in flight.
     */
    int descargasPendientes = 0;
    private boolean favoritos = false;

    /**
     * Shared scratch file in the app's external files dir; every wallpaper, save or share of a
     * remote postal overwrites it.
     */
    File tempFile;

    private FloatingActionMenu menuAcciones;
    private FloatingActionButton menuAcciones_sd;
    private FloatingActionButton menuAcciones_compartir;
    private FloatingActionButton menuAcciones_fondo;
    private FloatingActionButton menuAcciones_BorrarFavorito;
    private FloatingActionButton boton_flecha_der;
    private FloatingActionButton boton_flecha_izq;
    private FloatingActionButton menuAcciones_usarEnEditor;
    private CountDownTimer timer;
    View v;
    Utils utils;
    /**
     * Touch x at ACTION_DOWN and at ACTION_UP, compared in onTouch to choose the direction.
     */
    float x1, x2;


    public static FragmentPostalesFull newInstance(Bundle arguments) {
        FragmentPostalesFull f = new FragmentPostalesFull();

        if (arguments != null) {
            f.setArguments(arguments);
        }
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the cast fails, the error is only logged and mCallback stays null, while
            // onViewCreated and most actions call through it.
            mCallback = (OnFragmentIterationListener) activity;
        } catch (ClassCastException e) {
            Log.e(TAG, "El Activity debe implementar la interfaz OnFragmentIterationListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        utils = new Utils();
        Bundle b = getArguments();
        if (b != null) {
            // Favourites mode enables removing postales and hides the add-to-favourites menu item.
            favoritos = b.getBoolean("veniomos_de_favoritos", false);
            tempFile = new File(getActivity().getExternalFilesDir(null) + "/fototemp.jpg");

            albumsFondos = AppController.getInstance().getPrefManger().getListaAlbumsFondos();
            if (albumsFondos != null && albumsFondos.size() > 0) {
                // The editor action is offered only when at least one background album is stored;
                // its first album supplies the editor's backgrounds.
                hayEditor = true;
            }
            categoriName = b.getString("categoria");
            postales = (List<ImagenOnline>) b.getSerializable("lista");
            imagenActual = b.getInt("posicion");
            // total mirrors postales.size() and is kept in step by every removal and list
            // replacement, because the wrap logic compares indices against it.
            total = postales.size();

        }

    }

    // Quita de favoritos las postales locales cuyo archivo ya no existe
    private void comprobamosPostalesExistan() {
        for (int i = 0; i < postales.size(); i++) {
            ImagenOnline im = postales.get(i);
            if (im.getLocal()) {
                File f = new File(im.getPath_local());
                if (!f.exists()) {
                    if (favoritos) {
                        borrarPostal(i);
                        // Removal shifts later items down one place; without stepping i back, the
                        // item after a removed one would be skipped.
                        i--;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(com.elrador.plantilla.R.layout.fragment_postales_full, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        pb = (ProgressBar) v.findViewById(com.elrador.plantilla.R.id.pbLoading);
        lienzo = (ImageView) v.findViewById(com.elrador.plantilla.R.id.lienzo);
        lienzo.setOnTouchListener(this);
        fondoFalso = (ImageView) v.findViewById(com.elrador.plantilla.R.id.fondoFalso);


        layoutBanner = (RelativeLayout) v.findViewById(com.elrador.plantilla.R.id.lbanner);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.d("PUBLICIDAD","la vista ha sido creada añadimos el banner");
        RelativeLayout banner = (RelativeLayout) view.findViewById(com.elrador.plantilla.R.id.lbanner);
        // The host fills the banner container; bringToFront draws it above the full-screen image.
        mCallback.anadirBanner(banner);
        banner.bringToFront();



        menuAcciones = (FloatingActionMenu) v.findViewById(com.elrador.plantilla.R.id.menuAcciones);
        boton_flecha_der = (FloatingActionButton) v.findViewById(com.elrador.plantilla.R.id.boton_flecha_der);
        boton_flecha_izq = (FloatingActionButton) v.findViewById(com.elrador.plantilla.R.id.boton_flecha_izq);
        menuAcciones_sd = (FloatingActionButton) v.findViewById(com.elrador.plantilla.R.id.menuAcciones_sd);
        menuAcciones_compartir = (FloatingActionButton) v.findViewById(com.elrador.plantilla.R.id.menuAcciones_compartir);
        menuAcciones_fondo = (FloatingActionButton) v.findViewById(com.elrador.plantilla.R.id.menuAcciones_fondo);
        menuAcciones_usarEnEditor = (FloatingActionButton) v.findViewById(com.elrador.plantilla.R.id.menuAcciones_usarEnEditor);
        menuAcciones_BorrarFavorito = (FloatingActionButton) v.findViewById(com.elrador.plantilla.R.id.menuAcciones_BorrarFavorito);

        ocultarEtiquetas();
        if (hayEditor) {
            menuAcciones_usarEnEditor.setVisibility(View.VISIBLE);
        } else {
            menuAcciones_usarEnEditor.setVisibility(View.GONE);
        }


        // The remove-favourite action only makes sense for a list loaded from favourites, so it is
        // hidden otherwise.
        if (!favoritos) {
            menuAcciones_BorrarFavorito.setVisibility(View.GONE);
        } else {
            menuAcciones_BorrarFavorito.setVisibility(View.VISIBLE);

        }
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any click first hides the labels and stops a running slideshow, telling the user, so
            // a manual action never races the timer.
            ocultarEtiquetas();
            if (timer != null) {
                timer.cancel();
                Toast.makeText(getActivity(), getString(R.string.mensaje_automatico_detenido), Toast.LENGTH_LONG).show();
                timer = null;
            }
            switch (v.getId()) {
                case com.elrador.plantilla.R.id.boton_flecha_izq:
                    // The left arrow calls next, which moves to the lower index, and the right
                    // arrow calls previous, which moves to the higher one.
                    next();
                    break;

                case com.elrador.plantilla.R.id.boton_flecha_der:
                    previous();
                    break;
                case com.elrador.plantilla.R.id.menuAcciones_BorrarFavorito:
                    borrarPostalActual();
                    break;
                case com.elrador.plantilla.R.id.menuAcciones_usarEnEditor:
                    // The banner is removed and an interstitial requested before the host swaps in
                    // the editor with the current postal, the first background album's images and
                    // the sticker albums.
                    mCallback.removeBanner(layoutBanner);
                    displayInterstitial();

                    ArrayList<ImagenOnline> fondosDelAlbum = (ArrayList<ImagenOnline>) AppController.getInstance().getPrefManger().getFondosDelAlbum(albumsFondos.get(0).getNombre());
                    ArrayList<Photoset> albumStickers = (ArrayList<Photoset>) AppController.getInstance().getPrefManger().getListaAlbumsStickers();

                    Bundle datos = new Bundle();
                    datos.putSerializable("Postal_extra", postales.get(imagenActual));
                    datos.putSerializable("lista", fondosDelAlbum);
                    datos.putSerializable("lista_stickers", albumStickers);

                    mCallback.cargarEditorFull(datos);
                    break;
                case com.elrador.plantilla.R.id.menuAcciones_fondo:

                    if (postales.get(imagenActual).getLocal()) {
                        utils.ponerFondo(getActivity(), postales.get(imagenActual).getPath_local());
                    } else if (postales.get(imagenActual).getBitmap() != null) {
                        // Remote postales have no file of their own, so the image is written to
                        // tempFile and that path is handed on. Each capture overwrites the same
                        // file. Until the picture has loaded, the tap does nothing.
                        utils.saveBitmapSd(false, getActivity(), Utils.loadBitmapFromView(lienzo), tempFile);
                        utils.ponerFondo(getActivity(), capturar(tempFile).getAbsolutePath());
                    }
                    break;
                case com.elrador.plantilla.R.id.menuAcciones_sd:
                    if (postales.get(imagenActual).getLocal()) {
                        utils.saveSD(true, getActivity(), null, postales.get(imagenActual).getPath_local());
                        displayInterstitial();
                    } else if (postales.get(imagenActual).getBitmap() != null) {

                        utils.saveSD(true, getActivity(), null, capturar(tempFile).getAbsolutePath());
                        displayInterstitial();
                    }
                    break;
                case com.elrador.plantilla.R.id.menuAcciones_compartir:
                    if (postales.get(imagenActual).getLocal()) {
                        utils.compartir(getActivity(), postales.get(imagenActual).getPath_local());
                    } else if (postales.get(imagenActual).getBitmap() != null) {
                        utils.compartir(getActivity(), capturar(tempFile).getAbsolutePath());
                    }
                    break;

            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Listeners are wired here because the buttons are only looked up in onViewCreated, which
        // runs earlier.
        menuAcciones_compartir.setOnClickListener(clickListener);
        menuAcciones_fondo.setOnClickListener(clickListener);
        menuAcciones_sd.setOnClickListener(clickListener);
        boton_flecha_der.setOnClickListener(clickListener);
        boton_flecha_izq.setOnClickListener(clickListener);
        menuAcciones_usarEnEditor.setOnClickListener(clickListener);
        menuAcciones_BorrarFavorito.setOnClickListener(clickListener);
        menuAcciones.setClosedOnTouchOutside(true);
        menuAcciones.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (mostrarInfo) {
                } else {
                }
            }
        });
        // The cache is prepared before missing local files are pruned; borrarPostal then shifts
        // imagenActual and imagenMin so they still point at the same postales.
        preparaCache();
        comprobamosPostalesExistan();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        Log.e("DEBUG", "onResume of postales");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.e("DEBUG", "OnPause of postales");

        // onFinish reschedules the slideshow, so it has to be cancelled here or it would keep
        // advancing while paused.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }


        super.onPause();
    }

    @Override
    public void onDetach() {

        mCallback.clearAllBanners();
        // A filter that always returns true cancels every queued request, tagged or not, so late
        // responses do not reach a detached fragment.
        AppController.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        AppController.getInstance().getRequestQueue().cancelAll(AppController.TAG);
        AppController.getInstance().cancelPendingRequests(AppController.TAG);
        mCallback.removeBanner(layoutBanner);
        System.gc();
        super.onDetach();
    }

    /**
     * Only favourites mode removes anything. imagenActual and imagenMin keep to the postales they
     * pointed at; a removed last one wraps imagenActual to 0. An empty list sends the user back to
     * the favourites menu.
     */
    private void borrarPostal(int indice) {
        if (favoritos) {
            AppController.getInstance().getPrefManger().borrarDeFavoritos(postales.get(indice), getString(R.string.tituloTipoPostales));
            postales.remove(indice);
            total--;
            // Example: four postales with imagenActual 3; removing index 3 leaves total 3,
            // imagenActual equals total and wraps to 0.
            if (indice < imagenActual) imagenActual--;
            else if (imagenActual == total) imagenActual = 0;
            if (indice < imagenMin) imagenMin--;
            if (postales.size() == 0) {
                mCallback.ajustarMenu();
                mCallback.cargarMenuFavoritos();
            }
        }
    }

    private void borrarPostalActual() {
        if (favoritos) {
            AppController.getInstance().getPrefManger().borrarDeFavoritos(postales.get(imagenActual), getString(R.string.tituloTipoPostales));
            // Example: five postales with imagenActual 2; removal leaves four, and next() then
            // shows index 1. With imagenActual 0, next() wraps to the new last index.
            postales.remove(imagenActual);
            total--;
            if (postales.size() == 0) {
                mCallback.ajustarMenu();
                mCallback.cargarMenuFavoritos();
            } else {
                next();
            }
        }
    }


    /**
     * *** Menú ***
     */


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(com.elrador.plantilla.R.menu.menu_postales, menu);


        MenuItem mi = menu.findItem(com.elrador.plantilla.R.id.boton_favoritos_postales);

        if (favoritos) {
            // Adding to favourites is hidden in favourites mode, where every postal is already a
            // favourite.
            mi.setVisible(false);
        } else {
            mi.setVisible(true);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case com.elrador.plantilla.R.id.ayuda_postales:
                if (timer != null) {
                    timer.cancel();
                    Toast.makeText(getActivity(), getString(R.string.mensaje_automatico_detenido), Toast.LENGTH_LONG).show();
                    timer = null;
                }
                // The help item toggles the action labels, using mostrarInfo to know which state
                // is showing.
                if (mostrarInfo) {
                    ocultarEtiquetas();
                } else {
                    mostrarEtiquetas();
                }
                break;
            case com.elrador.plantilla.R.id.diapositivas:
                Toast.makeText(getActivity(), getString(R.string.mensaje_automatico_on), Toast.LENGTH_LONG).show();
                iniciaTemporizadorDiapositivas();

                break;
            case com.elrador.plantilla.R.id.boton_favoritos_postales:
                // The guard stops an index into an empty list; ajustarMenu lets the host refresh
                // its menu after the change.
                if (postales.size() > 0) {
                    AppController.getInstance().getPrefManger().anadirFavoritosPostales(getString(R.string.tituloTipoPostales), postales.get(imagenActual));
                    Toast.makeText(getActivity(), getString(R.string.anadidoFavoritos), Toast.LENGTH_SHORT).show();
                    mCallback.ajustarMenu();
                }
                break;
        }
        return ret;
    }


    @Override
    public void onBackPressed() {
        // Both paths request an interstitial; the host then returns to the favourites menu or
        // reloads the postales menu without a refresh.
        if (favoritos) {
            displayInterstitial();
            mCallback.cargarMenuFavoritos();
        } else {
            displayInterstitial();
            mCallback.cargarMenuPostales(false);
        }
    }

    public void displayInterstitial() {
        mCallback.lanzaInterDesdeMain();
    }

    public void setImagenActual(int i) {

    }


    /**
     * Collects drawable ids named letraCategoria plus 1, 2, 3 and so on, stopping at the first
     * name with no resource. Example: with "a1" and "a2" present and "a3" absent, it returns those
     * two ids as strings; a gap ends the scan.
     */
    private ArrayList<String> cargarImagenes(String letraCategoria) {
        int imgnum = 1;
        int resID;
        ArrayList<String> img = new ArrayList<String>();
        do {
            resID = getResources().getIdentifier(letraCategoria + imgnum, "drawable", getActivity().getApplicationContext().getPackageName());

            if (resID != 0) {
                img.add(String.valueOf(resID));
            }
            imgnum++;
        } while (resID != 0);

        return img;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        menuAcciones.close(true);
        ocultarEtiquetas();
        // While the slideshow runs, a touch only stops it; swipe handling happens only when no
        // timer is active.
        if (timer != null) {
            timer.cancel();
            Toast.makeText(getActivity(), getString(R.string.mensaje_automatico_detenido), Toast.LENGTH_LONG).show();
            timer = null;
        } else {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    x1 = event.getX();
                    break;

                case MotionEvent.ACTION_UP:
                    x2 = event.getX();

                    // A tap, a leftward move or a rightward move of 10 px or less calls previous;
                    // only a rightward move of more than 10 px reaches next. Example: x1 100, x2
                    // 105 gives 110 > 105, so previous; x2 150 gives next.
                    if (x1 + 10 > x2) {
                        previous();

                    } else if (x1 - 10 < x2) {
                        next();
                    }
                    break;
            }
        }
        // Returning true consumes ACTION_DOWN, which Android requires before it delivers the
        // matching ACTION_UP to this listener.
        return true;
    }


    public void next() {

        menuAcciones.close(true);
        // Every single step asks the host for an interstitial; how often one is actually shown is
        // left to the host.
        displayInterstitial();
        imagenActual--;
        // Wraps from index 0 to the last postal.
        if (imagenActual == -1) {
            imagenActual = total - 1;
        }
        setImagenActual(imagenActual);

        Animation animShow = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), android.R.anim.slide_in_left);


        Animation animHide = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), android.R.anim.slide_out_right);


        asignaImagen(postales.get(imagenActual));
        // The prefetch window slides down with the view: the new lower edge, wrapped to total - 1
        // below zero, is fetched ahead of time.
        imagenMin--;
        if (imagenMin == -1) {
            imagenMin = total - 1;
        }
        descargarImagen(postales.get(imagenMin));

    }

    public void previous() {
        menuAcciones.close(true);
        displayInterstitial();
        imagenActual++;

        // Wraps from the last postal back to index 0.
        if (imagenActual == total) {
            imagenActual = 0;
        }
        setImagenActual(imagenActual);

        asignaImagen(postales.get(imagenActual));
        /**
         * DESCARGAMOS LA SIGUIENTE IMAGEN
         *
         */
        imagenMax++;
        // The upper edge of the prefetch window moves up one and wraps to 0; it checks
        // postales.size(), which equals total while the two are kept in step.
        if (imagenMax >= postales.size()) {
            imagenMax = 0;
        }

        descargarImagen(postales.get(imagenMax));
    }

    public void actualizarContenido(Bundle b) {
        // The list replaces the current one outright; preparaCache then resets imagenMin and
        // imagenMax around the new position.
        postales = (List<ImagenOnline>) b.getSerializable("lista");
        imagenActual = b.getInt("posicion");
        total = postales.size();
        preparaCache();
    }

    private void preparaCache() {
        activaPb();
        //nuestra cache inicial es de dos imagenes (una anterior y otra posterior a la actual)
        int cacheSize = cacheSizeInicial;
        // Example: cacheSizeInicial 2 gives cacheSize 2, or 4 when the status is 1.
        if (Utils.getConnectivityStatus(getActivity().getApplicationContext()) == 1) {
            cacheSize = cacheSizeInicial * 2;
        }

        // A local postal is drawn straight from its file path and needs no download; a remote one
        // is shown once its response arrives.
        if (postales.get(imagenActual).getLocal()) {
            lienzo.setImageDrawable(new BitmapDrawable(getResources(), postales.get(imagenActual).getPath_local()));
            desactivaPb();
        } else {
            descargarImagen(postales.get(imagenActual));
        }
        imagenMax = imagenActual;
        imagenMin = imagenActual;
        // Example: 10 postales at index 0 with cacheSize 2 run the loop once, fetching 9 and 1;
        // with cacheSize 4 it runs twice, fetching 9, 1, 8 and 2, leaving imagenMin 8 and
        // imagenMax 2.
        if (postales.size() > cacheSize + 1) {

            for (int i = 0; i < cacheSize / 2; i++) {

                imagenMin--;
                if (imagenMin == -1) {
                    imagenMin = total - 1;
                }
                descargarImagen(postales.get(imagenMin));
                imagenMax++;
                if (imagenMax >= postales.size()) {
                    imagenMax = 0;

                }
                descargarImagen(postales.get(imagenMax));
            }
        } else if (postales.size() >= 3) {

            imagenMin--;
            if (imagenMin == -1) {
                imagenMin = total - 1;
            }
            descargarImagen(postales.get(imagenMin));
            imagenMax++;
            if (imagenMax >= postales.size()) {
                imagenMax = 0;
            }
            descargarImagen(postales.get(imagenMax));
        }
    }

    public void activaPb() {
        pb.setVisibility(View.VISIBLE);
        pb.bringToFront();
    }

    public void desactivaPb() {
        pb.setVisibility(View.INVISIBLE);
    }

    private void descargarImagen(final ImagenOnline selectedPhoto) {

        // Local postales are skipped, since asignaImagen reads them from their path.
        if (!selectedPhoto.getLocal()) {
            String fullResolutionUrl = selectedPhoto.getUrl_o();
            ImageLoader imageLoader = AppController.getInstance().getImageLoader();

            imageLoader.get(fullResolutionUrl, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure only the spinner is hidden; the postal keeps a null bitmap, so
                    // the next asignaImagen on it retries the download.
                    desactivaPb();

                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean desdeCache) {

                    // Volley's ImageLoader can call onResponse at once with a null bitmap while
                    // the real fetch is still pending, so only a non-null bitmap is stored.
                    if (response.getBitmap() != null) {
                        selectedPhoto.setBitmap(new BitmapDrawable(lienzo.getResources(), response.getBitmap()));

                        // Identity check against the postal now on screen: prefetched neighbours
                        // are cached on their ImagenOnline without replacing the displayed image,
                        // and a late response for a postal already swiped past is not shown.
                        if (selectedPhoto == postales.get(imagenActual)) {
                            desactivaPb();
                            asignaImagen(selectedPhoto);
                        }
                    }
                }
            });
        }
    }

    private void pedirPostales(final Photoset photoset) {


        if (photoset.getOrigen().compareTo("Flikr") == 0) {

            // URL consulta JSON
            String URL = "https://api.flickr.com/services/rest/?";
            String verbo = "flickr.photosets.getPhotos";
            String API_KEY = getString(com.elrador.empresa.R.string.Flickr_Key_comercial);
            String user = getString(com.elrador.empresa.R.string.Flickr_User_ID);
            String jsonFormat = "json&nojsoncallback=1";
            // The query asks the Flickr REST photosets.getPhotos method for plain JSON without a
            // callback wrapper, including each photo's original format.
            String requestURL = URL + "&method=" + verbo + "&api_key=" + API_KEY + "&photoset_id=" + photoset.getId() + "&user_id=" + user + "&extras=original_format" + "&format=" + jsonFormat;
            descargasPendientes++;
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Request.Method.GET, requestURL, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, "fotos disponibles Response: "
                                    + response.toString());

                            try {

                                // Parsing json object response
                                // response will be a json object

                                // recorremos la entrada
                                List<ImagenOnline> photosList = new ArrayList<ImagenOnline>();
                                JSONArray fotosJson;
                                fotosJson = response.getJSONObject("photoset").getJSONArray("photo");

                                for (int i = 0; i < fotosJson.length(); i++) {
                                    JSONObject fotoJson = (JSONObject) fotosJson.get(i);

                                    ImagenOnline photo = new ImagenOnline();
                                    photo.setOriginalFormat(fotoJson.getString("originalformat"));
                                    photo.setOriginalSecret(fotoJson.getString("originalsecret"));
                                    photo.setId(fotoJson.getString("id"));
                                    photo.setFarm(fotoJson.getString("farm"));
                                    photo.setSecret(fotoJson.getString("secret"));
                                    photo.setServer(fotoJson.getString("server"));
                                    photo.setTitle(fotoJson.getString("title"));

                                    photosList.add(photo);

                                }
                                // Only a photoset of type "postales", compared ignoring case,
                                // replaces the list; other types are parsed and dropped.
                                if (photoset.getTipo().compareToIgnoreCase("postales") == 0) {
                                    asignarPostales(photosList);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // This runs even after a JSONException, so the view is rebuilt on
                            // whatever list is current. Example: seven postales put imagenActual
                            // at 3.
                            total = postales.size();
                            //Empezamos por la postal central de la lista
                            imagenActual = total / 2;
                            preparaCache();
                            descargasPendientes--;
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "Volley Error: " + error.getMessage());
                    descargasPendientes--;

                }
            });

            // Volley's response cache is turned off, so each call fetches the set again.
            jsonObjReq.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(jsonObjReq,
                    AppController.TAG);

        } else if (photoset.getOrigen().compareTo("Picasa") == 0) {

        }
    }

    private void asignarPostales(List<ImagenOnline> photosList) {

        postales = photosList;


    }

    private void asignaImagen(ImagenOnline im) {

        if (im.getLocal()) {
            if (im.getBitmap() == null) {
                // The drawable is built from postales.get(imagenActual), not from im; every caller
                // passes the current postal, so both are the same object.
                im.setBitmap(new BitmapDrawable(getResources(), postales.get(imagenActual).getPath_local()));
            }
            lienzo.setImageDrawable(im.getBitmap());
            desactivaPb();
        } else {
            if (im.getBitmap() == null) {
                // A remote postal with no bitmap yet shows the spinner and starts a fetch;
                // descargarImagen draws it on arrival if it is still current.
                activaPb();
                descargarImagen(im);
            } else {
                desactivaPb();
                lienzo.setImageDrawable(im.getBitmap());

            }
        }

    }

    public boolean hayEditor() {
        boolean ret = false;
        ArrayList<Photoset> listaAlbumsFondos = new ArrayList<Photoset>();

        if (AppController.getInstance().getPrefManger().getListaAlbumsFondos().size() > 0)
            ret = true;

        return ret;
    }

    public File capturar(File f) {
        File pathPrivado, pathPrivadoPostales;
        File postal;

        if (f == null) {
            // With no file given, a new name is picked under Galeria/postales in the app's
            // external files dir, creating the folders when missing.
            pathPrivado = new File(getActivity().getExternalFilesDir(null), "Galeria");

            if (!pathPrivado.exists()) {
                pathPrivado.mkdirs();
            }

            pathPrivadoPostales = new File(pathPrivado, "postales");

            if (!pathPrivadoPostales.exists()) {
                pathPrivadoPostales.mkdirs();
            }

            String nombre = "z";

            int fotonum = 0;
            // fotonum is raised before the name is built, so the first candidate is z1.jpg.
            // Example: z1.jpg and z2.jpg exist, so the loop stops at z3.jpg.
            do {
                nombre = "z" + fotonum + ".jpg";
                fotonum++;
                nombre = "z" + fotonum + ".jpg";

                postal = new File(pathPrivadoPostales, nombre);

            } while (postal.exists());
        } else {
            // With a file given, that file is overwritten, and its parent folder is the one
            // checked for write access.
            pathPrivadoPostales = f.getParentFile();
            postal = f;

        }

        // Uses the current postal's drawable; callers only reach here for remote postales after
        // checking it is non-null.
        Bitmap b = Utils.drawableToBitmap(postales.get(imagenActual).getBitmap());


        try {

            // The bitmap is written as JPEG at quality 90 only when its folder can be written. The
            // File is returned whether or not it was written, and errors are only logged.
            if (pathPrivadoPostales.canWrite()) {
                postal.createNewFile();

                OutputStream os = new FileOutputStream(postal);

                b.compress(Bitmap.CompressFormat.JPEG, 90, os);
                os.close();
            }

        } catch (FileNotFoundException fn) {
            Log.e("ERROR", "No a sido posible acceder al archivo" + fn.toString());

        } catch (IOException io) {
            Log.e("ERROR", "No ha sido posible ercribir el archivo" + io.toString());

        }
        return postal;
    }

    public void mostrarEtiquetas() {
        mostrarInfo = true;
        // The menu opens without animation and shows every label, with mostrarInfo recording the
        // state for the help toggle.
        menuAcciones.open(false);
        menuAcciones_fondo.setLabelVisibility(View.VISIBLE);
        menuAcciones_sd.setLabelVisibility(View.VISIBLE);
        menuAcciones_compartir.setLabelVisibility(View.VISIBLE);
        menuAcciones_BorrarFavorito.setLabelVisibility(View.VISIBLE);
        menuAcciones_usarEnEditor.setLabelVisibility(View.VISIBLE);
    }

    public void ocultarEtiquetas() {
        mostrarInfo = false;
        menuAcciones_fondo.setLabelVisibility(View.INVISIBLE);
        menuAcciones_sd.setLabelVisibility(View.INVISIBLE);
        menuAcciones_compartir.setLabelVisibility(View.INVISIBLE);
        menuAcciones_BorrarFavorito.setLabelVisibility(View.INVISIBLE);
        menuAcciones_usarEnEditor.setLabelVisibility(View.INVISIBLE);
        // Closing the menu is animated; this runs on almost every interaction, so labels never
        // linger after an action.
        menuAcciones.close(true);
    }

    public void iniciaTemporizadorDiapositivas() {
        // Steps forward at once, then rearms a 3000 ms timer whose onFinish calls this method
        // again, giving one step every 3 s until a touch, click, the help item or onPause cancels
        // it. The 100 ms tick does nothing.
        previous();
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(3000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                iniciaTemporizadorDiapositivas();
            }

        };
        timer.start();
    }

    // Container Activity must implement this interface
    public interface OnFragmentIterationListener {
        /**
         * Host callbacks: the menu loaders replace this fragment, while the banner methods and
         * lanzaInterDesdeMain handle ads around it.
         */
        public void cargarMenuFavoritos();

        public void cargarMenuPostales(Boolean recarga);

        public void cargarEditorFull(Bundle datos);

        public void onBack();

        public void ajustarMenu();

        public void lanzaInterDesdeMain();

        void anadirBanner(RelativeLayout banner);

        void removeBanner(RelativeLayout banner);

        void clearAllBanners();
    }

}
