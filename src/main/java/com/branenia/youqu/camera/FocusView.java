/*
 * Transparent SurfaceView layered above the camera preview that draws a focus marker at a given
 * point. Each draw wipes the surface with CLEAR, then paints either the supplied bitmap centred on
 * the point or a green stroked circle of radius rectRadius. CameraActivity hands it to
 * CameraManager through setFocusView.
 */
package com.branenia.youqu.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class FocusView extends SurfaceView implements SurfaceHolder.Callback {
	
	private Context context;
	
	protected SurfaceHolder holder;
	private Paint paint = new Paint();
	/**
	 * Radius in pixels of the fallback circle, converted from dp with rounding; e.g. 25 dp at
	 * density 2 gives 50.5, truncated to 50.
	 */
	private float rectRadius;
	private Bitmap bitmap;
	
	public FocusView(Context context) {
		// This constructor sets neither context nor holder, which setRectWidth, setBitmap(int) and
		// both draw methods use.
		super(context);
	}

	public FocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context=context;
		rectRadius = (int) (25 * context.getResources().getDisplayMetrics().density + 0.5f);
		
		holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSPARENT);
		// setZOrderOnTop together with the transparent format puts this surface above the preview
		// surface while letting the preview show through.
		setZOrderOnTop(true);
		paint.setColor(Color.TRANSPARENT);
	}

	
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}

	public void setRectWidth(int dp) {
		// The argument is taken as the circle radius in dp, e.g. 30 at density 3 gives 90.5,
		// stored as 90.
		rectRadius = (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
	
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	public void setBitmap(int resId) {
		this.bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
	}

	synchronized void clearFocusArea() {
		Canvas canvas = holder.lockCanvas();
		Paint paint = new Paint();
		// CLEAR sets every pixel to transparent, erasing the previous marker.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		canvas.drawColor(Color.TRANSPARENT);

		holder.unlockCanvasAndPost(canvas);

	}

	/**
	 * synchronized so two callers cannot interleave lockCanvas and unlockCanvasAndPost on the same
	 * holder; the old marker is cleared before the new one is drawn.
	 */
	public synchronized void drawFocusAt(float x, float y) {

		Canvas canvas = holder.lockCanvas();
		canvas.drawColor(Color.TRANSPARENT);

		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(paint);

		if(bitmap != null) {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			// Subtracting half the bitmap's width and height centres it on (x, y).
			canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2, paint);
		}
		
		else {
			Paint focusPaint = new Paint();
			focusPaint.setStrokeWidth(1.5f);
			focusPaint.setStyle(Style.STROKE);
			focusPaint.setColor(Color.GREEN);
			focusPaint.clearShadowLayer();
			paint.setAntiAlias(true);
			canvas.drawCircle(x, y, rectRadius, focusPaint);
		}
		holder.unlockCanvasAndPost(canvas);
	}


}
