/*
 * A menu panel listing three fixed distance options, followed by the areas of a region when a
 * region id is given. The constructor maps the preselected value, inflates the layout and calls
 * setupView, which either binds the list at once or starts a DialogTask with this view as its
 * callback. The task calls doWork with the request tag and then onResult, which appends any areas
 * found and binds the list. The text of a tapped row goes to the menu listener.
 */
package com.branenia.youqu.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.branenia.youqu.R;
import com.branenia.youqu.adapter.LocationAdapter;
import com.branenia.youqu.callback.MenuChooseListener;
import com.branenia.youqu.util.DialogTask;
import com.branenia.youqu.util.RegionParser;
import com.branenia.youqu.util.TaskCallback;
import com.branenia.youqu.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DistanceChooseView extends RelativeLayout implements
		OnItemClickListener, TaskCallback {

	private Context context;
	private ListView listView;
	private MenuChooseListener listener;
	private List<String> distanceOptions;
	private String selectedDistance;
	LocationAdapter adapter;
	private String regionId;
	/**
	 * Set in doWork and read in onResult, so onResult acts only after doWork has run for the
	 * region request.
	 */
	private String currentRequest = "";
	private String regionMenuTag = "get_region_in_menu";

	public DistanceChooseView(Context context, MenuChooseListener listener,
			String regionId, String selectedDistance) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.selectedDistance = formatDistance(selectedDistance);
		this.regionId = regionId;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.distance_choose_view, this);
		setupView();
	}

	private String formatDistance(String selectedDistance) {
		// Turns the short codes "1", "2" and "5" into the matching labels in distanceOptions. Any
		// other value, such as an area name, is kept as it is.
		if ("1".equals(selectedDistance)) {
			selectedDistance = "1000千米以内";
		} else if ("2".equals(selectedDistance)) {
			selectedDistance = "2000千米以内";
		} else if ("5".equals(selectedDistance)) {
			selectedDistance = "5000千米以内";
		}
		return selectedDistance;
	}

	private void setupView() {
		distanceOptions = new ArrayList<String>();
		distanceOptions.add("1000千米以内");
		distanceOptions.add("2000千米以内");
		distanceOptions.add("5000千米以内");
		listView = (ListView) findViewById(R.id.show_information);
		// without a region only the distance options are shown
		if (regionId == null || "".equals(regionId)) {
			bindAdapter();
		} else {
			new DialogTask(this, context, "", true, true).execute(regionMenuTag);
		}
	}

	@Override
	public void onTaskStart() {
	}

	@Override
	public Object doWork(String... args) {
		currentRequest = args[0];
		if (regionMenuTag.equals(currentRequest)) {
			// The region id is tried first as a city name. If that yields no areas, it is treated
			// as a province and its cities are listed instead.
			List<String> areas = RegionParser.getAreasByCityName(regionId,
					context);
			if (areas == null || areas.size() == 0) {
				areas = RegionParser.getCitiesOfProvince(regionId, context);
			}
			return areas;
		} else {
			return null;
		}
	}

	@Override
	public void onResult(Object result) {
		if (regionMenuTag.equals(currentRequest)) {
			if (result != null && result instanceof List) {
				List<String> areas = (List<String>) result;
				distanceOptions.addAll(areas);
				bindAdapter();
			} else {
				// On failure the three distance options are still shown.
				ToastUtil.showToast(context, "当前城市地区资源获取失败");
				bindAdapter();
			}
		}
	}
	
	private void bindAdapter(){
		adapter = new LocationAdapter(distanceOptions, context,
				selectedDistance);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Sends the tapped label, either a distance option or an area name, under the
		// "distance_menu" key.
		listener.onMenuChosen((String) adapter.getItem(position),
				"distance_menu");
	}

}
