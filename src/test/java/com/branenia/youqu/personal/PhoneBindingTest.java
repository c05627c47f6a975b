/*
 * Drives the phone screens from user 1001's or 1002's detail page against the test service.
 * sendCode asks for a code and reads back the one the service recorded for that number, and submit
 * types a code and, when a refusal is expected, checks the latest toast. The first test adds a
 * number and covers the field's length cap, the resend countdown and the refusals. The second
 * checks the old number before binding a new one.
 */
package com.branenia.youqu.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.branenia.youqu.R;
import com.branenia.youqu.util.PrefsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Adding a phone number, and changing it after checking the old one. */
public class PhoneBindingTest extends PersonalTestBase {

	/** Asks for a code and returns the one the service sent to the number. */
	private String sendCode(Activity screen, String phone) {
		click(screen, R.id.sendVerificationCode);
		waitForToast("验证码发送成功");
		// Until the countdown ends the send button stays hidden.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.sendVerificationCode).getVisibility());
		return server.lastSmsCode(phone);
	}

	/** Submits a code; null for the right one, which the service's answer then follows. */
	private void submit(Activity screen, String code, String refusal) {
		// Clears earlier toasts so the check below sees only this click's answer.
		ShadowToast.reset();
		type(screen, R.id.edit_verfication_code, code);
		click(screen, R.id.submmit);
		if (refusal != null) {
			assertEquals(refusal, ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Gives any six-digit code other than the sent one: "000000" unless that was sent, so a sent
	 * "482910" gives "000000" and a sent "000000" gives "111111".
	 */
	private String wrong(String code) {
		return code.equals("000000") ? "111111" : "000000";
	}

	@Test
	public void addPhoneNeedsTheSentCodeAndCountsDown() throws Exception {
		signIn(1002);
		UserDetailActivity detail = openDetail();
		click(detail, R.id.phoneRl);
		AddNewPhoneActivity add = startNext(detail, AddNewPhoneActivity.class);
		// Pasting 13 digits keeps only the first 11, "13912345678", and leaves the cursor at 11,
		// the end of what was kept.
		assertEquals(11, paste(add, R.id.edit_phone, "1391234567800").getSelectionStart());
		assertEquals("13912345678", text(add, R.id.edit_phone));
		type(add, R.id.edit_phone, "13912345678");
		// Before any code is sent, a well-formed code is refused as wrong.
		submit(add, "123456", "验证码不正确");

		String code = sendCode(add, "13912345678");
		// Thirty seconds in, the label shows 30 or 29 seconds left; the pattern allows the tick to
		// land on either side.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(text(add, R.id.time), text(add, R.id.time).matches("(29|30)秒"));
		// Another 31 seconds, 61 in all, ends the count: the label goes and the send button
		// returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(View.GONE, add.findViewById(R.id.time).getVisibility());
		assertEquals(View.VISIBLE, add.findViewById(R.id.sendVerificationCode).getVisibility());

		// Five digits fail the six-digits-only rule.
		submit(add, "12345", "验证码为6位，且只能为数字!");
		submit(add, wrong(code), "验证码不正确");
		submit(add, code, null);
		waitForToast("修改成功");
		detail = startNext(add, UserDetailActivity.class);
		assertEquals("13912345678", text(detail, R.id.phoneText));
		// Reads the service's record under the state object's lock.
		synchronized (server.state()) {
			assertEquals("13912345678", server.state().user(1002).phone);
		}
	}

	@Test
	public void changePhoneChecksTheOldNumberThenBindsTheNew() throws Exception {
		signIn(1001);
		UserDetailActivity detail = openDetail();
		click(detail, R.id.phoneText);
		CheckOldPhoneActivity check = startNext(detail, CheckOldPhoneActivity.class);
		// The check screen opens already filled with the user's bound number.
		assertEquals("13800138000", text(check, R.id.edit_phone));
		String code = sendCode(check, "13800138000");
		submit(check, wrong(code), "验证码不正确");
		submit(check, code, null);

		BindingNewPhoneActivity binding = startNext(check, BindingNewPhoneActivity.class);
		// The number already bound is refused when a code is requested, with no code sent.
		type(binding, R.id.edit_phone, "13800138000");
		click(binding, R.id.sendVerificationCode);
		assertEquals("号码不需要重复修改", ShadowToast.getTextOfLatestToast());
		type(binding, R.id.edit_phone, "13655556666");
		submit(binding, sendCode(binding, "13655556666"), null);
		waitForToast("修改成功");
		assertEquals("13655556666", PrefsHelper.getString(context(), "phone"));
		detail = startNext(binding, UserDetailActivity.class);
		assertEquals("13655556666", text(detail, R.id.phoneText));
	}
}
