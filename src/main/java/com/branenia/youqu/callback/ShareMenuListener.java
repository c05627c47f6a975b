package com.branenia.youqu.callback;

/**
 * Share menu callback: onAction reports one of the eight ShareAction choices, and onClose reports
 * that the menu has closed.
 */
public interface ShareMenuListener {

	public static enum ShareAction {
		BACK, 
		SAVE_PICTURE, 
		SAVE_PICTURE_GIF, 
		SHARE_SINA, 
		SHARE_QQ, 
		SHARE_QQZONE, 
		SHARE_WECHAT, 
		SHARE_WECHATMOENTS;
	}

	/** 菜单操作后的回调接口 */
	void onAction(ShareAction action);

	/** 菜单消失后的回调接口 */
	void onClose();
}
