/*
 * Exercises CameraManager without an activity: setUp builds it over a fresh SurfaceView with a
 * listener that appends each callback to events as text, then starts the preview. Tests compare
 * events.toString() with the expected callbacks in order and read the flash mode straight off the
 * shadow's last opened camera. savedPath holds the path from the last onPictureTaken and stays
 * null until one arrives.
 */
package com.branenia.youqu.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * CameraManager's flash cycle and the pictures it saves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class CameraManagerTest {

	/**
	 * Callbacks in arrival order, such as "flash 1" or "error " plus a code; toString gives the
	 * bracketed, comma-separated form the assertions compare.
	 */
	private final List<String> events = new ArrayList<String>();
	private String savedPath;
	private CameraManager manager;

	@Before
	public void setUp() {
		DeviceCamera.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		SurfaceView preview = new SurfaceView(context);
		preview.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		manager = new CameraManager(context);
		manager.setCameraListener(new CameraManager.CameraListener() {
			@Override
			public void onCameraError(int errorCode) {
				events.add("error " + errorCode);
			}

			@Override
			public void onPictureTaken(boolean isSuccess, String fullPath) {
				events.add("picture " + isSuccess);
				savedPath = fullPath;
			}

			@Override
			public void onFlashModeChanged(int mode) {
				events.add("flash " + mode);
			}

			// Preview mode changes are not recorded, so they never appear in events.
			@Override
			public void onPreviewModeChanged(int mode) {
			}
		});
		manager.initPreview(preview, CameraManager.PreviewMode.MODE4T3);
		manager.startPreview();
	}

	private String flashMode() {
		return DeviceCamera.last.getParameters().getFlashMode();
	}

	@Test
	public void flashCyclesOffOnAutoAndStaysAcrossCameraSwitch() {
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
		// The cycle is off, on, auto, off, and the listener gets modes 1, 2 and 0 in that order.
		manager.switchFlashMode();
		assertEquals(Camera.Parameters.FLASH_MODE_ON, flashMode());
		manager.switchFlashMode();
		assertEquals(Camera.Parameters.FLASH_MODE_AUTO, flashMode());
		manager.switchFlashMode();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
		manager.switchFlashMode();

		// A fourth switch turned the flash on; the camera opened by switchCamera has on too, and
		// events holds only four flash callbacks, none from the switch itself.
		manager.switchCamera();
		assertEquals(Camera.Parameters.FLASH_MODE_ON, flashMode());
		assertEquals("[flash 1, flash 2, flash 0, flash 1]", events.toString());
	}

	@Test
	public void pictureIsSavedUprightUnderYouquCamera() {
		DeviceCamera.jpeg = DeviceCamera.jpegOf(80, 60);
		// No idle is needed: the shadow calls the JPEG callback at once and the callbacks are
		// checked straight after.
		manager.takePicture(false);

		assertEquals("[picture true]", events.toString());
		File file = new File(savedPath);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "youqu/camera"), file.getParentFile());
		// The name is IMG_, eight digits, an underscore, six digits and .jpg.
		assertTrue(file.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		// the back camera is mounted at 90°: the landscape shot is saved portrait
		Bitmap saved = BitmapFactory.decodeFile(savedPath);
		assertEquals(60, saved.getWidth());
		assertEquals(80, saved.getHeight());
		// The camera is released after a successful picture.
		assertTrue(shadowOf(DeviceCamera.last).isReleased());
	}

	@Test
	public void failedPictureReportsErrorAndPreviewGoesOn() {
		// Empty JPEG bytes make saving fail: the error callback comes before
		// onPictureTaken(false), no path is stored and the preview keeps running.
		DeviceCamera.jpeg = new byte[0];
		manager.takePicture(false);
		assertEquals("[error " + CameraManager.ERROR_TAKE_PICTURE + ", picture false]", events.toString());
		assertNull(savedPath);
		assertTrue(shadowOf(DeviceCamera.last).isPreviewing());

		events.clear();
		DeviceCamera.jpeg = DeviceCamera.jpegOf(80, 60);
		// Unmounted storage gives ERROR_NO_STORAGE in the same order, again with the preview left
		// running.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		manager.takePicture(false);
		assertEquals("[error " + CameraManager.ERROR_NO_STORAGE + ", picture false]", events.toString());
		assertTrue(shadowOf(DeviceCamera.last).isPreviewing());
	}
}
