/*
 * Abstract activity base for screens with a title bar. setView looks up the left button, logo and
 * right button in the given view, sends left-button clicks through one shared listener to the
 * subclass's onLeftClick, and hides the right button. setView must run before setLeftBackground or
 * setLogoBackground, because those methods use the fields it fills and would hit null otherwise.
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
public abstract class BaseActivity extends Activity {
	
	/** 左上按钮  */
	protected Button leftButton;
	
	/** logo按钮 */
	protected ImageView logoView;
	
	/** 右上按钮 */
	protected Button rightButton;
	
	/**
	 * 为界面初始化时设置“左上按钮”“logo”“右上按钮”控件，
	 * 为“左上按钮”设置事件监听器，并将“右上按钮”设为“gone”
	 *
	 * @param view 当前界面view
	 */
	public void setView(View view) {
		leftButton = (Button) view.findViewById(R.id.titleLeft);
		logoView = (ImageView) view.findViewById(R.id.titleLogo);
		rightButton = (Button) view.findViewById(R.id.titleRight);
		// Only the left button gets the listener, so the switch below never sees a right-button
		// click.
		leftButton.setOnClickListener(clickListener);
		rightButton.setVisibility(View.GONE);
	}
	
	/**
	 * 生成“左上按钮”事件监听器
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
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
	
	/**
	 * 动态设置“左上按钮”控件背景
	 * @param resource 背景资源id
	 */
	public void setLeftBackground(int resource) {
		leftButton.setBackgroundResource(resource);
	}
	
	/**
	 * 动态设置“logo”控件背景
	 * @param resource 背景资源id
	 */
	public void setLogoBackground(int resource) {
		logoView.setBackgroundResource(resource);
	}
}
