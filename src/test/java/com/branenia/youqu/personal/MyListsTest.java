/*
 * Opens the personal screen's comments, favourites and messages lists for a signed-in user and
 * reads their rows through each ListView's adapter. listed waits for an adapter, row builds a
 * fresh row inside a throwaway FrameLayout parent, and title reads its title text. The tests check
 * counts, titles, the unread flag on each message, a favourite opening BusinessDetailActivity with
 * its business id, and the toast shown for an empty list.
 */
package com.branenia.youqu.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

/** The user's comments, favourites and messages. */
public class MyListsTest extends PersonalTestBase {

	/**
	 * The adapter is set only after the server answers, so the test waits for it.
	 */
	private ListAdapter listed(Activity screen) {
		ListView list = screen.findViewById(R.id.listView);
		waitFor("list", () -> list.getAdapter() != null);
		return list.getAdapter();
	}

	private View row(Activity screen, int position) {
		// A null convertView forces a fresh row, and the FrameLayout gives the inflated row a
		// parent for its layout params.
		return listed(screen).getView(position, null, new FrameLayout(screen));
	}

	private String title(Activity screen, int position) {
		return ((TextView) row(screen, position).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void listsShowWhatTheUserWroteAndFavoured() throws Exception {
		signIn(1001);
		// Posts a comment on business 3 before opening the list, so the list holds two comments
		// and its first row names that business.
		http(API + "bus_comment.php?user_id=1001&business_id=3&comment_content=good&score_level=4", null);
		PersonalActivity personal = openPersonal();
		click(personal, R.id.personalComment);
		MyCommentActivity comments = startNext(personal, MyCommentActivity.class);
		assertEquals(2, listed(comments).getCount());
		assertEquals("秀发汇(中关村店)", title(comments, 0));
		View comment = row(comments, 0);
		// A 720-pixel exact width with a free height lays the row out, so the title and time
		// positions can be compared without overlap.
		comment.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		comment.layout(0, 0, 720, comment.getMeasuredHeight());
		assertTrue("name and time apart", comment.findViewById(R.id.title).getRight() < comment.findViewById(R.id.time).getLeft());

		click(personal, R.id.personalFavorites);
		MyFavoritesActivity favorites = startNext(personal, MyFavoritesActivity.class);
		assertEquals(2, listed(favorites).getCount());
		assertEquals("秀发汇(中关村店)", title(favorites, 1));
		((ListView) favorites.findViewById(R.id.listView)).performItemClick(null, 1, 1);
		Intent detail = shadowOf(favorites).getNextStartedActivity();
		assertEquals(BusinessDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("business_id"));
	}

	@Test
	public void messagesAreListedAndTheUnreadCountGoesOnReturn() throws Exception {
		signIn(1001);
		PersonalActivity personal = openPersonal();
		// The unread count appears only after the messages load.
		waitFor("unread count", () -> personal.findViewById(R.id.messageNum).getVisibility() == View.VISIBLE);
		click(personal, R.id.messageNum);
		MyMessageActivity messages = startNext(personal, MyMessageActivity.class);
		assertEquals(3, listed(messages).getCount());
		assertEquals("新发型上线", title(messages, 0));
		assertEquals(View.VISIBLE, row(messages, 0).findViewById(R.id.msg_flag).getVisibility());
		// The first message shows its unread flag and the third does not.
		assertEquals(View.INVISIBLE, row(messages, 2).findViewById(R.id.msg_flag).getVisibility());

		click(messages, R.id.titleLeft);
		returnResult(personal, messages);
		// Returning from the messages screen hides the unread count.
		assertEquals(View.GONE, personal.findViewById(R.id.messageNum).getVisibility());
	}

	@Test
	public void anEmptyListSaysThereIsNoData() throws Exception {
		// User 1002 has no favourites, so the screen shows the no-data toast and sets no adapter.
		signIn(1002);
		PersonalActivity personal = openPersonal();
		click(personal, R.id.personalFavorites);
		MyFavoritesActivity favorites = startNext(personal, MyFavoritesActivity.class);
		waitForToast("暂无数据");
		assertNull(((ListView) favorites.findViewById(R.id.listView)).getAdapter());
	}
}
