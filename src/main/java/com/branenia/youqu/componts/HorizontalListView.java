/*
 * Scrolls by moving nextX and letting onLayout catch up. Drags, Scroller flings and data changes
 * all set nextX. Each layout pass turns the gap to currentX into dx, drops children that left the
 * view into removedViewQueue, attaches adapter views at both ends and places the children from
 * displayOffset. leftViewIndex and rightViewIndex mark the first position outside each end. maxX
 * stays unbounded until the last item is attached. While a fling runs, each pass posts the next
 * layout.
 */
package com.branenia.youqu.componts;

import java.util.LinkedList;
import java.util.Queue;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * One-row list that scrolls sideways. Only the items that show are attached; items that scroll
 * out are kept for reuse as convertView. A tap on an item reports it to the OnItemClickListener
 * with that item's view and position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/** 当前显示的第一个item左边那个item的位置 */
	private int leftViewIndex = -1;
	/** 当前显示的最后一个item右边那个item的位置 */
	private int rightViewIndex = 0;
	/** 已滚动的距离 */
	private int currentX;
	/** 下次布局要滚动到的位置 */
	private int nextX;
	/** 最大可滚动距离，最后一个item出现之前未知 */
	private int maxX = Integer.MAX_VALUE;
	/** 第一个显示的item左边缘相对控件的偏移（<=0） */
	private int displayOffset = 0;
	private Scroller scroller;
	/**
	 * Views are handed back to adapter.getView as convertView for any position.
	 */
	private Queue<View> removedViewQueue = new LinkedList<View>();
	/**
	 * Set by the data observer and consumed by the next onLayout.
	 */
	private boolean dataChanged = false;

	private VelocityTracker velocityTracker;
	private float lastMotionX;
	private float downMotionX;
	private boolean dragging = false;
	private int touchSlop;
	private int minimumVelocity;
	private int maximumVelocity;

	public HorizontalListView(Context context) {
		super(context);
		initView();
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * The first call creates the Scroller and reads the touch and fling limits. Later calls only
	 * stop a running fling. This is synchronized with onLayout, which changes the same fields.
	 */
	private synchronized void initView() {
		leftViewIndex = -1;
		rightViewIndex = 0;
		displayOffset = 0;
		currentX = 0;
		nextX = 0;
		maxX = Integer.MAX_VALUE;
		if (scroller == null) {
			scroller = new Scroller(getContext());
			ViewConfiguration configuration = ViewConfiguration.get(getContext());
			touchSlop = configuration.getScaledTouchSlop();
			minimumVelocity = configuration.getScaledMinimumFlingVelocity();
			maximumVelocity = configuration.getScaledMaximumFlingVelocity();
		} else {
			scroller.forceFinished(true);
		}
	}

	/** 数据变化时重新布局 */
	private DataSetObserver dataObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			// onChanged keeps the scroll position, while onInvalidated goes back to the start.
			synchronized (HorizontalListView.this) {
				dataChanged = true;
			}
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		}
	};

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		// 不支持选中状态
		return null;
	}

	@Override
	public void setSelection(int position) {
		// 不支持选中状态
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// The old adapter's observer is removed, so its changes no longer trigger a layout.
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (this.adapter != null) {
			this.adapter.registerDataSetObserver(dataObserver);
		}
		reset();
	}

	/**
	 * Back to the first item, with every attached item dropped.
	 */
	private synchronized void reset() {
		initView();
		removeAllViewsInLayout();
		// The queue is cleared, so views from an old adapter are never passed as convertView.
		removedViewQueue.clear();
		dataChanged = false;
		requestLayout();
	}

	private void addAndMeasureChild(final View child, int viewPos, final int position) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT);
		}
		// Adds the child without requesting another layout, since this runs inside onLayout.
		addViewInLayout(child, viewPos, params, true);
		measureItem(child);

		// 点击item时回调OnItemClickListener
		child.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter != null && position < adapter.getCount()) {
					performItemClick(child, position, adapter.getItemId(position));
				}
			}
		});
	}

	private void measureItem(View child) {
		LayoutParams params = child.getLayoutParams();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int heightSpec;
		// Height: an exact value is used as is. match_parent uses the list's inner height once it
		// is known. Otherwise the child is capped by that height, or left unbounded before the
		// list has a size.
		if (params != null && params.height >= 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (params != null && params.height == LayoutParams.MATCH_PARENT
				&& height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(Math.max(height, 0),
					height > 0 ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED);
		}
		int widthSpec;
		// Width is exact when given, otherwise capped by the list width.
		if (params != null && params.width >= 0) {
			widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
		} else {
			widthSpec = MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0),
					getWidth() > 0 ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED);
		}
		child.measure(widthSpec, heightSpec);
	}

	/**
	 * With a wrap_content height, the list is as tall as its first item.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY && adapter != null
				&& adapter.getCount() > 0) {
			// Item 0 is built only to measure it, then goes back into the queue, so it is never
			// attached here.
			View child = adapter.getView(0, removedViewQueue.poll(), this);
			if (child != null) {
				if (child.getLayoutParams() == null) {
					child.setLayoutParams(generateDefaultLayoutParams());
				}
				measureItem(child);
				int height = child.getMeasuredHeight() + getPaddingTop()
						+ getPaddingBottom();
				if (heightMode == MeasureSpec.AT_MOST) {
					height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
				}
				removedViewQueue.offer(child);
				setMeasuredDimension(getMeasuredWidth(), height);
			}
		}
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (adapter == null) {
			return;
		}

		// 数据变化：保持滚动位置，重新生成所有item
		if (dataChanged) {
			// Rebuilds from position 0 and sets nextX to the old offset, so this pass scrolls the
			// fresh row back to where it was.
			int oldCurrentX = currentX;
			initView();
			removeAllViewsInLayout();
			nextX = oldCurrentX;
			dataChanged = false;
		}

		if (scroller.computeScrollOffset()) {
			nextX = scroller.getCurrX();
		}

		// Keeps nextX within 0..maxX. Reaching either end stops a fling.
		if (nextX <= 0) {
			nextX = 0;
			scroller.forceFinished(true);
		}
		if (nextX >= maxX) {
			nextX = maxX;
			scroller.forceFinished(true);
		}

		// Positive dx moves the content right. Going from 100 to 130, after a drag to the left,
		// gives -30 and shifts every child 30 px left.
		int dx = currentX - nextX;

		// Removal and filling test the old child edges plus dx. positionItems then applies the
		// shift.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);

		currentX = nextX;

		// 当前位置超出了刚算出来的最大距离时再布局一次
		if (currentX > maxX) {
			nextX = maxX;
			post(requestLayoutRunnable);
		} else if (!scroller.isFinished()) {
			post(requestLayoutRunnable);
		}
	}

	private Runnable requestLayoutRunnable = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	private void fillList(final int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);

		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, final int dx) {
		// Adds items until the shifted right edge reaches the width. When the last item is
		// attached, maxX is set to the content width past the view; five items of 300 in a width
		// of 1000, from the start, give 500.
		while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
			View child = adapter.getView(rightViewIndex, removedViewQueue.poll(), this);
			addAndMeasureChild(child, -1, rightViewIndex);
			rightEdge += child.getMeasuredWidth();

			// 最后一个item出现时得到最大滚动距离
			if (rightViewIndex == adapter.getCount() - 1) {
				maxX = Math.max(currentX + rightEdge - getWidth(), 0);
			}
			rightViewIndex++;
		}
		// An empty adapter cannot scroll.
		if (adapter.getCount() == 0) {
			maxX = 0;
		}
	}

	private void fillListLeft(int leftEdge, final int dx) {
		// Adds earlier items while the shifted left edge still leaves a gap. displayOffset moves
		// left by each width, so positionItems starts the first child further left.
		while (leftEdge + dx > 0 && leftViewIndex >= 0) {
			View child = adapter.getView(leftViewIndex, removedViewQueue.poll(), this);
			addAndMeasureChild(child, 0, leftViewIndex);
			leftEdge -= child.getMeasuredWidth();
			leftViewIndex--;
			displayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(final int dx) {
		View child = getChildAt(0);
		while (child != null && child.getRight() + dx <= 0) {
			// The dropped width moves into displayOffset, so the remaining children keep their
			// place.
			displayOffset += child.getMeasuredWidth();
			removedViewQueue.offer(child);
			removeViewInLayout(child);
			leftViewIndex++;
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			removedViewQueue.offer(child);
			removeViewInLayout(child);
			rightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(final int dx) {
		if (getChildCount() > 0) {
			// displayOffset now holds the first child's left edge after this pass's shift.
			displayOffset += dx;
			int left = displayOffset;
			int top = getPaddingTop();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, top, left + childWidth,
						top + child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	/**
	 * A sideways drag past the touch slop is taken from the items, so the row scrolls instead of
	 * clicking; taps stay with the items.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = ev.getX();
			downMotionX = ev.getX();
			// A touch during a fling stops it and intercepts at once, so stopping a fling never
			// clicks an item.
			dragging = !scroller.isFinished();
			if (dragging) {
				// 正在惯性滚动时按下即停止
				scroller.forceFinished(true);
			}
			trackVelocity(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev);
			if (Math.abs(ev.getX() - downMotionX) > touchSlop) {
				dragging = true;
				lastMotionX = ev.getX();
				// Once dragging, ancestors may no longer take the gesture away.
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			recycleVelocityTracker();
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackVelocity(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = ev.getX();
			downMotionX = ev.getX();
			scroller.forceFinished(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downMotionX) > touchSlop) {
				dragging = true;
				lastMotionX = ev.getX();
			}
			if (dragging) {
				// Moving the finger left gives a positive distance, which scrolls further along
				// the row.
				int distance = (int) (lastMotionX - ev.getX());
				lastMotionX = ev.getX();
				synchronized (this) {
					nextX += distance;
				}
				requestLayout();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				// Velocity is in px per second, capped at maximumVelocity. It is negated because
				// moving the finger left gives a negative velocity but must increase the position;
				// the fling stays within 0..maxX.
				velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
				int velocity = (int) velocityTracker.getXVelocity();
				if (Math.abs(velocity) > minimumVelocity) {
					synchronized (this) {
						scroller.fling(nextX, 0, -velocity, 0, 0, maxX, 0, 0);
					}
					requestLayout();
				}
			} else {
				// 空白处的点击：找到点下的item
				performTapAt((int) ev.getX(), (int) ev.getY());
			}
			dragging = false;
			recycleVelocityTracker();
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			recycleVelocityTracker();
			return true;
		default:
			return true;
		}
	}

	/**
	 * A tap that no item took (for example on an item's padding that does not dispatch) still
	 * reports the item under it.
	 */
	private void performTapAt(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight()
					&& y >= child.getTop() && y < child.getBottom()) {
				// leftViewIndex is the position just before the first attached child, so child i
				// is at leftViewIndex + 1 + i.
				int position = leftViewIndex + 1 + i;
				if (adapter != null && position < adapter.getCount()) {
					performItemClick(child, position, adapter.getItemId(position));
				}
				return;
			}
		}
	}

	private void trackVelocity(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops any posted layout from running after detach.
		removeCallbacks(requestLayoutRunnable);
		recycleVelocityTracker();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Accepts any non-null params, so items keep the ones they bring.
		return p != null;
	}
}
