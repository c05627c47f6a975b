/*
 * Shows the signed-in user's comments in a list. onCreate reads the user id from preferences and
 * requests the comments, and onResult wraps the returned MyComment's list in a MyCommentAdapter.
 * Errors only show the server's message and leave the list empty.
 */
package com.branenia.youqu.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.branenia.youqu.R;
import com.branenia.youqu.adapter.MyCommentAdapter;
import com.branenia.youqu.controller.ResultListener;
import com.branenia.youqu.controller.StringServerController;
import com.branenia.youqu.main.BaseActivity;
import com.branenia.youqu.model.ErrorModel;
import com.branenia.youqu.model.MyComment;
import com.branenia.youqu.util.PrefsHelper;
import com.branenia.youqu.util.ToastUtil;

/**
 * 
 *        类名称：MyCommentActivity 类描述：我的评论
 */
public class MyCommentActivity extends BaseActivity implements ResultListener {

	private ListView commentList;
	private MyCommentAdapter commentAdapter;
	private int userId;

	private String getCommentTag = "get_comment_tag";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.my_comment, null);
		setContentView(view);
		setView(view);
		initViews();
	}

	private void initViews() {
		setLeftBackground(R.drawable.back_btn);
		setLogoBackground(R.drawable.me_commit_logo);

		commentList = (ListView) findViewById(R.id.listView);
		// Removes the list's divider lines.
		commentList.setDividerHeight(0);

		userId = PrefsHelper.getUserId(this);
		// The int id is sent as a string; the reply arrives in onResult tagged getCommentTag.
		StringServerController.getInstance(this, true, true).getMyCommentId(userId + "", this, getCommentTag);
	}

	@Override
	protected void onLeftClick() {
		onBackPressed();
	}

	@Override
	public void onResult(Object result, String tag) {
		if (getCommentTag.equals(tag)) {
			// The cast assumes this request always delivers a MyComment; each reply builds a new
			// adapter that replaces any earlier one.
			MyComment myComment = (MyComment) result;
			commentAdapter = new MyCommentAdapter(myComment.getCommentList(), MyCommentActivity.this);
			commentList.setAdapter(commentAdapter);
		}

	}

	@Override
	public void onError(ErrorModel error, String tag) {
		ToastUtil.showToast(MyCommentActivity.this, error.getErrorMessage());
	}
}
