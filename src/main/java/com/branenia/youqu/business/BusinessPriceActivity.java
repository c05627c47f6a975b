/*
 * Lists the service prices of one business. loadPrices sets the title images, checks the numeric
 * business id from the intent and asks the Gson server controller for the prices, with this
 * activity as listener. onResult receives a price model and either reports that there are no rows
 * or binds its list to the list view; errors become toasts.
 */
package com.branenia.youqu.business;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.branenia.youqu.R;
import com.branenia.youqu.adapter.PriceAdapter;
import com.branenia.youqu.controller.GsonServerController;
import com.branenia.youqu.controller.ResultListener;
import com.branenia.youqu.main.BaseActivity;
import com.branenia.youqu.model.ErrorModel;
import com.branenia.youqu.model.PriceModel;
import com.branenia.youqu.util.StringChecker;
import com.branenia.youqu.util.ToastUtil;

public class BusinessPriceActivity extends BaseActivity implements ResultListener{

	private String businessId;
	private ListView listView;
	private PriceAdapter adapter;
	/**
	 * Matched against the tag in onResult so replies to other requests are ignored.
	 */
	private String requestTag = "get_price_tag";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.my_comment, null);
		setContentView(view);
		setView(view);
		loadPrices();
	}

	private void loadPrices(){
		setLeftBackground(R.drawable.back_btn);
		setLogoBackground(R.drawable.business_price_logo);
		businessId = getIntent().getStringExtra("business_id");
		// Without a valid id no request is made and the list view is never looked up.
		if(businessId != null && !"".equals(businessId) && StringChecker.isNumeric(businessId)){
			listView = (ListView) findViewById(R.id.listView);
			listView.setDividerHeight(0);
			GsonServerController.getInstance(this,true,true).getBusinessServicePrice("price", businessId, this, requestTag);	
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
			if(result != null && result instanceof PriceModel){
				PriceModel model = (PriceModel) result;
				// A row count of "0" marks an empty result, so a no-data toast is shown instead of
				// an adapter.
				if("0".equals(model.getRowNum())){
					ToastUtil.showToast(this, "没有数据");
				}else{
					adapter = new PriceAdapter(model.getList(),this);
					listView.setAdapter(adapter);
				}
			}
		}
	}

	@Override
	public void onError(ErrorModel error, String tag) {
		ToastUtil.showToast(this, error.getErrorMessage());
	}

}
