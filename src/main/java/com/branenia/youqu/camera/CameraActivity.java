/*
 * Full-screen camera that drives a CameraManager over a preview SurfaceView with a FocusView
 * overlay, and returns the saved photo to its caller. The manager is set up in onCreate, the
 * preview starts whenever the window gains focus, and the camera is released in onPause. A
 * successful picture ends the activity with RESULT_OK and the file path in the
 * "custom_camera_filepath" extra.
 */
package com.branenia.youqu.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.branenia.youqu.R;

public class CameraActivity extends Activity implements View.OnClickListener,
		CameraManager.CameraListener {

	private RelativeLayout topLayout;
	private ImageView gridImage;// 显示网格图像

	private ImageButton changeCameraButton;
	private ImageButton flashButton;
	private ImageButton takePictureButton;

	private CameraManager controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_camera);

		// Setup errors are caught and printed, so initViews still runs and the buttons get wired.
		try {
			controller = new CameraManager(this);
			controller.setCameraListener(this);
			controller.setFocusView((FocusView) findViewById(R.id.sf_focus));
			controller.initPreview((SurfaceView) findViewById(R.id.sf_camera),
					CameraManager.PreviewMode.MODE4T3);
			controller.setQuality(50);
		} catch (Exception e) {
			e.printStackTrace();
		}

		initViews();
	}

	private void initViews() {
		topLayout = findView(R.id.rl_top);
		changeCameraButton = findView(R.id.ib_camera_change);
		flashButton = findView(R.id.ib_camera_flash);
		takePictureButton = findView(R.id.ib_camera_take_picture);
		gridImage = findView(R.id.img_grid);
	}

	/**
	 * 强制转化，简化UI控件绑定
	 */
	private <T extends View> T findView(int id) {
		// The cast is unchecked, so a mismatched view type throws ClassCastException where the
		// result is assigned, not here.
		return (T) super.findViewById(id);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Because listeners are set in onStart, they are set again each time the activity becomes
		// visible.
		changeCameraButton.setOnClickListener(this);
		flashButton.setOnClickListener(this);
		takePictureButton.setOnClickListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Focus arrives after layout, when topLayout has its real height; this also reruns
			// each time focus returns, for example after onPause released the camera.
			controller.startPreview();
			controller.setTopBarHeight(topLayout.getHeight());

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (controller != null) {
			controller.release();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_camera_change:
			controller.switchCamera();
			break;
		case R.id.ib_camera_flash:
			controller.switchFlashMode();
			break;
		case R.id.ib_camera_take_picture:
			controller.takePicture(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCameraError(int errorCode) {

	}

	@Override
	public void onPictureTaken(boolean isSuccess, String fullPath) {

		final boolean success = isSuccess;
		final String path = fullPath;
		// The result is set and the activity finished on the UI thread, since the callback may
		// arrive on another thread. The arguments are copied into finals for the anonymous
		// Runnable.
		CameraActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (success) {
					final Intent resultIntent = new Intent();
					resultIntent
							.putExtra("custom_camera_filepath", path);
					setResult(RESULT_OK, resultIntent);
					// Clearing controller before finish makes the onPause that follows skip
					// release. A failed capture does nothing and keeps the camera screen open.
					controller = null;
					finish();
					System.gc();
				}
			}
		});

	}

	@Override
	public void onFlashModeChanged(int mode) {
		// Maps the manager's flash mode to an icon: 0 off, 1 on, 2 auto; any other value keeps the
		// current icon.
		switch (mode) {
		case 0:
			flashButton
					.setBackgroundResource(R.drawable.camera_flash_off);
			break;
		case 1:
			flashButton
					.setBackgroundResource(R.drawable.camera_flash_on);
			break;
		case 2:
			flashButton
					.setBackgroundResource(R.drawable.camera_flash_auto);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPreviewModeChanged(int mode) {
	}
}
