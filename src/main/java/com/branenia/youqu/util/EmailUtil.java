/*
 * Checks strings against fixed patterns: mainland mobile numbers, e-mail addresses, and passwords
 * with no Chinese characters. Each check returns false for null.
 */
package com.branenia.youqu.util;

import java.util.regex.Pattern;

/**
 * 手机号、邮箱和密码的格式验证
 */
public class EmailUtil {

	/** 大陆手机号：1开头的11位数字 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** 汉字 */
	private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

	/**
	 * 验证是否为手机号
	 */
	public static boolean isPhoneNumber(String str) {
		return str != null && PHONE.matcher(str).matches();
	}

	/**
	 * 验证邮箱格式
	 */
	public static boolean isValidEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	/**
	 * 验证密码：不能含有汉字
	 */
	public static boolean isValidPassword(String str) {
		// find() rejects a password that has a single Chinese character anywhere in it. An empty
		// string passes.
		return str != null && !CHINESE.matcher(str).find();
	}
}
