package com.branenia.youqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenia.youqu.R;
import com.branenia.youqu.model.PriceItemModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Binds price items to rows from price_item, showing the intro text, a loaded image and the price.
 * Recycled rows are reused through a ViewHolder kept in the view tag.
 */
public class PriceAdapter extends BaseAdapter {

	private List<PriceItemModel> items;
	private LayoutInflater inflater;
	private Context context;

	public PriceAdapter(List<PriceItemModel> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookups happen only for new rows; recycled rows read their holder
		// back from the tag.
		if (null == convertView) {
			holder = new ViewHolder();
			inflater = LayoutInflater.from(context); 
			convertView = inflater.inflate(R.layout.price_item, null);
			holder.intro = (TextView) convertView.findViewById(R.id.priceIntro);
			holder.image = (ImageView) convertView.findViewById(R.id.priceImg);
			holder.price = (TextView) convertView.findViewById(R.id.pricePrice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.intro.setText(items.get(position).getIntro());
		// No display options are passed, so this image uses the loader's defaults rather than the
		// shared options used for logos elsewhere.
		ImageLoader.getInstance().displayImage(items.get(position).getLogo(), holder.image);
		holder.price.setText(items.get(position).getPrice());
		return convertView;
	}

	class ViewHolder {
		TextView intro;
		ImageView image;
		TextView price;
	}
}
