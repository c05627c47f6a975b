/*
 * Drives UserDetailActivity's head-picture flow while Robolectric plays the camera, picker and
 * crop apps. The choose helper taps the head image and an item of the dialog, 0 for the camera and
 * 1 for the album, and returns the intent this started. The answer helper returns the chosen
 * picture, checks the crop request it causes, and returns a 160×160 bitmap as the crop result. The
 * tests then check the file saved under youqu/user/head, the uploaded URL stored under
 * "headpartart", and that the album needs mounted storage.
 */
package com.branenia.youqu.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.branenia.youqu.R;
import com.branenia.youqu.util.PrefsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A new head picture from the camera app or the picker, cropped, saved and uploaded. */
public class HeadPictureTest extends PersonalTestBase {

	/**
	 * Returns null when the tap starts no activity, as happens when storage is unmounted.
	 */
	private Intent choose(UserDetailActivity detail, int item) {
		click(detail, R.id.headPartraitImg);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
		return shadowOf(detail).getNextStartedActivity();
	}

	/** The other apps' part: the chosen picture, then the crop app's 160×160 picture as data. */
	private void answer(UserDetailActivity detail, Intent chooser, Intent chosen, Uri picture) {
		// The chosen intent may be null, as a camera app that only writes its output file returns.
		shadowOf(detail).receiveResult(chooser, Activity.RESULT_OK, chosen);
		Intent crop = shadowOf(detail).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picture, crop.getData());
		assertEquals(160, crop.getIntExtra("outputY", 0));
		// The cropped picture comes back as a bitmap in the "data" extra.
		Intent data = new Intent().putExtra("data", Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888));
		shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, data);
	}

	@Test
	public void photoIsCroppedSavedUploadedAndShown() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		signIn(1001);
		PersonalActivity personal = openPersonal();
		click(personal, R.id.personalData);
		UserDetailActivity detail = startNext(personal, UserDetailActivity.class);

		Intent camera = choose(detail, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera answers with null, so the crop must use the EXTRA_OUTPUT Uri that was handed
		// to the camera.
		answer(detail, camera, null, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		File[] saved = new File(Environment.getExternalStorageDirectory(), "youqu/user/head").listFiles();
		// Exactly one file is saved per picture taken.
		assertEquals(1, saved.length);
		// The expected URL joins the server's headpic path with the saved file's name, and is
		// stored once the upload answers.
		String url = "http://www.service.example:8080/public/picprocess/headpic/" + saved[0].getName();
		waitFor("head upload", () -> url.equals(PrefsHelper.getString(context(), "headpartart")));
		// a camera app may answer with an empty intent; the photo is then in the file it was given
		Intent again = choose(detail, 0);
		answer(detail, again, new Intent(), again.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The second picture gets another file name, so the stored URL changes.
		waitFor("second upload", () -> !url.equals(PrefsHelper.getString(context(), "headpartart")));

		click(detail, R.id.titleLeft);
		returnResult(personal, detail);
		// Going back returns detail_change 0 to the personal screen.
		assertEquals(0, shadowOf(detail).getResultIntent().getIntExtra("detail_change", -1));
	}

	@Test
	public void albumPicksAnImageAndStorageIsNeeded() throws Exception {
		signIn(1001);
		UserDetailActivity detail = openDetail();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// With storage unmounted, the album choice starts nothing and shows the no-storage toast.
		assertNull(choose(detail, 1));
		assertEquals(context().getString(R.string.no_sdcard_can_not_opration), ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent picker = choose(detail, 1);
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("image/*", picker.getType());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		answer(detail, picker, new Intent().setData(picked), picked);
		// The album picture goes through the same crop and is then uploaded by POST.
		waitFor("head upload", () -> requested("POST " + API + "upload_pic.php?type=headpic"));
	}
}
