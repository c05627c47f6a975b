/*
 * Tests the screens reached from shop 1's detail: price, staff, images, the paged comment list,
 * and the comment form with its 250-character limit and its result going back to the detail. It
 * also checks the star rows of the comment adapter and that each business screen refuses a missing
 * or non-numeric business id without sending anything.
 */
package com.branenia.youqu.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.amap.api.maps.MapView;
import com.branenia.youqu.R;
import com.branenia.youqu.adapter.BusinessCommentAdapter;
import com.branenia.youqu.componts.PullToRefreshView;
import com.branenia.youqu.model.BusinessCommentListItemModel;
import com.branenia.youqu.model.BusinessCommentListModel;
import com.branenia.youqu.util.PrefsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import webservice.ServiceState.Comment;

/** The price, staff, image and comment screens, writing a comment, a bad business id. */
public class BusinessScreensTest extends BusinessTestBase {

	/**
	 * Set by openShop1. tap reads it, so openShop1 must run first.
	 */
	private BusinessDetailActivity detail;

	private BusinessDetailActivity openShop1() {
		return detail = openDetail(openListAt(SANLITUN_LAT, SANLITUN_LNG), 0);
	}

	/**
	 * Clicks a row on the detail screen and starts the screen it asked for, failing if it is a
	 * different class.
	 */
	private <T extends Activity> T tap(int id, Class<T> screen) {
		detail.findViewById(id).performClick();
		return startNext(detail, screen);
	}

	@Test
	public void priceStaffAndImageScreensShowTheirLists() {
		openShop1();
		// Each list screen fills its adapter only after the service answers, so each one is
		// awaited before its rows are read.
		ListView prices = (ListView) tap(R.id.priceRl, BusinessPriceActivity.class).findViewById(R.id.listView);
		waitFor("prices", () -> prices.getAdapter() != null);
		assertEquals(Arrays.asList("洗剪吹", "烫发", "染发"), rows(prices, R.id.priceIntro));
		assertEquals(Arrays.asList("68元", "380元", "280元"), rows(prices, R.id.pricePrice));

		ListView staff = (ListView) tap(R.id.peopleInBusinessRl, EmployeeActivity.class).findViewById(R.id.listView);
		waitFor("staff", () -> staff.getAdapter() != null);
		assertEquals(Arrays.asList("王强", "刘美"), rows(staff, R.id.businessPeopleName));

		GridView images = (GridView) tap(R.id.logo, BusinessImageListActivity.class).findViewById(R.id.imgs);
		waitFor("images", () -> images.getAdapter() != null);
		assertEquals(3, images.getAdapter().getCount());
	}

	@Test
	public void commentsPageWithTheHeaderPullAndReloadWithTheFooterPull() {
		synchronized (server.state()) {
			// Nine extra comments by user 1001 on shop 1. With the 3 seeded ones that makes 12,
			// which is one full page and 2 more.
			for (int i = 1; i <= 9; i++) {
				Comment c = new Comment();
				c.businessId = c.score = 1;
				c.userId = 1001;
				c.content = "好评" + i;
				server.state().comments.add(c);
			}
		}
		openShop1();
		BusinessCommentActivity comments = tap(R.id.commentCountRl, BusinessCommentActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.listView);
		waitFor("first page", () -> list.getAdapter() != null);
		// The newest comment comes first, so the last one added, "好评9", heads page 1.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("好评9", rows(list, R.id.commentComent).get(0));
		// User 1001 is named 张三 in the service data.
		assertEquals("张三", rows(list, R.id.commentName).get(0));

		PullToRefreshView refresh = (PullToRefreshView) comments.findViewById(R.id.event_pull_refresh_view);
		pull(refresh, 400);
		waitFor("page 2", () -> list.getAdapter().getCount() == 12);
		// Row 11 is the oldest seeded comment, at the end of page 2.
		assertEquals("发型师很专业，效果很满意。", rows(list, R.id.commentComent).get(11));
		pull(refresh, 400);
		waitForToast("没有更多内容了哦");
		// The third header pull asks for page 3 and gets nothing back.
		assertTrue(lastRequest("bus_comment.php").contains("page=3&pagesize=10"));

		list.setSelection(11);
		idle();
		// The footer pull reloads page 1, so the list drops back to 10 rows.
		pull(refresh, -400);
		waitFor("page 1 again", () -> list.getAdapter().getCount() == 10);
		assertTrue(lastRequest("bus_comment.php").contains("page=1&pagesize=10"));
	}

	@Test
	public void commentFormCountsRefusesEmptyTextSendsAndTheDetailReloadsItsComment() {
		openShop1();
		detail.findViewById(R.id.titleComment).performClick();
		// The intent is peeked rather than taken, because startNext consumes it. It is needed
		// later to send the form's result back to the detail.
		Intent asked = shadowOf(detail).peekNextStartedActivityForResult().intent;
		CommentBusinessActivity form = startNext(detail, CommentBusinessActivity.class);
		EditText edit = (EditText) form.findViewById(R.id.advice_text);

		// Sending with empty text only shows a toast and sends no request.
		form.findViewById(R.id.titleRight).performClick();
		waitForToast("请输入内容");
		assertNull(lastRequest("comment_content"));

		// typing past 250 characters takes the last one back
		edit.setText("好".repeat(249));
		edit.setSelection(249);
		edit.getText().insert(249, "剪发");
		assertEquals(250, edit.getText().length());
		assertEquals("250/250", text(form, R.id.show_number));
		// pasting past it keeps what fits
		edit.setText("好".repeat(248));
		edit.setSelection(248);
		edit.getText().insert(248, "剪得很好");
		assertEquals("好".repeat(248) + "剪得", edit.getText().toString());
		assertEquals(250, edit.getSelectionStart());
		edit.setText("剪得很好");
		assertEquals("4/250", text(form, R.id.show_number));
		((RatingBar) form.findViewById(R.id.rating)).setRating(5);

		form.findViewById(R.id.titleRight).performClick();
		waitFor("sent", form::isFinishing);
		// The rating set above is sent as score_level=5.
		assertTrue(lastRequest("comment_content").endsWith("user_id=1003&business_id=1&comment_content=剪得很好&score_level=5"));
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		// The form's result is handed back to the detail screen, which asks again and shows 4
		// comments with the new one first.
		shadowOf(detail).receiveResult(asked, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		waitFor("comment reloaded", () -> text(detail, R.id.commentCount).equals("用户评论(4)"));
		assertEquals("剪得很好", text(detail, R.id.commentComent));
	}

	@Test
	public void commentRowsWithAFractionalOrEmptyScoreShowWholeStars() {
		// Built without the service. A score of "3.5" shows three stars, and an empty score shows
		// zero.
		BusinessCommentAdapter adapter = new BusinessCommentAdapter(new BusinessCommentListModel("2", "2", Arrays.asList(
				new BusinessCommentListItemModel("张三", "", "3.5", "好"), new BusinessCommentListItemModel("李四", "", "", "好"))),
				context());
		for (int row : new int[] { 0, 1 }) {
			View star = adapter.getView(row, null, null).findViewById(R.id.commentStar);
			assertEquals(row == 0 ? R.drawable.three_star : R.drawable.zero_star, shadowOf(star.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void missingOrNonNumericBusinessIdShowsTheMessageAndSendsNothing() {
		// A user id is set so that the business id is the only thing missing.
		PrefsHelper.setFirstId(context(), 1003);
		Class<?>[] screens = { BusinessDetailActivity.class, BusinessPriceActivity.class, EmployeeActivity.class,
				BusinessImageListActivity.class, BusinessCommentActivity.class, CommentBusinessActivity.class };
		for (Class<?> screen : screens) {
			// Three cases: no extra at all, an empty string, and a non-numeric id.
			for (String id : new String[] { null, "", "1a" }) {
				ShadowToast.reset();
				Intent intent = new Intent(context(), screen);
				if (id != null) {
					intent.putExtra("business_id", id);
				}
				Activity a = start(intent);
				// Clicks titleRight where the screen has one, so that the comment form also tries
				// to send.
				if (a.findViewById(R.id.titleRight) != null) {
					a.findViewById(R.id.titleRight).performClick(); // the comment form's 发表
				}
				idle();
				assertEquals(screen.getSimpleName() + " " + id, "商家id获取失败，请重试", ShadowToast.getTextOfLatestToast());
			}
		}
		// the map, given no coordinates
		BusinessMapActivity map = start(new Intent(context(), BusinessMapActivity.class));
		assertEquals("商家id获取失败，请重试", ShadowToast.getTextOfLatestToast());
		assertTrue(((MapView) map.findViewById(R.id.map)).getMap().getMarkers().isEmpty());
		// None of the screens started above sent any request.
		assertTrue(server.requests().toString(), server.requests().isEmpty());
	}
}
