/*
 * Lists businesses near the user, filtered by a hair id when the launching intent carries a
 * numeric one. Creation starts location updates. The first good fix, or a cached location if the
 * fix fails, stops the updates and requests page 1. The distance and sort menus change request
 * parameters and reload. The header gesture asks for the next page under the load-more tag, and
 * the footer gesture reloads page 1 under the refresh tag. onResult uses the request tag to decide
 * whether the list is replaced or appended and which pull indicator to finish.
 */
package com.branenia.youqu.business;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.branenia.youqu.R;
import com.branenia.youqu.adapter.FavoriteAdapter;
import com.branenia.youqu.callback.MenuChooseListener;
import com.branenia.youqu.componts.LoadingDialog;
import com.branenia.youqu.componts.PullToRefreshView;
import com.branenia.youqu.componts.PullToRefreshView.OnFooterRefreshListener;
import com.branenia.youqu.componts.PullToRefreshView.OnHeaderRefreshListener;
import com.branenia.youqu.controller.GsonServerController;
import com.branenia.youqu.controller.ResultListener;
import com.branenia.youqu.main.BaseActivity;
import com.branenia.youqu.model.BusinessList;
import com.branenia.youqu.model.ErrorModel;
import com.branenia.youqu.model.LocationModel;
import com.branenia.youqu.util.LocationCodeMessages;
import com.branenia.youqu.util.PrefsHelper;
import com.branenia.youqu.util.StringChecker;
import com.branenia.youqu.util.ToastUtil;

public class BusinessActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, MenuChooseListener, OnHeaderRefreshListener,
		OnFooterRefreshListener, ResultListener {

	/**
	 * At most one menu flag is true at a time. Every path that hides the chooser clears both
	 * flags.
	 */
	private boolean distanceMenuOpen = false; // 距离菜单是否打开
	private boolean sortMenuOpen = false; // 排序菜单是否打开
	/**
	 * Numeric values select the distance queries and non-numeric values the area queries in
	 * requestBusinessList.
	 */
	private String distanceParam = "2"; // 距离参数值
	private String sortParam = "1"; // 排序参数值
	/**
	 * Read from the "hair_id" intent extra. When it is null or non-numeric, the no-id server
	 * queries are used.
	 */
	private String hairId; // 发型id
	private ListView listView; // 数据列表
	private RelativeLayout menuLayout; // 菜单布局
	private RelativeLayout menuChooseLayout; // 菜单选择布局
	private ImageView distanceIcon; // 地理位置图标
	private ImageView sortIcon; // 排序图标
	private TextView businessCountText;
	private PullToRefreshView refreshView;
	private LoadingDialog loadingDialog;
	private LocationManagerProxy locationManager;
	/**
	 * Stays null until a fix arrives or a cached location loads. Menus, requests and onRestart all
	 * depend on it being set.
	 */
	private LocationModel location;
	/**
	 * Holds the list from the last full load; later load-more pages are appended into this same
	 * list.
	 */
	private BusinessList businessList;
	private FavoriteAdapter adapter;
	/**
	 * The last page loaded. It resets to 1 on each full load and grows only when a load-more
	 * returns items. After pages 1 and 2 load it is 2, so the next load-more asks for page 3.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * Each tag routes its server response to the matching branch of onResult and onError.
	 */
	private String businessRequestTag = "getBusinessListTag";
	private String refreshRequestTag = "listRefreshTag";
	private String loadMoreRequestTag = "addMoreTag";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(
				R.layout.business_list, null);
		setContentView(view);
		setView(view);
		initViews();
		// The list is requested only after a location is known, from the location listener.
		startLocation();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		hairId = getIntent().getStringExtra("hair_id");
		System.out.println("获取的id：" + hairId);
		rightButton.setVisibility(View.GONE);
		setLogoBackground(R.drawable.shop_header);
		listView = (ListView) findViewById(R.id.show_information);
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(this);
		menuLayout = (RelativeLayout) findViewById(R.id.menuRl);
		menuChooseLayout = (RelativeLayout) findViewById(R.id.menuChooseRl);
		distanceIcon = (ImageView) findViewById(R.id.distanceChoose);
		sortIcon = (ImageView) findViewById(R.id.sortChoose);
		businessCountText = (TextView) findViewById(R.id.businessNumber);
		refreshView = (PullToRefreshView) findViewById(R.id.event_pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		distanceIcon.setOnClickListener(this);
		sortIcon.setOnClickListener(this);
	}

	@Override
	protected void onLeftClick() {
		onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismisses the loading dialog and releases the location manager, so no updates arrive
		// while the screen is hidden.
		stopLocation();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A stop before the first fix ended the updates, so they start again on return.
		if (location == null) {
			startLocation();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Requests the next page to append, so the result goes through the load-more branch and
		// finishes the load-more indicator.
		requestBusinessList(this.loadMoreRequestTag, true);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Reloads from page 1 under the refresh tag, replacing the whole list.
		requestBusinessList(this.refreshRequestTag, false);
	}

	@Override
	public void onMenuChosen(String menu, String tag) {
		// Either menu closes the chooser and clears both flags. A request is sent only when the
		// value changed. Any tag other than the two menu tags throws.
		if ("distance_menu".equals(tag)) {
			menuChooseLayout.setVisibility(View.GONE); // 隐藏菜单选择区域
			distanceMenuOpen = false;
			sortMenuOpen = false;
			System.out.println("你选择的菜单为：" + menu);
			if (!menu.equals(distanceParam)) { // 如果和上次选择不一样再刷新列表
				distanceParam = menu;
				requestBusinessList(businessRequestTag, false);
			}
		} else if ("sort_menu".equals(tag)) {
			menuChooseLayout.setVisibility(View.GONE);
			distanceMenuOpen = false;
			sortMenuOpen = false;
			System.out.println("你选择的菜单为：" + menu);
			if (!menu.equals(sortParam)) {
				sortParam = menu;
				requestBusinessList(businessRequestTag, false);
			}
		} else {
			throw new IllegalArgumentException(
					"please check the menu tag string in chooseMenuThen method!");
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Menus need a location because the distance chooser reads its city and every later
		// request sends the coordinates.
		if (location == null) {
			ToastUtil.showToast(this, "获取位置之后才能进行该操作");
			return;
		}
		switch (v.getId()) {
		case R.id.sortChoose:
			// Tapping the open menu's icon closes it. Tapping the other icon replaces the chooser
			// content and moves the open flag over.
			if (sortMenuOpen) {
				// 如果菜单已经打开就收缩菜单，并更改标识变量
				menuChooseLayout.setVisibility(View.GONE);
				distanceMenuOpen = false;
				sortMenuOpen = false;
			} else { // 显示菜单，并设置标识变量值
				showMenu("sort_menu");
				distanceMenuOpen = false;
				sortMenuOpen = true;
			}
			break;
		case R.id.distanceChoose:
			if (distanceMenuOpen) {
				// 如果菜单已经打开就收缩菜单，并更改标识变量
				menuChooseLayout.setVisibility(View.GONE);
				distanceMenuOpen = false;
				sortMenuOpen = false;
			} else { // 显示菜单，并设置标识变量值
				showMenu("distance_menu");
				distanceMenuOpen = true;
				sortMenuOpen = false;
			}
			break;
		}
	}

	/**
	 * 该方法是开启定位服务，进行定位
	 */
	private void startLocation() {
		// The dialog is shown on every call, but updates are requested only when no manager
		// exists. This avoids registering the listener twice. The request uses the "lbs" provider
		// with a 10 * 1000 ms interval and a distance value of 10.
		showLoading(true);
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this);
			locationManager.requestLocationData(
					"lbs", 10 * 1000, 10,
					locationListener);
		}
	}

	/**
	 * 显示或隐藏进度框的方法
	 */
	private void showLoading(boolean show) {
		if (show) {
			// One dialog is reused while shown. Hiding it drops the reference, so the next show
			// creates a fresh dialog.
			if (loadingDialog == null) {
				loadingDialog = LoadingDialog.createDialog(this);
			}
			loadingDialog.setCancelable(true);
			loadingDialog.show();
		} else {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
	}

	/**
	 * 该方法是停止定位服务
	 */
	private void stopLocation() {
		System.out.println("停止定位");
		showLoading(false);
		if (locationManager != null) {
			// Updates are removed before the manager is destroyed. The null assignment below lets
			// startLocation create a new manager later.
			locationManager.removeUpdates(locationListener);
			locationManager.destroy();
		}
		locationManager = null;
	}

	@SuppressWarnings("deprecation")
	private void showMenu(String tag) {
		if ("distance_menu".equals(tag)) {
			// Clearing first keeps only one chooser in the layout. The distance chooser gets the
			// current city and selection so it can mark the active choice.
			menuChooseLayout.removeAllViews();
			menuChooseLayout.setVisibility(View.VISIBLE); // 显示菜单选择区域
			DistanceChooseView distanceView = new DistanceChooseView(this,
					this, location.getCity(), distanceParam);
			menuChooseLayout.addView(distanceView);
		} else if ("sort_menu".equals(tag)) {
			menuChooseLayout.removeAllViews();
			menuChooseLayout.setVisibility(View.VISIBLE);
			DistanceChooseView2 sortView = new DistanceChooseView2(this,
					this, sortParam);
			menuChooseLayout.addView(sortView);
		} else {
			throw new IllegalArgumentException(
					"please check the menu tag string in showMenu method!");
		}
	}

	/**
	 * Picks one of four server calls from two tests: whether hairId is numeric, and whether
	 * distanceParam is numeric. The page is currentPage + 1 for load-more and 1 otherwise.
	 * Coordinates go to the server as "latitude,longitude", while the log line prints longitude
	 * first. Requires a non-null location.
	 */
	private void requestBusinessList(String requestTag, boolean isLoadMore) {
		System.out.println("参数:" + "hairId" + hairId + ";" + "position:"
				+ String.format("%s,%s", location.getLongitude(),location.getLatitude()) + ";"
						+ "city:" + location.getCity() + ";"
						+ "distanceParam:" + distanceParam + ";"
						+ "sortParam:" + sortParam + ";"
						+ "currentPage:" + (isLoadMore ? currentPage + 1 : 1) + ";"
						+ "pageSize:" + pageSize);
		if (hairId != null && StringChecker.isNumeric(hairId)) {
			if (StringChecker.isNumeric(distanceParam)) {
				GsonServerController
						.getInstance(this, true, true)
						.getBusinessList(hairId, String.format("%s,%s", location.getLatitude(),location.getLongitude()),
								location.getCity(), distanceParam, sortParam,
								isLoadMore ? currentPage + 1 : 1, pageSize,
								this, requestTag);
			} else {
				GsonServerController
						.getInstance(this, true, true)
						.getBusinessListArea(hairId, String.format("%s,%s", location.getLatitude(),location.getLongitude()),
								location.getCity(), distanceParam, sortParam,
								isLoadMore ? currentPage + 1 : 1, pageSize,
								this, requestTag);
			}
		} else {
			System.out.println("没有发型id");
			if (StringChecker.isNumeric(distanceParam)) {
				GsonServerController
						.getInstance(this, true, true)
						.getBusinessListNoId(String.format("%s,%s", location.getLatitude(),location.getLongitude()),
								location.getCity(), distanceParam, sortParam,
								isLoadMore ? currentPage + 1 : 1, pageSize,
								this, requestTag);
			} else {
				GsonServerController
						.getInstance(this, true, true)
						.getBusinessListAreaNoId(String.format("%s,%s", location.getLatitude(),location.getLongitude()),
								location.getCity(), distanceParam, sortParam,
								isLoadMore ? currentPage + 1 : 1, pageSize,
								this, requestTag);
			}
		}
	}

	@Override
	public void onResult(Object obj, String requestTag) {
		// A full load and a refresh both rebuild the adapter and reset the page to 1. A "0"
		// current count still installs the empty list after the toast. A null row count is shown
		// as "0".
		if (this.businessRequestTag.equals(requestTag)) {
			if (obj instanceof BusinessList) {
				businessList = (BusinessList) obj;
				if ("0".equals(businessList.getCurNum())) {
					ToastUtil.showToast(this, "没有加载到数据");
				}
				currentPage = 1;
				adapter = new FavoriteAdapter(businessList.getList(), this);
				listView.setAdapter(adapter);
				showBusinessCount(businessList.getRowNum() == null ? "0"
						: businessList.getRowNum());
			}
		} else if (this.refreshRequestTag.equals(requestTag)) {
			if (obj instanceof BusinessList) {
				businessList = (BusinessList) obj;
				if ("0".equals(businessList.getCurNum())) {
					ToastUtil.showToast(this, "没有加载到数据");
				}
				currentPage = 1;
				adapter = new FavoriteAdapter(businessList.getList(), this);
				listView.setAdapter(adapter);
				showBusinessCount(businessList.getRowNum() == null ? "0"
						: businessList.getRowNum());
			}
			// Runs even when the response is not a BusinessList, so the pull indicator never stays
			// spinning.
			refreshView.finishRefresh();
		} else if (this.loadMoreRequestTag.equals(requestTag)) {
			// Relies on businessList and adapter from an earlier full load. A "0" current count
			// means no more pages, so currentPage is left as it is. Otherwise the new items are
			// appended and the adapter is told to redraw.
			if (obj instanceof BusinessList) {
				BusinessList temp = (BusinessList) obj;
				if ("0".equals(temp.getCurNum())) {
					ToastUtil.showToast(this, "没有更多了哦");
				} else {
					currentPage++;
					businessList.getList().addAll(temp.getList());
					adapter.setItems(businessList.getList());
					adapter.notifyDataSetChanged();
					showBusinessCount(businessList.getRowNum() == null ? "0"
							: businessList.getRowNum());
				}
			}
			refreshView.finishLoadMore();
		}
	}

	/**
	 * Builds a black-red-black HTML line. A count of "12" renders the text with 12 in red between
	 * the two black parts.
	 */
	private void showBusinessCount(String count) {
		StringBuilder text = new StringBuilder();
		text.append("<font color='#000000'>").append("有").append("</font>");
		text.append("<font color='#ff0000'>").append(count).append("</font>");
		text.append("<font color='#000000'>").append("家店铺可选择")
				.append("</font>");
		businessCountText.setText(Html.fromHtml(text.toString()));
	}

	@Override
	public void onError(ErrorModel error, String requestTag) {
		// Only the refresh and load-more tags have an indicator to finish. The toast shows for
		// every tag, including the full load.
		if (this.refreshRequestTag.equals(requestTag)) {
			refreshView.finishRefresh();
		} else if (this.loadMoreRequestTag.equals(requestTag)) {
			refreshView.finishLoadMore();
		}
		ToastUtil.showToast(this, error.getErrorMessage());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes businessList directly, so it must match the list the adapter is
		// showing.
		Intent intent = new Intent();
		intent.putExtra("business_id", businessList.getList().get(position)
				.getId());
		intent.setClass(this, BusinessDetailActivity.class);
		startActivity(intent);
	}

	/** 定位的监听函数 */
	AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			System.out.println("定位回调");
			// A true result from showLocationResult counts as success. The new location is then
			// cached, updates stop and page 1 is requested. On failure a cached location is tried.
			// If there is none, updates keep running and the loading dialog stays up.
			if (amapLocation != null) { // 定位成功返回有效
				if (LocationCodeMessages.showLocationResult(amapLocation
						.getAMapException().getErrorCode(),
						BusinessActivity.this)) { // 定位成功
					// The model takes longitude before latitude, the reverse of the order the
					// request string uses.
					location = new LocationModel(amapLocation.getLongitude(),
							amapLocation.getLatitude(), amapLocation.getCity());
					PrefsHelper.saveLocation(BusinessActivity.this, location);
					System.out.println("定位位置：" + location.toString());
					stopLocation();
					requestBusinessList(businessRequestTag, false);
				} else {
					location = PrefsHelper.loadLocation(BusinessActivity.this); // 尝试获取缓存
					if (location != null) { // 如果获取到缓存就进入
						ToastUtil.showToast(BusinessActivity.this, "检测到位置缓存");
						System.out.println("缓存位置：" + location.toString());
						stopLocation();
						requestBusinessList(businessRequestTag, false);
					}
				}
			}
		}
	};
}
