/*
 * Shows a grid of images for one business. onCreate inflates the layout and hands it to the base
 * activity, then loadImages reads the numeric business id from the intent and asks the string
 * server controller for the images, with this activity as listener. The reply arrives in onResult,
 * which fills the grid through an adapter, and failures appear as toasts.
 */
package com.branenia.youqu.business;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.branenia.youqu.R;
import com.branenia.youqu.adapter.BusinessImagesAdapter;
import com.branenia.youqu.controller.ResultListener;
import com.branenia.youqu.controller.StringServerController;
import com.branenia.youqu.main.BaseActivity;
import com.branenia.youqu.model.ErrorModel;
import com.branenia.youqu.util.StringChecker;
import com.branenia.youqu.util.ToastUtil;

import java.util.List;

public class BusinessImageListActivity extends BaseActivity implements ResultListener{

	private String businessId;
	private GridView gridView;
	private BusinessImagesAdapter imageAdapter;
	/**
	 * Sent with the request and compared in onResult, so only replies to this request fill the
	 * grid.
	 */
	private String requestTag = "getBusinessImageListTag";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.business_images, null);
		setContentView(view);
		setView(view);
		loadImages();
	}

	private void loadImages() {
		businessId = getIntent().getStringExtra("business_id");
		// A null, empty or non-numeric id sends no request and leaves the grid unset; only a toast
		// is shown.
		if(businessId != null && !"".equals(businessId) && StringChecker.isNumeric(businessId)){
			setLeftBackground(R.drawable.back_btn);
			setLogoBackground(R.drawable.xiangce_logo);
			gridView = (GridView) findViewById(R.id.imgs);
			StringServerController.getInstance(this,true,true).getBusinessImages("images", businessId, this, requestTag);	
		}else{
			ToastUtil.showToast(this, "商家id获取失败，请重试");
		}
	}
	
	@Override
	protected void onLeftClick() {
		onBackPressed();
	}

	@Override
	public void onResult(Object result, String tag) {
		if(requestTag.equals(tag)){
			if(result != null && result instanceof List){
				// Any reply that is not a list is dropped without a message.
				imageAdapter = new BusinessImagesAdapter((List)result,this);
				gridView.setAdapter(imageAdapter);
			}
		}
	}

	@Override
	public void onError(ErrorModel error, String tag) {
		ToastUtil.showToast(this, error.getErrorMessage());
	}

}
