package com.branenia.youqu.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.branenia.youqu.AppTestBase;
import com.branenia.youqu.R;
import com.branenia.youqu.adapter.HairDressAdapter;
import com.branenia.youqu.componts.HorizontalListView;
import com.branenia.youqu.util.PrefsHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import webservice.ServiceState;

/** The main screen's start-up as Android and the Unity scene drive it. */
abstract class MainTestBase extends AppTestBase {

	/**
	 * The file name and mode 0 must match the ones the app reads, or the test writes settings the
	 * app never sees.
	 */
	SharedPreferences prefs() {
		return context().getSharedPreferences("youqu_sharedpreferences", 0);
	}

	/** A start after the first run: launcher, advert page, figure load up to Unity's login message. */
	MainActivity startMain() {
		// Setting this flag makes the start one after the first run.
		PrefsHelper.checkAndSetFlag(context(), "first_login");
		MainActivity main = launch();
		showAdvert(main);
		waitForUnity("msg_login_net3d");
		return main;
	}

	/** Unity's initialReady, the advert page loading in main_webview, then the three seconds. */
	void showAdvert(MainActivity main) {
		main.initialReady();
		idle();
		WebView web = (WebView) main.findViewById(R.id.main_webview);
		ShadowWebView shadow = shadowOf(web);
		// Started, then finished: the order a real WebView reports a page in.
		shadow.getWebViewClient().onPageStarted(web, shadow.getLastLoadedUrl(), null);
		shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
		// Runs out the three seconds the advert stays on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
	}

	/** What Unity reports once it shows a figure: its things (dress, hair) and sex. */
	String figureData(int figureId) {
		// Reads the figure under the state's lock so dress, hair and sex come from one state.
		synchronized (server.state()) {
			ServiceState.Figure f = server.state().figure(figureId);
			// E.g. dressId 5, hairId 7, sex 1 gives {"things":[5,7],"sex":1}.
			return "{\"things\":[" + f.dressId + "," + f.hairId + "],\"sex\":" + f.sex + "}";
		}
	}

	HorizontalListView list(MainActivity main) {
		return (HorizontalListView) main.findViewById(R.id.business_list);
	}

	HairDressAdapter shownList(MainActivity main) {
		return (HairDressAdapter) list(main).getAdapter();
	}

	/** Unity's figureLoadEnd for a figure of the server, then the hair list laid out. */
	HairDressAdapter loadFigure(MainActivity main, int figureId) {
		main.figureLoadEnd(figureData(figureId));
		// Waits for laid-out rows, since tests click on getChildAt.
		waitFor("the list", () -> shownList(main) != null && list(main).getChildCount() > 0);
		return shownList(main);
	}

	void click(View root, int id) {
		root.findViewById(id).performClick();
		// Idles so work the click posted runs before the test checks anything.
		idle();
	}

	PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** A finger moving from (fromX, y) to (toX, y). */
	void swipe(View view, float fromX, float toX) {
		float y = view.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		// Five moves 10 ms apart; from 0 to 100 the finger passes x 20, 40, 60, 80, 100, and it
		// lifts at 60 ms.
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 5, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
		idle();
	}
}
