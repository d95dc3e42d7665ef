package com.elrador.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.elrador.plantilla.R;
import com.elrador.tipos.editor.FragmentEditorFull;
import com.elrador.tipos.marcos.FragmentMarcosFull;

/**
 * Movable, scalable and rotatable text sticker. The text is rendered once into bmText. Gestures
 * change only mPosX/mPosY (translation) and matrix (scale and rotation in bitmap space), so any
 * change to text, color, font, alpha, shadow or mirror must rebuild the bitmap.
 */
public class TouchViewText extends View {
	private final String TAG = TouchViewText.class.getSimpleName();

	private RelativeLayout layout;
	private int anchoMaxTouchViewText;

	private String TIPO = "TEXTO";
	
	private int _Color = Color.RED;
	private int _ColorAlpha = 255;
	private int _ColorSombra = Color.BLACK;

	private float _alturaSombra;
	private float _dispersionSombra;

	private String _Text;

	private Polygon polygonTemp;
	private Utils utils;
	
	public float mScaleFactorMin = 0.3f;
	public float mScaleFactorMax = 4.0f;
	private FragmentMarcosFull editor2;
	private FragmentEditorFull editor1;
	private int mNumberView;
	private String nombreFuente;
	
	
	public float mPosX = 200;
	public float mPosY = 800;
	Float radius = 20f;

	// Matriz de transformación
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	
	/**
	 * This only takes effect when the bitmap is rebuilt, which setMirror does.
	 */
	boolean mirror = false;

	int fontSize = 0;
	int margen = 15;

	Display _Display;
	Paint paint = new Paint();

	Path path = new Path();
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);

	PathEffect dashEffect;
	Bitmap bmText;
	Float phase = 0.5f;
	float[] dashIntervals = { 10, 5, 5, 5 };

	// GESTOS
	float scale = 0.5f;
	private boolean mSelected;

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode = NONE;

	// GESTOS
	private float mLastTouchX;
	private float mLastTouchY;

	// para el evento ZOOM
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;
	private float oldDistY = 1f;
	private float oldDistX = 1f;
	private float startRotation = 0;
	private float newRot = 0;
	private float oldRot = 0;
	private float[] lastEvent = null;

	// Bordes y bolitas
	private float[] cornerA = new float[] { 0.f, 0.f };
	private float[] cornerB = new float[] { 0.f, 0.f };
	private float[] cornerC = new float[] { 0.f, 0.f };
	private float[] cornerD = new float[] { 0.f, 0.f };
	private float[] originalCornerA = new float[] { 0.f, 0.f };
	private float[] originalCornerB = new float[] { 0.f, 0.f };
	private float[] originalCornerC = new float[] { 0.f, 0.f };
	private float[] originalCornerD = new float[] { 0.f, 0.f };
	private float[] bolita1 = new float[] { 0.f, 0.f };
	private float[] bolita1Original = new float[] { 0.f, 0.f };
	private float[] bolita2 = new float[] { 0.f, 0.f };
	private float[] bolita2Original = new float[] { 0.f, 0.f };
	private float[] bolita3 = new float[] { 0.f, 0.f };
	private float[] bolita3Original = new float[] { 0.f, 0.f };
	boolean bolita1Selected = false;
	boolean bolita2Selected = false;
	boolean bolita3Selected = false;

	Context mContext;

	public void setMirror() {
		if (mirror) {
			mirror = false;
		} else if (!mirror) {
			mirror = true;
		}
		// Creamos el bitmap
		bmText = createBitmap();
	}

	public TouchViewText(Context context, Object _editor, String texto, int id, int anchoMaxTouchViewText) {
		super(context);
		this._Text = texto;

		// INTERFAZ
		if(_editor instanceof FragmentMarcosFull){
			this.editor2 = (FragmentMarcosFull) _editor;
		} else if(_editor instanceof FragmentEditorFull) {	
			this.editor1 = (FragmentEditorFull) _editor;
		}
		
		this.anchoMaxTouchViewText = anchoMaxTouchViewText;
		// Inicializamos los pinceles
		init(context);

		mSelected = true;
		mNumberView = id;
		setmCurrentView(mNumberView);

		// Seteamos el tamaño de la fuente
		fontSize = (int) (25 * getResources().getDisplayMetrics().density);
		
		// Obtenemos el tamaño de pantalla
		_Display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    
		// Seteamos el color: el accent del tema
		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.accent, typedValue, true);
		_Color = typedValue.data;
		
		// Posicionamos en el punto inicial
		mPosX = _Display.getWidth() / 3;
		mPosY = _Display.getHeight() / 3;
		
		mContext = context;
		// Creamos el bitmap
		bmText = createBitmap();
		// This centers the bitmap horizontally. For example, a display 1080 px wide and a bitmap
		// 300 px wide give x = 390.
		mPosX = _Display.getWidth() / 2 - bmText.getWidth() / 2;
		mPosY = _Display.getHeight() / 3;
	}

	public void set_ColorAlpha(int alpha) {
		_ColorAlpha = alpha;
		// Actualizamos el bitmap
		bmText = createBitmap();
	}

	public void set_dispersionSombra(float dispersion) {
		_dispersionSombra = dispersion;
		// Actualizamos el bitmap
		bmText = createBitmap();
	}

	public void set_alturaSombra(float altura) {
		_alturaSombra = altura;
		// Actualizamos el bitmap
		bmText = createBitmap();
	}

	public void set_Color(int color) {
		_Color = color;
		// Actualizamos el bitmap
		bmText = createBitmap();
	}

	public void set_ColorSombra(int color) {
		_ColorSombra = color;
		// Actualizamos el bitmap
		bmText = createBitmap();
	}

	public void set_Text(String text) {
		_Text = text;
		// Actualizamos el bitmap
		bmText = createBitmap();
	}

	public void setTIPO(String TIPO) {
		this.TIPO = TIPO;
	}

	public void setFuente(Typeface font, String nombreFuente) {
		this.nombreFuente = nombreFuente;
		this.fuente = font;
		// Actualizamos el bitmap
		bmText = createBitmap();
	}
	
	public float getmPosX() {
		return mPosX;
	}
	
	public void setmPosX(float posX) {
		mPosX = posX;
	}
	
	public float getmPosY() {
		return mPosY;
	}
	
	public void setmPosY(float posY) {
		mPosY = posY;
	}
	
	public String getTIPO() {
		return this.TIPO;
	}

	public String getTEXT() {
		return this._Text;
	}

	public int getColor() {
		return _Color;
	}

	public int getColorSombra() {
		return _ColorSombra;
	}

	public float getAlturaSombra() {
		return _alturaSombra;
	}

	public void setmSelected(boolean selected) {
		this.mSelected = selected;
	}

	public boolean getmSelected() {
		return mSelected;
	}

	private void init(Context context) {
		// 16 dp * 0.4 = 6.4 dp. At density 2.0 that is 12.8 px.
		this.radius = 16 * getResources().getDisplayMetrics().density * 4 / 10;
		path = new Path();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(6);
		mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint2.setStyle(Paint.Style.STROKE);
		mPaint2.setStrokeWidth(6);
	}

	public void setLayout(RelativeLayout layout) {
		this.layout = layout;
	}
	
	/**
	 * Greedy word wrap: a word joins the current line only if the whole joined line fits in
	 * _anchoMax. The result may have null slots after the last line. A null phrase returns all nulls.
	 */
	public String[] ajustaFrase(String frase, int _anchoMax, Paint _paint) {
        String[] palabras;
        String[] frasesAjustadas = new String[30];
        int j = 0;
 
        if (frase != null) {
            palabras = frase.split(" ");
            // Each line holds at least one word, so there are never more lines than words.
            frasesAjustadas = new String[palabras.length];
            frasesAjustadas[0] = palabras[0];
            _paint.breakText(frase, true, _anchoMax, null);
            for (int i = 1; i < palabras.length; i++) {
                String test = frasesAjustadas[j] + " " + palabras[i];
                // The line fits when breakText can place every character of it within the width.
                if ((test).length() <= _paint.breakText(test, true, _anchoMax, null)) {
                    frasesAjustadas[j] = frasesAjustadas[j].concat(" " + palabras[i]);
                } else {
                    j = j + 1;
                    frasesAjustadas[j] = palabras[i];
                }
            }
        }
        return frasesAjustadas;
    }

	int max = 0;
	
	// Creamos el bitmap y los bordes
	public Bitmap createBitmap() {
        // Creamos el objeto pinter
		Paint paintTexto = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		// Asignamos las variables al objeto pinter
		paintTexto.setStyle(Paint.Style.FILL);
		paintTexto.setTypeface(fuente);
		paintTexto.setColor(_Color);
		paintTexto.setAlpha(_ColorAlpha);
        paintTexto.setTextSize(fontSize);  
        paintTexto.setShadowLayer(_dispersionSombra, _alturaSombra, _alturaSombra, _ColorSombra);
       
        // Definimos el objeto rect y seteamos valores en 0
		Rect tempTextRect = new Rect(0, 0, 0, 0);
		
		// Creamos los objetos
        int anchoMax = anchoMaxTouchViewText;
        int alturaLinea = 0;
        int alturaLinea2 = 0;
        int numLineas = 0;
        max = 0;
		
        // Obtenemos el rect con el cálculo de las medidas
		paintTexto.getTextBounds("gf", 0, 2, tempTextRect);
		alturaLinea = tempTextRect.height();
		alturaLinea2 = (int) (paintTexto.descent() - paintTexto.ascent());				
				
		// Separamos los saltos de línea y metemos las valores dentro de un nuevo array
		 String[] frases = this._Text.split("\n");
		 // Every line after the first starts after a space or a line break, so the text's length
		 // plus one bounds the number of lines.
		 String[] lineas = new String[this._Text.length() + 1];
		 int i=0;
		 int it=0;
		 
		 // Posibles frases que pueden implicar más de una línea
		 String[] frasedivida;
				 
		 // Recorremos el total del array separado
		 for(; i < frases.length; i++){
			 
			 // Definimos un String con el valor nuevo del array 
			 String frase = frases[i];
			 
			 // Si no es null
			 if (frase != null){
				 
				 // Se calcula cuántos caracteres caben en el ancho máximo
				 int caracteres = paintTexto.breakText(frase, true, anchoMax, null);
				
				 // Si no cabe en el ancho máximo la volvemos a dividir
				 if(caracteres < frase.length()){
							 
					 // Volvemos a dividir
					frasedivida = ajustaFrase(frases[i], anchoMax, paintTexto);
					 
					// Recorremos el total del array no null y lo metemos al array principal
					for(int j=0; j< frasedivida.length; j++ ){
						 if(frasedivida[j] != null){
						 	// Guardamos la frase dividida en el array final
							lineas[it] = frasedivida[j];
							
							it++;
						 }
					 }
				} else {
					// Si cabe el texto en la línea guardamos la frase
					lineas[it] = frase;
					
					it++;
				}
			 }
		 }
		 
		 // Contamos las frases no nulas para obtener el número de frases
		 for(i=0; i<lineas.length; i++){
			 if (lineas[i] != null){
				 numLineas++;
			 }
		 }
		 
		 // Recorremos el array final para obtener el tamaño de la frase más grande
		 for(i=0; i<lineas.length; i++){
			 if (lineas[i] != null){	
				String str = lineas[i];
				paintTexto.getTextBounds(str, 0, str.length(), tempTextRect); 
				
				// Obtenemos el ancho más grande
				if (tempTextRect.width() > max) {
					max = tempTextRect.width();
				}
			 }
		 }
		 
		// Seteamos los valores obtenidos
		tempTextRect.right = tempTextRect.left + max;
		// Line spacing uses descent minus ascent, so the text takes numLineas * that height.
		tempTextRect.bottom = tempTextRect.top + numLineas * alturaLinea2 ;
		
		// Creamos el bitmap con los nuevos valores
		bmText = Bitmap.createBitmap(tempTextRect.width() + margen * 2, tempTextRect.height() + margen * 2, Bitmap.Config.ARGB_8888);
		Canvas canvasTexto = new Canvas(bmText);
		
		// Función del espejo 
		if(mirror){
			// The flip is about the bitmap center and must come before drawText so the text is
			// mirrored in place.
			canvasTexto.scale(-1f, 1f, canvasTexto.getWidth()/2, canvasTexto.getHeight()/2);
		}		
		// Se añaden las frases
		int k = (int) -paintTexto.ascent();
		
		// This is safe because the fill loop packs lines from index 0 upward with no gaps, so the
		// first numLineas slots are exactly the non-null lines.
		for (i=0; i<numLineas; i++){
			if (lineas[i] != null){
				canvasTexto.drawText(lineas[i], margen, margen + k , paintTexto);
				k = k + alturaLinea2;
			}
		}
		 
		// Corners and handles are in untransformed bitmap coordinates. Handle 1 is bottom-right,
		// handle 2 top-center, handle 3 left-middle. onDraw maps them through matrix.
		originalCornerA[0] = 0;
		originalCornerA[1] = 0;
		originalCornerB[0] = bmText.getWidth();
		originalCornerB[1] = 0;
		originalCornerC[0] = bmText.getWidth();
		originalCornerC[1] = bmText.getHeight();
		originalCornerD[0] = 0;
		originalCornerD[1] = bmText.getHeight();
		bolita1Original[0] = originalCornerC[0];
		bolita1Original[1] = originalCornerC[1];
		bolita2Original[0] = originalCornerC[0] / 2;
		bolita2Original[1] = originalCornerA[1];
		bolita3Original[0] = originalCornerA[0];
		bolita3Original[1] = originalCornerC[1] / 2;
		
		return bmText;
	}

	@Override
	public void onDraw(Canvas canvas) {	
		// A new effect each frame with the advancing phase makes the dashed border crawl.
		dashEffect = new DashPathEffect(dashIntervals, phase);
		super.onDraw(canvas);
		
		canvas.save();
		canvas.translate(mPosX, mPosY);
		canvas.drawBitmap(bmText, matrix, null);
		
		// Mapped points are in translated space. Touch tests add mPosX/mPosY back.
		matrix.mapPoints(cornerA, originalCornerA);
		matrix.mapPoints(cornerB, originalCornerB);
		matrix.mapPoints(cornerC, originalCornerC);
		matrix.mapPoints(cornerD, originalCornerD);
		matrix.mapPoints(bolita1, bolita1Original);
		matrix.mapPoints(bolita2, bolita2Original);
		matrix.mapPoints(bolita3, bolita3Original);
		
		if (mSelected) {
			phase++;
			// Resetting keeps the phase from growing without bound.
			if (phase > 60000)
				phase = 0.5f;
			mPaint.setPathEffect(dashEffect);
			path.reset();
			path.moveTo(cornerA[0], cornerA[1]);
			path.lineTo(cornerB[0], cornerB[1]);
			path.lineTo(cornerC[0], cornerC[1]);
			path.lineTo(cornerD[0], cornerD[1]);
			path.lineTo(cornerA[0], cornerA[1]);
			canvas.drawPath(path, mPaint);
			
			mPaint2.setColor(Color.BLACK);
			canvas.drawCircle(bolita1[0], bolita1[1], radius, mPaint2);
			canvas.drawCircle(bolita2[0], bolita2[1], radius, mPaint2);
			canvas.drawCircle(bolita3[0], bolita3[1], radius, mPaint2);
			
			
			mPaint2.setStyle(Paint.Style.FILL);
			if (bolita1Selected) {
				mPaint2.setColor(Color.RED);
			} else
				mPaint2.setColor(Color.WHITE);
			canvas.drawCircle(bolita1[0], bolita1[1], radius * 0.8f, mPaint2);
			if (bolita2Selected) {
				mPaint2.setColor(Color.RED);
			} else
				mPaint2.setColor(Color.WHITE);
			canvas.drawCircle(bolita2[0], bolita2[1], radius * 0.8f, mPaint2);
			if (bolita3Selected) {
				mPaint2.setColor(Color.RED);
			} else
				mPaint2.setColor(Color.WHITE);
			canvas.drawCircle(bolita3[0], bolita3[1], radius * 0.8f, mPaint2);
			// Vuelvo a pintar el view
			invalidate();
		}
		canvas.restore();
	}

	@SuppressLint("ClickableViewAccessibility") @Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean touchedView = false;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:

			
			// Polygon of the current transformed outline in view coordinates, used for the body
			// hit test.
			Point pA = new Point(cornerA[0] + mPosX, cornerA[1] + mPosY);
			Point pB = new Point(cornerB[0] + mPosX, cornerB[1] + mPosY);
			Point pC = new Point(cornerC[0] + mPosX, cornerC[1] + mPosY);
			Point pD = new Point(cornerD[0] + mPosX, cornerD[1] + mPosY);

			polygonTemp = Polygon.Builder().addVertex(pA).addVertex(pB).addVertex(pC).addVertex(pD).build();
			Point puntoPulsado = new Point(event.getX(), event.getY());
			
			// Handles are tested before the body polygon. A handle near a corner therefore wins
			// over a body drag.
			if (comprobarBolita(event.getX(), event.getY(), bolita1)) {
				// Hemos cogido la bolita inferior derecha
				bolita1Selected = true;
				touchedView = true;
				mSelected = true;
				
				setmCurrentView(mNumberView);
				setMenu(TIPO);
				oldDist = spacingBolita(event);
				oldRot = rotationBolita(event);
				savedMatrix.set(matrix);
				mode = DRAG;
				lastEvent = null;

			} else if (comprobarBolita(event.getX(), event.getY(), bolita2)) {
				// Hemos cogido la bolita superior central
				bolita2Selected = true;
				touchedView = true;
				
				mSelected = true;
				setmCurrentView(mNumberView);
				setMenu(TIPO);
				
				oldDistY = spacingY(event);
				
				savedMatrix.set(matrix);
				mode = DRAG;
				lastEvent = null;
			} else if (comprobarBolita(event.getX(), event.getY(), bolita3)) {
				// Hemos cogido la bolita central izquierda
				bolita3Selected = true;
				touchedView = true;
				mSelected = true;
				setmCurrentView(mNumberView);
				setMenu(TIPO); 
				
				oldDistX = spacingX(event);
				savedMatrix.set(matrix);
				mode = DRAG;
				lastEvent = null;

			// Si se ha pulsado la imagen hacemos esto
			} else if  (polygonTemp.contains(puntoPulsado)) {
				touchedView = true;  
				mSelected = true;
				
				setmCurrentView(mNumberView);
				setMenu(TIPO); 
				mLastTouchX = event.getX();
				mLastTouchY = event.getY();
				start.set(event.getX(), event.getY());

				savedMatrix.set(matrix);
            	mode=DRAG;
            	lastEvent = null;
			}
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// A 10 px minimum avoids dividing by a near-zero finger spacing later.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			lastEvent = new float[4];
			lastEvent[0] = event.getX(0);
			lastEvent[1] = event.getX(1);
			lastEvent[2] = event.getY(0);
			lastEvent[3] = event.getY(1);
			startRotation = rotation(event);
			break;

		// This falls through on purpose, so lifting the last finger or a cancelled gesture also
		// resets mode and lastEvent like a pointer-up.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			bolita1Selected = false;
			bolita2Selected = false;
			bolita3Selected = false;
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			lastEvent = null;
			break;

		case MotionEvent.ACTION_MOVE:
			
			if (mode == DRAG) {
				if (bolita1Selected) {
					float newDist = spacingBolita(event);
					if (newDist > 10f) {
						matrix.set(savedMatrix);
						// Scale is measured against the distance at press time and applied to
						// savedMatrix, so it does not compound across move events. For example,
						// 100 px at press and 250 px now gives 2.5. The result is clamped to 0.3
						// to 4.0.
						float scale = (newDist / oldDist);
						if (scale < mScaleFactorMin) scale = mScaleFactorMin;
						if (scale > mScaleFactorMax) scale = mScaleFactorMax;
						// The pivot is the bitmap center in local coordinates, because mPosX/mPosY
						// are applied separately by canvas.translate.
						matrix.postScale(scale, scale, bmText.getWidth() / 2, bmText.getHeight() / 2);

						newRot = rotationBolita(event);
						float r = newRot - oldRot;

						float[] values = new float[9];
						matrix.getValues(values);
						matrix.postRotate(r, bmText.getWidth() / 2, bmText.getHeight() / 2);
					}

				} else if (bolita2Selected) {
					float newDist = spacingY(event);
					
					matrix.set(savedMatrix);
					float scale = (newDist / oldDistY);
					if (scale < mScaleFactorMin) scale = mScaleFactorMin;
					if (scale > mScaleFactorMax) scale = mScaleFactorMax;
					matrix.postScale(1f, scale, bmText.getWidth() / 2, bmText.getHeight() / 2);
					
				} else if (bolita3Selected) {
					float newDist = spacingX(event);
					matrix.set(savedMatrix);
					float scale = (newDist / oldDistX);
					if (scale < mScaleFactorMin) scale = mScaleFactorMin;
					if (scale > mScaleFactorMax) scale = mScaleFactorMax;
					matrix.postScale(scale, 1f, bmText.getWidth() / 2, bmText.getHeight() / 2);
					
				} else {
					final float x = event.getX();
					final float y = event.getY();
		
					// Calculate the distance moved
					final float dx = x - mLastTouchX;
					final float dy = y - mLastTouchY;
					mPosX += dx;
					mPosY += dy;
					// Remember this touch position for the next move event
					mLastTouchX = x;
					mLastTouchY = y;
				}

			} else if (mode == ZOOM) {
			
				float newDist = spacing(event);
				matrix.set(savedMatrix);
				if (newDist > 10f) {
					float scale = (newDist / oldDist);
					if (scale < mScaleFactorMin) scale = mScaleFactorMin;
					if (scale > mScaleFactorMax) scale = mScaleFactorMax;
					matrix.postScale(scale, scale, bmText.getWidth() / 2, bmText.getHeight() / 2);
				}
				newRot = rotation(event);
				float r = newRot - startRotation;

				float[] values = new float[9];
				matrix.getValues(values);
				matrix.postRotate(r, bmText.getWidth() / 2, bmText.getHeight() / 2);

			}
			break;
		}

		// Redibujar el view
		invalidate();
		// Returning false on an ACTION_DOWN that missed the view lets the gesture go to views
		// underneath.
		return touchedView;
	}

	private boolean comprobarBolita(float x, float y, float[] bolita) {
		boolean dentro = false;
		// The hit area is a square of side 4 * radius centered on the handle. For example, at
		// density 2 it is 12.8 px * 2 = 25.6 px each way.
		float margen = radius * 2;
		if (x >= mPosX + bolita[0] - margen && x <= mPosX + bolita[0] + margen && y >= mPosY + bolita[1] - margen && y <= mPosY + bolita[1] + margen) {
			dentro = true;
		}
		return dentro;
	}
	
	public void set_NumberView(int mNumberView) {
		this.mNumberView = mNumberView;
	}
	
	// Obtenemos el espacio entre dos puntos
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	/**
	 * Distance from the view origin (the untransformed bitmap top-left after translation) to the
	 * first pointer. rotationBolita uses the same vector for its angle.
	 */
	private float spacingBolita(MotionEvent event) {
		float x =  mPosX  - event.getX(0);
		float y =  mPosY  - event.getY(0);
		
		return (float) Math.sqrt(x * x + y * y);
	}
	
	private float rotationBolita(MotionEvent event) {
		double delta_x = mPosX - event.getX(0);
		double delta_y = mPosY - event.getY(0);
		double radians = Math.atan2(delta_y, delta_x );
		return (float) Math.toDegrees(radians);
	}
	
	/**
	 * This compares character counts, not pixel widths. Ties keep the first line, and empty text
	 * returns "".
	 */
	public String maxLine() {
 	   String[] lineas = _Text.split("\n");
 	   String Maximo = "";
 		for(String line : lineas) {
 		   if (line.length() > Maximo.length()) {
 			   Maximo = line;
 		   }
 	   }
 		return Maximo;
    }
	
	private float spacingX(MotionEvent event) {
		float x =  cornerC[0]  + mPosX  - event.getX(0);  
		
		// The density * 10 factor cancels, because callers only use the ratio newDist / oldDistX.
		// The scale is therefore the raw ratio of horizontal distances to corner C.
		float ancho = ( getResources().getDisplayMetrics().density * x * 10);
		return ancho;
	}
	
	private float spacingY(MotionEvent event) {
		float y =  cornerC[1]  + mPosY - event.getY(0);
		
		float alto = ( getResources().getDisplayMetrics().density * y * 10);
		return alto;
	}

	// Obtenemos el punto medio entre los dos dedos
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	// Obtenemos la rotación en grados 
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}
	
	/**
	 * Forwards to whichever editor was passed to the constructor. If it was neither type, this
	 * does nothing.
	 */
	public void setmCurrentView(int vista) {
		
		// La asignamos al editor
		if (editor2 != null) {
			editor2.setmCurrentView(vista);
		} 
		
		if (editor1 != null) {
		 editor1.setmCurrentView(vista);
		} 
	}
		
	public void setMenu(String menu) {
	
		if (editor2 != null) {
			editor2.setMenu(menu);
		} 
		
		if (editor1 != null) {
			 editor1.setMenu(menu);
		} 
	}
	
	public int getColorAlpha() {
		return _ColorAlpha;
	}
	
	
	public Float getDispersionSombra() {
		return _dispersionSombra;
	}
	
	Typeface fuente;
	
	public String getNombreFuente() {
		return this.nombreFuente;
	}
	
}
