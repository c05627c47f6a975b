/*
 * Edits the stored age. The field is loaded from the "age" preference, and a TextWatcher keeps the
 * "n/3" counter current, shows the save button only for non-empty text that differs from the
 * loaded value, and trims input over three characters. Saving validates the text, sends updateAge,
 * and on success stores the new value and finishes with RESULT_OK. The back key and the left
 * button both finish with whatever resultCode holds at that moment.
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
import com.branenia.youqu.util.PrefsHelper;
import com.branenia.youqu.util.ToastUtil;
import com.branenia.youqu.util.StringChecker;
import com.branenia.youqu.controller.StringServerController;
import com.branenia.youqu.controller.ResultListener;
import com.branenia.youqu.main.BaseActivity;
import com.branenia.youqu.model.ErrorModel;

public class UpdateAgeActivity extends BaseActivity implements OnClickListener,
		ResultListener {

	private ImageView clearButton;
	private TextView countText;
	private EditText ageEdit;
	/**
	 * Never null after loadAge, because the watcher calls equals on it.
	 */
	private String originalAge;

	/**
	 * The tag is passed with the request, but onResult and onError do not check it.
	 */
	private String updateTag = "update_nick_name_tag";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mainView = LayoutInflater.from(this)
				.inflate(R.layout.update_age, null);
		setContentView(mainView);
		setView(mainView);
		initViews();
		loadAge();
	}

	private void initViews() {
		ageEdit = (EditText) findViewById(R.id.edit_age);
		countText = (TextView) findViewById(R.id.show_number);
		clearButton = (ImageView) findViewById(R.id.clearInput);
		setLogoBackground(R.drawable.age_header);
		// The save button starts hidden and the watcher shows it once the text changes.
		rightButton.setVisibility(View.GONE);
		rightButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		ageEdit.addTextChangedListener(ageWatcher);
	}

	private void loadAge() {
		// originalAge must be set before setText, because the watcher is already attached and its
		// comparison runs on that first change.
		originalAge = PrefsHelper.getString(this, "age");
		originalAge = (originalAge == null) ? "" : originalAge;
		ageEdit.setText(originalAge);
		// For example, a stored "25" shows "2/3".
		countText.setText(originalAge.length() + "/3");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleRight:
			if (validateAge()) {
				StringServerController
						.getInstance(this, true, true)
						.updateAge(
								String.valueOf(PrefsHelper.getUserId(this)),
								Integer.parseInt(ageEdit.getText().toString()),
								this, updateTag);
			}
			break;
		case R.id.clearInput:
			ageEdit.setText("");
			break;
		}
	}

	/**
	 * Returns true only for non-empty numeric text from 1 to 109, and each rejection shows exactly
	 * one toast: "" asks for an age, "0" gets the range toast, and "abc" gets the digits toast.
	 */
	private boolean validateAge() {
		if (ageEdit.getText().toString() == null
				|| "".equals(ageEdit.getText().toString())) {
			ToastUtil.showToast(this, "请输入年龄");
		} else {
			// Accepted range is 1 to 109: both 0 and 110 are rejected. Non-digit text skips the
			// range check and reaches the isNumeric toast.
			if (StringChecker.isNumeric(ageEdit.getText().toString())
					&& (Integer.parseInt(ageEdit.getText().toString()) <= 0
					|| Integer.parseInt(ageEdit.getText().toString()) >= 110)) {
				ToastUtil.showToast(this, "年龄必须在0~110之间");
			} else {
				if (!StringChecker.isNumeric(ageEdit.getText().toString())) {
					ToastUtil.showToast(this, "输入必须为数字");
					return false;
				} else {
					return true;
				}

			}
		}
		return false;
	}

	/**
	 * Stays RESULT_CANCELED unless a server reply succeeds; an error sets it back.
	 */
	private int resultCode = RESULT_CANCELED;

	@Override
	protected void onLeftClick() {
		// setResult must come before finish so that the caller receives the code.
		setResult(resultCode);
		finish();
	}

	TextWatcher ageWatcher = new TextWatcher() {
		int selectionStart;
		int selectionEnd;
		// Set in onTextChanged and read in afterTextChanged as the current full text.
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
			selectionStart = ageEdit.getSelectionStart();
			selectionEnd = ageEdit.getSelectionEnd();
			countText.setText(temp.length() + "/3");
			if (ageEdit.getText().toString() == null
					|| "".equals(ageEdit.getText().toString())) {
				rightButton.setVisibility(View.GONE);
			} else {
				if (!originalAge.equals(ageEdit.getText().toString())) {
					rightButton.setVisibility(View.VISIBLE);
				} else {
					rightButton.setVisibility(View.GONE);
				}
			}
			// Over 3 characters, the characters over the limit just before the cursor are deleted,
			// the usual case being the one just typed; setText then triggers this watcher again,
			// now within the limit.
			if (temp.length() > 3) {
				ToastUtil.showToast(UpdateAgeActivity.this, "你输入的字数已经超过了限制！");
				// For example, typing "1234" with the cursor at 4 deletes from 3 to 4, which
				// leaves "123".
				s.delete(selectionStart - (temp.length() - 3), selectionEnd);
				int tempSelection = selectionStart;
				ageEdit.setText(s);
				ageEdit.setSelection(tempSelection);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is sent to onLeftClick so that the result code is delivered.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onLeftClick();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResult(Object result, String tag) {
		// The stored value comes from the edit field, not from the server reply.
		PrefsHelper.setString(this, "age", ageEdit.getText().toString());
		resultCode = RESULT_OK;
		onLeftClick();
		ToastUtil.showToast(this, "修改成功");
	}

	@Override
	public void onError(ErrorModel errorModel, String tag) {
		// On failure the screen stays open so the user can try again.
		resultCode = RESULT_CANCELED;
		ToastUtil.showToast(this, errorModel.getErrorMessage());

	}
}
