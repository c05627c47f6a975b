// Stand-in for ShareSDK's error for a WeChat share on a device without the WeChat app.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {

	private static final long serialVersionUID = 1L;

	/** The WeChat app's package. */
	public static final String WECHAT_PACKAGE = "com.tencent.mm";

	public WechatClientNotExistException() {
		super("WeChat client (" + WECHAT_PACKAGE + ") is not installed");
	}
}
