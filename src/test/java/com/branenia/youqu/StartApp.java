package com.branenia.youqu;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenia.youqu.componts.HorizontalListView;
import com.branenia.youqu.main.MainActivity;
import com.branenia.youqu.main.NewGuideActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import webservice.ServiceState;

/**
 * The start: {@code mvn -q test -Dtest=StartApp}. Starts the web service stand-in (AppTestBase; it
 * points the JVM proxy at it), then the app from the launcher intent as on a fresh install: Unity's
 * initialReady, the advert page, the new-user guide paged through, the figure loaded and shown by
 * the scene with its hair list. Prints the texts on the screen and writes target/main-screen.png.
 * Its name keeps it out of the normal test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("web service stand-in on 127.0.0.1:" + server.port());
		MainActivity main = launch();

		// The Unity scene is up: it calls initialReady, the advert page loads, three seconds pass.
		main.initialReady();
		idle();
		WebView web = (WebView) main.findViewById(R.id.main_webview);
		ShadowWebView page = shadowOf(web);
		System.out.println("advert page: " + page.getLastLoadedUrl());
		// Reports the page's start and finish to the app's client, as a real WebView would after
		// loading.
		page.getWebViewClient().onPageStarted(web, page.getLastLoadedUrl(), null);
		page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
		// idleFor moves the looper clock on, so posts delayed up to three seconds run now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		// First run: the guide opens; the user pages through it and swipes left on the last page.
		NewGuideActivity guide = startNext(main, NewGuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		// One swipe per page; the last one, on the final page, is the swipe that leaves the guide.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			System.out.println("guide page " + (pager.getCurrentItem() + 1) + "/" + pager.getAdapter().getCount());
			swipeLeft(pager);
			// A second for the pager's scroll to settle before the next swipe.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		main = startNext(guide, MainActivity.class);

		// The figure is loaded and sent to the scene, which shows it and reports its sex and things.
		JSONObject login = new JSONObject(waitForUnity("msg_login_net3d"));
		System.out.println("figure sent to Unity: " + login);
		// Gives the scene's reply for the figure the app sent, built from the service's own
		// record.
		main.figureLoadEnd(figureData(login.getInt("figureId")));
		HorizontalListView list = (HorizontalListView) main.findViewById(R.id.business_list);
		waitFor("the hair list with its previews", () -> previewsShown(list));

		main.updateCheckFigure("1/1");
		idle();

		View screen = main.getWindow().getDecorView();
		System.out.println("== texts on the screen");
		printTexts(screen);
		// The qualifiers make the window 720 × 1280 pixels (360 × 640 dp at 2 px per dp).
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/main-screen.png");
		// Creates target/ if it does not exist yet.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to " + png.getAbsolutePath());
	}

	private String figureData(int figureId) {
		// The same lock the other tests take on the shared service state, so the figure is read
		// whole.
		synchronized (server.state()) {
			ServiceState.Figure f = server.state().figure(figureId);
			// E.g. dress 5, hair 102, sex 1 gives {"things":[5,102],"sex":1}.
			return "{\"things\":[" + f.dressId + "," + f.hairId + "],\"sex\":" + f.sex + "}";
		}
	}

	/** Each item shows a picture that is neither the loading nor the failure placeholder. */
	private boolean previewsShown(HorizontalListView list) {
		if (list.getAdapter() == null || list.getChildCount() == 0) {
			return false;
		}
		for (int i = 0; i < list.getChildCount(); i++) {
			ImageView image = (ImageView) list.getChildAt(i).findViewById(R.id.imageView);
			if (!(image.getDrawable() instanceof BitmapDrawable)) {
				return false;
			}
			Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
			// Placeholders are told apart by the centre pixel's colour; a preview whose centre
			// matches one counts as not shown.
			int centre = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
			if (centre == 0xffcfd8dc || centre == 0xff9e9e9e) { // londing_img, no_img_resource
				return false;
			}
		}
		return true;
	}

	private void swipeLeft(View view) {
		// Mid-height from 90% to 10% of the width: on 720 px, from 648 to 72.
		float y = view.getHeight() / 2f, from = view.getWidth() * 0.9f, to = view.getWidth() * 0.1f;
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		// Five moves 10 ms apart, then up at 60 ms, so the pager sees a drag and not a tap.
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, y, 0));
		idle();
	}

	private void printTexts(View view) {
		// Hidden subtrees are skipped, so only what is on screen is printed.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
