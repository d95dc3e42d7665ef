/*
 * Runs the app's single screen: a navigation drawer plus a content frame where menus and
 * full-screen views for postcards, frames, text-only items, the editor, the user's own gallery and
 * favourites are swapped in. It implements many fragment and dialog listener interfaces, so those
 * fragments and dialogs call back into it to load screens, move banners, store tab positions and
 * report sync results. Settings live in the SharedPreferences file MisPreferencias: cargarDatos
 * reads them and guardarDatos writes part of them back. Ads go through one Publicidad object,
 * which receives every lifecycle callback. Per-category sync flags gate the menu loaders, and a
 * fresh onCreate starts a total sync whose completion loads the first menu.
 */
package com.elrador.plantilla;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.elrador.alertdialogs.DialogConfig;
import com.elrador.alertdialogs.DialogContactUs;
import com.elrador.alertdialogs.DialogEmail;
import com.elrador.alertdialogs.DialogEscogerOrigenEditor;
import com.elrador.alertdialogs.DialogEscogerOrigenMarcos;
import com.elrador.alertdialogs.DialogIrAlMarket;
import com.elrador.alertdialogs.DialogMenuOculto;
import com.elrador.alertdialogs.DialogRedesSociales;
import com.elrador.alertdialogs.DialogSync;
import com.elrador.alertdialogs.DialogSyncTotal;
import com.elrador.app.AppController;
import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.imagenes.online.Photoset;
import com.elrador.publicidad.Publicidad;
import com.elrador.tipos.editor.FragmentEditorFull;
import com.elrador.tipos.editor.FragmentEditorGrid;
import com.elrador.tipos.editor.FragmentEditorMenu;
import com.elrador.tipos.editor.FragmentEditorMenuCompacta;
import com.elrador.tipos.favoritos.FragmentFavoritosGrid;
import com.elrador.tipos.favoritos.FragmentFavoritosMenu;
import com.elrador.tipos.favoritos.FragmentFavoritosMenuCompacta;
import com.elrador.tipos.galeriaPropia.FragmentGaleriaFull;
import com.elrador.tipos.galeriaPropia.FragmentGaleriaGrid;
import com.elrador.tipos.galeriaPropia.FragmentGaleriaMenu;
import com.elrador.tipos.galeriaPropia.FragmentGaleriaMenuCompacta;
import com.elrador.tipos.marcos.FragmentMarcosFull;
import com.elrador.tipos.marcos.FragmentMarcosGrid;
import com.elrador.tipos.marcos.FragmentMarcosMenu;
import com.elrador.tipos.marcos.FragmentMarcosMenuCompacta;
import com.elrador.tipos.postales.FragmentPostalesFull;
import com.elrador.tipos.postales.FragmentPostalesGrid;
import com.elrador.tipos.postales.FragmentPostalesMenu;
import com.elrador.tipos.postales.FragmentPostalesMenuCompacta;
import com.elrador.tipos.solotexto.FragmentSoloTextoListView;
import com.elrador.tipos.solotexto.FragmentSoloTextoMenu;
import com.elrador.utils.BaseFragment;
import com.elrador.utils.TypefaceSpan;
import com.elrador.utils.Utils;
import com.elrador.utils.VariableChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements FragmentPostalesMenu.OnFragmentIterationListener,
        FragmentPostalesMenuCompacta.OnFragmentIterationListener,
        FragmentPostalesGrid.OnFragmentIterationListener,
        FragmentPostalesFull.OnFragmentIterationListener,
        FragmentEditorMenu.OnFragmentIterationListener,
        FragmentEditorMenuCompacta.OnFragmentIterationListener,
        FragmentEditorGrid.OnFragmentIterationListener,
        FragmentEditorFull.OnFragmentIterationListener,
        FragmentGaleriaMenu.OnFragmentIterationListener,
        FragmentGaleriaMenuCompacta.OnFragmentIterationListener,
        FragmentGaleriaGrid.OnFragmentIterationListener,
        FragmentGaleriaFull.OnFragmentIterationListener,
        FragmentMarcosMenu.OnFragmentIterationListener,
        FragmentMarcosMenuCompacta.OnFragmentIterationListener,
        FragmentMarcosGrid.OnFragmentIterationListener,
        FragmentMarcosFull.OnFragmentIterationListener,
        FragmentFavoritosMenu.OnFragmentIterationListener,
        FragmentFavoritosMenuCompacta.OnFragmentIterationListener,
        FragmentFavoritosGrid.OnFragmentIterationListener,
        FragmentSoloTextoMenu.OnFragmentIterationListener,
        FragmentSoloTextoListView.OnFragmentIterationListener,
        FragmentPortada.OnFragmentIterationListener,

        DialogEscogerOrigenEditor.DialogClickListener,
        DialogEscogerOrigenMarcos.DialogClickListener,
        DialogConfig.DialogClickListener,
        DialogMenuOculto.DialogClickListener,
        DialogSync.DialogClickListener,
        DialogSyncTotal.DialogClickListener,
        VariableChangeListener
{


    // Saved by guardarDatos under the same key; desactivaMensajeValoracion sets it to false and
    // saves at once.
    private boolean mostrarMensajeValoracion = true;
    // Names of the text assets returned by Utils.listTXTInAssetFilesLocated, filled in onCreate. A
    // non-empty list makes drawer item 2 visible and is the last choice in cargarMenu.
    private List<String> txt = new ArrayList<String>();
    // Loaded and saved with the other preferences; set to true only by the accept button in
    // alertaCookies.
    private boolean cookiesAceptada = false;
    // Read from preferences only when the key exists. Each menu loader uses it to choose the
    // Compacta fragment variant, and it also changes the marcos path, which then goes through an
    // origin dialog.
    private boolean versionCompacta = false;

    // Theme name. It is loaded from the "estilo" preference, falls back to colorApp in
    // asignaStiloApp, and is overwritten by aplicarCambiosEnConfig just before a restart.
    private String styleApp = null;
    // Language code from the "idioma" preference. It stays null until a value is stored, and then
    // onCreate keeps the device locale.
    private String idioma =null;

    private DrawerLayout drawerLayout;

    // Style resource chosen by asignaStiloApp from the colour name; kit_azul when the name matches
    // none.
    private int stiloId;


    // Counts taps on the drawer logo within this activity instance. botonPulsadoMain resets it to
    // 0 on the 15th tap.
    int contadorProteccion = 0;

// variables para todo lo que es el control de publicidad
    private String idBannerAdmob ;
    private String idInterAdmob ;
    private String idNativeAdmob ;
    private String idBannerFace ;
    private String idInterFace ;
    private String idNativeFace ;
    // Passed to FacebookSdk.setApplicationId only when non-empty, and always to
    // AppEventsLogger.activateApp.
    private String idAppFacebook;
    // The two tutorial links are given to the cover fragment: the Spanish one for locale "es" and
    // the generic one for any other locale.
    private String LINKTUTORIAL_ES;
    private String LINKTUTORIAL_GENERICO;
    // Default theme name from the "colorApp" preference. guardarDatos never writes this key; it
    // only seeds styleApp when no "estilo" value exists.
    private String colorApp;

    // The banner and interstitial ids go to Publicidad.iniciapublicidad, and nativeIdMopub is
    // handed to fragments through getNativeId.
    private String interIdMopub;
    private String bannerIdMopub;
    private String nativeIdMopub;
    // Stays 0 unless the preference exists, because the 30 in cargarDatos is only getInt's
    // fallback inside the contains check.
    private int separador_anuncios;// ¿cada cuantos post metemos publicidad nativa?
    // Created in iniciaPublicidad and used by every lifecycle override and ad call. guardarDatos
    // reads its two flags, so it must exist before any save.
    private  Publicidad publi;

    boolean todoSincronizado = false;
    boolean postalesSincronizadas = false;
    boolean marcosSincronizados = false;
    boolean stickersSincronizados = false;
    boolean fondosSincronizados = false;

    // Results for COMPARTIR, FONDO and COMPARTIR_SOLO_TEXTO trigger an interstitial in
    // onActivityResult instead of going to super.
    final int COMPARTIR = 10;
    final int FONDO = 11;
    final int SD = 13;
    private final int COMPARTIR_SOLO_TEXTO = 4;


    // Cover album loaded in onCreate and searched by buscarPortadaAdecuada for the drawer header
    // image.
    Photoset portadas;

    // Shared Volley ImageLoader from the application singleton; the drawer logo and the ad
    // thumbnails load their URLs through it.
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Punto de control","Main on create");


        // Must come first: it fills the ad ids, ad flags, separador_anuncios, idioma and styleApp
        // that the next steps read.
        cargarDatos();
        // Publicidad has to exist before asignaStiloApp, because that method calls guardarDatos,
        // which reads publi's flags.
        iniciaPublicidad();
        // A recreated activity keeps the temp files that the camera or the editor may still use.
        if (savedInstanceState == null) crearCarpetaTemp();

        //--------------------------controles necesarios para poder usar Facebook SDK
        if (idAppFacebook.compareTo("") != 0) {
            FacebookSdk.setApplicationId(idAppFacebook);
        }
        // The app id, when set, must be given before sdkInitialize so the SDK starts with it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this.getApplication(), idAppFacebook);


        // Only logs signing-key hashes; nothing later depends on it.
        obtenerKeyparaFaceboock();
        //-------------------------------------------------


        asignaStiloApp();
        // Theme and locale are applied before setContentView, so the inflated views use that style
        // and that language's resources.
        if(idioma!=null) {
            asignaIdioma(idioma);
        }

        setContentView(R.layout.activity_main);


        Toolbar appbar  = (Toolbar) findViewById(R.id.appbar);
        // Makes the toolbar the support action bar; the getSupportActionBar calls below depend on
        // it.
        setSupportActionBar(appbar);



        // setStatusBarColor exists only from API 21. Drawing the system bar background while
        // clearing the translucent flag lets the colour show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.negro));
        }


        // The up indicator shows the menu icon, and onOptionsItemSelected opens the drawer when
        // android.R.id.home is pressed.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_nav_menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ponerTitulo(getString(R.string.app_name));


         drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Must be filled before ajustarMenu, which reads txt to show or hide the text-only item.
        txt = Utils.listTXTInAssetFilesLocated(this);
        if(txt!=null && txt.size()>0){
        }

         portadas = AppController.getInstance().getPrefManger().cargarAlbumPortada();
         // Null when no cover title matches this package and language; the logo then keeps the
         // default drawable set just below.
         ImagenOnline im = buscarPortadaAdecuada(portadas);

        NavigationView navView = (NavigationView) findViewById(R.id.navview);

        navView.getHeaderCount();
        // Header 0 holds the logo and the version text.
        View v= navView.getHeaderView(0);

        NetworkImageView logoNavView= (NetworkImageView) v.findViewById(R.id.logo_navview);
        logoNavView.setDefaultImageResId(R.drawable.logo);
        if(im!= null) {
            logoNavView.setImageUrl(im.getUrl_s(), imageLoader);
        }


        // Logo taps go to botonPulsadoMain, which counts them toward the hidden menu.
        logoNavView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                botonPulsadoMain(v);
            }
        });

        TextView version= (TextView) v.findViewById(R.id.nombreversion);
        // Shows "V. " plus the package versionName, or "V. 0" if the package lookup fails.
        version.setText("V. "+versionAutomatica());

        ajustarMenu();


        navView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {


                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {

                        // Set to true only by items that replace the content with a menu. Only
                        // those items become checked and give their title to the toolbar; dialog,
                        // link and share items leave both unchanged.
                        boolean fragmentTransaction = false;
                        FragmentManager fragmentManager = getSupportFragmentManager();

                        switch (menuItem.getItemId()) {
                            case R.id.tipoPostales:



                                // Each content item first asks Publicidad for an interstitial,
                                // before the new screen is loaded.
                                lanzaInterDesdeMain();
                                cargarMenuPostales(true);
                                fragmentTransaction = true;

                                break;

                            case R.id.tipoMarcos:

                                lanzaInterDesdeMain();
                                // In the compact version the frames item only opens the origin
                                // dialog, so the item is not checked here.
                                if(versionCompacta) {
                                    showDialogEscogerOrigenMarcos(null);
                                }else{
                                    cargarMenuMarcos();
                                    fragmentTransaction = true;
                                }
                                break;

                            case R.id.tipoSolotexto:

                                lanzaInterDesdeMain();

                                cargarMenuSoloTexto();
                                fragmentTransaction = true;

                                break;

                            case R.id.tipoEditor:

                                lanzaInterDesdeMain();
                                // The editor always starts from the origin dialog; the
                                // origenEscogido callbacks load the screen afterwards.
                                showDialogEscogerOrigenEditor();
                                break;

                            case R.id.tipoGaleriaPropia:

                                lanzaInterDesdeMain();
                               cargarMenuGaleria();
                            fragmentTransaction = true;
                                break;

                            case R.id.tipoFavoritos:

                                lanzaInterDesdeMain();
                                cargarMenuFavoritos();
                                fragmentTransaction = true;

                                break;


                            case R.id.otras_apps:

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The store link comes from a string resource and opens in
                                // whatever app handles ACTION_VIEW for it.
                                intent.setData(Uri.parse(getString(R.string.LINK_MARKETTODASAPPS)));
                                startActivity(intent);

                                break;


                            case R.id.redes_sociales:

                                // Social, config and contact dialogs share the tag
                                // "tagPersonalizado" with the sync dialogs.
                                new DialogRedesSociales().show(fragmentManager, "tagPersonalizado");
                                break;

                            case R.id.configuracion:

                            new DialogConfig().show(fragmentManager, "tagPersonalizado");
                            break;

                            case R.id.contacto:

                                new DialogContactUs().show(fragmentManager, "tagPersonalizado");

                            break;

                            case R.id.recomendar_esta_app:
                                recomendarEstaAPP();

                                break;

                            case R.id.valorar_app:

                                abrirEnMarketApp();

                                break;

                        }
                        if (fragmentTransaction) {
                            menuItem.setChecked(true);

                            // The menu item title replaces the one the cargarMenu method has just
                            // set.
                            ponerTitulo(menuItem.getTitle().toString());

                        }

                       // The drawer closes for every item, including those that only open a dialog
                       // or another app.
                       drawerLayout.closeDrawers();

                        return true;
                    }
                });

        if(savedInstanceState==null) {

            // The total sync runs only on a fresh start, not after recreation. Its callback
            // sincronizacionTotalAcabada then checks the flags and loads the first menu.
            llamarDialogSyncTotal();
        }
        // Preloads an interstitial and starts the banner after the layout exists.
        publi.interCargar();
        publi.iniciaBanner();


    }

    // Walks the categories in a fixed order: postales, marcos, stickers, fondos. For each category
    // not yet flagged, it starts an asynchronous sync for every unsynced album, but dialogAbierto
    // lets only the first unsynced category found in this call open a DialogSync. Example:
    // postales all synced and one marcos album pending gives postalesSincronizadas = true, that
    // album's sync started, a "marcos" dialog, and marcosSincronizados still false. A pending
    // category is therefore checked again on the next call.
    private void controlSincronizacion(){

        if(!todoSincronizado){
            boolean dialogAbierto = false;
            if(!postalesSincronizadas){

                // A null list counts as nothing missing, so the flag below becomes true.
                ArrayList<Photoset> albumsPostales = (ArrayList<Photoset>) AppController.getInstance().getPrefManger().getListaAlbumsPostales();
                boolean faltaAlgo = false;
                if(albumsPostales!=null) {
                    for (int i = 0; i < albumsPostales.size(); i++) {

                        if (!albumsPostales.get(i).getSincronizado()) {
                            // Sync starts for every unsynced album in the list, not only the one
                            // that opened the dialog.
                            albumsPostales.get(i).sincronizacionAsincrona();
                            if (!dialogAbierto) {
                                // The dialog receives the whole list and the category label.
                                llamarDialogSync(albumsPostales, "postales");
                                dialogAbierto = true;
                            }


                            faltaAlgo = true;
                        }
                    }
                }

                // Set only after the full pass found every album synced.
                if(!faltaAlgo){

                    postalesSincronizadas = true;
                }




            }else{
                Log.d("CONTENIDO", "Control contenido todas las postales estan sincronizadas");
            }

            if(!marcosSincronizados){

                // Same pattern for frames. The dialog opens here only if postales did not already
                // open one in this call.
                ArrayList<Photoset> albumsMarcos = (ArrayList<Photoset>) AppController.getInstance().getPrefManger().getListaAlbumsMarcos();
                boolean faltaAlgo = false;
                if(albumsMarcos!=null) {

                    for (int i = 0; i < albumsMarcos.size(); i++) {

                        if (!albumsMarcos.get(i).getSincronizado()) {
                            albumsMarcos.get(i).sincronizacionAsincrona();
                            if (!dialogAbierto) {
                                llamarDialogSync(albumsMarcos, "marcos");
                                dialogAbierto = true;
                            }

                            faltaAlgo = true;
                        }
                    }
                }
                if(!faltaAlgo){


                    marcosSincronizados = true;

                }


            }else{
                Log.d("CONTENIDO", "Control contenido todos los marcos estan sincronizadas");
            }

            if(!stickersSincronizados){

                // Stickers have no menu of their own, but cargarMenuEditor and both
                // cargarMenuMarcos methods wait for this flag.
                ArrayList<Photoset> albumsStickers = (ArrayList<Photoset>) AppController.getInstance().getPrefManger().getListaAlbumsStickers();
                boolean faltaAlgo = false;
                if(albumsStickers!=null) {
                    for (int i = 0; i < albumsStickers.size(); i++) {

                        if (!albumsStickers.get(i).getSincronizado()) {
                            albumsStickers.get(i).sincronizacionAsincrona();

                            if (!dialogAbierto) {
                                llamarDialogSync(albumsStickers, "stickers");
                                dialogAbierto = true;
                            }

                            faltaAlgo = true;
                        }
                    }
                }
                if(!faltaAlgo){

                    stickersSincronizados = true;
                }


            }else{
                Log.d("CONTENIDO", "Control contenido todas los STICKERs estan sincronizadas");
            }

            if(!fondosSincronizados){

                // Fondos gate the editor menu through cargarMenuEditor.
                ArrayList<Photoset> albumsFondos = (ArrayList<Photoset>) AppController.getInstance().getPrefManger().getListaAlbumsFondos();
                boolean faltaAlgo = false;
                if(albumsFondos!=null) {
                    for (int i = 0; i < albumsFondos.size(); i++) {

                        if (!albumsFondos.get(i).getSincronizado()) {
                            albumsFondos.get(i).sincronizacionAsincrona();

                            if (!dialogAbierto) {
                                llamarDialogSync(albumsFondos, "fondos");
                                dialogAbierto = true;
                            }

                            faltaAlgo = true;
                        }
                    }
                }
                if(!faltaAlgo){

                    fondosSincronizados = true;
                }

            }else{
                Log.d("CONTENIDO", "Control contenido todos los fondos estan sincronizadas");
            }

            // Once true, later calls skip all four lists.
            if(postalesSincronizadas && marcosSincronizados && stickersSincronizados && fondosSincronizados){
                todoSincronizado = true;
            }

        }

    }

    // Fills the drawer's layoutADs strip with tappable NetworkImageViews for the images of the
    // first two albums returned by getListaAlbumsPubli, so that list needs at least two albums.
    // Both image lists are shuffled, and the combined list puts the first album's items before the
    // second's. The number of views is the size of the second album, capped by MAXADS.
    private void preparaPubliInterna() {
        int MAXADS = 15;
        List<Photoset> albumsPubli = new ArrayList<Photoset>();
        List<ImagenOnline> adsp = new ArrayList<ImagenOnline>();
        List<ImagenOnline> ads = new ArrayList<ImagenOnline>();
        List<ImagenOnline> adst = new ArrayList<ImagenOnline>();

        albumsPubli = AppController.getInstance().getPrefManger().getListaAlbumsPubli();

        adsp = albumsPubli.get(0).getListaFotos();
        ads = albumsPubli.get(1).getListaFotos();

        int totalAds = ads.size();


        NavigationView navView = (NavigationView) findViewById(R.id.navview);
        LinearLayout layoutAds = (LinearLayout) navView.findViewById(R.id.layoutADs);


        Random rndm = new Random();
        Collections.shuffle(ads, rndm);
        Collections.shuffle(adsp, rndm);

        adst = adsp;
        adst.addAll(ads);

        // Example: with 20 images in the second album, the views for i = 0 to 15 are added, and at
        // i = 15 the check jumps i to the end, giving 16 views.
        if(totalAds!=0){
            for (int i = 0; i < totalAds; i++) {// hacemos el layout que contendra a todas las imagenes

                NetworkImageView nImageView = new NetworkImageView(this);

                nImageView.setAdjustViewBounds(true);
                nImageView.setPadding(5,5,5,5);

                 // (Height must be MATCH_PARENT)

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
                );
                nImageView.setLayoutParams(layoutParams);

                ImagenOnline p = adst.get(i);

                // The tag holds the image id, and the click listener reads it back.
                nImageView.setTag(p.getId());
                nImageView.setImageUrl(p.getUrl_o(), imageLoader);



                layoutAds.addView(nImageView);
                nImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tag= (String) v.getTag();
                    }
                });
                if(i>=MAXADS){
                    i=totalAds;
                }
            }
        }

        layoutAds.setPadding(5,5,5,5);

    }

    // Sets the process default locale and updates the base context's resource configuration. It
    // must run before the layout is inflated for strings and layouts to use that language.
    private void asignaIdioma(String languageToLoad) {
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
    }

    // A stored styleApp wins. Otherwise colorApp becomes styleApp and guardarDatos saves it as
    // "estilo", so later starts read it from there. Example: "lila" gives kit_lila, while an
    // unknown name such as "naranja" gives kit_azul. setTheme takes effect only because it is
    // called before setContentView.
    private void asignaStiloApp() {

        if(styleApp!=null){
            colorApp =styleApp;

        }else{
            styleApp = colorApp;
        }
        guardarDatos();

        if(colorApp.compareTo("amarillo")==0){
            stiloId = R.style.kit_amarillo;
        }else if(colorApp.compareTo("rosa")==0){
            stiloId = R.style.kit_rosa;
        }else if(colorApp.compareTo("verde")==0){
            stiloId = R.style.kit_verde;
        }else if(colorApp.compareTo("verde_rojo")==0){
            stiloId = R.style.kit_verde_rojo;
        }else if(colorApp.compareTo("gris")==0){
            stiloId = R.style.kit_gris;
        }else if(colorApp.compareTo("amarillo_verde")==0){
            stiloId = R.style.kit_amarillo_verde;
        }else if(colorApp.compareTo("azul_verde")==0){
            stiloId = R.style.kit_azul_verde;
        }else if(colorApp.compareTo("lila")==0){
            stiloId = R.style.kit_lila;
        }else if(colorApp.compareTo("lila_orcuro")==0){
            stiloId = R.style.kit_lila_orcuro;
        }else if(colorApp.compareTo("lila_claro")==0){
            stiloId = R.style.kit_lila_claro;
        }else if(colorApp.compareTo("marron_naranja")==0){
            stiloId = R.style.kit_marron_naranja;
        }else{
            stiloId = R.style.kit_azul;
        }

        setTheme(stiloId);

    }

    // Logs a Base64 SHA digest of each signing certificate. Base64.DEFAULT ends the text with a
    // newline. Nothing is stored.
    private void obtenerKeyparaFaceboock() {

        // Every failure is only logged, and startup goes on.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());

                String keyHash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.e("hash key", keyHash);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }


    }


    // Passes the ad flags and ids loaded by cargarDatos, which may still be null if never stored.
    // onResume calls this again when publi is null.
    private void iniciaPublicidad() {
        Log.e("PUBLICIDAD", "iniciamos modulo publicidad, si no estamos arrancando la app es k hay un problema deberiamos revisar que haya guardado las ids");
        publi = new Publicidad(this, this, separador_anuncios);
        publi.publicidadActivada(publicidadActivada);
        publi.protecionGooogleActivada(proteccionGoogleActivada);
        publi.iniciapublicidad(bannerIdMopub, interIdMopub, idBannerFace, idInterFace, idBannerAdmob, idInterAdmob);
    }

    // Shows or hides drawer items by position: 0 postales albums, 1 marcos albums, 2 text assets,
    // 3 fondos albums (editor), 4 files in the private gallery, 5 any favourites. The positions
    // depend on the order of the menu resource. The method is called from onCreate, from
    // cargarMenu and by fragments, and does nothing when the NavigationView is absent.
    @Override
    public void ajustarMenu() {// para mostrar u ocultar opciones en base a los recursos que tengamos en dispositivo

        NavigationView navView = (NavigationView) findViewById(R.id.navview);

        if (navView!=null) {
            Menu m = navView.getMenu();
            List<ImagenOnline> imagenes = new ArrayList<ImagenOnline>();
            MenuItem mi = m.getItem(0);
            List<Photoset> albums =  AppController.getInstance().getPrefManger().getListaAlbumsPostales();
            if (albums!=null && albums.size()>0){

                mi.setVisible(true);
            }else{

                mi.setVisible(false);
            }
            mi = m.getItem(1);
            albums =  AppController.getInstance().getPrefManger().getListaAlbumsMarcos();
            if (albums!=null && albums.size()>0){

                mi.setVisible(true);
            }else{

                mi.setVisible(false);
            }

            mi = m.getItem(2);
            if(txt!=null && txt.size()>0) {

                mi.setVisible(true);

            }else{
                mi.setVisible(false);
            }

           mi = m.getItem(3);
            albums =  AppController.getInstance().getPrefManger().getListaAlbumsFondos();
            if (albums!=null &&  albums.size()>0){
                mi.setVisible(true);
                // tieneEditor follows item 3's visibility and is saved at once in both branches.
                tieneEditor = true;
                guardarDatos();
            }else{
                tieneEditor = false;
                mi.setVisible(false);
                guardarDatos();
            }

            mi = m.getItem(4);


            // listFiles returns null when a folder does not exist, so a missing folder counts the
            // same as an empty one.
            File pathPrivado = new File(getExternalFilesDir(null), "Galeria");
            File pathPrivadoPostales = new File(pathPrivado, "postales");
            File pathPrivadoMarcos = new File(pathPrivado, "marcos");

            File[] fileMarcos = pathPrivadoMarcos.listFiles();
            File[] filePostales = pathPrivadoPostales.listFiles();
            // && binds tighter than ||, so the item is visible when either folder holds at least
            // one file.
            if (filePostales!=null && filePostales.length != 0 || fileMarcos!=null && fileMarcos.length != 0) {
                mi.setVisible(true);
            }else{
                mi.setVisible(false);

            }

            mi=m.getItem(5);
            // Any non-null favourites result shows item 5, checked in order postales, marcos,
            // text. cargarMenuFavoritos later uses this visibility as its test.
            if(AppController.getInstance().getPrefManger().cogerFavoritosPostales(getString(R.string.tituloTipoPostales))!=null) { // si tenemos postales favoritas
                mi.setVisible(true);
            }else{
                if(AppController.getInstance().getPrefManger().cogerFavoritosMarcos(getString(R.string.tituloTipoMarcos))!=null) { // si tenemos marcos favoritos
                    mi.setVisible(true);
                }else{
                    if(AppController.getInstance().getPrefManger().cogerFavoritosSoloTexto(getString(R.string.tituloTipoSoloTexto))!=null) { // si tenemos textos favoritos
                        mi.setVisible(true);
                    }else {
                        mi.setVisible(false);
                    }
                }
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.d("Punto de control","Main on start");

        // Each lifecycle step is forwarded to Publicidad.
        publi.publicidadOnStart();




    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the preferences, so values changed while the activity was paused are picked up.
        cargarDatos();
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());

        if (resultCode != ConnectionResult.SUCCESS) {
            // Play services errors show the library's resolution dialog, with request code 1.
            Dialog d = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 1);
            d.show();
        }

        // publi is rebuilt when missing before onResume is forwarded to it.
        if(publi==null){
            iniciaPublicidad();
        }
        Log.d("Punto de control","Main on resume");
        publi.publicidadOnResume();

    }

    @Override
    public void onPause() {
        // Publicidad is told before super in onPause, onStop and onDestroy.
        publi.publicidadOnPause();
        super.onPause();


    }


    @Override
    public void onStop() {

        publi.publicidadOnStop();
        super.onStop();

    }

    @Override
    public void onDestroy() {
        publi.publicidadOnDestroy();
        super.onDestroy();
    }

    // Only the third .ttf name returned for assets/fuentes is used, or the last one when there are
    // fewer. When the listing is null or empty, the title is left unchanged.
    private void ponerTitulo(String titulo){
        List<String> fuentes = new ArrayList<String>();
        String fuente="";

        fuentes = listFontInAssetFiles(this);
        if(fuentes!=null && fuentes.size()>=1) {
            Random r = new Random();
            int escogido = r.nextInt(fuentes.size());
            // Example: five fonts give index 2 and two fonts give index 1. The random pick above
            // is always replaced.
            escogido=Math.min(2, fuentes.size() - 1);
            // Asset paths are relative to the assets root, hence the folder prefix before the file
            // name.
            fuente = "fuentes/" + fuentes.get(escogido);


            SpannableString s = new SpannableString(titulo);
            s.setSpan(new TypefaceSpan(this, fuente), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            getSupportActionBar().setTitle(s);
        }
    }


    // The cover's 15 taps open the hidden menu, as the drawer logo does.
    @Override
    public void menuOculto() {
        publi.menuOculto(getSupportFragmentManager());
    }

    // Handles the cover's start button and the drawer logo; any other view id is ignored.
    public void botonPulsadoMain(View v) {

        switch (v.getId()){

            case R.id.boton_portada_start: cargarMenuPostales(true);

                break;

            case R.id.logo_navview:
                contadorProteccion++;
                // Example: taps 1 to 14 only count, the 15th opens the hidden menu and the count
                // starts again from 0.
                if(contadorProteccion==15){
                    contadorProteccion =0;
                    // tras 15 pulsaciones en el logo abrimos el menu oculto
                    publi.menuOculto(getSupportFragmentManager());
                }


                break;


        }
    }

    // Does nothing for empty content. With a rating it sends subject "app name valoracion: N" and
    // the content as body; without one only the subject "app name : " is set and the content is
    // not sent. A missing mail app shows a toast instead of crashing.
    public void preparaEmail(Float valoracion, String contenido) {

        if (!contenido.isEmpty()) {

            final String direccion = "contacto@correo.example";
            if (valoracion != null) {

                final String tema = getString(R.string.app_name) + " valoracion: " + valoracion;
                final String[] TO = {direccion};
                // ACTION_SENDTO with a mailto URI limits the choice to mail apps.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", direccion, null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, tema);
                emailIntent.putExtra(Intent.EXTRA_TEXT, contenido);


                try {
                    startActivity(emailIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getBaseContext(), "Error no existe ninguna app de correo", Toast.LENGTH_LONG).show();
                }


            } else {


                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", direccion, null));

                final String tema = getString(R.string.app_name) + " : ";
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, tema);

                try {
                    startActivity(emailIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getBaseContext(), "Error no existe ninguna app de correo", Toast.LENGTH_LONG).show();
                }


            }
        }
    }

    public void showDialogIrAlMarket(String s) {

// DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Each show method removes a dialog still shown under the same tag and adds the
        // transaction to the back stack with no name.
        android.support.v4.app.Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog_irMarket");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogIrAlMarket newFragment = DialogIrAlMarket.newInstance(s);
        newFragment.show(ft, "dialog_irMarket");

    }

    public void showDialogEscogerOrigenEditor() {

        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The editor and frames origin dialogs share the tag "dialog_escogerOrigen", so opening
        // either one removes the other.
        android.support.v4.app.Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog_escogerOrigen");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogEscogerOrigenEditor newFragment = DialogEscogerOrigenEditor.newInstance();
        newFragment.show(ft, "dialog_escogerOrigen");

    }

    @Override
    public void showDialogEscogerOrigenMarcos(Bundle b) {

        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog_escogerOrigen");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment newFragment = DialogEscogerOrigenMarcos.newInstance(b);
        newFragment.setArguments(b);
        newFragment.show(ft, "dialog_escogerOrigen");

    }


    public void showDialogEmail(Float valoracion) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        android.support.v4.app.Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog_email");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogEmail newFragment = DialogEmail.newInstance(valoracion);
        newFragment.show(ft, "dialog_email");




    }

    // Opens this package's store page. The flags depend on the API level: CLEAR_WHEN_TASK_RESET
    // before 21, NEW_DOCUMENT from 21. NO_HISTORY keeps the store screen off the back stack. When
    // no app handles market:, the web store page opens instead.
    public void abrirEnMarketApp() {



        Uri uri = Uri.parse("market://details?id=" + getPackageName());

        Intent goToMarket = new Intent(Intent.ACTION_VIEW,uri);


        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion < android.os.Build.VERSION_CODES.LOLLIPOP){

            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        } else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){

            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean resultado=true;

        // Only the home button is handled here, by opening the drawer; every other item goes to
        // super.
        switch (item.getItemId()){

            case android.R.id.home: 	// abre el menu lateral

                drawerLayout.openDrawer(GravityCompat.START);
                break;

            default:resultado=super.onOptionsItemSelected(item);

                break;

        }

        return resultado;
    }




    // Called back by fragments. When there are two or more back stack entries above the first one,
    // this method does nothing.
    @Override
    public void onBack() {

          FragmentManager fragmentManager = getSupportFragmentManager();

        int numero= getSupportFragmentManager().getBackStackEntryCount()-1;

        // getBackStackEntryCount() - 1: the cover alone gives 0 and the cover stacked on the menu
        // by cargarPortada gives 1; both ask for confirmation before finishing.
        if(numero<=1){

            // The exit confirmation is the same dialog as in tellFragments: "yes" calls salir and
            // "no" just closes it.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);


            alertDialog.setTitle(getString(R.string.confirmar));
            alertDialog.setMessage(getString(R.string.mensajesalida));

            alertDialog.setPositiveButton(getString(R.string.si),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            salir();
                        }
                    });


            alertDialog.setNegativeButton(getString(R.string.no), null);
            alertDialog.show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For these codes super is not called, so the result is used only to show an interstitial.
        if(requestCode==COMPARTIR|| requestCode==FONDO || requestCode==COMPARTIR_SOLO_TEXTO){


            publi.interLanzar();// justo al salir de compartir
        }else {
            // Otherwise, delegate to the super class's implementation.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed() {

       // Back closes an open drawer first; only with the drawer closed does it reach the
       // fragments.
       if( drawerLayout.isDrawerOpen(GravityCompat.START)){
            drawerLayout.closeDrawers();
        }else{
            tellFragments();
        }
    }

    private void tellFragments() {

        List<Fragment> fragments = new ArrayList<Fragment>();
        Fragment fragment=null;
        FragmentManager fm = getSupportFragmentManager();
        // -1 means an empty back stack, which goes to the exit confirmation below.
        int numero= getSupportFragmentManager().getBackStackEntryCount()-1;

        // With one or more entries (a menu, or a menu plus a Full screen), the top fragment
        // handles Back itself if it is a BaseFragment. Any other fragment ignores Back.
        if(numero>=0){
             FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(numero);
             String nombreEntrada = backEntry.getName();
             // Every push in this class uses the same string as tag and back stack entry name
             // (full class name in replaceFragment, simple name elsewhere), so the entry name
             // finds its fragment.
             fragment = getSupportFragmentManager().findFragmentByTag(nombreEntrada);


            fragments.add(fragment);
            for (Fragment f : fragments) {

                if (f != null && f instanceof BaseFragment) {
                    ((BaseFragment) f).onBackPressed();

                }
            }

        }

        else{

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);


            alertDialog.setTitle(getString(R.string.confirmar));
            alertDialog.setMessage(getString(R.string.mensajesalida));

            alertDialog.setPositiveButton(getString(R.string.si),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            salir();
                        }
                    });


            alertDialog.setNegativeButton(getString(R.string.no), null);
            alertDialog.show();
        }

    }


    // The portada receives the Spanish tutorial link in Spanish and the generic one otherwise.
    @Override
    public void cargarPortada() {

        // The cover is pushed on top of the current stack without popping it, so Back reaches the
        // screen underneath.
        Fragment fragment = new FragmentPortada();

        Bundle b = new Bundle();
        String s = Utils.getLocale(this).equalsIgnoreCase("es") ? LINKTUTORIAL_ES : LINKTUTORIAL_GENERICO;

        b.putString("LINKTUTORIAL",s);
        fragment.setArguments(b);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName()).commit();


    }

    // Loads the first category that has content: postales, else marcos, else editor (fondos), else
    // text-only when txt is non-empty; with none of them it loads nothing. It then refreshes the
    // drawer, opens it, and shows an interstitial that skips the time check.
    @Override
    public void cargarMenu() {



        List<ImagenOnline> imagenes = new ArrayList<ImagenOnline>();

        List<Photoset> albums =  AppController.getInstance().getPrefManger().getListaAlbumsPostales();
        if (albums!=null && albums.size()>0){

            cargarMenuPostales(true);

        }else{

             albums =  AppController.getInstance().getPrefManger().getListaAlbumsMarcos();
                if (albums!=null && albums.size()>0){

                    cargarMenuMarcos();
                }else{
                     albums =  AppController.getInstance().getPrefManger().getListaAlbumsFondos();
                    if (albums!=null && albums.size()>0){

                        cargarMenuEditor();
                    }else{

                        if(txt!=null && txt.size()>0) {
                            cargarMenuSoloTexto();

                        }
                    }
                }

        }
        ajustarMenu();
        abrirMenu();

        publi.interLanzarSinControlTiempo();
    }

    // The editor needs both fondos and stickers synced. Otherwise controlSincronizacion starts the
    // missing syncs and opens their dialog, and no menu loads in this call.
    @Override
    public void cargarMenuEditor() {

        if(!fondosSincronizados){

            controlSincronizacion();
        }else if(!stickersSincronizados){

            controlSincronizacion();
        }else {
            Fragment fragment;

            if (versionCompacta == true) {

                fragment = new FragmentEditorMenuCompacta();

            } else {
                fragment = new FragmentEditorMenu();
            }

            ponerTitulo(getString(R.string.tituloTipoEditor));
            replaceFragment(fragment);

        }


    }

    @Override
    public void cierraMenu() {
        // Closes the drawer only if it is open.
        NavigationView navView = (NavigationView) findViewById(R.id.navview);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)){

                drawerLayout.closeDrawers();

        }
    }





    // b is stored as the "permiso_ventana" argument and must not be null, since putBoolean takes a
    // primitive. Until postales are synced this only starts the sync and returns.
    @Override
    public void cargarMenuPostales(Boolean b) {


        if(!postalesSincronizadas){

            controlSincronizacion();
        }else{
            mandaMensajeAnalitics("cargamos Menu Postales");

            Bundle datos = new Bundle();
            datos.putBoolean("permiso_ventana",b);


            Fragment fragment;

            if (versionCompacta == true) {

                fragment = new FragmentPostalesMenuCompacta();
                fragment.setArguments(datos);
            } else {
                fragment = new FragmentPostalesMenu() ;
                fragment.setArguments(datos);

            }


            ponerTitulo(getString(R.string.tituloTipoPostales));
            replaceFragment(fragment);

        }

    }

    // Frames also wait for stickers. Only the compact menu receives b, which may carry the "foto"
    // path from origenEscogidoLocalMarcos; the full menu gets no arguments.
    public void cargarMenuMarcos(Bundle b) {

        if(!marcosSincronizados){

            controlSincronizacion();
        }else if(!stickersSincronizados){

            controlSincronizacion();
        }else{


            Fragment fragment;

            if (versionCompacta == true) {

                fragment = new FragmentMarcosMenuCompacta();
                fragment.setArguments(b);

            } else {
                fragment = new FragmentMarcosMenu();
            }


            ponerTitulo(getString(R.string.tituloTipoMarcos));
            replaceFragment(fragment);
        }

    }

    @Override
    public void cargarMenuMarcos() {

        if(!marcosSincronizados){

            controlSincronizacion();
        }else if(!stickersSincronizados){

            controlSincronizacion();
        }else{

            // The compact layout starts from the origin dialog, and the marcos screen is loaded
            // later from origenEscogidoLocalMarcos. The full layout shows the frames menu.
            if (versionCompacta==true){
                showDialogEscogerOrigenMarcos(null);
            }else {
                cargarMenuMarcos(null);
            }

            // Set in both branches, including the dialog path where no fragment has been replaced
            // yet.
            ponerTitulo(getString(R.string.tituloTipoMarcos));
        }

    }

    // The gallery menu has no sync requirement and always replaces the whole stack.
    @Override
    public void cargarMenuGaleria(){
        Fragment fragment;

        if (versionCompacta == true) {

            fragment = new FragmentGaleriaMenuCompacta();

        } else {
            fragment = new FragmentGaleriaMenu();
        }


        ponerTitulo(getString(R.string.tituloTipoTusPostales));
        replaceFragment(fragment);

    }

    @Override
    public void cargarMenuFavoritos() {

        NavigationView navView = (NavigationView) findViewById(R.id.navview);
        MenuItem mi = navView.getMenu().getItem(5);

        // Relies on ajustarMenu having set item 5. When it is hidden, cargarMenu runs instead,
        // which also opens the drawer and shows an interstitial.
        if (mi.isVisible()) {



            Fragment fragment;

            if (versionCompacta == true) {

                fragment = new FragmentFavoritosMenuCompacta();

            } else {
                fragment = new FragmentFavoritosMenu();
            }

            ponerTitulo(getString(R.string.tituloTipoFavoritos));
            replaceFragment(fragment);

            return;

        }else{
            cargarMenu();
        }



    }



    // The Full loaders push onto the existing stack without popping, so Back goes from a Full
    // screen to the menu below it.
    @Override
    public void cargarPostalesFull(Bundle b) {



        Fragment fragment = new FragmentPostalesFull();
        ponerTitulo(getString(R.string.tituloTipoPostales));

        fragment.setArguments(b);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName()).commit();


    }

    @Override
    public void cargarGaleriaFull(Bundle b) {

        Fragment fragment = new FragmentGaleriaFull();
        ponerTitulo(getString(R.string.tituloTipoTusPostales));

        fragment.setArguments(b);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName()).commit();
    }

    @Override
    public void cargarMarcosFull(Bundle b) {

        Fragment fragment = new FragmentMarcosFull();
        ponerTitulo(getString(R.string.tituloTipoMarcos));

        fragment.setArguments(b);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName()).commit();

    }


    @Override
    public void cargarEditorFull(Bundle b) {

        Fragment fragment = new FragmentEditorFull();
        ponerTitulo(getString(R.string.tituloTipoEditor));

        fragment.setArguments(b);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName()).commit();



    }




    public void cargarMenuSoloTexto() {

        // Text-only has one layout for both versions and needs no sync.
        Fragment fragment = new FragmentSoloTextoMenu();
        ponerTitulo(getString(R.string.tituloTipoSoloTexto));
        replaceFragment(fragment);

    }



    public void desactivaMensajeValoracion() {

        mostrarMensajeValoracion = false;
        guardarDatos();
    }

    // Booleans with defaults are always read. Strings and the other values change only when their
    // key exists, so a missing key leaves the field's current value, null on first start. Example:
    // with no "estilo" key, styleApp stays null and asignaStiloApp falls back to colorApp. The
    // method runs in onCreate and again in every onResume.
    private void cargarDatos() {
        SharedPreferences prefs =
                getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

        cookiesAceptada = prefs.getBoolean("cookiesAceptada", false);
        mostrarMensajeValoracion = prefs.getBoolean("mostrarMensajeValoracion", true);

        publicidadActivada = prefs.getBoolean("publicidadActivada", true);
        // The key is spelled protecionGoogleActivada here and in guardarDatos, so both read and
        // write the same entry.
        proteccionGoogleActivada= prefs.getBoolean("protecionGoogleActivada", false);

        if (prefs.contains("idioma")) {
            idioma= prefs.getString("idioma", " ");
        }

        if (prefs.contains("estilo")) {
           styleApp= prefs.getString("estilo", " ");
        }
        if (prefs.contains("interIdMopub")) {
            interIdMopub= prefs.getString("interIdMopub", " ");
        }

        if (prefs.contains("bannerIdMopub")) {
            bannerIdMopub= prefs.getString("bannerIdMopub", " ");
        }

        if (prefs.contains("nativeIdMopub")) {
            nativeIdMopub= prefs.getString("nativeIdMopub", " ");
        }

        if (prefs.contains("idBannerAdmob")) {
            idBannerAdmob= prefs.getString("idBannerAdmob", " ");
        }
        if (prefs.contains("idInterAdmob")) {
            idInterAdmob= prefs.getString("idInterAdmob", " ");
        }
        if (prefs.contains("idNativeAdmob")) {
            idNativeAdmob= prefs.getString("idNativeAdmob", " ");
        }
        if (prefs.contains("idBannerFace")) {
            idBannerFace= prefs.getString("idBannerFace", " ");
        }
        if (prefs.contains("idInterFace")) {
            idInterFace= prefs.getString("idInterFace", " ");
        }
        if (prefs.contains("idNativeFace")) {
            idNativeFace= prefs.getString("idNativeFace", " ");
        }
        if (prefs.contains("idAppFacebook")) {
            idAppFacebook= prefs.getString("idAppFacebook", " ");
        }
        if (prefs.contains("LINKTUTORIAL_ES")) {
            LINKTUTORIAL_ES= prefs.getString("LINKTUTORIAL_ES", " ");
        }
        if (prefs.contains("LINKTUTORIAL_GENERICO")) {
            LINKTUTORIAL_GENERICO= prefs.getString("LINKTUTORIAL_GENERICO", " ");
        }
        if (prefs.contains("colorApp")) {
            colorApp= prefs.getString("colorApp", " ");
        }
        if (prefs.contains("versionCompacta")) {
            versionCompacta= prefs.getBoolean("versionCompacta", false);
        }
        if (prefs.contains("versionSinRandom")) {
            versionSinRandom= prefs.getBoolean("versionSinRandom", false);
        }
        if (prefs.contains("tieneEditor")) {
            tieneEditor= prefs.getBoolean("tieneEditor", false);
        }
        if (prefs.contains("separador_anuncios")) {
            separador_anuncios= prefs.getInt("separador_anuncios", 30);
        }


    }

    @Override
    public void guardarDatos() {

        SharedPreferences prefs =
                getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        Calendar c = Calendar.getInstance();
        long ahora = c.getTimeInMillis();

        editor.putBoolean("cookiesAceptada",cookiesAceptada);
        editor.putBoolean("mostrarMensajeValoracion", mostrarMensajeValoracion);
        // The ad flags are taken from publi rather than from the fields, so switches changed
        // through the test callbacks get saved.
        editor.putBoolean("publicidadActivada", publi.estaPublicidadaActivada());
        editor.putBoolean("protecionGoogleActivada", publi.estaProteccionGoogleActivada());
        // The current time in milliseconds is saved as "hora" on every write; this class never
        // reads it.
        editor.putLong("hora",ahora);
        if(idioma!=null) {
            editor.putString("idioma", idioma);
        }
        if(styleApp!=null) {
            editor.putString("estilo", styleApp);
        }
        if(idBannerFace!=null) {
            editor.putString("idBannerFace", idBannerFace);
        }
        if(idInterFace!=null) {
            editor.putString("idInterFace", idInterFace);
        }

        editor.putBoolean("tieneEditor", tieneEditor);



        // commit writes synchronously on the calling thread; its boolean result is not checked.
        editor.commit();
    }




    public void salir() {

        finish();
    }


    // Returns the .ttf names directly under assets/fuentes, in the order list returns them, and
    // null if listing throws IOException. ponerTitulo leaves the title unchanged for both null and
    // empty.
    private ArrayList<String> listFontInAssetFiles(Context context) {
        String path = "fuentes";
        String[] list;
        ArrayList<String> listFuentes = new ArrayList<>();
        try {
            list = context.getResources().getAssets().list(path);
            if (list.length > 0) {
                // This is a folder
                for (int i = 0; i < list.length; ++i) {

                    if (list[i].endsWith(".ttf")) {
                        listFuentes.add(list[i]);
                    }

                }
            }

        } catch (IOException e) {
            listFuentes = null;
        }
        return listFuentes;
    }


    // Cannot be dismissed without a choice: accepting sets cookiesAceptada and saves it, and the
    // exit button finishes the activity.
    private void alertaCookies() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);


        alertDialog.setTitle(getString(R.string.tituloCookies));
        alertDialog.setMessage(getString(R.string.mensajeCookies));


        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getString(R.string.acepto),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        cookiesAceptada = true;
                        guardarDatos();
                    }
                });


        alertDialog.setNegativeButton(getString(R.string.salir), new DialogInterface.OnClickListener() {


            public void onClick(DialogInterface dialog, int which) {
                salir();
            }

        });

        alertDialog.show();


    }



    private void mandaMensajeAnalitics(String s) {
    }



    // metodos para el magnifico mundos de las interfaces y comunicaciones de fragmentos


    @Override
    public void lanzaInterDesdeMain() {
        // Every drawer content item calls this before loading its screen.
        publi.interLanzar();
    }

    @Override
    public void clearAllBanners() {
    }



    public void resetTimer() {
    }


    @Override
    public void removeBanner(RelativeLayout layout){

        // Banner placement is delegated to Publicidad; anadirBanner also passes R.id.adview as the
        // view id.
        publi.removeBanner(layout);

    }

    @Override
    public void anadirBanner(RelativeLayout l) {

        publi.anadirBanner(l,R.id.adview);
    }



    // Loaded by cargarDatos and given to publi in iniciaPublicidad.
    private boolean publicidadActivada = true;
    private boolean proteccionGoogleActivada = false;

    // Fragments store and read their selected tab through the getters and setters below. The
    // positions start at 0 and last only as long as this activity instance.
    private int postalesTabLayoutPosition =0;
    private int marcosTabLayoutPosition =0;
    private int solotextoTabLayoutPosition =0;
    private int favoritosTabLayoutPosition =0;
    private int tuspostalesTabLayoutPosition =0;
    private int editorTabLayoutPosition =0;
    private boolean versionSinRandom = false;
    // Set by ajustarMenu from the fondos albums and saved by guardarDatos.
    private boolean tieneEditor= false;



    @Override
    public int getPostalesTabLayoutPosition() {
        return postalesTabLayoutPosition;
    }
    @Override
    public void setPostalesTabLayoutPosition(int position) {
         postalesTabLayoutPosition =position;
    }

    @Override
    public int getMarcosTabLayoutPosition() {
        return marcosTabLayoutPosition;
    }
    @Override
    public void setMarcosTabLayoutPosition(int position) {
         marcosTabLayoutPosition =position;
    }

    @Override
    public int getSolotextoTabLayoutPosition() {
        return solotextoTabLayoutPosition;
    }
    @Override
    public void setSolotextoTabLayoutPosition(int position) {
         solotextoTabLayoutPosition =position;
    }

    @Override
    public int getfavoritosTabLayoutPosition() {
        return favoritosTabLayoutPosition;
    }
    @Override
    public void setfavoritosTabLayoutPosition(int position) {
         favoritosTabLayoutPosition =position;
    }

    @Override
    public int getTuspostalesTabLayoutPosition() {
        return tuspostalesTabLayoutPosition;
    }
    @Override
    public void setTuspostalesTabLayoutPosition(int position) {
         tuspostalesTabLayoutPosition =position;
    }

    @Override
    public int getEditorTabLayoutPosition() {
        return editorTabLayoutPosition;
    }
    @Override
    public void setEditorTabLayoutPosition(int position) {
         editorTabLayoutPosition =position;
    }

    @Override
    public String getNativeId(){
        // Returns the stored native ad id, or null when it was never stored.
        if(nativeIdMopub!=null){
            return nativeIdMopub;
        }else{
            return null;
        }
    }

    @Override
    public boolean getVersionCompacta() {
        return versionCompacta;
    }

    // Clears the whole back stack, then adds the fragment with its full class name as both tag and
    // entry name. After the queued operations run, the stack holds only this menu, which onBack
    // and tellFragments count on.
    private void replaceFragment(android.support.v4.app.Fragment fragment) {
        String backStateName = fragment.getClass().getName();
        FragmentManager manager = getSupportFragmentManager();

        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // popBackStack is asynchronous, so this count can still include the entries about to be
        // popped.
        int chivato = manager.getBackStackEntryCount();
        Log.d("Punto de control","fragments activos antes del bugle  " + chivato);
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.content_frame, fragment, fragment.getClass().getName());
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.addToBackStack(fragment.getClass().getName());

        ft.commit();
    }


    public void lanzarInterSinControlTiempo() {
        publi.interLanzarSinControlTiempo();
    }


    // Empties the temp folder on every fresh onCreate. Only plain files are deleted, because delete()
    // fails on non-empty folders.
    private void crearCarpetaTemp() {

        File pathPrivadoTemp = new File(getExternalFilesDir(null), "temp");

        if (!pathPrivadoTemp.exists()) {

            pathPrivadoTemp.mkdirs();

        }

        // After mkdirs the folder exists, so the listing normally returns an array.
        File[] fileTemp = pathPrivadoTemp.listFiles();

        for(int i=0; i<fileTemp.length; i++){

            if(fileTemp[i]!=null){

                // The result of delete is not checked; a file that cannot be removed stays.
                fileTemp[i].delete();
            }

        }


        Log.d("Origen_Imagen", "hemos vaciado carpeta temp");
    }


    public void abrirMenu(){

        drawerLayout.openDrawer(GravityCompat.START);


    }


    // Origin dialog callback: the backgrounds option opens the editor menu, with its sync gate.
    @Override
    public void origenEscogidoFondo() {

        cargarMenuEditor();
    }

    // Opens the editor on one local image at position 0, with the stickers albums and category
    // "origen_local". It is pushed on top of the current stack.
    @Override
    public void origenEscogidoLocalEditor(ImagenOnline f) {

        Bundle b = new Bundle();
        b.putInt("posicion",0);
        ArrayList<ImagenOnline> lista = new ArrayList<>();
        lista.add(f);
        b.putSerializable("lista",lista);
        ArrayList<Photoset> listaStickers = (ArrayList<Photoset>) AppController.getInstance().getPrefManger().getListaAlbumsStickers();
        b.putSerializable("lista_stickers",listaStickers);
        b.putString("categoria","origen_local");

        ponerTitulo(getString(R.string.tituloTipoEditor));
        cargarEditorFull(b);
    }

    // A null bundle is replaced, and the image's local path is added as "foto". Compact mode loads
    // the compact frames menu, clearing the stack; otherwise a Full frames screen is pushed on
    // top.
    @Override
    public void origenEscogidoLocalMarcos(Bundle b,ImagenOnline f) {

        if (b==null) {
            b = new Bundle();
        }
        b.putString("foto", f.getPath_local());

                ponerTitulo(getString(R.string.tituloTipoMarcos));
                if(versionCompacta){

                    cargarMenuMarcos(b);
                }else {
                    cargarMarcosFull(b);
                }
    }



    @Override
    public void aplicarCambiosEnConfig(String idioma, String stilo) {

        // The language is stored only when it differs, ignoring case, from the current locale.
        // Example: current "es" and chosen "ES" leave idioma unchanged.
        if(idioma.compareToIgnoreCase(Utils.getLocale(this))!=0){

            this.idioma=idioma;

        }

        styleApp=stilo;
        guardarDatos();
        // The new values are saved before the restart, so the next onCreate reads them in
        // cargarDatos and applies them before inflating.
        restartApp();

    }

    // Starts the package's launch activity with CLEAR_TOP and finishes this one.
    public void restartApp() {
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage( getBaseContext().getPackageName() );
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }





    // These test callbacks forward their argument or request to the matching Publicidad method and
    // keep no state here.
    @Override
    public void testPubli_publicidadActivada(boolean b) {
        publi.publicidadActivada(b);
    }

    @Override
    public void testPubli_chivatoPublicidadBanner(boolean b) {

        publi.chivatoPublicidadBannerActivado(b);
    }

    @Override
    public void testPubli_chivatoPublicidadInter(boolean b) {

        publi.chivatoPublicidadInterActivado(b);
    }

    @Override
    public void testPubli_protecionGooogleActivada(boolean b) {
        publi.protecionGooogleActivada(b);
    }


    @Override
    public void publiModoTest(boolean b) {

        publi.modoTest(b);

    }

    @Override
    public void testPedirFace() {
        publi.testPedirFace();

    }

    @Override
    public void testMostrarFace() {
        publi.testMostrarFace();
    }

    @Override
    public void testPedirAdmob() {
        publi.testPedirAdmob();
    }

    @Override
    public void testMostrarAdmob() {

        publi.testMostrarAdmob();
    }

    @Override
    public void testPedirMopub() {

        publi.testPedirMopub();
    }

    @Override
    public void testMostrarMopub() {
        publi.testMostrarMopub();

    }


    @Override
    public void solicitudActivacionFace() {
        publi.solicitudActivacionFace();

    }

    // The dialog receives the album list and the category label as arguments.
    public void llamarDialogSync(ArrayList<Photoset> albums,String tipo) {

        Bundle b = new Bundle();

        b.putSerializable("albums", albums);
        b.putString("tipo",tipo);
        DialogSync dialogo = new DialogSync();
        dialogo.setArguments(b);
        dialogo.show(getSupportFragmentManager(), "tagPersonalizado");
    }



    public void llamarDialogSyncTotal() {



        Log.d("CONTENIDO", "iniciamos sincronizado total*******************" );

        // The interstitial is shown as soon as the total sync dialog opens, skipping the time
        // check.
        DialogSyncTotal dialogo = new DialogSyncTotal();
        dialogo.show(getSupportFragmentManager(), "tagPersonalizado");
        lanzarInterSinControlTiempo();

    }

    @Override
    public void sincronizacionTotalAcabada() {

        Log.d("CONTENIDO", "sincronizacion Total acabada" );
        // The flags are computed before cargarMenu reads them. Example: with every album synced
        // all four become true and the postales menu loads; with one postal album pending, that
        // category's sync and dialog start instead.
        controlSincronizacion();
        cargarMenu();
    }


    @Override
    public void sincronizacionAcabada() {

        Log.d("CONTENIDO", "sincronizacion acabada" );



        FragmentManager fm = getSupportFragmentManager();


        // Only runs when the stack has two or more entries. It then reloads the menu whose package
        // prefix matches the top entry's name.
        int numero = getSupportFragmentManager().getBackStackEntryCount() - 1;

        if (numero > 0){

            FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(numero);
            String nombreEntrada = backEntry.getName();


           if(nombreEntrada.startsWith("com.elrador.tipos.postales")){


               cargarMenuPostales(true);

            }else if(nombreEntrada.startsWith("com.elrador.tipos.marcos")){

                cargarMenuMarcos();

            }else if(nombreEntrada.startsWith("com.elrador.tipos.editor")){

                cargarMenuEditor();
            }



        }
    }

    @Override
    public void onVariableChanged(Object... variableThatHasChanged) {



    }

    // Shares a fixed text with the store address through a chooser titled with the app name.
    private void recomendarEstaAPP() {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "Descarga esta APP creo que te gustara.  https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
    }


    // Falls back to "0" when the package is not found.
    private String versionAutomatica() {
        PackageInfo pinfo = null;
        String sVersionName = "0";
        try {

            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            sVersionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sVersionName;
    }


    // Takes a cover whose lowercased title starts with the package name and ends with the language
    // code, e.g. "com.elrador.plantilla_es" with idioma "es". If several match, the last one
    // wins. Language defaults to "es" without a stored preference.
    private ImagenOnline buscarPortadaAdecuada(Photoset portadas) {
        String idioma="es";
        SharedPreferences prefs =
                getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

        if (prefs.contains("idioma")) {
            idioma= prefs.getString("idioma", " ");
        }

        ImagenOnline im = null;
        List<ImagenOnline> lista = new ArrayList<ImagenOnline>();
        lista = portadas.getListaFotos();
        int i;
        for(i=0; i<lista.size(); i++){

            String s = lista.get(i).getTitle().toLowerCase();

            //primero comprobamos que sean para esta app
            if (s.startsWith(getPackageName())) {
                // The stored language is lowercased as well, so "ES" still matches a title ending
                // in "es".
                if(s.endsWith(idioma.toLowerCase())){
                    im = lista.get(i);
                }

            }



        }

        if(im==null){
            im = null;
        }
        return im;
    }

    // Fetches the cover's full-size URL through Volley and saves it as portada.jpg in the app's
    // external files folder. The file is written only when createNewFile creates it, so an
    // existing file is kept. A null cover requests an empty URL, and errors are only logged.
    public void descargaPortada(ImagenOnline portada){


        String fullResolutionUrl = "";
        if(portada!=null){
            fullResolutionUrl = portada.getUrl_o();
        }

        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        imageLoader.get(fullResolutionUrl,new ImageLoader.ImageListener(){
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.e("CONTENIDO", "Volley Error: 25");

            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                // Volley's ImageLoader may call onResponse first with a null bitmap and again when
                // the image arrives, so only a non-null bitmap is saved.
                if (response.getBitmap() != null) {
                    String EXTERNAL_FILES_DIR = null;


                    try {
                        EXTERNAL_FILES_DIR  = getExternalFilesDir(null).getPath();
                    } catch (NullPointerException e) {
                    }


                    File f = new File(EXTERNAL_FILES_DIR, "portada.jpg");
                    try {
                        if(f.createNewFile()) {
                            Bitmap bitmap = response.getBitmap();

                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            // Saved as JPEG at quality 100 through an in-memory buffer, then
                            // written in one call.
                            bitmap.compress(Bitmap.CompressFormat.JPEG , 100, bos);

                            byte[] bitmapdata = bos.toByteArray();

                            //write the bytes in file
                            FileOutputStream fos = null;

                            fos = new FileOutputStream(f);


                            fos.write(bitmapdata);
                            fos.flush();
                            fos.close();

                            Log.d("CONTENIDO_PORTADA","archivo descargado y guardado");


                        }
                    } catch (IOException e) {
                        Log.d("CONTENIDO","error al guardar la layout_portada");
                    }
                }
            }
        });
    }


}
