/*
 * Abstract activity base whose title bar has a left button, a logo and a right button. Both
 * buttons share one listener, which picks onLeftClick or onRightClick by view id. setView must run
 * first, because it binds the fields that setLeftButtonState, setRightButtonState and
 * setLogoBackground use. It also starts the right button hidden until a subclass shows it.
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
public abstract class MainBaseActivity extends Activity {
	
	/** 左上按钮  */
	protected Button leftButton;
	
	/** logo按钮 */
	protected ImageView logoView;
	
	/** 右上按钮 */
	protected Button rightButton;
	
	/**
	 * 为界面初始化时设置“左上按钮”“logo”“右上按钮”控件，
	 * 设置事件监听器，并将“右上按钮”设为“gone”
	 *
	 * @param view 当前界面view
	 */
	public void setView(View view) {
		leftButton = (Button) view.findViewById(R.id.titleLeft);
		logoView = (ImageView) view.findViewById(R.id.titleLogo);
		rightButton = (Button) view.findViewById(R.id.titleRight);
		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
		// GONE takes the button out of the layout, whereas the INVISIBLE used by
		// setRightButtonState keeps its space.
		rightButton.setVisibility(View.GONE);
	}
	
	/**
	 * 生成“左上按钮”和“右上按钮”事件监听器
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.titleLeft:
					onLeftClick();
					break;
				case R.id.titleRight:
					onRightClick();
					break;
			}
		}
	};
	
	/**
	 * “左上按钮”事件监听触发方法，此方法需要在子类中实现具体逻辑
	 */
	protected abstract void onLeftClick();
	
	/**
	 * “右上按钮”事件监听触发方法，此方法需要在子类中实现具体逻辑
	 */
	protected abstract void onRightClick();
	
	/**
	 * 动态设置“左上按钮”的状态（背景及可见性）
	 * @param opt 状态：true:可见；false不可见
	 * @param resource “左上按钮”的背景
	 */
	public void setLeftButtonState(boolean opt, int resource) {
		// When opt is false, the resource argument is ignored and the current background stays.
		// The button becomes INVISIBLE, so it still takes up its place in the bar.
		if (opt) {
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setBackgroundResource(resource);
		} else {
			leftButton.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 动态设置“logo”控件背景
	 * @param resource 背景资源id
	 */
	public void setLogoBackground(int resource) {
		logoView.setBackgroundResource(resource);
	}
	
	/**
	 * 动态设置“右上按钮”的状态（背景及可见性）
	 * @param opt 状态：true:可见；false不可见
	 * @param resource “右上按钮”的背景
	 */
	public void setRightButtonState(boolean opt, int resource) {
		if (opt) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setBackgroundResource(resource);
		} else {
			rightButton.setVisibility(View.INVISIBLE);
		}
	}
	
}
