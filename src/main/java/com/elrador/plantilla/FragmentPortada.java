/*
 * Builds the app's cover screen: a title image, social and action buttons, the version name, and a
 * strip of ad images taken from two stored albums. onCreate loads the cover album and the ad
 * albums from the preference manager, picks the "prioridad" and "normal" albums that match the
 * device language and syncs them when flagged unsynced. onCreateView then shuffles each ad list,
 * puts priority ads ahead of normal ones and adds one tappable image per ad up to a cap. Every
 * button tap goes through botonPulsadoPortada, which opens links or dialogs or hands control to
 * the host activity through OnFragmentIterationListener. Tapping an ad asks Flickr for that
 * photo's EXIF data to find which store package to offer.
 */
package com.elrador.plantilla;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.elrador.alertdialogs.DialogValoracion;
import com.elrador.app.AppController;
import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.imagenes.online.Photoset;
import com.elrador.utils.BaseFragment;
import com.elrador.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPortada extends BaseFragment {
    public static final String TAG = "FragmentPortada";

    /**
     * Callbacks the host activity must provide; onAttach casts the activity to this type, and the
     * fragment calls these methods for the timer, the menu, back navigation and the store dialog.
     */
    public interface OnFragmentIterationListener {
        void resetTimer();

        void cargarMenu();

        void lanzarInterSinControlTiempo();

        void menuOculto();

        void onBack();

        void showDialogIrAlMarket(String link);
    }

    /**
     * Set only in onAttach. If the activity does not implement the interface, the failed cast is
     * just logged and this stays null, while onPause, onBackPressed and the button handlers call
     * it without a check.
     */
    private OnFragmentIterationListener mCallback;

    /**
     * Cap on the ad loop in onCreateView. The check runs after each image is added, so with 20
     * ads, images are added for i = 0 through 15, which is sixteen in all.
     */
    private static final int MAXADS = 15;
    Photoset portadas;
    ImageView titulo;

    /**
     * Counts consecutive taps on the cover area. Any other button resets it, and reaching 15 opens
     * the hidden menu.
     */
    int contadorProteccion = 0;

    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    String LINK_MARKETTODASAPPS;
    String EXTERNAL_FILES_DIR;
    LinearLayout layoutAds;
    String _LINKTUTORIAL = "";
    LinearLayout layout_portada;


    private int totalAds = 0;
    private List<Photoset> albumsPubli = new ArrayList<Photoset>();
    private List<ImagenOnline> ads = new ArrayList<ImagenOnline>();
    private List<ImagenOnline> adsp = new ArrayList<ImagenOnline>();
    private List<ImagenOnline> adst = new ArrayList<ImagenOnline>();
    /**
     * Incremented for each Flickr lookup and decremented in both the success and the error
     * listener, so it counts requests still in flight.
     */
    int descargasPendientes = 0;

    /**
     * Filled by sincronizarAlbumsPubliInternaNecesarios. Both of these albums are read directly in
     * onCreate, so a matching album for each must exist in albumsPubli.
     */
    private Photoset publiInternaPrioridad;
    private Photoset publiInternaNormal;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Cast failure is only logged; see mCallback.
            mCallback = (OnFragmentIterationListener) activity;
        } catch (ClassCastException e) {
            Log.e(TAG, "El Activity debe implementar la interfaz lanzaInter");
        }
    }

    public static FragmentPortada newInstance(Bundle arguments) {
        FragmentPortada f = new FragmentPortada();

        // onCreate reads "LINKTUTORIAL" from getArguments(), so callers need to pass a bundle that
        // holds that key.
        if (arguments != null) {
            f.setArguments(arguments);
        }

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String idioma;
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        _LINKTUTORIAL = getArguments().getString("LINKTUTORIAL");
        EXTERNAL_FILES_DIR= com.elrador.utils.Utils.getExternalFilesDir(getActivity());

        //MARKET
        LINK_MARKETTODASAPPS = getString(R.string.LINK_MARKETTODASAPPS);
        // Lowercased device language, compared without case against each album's language to
        // choose the ad albums.
        idioma = com.elrador.utils.Utils.getLocale(getActivity()).toLowerCase();

        /******************
         *  Albums locales, guardados en las preferencias.
         ****************/

        portadas = AppController.getInstance().getPrefManger().cargarAlbumPortada();

        albumsPubli = AppController.getInstance().getPrefManger().getListaAlbumsPubli();

        // Must run before the next two lines, because it is what assigns publiInternaPrioridad and
        // publiInternaNormal.
        sincronizarAlbumsPubliInternaNecesarios(idioma);

        adsp = publiInternaPrioridad.getListaFotos();
        ads = publiInternaNormal.getListaFotos();
        // Counts the priority ads plus the normal ones, all that adst holds for the loop.
        totalAds = adsp.size() + ads.size();
        //TODO registrar cuando no encuentre el album y poner uno de los backup interno


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Locks the cover screen to portrait while it is built.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View v = inflater.inflate(R.layout.fragment_portada, container, false);
/*******************
 * Pongo el titulo
 *******************************************************************/
        layout_portada = (LinearLayout) v.findViewById(R.id.layout_portada);

        //Si existe el archivo lo cargo si no se muestra el icono.
        File file = new File(EXTERNAL_FILES_DIR, "layout_portada.jpg");


        // Local view that the saved image or the network cover is put into.
        final NetworkImageView titulo = new NetworkImageView(getActivity());

        // A cover image saved in the external files directory takes priority over the network
        // lookup.
        if (file.exists()) {
            // BitmapFactory.decodeFile returns null for a file it cannot decode, which leaves the
            // view empty.
            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
            titulo.setImageBitmap(bmp);
            layout_portada.addView(titulo);
        } else {

            titulo.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
            {
                @Override
                public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7)
                {
                }

            });

            titulo.setDefaultImageResId(R.drawable.logo);
            // Sin portada para el idioma se queda el logo por defecto
            ImagenOnline portada = buscarPortadaAdecuada(portadas);
            titulo.setImageUrl(portada != null ? portada.getUrl_o() : null, imageLoader);
            layout_portada.addView(titulo);
        }
        TextView version = (TextView) v.findViewById(R.id.nombreversion);
        // Shows the versionName from the package manager, or "0" when the lookup fails.
        version.setText("V. " + versionAutomatica());

        //Los listeneris
        layout_portada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button's listener forwards to botonPulsadoPortada, which switches on the
                // view id.
                botonPulsadoPortada(v);
            }
        });

        ImageView botonTwitter = (ImageView) v.findViewById(R.id.boton_portada_Twitter);

        botonTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                botonPulsadoPortada(v);
            }
        });

        // A link string equal to "NO TIENE" marks a network the app has no page on, so its button
        // is removed from the layout.
        if (getString(R.string.link_twitter).compareTo("NO TIENE") == 0) {
            botonTwitter.setVisibility(View.GONE);
        }

        ImageView botonInstagram = (ImageView) v.findViewById(R.id.boton_portada_Instagram);

        botonInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                botonPulsadoPortada(v);
            }
        });

        if (getString(R.string.link_instagram).compareTo("NO TIENE") == 0) {
            botonInstagram.setVisibility(View.GONE);
        }

        ImageView botontutorial = (ImageView) v.findViewById(R.id.boton_portada_youtube);

        botontutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                botonPulsadoPortada(v);
            }
        });

        // The tutorial button is hidden when the argument is empty or "NO TIENE"; a null argument
        // would fail at isEmpty.
        if (_LINKTUTORIAL.isEmpty() || _LINKTUTORIAL.compareTo("NO TIENE") == 0) {
            botontutorial.setVisibility(View.GONE);
        }

        ImageView botonFacebook = (ImageView) v.findViewById(R.id.boton_portada_Faceboock);

        botonFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                botonPulsadoPortada(v);
            }
        });

        ImageView botonstart = (ImageView) v.findViewById(R.id.boton_portada_start);

        botonstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                botonPulsadoPortada(v);
            }
        });

        ImageView botonvalorar = (ImageView) v.findViewById(R.id.boton_portada_votarAplicacion);

        botonvalorar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                botonPulsadoPortada(v);
            }
        });

        ImageView botonrecomendar = (ImageView) v.findViewById(R.id.boton_portada__recomendarApp);

        botonrecomendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                botonPulsadoPortada(v);
            }
        });

/***********************************************************************
 * Ads abajo
 ************************************************************************/




        layoutAds = (LinearLayout) v.findViewById(R.id.layoutADs);
        // A single Random drives both shuffles, so each new view shows the ads in a fresh order
        // within each group.
        Random rndm = new Random();
        Collections.shuffle(ads,rndm);
        Collections.shuffle(adsp,rndm);

        // adst is a copy of adsp, so the priority album's own list does not grow with the normal
        // ads each time the view is made.
        adst = new ArrayList<ImagenOnline>(adsp);
        // Normal ads follow the priority ones, so when the cap is reached the priority ads are the
        // ones shown.
        adst.addAll(ads);


        // totalAds was counted in onCreate from these same two lists, so it matches adst's size.
        if (totalAds != 0) {
            for (int i = 0; i < totalAds; i++) {
                NetworkImageView nImageView = new NetworkImageView(getActivity());
                nImageView.setAdjustViewBounds(true);
                nImageView.setPadding(5, 5, 5, 5);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                nImageView.setLayoutParams(layoutParams);
                ImagenOnline imagen  = adst.get(i);
                // The photo id is kept on the view and read back as a String in the click
                // listener.
                nImageView.setTag(imagen.getId());
                nImageView.setImageUrl(imagen.getUrl_o(), imageLoader);
                layoutAds.addView(nImageView);
                nImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Los Prioridad o Mas Alta deben preguntar al Flickr
                        String id = (String) v.getTag();
                        // Each tap starts a separate, uncached Flickr request for that photo.
                        consultarQueAppEs(id);
                    }
                });
                if (i >= MAXADS) i = totalAds;
            }
        }
        layoutAds.setPadding(5, 5, 5, 5);

        return v;

    }

    /**
     * Searches the cover album for a photo whose lowercased title starts with the package name and
     * ends with the language code. For example, with package "com.a.b" and language "en", the
     * title "com.a.b_cover_EN" matches. When several titles match, the last one wins, and null
     * means no match.
     */
    private ImagenOnline buscarPortadaAdecuada(Photoset portadas) {
        ImagenOnline im = null;
        List<ImagenOnline> lista = new ArrayList<>();
        String locale = "es";
        // The language defaults to "es" unless an "idioma" value has been stored in these
        // preferences.
        SharedPreferences prefs = getActivity().getSharedPreferences("MisPreferencias", getActivity().MODE_PRIVATE);

         /* SharedPreferences a la hora de arranque solo detecta el Idioma, no detecta cambios
        * posteriores en el idioma.
        * Si se quisiera detecta el idioma posterior en la activity main se guardará el idioma y
        * luego aquí se recogerá.
        * */
        if (prefs.contains("idioma")) {
            locale = prefs.getString("idioma", " ");
        }

        lista = portadas.getListaFotos();

         /* Las imagenes que se usan para portada se registran al menos con el nombre del paquete
        * y el idioma. Con esa información aquí se buscará la más adecuada a lo que pide el dispositivo.*/

        for (int i = 0; i < lista.size(); i++) {
            String title = lista.get(i).getTitle().toLowerCase();

            // The package name itself is not lowercased, so this match relies on it already being
            // lowercase to line up with the lowercased title.
            if (title.startsWith(getActivity().getPackageName()) && title.endsWith(locale.toLowerCase())) {
                im = lista.get(i);

            }
        }

        if (im == null) {
            im = null;

        }

        return im;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override

    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause asks the host to reset its timer.
        mCallback.resetTimer();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        //desligo todas las vista con sus hijos
        layoutAds.removeAllViews();
        // Runs before super.onDetach, while getActivity() used just above is still attached.
        System.gc();
        super.onDetach();
    }

    @Override
    public void onBackPressed() {
        // Back presses are passed to the host activity rather than handled here.
        mCallback.onBack();
    }


    /**
     * Routes every cover button by view id. The ifs are independent, so exactly one branch matches
     * any given id.
     */
    public void botonPulsadoPortada(View v) {
        int id = v.getId();
        if (id ==R.id.layout_portada){
            // For example, 14 taps on the cover and then a Twitter tap puts the count back to 0,
            // and only the fifteenth tap in a row calls menuOculto.
            contadorProteccion++;

              if (contadorProteccion == 15) {
                  contadorProteccion=0;
                mCallback.menuOculto();
            }
        }
        if (id != R.id.layout_portada){
            contadorProteccion=0;

        }



        if (id == R.id.boton_portada__recomendarApp) {
            recomendarEstaAPP();
        }
        if (id == R.id.boton_portada_votarAplicacion) {
            showDialogValoracion();

        }
        if (id == R.id.boton_portada_Faceboock) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getString(R.string.LINK_FACEBOOCK)));
            startActivity(intent);
        }
        if (id == R.id.boton_portada_Instagram) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getString(R.string.link_instagram)));
            startActivity(intent);
        }
        if (id == R.id.boton_portada_Twitter) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getString(R.string.link_twitter)));
            startActivity(intent);
        }
        if (id == R.id.boton_portada_youtube) {
            abrirTutorial();
        }


        if (id == R.id.boton_portada_start) {
            // The interstitial is requested before the menu is loaded, in that order.
            mCallback.lanzarInterSinControlTiempo();
            mCallback.cargarMenu();
        }



    }



    /**
     * Removes any dialog already tagged "dialog_valoracion" in the same transaction, so only one
     * rating dialog is on screen.
     */
    public void showDialogValoracion() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog_valoracion");
        if (prev != null) {
            ft.remove(prev);
        }
        // Putting the transaction on the back stack makes Back dismiss the dialog.
        ft.addToBackStack(null);

        DialogValoracion dialogValoracion = DialogValoracion.newInstance();
        dialogValoracion.show(ft, "dialog_valoracion");
    }

    private void recomendarEstaAPP() {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setAction(Intent.ACTION_SEND);
        // The shared text is a store link built from this app's own package name.
        intent.putExtra(Intent.EXTRA_TEXT, "Descarga esta APP creo que te gustara.  https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
    }

    private void abrirTutorial() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(_LINKTUTORIAL));
        startActivity(intent);
    }

    /**
     * Builds a Flickr REST call for flickr.photos.getExif on the tapped photo id and, on success,
     * passes a store URL built from the response to abrirEnMarketApp.
     */
    private void consultarQueAppEs(String id) {
        //Buscamos el nombre del paquete a partir del id de la foto.
        final String API_KEY = getString(R.string.Flickr_Key_comercial);
        getString(R.string.Flickr_User_ID_comun);
        final String URL = "https://api.flickr.com/services/rest/?";

        String verbo;
        String jsonFormat;

        verbo = "flickr.photos.getExif";
        // nojsoncallback=1 makes Flickr return plain JSON instead of JSON wrapped in a callback,
        // which JsonObjectRequest needs to parse the body.
        jsonFormat = "json&nojsoncallback=1";

        String requesURL = URL +
                "&method=" + verbo +
                "&api_key=" + API_KEY +
                "&photo_id=" + id +

                "&format=" + jsonFormat;

        descargasPendientes++;
        com.android.volley.Request jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                requesURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("CONTENIDO", " Response: " + response.toString());
                        String paguete = "";
                        try {
                            JSONObject photo = response.getJSONObject("photo");
                            paguete = photo.getString("camera");
                            // The "camera" text has its spaces removed to form the package id, so
                            // "com.x app" becomes "com.xapp".
                            paguete = paguete.replace(" ", "");
                            abrirEnMarketApp("https://play.google.com/store/apps/details?id=" + paguete);
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                        // Reached after a JSONException as well, because the catch only logs, so
                        // the counter always goes back down.
                        descargasPendientes--;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("CONTENIDO", "Volley Error: " + error.getMessage());
                descargasPendientes--;

            }
        });

        // With caching off, repeated taps on the same ad always go back to the network.
        jsonObjReq.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq,AppController.TAG);
    }


    /**
     * A null link shows nothing; any other link is shown by the host in its store dialog.
     */
    private void abrirEnMarketApp(String link) {
        if (link != null)
            mCallback.showDialogIrAlMarket(link);
    }

    private String versionAutomatica() {
        //Automatico Version
        PackageInfo pinfo;
        String sVersionName = "0";
        try {
            pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            sVersionName = pinfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return sVersionName;
    }

    /**
     * Reads the EXIF UserComment: "1" means priority, and any other value or a missing tag counts
     * as false.
     */
    private Boolean leerInfoPrioridad(File file) throws IOException {
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        String prioridad;
        Boolean isPrioridad = false;

        prioridad = exif.getAttribute("UserComment");

        if (prioridad == null) {
            prioridad = "0";
        }

        if (prioridad.compareTo("1") == 0) {
            isPrioridad = true;
        }


        return isPrioridad;
    }

    /**
     * Joins the Make and Model tags when both are present, so Make "com.x." and Model "app" give
     * "com.x.app". A Model of exactly "developer" returns "developer" even when Make is missing,
     * and with no match the result is null.
     */
    private String leerInfoNombrePaquete(File file) throws IOException {
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        String brand;
        String model;
        String nombrePaquete = null;

        model = exif.getAttribute("Model");
        brand = exif.getAttribute("Make");

        if (model != null && brand != null) {
            nombrePaquete = brand + model;
        }

        if (model != null && model.compareTo("developer") == 0) {
            nombrePaquete = "developer";

        }
        return nombrePaquete;

    }

    /**
     * Builds a store URL from Make followed by Model when both tags exist, and falls back to
     * LINK_MARKETTODASAPPS otherwise.
     */
    private String leerInfoLink(File file) throws IOException {
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        String brand;
        String model;
        String link;

        model = exif.getAttribute("Model");
        brand = exif.getAttribute("Make");

        if (model != null && brand != null) {
            link = "https://play.google.com/store/apps/details?id=" + brand + model;
        } else {
            link = LINK_MARKETTODASAPPS;
        }

        return link;

    }

    /**
     * Returns the EXIF DateTime tag, which is null when the image does not have it.
     */
    private String leerInfoFecha(File file) throws IOException {
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        return exif.getAttribute("DateTime");

    }

    /**
     * Makes two passes over albumsPubli, one for the album named "prioridad" and one for the album
     * named "normal", both matching idioma without regard to case. If several albums match, the
     * last one assigned wins.
     */
    public void sincronizarAlbumsPubliInternaNecesarios(String idioma) {
       for (int i= 0; i<albumsPubli.size(); i++){
         if (albumsPubli.get(i).getNombre().compareToIgnoreCase("prioridad")==0 && albumsPubli.get(i).getIdioma().compareToIgnoreCase(idioma)==0){
             publiInternaPrioridad=albumsPubli.get(i);
             // An album flagged unsynced is synced here, before onCreate reads its photo list.
             if (!publiInternaPrioridad.getSincronizado()) {
                 //Cuando detecta que no esta sincronizado lo deja sincronizando, con lo que
                 // ha de tener un indicador de proceso sincronizando antes de salir
                 publiInternaPrioridad.sincronizacionSincrona();
                 //TODO sincronizarlo en background.
             }
         }
        }
        for (int i= 0; i<albumsPubli.size(); i++){
            if (albumsPubli.get(i).getNombre().compareToIgnoreCase("normal")==0 && albumsPubli.get(i).getIdioma().compareToIgnoreCase(idioma)==0){
                publiInternaNormal=albumsPubli.get(i);
                if (!publiInternaNormal.getSincronizado()){
                    // Aki debe salir el cuadro de carga y bloqueo publicidad.
                    publiInternaNormal.sincronizacionSincrona();
                }
            }

        }
    }
}
