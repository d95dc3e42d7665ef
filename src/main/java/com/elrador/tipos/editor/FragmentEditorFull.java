/*
 * Runs a postcard editor screen. It shows one image from the postales list on the lienzo, moves
 * through that list in a circle on swipes or arrow presses, and lets the user stack sticker and
 * text views over the image. onCreate reads the list, position, sticker albums and optional text
 * from the arguments, onViewCreated starts loading the current image and its neighbours, and
 * onActivityCreated wires every floating button to one shared click listener. The sticker, font
 * and text-effect dialogs report back through the DialogClickListener methods, which act on the
 * overlay at mCurrentView. Saving, sharing, setting the wallpaper and OK all go through capturar,
 * and the host activity handles banners, interstitials and navigation.
 */
package com.elrador.tipos.editor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.elrador.alertdialogs.DialogEfectosTextos;
import com.elrador.alertdialogs.DialogFuentes;
import com.elrador.alertdialogs.DialogStickers;
import com.elrador.app.AppController;
import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.imagenes.online.Photoset;
import com.elrador.plantilla.R;
import com.elrador.utils.BaseFragment;
import com.elrador.utils.CountDownTimer;
import com.elrador.utils.TouchView;
import com.elrador.utils.TouchViewText;
import com.elrador.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements onTouch so swipes on the lienzo can be detected, and the three dialog listener
 * interfaces so dialogs that target this fragment can hand their choices back.
 */
public class FragmentEditorFull extends BaseFragment implements View.OnTouchListener,
        DialogFuentes.DialogClickListener, DialogStickers.DialogClickListener, DialogEfectosTextos.DialogClickListener {

    public static final String TAG = "FragmentEditorFull";
    /**
     * These are the request codes passed to startActivityForResult, and onActivityResult compares
     * the returned code against these two values.
     */
    private static int TAKE_PICTURE = 100;
    private static int SELECT_PICTURE = 200;

    /**
     * These are the postcards in display order. imagenActual, imagenMin and imagenMax are all
     * indices into this list and wrap around at its ends.
     */
    protected List<ImagenOnline> postales = new ArrayList<>();
    List<ImagenOnline> stikers = new ArrayList<>();
    ArrayList<Photoset> stikersAlbums = new ArrayList<>();
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    RelativeLayout zonaDeTrabajo;
    RelativeLayout zonaBotones;
    RelativeLayout layoutBanner;
    ImageView muestra;
    ImageView lienzo;
    protected ImageView fondoFalso;
    BitmapDrawable bd;
    /**
     * This is the inflated root layout. next, addView, deleteView and the other helpers look up
     * views through it after onCreateView has run.
     */
    View v;

    /**
     * Display size in pixels, filled in onCreateView. width_max also sets the text width limit and
     * the width that local images are decoded to.
     */
    int width_max;
    int height_max;
    /**
     * This is the widest a new TouchViewText may be, and it is passed to its constructor.
     */
    int anchoMaxTouchViewText;
    /**
     * botones del menú flotante
     */
    private FloatingActionMenu menuTexto, menuStickers,menuAcciones;
    private FloatingActionButton menuTexto_add, menuTexto_editar, menuTexto_borrar, menuTexto_fuentes, menuTexto_sombraycolor;
    private FloatingActionButton menuAcciones_compartir, menuAcciones_fondo, menuAcciones_sd;

    private FloatingActionButton menuStickers_add, menuStickers_espejo, menuStickers_borrar;
    private FloatingActionButton botonok, boton_flecha_der,boton_flecha_izq;

    /**
     * The host activity, set in onAttach. If the activity does not implement the interface, only a
     * log line is written and this stays null.
     */
    private OnFragmentIterationListener mCallback;
    private Photoset temp;
    private CountDownTimer timer;
    Utils utils;
    ProgressBar pb;
    /**
     * Holds the number of sticker albums received, or 0 when the arguments carry no
     * lista_stickers.
     */
    private int stikersAlbumsTotal = 0;

    /**
     * When this is true, OK opens the gallery menu through the host. When it is false, OK opens
     * the full gallery with the saved list.
     */
    private boolean versionCompacta = false;

    //Posición X al pulsar
    float x1;
    //Posición X al soltar
    float x2;

    //Argumentos recibidos por el fragment
    Bundle argumentos;

    /*Datos para la sombra*/
    private float MIN_SOMBRA = 0;
    private float MAX_SOMBRA = 6;
    private int SENSIBILIDAD_SOMBRA = 100;
    private float MIN_TRANSPARENCIA = 70;
    private float MAX_TRANSPARENCIA = 250;
    private int SENSIBILIDAD_TRANSPARENCIA = 100;
    private float MIN_DISPERSION = 0;
    private float MAX_DISPERSION = 7.5f;
    private int SENSIBILIDAD_DISPERSION = 100;

    /**
     * These are the outermost preloaded indices on each side of imagenActual. next moves imagenMin
     * one step back and previous moves imagenMax one step forward, so the preload window follows
     * the user.
     */
    int imagenMax = 0;
    int imagenMin = 0;
    /**
     * This is the number of neighbours preloaded, split evenly between both sides. preparaCache
     * doubles it when the connectivity status is 1.
     */
    int cacheSizeInicial = 2;
    /**
     * Holds the overlay views in the order they were added. Each view was created with its index
     * here as its number, shiftAllElements keeps those numbers in step after a removal, and
     * mCurrentView indexes into this list.
     */
    private ArrayList<View> mViewsArray;
    /**
     * These flags record which kind of overlay is selected. setMenu and anadirTexto set them,
     * selected(-1) clears both, and the menu toggle listeners read them to decide which options to
     * enable.
     */
    boolean stickerActivo = false;
    boolean textoActivo = false;
    /**
     * Holds the index of the selected overlay in mViewsArray. Overlays set it through
     * setmCurrentView, and deleteView sets it to -1.
     */
    int mCurrentView;
    int mViewsCount;
    /**
     * This is true while the help labels are shown. The menu toggle listeners do nothing while it
     * is set, so opening all three menus for help does not make them close each other.
     */
    boolean mostrarInfo = false;
    private ArrayList<String> fuentes = new ArrayList<>();
    String texto;
    String categoriName;
    protected int imagenActual = 0;
    /**
     * This is the cached size of postales, used by next and previous to wrap around. onCreate,
     * onActivityResult and actualizarContenido reset it whenever the list changes.
     */
    int total = 0;
    /**
     * usosParaInter shows an interstitial once usosParaAnuncios reaches this count.
     */
    int separadorAnuncios = 10;
    int usosParaAnuncios = 0;
    /**
     * Share, wallpaper and SD save all capture into this single fototemp.jpg, overwriting it each
     * time.
     */
    File tempFile;
    int categoria = 0;
    boolean analitcasActivadas = false;
    InputMethodManager imm;
    /**
     * This is the file reserved for the camera or gallery result. It is saved in
     * onSaveInstanceState so a recreated fragment can still find it.
     */
    File ultimaImagenCogida;
    Boolean animacionActivada = true;
    int code;
    boolean Postal_extra;
    boolean botoneraEspecial;
    //Carpeta de Galeria donde OK guarda la imagen
    protected String carpetaGaleria = "postales";
    /**
     * This single listener serves every floating button. It first hides the help labels and closes
     * the menus through ocultarEtiquetas, then dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ocultarEtiquetas();

            switch (v.getId()) {
                case R.id.menuStickers_add: {
                    // This use counts towards the next interstitial, as do the other sticker
                    // buttons, text delete, edit, effects and fonts.
                    usosParaInter();
                    cargarDialogoStickers();
                    break;
                }
                case R.id.menuStickers_espejo: {
                    usosParaInter();
                    // This casts the selected overlay to TouchView, so it expects a sticker to be
                    // selected. The mirror button is enabled only through opcionesStickerActivas.
                    TouchView tv = (TouchView) mViewsArray.get(mCurrentView);
                    tv.setMirror();
                    break;
                }
                case R.id.menuStickers_borrar: {
                    usosParaInter();
                    deleteView();
                    break;
                }
                case R.id.menuTexto_add:
                    anadirTexto();
                    break;
                case R.id.menuTexto_editar:
                    editarTexto();
                    break;
                case R.id.menuTexto_sombraycolor:
                    lanzarMenusSombraColor();
                    break;
                case R.id.menuTexto_borrar: {
                    usosParaInter();
                    deleteView();
                    break;
                }
                case R.id.menuTexto_fuentes:
                    escojerFuente();
                    break;
                case R.id.menuAcciones_sd: {
                    // Deselects every overlay before the capture, so the saved image shows the
                    // overlays in their unselected state.
                    selected(-1);
                    utils.saveSD(true, getActivity(), null, capturar(tempFile).getAbsolutePath());
                    displayInterstitial();
                    break;
                }
                case R.id.menuAcciones_compartir: {
                    selected(-1);
                    // Share and wallpaper capture into tempFile, which capturar creates if it is
                    // missing.
                    utils.compartir(getActivity(), capturar(tempFile).getAbsolutePath());
                    break;
                }
                case R.id.menuAcciones_fondo: {
                    selected(-1);
                    utils.ponerFondo(getActivity(), capturar(tempFile).getAbsolutePath());
                    break;
                }
                // The left arrow calls next, which steps imagenActual down by one. The right arrow
                // calls previous, which steps it up by one.
                case R.id.boton_flecha_izq:
                    next();
                    break;
                case R.id.botonok:
                    // The progress bar is visible while the current image is still loading, so OK
                    // does nothing until that image has been shown.
                    if(pb.getVisibility()==View.INVISIBLE) {
                        displayInterstitial();
                        selected(-1);
                        // Passing null makes capturar pick a new numbered file in the gallery
                        // folder instead of overwriting tempFile.
                        File postal = capturar(null);
                        /*Confeccionamos la lista local para añadirla a la lista de la galeria
                         */
                        File pathPrivado = new File(getActivity().getExternalFilesDir(null), "Galeria");
                        File pathPrivadoPostales = new File(pathPrivado, carpetaGaleria);
                        // The folder was created by capturar just before, so the listing includes
                        // the new postal.
                        File[] filePostales = pathPrivadoPostales.listFiles();
                        ArrayList<ImagenOnline> wp = new ArrayList<>();
                        ImagenOnline im;

                        // Every file in the folder goes into the list, not only the one just
                        // saved, so the gallery receives all stored postales. The gallery starts
                        // at the one just saved.
                        Bundle datos = new Bundle();
                        for (int i = 0; i < filePostales.length; i++) {
                            if (filePostales[i] != null) {
                                // The new postal's position is its index in wp at the moment it is
                                // added. For example, if it is the third file found, posicion is
                                // 2.
                                if (filePostales[i].equals(postal)) datos.putInt("posicion", wp.size());
                                im = new ImagenOnline();
                                im.setLocal(true);
                                im.setPath_local(filePostales[i].getPath());
                                wp.add(im);
                            }
                        }

                        datos.putSerializable("lista", wp);
                        // The host adjusts its menu before either gallery is loaded.
                        mCallback.ajustarMenu();

                        if (versionCompacta)
                            mCallback.cargarMenuGaleria();
                        else {
                            mCallback.cargarGaleriaFull(datos);
                        }
                    }
                    break;

                case R.id.boton_flecha_der:
                    previous();
                    break;
            }
        }
    };

    /**
     * The bundle is attached only when it is non-null. onCreate reads all of its inputs only when
     * arguments exist, so a null bundle leaves the editor without a list.
     */
    public static FragmentEditorFull newInstance(Bundle arguments) {
        FragmentEditorFull f = new FragmentEditorFull();
        if (arguments != null) {
            f.setArguments(arguments);
        }
        return f;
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        utils = new Utils();
        Bundle b = getArguments();
        File f = new File(getActivity().getExternalFilesDir(null), "temp");
        // The camera or the gallery may answer a recreated editor; it still needs the file it chose.
        if (savedInstanceState != null)
            ultimaImagenCogida = (File) savedInstanceState.getSerializable("ultimaImagenCogida");

        if (b != null) {
            argumentos = getArguments();
            analitcasActivadas = b.getBoolean("analitcasActivadas");
            botoneraEspecial = b.getBoolean("botoneraEspecial",false);
            mViewsArray = new ArrayList<View>();
            tempFile = new File(getActivity().getExternalFilesDir(null) + "/fototemp.jpg");
            imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            texto = b.getString("Texto_extra");
            fuentes = utils.listFontInAssetFiles(getActivity());
            versionCompacta = b.getBoolean("versionCompacta", false);
            categoriName = b.getString("categoria");
            postales = (List<ImagenOnline>) b.getSerializable("lista");
            imagenActual = b.getInt("posicion");

            // Logs each received postal at debug level. The list itself is not changed.
            for (int i = 0; i < postales.size(); i++) {
                Log.d("Origen_Imagen","listado postales en la lista: "+postales.get(i).toString());

            }

            // The sticker albums are optional. When the key is missing, stikersAlbumsTotal stays
            // 0.
            stikersAlbums = (ArrayList<Photoset>) b.getSerializable("lista_stickers");
            if(stikersAlbums!=null)
                stikersAlbumsTotal = stikersAlbums.size();
            ImagenOnline extra = (ImagenOnline) b.getSerializable("Postal_extra");

            // An extra postal is appended and becomes the current one. For example, with 5
            // postales it goes to index 5, imagenActual becomes 5 and total becomes 6.
            if (extra != null) {
                postales.add(postales.size(), extra);
                imagenActual = postales.size() - 1;
            }


            total = postales.size();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("ultimaImagenCogida", ultimaImagenCogida);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        v = inflater.inflate(R.layout.fragment_editor_full, container, false);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point myPoint = getDisplaySize(display);
        width_max = myPoint.x;
        height_max = myPoint.y;

        // This keeps 80% of the screen width. For example, a 1080-pixel-wide display gives 1080 -
        // 216 = 864.
        anchoMaxTouchViewText = (int) (width_max - width_max * 0.2f);
        pb = (ProgressBar) v.findViewById(R.id.pbLoading);

        /*Zona De Trabajo*/
        lienzo = (ImageView) v.findViewById(R.id.lienzo);
        fondoFalso = (ImageView) v.findViewById(R.id.fondoFalso);
        // Only the lienzo gets the touch listener, so swipes and taps on the image drive
        // navigation and deselection.
        lienzo.setOnTouchListener(this);
        muestra = (ImageView) v.findViewById(R.id.muestra);

        /*Zonas de botones para lanzar los efectos*/
        zonaDeTrabajo = (RelativeLayout) v.findViewById(R.id.zonatrabajo);
        zonaBotones = (RelativeLayout) v.findViewById(R.id.zonaBotones);
        layoutBanner = (RelativeLayout) v.findViewById(R.id.lbanner);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        preparaCache();
        Log.d("PUBLICIDAD", "la vista ha sido creada añadimos el banner");
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.lbanner);
        // The host places its banner inside the lbanner layout.
        mCallback.anadirBanner(rl);
        menuTexto = (FloatingActionMenu) v.findViewById(R.id.menuTexto);
        menuStickers = (FloatingActionMenu) v.findViewById(R.id.menuStickers);
        menuAcciones = (FloatingActionMenu)v.findViewById(R.id.menuAcciones);

        menuStickers_add = (FloatingActionButton) v.findViewById(R.id.menuStickers_add);
        menuStickers_espejo = (FloatingActionButton) v.findViewById(R.id.menuStickers_espejo);
        menuStickers_borrar = (FloatingActionButton) v.findViewById(R.id.menuStickers_borrar);

        menuTexto_add = (FloatingActionButton) v.findViewById(R.id.menuTexto_add);
        menuTexto_editar = (FloatingActionButton) v.findViewById(R.id.menuTexto_editar);
        menuTexto_sombraycolor = (FloatingActionButton) v.findViewById(R.id.menuTexto_sombraycolor);
        menuTexto_borrar = (FloatingActionButton) v.findViewById(R.id.menuTexto_borrar);
        menuTexto_fuentes = (FloatingActionButton) v.findViewById(R.id.menuTexto_fuentes);

        menuAcciones_compartir = (FloatingActionButton) v.findViewById(R.id.menuAcciones_compartir);
        menuAcciones_fondo = (FloatingActionButton) v.findViewById(R.id.menuAcciones_fondo);
        menuAcciones_sd = (FloatingActionButton) v.findViewById(R.id.menuAcciones_sd);

        botonok = (FloatingActionButton) v.findViewById(R.id.botonok);
        boton_flecha_der = (FloatingActionButton) v.findViewById(R.id.boton_flecha_der);
        boton_flecha_izq = (FloatingActionButton) v.findViewById(R.id.boton_flecha_izq);
        // With one postal or none, both arrows are hidden. Swipes on the lienzo still call next
        // and previous.
        if(postales.size()<=1){
            boton_flecha_der.setVisibility(View.INVISIBLE);
            boton_flecha_izq.setVisibility(View.INVISIBLE);
        }


        // Starts with every label hidden, the three menus closed and mostrarInfo false.
        ocultarEtiquetas();

        //Si nos ha llegado el texto anadimos el texto.
        if (texto != null) {
            // The text view is numbered mViewsArray.size(), which is 0 here because no overlay
            // exists yet.
            TouchViewText tv = new TouchViewText(this.getActivity(), this, texto, mViewsArray.size(), anchoMaxTouchViewText);
            addViewTouchText(tv);
            opcionesTextoActivas(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /**
         * El click listener de todos los botones.
         */
        menuStickers_add.setOnClickListener(clickListener);
        menuStickers_espejo.setOnClickListener(clickListener);
        menuStickers_borrar.setOnClickListener(clickListener);
        menuTexto_add.setOnClickListener(clickListener);
        menuTexto_editar.setOnClickListener(clickListener);
        menuTexto_sombraycolor.setOnClickListener(clickListener);
        menuTexto_borrar.setOnClickListener(clickListener);
        menuTexto_fuentes.setOnClickListener(clickListener);
        menuAcciones_compartir.setOnClickListener(clickListener);
        menuAcciones_fondo.setOnClickListener(clickListener);
        menuAcciones_sd.setOnClickListener(clickListener);

        botonok.setOnClickListener(clickListener);
        boton_flecha_der.setOnClickListener(clickListener);
        boton_flecha_izq.setOnClickListener(clickListener);

        //El listener de cuando se pulsa basicamente en el menu
        menuTexto.setClosedOnTouchOutside(true);
        menuStickers.setClosedOnTouchOutside(true);
        menuAcciones.setClosedOnTouchOutside(true);

        // When the text menu opens outside help mode, the other two menus are closed and the text
        // options are enabled only if a text overlay is selected.
        menuTexto.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {

            @Override
            public void onMenuToggle(boolean opened) {

                if (!mostrarInfo) {
                    if (menuTexto.isOpened()) {
                        menuTexto();
                        if (textoActivo) {
                            opcionesTextoActivas(true);
                        } else {
                            opcionesTextoActivas(false);
                        }
                    }
                }
            }
        });

        // Opening the actions menu closes the other two and deselects every overlay, so the
        // captures it triggers show no selection.
        menuAcciones.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {

            @Override
            public void onMenuToggle(boolean opened) {

                if (!mostrarInfo) {
                    if (menuAcciones.isOpened()) {
                        menuAcciones();
                        selected(-1);

                    }
                }
            }
        });
        // Unlike the text menu, this listener sets the sticker options on both opening and
        // closing, going by stickerActivo.
        menuStickers.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {

            @Override
            public void onMenuToggle(boolean opened) {

                if (!mostrarInfo) {
                    if (menuStickers.isOpened()) {
                        menusStiker();
                    }
                    if (stickerActivo) {
                        opcionesStickerActivas(true);
                    } else {
                        opcionesStickerActivas(false);
                    }
                }


            }
        });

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
        super.onPause();
    }

    @Override
    public void onDetach() {

        Cache c = AppController.getInstance().getRequestQueue().getCache();
        c.clear();
        AppController.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });

        AppController.getInstance().getRequestQueue().cancelAll(AppController.TAG);
        AppController.getInstance().cancelPendingRequests(AppController.TAG);

        displayInterstitial();
        mCallback.clearAllBanners();
        System.gc();
        super.onDetach();
    }

    @Override
    public void onBackPressed() {
        mCallback.cargarMenuEditor();
    }

//----------------------------------------------------->CREACION DEL MENÚ

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first, so only the items from menu_editor appear.
        menu.clear();
        inflater.inflate(R.menu.menu_editor, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        int id = item.getItemId();
        if (id == R.id.usarimagencamara) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            code = TAKE_PICTURE;
            // Calls crearTempFileName, which chooses the next free tempN.jpg, so earlier photos
            // are not overwritten.
            ultimaImagenCogida = crearTempFileName();
            Log.d("Origen_Imagen","nombre Archivo escogido: "+ultimaImagenCogida.getPath());
            Uri output = Uri.fromFile(ultimaImagenCogida);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            startActivityForResult(intent, code);
            ret = true;
        } else if (id == R.id.usarimagengaleria) {
            code = SELECT_PICTURE;
            ultimaImagenCogida = crearTempFileName();
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, code);
            ret = true;
        } else if (id == R.id.ayuda) {
            if (!mostrarInfo) {
                mostrarEtiquetas();
            } else {
                ocultarEtiquetas();

            }
        }
        return ret;
    }
    /**
     * next and previous call this with the new index. It does nothing here, so a subclass may
     * override it.
     */
    public void setImagenActual(int i){
        //empty
    }

    //--------------------------------------------------->RECEPCION DE RESULTADOS

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TAKE_PICTURE) {
                // The photo is accepted only if the file the camera was told to write exists, is
                // non-empty and can be read. Otherwise a toast is shown and the postal stays.
                if (ultimaImagenCogida.exists() && ultimaImagenCogida.length() > 0 && ultimaImagenCogida.canRead()) {
                    Log.d("Origen_Imagen", "venimos de camara, el archivo: " + ultimaImagenCogida.getPath() + " existe y no esta vacio");
                    ImagenOnline im = new ImagenOnline();
                    im.setLocal(true);
                    im.setPath_local(ultimaImagenCogida.getAbsolutePath());
                    // The photo is decoded at half the screen width by getResizedOriginalBitmap
                    // and kept on the item, so asignaImagen does not decode it again.
                    Drawable d = new BitmapDrawable(getActivity().getResources(), getResizedOriginalBitmap(ultimaImagenCogida));
                    im.setBitmap(d);
                    postales.set(imagenActual, im);
                    total = postales.size();
                    asignaImagen(postales.get(imagenActual));

                } else {
                    Toast.makeText(getActivity(), "ERROR el fichero no se ha creado o no es legible", Toast.LENGTH_SHORT).show();

                }
            }
            if (requestCode == SELECT_PICTURE) {

                // A result without a data Uri shows the errorCargarImagen toast and changes
                // nothing.
                if (data.getData() != null) {
                    Uri selectedImage = data.getData();

                    try {
                        // Copies the picked content into the temp file reserved when the picker
                        // was launched. On any error, a toast is shown and the current postal
                        // stays.
                        InputStream is = getActivity().getContentResolver().openInputStream(selectedImage);
                        OutputStream os = new FileOutputStream(ultimaImagenCogida);
                        byte[] buffer = new byte[8192];
                        int leidos;
                        while ((leidos = is.read(buffer)) != -1) os.write(buffer, 0, leidos);
                        is.close();
                        os.close();
                    } catch (FileNotFoundException e) {
                        Log.e("ERROR", "No a sido posible acceder al archivo" + e.toString());
                        Toast.makeText(getActivity(), "No a sido posible acceder al archivo", Toast.LENGTH_SHORT).show();
                        return;
                    } catch (IOException e) {
                        Log.e("ERROR", "No ha sido posible ercribir el archivo" + e.toString());
                        Toast.makeText(getActivity(), "No ha sido posible ercribir el archivo", Toast.LENGTH_SHORT).show();
                        return;
                    } catch (NullPointerException e) {
                        Log.e("ERROR", "Error al escribir archivo" + e.toString());
                        Toast.makeText(getActivity(), "Error al escribir archivo", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ImagenOnline im = new ImagenOnline();
                    Drawable d = new BitmapDrawable(getActivity().getResources(), getResizedOriginalBitmap(ultimaImagenCogida));
                    im.setBitmap(d);
                    im.setLocal(true);
                    im.setPath_local(ultimaImagenCogida.getAbsolutePath());
                    postales.set(imagenActual, im);

                    total = postales.size();
                    asignaImagen(postales.get(imagenActual));
                } else {
                    Toast.makeText(getActivity(), getString(com.elrador.recursos.R.string.errorCargarImagen), Toast.LENGTH_SHORT).show();
                }

            }

        }
    }

    /**
     * Detects horizontal swipes. x1 is stored on down and x2 on up. A move of more than 100 px to
     * the left calls previous, more than 100 px to the right calls next, and anything shorter
     * counts as a tap that resets the menus and deselects. For example, down at 600 and up at 450
     * gives 150, so previous runs. Returning true keeps the up event coming.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Masking removes the pointer index bits, so the action compares as a plain down or up
        // even with more than one pointer.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                break;
            case MotionEvent.ACTION_UP:

                x2 = event.getX();
                if (x1 - x2 > 100) {
                    previous();
                } else if (x1 - x2 < -100) {
                    next();
                } else {
                    menuPrincipal();
                    selected(-1);
                }
                break;

        }
        return true;
    }

    /**
     * On API 13 and later the size comes from getSize. Older versions use getWidth and getHeight.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(point);
        } else {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    //Lanza el anuncio interstitial desde el main, es un poco enrevesado
    //pero funciona ;-)
    public void displayInterstitial() {

        // Each call asks the host for one interstitial. next, previous, OK, SD save and onDetach
        // call this directly, and other buttons reach it through usosParaInter.
        mCallback.lanzaInterDesdeMain();
    }

    /**
     * Counts uses and shows an interstitial on reaching separadorAnuncios, then resets the count.
     * With 10, uses 1 to 9 do nothing, the 10th shows an interstitial and the count returns to 0.
     */
    public void usosParaInter() {

        usosParaAnuncios++;

        if (usosParaAnuncios >= separadorAnuncios) {
            displayInterstitial();
            usosParaAnuncios = 0;
        }
    }

    /**
     * Steps imagenActual down by one, wrapping from 0 to total - 1. For example, with total 5,
     * index 0 becomes 4. It shows that postal, then moves imagenMin back the same way and requests
     * it, so the next postal in that direction is loading early.
     */
    public void next() {

        ImageView iv = (ImageView) v.findViewById(R.id.lienzo);

        int[] values = new int[2];
        iv.getLocationOnScreen(values);

        displayInterstitial();

        imagenActual--;

        if (imagenActual == -1) {
            imagenActual = total - 1;
        }

        setImagenActual(imagenActual);
        Animation slideLeftIn = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                android.R.anim.slide_in_left);
        Animation slideLeftOut = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                android.R.anim.slide_out_right);
        asignaImagen(postales.get(imagenActual));

        //CARGA ANTERIOR, LA IMAGEN DESTRUYE Y LOS MARCADORES AVANZAN
        imagenMin--;
        if (imagenMin == -1) {
            imagenMin = total - 1;
        }
        descargarImagen(postales.get(imagenMin));
    }

    /**
     * A local postal is decoded from disk the first time and the result is kept on the item. A
     * remote postal without a bitmap starts a download with the progress bar showing, and
     * descargarImagen calls back here once the current item arrives.
     */
    private void asignaImagen(ImagenOnline im) {

        if (im.getLocal()) {


            if (im.getBitmap() == null) {
                // The path is read from the item at imagenActual, the one passed in by every
                // caller in this class.
                im.setBitmap(new BitmapDrawable(getResources(), getResizedOriginalBitmap(new File(postales.get(imagenActual).getPath_local()))));
            }
            lienzo.setImageDrawable(im.getBitmap());
            desactivaPb();
        } else {
            if (im.getBitmap() == null) {
                activaPb();
                descargarImagen(im);
            } else {
                desactivaPb();
                lienzo.setImageDrawable(im.getBitmap());
            }
        }

    }

    /**
     * Steps imagenActual up by one, wrapping from total - 1 to 0. For example, with total 5, index
     * 4 becomes 0. It shows that postal, then moves imagenMax forward and requests it.
     */
    public void previous() {

        displayInterstitial();

        imagenActual++;
        if (imagenActual == total) {
            imagenActual = 0;
        }

        setImagenActual(imagenActual);
        asignaImagen(postales.get(imagenActual));
        //CARGA ANTERIOR, LA IMAGEN DESTRUYE Y LOS MARCADORES AVANZAN

        imagenMax++;
        // imagenMax wraps on postales.size(), which matches total as long as both are updated
        // together.
        if (imagenMax >= postales.size()) {
            imagenMax = 0;
        }
        descargarImagen(postales.get(imagenMax));
    }

    //---------------------------------------
    public void actualizarContenido(Bundle b) {
        // Takes a new list and position from the same keys onCreate reads, updates total, and
        // reruns preparaCache to show the new current postal and load its neighbours.
        postales = (List<ImagenOnline>) b.getSerializable("lista");
        imagenActual = b.getInt("posicion");
        total = postales.size();
        preparaCache();
    }

    /**
     * Opening one of the three menus closes the other two. menuTexto and menuAcciones do the same
     * for their own menus.
     */
    private void menusStiker() {
        if (menuAcciones.isOpened()) {
            menuAcciones.close(true);
        }

        if (menuTexto.isOpened()) {
            menuTexto.close(true);
        }

    }

    /**
     * Leaves help mode, disables every option that needs a selection, hides the labels and closes
     * all menus.
     */
    private void menuPrincipal() {
        mostrarInfo = false;
        opcionesDesactivadas();
        ocultarEtiquetas();
    }

    private void menuTexto() {

        if (menuAcciones.isOpened()) {
            menuAcciones.close(true);
        }

        if (menuStickers.isOpened()) {
            menuStickers.close(true);
        }


    }

    private void menuAcciones() {

        if (menuTexto.isOpened()) {
            menuTexto.close(true);
        }

        if (menuStickers.isOpened()) {
            menuStickers.close(true);
        }

    }

    private ArrayList<String> cargarImagenes(String letraCategoria) {
        int imgnum = 1;
        ArrayList<String> img = new ArrayList<String>();
        int resID;
        do {
            resID = getResources().getIdentifier(letraCategoria + imgnum, "drawable", getActivity().getApplicationContext().getPackageName());
            if (resID != 0) {
                img.add(String.valueOf(resID));
            }
            imgnum++;

        } while (resID != 0);

        return img;
    }

    @Override
    public void stickerEscogido(String url) {

        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        imageLoader.get(url, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

                // save image failed
                Toast.makeText(getActivity(), "error msg wall fetch", Toast.LENGTH_LONG)
                        .show();
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {

                // save image
                if (response.getBitmap() != null) {

                    stickerEscogido(new BitmapDrawable(getActivity().getResources(), response.getBitmap()));

                }

            }
        });
    }

    @Override
    public void stickerEscogido(Drawable d) {
        // The sticker is numbered by the current list size, which is the index addView gives it,
        // and then the other menus are closed.
        TouchView tv = new TouchView(getActivity(), this, (BitmapDrawable) d, mViewsArray.size());
        addView(tv);
        menusStiker();
    }

    //Cuando se escoge una imagen de la libreria
    protected void textoEscogido(Drawable d) {

        // A drawable picked from the library is added as a TouchView overlay, just like a sticker.
        menuTexto();
        TouchView tv = new TouchView(getActivity(), this, (BitmapDrawable) d, mViewsArray.size());
        addView(tv);

    }

    @Override
    public void fuenteEscogida(Typeface fuente, String nombreFuente) {

        View v = mViewsArray.get(mCurrentView);

        if (v instanceof TouchViewText) {
            TouchViewText tvt = (TouchViewText) v;
            tvt.setFuente(fuente, nombreFuente);
        }
    }

    @Override
    public void colorEscogido(int color) {
        View v = mViewsArray.get(mCurrentView);

        if (v instanceof TouchViewText) {
            TouchViewText tvt = (TouchViewText) v;
            tvt.set_Color(color);
        }

        preparaMuestra();
    }

    @Override
    public void colorEscogidoSombra(int colorSombra) {
        View v = mViewsArray.get(mCurrentView);

        if (v instanceof TouchViewText) {
            TouchViewText tvt = (TouchViewText) v;
            tvt.set_ColorSombra(colorSombra);
        }

        preparaMuestra();
    }

    @Override
    public void profundidadEscogidaSombra(float profundidadSombra) {
        View v = mViewsArray.get(mCurrentView);

        if (v instanceof TouchViewText) {
            TouchViewText tvt = (TouchViewText) v;
            tvt.set_alturaSombra(profundidadSombra);
        }

        preparaMuestra();
    }

    public TouchViewText getTouchViewText() {
        // The cast expects the selected overlay to be text.
        return (TouchViewText) mViewsArray.get(mCurrentView);
    }

    @Override
    public void dispersionEscogidaSombra(float dispersionSombra) {
        View v = mViewsArray.get(mCurrentView);

        if (v instanceof TouchViewText) {
            TouchViewText tvt = (TouchViewText) v;
            tvt.set_dispersionSombra(dispersionSombra);
        }

        preparaMuestra();
    }

    @Override
    public void transparenciaEscogidaSombra(int alpha) {
        View v = mViewsArray.get(mCurrentView);

        if (v instanceof TouchViewText) {
            TouchViewText tvt = (TouchViewText) v;
            tvt.set_ColorAlpha(alpha);
        }

        preparaMuestra();
    }

    /**
     * Replaces the text of the selected overlay when it is a TouchViewText. editarTexto calls this
     * after the user confirms the dialog.
     */
    protected void canviarTexto(String t) {
        menuTexto();

        View v = mViewsArray.get(mCurrentView);
        if (v instanceof TouchViewText) {
            TouchViewText tvt = (TouchViewText) v;
            tvt.set_Text(t);
        }


    }

    protected Bitmap dibujarPostalFinal() {

        Bitmap fondo = Utils.loadBitmapFromView(fondoFalso);
        Bitmap mRenderedItem = Bitmap.createBitmap(fondo.getWidth(), fondo.getHeight(), fondo.getConfig());
        Canvas canvas = new Canvas(mRenderedItem);
        Paint mPaint = new Paint();

        //colcamos en fondo
        canvas.drawBitmap(fondo, 0, 0, mPaint);

        //La postal
        canvas.drawBitmap(Utils.loadBitmapFromView(lienzo), lienzo.getLeft(), lienzo.getTop(), mPaint);

        //Juntamos los elementos
        for (int i = 0; i < mViewsArray.size(); i++) {
            // Each merge allocates a new bitmap the size of the base, and the overlay's bitmap is
            // drawn at the origin.
            mRenderedItem = juntarImagenes(mRenderedItem, Utils.loadBitmapFromView(mViewsArray.get(i)));
        }

        return recortarImagen(mRenderedItem);
    }

    /**
     * Holds the crop rectangle used by the last recortarImagen call.
     */
    Rect zonaCaptura;

    /**
     * El método que genera la imagen.
     *
     * @return el fichero donde se ha guardado la postal
     */
    public File capturar(File f) {

        // With f null, a new numbered file is chosen in Galeria/carpetaGaleria and the folders are
        // created as needed. Otherwise f itself is written in its parent folder. The file is
        // returned in every case, including when nothing could be written.
        File pathPrivado;
        File pathPrivadoPostales;
        File postal;
        Bitmap b;



        if(f==null){
            pathPrivado = new File(getActivity().getExternalFilesDir(null), "Galeria");
            if (!pathPrivado.exists()) {
                pathPrivado.mkdirs();
            }

            pathPrivadoPostales = new File(pathPrivado, carpetaGaleria);
            if (!pathPrivadoPostales.exists()) {
                pathPrivadoPostales.mkdirs();
            }

            // Numbering starts at 1, so z0.jpg is never chosen. For example, if z1.jpg and z2.jpg
            // exist, the new postal is z3.jpg.
            int i = 0;
            String nombre = "z" + i + ".jpg";
            do {
                i++;
                nombre = "z" + i + ".jpg";
                postal = new File(pathPrivadoPostales, nombre);
            } while (postal.exists());
        }else{
            pathPrivadoPostales = f.getParentFile();
            postal = f;
        }

        // The image is rendered before the write, while the overlays are still deselected by the
        // caller.
        b = dibujarPostalFinal();

        try {
            // canWrite is asked of the directory that the postal goes into, so a given f that
            // does not exist yet is created there.
            if (pathPrivadoPostales.canWrite()) {
                postal.createNewFile();
                OutputStream os = new FileOutputStream(postal);
                // Writes JPEG at quality 90. Errors are only logged, so the caller still receives
                // the path.
                b.compress(Bitmap.CompressFormat.JPEG, 90, os);
                os.close();
            }
        } catch (FileNotFoundException e) {
            Log.e("ERROR", "No a sido posible acceder al archivo" + e.toString());
        } catch (IOException e) {
            Log.e("ERROR", "No ha sido posible ercribir el archivo" + e.toString());
        }

        return postal;
    }


    /**
     * Crops to the image inside lienzo. The left edge is the image matrix's x translation, the top
     * is lienzo's y position, and the width and height are the drawable's intrinsic size times the
     * matrix scales. For example, a 540x405 drawable at scale 2 with no translation gives a
     * 1080x810 crop.
     */
    protected Bitmap recortarImagen(Bitmap bmp1) {

        int i = (int) lienzo.getX();
        int y = (int) lienzo.getY();
        Matrix m = lienzo.getImageMatrix();

        float[] values = new float[9];
        m.getValues(values);

        float globalX = values[Matrix.MTRANS_X];
        float globalY = values[Matrix.MTRANS_Y];

        float widthImg = values[Matrix.MSCALE_X];
        float heightImg = values[Matrix.MSKEW_X];
        float trans_partX = values[Matrix.MTRANS_X];
        float trans_partY = values[Matrix.MTRANS_Y];
        float scaleX = values[Matrix.MSCALE_X] * lienzo.getDrawable().getIntrinsicWidth();
        float scaleY = values[Matrix.MSCALE_Y] * lienzo.getDrawable().getIntrinsicHeight();

        zonaCaptura = new Rect((int) Math.ceil(globalX), (int) Math.ceil(y), (int) Math.ceil(scaleX) + (int) globalX, (int) Math.ceil(scaleY) + (int) Math.ceil(y));

        Bitmap bmOverlay = Bitmap.createBitmap(zonaCaptura.width(), zonaCaptura.height(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint();

        canvas.drawBitmap(bmp1, zonaCaptura, new Rect(0, 0, zonaCaptura.width(), zonaCaptura.height()), paint);

        return bmOverlay;
    }

    /**
     * The result keeps bmp1's size, so any part of bmp2 outside it is lost.
     */
    protected Bitmap juntarImagenes(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint();


        canvas.drawBitmap(bmp1, 0, 0, paint);
        canvas.drawBitmap(bmp2, 0, 0, paint);
        return bmOverlay;
    }


    // Methods for adding and removing view ////////////////////////////////
    private void addView(TouchView newView) {
        // The sticker goes at the end of mViewsArray, which matches the number it was created
        // with, because that was mViewsArray.size() before the add.
        RelativeLayout mainLayout = (RelativeLayout) v.findViewById(R.id.zonatrabajo);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mainLayout.addView(newView);
        mViewsArray.add(newView);
        newView.invalidate();
        mViewsCount++;

    }

    private void addViewTouchText(TouchViewText newView) {

        // Works the same way as addView, but for text overlays.
        RelativeLayout mainLayout = (RelativeLayout) v.findViewById(R.id.zonatrabajo);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mainLayout.addView(newView);
        mViewsArray.add(newView);
        newView.invalidate();
        mViewsCount++;

    }

    /**
     * Removes the selected overlay from the layout and the list, renumbers the views after it,
     * clears the selection and resets the menus. For example, with overlays 0, 1 and 2 and overlay
     * 1 selected, the old overlay 2 becomes index 1 and is told so. It returns true in both
     * branches.
     */
    private boolean deleteView() {
        if (mViewsArray.size() > 0 && mCurrentView != -1) {

            RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.zonatrabajo);
            layout.removeView(mViewsArray.get(mCurrentView));
            mViewsArray.remove(mCurrentView);
            shiftAllElements(mCurrentView);

            mViewsCount--;
            mCurrentView = -1;
            menuPrincipal();
            return true;

        } else {
            return true;
        }
    }

    /**
     * Gives every view from indice to the end its current list index. An indice at or past the
     * end changes nothing.
     */
    public void shiftAllElements(int indice) {

        // Both overlay types get set_NumberView. Any other kind of view in the list is skipped.
        if (indice < mViewsArray.size()) {
            for (; indice < mViewsArray.size(); ++indice) {


                if (mViewsArray.get(indice) instanceof TouchView) {
                    TouchView tv = (TouchView) mViewsArray.get(indice);
                    tv.set_NumberView(indice);
                } else if (mViewsArray.get(indice) instanceof TouchViewText) {
                    TouchViewText tv = (TouchViewText) mViewsArray.get(indice);
                    tv.set_NumberView(indice);
                }

            }
        }

    }

    /**
     * Stores the index and deselects every other overlay. It does not select the view at this
     * index itself.
     */
    public void setmCurrentView(int indice) {
        this.mCurrentView = indice;
        selected(mCurrentView);
    }

    public int getmCurrentView() {
        return mCurrentView;
    }

    public void setMenu(String t) {

        // Records which kind of overlay is selected. The enable calls are then undone by
        // menuPrincipal, which disables every selection option and closes the menus. The stored
        // flag is what the toggle listeners use to enable the right options when a menu is opened.
        // A string other than STICKER or TEXTO changes nothing.
        if (t.compareTo("STICKER") == 0) {
            opcionesStickerActivas(true);
            opcionesTextoActivas(false);
            stickerActivo = true;
            textoActivo = false;
            menuPrincipal();
        }

        if (t.compareTo("TEXTO") == 0) {
            menuTexto();
            textoActivo = true;
            stickerActivo = false;
            opcionesTextoActivas(true);
            opcionesStickerActivas(false);
            menuPrincipal();
        }

    }

    private void opcionesDesactivadas() {
        // Disables every option that acts on a selection. The add buttons and the actions menu
        // stay enabled.
        menuTexto_editar.setEnabled(false);
        menuTexto_sombraycolor.setEnabled(false);
        menuTexto_borrar.setEnabled(false);
        menuTexto_fuentes.setEnabled(false);

        menuStickers_espejo.setEnabled(false);
        menuStickers_borrar.setEnabled(false);
    }

    private void opcionesTextoActivas(boolean b) {
        menuTexto_editar.setEnabled(b);
        menuTexto_sombraycolor.setEnabled(b);
        menuTexto_borrar.setEnabled(b);
        menuTexto_fuentes.setEnabled(b);
    }

    private void opcionesStickerActivas(boolean b) {
        menuStickers_espejo.setEnabled(b);
        menuStickers_borrar.setEnabled(b);
    }

    //Mostramos lo que hemos hecho en el dibujo
    public void preparaMuestra() {

        // Renders the selected text overlay into the muestra preview. Stickers leave the preview
        // unchanged.
        View v = mViewsArray.get(mCurrentView);

        if (v instanceof TouchViewText) {
            TouchViewText tvt = (TouchViewText) mViewsArray.get(mCurrentView);
            muestra.setImageBitmap(tvt.createBitmap());

        }

    }

    /**
     * Deselects every overlay except index s. With s = -1, none is kept and both active flags are
     * cleared.
     */
    public void selected(int s) {


        for (int i = 0; i < mViewsArray.size(); i++) {
            View v = mViewsArray.get(i);
            if (i != s) {
                if (v instanceof TouchView) {
                    TouchView tv = (TouchView) v;
                    tv.setmSelected(false);
                }
                if (v instanceof TouchViewText) {
                    TouchViewText tv = (TouchViewText) v;
                    tv.setmSelected(false);
                }

            }
        }

        //Sin selección no queda ningún elemento activo
        if (s == -1) {
            stickerActivo = false;
            textoActivo = false;
        }
    }

    //////////////////////////CARGA Y DESCARGA DE IMAGENES//////////////////
    private void preparaCache() {

        // Shows the current postal, either directly when it is local or by download, and requests
        // its neighbours so a swipe finds them loaded.
        activaPb();

        int i = 0;

        //Decidir cuantas imagenes meter en cache; con wifi (estado 1) se duplica
        int cacheSize = cacheSizeInicial;
        if (Utils.getConnectivityStatus(getActivity().getApplicationContext()) == 1) {
            cacheSize = 2 * cacheSizeInicial;
        }

        if (postales.get(imagenActual).getLocal()) {
            asignaImagen(postales.get(imagenActual));
            desactivaPb();
        } else {
            descargarImagen(postales.get(imagenActual));
        }

        // With more than cacheSize + 1 postales, cacheSize / 2 are fetched on each side. For
        // example, with cacheSize 4, imagenActual 0 and 10 postales, the fetches are 9, 1, 8 and
        // 2, leaving imagenMin at 8 and imagenMax at 2.
        if (postales.size() > cacheSize + 1) {
            imagenMax = imagenActual;
            imagenMin = imagenActual;

            for (i = 0; i < (cacheSize / 2); i++) {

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
        // OK checks this visibility, so the progress bar doubles as a still-loading flag.
        pb.setVisibility(View.VISIBLE);
    }

    public void desactivaPb() {
        pb.setVisibility(View.INVISIBLE);
    }

    /**
     * Local items need no download. A remote item fetches getUrl_o through the shared loader and
     * stores the bitmap on the item, which then serves as the cache that asignaImagen reads.
     */
    private void descargarImagen(final ImagenOnline selectedPhoto) {

        if (selectedPhoto.getLocal()) {
            desactivaPb();
        } else {
            String fullResolutionUrl = selectedPhoto.getUrl_o();

            ImageLoader imageLoader = AppController.getInstance().getImageLoader();
            imageLoader.get(fullResolutionUrl, new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {

                    // save image failed
                    desactivaPb();

                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {

                    // save image
                    if (response.getBitmap() != null) {

                        selectedPhoto.setBitmap(new BitmapDrawable(lienzo.getResources(), response.getBitmap()));
                        // The item is shown only if it is still the current postal, compared by
                        // reference. This stops a preload that finishes later from replacing the
                        // visible image.
                        if (selectedPhoto == postales.get(imagenActual)) {
                            desactivaPb();
                            asignaImagen(selectedPhoto);
                        }
                    }

                }
            });
        }

    }

//////////////////////////CARGA Y DESCARGA DE IMAGENES//////////////////

    private void animar(boolean mostrar, LinearLayout layoutAnimado, int tipo) {

        if (animacionActivada) {

            AnimationSet set = new AnimationSet(true);

            Animation animation = null;
            if (mostrar) {
                if (tipo == 1)
                    animation = AnimationUtils.loadAnimation(getActivity(), com.elrador.recursos.R.anim.subir_botones);
                else if (tipo == 2)
                    animation = AnimationUtils.loadAnimation(getActivity(), com.elrador.recursos.R.anim.mostrar);
            } else {
                if (tipo == 1)
                    animation = AnimationUtils.loadAnimation(getActivity(), com.elrador.recursos.R.anim.bajar_botones);
                else if (tipo == 2)
                    animation = AnimationUtils.loadAnimation(getActivity(), com.elrador.recursos.R.anim.ocultar);
            }


            animation.setDuration(500);
            set.addAnimation(animation);

            LayoutAnimationController controller =
                    new LayoutAnimationController(set, 0.25f);
            layoutAnimado.setLayoutAnimation(controller);
            layoutAnimado.startAnimation(animation);

            if (mostrar) {
                layoutAnimado.setVisibility(View.VISIBLE);
                layoutAnimado.bringToFront();
            } else {
                layoutAnimado.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mostrar) {
                layoutAnimado.setVisibility(View.VISIBLE);
                layoutAnimado.bringToFront();
            } else {
                layoutAnimado.setVisibility(View.INVISIBLE);
            }
        }


    }

    /**
     * Gives the dialog the same argument bundle this editor received, including lista_stickers,
     * and makes this fragment its target.
     */
    public void cargarDialogoStickers() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        DialogStickers dialogo = new DialogStickers();
        dialogo.setArguments(argumentos);
        dialogo.setTargetFragment(this, 0);
        dialogo.show(fragmentManager, "tagPersonalizado");
    }

//-------------------------->>>LOS METODOS QUE TRABAJAN CON LA GALERIA DE IMAGENES

    private void asignarPostales(List<ImagenOnline> photosList) {
        this.postales = photosList;
    }


    private void mostrarMensajeSync() {
        desactivaPb();
    }

    /*Ojo el tamaño depende de la oriantación del móvil*/
    protected Bitmap getResizedOriginalBitmap(File f) {

        // Decodes in two passes: first the bounds only, then a sampled decode. A matrix scales the
        // result to width_max / 2 wide, with the height taken from the aspect ratio. It returns
        // null if the file cannot be opened.
        Bitmap bitmap = null;

        try {

            float anchodeseado = 0;
            float altodeseado = 0;

            BitmapFactory.Options opciones = new BitmapFactory.Options();
            opciones.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(new FileInputStream(f.getAbsolutePath()), null, opciones);
            int ancho = opciones.outWidth;
            int alto = opciones.outHeight;

            // proporcion is width over height. For example, 4000x3000 gives 1.333, so with
            // width_max 1080 the target is 540 wide and 540 / 1.333 = 405 high.
            float proporcion = (float) ancho / alto;
            if (proporcion >= 1) {
                anchodeseado = width_max / 2;
                altodeseado = anchodeseado / proporcion;
            } else if (proporcion < 1) {
                anchodeseado = width_max / 2;
                altodeseado = anchodeseado / proporcion;
            }

            int anchoFinal = (int) anchodeseado;
            int altoFinal = (int) altodeseado;
            int muestreo = 1;
            // Finds the largest power-of-two sample size that keeps the decoded width above the
            // target width anchoFinal. Example: a 4000x3000 file with anchoFinal = 540 halves twice
            // to 1000x750, so muestreo = 4.
            while (ancho / 2 > anchoFinal) {
                ancho /= 2;
                alto /= 2;
                muestreo *= 2;
            }

            // The matrix does the remaining scaling. Continuing the example, escalaX = 540/1000 and
            // escalaY = 405/750, both 0.54, which gives a 540x405 bitmap.
            float escalaX = (float) anchoFinal / ancho;
            float escalaY = (float) altoFinal / alto;
            opciones.inJustDecodeBounds = false;
            opciones.inDither = false;
            opciones.inSampleSize = muestreo;
            opciones.inScaled = false;
            opciones.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmapMuestreado = BitmapFactory.decodeStream(new FileInputStream(f.getAbsolutePath()), null, opciones);
            Matrix matriz = new Matrix();
            matriz.postScale(escalaX, escalaY);
            return Bitmap.createBitmap(bitmapMuestreado, 0, 0, bitmapMuestreado.getWidth(), bitmapMuestreado.getHeight(), matriz, true);

        } catch (FileNotFoundException e) {

        }

        return bitmap;
    }
//-------------------------->LOS METODOS QUE TRABAJAN CON LA GALERIA DE IMAGENES
//-------------------------->LOS METODOS PARA EL TEXTO

    /**
     * editText box para escribir el texto que irá en el touch text
     */
    EditText myEditText;

    /**
     * Shows an alert with a new EditText. OK with non-empty text adds a TouchViewText, numbered by
     * the list size, and marks text as the active kind. Empty text, Cancel or dismissing the alert
     * adds nothing.
     */
    public void anadirTexto() {

        myEditText = new EditText(getActivity());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        myEditText.setLayoutParams(params);
        myEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Posting delays showSoftInput until the current message has run, after the dialog
                // has attached the field.
                myEditText.post(new Runnable() {

                    @Override
                    public void run() {
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(myEditText, InputMethodManager.SHOW_IMPLICIT);

                    }
                });

            }
        });

        myEditText.requestFocus();
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(getActivity());
        alert.setTitle(getString(com.elrador.recursos.R.string.title1));
        alert.setMessage(getString(com.elrador.recursos.R.string.message1));
        alert.setCancelable(true);
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        alert.setView(myEditText);
        // _this is captured here because inside the button listener, this refers to the listener
        // and not to the fragment.
        final FragmentEditorFull _this = this;
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //RESULTADO
                String s = myEditText.getText().toString();
                if (!s.isEmpty()) {
                    menuTexto();
                    TouchViewText tv = new TouchViewText(getActivity(), _this, s, mViewsArray.size(), anchoMaxTouchViewText);
                    addViewTouchText(tv);
                    opcionesTextoActivas(true);
                    textoActivo = true;
                    stickerActivo = false;

                    opcionesTextoActivas(true);
                    opcionesStickerActivas(false);

                }


            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
        alert.show();


    }


    /**
     * Opens the same kind of alert, filled with the selected overlay's text. On OK with non-empty
     * text, the text is replaced through canviarTexto.
     */
    private void editarTexto() {


        usosParaInter();


        myEditText = new EditText(getActivity());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        myEditText.setLayoutParams(params);
        myEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                myEditText.post(new Runnable() {

                    @Override
                    public void run() {
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(myEditText, InputMethodManager.SHOW_IMPLICIT);

                    }
                });

            }
        });

        myEditText.requestFocus();
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(getActivity());
        alert.setTitle(getString(com.elrador.recursos.R.string.title2));
        alert.setMessage(getString(com.elrador.recursos.R.string.message2));
        alert.setCancelable(true);
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });


        // The cast expects the selected overlay to be text. The edit button is enabled through
        // opcionesTextoActivas.
        TouchViewText tvt = (TouchViewText) mViewsArray.get(mCurrentView);
        myEditText.setText(tvt.getTEXT());
        myEditText.setFocusableInTouchMode(true);
        myEditText.requestFocus();


        alert.setView(myEditText);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //RESULTADO
                String s = myEditText.getText().toString();
                if (!s.isEmpty()) {
                    menuTexto();
                    canviarTexto(myEditText.getText().toString());
                }


            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
        alert.show();

    }

    /**
     * Sends the selected text's current colour, alpha, shadow colour, shadow height and shadow
     * spread to the effects dialog. The dialog answers through the Escogido callbacks above.
     */
    public void lanzarMenusSombraColor() {


        usosParaInter();

        TouchViewText tvt = (TouchViewText) mViewsArray.get(mCurrentView);



        Bundle datos = new Bundle();

        String s = tvt.getTEXT();
        // Only the first 15 characters go into the sample. For example, a 20-character text is cut
        // to its first 15.
        if (s.length() > 15) {
            s = s.substring(0, 15);
        }
        datos.putString("texto", s);
        datos.putString("fuente", tvt.getNombreFuente());
        datos.putInt("color", tvt.getColor());
        datos.putInt("alpha", tvt.getColorAlpha());
        datos.putInt("sombra", tvt.getColorSombra());
        datos.putFloat("altura_sombra", tvt.getAlturaSombra());
        datos.putFloat("dispersion_sombra", tvt.getDispersionSombra());

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        DialogEfectosTextos dialogo = new DialogEfectosTextos();
        dialogo.setArguments(datos);
        dialogo.setTargetFragment(this, 0);
        dialogo.show(fragmentManager, "tagFuentes");

    }

    /**
     * Passes a text sample of up to 15 characters and the current colour to the font dialog, which
     * answers through fuenteEscogida.
     */
    public void escojerFuente() {


        usosParaInter();
        TouchViewText tvt = (TouchViewText) mViewsArray.get(mCurrentView);


        String s = tvt.getTEXT();
        if (s.length() > 15) {
            s = s.substring(0, 15);
        }


        Bundle datos = new Bundle();
        datos.putString("muestra", s);
        datos.putInt("color", tvt.getColor());
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        DialogFuentes dialogo = new DialogFuentes();
        dialogo.setArguments(datos);
        dialogo.setTargetFragment(this, 0);
        dialogo.show(fragmentManager, "tagFuentes");


    }

    /**
     * Shows the three sticker labels, and the timer's onFinish hides them again.
     */
    public void iniciaTemporizadorEtiquetas() {

        menuStickers_add.setLabelVisibility(View.VISIBLE);
        menuStickers_espejo.setLabelVisibility(View.VISIBLE);
        menuStickers_borrar.setLabelVisibility(View.VISIBLE);
        timer = new CountDownTimer(5000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                menuStickers_add.setLabelVisibility(View.INVISIBLE);
                menuStickers_espejo.setLabelVisibility(View.INVISIBLE);
                menuStickers_borrar.setLabelVisibility(View.INVISIBLE);
            }
        };
        // call the start method because you don't call start, timer never runs
        timer.start();
    }

    /**
     * Sets mostrarInfo before opening the menus, so the toggle listeners skip their
     * close-the-others logic and all three menus stay open with every label visible.
     */
    public void mostrarEtiquetas() {
        selected(-1);
        mostrarInfo = true;
        // Nothing is selected, so the options that act on a selection stay off.
        opcionesStickerActivas(false);
        opcionesTextoActivas(false);
        menuTexto.open(false);
        menuStickers.open(false);
        menuAcciones.open(false);
        menuStickers_add.setLabelVisibility(View.VISIBLE);
        menuStickers_espejo.setLabelVisibility(View.VISIBLE);
        menuStickers_borrar.setLabelVisibility(View.VISIBLE);


        menuTexto_add.setLabelVisibility(View.VISIBLE);
        menuTexto_editar.setLabelVisibility(View.VISIBLE);
        menuTexto_sombraycolor.setLabelVisibility(View.VISIBLE);
        menuTexto_borrar.setLabelVisibility(View.VISIBLE);
        menuTexto_fuentes.setLabelVisibility(View.VISIBLE);

        menuAcciones_fondo.setLabelVisibility(View.VISIBLE);
        menuAcciones_sd.setLabelVisibility(View.VISIBLE);
        menuAcciones_compartir.setLabelVisibility(View.VISIBLE);
    }

    /**
     * Clears help mode, hides every label and closes the three menus with animation.
     */
    public void ocultarEtiquetas() {
        mostrarInfo = false;

        menuAcciones_fondo.setLabelVisibility(View.INVISIBLE);
        menuAcciones_sd.setLabelVisibility(View.INVISIBLE);
        menuAcciones_compartir.setLabelVisibility(View.INVISIBLE);

        menuStickers_add.setLabelVisibility(View.INVISIBLE);
        menuStickers_espejo.setLabelVisibility(View.INVISIBLE);
        menuStickers_borrar.setLabelVisibility(View.INVISIBLE);

        menuTexto_add.setLabelVisibility(View.INVISIBLE);
        menuTexto_editar.setLabelVisibility(View.INVISIBLE);
        menuTexto_sombraycolor.setLabelVisibility(View.INVISIBLE);
        menuTexto_borrar.setLabelVisibility(View.INVISIBLE);
        menuTexto_fuentes.setLabelVisibility(View.INVISIBLE);

        menuTexto.close(true);
        menuStickers.close(true);
        menuAcciones.close(true);
    }

    /**
     * These are the callbacks onAttach expects the host activity to provide. Banners,
     * interstitials and navigation to the gallery or menus all go through them.
     */
    public interface OnFragmentIterationListener {

        public void removeBanner(final RelativeLayout banner);

        /**
         * Callback for rebanner fragment calls.
         */
        public void anadirBanner(final RelativeLayout banner);

        /**
         * Destruye los banners
         */
        public void clearAllBanners();

        public void lanzaInterDesdeMain();

        void ajustarMenu();

        public void cargarGaleriaFull(final Bundle datos);

        public void cargarMenuGaleria();

        public void cargarMenuEditor();

        public void onBack();
    }
    //-------------------------->LOS METODOS PARA EL TEXTO

    public File crearTempFileName() {
        // Picks the first tempN.jpg, counting from 1, that does not yet exist in the temp folder.
        // For example, if temp1 and temp2 exist, it returns temp3.jpg. It only names the file:
        // neither the file nor the folder is created here.
        File pathPrivadoTemp = new File(getActivity().getExternalFilesDir(null), "temp");
        int i = 0;
        String nombre = "temp" + i + ".jpg";
        File f;
        do {
            i++;
            nombre = "temp" + i + ".jpg";
            f = new File(pathPrivadoTemp, nombre);
        } while (f.exists());

        return f;

    }
}
