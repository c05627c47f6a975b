/*
 * Signs users in or up through web pages shown in a WebView, reading the outcome from the page
 * title. LoginChromeClient inspects each new title on the login and register pages. A success
 * title carries a user id, which is used to fetch the user through StringServerController, and
 * onResult then saves that user and opens MainActivity. LoginWebViewClient shows a loading dialog
 * while pages load and, once the register page finishes, injects JavaScript that writes a first id
 * into the page's title element.
 */
package com.branenia.youqu.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branenia.youqu.R;
import com.branenia.youqu.componts.LoadingDialog;
import com.branenia.youqu.controller.ResultListener;
import com.branenia.youqu.controller.StringServerController;
import com.branenia.youqu.main.BaseActivity;
import com.branenia.youqu.main.MainActivity;
import com.branenia.youqu.model.ErrorModel;
import com.branenia.youqu.model.User;
import com.branenia.youqu.util.PrefsHelper;
import com.branenia.youqu.util.ResponseParser;
import com.branenia.youqu.util.StringChecker;
import com.branenia.youqu.util.ToastUtil;

/**
 * 
 *        类名称：LoginActivity 类描述：网页登录与注册
 */
public class LoginActivity extends BaseActivity implements ResultListener {

	/**
	 * Public static flag set true on a successful login or registration; nothing here resets it.
	 */
	public static boolean loginSuccess = false;

	private static final String LOGIN_URL = "http://www.app-host.example/mobileApp/trunk/html5/login.html";
	private static final String REGISTER_URL = "http://www.app-host.example/mobileApp/trunk/html5/register.html";
	private static final String FORGET_PWD_URL = "http://www.app-host.example/mobileApp/trunk/html5/forgetPwd.html";

	private WebView webView;
	/**
	 * Set when the register page loads while the first id is not yet marked registered; it sends
	 * the next register success down the fetch-by-id path.
	 */
	private boolean bindingFirstId = false;
	private String getUserDataTag = "get_user_data_by_id";

	private LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.login, null);
		setContentView(view);
		setView(view);
		initWebView();
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.webView);
		webView.setWebChromeClient(new LoginChromeClient());
		webView.setWebViewClient(new LoginWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(LOGIN_URL);
	}

	@Override
	protected void onLeftClick() {
		onBackPressed();
	}

	/**
	 * Titles act as the result channel from the pages, so only the title text is checked, and the
	 * loaded URL decides how to read it.
	 */
	class LoginChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			System.out.println(title);
			if (LOGIN_URL.equals(view.getUrl())) {
				// 登陆成功
				if (!"fail".equals(title) && !"done fail".equals(title) && !title.startsWith("友趣") && title.contains("#")) {
					String userId = ResponseParser.extractSegment(title);
					StringServerController.getInstance(LoginActivity.this, true, true).getDataById(userId, LoginActivity.this, getUserDataTag, true);
					loginSuccess = true;
				}
			} else if (REGISTER_URL.equals(view.getUrl())) {
				// 注册成功
				if (!StringChecker.isNumeric(title) && !title.startsWith("友趣") && title.contains("#")) {
					// bindingFirstId is cleared first, so only one register success per page load
					// takes the first-id path; PrefsHelper then marks the first id registered, so
					// later loads inject "-1".
					if (bindingFirstId) {
						bindingFirstId = false;
						// 绑定firstId
						loginSuccess = true;
						String userId = ResponseParser.extractSegment(title);
						StringServerController.getInstance(LoginActivity.this, true, true).getDataById(userId, LoginActivity.this, getUserDataTag, true);
						PrefsHelper.setFirstIdRegistered(LoginActivity.this);
					} else {
						loginSuccess = true;
						// With no pending first id, the title itself is parsed into a User, or
						// into an ErrorModel whose message is shown.
						Object object = ResponseParser.parseUser(LoginActivity.this, title);
						if (object instanceof User) {
							PrefsHelper.setNewPeopleFlag(LoginActivity.this, true);
							PrefsHelper.saveUser(LoginActivity.this, (User) object);
							Intent it = new Intent();
							it.setClass(LoginActivity.this, MainActivity.class);
							startActivity(it);
						} else {
							ToastUtil.showToast(LoginActivity.this, ((ErrorModel) object).getErrorMessage());
						}
					}
				}
			} else if (FORGET_PWD_URL.equals(view.getUrl())) {

			}
		}
	}

	/**
	 * Dismisses any dialog left from an earlier page before creating a new one, so at most one is
	 * tracked; exceptions are swallowed so a dialog failure never stops page loading.
	 */
	private void showProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = LoadingDialog.createDialog(this);
			progressDialog.setCancelable(true);
			progressDialog.setMessage("");
			progressDialog.show();
		} catch (Exception e) {
		}
	}

	class LoginWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showProgress();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Nulling the field lets showProgress skip the dismiss on the next page start.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (REGISTER_URL.equals(url)) {
				// "-1" is injected when the first id is already registered; otherwise the stored
				// first id is injected and bindingFirstId is raised.
				String firstId = "-1";
				if (!PrefsHelper.isFirstIdRegistered(LoginActivity.this)) {
					System.out.println("绑定firstId");
					bindingFirstId = true;
					firstId = PrefsHelper.getFirstId(LoginActivity.this) + "";
				}
				System.out.println(String.format("javascript:var titleTag = document.getElementsByTagName('title');" + "titleTag[0].text='%s';", firstId));
				// Running JavaScript through loadUrl sets the first title element's text to
				// firstId, and the title change then reaches onReceivedTitle.
				view.loadUrl(String.format("javascript:var titleTag = document.getElementsByTagName('title');" + "titleTag[0].text='%s';", firstId));
			}
		}
	}

	@Override
	public void onResult(Object result, String tag) {
		if (getUserDataTag.equals(tag)) {
			// Only a User result leads on; any other result is ignored without a message.
			if (result != null && result instanceof User) {
				PrefsHelper.setNewPeopleFlag(LoginActivity.this, true);
				PrefsHelper.saveUser(LoginActivity.this, (User) result);
				Intent it = new Intent();
				it.setClass(LoginActivity.this, MainActivity.class);
				startActivity(it);
			}
		}
	}

	@Override
	public void onError(ErrorModel error, String tag) {
		ToastUtil.showToast(LoginActivity.this, error.getErrorMessage());
	}
}
