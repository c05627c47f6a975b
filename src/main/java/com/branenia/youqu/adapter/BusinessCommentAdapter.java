/*
 * Binds a business's comment list to rows, each showing the commenter's avatar, nickname, comment
 * text and a star image for the score. Rows use a view holder kept in each row's tag, so recycled
 * rows skip the view lookups but still have every field rebound. The model can be swapped with
 * setModel. getCount returns zero while the model or its list is null, so the list never asks
 * getView for a row in that state.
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
import com.branenia.youqu.componts.CircleImageView;
import com.branenia.youqu.main.YouquApplication;
import com.branenia.youqu.model.BusinessCommentListModel;
import com.branenia.youqu.util.StringChecker;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Row adapter for a business's comment list; rows are read from model.getList().
 */
public class BusinessCommentAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Reassigned from the context each time a new row is inflated.
	 */
	private LayoutInflater inflater;

	private BusinessCommentListModel model;

	/**
	 * The model may be null here; rows appear only once a model with a non-null list is present.
	 */
	public BusinessCommentAdapter(BusinessCommentListModel model,
			Context context) {
		super();
		this.model = model;
		this.context = context;
	}

	@Override
	public int getCount() {
		if (null != model && null != model.getList()) {
			return model.getList().size();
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
		CommentViewHolder holder;
		// A null convertView means no recycled row is available, so a new one is inflated without
		// a parent and its holder is stored as the tag; otherwise the earlier holder is read back
		// from the tag.
		if (convertView == null) {
			holder = new CommentViewHolder();
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.business_comment_item,
					null);
			holder.headImage = (CircleImageView) convertView
					.findViewById(R.id.commountHeadImg);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.commentName);
			holder.starImage = (ImageView) convertView
					.findViewById(R.id.commentStar);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.commentComent);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(model.getList().get(position).getPicName(),
				holder.headImage, YouquApplication.displayOptions);
		holder.nameText.setText(nicknameOrAnonymous(model.getList().get(position)
				.getNickName()));
		holder.contentText.setText(model.getList().get(position)
				.getCommentContent());
		// resId is set on every path, so a recycled row never keeps the previous row's stars.
		int resId = 0;
		// A null, empty or non-numeric score, and whole numbers outside 0 to 5, fall to the default
		// and show zero stars.
		switch (StringChecker.starCount(model.getList().get(position).getBusinessScore())) {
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
		return convertView;
	}

	/**
	 * Returns the nickname unless it is null, empty or the literal text "null"; in those cases a
	 * fixed fallback label is shown instead.
	 */
	private String nicknameOrAnonymous(String nickName) {
		if (null != nickName && !"".equals(nickName) && !"null".equals(nickName)) {
			return nickName;
		}
		return "匿名";
	}

	class CommentViewHolder {
		CircleImageView headImage;
		TextView nameText;
		ImageView starImage;
		TextView contentText;
	}

	/**
	 * Only replaces the reference; the caller must call notifyDataSetChanged for the list to
	 * redraw with the new rows.
	 */
	public void setModel(BusinessCommentListModel model) {
		this.model = model;
	}

}
