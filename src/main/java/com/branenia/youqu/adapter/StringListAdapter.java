/*
 * Shows plain strings one per row, reusing the location item layout and its single text view
 * through a holder kept in the row tag. getItem returns the string itself, and setItems swaps the
 * list without refreshing the view.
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

public class StringListAdapter extends BaseAdapter {

	private Context context;

	private List<String> items;

	private LayoutInflater inflater;

	public StringListAdapter(List<String> items, Context context) {
		super();
		this.items = items;
		this.context = context;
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
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StringViewHolder holder;
		if (convertView == null) {
			holder = new StringViewHolder();
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.location_item,
					null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.textView);
			convertView.setTag(holder);
		} else {
			holder = (StringViewHolder) convertView.getTag();
		}
		holder.textView.setText(items.get(position));
		return convertView;
	}

	class StringViewHolder {
		TextView textView;
	}

	/**
	 * Call notifyDataSetChanged after this; a null list is allowed and gives zero rows.
	 */
	public void setItems(List<String> items) {
		this.items = items;
	}
}
