package com.branenia.youqu.personal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.branenia.youqu.AppTestBase;
import com.branenia.youqu.R;
import com.branenia.youqu.model.User;
import com.branenia.youqu.util.PrefsHelper;
import com.branenia.youqu.util.ResponseParser;


import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The personal center reached as the app does, a signed-in user, and child screens' results. */
public abstract class PersonalTestBase extends AppTestBase {

	/**
	 * Base of the service's interface URLs; endpoints are appended to it.
	 */
	static final String API = "http://www.server.example/youquApp/trunk/php/interface/";

	/** Saves the service's record of this user as a login would. */
	protected void signIn(int id) throws Exception {
		// Stores the parsed user directly, without going through the login screen.
		PrefsHelper.saveUser(context(), (User) ResponseParser.parseUser(context(), http(API + "createUser.php?user_id=" + id, null)));
	}

	protected UserDetailActivity openDetail() {
		PersonalActivity personal = openPersonal();
		click(personal, R.id.personalData);
		return startNext(personal, UserDetailActivity.class);
	}

	protected void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Empties a field and pastes text into it, the cursor going after the paste. */
	protected EditText paste(Activity activity, int id, String text) {
		EditText edit = (EditText) activity.findViewById(id);
		// Empty the field first so the paste is a single insert into empty text.
		edit.setText("");
		// Inserting through the Editable runs the field's input filters, so a length limit cuts
		// the paste, and the cursor ends after the kept text.
		edit.getText().insert(0, text);
		return edit;
	}

	/** Hands a finished child's result back to the screen that started it for a result. */
	protected void returnResult(Activity parent, Activity child) {
		// The result code is only final once the child finishes, so wait for that first.
		waitFor(child.getClass().getSimpleName() + " to finish", child::isFinishing);
		// The child's own intent is passed back so the parent can match the result to its request.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		// Let the parent handle the result before the caller asserts on it.
		idle();
	}

	/** What a page's form would send; GET when form is null. */
	protected String http(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			// Sending a body makes HttpURLConnection issue a POST instead of a GET.
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	protected boolean requested(String prefix) {
		return server.requests().stream().anyMatch(r -> r.startsWith(prefix));
	}
}
