/*
 * Checks the main screen from the app's start: the advert page and its timer, the guide, the hair
 * and dress lists, the calls the scene makes into MainActivity, the menu and its share and delete
 * paths, the guide masks, a failed figure load, the back key and downloads from the advert page.
 * Most tests begin with startMain(); those about the advert, the guide or the failure path begin
 * with launch() and drive initialReady or showAdvert themselves. A user_id written to prefs before
 * the start decides which user the test service answers for. Messages to the scene are read with
 * lastUnity and waitForUnity, popups with popup().
 */
package com.branenia.youqu.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import com.branenia.youqu.R;
import com.branenia.youqu.adapter.HairDressAdapter;
import com.branenia.youqu.business.BusinessActivity;
import com.branenia.youqu.camera.AddNewPeopleActivity;
import com.branenia.youqu.camera.MainAddNewPeopleActivity;
import com.branenia.youqu.componts.GuideMaskView;
import com.branenia.youqu.componts.LoadingDialog;
import com.branenia.youqu.componts.MainMenuView;
import com.branenia.youqu.componts.SaveSharedView;
import com.branenia.youqu.model.HairDressModel;
import com.branenia.youqu.util.PrefsHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** What the main screen does, one test each, from the app's start. */
public class MainJobsTest extends MainTestBase {

	/**
	 * The advert page the web view must load; its finish starts the timer that hides it.
	 */
	private static final String ADVERT = "http://www.app.example/app/trunk/html5/advert_android.html";
	/**
	 * Base of the preview image URLs; the first hair row's image is cached under PREVIEWS plus
	 * hair_103.png.
	 */
	private static final String PREVIEWS = "http://images.example:8080/public/picprocess/model_libXX/Preview/";

	// 1
	@Test
	public void firstStartShowsAdvertForThreeSecondsThenOpensGuide() {
		MainActivity main = launch();
		WebView web = (WebView) main.findViewById(R.id.main_webview);
		// initialReady is what loads the advert; idle lets the load reach the web view.
		main.initialReady();
		idle();
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(ADVERT, shadowOf(web).getLastLoadedUrl());

		shadowOf(web).getWebViewClient().onPageFinished(web, ADVERT);
		// Time is advanced only after onPageFinished: at 2900 ms the advert still shows and at
		// 3000 ms it is gone, so the three seconds count from the page's finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(View.VISIBLE, web.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.GONE, web.getVisibility());
		assertTrue(main.findViewById(R.id.title).isShown());
		// A first start opens the guide and sends no login message to the scene.
		startNext(main, NewGuideActivity.class);
		assertNull(lastUnity("msg_login_net3d"));
	}

	@Test
	public void advertPageThatRedirectsLeavesNoLoadingShowing() {
		MainActivity main = launch();
		WebView web = (WebView) main.findViewById(R.id.main_webview);
		main.initialReady();
		idle();
		// A redirect gives two page starts but one finish; afterwards no dialog may still be
		// showing.
		shadowOf(web).getWebViewClient().onPageStarted(web, ADVERT, null);
		shadowOf(web).getWebViewClient().onPageStarted(web, ADVERT + "?from=redirect", null);
		shadowOf(web).getWebViewClient().onPageFinished(web, ADVERT + "?from=redirect");
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void laterStartWithoutUserMakesFirstIdAndSendsItsFigure() {
		startMain();
		int firstId = PrefsHelper.getFirstId(context());
		// The login message uses the new first id with figure 1 while the user id stays -1, so a
		// start without a user writes none.
		assertTrue(firstId > 0);
		assertEquals("{\"id\": " + firstId + ",\"figureId\": 1}", lastUnity("msg_login_net3d"));
		assertEquals(-1, PrefsHelper.getUserId(context()));
	}

	@Test
	public void laterStartWithSavedUserLoadsSavesAndSendsIt() {
		// User 1001 is one the test service knows: its reply gives figure 11 and the nickname that
		// ends up in prefs.
		prefs().edit().putInt("user_id", 1001).commit();
		startMain();
		assertEquals("{\"id\": 1001,\"figureId\": 11}", lastUnity("msg_login_net3d"));
		assertEquals("张三", prefs().getString("nike_name", null));
	}

	// 2
	@Test
	public void guidePagesThroughAndLeftSwipeOnLastPageReturnsAndReloadsFigure() {
		MainActivity main = launch();
		showAdvert(main);
		NewGuideActivity guide = startNext(main, NewGuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		// The guide has three pages and consumes the back key by returning true.
		assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

		// Each leftward swipe, after a second of settling, moves one page on while the guide stays
		// open.
		for (int page = 1; page <= 2; page++) {
			swipe(pager, 280, 40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(page, pager.getCurrentItem());
			assertFalse(guide.isFinishing());
		}
		// A further swipe on the last page finishes the guide and returns to MainActivity, which
		// sends the login message again.
		swipe(pager, 280, 40);
		assertTrue(guide.isFinishing());
		startNext(guide, MainActivity.class);
		waitForUnity("msg_login_net3d");
	}

	// 3
	@Test
	public void hairAndDressListsFollowTheFigureAndATapDressesIt() {
		prefs().edit().putInt("user_id", 1001).commit();
		MainActivity main = startMain();
		// The figure's current hair is preselected, so position 0 holds hair 103 and is the chosen
		// row.
		HairDressAdapter hair = loadFigure(main, 11); // male: dress 203, hair 103
		assertEquals(2, hair.getCount());
		assertEquals(0, hair.getSelectedPosition());
		assertEquals(103, ((HairDressModel) hair.getItem(0)).getId());
		View first = list(main).getChildAt(0);
		// The chosen row is marked by the blue_menu colour on its chooseView.
		assertEquals(main.getResources().getColor(R.color.blue_menu),
				((ColorDrawable) first.findViewById(R.id.chooseView).getBackground()).getColor());
		ImageView image = (ImageView) first.findViewById(R.id.imageView);
		// Waits until the row shows the very bitmap the image loader cached for hair_103.png, not
		// merely any bitmap.
		waitFor("preview", () -> image.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils
				.findCachedBitmapsForImageUri(PREVIEWS + "hair_103.png", ImageLoader.getInstance().getMemoryCache())
				.contains(((BitmapDrawable) image.getDrawable()).getBitmap()));

		// Tapping row 1 selects hair 104 and sends it as hair to the scene; tapping the selected
		// row again clears the selection to -1.
		list(main).getChildAt(1).performClick();
		idle();
		assertEquals(1, hair.getSelectedPosition());
		assertTrue(lastUnity("msg_add_things_3d").startsWith("{\"id\":104,\"thingsType\":\"hair\""));
		list(main).getChildAt(1).performClick();
		idle();
		assertEquals(-1, hair.getSelectedPosition());

		click(main, R.id.function_dress);
		// The dress list replaces the hair list later, so this waits for isHairList to turn false;
		// dress 203 is then selected at position 0 of two.
		waitFor("dress list", () -> !shownList(main).isHairList());
		assertEquals(0, shownList(main).getSelectedPosition()); // dress 203
		assertEquals(2, shownList(main).getCount());

		click(main, R.id.function_glass);
		// The glasses button only shows a toast.
		assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
	}

	// 4
	@Test
	public void figureButtonsAndUnityCallsChangeTheScreen() {
		MainActivity main = startMain();
		click(main, R.id.figure_pre);
		// The previous and next buttons send 1 and 0 to msg_switch_role_3d.
		assertEquals("1", lastUnity("msg_switch_role_3d"));
		click(main, R.id.figure_next);
		assertEquals("0", lastUnity("msg_switch_role_3d"));

		main.updateCheckFigure("2/3");
		// Each call the scene makes is followed by idle before its effect on the views is checked.
		idle();
		assertEquals("2/3", ((TextView) main.findViewById(R.id.check_figure)).getText().toString());

		// 0 hides the title controls as INVISIBLE, records title status 0 and answers with an
		// empty msg_hide_title_end; 1 shows them again and records 1.
		main.hideOrShowTitleBar(0);
		idle();
		for (int id : new int[] { R.id.title, R.id.menu_btn, R.id.figure_pre, R.id.check_figure, R.id.function_menu }) {
			assertEquals(View.INVISIBLE, main.findViewById(id).getVisibility());
		}
		assertEquals(0, main.getTitleStatus());
		assertEquals("", lastUnity("msg_hide_title_end"));
		main.hideOrShowTitleBar(1);
		idle();
		assertTrue(main.findViewById(R.id.menu_btn).isShown());
		assertEquals(1, main.getTitleStatus());

		// 0 hides titleLeft as GONE and 1 makes it visible again.
		main.deletePeoplebtnClick(0);
		idle();
		assertEquals(View.GONE, main.findViewById(R.id.titleLeft).getVisibility());
		main.deletePeoplebtnClick(1);
		idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.titleLeft).getVisibility());

		// true shows a LoadingDialog and false dismisses it.
		main.u3dShowLoading(true, "");
		idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		main.u3dShowLoading(false, "");
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// titleRight is hidden first, so the check shows that styleRoomGoMain restores it and puts
		// the func_btn background back on titleLeft.
		main.findViewById(R.id.titleRight).setVisibility(View.GONE);
		main.styleRoomGoMain();
		idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.titleRight).getVisibility());
		assertEquals(R.drawable.func_btn, shadowOf(main.findViewById(R.id.titleLeft).getBackground()).getCreatedFromResId());
	}

	// 5
	@Test
	public void menuSavesPictureThenSharesItToWechatWithoutTheApp() throws Exception {
		// Saving needs mounted storage, since the directory sent to the scene is under external
		// storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = startMain();
		click(main, R.id.menu_btn);
		PopupWindow menu = popup();
		assertTrue(menu.isShowing() && menu.getContentView() instanceof MainMenuView);
		// Choosing save_share closes the menu and opens the save/share panel in a new popup.
		click(menu.getContentView(), R.id.save_share);
		assertFalse(menu.isShowing());
		View panel = popup().getContentView();
		assertTrue(popup().isShowing() && panel instanceof SaveSharedView);

		click(panel, R.id.save_picture);
		String dir = lastUnity("msg_save_3d");
		// The atlas directory already exists when its path is sent to the scene.
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/youqu/atlas/3d", dir);
		assertTrue(new File(dir).isDirectory());
		File picture = new File(dir, "3d_1.png"); // what the scene writes before it calls shareImage
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A few bytes suffice, since only the file's path is passed on.
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		}
		// shareImage is the scene's callback after writing; it reveals saved_prompt in the panel.
		main.shareImage(picture.getPath());
		idle();
		assertEquals(View.VISIBLE, panel.findViewById(R.id.saved_prompt).getVisibility());

		// Tapping wechatRl shares the picture's path through Wechat.NAME, shows
		// wechat_client_inavailable because no client app is present in the test, and closes the
		// panel.
		click(panel, R.id.wechatRl);
		assertEquals(Wechat.NAME, Platform.getLastShared().getName());
		assertEquals(picture.getPath(), Platform.getLastShared().getShareParams().getImagePath());
		assertEquals(main.getString(R.string.wechat_client_inavailable), ShadowToast.getTextOfLatestToast());
		assertFalse(popup().isShowing());
	}

	@Test
	public void menuGoesToShopWithSelectedHairDeletesAfterAskingAndCancels() {
		prefs().edit().putInt("user_id", 1001).commit();
		MainActivity main = startMain();
		// Loading figure 11 makes hair 103 the selection that go_business passes as the hair_id
		// extra.
		loadFigure(main, 11);
		click(main, R.id.menu_btn);
		click(popup().getContentView(), R.id.go_business);
		Intent shop = shadowOf(main).getNextStartedActivity();
		assertEquals(BusinessActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("103", shop.getStringExtra("hair_id"));
		assertFalse(popup().isShowing());

		click(main, R.id.menu_btn);
		// Delete asks first: nothing reaches msg_delete_3d until the positive button, which sends
		// "delete".
		click(popup().getContentView(), R.id.delete);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertNull(lastUnity("msg_delete_3d"));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("delete", lastUnity("msg_delete_3d"));

		click(main, R.id.menu_btn);
		PopupWindow menu = popup();
		// Cancel only closes the menu.
		click(menu.getContentView(), R.id.cancel);
		assertFalse(menu.isShowing());
	}

	// 6
	@Test
	public void unityOpensShopAndCameraAndShowsEachGuideMaskOnce() {
		MainActivity main = startMain();
		// goBusinessList is the scene's call; the hair id it gets becomes the string extra.
		main.goBusinessList(104);
		idle();
		Intent shop = shadowOf(main).getNextStartedActivity();
		assertEquals(BusinessActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("104", shop.getStringExtra("hair_id"));

		main.changeAddNewPeopleCamera();
		idle();
		assertEquals(MainAddNewPeopleActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Opening the add screen from the scene writes showMenuLeftKeyFlag as false; the default
		// true in the read shows the key was written.
		assertFalse(prefs().getBoolean(AddNewPeopleActivity.showMenuLeftKeyFlag, true));

		// Each mask call shows its own run of pictures, checked step by step.
		main.maskMain();
		assertMaskSteps(R.drawable.mask_open_function_menu, R.drawable.mask_open_personal,
				R.drawable.mask_share_top, R.drawable.mask_controller_menu);
		main.maskHair();
		assertMaskSteps(R.drawable.mask_open_shop, R.drawable.mask_share_buttom);
		main.maskCloth();
		assertMaskSteps(R.drawable.mask_share_top);

		// In the second round no new popup appears, so each mask shows only the first time it is
		// asked for.
		PopupWindow last = popup();
		main.maskMain();
		main.maskHair();
		main.maskCloth();
		idle();
		assertSame(last, popup());
	}

	/** The mask shows each picture in turn, one per tap, and the tap after the last closes it. */
	private void assertMaskSteps(int... pictures) {
		// idle lets the posted mask popup appear before it is read.
		idle();
		PopupWindow mask = popup();
		assertTrue(mask.getContentView() instanceof GuideMaskView);
		View view = mask.getContentView();
		for (int picture : pictures) {
			assertTrue(mask.isShowing());
			// The picture is checked by the resource its background was created from; guideIKnow
			// moves to the next one.
			assertEquals(picture, shadowOf(view.findViewById(R.id.maskView).getBackground()).getCreatedFromResId());
			click(view, R.id.guideIKnow);
		}
		assertFalse(mask.isShowing());
	}

	// 7
	@Test
	public void failedFigureLoadHidesControlsAndShowsTheError() {
		prefs().edit().putInt("user_id", 4242).commit(); // a user the service does not know: empty reply
		// Sets the first_login flag beforehand, so this launch is not treated as a first start.
		PrefsHelper.checkAndSetFlag(context(), "first_login");
		MainActivity main = launch();
		showAdvert(main);
		// ErrorHelper's createUser.php branch tests the URL's end, which carries "?user_id=…"
		waitForToast(main.getString(R.string.unknow_error));
		// On the failure every figure control, business_list included, stays INVISIBLE and no
		// login message is sent.
		for (int id : new int[] { R.id.title, R.id.menu_btn, R.id.figure_pre, R.id.figure_next,
				R.id.check_figure, R.id.business_list, R.id.function_menu }) {
			assertEquals(View.INVISIBLE, main.findViewById(id).getVisibility());
		}
		assertNull(lastUnity("msg_login_net3d"));
	}

	@Test
	public void backClosesAnOpenPopupFirstThenAsksForASecondPress() {
		MainActivity main = startMain();
		click(main, R.id.menu_btn);
		ShadowToast.reset();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed by closing the open menu popup, with no toast.
		assertTrue(main.dispatchKeyEvent(back));
		assertFalse(popup().isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());

		// With no popup open, back shows press_again_exit and the screen stays.
		assertTrue(main.dispatchKeyEvent(back));
		assertEquals(main.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	// 8
	@Test
	public void downloadFromTheAdvertPageGoesToAnotherApp() {
		MainActivity main = launch();
		main.initialReady();
		idle();
		String apk = "http://www.app.example/app/youqu.apk";
		// The advert page's download listener hands the apk link to another app through
		// ACTION_VIEW on that URL.
		shadowOf((WebView) main.findViewById(R.id.main_webview)).getDownloadListener()
				.onDownloadStart(apk, "Mozilla", "", "application/vnd.android.package-archive", 1024);
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(apk), view.getData());
	}
}
