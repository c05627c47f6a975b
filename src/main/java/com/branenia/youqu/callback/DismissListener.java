package com.branenia.youqu.callback;

/**
 * Callback with a single no-argument method that reports a dismissal.
 */
public interface DismissListener {

	/** 消失后的回调接口 */
	void onDismiss();
}
