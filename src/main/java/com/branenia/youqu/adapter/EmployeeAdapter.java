/*
 * Fills employee rows with a photo loaded through the shared ImageLoader, plus the employee's job,
 * name and skill text. Each row's views are found once and kept in a holder stored as the row's
 * tag, then rebound on every call. A null employee list gives zero rows.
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
import com.branenia.youqu.model.BusinessEmployeeModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EmployeeAdapter extends BaseAdapter {

	private Context context;
	
	private List<BusinessEmployeeModel> employees;
	
	private LayoutInflater inflater;
	
	/**
	 * The list is held by reference and nothing in this adapter replaces it, so changes to it
	 * appear only after the caller calls notifyDataSetChanged.
	 */
	public EmployeeAdapter(List<BusinessEmployeeModel> employees, Context context) {
		super();
		this.employees = employees;
		this.context = context;
	}

	@Override
	public int getCount() {
		if (null != employees) {
			return employees.size();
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
		EmployeeViewHolder holder;
		// Inflating without a parent means layout parameters on the item's root are not applied;
		// recycled rows skip both inflation and the findViewById lookups.
		if (convertView == null) {
			holder = new EmployeeViewHolder();
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.employee_item,
					null);
			holder.photoImage = (ImageView) convertView.findViewById(R.id.businessPeopleHead);
			holder.positionText = (TextView) convertView.findViewById(R.id.businessPeoplePosition);
			holder.nameText = (TextView) convertView.findViewById(R.id.businessPeopleName);
			holder.skillText = (TextView) convertView.findViewById(R.id.businessPeopleFeature);
			convertView.setTag(holder);
		} else {
			holder = (EmployeeViewHolder) convertView.getTag();
		}
		// All four views are set on every bind, so a recycled row never shows the previous
		// employee's data.
		ImageLoader.getInstance().displayImage(employees.get(position).getEmployeePhoto(), 
				holder.photoImage, YouquApplication.displayOptions);
		holder.positionText.setText(employees.get(position).getEmployeeJob());
		holder.nameText.setText(employees.get(position).getEmployeeName());
		holder.skillText.setText(employees.get(position).getEmployeeSkill());
		return convertView;
	}
	
	class EmployeeViewHolder {
		ImageView photoImage;
		TextView positionText;
		TextView nameText;
		TextView skillText;
	}

}
