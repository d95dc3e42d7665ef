package com.elrador.plantilla;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elrador.app.AppController;
import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.imagenes.online.Photoset;
import com.elrador.utils.CountDownTimer;
import com.elrador.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

// Esta clase abre el Splash Screen mientraas se cargan todos los items y se comprueba si hay que actualizar datos
public class SplashScreenActivity extends Activity {

    String user;
    String API_KEY;
    boolean debug = false;
    String EXTERNAL_FILES_DIR;

    boolean bascula; // Indica si el valor del color va hacia un lado o hacia otro
    int color_r,color_g,color_b; // Son los distintos valores de color para sacar rojo, verde o azul
    TextView tv; // Zona donde pintar la zona con colores de la palabra SINCRONIZANDO
    ProgressBar pb; // Zona donde pintar el Progress Circular  de carga
    private int descargasCabecerasPendientes; // Peticiones de albums que quedan por completar
    private CountDownTimer timer; // TIEMPO ENTRE PARPADEOS
    private long cronometro1, cronometro2; // Con esto calculamos el tiempo entre un punto y otro
    private boolean versionCompacta; // indica si se lanza la versión compacta de la app o se bloquean ciertas funcionalidades al cliente para probar
    private boolean versionSinRandom = true; // indica si se lanza al recibir una nueva imagen o se debe ir pidiendo segun el usuario la va solicitando
    String locale; // Idioma
    private int separador_anuncios; // Indica cada cuanto tiempo se debe pedir anuncios de MOPUB

    // ALBUMS DEL SERVIDOR FLIKR
    private ArrayList<Photoset> albumsPostales = new ArrayList<>(); // AQUI LOS ALBUMS A CARGAR
    // Postales son los marcos y fotos combinados para que el usuario elija
    private ArrayList<Photoset> albumsStickers = new ArrayList<>(); // Albums recibidos de flikr por la cuenta comun y que serán compartidos entre aplicaciones
    private ArrayList<Photoset> albumsMarcos = new ArrayList<>(); // Marcos transparentes y para recortar formas que el usuario escoja para ponderle sobre su imagen
    private ArrayList<Photoset> albumsFondos = new ArrayList<>(); // Indica todos y cada uno de los albums flikr disponibles de fondos
    private ArrayList<Photoset> albumsPubli = new ArrayList<>(); // Publicidad interna de la cuenta comun: la tira de anuncios de la portada

    private Photoset albumPortadas; // En este album estan las portadas de las distintas aplicaciones y cada aplicación coge la suya

    // ALBUMS PARA COMPARAR CON LOS RECIBIDOS POR PREFERENCIAS
    private Photoset albumPortadasViejo;
    private ArrayList<Photoset> albumsPostalesViejo = new ArrayList<>();
    private ArrayList<Photoset> albumsStickersViejo = new ArrayList<>();
    private ArrayList<Photoset> albumsMarcosViejo = new ArrayList<>();
    private ArrayList<Photoset> albumsFondosViejo = new ArrayList<>();

    // Variables para conectar con el servidor de flikr
    String URL = "https://api.flickr.com/services/rest/?";
    String jsonFormat = "json&nojsoncallback=1";

    // Ids de publicidad
    private String nativeIdMopub; // Id servidor publicitario MOPUB
    private String interIdMopub; // Id servidor publicitario MOPUB
    private String bannerIdMopub; // Id servidor publicitario MOPUB
    private String colorApp; // Es el color con el que el usuario crea que se identifica la aplicación en hexadecimal RGB
    private AlertDialog alertDialog;

    private String idBannerAdmob; // Ids de los distintos tipos de anuncios
    private String idNativeAdmob;
    private String idInterAdmob;
    private String idBannerFace;
    private String idNativeFace;
    private String idInterFace;
    private String idAppFacebook;
    private boolean cookiesAceptada = false;

    private String LINKTUTORIAL_ES;
    private String LINKTUTORIAL_GENERICO;

    private final String TAG = "splash_screen"; // Indica solamente el tag de depuracion
    private final long SPLASH_SCREEN_DELAY =    20; // tiempo en segundos que va a estar mostrando el splash screen
    private boolean parseXMLidsPendiente = true;

    int tiempoExtra = 0; // tiempo en segundos que se va a alargar el splash


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("Punto de control", "Splashscreen oncreate");
        super.onCreate(savedInstanceState);
        descargasCabecerasPendientes=0;
        parseXMLidsPendiente = true;
        // Order matters: the preferences are cleared first, and only then are the ad ids from
        // parseXMLids() written. Reversed, a version change would erase the ids just written.
        limpiarPrefs(); // Compruebo la versión para saber si hay que limpiar la base de datos de preferencias por cambioi de version
        parseXMLids(); // Leo las ids de publicidad
        cogerMaterialViejo(); // Pido los datos almacenados para saber si debo descargar nuevos y machacar los viejos o solo conservar los ya disponibles
        locale = Utils.getLocale(this).toLowerCase(); // Cojo el idioma del dispositivo.
        SharedPreferences prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        cookiesAceptada = prefs.getBoolean("cookiesAceptada", false);
        // A language saved by the user takes precedence over the device language. The " " default
        // is never used, because the key is checked first.
        if (prefs.contains("idioma")) locale = prefs.getString("idioma", " "); // Cargo las preferencias del usuario
        // The language is applied before setContentView, so the layout and the getString calls
        // below resolve in that language.
        if (locale != null) asignaIdioma(locale); // asignamos el idioma que ha escogido el usuario o que tiene el dispositivo.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // Indico que el layout vaya siempre en vertical y no varie dependiendo de la orientación
        // Android requires window features to be requested before content is added, so this has to
        // stay above setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // quito titulo de la app
        setContentView(R.layout.splash_screen);
        //Comprobamos si hay tarjeta SD.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                // getExternalFilesDir can return null even when storage reports mounted. The
                // NullPointerException catch then leaves EXTERNAL_FILES_DIR null and only shows
                // the toast.
                EXTERNAL_FILES_DIR=getExternalFilesDir(null).getPath();
            }catch (java.lang.NullPointerException e){
                Toast.makeText(getApplicationContext(),getString(R.string.errorSD),Toast.LENGTH_LONG).show();
            }
        } else {
            EXTERNAL_FILES_DIR = null;
            Toast.makeText(getApplicationContext(),getString(R.string.errorSD),Toast.LENGTH_LONG).show();
        }
        // Me creo un archivo fototemp.jpg donde guardaré las fotos modificadas
        File auxfile = new File(this.getExternalFilesDir(null) + "/fototemp.jpg");
        if (!auxfile.exists()){
            try {
                auxfile.createNewFile();
            } catch (IOException ex) {
                Log.e("ERROR","No a sido posible acceder al archivo temporal"+ ex.toString());
                Toast.makeText(getApplicationContext(),getString(R.string.errorSD2),Toast.LENGTH_LONG).show();
            }
        }
        pb = (ProgressBar)findViewById(R.id.loading); // Enlazo el progressBar
        tv = (TextView)findViewById(R.id.text_sincronizando); // Enlazo el texto donde pondré la palabra SINCRONIZANDO
        sincronizar();
    }

    // Cerramos el dialogo si sigue abierto al salir
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog from staying attached to a window that is going away; the
        // timer stops too, so a splash that is gone opens nothing.
        if (timer!=null) timer.cancel();
        if (alertDialog!=null) alertDialog.dismiss(); // En el caso de haber creado un alert
    }

    // Esta función se encarga de pedir todos los albums a flikr y de arrancar el temporizador del splash
    private void sincronizar() {
        // A retry starts afresh: the requests cancelled by the last attempt never answer.
        descargasCabecerasPendientes = 0;
        albumsPostales.clear(); albumsStickers.clear(); albumsMarcos.clear(); albumsFondos.clear(); albumsPubli.clear();
        albumPortadas = null;
        getAlbumsFlikrCuentaComun(); // Primero cogemos los albums generales STICKERS QUE SE COMPARTEN ENTRE APLICACIONES
        getAllbumsFlikr(); // Despues cogemos los albums relacionados con nuestro paquete como las postales, marcos y fondos. Tambien pedimos las portadas cada una la suya
        tv.setVisibility(View.VISIBLE);
        pb.setVisibility(View.VISIBLE);
        // PARPADEO DE LAS LETRAS
        color_r = 0;
        color_g = 0;
        color_b = 0;
        bascula = false; // mensaje: cuando la bascula es false va VENGA TIRA PA LANTE, cuando es true, va tira pa tras
        // Total time is (SPLASH_SCREEN_DELAY + tiempoExtra) * 1000 = (20 + 0) * 1000 = 20000 ms,
        // with a tick every 100 ms. That gives about 200 colour steps at most.
        timer = new CountDownTimer((SPLASH_SCREEN_DELAY+tiempoExtra)*1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                int suma = 16; // mayor valor la suma más brusco el cambio
                int tope = 255;
                // The check looks one step ahead, so the channels turn before leaving 0..255.
                // Rising from 0 in steps of 16, they turn back at 240; falling, they turn up at 0.
                if (color_b+suma >tope) bascula = true;
                if (color_b-suma<0) bascula = false;
                if (bascula==false){
                    color_r+=suma;
                    color_g+=suma;
                    color_b+=suma;
                }  else {
                    color_r-=suma;
                    color_g-=suma;
                    color_b-=suma;

                }

                tv.setTextColor(Color.rgb(color_r,color_g,color_b));
                // The splash ends early only when both header requests have answered and the cover
                // album reports itself synchronised. If the response held no "portadas" album,
                // albumPortadas stays null and the splash runs the full delay. onFinish() is
                // called by hand here; its non-error branch calls cancel(), so the timer does not
                // fire onFinish a second time.
                boolean publiSincronizada = true;
                for (Photoset p : albumsPubli) publiSincronizada &= p.getSincronizado();
                if (descargasCabecerasPendientes==0 && albumPortadas!=null && albumPortadas.getSincronizado() && publiSincronizada) { // Si se han descargado los lbums de flikr tambien podremos sacar a flote el Main Activity
                    tv.setVisibility(View.INVISIBLE);
                    onFinish();
                }
            }

            @Override
            public void onFinish() {
                boolean error;
                // When the timer runs out, any header request still counted is treated as a
                // network failure. The user then gets the retry dialog instead of MainActivity.
                if (descargasCabecerasPendientes==0){ // Si se han descargado todos los albums
                    Log.d("CONTENIDO", "Se han descargado todas las cabeceras de albums");
                    error=false;
                } else {
                    error = true;
                    Log.e("CONTENIDO", "NO se han descargado todas las cabeceras de albums");
                }
                // LIMPIAMOS LA CACHE Y CANCELAMOS LAS PETICIONES PENDIENTES
                Cache c = AppController.getInstance().getRequestQueue().getCache();
                // The filter accepts every request, so the whole queue is cancelled, not only
                // those tagged AppController.TAG. Volley delivers nothing for a cancelled request,
                // so from here on the album lists and the counter no longer change.
                c.clear();
                AppController.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() { // CANCELAMOS TODAS LAS PETICIONES
                    @Override
                    public boolean apply(Request<?> request) {
                        return true;
                    }
                });
                AppController.getInstance().getRequestQueue().cancelAll(AppController.TAG);
                AppController.getInstance().cancelPendingRequests(AppController.TAG);

                ///////////////////// CONTROL PARA LA SINCRONIZACION DE EVITAR CONTENIDOS YA DESCARGADOS //////////////////////
                controlSincronizacionContenidos();

                if (error){
                    mensajeErrorInternet();
                } else {
                    cancel(); // paramos el temporizador
                    // cookiesAceptada was read in onCreate. After limpiarPrefs() has cleared the
                    // preferences on a version change, it is false again and the dialog shows once
                    // more.
                    if (!cookiesAceptada) { // si el usuario aun no ha aceptado las cookies lanzamos el mensaje de aceptación de las cookies
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(SplashScreenActivity.this);
                        builder.setTitle(getString(R.string.tituloCookies));
                        builder.setMessage(getString(R.string.mensajeCookies));
                        // With cancel disabled, back cannot close the dialog. The only ways out
                        // are accepting, which saves the flag and opens MainActivity, or exiting.
                        builder.setCancelable(false);
                        builder.setPositiveButton(getString(R.string.acepto),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int which) {
                                        // Si acepta guardamos la aceptación y seguimos el flujo normal
                                        cookiesAceptada = true;
                                        SharedPreferences prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putBoolean("cookiesAceptada", cookiesAceptada);
                                        editor.commit();
                                        guardarAlbums();
                                        Intent mainIntent = new Intent().setClass(SplashScreenActivity.this, MainActivity.class);
                                        startActivity(mainIntent);
                                        finish();
                                    }
                                });
                        builder.setNegativeButton(getString(R.string.salir), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) { // Si el usuario no acepta cerramos la app
                                finish();
                            }
                        });
                        builder.show();
                    } else {
                        guardarAlbums(); // Grabo todos los nuevos albums recibidos
                        Intent mainIntent = new Intent().setClass(SplashScreenActivity.this, MainActivity.class);
                        startActivity(mainIntent);
                        finish();
                    }

                }
            }
        };
        timer.start();
    }

    ///////////////////// CONTROL PARA LA SINCRONIZACION DE EVITAR CONTENIDOS YA DESCARGADOS //////////////////////
    private void controlSincronizacionContenidos() {
        // Compruebo si los albums recibidos son los mismos que los que tenemos guardados
        cronometroStart();
        // VERIFICAMOS CADA ALBUM SI ES NECESARIO DESCARGAR O NO
        if (albumPortadasViejo!=null && albumPortadas!=null) { // AQUI LAS PORTADAS

            // A stored cover album is reused only when its date_update string equals the new one,
            // ignoring case, and it holds at least one photo. With matching dates but an empty
            // stored list, the photos are fetched synchronously unless the asynchronous fetch
            // started in getAllbumsFlikr has already finished.
            if (albumPortadas.getDate_update().compareToIgnoreCase(albumPortadasViejo.getDate_update()) == 0) {
                if (albumPortadasViejo.getListaFotos() != null && albumPortadasViejo.getListaFotos().size() > 0) {
                    albumPortadas.setListaFotos(albumPortadasViejo.getListaFotos()); // copio la lista
                    albumPortadas.setSincronizado(true); // se indica que el album ya se ha sincronizado para que no se vuelva a sincronizar
                } else {
                    if (!albumPortadas.getSincronizado()) albumPortadas.sincronizacionSincrona();
                }
            }
        }
        // AQUI COMPROBAMOS LOS ALBUMS DE LAS POSTALES
        if (albumsPostalesViejo!=null && albumsPostalesViejo.size()>0 && albumsPostales!=null && albumsPostales.size()>0){
            // Albums are matched by id, ignoring case, and then by identical date_update. A match
            // takes the stored photo list and is flagged synchronised. Unmatched or changed albums
            // keep sincronizado false from their creation. The three blocks below apply the same
            // rule to stickers, frames and backgrounds.
            for (int i=0;i<albumsPostales.size();i++){
                for (int j = 0; j < albumsPostalesViejo.size(); j++) {
                    if (albumsPostalesViejo.get(j).getId().compareToIgnoreCase(albumsPostales.get(i).getId())==0)
                        if (albumsPostales.get(i).getDate_update().compareToIgnoreCase(albumsPostalesViejo.get(j).getDate_update())==0) {
                            albumsPostales.get(i).setSincronizado(true);
                            albumsPostales.get(i).setListaFotos(albumsPostalesViejo.get(j).getListaFotos());
                        }
                }
            }
        }
        // AQUI COMPROBAMOS LOS ALBUMS DE LOS STICKERS
        if (albumsStickersViejo!=null && albumsStickersViejo.size()>0 && albumsStickers!=null && albumsStickers.size()>0) {
            for (int i=0;i<albumsStickers.size();i++){
                for (int j = 0; j < albumsStickersViejo.size(); j++) {
                    if (albumsStickersViejo.get(j).getId().compareToIgnoreCase(albumsStickers.get(i).getId())==0)
                        if (albumsStickers.get(i).getDate_update().compareToIgnoreCase(albumsStickersViejo.get(j).getDate_update())==0) {
                            albumsStickers.get(i).setSincronizado(true);
                            albumsStickers.get(i).setListaFotos(albumsStickersViejo.get(j).getListaFotos());
                        }
                }
            }
        }
        // AQUI COMPROBAMOS LOS ALBUMS DE LOS MARCOS
        if (albumsMarcosViejo!=null && albumsMarcosViejo.size()>0 && albumsMarcos!=null && albumsMarcos.size()>0) {
            for (int i=0;i<albumsMarcos.size();i++){
                for (int j = 0; j < albumsMarcosViejo.size(); j++) {
                    if (albumsMarcosViejo.get(j).getId().compareToIgnoreCase(albumsMarcos.get(i).getId())==0)
                        if (albumsMarcos.get(i).getDate_update().compareToIgnoreCase(albumsMarcosViejo.get(j).getDate_update())==0) {
                            albumsMarcos.get(i).setSincronizado(true);
                            albumsMarcos.get(i).setListaFotos(albumsMarcosViejo.get(j).getListaFotos());
                        }
                }
            }
        }
        // AQUI COMPROBAMOS LOS ALBUMS DE LOS FONDOS
        if (albumsFondosViejo!=null && albumsFondosViejo.size()>0 && albumsFondos!=null && albumsFondos.size()>0) {
            for (int i=0;i<albumsFondos.size();i++){
                for (int j = 0; j < albumsFondosViejo.size(); j++) {
                    if (albumsFondosViejo.get(j).getId().compareToIgnoreCase(albumsFondos.get(i).getId())==0)
                        if (albumsFondos.get(i).getDate_update().compareToIgnoreCase(albumsFondosViejo.get(j).getDate_update())==0) {
                            albumsFondos.get(i).setSincronizado(true);
                            albumsFondos.get(i).setListaFotos(albumsFondosViejo.get(j).getListaFotos());
                        }
                }
            }
        }
        cronometroStop();
    }

    // INICIALIZAMOS TODAS LOSB ALBUMS DE PORTADAS Y DEMAS ALMACENADOS ANTERIORMENTE
    private void cogerMaterialViejo() {
        // cargamos el album de las portadas guardado anteriormente disponible
        albumPortadasViejo = AppController.getInstance().getPrefManger().cargarAlbumPortada();
        // Cargo las postales que estaban disponibles para el usuario.
        albumsPostalesViejo = (ArrayList)AppController.getInstance().getPrefManger().getListaAlbumsPostales();
        // copiamos los stickers anterioremenete recibidos y validados.
        albumsStickersViejo = (ArrayList)AppController.getInstance().getPrefManger().getListaAlbumsStickers();
        // Cargo los marcos que estaban disponibles para el usuario.
        albumsMarcosViejo = (ArrayList)AppController.getInstance().getPrefManger().getListaAlbumsMarcos();
        // Cargo los fondos que estaban disponibles para el usuario.
        albumsFondosViejo = (ArrayList)AppController.getInstance().getPrefManger().getListaAlbumsFondos();
        // Quiero que todos los albums que vamos a guardar ahora ya estén sincronizados, por ello primero quitamos los albums que no lo están
        for (int j=0;albumsStickersViejo!=null && j<albumsStickersViejo.size();j++) {
            // Only fully synchronised stored albums are kept, so a stored album whose photo list
            // never finished cannot be reused above. After remove(j), the next element shifts into
            // index j, so j-- makes the loop look at it again. The null check in the loop
            // condition covers a preference manager that returns null.
            if (!albumsStickersViejo.get(j).getSincronizado()){
                albumsStickersViejo.remove(j);
                j--;
            }
        }
        for (int j=0;albumsMarcosViejo!=null && j<albumsMarcosViejo.size();j++) {
            if (!albumsMarcosViejo.get(j).getSincronizado()){
                albumsMarcosViejo.remove(j);
                j--;
            }
        }
        for (int j=0;albumsFondosViejo!=null && j<albumsFondosViejo.size();j++) {
            if (!albumsFondosViejo.get(j).getSincronizado()){
                albumsFondosViejo.remove(j);
                j--;
            }
        }
        for (int j=0;albumsPostalesViejo!=null && j<albumsPostalesViejo.size();j++) {
            if (!albumsPostalesViejo.get(j).getSincronizado()){
                albumsPostalesViejo.remove(j);
                j--;
            }
        }
    }


    // Esta es otra funcion que accede al servidor de flikr de la cuenta común y descarga todos los albums de SITICKERS para todas las apps
    private void getAlbumsFlikrCuentaComun() {
        // These locals hide the fields with the same names. This request uses the shared account's
        // user id, while getAllbumsFlikr uses the app's own.
        String URL = "https://api.flickr.com/services/rest/?";
        String verbo =  "flickr.photosets.getList";
        String API_KEY = getString(R.string.Flickr_Key_comercial);
        String user = getString(R.string.Flickr_User_ID_comun);
        String jsonFormat = "json&nojsoncallback=1";
        String requestURL = URL + "&method=" +  verbo + "&api_key=" + API_KEY +"&user_id="+user+"&format="+jsonFormat;
        Log.d("CONTENIDO","Pedimos albums STIKERs");
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,requestURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("CONTENIDO", "Albums Response: " + response.toString());
                        try {
                            JSONArray listaAlbums = response.getJSONObject("photosets").getJSONArray("photoset");
                            for (int i = 0;i<listaAlbums.length();i++) {
                                JSONObject album = (JSONObject) listaAlbums.get(i);
                                Photoset ps = new Photoset(album.getString("id"), album.getJSONObject("title").getString("_content"),"Flikr", album.getString("primary"), album.getString("secret"), album.getString("server"), album.getString("farm"), album.getString("photos"),album.getString("date_create"),album.getString("date_update"));
                                ps.setAPI_KEY(API_KEY);
                                ps.setUSER(user);
                                ps.setSincronizado(false);
                                // From the shared account, "stickers" and "publi" albums are kept;
                                // any other type is dropped. The publi photos are fetched now, as
                                // the cover's are, for the cover's ads strip.
                                if (ps.getTipo().compareTo("stickers") == 0) albumsStickers.add(ps);
                                else if (ps.getTipo().compareTo("publi") == 0) {
                                    albumsPubli.add(ps);
                                    ps.sincronizacionAsincrona();
                                } // else if
                            } // for
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This decrement sits outside the try, so a JSONException still releases
                        // the request from the count. Albums added before the failing entry stay
                        // in albumsStickers.
                        descargasCabecerasPendientes--;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed header stays pending, so the time-out offers the retry.
                Log.e("CONTENIDO", "Volley Error: posicion 18 " + error.getMessage());
            }
        });
        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, AppController.TAG);

        // The counter goes up only after the request is queued, yet no reply can get in first:
        // Volley delivers responses on the main thread, which is still running this method. A
        // success takes one back off, so the two header requests from sincronizar() bring it back
        // to exactly 0; a failure leaves it counted.
        descargasCabecerasPendientes++;
    }


    // Esta es otra funcion que accede al servidor de flikr y descarga todos los albums
    public void getAllbumsFlikr() {
        String URL = "https://api.flickr.com/services/rest/?";
        String verbo =  "flickr.photosets.getList";
        String API_KEY = getString(R.string.Flickr_Key_comercial);
        String user = getString(R.string.Flickr_User_ID);
        String jsonFormat = "json&nojsoncallback=1";
        String requestURL = URL + "&method=" +  verbo + "&api_key=" + API_KEY +"&user_id="+user+"&format="+jsonFormat;
        Log.d("CONTENIDO","Pedimos albums Flikr");
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,requestURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("CONTENIDO", "Albums Response: " + response.toString());
                        try {
                            JSONArray listaAlbums = response.getJSONObject("photosets").getJSONArray("photoset");
                            for (int i = 0;i<listaAlbums.length();i++) {
                                JSONObject album = (JSONObject) listaAlbums.get(i);
                                Photoset ps = new Photoset(album.getString("id"), album.getJSONObject("title").getString("_content"),"Flikr", album.getString("primary"), album.getString("secret"), album.getString("server"), album.getString("farm"), album.getString("photos"),album.getString("date_create"),album.getString("date_update"));
                                ps.setAPI_KEY(API_KEY);
                                ps.setUSER(user);
                                ps.setSincronizado(false);
                                // Whichever album has type "portadas" is taken whatever its
                                // package, and a later one replaces an earlier one. Its photo
                                // fetch starts at once so onTick can see it finish. All other
                                // types count only when the album's package equals this app's
                                // package name; they are compared ignoring case, while "portadas"
                                // must match exactly.
                                if (ps.getTipo().compareTo("portadas") == 0){
                                    albumPortadas = ps;
                                    albumPortadas.sincronizacionAsincrona(); // AQUI RECIBO TODAS LAS Portadas para representarlas
                                } else if (getPackageName().compareTo(ps.getPakete())==0) {
                                    if (ps.getTipo().compareToIgnoreCase("postales")==0)
                                        albumsPostales.add(ps);
                                    else if (ps.getTipo().compareToIgnoreCase("fondos")==0)
                                        albumsFondos.add(ps);
                                    else if (ps.getTipo().compareToIgnoreCase("marcos")==0)
                                        albumsMarcos.add(ps);
                                }
                            } // for
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        descargasCabecerasPendientes--;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("CONTENIDO", "Volley Error: " + error.getMessage());
            }
        });
        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, AppController.TAG);

        // Same pairing as in getAlbumsFlikrCuentaComun: one increment per queued request, matched
        // by one decrement in onResponse.
        descargasCabecerasPendientes++;
    }// getAlbums

    // Funcion para actualizar la lista de los albums disponibles guardados en preferencias
    private void guardarAlbums() {
        // Filtramos postales y marcos por idioma (o español si no hay ninguno del idioma) y guardamos todos los albums
        if (albumsPostales.size()>0) {
            // Postcards are narrowed to the chosen language, or to "es" when none match it.
            // Example: locale "fr" with albums in "es" and "en" leaves only the "es" ones. If no
            // album matches either, the list ends up empty, but it is still saved, because the
            // size check ran before the filtering.
            boolean hay = false;
            for (int i=0;i< albumsPostales.size();i++){
                if (albumsPostales.get(i).getIdioma().compareToIgnoreCase(locale)==0) hay = true;
            }
            if (hay){
                for (int i=0;i< albumsPostales.size();i++){
                    if (albumsPostales.get(i).getIdioma().compareToIgnoreCase(locale)!=0) {
                        albumsPostales.remove(i);
                        i--;
                    }
                }
            } else {
                for (int i=0;i< albumsPostales.size();i++){
                    if (albumsPostales.get(i).getIdioma().compareToIgnoreCase("es")!=0) {
                        albumsPostales.remove(i);
                        i--;
                    }
                }
            }
            for (int i=0;i<albumsPostales.size();i++) Log.d("CONTENIDO","guardamos album postales: "+albumsPostales.get(i).getNombre());
            AppController.getInstance().getPrefManger().guardarAlbumesPostalesDisponibles(albumsPostales);
        }

        // Frames use the same language rule as postcards. Backgrounds and stickers below are saved
        // without any language filter.
        if (albumsMarcos.size()>0) {
            boolean hay = false;
            for (int i=0;i< albumsMarcos.size();i++){
                if (albumsMarcos.get(i).getIdioma().compareToIgnoreCase(locale)==0) hay = true;
            }
            if (hay){
                for (int i=0;i< albumsMarcos.size();i++){
                    if (albumsMarcos.get(i).getIdioma().compareToIgnoreCase(locale)!=0) {
                        albumsMarcos.remove(i);
                        i--;
                    }
                }
            } else {
                for (int i=0;i< albumsMarcos.size();i++){
                    if (albumsMarcos.get(i).getIdioma().compareToIgnoreCase("es")!=0) {
                        albumsMarcos.remove(i);
                        i--;
                    }
                }
            }
            for (int i=0;i<albumsMarcos.size();i++) Log.d("CONTENIDO","guardamos album Marcos: "+albumsMarcos.get(i).getNombre());
            AppController.getInstance().getPrefManger().guardarAlbumesMarcosDisponibles(albumsMarcos);
        }
        // A type that came back empty is not written at all, so whatever is already stored for it
        // is left as it is.
        if (albumsFondos.size()>0){
            for (int i=0;i< albumsFondos.size();i++) Log.d("CONTENIDO","guardamos album Fondos:  "+albumsFondos.get(i).getNombre());
            AppController.getInstance().getPrefManger().guardarAlbumesFondosDisponibles(albumsFondos);
        }

        if (albumsStickers.size()>0) {
            for (int i=0;i< albumsStickers.size();i++) Log.d("CONTENIDO","guardamos album Stickers:  "+albumsStickers.get(i).getNombre());
            AppController.getInstance().getPrefManger().guardaAlbumsStickersDisponibles(albumsStickers);
        }
        if (albumsPubli.size()>0) AppController.getInstance().getPrefManger().guardarAlbumesPubliDisponibles(albumsPubli);
        if (albumPortadas != null) AppController.getInstance().getPrefManger().guardarAlbumPortada(albumPortadas);
    } // fin guardar

    // Esta funcion se encarga de descargar la portada de FLICKR y de compararla con la de la tablet para evitar volver a descargar la misma
    private void descargarPortadaFlicker(Photoset ps){
        // Fetches the photo list of the given album and downloads the cover image only when the
        // local copy is missing or older than the online one. This request never touches
        // descargasCabecerasPendientes.
        String URL = "https://api.flickr.com/services/rest/?";
        String verbo =  "flickr.photosets.getPhotos";
        String API_KEY = getString(R.string.Flickr_Key_comercial);
        String user = getString(R.string.Flickr_User_ID);
        String jsonFormat = "json&nojsoncallback=1";
        // The extras list is URL-encoded, with %2C as the comma, and asks for the url_s, url_o,
        // last-update and original-format fields. The parser reads these with getString, so if a
        // photo lacks one, a JSONException skips the whole response.
        String requestURL = URL + "&method=" +  verbo + "&api_key=" + API_KEY +"&photoset_id="+ps.getId()+"&user_id="+user+"&extras=url_s%2Curl_o%2Clast_update%2Cdate_upload%2Coriginal_format&format="+jsonFormat;
        Log.d("CONTENIDO_PORTADA","Pedimos listado de portadas");
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,requestURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            boolean descargar = false;
                            JSONArray listaFotos = response.getJSONObject("photoset").getJSONArray("photo");
                            ImagenOnline generico=null;
                            ImagenOnline portada = null;
                            String fullResolutionUrl = "";
                            for (int i = 0;i<listaFotos.length();i++) {
                                JSONObject foto = (JSONObject) listaFotos.get(i);
                                String titulo = foto.getString("title").toLowerCase();
                                // A per-app cover needs a title that starts with the package name
                                // and ends with the locale, both in lower case. A photo titled
                                // exactly "generico" is the fallback. If several titles match, the
                                // last one wins.
                                if(titulo.startsWith(getPackageName()) && titulo.endsWith(locale.toLowerCase())) {
                                    portada = new ImagenOnline();
                                    portada.setOriginalFormat(foto.getString("originalformat"));
                                    portada.setOriginalSecret(foto.getString("originalsecret"));
                                    portada.setId(foto.getString("id"));
                                    portada.setFarm(foto.getString("farm"));
                                    portada.setSecret(foto.getString("secret"));
                                    portada.setServer(foto.getString("server"));
                                    portada.setTitle(foto.getString("title"));
                                    portada.setUrl_s(foto.getString("url_s"));
                                    portada.setUrl_o(foto.getString("url_o"));
                                    portada.setLastUpdate(foto.getString("lastupdate"));
                                    Log.d("CONTENIDO_PORTADA", "encontrada layout_portada");
                                } else if (titulo.compareTo("generico")==0) {
                                    generico = new ImagenOnline();
                                    generico.setOriginalFormat(foto.getString("originalformat"));
                                    generico.setOriginalSecret(foto.getString("originalsecret"));
                                    generico.setId(foto.getString("id"));
                                    generico.setFarm(foto.getString("farm"));
                                    generico.setSecret(foto.getString("secret"));
                                    generico.setServer(foto.getString("server"));
                                    generico.setTitle(foto.getString("title"));
                                    generico.setUrl_s(foto.getString("url_s"));
                                    generico.setUrl_o(foto.getString("url_o"));
                                    generico.setLastUpdate(foto.getString("lastupdate"));
                                    Log.d("CONTENIDO_PORTADA", "encontrada layout_portada generico");
                                }
                            }
                            File f = new File(EXTERNAL_FILES_DIR,  "layout_portada.jpg");
                            if (!f.exists()) {
                                descargar = true;
                                Log.d("CONTENIDO_PORTADA","fichero no existe activamos descarga");
                            } else if (f.exists() && portada!=null) {
                                Log.d("CONTENIDO_PORTADA","fichero existe comparamos fechas");
                                // The remote update value is multiplied by 1000 so it is in
                                // milliseconds, like File.lastModified(). If the file exists but
                                // no per-app cover was found, nothing is downloaded and the
                                // generic one is not used.
                                boolean guardadoEsPosterior = Utils.esMasViejo(Long.parseLong(portada.getUpdateDate())*1000,f.lastModified());
                                if (guardadoEsPosterior) {
                                    Log.d("CONTENIDO_PORTADA","fichero guardado es posterior al online");
                                } else {
                                    Log.d("CONTENIDO_PORTADA","fichero guardado es anterior al online");
                                    descargar = true;
                                }
                            }
                            // Realizamos la descarga de la portada si es necesario
                            if (descargar) {
                                if (portada!=null) fullResolutionUrl = portada.getUrl_o();
                                else if (generico!=null) fullResolutionUrl = generico.getUrl_o();
                                ImageLoader imageLoader = AppController.getInstance().getImageLoader();
                                imageLoader.get(fullResolutionUrl, new ImageLoader.ImageListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.e("CONTENIDO", "Volley Error: 25");
                                    }

                                    @Override
                                    public void onResponse(ImageLoader.ImageContainer response, boolean isCached) {
                                        if (response.getBitmap() != null) {
                                            File f = new File(EXTERNAL_FILES_DIR,  "layout_portada.jpg");
                                            try {
                                                // The file is written only when createNewFile()
                                                // creates it here. The bitmap is re-encoded as JPEG
                                                // at quality 100 rather than saved as the bytes
                                                // received.
                                                if (f.createNewFile()) { // Guardo el fichero que se graba en la tablet
                                                    Bitmap bitmap = response.getBitmap();
                                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                                    byte[] bitmapdata = bos.toByteArray();
                                                    FileOutputStream fos = new FileOutputStream(f);
                                                    fos.write(bitmapdata);
                                                    fos.flush();
                                                    fos.close(); // cerramos la operacion de envio
                                                    Log.d("CONTENIDO_PORTADA", "archivo descargado y guardado");
                                                }
                                            } catch (IOException e) {
                                                Log.d("CONTENIDO", "error al guardar la layout_portada");
                                            }
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("CONTENIDO", "Volley Error: " + error.getMessage());
            }
        });
        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, AppController.TAG);
    }

    // Mostramos mensaje de error si el servidor no responde
    public void mensajeErrorInternet(){
        // Hiding the spinner marks that loading has stopped while the dialog waits for retry or
        // exit.
        pb.setVisibility(View.INVISIBLE);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(SplashScreenActivity.this);
        builder.setTitle(getString(R.string.error));
        builder.setMessage(getString(R.string.mensajeerrorinternet));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.reintentar),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        // Reintentamos la sincronización
                        sincronizar();
                        // alertDialog is the field set by builder.show() below. It is cancelled
                        // after sincronizar() has already queued the new requests and started a
                        // new timer.
                        alertDialog.cancel();
                    }
                });
        builder.setNegativeButton(getString(R.string.salir), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { // Si el usuario no acepta cerramos la app
                finish();
            }
        });
        // Keeping the shown dialog in a field lets onDestroy dismiss it, and lets the retry button
        // close it.
        alertDialog = builder.show();
    } // fin mensaje

    private void parseXMLids() {
        AssetManager assets = getBaseContext().getAssets();
        try {
            InputStream is = assets.open("xml/ids.xml");
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // The handler receives the package name, so the single ids.xml asset can hold ids for
            // several apps.
            OrderXMLHandler_id myXMLHandler = new OrderXMLHandler_id(getPackageName());
            xr.setContentHandler(myXMLHandler);
            InputSource inStream = new InputSource(is);
            xr.parse(inStream);
            interIdMopub = myXMLHandler.getIdInter();
            bannerIdMopub = myXMLHandler.getIdBanner();
            nativeIdMopub = myXMLHandler.getIdNative();
            idBannerAdmob = myXMLHandler.getIdBannerAdmob();
            idInterAdmob = myXMLHandler.getIdInterAdmob();
            idNativeAdmob = myXMLHandler.getIdNativeAdmob();
            idBannerFace = myXMLHandler.getIdBannerFace();
            idInterFace = myXMLHandler.getIdInterFace();
            idNativeFace = myXMLHandler.getIdNativeFace();
            idAppFacebook = myXMLHandler.getIdAppFacebook();
            versionCompacta = myXMLHandler.getversion_compacta();
            versionSinRandom = myXMLHandler.getVersionSinRandom();
            separador_anuncios = myXMLHandler.getSeparador_anuncios();
            LINKTUTORIAL_ES = myXMLHandler.get_LINKTUTORIAL_ES();
            LINKTUTORIAL_GENERICO = myXMLHandler.get_LINKTUTORIAL_GENERICO();
            // If the XML has no interstitial or banner id for this package, or gives an ad
            // interval of 0, only a toast warns. Startup goes on and the empty values are still
            // saved below.
            if (interIdMopub.isEmpty() || bannerIdMopub.isEmpty() || separador_anuncios==0) Toast.makeText(getBaseContext(), "Error no existe id para esta app", Toast.LENGTH_LONG).show();
            colorApp = myXMLHandler.getColorApp();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext(), "Error al cargar las ids de publicidad", Toast.LENGTH_SHORT).show();
        }
        // Grabo preferencias publicidad
        SharedPreferences prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // If parsing threw, the strings are still null and are skipped, so any value saved earlier
        // under these keys is kept. The boolean and int below are always written, so a failed
        // parse stores versionCompacta false, versionSinRandom true and separador_anuncios 0.
        if (interIdMopub!=null) editor.putString("interIdMopub",interIdMopub);
        if (bannerIdMopub!=null) editor.putString("bannerIdMopub",bannerIdMopub);
        if (nativeIdMopub!=null) editor.putString("nativeIdMopub",nativeIdMopub);

        if (idBannerAdmob!=null) editor.putString("idBannerAdmob",idBannerAdmob);
        if (idInterAdmob!=null) editor.putString("idInterAdmob",idInterAdmob);
        if (idNativeAdmob!=null) editor.putString("idNativeAdmob",idNativeAdmob);

        if (idBannerFace!=null) editor.putString("idBannerFace",idBannerFace);
        if (idInterFace!=null) editor.putString("idInterFace",idInterFace);
        if (idNativeFace!=null) editor.putString("idNativeFace",idNativeFace);
        if (idAppFacebook!=null) editor.putString("idAppFacebook",idAppFacebook);

        if (LINKTUTORIAL_ES!=null) editor.putString("LINKTUTORIAL_ES",LINKTUTORIAL_ES);
        if (LINKTUTORIAL_GENERICO!=null) editor.putString("LINKTUTORIAL_GENERICO",LINKTUTORIAL_GENERICO);

        if (colorApp!=null) editor.putString("colorApp",colorApp);
        editor.putBoolean("versionCompacta",versionCompacta);
        editor.putBoolean("versionSinRandom",versionSinRandom);
        editor.putInt("separador_anuncios",separador_anuncios);

        editor.commit();
        parseXMLidsPendiente = false;
    }

    // si la version ha cambiado desde que se cerró la ultima vez eliminamos las preferencias guardadas e indicamos la nueva version
    private void  limpiarPrefs() {
        SharedPreferences prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int verCode=0;
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(),0);
            verCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int savedVerCode = prefs.getInt("verCode", 0);
        if (verCode != savedVerCode) {
            // Every key in "MisPreferencias" is wiped, including cookiesAceptada and idioma. The
            // editor above holds only pending changes, so putting verCode after the clear still
            // stores it. If the package lookup fails, verCode stays 0, and a saved 0 then causes
            // no clear.
            getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit().clear().commit();
            editor.putInt("verCode",verCode);
            editor.commit();
        }
    }

    private void asignaIdioma(String languageToLoad) {
        Locale locale = new Locale(languageToLoad);
        // Locale.setDefault changes the default for the whole process, not just this activity. The
        // base context's resources are updated so that later getString calls use the new language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    public void cronometroStart() {
        Calendar c1 = Calendar.getInstance();
        cronometro1 = c1.getTimeInMillis();
    }
    public void cronometroStop() {
        Calendar c2 = Calendar.getInstance();
        cronometro2 = c2.getTimeInMillis();
        // Integer division truncates to whole seconds: 1500 ms logs 1, and anything under 1000 ms
        // logs 0.
        long tiempo = (cronometro2-cronometro1)/1000;
        Log.d("CRONOMETRO","ha pasado "+tiempo+" segundos");
    }
}
