/*
 * Lists location or sort-order labels and gives the one equal to selectedValue the red colour
 * resource, all others black. getItem turns known labels into short code strings, so a caller
 * reading the chosen item gets a code rather than the display text. getView compares selectedValue
 * against the display text itself.
 */
package com.branenia.youqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branenia.youqu.R;

import java.util.List;

public class LocationAdapter extends BaseAdapter {

	private Context context;

	private List<String> items;

	private LayoutInflater inflater;

	private String selectedValue = "";

	/**
	 * selectedValue must be non-null, since getView calls equals on it for every row.
	 */
	public LocationAdapter(List<String> items, Context context,
			String selectedValue) {
		super();
		this.items = items;
		this.context = context;
		this.selectedValue = selectedValue;
	}

	@Override
	public int getCount() {
		if (null != items) {
			return items.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// The distance labels and the sort labels share the codes "1" and "2", so what a returned
		// code means depends on which label list the adapter holds; any other label is returned
		// unchanged.
		String value = items.get(position);
		if ("1000千米以内".equals(value)) {
			value = "1";
		} else if ("2000千米以内".equals(value)) {
			value = "2";
		} else if ("5000千米以内".equals(value)) {
			value = "5";
		} else if ("系统智能排序".equals(value)) {
			value = "1";
		} else if ("离我距离最近".equals(value)) {
			value = "2";
		} else if ("人气排名最高".equals(value)) {
			value = "3";
		} else if ("大家评分最高".equals(value)) {
			value = "4";
		}
		return value;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocationViewHolder holder;
		if (convertView == null) {
			holder = new LocationViewHolder();
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.location_item, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.textView);
			convertView.setTag(holder);
		} else {
			holder = (LocationViewHolder) convertView.getTag();
		}
		holder.textView.setText(items.get(position));
		if (selectedValue.equals(items.get(position))) {
			holder.textView.setTextColor(context.getResources().getColor(
					R.color.red));
		} else {
			holder.textView.setTextColor(context.getResources().getColor(
					R.color.black));
		}
		return convertView;
	}

	class LocationViewHolder {
		TextView textView;
	}

}
