/*
 * Lets the user enter a new 11-digit phone number, request a six-digit code for it, and submit the
 * change once the code matches. Taps on the send and submit buttons run validation and then call
 * StringServerController, whose replies come back through onResult or onError, keyed by tag. A
 * successful send stores the server's code reply, locks the number field and starts a 60-second
 * countdown that hides the send button. A successful update saves the number to preferences under
 * "phone" and sets RESULT_OK, which onLeftClick later hands back to the caller.
 */
package com.branenia.youqu.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenia.youqu.R;
import com.branenia.youqu.controller.ResultListener;
import com.branenia.youqu.controller.StringServerController;
import com.branenia.youqu.main.BaseActivity;
import com.branenia.youqu.model.ErrorModel;
import com.branenia.youqu.util.EmailUtil;
import com.branenia.youqu.util.PrefsHelper;
import com.branenia.youqu.util.StringChecker;
import com.branenia.youqu.util.ToastUtil;

/**
 * 
 * 类名称：BindingNewPhoneActivity
 * 类描述：绑定新的电话号码
 * 
 */
public class BindingNewPhoneActivity extends BaseActivity implements View.OnClickListener, ResultListener {

	private EditText phoneEdit;
	private EditText codeEdit;
	private ImageView clearPhoneButton;
	private ImageView clearCodeButton;
	private ImageView sendCodeButton;
	private TextView timeText;
	private Button submitButton;

	/**
	 * Number already bound to the account, read once in onCreate; after loadCurrentPhone it is at
	 * least an empty string, so validatePhone can call equals on it.
	 */
	private String currentPhone;
	private String updatePhoneTag = "update_phone_tag";
	private String sendCodeTag = "send_verfication_code_tag";

	/**
	 * Code reply from the last successful send; it stays null until then, and validateCode rejects
	 * every entry while it is null.
	 */
	private String serverVerificationCode = null;
	private NewPhoneCountDownTimer countDownTimer = null;

	/**
	 * Caps the phone field at 11 characters by cutting the excess that was just typed or pasted,
	 * counting back from the cursor.
	 */
	TextWatcher phoneTextWatcher = new TextWatcher() {

		// 记录输入的字符串
		private CharSequence lastText;
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			lastText = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// 记录文本域的Cursor位置
			selectionStart = phoneEdit.getSelectionStart();
			selectionEnd = phoneEdit.getSelectionEnd();
			// Example: inserting one digit after the fifth character of a full 11-digit number
			// gives length 12 and cursor 6, so the range 5 to 6 is deleted, removing just the
			// inserted digit. setText runs this watcher again, but the text is then 11 long, so
			// the branch is not taken a second time.
			if (lastText.length() > 11) {
				ToastUtil.showToast(BindingNewPhoneActivity.this, "你输入的字数已经超过了限制！");
				s.delete(selectionStart - (lastText.length() - 11), selectionEnd);
				int tempSelection = selectionStart;
				phoneEdit.setText(s);
				phoneEdit.setSelection(tempSelection);
			}
		}
	};

	/**
	 * Result code returned by onLeftClick; it becomes RESULT_OK only after a successful update and
	 * is reset to RESULT_CANCELED by any error.
	 */
	private int resultCode = RESULT_CANCELED;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.binding_phone, null);
		setContentView(view);
		setView(view);
		initViews();
		loadCurrentPhone();
	}

	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.edit_phone);
		codeEdit = (EditText) findViewById(R.id.edit_verfication_code);
		clearPhoneButton = (ImageView) findViewById(R.id.clearPhoneInput);
		clearCodeButton = (ImageView) findViewById(R.id.clearVerificationCodeInput);
		sendCodeButton = (ImageView) findViewById(R.id.sendVerificationCode);
		submitButton = (Button) findViewById(R.id.submmit);
		timeText = (TextView) findViewById(R.id.time);
		setLogoBackground(R.drawable.phone_header);

		clearPhoneButton.setOnClickListener(this);
		clearCodeButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		phoneEdit.addTextChangedListener(phoneTextWatcher);
	}

	private void loadCurrentPhone() {
		currentPhone = PrefsHelper.getString(this, "phone");
		currentPhone = currentPhone == null ? "" : currentPhone;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendVerificationCode:
			// Sending runs the same phone checks as submitting, so no code is requested for a
			// malformed number or for the number already bound.
			if (validatePhone()) {
				StringServerController.getInstance(this, true, true).sendVerificationCode("new", phoneEdit.getText().toString(), this, sendCodeTag);
			}
			break;
		case R.id.clearPhoneInput:
			phoneEdit.setText("");
			break;
		case R.id.clearVerificationCodeInput:
			codeEdit.setText("");
			break;
		case R.id.submmit:
			if (validateCode()) {
				// The stored int user id is sent as a string; the reply comes back to onResult
				// under updatePhoneTag.
				StringServerController.getInstance(this, true, true).updatePhone(PrefsHelper.getUserId(this) + "", phoneEdit.getText().toString(), this,
						updatePhoneTag);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs validatePhone first, so a bad number is reported before any code problem; at most one
	 * toast is shown per call.
	 */
	private boolean validateCode() {
		boolean pass = false;
		if (validatePhone()) {
			if (codeEdit.getText().toString() == null || "".equals(codeEdit.getText().toString()) || codeEdit.getEditableText().length() != 6
					|| !StringChecker.isNumeric(codeEdit.getText().toString())) {
				ToastUtil.showToast(BindingNewPhoneActivity.this, "验证码为6位，且只能为数字!");
			} else if (serverVerificationCode == null || !serverVerificationCode.contains(codeEdit.getText().toString())) {
				ToastUtil.showToast(BindingNewPhoneActivity.this, "验证码不正确");
			} else {
				pass = true;
			}
		}
		return pass;
	}

	/**
	 * Passes only for exactly 11 characters that EmailUtil.isPhoneNumber accepts and that differ
	 * from currentPhone.
	 */
	private boolean validatePhone() {
		boolean pass = false;
		if (phoneEdit.getText().toString() == null || "".equals(phoneEdit.getText().toString()) || phoneEdit.getEditableText().length() != 11
				|| !EmailUtil.isPhoneNumber(phoneEdit.getText().toString())) {
			ToastUtil.showToast(BindingNewPhoneActivity.this, "输入正确的电话格式");
		} else {
			if (currentPhone.equals(phoneEdit.getText().toString())) {
				ToastUtil.showToast(BindingNewPhoneActivity.this, "号码不需要重复修改");
			} else {
				pass = true;
			}
		}
		return pass;
	}

	/**
	 * Drives the resend countdown shown in timeText; onTick fires about once per interval, and
	 * onFinish fires once when the time runs out.
	 */
	class NewPhoneCountDownTimer extends CountDownTimer {
		public NewPhoneCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			timeText.setVisibility(View.GONE);
			// Resets the label so it reads 59 seconds when it is next shown, before the first tick
			// arrives.
			timeText.setText("59秒");
			sendCodeButton.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left by integer division; for example, 59400 ms becomes 59.
			timeText.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a running countdown so no tick updates the views of a destroyed activity.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	protected void onLeftClick() {
		setResult(resultCode);
		finish();
	}

	/**
	 * Routes the hardware back key through onLeftClick, so the stored resultCode is returned on
	 * both exits.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onLeftClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResult(Object result, String tag) {
		if (sendCodeTag.equals(tag)) {
			ToastUtil.showToast(this, "验证码发送成功");
			// Kept for validateCode; the cast assumes this request delivers a String.
			serverVerificationCode = (String) result;

			// 时间开始计时
			timeText.setVisibility(View.VISIBLE);
			sendCodeButton.setVisibility(View.INVISIBLE);

			// 锁定号码
			phoneEdit.setFocusable(false);
			phoneEdit.setFocusableInTouchMode(false);
			// 不允许删除
			clearPhoneButton.setClickable(false);
			clearPhoneButton.setFocusable(false);

			// 60000 ms with a 1000 ms interval gives about one tick per second for a minute.
			countDownTimer = new NewPhoneCountDownTimer(60000, 1000);
			countDownTimer.start();
		} else if (updatePhoneTag.equals(tag)) {
			ToastUtil.showToast(this, "修改成功");
			currentPhone = phoneEdit.getText().toString();
			PrefsHelper.setString(this, "phone", currentPhone);
			resultCode = RESULT_OK;

			Intent it = new Intent(this, UserDetailActivity.class);
			// With CLEAR_TOP, an existing UserDetailActivity in the task is brought forward and
			// the activities stacked above it are finished.
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
		}
	}

	@Override
	public void onError(ErrorModel error, String tag) {
		resultCode = RESULT_CANCELED;
		ToastUtil.showToast(this, error.getErrorMessage());
	}
}
