/*
 * A custom View that shows one bitmap sticker and lets the user move it with one finger, scale and
 * rotate it with two fingers, or reshape it with three round handles. While selected it also draws
 * an animated dashed border. createBitmap builds the working bitmap (optionally mirrored) and the
 * untransformed corner and handle points. onDraw maps those points through `matrix` and draws them
 * offset by mPosX/mPosY. onTouchEvent hit-tests against the points mapped by the most recent
 * onDraw, then changes either the matrix or the position. Selection and menu changes are forwarded
 * to whichever hosting fragment the constructor received.
 */
package com.elrador.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.elrador.tipos.editor.FragmentEditorFull;
import com.elrador.tipos.marcos.FragmentMarcosFull;

public class TouchView extends View {
	
	
	private final String TAG = "TouchView";
	private String TIPO = "STICKER";
	
	/**
	 * Bounds applied to every scale ratio in onTouchEvent. The ratio is relative to savedMatrix
	 * from the start of the current gesture, so repeated gestures can take the total size beyond
	 * these bounds.
	 */
	public float mScaleFactorMin = 0.3f;
	public float mScaleFactorMax = 4.0f;

	float scale =0.5f;
	
	
	private Polygon polygonTemp;
	
	/**
	 * Canvas translation for the bitmap's local origin. A point mapped by `matrix` plus this
	 * offset gives view coordinates. The constructor replaces these defaults with a third of the
	 * display size.
	 */
	public float mPosX=200;
	public float mPosY=200;
	
	/**
	 * Replaced in init by 16 * density * 0.4; for example, density 2 gives 12.8 px.
	 */
	Float radius=20f;
	
	/**
	 * `matrix` holds the scale and rotation in the bitmap's local space. savedMatrix is a snapshot
	 * taken when a gesture starts, so each MOVE rebuilds from that snapshot instead of adding to
	 * the previous move.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();

	Bitmap bmStiker;
	
	boolean mirror = false;
	
	Path path  = new Path();
	
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		
	/**
	 * Dash pattern of 10 on, 5 off, 5 on, 5 off; onDraw shifts it by `phase` so the border appears
	 * to crawl.
	 */
	float[] dashIntervals = new float[] { 10, 5, 5, 5 };
	
	
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode = NONE;

	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;
	private float oldDistY = 1f;
	private float oldDistX = 1f;
	private float startRotation = 0f;
	private float newRot = 0f;
	private float oldRot = 0f;
	private float[] lastEvent = null;
	
	
	private float mLastTouchX;
	private float mLastTouchY;
	
	
	Context mContext;
	BitmapDrawable bmd;
	
	private int mNumberView ;
	
	/**
	 * Corners A to D run top-left, top-right, bottom-right, bottom-left. The original arrays are
	 * in bitmap pixels; the plain arrays are refreshed by onDraw in the translated canvas space.
	 */
	private float []cornerA = {0f,0f};
	private float []cornerB = {0f,0f};
	private float []cornerC = {0f,0f};
	private float []cornerD = {0f,0f};

	private float []originalCornerA = {0f,0f};
	private float []originalCornerB = {0f,0f};
	private float []originalCornerC = {0f,0f};
	private float []originalCornerD = {0f,0f};
	
	/**
	 * Handle 1 sits on the bottom-right corner (uniform scale plus rotation), handle 2 at the
	 * middle of the top edge (vertical scale), and handle 3 at the middle of the left edge
	 * (horizontal scale).
	 */
	private float []bolita1 = {0f,0f};
	private float []bolita1Original = {0f,0f};	
	private float []bolita2 = {0f,0f};
	private float []bolita2Original = {0f,0f};
	private float []bolita3 = {0f,0f};
	private float []bolita3Original = {0f,0f};
	
	/**
	 * Set when ACTION_DOWN lands on a handle and cleared on UP or CANCEL. The flag picks the MOVE
	 * branch and paints that handle red.
	 */
	boolean bolita1Selected = false;
	boolean bolita2Selected = false;
	boolean bolita3Selected = false;
	
	
	int margen = 15;
	
	   Display _Display;
	private FragmentEditorFull editor1;
	
	PathEffect dashEffect;
	Paint paint  = new Paint();
	/**
	 * Toggles mirroring and rebuilds the bitmap. The bitmap keeps its size, so the corner points
	 * stay the same and the current matrix still applies.
	 */
	public void setMirror(){
		if(mirror){
			mirror = false;
		}else if(!mirror){
			mirror=true;
		}
		createBitmap();
	}
	
	private FragmentMarcosFull editor2;
	public void setTIPO(String TIPOx) {
		this.TIPO = TIPOx;
	}

	public float getmPosX() {
		return mPosX;
	}

	public void setmPosX(float mPosX) {
		this.mPosX = mPosX;
	}

	public float getmPosY() {
		return mPosY;
	}

	public void setmPosY(float mPosY) {
		this.mPosY = mPosY;
	}
	
	
	
	
	
	public String getTIPO() {
		return this.TIPO;
	}
	
	
	public void setmSelected(boolean mSelected) {
		this.mSelected = mSelected;
	}

	public boolean getmSelected() {
		return this.mSelected;
	}
	/**
	 * Dash phase, advanced by one on each selected frame and wrapped back to 0.5 once it passes
	 * 60000.
	 */
	Float phase = 0.5f;

	int max=0;
	
	private boolean mSelected = false;
	/**
	 * The editor fields must be set before setmCurrentView so that the selection reaches the host;
	 * a fragment of any other type gets no callbacks. bmd must be assigned before createBitmap,
	 * which reads it.
	 */
	public TouchView(final Context context, Object fragment, BitmapDrawable bmd, int contador) {
		super(context);
		
		//FragmentMarcosFull
		if(fragment instanceof FragmentMarcosFull){
			this.editor2 = (FragmentMarcosFull) fragment;
		}else if(fragment instanceof FragmentEditorFull){
			this.editor1 = (FragmentEditorFull) fragment;
		}
		
		init(context);
		this.bmd = bmd;

		mSelected = true;
		mNumberView = contador;
		setmCurrentView(mNumberView);
		
		_Display = ((WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
		
		
		
		
		// Integer division of the display size; a 1080x1920 display gives a start position of 360,
		// 640.
		mPosX =_Display.getWidth()/3;
		mPosY = _Display.getHeight()/3;
		mContext = context;
		
		
		createBitmap();
	}
	
	
	/**
	 * Sets the handle radius from screen density and prepares the two stroke paints. Both paints
	 * have width 6: the first draws the border, the second the handles.
	 */
	private void init(Context context) {
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		radius = 16 * dm.density *0.4f;

		path = new Path();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeWidth(6);
		
		mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint2.setStyle(Style.STROKE);
		mPaint2.setStrokeWidth(6);
		
	}

	public void createBitmap(){
		
		
		
		 // A fresh ARGB bitmap the same size as the source, so the flip below is baked into the
		 // pixels instead of into `matrix`.
		 bmStiker = Bitmap.createBitmap(
		  bmd.getBitmap().getWidth(),bmd.getBitmap().getHeight(),
		  Bitmap.Config.ARGB_8888);
		 Canvas c = new Canvas(bmStiker);
		 
		if(mirror){
			// Flip horizontally around the centre of the bitmap.
			c.scale(-1f, 1f, c.getWidth()/2,c.getHeight()/2);
		}
		 c.drawBitmap(bmd.getBitmap(),0, 0, mPaint);
		 
		 
		 
		 
		// Untransformed corners in bitmap pixels; the handle positions below are derived from
		// corners A and C.
		originalCornerA[0] = 0;
		originalCornerA[1] = 0;
		
		originalCornerB[0] =bmStiker.getWidth();
		originalCornerB[1] = 0;
				
		originalCornerC[0] =bmStiker.getWidth();
		originalCornerC[1] = bmStiker.getHeight();
				
		originalCornerD[0] = 0;
		originalCornerD[1] = bmStiker.getHeight();
		
		bolita1Original[0] = originalCornerC[0];
		bolita1Original[1] = originalCornerC[1];
		
		
		bolita2Original[0] = originalCornerC[0]/2f;
		bolita2Original[1] = originalCornerA[1];
		
		bolita3Original[0] = originalCornerA[0];
		bolita3Original[1] = originalCornerC[1]/2f;
		
		
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// Rebuilt on every frame with the current phase, because a DashPathEffect holds its phase
		// fixed once created.
		dashEffect = new DashPathEffect(dashIntervals, phase);

		super.onDraw(canvas);
		canvas.save();
		// Translate the mPosition Matrix
		canvas.translate(mPosX, mPosY);
		
		canvas.drawBitmap(bmStiker, matrix, null);
		
		// Points are mapped with the same matrix the bitmap was just drawn with. onTouchEvent
		// reads these results, so hit-testing reflects the last drawn frame.
		matrix.mapPoints(cornerA, originalCornerA);
		matrix.mapPoints(cornerB, originalCornerB);
		matrix.mapPoints(cornerC, originalCornerC);
		matrix.mapPoints(cornerD, originalCornerD);
		
		
		matrix.mapPoints(bolita1, bolita1Original);
		matrix.mapPoints(bolita2, bolita2Original);
		matrix.mapPoints(bolita3, bolita3Original);
		
		 //POLIGONO
	   	 if(mSelected){
	   		phase += 1;
	        if (phase > 60000f)
	            phase = 0.5f;
	        
		        mPaint.setPathEffect(dashEffect);
				path.reset();
				path.moveTo(cornerA[0], cornerA[1]);
				path.lineTo(cornerB[0], cornerB[1]);
				path.lineTo(cornerC[0], cornerC[1]);
				path.lineTo(cornerD[0], cornerD[1]);
				path.lineTo(cornerA[0], cornerA[1]);
				canvas.drawPath(path, mPaint);
				
				
				
				// Each handle is first outlined in black at full radius, then covered by a dot at
				// 0.8 of the radius, red while held and white otherwise.
				mPaint2.setColor(Color.BLACK);
				canvas.drawCircle(bolita1[0], bolita1[1], radius, mPaint2);
				canvas.drawCircle(bolita2[0], bolita2[1], radius, mPaint2);
				canvas.drawCircle(bolita3[0], bolita3[1], radius, mPaint2);
			    mPaint2.setStyle(Style.FILL);
			    
			    if(bolita1Selected){
			    	mPaint2.setColor(Color.RED);
			    }else{
			    	mPaint2.setColor(Color.WHITE);
			    }
			    canvas.drawCircle(bolita1[0], bolita1[1], radius*0.8f, mPaint2);
			    
			    if(bolita2Selected){
			    	mPaint2.setColor(Color.RED);
			    }else{
			    	mPaint2.setColor(Color.WHITE);
			    }
				    
			    canvas.drawCircle(bolita2[0], bolita2[1], radius*0.8f, mPaint2);
			    if(bolita3Selected){
			    	mPaint2.setColor(Color.RED);
			    }else{
			    	mPaint2.setColor(Color.WHITE);
			    }
			    canvas.drawCircle(bolita3[0], bolita3[1], radius*0.8f, mPaint2);
	   	 
			// Keep redrawing so the dashed border animates.
	   	invalidate();	 
	   	 }
		   	canvas.restore();	
	}


	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		boolean isHandled = false;
		
		// Masking removes the pointer index, so second-finger down and up events match the POINTER
		// cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			
			 // The polygon is built from the corners shifted by mPos so that it lies in the same
			 // coordinates as the touch.
			 Point p1 = new Point(cornerA[0]+mPosX, cornerA[1]+mPosY);
			 Point p2 = new Point(cornerB[0]+mPosX, cornerB[1]+mPosY);
			 Point p3 = new Point(cornerC[0]+mPosX, cornerC[1]+mPosY);
			 Point p4 = new Point(cornerD[0]+mPosX, cornerD[1]+mPosY);
			 polygonTemp = Polygon.Builder()
			 .addVertex(p1)
			 .addVertex(p2)
			 .addVertex(p3)
			 .addVertex(p4)
			 .build();
			 

			 Point pointExterno = new Point(event.getX(), event.getY());
			 
			 // Check whether a handle was touched (rotate/scale) or the sticker itself (move).
				
				if (comprobarBolita(event.getX(), event.getY(), bolita1))
				{
				    bolita1Selected = true;
				    isHandled = true;
				    mSelected = true;
				    setmCurrentView(mNumberView);
					setMenu(TIPO);
					
					// Handle 1 measures distance and angle from mPos, the on-screen location of
					// the bitmap's local origin.
					oldDist = spacingBolita(event);
					oldRot = rotationBolita(event);

					savedMatrix.set(matrix);
					mode = DRAG;
					lastEvent = null;
				   
				
				    
				    
				    
				}else if (comprobarBolita(event.getX(), event.getY(), bolita2))
				{
					  bolita2Selected = true;
					  isHandled = true;
					  mSelected = true;
					    setmCurrentView(mNumberView);
					    setMenu(TIPO);
					  
					  oldDistY = spacingY(event);
					  
					  savedMatrix.set(matrix);
						mode = DRAG;
						lastEvent = null;
					
				}else if (comprobarBolita(event.getX(), event.getY(), bolita3))
				{
					  bolita3Selected = true;
					  isHandled = true;
					  mSelected = true;
					    setmCurrentView(mNumberView);
					    setMenu(TIPO);
					  
					  oldDistX = spacingX(event);
					  
					  savedMatrix.set(matrix);
						mode = DRAG;
						lastEvent = null; 
				}else if (polygonTemp.contains(pointExterno)) {
					
					isHandled = true;
					// SOLO SELECCIONAR CUANDO EL TOUCH ESTÁ DENTRO DEL RECUADRO.
					
					mSelected = true;
					 setmCurrentView(mNumberView);
					 setMenu(TIPO);
					// 1 DEDO MOVER.
						
					
					mLastTouchX = event.getX();
					mLastTouchY = event.getY();
					start.set(event.getX(), event.getY());
				
					savedMatrix.set(matrix);
					mode = DRAG;
					lastEvent = null;
				}
					
				break;

		// ZOOM starts only if the two fingers are more than 10 px apart, which keeps oldDist away
		// from zero as a divisor.
		case MotionEvent.ACTION_POINTER_DOWN:

			oldDist = spacing(event);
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
			
			
		// A cancelled gesture ends like a lifted finger.
		case MotionEvent.ACTION_CANCEL:
		// UP and CANCEL clear the handle flags and then fall through to reset the mode. POINTER_UP
		// on its own resets only the mode.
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
				
				if(bolita1Selected){
					float newDist = spacingBolita(event);
					if (newDist > 10f) {
						
						matrix.set(savedMatrix);
						 // Example: with oldDist 200, newDist 300 gives scale 1.5, and newDist 50
						 // gives 0.25, which is clamped to 0.3.
						 float scale = (newDist / oldDist);
			                if (scale < mScaleFactorMin) {
			                    scale = mScaleFactorMin;
			                }
			                if (scale > mScaleFactorMax) {
			                   scale = mScaleFactorMax;
			                }
			                // The pivot is the centre of the untransformed bitmap (w/2, h/2) in
			                // the translated canvas space, not the current on-screen centre.
			                matrix.postScale( scale, scale, bmStiker.getWidth() / 2, bmStiker.getHeight() / 2 );
						
						newRot = rotationBolita(event);
						// Rotation in degrees relative to the finger's angle at ACTION_DOWN,
						// applied after the scale about the same pivot.
						float r =  newRot - oldRot;
						
						
						
						float[] values2 = new float[9];
					    matrix.getValues(values2);

						
						matrix.postRotate(r,  bmStiker.getWidth() / 2, bmStiker.getHeight() / 2);
						
					}
					
					
				}else if(bolita2Selected){
					
					
					// There is no minimum-distance check here. If the finger crosses the
					// bottom-right corner the ratio turns negative and is then clamped to
					// mScaleFactorMin.
					float newDist = spacingY(event);
					matrix.set(savedMatrix);
					 float scale = (newDist / oldDistY);
		                if (scale < mScaleFactorMin) {
		                    scale = mScaleFactorMin;
		                }
		                if (scale > mScaleFactorMax) {
		                   scale = mScaleFactorMax;
		                }
					
					matrix.postScale( 1, scale, bmStiker.getWidth() / 2, bmStiker.getHeight() / 2 );
					
					
				}else if(bolita3Selected){
					
					
					
					float newDist = spacingX(event);
					matrix.set(savedMatrix);
					 float scale = (newDist / oldDistX);
		                if (scale < mScaleFactorMin) {
		                    scale = mScaleFactorMin;
		                }
		                if (scale > mScaleFactorMax) {
		                   scale = mScaleFactorMax;
		                }
		                
					
					matrix.postScale( scale, 1, bmStiker.getWidth() / 2, bmStiker.getHeight() / 2 );
					
					
				}else{
					
					
					// Dragging the body moves only mPos; the matrix stays as it is.
					final float x = event.getX();
				    final float y = event.getY();
				    
				    // Calculate the distance moved
				    final float dx = x - mLastTouchX;
				    final float dy = y - mLastTouchY;
				    mPosX += dx;
					mPosY += dy;
				    mLastTouchX = x;
				    mLastTouchY = y;
					
				}
				
				
			} else if (mode == ZOOM) {
				
				float newDist = spacing(event);
				// The matrix is reset before the distance check, so a move with the fingers 10 px
				// or closer still applies the rotation below.
				matrix.set(savedMatrix);
				if (newDist > 10f) {
					float scale = (newDist / oldDist);
					
					
					 if (scale < mScaleFactorMin) {
		                    scale = mScaleFactorMin;
		                }
		                if (scale > mScaleFactorMax) {
		                   scale = mScaleFactorMax;
		                }
		                
					
					matrix.postScale( scale, scale, bmStiker.getWidth() / 2, bmStiker.getHeight() / 2  );
					
					
				}
				
				// Rotation is measured relative to startRotation, which is recorded when the
				// second finger goes down.
				newRot = rotation(event);
				float r =  newRot - startRotation;
				
				float[] values = new float[9];
			    matrix.getValues(values);
			    
				matrix.postRotate(r, bmStiker.getWidth() / 2, bmStiker.getHeight() / 2);
				
			}
			
			
			
	              
			break;
		}
		

		
		
		// Every event triggers a redraw, so the new transform and the handle colours show at once.
		invalidate();
		
		
		return isHandled;
	
	}
	
	/**
	 * Hit box is a square reaching 2 * radius from the handle centre in each direction, for
	 * example ±25.6 px when radius is 12.8. The handle position is shifted by mPos into touch
	 * coordinates.
	 */
	private boolean comprobarBolita(float x,float y, float[] bolita){
		boolean resultado = false;
		 
		float sumaBolita = radius*2f;
		
		
		if(x>=(mPosX+ bolita[0]-sumaBolita) && x<=(mPosX+ bolita[0]+sumaBolita)){
			if(y>=(mPosY+ bolita[1]-sumaBolita) && y<=(mPosY+ bolita[1]+sumaBolita)){
				// ESTÁ DENTRO
			resultado = true;
			}
		}
		return resultado;
	}
	
	public void set_NumberView(int _mNumberView) {
		this.mNumberView = _mNumberView;
	}
	
	// Determine the space between the first two fingers	
		private float spacing(MotionEvent event) {
		    float x = event.getX(0) - event.getX(1);
		    float y = event.getY(0) - event.getY(1);
		    return (float)Math.sqrt(x * x + y * y);
		}
		/**
		 * Distance from the first finger to mPos, which is the bitmap's untransformed top-left
		 * corner, not its centre.
		 */
		private float spacingBolita(MotionEvent event) {
		    float x = mPosX - event.getX(0);
		    float y = mPosY - event.getY(0);
		    return (float)Math.sqrt(x * x + y * y);
		}
		
		/**
		 * Signed horizontal distance from the bottom-right corner to the finger. The density * 10
		 * factor is the same at down and at move, so it cancels out in the scale ratio.
		 */
		private float spacingX(MotionEvent event) {
		    float density = getResources().getDisplayMetrics().density;
		    
		    float x = cornerC[0] + mPosX - event.getX(0);
		    return density * x  *10 ;
		}
		
		/**
		 * Vertical counterpart of spacingX. It too is signed, and its constant factor cancels out
		 * in the ratio.
		 */
		private float spacingY(MotionEvent event) {
			float density = getResources().getDisplayMetrics().density;
			
		    float y = cornerC[1] + mPosY - event.getY(0);
		    return density*y *10;
		}

		
		// Calculate the degree to be rotated by.
		private float rotationBolita(MotionEvent event) {
	        double delta_x = (mPosX - event.getX(0));
	        double delta_y =  (mPosY - event.getY(0));
	        double radians = Math.atan2(delta_y, delta_x);
	        return (float) Math.toDegrees(radians);
	    }
		
		
		// Calculate the mid point of the first two fingers
		private void midPoint(PointF point, MotionEvent event) {
		    float x = event.getX(0) + event.getX(1);
		    float y = event.getY(0) + event.getY(1);
		    point.set(x / 2, y / 2);
		}
		
		// Calculate the degree to be rotated by.
		private float rotation(MotionEvent event) {
	        double delta_x = (event.getX(0) - event.getX(1));
	        double delta_y =  (event.getY(0) - event.getY(1));
	        double radians = Math.atan2(delta_y, delta_x);
	        return (float) Math.toDegrees(radians);
	    }
		
		
		/**
		 * Notifies whichever editor was passed to the constructor. If neither was set, nothing
		 * happens.
		 */
		public void setmCurrentView(int numberView) {
			if(editor2 != null){
				editor2.setmCurrentView(numberView);
			}
			if(editor1 != null){
				editor1.setmCurrentView(numberView);
			}
			
	    }
		
		public void setMenu(String _menu){
			
			if(editor2 != null){
				editor2.setMenu(_menu);
			}
			if(editor1 != null){
				editor1.setMenu(_menu);
			}
			
		}

	}
