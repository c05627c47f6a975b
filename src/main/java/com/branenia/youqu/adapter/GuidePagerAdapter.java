/*
 * Supplies a ViewPager with one ImageView per guide drawable. All the views are built once in the
 * constructor and kept in a list for the adapter's life, and the pager adds and removes those same
 * views as pages come and go. Each page's key object is therefore its own view.
 */
package com.branenia.youqu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.branenia.youqu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页适配器
 */
public class GuidePagerAdapter extends PagerAdapter {
	
	// 引导图资源id
	private int[] guideImageIds = {
			R.drawable.guide_new_1,
			R.drawable.guide_new_2,
			R.drawable.guide_new_3
	};
	private List<View> pages;
	private Context context;
	
	public GuidePagerAdapter(Context context) {
		this.context = context;
		// Must run before the pager asks for a count or a page, because every other override reads
		// the pages list.
		initPages();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pages.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The returned view also serves as the page key, which isViewFromObject matches by
		// identity.
		container.addView(pages.get(position), 0);
		return pages.get(position);
	}
	
	@Override
	public int getCount() {
		return pages != null? pages.size(): 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	private void initPages() {
		pages = new ArrayList<View>();
		for (int i = 0; i < guideImageIds.length; i++) {
			ImageView view = new ImageView(context);
			view.setBackgroundResource(guideImageIds[i]);
			pages.add(view);
		}
	}

}
