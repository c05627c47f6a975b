/*
 * Walks the user from picking a face photo to asking the server to build a 3D figure from it.
 * Tapping the add button reveals the camera/album chooser, and either source goes through the
 * system crop activity. A DialogTask then saves the cropped bitmap to external storage, and the
 * saved file is uploaded under uploadTag. When the upload succeeds, the gender chooser replaces
 * the add button. Choosing a gender sends a find request under findTag, whose reply goes to Unity
 * while MainActivity starts. Request codes 1, 3 and 2 chain the activity results, and guide mask
 * pages 0, 1 and 2 appear at the three stages.
 */
package com.branenia.youqu.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.branenia.youqu.R;
import com.branenia.youqu.callback.DismissListener;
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

public class AddNewPeopleActivity extends MainBaseActivity implements
		View.OnClickListener, DismissListener, TaskCallback, ResultListener {
	public static String showMenuLeftKeyFlag = "isShowMenuLeftkey";

	private Button addButton;
	private RelativeLayout chooseModeLayout;
	private Button chooseCameraButton;
	private Button chooseAlbumButton;
	private Button chooseCancelButton;

	/**
	 * Set first to the local name built in doWork, then overwritten with the last path segment the
	 * upload returns; submitSex sends whichever is current.
	 */
	private String uploadedImageName;

	private Bitmap bitmap;

	private RelativeLayout sexChooseLayout;
	private Button maleButton;
	private Button femaleButton;

	private PopupWindow popupWindow;

	private String imagePath = "";

	/**
	 * These tags route the shared onResult(Object, String) callback: uploadTag for the image
	 * upload, findTag for the gender request.
	 */
	private String uploadTag = "AddNewPeopleActivity_upload_file";
	private String findTag = "AddNewPeopleActivity_find";

	/**
	 * Passed to DialogTask as its only argument; doWork ignores its tags, so this value only
	 * labels the task.
	 */
	private String saveImageTag = "save_image_to_sdcard";

	/**
	 * The crop result is parked here by case 2 of onActivityResult, so that doWork, which receives
	 * only tags, can read the bitmap from it. doWork must not run before this is set.
	 */
	Intent resultIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.add_new_people, null);
		setContentView(view);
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
		// Mask page 0 is shown once the window is attached, so the popup has a window to anchor
		// to. It appears only while PrefsHelper.testAndSetFlag returns false for "mask_camera".
		if (!PrefsHelper.testAndSetFlag(this, "mask_camera")) {
			showGuideMask(0);
		}
	}

	private void initViews() {
		setLeftButtonState(true, R.drawable.back_btn);
		setLogoBackground(R.drawable.logo88);
		setRightButtonState(false, R.drawable.me);

		addButton = (Button) findViewById(R.id.addButton);
		chooseModeLayout = (RelativeLayout) findViewById(R.id.chooseMode);
		chooseCameraButton = (Button) findViewById(R.id.chooseCamera);
		chooseAlbumButton = (Button) findViewById(R.id.chooseAlbum);
		chooseCancelButton = (Button) findViewById(R.id.chooseCancle);

		sexChooseLayout = (RelativeLayout) findViewById(R.id.sexChoose);
		maleButton = (Button) findViewById(R.id.maleButton);
		femaleButton = (Button) findViewById(R.id.feMaleButton);

		addButton.setOnClickListener(this);
		chooseCameraButton.setOnClickListener(this);
		chooseAlbumButton.setOnClickListener(this);
		chooseCancelButton.setOnClickListener(this);
		maleButton.setOnClickListener(this);
		femaleButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addButton:
			chooseModeLayout.setVisibility(RelativeLayout.VISIBLE);
			// Same gating with its own key, so mask page 1 depends only on "mask_camera_angle" and
			// not on whether page 0 was shown.
			if (!PrefsHelper.testAndSetFlag(this, "mask_camera_angle")) {
				showGuideMask(1);
			}
			break;
		case R.id.chooseCamera:
			openCustomCamera();
			break;
		case R.id.chooseAlbum:
			openAlbum();
			break;
		case R.id.chooseCancle:
			chooseModeLayout.setVisibility(RelativeLayout.GONE);
			break;
		case R.id.maleButton:
			submitSex(true);
			break;
		case R.id.feMaleButton:
			submitSex(false);
			break;
		default:
			break;
		}
	}

	public void showGuideMask(int showPageFlag) {
		// The activity is passed as the DismissListener, so the mask can call onDismiss to close
		// the popup that holds it.
		GuideMaskView maskView = new GuideMaskView(this, showPageFlag, this);
		showPopupWindow(maskView);
	}

	/**
	 * Covers the whole screen with the given view, anchored at the bottom-left of the content
	 * root. popupWindow keeps only the latest popup, so onDismiss closes that one.
	 */
	private void showPopupWindow(View view) {
		popupWindow = new PopupWindow(this);
		popupWindow.setContentView(view);
		popupWindow.setWidth(DisplayUtil.getScreenWidth(this));
		popupWindow.setHeight(DisplayUtil.getScreenHeight(this));
		// An empty BitmapDrawable gives the popup a background that draws nothing, leaving the
		// mask view fully visible.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The popup is not focusable, so key presses such as back still reach the activity while
		// the mask is up.
		popupWindow.setFocusable(false);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.showAtLocation(
				((ViewGroup) findViewById(android.R.id.content)).getChildAt(0),
				Gravity.BOTTOM | Gravity.LEFT, 0, 0);
	}

	@Override
	public void onDismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Builds one space-separated string: the image name, "male" or "female", then the two fixed
	 * values, each followed by a space. For example, with name 42_x.jpg and isMale false the
	 * string starts "42_x.jpg female " and ends with a trailing space. The reply comes back
	 * through onResult under findTag.
	 */
	private void submitSex(boolean isMale) {

		System.out.println("配置数据");
		String userGender = "female";

		if (isMale) {
			userGender = "male";
		}
		String token = "mmdevid";
		String uid = "2581919";
		String request = String.format("%s %s %s %s ", uploadedImageName,
				userGender, token, uid);
		System.out.println(request);
		StringServerController
				.getInstance(this, true, true).find(request,
						AddNewPeopleActivity.this, findTag);

	}

	private void openCustomCamera() {
		// Both pickers are blocked without a mounted SD card, since doWork later saves the image
		// to external storage; checkSdCard shows the toast.
		if (checkSdCard()) {
			// Request code 3; onActivityResult reads the path that CameraActivity puts in
			// "custom_camera_filepath".
			startActivityForResult(
					new Intent(AddNewPeopleActivity.this, CameraActivity.class),
					3);
		}
	}

	private void openAlbum() {
		if (checkSdCard()) {
			Intent i = new Intent();
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			i.setAction(Intent.ACTION_GET_CONTENT);
			// Request code 1; the picked content URI comes back as data.getData().
			startActivityForResult(i, 1);
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("onActivityResult");
		// Cancelled results match no case and leave the screen unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				Uri uri = null;
				if (data != null) {
					uri = data.getData();
				} else {
					SharedPreferences prefs = getSharedPreferences(
							"temp", MODE_WORLD_WRITEABLE);
					String tempName = prefs.getString("tempName",
							"");
					uri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), tempName));
				}
				// Both sources end in startCrop with request code 2, so case 2 handles the cropped
				// image whichever way it was picked.
				startCrop(uri, 160, 160, 2);

				break;
			case 3:
				Log.e("自定义相机返回", "filePaht:"
						+ (data != null ? data.getStringExtra("custom_camera_filepath") : null));
				Uri photoUri = null;
				if (data != null) {
					String filePath = data
							.getStringExtra("custom_camera_filepath");
					photoUri = Uri.fromFile(new File(filePath));
				}

				startCrop(photoUri, 160, 160, 2);

				break;
			case 2:
				// 保存裁剪后的图片，再上传
				resultIntent = data;
				// The activity is passed as the TaskCallback: its doWork saves the bitmap, and its
				// onResult(Object) uploads the returned path.
				new DialogTask(this, this, "", true, true)
						.execute(new String[] { saveImageTag });

				break;
			case 6709:
				if (imagePath != null) {
					StringServerController
							.getInstance(this, true, true)
							.uploadFile(
									new TypedFile("image/*",
											new File(imagePath)),
									AddNewPeopleActivity.this, uploadTag);
				} else {
					ToastUtil.showToast(AddNewPeopleActivity.this,
							"保存图片失败");
				}
				break;
			}
		}
	}

	/**
	 * Asks the system crop activity for a square w by h result; every call here uses 160 by 160.
	 * Setting return-data to true puts the cropped Bitmap in the "data" extra that doWork reads.
	 */
	private void startCrop(Uri uri, int w, int h, int requestCode) {
		Intent in = new Intent("com.android.camera.action.CROP");
		in.setDataAndType(uri, "image/*");
		in.putExtra("crop", "false");

		in.putExtra("aspectX", 1);
		in.putExtra("aspectY", 1);
		in.putExtra("outputX", w);
		in.putExtra("outputY", h);
		in.putExtra("return-data", true);// 返回Bitmap

		startActivityForResult(in, requestCode);
	}

	private boolean checkSdCard() {
		if (FileUtils.isSdCardMounted()) {
			return true;
		}
		ToastUtil.showToast(
				AddNewPeopleActivity.this,
				AddNewPeopleActivity.this
						.getResources()
						.getString(R.string.no_sdcard_can_not_opration));
		return false;
	}

	@Override
	public void onResult(Object result, String tag) {
		// A successful upload switches the screen to the gender step: the chooser and add button
		// are hidden and the gender layout is shown. A null result leaves the UI as it was.
		if (uploadTag.equals(tag)) {
			if (result != null) {
				chooseModeLayout.setVisibility(RelativeLayout.GONE);
				addButton.setVisibility(Button.GONE);
				sexChooseLayout.setVisibility(RelativeLayout.VISIBLE);
				String savePath = (String) result;
				// Keeps only the last path segment, e.g. "/srv/img/42_x.jpg" gives "42_x.jpg"; a
				// result with no slash is used whole.
				String[] temp = savePath.split("/");
				uploadedImageName = temp[temp.length - 1];

				System.out.println("上传之后的图片名称：" + uploadedImageName);

				if (!PrefsHelper.testAndSetFlag(this, "mask_choose_sex")) {
					showGuideMask(2);
				}
			}
		} else if (findTag.equals(tag)) {
			// The find reply resets the layouts to their start state before MainActivity opens, so
			// coming back here shows the add button again.
			chooseModeLayout.setVisibility(RelativeLayout.GONE);
			addButton.setVisibility(Button.VISIBLE);
			sexChooseLayout.setVisibility(RelativeLayout.GONE);
			String reply = (String) result;
			Intent intent = new Intent();
			intent.setClass(AddNewPeopleActivity.this, MainActivity.class);
			startActivity(intent);
			PrefsHelper.setNewPeopleFlag(AddNewPeopleActivity.this, true);
			// The reply string is passed unchanged to the Unity object "rcv_u3d" as the message
			// "msg_create_3d".
			UnityPlayer.UnitySendMessage("rcv_u3d", "msg_create_3d", reply);
			System.out.println("配置数据结果" + reply);
		}

	}

	@Override
	public void onError(ErrorModel model, String tag) {
		ToastUtil
				.showToast(AddNewPeopleActivity.this, model.getErrorMessage());

		// Every error shows its message as a toast; only error code 4016 also resets the screen
		// and asks for another picture.
		if (model.getErrorCode() == 4016) {
			showRetakeDialog();
		}
	}

	private void showRetakeDialog() {
		// Returns to the start state so the user can begin again from the add button.
		chooseModeLayout.setVisibility(RelativeLayout.GONE);
		addButton.setVisibility(Button.VISIBLE);
		sexChooseLayout.setVisibility(RelativeLayout.GONE);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示：");
		builder.setMessage("如果您看到本提示，说明您上传图片不符合要求，请将人脸居中，并且避免旋转。");
		builder.setPositiveButton("重新选择图片",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onTaskStart() {

	}

	@Override
	public Object doWork(String... tags) {
		// Reads the cropped Bitmap from the "data" extra and scales it with
		// BitmapUtils.scaleBitmap to 512 by 512. A null result returns null, which
		// onResult(Object) reports as a save failure.
		bitmap = resultIntent.getParcelableExtra("data");
		bitmap = BitmapUtils.scaleBitmap(bitmap, 512, 512);

		if (bitmap == null) {
			return null;
		}
		// Yields a value from 1 to 999998: Math.random() is below 1, so the product stays under
		// 999999 before the int cast truncates it.
		int randomNum = (int) ((Math.random() * (999999 - 1) + 1));
		String rdnum = Integer.toString(randomNum);
		// The name is the random number, an underscore, and the current time in
		// yyyy_MM_dd_HH_mm_ss form, e.g. "123456_" followed by that stamp.
		uploadedImageName = rdnum
				+ "_"
				+ DateUtils.formatMillis(System.currentTimeMillis(),
						"yyyy_MM_dd_HH_mm_ss");

		FileUtils.saveBitmap(
				bitmap,
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/youqu/user", uploadedImageName);
		// This path assumes the saved file carries a ".jpg" extension after uploadedImageName.
		imagePath = "file://"
				+ Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/youqu/user" + "/" + uploadedImageName + ".jpg";
		System.out.println("保存的图片地址：" + imagePath);

		String filePath = imagePath.substring(7, imagePath.length());
		System.out.println("文件的地址：" + filePath);

		return filePath;
	}

	@Override
	public void onResult(Object result) {
		// Only a String path starts the upload; the server's reply arrives in onResult(Object,
		// String) under uploadTag.
		if (result != null && (result instanceof String)) {
			StringServerController
					.getInstance(this, true, true).uploadFile(
							new TypedFile("image/*", new File((String) result)),
							AddNewPeopleActivity.this, uploadTag);
		} else {
			ToastUtil.showToast(AddNewPeopleActivity.this,
					"保存图片失败");
		}

	}

	@Override
	protected void onLeftClick() {
		onBackPressed();
	}

	@Override
	protected void onRightClick() {
		Intent intent = new Intent();
		intent.setClass(AddNewPeopleActivity.this, PersonalActivity.class);
		startActivity(intent);
	}
}
