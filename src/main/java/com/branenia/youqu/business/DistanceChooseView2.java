package com.branenia.youqu.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.branenia.youqu.R;
import com.branenia.youqu.adapter.LocationAdapter;
import com.branenia.youqu.callback.MenuChooseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * distance choose view
 * */
public class DistanceChooseView2 extends RelativeLayout implements AdapterView.OnItemClickListener {
	private ListView listView;
	// 列表
	private List<String> items;
	private Context context;
	private MenuChooseListener tracker;
	private String sortMode;
	LocationAdapter adapter;
	
	public DistanceChooseView2(Context paramContext, MenuChooseListener paramOnChooseTracker, String paramString) {
		super(paramContext);
		this.context = paramContext;
		this.tracker = paramOnChooseTracker;
		// Turns a sort code "1" to "4" into its label so the adapter can mark the current choice.
		// Any other value is passed on as it is.
		this.sortMode = getShowText(paramString);
		((LayoutInflater) paramContext.getSystemService("layout_inflater")).inflate(R.layout.distance_choose_view, this);
		initViews();
	}

	/**
	 * switch
	 * */
	private String getShowText(String paramString) {
		if ("1".equals(paramString))
		{
			paramString = "系统智能排序";
		}
		if ("2".equals(paramString))
		{
			paramString = "离我距离最近";
		}
		if ("3".equals(paramString))
		{
			paramString = "人气排名最高";
		}
		if ("4".equals(paramString))
		{
			paramString = "大家评分最高";
		}
		return paramString;
	}

	/**
	 * init
	 * **/
	private void initViews()
	{
		this.listView = ((ListView) findViewById(R.id.show_information));
		setupList();
	}

	/**
	 * init data
	 * */
	private void setupList() {
		// The order and text of these labels must match getShowText, or the current choice will
		// not be found.
		this.items = new ArrayList<String>();
		this.items.add("系统智能排序");
		this.items.add("离我距离最近");
		this.items.add("人气排名最高");
		this.items.add("大家评分最高");
		this.adapter = new LocationAdapter(this.items, this.context, this.sortMode);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this);
	}

	/**
	 * item click listener
	 * */
	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		// Passes on the label, not the code, with "sort_menu" as the menu key.
		String str = (String) this.adapter.getItem(paramInt);
		this.tracker.onMenuChosen(str, "sort_menu");
	}
}
