package com.branenia.youqu.settings;

import android.content.Context;
import android.os.Environment;

import com.branenia.youqu.AppTestBase;
import com.branenia.youqu.R;
import com.branenia.youqu.personal.PersonalActivity;
import com.branenia.youqu.personal.SettingActivity;


/** Reaches the settings area as the app does: main screen, its right title button, the personal screen. */
public abstract class SettingsTestBase extends AppTestBase {

	/**
	 * Settings is reached only through its row on the personal screen.
	 */
	protected SettingActivity openSetting() {
		PersonalActivity personal = openPersonal();
		click(personal, R.id.personalSetting);
		return startNext(personal, SettingActivity.class);
	}

	protected void storeUserId(int id) {
		// Writes only the id, with no full user record; commit writes it synchronously before any
		// screen reads it.
		context().getSharedPreferences("youqu_sharedpreferences", Context.MODE_PRIVATE).edit()
				.putInt("user_id", id).commit();
	}

	protected String external(String path) {
		// Appended to the external storage root, so the path must start with "/".
		return Environment.getExternalStorageDirectory().getAbsolutePath() + path;
	}
}
