package com.branenia.youqu.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.branenia.youqu.R;
import com.branenia.youqu.util.RegionParser;

import org.junit.Test;

import java.util.Arrays;

/** The distance and sort menus, the lists answered for each choice, RegionParser's rules. */
public class BusinessMenuTest extends BusinessTestBase {

	private BusinessActivity list;
	private ListView shops;

	/** Taps the menu's button and returns the list that the menu shows, once filled. */
	private ListView openMenu(int buttonId) {
		list.findViewById(buttonId).performClick();
		ViewGroup area = (ViewGroup) list.findViewById(R.id.menuChooseRl);
		assertEquals(View.VISIBLE, area.getVisibility());
		// Searched inside the menu area, as the shop list uses the same show_information id.
		ListView menu = (ListView) area.getChildAt(0).findViewById(R.id.show_information);
		waitFor("menu entries", () -> menu.getAdapter() != null);
		return menu;
	}

	/** Picks the entry and waits until the shop list shows the expected names. */
	private void choose(ListView menu, String entry, String... shopNames) {
		// The wait below needs a new request, not just the old list happening to match.
		int before = server.requests().size();
		// Clicks the row whose text is the entry.
		menu.performItemClick(null, rows(menu, R.id.textView).indexOf(entry), 0);
		assertEquals(View.GONE, list.findViewById(R.id.menuChooseRl).getVisibility());
		waitFor(entry, () -> server.requests().size() > before && rows(shops, R.id.title).equals(Arrays.asList(shopNames)));
	}

	@Test
	public void menusListTheirChoicesAndEachChangedChoiceReloadsTheList() {
		String mjf = "名剪坊(三里屯店)", sy = "丝艺造型(国贸店)", sp = "尚品发艺(王府井店)";
		list = openListAt(39.92, 116.43);
		shops = (ListView) list.findViewById(R.id.show_information);
		// At this point, within the first distance, only 尚品发艺 is listed.
		assertEquals(Arrays.asList(sp), rows(shops, R.id.title));

		// distances, then the areas of the located city from assets/area.xml; the current one in red
		ListView menu = openMenu(R.id.distanceChoose);
		assertEquals(Arrays.asList("1000千米以内", "2000千米以内", "5000千米以内", "东城区", "西城区", "朝阳区", "海淀区", "丰台区"),
				rows(menu, R.id.textView));
		// Row 1, 2000千米以内, is current, matching near_rule=2 in the first request; the current row
		// is red.
		assertEquals(0xffe53935, ((TextView) menu.getAdapter().getView(1, null, menu).findViewById(R.id.textView)).getCurrentTextColor());

		// the current choice again only closes the menu
		int before = server.requests().size();
		// Picking the current choice again sends nothing.
		menu.performItemClick(null, 1, 0);
		idle();
		assertEquals(View.GONE, list.findViewById(R.id.menuChooseRl).getVisibility());
		assertEquals(before, server.requests().size());

		choose(openMenu(R.id.distanceChoose), "5000千米以内", mjf, sy, sp);
		// 5000千米以内 is near_rule=5; the sort stays at 1.
		assertTrue(lastRequest("info_list").contains("near_rule=5&sort_rule=1"));
		ListView sort = openMenu(R.id.sortChoose);
		assertEquals(Arrays.asList("系统智能排序", "离我距离最近", "人气排名最高", "大家评分最高"), rows(sort, R.id.textView));
		choose(sort, "离我距离最近", sp, mjf, sy);
		choose(openMenu(R.id.sortChoose), "人气排名最高", mjf, sp, sy);
		choose(openMenu(R.id.sortChoose), "大家评分最高", sp, mjf, sy);
		assertTrue(lastRequest("info_list").contains("near_rule=5&sort_rule=4"));

		// an area: the area request, in the chosen order
		choose(openMenu(R.id.distanceChoose), "海淀区", "秀发汇(中关村店)", "美丽屋(五道口店)");
		// An area request carries area= and keeps the sort chosen before.
		assertTrue(lastRequest("info_list").contains("&area=海淀区&sort_rule=4"));
		assertEquals("有2家店铺可选择", countText(list));
	}

	// RegionParser's rules on the shipped assets/city.xml and assets/area.xml

	@Test
	public void provincesAndTheirCitiesMatchExactlyOrByContainment() {
		assertEquals(Arrays.asList("北京市", "上海市", "广东省", "湖北省", "国外"), RegionParser.getStateNames(context()));
		assertEquals(Arrays.asList("广州市", "深圳市"), RegionParser.getCitiesOfState("广东省", context()));
		assertEquals(Arrays.asList("武汉市"), RegionParser.getCitiesOfState("湖北省", context())); // ends at the next state
		// getCitiesOfState needs the exact name; getCitiesOfProvince also accepts "广东".
		assertTrue(RegionParser.getCitiesOfState("广东", context()).isEmpty());
		assertEquals(Arrays.asList("广州市", "深圳市"), RegionParser.getCitiesOfProvince("广东", context()));
		assertTrue(RegionParser.getCitiesOfProvince("四川", context()).isEmpty());
	}

	@Test
	public void areasBelongToTheCityThatFollowsThem() {
		// the seeded city of the web service with the areas of its businesses
		assertEquals(Arrays.asList("东城区", "西城区", "朝阳区", "海淀区", "丰台区"), RegionParser.getAreasOfCity("北京市", context()));
		// Exact name here; getAreasByCityName also accepts "武汉".
		assertTrue(RegionParser.getAreasOfCity("北京", context()).isEmpty());
		assertEquals(Arrays.asList("江岸区", "武昌区"), RegionParser.getAreasByCityName("武汉", context()));
		// a name the file has no city for: no areas, so the menu falls back to a province's cities
		assertTrue(RegionParser.getAreasByCityName("成都市", context()).isEmpty());
		assertTrue(RegionParser.getAreasByCityName("广东省", context()).isEmpty());
		assertEquals(Arrays.asList("广州市", "深圳市"), RegionParser.getCitiesOfProvince("广东省", context()));
	}
}
