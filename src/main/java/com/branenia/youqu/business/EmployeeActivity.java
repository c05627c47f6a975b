/*
 * Lists the employees of one business. loadEmployees checks the numeric business id from the
 * intent, sets the title images and asks the Gson server controller for the employees, with this
 * activity as listener. onResult wraps the returned list in an adapter for the list view, and
 * errors become toasts.
 */
package com.branenia.youqu.business;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.branenia.youqu.R;
import com.branenia.youqu.adapter.EmployeeAdapter;
import com.branenia.youqu.controller.GsonServerController;
import com.branenia.youqu.controller.ResultListener;
import com.branenia.youqu.main.BaseActivity;
import com.branenia.youqu.model.ErrorModel;
import com.branenia.youqu.util.StringChecker;
import com.branenia.youqu.util.ToastUtil;

import java.util.List;

public class EmployeeActivity extends BaseActivity implements ResultListener{

	private String businessId;
	private ListView listView;
	private EmployeeAdapter adapter;
	/**
	 * Compared in onResult so only the reply to this request fills the list.
	 */
	private String requestTag = "getEmployeeListTag";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.my_comment, null);
		setContentView(view);
		setView(view);
		loadEmployees();
	}

	private void loadEmployees() {
		businessId = getIntent().getStringExtra("business_id");
		// With a null, empty or non-numeric id no request is sent and only a toast is shown.
		if(businessId != null && !"".equals(businessId) && StringChecker.isNumeric(businessId)){
			setLeftBackground(R.drawable.back_btn);
			setLogoBackground(R.drawable.business_people_logo);
			listView = (ListView) findViewById(R.id.listView);
			listView.setDividerHeight(0);
			GsonServerController.getInstance(this,true,true).getBusinessEmployee("employee", businessId, this, requestTag);	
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
				adapter = new EmployeeAdapter((List)result,this);
				listView.setAdapter(adapter);
			}
		}
	}

	@Override
	public void onError(ErrorModel error, String tag) {
		ToastUtil.showToast(this, error.getErrorMessage());
	}
}
