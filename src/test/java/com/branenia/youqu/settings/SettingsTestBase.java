package com.branenia.youqu.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.branenia.youqu.AppTestBase;
import com.branenia.youqu.R;
import com.branenia.youqu.main.MainActivity;
import com.branenia.youqu.personal.LoginActivity;
import com.branenia.youqu.personal.PersonalActivity;
import com.branenia.youqu.personal.SettingActivity;

import org.junit.After;

/** Reaches the settings area as the app does: main screen, its right title button, the personal screen. */
public abstract class SettingsTestBase extends AppTestBase {

	@After
	public void resetLoginFlag() {
		// logout leaves this static flag set for the main screen; later tests start without it
		LoginActivity.loginSuccess = false;
	}

	protected PersonalActivity openPersonal() {
		MainActivity main = launch();
		click(main, R.id.titleRight);
		return startNext(main, PersonalActivity.class);
	}

	protected SettingActivity openSetting() {
		PersonalActivity personal = openPersonal();
		click(personal, R.id.personalSetting);
		return startNext(personal, SettingActivity.class);
	}

	protected void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected void storeUserId(int id) {
		context().getSharedPreferences("youqu_sharedpreferences", Context.MODE_PRIVATE).edit()
				.putInt("user_id", id).commit();
	}

	protected String external(String path) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + path;
	}
}
