/*
 * Builds a dropdown panel that lists four sort options and reports which one the user taps. The
 * constructor first turns the incoming mode code into its label, then inflates the layout, and
 * only then looks up the list view, because findViewById finds the list only after inflation. The
 * label is passed to the adapter along with the four option strings. A tap sends the tapped item's
 * text, tagged "sort_menu", to the MenuChooseListener.
 */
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
 * sort choose view
 * */
public class DistanceChooseView2 extends RelativeLayout implements AdapterView.OnItemClickListener {
	private ListView listView;
	// 列表
	private List<String> items;
	private Context context;
	private MenuChooseListener listener;
	private String sortMode;
	LocationAdapter adapter;
	
	public DistanceChooseView2(Context context, MenuChooseListener listener, String sortMode) {
		super(context);
		this.context = context;
		this.listener = listener;
		// The converted label, not the raw code, is what the adapter receives.
		this.sortMode = getShowText(sortMode);
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.distance_choose_view, this);
		initViews();
	}

	/**
	 * switch
	 * */
	private String getShowText(String sortMode) {
		// Maps the codes "1" to "4" onto the same four strings that setupList adds, in the same
		// order; for example "2" becomes 离我距离最近. Any other value, including null or a string that
		// is already a label, is returned unchanged.
		if ("1".equals(sortMode))
		{
			sortMode = "系统智能排序";
		}
		if ("2".equals(sortMode))
		{
			sortMode = "离我距离最近";
		}
		if ("3".equals(sortMode))
		{
			sortMode = "人气排名最高";
		}
		if ("4".equals(sortMode))
		{
			sortMode = "大家评分最高";
		}
		return sortMode;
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
		this.items = new ArrayList<String>();
		this.items.add("系统智能排序");
		this.items.add("离我距离最近");
		this.items.add("人气排名最高");
		this.items.add("大家评分最高");
		// The adapter gets both the full item list and the current label, so it must be built
		// after sortMode is set in the constructor.
		this.adapter = new LocationAdapter(this.items, this.context, this.sortMode);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this);
	}

	/**
	 * item click listener
	 * */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The listener receives the option text rather than the position, so receivers must
		// compare against these label strings; the cast assumes the adapter's getItem returns the
		// String from items.
		this.listener.onMenuChosen((String) this.adapter.getItem(position), "sort_menu");
	}
}
