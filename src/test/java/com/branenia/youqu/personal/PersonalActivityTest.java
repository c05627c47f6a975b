package com.branenia.youqu.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.branenia.youqu.CustomGallery.CustomGalleryActivity;
import com.branenia.youqu.R;
import com.branenia.youqu.camera.AddNewPeopleActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The personal center and the figure limit. */
public class PersonalActivityTest extends PersonalTestBase {

	@Test
	public void withoutUserShowsLoginPromptAndRowsOpenTheirScreens() {
		// With no stored user the screen shows the login prompt in place of the profile block.
		PersonalActivity personal = openPersonal();
		assertEquals(View.VISIBLE, personal.findViewById(R.id.login).getVisibility());
		assertEquals(View.GONE, personal.findViewById(R.id.dataRl).getVisibility());
		// The data row needs a user, so without one it opens the login screen.
		click(personal, R.id.personalData);
		startNext(personal, LoginActivity.class);
		// The order row only toasts and starts nothing, which the null check below proves.
		click(personal, R.id.personalOrder);
		assertEquals("敬请期待...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(personal).getNextStartedActivity());

		// Parallel to screens: the row at each index must open the screen at the same index.
		int[] rows = { R.id.personalMessage, R.id.personalComment, R.id.personalFavorites, R.id.personalCustomGallery,
				R.id.personalSetting };
		Class<?>[] screens = { MyMessageActivity.class, MyCommentActivity.class, MyFavoritesActivity.class,
				CustomGalleryActivity.class, SettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(personal, rows[i]);
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// start from its own click.
			assertEquals(screens[i].getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void withUserShowsProfileUnreadCountAndAChangedName() throws Exception {
		signIn(1001);
		PersonalActivity personal = openPersonal();
		assertEquals("张三", text(personal, R.id.name));
		assertEquals("年龄:28", text(personal, R.id.age));
		assertEquals("性别:男", text(personal, R.id.sex));
		// The unread count arrives after the screen opens, so wait for the view to show before
		// reading its text.
		waitFor("unread count", () -> personal.findViewById(R.id.messageNum).getVisibility() == View.VISIBLE);
		assertEquals("未读消息2条", text(personal, R.id.messageNum));

		click(personal, R.id.personalData);
		UserDetailActivity detail = startNext(personal, UserDetailActivity.class);
		click(detail, R.id.nicknameRl);
		UpdateNicknameActivity nickname = startNext(detail, UpdateNicknameActivity.class);
		// a paste past 24 keeps what fits, with the cursor after it
		assertEquals(24, paste(nickname, R.id.edit_nickname, "张".repeat(26)).getSelectionStart());
		// 26 pasted characters leave exactly 24 in the field.
		assertEquals("张".repeat(24), text(nickname, R.id.edit_nickname));
		type(nickname, R.id.edit_nickname, "张小三");
		click(nickname, R.id.titleRight);
		returnResult(detail, nickname);
		assertEquals("张小三", text(detail, R.id.nicknameText));

		click(detail, R.id.titleLeft);
		returnResult(personal, detail);
		assertEquals("张小三", text(personal, R.id.name));
		// The service updates its state on its own thread, so read it under the same lock.
		synchronized (server.state()) {
			assertEquals("张小三", server.state().user(1001).nickName);
		}
	}

	@Test
	public void showsTheProfileRightAfterALogin() throws Exception {
		signIn(1001);
		// as a login leaves it until the main screen has reloaded the user
		LoginActivity.loginSuccess = true;
		PersonalActivity personal = start(new Intent(context(), PersonalActivity.class));
		assertEquals("张三", text(personal, R.id.name));
	}

	@Test
	public void addFigureAsksTheCountAndStopsAtSix() throws Exception {
		// The service counts user 1002 at the figure limit, so the click toasts and opens nothing.
		signIn(1002);
		PersonalActivity personal = openPersonal();
		click(personal, R.id.addNewPeople);
		waitForToast("您的形象已经达到数量上限");
		assertTrue(requested("GET http://www.service.example/youquApp/trunk/php/interface/userInfo.php?flag=figure&user_id=1002"));
		assertNull(shadowOf(personal).getNextStartedActivity());

		// Sign in as another user without reopening the screen; the next click must use the newly
		// stored user.
		signIn(1001);
		click(personal, R.id.addNewPeople);
		// Peek rather than take, so startNext below can still take the intent.
		waitFor("add-figure screen", () -> shadowOf(personal).peekNextStartedActivity() != null);
		startNext(personal, AddNewPeopleActivity.class);
	}
}
