/*
 * Opens the feedback screen from settings and checks which id a sent feedback carries: the stored
 * user id when there is one, otherwise the first id, and a refusal when neither is stored. send
 * types the text, commits and waits for the screen to finish. It then returns the newest feedback
 * the service recorded.
 */
package com.branenia.youqu.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.branenia.youqu.R;
import com.branenia.youqu.personal.AdviceActivity;
import com.branenia.youqu.personal.SettingActivity;
import com.branenia.youqu.util.PrefsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import webservice.ServiceState;

/** Feedback text with its counter, sent with the user's id or the first id. */
public class AdviceActivityTest extends SettingsTestBase {

	private AdviceActivity openAdvice() {
		SettingActivity setting = openSetting();
		click(setting, R.id.personalAdvice);
		return startNext(setting, AdviceActivity.class);
	}

	private ServiceState.Feedback send(AdviceActivity advice, String text) {
		((EditText) advice.findViewById(R.id.advice_text)).setText(text);
		click(advice, R.id.advice_commit);
		// The screen finishing marks the end of the send, after which the success toast is
		// checked.
		waitFor("feedback sent", advice::isFinishing);
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
		synchronized (server.state()) {
			// The newest feedback is the last one in the list.
			return server.state().feedbacks.get(server.state().feedbacks.size() - 1);
		}
	}

	@Test
	public void feedbackIsCountedAndSentWithTheFirstIdWithoutAUser() {
		PrefsHelper.setFirstId(context(), 1003);
		AdviceActivity advice = openAdvice();
		click(advice, R.id.advice_commit);
		// An empty text is refused and nothing reaches the service.
		assertEquals("请说出你的建议哦！", ShadowToast.getTextOfLatestToast());
		assertTrue(server.state().feedbacks.isEmpty());

		((EditText) advice.findViewById(R.id.advice_text)).setText("发型再多一些");
		// The counter shows the 6 characters typed out of 250.
		assertEquals("6/250", ((TextView) advice.findViewById(R.id.show_number)).getText().toString());
		ServiceState.Feedback sent = send(advice, "发型再多一些");
		assertEquals(1003, sent.userId);
		assertEquals("发型再多一些", sent.text);
	}

	@Test
	public void aUserSendsWithTheirOwnId() {
		PrefsHelper.setFirstId(context(), 1003);
		storeUserId(1001);
		// The stored user id 1001 wins over the first id 1003.
		assertEquals(1001, send(openAdvice(), "很好用").userId);
	}

	@Test
	public void noIdAtAllIsRefused() {
		AdviceActivity advice = openAdvice();
		((EditText) advice.findViewById(R.id.advice_text)).setText("很好用");
		click(advice, R.id.advice_commit);
		assertEquals("用户id获取失败，刷新下页面试试", ShadowToast.getTextOfLatestToast());
		assertTrue(server.state().feedbacks.isEmpty());
	}
}
