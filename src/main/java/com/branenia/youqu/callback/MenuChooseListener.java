package com.branenia.youqu.callback;

/**
 * Callback receiving a chosen menu value plus a tag naming which menu produced it.
 */
public interface MenuChooseListener {

	/** 菜单选择后的回调接口 */
	void onMenuChosen(String content, String tag);
}
