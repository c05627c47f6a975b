/*
 * Lets the user write a text review and a star rating for a business and submit them. initViews
 * shows the right title button and wires it, together with a length-counting text watcher, only
 * when the intent carries a numeric business id. Pressing the button runs validateInput, which
 * also loads the user id, and then sends the comment. A reply closes the activity with an OK
 * result, and an error shows a toast.
 */
package com.branenia.youqu.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.branenia.youqu.R;
import com.branenia.youqu.controller.ResultListener;
import com.branenia.youqu.controller.StringServerController;
import com.branenia.youqu.main.BaseActivity;
import com.branenia.youqu.model.ErrorModel;
import com.branenia.youqu.util.PrefsHelper;
import com.branenia.youqu.util.StringChecker;
import com.branenia.youqu.util.ToastUtil;

public class CommentBusinessActivity extends BaseActivity implements OnClickListener,ResultListener{

	private EditText adviceEdit;
	private String businessId;
	/**
	 * Filled by validateInput just before each submission and not read before that.
	 */
	private int userId;
	private TextView numberText;
	private RatingBar ratingBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.comment_business, null);
		setContentView(view);
		setView(view);
		initViews();
	}

	private void initViews() {
		rightButton.setVisibility(View.VISIBLE);
		logoView.setBackgroundResource(R.drawable.comment_business);
		businessId = getIntent().getStringExtra("business_id");
		if(businessId != null && !"".equals(businessId) && StringChecker.isNumeric(businessId)){
			adviceEdit = (EditText) findViewById(R.id.advice_text);
			numberText = (TextView) findViewById(R.id.show_number);
			ratingBar = (RatingBar) findViewById(R.id.rating);
			adviceEdit.addTextChangedListener(textWatcher);
			rightButton.setOnClickListener(this);
		}else{
			ToastUtil.showToast(this, "商家id获取失败，请重试");
		}
	}
	
	TextWatcher textWatcher = new TextWatcher() {
		private CharSequence currentText;
		private int selectionEnd;
		private int selectionStart;

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Kept for afterTextChanged, which runs after this method and reads the length from
			// it.
			currentText = s;
		}

		public void afterTextChanged(Editable s) {
			selectionStart = adviceEdit.getSelectionStart();
			selectionEnd = adviceEdit.getSelectionEnd();
			// Updates the counter on every change, for example "12/250".
			numberText.setText(currentText.length() + "/250");
			if (currentText.length() > 250) {
				ToastUtil.showToast(CommentBusinessActivity.this, "你输入的字数已经超过了限制！");
				// Removes the characters over the limit just before the cursor, so after typing or
				// pasting past the limit the text falls back to 250.
				s.delete(selectionStart - (currentText.length() - 250), selectionEnd);
				int tempSelection = selectionStart;
				// For 253 characters after pasting three at position 97, the cursor sits at 100
				// and the delete above removes 97 to 100. Setting this text fires the watcher
				// again, but the length is then at most 250, so no further trimming happens.
				adviceEdit.setText(s);
				adviceEdit.setSelection(tempSelection);
			}

		}
	};
		
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.titleRight:
			if(!validateInput()){
				return;
			}
			// The rating is cast to int, so 3.5 stars is sent as 3. The null tag means onResult
			// acts on any reply.
			StringServerController.getInstance(this,true,true).commentBusiness(userId+"", businessId, adviceEdit.getText().toString(), (int)ratingBar.getRating(),this, null);
			break;
		}
	}

	private boolean validateInput() {
		
		if(adviceEdit.getText().toString() == null || "".equals(adviceEdit
				.getText().toString())){
			ToastUtil.showToast(this, "请输入内容");
			return false;
		}
		// A return of -1 means no user id was found, which blocks the submission.
		userId = PrefsHelper.getUserIdOrFirstId(this);
		if (userId == -1) {
			ToastUtil.showToast(this, "用户id获取失败，刷新下页面试试");
			return false;
		}
		return true;
	}
	
	@Override
	protected void onLeftClick() {
		onBackPressed();
	}

	@Override
	public void onResult(Object result, String tag) {
		ToastUtil.showToast(this, "评论成功");
		// Tells the launching activity that the comment was posted before this one closes.
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}

	@Override
	public void onError(ErrorModel error, String tag) {
		ToastUtil.showToast(this, error.getErrorMessage());
	}

}
