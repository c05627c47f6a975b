/*
 * Launches the app as the launcher would and checks the main screen's first layout. The title bar,
 * menu and function buttons are shown with a real width, the content container holds only the
 * Unity player, and the advert WebView is gone.
 */
package com.branenia.youqu.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.branenia.youqu.AppTestBase;
import com.branenia.youqu.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

/** The app starts on the main screen. */
public class MainStartTest extends AppTestBase {

	@Test
	public void launcherStartsMainScreenWithTitleBarMenuAndUnityView() {
		MainActivity main = launch();

		for (int id : new int[] { R.id.title, R.id.titleLeft, R.id.titleLogo, R.id.titleRight,
				R.id.menu_btn, R.id.figure_pre, R.id.figure_next, R.id.function_hair,
				R.id.function_dress, R.id.function_glass }) {
			View v = main.findViewById(id);
			// The resource entry name is the failure message, so a failed check names its view. A
			// width above zero shows that layout has run.
			assertTrue(main.getResources().getResourceEntryName(id), v.isShown() && v.getWidth() > 0);
		}
		FrameLayout container = (FrameLayout) main.findViewById(R.id.contentContainer);
		assertEquals(1, container.getChildCount());
		assertTrue(container.getChildAt(0) instanceof UnityPlayer);
		assertEquals(View.GONE, main.findViewById(R.id.main_webview).getVisibility());
	}
}
