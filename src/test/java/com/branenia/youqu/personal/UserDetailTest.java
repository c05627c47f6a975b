/*
 * Signs in user 1001, opens the detail screen and edits its rows. Each editor hands its result
 * back through returnResult, so the detail screen shows the new value, which is then compared with
 * the service's stored record from served(). pick waits for a named entry in the location list and
 * clicks it, once per level. save types an age and presses the title's right button. The email and
 * password tests feed each refused input in turn and wait for the toast it gives.
 */
package com.branenia.youqu.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.branenia.youqu.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import webservice.ServiceState;

/** The user's details and their editors. */
public class UserDetailTest extends PersonalTestBase {

	/**
	 * Reads user 1001's record from the service state under the state object's lock.
	 */
	private ServiceState.User served() {
		synchronized (server.state()) {
			return server.state().user(1001);
		}
	}

	private void pick(UpdateLocationActivity location, String name) {
		ListView list = location.findViewById(R.id.showList);
		// A one-element array lets the lambda record the match; -1 means the name is not listed
		// yet, and the loop keeps the last matching position.
		int[] at = { -1 };
		// The list may fill after the screen opens, so this polls until the name appears.
		waitFor(name + " listed", () -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				at[0] = name.equals(list.getAdapter().getItem(i)) ? i : at[0];
			}
			return at[0] >= 0;
		});
		// Clicks the row by position with no view; the next level's names then appear in the same
		// list for the following pick.
		list.performItemClick(null, at[0], 0);
		idle();
	}

	private void save(UpdateAgeActivity screen, String age) {
		type(screen, R.id.edit_age, age);
		click(screen, R.id.titleRight);
	}

	@Test
	public void rowsOpenEditorsAndShowTheNewValues() throws Exception {
		signIn(1001);
		UserDetailActivity detail = openDetail();
		assertEquals("中国 北京市 北京市 朝阳区", text(detail, R.id.addressText));

		click(detail, R.id.sexRl);
		UpdateSexActivity sex = startNext(detail, UpdateSexActivity.class);
		click(sex, R.id.maleRl);
		// Male is already shown, so tapping it leaves the editor open.
		assertFalse("the shown sex is not sent again", sex.isFinishing());
		click(sex, R.id.femaleRl);
		returnResult(detail, sex);
		assertEquals("女", text(detail, R.id.sexText));
		// The service stores 女 as "2", the same code the user parser maps back to 女.
		assertEquals("2", served().sex);

		click(detail, R.id.ageText);
		UpdateAgeActivity age = startNext(detail, UpdateAgeActivity.class);
		// Pasting "31000" keeps three characters, "310", and puts the cursor at 3.
		assertEquals(3, paste(age, R.id.edit_age, "31000").getSelectionStart());
		assertEquals("310", text(age, R.id.edit_age));
		// 110 itself is refused with the range message.
		save(age, "110");
		assertEquals("年龄必须在0~110之间", ShadowToast.getTextOfLatestToast());
		// Non-digits get a separate message from the range one.
		save(age, "3a");
		assertEquals("输入必须为数字", ShadowToast.getTextOfLatestToast());
		save(age, "31");
		returnResult(detail, age);
		assertEquals("31", text(detail, R.id.ageText));

		click(detail, R.id.addressRl);
		UpdateLocationActivity location = startNext(detail, UpdateLocationActivity.class);
		// Province, city and district are picked in that order, and the address row then shows all
		// three after the country.
		pick(location, "广东省");
		pick(location, "广州市");
		pick(location, "天河区");
		returnResult(detail, location);
		assertEquals("中国 广东省 广州市 天河区", text(detail, R.id.addressText));
		assertEquals("天河区", served().region);

		click(detail, R.id.titleLeft);
		// Leaving by the left title button puts detail_change 2 into the screen's result; -1 would
		// mean the extra is absent.
		assertEquals(2, shadowOf(detail).getResultIntent().getIntExtra("detail_change", -1));
	}

	@Test
	public void emailIsCheckedHereAndByTheService() throws Exception {
		signIn(1001);
		UserDetailActivity detail = openDetail();
		click(detail, R.id.emailRl);
		UpdateEmailActivity email = startNext(detail, UpdateEmailActivity.class);
		// The first two addresses are refused on the screen's format rules, each with its own
		// message; the third is refused by the service as already in use.
		String[][] refused = { { "zhangsan@example", "请输入正确的邮箱格式" }, { "zhang%san@example.com", "邮箱格式不正确" },
				{ "LISI@example.com", "该邮箱已被使用" } };
		for (String[] c : refused) {
			type(email, R.id.edit_email, c[0]);
			click(email, R.id.titleRight);
			waitForToast(c[1]);
		}
		assertFalse(email.isFinishing());

		type(email, R.id.edit_email, "zs@mail.example.com");
		click(email, R.id.titleRight);
		returnResult(detail, email);
		assertEquals("zs@mail.example.com", text(detail, R.id.emailText));
		assertEquals("zs@mail.example.com", served().email);
	}

	@Test
	public void passwordRules() throws Exception {
		signIn(1001);
		UserDetailActivity detail = openDetail();
		click(detail, R.id.passwordRl);
		UpdatePasswordActivity password = startNext(detail, UpdatePasswordActivity.class);
		String rule = "密码为6~18位，不能为汉字";
		// Each row is new password, confirmation and expected toast. Passwords of 5 or 19
		// characters, or with Chinese characters, fail the 6-to-18 rule. A 3-character
		// confirmation fails the same rule for the confirmation, a case difference is a mismatch,
		// and "abc_1234" succeeds.
		String[][] cases = { { "12345", "12345", "新" + rule }, { "1234567890123456789", "", "新" + rule },
				{ "密码abcdef", "", "新" + rule }, { "abcdef", "abc", "确认" + rule }, { "abcdef", "abcdeF", "确认密码不一致" },
				{ "abc_1234", "abc_1234", "修改成功" } };
		for (String[] c : cases) {
			type(password, R.id.edit_NewPassword, c[0]);
			type(password, R.id.edit_ConfirmPassword, c[1]);
			// Resets toasts so each case waits for its own answer.
			ShadowToast.reset();
			click(password, R.id.submmit);
			waitForToast(c[2]);
		}
		assertEquals("abc_1234", served().password);

	}
}
