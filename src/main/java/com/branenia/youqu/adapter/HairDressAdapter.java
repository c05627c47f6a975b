/*
 * Shows style preview images as rows, each with a position label and a highlight on at most one
 * selected row. The selection is a row index, with -1 for none. The constructor and setData set it
 * by looking up an item id, and toggleSelection changes it. None of these refresh the list, so
 * callers must call notifyDataSetChanged. Preview images load from a fixed base address followed
 * by each item's preview name.
 */
package com.branenia.youqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenia.youqu.R;
import com.branenia.youqu.main.YouquApplication;
import com.branenia.youqu.model.HairDressModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HairDressAdapter extends BaseAdapter {

	private Context context;

	private List<HairDressModel> items;

	private int selectedPosition = -1;

	/**
	 * items must be non-null because its size is read at once; if several items share the id the
	 * first is selected, and with no match nothing is.
	 */
	public HairDressAdapter(Context context, List<HairDressModel> items, int id) {
		super();
		this.context = context;
		this.items = items;
		selectedPosition = -1;
		for (int i = 0; i < this.items.size(); i++) {
			if (items.get(i).getId() == id) {
				selectedPosition = i;
				break;
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HairDressViewHolder holder;
		if (null == convertView) {
			holder = new HairDressViewHolder();
			// Inflating against the parent without attaching keeps the layout parameters declared
			// on the item's root.
			convertView = LayoutInflater.from(
					context).inflate(R.layout.match_league_round_item,
					parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.imageView);
			holder.selectionIndicator = (ImageView) convertView
					.findViewById(R.id.chooseView);
			holder.indexText = (TextView) convertView.findViewById(R.id.sorting);
			convertView.setTag(holder);
		} else {
			holder = (HairDressViewHolder) convertView.getTag();
		}
		if (selectedPosition == position) {
			holder.selectionIndicator
					.setBackgroundResource(R.color.blue_menu);
		} else {
			holder.selectionIndicator
					.setBackgroundResource(android.R.color.transparent);
		}
		// Shows a one-based position, for example "1/5" for the first of five rows.
		holder.indexText.setText((position + 1) + "/" + items.size());
		ImageLoader.getInstance().displayImage("http://images.example:8080/public/picprocess/model_libXX/Preview/"
				+ items.get(position).getThingsPreview(), holder.image,
				YouquApplication.displayOptions);
		return convertView;
	}

	class HairDressViewHolder {
		ImageView image;
		ImageView selectionIndicator;
		TextView indexText;
	}

	public void setData(List<HairDressModel> items, int id) {
		this.items = items;
		selectedPosition = -1;
		for (int i = 0; i < this.items.size(); i++) {
			if (items.get(i).getId() == id) {
				selectedPosition = i;
				break;
			}
		}
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Returns true when the given row was already selected and the selection was cleared, false
	 * when the selection moved to this row.
	 */
	public boolean toggleSelection(int position) {
		boolean cleared;
		if (selectedPosition == position) {
			selectedPosition = -1;
			cleared = true;
		} else {
			selectedPosition = position;
			cleared = false;
		}
		return cleared;
	}

	/**
	 * Judges the whole list by its first item's type alone, and throws IllegalArgumentException on
	 * a null or empty list.
	 */
	public boolean isHairList() {
		if (null == items || items.size() <= 0) {
			throw new IllegalArgumentException(
					"HorizontalListAdapter hairOrDress method before mList must not null");
		}
		return "hair".equals(items.get(0).getThingsType());
	}
}
