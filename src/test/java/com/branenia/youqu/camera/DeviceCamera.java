package com.branenia.youqu.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * The device's camera in the camera tests: Robolectric's camera with a back (0) and a front (1)
 * camera, whose pictures carry the JPEG bytes in {@link #jpeg} (Robolectric's own hands back an
 * empty array), and which fails to open while {@link #broken} is set.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {
	/** the camera opened last */
	static Camera last;
	/**
	 * The bytes that every takePicture hands to the JPEG callback.
	 */
	static byte[] jpeg;
	static boolean broken;

	@RealObject
	private Camera camera;

	static void reset() {
		last = null;
		// A default 64×48 picture, so tests that set none still get an image that decodes.
		jpeg = jpegOf(64, 48);
		broken = false;
		// Cleared first, so repeated resets never pile up camera entries.
		ShadowCamera.clearCameraInfo();
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	private static void addCamera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		// Both cameras report 90°, which is why saved landscape shots come out portrait.
		info.orientation = 90;
		ShadowCamera.addCameraInfo(id, info);
	}

	static byte[] jpegOf(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 150, 120));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	@Implementation
	protected static Camera open(int cameraId) {
		if (broken) {
			throw new RuntimeException("Fail to connect to camera service");
		}
		// last changes only on a successful open, never while broken.
		last = ShadowCamera.open(cameraId);
		return last;
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpegCallback) {
		// The shutter fires before the JPEG. The raw callback is never called.
		if (shutter != null) {
			shutter.onShutter();
		}
		if (jpegCallback != null) {
			jpegCallback.onPictureTaken(jpeg, camera);
		}
	}
}
