/*
 * Shows the signed-in user's messages. onCreate requests messages of type "info" for the user id
 * from preferences, and onResult hands the returned MyMessage's list to a MessageAdapter. Errors
 * only raise a toast with the server's message.
 */
package com.branenia.youqu.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.branenia.youqu.R;
import com.branenia.youqu.adapter.MessageAdapter;
import com.branenia.youqu.controller.ResultListener;
import com.branenia.youqu.controller.StringServerController;
import com.branenia.youqu.main.BaseActivity;
import com.branenia.youqu.model.ErrorModel;
import com.branenia.youqu.model.MyMessage;
import com.branenia.youqu.util.PrefsHelper;
import com.branenia.youqu.util.ToastUtil;

/**
 * 
 *        类名称：MyMessageActivity 类描述：我的消息
 */
public class MyMessageActivity extends BaseActivity implements ResultListener {

	private ListView messageList;
	private MessageAdapter messageAdapter;
	private int userId;

	private String getMessageTag = "get_message_tag";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.my_message, null);
		setContentView(view);
		setView(view);
		initViews();
	}

	private void initViews() {
		setLeftBackground(R.drawable.back_btn);
		setLogoBackground(R.drawable.me_msg_logo);

		messageList = (ListView) findViewById(R.id.listView);
		messageList.setDividerHeight(0);

		userId = PrefsHelper.getUserId(this);
		// "info" is passed as the message type; the reply comes to onResult under getMessageTag.
		StringServerController.getInstance(this, true, true).getMyMessageId("info", userId + "", this, getMessageTag);
	}

	@Override
	protected void onLeftClick() {
		// Always returns RESULT_OK with an empty Intent when the user leaves by the left button,
		// whether or not messages loaded.
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}

	@Override
	public void onResult(Object result, String tag) {
		if (getMessageTag.equals(tag)) {
			MyMessage myMessage = (MyMessage) result;
			// The cast assumes a MyMessage reply; each reply builds a new adapter that replaces
			// any earlier one.
			messageAdapter = new MessageAdapter(myMessage.getMessageList(), MyMessageActivity.this);
			messageList.setAdapter(messageAdapter);
		}

	}

	@Override
	public void onError(ErrorModel error, String tag) {
		ToastUtil.showToast(MyMessageActivity.this, error.getErrorMessage());
	}
}
