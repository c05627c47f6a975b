/*
 * Lets the user set a location by drilling down one list: provinces load on start, a province
 * click loads its cities, and a city click loads its areas. Each load goes through DialogTask to
 * doWork, which calls RegionParser, and then to onResult, which fills the shared adapter. The
 * level on screen is kept in currentTag, which doWork sets and onItemClick and onResult read.
 * Picking an area, the 国外 entry, or a city with no areas builds a semicolon-separated address and
 * sends it with StringServerController; on success the parts go into prefs and the activity
 * finishes with RESULT_OK.
 */
package com.branenia.youqu.personal;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branenia.youqu.R;
import com.branenia.youqu.adapter.StringListAdapter;
import com.branenia.youqu.util.DialogTask;
import com.branenia.youqu.util.PrefsHelper;
import com.branenia.youqu.util.RegionParser;
import com.branenia.youqu.util.TaskCallback;
import com.branenia.youqu.util.ToastUtil;
import com.branenia.youqu.controller.StringServerController;
import com.branenia.youqu.controller.ResultListener;
import com.branenia.youqu.main.BaseActivity;
import com.branenia.youqu.model.ErrorModel;

import java.util.List;

/**
 * 修改地址
 */
public class UpdateLocationActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, TaskCallback, ResultListener {
	private Resources resources;
	private ListView listView;
	private StringListAdapter adapter;
	/**
	 * Names which level the list currently shows; doWork sets it to the task's first key, and
	 * onResult and onItemClick branch on it, so it must equal one of the three load tags below.
	 */
	private String currentTag = "";
	private String provinceTag = "get_province_tag";
	private String cityTag = "get_city_tag";
	private String regionTag = "get_region_tag";
	private String saveTag = "set_location_information_tag";

	// 省、市、地区
	private String selectedProvince;
	private String selectedCity;
	private String selectedRegion;
	/**
	 * Stays RESULT_CANCELED until a save succeeds, and onLeftClick hands it back to the caller.
	 */
	private int resultCode = Activity.RESULT_CANCELED;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View child = LayoutInflater.from(this).inflate(R.layout.update_location,
				null);
		setContentView(child);
		setView(child);
		initView();
	}

	/**
	 * 初始化，加载省份列表
	 */
	private void initView() {
		resources = getResources();
		// 初始值
		selectedProvince = "";
		selectedCity = "";
		selectedRegion = "";
		setLogoBackground(R.drawable.loc_header);
		listView = (ListView) findViewById(R.id.showList);

		rightButton.setVisibility(View.GONE);

		// Starts the first load; its onResult builds the adapter that the city and area levels
		// later reuse.
		new DialogTask(this, this, "", true, true).execute(provinceTag);
	}

	@Override
	protected void onLeftClick() {
		setResult(resultCode);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnBoolean;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onLeftClick();
			// Consumes the key so back always goes through onLeftClick and the stored result code.
			returnBoolean = true;
		} else {
			returnBoolean = super.onKeyDown(keyCode, event);
		}

		return returnBoolean;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (provinceTag.equals(currentTag)) {
			// 如果是省份，获取所点击的省份名称，并把该省份的所有城市显示出来
			selectedProvince = (String) adapter.getItem(position);
			// 如果是中国外部
			if ("国外".equals(selectedProvince)) {
				String address = String.format("%s;%s;%s;%s",
						selectedProvince, selectedCity, selectedCity,
						selectedRegion);
				submitLocation(address);
			} else {
				// 加载该省份的城市
				new DialogTask(this, this, "", true, true).execute(cityTag,
						selectedProvince);
			}
		} else if (cityTag.equals(currentTag)) {
			// 如果是城市，获取所点击的城市名称，并把该城市的所有地区显示出来
			selectedCity = (String) adapter.getItem(position);

			// 加载该城市的地区
			new DialogTask(this, this, "", true, true).execute(regionTag,
					selectedCity);
		} else if (regionTag.equals(currentTag)) {
			// 如果是地区,获取所点击的地区名称
			selectedRegion = (String) adapter.getItem(position);

			// Example: picking P, then C, then R sends 中国;P;C;R.
			String address = String.format("%s;%s;%s;%s", "中国",
					selectedProvince, selectedCity, selectedRegion);

			submitLocation(address);
		}
	}

	@Override
	public void onTaskStart() {
	}

	@Override
	public Object doWork(String... keys) {
		// Recording the tag here is what later tells onResult and onItemClick which list is on
		// screen; keys[1] is the province or city name for the lower levels.
		currentTag = keys[0];
		Object object = null;

		if (provinceTag.equals(currentTag)) {
			object = RegionParser.getStateNames(this);
		} else if (cityTag.equals(currentTag)) {
			object = RegionParser.getCitiesOfState(keys[1], this);
		} else if (regionTag.equals(currentTag)) {
			object = RegionParser.getAreasOfCity(keys[1], this);
		}

		return object;
	}

	@Override
	public void onResult(Object result) {
		if (provinceTag.equals(currentTag)) {
			// 如果是查找省份，则把省份信息显示出来

			if (result != null && result instanceof List<?>) {

				@SuppressWarnings("unchecked")
				List<String> provinces = (List<String>) result;

				// Only the province level creates the adapter and click listener; city and area
				// results swap its items, so they depend on this having run first.
				adapter = new StringListAdapter(provinces, this);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
			} else {
				ToastUtil.showToast(this, "获取省份失败!");
			}
		} else if (cityTag.equals(currentTag)) {
			// 如果是查找市，则把选中省份中的所有市信息显示出来

			if (result != null && result instanceof List<?>) {
				// 显示城市
				@SuppressWarnings("unchecked")
				List<String> cities = (List<String>) result;
				adapter.setItems(cities);
				adapter.notifyDataSetChanged();
			} else {
				ToastUtil.showToast(this, "获取城市失败!");
			}
		} else if (regionTag.equals(currentTag)) {
			// 如果是查找区域，则把选中具体城市中的所有区域信息显示出来

			if (result != null && result instanceof List<?>) {
				// 显示地区
				@SuppressWarnings("unchecked")
				List<String> regions = (List<String>) result;

				// A city with no areas is saved at once with selectedRegion as it stands (empty
				// unless an area was picked), e.g. 中国;P;C;.
				if (regions.size() == 0) {
					String address = String.format("%s;%s;%s;%s", "中国",
							selectedProvince, selectedCity, selectedRegion);

					submitLocation(address);
				} else {
					adapter.setItems(regions);
					adapter.notifyDataSetChanged();
				}
			} else {
				ToastUtil.showToast(this, "获取地区失败!");
			}
		}
	}

	/**
	 * 提交到服务器
	 */
	private void submitLocation(String address) {
		// The user id becomes a string by concatenation; saveTag comes back in onResult(Object,
		// String) or onError.
		StringServerController.getInstance(this, true, true)
		.updateAddress(PrefsHelper.getUserId(this) + "", address, this, saveTag);
	}

	@Override
	public void onResult(Object result, String tag) {

		ToastUtil.showToast(this, "修改成功");
		// For 国外 only the country is kept and the other three prefs are cleared to null; otherwise
		// each empty part is stored as null.
		if ("国外".equals(selectedProvince)) {
			PrefsHelper.setString(this, "country", selectedProvince);
			PrefsHelper.setString(this, "province", null);
			PrefsHelper.setString(this, "city", null);
			PrefsHelper.setString(this, "region", null);
		} else {
			PrefsHelper.setString(this, "country", "中国");
			PrefsHelper
					.setString(this, "province", "".equals(selectedProvince) ? null
							: selectedProvince);
			PrefsHelper.setString(this, "city",
					"".equals(selectedCity) ? null : selectedCity);
			PrefsHelper.setString(this, "region",
					"".equals(selectedRegion) ? null : selectedRegion);
		}
		// Set before onLeftClick so setResult reports success to the caller.
		resultCode = Activity.RESULT_OK;
		onLeftClick();
	}

	@Override
	public void onError(ErrorModel errorMessage, String tag) {
		// The screen stays open on failure so the user can pick again, with the message taken from
		// the ErrorModel.
		resultCode = Activity.RESULT_CANCELED;
		ToastUtil.showToast(this, errorMessage.getErrorMessage());
	}
}
