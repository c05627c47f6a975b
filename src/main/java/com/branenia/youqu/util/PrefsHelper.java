/*
 * Stores app settings, two ids, the signed-in user's profile and the last known location in one
 * private SharedPreferences file, "youqu_sharedpreferences", which every method opens again by
 * name. Each write goes through an Editor and commit(), so it is saved before the method returns;
 * the commit result is ignored. The user id ties the user methods together: saveUser writes it and
 * clearUser sets it to -1. loadUser, getUserId and getUserIdOrFirstId all read -1 as no user, and
 * getUserIdOrFirstId then falls back to the id stored by setFirstId.
 */
package com.branenia.youqu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.branenia.youqu.camera.AddNewPeopleActivity;
import com.branenia.youqu.model.LocationModel;
import com.branenia.youqu.model.User;

public class PrefsHelper {

	/**
	 * 检查并设置标志
	 * @param context
	 * @param key
	 * @return 检查时是否已经存在
	 */
	public static boolean checkAndSetFlag(Context context, String key) {
		boolean isExist = true;
		SharedPreferences config = context.getSharedPreferences("youqu_sharedpreferences", Context.MODE_PRIVATE);
		// Only the key's presence counts, never its stored value. Once any value is stored under
		// the key, every later call returns true.
		if (!config.contains(key)) {
			//若不存在则设置
			Editor editor = config.edit();
			editor.putBoolean(key, true);
			editor.commit();
			isExist = false;
		}
		return isExist;
	}

	/**
	 * 优趣id是否已经注册了
	 * @param context
	 * @return
	 */
	public static boolean isFirstIdRegistered(Context context) {
		SharedPreferences config = context.getSharedPreferences("youqu_sharedpreferences", Context.MODE_PRIVATE);
		// A missing key and a stored false both give false, so the contains check does not change
		// the result.
		if (config.contains("first_id_already_register"))
			return config.getBoolean("first_id_already_register", false);
		else
			return false;
	}


	/**
	 * 设置第一次的地优趣id在服务器中注册了
	 * @param context
	 */
	public static void setFirstIdRegistered(Context context) {
		SharedPreferences config = context.getSharedPreferences("youqu_sharedpreferences", Context.MODE_PRIVATE);
		Editor editor = config.edit();
		editor.putBoolean("first_id_already_register", true);
		editor.commit();
	}

	/**
	 * 从首选项文件中取得第一次生成地优趣id
	 * @param context
	 * @return 若没有找到返回-1
	 */
	public static int getFirstId(Context context) {
		SharedPreferences config = context.getSharedPreferences("youqu_sharedpreferences", Context.MODE_PRIVATE);
		// -1 means not found, so a stored first id of -1 looks the same as a missing one.
		if (config.contains("first_id"))
			return config.getInt("first_id",-1);
		else return -1;
	}

	/**
	 * 将第一次生成地优趣id存储到首选项文件中
	 * @param context
	 * @param id 第一次生成地优趣id
	 */
	public static void setFirstId(Context context,int id) {
		SharedPreferences config = context.getSharedPreferences("youqu_sharedpreferences", Context.MODE_PRIVATE);
		Editor editor = config.edit();
		editor.putInt("first_id", id);
		editor.commit();
	}

	/**
	 * 设置AddNewPeopleActivity菜单键标志
	 * @param context
	 * @param flag 标志值
	 */
	public static void setNewPeopleFlag(Context context, boolean flag) {
		SharedPreferences config = context.getSharedPreferences("youqu_sharedpreferences", Context.MODE_PRIVATE);
		Editor editor = config.edit();
		// The key comes from the constant AddNewPeopleActivity.showMenuLeftKeyFlag, not from a
		// literal in this class.
		editor.putBoolean(AddNewPeopleActivity.showMenuLeftKeyFlag, flag);
		editor.commit();
	}

	public static int getUserId(Context context) {
		SharedPreferences config = context.getSharedPreferences("youqu_sharedpreferences", Context.MODE_PRIVATE);
		// After clearUser the key still exists and holds -1. A signed-out user and one who never
		// signed in both give -1.
		if (config.contains("user_id")) {
			return config.getInt("user_id",-1);
		}else{
			return -1;
		}
	}

	/**
	 * 首先返回用户uid，如果用户uid为空，返回第一次生成的优趣ID
	 * @param context
	 * @return
	 */
	public static int getUserIdOrFirstId(Context context) {
		SharedPreferences config = context.getSharedPreferences("youqu_sharedpreferences", Context.MODE_PRIVATE);
		int id = -1;
		if (config.contains("user_id")){
			id = config.getInt("user_id",-1);
		}
		// The fallback also runs when user_id is present but holds -1, as clearUser leaves it. For
		// example, user_id -1 and first_id 1234 give 1234; with neither stored the result stays
		// -1.
		if (id == -1) {
			id = config.getInt("first_id", -1);
		}
		return id;
	}

	/**
	 * 测试并设置标志位,若已经存在则什么也不做
	 * @param context
	 * @return 是否原来存在该标志位
	 */
	public static boolean testAndSetFlag(Context context, String flagname) {
		boolean isExist = true;
		SharedPreferences config = context.getSharedPreferences("youqu_sharedpreferences", Context.MODE_PRIVATE);
		// Same behaviour as checkAndSetFlag: the first call for a name stores true and returns
		// false, and every later call returns true.
		if (!config.contains(flagname)) {
			Editor editor = config.edit();
			editor.putBoolean(flagname, true);
			editor.commit();
			isExist = false;
		}
		return isExist;
	}


	/**
	 * 存储字符串
	 * @param context
	 * @param flagname
	 * @param value
	 */
	public static void setString(Context context, String flagname, String value) {
		SharedPreferences config = context.getSharedPreferences("youqu_sharedpreferences", Context.MODE_PRIVATE);
		Editor editor = config.edit();
		editor.putString(flagname, value);
		editor.commit();
	}

	/**
	 * 取得字符串，若不存在则返回null
	 * @param context
	 * @param flagname
	 * @return
	 */
	public static String getString(Context context,String flagname) {
		SharedPreferences config = context.getSharedPreferences("youqu_sharedpreferences", Context.MODE_PRIVATE);
		// Gives null for a missing key, including one that clearUser removed by putting null.
		return config.getString(flagname, null);
	}

	/**
	 * 将用户信息保存到本地sharedpreferences
	 * @param context
	 * @param user
	 */
	public static void saveUser(Context context, User user) {
		SharedPreferences config = context.getSharedPreferences("youqu_sharedpreferences", Context.MODE_PRIVATE);
		Editor editor = config.edit();
		// Integer.parseInt throws NumberFormatException for a null or non-numeric uid. This
		// happens before commit, so none of the user's fields are written.
		editor.putInt("user_id", Integer.parseInt(user.getUid()));
		editor.putString("email", user.getEmail());
		editor.putString("phone", user.getPhone());
		editor.putString("nike_name", user.getNickName());
		editor.putString("sex", user.getSex());
		editor.putString("age", user.getAge());
		editor.putString("country", user.getCountry());
		editor.putString("province", user.getProvince());
		editor.putString("city", user.getCity());
		editor.putString("region", user.getRegion());
		editor.putString("street", user.getStreet());
		// These key strings must match the ones read in loadUser and cleared in clearUser.
		editor.putString("headpartart", user.getHeadPortrait());
		editor.putString("youquAccount", user.getYouquAccount());
		editor.commit();
	}


	/**
	 * 将本地存储的用户消息全部清空
	 * @param context
	 */
	public static void clearUser(Context context){
		SharedPreferences config = context.getSharedPreferences("youqu_sharedpreferences", Context.MODE_PRIVATE);
		Editor editor = config.edit();
		// user_id is set to -1 rather than removed, which getUserId and loadUser read as no user.
		// putString with null removes each string entry.
		editor.putInt("user_id", -1);
		editor.putString("email", null);
		editor.putString("phone", null);
		editor.putString("nike_name", null);
		editor.putString("sex", null);
		editor.putString("age", null);
		editor.putString("country", null);
		editor.putString("province", null);
		editor.putString("city", null);
		editor.putString("region", null);
		editor.putString("street", null);
		editor.putString("headpartart", null);
		editor.putString("youquAccount", null);
		editor.commit();
	}

	/**
	 * 从本地sharedpreferences将用户信息读出
	 * @param context
	 */
	public static User loadUser(Context context) {
		SharedPreferences config = context.getSharedPreferences("youqu_sharedpreferences", Context.MODE_PRIVATE);
		// A missing user_id also yields -1, so it returns null too. Otherwise the int becomes the
		// String id passed to User, e.g. 42 becomes "42".
		String id = config.getInt("user_id", -1) + "";
		if ("-1".equals(id))
			return null;
		else
			return new User(id,
					config.getString("email", null),
					config.getString("phone", null),
					config.getString("nike_name", null),
					config.getString("sex", null),
					config.getString("age", null),
					config.getString("country", null),
					config.getString("province", null),
					config.getString("city", null),
					config.getString("region", null),
					config.getString("street", null),
					null,
					config.getString("headpartart", null),
					config.getString("youquAccount", null));
	}
	
	/**
	 * 将用户地理位置信息保存在本地sharedpreferences
	 * @param context
	 * @param locationModel
	 */
	public static void saveLocation(Context context, LocationModel locationModel){
		SharedPreferences config = context.getSharedPreferences("youqu_sharedpreferences", Context.MODE_PRIVATE);
		Editor editor = config.edit();
		// Coordinates are stored as text, e.g. 31.23 becomes "31.23", and loadLocation parses them
		// back.
		editor.putString("location_latitude", locationModel.getLatitude()+"");
		editor.putString("location_longitude", locationModel.getLongitude()+"");
		editor.putString("location_city", locationModel.getCity());
		editor.commit();
	}
	
	/**
	 * 从本地sharedpreferences读取用户地理位置信息
	 * @param context
	 */
	public static LocationModel loadLocation(Context context){
		LocationModel locationModel = null;
		SharedPreferences config = context.getSharedPreferences("youqu_sharedpreferences", Context.MODE_PRIVATE);
		String city = config.getString("location_city", null);
		// A location counts as saved only when a non-empty city is stored; without one, null is
		// returned even if coordinates exist.
		if(city != null && !"".equals(city)){
			try{
				// Longitude is passed first and latitude second. A missing coordinate makes
				// Double.parseDouble throw NullPointerException and a malformed one throws
				// NumberFormatException; both are caught, leaving null.
				locationModel = new LocationModel(
						Double.parseDouble(config.getString("location_longitude", null)),
						Double.parseDouble(config.getString("location_latitude", null)),
						config.getString("location_city", null));
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return locationModel;
	}

}
