/*
 * Lets the user replace the stored phone number in two server steps that must run in order.
 * Sending a code first checks the new number, then keeps the code the server returns, locks the
 * number field and starts a 60-second countdown. Submitting checks the typed six-digit code
 * against that kept code before asking the server to update the phone. On success the number is
 * saved to preferences, the result becomes RESULT_OK and UserDetailActivity is brought back to the
 * top.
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

public class AddNewPhoneActivity extends BaseActivity implements View.OnClickListener, ResultListener{

	private EditText phoneEditText,verificationCodeEditText;
	private ImageView clearPhoneButton,clearCodeButton,sendCodeView;
	private TextView countdownText;
	private Button submitButton;
	/**
	 * Tags passed with each request and handed back to onResult, which uses them to tell a code
	 * reply from an update reply.
	 */
	private String updatePhoneTag = "update_phone_tag";
	private String sendCodeTag = "send_verfication_code_tag";
	private String originalPhone,expectedCode = null;
	private SendCodeCountDownTimer countDownTimer = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = LayoutInflater.from(this).inflate(R.layout.add_new_phone, null);
		setContentView(v);
		setView(v);
		initViews();
		// Must run before any click, because validatePhone calls originalPhone.equals. The
		// null-to-empty step in loadOriginalPhone keeps that call from failing when no phone is
		// stored.
		loadOriginalPhone();
	}

	private void initViews() {
		phoneEditText = (EditText) findViewById(R.id.edit_phone);
		verificationCodeEditText =(EditText)findViewById(R.id.edit_verfication_code);
		clearPhoneButton = (ImageView) findViewById(R.id.clearPhoneInput);
		clearCodeButton = (ImageView) findViewById(R.id.clearVerificationCodeInput);
		sendCodeView = (ImageView) findViewById(R.id.sendVerificationCode);
		submitButton = (Button) findViewById(R.id.submmit);
		countdownText = (TextView) findViewById(R.id.time);
		setLogoBackground(R.drawable.phone_header_add);
		clearPhoneButton.setOnClickListener(this);
		clearCodeButton.setOnClickListener(this);
		sendCodeView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		phoneEditText.addTextChangedListener(phoneLengthWatcher);
	}

	private void loadOriginalPhone(){
		originalPhone = PrefsHelper.getString(this, "phone");
		originalPhone = null == originalPhone? "" : originalPhone;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sendVerificationCode:
			//发送验证码
			if(validatePhone()){
				StringServerController.getInstance(this,true,true).sendVerificationCode("new", phoneEditText.getText().toString(), this, sendCodeTag);
			}
			break;
		case R.id.clearPhoneInput:
			//输入框清空
			phoneEditText.setText("");
			break;
		case R.id.clearVerificationCodeInput:
			//输入框清空
			verificationCodeEditText.setText("");
			break;
		case R.id.submmit:
			//提交修改
			if(validateCode()){
				StringServerController.getInstance(this,true,true).updatePhone(PrefsHelper.getUserId(this)+"", phoneEditText.getText().toString(), this, updatePhoneTag);
			}
			break;
		}

	}

	private boolean validateCode() {
		boolean result = false;
		if(validatePhone()){
			// The code must be exactly six characters, all digits. For example, 12345 or 12a456 is
			// rejected here before any comparison.
			if(null == verificationCodeEditText.getText().toString() || "".equals(verificationCodeEditText.getText().toString()) || verificationCodeEditText.getEditableText().length() != 6 || !StringChecker.isNumeric(verificationCodeEditText.getText().toString())){
				ToastUtil.showToast(this, "验证码为6位，且只能为数字!");
				return result;
			}else {
				// no code has been sent yet, so nothing can match
				if(expectedCode == null || !expectedCode.contains(verificationCodeEditText.getText().toString())){
					// Reached when no code reply has arrived yet, or the typed code does not occur
					// inside expectedCode.
					ToastUtil.showToast(this, "验证码不正确");
					return result;
				}
			}
			result = true;
		}
		

		return result;
	}

	private boolean validatePhone(){
		boolean result = false;

		// The number must be exactly 11 characters and pass EmailUtil.isPhoneNumber.
		if(null == phoneEditText.getText().toString() || "".equals(phoneEditText.getText().toString()) || phoneEditText.getEditableText().length() !=11 || !EmailUtil.isPhoneNumber(phoneEditText.getText().toString())){
			ToastUtil.showToast(this, "输入正确的电话格式");
			return result;
		}else {
			if(originalPhone.equals(phoneEditText.getText().toString())){
				ToastUtil.showToast(this, "号码不需要重复修改");
				return result;
			}
		}
		result = true;
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(countDownTimer != null){
			// Stops the countdown so its ticks do not keep updating views of a destroyed screen.
			countDownTimer.cancel();
		}
	}

	@Override
	protected void onLeftClick() {
		// resultCode stays RESULT_CANCELED unless an update succeeded, and onError puts it back to
		// RESULT_CANCELED.
		setResult(resultCode);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// The hardware back key takes the same path as the title-bar back button, so the
			// result is set either way.
			onLeftClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private int resultCode = RESULT_CANCELED;
	@Override
	public void onResult(Object result, String tag) {
		if(sendCodeTag.equals(tag)){
			ToastUtil.showToast(this, "验证码发送成功");
			// The reply to a code request is taken as the code itself; validateCode compares the
			// typed input with it.
			expectedCode = (String)result;
			countdownText.setVisibility(View.VISIBLE);
			sendCodeView.setVisibility(View.INVISIBLE);
			// Locks the number field and its clear button so the code is checked against the
			// number it was sent to. The countdown's onFinish only restores the send button and
			// does not unlock these.
			phoneEditText.setFocusable(false);
			phoneEditText.setFocusableInTouchMode(false);
			clearPhoneButton.setClickable(false);
			clearPhoneButton.setFocusable(false);
			// Runs 60 seconds with one tick a second. onTick shows the whole seconds left,
			// truncated, so 45300 ms shows 45秒.
			countDownTimer = new SendCodeCountDownTimer(60000, 1000);
			countDownTimer.start();
		}else if(updatePhoneTag.equals(tag)){
			ToastUtil.showToast(this, "修改成功");
			originalPhone = phoneEditText.getText().toString();
			PrefsHelper.setString(this, "phone", originalPhone);
			resultCode = RESULT_OK;
			Intent intent = new Intent(this,UserDetailActivity.class);
			// With CLEAR_TOP, an existing UserDetailActivity in the task is brought forward, and
			// the activities above it, this one included, are finished.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	public void onError(ErrorModel errorModel, String tag) {
		resultCode = RESULT_CANCELED;
		ToastUtil.showToast(this, errorModel.getErrorMessage());
	}
	
	class SendCodeCountDownTimer extends CountDownTimer{
		public SendCodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			countdownText.setVisibility(View.GONE);
			countdownText.setText("59秒");
			sendCodeView.setVisibility(View.VISIBLE);
			
		}

		@Override
		public void onTick(long millisUntilFinished) {
			countdownText.setText(millisUntilFinished / 1000 + "秒");
		}
		
	}
	TextWatcher phoneLengthWatcher = new TextWatcher() {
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
			start = phoneEditText.getSelectionStart();
			end = phoneEditText.getSelectionEnd();
			// Trims anything past 11 characters by deleting the excess just before the cursor.
			// With 12 characters and the cursor at 12, it deletes positions 11 to 12, the last
			// character typed.
			if(text.length() > 11){
				ToastUtil.showToast(AddNewPhoneActivity.this, "你输入的字数已经超过了限制！");
				s.delete(start - (text.length() - 11), end);
				int tempSelection = start;
				// setText runs this watcher again, but the text is now 11 characters long, so the
				// branch is skipped.
				phoneEditText.setText(s);
				phoneEditText.setSelection(tempSelection);
			}

		}
	};
}
