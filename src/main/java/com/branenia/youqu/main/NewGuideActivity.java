/*
 * Shows the first-run guide pages in a ViewPager and opens MainActivity when the user swipes left
 * on the last page. Every touch on the pager goes to a GestureDetector, whose onScroll checks the
 * page index and the navigated flag. The pager still handles the touch as well. Back key presses
 * are consumed, so Back does not close the guide.
 */
package com.branenia.youqu.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.branenia.youqu.R;
import com.branenia.youqu.adapter.GuidePagerAdapter;

/**
 * 新手引导界面
 */
public class NewGuideActivity extends Activity  implements View.OnTouchListener {

	/** 引导界面页面filp适配器 */
	private GuidePagerAdapter adapter;
	
	/** 引导界面页面flip */
	private ViewPager pager;
	
	/** 手势检测 */
	private GestureDetector gestureDetector;
	
	/** 向导页跳转动作  <br> true - 已实施动作 ; false - 未执行动作 */
	private boolean navigated =  false;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.new_guide);		
		initViews();
	}
	
	private void initViews() {
		navigated = false;	
		adapter = new GuidePagerAdapter(this);
		gestureDetector = new GestureDetector(this, gestureListener);
		pager = (ViewPager) findViewById(R.id.viewPager);
		pager.setAdapter(adapter);
		pager.setOnTouchListener(this);
	}
	
	/**
	 * 生成GestureDetector事件监听器
	 */
	GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
		
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// 在最后一页向左滑动时跳转到主界面
			if (e2.getX() < e1.getX() 
					&& !navigated 
					&& pager.getCurrentItem() == adapter.getCount() - 1) {
				// onScroll fires many times during one drag, so setting the flag first stops later
				// calls from starting MainActivity again. With a 3-page adapter, the check above
				// passes only at item 2.
				navigated = true;
				MainActivity.needRefreshFigure = true;
				Intent intent = new Intent(NewGuideActivity.this, MainActivity.class);
				// CLEAR_TOP brings an existing MainActivity in the task to the front and clears
				// the activities above it. finish() then removes this guide.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			return false;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	};
	
	/**
	 * 返回键拦截事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 *  Touch事件监听
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// Returning false leaves the event to the ViewPager, so paging keeps working while the
		// detector only watches.
		return false;
	}
	
}
