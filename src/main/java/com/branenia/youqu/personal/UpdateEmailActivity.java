/*
 * Edits the stored email address. The field is loaded from the "email" preference, and the header
 * image shows whether an address already exists. A TextWatcher keeps the "n/30" counter current,
 * shows the save button only when the text is non-empty and changed, and cuts input back to 30
 * characters. Saving checks the format with EmailUtil and sends updateEmail; a reply stores the
 * text and finishes with RESULT_OK, while an error keeps the screen open.
 */
package com.branenia.youqu.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenia.youqu.R;
import com.branenia.youqu.util.EmailUtil;
import com.branenia.youqu.util.PrefsHelper;
import com.branenia.youqu.util.ToastUtil;
import com.branenia.youqu.controller.StringServerController;
import com.branenia.youqu.controller.ResultListener;
import com.branenia.youqu.main.BaseActivity;
import com.branenia.youqu.model.ErrorModel;

public class UpdateEmailActivity extends BaseActivity implements
		OnClickListener, ResultListener {

	private ImageView clearButton;
	private TextView countText;
	private EditText emailEdit;
	/**
	 * Set to "" when nothing is stored, so the watcher's equals call always has a value.
	 */
	private String originalEmail;

	/**
	 * Passed with the request, but onResult and onError ignore the tag.
	 */
	private String updateTag = "update_email_tag";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mainView = LayoutInflater.from(this).inflate(R.layout.update_email,
				null);
		setContentView(mainView);
		setView(mainView);
		initViews();
		loadEmail();
	}

	private void initViews() {
		emailEdit = (EditText) findViewById(R.id.edit_email);
		countText = (TextView) findViewById(R.id.show_number);
		clearButton = (ImageView) findViewById(R.id.clearInput);
		rightButton.setVisibility(View.GONE);
		rightButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		emailEdit.addTextChangedListener(emailWatcher);
	}

	private void loadEmail() {
		originalEmail = PrefsHelper.getString(this, "email");
		// With no stored email the header shows the "add" image, otherwise the plain mail header.
		if (originalEmail == null) {
			originalEmail = "";
			setLogoBackground(R.drawable.mail_header_add);
		}else {
			setLogoBackground(R.drawable.mail_header);
		}
		// This setText already fires the attached watcher, which keeps the save button hidden
		// because the text equals originalEmail.
		emailEdit.setText(originalEmail);
		// For example, a stored address of 17 characters shows "17/30".
		countText.setText(originalEmail.length() + "/30");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleRight:
			if (validateEmail()) {
				StringServerController
						.getInstance(this, true, true)
						.updateEmail(
								String.valueOf(PrefsHelper.getUserId(this)),
								emailEdit.getText().toString(), this, updateTag);
			}
			break;
		case R.id.clearInput:
			emailEdit.setText("");
			break;
		}
	}

	/**
	 * Empty text asks for an email, and text that EmailUtil rejects gets the format toast; only
	 * text it accepts returns true.
	 */
	private boolean validateEmail() {
		if (emailEdit.getText().toString() == null
				|| "".equals(emailEdit.getText().toString())) {
			ToastUtil.showToast(this, "请输入邮箱");
		} else {
			if (!EmailUtil.isValidEmail(emailEdit.getText().toString())) {
				ToastUtil.showToast(this, "请输入正确的邮箱格式");
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sent by onLeftClick; only a successful server reply changes it to RESULT_OK.
	 */
	private int resultCode = RESULT_CANCELED;

	@Override
	protected void onLeftClick() {
		setResult(resultCode);
		finish();
	}

	TextWatcher emailWatcher = new TextWatcher() {
		int selectionStart;
		int selectionEnd;
		// The latest full text, captured in onTextChanged for afterTextChanged to measure.
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = emailEdit.getSelectionStart();
			selectionEnd = emailEdit.getSelectionEnd();
			countText.setText(temp.length() + "/30");
			if (emailEdit.getText().toString() == null
					|| "".equals(emailEdit.getText().toString())) {
				rightButton.setVisibility(View.GONE);
			} else {
				if (!originalEmail.equals(emailEdit.getText().toString())) {
					rightButton.setVisibility(View.VISIBLE);
				} else {
					rightButton.setVisibility(View.GONE);
				}
			}
			// Over 30 characters, the characters over the limit before the cursor are removed and
			// the text reset; the nested change passes because it is then 30 long.
			if (temp.length() > 30) {
				ToastUtil.showToast(UpdateEmailActivity.this, "你输入的字数已经超过了限制！");
				// For example, 31 characters with the cursor at the end deletes the span from 30
				// to 31.
				s.delete(selectionStart - (temp.length() - 30), selectionEnd);
				int tempSelection = selectionStart;
				emailEdit.setText(s);
				emailEdit.setSelection(tempSelection);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through onLeftClick so that the result code is set before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onLeftClick();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResult(Object result, String tag) {
		// Saves the field's current text under "email" before finishing, so the caller can read it
		// from preferences.
		PrefsHelper.setString(this, "email", emailEdit.getText().toString());
		resultCode = RESULT_OK;
		onLeftClick();
		ToastUtil.showToast(this, "修改成功");

	}

	@Override
	public void onError(ErrorModel errorModel, String tag) {
		// The toast shows the server's message and the field keeps the entered text.
		resultCode = RESULT_CANCELED;
		ToastUtil.showToast(this, errorModel.getErrorMessage());
	}
}
