/*
 * Turns vertical drags at the ends of a list into refresh requests, using a header above the list
 * and a footer below it. One value moves both: the header's top margin. Going from -headerHeight
 * (hidden) toward 0 slides the header in, and going below -headerHeight shifts all content up so
 * the footer rises from underneath. onInterceptTouchEvent decides when to take a gesture from the
 * list, and onTouchEvent drives it. On release, either a refreshing method calls its listener and
 * sets lock, or the margin snaps back. lock and the REFRESHING state stay set until the matching
 * finish method runs.
 */
package com.branenia.youqu.componts;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branenia.youqu.R;

/**
 * Vertical layout around one AdapterView (the child given in the layout, with a match_parent
 * height and no weight). Nothing is pulled while the list has no rows. Pulling down while the
 * list shows its first row calls the OnHeaderRefreshListener, pulling up while it shows its last
 * row calls the OnFooterRefreshListener; the header or footer row stays in view while that runs.
 * The callers pair them this way: the header pull is ended by {@link #finishLoadMore()}, the
 * footer pull by {@link #finishRefresh()}.
 */
public class PullToRefreshView extends LinearLayout {

	// 下拉、上拉的状态
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	// 拉动的方向
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;
	/**
	 * PULL_NONE means no drag direction has been chosen yet; it is set at each finger down and
	 * after each release.
	 */
	private static final int PULL_NONE = -1;

	/** 手指移动距离和头部移动距离的比例 */
	private static final float DRAG_RATE = 0.5f;

	/**
	 * Raw screen Y of the last handled event, which deltas are measured from. While the gesture is
	 * not yet taken this is not updated, so the distance keeps growing from the finger-down point.
	 */
	private int lastMotionY;
	/**
	 * True from the start of a header or footer refresh until its finish method runs; it makes
	 * onTouchEvent ignore gestures and stops new pulls.
	 */
	private boolean lock;

	private View headerView;
	private View footerView;
	private AdapterView<?> adapterView;

	/**
	 * Measured once when each view is added; every margin limit and release threshold is derived
	 * from these two heights.
	 */
	private int headerViewHeight;
	private int footerViewHeight;

	private ImageView headerImageView;
	private ImageView footerImageView;
	private TextView headerTextView;
	private TextView footerTextView;
	private TextView headerUpdateTextView;
	private ProgressBar headerProgressBar;
	private ProgressBar footerProgressBar;

	private LayoutInflater inflater;

	/**
	 * Each state moves from PULL_TO_REFRESH to RELEASE_TO_REFRESH, then to REFRESHING, and returns
	 * to PULL_TO_REFRESH on reset.
	 */
	private int headerState = PULL_TO_REFRESH;
	private int footerState = PULL_TO_REFRESH;
	/**
	 * Direction of the current drag. It is set only by isRefreshViewScroll and read by applyPull,
	 * changingHeaderViewTopMargin and the release handling.
	 */
	private int pullState = PULL_NONE;
	private int touchSlop;

	private OnFooterRefreshListener onFooterRefreshListener;
	private OnHeaderRefreshListener onHeaderRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		// Minimum movement in pixels before a drag counts; isRefreshViewScroll ignores deltas at
		// or below it.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		inflater = LayoutInflater.from(getContext());
		// Adding the header in init makes it child 0, ahead of any children from the layout file.
		addHeaderView();
	}

	private void addHeaderView() {
		headerView = inflater.inflate(R.layout.refresh_header, this, false);
		headerImageView = (ImageView) headerView
				.findViewById(R.id.pull_to_refresh_image);
		headerTextView = (TextView) headerView
				.findViewById(R.id.pull_to_refresh_text);
		headerUpdateTextView = (TextView) headerView
				.findViewById(R.id.pull_to_refresh_updated_at);
		headerProgressBar = (ProgressBar) headerView
				.findViewById(R.id.pull_to_refresh_progress);
		// Measured before any layout pass, because the height is needed right away for the
		// negative margin.
		headerViewHeight = measureHeight(headerView);
		// 头部放在最上面，用负的上边距把它藏起来
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				headerViewHeight);
		params.topMargin = -headerViewHeight;
		addView(headerView, 0, params);
		// The header starts INVISIBLE, showing the arrow and the pull text.
		resetHeaderViews();
	}

	private void addFooterView() {
		// Called from both onFinishInflate and onAttachedToWindow; the null check keeps a second
		// footer from being added.
		if (footerView != null) {
			return;
		}
		footerView = inflater.inflate(R.layout.refresh_footer, this, false);
		footerImageView = (ImageView) footerView
				.findViewById(R.id.pull_to_load_image);
		footerTextView = (TextView) footerView
				.findViewById(R.id.pull_to_load_text);
		footerProgressBar = (ProgressBar) footerView
				.findViewById(R.id.pull_to_load_progress);
		footerViewHeight = measureHeight(footerView);
		// 尾部放在列表下面，列表占满高度，所以尾部在控件外
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				footerViewHeight);
		addView(footerView, params);
		resetFooterViews();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 布局文件里的子控件加完之后再加尾部
		addFooterView();
		// Caches the list now; isRefreshViewScroll searches again if none was found here.
		findAdapterView();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 用代码创建时没有onFinishInflate
		addFooterView();
	}

	/**
	 * Caches the first AdapterView child. While there is none, it searches on every call and
	 * returns null.
	 */
	private AdapterView<?> findAdapterView() {
		if (adapterView == null) {
			for (int i = 0; i < getChildCount(); i++) {
				View view = getChildAt(i);
				if (view instanceof AdapterView<?>) {
					adapterView = (AdapterView<?>) view;
					break;
				}
			}
		}
		return adapterView;
	}

	private int measureHeight(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		int heightSpec;
		// A positive height from the layout params is used exactly; otherwise the view measures to
		// its content. Width is unconstrained in both cases.
		if (p != null && p.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
		return child.getMeasuredHeight();
	}

	/**
	 * Takes the gesture from the list once it is a vertical drag that the list cannot follow
	 * (down at its top or up at its bottom). The move that decides it is applied at once.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// 记录按下的位置
			lastMotionY = y;
			// Resetting here keeps a new gesture from inheriting the previous direction.
			pullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastMotionY;
			if (isRefreshViewScroll(deltaY)) {
				applyPull(deltaY);
				lastMotionY = y;
				// Returning true sends ACTION_CANCEL to the list and routes the rest of the
				// gesture to onTouchEvent.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While a refresh runs, the gesture is consumed and ignored, so the header or footer stays
		// in place.
		if (lock) {
			return true;
		}
		int y = (int) event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = y;
			pullState = PULL_NONE;
			// Claiming the down event keeps the rest of the gesture coming here when no child took
			// it.
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastMotionY;
			// Once a direction is set, later moves are applied without checking again. The finger
			// may drag back the other way; the clamp in changingHeaderViewTopMargin bounds the
			// margin.
			if (pullState == PULL_NONE && !isRefreshViewScroll(deltaY)) {
				return true;
			}
			applyPull(deltaY);
			lastMotionY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (pullState == PULL_DOWN_STATE) {
				// Only a real ACTION_UP starts a refresh; ACTION_CANCEL always collapses the
				// header back.
				if (topMargin >= 0 && event.getActionMasked() == MotionEvent.ACTION_UP) {
					// 头部完全露出，开始刷新
					headerRefreshing();
				} else {
					setHeaderTopMargin(-headerViewHeight);
					resetHeaderViews();
				}
			} else if (pullState == PULL_UP_STATE) {
				// Example: with a 100 px header and an 80 px footer, a margin of -180 or lower
				// means the footer is fully on screen.
				if (Math.abs(topMargin) >= headerViewHeight + footerViewHeight
						&& event.getActionMasked() == MotionEvent.ACTION_UP) {
					// 尾部完全露出，开始加载
					footerRefreshing();
				} else {
					setHeaderTopMargin(-headerViewHeight);
					resetFooterViews();
				}
			}
			pullState = PULL_NONE;
			return true;
		default:
			return true;
		}
	}

	private void applyPull(int deltaY) {
		if (pullState == PULL_DOWN_STATE) {
			headerPrepareToRefresh(deltaY);
		} else if (pullState == PULL_UP_STATE) {
			footerPrepareToRefresh(deltaY);
		}
	}

	/**
	 * 判断是否应该由本控件处理这次滑动，并记录拉动方向
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// A new pull is never started while either refresh is running.
		if (lock || headerState == REFRESHING || footerState == REFRESHING) {
			return false;
		}
		// This method also sets pullState whenever it returns true.
		if (Math.abs(deltaY) <= touchSlop) {
			return false;
		}
		AdapterView<?> list = findAdapterView();
		if (list == null) {
			return false;
		}
		// With no rows there is no child 0, so an empty list never starts a pull.
		View first = list.getChildAt(0);
		if (first == null) {
			// 列表里还没有数据时不拦截
			return false;
		}
		// A positive delta means the finger moved down, which pulls at the top of the list.
		if (deltaY > 0) {
			if (onHeaderRefreshListener == null) {
				return false;
			}
			// 第一行完整显示
			if (list.getFirstVisiblePosition() == 0
					&& first.getTop() >= list.getPaddingTop()) {
				pullState = PULL_DOWN_STATE;
				return true;
			}
		} else {
			if (onFooterRefreshListener == null) {
				return false;
			}
			// At least one child exists here, so the last child is non-null.
			View last = list.getChildAt(list.getChildCount() - 1);
			// 最后一行完整显示
			if (list.getLastVisiblePosition() == list.getCount() - 1
					&& last.getBottom() <= list.getHeight() - list.getPaddingBottom()) {
				pullState = PULL_UP_STATE;
				return true;
			}
		}
		return false;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		headerView.setVisibility(View.VISIBLE);
		// 头部完全露出时提示松开，否则提示下拉
		if (newTopMargin >= 0 && headerState != RELEASE_TO_REFRESH) {
			headerTextView.setText(R.string.RePull_to_refresh_release_label);
			headerImageView.setRotation(180);
			headerState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && headerState != PULL_TO_REFRESH) {
			headerTextView.setText(R.string.RePull_to_refresh_pull_label);
			headerImageView.setRotation(0);
			headerState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		footerView.setVisibility(View.VISIBLE);
		// 尾部完全露出时提示松开，否则提示上拉
		if (Math.abs(newTopMargin) >= headerViewHeight + footerViewHeight
				&& footerState != RELEASE_TO_REFRESH) {
			footerTextView.setText(R.string.RePull_to_refresh_footer_release_label);
			footerImageView.setRotation(180);
			footerState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < headerViewHeight + footerViewHeight
				&& footerState != PULL_TO_REFRESH) {
			footerTextView.setText(R.string.RePull_to_refresh_footer_pull_label);
			footerImageView.setRotation(0);
			footerState = PULL_TO_REFRESH;
		}
	}

	/**
	 * Moves the header by the pull (damped), keeping it between fully hidden and one header
	 * height past fully shown (down) or the footer's height (up).
	 */
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		// Example: a 100 px header at margin -100 and a 60 px move down give -100 + 60 * 0.5 =
		// -70. Pulling down clamps to [-100, 100]. Pulling up clamps to [-100 - 2 * footer, -100],
		// which is [-260, -100] for an 80 px footer.
		float newTopMargin = params.topMargin + deltaY * DRAG_RATE;
		if (pullState == PULL_DOWN_STATE) {
			newTopMargin = Math.max(newTopMargin, -headerViewHeight);
			newTopMargin = Math.min(newTopMargin, headerViewHeight);
		} else if (pullState == PULL_UP_STATE) {
			newTopMargin = Math.min(newTopMargin, -headerViewHeight);
			newTopMargin = Math.max(newTopMargin,
					-headerViewHeight - 2 * footerViewHeight);
		}
		// The cast truncates toward zero, so -70.5 becomes -70.
		params.topMargin = (int) newTopMargin;
		headerView.setLayoutParams(params);
		invalidate();
		return params.topMargin;
	}

	/**
	 * 头部开始刷新：显示头部和进度条，回调监听
	 */
	private void headerRefreshing() {
		headerState = REFRESHING;
		lock = true;
		// Snaps the header to exactly fully shown, undoing any overshoot of up to one header
		// height.
		setHeaderTopMargin(0);
		headerView.setVisibility(View.VISIBLE);
		headerImageView.setVisibility(View.GONE);
		headerImageView.setRotation(0);
		headerProgressBar.setVisibility(View.VISIBLE);
		headerTextView.setText(R.string.RePull_to_refresh_refreshing_label);
		if (onHeaderRefreshListener != null) {
			// The listener runs inside this call, after the views have switched to refreshing;
			// lock stays true until finishLoadMore.
			onHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/**
	 * 尾部开始加载：显示尾部和进度条，回调监听
	 */
	private void footerRefreshing() {
		footerState = REFRESHING;
		lock = true;
		// Holds the content raised by exactly the footer height, so the footer stays fully visible
		// while loading.
		setHeaderTopMargin(-(headerViewHeight + footerViewHeight));
		footerView.setVisibility(View.VISIBLE);
		footerImageView.setVisibility(View.GONE);
		footerImageView.setRotation(0);
		footerProgressBar.setVisibility(View.VISIBLE);
		footerTextView.setText(R.string.RePull_to_refresh_footer_refreshing_label);
		if (onFooterRefreshListener != null) {
			onFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = topMargin;
		headerView.setLayoutParams(params);
		invalidate();
	}

	private int getHeaderTopMargin() {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		return params.topMargin;
	}

	private void resetHeaderViews() {
		headerState = PULL_TO_REFRESH;
		headerView.setVisibility(View.INVISIBLE);
		headerImageView.setVisibility(View.VISIBLE);
		headerImageView.setRotation(0);
		headerProgressBar.setVisibility(View.GONE);
		headerTextView.setText(R.string.RePull_to_refresh_pull_label);
	}

	private void resetFooterViews() {
		footerState = PULL_TO_REFRESH;
		footerView.setVisibility(View.INVISIBLE);
		footerImageView.setVisibility(View.VISIBLE);
		footerImageView.setRotation(0);
		footerProgressBar.setVisibility(View.GONE);
		footerTextView.setText(R.string.RePull_to_refresh_footer_pull_label);
	}

	/**
	 * Ends the header pull (its listener loads the next page): hides the header and stamps the
	 * update time.
	 */
	public void finishLoadMore() {
		// Does nothing unless a header refresh is running, so extra or mismatched calls have no
		// effect.
		if (headerState != REFRESHING) {
			return;
		}
		setHeaderTopMargin(-headerViewHeight);
		resetHeaderViews();
		// Stamps the device clock at the moment of finishing, formatted to the minute.
		headerUpdateTextView.setText("更新于："
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
						.format(new Date()));
		headerUpdateTextView.setVisibility(View.VISIBLE);
		lock = false;
	}

	/**
	 * Ends the footer pull (its listener reloads the first page): hides the footer.
	 */
	public void finishRefresh() {
		if (footerState != REFRESHING) {
			return;
		}
		// Restoring the hidden-header margin also moves the footer back below the list.
		setHeaderTopMargin(-headerViewHeight);
		resetFooterViews();
		lock = false;
	}

	public void setOnHeaderRefreshListener(
			OnHeaderRefreshListener headerRefreshListener) {
		// Passing null disables pulls in this direction, because isRefreshViewScroll checks for
		// the listener.
		onHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(
			OnFooterRefreshListener footerRefreshListener) {
		onFooterRefreshListener = footerRefreshListener;
	}

	/**
	 * 下拉到顶部松开时回调
	 */
	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	/**
	 * 上拉到底部松开时回调
	 */
	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
