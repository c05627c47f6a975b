/*
 * Binds message items to rows inflated from message_item, with a ViewHolder kept in each row's tag
 * so recycled rows skip the view lookups. Each row shows a bold title, the send time and the
 * content. A flag icon appears only for items whose state is "0".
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
import com.branenia.youqu.model.MyMessageItem;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

	private List<MyMessageItem> items; // 数据源
	private LayoutInflater inflater; // 解析移动应用布局的
	private Context context; // 上下文对象

	public MessageAdapter(List<MyMessageItem> items, Context context) {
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
		// A row is inflated only when the list has none to recycle, and its holder is stored with
		// setTag. Recycled rows take the branch below and read that holder back.
		if (null == convertView) {
			holder = new ViewHolder();
			inflater = LayoutInflater.from(context); // 解析我们的移动应用布局文件
			convertView = inflater.inflate(R.layout.message_item, null);
			holder.flag = (ImageView) convertView.findViewById(R.id.msg_flag);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			// Bolding is set once, when the row is inflated, because every row shares this style.
			holder.title.getPaint().setFakeBoldText(true);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyMessageItem item = items.get(position);
		// Only the exact string "0" shows the flag; any other state, null included, hides it.
		// INVISIBLE keeps the icon's space so the text does not shift between rows.
		if ("0".equals(item.getState())){
			holder.flag.setVisibility(View.VISIBLE);
		}else{
			holder.flag.setVisibility(View.INVISIBLE);
		}
		holder.title.setText(item.getMessageTitle());
		holder.time.setText(item.getSendTime());
		holder.content.setText(item.getMessageContent());
		return convertView;
	}

	class ViewHolder {
		ImageView flag;
		TextView title;
		TextView time;
		TextView content;
	}
}
