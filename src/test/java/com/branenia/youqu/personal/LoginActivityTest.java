/*
 * Plays the login and register HTML pages in a WebView whose client callbacks are called by hand.
 * The app reads each result from the page title, so post fetches the form's answer over HTTP and
 * hands its title to the chrome client. A successful login or register saves the user and starts
 * MainActivity, which then sends Unity a quit-and-login message. The static
 * LoginActivity.loginSuccess links the two screens and is false again once MainActivity has used
 * it.
 */
package com.branenia.youqu.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.branenia.youqu.R;
import com.branenia.youqu.main.MainActivity;
import com.branenia.youqu.model.User;
import com.branenia.youqu.util.PrefsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The login and register pages in the WebView, read through their titles. */
public class LoginActivityTest extends PersonalTestBase {

	/**
	 * Base URL that the login and register pages and form targets are resolved against.
	 */
	static final String HTML5 = "http://www.app-host.example/mobileApp/trunk/html5/";

	/**
	 * Kept so that each test can check which activity the login screen started.
	 */
	private LoginActivity login;

	/**
	 * The tests that use this do not call signIn, so the personalData row opens LoginActivity.
	 */
	private WebView openLogin() {
		PersonalActivity personal = openPersonal();
		click(personal, R.id.personalData);
		login = startNext(personal, LoginActivity.class);
		return login.findViewById(R.id.webView);
	}

	/** Follows the page's register link; the app writes the first id into the page's title. */
	private void openRegister(WebView webView, String firstId) {
		ShadowWebView page = shadowOf(webView);
		// Intercepting the register link and finishing that page makes the app load a javascript:
		// URL that writes the first id into the page's title tag.
		page.getWebViewClient().shouldOverrideUrlLoading(webView, HTML5 + "register.html");
		page.getWebViewClient().onPageFinished(webView, HTML5 + "register.html");
		assertTrue(page.getLastLoadedUrl().startsWith("javascript:"));
		assertTrue(page.getLastLoadedUrl().endsWith("titleTag[0].text='" + firstId + "';"));
		// a javascript: URL runs inside the page, which stays the register page
		page.pushEntryToHistory(HTML5 + "register.html");
		title(webView, firstId);
	}

	/** The page's own part: its form post answers a page whose title the page takes as its own. */
	private void post(WebView webView, String url, String form) throws Exception {
		String answer = http(url, form);
		// The first title in the answer is taken; an answer without one fails the test.
		Matcher m = Pattern.compile("<title>([^<]*)</title>").matcher(answer);
		assertTrue(answer, m.find());
		title(webView, m.group(1));
	}

	private void title(WebView webView, String title) {
		shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, title);
		idle();
	}

	@Test
	public void loginReadsTheUserFromTheTitleAndMainLogsUnityIn() throws Exception {
		WebView webView = openLogin();
		assertEquals(HTML5 + "login.html", webView.getUrl());
		// Loading login.html without a form gives a title that neither logs in nor starts
		// anything.
		post(webView, HTML5 + "login.html", null);
		// With a wrong password, no activity is started and loginSuccess stays false.
		post(webView, HTML5 + "login.php", "account=13800138000&password=wrong");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(LoginActivity.loginSuccess);

		post(webView, HTML5 + "login.php", "account=13800138000&password=123456");
		waitFor("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		// The nickname comes from the user record read out of the title.
		assertEquals("张三", PrefsHelper.loadUser(context()).getNickName());
		startNext(login, MainActivity.class);
		assertEquals("{\"id\": 1001,\"figureId\": 11}", waitForUnity("msg_quit_and_login_3d"));
		// MainActivity has used the flag up.
		assertFalse(LoginActivity.loginSuccess);
	}

	private void register(WebView webView, String phone, String firstId) throws Exception {
		// The SMS code is requested first so that the fake server holds a code for this phone.
		http(API + "sendMessage.php?param=register&telNo=" + phone, null);
		post(webView, HTML5 + "register.php", "phone=" + phone + "&code=" + server.lastSmsCode(phone)
				+ "&password=secret1&nickName=%E6%96%B0%E4%BA%BA&first_id=" + firstId);
		waitFor("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		startNext(login, MainActivity.class);
	}

	@Test
	public void registerBindsTheFirstIdOnceThenReadsTheRecordOfTheTitle() throws Exception {
		// With first id 1003 not yet bound, registering binds it as the new user's id, marks it
		// registered and logs Unity in with figure 1.
		PrefsHelper.setFirstId(context(), 1003);
		WebView webView = openLogin();
		openRegister(webView, "1003");
		assertNull(shadowOf(login).getNextStartedActivity());
		register(webView, "13911112222", "1003");
		User user = PrefsHelper.loadUser(context());
		assertEquals("1003 新人 13911112222", user.getUid() + " " + user.getNickName() + " " + user.getPhone());
		assertTrue(PrefsHelper.isFirstIdRegistered(context()));
		assertEquals("{\"id\": 1003,\"figureId\": 1}", waitForUnity("msg_quit_and_login_3d"));

		// Once bound, the first id written into the page is -1. A wrong code is refused, and the
		// next registration gets the new id 1004 with account yq1004.
		openRegister(webView, "-1");
		post(webView, HTML5 + "register.php", "phone=13911113333&code=1&password=secret1&first_id=-1");
		assertNull("a refused form changes nothing", shadowOf(login).getNextStartedActivity());
		register(webView, "13911113333", "-1");
		user = PrefsHelper.loadUser(context());
		assertEquals("1004 13911113333 yq1004", user.getUid() + " " + user.getPhone() + " " + user.getYouquAccount());
	}
}
