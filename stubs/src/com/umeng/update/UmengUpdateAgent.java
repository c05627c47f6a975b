// Stand-in for the update service's client: asks the update service through the project's
// umupdate request classes, compares the offered version code with the app's, and reports the
// result to the listener on the main thread.
package com.umeng.update;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telnenor.mobile.csdk.umupdate.request.FallbackRequest;
import com.telnenor.mobile.csdk.umupdate.request.GetParamsRequest;
import com.telnenor.mobile.csdk.umupdate.request.RequestWrapper;
import com.telnenor.mobile.csdk.umupdate.request.UpdateResponse2;

import common.net.AsyncRequest;
import common.net.AsyncRequestClient;
import common.net.HttpResponse;

public class UmengUpdateAgent {

	public static final int STATUS_UPDATE = 0;
	public static final int STATUS_NO_UPDATE = 1;
	public static final int STATUS_TIMEOUT = 3;

	private static final String DEFAULT_APPKEY = "youqu";

	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** Checks for an update now. */
	public static void forceUpdate(final Context context) {
		final int versionCode = appVersionCode(context);
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("appkey", appKey(context));
		params.put("version_code", versionCode);
		final UmengUpdateListener listener = updateListener;
		final boolean autoPopup = updateAutoPopup;
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new RequestWrapper().send(new AsyncRequest() {
			@Override
			public HttpResponse doRequest() {
				return new FallbackRequest().request(new GetParamsRequest(params));
			}
		}, new AsyncRequestClient.Callback() {
			@Override
			public void onResult(HttpResponse response) {
				final UpdateResponse info = toUpdateResponse(response, versionCode);
				// Status 3 here covers every unusable answer, such as an HTTP error, a bad body or
				// a nonzero status, not only a timeout.
				final int status = info == null ? STATUS_TIMEOUT
						: info.hasUpdate ? STATUS_UPDATE : STATUS_NO_UPDATE;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onUpdateReturned(status, info);
						}
						if (autoPopup && status == STATUS_UPDATE) {
							showUpdateDialog(context, info);
						}
					}
				});
			}
		});
	}

	/** Shows the new version and its notes. */
	public static void showUpdateDialog(Context context, UpdateResponse info) {
		// Unlike the Umeng dialog, which offers to download and install the new version, this one
		// only shows the version and notes with a dismiss button, and it shows nothing for a
		// finishing Activity.
		if (info == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		String message = "最新版本：" + info.version;
		if (info.updateLog != null && info.updateLog.length() > 0) {
			message += "\n\n" + info.updateLog;
		}
		new AlertDialog.Builder(context).setTitle("发现新版本").setMessage(message)
				.setPositiveButton("知道了", null).show();
	}

	/** The service's answer as an UpdateResponse, or null when there was no usable answer. */
	private static UpdateResponse toUpdateResponse(HttpResponse response, int versionCode) {
		if (!(response instanceof UpdateResponse2)) {
			return null;
		}
		UpdateResponse2 answer = (UpdateResponse2) response;
		JSONObject json = answer.json;
		if (json == null || answer.status != 0 || !json.has("version_code")) {
			return null;
		}
		UpdateResponse info = new UpdateResponse();
		info.versionCode = json.optInt("version_code");
		info.hasUpdate = info.versionCode > versionCode;
		if (info.hasUpdate) {
			info.version = json.optString("version");
			info.updateLog = json.optString("update_log");
		}
		return info;
	}

	private static int appVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private static String appKey(Context context) {
		try {
			ApplicationInfo app = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = app.metaData;
			if (metaData != null && metaData.get("UMENG_APPKEY") != null) {
				return String.valueOf(metaData.get("UMENG_APPKEY"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// no meta-data to read
		}
		return DEFAULT_APPKEY;
	}
}
