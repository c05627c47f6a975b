package com.branenia.youqu.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.branenia.youqu.AppTestBase;
import com.branenia.youqu.model.User;
import com.branenia.youqu.util.EmailUtil;
import com.branenia.youqu.util.PrefsHelper;
import com.branenia.youqu.util.StringChecker;

import org.junit.Test;

/** The input rules the account screens rest on, and the saved user. */
public class AccountRulesTest extends AppTestBase {

	@Test
	public void emailUtilRules() {
		assertTrue(EmailUtil.isPhoneNumber("13812345678"));
		assertFalse(EmailUtil.isPhoneNumber("12812345678"));
		assertFalse(EmailUtil.isPhoneNumber("1381234567"));
		assertFalse(EmailUtil.isPhoneNumber("138123456789"));
		assertFalse(EmailUtil.isPhoneNumber(null));

		assertTrue(EmailUtil.isValidEmail("li.na+1@mail.example.com"));
		assertFalse(EmailUtil.isValidEmail("li.na@example"));
		assertFalse(EmailUtil.isValidEmail("li na@example.com"));
		assertFalse(EmailUtil.isValidEmail("@example.com"));

		assertTrue(EmailUtil.isValidPassword("abc_123!"));
		assertFalse(EmailUtil.isValidPassword("abc密码123"));
		assertFalse(EmailUtil.isValidPassword(null));
	}

	@Test
	public void stringCheckerRules() {
		assertTrue(StringChecker.isNumeric("2024"));
		assertTrue(StringChecker.isNumeric("-7"));
		assertFalse(StringChecker.isNumeric(""));
		assertFalse(StringChecker.isNumeric("-"));
		assertFalse(StringChecker.isNumeric("1a"));
		assertFalse(StringChecker.isNumeric("1.5"));

		assertTrue(StringChecker.isSixDigitString("482913"));
		assertTrue(StringChecker.isSixDigitString("482913\n"));
		assertFalse(StringChecker.isSixDigitString("48291"));
		assertFalse(StringChecker.isSixDigitString("4829130"));
		assertFalse(StringChecker.isSixDigitString("fail"));
	}

	@Test
	public void prefsHelperSavesClearsAndLoadsUser() {
		assertNull(PrefsHelper.loadUser(context()));
		PrefsHelper.setFirstId(context(), 900);
		assertEquals(900, PrefsHelper.getUserIdOrFirstId(context()));

		PrefsHelper.saveUser(context(), new User("12", "li@example.com", "13812345678", "小丽", "女", "25",
				"中国", "广东", "广州", "天河", null, "3", "http://h/1.jpg", "yq12"));
		User user = PrefsHelper.loadUser(context());
		assertEquals("12", user.getUid());
		assertEquals("小丽", user.getNickName());
		assertEquals("女", user.getSex());
		assertEquals("13812345678", user.getPhone());
		assertEquals("天河", user.getRegion());
		assertEquals("http://h/1.jpg", user.getHeadPortrait());
		assertEquals("yq12", user.getYouquAccount());
		assertNull("the figure id is not kept", user.getFigureId());
		assertEquals(12, PrefsHelper.getUserId(context()));
		assertEquals(12, PrefsHelper.getUserIdOrFirstId(context()));

		PrefsHelper.clearUser(context());
		assertNull(PrefsHelper.loadUser(context()));
		assertEquals(-1, PrefsHelper.getUserId(context()));
		assertNull(PrefsHelper.getString2(context(), "nike_name"));
		assertEquals("falls back to the first id", 900, PrefsHelper.getUserIdOrFirstId(context()));
	}
}
