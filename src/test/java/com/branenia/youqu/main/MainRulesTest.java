/*
 * Checks, under Robolectric, the rules behind the main screen as the Unity scene and the fake
 * server drive it. It covers when hair and dress lists are reused from cache or fetched again as
 * the figure's sex changes, how the first id and a login reach Unity, when the shop entry is
 * allowed, and how a share chosen before saving waits for Unity's picture. Each test starts the
 * screen through startMain and then plays Unity's callbacks by calling MainActivity's methods
 * directly. Logged server requests are counted to tell a cache hit from a fetch. State is shared
 * through prefs, UnityPlayer.sentMessages and the static LoginActivity.loginSuccess.
 */
package com.branenia.youqu.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;

import com.branenia.youqu.R;
import com.branenia.youqu.model.HairDressModel;
import com.branenia.youqu.personal.LoginActivity;
import com.branenia.youqu.util.PrefsHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The rules that the main screen rests on. */
public class MainRulesTest extends MainTestBase {

	/**
	 * Counts every logged request whose text holds part as a substring, so a count of 1 means the
	 * screen fetched that list exactly once so far.
	 */
	private long requests(String part) {
		return server.requests().stream().filter(r -> r.contains(part)).count();
	}

	/**
	 * Takes the sex of the first item as the sex of the whole shown list, so the list must already
	 * hold an item.
	 */
	private int sexOfShownList(MainActivity main) {
		return ((HairDressModel) shownList(main).getItem(0)).getThingsSex();
	}

	@Test
	public void cachedListIsReusedWhileTheSexStaysAndFetchedAgainWhenItChanges() {
		// A stored user id of 1001 is what a signed-in user leaves behind.
		prefs().edit().putInt("user_id", 1001).commit();
		MainActivity main = startMain();
		loadFigure(main, 11); // male
		click(main, R.id.function_dress);
		// The dress list arrives from a request, so the test waits instead of asserting at once.
		waitFor("dress list", () -> !shownList(main).isHairList());

		click(main, R.id.function_hair); // shown at once from the cache
		assertTrue(shownList(main).isHairList());
		click(main, R.id.function_dress);
		assertFalse(shownList(main).isHairList());
		// Both counts stay at 1 although each tab was opened twice, which proves the second
		// openings came from the cache.
		assertEquals(1, requests("param=hair&sex=1"));
		assertEquals(1, requests("param=cloth&sex=1"));

		// Unity switches to a female figure while the dress tab is on: that tab follows her sex
		main.figureLoadEnd(figureData(13));
		waitFor("female dress list", () -> sexOfShownList(main) == 0);
		assertFalse(shownList(main).isHairList());
		// The hair list for the new sex is not fetched until its tab is chosen.
		assertEquals(0, requests("param=hair&sex=0"));

		// The cached hair list holds sex 1 but the figure is now sex 0, so one new fetch is made
		// and the male count stays at 1.
		click(main, R.id.function_hair); // the cached list is male: fetched again
		waitFor("female hair list", () -> shownList(main).isHairList() && sexOfShownList(main) == 0);
		assertEquals(1, requests("param=hair&sex=0"));
		assertEquals(1, requests("param=hair&sex=1"));
	}

	@Test
	public void firstIdIsMadeOnceReusedOnTheNextStartAndNeverSavedAsUser() {
		startMain();
		String sent = lastUnity("msg_login_net3d");
		// Cleared so that lastUnity below can only see the second start's message.
		UnityPlayer.sentMessages.clear();
		startMain();
		assertEquals(sent, lastUnity("msg_login_net3d"));
		// Two starts cause one creation request, so the first id made on the first start is reused
		// on the second.
		assertEquals(1, requests("createUser.php?param=info"));
		assertEquals(-1, PrefsHelper.getUserId(context()));
	}

	@Test
	public void afterALoginTheNextResumeMakesUnityQuitAndLogInAgainOnce() {
		MainActivity main = startMain();
		// The id is stored after the screen has started, as a login made in another screen would.
		prefs().edit().putInt("user_id", 1001).commit(); // what a login leaves behind
		LoginActivity.loginSuccess = true;
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		// The resume that follows a login sends Unity the stored id together with figure 11.
		assertEquals("{\"id\": 1001,\"figureId\": 11}", waitForUnity("msg_quit_and_login_3d"));

		UnityPlayer.sentMessages.clear();
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		idle();
		// Across both resumes the user is fetched once, and the second resume sends no quit
		// message, because the first resume used up loginSuccess.
		assertEquals(1, requests("createUser.php?user_id=1001"));
		assertNull(lastUnity("msg_quit_and_login_3d"));
	}

	@Test
	public void goToShopNeedsASelectedHairOnTheHairList() {
		prefs().edit().putInt("user_id", 1001).commit();
		MainActivity main = startMain();
		loadFigure(main, 11);
		// Per the step's own comment, tapping the first hair row takes the hair off the figure, so
		// no hair is selected.
		list(main).getChildAt(0).performClick(); // clears the figure's hair
		click(main, R.id.menu_btn);
		click(popup().getContentView(), R.id.go_business);
		assertEquals("请选择一个发型", ShadowToast.getTextOfLatestToast());

		click(main, R.id.function_dress);
		waitFor("dress list", () -> !shownList(main).isHairList());
		// Picks a dress row; with the dress list shown the shop entry refuses with a toast and
		// starts nothing.
		list(main).getChildAt(1).performClick();
		click(main, R.id.menu_btn);
		click(popup().getContentView(), R.id.go_business);
		assertEquals("服装暂无商家，请在发型屋选择", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void goToShopBeforeAnyListHasLoadedAsksForAHair() {
		// Without figureLoadEnd no list exists, yet the missing hair is still what the toast asks
		// for.
		MainActivity main = startMain(); // Unity has not reported the figure yet
		click(main, R.id.menu_btn);
		click(popup().getContentView(), R.id.go_business);
		assertEquals("请选择一个发型", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void shareChosenBeforeSavingGoesOutWhenUnityHandsBackThePicture() {
		// Saving needs mounted storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = startMain();
		click(main, R.id.menu_btn);
		click(popup().getContentView(), R.id.save_share);
		View panel = popup().getContentView();
		click(panel, R.id.qqRl);
		// The picture path is built from the folder sent in Unity's save message plus the fixed
		// file name.
		String picture = lastUnity("msg_save_3d") + "/3d_2.png";
		// Nothing has been shared with this path yet. The last share may be null or left over, so
		// both cases pass.
		assertFalse(Platform.getLastShared() != null
				&& picture.equals(Platform.getLastShared().getShareParams().getImagePath()));

		// Stands in for Unity handing back the saved picture, which releases the share that was
		// waiting.
		main.shareImage(picture);
		idle();
		assertEquals(QQ.NAME, Platform.getLastShared().getName());
		assertEquals(picture, Platform.getLastShared().getShareParams().getImagePath());
		// After sharing, the popup is closed and the saved prompt is gone.
		assertFalse(popup().isShowing());
		assertEquals(View.GONE, panel.findViewById(R.id.saved_prompt).getVisibility());
	}
}
