/*
 * Shows a centered, themed dialog whose image view has a frame-animation background, with an
 * optional message line under it. createDialog is the only way to build one, because it sets the
 * content view that the other methods look up by id. The animation is started in onStart and again
 * whenever the window gains focus, and it is stopped in onStop. All three reach the drawable
 * through getLoadingBackground.
 */
package com.branenia.youqu.componts;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenia.youqu.R;

/**
 * Small transparent dialog with the turning loading picture and an optional line of text under it.
 */
public class LoadingDialog extends Dialog {

	private LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 创建加载对话框
	 */
	public static LoadingDialog createDialog(Context context) {
		LoadingDialog dialog = new LoadingDialog(context,
				R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	@Override
	protected void onStart() {
		super.onStart();
		startAnimation();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Starting again on focus gain restarts the frames each time the dialog comes back to the
		// foreground, not only when it is first shown.
		if (hasFocus) {
			startAnimation();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Drawable background = getLoadingBackground();
		if (background instanceof AnimationDrawable) {
			((AnimationDrawable) background).stop();
		}
	}

	/**
	 * 开始转动加载图片
	 */
	private void startAnimation() {
		Drawable background = getLoadingBackground();
		if (background instanceof AnimationDrawable) {
			((AnimationDrawable) background).start();
		}
	}

	private Drawable getLoadingBackground() {
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		// Returns null when the layout has no such view; the callers then skip start and stop,
		// because instanceof is false for null.
		return imageView == null ? null : imageView.getBackground();
	}

	/**
	 * Sets the text under the picture; an empty or null message hides the text line.
	 */
	public LoadingDialog setMessage(String message) {
		TextView messageText = (TextView) findViewById(R.id.id_tv_loadingmsg);
		if (messageText != null) {
			messageText.setText(message);
			messageText.setVisibility(message == null || message.length() == 0 ? View.GONE
					: View.VISIBLE);
		}
		// Returns the dialog itself so the call can be chained, for example before show().
		return this;
	}
}
