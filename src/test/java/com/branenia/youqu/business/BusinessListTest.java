/*
 * Tests the business list screen: the first page loaded from a location fix, paging with the
 * header and footer pulls, locating again after leaving early, hair-id filtering, the menus that
 * need a location, and falling back to the saved location. Each test seeds or reads the service
 * state and compares the requests the app sent.
 */
package com.branenia.youqu.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.branenia.youqu.R;
import com.branenia.youqu.componts.PullToRefreshView;
import com.branenia.youqu.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import webservice.ServiceState.Business;

/** The business list from a location, its paging, the saved-location fallback. */
public class BusinessListTest extends BusinessTestBase {

	/** More shops next to 三里屯, so that the first page is full. */
	private void addShopsNearSanlitun(int n) {
		// The lock is held while the shared service state is changed, since the service reads the
		// same state while it answers requests.
		synchronized (server.state()) {
			for (int i = 1; i <= n; i++) {
				Business b = new Business();
				// New ids start at 101.
				b.id = 100 + i;
				b.name = b.address = b.tel = b.feature = "分店" + i;
				b.province = b.city = "北京市";
				b.area = "朝阳区";
				// Each shop sits 0.0005° further north than the last, so each has its own
				// distance.
				b.lat = SANLITUN_LAT + 0.0005 * i;
				b.lng = SANLITUN_LNG;
				b.logo = "logo_2.png";
				server.state().businesses.add(b);
			}
		}
	}

	@Test
	public void fixShowsNearbyFirstPageThatHeaderPullExtendsAndFooterPullReloads() {
		// The 11 new shops plus the seeded one near 三里屯 make 12, which is more than one page of
		// 10.
		addShopsNearSanlitun(11);
		BusinessActivity list = openListAt(SANLITUN_LAT, SANLITUN_LNG);
		ListView listView = (ListView) list.findViewById(R.id.show_information);

		// The first request asks for page 1 of size 10 with near_rule=2 and sort_rule=1, and param
		// comes last.
		assertTrue(lastRequest("info_list"), lastRequest("info_list").endsWith(
				"?position=39.93,116.44&city=北京市&near_rule=2&sort_rule=1&page=1&pagesize=10&param=info_list"));
		// The count text gives the total (12) while the adapter holds only the first 10.
		assertEquals("有12家店铺可选择", countText(list));
		assertEquals(10, listView.getAdapter().getCount());
		View first = listView.getAdapter().getView(0, null, listView);
		assertEquals("名剪坊(三里屯店)", rows(listView, R.id.title).get(0));
		assertEquals("0.98km", rows(listView, R.id.distance).get(0));
		assertEquals(View.VISIBLE, first.findViewById(R.id.rz).getVisibility());
		assertEquals(R.drawable.four_star, shadowOf(first.findViewById(R.id.star).getBackground()).getCreatedFromResId());
		// The first row shows the rz badge and the second row hides it.
		assertEquals(View.GONE, listView.getAdapter().getView(1, null, listView).findViewById(R.id.rz).getVisibility());

		// the header pull asks for the next page and adds it; once past the end it says so
		PullToRefreshView refresh = (PullToRefreshView) list.findViewById(R.id.event_pull_refresh_view);
		// A positive pull is the header, which loads page 2. That page adds the remaining 2 rows,
		// making 12.
		pull(refresh, 400);
		waitFor("page 2", () -> listView.getAdapter().getCount() == 12);
		assertTrue(lastRequest("info_list").contains("page=2"));
		// Page 3 is empty, so the list stays at 12 and the "no more" toast shows.
		pull(refresh, 400);
		waitForToast("没有更多了哦");
		assertTrue(lastRequest("info_list").contains("page=3"));

		// the footer pull reloads the first page
		listView.setSelection(11);
		idle();
		pull(refresh, -400);
		waitFor("page 1 again", () -> listView.getAdapter().getCount() == 10);
		assertTrue(lastRequest("info_list").contains("page=1"));

		listView.performItemClick(null, 0, 0);
		// The row click passes business_id to the next screen as the string "1".
		assertEquals("1", shadowOf(list).getNextStartedActivity().getStringExtra("business_id"));
	}

	@Test
	public void leavingBeforeTheFirstFixLocatesAgainOnReturn() {
		setCity("北京市");
		ActivityController<BusinessActivity> screen = Robolectric.buildActivity(BusinessActivity.class,
				new Intent(context(), BusinessActivity.class)).setup();
		idle();
		// to the background before any fix, then back
		screen.pause().stop();
		screen.restart().resume();
		locationManager().simulateLocation(fix(SANLITUN_LAT, SANLITUN_LNG));
		waitFor("first page", () -> countText(screen.get()).length() > 0);
		assertEquals("有1家店铺可选择", countText(screen.get()));
	}

	@Test
	public void hairIdFromTheSceneNarrowsRadiusAndAreaRequests() {
		// between 秀发汇 and 美丽屋; only 美丽屋 does hair 102
		setFix(39.98835, 116.32715);
		MainActivity main = launch();
		// Called directly, as the Unity scene would call it.
		main.goBusinessList(102);
		idle();
		BusinessActivity list = startNext(main, BusinessActivity.class);
		ListView listView = (ListView) list.findViewById(R.id.show_information);
		waitFor("first page", () -> countText(list).length() > 0);
		// hair_id comes before position in the query.
		assertTrue(lastRequest("info_list").contains("?hair_id=102&position=39.98835,116.32715&city=北京市&near_rule=2"));
		assertEquals(Arrays.asList("美丽屋(五道口店)"), rows(listView, R.id.title));

		// An area chosen from the distance menu switches to the area request and keeps hair_id.
		list.onMenuChosen("朝阳区", "distance_menu");
		waitFor("area page", () -> rows(listView, R.id.title).equals(Arrays.asList("名剪坊(三里屯店)")));
		assertTrue(lastRequest("info_list").contains("?hair_id=102&position=39.98835,116.32715&city=北京市&area=朝阳区&sort"));
	}

	@Test
	public void menusWaitForALocationAndAFailedFixFallsBackToTheSavedOne() {
		setCity("北京市");
		BusinessActivity list = openList();
		// Without a location, both menu buttons only show a toast. The menu area stays hidden and
		// no list request is sent.
		for (int menu : new int[] { R.id.distanceChoose, R.id.sortChoose }) {
			ShadowToast.reset();
			list.findViewById(menu).performClick();
			assertEquals("获取位置之后才能进行该操作", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(View.GONE, list.findViewById(R.id.menuChooseRl).getVisibility());
		assertNull(lastRequest("info_list"));

		// updates keep running: a later fix loads the list and is saved
		locationManager().simulateLocation(fix(SANLITUN_LAT, SANLITUN_LNG));
		waitFor("first page", () -> countText(list).length() > 0);
		assertEquals("有1家店铺可选择", countText(list));
		// Leaving after the fix keeps the location saved for the next visit.
		list.onBackPressed();

		// the next visit gets no fix and uses the saved location
		locationManager().setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, null);
		MainActivity main = launch();
		main.findViewById(R.id.titleLeft).performClick();
		BusinessActivity again = startNext(main, BusinessActivity.class);
		waitFor("first page", () -> countText(again).length() > 0);
		assertTrue(ShadowToast.showedToast("检测到位置缓存"));
		// Exactly two list requests carry the saved position: the first visit's and the
		// fallback's.
		assertEquals(2, requests().stream().filter(r -> r.contains("position=39.93,116.44&city=北京市&near_rule=2")).count());
		assertEquals("有1家店铺可选择", countText(again));
	}
}
