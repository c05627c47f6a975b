/*
 * Checks the input checkers in EmailUtil and StringChecker against good and bad samples. It then
 * checks PrefsHelper's saved user through save, load and clear, and the fallback from the user id
 * to the first id.
 */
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
		// Refused: a number whose second digit is 2, numbers of 10 and 12 digits, and null, which
		// gives false rather than an exception.
		for (String bad : new String[] { "12812345678", "1381234567", "138123456789", null }) {
			assertFalse(bad, EmailUtil.isPhoneNumber(bad));
		}
		assertTrue(EmailUtil.isValidEmail("li.na+1@mail.example.com"));
		for (String bad : new String[] { "li.na@example", "li na@example.com", "@example.com", null }) {
			assertFalse(bad, EmailUtil.isValidEmail(bad));
		}
		assertTrue(EmailUtil.isValidPassword("abc_123!"));
		// A password holding non-ASCII characters is refused.
		assertFalse(EmailUtil.isValidPassword("abc密码123"));
	}

	@Test
	public void stringCheckerRules() {
		assertTrue(StringChecker.isNumeric("2024") && StringChecker.isNumeric("-7"));
		// A leading minus is allowed only before digits, and the empty string and a decimal point
		// are refused.
		for (String bad : new String[] { "", "-", "1a", "1.5" }) {
			assertFalse(bad, StringChecker.isNumeric(bad));
		}
		// A trailing line break is accepted, but five or seven digits and letters are not.
		assertTrue("a code may end in a line break", StringChecker.isSixDigitString("482913\n"));
		for (String bad : new String[] { "48291", "4829130", "fail" }) {
			assertFalse(bad, StringChecker.isSixDigitString(bad));
		}
	}

	@Test
	public void prefsHelperSavesClearsAndLoadsUser() {
		assertNull(PrefsHelper.loadUser(context()));
		// The first id is set before the user is saved so that it can serve as the fallback after
		// clearing.
		PrefsHelper.setFirstId(context(), 900);
		PrefsHelper.saveUser(context(), new User("12", "li@example.com", "13812345678", "小丽", "女", "25", "中国", "广东",
				"广州", "天河", null, "3", "http://h/1.jpg", "yq12"));
		User user = PrefsHelper.loadUser(context());
		assertEquals("12 小丽 女 13812345678 天河 http://h/1.jpg yq12", String.join(" ", user.getUid(), user.getNickName(),
				user.getSex(), user.getPhone(), user.getRegion(), user.getHeadPortrait(), user.getYouquAccount()));
		// While a user is saved, its id 12 wins over the first id 900.
		assertEquals(12, PrefsHelper.getUserIdOrFirstId(context()));

		PrefsHelper.clearUser(context());
		assertNull(PrefsHelper.loadUser(context()));
		assertEquals(-1, PrefsHelper.getUserId(context()));
		assertNull(PrefsHelper.getString(context(), "nike_name"));
		assertEquals("falls back to the first id", 900, PrefsHelper.getUserIdOrFirstId(context()));
	}
}
