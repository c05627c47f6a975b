/*
 * Opens settings from the personal screen and checks its rows. About and feedback open their
 * screens, and clearing the cache empties both image caches. The update check shows a dialog, an
 * up-to-date toast or a timeout toast, depending on the service. Logout clears the stored user
 * after confirmation. The exit row is shown only when a user id is stored.
 */
package com.branenia.youqu.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.branenia.youqu.R;
import com.branenia.youqu.main.MainActivity;
import com.branenia.youqu.main.YouquApplication;
import com.branenia.youqu.personal.AboutUsActivity;
import com.branenia.youqu.personal.AdviceActivity;
import com.branenia.youqu.personal.SettingActivity;
import com.branenia.youqu.util.PrefsHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings rows, the update check's statuses and logout. */
public class SettingActivityTest extends SettingsTestBase {

	@Test
	public void rowsOpenAboutAndFeedbackAndClearCache() {
		SettingActivity setting = openSetting();
		// No user id is stored in this test, so the exit row is gone.
		assertEquals(View.GONE, setting.findViewById(R.id.exit).getVisibility());

		click(setting, R.id.aboutUs);
		startNext(setting, AboutUsActivity.class);
		click(setting, R.id.personalAdvice);
		startNext(setting, AdviceActivity.class);
		click(setting, R.id.personalCleanCache);
		assertEquals("清楚成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cleanCacheEmptiesTheImageCaches() {
		String url = "http://images.example:8080/public/picprocess/model_libXX/Preview/hair_103.png";
		ImageLoader loader = ImageLoader.getInstance();
		SettingActivity setting = openSetting();
		// A synchronous load puts the image in both the memory and the disk cache, so both checks
		// before the click find it.
		assertNotNull(loader.loadImageSync(url, YouquApplication.displayOptions));
		assertFalse(MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache()).isEmpty());
		assertNotNull(DiskCacheUtils.findInCache(url, loader.getDiskCache()));

		click(setting, R.id.personalCleanCache);
		// Both caches are empty as soon as the click returns.
		assertTrue(MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache()).isEmpty());
		assertNull(DiskCacheUtils.findInCache(url, loader.getDiskCache()));
	}

	@Test
	public void updateOfferedShowsTheNewVersion() {
		SettingActivity setting = openSetting();
		click(setting, R.id.personalVersionUpdate);
		// The update answer comes back asynchronously, so this polls for the dialog.
		waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.contains("1.1.0") && message.contains("新增发型"));
		// The request carries the app's own version_code 1; if the assertion fails, its message
		// lists every request made.
		assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.startsWith(
				"GET http://www.app.example/youquApp/update/check.php?") && r.contains("version_code=1")));
	}

	@Test
	public void sameVersionAndNoAnswerHaveTheirMessages() {
		// Offering code 1, the app's own, gives the up-to-date toast instead of a dialog.
		server.setOfferedVersionCode(1);
		SettingActivity setting = openSetting();
		click(setting, R.id.personalVersionUpdate);
		waitForToast("已经是最新版本");

		// With the service stopped, the next check ends in a timeout toast and no dialog.
		server.stop();
		click(setting, R.id.personalVersionUpdate);
		waitForToast("超时");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void logoutAsksClearsTheUserAndOpensMain() {
		storeUserId(1001);
		PrefsHelper.setFirstId(context(), 1003);
		SettingActivity setting = openSetting();
		// With a user stored, the exit row shows.
		assertEquals(View.VISIBLE, setting.findViewById(R.id.exit).getVisibility());

		click(setting, R.id.exit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出当前账户么？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// Logout sets the stored user id to -1.
		assertEquals(-1, PrefsHelper.getUserId(context()));
		// the main screen loads the first id's figure instead of the user's
		startNext(setting, MainActivity.class);
		assertTrue(waitForUnity("msg_quit_and_login_3d").startsWith("{\"id\": 1003,"));
	}
}
