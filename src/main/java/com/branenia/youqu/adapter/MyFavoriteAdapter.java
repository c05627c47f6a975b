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
import com.branenia.youqu.model.MyFavoriteItem;
import com.branenia.youqu.util.StringChecker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Binds favourite businesses to rows inflated from favorite_item, reusing recycled rows through a
 * ViewHolder in the view tag. Each row shows the bold name, a star image chosen from the score,
 * the feature text and a verified badge. The logo is loaded asynchronously with the shared display
 * options.
 */
public class MyFavoriteAdapter extends BaseAdapter {

	private List<MyFavoriteItem> items; // 数据源
	private LayoutInflater inflater; // 解析移动应用布局的
	private Context context; // 上下文对象

	public MyFavoriteAdapter(List<MyFavoriteItem> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike the other list adapters here, this returns the real item and uses its position as
		// the id.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only for newly inflated rows; recycled rows reuse the holder from
		// their tag.
		if (null == convertView) {
			holder = new ViewHolder();
			inflater = LayoutInflater.from(context); // 解析我们的移动应用布局文件
			convertView = inflater.inflate(R.layout.favorite_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.title.getPaint().setFakeBoldText(true);
			holder.logo = (ImageView) convertView.findViewById(R.id.logo);
			holder.authBadge = (ImageView) convertView.findViewById(R.id.rz);
			holder.star = (ImageView) convertView.findViewById(R.id.star);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(items.get(position).getBusinessName());
		
		int resId;
		// A fraction counts its whole stars; null or non-numeric text, and values outside 0 to 5,
		// such as 7 or -1, show the zero-star image.
		switch (StringChecker.starCount(items.get(position).getBusinessScore())) {
			case 0:
				resId = R.drawable.zero_star;
				break;
			case 1:
				resId = R.drawable.one_star;
				break;
			case 2:
				resId = R.drawable.two_star;
				break;
			case 3:
				resId = R.drawable.three_star;
				break;
			case 4:
				resId = R.drawable.four_star;
				break;
			case 5:
				resId = R.drawable.five_star;
				break;
			default:
				resId = R.drawable.zero_star;
				break;
		}
	
		// The star image is set on every bind, so a recycled row never keeps the previous item's
		// rating.
		holder.star.setBackgroundResource(resId);
		holder.address.setText(items.get(position).getBusinessFeature());
		// Only "1" shows the badge; any other value, null included, uses GONE and frees its space.
		if("1".equals(items.get(position).getIsAuthentication())){
    		holder.authBadge.setVisibility(View.VISIBLE);
    	}else{
    		holder.authBadge.setVisibility(View.GONE);
    	}
		// The image loader fills the logo later, replacing whatever a recycled row last showed.
		ImageLoader.getInstance().displayImage(items.get(position).getLogo(), holder.logo, YouquApplication.displayOptions);
		return convertView;
	}

	class ViewHolder {
		TextView title;
		ImageView logo;
		ImageView authBadge;
		ImageView star;
		TextView address;
	}
}
