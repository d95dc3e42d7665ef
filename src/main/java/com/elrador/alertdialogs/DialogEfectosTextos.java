/*
 * Lets the user adjust a text's colour, opacity and drop shadow on a live preview, and reports
 * each change to a target fragment as it happens. onCreate takes the listener from the target
 * fragment. onCreateView reads the starting values from the arguments, styles the preview and
 * wires five sliders; each slider's handler updates its field, calls the listener and redraws the
 * preview. The fields _Color, _ColorAlpha, _ColorSombra, _alturaSombra and _dispersionSombra hold
 * the state the handlers share, so every shadow change reapplies all three shadow values together.
 * setDialogPosition and onStart then place and size the window.
 */
package com.elrador.alertdialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrador.plantilla.R;
import com.elrador.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

public class DialogEfectosTextos extends DialogFragment {

    /**
     * Set in onCreate from the target fragment, and called by every slider handler, so it must be
     * non-null before the user drags anything.
     */
    private DialogClickListener callback;

    Typeface font;
    TextView muestra;
    String texto;

    ShapeDrawable shape;
    LinearGradient gradiente;
    private int finalWidth;

    int width_max;

    /**
     * Each of these sliders runs from 0 to its SENSIBILIDAD value and maps linearly onto 0..MAX,
     * and the mapped value is then raised to MIN if it falls below it.
     */
    private float MIN_SOMBRA=0;
    private float MAX_SOMBRA=6;
    private int SENSIBILIDAD_SOMBRA=100;

    /**
     * Once the user moves the transparency slider, alpha stays between 10 and 250 out of 255.
     */
    private float MIN_TRANSPARENCIA=10;
    private float MAX_TRANSPARENCIA=250;
    private int SENSIBILIDAD_TRANSPARENCIA=100;

    private float MIN_DISPERSION=0;
    private float MAX_DISPERSION=7.5f;
    private int SENSIBILIDAD_DISPERSION=100;



    /**
     * Working values, overwritten from the arguments in onCreateView and then by the slider
     * handlers; colours are ARGB ints, and the two shadow floats are the pixel amounts passed to
     * setShadowLayer.
     */
    private int _Color=0xFFFF0000;
    private int _ColorAlpha=255;
    private int _ColorSombra=0xFF000000;
    private float _alturaSombra=0;
    private float _dispersionSombra=0;

    /**
     * Receives each value the moment a slider changes it, not once when the dialog closes; colours
     * arrive with alpha 0xFF, and opacity comes separately as an int from 10 to 250.
     */
    public interface DialogClickListener {
        void transparenciaEscogidaSombra(int progress);
        void colorEscogido(int color);
        void colorEscogidoSombra(int colorSombra);
        void profundidadEscogidaSombra(float profundidadSombra);
        void dispersionEscogidaSombra(float dispersionSombra);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            // The caller must set a target fragment before showing the dialog; one that does not
            // implement the interface fails here with a clearer message.
            callback= (DialogClickListener) getTargetFragment();
        }catch (ClassCastException e){
            throw new ClassCastException("Calling fragment must implement DialogClickListener interface");
        }


    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Must run before the dialog gets its content, which DialogFragment sets only after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View v = inflater.inflate(R.layout.dialog_menu_sombra,null,false);
        // Arguments are required, since a missing bundle fails on the first getInt; the defaults
        // give opaque red text with an opaque black shadow of zero offset and zero blur.
        Bundle bundle = getArguments();

        _Color = bundle.getInt("color",0xFFFF0000);
        _ColorAlpha= bundle.getInt("alpha",255);
        _ColorSombra= bundle.getInt("sombra",0xFF000000);
        _alturaSombra= bundle.getFloat("altura_sombra",0);
        _dispersionSombra= bundle.getFloat("dispersion_sombra",0);
        texto= bundle.getString("texto");
        String nombreFuente= bundle.getString("fuente");

        float sp = 25;
        float scalefactor = getResources().getDisplayMetrics().density * sp;
        int tamañoTexto = (int) scalefactor;

        // All slider handlers update this local view, not the field of the same name.
        final TextView muestra = (TextView) v.findViewById(R.id.muestra2);
        if(nombreFuente!=null) {
            // fuente is an asset path; when it is absent, the layout's own typeface stays.
            Typeface font = Typeface.createFromAsset(getActivity().getAssets(), nombreFuente);
            muestra.setTypeface(font);
        }
        muestra.setAlpha(_ColorAlpha*1.0f/255);
        muestra.setTextColor(_Color);
        muestra.setText(texto);
        // The same height is used for both the x and the y offset, so the shadow moves diagonally
        // down and right; dispersion is the blur radius.
        muestra.setShadowLayer(_dispersionSombra,_alturaSombra,_alturaSombra,_ColorSombra);





        final SeekBar seekBarFont = (SeekBar)v.findViewById(R.id.seekbar_font);
        final SeekBar seekBarColorSombra = (SeekBar) v.findViewById(R.id.seekBar_Colorsombra);
        SeekBar seekBarSombra = (SeekBar) v.findViewById(R.id.seekBar_SombraProfundidad);
        SeekBar seekBarSombraDispersion = (SeekBar) v.findViewById(R.id.seekBar_sombraDifuminado);
        SeekBar seekBarTransparencia = (SeekBar) v.findViewById(R.id.seekBar_Transparencia);



        final ViewTreeObserver viewTree = seekBarFont.getViewTreeObserver();

        // Once the seekbar is measured, paint a color gradient across its width
        viewTree.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw()
            {
                // Runs before each draw while it stays registered, so the gradient follows the
                // bar's current width; the eight stops from black to white spread between x=50 and
                // width-50, and CLAMP extends the end colours beyond them.
                finalWidth = seekBarFont.getMeasuredWidth();
                gradiente = new LinearGradient(50, 0, finalWidth-50, 0,
                        new int[]{0xFF000000,0XFF0000FF,0XFF00FF00,0XFF00FFFF,0XFFFF0000,0XFFFF00FF,0XFFFFFF00,0XFFFFFFFF},
                        null, Shader.TileMode.CLAMP);

                shape = new ShapeDrawable(new RectShape());
                shape.getPaint().setShader(gradiente);

                seekBarFont.setProgressDrawable(shape);
                seekBarColorSombra.setProgressDrawable(shape);
                // Returning true lets the pending draw go ahead.
                return true;}

        });

        shape = new ShapeDrawable(new RectShape());
        shape.getPaint().setShader(gradiente);
        seekBarFont.setProgressDrawable(shape);

        // The starting position comes from the current colour: its RGB bytes are read from the
        // six-digit hex string and combined as R*4+G*2+B, so opaque red #FF0000 gives 255*4 =
        // 1020.
        String hexColor= String.format("#%06X",0xFFFFFF & _Color);
        long Red = Long.parseLong(hexColor.substring(1, 3),16);
        long Green = Long.parseLong(hexColor.substring(3, 5),16);
        long Blue = Long.parseLong(hexColor.substring(5, 7),16);
        long total = Red*4+Green*2+Blue;


        seekBarFont.setMax(0);
        // Seven bands of 256 steps, 0..1791, one band for each gap between the eight gradient
        // stops.
        seekBarFont.setMax(256*7-1);


        seekBarFont.setProgress((int)total);
        seekBarFont.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are handled, so the setProgress call above neither calls back
                // nor recolours the preview.
                if (fromUser) {

                    int R=0;
                    int G=0;
                    int B=0;

                    // The band is progress/256 and the offset inside it is progress%256, e.g.
                    // progress 300 is band 1, offset 44, giving G=44 and B=211.
                    if (progress < 256) {
                        // In order, the bands run black to blue, blue to green, green to cyan,
                        // cyan to red, red to magenta, magenta to yellow and yellow to white,
                        // matching the gradient drawn on the bar.
                        B=progress;

                    } else if (progress < 256 * 2) {
                        G=progress%256;
                        B=255-progress%256;

                    } else if (progress < 256 * 3) {
                        G=255;
                        B=progress%256;
                    } else if (progress < 256 * 4){
                        R=progress%256;
                        G=255-progress%256;
                        B=255-progress%256;

                    } else if (progress < 256 * 5) {
                        R=255;
                        G=0;
                        B=progress%256;

                    } else if (progress < 256 * 6){
                        R=255;
                        G=progress%256;
                        B=255-progress%256;

                    } else if (progress < 256 * 7) {
                        R=255;
                        G=255;
                        B=progress%256;
                    }
                    // Opacity is not folded into this colour; it is applied separately through the
                    // view's alpha.
                    callback.colorEscogido(Color.argb(0xFF, R,G,B));
                    _Color=Color.argb(0xFF, R,G,B);

                    muestra.setTextColor(_Color);
                }}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar){}
        });





        shape.getPaint().setShader(gradiente);

        // The shadow colour bar shares the same drawable, and so the same gradient, as the text
        // colour bar.
        seekBarColorSombra.setProgressDrawable(shape);

        hexColor= String.format("#%06X",0xFFFFFF & _ColorSombra);
        Red = Long.parseLong(hexColor.substring(1, 3),16);
        Green = Long.parseLong(hexColor.substring(3, 5),16);
        Blue = Long.parseLong(hexColor.substring(5, 7),16);
        // Same formula for the shadow colour; the default black gives 0.
        total = Red*4+Green*2+Blue;



        seekBarColorSombra.setMax(0);
        seekBarColorSombra.setMax(256*7-1);


        seekBarColorSombra.setProgress((int)total);
        seekBarColorSombra.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {

                    int R=0;
                    int G=0;
                    int B=0;


                    // Same seven-band mapping as the text colour bar.
                    if (progress < 256) {
                        B=progress;

                    } else if (progress < 256 * 2) {
                        G=progress%256;
                        B=255-progress%256;

                    } else if (progress < 256 * 3) {
                        G=255;
                        B=progress%256;
                    } else if (progress < 256 * 4){
                        R=progress%256;
                        G=255-progress%256;
                        B=255-progress%256;

                    } else if (progress < 256 * 5) {
                        R=255;
                        G=0;
                        B=progress%256;

                    } else if (progress < 256 * 6){
                        R=255;
                        G=progress%256;
                        B=255-progress%256;

                    } else if (progress < 256 * 7) {
                        R=255;
                        G=255;
                        B=progress%256;
                    }

                    callback.colorEscogidoSombra(Color.argb(0xFF, R,G,B));

                    _ColorSombra=Color.argb(0xFF, R,G,B);

                    // All three shadow values are reapplied because setShadowLayer replaces the
                    // whole shadow at once.
                    muestra.setShadowLayer(_dispersionSombra,_alturaSombra,_alturaSombra,_ColorSombra);



                }		}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {	}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar){}
        });





        shape.getPaint().setShader(gradiente);
        seekBarSombra.setMax(0);
        seekBarSombra.setMax(SENSIBILIDAD_SOMBRA);
        // Inverse of the handler's mapping: a height of 3 gives 300, then 300/6 = 50.
        int posicion= (int) (_alturaSombra*(SENSIBILIDAD_SOMBRA));
        posicion = (int) (posicion/MAX_SOMBRA);
        seekBarSombra.setProgress(posicion);


        seekBarSombra.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {

                    // Progress 0..100 scales to 0..6, so 50 gives 3.0.
                    float grosor= (progress*MAX_SOMBRA)/SENSIBILIDAD_SOMBRA;

                    if(grosor<MIN_SOMBRA){grosor=MIN_SOMBRA;}
                    callback.profundidadEscogidaSombra(grosor);
                    _alturaSombra=grosor;
                    muestra.setShadowLayer(_dispersionSombra,_alturaSombra,_alturaSombra,_ColorSombra);

                }		}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {	}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar){}
        });




        shape.getPaint().setShader(gradiente);

        seekBarSombraDispersion.setMax(0);
        seekBarSombraDispersion.setMax(SENSIBILIDAD_DISPERSION);
        // A dispersion of 3 gives 300, then 300/7.5 = 40.
        posicion= (int) (_dispersionSombra*(SENSIBILIDAD_DISPERSION));
        posicion = (int) (posicion/MAX_DISPERSION);
        seekBarSombraDispersion.setProgress(posicion);

        seekBarSombraDispersion.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {

                    // Progress 0..100 scales to 0..7.5, so 40 gives 3.0.
                    float grosor= (progress*MAX_DISPERSION)/SENSIBILIDAD_DISPERSION;

                    if(grosor<MIN_DISPERSION){grosor=MIN_DISPERSION;}
                    callback.dispersionEscogidaSombra(grosor);
                    _dispersionSombra=grosor;
                    muestra.setShadowLayer(_dispersionSombra,_alturaSombra,_alturaSombra,_ColorSombra);

                }		}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {	}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar){}
        });


        shape.getPaint().setShader(gradiente);


        seekBarTransparencia.setMax(0);
        seekBarTransparencia.setMax(SENSIBILIDAD_TRANSPARENCIA);
        // An alpha of 125 gives 12500, then 12500/250 = 50.
        posicion= _ColorAlpha*SENSIBILIDAD_TRANSPARENCIA;
        posicion = (int) (posicion/MAX_TRANSPARENCIA);
        seekBarTransparencia.setProgress(posicion);


        seekBarTransparencia.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {

                    // Progress 0..100 scales to 0..250 and is then raised to at least 10, so
                    // progress 2 gives 5, which is clamped to 10.
                    float grosor= (progress*MAX_TRANSPARENCIA)/SENSIBILIDAD_TRANSPARENCIA;

                    if(grosor<MIN_TRANSPARENCIA){grosor=MIN_TRANSPARENCIA;}
                    // Only the integer part is reported and stored.
                    callback.transparenciaEscogidaSombra((int)grosor);
                    _ColorAlpha=(int)grosor;
                    // The alpha applies to the whole view, so the text and its shadow fade
                    // together.
                    muestra.setAlpha(_ColorAlpha*1.0f/255);


                }		}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {	}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar){}
        });



        // Every change has already gone out through the callback, so closing needs no final
        // report.
        Button aceptar = (Button)v.findViewById(R.id.cancelar);
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();}
        });



        // getDialog already returns the dialog here, because DialogFragment creates it before
        // calling onCreateView.
        setDialogPosition();


        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Lists the fuentes asset folder and keeps names ending exactly in .ttf, case-sensitive, as
     * bare file names without the folder prefix; an empty folder gives an empty list, and an
     * IOException gives null.
     */
    public ArrayList<String> listFontInAssetFiles(Context context){
        ArrayList<String> listFuentes=new ArrayList<>();
        String path="fuentes";
        String[] list;

        try {
            list = context.getResources().getAssets().list(path);
            if (list.length > 0) {

                String filter=".ttf";

                for (int i = 0; i < list.length; i++) {
                    if (list[i].endsWith(filter))
                       listFuentes.add(list[i]);

                }

            }
        } catch (IOException e) {
            listFuentes=null;
        }

        return listFuentes;
    }

    private void setDialogPosition(){

        Window window = getDialog().getWindow();
        // With bottom gravity, lp.y counts upward from the bottom edge, so the dialog sits at the
        // left, raised by the value Utils.dpToPx returns for 60.
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = Utils.dpToPx(getActivity(), 60);
        window.setAttributes(lp);

    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs after super.onStart has shown the dialog, and stretches the window to the width and
        // height of the activity's content area.
        View v = getActivity().getWindow().findViewById(android.R.id.content);
        int width = v.getWidth();
        int height = v.getHeight();
        getDialog().getWindow().setLayout(width, height);

    }






}
