/*
 * Shows the user's own comments, each row with the business name in bold, the comment time, a star
 * image for the score and the comment text. Views are looked up once per inflated row and kept in
 * a holder in the view tag. Every field is rebound on each call, so recycled rows show no stale
 * data. A null list gives zero rows.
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
import com.branenia.youqu.model.MyCommentItem;
import com.branenia.youqu.util.StringChecker;

import java.util.List;

public class MyCommentAdapter extends BaseAdapter {

	private Context context;

	private List<MyCommentItem> items;

	private LayoutInflater inflater;

	/**
	 * Items are held by reference and nothing here replaces them, so changes to the caller's list
	 * need notifyDataSetChanged.
	 */
	public MyCommentAdapter(List<MyCommentItem> items, Context context) {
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
		MyCommentViewHolder holder;
		if (convertView == null) {
			holder = new MyCommentViewHolder();
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.comment_item, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.title);
			// Applied only when the row is first inflated, since a recycled row keeps the same
			// TextView and paint.
			holder.titleText.getPaint().setFakeBoldText(true);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.starImage = (ImageView) convertView.findViewById(R.id.star);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (MyCommentViewHolder) convertView.getTag();
		}
		holder.titleText.setText(items.get(position).getBusinessName());
		holder.timeText.setText(items.get(position).getCommentTime());

		// Every case assigns resId, so the star image is always replaced on recycled rows.
		int resId = 0;
		// A null or non-numeric score, and whole numbers outside 0 to 5, show zero stars.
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

		holder.contentText.setText(items.get(position).getCommentContent());
		return convertView;
	}

	class MyCommentViewHolder {
		TextView titleText;
		TextView timeText;
		ImageView starImage;
		TextView contentText;
	}
}
