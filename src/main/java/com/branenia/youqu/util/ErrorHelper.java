/*
 * Converts request failures into an ErrorModel that holds a numeric code, the request URL or tag,
 * and a message read from the app's string resources. buildErrorModel works on a Retrofit error
 * and matches the text of its cause. buildErrorModelFromTag matches a request tag by suffix and
 * then the response body. Both start from a 4000 unknown-error model and overwrite its code and
 * message only when a pattern matches, so input that matches nothing still gets a usable model.
 * Every path calls resolveString, so the Context must be non-null even when the other arguments
 * are null.
 */
package com.branenia.youqu.util;

import android.content.Context;

import com.branenia.youqu.R;
import com.branenia.youqu.model.ErrorModel;

import retrofit.RetrofitError;

public class ErrorHelper {
	/**
	 * Checks run in a fixed order and the first match wins. The cause message always takes
	 * priority: the 404 check on the error's own message runs only when there is no cause, or the
	 * cause has no message.
	 */
	public static ErrorModel buildErrorModel(Context context, RetrofitError error) {
		// This default is returned unchanged for a null error, and is kept whenever no later
		// pattern matches.
		ErrorModel errorModel = new ErrorModel(4000, null, resolveString(context, R.string.unknow_error));
		if(error == null) {
			return errorModel;
		}
		// The URL is copied before any classification, so even an unrecognised failure records
		// which request failed.
		errorModel.setUrl(error.getUrl());
		if(error.getCause() != null && error.getCause().getMessage() != null) {
			System.out.println(error.getCause().getMessage());
			// endsWith matches only when the message ends with this exact suffix; the same text in
			// the middle of a message falls through to the later checks.
			if(error.getCause().getMessage().endsWith("connect failed: ENETUNREACH (Network is unreachable)")) {
				errorModel.setErrorCode(4002);
				errorModel.setErrorMessage(resolveString(context, R.string.internet_error));
			}
			else if(error.getCause().getMessage().startsWith("com.google.gson.JsonSyntaxException")) {
				errorModel.setErrorCode(4003);
				errorModel.setErrorMessage(resolveString(context, R.string.parse_data_error));
			}
			else if(error.getCause().getMessage().contains("timeout")) {
				errorModel.setErrorCode(4008);
				errorModel.setErrorMessage(resolveString(context, R.string.connection_time_out));
			}
			else if(error.getCause().getMessage().contains("after 15000ms: isConnected failed: EHOSTUNREACH (No route to host)")) {
				errorModel.setErrorCode(4009);
				errorModel.setErrorMessage(resolveString(context, R.string.internet_exception));
			}
			else if(error.getCause().getMessage().contains("recvfrom failed: ECONNRESET (Connection reset by peer)")) {
				errorModel.setErrorCode(4017);
				errorModel.setErrorMessage(resolveString(context, R.string.e_conn_reset));
			}
			else if(error.getCause().getMessage().contains("isConnected failed: ECONNREFUSED (Connection refused)")) {
				errorModel.setErrorCode(4020);
				errorModel.setErrorMessage(resolveString(context, R.string.connected_error_refused));
			}
			else if(error.getCause().getMessage().contains("failed to connect to")) {
				errorModel.setErrorCode(4026);
				errorModel.setErrorMessage(resolveString(context, R.string.connected_error_refused));
			}
		}
		else if(error.getMessage() != null) {
			if(error.getMessage().toString().contains("404 Not Found")) {
				errorModel.setErrorCode(4013);
				errorModel.setErrorMessage(resolveString(context, R.string.not_found_error));
			}
		}
		return errorModel;
	}
	
	/**
	 * The tag picks which endpoint's rules apply, and each rule checks content. For example, a tag
	 * ending in the upload path with content "ok" gives 4015, while content "success" leaves the
	 * 4000 default in place.
	 */
	public static ErrorModel buildErrorModelFromTag(Context context, String content, String tag) {
		ErrorModel errorModel = new ErrorModel(4000, null, resolveString(context, R.string.unknow_error));
		// With a null argument the default model is returned without a URL, because setUrl is
		// never reached.
		if(content == null || tag == null) {
			return errorModel;
		}
		System.out.println(content);
		errorModel.setUrl(tag);
		if(tag.endsWith("/youquApp/trunk/php/interface/upload_pic.php?type=pic")) {
			if(!"success".equals(content)) {
				errorModel.setErrorCode(4015);
				errorModel.setErrorMessage(resolveString(context, R.string.upload_file_fail));
			}
		}
		else if(tag.endsWith("/public/picprocess/find.php")) {
			// Trimming lets a reply with surrounding whitespace or a trailing newline still match
			// the end marker exactly.
			if("@end error".equals(content.trim())) {
				errorModel.setErrorCode(4016);
				errorModel.setErrorMessage(resolveString(context, R.string.find_fail));
			}
		}
		else if(tag.endsWith("/youquApp/trunk/php/interface/createUser.php?param=info")) {
			if(content == null || "".equals(content)) {
				errorModel.setErrorCode(4018);
				errorModel.setErrorMessage(resolveString(context, R.string.create_first_id_failed));
			}
		}
		else if(tag.endsWith("/youquApp/trunk/php/interface/createUser.php")) {
			if(content == null || "".equals(content)) {
				errorModel.setErrorCode(4019);
				errorModel.setErrorMessage(resolveString(context, R.string.get_date_by_id_failed));
			}
		}
		else if(tag.endsWith("from_parse_util_tag")) {
			if(content == null || "".equals(content)) {
				errorModel.setErrorCode(4019);
				errorModel.setErrorMessage(resolveString(context, R.string.get_date_by_id_failed));
			}
			else if("parse_error".equals(content)) {
				errorModel.setErrorCode(4003);
				errorModel.setErrorMessage(resolveString(context, R.string.parse_data_error));
			}
			else if("no_data".equals(content)) {
				errorModel.setErrorCode(4021);
				errorModel.setErrorMessage(resolveString(context, R.string.no_data_error));
			}
			else if("advice_failed".equals(content)) {
				errorModel.setErrorCode(4013);
				errorModel.setErrorMessage(resolveString(context, R.string.advice_failed));
			}
			else if("nickname_failed".equals(content)) {
				errorModel.setErrorCode(4014);
				errorModel.setErrorMessage(resolveString(context, R.string.update_nickname_failed));
			}
			else if("sex_failed".equals(content)) {
				errorModel.setErrorCode(4015);
				errorModel.setErrorMessage(resolveString(context, R.string.update_sex_failed));
			}
			else if("age_failed".equals(content)) {
				errorModel.setErrorCode(4016);
				errorModel.setErrorMessage(resolveString(context, R.string.update_age_failed));
			}
			else if("mail_failed".equals(content)) {
				errorModel.setErrorCode(4017);
				errorModel.setErrorMessage(resolveString(context, R.string.update_email_failed));
			}
			else if(content.contains("fail_001")) {
				errorModel.setErrorCode(4019);
				errorModel.setErrorMessage(resolveString(context, R.string.email_format_error));
			}
			else if(content.contains("fail_002")) {
				errorModel.setErrorCode(4018);
				errorModel.setErrorMessage(resolveString(context, R.string.already_exsit));
			}
			else if("pwd_failed".equals(content)) {
				errorModel.setErrorCode(4020);
				errorModel.setErrorMessage(resolveString(context, R.string.password_failed));
			}
			else if("send_verfication_failed".equals(content)) {
				errorModel.setErrorCode(4021);
				errorModel.setErrorMessage(resolveString(context, R.string.send_verfication_failed));
			}
			else if("phone_failed".equals(content)) {
				errorModel.setErrorCode(4022);
				errorModel.setErrorMessage(resolveString(context, R.string.update_phone_failed));
			}
			else if("favorite_failed".equals(content)) {
				errorModel.setErrorCode(4023);
				errorModel.setErrorMessage(resolveString(context, R.string.favorite_failed));
			}
			else if("cancel_favorite_failed".equals(content)) {
				errorModel.setErrorCode(4028);
				errorModel.setErrorMessage(resolveString(context, R.string.cancel_favorite_failed));
			}
			else if("comment_failed".equals(content)) {
				errorModel.setErrorCode(4024);
				errorModel.setErrorMessage(resolveString(context, R.string.comment_failed));
			}
			else if("address_failed".equals(content)) {
				errorModel.setErrorCode(4025);
				errorModel.setErrorMessage(resolveString(context, R.string.update_address_failed));
			}
			else if("upload_headimg_failed".equals(content)) {
				errorModel.setErrorCode(4027);
				errorModel.setErrorMessage(resolveString(context, R.string.upload_head_img_failed));
			}
		}
		return errorModel;
	}
	
	/**
	 * The resource is looked up on every call, so the message follows the Context's current locale
	 * and configuration.
	 */
	private static String resolveString(Context context, int resId) {
		return context.getResources().getString(resId);
	}
}
