/*
 * Serves the settings screen: about, advice, clearing the image cache, checking for an app update,
 * and logging out. All button taps go to the one onClick switch. The update check shows a loading
 * dialog, and the update listener's callback dismisses it and reports the status through an update
 * dialog or a toast. Logging out first needs confirmation in an alert dialog, and then the stored
 * user is cleared and MainActivity is started.
 */
package com.branenia.youqu.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.branenia.youqu.R;
import com.branenia.youqu.util.PrefsHelper;
import com.branenia.youqu.util.ToastUtil;
import com.branenia.youqu.componts.LoadingDialog;
import com.branenia.youqu.main.MainActivity;
import com.branenia.youqu.main.MainBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingActivity extends MainBaseActivity implements
		OnClickListener {

	private Button versionUpdateButton, cleanCacheButton, adviceButton,
			aboutButton, exitButton;
	/**
	 * Set by showLoading and reset to null by dismissLoading, so calling dismiss again does
	 * nothing.
	 */
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mainView = LayoutInflater.from(this).inflate(R.layout.setting,
				null);
		setContentView(mainView);
		setView(mainView);
		initViews();
	}

	private void initViews() {
		setLeftButtonState(true, R.drawable.back_btn);
		setLogoBackground(R.drawable.setting_logo);
		setRightButtonState(false, R.drawable.me);
		exitButton = (Button) findViewById(R.id.exit);
		adviceButton = (Button) findViewById(R.id.personalAdvice);
		aboutButton = (Button) findViewById(R.id.aboutUs);
		cleanCacheButton = (Button) findViewById(R.id.personalCleanCache);
		versionUpdateButton = (Button) findViewById(R.id.personalVersionUpdate);
		exitButton.setOnClickListener(this);
		adviceButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
		cleanCacheButton.setOnClickListener(this);
		versionUpdateButton.setOnClickListener(this);
		// The exit button appears only while a user id is stored, and its visibility is decided
		// once, at creation.
		if (PrefsHelper.getUserId(this) == -1) {
			exitButton.setVisibility(View.GONE);
		} else {
			exitButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aboutUs:
			jumpToActivity(AboutUsActivity.class);
			break;
		case R.id.personalAdvice:
			jumpToActivity(AdviceActivity.class);
			break;
		case R.id.personalCleanCache:
			// Both the memory and disk image caches are cleared before the confirmation toast
			// appears.
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			ToastUtil.showToast(this, "清楚成功");
			break;
		case R.id.personalVersionUpdate:
			checkUpdate();
			break;
		case R.id.exit:
			confirmLogout();
			break;
		default:
			break;
		}
	}

	private void showLoading() {
		// Any exception from creating or showing the dialog is caught here, so the update check
		// still goes ahead without a visible dialog.
		try {
			loadingDialog = LoadingDialog.createDialog(this);
			// A cancelable dialog can be closed by the user early; the callback still calls
			// dismissLoading when the check returns.
			loadingDialog.setCancelable(true);
			loadingDialog.setMessage("");
			loadingDialog.show();
		} catch (Exception e) {

		}
	}

	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	private void checkUpdate() {
		showLoading();
		// Automatic popups are turned off so the listener alone decides what to show; it is
		// registered before forceUpdate starts the check.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				dismissLoading();
				// Status codes other than 0 to 3 only close the loading dialog.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(SettingActivity.this,
							updateInfo);
					break;
				case 1: // has no update
					Toast.makeText(SettingActivity.this, "已经是最新版本",
							Toast.LENGTH_SHORT).show();
					break;
				case 2: // none wifi
					Toast.makeText(SettingActivity.this,
							"没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT)
							.show();
					break;
				case 3: // time out
					Toast.makeText(SettingActivity.this, "超时", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		});
		UmengUpdateAgent.forceUpdate(this);
	}

	/**
	 * Only the positive button logs out; the negative button just cancels the dialog.
	 */
	private void confirmLogout() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确定要退出当前账户么？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						logout();

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create().show();
	}

	private void logout() {
		// The flag is set and the stored user cleared before MainActivity starts; this activity
		// itself is not finished here.
		LoginActivity.loginSuccess = true;
		PrefsHelper.clearUser(this);
		jumpToActivity(MainActivity.class);
	}

	/**
	 * Starts the target with an explicit intent and expects no result back.
	 */
	private void jumpToActivity(Class<?> targetActClass) {
		Intent intent = new Intent();
		intent.setClass(this, targetActClass);
		startActivity(intent);
	}

	@Override
	protected void onLeftClick() {
		onBackPressed();
	}

	@Override
	protected void onRightClick() {
	}
}
