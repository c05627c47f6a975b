/*
 * Drives the two add-figure screens from photo choice through crop, save, upload and sex choice,
 * then checks what the test web service and the scene messages received. mountStorage runs before
 * each test, resetting the DeviceCamera shadow's static state and marking external storage
 * mounted, so a test that needs storage missing must change the state after it. uploadFromAlbum
 * feeds a picked picture into cropAndUpload, which answers the crop request and returns the saved
 * file's name; the camera test reaches cropAndUpload through CameraActivity instead. Every read or
 * change of server.state() is made while holding its monitor.
 */
package com.branenia.youqu.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;

import com.branenia.youqu.AppTestBase;
import com.branenia.youqu.R;
import com.branenia.youqu.componts.GuideMaskView;
import com.branenia.youqu.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import webservice.ServiceState;

/**
 * Adding a figure from a photo: from the Unity scene (MainAddNewPeopleActivity) and from the
 * personal center (AddNewPeopleActivity). The picker, the crop screen and the camera's device
 * are the test's own.
 */
@Config(shadows = DeviceCamera.class)
public class AddNewPeopleTest extends AppTestBase {

	@Before
	public void mountStorage() {
		// The camera shadow keeps static fields, so without this reset the last opened camera, the
		// JPEG bytes and the broken flag would carry over from an earlier test.
		DeviceCamera.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private boolean shown(Activity activity, int id) {
		// Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden, which the negated
		// checks rely on.
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private Intent nextForResult(Activity activity, int requestCode) {
		// Pops the next activity started for a result and fails unless its request code matches:
		// the callers use 1 for the album pick, 2 for the crop and 3 for the camera.
		IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(requestCode, next.requestCode);
		return next.intent;
	}

	/** The system crop gets the picture and answers with a 160×160 bitmap; waits for the upload. */
	private String cropAndUpload(Activity activity, Uri picture) {
		Intent crop = nextForResult(activity, 2);
		// The crop request comes after the picker's or the camera's answer and asks for a square
		// 160×160 result returned inline as data.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picture, crop.getData());
		assertEquals(160, crop.getIntExtra("outputX", 0));
		assertEquals(160, crop.getIntExtra("outputY", 0));
		assertTrue(crop.getBooleanExtra("return-data", false));
		// The test answers the crop itself, passing a plain coloured bitmap back as the "data"
		// extra because return-data was requested.
		Bitmap cropped = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.rgb(210, 170, 140));
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The sex choice appearing marks the end of the upload, so the file checks below only run
		// once it has finished.
		waitFor("sex choice", () -> shown(activity, R.id.sexChoose));
		assertTrue(!shown(activity, R.id.addButton));

		// saved as a 512×512 JPEG under youqu/user, and that file uploaded
		File[] saved = new File(Environment.getExternalStorageDirectory(), "youqu/user").listFiles();
		// Exactly one file must be in youqu/user, so the name read next is the picture just saved.
		assertEquals(1, saved.length);
		String name = saved[0].getName();
		byte[] uploaded;
		synchronized (server.state()) {
			// Uploads are keyed by file name; the 160-pixel crop must arrive decoded as 512×512,
			// so the screen scales it up before saving.
			uploaded = server.state().uploads.get(name);
		}
		Bitmap picture512 = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
		assertEquals(512, picture512.getWidth());
		assertEquals(512, picture512.getHeight());
		return name;
	}

	/** The album way up to the uploaded picture, on a screen already showing. */
	private String uploadFromAlbum(Activity activity) {
		click(activity, R.id.addButton);
		click(activity, R.id.chooseAlbum);
		Intent pick = nextForResult(activity, 1);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// Any content URI serves, since only its equality with the crop request's data is checked.
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		return cropAndUpload(activity, picture);
	}

	private PopupWindow latestPopup() {
		// The latest popup the application's shadow saw, used to tell a newly shown mask from one
		// shown again.
		return shadowOf((Application) context()).getLatestPopupWindow();
	}

	private ServiceState.Figure lastFigure() {
		synchronized (server.state()) {
			List<ServiceState.Figure> figures = server.state().figures;
			// The figure the service added most recently; an empty list makes get throw.
			return figures.get(figures.size() - 1);
		}
	}

	@Test
	public void fromUnitySceneAlbumPictureBecomesMaleFigure() {
		MainActivity main = launch();
		// This is the call the scene makes; idle lets the screen start before startNext reads it.
		main.changeAddNewPeopleCamera();
		idle();
		MainAddNewPeopleActivity add = startNext(main, MainAddNewPeopleActivity.class);
		// Opening the screen first shows its guide mask popup.
		PopupWindow firstMask = latestPopup();
		assertTrue(firstMask.getContentView() instanceof GuideMaskView);

		// the choice of camera / album / cancel, with its guide mask only the first time
		click(add, R.id.addButton);
		assertTrue(shown(add, R.id.chooseMode));
		PopupWindow chooseMask = latestPopup();
		assertNotSame(firstMask, chooseMask);
		click(add, R.id.chooseCancle);
		assertTrue(!shown(add, R.id.chooseMode));
		click(add, R.id.addButton);
		assertTrue(shown(add, R.id.chooseMode));
		// The second tap on addButton shows no new mask: the latest popup is still the one from
		// the first choice.
		assertSame(chooseMask, latestPopup());
		String name = uploadFromAlbum(add);

		click(add, R.id.maleButton);
		// The msg_create_3d payload must name the uploaded file, and maleButton records sex 1.
		String figure = waitForUnity("msg_create_3d");
		assertEquals(name, lastFigure().image);
		assertEquals(1, lastFigure().sex);
		assertTrue(figure, figure.contains(name));
		// Once the figure is created the screen goes back to MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fromPersonalCenterCameraPictureBecomesFemaleFigure() {
		// as PersonalActivity opens it
		AddNewPeopleActivity add = start(new Intent().setClass(context(), AddNewPeopleActivity.class));
		click(add, R.id.addButton);
		click(add, R.id.chooseCamera);
		Intent cameraIntent = nextForResult(add, 3);
		CameraActivity camera = start(cameraIntent);
		// The camera is not opened before the window gains focus, so the shutter tap needs this
		// call first.
		camera.onWindowFocusChanged(true);
		click(camera, R.id.ib_camera_take_picture);
		idle();
		Intent taken = shadowOf(camera).getResultIntent();
		// The camera's result code and intent, carrying custom_camera_filepath, are relayed by
		// hand to the add screen under request 3.
		shadowOf(add).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), taken);
		String name = cropAndUpload(add, Uri.fromFile(new File(taken.getStringExtra("custom_camera_filepath"))));

		click(add, R.id.feMaleButton);
		String figure = waitForUnity("msg_create_3d");
		assertEquals(name, lastFigure().image);
		// feMaleButton records sex 0.
		assertEquals(0, lastFigure().sex);
		assertTrue(figure, figure.contains(name));
		assertEquals(MainActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unknownPictureShowsFaceErrorDialogAndStartsOver() {
		MainAddNewPeopleActivity add = start(new Intent(context(), MainAddNewPeopleActivity.class));
		uploadFromAlbum(add);
		int figures;
		synchronized (server.state()) {
			// The figure count is kept so the test can show afterwards that the rejected request
			// added no figure.
			figures = server.state().figures.size();
			// the service no longer knows the picture, as when it finds no face in it
			server.state().uploads.clear();
		}

		click(add, R.id.maleButton);
		// The failure shows the find_fail toast and an alert asking for a centred face, and the
		// screen goes back to its add button.
		waitForToast(add.getString(R.string.find_fail));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("人脸居中"));
		assertTrue(shown(add, R.id.addButton));
		assertTrue(!shown(add, R.id.sexChoose));
		synchronized (server.state()) {
			assertEquals(figures, server.state().figures.size());
		}
		assertNull(lastUnity("msg_create_3d"));
	}

	@Test
	public void withoutExternalStorageAlbumAndCameraSayNoSdcard() {
		// Set after mountStorage, so it overrides the mounted state for this test only.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Intent[] screens = { new Intent(context(), MainAddNewPeopleActivity.class),
				new Intent(context(), AddNewPeopleActivity.class) };
		for (Intent screen : screens) {
			Activity add = start(screen);
			click(add, R.id.addButton);
			for (int choice : new int[] { R.id.chooseAlbum, R.id.chooseCamera }) {
				// Reset before each choice so the previous choice's toast cannot satisfy the next
				// wait; both choices are tried on both screens.
				ShadowToast.reset();
				click(add, choice);
				waitForToast(add.getString(R.string.no_sdcard_can_not_opration));
				// With storage missing, neither choice starts a picker or a camera.
				assertNull(shadowOf(add).getNextStartedActivityForResult());
			}
		}
	}
}
