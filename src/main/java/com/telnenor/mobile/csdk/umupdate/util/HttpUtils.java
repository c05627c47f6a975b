package com.telnenor.mobile.csdk.umupdate.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import android.os.Build;

/**
 * 更新请求用到的 http 工具
 */
public class HttpUtils {

	/** Headers sent with every update request. */
	public static Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json; charset=UTF-8");
		headers.put("Accept", "application/json");
		// Carries the device's Android release, e.g. "youqu-update (Android 9)".
		headers.put("User-Agent", "youqu-update (Android " + Build.VERSION.RELEASE + ")");
		return headers;
	}

	/**
	 * The GET URL: baseUrl with each entry of params added as a URL-encoded query parameter,
	 * after "?" or, when baseUrl already has a query, after "&". Entries with a null value are
	 * left out.
	 */
	public static StringBuilder buildUrl(String baseUrl, Map<String, Object> params) {
		// A null baseUrl gives a URL made only of the query, starting with "?".
		StringBuilder url = new StringBuilder(baseUrl == null ? "" : baseUrl);
		if (params == null) {
			return url;
		}
		// A base URL that already has a query gets "&" between params instead of a second "?".
		boolean hasQuery = url.indexOf("?") >= 0;
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (entry.getKey() == null || entry.getValue() == null) {
				continue;
			}
			// 0 stands for an empty URL, which takes the "?" branch.
			char last = url.length() == 0 ? 0 : url.charAt(url.length() - 1);
			if (!hasQuery) {
				url.append('?');
				hasQuery = true;
			} else if (last != '?' && last != '&') {
				url.append('&');
			}
			// Key and value are both encoded; values go through String.valueOf, so 5 becomes "5".
			url.append(encode(entry.getKey())).append('=')
					.append(encode(String.valueOf(entry.getValue())));
		}
		return url;
	}

	/**
	 * UTF-8 is always present in the JVM, so the catch only keeps the signature free of the
	 * checked exception.
	 */
	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

}
