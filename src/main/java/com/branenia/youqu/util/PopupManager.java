/*
 * Keeps one lazily created PopupManager that tracks at most one PopupWindow at a time. showPopup
 * builds a new screen-sized window and shows it against the parent view. dismiss closes that
 * window and releases it.
 */
package com.branenia.youqu.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class PopupManager {
	private static PopupManager instance;
	private PopupWindow popupWindow;

	private PopupManager() {

	}

	/**
	 * The instance is created on the first call and reused after that.
	 */
	public static PopupManager getInstance() {
		if (instance == null) {
			instance = new PopupManager();
		}
		return instance;
	}

	/** 在parent左下角显示全屏PopupWindow */
	public void showPopup(View contentView, Context context, View parent) {
		// Each call builds a fresh window and replaces the field, so dismiss can only reach the
		// most recently shown window.
		popupWindow = new PopupWindow(context);
		popupWindow.setContentView(contentView);
		popupWindow.setWidth(DisplayUtil.getScreenWidth(context));
		popupWindow.setHeight(DisplayUtil.getScreenHeight(context));
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Because the window is not focusable, key events stay with the underlying activity
		// window, while setTouchable still lets the content receive taps.
		popupWindow.setFocusable(false);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
	}

	public void dismiss() {
		// The field is cleared only when the window was showing, so calling dismiss twice, or
		// before any show, does nothing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
}
