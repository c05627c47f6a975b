/*
 * Turns a location service result code into a toast message and reports whether the location
 * succeeded.
 */
package com.branenia.youqu.util;

import android.content.Context;

/**
 * Location service message 
 * */
public class LocationCodeMessages {	
	// shows a toast for a location result code; true only on success
	public static boolean showLocationResult(int code, Context context)
	{
		// Any code not listed here, such as 12, keeps the empty message and still reaches
		// showToast, and the result stays false.
		String message = "";
		boolean result = false;
		switch (code) 
		{	case 0:
				//定位成功回调信息，设置相关消息
				message = "定位成功";
				// Only code 0 sets result to true; codes 21 to 32 show their message and return
				// false.
				result = true;
				break;
			case 21:
				message = "IO操作异常";
				break;
	    	case 22:
	    		message = "连接异常";
	            break;
			case 23:
				message = "连接超时";
				break;
			case 24:
				message = "无效的参数";
				break;
			case 25:
				message = "空指针异常";
				break;
			case 26:
				message = "url异常";
				break;
			case 27:
				message = "未知主机";
				break;
			case 28:
				message = "服务器连接失败";
				break;
			case 29:
				message = "协议解析错误";
				break;
			case 30:
				message = "http连接失败,请开启网络";
				break;
			case 31:
				message = "未知的错误";	
				break;
			case 32:
				message = "key鉴权失败,请联系客服";
				break;
		}
		ToastUtil.showToast(context, message);
		return result;
	}
}
