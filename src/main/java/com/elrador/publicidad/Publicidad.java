/*
 * Manages interstitial and banner ads across three networks, with a fallback cascade from MoPub to
 * Facebook Audience Network and then to AdMob, gated by the publicidadActivada switch. The caller
 * sets the flags, calls iniciapublicidad with the ad unit ids, then calls interCargar to preload;
 * interLanzar shows whichever network has an ad ready, but only once a minimum gap since the last
 * interstitial (lastInter) has passed. The listener callbacks share mutable state (retry counters,
 * lastInter and the ad objects) and call interCargar again after shows, dismissals and failures,
 * so loading keeps looping. MoPub failures retry five times before falling to Facebook, Facebook
 * load errors fall to AdMob, and AdMob failures return to MoPub. modoTest stops the cascade at
 * MoPub.
 */
package com.elrador.publicidad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.elrador.alertdialogs.DialogMenuOculto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

public class Publicidad {


    //VARIABLE DE ACTIVACION CASCADA MANUAL!!
    private boolean publicidadActivada;


    //PARAMETROS OBLIGATORIOS ------------------------------------------
    private Activity activity;
    private Context context;
    /**
     * Expressed in seconds and multiplied by 1000 before it is compared with millisecond
     * timestamps; the constructor always overwrites this default of 30.
     */
    private long tiempoMinimoEntreInters = 30;
    //PARAMETROS OBLIGATORIOS ------------------------------------------


    //Solo se usa con admob
    private String testDeviceId;




    //CONTROL / MODO TEST -------------
    private boolean modoTest= false; //POR DEFECTO EN FALSE
    /**
     * Most interstitial Log.d lines are written whether or not this flag is set; the flag only
     * adds toasts on top of them.
     */
    private boolean chivatoPublicidadInter= false; // saltaran toasts diciendonos el procedimiento de la publicidad en el caso del inter
    private boolean chivatoPublicidadBanner= false; // saltaran toasts diciendonos el procedimiento de la publicidad en el caso del banner
    //CONTROL / MODO TEST -------------




    //CONTROL MICROTRANSACIONES
    private boolean protecionGooogleActivada= false ; //pone modo test google







    //UNIDADES Y ID DE PUBLICIDAD--------------------------------------
    //MOPUB-------------------------------------
    private String bannerId;
    /**
     * MoPub ad unit ids: interId is read by interCargar for every new interstitial, and bannerId
     * by anadirBanner.
     */
    private String interId;


    /**
     * mInterstitial is replaced on every interCargar call, while interAdmob and interstitialFace
     * are created on first use and then reused for later requests.
     */
    private MoPubInterstitial mInterstitial;
    private InterstitialAd interAdmob;
    private com.facebook.ads.InterstitialAd interstitialFace;


    //FACEBOOK
    private String bannerIdFace= null;
    private String interIdFace= null;
    private String nativeIdFace= null;

    //ADMOB
    private String bannerIdAdmob= null;
    private String interIdAdmob= null;
    private String nativeIdAdmob= null;
    //UNIDADES Y ID DE PUBLICIDAD--------------------------------------

    //CONFIGURACION TIEMPO ENTRE PUBLICIDADES INTER----------------



    private long lastInter;


    //CONFIGURACION TIEMPO ENTRE PUBLICIDADES INTER----------------

    //CONTADOR INTENTOS BANNER INTER --------------------------------
    private int contadorInter= 0; // no puedes cambiarlo
    /**
     * contadorInter counts consecutive MoPub interstitial retries and is zeroed on a successful
     * load and after each launch attempt that passes the time gate; contadorBanner counts banner
     * reload attempts the same way.
     */
    private int contadorBanner= 0; // no puedes cambiarlo

    //CONTADOR INTENTOS BANNER INTER --------------------------------


    //VARIABLES TEMPORALES PARA BANNERS Y MOVIDAS
    private RelativeLayout lb;
    /**
     * The container and view id are kept so onBannerFailed can call anadirBanner again with the
     * same banner view.
     */
    private int tempId;
    //VARIABLES TEMPORALES PARA BANNERS Y MOVIDAS






    public Publicidad(Context context, Activity activity, long tiempoMinimoEntreInters)
    {
        // Nothing is loaded here, and publicidadActivada starts false, so the gated ad methods do
        // nothing until publicidadActivada(true) is called.
        this.activity= activity;
        this.context= context;
        this.tiempoMinimoEntreInters= tiempoMinimoEntreInters;




    }



    //CONFIGURACION
    public void publicidadActivada(boolean activada)   {  this.publicidadActivada= activada;  }
    public void modoTest(boolean activado) { this.modoTest= activado; }
    public void chivatoPublicidadInterActivado(boolean activado) { this.chivatoPublicidadInter= activado; }
    public void chivatoPublicidadBannerActivado(boolean activado) { this.chivatoPublicidadBanner= activado; }
    public void protecionGooogleActivada(boolean activada)
    {

        // activarProteccionAdmob runs on every call, even with activada false, so testDeviceId is
        // always set afterwards; admobCargarInter only uses it while this flag is true.
        this.protecionGooogleActivada= activada;

        //se calcula el id de dispositivo de test para las ads de google
        activarProteccionAdmob();


    }



    public boolean estaPublicidadaActivada()
    {
        return this.publicidadActivada;
    }
    public boolean estaProteccionGoogleActivada()
    {
        boolean estaActivada= this.protecionGooogleActivada;
        return estaActivada;
    }





    //-------------------------------------------------------------
    //CONFIGURACION DE IDS DE LA PUBLICIDAD
    public void iniciapublicidad(String bannerId, String interId, String bannerfaceId,String interFaceID,String bannerAdmobId,String interAdmobId)
    {

        // Only the MoPub, Facebook and AdMob banner and interstitial ids are set here; neither
        // native id is assigned by this method.
        this.bannerId= bannerId;
        this.interId= interId;




        //seteamos las id de facebook
        this.bannerIdFace= bannerfaceId;
        this.interIdFace= interFaceID;


        //seteamos las id de admob
        this.bannerIdAdmob= bannerAdmobId;
        this.interIdAdmob= interAdmobId;



        // Starting lastInter at the current time means the first interstitial can only show after
        // tiempoMinimoEntreInters seconds. If advertising is still off at this point, lastInter
        // stays 0 and the first launch passes the time check at once.
        if(publicidadActivada==true) {
            Calendar timeNow = Calendar.getInstance();
            lastInter = timeNow.getTimeInMillis();
        }


    }



    public void iniciaBanner()
    {
        if(publicidadActivada==true) {


        }

    }


    //-------------------------------------------------------------




    //-------------------------------------------------------------
    //INTERS

    //PRECARGA INTER DESDE MOPUB
    public void interCargar()
    {

        // Each call builds a new MoPubInterstitial with its own listener and assigns it to
        // mInterstitial, so interLanzar always checks the most recent request.
        if(publicidadActivada==true) {

            mInterstitial = new MoPubInterstitial(activity, interId);
            mInterstitial.setTesting(true);
            mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {

                @Override
                public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                    //aqui el anuncio se cargo con exito desde mopub
                    if (chivatoPublicidadInter == true) {
                        Toast.makeText(context, "Inter cargado con exito! desde MOPUB al intento " + contadorInter, Toast.LENGTH_SHORT).show();
                    }
                    // A successful load resets the retry count, so the next failure chain starts
                    // again from attempt 0.
                    Log.d("PUBLICIDAD_inter", "Inter cargado con exito! desde MOPUB al intento " + contadorInter);
                    contadorInter=0;

                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                    //Aqui fallo el anuncio y se cacho por mopub
                    String motivoFalloInter="";
                    // A null error code leaves the reason as an empty string, so the log and toast
                    // lines still build.
                    if(errorCode!=null)
                    {
                        motivoFalloInter= errorCode.toString();
                    }
                    Log.d("PUBLICIDAD_inter", "Inter MOPUB No ad encontrado! al intento " + contadorInter+" "+motivoFalloInter);
                    if (chivatoPublicidadInter == true) {
                        Toast.makeText(context, "Inter MOPUB No ad encontrado! al intento " + contadorInter+" "+motivoFalloInter, Toast.LENGTH_SHORT).show();
                    }

                    // Worked count: the first request runs with counter 0, and failures at 0
                    // through 4 each increment the counter and retry, so the request made at 5 is
                    // the sixth. Its failure moves on to Facebook without resetting the counter.
                    // In modoTest the chain ends here and no further load is started.
                    if (contadorInter < 5) {
                        contadorInter++;
                        interCargar();
                    } else
                    {
                        //tras 5 intentos pasamos a facebook y no llamamos a interCargar()
                        if (chivatoPublicidadInter == true) {
                            Toast.makeText(context, "Inter hemos hecho 5 intentos pasamos a face", Toast.LENGTH_SHORT).show();
                        }
                        Log.d("PUBLICIDAD_inter", "Inter hemos hecho 5 intentos pasamos a face");

                        if(modoTest == false)
                            faceCargarInter();

                    }


                }

                @Override
                public void onInterstitialShown(MoPubInterstitial interstitial) {


                    //MUY IMPORTANTE ACTUALIZAMOS EL TIEMPO PARA LA PROTECCION GLOBAL
                    Calendar c = Calendar.getInstance();
                    long timeNow = c.getTimeInMillis();
                    // The interval is measured from the show, and the next ad is preloaded right
                    // away so one is ready for the following launch.
                    lastInter = timeNow;
                    //MUY IMPORTANTE ACTUALIZAMOS EL TIEMPO PARA LA PROTECCION GLOBAL

                    interCargar();

                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial interstitial) {
                    //AL SER CLICKADA NO HACEMOS NA
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                    //MUY IMPORTANTE CADA VEZ QUE SE CIERRA COMO SI SE VIERA
                    //ACTUALIZAMOS EL TIEMPO PARA LA PROTECCION GLOBAL
                    Calendar c = Calendar.getInstance();
                    long timeNow = c.getTimeInMillis();
                    // Resetting again on dismissal restarts the gap from the moment the user
                    // closed the ad, so time spent viewing it does not count towards the interval.
                    lastInter = timeNow;
                    //ACTUALIZAMOS EL TIEMPO PARA LA PROTECCION GLOBAL


                }

            });





            // A counter of 0 means this request is the first of a fresh retry chain rather than a
            // retry.
            if (contadorInter == 0) {
                Log.d("PUBLICIDAD_inter", "Inter NUEVO CICLO " + contadorInter);
            }
            Log.d("PUBLICIDAD_inter", "Inter pedimos nuevo inter intento " + contadorInter);

            // The load is asynchronous; its outcome arrives only through the listener callbacks
            // above.
            mInterstitial.load();

            if (chivatoPublicidadInter == true) {
                Toast.makeText(context, "Inter pedimos nuevo inter intento " + contadorInter, Toast.LENGTH_SHORT).show();
            }

        }

    }












    //MOSTRAR INTER


    public boolean controlTiempo()
    {

        // Worked example with a 30 s minimum: 10 000 ms since lastInter gives 10 000 > 30 000,
        // which is false, so the ad is blocked; 31 000 ms gives true. The comparison is strict, so
        // exactly 30 000 ms still blocks.
        boolean seMuestra= false;
        Calendar c = Calendar.getInstance();
        long timeNow = c.getTimeInMillis();
        if(timeNow-lastInter > tiempoMinimoEntreInters*1000)
        {
            seMuestra= true;
        }
        return seMuestra;
    }


    public long segundosQuedanDeProteccion()
    {
        Calendar c = Calendar.getInstance();
        long timeNow = c.getTimeInMillis();
        if(timeNow-lastInter > tiempoMinimoEntreInters*1000)
        {
        }
        // Worked example with a 30 s minimum and 12 500 ms elapsed: 30 000 − 12 500 = 17 500 ms,
        // and integer division gives 17 s. Once the interval has passed the result is zero or
        // negative; for example, 40 000 ms elapsed gives −10.
        long tiempoMinimo= tiempoMinimoEntreInters*1000;
        long milisegundosQuedan= tiempoMinimo- (timeNow-lastInter);


        return milisegundosQuedan / 1000 ;
    }









    //LANZAR CON CONTROL DE TIEMPO
    public void interLanzar()
    {
        // The order is: time gate first, then a ready MoPub ad, then Facebook, then AdMob. The
        // whole method is skipped while advertising is off.
        if(publicidadActivada==true) {

            if (controlTiempo()==true) {
                // If interCargar has never run, mInterstitial is null, so nothing is shown and no
                // load is started; only the counter is cleared.
                if (mInterstitial != null) {
                    if (mInterstitial.isReady()) {


                        mInterstitial.show();
                        Log.d("PUBLICIDAD_inter", "Inter lanzado desde MOPUB");


                    } else {
                        //ninguna ad disponible hacemos la cascada
                        if(modoTest==false) {
                            // faceMostrarInter returns true only when it actually called show. On
                            // false, AdmobMostrarInter gets its turn, and it restarts loading
                            // through interCargar when AdMob has nothing ready either.
                            if (faceMostrarInter() ==false) {//devuelve true o false dependiendo del lanzamiento
                                AdmobMostrarInter();  //cascada a admob
                            }
                        }
                    }
                } else {
                    contadorInter = 0;
                }
                // The counter is zeroed after every launch attempt that passed the time gate, so
                // the next interCargar begins a new retry chain of up to six MoPub requests.
                contadorInter = 0;
            }
            else
            {
                // A blocked launch only reports the remaining seconds; nothing is shown or loaded.
                if (chivatoPublicidadInter == true) {
                    Toast.makeText(context, "No lanzado por proteccion tiempo! quedan: " + segundosQuedanDeProteccion() + " segundos", Toast.LENGTH_SHORT).show();
                }
                Log.d("PUBLICIDAD_inter", "No lanzado por proteccion tiempo! quedan: " + segundosQuedanDeProteccion() + " segundos");
            }

        }
    }


    //LANZAR SIN CONTROL DE TIEMPO
    public void interLanzarSinControlTiempo()
    {

        // Same cascade as interLanzar, but without the time gate, so it can show an ad right after
        // a previous one; testMostrarMopub calls it.
        if(publicidadActivada==true) {

            if (mInterstitial != null) {
                if (mInterstitial.isReady()) {


                    mInterstitial.show();
                        Log.d("PUBLICIDAD_inter", "Inter lanzado desde MOPUB");


                } else {
                    //incio cascada
                    if(modoTest==false) {
                        if (faceMostrarInter() ==false) {  //devuelve true o false dependiendo del lanzamiento
                            AdmobMostrarInter();
                        }
                    }
                    //fin cascada
                }
            } else {
                contadorInter = 0;
            }
            contadorInter = 0;
        }
    }

    //-------------------------------------------------------------







    //-------------------------------------------------------------
    //BANNERS

    public void anuncioSalida()
    {

        if(publicidadActivada==true) {

        }
    }



    public void publicidadOnPause()
    {
        if(publicidadActivada==true) {

        }
    }

    public void publicidadOnResume()
    {
        if(publicidadActivada==true) {

        }
    }

    public void publicidadOnStop()
    {
        if(publicidadActivada==true) {

        }
    }
    public void publicidadOnStart()
    {
        if(publicidadActivada==true) {

        }
    }




    public void publicidadOnDestroy()
    {
        // Each object is null-checked because any network may never have been created, depending
        // on how far the cascade got.
        if(publicidadActivada==true) {



            //Destroys interstitial mopub
            if(mInterstitial != null){
                mInterstitial.destroy();
            }

            //Destroys baner mopub
            if(moPubView != null)
                moPubView.destroy();




            //Destroys interstitial FACE
            if (interstitialFace != null)
                interstitialFace.destroy();

        }

    }





    //BANNER OCULTAR - MOSTRAR - METODOS SIN USO
    public void bannerOculttar()
    {
        if(publicidadActivada==true) {

        }
    }

    public void bannerMostrar()
    {
        if(publicidadActivada==true) {

        }
    }
    //BANNER OCULTAR - MOSTRAR


    private MoPubView moPubView;
    //CHIVATOS BANNER------------------------------------------
    public void anadirBanner(RelativeLayout lb , int idBaner)
    {
        // Precondition: lb must contain a MoPubView with the id idBaner, since the view found
        // there is used at once without a null check.
        if(publicidadActivada==true) {



            //SETEAMOS LAS VARIABLES COMUNES GLOBALES
            this.lb= lb;
            this.tempId= idBaner;
            //SETEAMOS LAS VARIABLES COMUNES GLOBALES

            moPubView = lb.findViewById(idBaner);
            moPubView.setAdUnitId(bannerId);


            // Calling this again, which the retry path does, replaces the listener and starts a
            // new load on the same view.
            moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerLoaded(MoPubView banner) {
                    //cargado con exito desde mopub o desde otra casa con mediacion desde mopub
                    if (chivatoPublicidadBanner == true) {
                        Toast.makeText(context, "Banner Ad cargado con exito! desde mopub o otra cas con mediacion mopub al intento " + contadorBanner, Toast.LENGTH_SHORT).show();
                    }

                    // A successful banner load clears the retry count for the next failure chain.
                    contadorBanner = 0;



                }

                @Override
                public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                    //aqui fallo el anuncio desde mopub
                    if (chivatoPublicidadBanner == true) {

                        String motivoFalloBanner = "";
                        if (errorCode != null) {
                            motivoFalloBanner = errorCode.toString();
                        }
                        Toast.makeText(context, "Banner No ad encontrado! " + motivoFalloBanner, Toast.LENGTH_SHORT).show();
                    }


                    //aumentamos contador hasta 5 intentos
                    if (contadorBanner < 5) {
                        //volvemos a pedir el banner ya que fallo
                        anadirBanner(lb, tempId);
                        // The reload is requested before the counter is incremented, so the toast
                        // of the retried request still shows the old count. Once the counter
                        // reaches 5, no further request is made.
                        contadorBanner++;
                    } else {
                        if (chivatoPublicidadBanner == true) {
                            Toast.makeText(context, "banner hemos hecho 5 intentos lo dejamos", Toast.LENGTH_SHORT).show();
                            contadorBanner = 0;
                        }
                    }




                }

                @Override
                public void onBannerClicked(MoPubView banner) {
                }

                @Override
                public void onBannerExpanded(MoPubView banner) {
                }


                @Override
                public void onBannerCollapsed(MoPubView banner) {
                    if (chivatoPublicidadBanner == true) {
                        Toast.makeText(context, "Banner Ad cerrado!", Toast.LENGTH_SHORT).show();
                    }
                }


            });


            if(chivatoPublicidadBanner==true) {
                Toast.makeText(context,"Banner pedimos nuevo banner intento "+contadorBanner, Toast.LENGTH_SHORT).show();
            }

            // Asynchronous; the outcome arrives in the listener set above.
            moPubView.loadAd();





        }
    }






    public void removeBanner(RelativeLayout lb)
    {
        if(publicidadActivada==true) {
            if(moPubView != null) {
                // Only the field is cleared, so publicidadOnDestroy will skip this banner
                // afterwards; System.gc is only a request that the runtime may ignore.
                moPubView = null;
            }
            System.gc();

        }
    }




    //si no hay MD5 se devuelve el texto original
    public static final String md5(final String s) {
        // Returns the 32-character lowercase hex MD5 of s. If the runtime lacks MD5, it returns s
        // unchanged.
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            // getBytes uses the platform default charset, so the digest depends on that encoding
            // for non-ASCII input.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a signed byte such as −1 into 255, giving "ff"; a byte
                // of 10 gives "a", which the loop pads to "0a". Every byte therefore adds exactly
                // two characters, and 16 bytes give 32.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return s;
    }








    //MENU OCULTO---------------------------------------------------------------------------
    public void menuOculto(FragmentManager fragmentManager)
    {

        // Opening the menu switches modoTest on and leaves it on, which stops every later cascade
        // from going past MoPub.
        DialogMenuOculto dialogo_menu = new DialogMenuOculto();
        modoTest= true;

        Bundle argumentos = new Bundle();
        // The current flags are handed to the dialog as a Bundle under these keys.
        argumentos.putBoolean("publicidad_activada", publicidadActivada);
        argumentos.putBoolean("chivato_banner", chivatoPublicidadBanner);
        argumentos.putBoolean("chivato_inter", chivatoPublicidadInter);
        argumentos.putBoolean("protecion_google", protecionGooogleActivada);

        //pasamos los argumentos al fragment
        dialogo_menu.setArguments(argumentos);
        // The dialog cannot be dismissed with back or an outside tap, so it closes only through
        // its own controls.
        dialogo_menu.setCancelable(false);
        dialogo_menu.show(fragmentManager, "tagPersonalizado");







    }






    //MOSTRAR INTER ADMOB--------------------------------------------------------------------------------



    public void admobCargarInter()
    {

        // On the first call the AdMob interstitial and its listener are created; later calls reuse
        // that object and only request a new ad. publicidadActivada is not checked here.
        if(interAdmob == null) {

                if (chivatoPublicidadInter == true) {
                    Toast.makeText(context, "Inter admob inicializado  ", Toast.LENGTH_SHORT).show();
                }
                Log.d("PUBLICIDAD_inter", "Inter admob inicializado  ");


                interAdmob= new InterstitialAd(this.activity);
                interAdmob.setAdUnitId(interIdAdmob);

                interAdmob.setAdListener(new AdListener () {


                    @Override
                    public void onAdLoaded()
                    {
                        if (chivatoPublicidadInter == true) {
                            Toast.makeText(context, "Inter admob anuncio cargado desde admob", Toast.LENGTH_SHORT).show();
                        }
                        Log.d("PUBLICIDAD_inter", "Inter admob anuncio cargado desde admob");

                    }

                    @Override
                    public void onAdLeftApplication ()
                    {

                    }

                    @Override
                    public void onAdOpened ()
                    {

                    }

                    @Override
                    public void onAdFailedToLoad (int errorCode)
                    {
                        // Code to be executed when an ad request fails.
                        if (chivatoPublicidadInter == true) {
                            Toast.makeText(context, "Inter admob no cargado error:" + errorCode, Toast.LENGTH_SHORT).show();
                        }
                        Log.d("PUBLICIDAD_inter", "Inter admob no cargado error:" + errorCode);

                        // Failure sends control back to MoPub, but contadorInter is still 5 if the
                        // chain arrived through six MoPub failures. In that case a single new
                        // MoPub failure goes straight to Facebook again, until a successful load
                        // or a launch resets the counter.
                        interCargar(); // se vuelve a interntar
                    }

                    @Override
                    public void onAdClosed () {
                        // Code to be executed when when the interstitial ad is closed.
                        //CONTROL TIEMPOS ACTUALIZAMOS TIEMPO PQ ACABA DE SER CERRADO


                        Calendar c = Calendar.getInstance();
                        long timeNow = c.getTimeInMillis();
                        // Closing the ad restarts the interval and reloads starting from MoPub,
                        // not from AdMob.
                        lastInter = timeNow;



                        interCargar(); //SE VUELVEN A CARGAR NUEVOS ANUNCIOS
                    }
                });



                // protecionGooogleActivada is set only by protecionGooogleActivada(), which also
                // computes testDeviceId, so the id is present whenever this branch runs.
                if (protecionGooogleActivada == true) {
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(testDeviceId)
                            .build();
                    interAdmob.loadAd(adRequest);
                }
                else
                {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interAdmob.loadAd(adRequest);
                }







            }
        else
        {
            if (chivatoPublicidadInter == true) {
                Toast.makeText(context, "Inter admob iniciamos solicitud de nuevo anuncio", Toast.LENGTH_SHORT).show();
            }
            Log.d("PUBLICIDAD_inter", "Inter admob iniciamos solicitud de nuevo anuncio");

            if (protecionGooogleActivada == true) {
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(testDeviceId)
                        .build();
                interAdmob.loadAd(adRequest);
            }
            else
            {
                AdRequest adRequest = new AdRequest.Builder().build();
                interAdmob.loadAd(adRequest);
            }



        }


    }

    /**
     * Last step of the cascade. Whether the AdMob object is missing or has no ad loaded, nothing
     * is shown and loading restarts from MoPub through interCargar.
     */
    public void AdmobMostrarInter()
    {
        if (interAdmob != null) {
            if (interAdmob.isLoaded()) {
                if (chivatoPublicidadInter == true) {
                    Toast.makeText(context, "Inter lanzado desde ADMOB", Toast.LENGTH_SHORT).show();
                }
                Log.d("PUBLICIDAD_inter", "Inter lanzado desde ADMOB");

                interAdmob.show();

            }
            else {

                if (chivatoPublicidadInter == true) {
                    Toast.makeText(context, "Inter ninguna de las casas tiene ad disponible", Toast.LENGTH_SHORT).show();
                }
                Log.d("PUBLICIDAD_inter", "Inter ninguna de las casas tiene ad disponible");

                interCargar();

            }
        }
        else
            {

            if (chivatoPublicidadInter == true) {
                Toast.makeText(context, "Inter ninguna de las casas tiene ad disponible", Toast.LENGTH_SHORT).show();
            }
            Log.d("PUBLICIDAD_inter", "Inter ninguna de las casas tiene ad disponible");

            interCargar();
        }


    }
    //MOSTRAR INTER ADMOB--------------------------------------------------------------------------------



    //MOSTRAR INTER FACE--------------------------------------------------------------------------------

    private void faceCargarInter() {
        // The Facebook interstitial is created once. Later calls request only when no ad is
        // already loaded, so a ready ad is not thrown away by a new request.
        if(interstitialFace == null) {

            if (chivatoPublicidadInter == true) {
                Toast.makeText(context, "Inter face Inter facebook inicializado ", Toast.LENGTH_SHORT).show();
            }
            Log.d("PUBLICIDAD_inter", "Inter face Inter facebook inicializado ");

            interstitialFace = new com.facebook.ads.InterstitialAd(this.activity, interIdFace);
            interstitialFace.setAdListener(new InterstitialAdListener() {

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d("MoPub","Facebook interstitial ad impression.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    //AL CERRAR HACEMOS INIT DE NUEVO

                    //CONTROL TIEMPOS ACTUALIZAMOS TIEMPO PQ ACABA DE SER CERRADO
                    Calendar c = Calendar.getInstance();
                    long timeNow = c.getTimeInMillis();
                    // Dismissal restarts the interval and reloads from MoPub, the start of the
                    // cascade.
                    lastInter = timeNow;
                    interCargar();
                }

                @Override
                public void onError(Ad ad, AdError adError)
                {
                    if (chivatoPublicidadInter == true) {
                        Toast.makeText(context, "Inter face a fallado la carga del anuncio por " + adError.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // In modoTest a Facebook load error ends the chain instead of moving on to
                    // AdMob.
                    if(modoTest==false)
                        admobCargarInter(); //en caso de error en la carga desde face cargamos desde admob
                    Log.d("PUBLICIDAD_inter", "Inter face a fallado la carga del anuncio por ");
                }

                @Override
                public void onAdLoaded(Ad ad) {

                    if (chivatoPublicidadInter == true) {
                        Toast.makeText(context, "Inter face Inter cargado con exito", Toast.LENGTH_SHORT).show();
                    }
                    Log.d("PUBLICIDAD_inter", "Inter face Inter cargado con exito");

                }

                @Override
                public void onAdClicked(Ad ad) {
                }
            });

            interstitialFace.loadAd();
        }
        else
            {



            if (chivatoPublicidadInter == true) {
                Toast.makeText(context, "Inter face Pedimos anuncio", Toast.LENGTH_SHORT).show();
            }
            Log.d("PUBLICIDAD_inter", "Inter face Pedimos anuncio");

            if(!interstitialFace.isAdLoaded())
            {
                interstitialFace.loadAd();
            }


        }
    }


    /**
     * Returns true only when a loaded Facebook ad was shown. interLanzar and
     * interLanzarSinControlTiempo use that result to decide whether AdMob gets its turn.
     */
    private boolean faceMostrarInter(){
        boolean mostrado= false;
        if (interstitialFace != null && interstitialFace.isAdLoaded()) {
            if (chivatoPublicidadInter == true) {
                Toast.makeText(context, "Inter face lanzado desde FACE", Toast.LENGTH_SHORT).show();
            }
            Log.d("PUBLICIDAD_inter", "Inter face lanzado desde FACE");

            interstitialFace.show();
            mostrado= true;
        }
        return mostrado;
    }

    //MOSTRAR INTER FACE--------------------------------------------------------------------------------


    //----------------------------------------------------------------------------------------
    //METODOS DE PRUEBA DE LA CASCADA
    public void testPedirMopub()
    {
        // The MoPub test methods still depend on publicidadActivada through interCargar and
        // interLanzarSinControlTiempo, while the AdMob and Facebook test methods call network code
        // that has no such check.
        interCargar();
    }
    public void testMostrarMopub()
    {
        interLanzarSinControlTiempo();
    }
    public void testPedirAdmob()
    {
        admobCargarInter();
    }
    public void testMostrarAdmob()
    {
        AdmobMostrarInter();
    }
    public void testPedirFace()
    {
        faceCargarInter();
    }
    public void testMostrarFace()
    {
        faceMostrarInter();
    }


    //ACTIVAR PROTECCION ADMOB
    public void activarProteccionAdmob()
    {

        //el id de test de google es el MD5 en mayusculas del android_id

        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The uppercase hex digest of ANDROID_ID is the value admobCargarInter passes to
        // addTestDevice. toUpperCase uses the default locale.
        testDeviceId = md5(android_id).toUpperCase();






    }

    /**
     * Each request is built without listeners and works only when both the Facebook banner and
     * interstitial ids are set; the toast appears regardless of the chivato flags.
     */
    public void solicitudActivacionFace()
    {
        //Solo se hace la solicitud de cada formato, sin listeners

        if(bannerIdFace!=null &&  interIdFace!=null) {
            AdView bannerPrueba= new AdView(this.activity, bannerIdFace, AdSize.BANNER_HEIGHT_50);
            bannerPrueba.loadAd();

            com.facebook.ads.InterstitialAd interPrueba= new com.facebook.ads.InterstitialAd(this.activity, interIdFace);
            interPrueba.loadAd();

            NativeAd nativoPrueba= new NativeAd(this.activity,nativeIdFace);
            nativoPrueba.loadAd();
            Toast.makeText(context, "baner, inter y native solicitados para activacion", Toast.LENGTH_SHORT).show();

        }


    }





}
