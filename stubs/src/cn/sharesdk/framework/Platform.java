// Stand-in for a ShareSDK share platform: share() hands the parameters to the platform and reports
// the outcome to the listener on the main thread; the last share is kept for inspection.
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

	public static final int ACTION_SHARE = 9;

	private static Platform lastShared;

	private PlatformActionListener listener;
	private boolean ssoSetting;
	private ShareParams shareParams;

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean ssoSetting) {
		this.ssoSetting = ssoSetting;
	}

	public boolean getSSOSetting() {
		return ssoSetting;
	}

	public void share(final ShareParams params) {
		shareParams = params;
		lastShared = this;
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		// Unlike ShareSDK, which sends the share to the platform, this stub sends nothing and
		// never calls onCancel: it posts onComplete unless checkShare returns an error.
		final Throwable error = checkShare(ShareSDK.getContext(), params);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error != null) {
					l.onError(Platform.this, ACTION_SHARE, error);
				} else {
					l.onComplete(Platform.this, ACTION_SHARE,
							new HashMap<String, Object>(params.values));
				}
			}
		});
	}

	/** Why this share cannot be made, or null when it can. */
	protected Throwable checkShare(Context context, ShareParams params) {
		return null;
	}

	protected static boolean isInstalled(Context context, String packageName) {
		if (context == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The parameters of this platform's last share, or null. */
	public ShareParams getShareParams() {
		return shareParams;
	}

	/** The platform that shared last in this process, or null. */
	public static Platform getLastShared() {
		return lastShared;
	}

	public static class ShareParams {

		final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setText(String text) {
			values.put("text", text);
		}

		public String getText() {
			return (String) values.get("text");
		}

		public void setTitle(String title) {
			values.put("title", title);
		}

		public String getTitle() {
			return (String) values.get("title");
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public String getTitleUrl() {
			return (String) values.get("titleUrl");
		}

		public void setImagePath(String imagePath) {
			values.put("imagePath", imagePath);
		}

		public String getImagePath() {
			return (String) values.get("imagePath");
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public String getUrl() {
			return (String) values.get("url");
		}

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}

		public int getShareType() {
			Integer type = (Integer) values.get("shareType");
			return type == null ? 0 : type;
		}
	}
}
