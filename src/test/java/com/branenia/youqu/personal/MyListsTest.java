package com.branenia.youqu.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branenia.youqu.R;
import com.branenia.youqu.business.BusinessDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 6: the user's comments, favourites and messages. */
public class MyListsTest extends PersonalTestBase {

	private ListAdapter listed(Activity screen) {
		ListView list = screen.findViewById(R.id.listView);
		waitFor("list", () -> list.getAdapter() != null);
		return list.getAdapter();
	}

	private String row(Activity screen, int position, int id) {
		View row = listed(screen).getView(position, null, new FrameLayout(screen));
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsShowWhatTheUserWroteAndFavoured() throws Exception {
		signIn(1001);
		http(API + "bus_comment.php?user_id=1001&business_id=3&comment_content=%E5%BE%88%E5%A5%BD&score_level=4", null);
		PersonalActivity personal = openPersonal();

		click(personal, R.id.personalComment);
		MyCommentActivity comments = startNext(personal, MyCommentActivity.class);
		assertEquals(2, listed(comments).getCount());
		assertEquals("秀发汇(中关村店)", row(comments, 0, R.id.title));
		assertEquals("很好", row(comments, 0, R.id.content));

		click(personal, R.id.personalFavorites);
		MyFavoritesActivity favorites = startNext(personal, MyFavoritesActivity.class);
		assertEquals(2, listed(favorites).getCount());
		assertEquals("秀发汇(中关村店)", row(favorites, 1, R.id.title));
		ListView list = favorites.findViewById(R.id.listView);
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(favorites).getNextStartedActivity();
		assertEquals(BusinessDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("business_id"));
	}

	@Test
	public void messagesAreListedAndTheUnreadCountGoesOnReturn() throws Exception {
		signIn(1001);
		PersonalActivity personal = openPersonal();
		waitFor("unread count", () -> personal.findViewById(R.id.messageNum).getVisibility() == View.VISIBLE);
		click(personal, R.id.messageNum);
		MyMessageActivity messages = startNext(personal, MyMessageActivity.class);
		assertEquals(3, listed(messages).getCount());
		assertEquals("新发型上线", row(messages, 0, R.id.title));
		View newest = listed(messages).getView(0, null, new FrameLayout(messages));
		assertEquals(View.VISIBLE, newest.findViewById(R.id.msg_flag).getVisibility());
		View oldest = listed(messages).getView(2, null, new FrameLayout(messages));
		assertEquals(View.INVISIBLE, oldest.findViewById(R.id.msg_flag).getVisibility());

		click(messages, R.id.titleLeft);
		returnResult(personal, messages);
		assertEquals(View.GONE, personal.findViewById(R.id.messageNum).getVisibility());
	}

	@Test
	public void emptyListsSayThereIsNoData() throws Exception {
		signIn(1002);
		PersonalActivity personal = openPersonal();
		click(personal, R.id.personalFavorites);
		startNext(personal, MyFavoritesActivity.class);
		waitForToast("暂无数据");
		ShadowToast.reset();
		click(personal, R.id.personalMessage);
		MyMessageActivity messages = startNext(personal, MyMessageActivity.class);
		waitForToast("暂无数据");
		assertNull(((ListView) messages.findViewById(R.id.listView)).getAdapter());
	}
}
