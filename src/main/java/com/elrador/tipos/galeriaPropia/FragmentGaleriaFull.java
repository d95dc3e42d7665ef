/*
 * Shows a list of locally stored images full-screen, one at a time, and lets the user step through
 * them by swiping, by arrow buttons or by a self-repeating slideshow timer. A floating action menu
 * can share the image, set it as wallpaper, save it, delete it or open it in the editor. The list
 * and start index come from the fragment arguments in onCreate; views are looked up in
 * onCreateView and onViewCreated, and listeners are attached in onActivityCreated, which relies on
 * the fields set before it. postales, imagenActual, total and timer are shared by every navigation
 * path. Banners, interstitials and screen changes are handed to the host activity through
 * OnFragmentIterationListener, and capturar flattens the two image views into a cropped JPEG.
 */
package com.elrador.tipos.galeriaPropia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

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

public class FragmentGaleriaFull extends BaseFragment implements View.OnTouchListener {

    public static final String TAG = "FragmentGaleriaFull";
    RelativeLayout layoutBanner;
    View v;
    Boolean hayEditor;
    /**
     * Horizontal touch position at ACTION_DOWN, compared in onTouch with the position at ACTION_UP
     * (x2) to choose the direction.
     */
    float x1;
    float x2;
    private ImageView lienzo;
    private ImageView fondoFalso;
    private FloatingActionButton boton_flecha_der;
    private FloatingActionButton boton_flecha_izq;
    private FloatingActionButton menuAcciones_sd;
    private FloatingActionButton menuAcciones_compartir;
    private FloatingActionButton menuAcciones_fondo;
    private FloatingActionMenu menuAcciones;

    private FloatingActionButton menuAcciones_BorrarPostalPropia;

    private FloatingActionButton menuAcciones_usarEnEditor;


    List<ImagenOnline> postales = new ArrayList<>();
    List<Photoset> albumsFondos = new ArrayList<>();

    /**
     * Index into postales of the image on screen; next and previous wrap it so it stays between 0
     * and total - 1.
     */
    int imagenActual = 0;

    /**
     * Cached postales.size(); borrarPostalActual decrements it alongside the removal so the
     * wrap-around bounds stay right.
     */
    int total = 0;

    private boolean favoritos = false;
    String categoriName;
    boolean mostrarInfo = false;
    protected boolean fullScreenActivado = true;
    private boolean animacionActivada = true;
    Utils utils;
    Rect zonaCaptura;
    /**
     * Non-null only while the slideshow runs; clicks, touches, the help option and onPause cancel
     * it and set it back to null, which ends the chain.
     */
    private CountDownTimer timer;
    /**
     * Set in onAttach from the host activity; every banner, interstitial and navigation call goes
     * through it, so the host must implement the interface.
     */
    private OnFragmentIterationListener mCallback;

    int descargasPendientes = 0;
    File tempFile;
    /**
     * Shared by all the menu and arrow buttons: any click first hides the labels and stops a
     * running slideshow, then acts by view id. The left arrow calls next (lower index) and the
     * right arrow calls previous (higher index).
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            ocultarEtiquetas();
            if (timer != null) {
                timer.cancel();
                Toast.makeText(getActivity(), getString(R.string.mensaje_automatico_detenido), Toast.LENGTH_LONG).show();
                timer = null;
            }
            switch (v.getId()) {
                case com.elrador.plantilla.R.id.boton_flecha_izq:
                    next();
                    break;
                case com.elrador.plantilla.R.id.boton_flecha_der:
                    previous();
                    break;
                case com.elrador.plantilla.R.id.menuAcciones_compartir:
                    utils.compartir(getActivity(), postales.get(imagenActual).getPath_local());
                    break;
                case com.elrador.plantilla.R.id.menuAcciones_fondo:
                    utils.ponerFondo(getActivity(), postales.get(imagenActual).getPath_local());
                    break;
                case com.elrador.plantilla.R.id.menuAcciones_sd:
                    utils.saveSD(true, getActivity(), null, postales.get(imagenActual).getPath_local());
                    displayInterstitial();
                    break;
                case com.elrador.plantilla.R.id.menuAcciones_BorrarPostalPropia:
                    borrarPostalActual();
                    break;
                case com.elrador.plantilla.R.id.menuAcciones_usarEnEditor:
                    mCallback.removeBanner(layoutBanner);
                    displayInterstitial();
                    // albumsFondos.get(0) is reachable because the editor button is only visible
                    // when hayEditor found at least one background album; the editor gets that
                    // first album's images, the sticker albums and the current image.
                    ArrayList<ImagenOnline> fondosDelAlbum = (ArrayList<ImagenOnline>) AppController.getInstance().getPrefManger().getFondosDelAlbum(albumsFondos.get(0).getNombre());
                    ArrayList<Photoset> albumStickers = (ArrayList<Photoset>) AppController.getInstance().getPrefManger().getListaAlbumsStickers();
                    Bundle datos = new Bundle();
                    datos.putSerializable("Postal_extra", postales.get(imagenActual));
                    datos.putSerializable("lista", fondosDelAlbum);
                    datos.putSerializable("lista_stickers", albumStickers);
                    mCallback.cargarEditorFull(datos);
                    break;
            }
        }
    };

    public FragmentGaleriaFull() {
    }

    /**
     * Arguments are needed later, since onCreate reads "categoria", "lista" and "posicion" from
     * getArguments().
     */
    public static FragmentGaleriaFull newInstance(Bundle arguments) {
        FragmentGaleriaFull f = new FragmentGaleriaFull();
        if (arguments != null) {
            f.setArguments(arguments);
        }
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement the interface, only an error is logged and
            // mCallback stays unset.
            mCallback = (OnFragmentIterationListener) activity;
        } catch (ClassCastException e) {
            Log.e(TAG, "El Activity debe implementar la interfaz OnFragmentIterationListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        utils = new Utils();
        Bundle arguments = getArguments();
        // Scratch file fototemp.jpg in the app's external files folder, created empty when
        // missing; a failure to create it is only logged.
        tempFile = new File(getActivity().getExternalFilesDir(null) + "/fototemp.jpg");
        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException ex) {
                Log.e("ERROR", "No a sido posible acceder al archivo" + ex.toString());
            }
        }

        albumsFondos = AppController.getInstance().getPrefManger().getListaAlbumsFondos();
        // Decides whether the editor action is offered: true only for a non-null, non-empty list
        // of background albums.
        hayEditor = albumsFondos != null && albumsFondos.size() > 0;
        categoriName = arguments.getString("categoria");
        postales = (List<ImagenOnline>) arguments.getSerializable("lista");
        // Viewing starts at "posicion" (else the last), and onCreateView reads postales.get(imagenActual).
        // The "lista" argument must therefore be a non-empty list.
        imagenActual = arguments.getInt("posicion", postales.size() - 1);
        total = postales.size();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(com.elrador.plantilla.R.layout.fragment_galeria_full, container, false);
        // Locks the screen to portrait while the viewer is shown.
        this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        lienzo = (ImageView) v.findViewById(com.elrador.plantilla.R.id.lienzo);
        lienzo.setOnTouchListener(this);
        // Only lienzo is needed to show the starting image, so this can run before the other views
        // are found.
        asignaImagenLocal(postales.get(imagenActual));
        fondoFalso = (ImageView) v.findViewById(com.elrador.plantilla.R.id.fondoFalso);
        layoutBanner = (RelativeLayout) v.findViewById(com.elrador.plantilla.R.id.lbanner);
        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llparams.gravity = Gravity.CENTER;
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("PUBLICIDAD", "la vista ha sido creada añadimos el banner");
        RelativeLayout banner = (RelativeLayout) view.findViewById(com.elrador.plantilla.R.id.lbanner);
        // The banner container is handed to the host, which fills it; onDetach later removes it
        // through the same callback.
        mCallback.anadirBanner(banner);

        menuAcciones = (FloatingActionMenu) v.findViewById(com.elrador.plantilla.R.id.menuAcciones);
        boton_flecha_der = (FloatingActionButton) v.findViewById(com.elrador.plantilla.R.id.boton_flecha_der);
        boton_flecha_izq = (FloatingActionButton) v.findViewById(com.elrador.plantilla.R.id.boton_flecha_izq);
        menuAcciones_sd = (FloatingActionButton) v.findViewById(com.elrador.plantilla.R.id.menuAcciones_sd);
        menuAcciones_compartir = (FloatingActionButton) v.findViewById(com.elrador.plantilla.R.id.menuAcciones_compartir);
        menuAcciones_fondo = (FloatingActionButton) v.findViewById(com.elrador.plantilla.R.id.menuAcciones_fondo);
        menuAcciones_usarEnEditor = (FloatingActionButton) v.findViewById(com.elrador.plantilla.R.id.menuAcciones_usarEnEditor);
        menuAcciones_BorrarPostalPropia = (FloatingActionButton) v.findViewById(com.elrador.plantilla.R.id.menuAcciones_BorrarPostalPropia);

        // The editor action shows only when there is at least one background album.
        if (hayEditor) {
            menuAcciones_usarEnEditor.setVisibility(View.VISIBLE);
        } else {
            menuAcciones_usarEnEditor.setVisibility(View.GONE);
        }
        // Must follow the lookups above, because ocultarEtiquetas touches every menu button and
        // the menu itself.
        ocultarEtiquetas();
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Listeners go on here because the button fields are assigned in onViewCreated, which has
        // already run.
        menuAcciones_compartir.setOnClickListener(clickListener);
        menuAcciones_fondo.setOnClickListener(clickListener);
        menuAcciones_sd.setOnClickListener(clickListener);
        boton_flecha_der.setOnClickListener(clickListener);
        boton_flecha_izq.setOnClickListener(clickListener);
        menuAcciones_usarEnEditor.setOnClickListener(clickListener);
        menuAcciones_BorrarPostalPropia.setOnClickListener(clickListener);

        // Touching outside the open floating menu closes it.
        menuAcciones.setClosedOnTouchOutside(true);

        menuAcciones.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (!mostrarInfo) {
                }
            }

        });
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
        // Stops the slideshow so its timer does not keep changing images while the fragment is
        // paused.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onPause();

    }

    @Override
    public void onDetach() {
        // Clears the host's banners, asks for an interstitial and removes this fragment's banner
        // before detaching.
        mCallback.clearAllBanners();
        displayInterstitial();
        mCallback.removeBanner(layoutBanner);
        System.gc();
        super.onDetach();
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, so only the gallery menu's items
        // remain.
        menu.clear();
        inflater.inflate(com.elrador.plantilla.R.menu.menu_galeria, menu);
        MenuItem mi = menu.getItem(0);
        MenuItem mi2 = menu.getItem(1);
        // The first menu item is hidden when favoritos is set and shown otherwise.
        if (favoritos) {
            mi.setVisible(false);
        } else {
            mi.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // ret is never changed, so every branch reports the selection as not consumed.
        boolean ret = false;
        switch (item.getItemId()) {
            case com.elrador.plantilla.R.id.boton_favoritos_galeria:
                // Stores the current image in favourites under the postcard-type title, then lets
                // the host refresh its menu.
                AppController.getInstance().getPrefManger().anadirFavoritosPostales(getString(R.string.tituloTipoPostales), postales.get(imagenActual));
                Toast.makeText(getActivity(), getString(R.string.anadidoFavoritos), Toast.LENGTH_SHORT).show();
                mCallback.ajustarMenu();
                break;
            case com.elrador.plantilla.R.id.diapositivas:
                Toast.makeText(getActivity(), getString(R.string.mensaje_automatico_on), Toast.LENGTH_LONG).show();
                iniciaTemporizadorDiapositivas();
                break;
            case com.elrador.plantilla.R.id.ayuda_postales:
                if (timer != null) {
                    timer.cancel();
                    Toast.makeText(getActivity(), getString(R.string.mensaje_automatico_detenido), Toast.LENGTH_LONG).show();
                    timer = null;
                }
                // The help item toggles the button labels, using mostrarInfo as the current state,
                // after stopping any slideshow.
                if (!mostrarInfo) {
                    mostrarEtiquetas();
                } else {
                    ocultarEtiquetas();
                }
                break;
        }
        return ret;
    }

    @Override
    public void onBackPressed() {

        mCallback.cargarMenuGaleria();

    }

    /**
     * Deletes the current image's file (the result of delete is not checked), drops it from
     * favourites and from the list, then either leaves the viewer or shows a neighbouring image.
     */
    private void borrarPostalActual() {
        File f = new File(postales.get(imagenActual).getPath_local());
        f.delete();
        if (AppController.getInstance().getPrefManger().borrarDeFavoritos(postales.get(imagenActual), getString(R.string.tituloTipoPostales)))
            mCallback.ajustarMenu();
        postales.remove(imagenActual);
        total--;
        // With no images left, the Galeria/postales and Galeria/marcos folders decide the target:
        // both missing or empty opens the main menu, otherwise the gallery menu.
        if (postales.size() == 0) {

            File pathPrivado = new File(getActivity().getExternalFilesDir(null), "Galeria");
            File pathPrivadoPostales = new File(pathPrivado, "postales");
            File pathPrivadoMarcos = new File(pathPrivado, "marcos");
            File[] fileMarcos = pathPrivadoMarcos.listFiles();
            File[] filePostales = pathPrivadoPostales.listFiles();
            if ((filePostales == null || filePostales.length == 0) && (fileMarcos == null || fileMarcos.length == 0)) {
                mCallback.cargarMenu();
            } else {
                mCallback.cargarMenuGaleria();
            }
        } else {
            // next moves to the image before the deleted one; e.g. deleting index 2 of 3 leaves 2
            // images and shows index 1, deleting index 0 of 3 wraps from -1 to index 1 (total -
            // 1).
            next();
        }
    }

    public void displayInterstitial() {
        // Every next, previous, save, editor launch and detach goes through here, so each step
        // asks the host for an interstitial.
        mCallback.lanzaInterDesdeMain();
    }

    public void setImagenActual(int i) {
    }

    /**
     * Looks up drawable resources named letraCategoria followed by 1, 2, 3, … and stops at the
     * first name that does not exist; e.g. with a1 and a2 but no a3 it returns the two resource
     * ids as strings. A gap in the numbering ends the scan early.
     */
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

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the image closes the menu and hides the labels before it is read as a
        // swipe.
        menuAcciones.close(true);
        ocultarEtiquetas();
        // While a slideshow runs, a touch only stops it and does not change the image.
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
                    // Ends under 10 px right of the start go to previous, the rest to next: down
                    // at 200 and up at 100 gives 210 > 100, previous; down at 100 and up at 200
                    // gives 110 > 200 false, then 90 < 200, next. A tap with x1 equal to x2 goes
                    // to previous.
                    if (x1 + 10 > x2) {
                        previous();
                    } else {
                        if (x1 - 10 < x2) {
                            next();
                        }
                    }
                    break;
            }
        }
        // Returning true consumes ACTION_DOWN, which is needed for lienzo to receive the matching
        // ACTION_UP.
        return true;
    }

    public void next() {
        menuAcciones.close(true);
        displayInterstitial();
        // Moves back one index and wraps from the first image to the last; e.g. with total 5,
        // index 0 becomes 4.
        imagenActual--;
        if (imagenActual == -1) {
            imagenActual = total - 1;
        }
        setImagenActual(imagenActual);
        android.view.animation.Animation in = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), android.R.anim.slide_in_left);
        android.view.animation.Animation out = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), android.R.anim.slide_out_right);
        asignaImagenLocal(postales.get(imagenActual));
    }

    public void previous() {
        menuAcciones.close(true);
        displayInterstitial();
        // Moves forward one index and wraps from the last image to the first; e.g. with total 5,
        // index 4 becomes 0.
        imagenActual++;
        if (imagenActual == total) {
            imagenActual = 0;
        }
        setImagenActual(imagenActual);
        android.view.animation.Animation in = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_in_right);
        android.view.animation.Animation out = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_out_left);
        asignaImagenLocal(postales.get(imagenActual));
    }

    /**
     * Shows or hides layoutAnimado, with tipo 1 for the slide-up or slide-down animation and 2 for
     * fade in or fade out, each set to 500 ms; with animacionActivada off only the visibility
     * changes.
     */
    private void animar(boolean mostrar, LinearLayout layoutAnimado, int tipo) {
        if (animacionActivada) {

            final int ANIMACION_SLIDE = 1;
            final int ANIMACION_FADE = 2;
            android.view.animation.Animation animation = null;
            AnimationSet set = new AnimationSet(true);
            if (mostrar) {
                if (tipo == ANIMACION_SLIDE) {
                    animation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.subir_botones);
                } else if (tipo == ANIMACION_FADE) {
                    animation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.mostrar);
                }
            } else {
                if (tipo == ANIMACION_SLIDE) {
                    animation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.bajar_botones);
                } else if (tipo == ANIMACION_FADE) {
                    animation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.ocultar);
                }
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
                // INVISIBLE rather than GONE keeps the layout's space, so the views around it do
                // not shift.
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

    private void asignarPostales(List<ImagenOnline> photosList) {
        postales = photosList;
    }

    private void asignaImagenLocal(ImagenOnline im) {
        // BitmapDrawable decodes the image straight from its local file path each time an image is
        // shown.
        lienzo.setImageDrawable(new BitmapDrawable(this.getResources(), im.getPath_local()));
    }

    /**
     * With f null, saves into Galeria/postales under the first free zN.jpg, creating the folders
     * as needed; e.g. with z1.jpg and z2.jpg present it writes z3.jpg. Otherwise it writes to f.
     * The image is JPEG at quality 90.
     */
    public File capturar(File f) {

        String nombre;
        int contador = 0;
        File postal;
        File pathPrivadoPostales;
        if (f == null) {
            File pathPrivado = new File(getActivity().getExternalFilesDir(null), "Galeria");
            if (!pathPrivado.exists()) {
                pathPrivado.mkdirs();
            }
            pathPrivadoPostales = new File(pathPrivado, "postales");
            if (!pathPrivadoPostales.exists()) {
                pathPrivadoPostales.mkdirs();
            }
            String nombreInicial = "z" + contador + ".jpg";
            // Busca el primer nombre zN.jpg que no exista todavía
            do {
                contador++;
                nombre = "z" + contador + ".jpg";
                postal = new File(pathPrivadoPostales, nombre);
            } while (postal.exists());
        } else {
            // canWrite is checked on f's folder, so a missing f is created there.
            pathPrivadoPostales = f.getParentFile();
            postal = f;
        }
        Bitmap b = dibujarPostalFinal();

        OutputStream os = null;
        try {
            // Nothing is written when the folder is not writable; the chosen file is returned
            // either way, so callers get a path whether or not a file was saved.
            if (pathPrivadoPostales.canWrite()) {
                postal.createNewFile();
                os = new FileOutputStream(postal);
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
     * Snapshots the background view, draws the image view's snapshot over it at the same origin on
     * a bitmap the size of the background, then crops to the area the image covers.
     */
    protected Bitmap dibujarPostalFinal() {

        Bitmap fondo = Utils.loadBitmapFromView(fondoFalso);
        Bitmap bitmapOverlay = null;
        Bitmap drawingBitmap = Bitmap.createBitmap(fondo.getWidth(), fondo.getHeight(), fondo.getConfig());
        Canvas canvas = new Canvas(drawingBitmap);
        Paint paint = new Paint();
        bitmapOverlay = Utils.loadBitmapFromView(lienzo);
        canvas.drawBitmap(fondo, 0, 0, paint);
        canvas.drawBitmap(bitmapOverlay, 0, 0, paint);

        return recortarImagen(drawingBitmap);
    }

    protected Bitmap recortarImagen(Bitmap bitmap) {

        // The image matrix gives the drawable's offset and scale inside lienzo, which together set
        // the crop rectangle.
        int lienzoX = (int) lienzo.getX();
        int lienzoY = (int) lienzo.getY();
        Matrix matriz = lienzo.getImageMatrix();
        float[] values = new float[9];
        matriz.getValues(values);
        float globalX = values[Matrix.MTRANS_X];
        float scaleX = values[Matrix.MSCALE_X];
        float skewX = values[Matrix.MSKEW_X];
        float transX = values[Matrix.MTRANS_X];
        float globalY = values[Matrix.MTRANS_Y];
        // Displayed size is scale times intrinsic size; e.g. a 720x960 drawable at scale 1.5 with
        // translation (0, 120) gives Rect(0, 120, 1080, 1560) and a 1080x1440 result.
        float width = values[Matrix.MSCALE_X] * (lienzo.getDrawable().getIntrinsicWidth());
        float height = values[Matrix.MSCALE_Y] * (lienzo.getDrawable().getIntrinsicHeight());

        zonaCaptura = new Rect((int) globalX, (int) globalY, (int) width + (int) globalX, (int) height + (int) globalY);
        Bitmap drawingBitmap = Bitmap.createBitmap(zonaCaptura.width(), zonaCaptura.height(), bitmap.getConfig());

        Canvas canvas = new Canvas(drawingBitmap);

        final Paint paint = new Paint();
        // Copies only the crop rectangle from the source into a bitmap of exactly that size at (0,
        // 0).
        canvas.drawBitmap(bitmap, zonaCaptura, new Rect(0, 0, zonaCaptura.width(), zonaCaptura.height()), paint);

        return drawingBitmap;
    }

    /**
     * Opens the menu without animation and shows the text labels of all five action buttons;
     * mostrarInfo records that they are showing.
     */
    public void mostrarEtiquetas() {
        mostrarInfo = true;
        menuAcciones.open(false);

        menuAcciones_fondo.setLabelVisibility(View.VISIBLE);

        menuAcciones_sd.setLabelVisibility(View.VISIBLE);


        menuAcciones_compartir.setLabelVisibility(View.VISIBLE);

        menuAcciones_BorrarPostalPropia.setLabelVisibility(View.VISIBLE);

        menuAcciones_usarEnEditor.setLabelVisibility(View.VISIBLE);
    }

    /**
     * Hides all five labels, clears mostrarInfo and closes the menu with animation; clicks and
     * touches call it, so any interaction hides the labels.
     */
    public void ocultarEtiquetas() {
        mostrarInfo = false;

        menuAcciones_fondo.setLabelVisibility(View.INVISIBLE);

        menuAcciones_sd.setLabelVisibility(View.INVISIBLE);


        menuAcciones_compartir.setLabelVisibility(View.INVISIBLE);

        menuAcciones_BorrarPostalPropia.setLabelVisibility(View.INVISIBLE);

        menuAcciones_usarEnEditor.setLabelVisibility(View.INVISIBLE);

        menuAcciones.close(true);
    }

    /**
     * Advances right away, then starts a 3000 ms timer whose onFinish calls this method again.
     * Each cycle cancels the timer running before it and builds a new one, and the 100 ms ticks do
     * nothing. Cancelling and nulling timer is the only way to stop the chain.
     */
    public void iniciaTemporizadorDiapositivas() {
        previous();
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(3000, 100) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                iniciaTemporizadorDiapositivas();
            }
        };
        timer.start();
    }

    /**
     * Replaces the list and index from a new bundle and shows that image at once, so the view must
     * already exist; a missing "posicion" gives index 0.
     */
    public void actualizarContenido(Bundle b) {
        postales = (List<ImagenOnline>) b.getSerializable("lista");
        imagenActual = b.getInt("posicion");
        total = postales.size();
        asignaImagenLocal(postales.get(imagenActual));
    }

    /**
     * Contract the host activity must implement: banner handling, interstitials, menu refresh and
     * the screens to return to or open.
     */
    public interface OnFragmentIterationListener {
        void clearAllBanners();

        void anadirBanner(RelativeLayout banner);

        void removeBanner(RelativeLayout banner);

        void onBack();

        void cargarMenu();

        void cargarMenuGaleria();

        void ajustarMenu();

        void cargarEditorFull(Bundle datos);

        void lanzaInterDesdeMain();

    }
}
