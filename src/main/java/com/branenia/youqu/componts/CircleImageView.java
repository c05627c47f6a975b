/*
 * Shows any picture as a centre-cropped circle with an optional ring. Every picture setter reduces
 * its input to a Bitmap and calls setup. setup builds a BitmapShader whose matrix fills the inner
 * rectangle, and works out both radii from the current size. onDraw paints the shader circle and
 * then the ring. onSizeChanged runs setup again because the radii and the matrix depend on the
 * view size.
 */
package com.branenia.youqu.componts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.branenia.youqu.R;

/**
 * Round head portrait: the picture is scaled to fill the view (center crop) and clipped to the
 * largest circle that fits, with an optional ring of border_width in border_color around it.
 */
public class CircleImageView extends ImageView {

	private static final int DEFAULT_BORDER_WIDTH = 0;
	private static final int DEFAULT_BORDER_COLOR = Color.BLACK;
	/**
	 * A colour fills any size, so a 2x2 bitmap is enough.
	 */
	private static final int COLORDRAWABLE_DIMENSION = 2;

	private final RectF drawableRect = new RectF();
	private final RectF borderRect = new RectF();

	private final Matrix shaderMatrix = new Matrix();
	private final Paint bitmapPaint = new Paint();
	private final Paint borderPaint = new Paint();

	private int borderColor = DEFAULT_BORDER_COLOR;
	private int borderWidth = DEFAULT_BORDER_WIDTH;

	private Bitmap bitmap;
	private BitmapShader bitmapShader;

	private float drawableRadius;
	private float borderRadius;
	/**
	 * False while ImageView's constructor runs: it may set the android:src picture before the
	 * fields above exist, so setup waits for the end of our constructor.
	 */
	private boolean ready;

	public CircleImageView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
		ready = true;
		setup();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.CENTER_CROP);

		// 读取边框宽度和颜色
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CircleImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(
				R.styleable.CircleImageView_border_width, DEFAULT_BORDER_WIDTH);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color,
				DEFAULT_BORDER_COLOR);
		a.recycle();

		// Set only after the border attributes are read, so setup builds the ring with them.
		ready = true;
		setup();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 没有图片时什么也不画
		if (bitmap == null || bitmapShader == null) {
			return;
		}
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, drawableRadius,
				bitmapPaint);
		if (borderWidth > 0) {
			// The stroke is centred on borderRadius, so the ring reaches borderWidth / 2 on each
			// side of it.
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, borderRadius,
					borderPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setup();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap = bm;
		setup();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		bitmap = getBitmapFromDrawable(drawable);
		setup();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		bitmap = getBitmapFromDrawable(getDrawable());
		setup();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		bitmap = getBitmapFromDrawable(getDrawable());
		setup();
	}

	/**
	 * Bitmap drawables give their own bitmap; any other drawable is drawn once into a new bitmap
	 * of its intrinsic size (2x2 for a plain colour).
	 */
	private Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			// Returns the drawable's own bitmap, not a copy.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		try {
			int width;
			int height;
			if (drawable instanceof ColorDrawable) {
				width = COLORDRAWABLE_DIMENSION;
				height = COLORDRAWABLE_DIMENSION;
			} else {
				width = drawable.getIntrinsicWidth();
				height = drawable.getIntrinsicHeight();
			}
			// A drawable with no intrinsic size gives no bitmap, so nothing is drawn.
			if (width <= 0 || height <= 0) {
				return null;
			}
			Bitmap result = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return result;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * 根据当前图片和控件大小重新计算着色器和半径
	 */
	private void setup() {
		if (!ready) {
			return;
		}
		if (bitmap == null) {
			// Without a shader, onDraw draws nothing.
			bitmapShader = null;
			invalidate();
			return;
		}

		bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);

		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setShader(bitmapShader);

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);

		// 边框画在控件边缘以内，图片画在边框以内
		borderRect.set(0, 0, getWidth(), getHeight());
		// On a 200x200 view with a border of 10, borderRadius is 95, so the ring spans 90 to 100.
		// The inner rectangle runs from 10 to 190, so drawableRadius is 90 and the picture meets
		// the ring's inner edge.
		borderRadius = Math.max(0, Math.min(
				(borderRect.height() - borderWidth) / 2f,
				(borderRect.width() - borderWidth) / 2f));

		drawableRect.set(borderWidth, borderWidth,
				borderRect.width() - borderWidth, borderRect.height()
						- borderWidth);
		drawableRadius = Math.max(0, Math.min(drawableRect.height() / 2f,
				drawableRect.width() / 2f));

		updateShaderMatrix();
		invalidate();
	}

	/**
	 * Scales the bitmap so it covers the inner rect and centres it there.
	 */
	private void updateShaderMatrix() {
		float scale;
		float dx = 0;
		float dy = 0;
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		shaderMatrix.set(null);
		// A bitmap with no size keeps the identity matrix.
		if (bitmapWidth <= 0 || bitmapHeight <= 0) {
			bitmapShader.setLocalMatrix(shaderMatrix);
			return;
		}

		// Compares aspect ratios by cross-multiplying. A wider bitmap scales to the height and is
		// centred sideways. A 400x200 bitmap in a 180x180 rectangle scales by 0.9 to 360 wide, so
		// dx is -90 and 90 px is cropped on each side.
		if (bitmapWidth * drawableRect.height() > drawableRect.width()
				* bitmapHeight) {
			scale = drawableRect.height() / (float) bitmapHeight;
			dx = (drawableRect.width() - bitmapWidth * scale) * 0.5f;
		} else {
			scale = drawableRect.width() / (float) bitmapWidth;
			dy = (drawableRect.height() - bitmapHeight * scale) * 0.5f;
		}

		shaderMatrix.setScale(scale, scale);
		// Adding 0.5 and casting rounds positive offsets to whole pixels. The offset then moves
		// the picture inside the border.
		shaderMatrix.postTranslate((int) (dx + 0.5f) + drawableRect.left,
				(int) (dy + 0.5f) + drawableRect.top);

		bitmapShader.setLocalMatrix(shaderMatrix);
	}
}
