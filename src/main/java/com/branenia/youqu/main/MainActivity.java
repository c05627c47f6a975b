/*
 * Hosts an embedded Unity player as the main 3D figure screen and surrounds it with Android
 * controls, a start-up web page, share callbacks and server requests. Public methods such as
 * initialReady, shareImage and hideOrShowTitleBar post integer codes to uiHandler, and
 * handleMessage does the matching view work on the handler's thread; commands go back to Unity
 * through UnityPlayer.UnitySendMessage to the rcv_u3d receiver. Start-up runs in order: code 5
 * pauses Unity and loads a web page, and three seconds after the page finishes Unity resumes, the
 * controls appear and the figure data is requested. Server replies reach onResult keyed by request
 * tag, and figureLoadEnd then requests the hair or dress list that fills the horizontal list. The
 * selected hair and dress ids, figureSex and the one-shot shouldSaveUser flag are shared across
 * these paths.
 */
package com.branenia.youqu.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.branenia.youqu.R;
import com.branenia.youqu.adapter.HairDressAdapter;
import com.branenia.youqu.callback.DismissListener;
import com.branenia.youqu.callback.MoreMenuListener;
import com.branenia.youqu.callback.ShareMenuListener;
import com.branenia.youqu.business.BusinessActivity;
import com.branenia.youqu.componts.HorizontalListView;
import com.branenia.youqu.componts.LoadingDialog;
import com.branenia.youqu.componts.MainMenuView;
import com.branenia.youqu.componts.GuideMaskView;
import com.branenia.youqu.componts.SaveSharedView;
import com.branenia.youqu.camera.MainAddNewPeopleActivity;
import com.branenia.youqu.controller.GsonServerController;
import com.branenia.youqu.controller.ResultListener;
import com.branenia.youqu.controller.StringServerController;
import com.branenia.youqu.model.ErrorModel;
import com.branenia.youqu.model.HairDressModel;
import com.branenia.youqu.model.User;
import com.branenia.youqu.personal.LoginActivity;
import com.branenia.youqu.personal.PersonalActivity;
import com.branenia.youqu.util.DisplayUtil;
import com.branenia.youqu.util.FileUtils;
import com.branenia.youqu.util.PrefsHelper;
import com.branenia.youqu.util.ToastUtil;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends MainBaseActivity implements Handler.Callback,
		PlatformActionListener, MoreMenuListener, DismissListener,
		ShareMenuListener, ResultListener {

	/**
	 * Read and cleared in onResume: a true value triggers a single loadFigureData call, then
	 * resets to false so later resumes do not reload.
	 */
	public static boolean needRefreshFigure = false;

	private UnityPlayer unityPlayer;

	private RelativeLayout titleBar;
	private Button menuButton; // 功能菜单
	private Button figurePreButton;
	private Button figureNextButton;
	private TextView checkFigureText;
	private WebView mainWebView;

	private HorizontalListView businessList;
	private HairDressAdapter hairDressAdapter;
	private List<HairDressModel> hairList;
	private List<HairDressModel> dressList;

	private LinearLayout functionMenu;
	private Button hairButton;
	private Button dressButton;
	private Button glassButton;

	private FrameLayout contentContainer;

	private PopupWindow popupWindow;
	private LoadingDialog loadingDialog;
	private Handler uiHandler;

	/**
	 * Current hair and dress choices; figureLoadEnd sets them from the figure's things array, item
	 * clicks change them, and they are passed to the adapter to mark the selected row.
	 */
	private int selectedHairId = 0;
	private int selectedDressId = 0;

	/**
	 * Sex of the shown figure, set by figureLoadEnd and sent with every hair or dress list
	 * request; a cached list is reused only when its first item has this same sex.
	 */
	private int figureSex = 0;

	/**
	 * Each request passes one of these tags, and onResult compares the tag to pick how to handle
	 * the returned object.
	 */
	private String firstIdTag = "get_first_id_tag";
	private String dataByIdTag = "get_data_by_id_tag";
	private String hairListTag = "get_hair_list_tag";
	private String dressListTag = "get_dress_list_tag";

	/**
	 * One-shot flag: set to false when the data requested is the first-id figure rather than the
	 * user's own, so onResult skips saving that user once and then sets the flag back to true.
	 */
	private boolean shouldSaveUser = true;

	/**
	 * Handles taps in the horizontal list, which shows either hairs or dresses depending on what
	 * the adapter currently holds.
	 */
	AdapterView.OnItemClickListener hairItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HairDressModel item = (HairDressModel) hairDressAdapter
					.getItem(position);
			// 被选中的item
			if (hairDressAdapter.toggleSelection(position)) {
				if (hairDressAdapter.isHairList()) {
					// 发型列表
					selectedHairId = -1;
				} else {
					// 服装列表
					selectedDressId = -1;
				}

			} else {
				if (hairDressAdapter.isHairList()) {
					// 发型列表
					selectedHairId = item.getId();
				} else {
					// 服装列表
					selectedDressId = item.getId();
				}
			}

			hairDressAdapter.notifyDataSetChanged();
			UnityPlayer.UnitySendMessage("rcv_u3d", "msg_add_things_3d",
					item.toJsonString());
		}
	};

	/**
	 * One listener shared by the menu, figure switch and hair, dress and glass buttons, told apart
	 * by view id.
	 */
	View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			case R.id.menu_btn:
				showMenuPopup();
				break;
			// Previous sends "1" and next sends "0" as the argument of msg_switch_role_3d.
			case R.id.figure_pre:
				UnityPlayer
						.UnitySendMessage("rcv_u3d", "msg_switch_role_3d", "1");
				break;
			case R.id.figure_next:
				UnityPlayer
						.UnitySendMessage("rcv_u3d", "msg_switch_role_3d", "0");
				break;
			case R.id.function_hair:
				hairButton
						.setBackgroundResource(R.drawable.main_menu_hair_checked);
				dressButton.setBackgroundResource(R.drawable.main_menu_dress);

				// A cached hair list is reused only if its first item matches figureSex; for
				// example, with figureSex 1 and a cached list whose first item has sex 0, the list
				// is requested again for sex 1 and the reply replaces the adapter in onResult.
				if (hairList != null && hairList.size() > 0) {
					if (hairDressAdapter != null) {
						if (hairList.get(0).getThingsSex() == figureSex) {
							hairDressAdapter.setData(hairList, selectedHairId);
							hairDressAdapter.notifyDataSetChanged();
						} else {
							GsonServerController
									.getInstance(MainActivity.this, true, false)
									.getHairList(figureSex, MainActivity.this,
											hairListTag);
						}
					}
				} else {
					GsonServerController.getInstance(MainActivity.this, true, false).getHairList(
							figureSex, MainActivity.this, hairListTag);
				}
				break;
			case R.id.function_dress:
				dressButton
						.setBackgroundResource(R.drawable.main_menu_dress_checked);
				hairButton.setBackgroundResource(R.drawable.main_menu_hair);

				// Same rule as the hair branch, using the dress list and selectedDressId; the
				// reply reuses the existing adapter in onResult.
				if (dressList != null && dressList.size() > 0) {
					if (hairDressAdapter != null) {
						if (dressList.get(0).getThingsSex() == figureSex) {
							hairDressAdapter.setData(dressList, selectedDressId);
							hairDressAdapter.notifyDataSetChanged();
						} else {
							GsonServerController
									.getInstance(MainActivity.this, true, false)
									.getDressList(figureSex, MainActivity.this,
											dressListTag);
						}
					}
				} else {
					GsonServerController.getInstance(MainActivity.this, true, false).getDressList(
							figureSex, MainActivity.this, dressListTag);
				}
				break;
			case R.id.function_glass:
				ToastUtil.showToast(MainActivity.this, "敬请期待");
				break;
			}
		}
	};

	/**
	 * The WebView does not download files itself; a download link is handed to the system as an
	 * ACTION_VIEW intent so another app handles it.
	 */
	DownloadListener downloadListener = new DownloadListener() {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("MainActivity onCreate");

		// ShareSDK is started here and stopped in onDestroy or on the exit path in onKeyDown.
		ShareSDK.initSDK(this);

		// initUnity must run before initViews, because initViews adds unityPlayer.getView() to the
		// content container and would fail on a null player.
		initUnity();

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.main, null);
		setContentView(view);
		setView(view);
		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {

		// 每次启动都置为需要保存
		shouldSaveUser = true;
		// Reset on each creation; handleMessage code 4 clears it when the add-person camera screen
		// is opened.
		PrefsHelper.setNewPeopleFlag(this, true);

		setLeftButtonState(true, R.drawable.business);
		setLogoBackground(R.drawable.logo88);
		setRightButtonState(true, R.drawable.me);

		contentContainer = (FrameLayout) this
				.findViewById(R.id.contentContainer);
		titleBar = (RelativeLayout) findViewById(R.id.title);
		menuButton = (Button) findViewById(R.id.menu_btn);
		figurePreButton = (Button) findViewById(R.id.figure_pre);
		figureNextButton = (Button) findViewById(R.id.figure_next);
		checkFigureText = (TextView) findViewById(R.id.check_figure);
		mainWebView = (WebView) findViewById(R.id.main_webview);

		// Links stay inside this WebView, and the client drives the start-up timing: loading shows
		// while the page loads and the timer that reveals the 3D screen starts when it finishes.
		mainWebView.setWebViewClient(new MainWebViewClient());
		mainWebView.setDownloadListener(downloadListener);
		WebSettings webSettings = mainWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		businessList = (HorizontalListView) findViewById(R.id.business_list);
		functionMenu = (LinearLayout) findViewById(R.id.function_menu);
		hairButton = (Button) findViewById(R.id.function_hair);
		dressButton = (Button) findViewById(R.id.function_dress);
		glassButton = (Button) findViewById(R.id.function_glass);

		hairButton.setBackgroundResource(R.drawable.main_menu_hair_checked);

		hairButton.setOnClickListener(menuClickListener);
		dressButton.setOnClickListener(menuClickListener);
		glassButton.setOnClickListener(menuClickListener);
		menuButton.setOnClickListener(menuClickListener);
		figurePreButton.setOnClickListener(menuClickListener);
		figureNextButton.setOnClickListener(menuClickListener);

		// Created here on the main thread, so every code posted by the public methods is handled
		// there by handleMessage.
		uiHandler = new Handler(this);

		// The Unity view fills the content container; the other controls come from the inflated
		// layout.
		View unityView = unityPlayer.getView();
		unityView.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		contentContainer.addView(unityView);

		businessList.setOnItemClickListener(hairItemClickListener);

	}

	/**
	 * Loading is never cancelable; a failure to show it is ignored and the screen simply goes on.
	 * A dialog still showing from an earlier call is closed first, so one hide always clears it.
	 */
	private void showLoading() {
		hideLoading();
		try {
			loadingDialog = LoadingDialog.createDialog(this);
			loadingDialog.setCancelable(false);
			loadingDialog.setMessage("");
			loadingDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Does nothing when no dialog is held, so repeated hide calls or a hide before any show are
	 * harmless.
	 */
	private void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Stops ShareSDK and quits the Unity player when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK();
		System.out.println("Unity:quit");
		unityPlayer.quit();
	}

	/**
	 * Unity is paused and resumed with the activity so the 3D scene stops rendering while the
	 * screen is hidden.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("Unity:pause");
		unityPlayer.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("Unity:resume");
		unityPlayer.resume();

		if (needRefreshFigure) {
			needRefreshFigure = false;
			loadFigureData();
		}

		// Runs on every resume but only acts after a successful login.
		reloadUserData();
	}

	/**
	 * After a login, fetches the figure data again. With no stored user id (-1), an error toast is
	 * shown, the first-id figure is loaded instead and shouldSaveUser is cleared so that figure is
	 * not saved as the user; otherwise the user's own data is fetched.
	 */
	private void reloadUserData() {
		if (LoginActivity.loginSuccess) {
			System.out.println("重新加载数据");
			if (PrefsHelper.getUserId(this) == -1) {
				ToastUtil
						.showToast(
								this,
								getResources()
										.getText(
												R.string.account_no_user_go_first_error)
										.toString());
				StringServerController.getInstance(this, true, false).getDataById(
						PrefsHelper.getFirstId(this) + "", this, dataByIdTag,
						true);
				shouldSaveUser = false;
			} else {
				StringServerController.getInstance(this, true, false).getDataById(
						PrefsHelper.getUserId(this) + "", this, dataByIdTag,
						true);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
		System.out.println("Unity:configurationChanged");
		unityPlayer.configurationChanged(conf);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		System.out.println("Unity:windowFocusChanged");
		unityPlayer.windowFocusChanged(hasFocus);
	}

	/**
	 * Only ACTION_MULTIPLE key events go to the Unity player; all others take the normal activity
	 * path.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return unityPlayer.onKeyMultiple(event.getKeyCode(),
					event.getRepeatCount(), event);
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Picks which figure to load: with no user id and no first id, the first id is requested from
	 * the server (onResult then loads its data); with only a first id, that figure's data is
	 * loaded and not saved as the user; with a user id, that user's data is loaded.
	 */
	private void loadFigureData() {
		if (PrefsHelper.getUserId(this) == -1) {
			if (PrefsHelper.getFirstId(this) == -1) {
				StringServerController.getInstance(this, true, false).getFirstId(this,
						firstIdTag);
			} else {
				StringServerController.getInstance(this, true, false).getDataById(
						PrefsHelper.getFirstId(this) + "", this, dataByIdTag,
						true);
				shouldSaveUser = false;
			}
		} else {
			StringServerController.getInstance(this, true, false).getDataById(
					PrefsHelper.getUserId(this) + "", this, dataByIdTag, true);
		}
	}

	/**
	 * Filled with the user's uid and figureId; for example uid 12 and figureId 3 give {"id":
	 * 12,"figureId": 3}.
	 */
	private String userJsonTemplate = "{\"id\": %s," + "\"figureId\": %s}";

	@Override
	public void onResult(Object domains, String tag) {
		// Expects domains to be the id as a decimal string: it is stored as the first id, then its
		// figure data is requested with saving turned off.
		if (firstIdTag.equals(tag)) {
			int id = Integer.parseInt((String) domains);
			PrefsHelper.setFirstId(this, id);
			StringServerController.getInstance(this, true, false).getDataById((String) domains,
					this, dataByIdTag, true);
			shouldSaveUser = false;
		} else if (dataByIdTag.equals(tag)) {
			User user = (User) domains;
			System.out.println("getDataByIdTag:success" + user.toString());
			if (LoginActivity.loginSuccess) {
				LoginActivity.loginSuccess = false;
				System.out.println("unity退出并登录:"
						+ String.format(userJsonTemplate, user.getUid(),
								user.getFigureId()));
				UnityPlayer.UnitySendMessage("rcv_u3d",
						"msg_quit_and_login_3d", String.format(userJsonTemplate,
								user.getUid(), user.getFigureId()));
			} else {
				System.out.println("unity登录:"
						+ String.format(userJsonTemplate, user.getUid(),
								user.getFigureId()));
				UnityPlayer.UnitySendMessage("rcv_u3d", "msg_login_net3d",
						String.format(userJsonTemplate, user.getUid(),
								user.getFigureId()));
			}
			if (shouldSaveUser) {
				PrefsHelper.saveUser(this, user);
			} else {
				shouldSaveUser = true;
			}
		} else if (hairListTag.equals(tag)) {
			// A reply that is not a List leaves the current list and adapter as they are and only
			// shows a failure toast.
			if (domains != null && domains instanceof List) {
				hairList = (List<HairDressModel>) domains;
				boolean found = false;
				for (HairDressModel model : hairList) {
					if (model.getId() == selectedHairId) {
						found = true;
					}
				}

				if (!found) {
					int temp = selectedHairId;
					selectedHairId = selectedDressId;
					selectedDressId = temp;
				}

				// A new adapter is built for each hair list reply, with selectedHairId marking the
				// selected row.
				hairDressAdapter = new HairDressAdapter(this, hairList,
						selectedHairId);
				businessList.setAdapter(hairDressAdapter);
			} else {
				ToastUtil.showToast(this, "获取发型列表失败");
			}
		} else if (dressListTag.equals(tag)) {
			if (domains != null && domains instanceof List) {
				dressList = (List<HairDressModel>) domains;
				// Unlike the hair branch, an existing adapter is reused and just given the dress
				// data and selectedDressId.
				if (hairDressAdapter != null) {
					hairDressAdapter.setData(dressList, selectedDressId);
					hairDressAdapter.notifyDataSetChanged();
				} else {
					hairDressAdapter = new HairDressAdapter(this, dressList,
							selectedDressId);
					businessList.setAdapter(hairDressAdapter);
				}
			} else {
				ToastUtil.showToast(this, "获取服装列表失败");
			}
		}
	}

	/**
	 * Any failed request hides the title bar and every control, just as setTitleVisible(0) does
	 * but without notifying Unity, then shows the error text.
	 */
	@Override
	public void onError(ErrorModel errorModel, String tag) {
		titleBar.setVisibility(View.INVISIBLE);
		menuButton.setVisibility(View.INVISIBLE);
		figurePreButton.setVisibility(View.INVISIBLE);
		figureNextButton.setVisibility(View.INVISIBLE);
		checkFigureText.setVisibility(View.INVISIBLE);
		businessList.setVisibility(View.INVISIBLE);
		functionMenu.setVisibility(View.INVISIBLE);

		ToastUtil.showToast(this, errorModel.getErrorMessage());
	}

	private void showMenuPopup() {
		MainMenuView view = new MainMenuView(this, this);
		this.showPopup(view);
	}

	SaveSharedView sharePanel = null;

	private void showSharePanel() {
		sharePanel = new SaveSharedView(this, this, this);
		this.showPopup(sharePanel);
	}

	/**
	 * Each call builds a new full-screen popup and stores it in popupWindow, so only the latest
	 * popup can be closed by onDismiss. It is not focusable, so the back key still reaches
	 * onKeyDown, which closes it.
	 */
	private void showPopup(View view) {
		popupWindow = new PopupWindow(this);
		popupWindow.setContentView(view);
		popupWindow.setWidth(DisplayUtil.getScreenWidth(this));
		popupWindow.setHeight(DisplayUtil.getScreenHeight(this));
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(false);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		// Anchored to the first child of the content view at the bottom-left with no offset.
		popupWindow.showAtLocation(
				((ViewGroup) findViewById(android.R.id.content)).getChildAt(0),
				Gravity.LEFT | Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Closes the stored popup if it is showing; used by back presses, menu actions and the share
	 * panel's close callback.
	 */
	@Override
	public void onDismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			System.out.println("MainActivity cancel");
			popupWindow.dismiss();
		}
	}

	private int backPressCount = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is always consumed here (true is returned), so the default back handling never
		// finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null && popupWindow.isShowing()) {
				onDismiss();
			} else {
				// The first back press shows a hint and posts a reset of the count for 3000 ms
				// later, on the main thread; a second press within that time exits the process.
				switch (backPressCount++) {
				case 0:
					Toast.makeText(this,
							getResources().getString(R.string.press_again_exit),
							Toast.LENGTH_SHORT).show();

					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							backPressCount = 0;
						}
					}, 3000);

					break;
				case 1:
					ShareSDK.stopSDK(this);
					finish();
					System.gc();
					System.exit(0);
					break;
				}
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		messageHandler.sendEmptyMessage(msgShareCancel);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		System.out.println("分享完成");
	}

	/**
	 * The error text goes through messageHandler so the toast is shown on the thread that built
	 * the activity; a missing WeChat client gets its own string resource, anything else shows the
	 * throwable's text.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		String errorMsg = "";
		Message msgShow = new Message();
		msgShow.what = msgShowToast;
		if (t instanceof WechatClientNotExistException) {
			errorMsg = getResources().getString(
					R.string.wechat_client_inavailable);
		} else {
			errorMsg = t.toString();
		}
		msgShow.obj = errorMsg;
		messageHandler.sendMessage(msgShow);
	}

	/** 分享相关消息 **/
	private final int msgShowToast = 1;
	private final int msgShareSuccess = 2;
	private final int msgShareCancel = 3;

	/**
	 * Share results arrive as message codes 1 to 3 and each shows one toast.
	 */
	Handler messageHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case msgShareSuccess: {
				ToastUtil.showToast(MainActivity.this, "分享成功");
			}
				break;
			case msgShowToast: {
				ToastUtil.showToast(MainActivity.this, (String) msg.obj);
			}
				break;
			case msgShareCancel: {
				ToastUtil.showToast(MainActivity.this, "分享取消");
			}
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onLeftClick() {// 商家
		startActivity(new Intent(MainActivity.this, BusinessActivity.class));
	}

	@Override
	protected void onRightClick() {// 个人中心
		Intent intent = new Intent();
		intent.setClass(this, PersonalActivity.class);
		startActivity(intent);
	}

	/**
	 * Runs the view work for the codes posted by the public methods: 0 title visibility, 2 restore
	 * title buttons, 3 left button, 4 add-person camera, 5 start-up page, 6 to 8 guide masks, 9
	 * share image, 10 business list, 11 and 12 loading, 13 hair list, 14 figure caption.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// 隐藏标题栏
			int isShow = msg.arg1; // 0隐藏
			// arg1 0 hides the controls and any other value shows them; Unity is told when this is
			// done.
			setTitleVisible(isShow);
			break;
		case 2:
			rightButton.setVisibility(View.VISIBLE);
			leftButton.setBackgroundResource(R.drawable.func_btn);
			logoView.setBackgroundResource(R.drawable.logo88);

			break;
		case 3:
			int isLeft = msg.arg1;
			// arg1 0 removes the left button from the layout (GONE); any other value shows it.
			if (isLeft == 0) {
				leftButton.setVisibility(View.GONE);
			} else {
				leftButton.setVisibility(View.VISIBLE);
			}

			break;
		case 4: {
			PrefsHelper.setNewPeopleFlag(this, false);
			Intent intent = new Intent();
			intent.setClass(this, MainAddNewPeopleActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
			break;
		case 5:
			System.out.println("初始化完成");
			// Unity stays paused while the start-up page shows; ShowUiCountDownTimer resumes it
			// three seconds after the page finishes.
			unityPlayer.pause();
			mainWebView.setVisibility(View.VISIBLE);
			mainWebView
					.loadUrl("http://www.app.example/app/trunk/html5/advert_android.html");
			break;
		case 6: {
			// Each guide mask is shown only when the flag call returns false, with mask types 3, 5
			// and 8 for the main, hair and dress guides.
			boolean isChecked = PrefsHelper.testAndSetFlag(this,
					"mask_main_guide");
			if (!isChecked) {
				showSharePopup(3);
			}
		}
			break;
		case 7: {
			boolean isChecked = PrefsHelper.testAndSetFlag(this,
					"mask_hair_house_two");
			if (!isChecked) {
				showSharePopup(5);
			}
		}
			break;
		case 8: {
			boolean isChecked = PrefsHelper.testAndSetFlag(this,
					"mask_dress_house_two");
			if (!isChecked) {
				showSharePopup(8);
			}
		}
			break;
		case 9: {
			String imagePath = (String) msg.obj;
			// The image path is forwarded only if a share panel was opened through the SAVE_SHARE
			// menu action; otherwise it is dropped.
			if (sharePanel != null) {
				sharePanel.setImagePathAndShare(imagePath);
			}
		}
			break;
		case 10: {
			int hairId = msg.arg1;
			Intent intent = new Intent(this, BusinessActivity.class);
			// The hair id goes as a string extra under hair_id, the same key the GO_BUSINESS menu
			// action uses.
			intent.putExtra("hair_id", hairId + "");
			startActivity(intent);
		}
			break;
		case 11:
			showLoading();
			break;
		case 12:
			hideLoading();
			break;
		case 13:
			int sex = msg.arg1;
			GsonServerController.getInstance(this, true, false).getHairList(sex, this, hairListTag);
			break;
		case 14:
			checkFigureText.setText((String) msg.obj);
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Creates the player only once; the GLES mode comes from the player's own settings, defaulting
	 * to 1.
	 */
	private void initUnity() {
		if (unityPlayer == null) {
			unityPlayer = new UnityPlayer(this);
			int glesMode = unityPlayer.getSettings().getInt("gles_mode", 1);
			unityPlayer.init(glesMode, false);
		}
	}

	/**
	 * Parses the loaded figure: things[0] becomes the selected dress id and things[1] the selected
	 * hair id, and sex becomes figureSex. The list that matches what the adapter currently shows
	 * is then requested again for that sex, the hair list when no adapter exists yet; a JSON error
	 * is printed and nothing is requested.
	 */
	public void figureLoadEnd(String figureData) {
		System.out.println("figureLoadEnd" + figureData);
		try {
			JSONObject jo = new JSONObject(figureData);

			JSONArray jsonArray = jo.getJSONArray("things");
			if (jsonArray != null && jsonArray.length() > 0) {
				selectedDressId = jsonArray.getInt(0);
				selectedHairId = jsonArray.getInt(1);
			}

			figureSex = jo.getInt("sex");

			if (hairDressAdapter != null && !hairDressAdapter.isHairList()) {
				GsonServerController.getInstance(MainActivity.this, true, false).getDressList(
						figureSex, MainActivity.this, dressListTag);
			} else {
				GsonServerController.getInstance(MainActivity.this, true, false).getHairList(
						figureSex, MainActivity.this, hairListTag);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts code 14 so the caption text is set on the handler's thread.
	 */
	public void updateCheckFigure(final String imagePath) {
		System.out.println("updateCheckFigure" + imagePath);
		Message msg = new Message();
		msg.what = 14;
		msg.obj = imagePath;
		uiHandler.sendMessage(msg);
	}

	/**
	 * Maps true to code 11 (show loading) and false to code 12 (hide); the text argument is only
	 * printed.
	 */
	public void u3dShowLoading(boolean isShow, String text) {
		System.out.println("u3dShowLoading:" + isShow + ":" + text);
		Message msg = new Message();
		if (isShow) {
			msg.what = 11;
		} else {
			msg.what = 12;
		}
		uiHandler.sendMessage(msg);
	}

	/**
	 * Posts code 5, which starts the start-up page sequence.
	 */
	public void initialReady() {
		System.out.println("unity call initialReady");
		Message msg = new Message();
		msg.what = 5;
		uiHandler.sendMessage(msg);
	}

	/**
	 * Posts code 9 with the image path, which handleMessage passes to the open share panel.
	 */
	public void shareImage(final String imagePath) {
		System.out.println("shareImage" + imagePath);
		Message msg = new Message();
		msg.what = 9;
		msg.obj = imagePath;
		uiHandler.sendMessage(msg);
	}

	/**
	 * 获取某个发型id的商家信息
	 */
	public void goBusinessList(int hairId) {
		Message msg = new Message();
		msg.what = 10;
		msg.arg1 = hairId;
		uiHandler.sendMessage(msg);
	}

	/**
	 * Posts code 2, which shows the right button and resets the left button and logo backgrounds.
	 */
	public void styleRoomGoMain() {
		Message msg = new Message();
		msg.what = 2;
		uiHandler.sendMessage(msg);
	}

	/**
	 * Reads the title bar directly rather than through the handler: 0 when it is INVISIBLE, 1
	 * otherwise, including GONE.
	 */
	public int getTitleStatus() {
		int status;
		if (titleBar.getVisibility() == View.INVISIBLE) {
			status = 0;
		} else {
			status = 1;
		}
		System.out.println("getTitleStatus:" + status);
		return status;
	}

	/**
	 * Posts code 0 with the status as arg1; 0 hides the controls.
	 */
	public void hideOrShowTitleBar(int status) {
		System.out.println("hideOrShowTitleBar:" + status);
		Message message = new Message();
		message.what = 0;
		message.arg1 = status;
		uiHandler.sendMessage(message);
	}

	public void deletePeoplebtnClick(int status) {
		// 显示或隐藏leftButton
		Message msg = new Message();
		msg.what = 3;
		msg.arg1 = status;
		uiHandler.sendMessage(msg);
	}

	public void changeAddNewPeopleCamera() {
		// 提出新的activity去打开摄像头
		Message msg = new Message();
		msg.what = 4;
		uiHandler.sendMessage(msg);
	}

	private void setTitleVisible(int isShow) {
		if (isShow == 0) {
			// 隐藏
			titleBar.setVisibility(View.INVISIBLE);
			menuButton.setVisibility(View.INVISIBLE);
			figurePreButton.setVisibility(View.INVISIBLE);
			figureNextButton.setVisibility(View.INVISIBLE);
			checkFigureText.setVisibility(View.INVISIBLE);
			businessList.setVisibility(View.INVISIBLE);
			functionMenu.setVisibility(View.INVISIBLE);
		} else {
			System.out.println("显示titlebar");
			titleBar.setVisibility(View.VISIBLE);
			menuButton.setVisibility(View.VISIBLE);
			figurePreButton.setVisibility(View.VISIBLE);
			figureNextButton.setVisibility(View.VISIBLE);
			checkFigureText.setVisibility(View.VISIBLE);
			businessList.setVisibility(View.VISIBLE);
			functionMenu.setVisibility(View.VISIBLE);
		}

		UnityPlayer.UnitySendMessage("rcv_u3d", "msg_hide_title_end", "");
	}

	/**
	 * These three post codes 6, 7 and 8, each of which may show a guide mask.
	 */
	public void maskMain() {
		Message msg = new Message();
		msg.what = 6;
		uiHandler.sendMessage(msg);
	}

	public void maskHair() {
		Message msg = new Message();
		msg.what = 7;
		uiHandler.sendMessage(msg);
	}

	public void maskCloth() {
		Message msg = new Message();
		msg.what = 8;
		uiHandler.sendMessage(msg);
	}

	@Override
	public void onAction(MoreAction action) {
		// The menu popup is closed first, because a new popup replaces the stored popupWindow and
		// the old one could no longer be dismissed.
		onDismiss();
		switch (action) {
		case SAVE_SHARE:
			showSharePanel();
			break;
		case DELETE:
			showDeleteDialog();
			break;
		// Only hair items have businesses; a selection of -1, or no list loaded yet, means no hair
		// is chosen.
		case GO_BUSINESS:
			// 进入当前形象的商店
			if (hairDressAdapter == null || hairDressAdapter.isHairList()) {
				int selectedId = hairDressAdapter == null ? -1 : hairDressAdapter.getSelectedPosition();
				if (selectedId == -1) {
					ToastUtil.showToast(MainActivity.this, "请选择一个发型");
				} else {
					Intent intent = new Intent(MainActivity.this,
							BusinessActivity.class);
					intent.putExtra("hair_id", selectedHairId + "");
					startActivity(intent);
				}
			} else {
				ToastUtil.showToast(MainActivity.this, "服装暂无商家，请在发型屋选择");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Confirming sends msg_delete_3d to Unity; cancelling only closes the dialog.
	 */
	private void showDeleteDialog() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("确定删除当前形象吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UnityPlayer.UnitySendMessage("rcv_u3d",
								"msg_delete_3d", "delete");
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create().show();
	}

	@Override
	public void onAction(ShareAction action) {
		// Saving and every share target take the same step: Unity is asked to save the 3D image
		// first.
		switch (action) {
		case SAVE_PICTURE:
		case SHARE_SINA:
		case SHARE_QQ:
		case SHARE_QQZONE:
		case SHARE_WECHAT:
		case SHARE_WECHATMOENTS:
			saveAtlas3d();
			break;
		default:
			break;
		}
	}

	/**
	 * Makes sure the youqu/atlas/3d folder exists under external storage, then sends that folder
	 * path to Unity with msg_save_3d.
	 */
	private void saveAtlas3d() {
		StringBuilder pathBuilder = new StringBuilder();
		pathBuilder.append(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		pathBuilder.append("/youqu/atlas/3d");
		String savePath = pathBuilder.toString();
		FileUtils.ensureDirectory(savePath);

		UnityPlayer.UnitySendMessage("rcv_u3d", "msg_save_3d", savePath);
	}

	@Override
	public void onClose() {
		onDismiss();
	}

	public void showSharePopup(int maskType) {
		GuideMaskView maskView = new GuideMaskView(this, maskType,
				MainActivity.this);
		showPopup(maskView);
	}

	/**
	 * Ties loading and the reveal timer to the start-up page: loading shows when a page starts and
	 * hides when it finishes.
	 */
	class MainWebViewClient extends WebViewClient {
		private ShowUiCountDownTimer showUiTimer;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showLoading();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Every link is loaded in this same WebView, and returning true stops the system from
			// handing it to another app.
			view.loadUrl(url);

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// A page that finishes again (a redirect or a followed link) restarts the one timer.
			if (showUiTimer != null) {
				showUiTimer.cancel();
			}
			showUiTimer = new ShowUiCountDownTimer(3000, 1000);
			showUiTimer.start();
			hideLoading();
		}
	}

	/**
	 * Only onFinish does work, so the 1000 ms tick interval has no effect; the 3000 ms length is
	 * how long the page stays visible after it finishes.
	 */
	class ShowUiCountDownTimer extends CountDownTimer {

		public ShowUiCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			// Hides the page, resumes Unity and shows all controls again.
			mainWebView.setVisibility(View.GONE);
			unityPlayer.resume();

			titleBar.setVisibility(View.VISIBLE);
			menuButton.setVisibility(View.VISIBLE);
			figurePreButton.setVisibility(View.VISIBLE);
			figureNextButton.setVisibility(View.VISIBLE);
			checkFigureText.setVisibility(View.VISIBLE);
			businessList.setVisibility(View.VISIBLE);
			functionMenu.setVisibility(View.VISIBLE);

			// When the first_login flag call returns false, the new-user guide opens and no figure
			// is loaded here; otherwise the figure data is requested.
			boolean firstLogin = PrefsHelper.checkAndSetFlag(MainActivity.this,
					"first_login");
			if (!firstLogin) {
				Intent intent = new Intent(MainActivity.this,
						NewGuideActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			} else {
				loadFigureData();
			}
		}
	}
}
