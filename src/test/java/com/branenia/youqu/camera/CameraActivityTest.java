/*
 * Runs CameraActivity over the DeviceCamera shadow and reads that shadow's static last camera and
 * picture bytes directly to check preview start, camera switching, the flash cycle, the picture
 * result and error handling. setUpCamera resets the shadow and mounts storage before each test.
 * Each test calls onWindowFocusChanged(true) by hand, because starting the screen alone opens no
 * camera, as the first test shows.
 */
package com.branenia.youqu.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.View;

import com.branenia.youqu.AppTestBase;
import com.branenia.youqu.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The custom camera screen as the add-figure screens open it, over the device camera.
 */
@Config(shadows = DeviceCamera.class)
public class CameraActivityTest extends AppTestBase {

	/** The screen with its camera errors noted, to see that they reach onCameraError. */
	public static class WatchedCameraActivity extends CameraActivity {
		/**
		 * Starts at -1 so a test can tell that no callback arrived from an error code of 0.
		 */
		int lastError = -1;

		@Override
		public void onCameraError(int errorCode) {
			lastError = errorCode;
			// Calls through so the screen's own error handling still runs; the last test checks
			// that the screen does not finish.
			super.onCameraError(errorCode);
		}
	}

	@Before
	public void setUpCamera() {
		DeviceCamera.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private CameraActivity openCamera() {
		return start(new Intent(context(), CameraActivity.class));
	}

	@Test
	public void previewStartsWhenTheWindowHasFocus() {
		CameraActivity activity = openCamera();
		assertNull(DeviceCamera.last);

		activity.onWindowFocusChanged(true);

		ShadowCamera camera = shadowOf(DeviceCamera.last);
		// Id 0 is the back camera that reset registers, and the shadow records it as the last id
		// opened.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(camera.isPreviewing());
		assertSame(((SurfaceView) activity.findViewById(R.id.sf_camera)).getHolder(), camera.getPreviewDisplay());
	}

	@Test
	public void switchChangesBetweenBackAndFrontCamera() {
		CameraActivity activity = openCamera();
		activity.onWindowFocusChanged(true);
		Camera back = DeviceCamera.last;

		// Switching releases the open back camera before opening id 1 and starting its preview.
		activity.findViewById(R.id.ib_camera_change).performClick();
		assertTrue(shadowOf(back).isReleased());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(DeviceCamera.last).isPreviewing());

		activity.findViewById(R.id.ib_camera_change).performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		// Switching back opens a fresh Camera for id 0 rather than reusing the released one.
		assertNotSame(back, DeviceCamera.last);
		assertTrue(shadowOf(DeviceCamera.last).isPreviewing());
	}

	@Test
	public void flashCyclesOffOnAutoWithItsIcon() {
		CameraActivity activity = openCamera();
		activity.onWindowFocusChanged(true);
		View flash = activity.findViewById(R.id.ib_camera_flash);
		// Flash starts off; each click then moves off to on, on to auto, auto to off, and the
		// button background follows with the drawable of the same name.
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, DeviceCamera.last.getParameters().getFlashMode());
		assertEquals(R.drawable.camera_flash_off, shadowOf(flash.getBackground()).getCreatedFromResId());

		String[] modes = { Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_AUTO,
				Camera.Parameters.FLASH_MODE_OFF };
		int[] icons = { R.drawable.camera_flash_on, R.drawable.camera_flash_auto, R.drawable.camera_flash_off };
		for (int i = 0; i < modes.length; i++) {
			flash.performClick();
			assertEquals(modes[i], DeviceCamera.last.getParameters().getFlashMode());
			assertEquals(icons[i], shadowOf(flash.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void shutterReturnsTheSavedPicture() {
		// Sets the bytes that the shadow's takePicture hands to the JPEG callback.
		DeviceCamera.jpeg = DeviceCamera.jpegOf(80, 60);
		CameraActivity activity = openCamera();
		activity.onWindowFocusChanged(true);

		activity.findViewById(R.id.ib_camera_take_picture).performClick();
		// idle runs the save and finish posted after the picture arrives.
		idle();

		// The screen finishes with RESULT_OK and the saved path under youqu/camera in the
		// custom_camera_filepath extra.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		String path = shadowOf(activity).getResultIntent().getStringExtra("custom_camera_filepath");
		File file = new File(path);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "youqu/camera"), file.getParentFile());
		assertTrue(BitmapFactory.decodeFile(path) != null);
	}

	@Test
	public void cameraErrorReachesOnCameraErrorAndTheScreenStays() {
		// While broken is set DeviceCamera.open throws, so the focus call reports
		// ERROR_OPEN_CAMERA and a later shutter tap reports ERROR_TAKE_PICTURE.
		DeviceCamera.broken = true;
		// Built directly because WatchedCameraActivity is the test's own subclass; setup runs it
		// through create, start and resume.
		WatchedCameraActivity activity = Robolectric.buildActivity(WatchedCameraActivity.class).setup().get();

		activity.onWindowFocusChanged(true);
		assertEquals(CameraManager.ERROR_OPEN_CAMERA, activity.lastError);

		activity.findViewById(R.id.ib_camera_take_picture).performClick();
		idle();
		assertEquals(CameraManager.ERROR_TAKE_PICTURE, activity.lastError);
		assertFalse(activity.isFinishing());
	}
}
