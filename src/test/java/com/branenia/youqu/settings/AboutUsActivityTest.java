/*
 * Opens the about screen from settings and checks its version line, its four expandable groups and
 * the share button. One group expands to show the online-service text, and another opens the
 * feedback screen. Sharing first copies the logo asset to external storage. The share popup's QQ
 * row then shares that copy with the app's introduction text and closes the popup.
 */
package com.branenia.youqu.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branenia.youqu.R;
import com.branenia.youqu.componts.ShareView;
import com.branenia.youqu.personal.AboutUsActivity;
import com.branenia.youqu.personal.AdviceActivity;
import com.branenia.youqu.personal.SettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;

/** The about screen's version, its groups and sharing the app's logo. */
public class AboutUsActivityTest extends SettingsTestBase {

	private AboutUsActivity openAbout() {
		SettingActivity setting = openSetting();
		click(setting, R.id.aboutUs);
		return startNext(setting, AboutUsActivity.class);
	}

	@Test
	public void versionAndGroupsExpandOrOpenFeedback() {
		AboutUsActivity about = openAbout();
		assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.versionText)).getText().toString());

		ExpandableListView groups = (ExpandableListView) about.findViewById(R.id.expandableListView);
		assertEquals(4, groups.getExpandableListAdapter().getGroupCount());
		// Clicking flat position 1 expands group 1.
		groups.performItemClick(groups.getChildAt(1), 1, 0);
		idle();
		assertTrue(groups.isGroupExpanded(1));
		// flat positions: group 0, group 1, its text, group 2, group 3
		TextView text = (TextView) groups.getChildAt(2).findViewById(R.id.childViewContent);
		assertEquals(about.getString(R.string.online_service), text.getText().toString());

		// With group 1 open, group 3 sits at flat position 4; clicking it opens feedback instead
		// of expanding.
		groups.performItemClick(groups.getChildAt(4), 4, 0);
		idle();
		startNext(about, AdviceActivity.class);
	}

	@Test
	public void shareCopiesTheLogoAndSharesIt() throws Exception {
		// The logo copy goes to external storage, so storage is marked mounted before the screen
		// opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AboutUsActivity about = openAbout();
		click(about, R.id.titleRight);

		String path = external("/youqu/share/picture/youqu_logo.png");
		try (InputStream asset = about.getAssets().open("youqu_logo.png")) {
			// The copy must match the asset byte for byte.
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(Paths.get(path)));
		}
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ShareView share = (ShareView) popup.getContentView();
		share.findViewById(R.id.qqRl).performClick();
		idle();

		Platform shared = Platform.getLastShared();
		assertEquals(QQ.NAME, shared.getName());
		// The shared image path is the external copy, not the asset.
		assertEquals(path, shared.getShareParams().getImagePath());
		assertEquals(about.getString(R.string.apk_introduce), shared.getShareParams().getText());
		// Choosing a platform dismisses the popup.
		assertFalse(popup.isShowing());
	}
}
