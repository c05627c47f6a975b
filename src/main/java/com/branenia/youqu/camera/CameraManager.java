/*
 * Runs one camera session at a time and is driven by calls from the screen and by the preview
 * surface's callbacks. initPreview registers as the SurfaceHolder callback and sizes the view.
 * startPreview opens the camera lazily, applies parameters and orientation, then binds the holder;
 * when the surface is not valid yet it stops early, and surfaceCreated finishes the job. The
 * previewing and takingPicture flags are shared by every path and decide whether focus taps,
 * surface changes and captures may act. A capture runs takePicture, then optionally autofocus,
 * then doTakePicture, then pictureCallback, then savePicture; the camera is released on success
 * and the preview restarted on failure.
 */
package com.branenia.youqu.camera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Drives android.hardware.Camera for the custom camera screen: preview on a SurfaceView in a fixed
 * aspect, front/back switch, flash off/on/auto, tap-to-focus with the marker on a FocusView, and
 * JPEG pictures saved under external storage in youqu/camera. Results and errors go to the
 * CameraListener.
 */
@SuppressWarnings("deprecation")
public class CameraManager implements SurfaceHolder.Callback, View.OnTouchListener {

	/** 打开相机失败 */
	public static final int ERROR_OPEN_CAMERA = 1;
	/** 预览失败 */
	public static final int ERROR_PREVIEW = 2;
	/** 拍照或保存照片失败 */
	public static final int ERROR_TAKE_PICTURE = 3;
	/** 没有可用的外部存储 */
	public static final int ERROR_NO_STORAGE = 4;

	// 闪光灯模式：下标和onFlashModeChanged的参数一致（0关 1开 2自动）
	private static final String[] FLASH_MODES = { Camera.Parameters.FLASH_MODE_OFF,
			Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_AUTO };

	/** 照片保存目录，相对外部存储根目录 */
	private static final String PICTURE_FOLDER = "youqu/camera";
	/** 对焦框显示的时间 */
	private static final long FOCUS_MARK_DURATION = 1000;
	/** 对焦区域的半边长，相机坐标（-1000~1000） */
	private static final int FOCUS_AREA_HALF_SIZE = 100;

	/**
	 * Shape of the preview: width to height of the (portrait) preview area is 3:4 or 9:16.
	 */
	public enum PreviewMode {
		/**
		 * The ratio is long side over short side, about 1.333 and 1.778. adjustPreviewSize uses it
		 * for the view height and chooseSize uses it to pick camera sizes.
		 */
		MODE4T3(0, 4f / 3f), MODE16T9(1, 16f / 9f);

		private final int value;
		/** 长边和短边之比 */
		private final float ratio;

		private PreviewMode(int value, float ratio) {
			this.value = value;
			this.ratio = ratio;
		}

		/** The number passed to onPreviewModeChanged. */
		public int getValue() {
			return value;
		}
	}

	public interface CameraListener {
		/** One of the ERROR_ codes. */
		void onCameraError(int errorCode);

		/** fullPath is the saved JPEG on success, null on failure. */
		void onPictureTaken(boolean isSuccess, String fullPath);

		/** 0 off, 1 on, 2 auto. */
		void onFlashModeChanged(int mode);

		/** PreviewMode.getValue() of the mode now used. */
		void onPreviewModeChanged(int mode);
	}

	private Context context;
	private CameraListener listener;
	private Camera camera;
	/** 当前摄像头id，-1表示还没选 */
	private int cameraId = -1;
	/**
	 * Which lens is wanted. openCamera chooses by it, and calculateFocusArea and savePicture
	 * mirror for it.
	 */
	private boolean frontFacing = false;
	private SurfaceView surfaceView;
	private SurfaceHolder holder;
	private FocusView focusView;
	private PreviewMode previewMode = PreviewMode.MODE4T3;
	private int quality = 100;
	/**
	 * Index into FLASH_MODES. It survives camera switches because setupParameters applies it again
	 * on every start.
	 */
	private int flashMode = 0;
	private int topBarHeight = 0;
	/**
	 * True only between a successful camera.startPreview and a stop. startPreview returns early
	 * while it is set, so every path that stops the preview must clear it.
	 */
	private boolean previewing = false;
	/**
	 * Set from takePicture until the JPEG callback or a failure. It blocks a second capture, tap
	 * focus and the restart in surfaceChanged.
	 */
	private boolean takingPicture = false;
	/**
	 * Main-looper handler; it only runs clearFocusRunnable.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public CameraManager(Context context) {
		this.context = context;
	}

	public void setCameraListener(CameraListener listener) {
		this.listener = listener;
	}

	/**
	 * The overlay that shows the focus marker; a tap on it focuses there.
	 */
	public void setFocusView(FocusView focusView) {
		this.focusView = focusView;
		if (focusView != null) {
			// Taps on the overlay reach onTouch, which makes them focus taps as well.
			focusView.setOnTouchListener(this);
		}
	}

	/**
	 * Uses this SurfaceView for the preview, sized to the mode's aspect over the screen's width.
	 * The camera itself opens in startPreview.
	 */
	public void initPreview(SurfaceView surfaceView, PreviewMode mode) {
		this.surfaceView = surfaceView;
		// A null mode falls back to 4:3.
		this.previewMode = mode == null ? PreviewMode.MODE4T3 : mode;
		holder = surfaceView.getHolder();
		// From here surfaceCreated, surfaceChanged and surfaceDestroyed start and stop the
		// preview.
		holder.addCallback(this);
		holder.setKeepScreenOn(true);
		surfaceView.setOnTouchListener(this);
		adjustPreviewSize();
		if (listener != null) {
			listener.onPreviewModeChanged(previewMode.getValue());
		}
	}

	/**
	 * JPEG quality of the saved pictures, 1..100.
	 */
	public void setQuality(int quality) {
		// Clamps the value, so 0 becomes 1 and 150 becomes 100. With no open camera the value
		// waits for setupParameters on the next start.
		this.quality = Math.max(1, Math.min(100, quality));
		if (camera != null) {
			try {
				Camera.Parameters params = camera.getParameters();
				params.setJpegQuality(this.quality);
				camera.setParameters(params);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Height of the bar over the preview: the preview is moved down so it starts under the bar
	 * (a 16:9 preview fills the screen from the top).
	 */
	public void setTopBarHeight(int height) {
		this.topBarHeight = Math.max(0, height);
		// Runs again because the 4:3 top margin depends on the bar height.
		adjustPreviewSize();
	}

	/**
	 * Opens the camera when needed and starts the preview; a failure goes to onCameraError.
	 */
	public void startPreview() {
		// openCamera has already reported ERROR_OPEN_CAMERA on failure.
		if (camera == null && !openCamera()) {
			return;
		}
		if (previewing) {
			return;
		}
		try {
			// Parameters and orientation go in before the surface is bound and the preview starts.
			setupParameters();
			camera.setDisplayOrientation(getDisplayOrientation());
			if (holder != null) {
				// 界面还没创建好时等surfaceCreated再设置
				if (holder.getSurface() != null && !holder.getSurface().isValid()) {
					return;
				}
				camera.setPreviewDisplay(holder);
			}
			camera.startPreview();
			previewing = true;
		} catch (IOException e) {
			e.printStackTrace();
			notifyError(ERROR_PREVIEW);
		} catch (RuntimeException e) {
			e.printStackTrace();
			notifyError(ERROR_PREVIEW);
		}
	}

	/**
	 * Changes between the back and the front camera; with only one camera nothing happens.
	 */
	public void switchCamera() {
		if (Camera.getNumberOfCameras() < 2) {
			return;
		}
		// Looks for the facing opposite to the current one. If no camera has that facing, the
		// current camera stays open.
		int target = findCamera(frontFacing ? Camera.CameraInfo.CAMERA_FACING_BACK
				: Camera.CameraInfo.CAMERA_FACING_FRONT);
		if (target < 0) {
			return;
		}
		// The old camera must be freed before another can open. release also clears previewing, so
		// startPreview below opens cameraId, which is now in range.
		release();
		cameraId = target;
		frontFacing = !frontFacing;
		startPreview();
	}

	/**
	 * 闪光灯模式按 关 → 开 → 自动 循环切换
	 */
	public void switchFlashMode() {
		// Cycles 0, then 1, then 2, then 0. The listener hears the new index even with no camera
		// or an unsupported mode, because applyFlashMode then leaves the parameter as it was.
		flashMode = (flashMode + 1) % FLASH_MODES.length;
		if (camera != null) {
			try {
				Camera.Parameters params = camera.getParameters();
				applyFlashMode(params);
				camera.setParameters(params);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		if (listener != null) {
			listener.onFlashModeChanged(flashMode);
		}
	}

	/**
	 * Takes a picture (after focusing when focusFirst is true) and saves it as a JPEG; the
	 * listener gets onPictureTaken(true, path), or false and null on failure. After a saved
	 * picture the camera is released; after a failure the preview goes on.
	 */
	public void takePicture(boolean focusFirst) {
		if (takingPicture) {
			return;
		}
		// Reports both the error and a failed picture, so a caller waiting on onPictureTaken
		// always gets an answer.
		if (camera == null || !previewing) {
			notifyError(ERROR_TAKE_PICTURE);
			notifyPicture(false, null);
			return;
		}
		// Set before autofocus starts, so taps and surface changes are ignored while focusing.
		takingPicture = true;
		if (focusFirst && supportsAutoFocus()) {
			try {
				// The capture goes ahead whether focusing succeeded or not. If autoFocus throws,
				// control falls through to an immediate capture.
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera cam) {
						doTakePicture();
					}
				});
				return;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		doTakePicture();
	}

	/**
	 * Stops the preview and frees the camera; startPreview opens it again.
	 */
	public void release() {
		// Drops any pending clear of the marker. A stopPreview failure is swallowed, so the camera
		// is still released and both flags are still reset.
		handler.removeCallbacks(clearFocusRunnable);
		if (camera != null) {
			try {
				camera.stopPreview();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			camera.release();
			camera = null;
		}
		previewing = false;
		takingPicture = false;
	}

	// ---------------- SurfaceHolder.Callback ----------------

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// Acts only when an earlier startPreview opened the camera but found the surface invalid.
		// If startPreview was never called, nothing happens.
		if (camera != null && !previewing) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		// During a capture the camera has stopped its own preview, so it is not restarted here.
		if (camera == null || takingPicture) {
			return;
		}
		// 界面大小变化后重新开始预览
		try {
			camera.stopPreview();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// Cleared so startPreview does not return early; it then rebinds the holder and applies
		// the orientation again.
		previewing = false;
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Only the preview stops and the camera stays open; the next surfaceCreated restarts the
		// preview.
		if (camera != null && previewing) {
			try {
				camera.stopPreview();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			previewing = false;
		}
	}

	// ---------------- 点击对焦 ----------------

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Focuses only on ACTION_UP. Returning true for every event makes the touched view take
		// the whole gesture.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			focusAt(v, event.getX(), event.getY());
		}
		return true;
	}

	/**
	 * Draws the marker at the tapped point and focuses the camera on it.
	 */
	private void focusAt(View touched, float x, float y) {
		// 换算成预览和对焦框各自的坐标
		float[] previewPoint = convertPoint(touched, surfaceView, x, y);
		float[] markPoint = convertPoint(touched, focusView, x, y);

		if (focusView != null && markPoint != null) {
			drawFocusMark(markPoint[0], markPoint[1]);
		}
		// The marker is drawn even when the camera cannot focus.
		if (camera == null || !previewing || takingPicture) {
			return;
		}
		try {
			// Cancels a focus still in progress, so the new areas apply to a fresh focus.
			camera.cancelAutoFocus();
			Camera.Parameters params = camera.getParameters();
			// A zero width or height would make the matrix in calculateFocusArea singular.
			if (previewPoint != null && surfaceView.getWidth() > 0
					&& surfaceView.getHeight() > 0) {
				Rect area = calculateFocusArea(previewPoint[0], previewPoint[1]);
				if (params.getMaxNumFocusAreas() > 0) {
					List<Camera.Area> areas = new ArrayList<Camera.Area>();
					// 1000 is the highest weight a Camera.Area accepts.
					areas.add(new Camera.Area(area, 1000));
					params.setFocusAreas(areas);
				}
				if (params.getMaxNumMeteringAreas() > 0) {
					List<Camera.Area> areas = new ArrayList<Camera.Area>();
					areas.add(new Camera.Area(area, 1000));
					params.setMeteringAreas(areas);
				}
			}
			if (supportsAutoFocus()) {
				// Replaces the continuous mode chosen in setupParameters until the next
				// startPreview sets the parameters again.
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				camera.setParameters(params);
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera cam) {
						// Once focusing ends, the marker is cleared 1000 ms later, replacing the
						// 2000 ms timer set by drawFocusMark.
						handler.removeCallbacks(clearFocusRunnable);
						handler.postDelayed(clearFocusRunnable, FOCUS_MARK_DURATION);
					}
				});
			} else {
				camera.setParameters(params);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	private void drawFocusMark(float x, float y) {
		if (!isSurfaceReady(focusView)) {
			return;
		}
		try {
			focusView.drawFocusAt(x, y);
			handler.removeCallbacks(clearFocusRunnable);
			// Clears the marker after 2000 ms unless the focus callback moves the clear to 1000 ms
			// after focusing.
			handler.postDelayed(clearFocusRunnable, FOCUS_MARK_DURATION * 2);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared by drawFocusMark, the focus callback and release. Each posts only after
	 * removeCallbacks, so at most one clear is pending.
	 */
	private Runnable clearFocusRunnable = new Runnable() {
		@Override
		public void run() {
			if (isSurfaceReady(focusView)) {
				try {
					focusView.clearFocusArea();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private boolean isSurfaceReady(SurfaceView view) {
		if (view == null) {
			return false;
		}
		Surface surface = view.getHolder().getSurface();
		return surface != null && surface.isValid();
	}

	/**
	 * Point (x, y) of view "from" in the coordinates of view "to", or null when either is missing.
	 */
	private float[] convertPoint(View from, View to, float x, float y) {
		if (from == null || to == null) {
			return null;
		}
		if (from == to) {
			return new float[] { x, y };
		}
		// Window coordinates: adds the offset of from and subtracts the offset of to. From at (0,
		// 200), to at (0, 0) and a tap at (50, 30) give (50, 230).
		int[] fromLocation = new int[2];
		int[] toLocation = new int[2];
		from.getLocationInWindow(fromLocation);
		to.getLocationInWindow(toLocation);
		return new float[] { x + fromLocation[0] - toLocation[0],
				y + fromLocation[1] - toLocation[1] };
	}

	/**
	 * Square around the tapped preview point in camera coordinates (-1000..1000), taking the
	 * display rotation and the front camera's mirror into account.
	 */
	private Rect calculateFocusArea(float x, float y) {
		// Builds the mapping from camera space to view pixels: mirror, rotate, scale 2000 units to
		// the view size, move the origin to the centre. The inverse then maps the tap into camera
		// space. With a back camera at 90 degrees on a 1080x1440 view, the tap (1080, 720) becomes
		// (540, 0), then (1000, 0), then (0, -1000). Clamping turns that into the square (-100,
		// -1000, 100, -800).
		Matrix matrix = new Matrix();
		matrix.setScale(frontFacing ? -1 : 1, 1);
		matrix.postRotate(getDisplayOrientation());
		matrix.postScale(surfaceView.getWidth() / 2000f, surfaceView.getHeight() / 2000f);
		matrix.postTranslate(surfaceView.getWidth() / 2f, surfaceView.getHeight() / 2f);
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		float[] point = { x, y };
		inverse.mapPoints(point);
		// The centre is kept within ±900, so the 200-unit square never leaves ±1000.
		int centerX = clamp((int) point[0], -1000 + FOCUS_AREA_HALF_SIZE,
				1000 - FOCUS_AREA_HALF_SIZE);
		int centerY = clamp((int) point[1], -1000 + FOCUS_AREA_HALF_SIZE,
				1000 - FOCUS_AREA_HALF_SIZE);
		RectF rect = new RectF(centerX - FOCUS_AREA_HALF_SIZE, centerY
				- FOCUS_AREA_HALF_SIZE, centerX + FOCUS_AREA_HALF_SIZE, centerY
				+ FOCUS_AREA_HALF_SIZE);
		return new Rect(Math.round(rect.left), Math.round(rect.top),
				Math.round(rect.right), Math.round(rect.bottom));
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	// ---------------- 拍照 ----------------

	private void doTakePicture() {
		// The camera is null if it was released between takePicture and this call.
		if (camera == null) {
			takingPicture = false;
			notifyError(ERROR_TAKE_PICTURE);
			notifyPicture(false, null);
			return;
		}
		// 拍照后相机自己停止预览
		previewing = false;
		try {
			// Only the JPEG callback is passed. On a throw the capture state is reset and the
			// preview restarted; previewing is already false, so startPreview goes ahead.
			camera.takePicture(null, null, pictureCallback);
		} catch (RuntimeException e) {
			e.printStackTrace();
			takingPicture = false;
			notifyError(ERROR_TAKE_PICTURE);
			notifyPicture(false, null);
			startPreview();
		}
	}

	/**
	 * On success the camera is released before the listener hears of it. On failure the error code
	 * depends on storage: ERROR_TAKE_PICTURE when it is mounted, ERROR_NO_STORAGE otherwise. Then
	 * the preview restarts. takingPicture is cleared first, so a new capture can follow.
	 */
	private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera cam) {
			String path = savePicture(data);
			takingPicture = false;
			if (path != null) {
				// 照片已保存，界面随后关闭，先释放相机
				release();
				notifyPicture(true, path);
			} else {
				notifyError(isStorageMounted() ? ERROR_TAKE_PICTURE : ERROR_NO_STORAGE);
				notifyPicture(false, null);
				startPreview();
			}
		}
	};

	private boolean isStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Decodes the camera's JPEG, turns it upright (mirrored for the front camera) and writes it at
	 * the set quality. Returns the file's path, or null.
	 */
	private String savePicture(byte[] data) {
		// Returns null when storage is not mounted or when data is missing or empty.
		if (!isStorageMounted() || data == null || data.length == 0) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), PICTURE_FOLDER);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		Bitmap source = null;
		Bitmap result = null;
		FileOutputStream out = null;
		try {
			source = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (source == null) {
				return null;
			}
			int rotation = getPictureRotation();
			// With nothing to rotate or mirror, result is the same object as source, and finally
			// recycles it only once.
			if (rotation != 0 || frontFacing) {
				Matrix matrix = new Matrix();
				// Rotates first, then mirrors across the vertical axis of the turned image.
				matrix.postRotate(rotation);
				if (frontFacing) {
					// 前置摄像头照片左右翻转，和预览看到的一致
					matrix.postScale(-1, 1);
				}
				result = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
						source.getHeight(), matrix, true);
			} else {
				result = source;
			}
			String name = "IMG_"
					+ new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date())
					+ ".jpg";
			File file = new File(dir, name);
			out = new FileOutputStream(file);
			if (!result.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
				return null;
			}
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			// Recycles result only when it is a separate copy; source is recycled in every case.
			if (result != null && result != source) {
				result.recycle();
			}
			if (source != null) {
				source.recycle();
			}
		}
	}

	// ---------------- 相机参数 ----------------

	private boolean openCamera() {
		try {
			int count = Camera.getNumberOfCameras();
			if (count > 0) {
				// Picks an id only when none is set or the set one is out of range. The wanted
				// facing comes first, then camera 0.
				if (cameraId < 0 || cameraId >= count) {
					cameraId = findCamera(frontFacing ? Camera.CameraInfo.CAMERA_FACING_FRONT
							: Camera.CameraInfo.CAMERA_FACING_BACK);
					if (cameraId < 0) {
						cameraId = 0;
					}
				}
				camera = Camera.open(cameraId);
			} else {
				// 没有摄像头信息时打开默认（后置）摄像头
				camera = Camera.open();
				cameraId = 0;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			camera = null;
		}
		// Also covers Camera.open() returning null, which it does when there is no back camera.
		if (camera == null) {
			notifyError(ERROR_OPEN_CAMERA);
			return false;
		}
		// A freshly opened camera has no preview yet.
		previewing = false;
		return true;
	}

	private int findCamera(int facing) {
		int count = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				return i;
			}
		}
		return -1;
	}

	private Camera.CameraInfo getCameraInfo() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		if (cameraId >= 0 && cameraId < Camera.getNumberOfCameras()) {
			Camera.getCameraInfo(cameraId, info);
		} else {
			info.facing = frontFacing ? Camera.CameraInfo.CAMERA_FACING_FRONT
					: Camera.CameraInfo.CAMERA_FACING_BACK;
			info.orientation = 0;
		}
		return info;
	}

	private int getDisplayRotationDegrees() {
		WindowManager windowManager;
		// An Activity gives its own WindowManager; any other Context asks for the system service.
		if (context instanceof Activity) {
			windowManager = ((Activity) context).getWindowManager();
		} else {
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		if (windowManager == null) {
			return 0;
		}
		switch (windowManager.getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		default:
			return 0;
		}
	}

	/** 预览画面需要旋转的角度 */
	private int getDisplayOrientation() {
		Camera.CameraInfo info = getCameraInfo();
		int degrees = getDisplayRotationDegrees();
		// The front camera is mirrored, so its angle is negated. A front camera at 270 with
		// display rotation 0 gives (270 + 0) % 360 = 270, then (360 - 270) % 360 = 90. A back
		// camera at 90 gives 90, and 0 once the display turns to 90.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			int result = (info.orientation + degrees) % 360;
			return (360 - result) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}

	/** 照片需要旋转的角度 */
	private int getPictureRotation() {
		Camera.CameraInfo info = getCameraInfo();
		int degrees = getDisplayRotationDegrees();
		// No mirror compensation here, so a front camera at 270 gives 270. savePicture mirrors the
		// image separately.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (info.orientation + degrees) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}

	private void setupParameters() {
		Camera.Parameters params = camera.getParameters();
		// Preview and picture sizes both follow the mode's aspect, so the picture matches what the
		// preview shows.
		Camera.Size previewSize = chooseSize(params.getSupportedPreviewSizes());
		if (previewSize != null) {
			params.setPreviewSize(previewSize.width, previewSize.height);
		}
		Camera.Size pictureSize = chooseSize(params.getSupportedPictureSizes());
		if (pictureSize != null) {
			params.setPictureSize(pictureSize.width, pictureSize.height);
		}
		params.setPictureFormat(ImageFormat.JPEG);
		params.setJpegQuality(quality);
		List<String> focusModes = params.getSupportedFocusModes();
		if (focusModes != null) {
			// Prefers continuous picture focus, then auto. Otherwise the device default stays.
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			} else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
		}
		applyFlashMode(params);
		camera.setParameters(params);
	}

	private void applyFlashMode(Camera.Parameters params) {
		List<String> supported = params.getSupportedFlashModes();
		String mode = FLASH_MODES[flashMode];
		// 前置摄像头一般没有闪光灯
		if (supported != null && supported.contains(mode)) {
			params.setFlashMode(mode);
		}
	}

	private boolean supportsAutoFocus() {
		if (camera == null) {
			return false;
		}
		try {
			List<String> focusModes = camera.getParameters().getSupportedFocusModes();
			return focusModes != null
					&& focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * The size whose long-to-short ratio is closest to the preview mode's, the largest of those.
	 */
	private Camera.Size chooseSize(List<Camera.Size> sizes) {
		if (sizes == null || sizes.isEmpty()) {
			return null;
		}
		Camera.Size best = null;
		float bestDiff = Float.MAX_VALUE;
		for (Camera.Size size : sizes) {
			int longSide = Math.max(size.width, size.height);
			int shortSide = Math.min(size.width, size.height);
			// Sizes with a zero side are skipped to avoid dividing by zero.
			if (shortSide <= 0) {
				continue;
			}
			float diff = Math.abs((float) longSide / shortSide - previewMode.ratio);
			// Diffs within 0.01 count as equal, and then the larger area wins. For 4:3 with
			// 1280x720 (diff 0.444), 1600x1200 (0) and 640x480 (0), 1600x1200 is kept. bestDiff
			// takes the min, so a tie never raises it.
			if (best == null || diff < bestDiff - 0.01f
					|| (Math.abs(diff - bestDiff) <= 0.01f
							&& size.width * size.height > best.width * best.height)) {
				best = size;
				bestDiff = Math.min(diff, bestDiff);
			}
		}
		return best;
	}

	/**
	 * Sizes the SurfaceView to the screen's width and the mode's aspect, starting under the top
	 * bar for 4:3.
	 */
	private void adjustPreviewSize() {
		if (surfaceView == null) {
			return;
		}
		ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
		// Nothing changes while the view has no layout params.
		if (params == null) {
			return;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Uses the shorter screen side, so the width is the portrait width in either orientation.
		// 1080 gives a height of 1440 for 4:3 and 1920 for 16:9.
		int width = Math.min(dm.widthPixels, dm.heightPixels);
		params.width = width;
		params.height = (int) (width * previewMode.ratio);
		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
			if (previewMode == PreviewMode.MODE16T9) {
				margins.topMargin = 0;
			} else {
				// 布局本来就放在顶栏下面时不再加边距
				int naturalTop = surfaceView.getTop() - margins.topMargin;
				margins.topMargin = Math.max(0, topBarHeight - naturalTop);
			}
		}
		surfaceView.setLayoutParams(params);
	}

	private void notifyError(int code) {
		if (listener != null) {
			listener.onCameraError(code);
		}
	}

	private void notifyPicture(boolean success, String path) {
		if (listener != null) {
			listener.onPictureTaken(success, path);
		}
	}
}
