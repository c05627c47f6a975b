/*
 * First step of changing the bound phone: it shows the number stored in preferences, sends a code
 * to it, and opens BindingNewPhoneActivity once the typed code matches the server's reply. The
 * send request goes through StringServerController with the "old" type. Its reply returns to
 * onResult under sendCodeTag, which stores the code, locks the number and starts a 60-second
 * countdown that hides the send button until it ends. The number is not validated before sending
 * because it is read from preferences, not typed.
 */
package com.branenia.youqu.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.branenia.youqu.util.PrefsHelper;
import com.branenia.youqu.util.StringChecker;
import com.branenia.youqu.util.ToastUtil;

/**
 * 
 * 类名称：CheckOldPhoneActivity
 * 类描述：验证原来的电话号码
 * 
 */
public class CheckOldPhoneActivity extends BaseActivity implements View.OnClickListener, ResultListener {

	private TextView phoneText;
	private EditText codeEdit;
	private ImageView clearPhoneButton;
	private ImageView clearCodeButton;
	private ImageView sendCodeButton;
	private TextView timeText;
	private Button submitButton;

	/**
	 * Read from preferences under "phone", or an empty string if absent; the send request always
	 * uses this value, not the text shown in phoneText.
	 */
	private String currentPhone;
	private String updatePhoneTag = "update_phone_tag";
	private String sendCodeTag = "send_verfication_code_tag";

	/**
	 * Null until a send succeeds; validateCode rejects every entry while it is null.
	 */
	private String serverVerificationCode = null;
	private OldPhoneCountDownTimer countDownTimer = null;

	/**
	 * Returned by onLeftClick; any server error resets it to RESULT_CANCELED.
	 */
	private int resultCode = RESULT_CANCELED;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.update_phone, null);
		setContentView(view);
		setView(view);
		initViews();
		// Must follow initViews, since loadCurrentPhone writes into phoneText.
		loadCurrentPhone();
	}

	private void initViews() {
		phoneText = (TextView) findViewById(R.id.edit_phone);
		codeEdit = (EditText) findViewById(R.id.edit_verfication_code);
		clearPhoneButton = (ImageView) findViewById(R.id.clearPhoneInput);
		clearCodeButton = (ImageView) findViewById(R.id.clearVerificationCodeInput);
		sendCodeButton = (ImageView) findViewById(R.id.sendVerificationCode);
		timeText = (TextView) findViewById(R.id.time);
		submitButton = (Button) findViewById(R.id.submmit);
		setLogoBackground(R.drawable.phone_header);

		clearPhoneButton.setOnClickListener(this);
		clearCodeButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	private void loadCurrentPhone() {
		currentPhone = PrefsHelper.getString(this, "phone");
		currentPhone = currentPhone == null ? "" : currentPhone;
		phoneText.setText(currentPhone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendVerificationCode:
			// The code goes to the stored number with the "old" type; the request is sent even
			// when currentPhone is empty.
			StringServerController.getInstance(this, true, true).sendVerificationCode("old", currentPhone, this, sendCodeTag);
			break;
		case R.id.clearPhoneInput:
			// Clears only the displayed text; currentPhone and the next send are unaffected.
			phoneText.setText("");
			break;
		case R.id.clearVerificationCodeInput:
			codeEdit.setText("");
			break;
		case R.id.submmit:
			if (validateCode()) {
				Intent it = new Intent(this, BindingNewPhoneActivity.class);
				// This activity is not finished, so it stays on the back stack under the
				// new-number screen.
				startActivity(it);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Rejects anything that is not exactly six digits, then anything not contained in the stored
	 * code reply, showing one toast per failure.
	 */
	private boolean validateCode() {
		boolean pass = false;
		if (codeEdit.getText().toString() == null || "".equals(codeEdit.getText().toString()) || codeEdit.getEditableText().length() != 6
				|| !StringChecker.isNumeric(codeEdit.getText().toString())) {
			ToastUtil.showToast(CheckOldPhoneActivity.this, "验证码为6位，且只能为数字!");
		} else if (serverVerificationCode == null || !serverVerificationCode.contains(codeEdit.getText().toString())) {
			ToastUtil.showToast(CheckOldPhoneActivity.this, "验证码不正确");
		} else {
			pass = true;
		}

		return pass;
	}
	/**
	 * Same countdown as in BindingNewPhoneActivity: onTick writes the whole seconds left, and
	 * onFinish hides the label, resets it and shows the send button again.
	 */
	class OldPhoneCountDownTimer extends CountDownTimer {
		public OldPhoneCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			timeText.setVisibility(View.GONE);
			timeText.setText("59秒");
			sendCodeButton.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			timeText.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a running countdown so it cannot update views after the activity is destroyed.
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
	 * The back key goes through onLeftClick so resultCode is returned on both exits.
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
			// Stored for validateCode; the cast assumes the reply is a String.
			serverVerificationCode = (String) result;

			// 时间开始计时
			timeText.setVisibility(View.VISIBLE);
			sendCodeButton.setVisibility(View.INVISIBLE);

			// 锁定号码
			phoneText.setFocusable(false);
			phoneText.setFocusableInTouchMode(false);
			// 不允许删除
			clearPhoneButton.setClickable(false);
			clearPhoneButton.setFocusable(false);

			// One minute in one-second ticks; a new send is possible only after onFinish shows the
			// button again.
			countDownTimer = new OldPhoneCountDownTimer(60000, 1000);
			countDownTimer.start();
		} else if (updatePhoneTag.equals(tag)) {
			ToastUtil.showToast(this, "修改成功");
			currentPhone = phoneText.getText().toString();
			PrefsHelper.setString(this, "phone", currentPhone);
			resultCode = RESULT_OK;
			onLeftClick();
		}
	}

	@Override
	public void onError(ErrorModel error, String tag) {
		resultCode = RESULT_CANCELED;
		ToastUtil.showToast(this, error.getErrorMessage());
	}
}
