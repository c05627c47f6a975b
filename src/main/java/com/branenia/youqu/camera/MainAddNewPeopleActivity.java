/*
 * Walks the user through adding a new person, from picking a photo to handing the server's reply
 * to Unity. The add button opens a chooser for camera or gallery, and either source is then
 * cropped (request 2). The crop result is kept in savedIntent for a DialogTask whose doWork saves
 * the bitmap; onResult(Object) uploads the file. The upload reply (uploadTag) supplies imageName
 * and shows the gender buttons, and submitGender sends a find request whose reply (findTag) opens
 * MainActivity and goes to Unity. Guide masks 0, 1 and 2 appear only when their PrefsHelper flag
 * check returns false.
 */
package com.branenia.youqu.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.branenia.youqu.R;
import com.branenia.youqu.callback.DismissListener;
import com.branenia.youqu.business.BusinessActivity;
import com.branenia.youqu.componts.GuideMaskView;
import com.branenia.youqu.controller.ResultListener;
import com.branenia.youqu.controller.StringServerController;
import com.branenia.youqu.main.MainActivity;
import com.branenia.youqu.main.MainBaseActivity;
import com.branenia.youqu.model.ErrorModel;
import com.branenia.youqu.personal.PersonalActivity;
import com.branenia.youqu.util.BitmapUtils;
import com.branenia.youqu.util.DateUtils;
import com.branenia.youqu.util.DialogTask;
import com.branenia.youqu.util.DisplayUtil;
import com.branenia.youqu.util.FileUtils;
import com.branenia.youqu.util.PrefsHelper;
import com.branenia.youqu.util.TaskCallback;
import com.branenia.youqu.util.ToastUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import retrofit.mime.TypedFile;

public class MainAddNewPeopleActivity extends MainBaseActivity implements View.OnClickListener, DismissListener,
		TaskCallback, ResultListener {
	private Button addButton;
	private RelativeLayout chooseModeLayout;
	private Button cameraButton;
	private Button albumButton;
	private Button cancelButton;
	private RelativeLayout sexChooseLayout;
	private Button maleButton;
	private Button femaleButton;
	private PopupWindow popupWindow;
	private String imagePath = "";
	/**
	 * The upload and find requests share the onResult(Object, String) callback, and these tags
	 * tell their replies apart.
	 */
	private String uploadTag = "AddNewPeopleActivity_upload_file";
	private String findTag = "AddNewPeopleActivity_find";
	public static String showMenuLeftKey = "isShowMenuLeftkey";
	private String saveImageTag = "save_image_to_sdcard";
	private Bitmap avatarBitmap;
	/**
	 * Set twice per flow: first by doWork to the random-prefix-plus-timestamp local name, then
	 * replaced with the last path segment of the upload reply, which submitGender sends.
	 */
	private String imageName;
	/**
	 * Holds the crop result so that doWork can read the bitmap from its "data" extra; it must be
	 * set before the DialogTask runs.
	 */
	Intent savedIntent = null;
	/**
	 * Counts Back presses within the exit window; onKeyDown uses 0 and 1 and a delayed runnable
	 * resets it.
	 */
	private int backPressCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.add_new_people, null);
		setContentView(view);
		// setView runs before initViews, which calls the base class header setters.
		setView(view);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Shows guide mask 0 only when checkAndSetFlag returns false for "mask_camera"; the same
		// check with other keys gates masks 1 and 2.
		boolean isOpen = PrefsHelper.checkAndSetFlag(this, "mask_camera");
		if (!isOpen) {
			showMask(0);
		}
	}

	private void initViews() {
		// 初始化左右按钮
		setLeftButtonState(true, R.drawable.business);
		setLogoBackground(R.drawable.logo88);
		setRightButtonState(true, R.drawable.me);

		addButton = (Button) findViewById(R.id.addButton);
		chooseModeLayout = (RelativeLayout) findViewById(R.id.chooseMode);
		cameraButton = (Button) findViewById(R.id.chooseCamera);
		albumButton = (Button) findViewById(R.id.chooseAlbum);
		cancelButton = (Button) findViewById(R.id.chooseCancle);
		sexChooseLayout = (RelativeLayout) findViewById(R.id.sexChoose);
		maleButton = (Button) findViewById(R.id.maleButton);
		femaleButton = (Button) findViewById(R.id.feMaleButton);

		addButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		maleButton.setOnClickListener(this);
		femaleButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reveals the camera/gallery chooser, with mask 1 gated by its own flag.
		case R.id.addButton:
			chooseModeLayout.setVisibility(View.VISIBLE);
			boolean isOpen = PrefsHelper.checkAndSetFlag(this, "mask_camera_angle");
			if (!isOpen) {
				showMask(1);
			}
			break;
		case R.id.maleButton:
			submitGender(true);
			break;
		case R.id.feMaleButton:
			submitGender(false);
			break;
		case R.id.chooseCancle:
			chooseModeLayout.setVisibility(View.GONE);
			break;
		case R.id.chooseAlbum:
			openAlbum();
			break;
		case R.id.chooseCamera:
			openCamera();
			break;
		}

	}

	/**
	 * Passes this activity, which implements DismissListener, as the listener; onDismiss then
	 * closes the popup held in popupWindow.
	 */
	public void showMask(int type) {
		GuideMaskView view = new GuideMaskView(this, type, this);
		showPopup(view);
	}

	private void showPopup(View view) {
		// popupWindow is replaced on every call, so onDismiss closes only the latest popup.
		popupWindow = new PopupWindow(this);
		popupWindow.setContentView(view);
		popupWindow.setWidth(DisplayUtil.getScreenWidth(this));
		popupWindow.setHeight(DisplayUtil.getScreenHeight(this));
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(false);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		// Sized to the full screen and placed at bottom-left with zero offsets, so the mask covers
		// the whole screen, anchored to the first child of the content view.
		popupWindow.showAtLocation(((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0),
				Gravity.BOTTOM | Gravity.LEFT, 0, 0);
	}

	@Override
	public void onDismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	private void submitGender(boolean isMale) {
		System.out.println("配置数据");
		String gender = isMale ? "male" : "female";
		// Builds four space-separated tokens, each followed by a space, e.g. "x.jpg female mmdevid
		// 2581919 " for imageName "x.jpg"; imageName here is the name from the upload reply.
		String request = String.format("%s %s %s %s ", imageName, gender, "mmdevid", "2581919");
		System.out.println(request);
		StringServerController.getInstance(this, true, true).find(request, this, findTag);
	}

	private void openCamera() {
		if (checkSdcard()) {
			Intent intent = new Intent(this, CameraActivity.class);
			// Request code 3 comes back to onActivityResult, which reads the photo path from the
			// "custom_camera_filepath" extra.
			startActivityForResult(intent, 3);
		}
	}

	private void openAlbum() {
		if (checkSdcard()) {
			Intent intent = new Intent();
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			/* 开启Pictures画面Type设定为image */
			intent.setType("image/*");
			/* 使用Intent.ACTION_GET_CONTENT这个Action */
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// Request code 1 comes back to onActivityResult, which crops the returned image.
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("onActivityResult");
		// Results that are not RESULT_OK are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				Uri imageUri = null;
				if (data != null) {
					imageUri = data.getData();
				} else {
					// With no result intent, falls back to the file named by "tempName" in the
					// "temp" preferences, under the external storage root.
					String fileName = getSharedPreferences("temp", MODE_WORLD_WRITEABLE).getString("tempName", "");
					File temp = new File(Environment.getExternalStorageDirectory(), fileName);
					imageUri = Uri.fromFile(temp);
				}
				// Gallery and camera both lead to a 160x160 crop returned under request code 2.
				cropImage(imageUri, 160, 160, 2);
				break;
			case 2:

				savedIntent = data;
				// Saving runs in DialogTask, which calls doWork and then onResult(Object).
				new DialogTask(this, this, "", true, true).execute(saveImageTag);

				break;
			case 3:
				Uri photoUri = data != null ? Uri
						.fromFile(new File(data.getStringExtra("custom_camera_filepath"))) : null;
				Log.e("自定义相机返回", "filePaht:" + (data != null ? data.getStringExtra("custom_camera_filepath") : null));
				cropImage(photoUri, 160, 160, 2);
				break;
			case 6709:
				// Uploads whatever path an earlier doWork stored in imagePath.
				if (imagePath != null) {
					StringServerController.getInstance(this, true, true).uploadFile(
						new TypedFile("image/*", new File(imagePath)), this, uploadTag);
				} else {
					ToastUtil.showToast(this, "保存图片失败");
				}
				break;
			}
		}
	}

	private void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "false");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		// With return-data set, the cropped bitmap comes back in the result's "data" extra, which
		// doWork reads; aspectX and aspectY of 1 ask for a square.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Returns false and shows a toast when no SD card is mounted, so callers launch nothing.
	 */
	private boolean checkSdcard() {
		if (FileUtils.isSdCardMounted()) {
			return true;
		} else {
			ToastUtil.showToast(this, getResources().getString(R.string.no_sdcard_can_not_opration));
			return false;
		}

	}

	@Override
	public void onResult(Object data, String tag) {
		if (uploadTag.equals(tag)) {
			if (data != null) {
				chooseModeLayout.setVisibility(View.GONE);
				addButton.setVisibility(View.GONE);
				sexChooseLayout.setVisibility(View.VISIBLE);
				// Keeps the text after the last "/", e.g. "/a/b/123_x.jpg" gives "123_x.jpg"; a
				// string with no "/" is kept whole.
				String[] filePathSplit = ((String) data).split("/");
				int length = filePathSplit.length;
				imageName = filePathSplit[length - 1];
				System.out.println("上传之后的图片名称：" + imageName);
				boolean isOpen = PrefsHelper.checkAndSetFlag(this, "mask_choose_sex");
				if (!isOpen) {
					showMask(2);
				}
			}
		} else if (findTag.equals(tag)) {
			// Restores the starting layout so the add button shows again when the user returns.
			chooseModeLayout.setVisibility(View.GONE);
			addButton.setVisibility(View.VISIBLE);
			sexChooseLayout.setVisibility(View.GONE);
			String result = (String) data;
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			PrefsHelper.setNewPeopleFlag(this, true);
			// Forwards the raw server reply to the Unity object "rcv_u3d" as the "msg_create_3d"
			// message.
			UnityPlayer.UnitySendMessage("rcv_u3d", "msg_create_3d", result);
			System.out.println("配置数据结果" + result);
		}
	}

	@Override
	public void onError(ErrorModel em, String tag) {
		ToastUtil.showToast(this, em.getErrorMessage());
		// Every error is toasted, and code 4016 also resets the layout through the face dialog.
		if (em.getErrorCode() == 4016) {
			showFaceErrorDialog();
		}
	}

	private void showFaceErrorDialog() {
		chooseModeLayout.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
		sexChooseLayout.setVisibility(View.GONE);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示：");
		builder.setMessage("如果您看到本提示，说明您上传图片不符合要求，请将人脸居中，并且避免旋转。");
		// The listener does nothing, so the button only closes the dialog, leaving the add button
		// visible to start again.
		builder.setPositiveButton("重新选择图片", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	public void onTaskStart() {

	}

	// Runs in the background task: scales the cropped bitmap, saves it to the SD card and returns its file path
	@Override
	public Object doWork(String... params) {
		avatarBitmap = savedIntent.getParcelableExtra("data");
		// The bitmap is scaled to 512x512 before it is saved.
		avatarBitmap = BitmapUtils.scaleBitmap(avatarBitmap, 512, 512);
		String filePath = null;
		if (avatarBitmap == null) {
			filePath = null;
		} else {
			// Math.random() is in [0, 1), so the prefix is a whole number from 1 to 999998, joined
			// to a "yyyy_MM_dd_HH_mm_ss" timestamp.
			String namePrefix = Integer.toString((int) (Math.random() * 999998 + 1));
			String currentTime = DateUtils.formatMillis(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss");
			imageName = namePrefix + "_" + currentTime;
			FileUtils.saveBitmap(avatarBitmap, Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/youqu/user", imageName);
			// Built from the same directory and name passed to saveBitmap, plus ".jpg".
			imagePath = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/youqu/user/"
					+ imageName + ".jpg";
			System.out.println("保存的图片地址：" + imagePath);
			filePath = imagePath.substring(7, imagePath.length());
			System.out.println("文件的地址：" + filePath);
		}
		// Null when no bitmap was available, which onResult(Object) reports as a failed save.
		return filePath;
	}

	@Override
	public void onResult(Object data) {
		// Receives doWork's return value; anything but a String means the save failed.
		if (data == null || !(data instanceof String)) {
			ToastUtil.showToast(MainAddNewPeopleActivity.this, "保存图片失败");
			return;
		}

		String filePath = (String) data;

		// The upload reply arrives in onResult(Object, String) under uploadTag.
		StringServerController.getInstance(this, true, true).uploadFile(
			new TypedFile("image/*", new File(filePath)), MainAddNewPeopleActivity.this, uploadTag);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first Back press shows a hint and opens a 3-second window; a second press within
			// it sends the user Home and kills the process. The counter is reset on the main thread.
			switch (backPressCount++) {
			case 0:
				Toast.makeText(this, getResources().getString(R.string.press_again_exit), Toast.LENGTH_SHORT).show();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						backPressCount = 0;
					}
				}, 3000);
				break;
			case 1:
				// The second press within the window stops ShareSDK, brings up the home screen and
				// ends the process.
				ShareSDK.stopSDK(this);
				Intent homeIntent = new Intent(Intent.ACTION_MAIN);
				homeIntent.addCategory(Intent.CATEGORY_HOME);
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(homeIntent);

				Process.killProcess(Process.myPid());
				break;
			}
			// Back is always consumed, so the base class never gets to finish the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onLeftClick() {
		Intent intent = new Intent(this, BusinessActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onRightClick() {
		Intent intent = new Intent();
		intent.setClass(this, PersonalActivity.class);
		startActivity(intent);
	}
}
