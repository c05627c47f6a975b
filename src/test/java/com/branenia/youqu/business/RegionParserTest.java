package com.branenia.youqu.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.branenia.youqu.util.RegionParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** RegionParser's rules on the shipped assets/city.xml and assets/area.xml. */
@RunWith(RobolectricTestRunner.class)
public class RegionParserTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void provincesAndTheirCitiesMatchExactlyOrByContainment() {
		assertEquals(Arrays.asList("北京市", "上海市", "广东省", "湖北省", "国外"), RegionParser.getStateNames(context));
		assertEquals(Arrays.asList("广州市", "深圳市"), RegionParser.getCitiesOfState("广东省", context));
		assertEquals(Arrays.asList("武汉市"), RegionParser.getCitiesOfState("湖北省", context)); // ends at the next state
		assertTrue(RegionParser.getCitiesOfState("国外", context).isEmpty());
		assertTrue(RegionParser.getCitiesOfState("广东", context).isEmpty());
		assertEquals(Arrays.asList("广州市", "深圳市"), RegionParser.getCitiesOfProvince("广东", context));
		assertTrue(RegionParser.getCitiesOfProvince("四川", context).isEmpty());
	}

	@Test
	public void areasBelongToTheCityThatFollowsThem() {
		// the seeded city of the web service with the areas of its businesses
		assertEquals(Arrays.asList("东城区", "西城区", "朝阳区", "海淀区", "丰台区"), RegionParser.getAreasOfCity("北京市", context));
		assertEquals(Arrays.asList("黄浦区", "徐汇区", "浦东新区"), RegionParser.getAreasOfCity("上海市", context));
		assertTrue(RegionParser.getAreasOfCity("北京", context).isEmpty());
		assertEquals(Arrays.asList("江岸区", "武昌区"), RegionParser.getAreasByCityName("武汉", context));
		// a name the file has no city for: no areas, so the menu falls back to a province's cities
		assertTrue(RegionParser.getAreasByCityName("成都市", context).isEmpty());
		assertTrue(RegionParser.getAreasByCityName("广东省", context).isEmpty());
		assertEquals(Arrays.asList("广州市", "深圳市"), RegionParser.getCitiesOfProvince("广东省", context));
	}
}
