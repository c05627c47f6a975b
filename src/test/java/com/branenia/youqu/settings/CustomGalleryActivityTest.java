/*
 * Fills the 3D picture folder on mounted external storage with copies of the logo under chosen
 * names, then opens the gallery from the personal screen. Only the .jpg and .png files are listed,
 * in name order in these cases. A tap outside selection mode previews a picture. Inside selection
 * mode, taps pick pictures for delete, which asks first, or for share, which takes exactly one.
 * The title's right button toggles selection mode, and its menu animation needs time on the main
 * looper.
 */
package com.branenia.youqu.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.branenia.youqu.CustomGallery.CustomGalleryActivity;
import com.branenia.youqu.CustomGallery.ImagePreviewActivity;
import com.branenia.youqu.R;
import com.branenia.youqu.componts.ShareView;
import com.branenia.youqu.personal.PersonalActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import cn.sharesdk.framework.Platform;

/** The saved 3D pictures, preview, selection mode, delete and share. */
public class CustomGalleryActivityTest extends SettingsTestBase {

	/**
	 * The gallery's folder under external storage, set again before each test.
	 */
	private File folder;

	@Before
	public void mountStorage() {
		// Storage is mounted before each test so the folder can be written and listed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		folder = new File(external("/youqu/atlas/3d"));
	}

	private void savePictures(String... names) throws Exception {
		folder.mkdirs();
		byte[] png;
		// Every file gets the same PNG bytes, whatever its extension.
		try (InputStream in = context().getAssets().open("youqu_logo.png")) {
			png = in.readAllBytes();
		}
		for (String name : names) {
			Files.write(new File(folder, name).toPath(), png);
		}
	}

	private CustomGalleryActivity openGallery() {
		PersonalActivity personal = openPersonal();
		click(personal, R.id.personalCustomGallery);
		return startNext(personal, CustomGalleryActivity.class);
	}

	private GridView grid(CustomGalleryActivity gallery) {
		return (GridView) gallery.findViewById(R.id.gridview);
	}

	private void tap(CustomGalleryActivity gallery, int position) {
		// Clicks the picture's image view inside the grid cell rather than the cell itself.
		grid(gallery).getChildAt(position).findViewById(R.id.image).performClick();
		idle();
	}

	/** The right title button; the control menu slides in or out. */
	private void toggleSelection(CustomGalleryActivity gallery) {
		click(gallery, R.id.titleRight);
		// One second lets the menu's slide finish before its visibility is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void noPicturesSaysSo() {
		CustomGalleryActivity gallery = openGallery();
		assertEquals("没有照片", ShadowToast.getTextOfLatestToast());
		// With no folder the grid is empty and a toast says there are no photos.
		assertEquals(0, grid(gallery).getCount());
	}

	@Test
	public void jpgAndPngAreShownAndATapPreviewsOne() throws Exception {
		savePictures("b.png", "a.jpg", "c.gif", "notes.txt");
		CustomGalleryActivity gallery = openGallery();
		// Of the four files only a.jpg and b.png count; position 0 holds a.jpg though b.png was
		// written first.
		assertEquals(2, grid(gallery).getCount());

		tap(gallery, 0);
		Intent preview = shadowOf(gallery).peekNextStartedActivity();
		assertEquals("file://" + new File(folder, "a.jpg").getAbsolutePath(),
				preview.getStringExtra("image_preview_path"));
		assertFalse(startNext(gallery, ImagePreviewActivity.class).isFinishing());
	}

	@Test
	public void selectedPicturesAreDeletedAfterAsking() throws Exception {
		savePictures("a.jpg", "b.png", "c.jpg");
		CustomGalleryActivity gallery = openGallery();
		View menu = gallery.findViewById(R.id.gallery_controll_menu);
		assertEquals(View.INVISIBLE, menu.getVisibility());
		toggleSelection(gallery);
		assertEquals(View.VISIBLE, menu.getVisibility());

		tap(gallery, 0);
		// Positions 0 and 2 are a.jpg and c.jpg, so deleting them leaves b.png.
		tap(gallery, 2);
		click(gallery, R.id.galley_delete);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除选定图片么？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The grid reloads after deletion, so this polls until one picture remains.
		waitFor("reload", () -> grid(gallery).getCount() == 1);
		assertTrue(new File(folder, "b.png").exists());
		assertFalse(new File(folder, "a.jpg").exists() || new File(folder, "c.jpg").exists());

		toggleSelection(gallery);
		assertEquals(View.INVISIBLE, menu.getVisibility());
	}

	@Test
	public void shareTakesExactlyOnePicture() throws Exception {
		savePictures("a.jpg", "b.png");
		CustomGalleryActivity gallery = openGallery();
		toggleSelection(gallery);
		tap(gallery, 0);
		tap(gallery, 1);
		click(gallery, R.id.galley_share);
		// Two selected pictures are refused for sharing.
		assertEquals("分享只能选择一张图片", ShadowToast.getTextOfLatestToast());

		// leaving selection mode drops the choice; b is chosen afresh
		toggleSelection(gallery);
		toggleSelection(gallery);
		click(gallery, R.id.galley_share);
		// With nothing selected, sharing asks for at least one picture.
		assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());
		tap(gallery, 1);
		click(gallery, R.id.galley_share);

		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ShareView) popup.getContentView()).findViewById(R.id.qqRl).performClick();
		idle();
		assertEquals(new File(folder, "b.png").getAbsolutePath(),
				Platform.getLastShared().getShareParams().getImagePath());
		assertFalse(popup.isShowing());
	}
}
