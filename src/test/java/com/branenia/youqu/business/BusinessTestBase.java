package com.branenia.youqu.business;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.branenia.youqu.AppTestBase;
import com.branenia.youqu.R;
import com.branenia.youqu.componts.PullToRefreshView;
import com.branenia.youqu.main.MainActivity;
import com.branenia.youqu.util.PrefsHelper;

import org.robolectric.shadows.ShadowLocationManager;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The way into the business screens as the app opens them, and what the tests read off them. */
public abstract class BusinessTestBase extends AppTestBase {

	/** Near 三里屯: only 名剪坊 (id 1) lies within the first 2 km radius. */
	static final double SANLITUN_LAT = 39.93, SANLITUN_LNG = 116.44;

	/** What the device reports: the geocoder names the city of any fix. */
	protected void setCity(String city) {
		Address a = new Address(Locale.CHINA);
		a.setLocality(city);
		// The geocoder answers every fix with this one address, so a fix's city comes from here
		// and never from its coordinates.
		shadowOf(LocationManagerProxy.getInstance(context()).getGeocoder()).setFromLocation(Arrays.asList(a));
	}

	protected static Location fix(double lat, double lng) {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// Stamped with the current time; a Location that is never given a time carries 0.
		l.setTime(System.currentTimeMillis());
		return l;
	}

	protected ShadowLocationManager locationManager() {
		return shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE));
	}

	/** A last known fix at the point, in 北京市. */
	protected void setFix(double lat, double lng) {
		// Only the network provider gets a last known fix; other providers have none.
		locationManager().setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(lat, lng));
		setCity("北京市");
	}

	/** Starts the app on a device that got its first id (user 1003) earlier, and taps 商家 (titleLeft). */
	protected BusinessActivity openList() {
		// Saved before launch(), so the app starts as a device that already holds id 1003.
		PrefsHelper.setFirstId(context(), 1003);
		MainActivity main = launch();
		main.findViewById(R.id.titleLeft).performClick();
		return startNext(main, BusinessActivity.class);
	}

	/** The list screen for a fix at the point, once its first page is shown. */
	protected BusinessActivity openListAt(double lat, double lng) {
		setFix(lat, lng);
		BusinessActivity list = openList();
		// The count text stays empty until the first page is shown, so reading rows before this
		// point would see no data.
		waitFor("first page", () -> countText(list).length() > 0);
		return list;
	}

	/** Taps the row of the list screen and starts the detail, waiting until its last section arrived. */
	protected BusinessDetailActivity openDetail(BusinessActivity list, int row) {
		((AdapterView<?>) list.findViewById(R.id.show_information)).performItemClick(null, row, 0);
		BusinessDetailActivity detail = startNext(list, BusinessDetailActivity.class);
		// The image count replaces the 相册 label only once that section has arrived.
		waitFor("image count", () -> !text(detail, R.id.businessImgCount).equals("相册"));
		return detail;
	}

	protected static String countText(BusinessActivity list) {
		return text(list, R.id.businessNumber);
	}

	/** The text of the view with the id in each row the list's adapter makes. */
	protected static List<String> rows(AdapterView<?> list, int textId) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		// A list with no adapter yields an empty list instead of failing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// getView with a null convertView builds a fresh row each time, so rows are read even
			// when they are not on screen.
			out.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return out;
	}

	/** The requests the web service received so far, decoded. */
	protected List<String> requests() {
		List<String> out = new ArrayList<String>();
		// The server keeps requests URL-encoded. Decoding them as UTF-8 lets tests search for
		// plain text, Chinese included.
		server.requests().forEach(r -> out.add(URLDecoder.decode(r, StandardCharsets.UTF_8)));
		return out;
	}

	/** The last request that contains the text, or null. */
	protected String lastRequest(String part) {
		// reduce keeps the later of each pair, so the result is the last match; it is null when
		// nothing matches.
		return requests().stream().filter(r -> r.contains(part)).reduce((a, b) -> b).orElse(null);
	}

	/** A finger drag over the pull view: down, moves by dy in steps, up. */
	protected void pull(PullToRefreshView view, int dy) {
		// Pending work runs first, so the drag meets a settled view.
		idle();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 10 ms apart, each a tenth more of dy, with integer division. For dy = 200
			// the moves reach y = 320, 340, … 500.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 300 + dy * i / 10, 0));
		}
		// The finger lifts 20 ms after the last move, at the full distance.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
	}
}
