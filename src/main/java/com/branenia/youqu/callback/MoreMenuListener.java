package com.branenia.youqu.callback;

/**
 * Callback reporting which of the five MoreAction choices was taken.
 */
public interface MoreMenuListener {

	/**
	 * 动作枚举值
	 */
	public static enum MoreAction {
		SAVE_SHARE,
		GO_BUSINESS, 
		DELETE, 
		EDITOR, 
		CANCEL;
	}

	/** 更多的回调接口 */
	void onAction(MoreAction action);
}
