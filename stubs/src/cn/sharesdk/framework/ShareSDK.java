// Stand-in for the ShareSDK social share service's entry point: starts and stops the service and
// hands out platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	private static Context context;

	public static void initSDK(Context c) {
		context = c.getApplicationContext();
	}

	public static void stopSDK() {
		context = null;
	}

	public static void stopSDK(Context c) {
		stopSDK();
	}

	/** A new platform for each call, so every caller has its own listener; null for an unknown name. */
	public static Platform getPlatform(String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo();
		} else if (QQ.NAME.equals(name)) {
			return new QQ();
		} else if (QZone.NAME.equals(name)) {
			return new QZone();
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat();
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments();
		}
		return null;
	}

	/**
	 * The running application when it can be asked for (screens other than the main one share
	 * without calling initSDK), else the context given to initSDK.
	 */
	static Context getContext() {
		try {
			Object app = Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			if (app != null) {
				return (Context) app;
			}
		} catch (Exception e) {
			// fall back to the context from initSDK
		}
		return context;
	}
}
