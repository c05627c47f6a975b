/*
 * Lists the signed-in user's saved businesses and opens a business's detail page on tap. onCreate
 * requests the favorites for the user id from preferences, and onResult fills the list with a
 * MyFavoriteAdapter. onItemClick reads the tapped item's business id from that adapter and passes
 * it to BusinessDetailActivity as the "business_id" extra. It reuses the comment screen's layout
 * with its own logo.
 */
package com.branenia.youqu.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branenia.youqu.R;
import com.branenia.youqu.adapter.MyFavoriteAdapter;
import com.branenia.youqu.business.BusinessDetailActivity;
import com.branenia.youqu.controller.ResultListener;
import com.branenia.youqu.controller.StringServerController;
import com.branenia.youqu.main.BaseActivity;
import com.branenia.youqu.model.ErrorModel;
import com.branenia.youqu.model.MyFavorite;
import com.branenia.youqu.model.MyFavoriteItem;
import com.branenia.youqu.util.PrefsHelper;
import com.branenia.youqu.util.ToastUtil;

/**
 * 
 *        类名称：MyFavoritesActivity 类描述：我的收藏
 */
public class MyFavoritesActivity extends BaseActivity implements AdapterView.OnItemClickListener, ResultListener {

	private ListView favoriteList;
	private MyFavoriteAdapter favoriteAdapter;
	private int userId;

	private String getFavoriteTag = "get_comment_tag";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shares the my_comment layout, so the list is found under the same listView id.
		View view = LayoutInflater.from(this).inflate(R.layout.my_comment, null);
		setContentView(view);
		setView(view);
		initViews();
	}

	private void initViews() {
		setLeftBackground(R.drawable.back_btn);
		setLogoBackground(R.drawable.me_lib_logo);

		favoriteList = (ListView) findViewById(R.id.listView);
		favoriteList.setDividerHeight(0);
		favoriteList.setOnItemClickListener(this);

		userId = PrefsHelper.getUserId(this);
		// The id is sent as a string; the reply comes back in onResult under getFavoriteTag.
		StringServerController.getInstance(this, true, true).getMyFavoriteId(userId + "", this, getFavoriteTag);
	}

	@Override
	protected void onLeftClick() {
		onBackPressed();
	}

	@Override
	public void onResult(Object result, String tag) {
		if (getFavoriteTag.equals(tag)) {
			// Replaces the adapter on each reply; onItemClick depends on it being set.
			MyFavorite myFavorite = (MyFavorite) result;
			favoriteAdapter = new MyFavoriteAdapter(myFavorite.getFavoriteList(), MyFavoritesActivity.this);
			favoriteList.setAdapter(favoriteAdapter);
		}
	}

	@Override
	public void onError(ErrorModel error, String tag) {
		ToastUtil.showToast(MyFavoritesActivity.this, error.getErrorMessage());
	}
	
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
		Intent it = new Intent();
		it.putExtra("business_id", ((MyFavoriteItem)favoriteAdapter.getItem(location)).getBusinessId());
		it.setClass(this, BusinessDetailActivity.class);
		startActivity(it);
	}
}
