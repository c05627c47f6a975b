/*
 * Collects free-text feedback of up to 250 characters and sends it to the server with the user id.
 * The watcher keeps an n/250 counter, colours the commit button orange once there is text, and
 * trims anything past 250. Commit checks for text and a user id before sending, and a reply closes
 * the screen with a toast.
 */
package com.branenia.youqu.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.branenia.youqu.R;
import com.branenia.youqu.controller.ResultListener;
import com.branenia.youqu.controller.StringServerController;
import com.branenia.youqu.main.BaseActivity;
import com.branenia.youqu.model.ErrorModel;
import com.branenia.youqu.util.PrefsHelper;
import com.branenia.youqu.util.ToastUtil;

public class AdviceActivity extends BaseActivity implements View.OnClickListener, ResultListener{

	private EditText adviceEditText;
	private TextView countTextView;
	private Button commitButton;
	/**
	 * Filled only by validateAdvice, which onClick runs just before reading it.
	 */
	private int userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.advice, null);
		setContentView(view);
		setView(view);
		initViews();
	}
	private void initViews(){
		adviceEditText = (EditText) findViewById(R.id.advice_text);
		countTextView = (TextView) findViewById(R.id.show_number);
		adviceEditText.addTextChangedListener(textWatcher);
		commitButton = (Button) findViewById(R.id.advice_commit);
		commitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.advice_commit:
			//反馈意见
			if(validateAdvice()){
				// An empty tag is enough here because this screen sends only one kind of request,
				// and onResult ignores the tag.
				StringServerController.getInstance(this,true,true).advice(userId+"", adviceEditText.getText().toString(), this, "");
			}
			break;
		}

	}

	private boolean validateAdvice(){
		boolean result = false;
		if(null == adviceEditText.getText().toString() || "".equals(adviceEditText.getText().toString())){
			ToastUtil.showToast(this, "请说出你的建议哦！");
			return result;
		}else {
			userId = PrefsHelper.getUserIdOrFirstId(this);
			// A value of -1 stops the submit with a toast, and nothing is sent.
			if(userId == -1){
				ToastUtil.showToast(this, "用户id获取失败，刷新下页面试试");
				return result;
			}
		}
		result = true;
		return result;
	}

	@Override
	protected void onLeftClick() {
		onBackPressed();
	}

	@Override
	public void onResult(Object result, String tag) {
		onBackPressed();
		ToastUtil.showToast(this, "反馈成功");
		
	}

	@Override
	public void onError(ErrorModel errorModel, String tag) {
		ToastUtil.showToast(this, errorModel.getErrorMessage());
	}
	
	TextWatcher textWatcher = new TextWatcher() {
		private CharSequence text;
		private int start,end;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			text = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			start = adviceEditText.getSelectionStart();
			end = adviceEditText.getSelectionEnd();
			// If a paste brings the text to 260 characters, the counter first shows 260/250. The
			// trim below then calls setText, this watcher runs again, and the counter ends at
			// 250/250.
			countTextView.setText(text.length()+"/250");
			if(text.length() > 0){
				commitButton.setBackgroundResource(R.drawable.shared_shadow_orange);
			}else {
				commitButton.setBackgroundResource(R.drawable.shared_shadow);
			}
			if(text.length() > 250){
				ToastUtil.showToast(AdviceActivity.this, "你输入的字数已经超过了限制！");
				// Deletes the excess just before the cursor. For example, with 260 characters and
				// the cursor at 260, it deletes positions 250 to 260.
				s.delete(start - (text.length() - 250), end);
				int tempSelection = start;
				adviceEditText.setText(s);
				adviceEditText.setSelection(tempSelection);
			}

		}
	};
}
