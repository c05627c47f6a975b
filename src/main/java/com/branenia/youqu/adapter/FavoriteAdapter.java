/*
 * Lists favourite businesses, each row with a bold name, logo, star rating, feature text, a
 * distance in kilometres and a certification icon. The star image comes from the score, and the
 * distance is derived from the item's numeric distance field and kept to two decimals. The icon
 * appears only when the authentication flag is the string "1". Rows reuse a holder kept in the
 * view tag and are fully rebound each time. setItems swaps the list without refreshing it.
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
import com.branenia.youqu.model.BusinessListItem;
import com.branenia.youqu.util.StringChecker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class FavoriteAdapter extends BaseAdapter {

	private Context context;

	private List<BusinessListItem> items;

	private LayoutInflater inflater;

	public FavoriteAdapter(List<BusinessListItem> items, Context context) {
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
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavoriteViewHolder holder;
		if (convertView == null) {
			holder = new FavoriteViewHolder();
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.favorite_item, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.title);
			// Fake bold draws the title heavier through its paint; setting it once per inflated
			// row is enough because recycled rows keep the same TextView.
			holder.titleText.getPaint().setFakeBoldText(true);
			holder.logoImage = (ImageView) convertView.findViewById(R.id.logo);
			holder.certifiedIcon = (ImageView) convertView.findViewById(R.id.rz);
			holder.starImage = (ImageView) convertView.findViewById(R.id.star);
			holder.addressText = (TextView) convertView
					.findViewById(R.id.address);
			holder.distanceText = (TextView) convertView
					.findViewById(R.id.distance);
			convertView.setTag(holder);
		} else {
			holder = (FavoriteViewHolder) convertView.getTag();
		}
		holder.titleText.setText(items.get(position).getBusinessName());

		int resId = 0;
		// A non-numeric or null score, and whole numbers outside 0 to 5, show zero stars.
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
		holder.starImage.setBackgroundResource(resId);
		
		// The address view shows the business feature text, not an address field.
		holder.addressText
				.setText(items.get(position).getBusinessFeature());
		
		// Divides by 10, rounds to a whole number and divides by 100, which divides by 1000 and
		// keeps two decimals; for example 1234 becomes 123.4, rounds to 123 and gives 1.23, shown
		// as "1.23km".
		float liCheng = (float) (Math
				.round(items.get(position).getLat_m() / 10.0f) / 100f);
		DecimalFormat decimalFormat = new DecimalFormat("0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足
		String distance = decimalFormat.format(liCheng); // format 返回的是字符串
		distance += "km";
		holder.distanceText.setText(distance);
		
		// "1".equals means a null flag, like any value other than "1", hides the icon instead of
		// throwing.
		if ("1".equals(items.get(position).getIsAuthentication())
				) {
			holder.certifiedIcon.setVisibility(View.VISIBLE);
		} else {
			holder.certifiedIcon.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(items.get(position).getLogo(),
				holder.logoImage, YouquApplication.displayOptions);
		return convertView;
	}

	class FavoriteViewHolder {
		TextView titleText;
		ImageView logoImage;
		ImageView certifiedIcon;
		ImageView starImage;
		TextView addressText;
		TextView distanceText;
	}

	/**
	 * Only replaces the reference; call notifyDataSetChanged afterwards for the rows to change.
	 */
	public void setItems(List<BusinessListItem> items) {
		this.items = items;
	}

}
