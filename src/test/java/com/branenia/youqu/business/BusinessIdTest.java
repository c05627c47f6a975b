package com.branenia.youqu.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.amap.api.maps.MapView;
import com.branenia.youqu.R;
import com.branenia.youqu.util.PrefsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Issue 6, job 5: a screen given no usable business id says so and sends nothing. */
public class BusinessIdTest extends BusinessTestBase {

	@Test
	public void missingOrNonNumericBusinessIdShowsTheMessageAndSendsNothing() {
		PrefsHelper.setFirstId(context(), 1003);
		Class<?>[] screens = { BusinessDetailActivity.class, BusinessPriceActivity.class, EmployeeActivity.class,
				BusinessImageListActivity.class, BusinessCommentActivity.class, CommentBusinessActivity.class };
		for (Class<?> screen : screens) {
			for (String id : new String[] { null, "", "1a" }) {
				ShadowToast.reset();
				Intent intent = new Intent(context(), screen);
				if (id != null) {
					intent.putExtra("business_id", id);
				}
				Activity a = start(intent);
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
		assertTrue(server.requests().toString(), server.requests().isEmpty());
	}
}
