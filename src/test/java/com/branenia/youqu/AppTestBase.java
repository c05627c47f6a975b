package com.branenia.youqu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.branenia.youqu.main.MainActivity;
import com.branenia.youqu.personal.LoginActivity;
import com.branenia.youqu.personal.PersonalActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import webservice.WebService;

/**
 * Shared set-up for the app's tests: the web service stand-in on loopback (the JVM proxy points the
 * app's hosts at it), starting screens as Android would, and waiting for replies that come back
 * on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected WebService server;

	@Before
	public void startServer() throws Exception {
		server = WebService.start();
		// These statics outlive a test in the same JVM, so each test starts them empty.
		UnityPlayer.sentMessages.clear();
		MainActivity.needRefreshFigure = false;
		LoginActivity.loginSuccess = false;
	}

	@After
	public void stopServer() {
		// Each test gets its own server and state; stopping here keeps one test's data out of the
		// next.
		server.stop();
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the launcher activity from the launcher intent, through create, start and resume. */
	protected <T extends Activity> T launch() {
		Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		return start(intent);
	}

	/** Starts the activity that an intent names, through its whole start-up. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T start(Intent intent) {
		try {
			// The class comes from the intent's component; a name that cannot be loaded fails the
			// test.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() runs create, start, resume and makes the window visible; idle() then runs
			// what those steps posted.
			ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
			idle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the screen that the given one asked for last, and checks that it is of the class. */
	protected <T extends Activity> T startNext(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity takes the intent off the list, so a second call sees the one
		// after it.
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to be started, got " + intent);
		}
		return start(intent);
	}

	/** The personal center, opened as the app does: the main screen's right title button. */
	protected PersonalActivity openPersonal() {
		MainActivity main = launch();
		click(main, R.id.titleRight);
		return startNext(main, PersonalActivity.class);
	}

	protected void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (replies arrive from other threads). */
	protected void waitFor(String what, BooleanSupplier condition) {
		// Ten seconds at most; each round runs posted tasks, checks, then sleeps 20 ms so worker
		// threads can post replies.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag; the loop still runs until the time is up.
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Waits for a Unity message with this method name and returns its argument. */
	protected String waitForUnity(String method) {
		waitFor("Unity message " + method, () -> lastUnity(method) != null);
		return lastUnity(method);
	}

	protected String lastUnity(String method) {
		String found = null;
		// The last matching message wins; message[1] is the method name, message[2] its argument.
		for (String[] message : UnityPlayer.sentMessages) {
			if (method.equals(message[1])) {
				found = message[2];
			}
		}
		return found;
	}

	protected void waitForToast(String text) {
		// Only the latest toast is compared, so one replaced before a poll is missed.
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
