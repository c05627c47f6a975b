/*
 * A dialog body offering up to five phone numbers to call. The constructor splits the incoming
 * string into numbers and inflates the layout. initButtons then labels and shows one button per
 * number and makes this view the click listener of every button. A tapped number button dials its
 * number and then, like the cancel button, tells the dismiss listener to close the dialog.
 */
package com.branenia.youqu.business;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.branenia.youqu.R;
import com.branenia.youqu.callback.DismissListener;

public class PhoneCallView extends RelativeLayout implements OnClickListener {

	private Context context;
	private Button phoneButton1;
	private Button phoneButton2;
	private Button phoneButton3;
	private Button phoneButton4;
	private Button phoneButton5;
	private Button cancelButton;
	/**
	 * Indexed by button position, so the first button dials element 0 and the fifth dials element
	 * 4.
	 */
	private String[] phoneNumbers = null;
	private DismissListener callback;

	public PhoneCallView(Context context, String phoneNumber,
			DismissListener callback) {
		super(context);
		this.context = context;
		this.callback = callback;
		splitNumbers(phoneNumber);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.play_phone_view, this);
		initButtons();
	}

	private void splitNumbers(String phoneNumber) {
		// "a;b;c" becomes three numbers, while a string without ";" is kept whole as a single
		// number.
		if (phoneNumber.contains(";")) {
			phoneNumbers = phoneNumber.split(";");
		} else {
			phoneNumbers = new String[] { phoneNumber };
		}
	}

	private void initButtons() {
		phoneButton1 = (Button) findViewById(R.id.phoneNumber1);
		phoneButton2 = (Button) findViewById(R.id.phoneNumber2);
		phoneButton3 = (Button) findViewById(R.id.phoneNumber3);
		phoneButton4 = (Button) findViewById(R.id.phoneNumber4);
		phoneButton5 = (Button) findViewById(R.id.phoneNumber5);
		cancelButton = (Button) findViewById(R.id.cancel);
		// Numbers past the fifth get no button, because the switch has no case beyond index 4.
		for (int i = 0; i < phoneNumbers.length; i++) {
			switch (i) {
			case 0:
				phoneButton1.setText(phoneNumbers[i]);
				phoneButton1.setVisibility(View.VISIBLE);
				break;
			case 1:
				phoneButton2.setText(phoneNumbers[i]);
				phoneButton2.setVisibility(View.VISIBLE);
				break;
			case 2:
				phoneButton3.setText(phoneNumbers[i]);
				phoneButton3.setVisibility(View.VISIBLE);
				break;
			case 3:
				phoneButton4.setText(phoneNumbers[i]);
				phoneButton4.setVisibility(View.VISIBLE);
				break;
			case 4:
				phoneButton5.setText(phoneNumbers[i]);
				phoneButton5.setVisibility(View.VISIBLE);
				break;
			}
		}
		phoneButton1.setOnClickListener(this);
		phoneButton2.setOnClickListener(this);
		phoneButton3.setOnClickListener(this);
		phoneButton4.setOnClickListener(this);
		phoneButton5.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phoneNumber1:
			dial(phoneNumbers[0]);
			break;
		case R.id.phoneNumber2:
			dial(phoneNumbers[1]);
			break;
		case R.id.phoneNumber3:
			dial(phoneNumbers[2]);
			break;
		case R.id.phoneNumber4:
			dial(phoneNumbers[3]);
			break;
		case R.id.phoneNumber5:
			dial(phoneNumbers[4]);
			break;
		case R.id.cancel:
			callback.onDismiss();
			break;
		}
	}

	private void dial(String targetNumber) {
		// Keeps only digits, so "010-1234 5678" dials "01012345678".
		targetNumber = targetNumber.replaceAll("[^\\d]", "");
		// ACTION_CALL places the call directly rather than opening the dialer, which Android
		// allows only with the call-phone permission.
		Intent i = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + targetNumber));
		context.startActivity(i);
		// The dialog is dismissed once the call is started, the same as after a cancel.
		callback.onDismiss();
	}
}
