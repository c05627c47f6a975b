/*
 * Drives a shop's detail screen against the test web service. The tests check the order of its
 * requests, the star and favourite backgrounds, the sections hidden when data is missing, sharing,
 * the phone popup and the map. They reach the screen the way a user would, through the located
 * list.
 */
package com.branenia.youqu.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.branenia.youqu.R;
import com.branenia.youqu.model.BusinessDetailModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

/** The detail of a shop and what its title bar and rows lead to. */
public class BusinessDetailTest extends BusinessTestBase {

	/**
	 * Always the most recently created popup, so after each click it is the popup that click
	 * opened.
	 */
	private PopupWindow popup() {
		return shadowOf((Application) context()).getLatestPopupWindow();
	}

	/**
	 * The drawable resource the background was inflated from, which lets a test compare it with
	 * R.drawable constants.
	 */
	private int backgroundOf(BusinessDetailActivity detail, int id) {
		return shadowOf(detail.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void detailThenFirstEmployeeThenFirstCommentThenImageCountAreAskedInTurn() {
		BusinessDetailActivity detail = openDetail(openListAt(SANLITUN_LAT, SANLITUN_LNG), 0);

		String r = requests().toString();
		int info = r.indexOf("business.php?param=info&business_id=1&user_id=1003");
		int employee = r.indexOf("business.php?param=employee&business_id=1");
		int comment = r.indexOf("bus_comment.php?param=info&business_id=1&page=1&pagesize=1");
		// Each index must be larger than the one before. A request that is missing gives -1 and
		// breaks the chain, and info >= 0 also guards the first request.
		assertTrue(r, 0 <= info && info < employee && employee < comment && comment < r.indexOf("param=images&business_id=1"));

		// Shop 1's score in the service data gives four stars.
		assertEquals(R.drawable.four_star, backgroundOf(detail, R.id.star));
		assertTrue(detail.findViewById(R.id.rz).isShown() && detail.findViewById(R.id.businessPeopleRl).isShown()
				&& detail.findViewById(R.id.commentRl).isShown());
		// the newest comment first: user 1003 has no nickname
		assertEquals("名剪坊(三里屯店) 王强 匿名 还行吧。 用户评论(3) 3张图片", String.join(" ", text(detail, R.id.title),
				text(detail, R.id.businessPeopleName), text(detail, R.id.commentName), text(detail, R.id.commentComent),
				text(detail, R.id.commentCount), text(detail, R.id.businessImgCount)));
	}

	@Test
	public void aDetailWithAnEmptyScoreShowsZeroStars() {
		BusinessDetailActivity detail = openDetail(openListAt(SANLITUN_LAT, SANLITUN_LNG), 0);
		// a detail reply whose score is empty
		BusinessDetailModel shop = new BusinessDetailModel();
		shop.setBusinessScore("");
		((TextView) detail.findViewById(R.id.businessImgCount)).setText("相册");
		// A hand-built model is passed straight to onResult to reach the empty-score branch. The
		// image-count text was overwritten just before, so the wait below passes only once the
		// later image request writes "3张图片" again.
		detail.onResult(shop, "getBusinessDetailTag");
		assertEquals(R.drawable.zero_star, backgroundOf(detail, R.id.star));
		// the rest of the page follows as before
		waitFor("image count", () -> text(detail, R.id.businessImgCount).equals("3张图片"));
	}

	@Test
	public void sectionsWithoutDataAreHiddenWithoutAToast() {
		// These coordinates put 秀发汇 first. It has no staff or comments in the service data, so
		// both sections must stay hidden.
		BusinessDetailActivity detail = openDetail(openListAt(39.9838, 116.3164), 0);
		assertEquals("秀发汇(中关村店) 1张图片", text(detail, R.id.title) + " " + text(detail, R.id.businessImgCount));
		assertEquals(View.GONE, detail.findViewById(R.id.businessPeopleRl).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.commentRl).getVisibility());
		// Hiding the empty sections must not show the generic "暂无数据" toast.
		assertFalse(ShadowToast.showedToast("暂无数据"));
	}

	@Test
	public void favouriteTogglesThroughTheServiceAndShareSendsTheShop() {
		BusinessDetailActivity detail = openDetail(openListAt(SANLITUN_LAT, SANLITUN_LNG), 0);

		// The first click adds shop 1 to user 1003's favourites and the second click cancels it.
		// The background switches between the two icons each time, and the service state is
		// checked after each click.
		assertEquals(R.drawable.favorite_icon, backgroundOf(detail, R.id.titleFavorite));
		detail.findViewById(R.id.titleFavorite).performClick();
		waitForToast("收藏成功");
		assertEquals(R.drawable.favorite_icon_nav, backgroundOf(detail, R.id.titleFavorite));
		assertTrue(server.state().user(1003).favorites.contains(1));
		detail.findViewById(R.id.titleFavorite).performClick();
		waitForToast("取消收藏成功");
		// The cancel request ends with param=cancel, after the user and business ids.
		assertTrue(lastRequest("bus_favorite.php").endsWith("user_id=1003&business_id=1&param=cancel"));
		assertEquals(R.drawable.favorite_icon, backgroundOf(detail, R.id.titleFavorite));
		assertFalse(server.state().user(1003).favorites.contains(1));

		detail.findViewById(R.id.titleShare).performClick();
		assertTrue(popup().isShowing());
		// Tapping the Weibo row closes the popup and shares through SinaWeibo. The text carries
		// the name, one ★ per point of score, and the address.
		popup().getContentView().findViewById(R.id.sinaRl).performClick();
		assertFalse(popup().isShowing());
		assertEquals(SinaWeibo.NAME, Platform.getLastShared().getName());
		String shared = Platform.getLastShared().getShareParams().getText();
		assertTrue(shared, shared.contains("名剪坊(三里屯店)评分为★★★★，地址在北京市朝阳区三里屯路19号"));
	}

	@Test
	public void phoneCallsOneOfUpToFiveNumbersAndAddressShowsTheMap() {
		synchronized (server.state()) {
			// Six numbers separated by ';'. The first has a space, and the popup has only five
			// buttons.
			server.state().business("1").tel = "010-6416 1234;010-64165678;13800138000;021-1;022-2;023-3";
		}
		BusinessDetailActivity detail = openDetail(openListAt(SANLITUN_LAT, SANLITUN_LNG), 0);

		detail.findViewById(R.id.phoneRl).performClick();
		View phones = popup().getContentView();
		StringBuilder shown = new StringBuilder();
		for (int id : new int[] { R.id.phoneNumber1, R.id.phoneNumber2, R.id.phoneNumber3, R.id.phoneNumber4, R.id.phoneNumber5 }) {
			Button b = (Button) phones.findViewById(id);
			shown.append(b.getVisibility() == View.VISIBLE ? b.getText() + ";" : "-");
		}
		// A hidden button would add "-". Here all five show, and the sixth number is dropped.
		assertEquals("010-6416 1234;010-64165678;13800138000;021-1;022-2;", shown.toString());
		phones.findViewById(R.id.phoneNumber1).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		// The dial intent has spaces and hyphens removed: "010-6416 1234" becomes tel:01064161234.
		assertEquals(Intent.ACTION_CALL + " tel:01064161234", call.getAction() + " " + call.getDataString());
		assertFalse(popup().isShowing());

		detail.findViewById(R.id.address).performClick();
		BusinessMapActivity map = startNext(detail, BusinessMapActivity.class);
		AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
		waitFor("marker", () -> aMap.getMarkers().size() == 1);
		LatLng marker = aMap.getMarkers().get(0).getPosition(), camera = aMap.getCameraTarget();
		assertEquals("39.9365,116.4477", marker.latitude + "," + marker.longitude);
		// The camera is centred on the single marker at zoom 15.
		assertEquals("39.9365,116.4477 15.0", camera.latitude + "," + camera.longitude + " " + aMap.getCameraZoom());
	}
}
