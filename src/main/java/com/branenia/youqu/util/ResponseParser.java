/*
 * Turns server response strings into model objects. Each method returns either the built model or
 * an ErrorModel from ErrorHelper.buildErrorModelFromTag with the "from_parse_util_tag" tag, so
 * callers must check the returned type. The error content word depends on the input: an empty
 * string for null or empty input, "no_data" for zero rows, and "parse_error" for malformed input.
 * The JSON list methods share one layout, a "rowNum" count plus keys "row1" to "rowN". parseUser
 * and extractSegment split '#'-delimited text instead.
 */
package com.branenia.youqu.util;

import android.content.Context;

import com.branenia.youqu.model.BusinessCommentListItemModel;
import com.branenia.youqu.model.BusinessCommentListModel;
import com.branenia.youqu.model.BusinessDetailModel;
import com.branenia.youqu.model.MyComment;
import com.branenia.youqu.model.MyCommentItem;
import com.branenia.youqu.model.MyFavorite;
import com.branenia.youqu.model.MyFavoriteItem;
import com.branenia.youqu.model.MyMessage;
import com.branenia.youqu.model.MyMessageItem;
import com.branenia.youqu.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
	
	/**
	 * Unlike the other list parsers, each message row is a JSON array, and all five fields are
	 * read from its first element. For example, {"rowNum":2,"row1":[{...}],"row2":[{...}]} yields
	 * two items.
	 */
	public static Object parseMessageList(Context context, String data) {
		MyMessage myMessage = null;
		Object object = null;
		if(data == null || "".equals(data)) {
			object = ErrorHelper.buildErrorModelFromTag(context, "", "from_parse_util_tag");
			return object;
		}
		try {
			JSONObject jsonObject = new JSONObject(data);
			// getInt throws when "rowNum" is absent, which gives parse_error. A value of zero or
			// below gives no_data.
			int rowNum = jsonObject.getInt("rowNum");
			if(rowNum > 0) {
				myMessage = new MyMessage();
				List<MyMessageItem> messageList = new ArrayList<MyMessageItem>();
				// Row keys are 1-based and must run without gaps up to rowNum; a missing "rowK"
				// throws and discards the whole list.
				for(int i = 1; i <= rowNum; i++) {
					JSONArray jsonArray = jsonObject.getJSONArray("row" + i);
					MyMessageItem myMessageItem = new MyMessageItem();
					myMessageItem.setMessageType(jsonArray.getJSONObject(0).getString("messageType"));
					myMessageItem.setMessageTitle(jsonArray.getJSONObject(0).getString("messageTitle"));
					myMessageItem.setSendTime(jsonArray.getJSONObject(0).getString("sendTime"));
					myMessageItem.setMessageContent(jsonArray.getJSONObject(0).getString("messageContent"));
					myMessageItem.setState(jsonArray.getJSONObject(0).getString("state"));
					messageList.add(myMessageItem);
				}
				// The count is stored as a string, for example 2 becomes "2".
				myMessage.setRowNum(rowNum + "");
				myMessage.setMessageList(messageList);

			} else {
				object = ErrorHelper.buildErrorModelFromTag(context, "no_data", "from_parse_util_tag");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			object = ErrorHelper.buildErrorModelFromTag(context, "parse_error", "from_parse_util_tag");
			myMessage = null;
		}
		// A built model overrides any error assigned above; the catch drops a partly built one, so
		// myMessage is only non-null when every row parsed.
		if(myMessage != null) {
			object = myMessage;
		}
		return object;
	}

	/**
	 * Same flow as parseMessageList, but each "rowK" is a plain JSON object, and the model is
	 * returned directly once it is built.
	 */
	public static Object parseCommentList(Context context, String data) {
		MyComment myComment = null;
		Object object = null;
		if(data == null || "".equals(data)) {
			object = ErrorHelper.buildErrorModelFromTag(context, "", "from_parse_util_tag");
			return object;
		}
		try {
			JSONObject jsonObject = new JSONObject(data);
			int rowNum = jsonObject.getInt("rowNum");
			if(rowNum > 0) {
				myComment = new MyComment();
				List<MyCommentItem> commentList = new ArrayList<MyCommentItem>();
				for(int i = 1; i <= rowNum; i++) {
					JSONObject jsonObject_ = jsonObject.getJSONObject("row" + i);
					MyCommentItem myCommentListItem = new MyCommentItem();
					myCommentListItem.setBusinessName(jsonObject_.getString("businessName"));
					myCommentListItem.setCommentTime(jsonObject_.getString("commentTime"));
					myCommentListItem.setBusinessScore(jsonObject_.getString("businessScore"));
					myCommentListItem.setCommentContent(jsonObject_.getString("commentContent"));
					commentList.add(myCommentListItem);
				}
				myComment.setRowNum(rowNum + "");
				myComment.setCommentList(commentList);

			} else {
				object = ErrorHelper.buildErrorModelFromTag(context, "no_data", "from_parse_util_tag");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			object = ErrorHelper.buildErrorModelFromTag(context, "parse_error", "from_parse_util_tag");
			// Clearing the model here stops a partly filled list from being returned after a row
			// fails.
			myComment = null;
		}
		if(myComment != null) {
			return myComment;
		}
		return object;
	}

	/**
	 * Every favourite row must contain all seven keys; a single missing one turns the whole
	 * response into parse_error.
	 */
	public static Object parseFavoriteList(Context context, String data) {
		MyFavorite myFavorite = null;
		Object object = null;
		if(data == null || "".equals(data)) {
			object = ErrorHelper.buildErrorModelFromTag(context, "", "from_parse_util_tag");
			return object;
		}
		try {
			JSONObject jsonObject = new JSONObject(data);
			int rowNum = jsonObject.getInt("rowNum");
			if(rowNum > 0) {
				myFavorite = new MyFavorite();
				List<MyFavoriteItem> favoriteList = new ArrayList<MyFavoriteItem>();
				for(int i = 1; i <= rowNum; i++) {
					JSONObject jsonObject_ = jsonObject.getJSONObject("row" + i);
					MyFavoriteItem myFavoriteListITem = new MyFavoriteItem();
					myFavoriteListITem.setLogo(jsonObject_.getString("logo"));
					myFavoriteListITem.setBusinessName(jsonObject_.getString("businessName"));
					myFavoriteListITem.setBusinessAddress(jsonObject_.getString("businessAddress"));
					myFavoriteListITem.setBusinessScore(jsonObject_.getString("businessScore"));
					myFavoriteListITem.setBusinessFeature(jsonObject_.getString("businessFeature"));
					myFavoriteListITem.setIsAuthentication(jsonObject_.getString("isAuthentication"));
					myFavoriteListITem.setBusinessId(jsonObject_.getString("businessId"));
					favoriteList.add(myFavoriteListITem);
				}
				myFavorite.setRowNum(rowNum + "");
				myFavorite.setFavoriteList(favoriteList);

			} else {
				object = ErrorHelper.buildErrorModelFromTag(context, "no_data", "from_parse_util_tag");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			object = ErrorHelper.buildErrorModelFromTag(context, "parse_error", "from_parse_util_tag");
			myFavorite = null;
		}
		if(myFavorite != null) {
			return myFavorite;
		}
		return object;
	}

	/**
	 * Expects text of the form "...success f0#f1#...#f21". Fields 3, 12 to 17 and 19 are skipped.
	 * "VALUENIL" becomes null, except field 18, where it becomes "0". Field 5 "1" becomes 男 and
	 * any other value becomes 女. Field 20 is appended to a fixed head-picture base address. Any
	 * failure, such as having fewer than 22 fields, is caught as a general Exception and gives
	 * parse_error.
	 */
	public static Object parseUser(Context context, String data) {
		Object object = null;
		User user = null;
		if(data == null || "".equals(data)) {
			object = ErrorHelper.buildErrorModelFromTag(context, "", "from_parse_util_tag");
			return object;
		}
		try {
			// Only the text between the first and second occurrence of "success " is kept. With no
			// "success " in the input, index 1 is out of bounds and the method gives parse_error.
			String userStrings = data.split("success ")[1];
			// String.split drops trailing empty strings, so empty fields at the end shorten the
			// array and can push index 21 out of range.
			String[] strings = userStrings.split("#");
			user = new User(strings[0], "VALUENIL".equals(strings[1]) ? null : strings[1], "VALUENIL".equals(strings[2]) ? null : strings[2],
					"VALUENIL".equals(strings[4]) ? null : strings[4],
					"VALUENIL".equals(strings[5]) ? null : ("1".equals(strings[5]) ? "男" : "女"),
					"VALUENIL".equals(strings[6]) ? null : strings[6], "VALUENIL".equals(strings[7]) ? null : strings[7],
					"VALUENIL".equals(strings[8]) ? null : strings[8], "VALUENIL".equals(strings[9]) ? null : strings[9],
					"VALUENIL".equals(strings[10]) ? null : strings[10], "VALUENIL".equals(strings[11]) ? null : strings[11],
					"VALUENIL".equals(strings[18]) ? "0" : strings[18], "VALUENIL".equals(strings[20]) ? null : "http://www.service.example:8080/public/picprocess/headpic/"
							+ strings[20], "VALUENIL".equals(strings[21]) ? null : strings[21]);

		} catch (Exception e) {
			e.printStackTrace();
			object = ErrorHelper.buildErrorModelFromTag(context, "parse_error", "from_parse_util_tag");
		}
		if(user != null) {
			return user;
		}
		return object;

	}

	/**
	 * The body must be a JSON array; only its first object is read. An empty array makes
	 * getJSONObject(0) throw, which gives parse_error.
	 */
	public static Object parseBusinessDetail(Context context, String data) {
		Object object = null;
		BusinessDetailModel businessDetailModel = null;
		if(data == null || "".equals(data)) {
			object = ErrorHelper.buildErrorModelFromTag(context, "", "from_parse_util_tag");
			return object;
		}
		try {
			JSONArray jsonArray = new JSONArray(data);
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			// The constructor call is the last step of the try, so if any of the 23 getString
			// calls throws, no model is assigned and the error object is returned instead.
			if(jsonObject.has("id")) {
				businessDetailModel = new BusinessDetailModel(jsonObject.getString("id"), jsonObject.getString("businessName"), jsonObject.getString("effectScore"),
						jsonObject.getString("serviceScore"), jsonObject.getString("businessTel"), jsonObject.getString("businessAddress"),
						jsonObject.getString("businessFold"), jsonObject.getString("environScore"), jsonObject.getString("businessFeature"),
						jsonObject.getString("isAuthentication"), jsonObject.getString("country"), jsonObject.getString("province"), jsonObject.getString("city"),
						jsonObject.getString("area"), jsonObject.getString("userId"), jsonObject.getString("inputTime"), jsonObject.getString("businessScore"),
						jsonObject.getString("hairId"), jsonObject.getString("businessItude"), jsonObject.getString("clickRate"), jsonObject.getString("isDel"),
						jsonObject.getString("isNotFav"), jsonObject.getString("imageAddress"));
			} else {
				object = ErrorHelper.buildErrorModelFromTag(context, "no_data", "from_parse_util_tag");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			object = ErrorHelper.buildErrorModelFromTag(context, "parse_error", "from_parse_util_tag");
		}
		if(businessDetailModel != null) {
			return businessDetailModel;
		}
		return object;

	}

	/**
	 * The loop and the no_data test use curNum, while rowNum is only stored. For example, rowNum
	 * 25 with curNum 10 reads row1 to row10 and records both counts.
	 */
	public static Object parseBusinessCommentList(Context context, String data) {
		BusinessCommentListModel businessCommentListModel = null;
		Object object = null;
		if(data == null || "".equals(data)) {
			object = ErrorHelper.buildErrorModelFromTag(context, "", "from_parse_util_tag");
			return object;
		}
		try {
			JSONObject jsonObject = new JSONObject(data);
			int rowNum = jsonObject.getInt("rowNum");
			int curNum = jsonObject.getInt("curNum");
			if(curNum > 0) {
				businessCommentListModel = new BusinessCommentListModel();
				List<BusinessCommentListItemModel> list = new ArrayList<BusinessCommentListItemModel>();
				for(int i = 1; i <= curNum; i++) {
					JSONObject jsonObject_ = jsonObject.getJSONObject("row" + i);
					BusinessCommentListItemModel businessCommentListITemModel = new BusinessCommentListItemModel();
					businessCommentListITemModel.setNickName(jsonObject_.getString("nickName"));
					businessCommentListITemModel.setPicName(jsonObject_.getString("picName"));
					businessCommentListITemModel.setBusinessScore(jsonObject_.getString("businessScore"));
					businessCommentListITemModel.setCommentContent(jsonObject_.getString("commentContent"));
					list.add(businessCommentListITemModel);
				}
				businessCommentListModel.setRowNum(rowNum + "");
				businessCommentListModel.setCurNum(curNum + "");
				businessCommentListModel.setList(list);
			} else {
				object = ErrorHelper.buildErrorModelFromTag(context, "no_data", "from_parse_util_tag");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			object = ErrorHelper.buildErrorModelFromTag(context, "parse_error", "from_parse_util_tag");
			businessCommentListModel = null;
		}
		if(businessCommentListModel != null) {
			return businessCommentListModel;
		}
		return object;

	}

	/**
	 * Returns a List<String> built from "row1" to "rowN". As with the other list parsers, any
	 * missing key discards the whole list.
	 */
	public static Object parseStringList(Context context, String data) {
		List<String> list = null;
		Object object = null;
		if(data == null || "".equals(data)) {
			object = ErrorHelper.buildErrorModelFromTag(context, "", "from_parse_util_tag");
			return object;

		}
		try {
			JSONObject jsonObject = new JSONObject(data);
			int rowNum = jsonObject.getInt("rowNum");
			if(rowNum > 0) {
				list = new ArrayList<String>();
				for(int i = 1; i <= rowNum; i++) {
					String string = jsonObject.getString("row" + i);
					list.add(string);

				}

			} else {
				object = ErrorHelper.buildErrorModelFromTag(context, "no_data", "from_parse_util_tag");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			object = ErrorHelper.buildErrorModelFromTag(context, "parse_error", "from_parse_util_tag");
			list = null;
		}
		if(list != null) {
			return list;
		}
		return object;

	}

	/**
	 * Returns the fourth '#' field, so "a#b#c#d#e" gives "d". It returns null instead of an
	 * ErrorModel when there are fewer than four fields or data is null, because the resulting
	 * exception is caught and only printed.
	 */
	public static String extractSegment(String data) {
		String byteField = null;
		try {
			System.out.println(data);
			byteField = data.split("#")[3];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return byteField;
	}
}
