/*
 * Shows a list of image addresses as rows, each holding one image loaded by the shared ImageLoader
 * with the application-wide display options. A null list yields zero rows.
 */
package com.branenia.youqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.branenia.youqu.R;
import com.branenia.youqu.main.YouquApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BusinessImagesAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Kept as given, so the caller's later changes to this list show after notifyDataSetChanged.
	 */
	private List<String> imagePaths;

	private LayoutInflater inflater;

	public BusinessImagesAdapter(List<String> imagePaths,
			Context context) {
		super();
		this.imagePaths = imagePaths;
		this.context = context;
	}

	@Override
	public int getCount() {
		if (null != imagePaths) {
			return imagePaths.size();
		} else {
			return 0;
		}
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
		ImagesViewHolder holder;
		// A fresh row is inflated and its image view cached in the tag; a recycled row reuses the
		// cached view, and displayImage then replaces the image it showed before.
		if (convertView == null) {
			holder = new ImagesViewHolder();
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.business_images_item,
					null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imgsItem);
			convertView.setTag(holder);
		} else {
			holder = (ImagesViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(imagePaths.get(position),
				holder.imageView, YouquApplication.displayOptions);
		return convertView;
	}

	class ImagesViewHolder {
		ImageView imageView;
	}
}
