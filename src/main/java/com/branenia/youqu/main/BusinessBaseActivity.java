/*
 * Abstract activity base whose title bar has a left button, a logo and three right-side buttons
 * (share, comment, favorite). setView binds all five views from the given layout. It attaches the
 * shared listener only to the left button, which forwards to the subclass's onLeftClick, so the
 * share, comment and favorite buttons get no listener here.
 */
package com.branenia.youqu.main;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.branenia.youqu.R;

/**
 * 用户界面基类
 */
public abstract class BusinessBaseActivity extends Activity {
	
	/** 左上按钮  */
	protected Button leftButton;
	
	/** logo按钮 */
	protected ImageView logoView;
	
	/** 右上“分享”按钮 */
	protected Button shareButton;
	
	/** 右上“评论”按钮 */
	protected Button commentButton;
	
	/** 右上“收藏”按钮 */
	protected Button favoriteButton;
	
	/**
	 * 为界面初始化时设置“左上按钮”“logo”“分享”“评论”“收藏”控件，
	 * 并为“左上按钮”设置事件监听器
	 *
	 * @param view 当前界面view
	 */
	public void setView(View view) {
		leftButton = (Button) view.findViewById(R.id.titleLeft);
		logoView = (ImageView) view.findViewById(R.id.titleLogo);
		shareButton = (Button) view.findViewById(R.id.titleShare);
		commentButton = (Button) view.findViewById(R.id.titleComment);
		favoriteButton = (Button) view.findViewById(R.id.titleFavorite);
		leftButton.setOnClickListener(clickListener);
	}
	
	/**
	 * 生成“左上按钮”事件监听器
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks from any other view id fall through the switch and do nothing.
			switch (v.getId()) {
				case R.id.titleLeft:
					onLeftClick();
					break;
			}
		}
	};
	
	/**
	 * “左上按钮”事件监听触发方法，此方法需要在子类中实现具体逻辑
	 */
	protected abstract void onLeftClick();

}
