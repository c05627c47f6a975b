package com.branenia.youqu.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.branenia.youqu.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Issue 6, job 2: the distance and sort menus, and the lists the web service answers for each choice. */
public class BusinessMenuTest extends BusinessTestBase {

	private BusinessActivity list;
	private ListView shops;

	/** Taps the menu's button and returns the list that the menu shows, once filled. */
	private ListView openMenu(int buttonId) {
		list.findViewById(buttonId).performClick();
		ViewGroup area = (ViewGroup) list.findViewById(R.id.menuChooseRl);
		assertEquals(View.VISIBLE, area.getVisibility());
		ListView menu = (ListView) area.getChildAt(0).findViewById(R.id.show_information);
		waitFor("menu entries", () -> menu.getAdapter() != null);
		return menu;
	}

	/** Picks the entry and waits until the shop list shows the expected names. */
	private void choose(ListView menu, String entry, String... shopNames) {
		int before = server.requests().size();
		menu.performItemClick(null, rows(menu, R.id.textView).indexOf(entry), 0);
		assertEquals(View.GONE, list.findViewById(R.id.menuChooseRl).getVisibility());
		waitFor(entry, () -> server.requests().size() > before && rows(shops, R.id.title).equals(Arrays.asList(shopNames)));
	}

	@Test
	public void menusListTheirChoicesAndEachChangedChoiceReloadsTheList() {
		list = openListAt(39.92, 116.43);
		shops = (ListView) list.findViewById(R.id.show_information);
		assertEquals(Arrays.asList("尚品发艺(王府井店)"), rows(shops, R.id.title));

		// distances, then the areas of the located city from assets/area.xml; the current one in red
		ListView menu = openMenu(R.id.distanceChoose);
		List<String> entries = rows(menu, R.id.textView);
		assertEquals(Arrays.asList("1000千米以内", "2000千米以内", "5000千米以内", "东城区", "西城区", "朝阳区", "海淀区", "丰台区"),
				entries);
		assertEquals(0xffe53935, ((TextView) menu.getAdapter().getView(1, null, menu).findViewById(R.id.textView)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) menu.getAdapter().getView(2, null, menu).findViewById(R.id.textView)).getCurrentTextColor());

		// the current choice again only closes the menu
		int before = server.requests().size();
		menu.performItemClick(null, 1, 0);
		idle();
		assertEquals(View.GONE, list.findViewById(R.id.menuChooseRl).getVisibility());
		assertEquals(before, server.requests().size());

		choose(openMenu(R.id.distanceChoose), "5000千米以内", "名剪坊(三里屯店)", "丝艺造型(国贸店)", "尚品发艺(王府井店)");
		assertTrue(lastRequest("info_list"), lastRequest("info_list").contains("near_rule=5"));

		ListView sort = openMenu(R.id.sortChoose);
		assertEquals(Arrays.asList("系统智能排序", "离我距离最近", "人气排名最高", "大家评分最高"), rows(sort, R.id.textView));
		choose(sort, "离我距离最近", "尚品发艺(王府井店)", "名剪坊(三里屯店)", "丝艺造型(国贸店)");
		assertTrue(lastRequest("info_list"), lastRequest("info_list").contains("sort_rule=2"));
		choose(openMenu(R.id.sortChoose), "人气排名最高", "名剪坊(三里屯店)", "尚品发艺(王府井店)", "丝艺造型(国贸店)");
		choose(openMenu(R.id.sortChoose), "大家评分最高", "尚品发艺(王府井店)", "名剪坊(三里屯店)", "丝艺造型(国贸店)");

		// an area: the area request, in the chosen order
		choose(openMenu(R.id.distanceChoose), "海淀区", "秀发汇(中关村店)", "美丽屋(五道口店)");
		assertTrue(lastRequest("info_list"), lastRequest("info_list").contains("area=海淀区") && lastRequest("info_list").contains("sort_rule=4")
				&& !lastRequest("info_list").contains("near_rule"));
		assertEquals("有2家店铺可选择", countText(list));
	}
}
