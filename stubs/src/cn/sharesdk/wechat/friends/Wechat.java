// Stand-in for ShareSDK's WeChat chats platform: a share needs the WeChat app on the device.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected Throwable checkShare(Context context, ShareParams params) {
		return isInstalled(context, WechatClientNotExistException.WECHAT_PACKAGE) ? null
				: new WechatClientNotExistException();
	}
}
