/*
 * Shows the image files of one storage folder in a grid and lets the user pick some to delete or
 * one to share. loadPhotos lists the folder through buildItemList and listImageFiles and installs
 * a new CustomGalleryAdapter each time; that adapter holds selection mode and the selected items.
 * The right title button toggles selection mode, arms the delete and share buttons and slides the
 * control menu. Delete asks for confirmation, then a DialogTask calls back into doWork, which
 * deletes selectedItems (handleSelection fills it first), and onResult(Object) reloads the same
 * folder. Share opens a ShareView popup, and share callbacks reach the user as toasts posted
 * through handler.
 */
package com.branenia.youqu.CustomGallery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.branenia.youqu.R;
import com.branenia.youqu.adapter.CustomGalleryAdapter;
import com.branenia.youqu.callback.DismissListener;
import com.branenia.youqu.callback.ResultListener;
import com.branenia.youqu.componts.ShareView;
import com.branenia.youqu.main.MainBaseActivity;
import com.branenia.youqu.util.DialogTask;
import com.branenia.youqu.util.DisplayUtil;
import com.branenia.youqu.util.FileUtils;
import com.branenia.youqu.util.TaskCallback;
import com.branenia.youqu.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CustomGalleryActivity extends MainBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PlatformActionListener,
		ResultListener, DismissListener, TaskCallback {

	/**
	 * Folder paths are built once from the external storage directory; the 3D folder is the one
	 * opened at start and by the 3D button.
	 */
	private String picturePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/youqu/atlas/picture";
	private String threeDPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/youqu/atlas/3d";
	private String gifPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/youqu/atlas/gif";
	private RelativeLayout galleryMenu;
	private LinearLayout controlMenu;
	private Button threeDButton;
	private Button deleteButton;
	private Button shareButton;
	private GridView gridView;
	private CustomGalleryAdapter adapter;
	private List<CustomGalleryItem> items;
	private PopupWindow popupWindow;
	/**
	 * Passed as the sole parameter to DialogTask.execute; doWork does not read its params and
	 * deletes selectedItems instead.
	 */
	private String deletePhotoParam = "deletePhotoPath";

	/**
	 * Message codes that handler switches on; the share callbacks post them rather than showing
	 * toasts directly.
	 */
	private final int errorWhat = 1;
	private final int successWhat = 2;
	private final int cancelWhat = 3;

	/**
	 * Snapshot of the adapter's selection taken by handleSelection; doWork deletes exactly these
	 * items, so this must be set before the delete task runs.
	 */
	List<CustomGalleryItem> selectedItems = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = LayoutInflater.from(this).inflate(R.layout.custom_gallery,
				null);
		// The same inflated view goes to setView after setContentView; initViews finds children by
		// id, so it must run after both.
		setContentView(view);
		setView(view);
		initViews();
	}

	private void initViews() {
		setLogoBackground(R.drawable.xiangce_logo);
		setLeftButtonState(true, R.drawable.back_btn);
		setRightButtonState(true, R.drawable.comment_icon);
		galleryMenu = (RelativeLayout) findViewById(R.id.gallery_menu);
		controlMenu = (LinearLayout) findViewById(R.id.gallery_controll_menu);
		threeDButton = (Button) findViewById(R.id.galley_3d);
		deleteButton = (Button) findViewById(R.id.galley_delete);
		shareButton = (Button) findViewById(R.id.galley_share);
		gridView = (GridView) findViewById(R.id.gridview);
		// A transparent selector hides the grid's default press highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(this);
		loadPhotos(threeDPath,false);
		threeDButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		// Delete and share stay inert until the right button turns selection mode on.
		setActionButtonsEnabled(false);
	}

	/**
	 * Only focusable and clickable are changed; setEnabled is never called, so the buttons keep
	 * their enabled drawable state.
	 */
	private void setActionButtonsEnabled(boolean enabled) {
		deleteButton.setFocusable(enabled);
		deleteButton.setClickable(enabled);
		shareButton.setFocusable(enabled);
		shareButton.setClickable(enabled);
	}

	/**
	 * Selection mode carries over from the old adapter only when the folder has images; an empty
	 * folder forces it off, resets the right button and action buttons and shows a toast. The
	 * header text keeps path so onResult(Object) can reload the same folder after a delete.
	 */
	private void loadPhotos(String path, boolean isEditor) {
		boolean isSelectionMode = false;
		if (items != null) {
			items.clear();
		}
		items = buildItemList(path,isEditor);

		if (items.size() > 0) {
			if (adapter != null) {
				isSelectionMode = adapter.isSelectionMode();
			}
			adapter = new CustomGalleryAdapter(items, this, this);
			adapter.setSelectionMode(isSelectionMode);
			adapter.setHeaderText(path);
			adapter.setAutoSelect(isEditor);
			gridView.setAdapter(adapter);
		} else {
			adapter = new CustomGalleryAdapter(items, this, this);
			adapter.setSelectionMode(false);
			adapter.setHeaderText(path);
			adapter.setAutoSelect(isEditor);
			gridView.setAdapter(adapter);
			setRightButtonState(true, R.drawable.comment_icon);
			setActionButtonsEnabled(false);
			ToastUtil.showToast(this, "没有照片");
		}
	}

	private List<CustomGalleryItem> buildItemList(String path, boolean isEditor) {
		List<CustomGalleryItem> items = new ArrayList<CustomGalleryItem>();
		File rootFolder = new File(path);
		if (rootFolder == null || !rootFolder.exists()) {
			return items;
		}
		ArrayList<String> selectedImages = listImageFiles(rootFolder,isEditor);
		if (!selectedImages.isEmpty()) {
			for (int i = 0; i < selectedImages.size(); i++) {
				items.add(new CustomGalleryItem(selectedImages.get(i), "file://"
						+ selectedImages.get(i), false, false));
			}
		}
		return items;
	}

	/**
	 * Keeps regular files whose name ends in "gif" when isGif is true, otherwise names ending in
	 * "jpg" or "png". The match is case-sensitive and needs no dot, so A.JPG is skipped while xjpg
	 * matches; subfolders are not searched.
	 */
	private static ArrayList<String> listImageFiles(File rootFolder,boolean isGif) {
		ArrayList<String> filePaths = new ArrayList<String>();
		File[] files;
		// listFiles returns null when the path is not a readable directory; that gives an empty
		// list, like a missing folder.
		if ((files = rootFolder.listFiles()) == null) {
			return filePaths;
		}
		int i = files.length;
		for (int j = 0; j < i; j++) {
			File file = files[j];
			if (file.isFile() && isGif && file.getName().endsWith("gif")) {
				filePaths.add(file.getAbsolutePath());
			} else if (file.isFile() && !isGif && (file.getName().endsWith("jpg")||file.getName().endsWith("png"))) {
				filePaths.add(file.getAbsolutePath());
			}
		}
		// Sorted as plain strings, so within one folder b10.jpg comes before b2.jpg.
		Collections.sort(filePaths);
		return filePaths;
	}

	@Override
	protected void onLeftClick() {
		onBackPressed();
	}

	/**
	 * Entering selection mode swaps the right icon to the OK image, arms the action buttons and
	 * slides the menu in with status 0; leaving reverses each step. adapter is set here because
	 * loadPhotos always creates one during onCreate.
	 */
	@Override
	protected void onRightClick() {
		if (adapter.isSelectionMode()) {
			setRightButtonState(true, R.drawable.comment_icon);
			setActionButtonsEnabled(false);
			adapter.setSelectionMode(false);
			animateControlMenu(1);
		} else {
			setRightButtonState(true, R.drawable.small_ok_btn);
			setActionButtonsEnabled(true);
			adapter.setSelectionMode(true);
			animateControlMenu(0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Only redraws the grid so cells reflect any change; no selection logic runs here.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.galley_3d:
			loadPhotos(threeDPath,false);
			break;
		case R.id.galley_share:
			handleSelection(true);
			break;
		case R.id.galley_delete:
			handleSelection(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Zero selected gives a toast; more than one for share gives a toast; one or more for delete
	 * opens the confirm dialog; exactly one for share opens the share popup. For example, 3
	 * selected with share shows the one-image toast and returns false. Returns true only when a
	 * dialog or popup opens; onClick ignores it.
	 */
	private boolean handleSelection(boolean fromShareButton) {
		boolean result = false;
		int selectCount = adapter.getSelectedCount();
		
		selectedItems = adapter.getSelectedItems();
		System.out.println("照片数量" + adapter.getSelectedCount());
		if (selectCount < 1) {
			ToastUtil.showToast(this, "请至少选择一张图片");
		} else if (selectCount > 1 && fromShareButton) {
			ToastUtil.showToast(this, "分享只能选择一张图片");
		} else if (selectCount >= 1 && !fromShareButton) {
			showDeleteDialog();
			result = true;
		} else if (selectCount == 1 && fromShareButton) {
			String imagePath  = selectedItems.get(0).getImagePath();
			shareImage(imagePath);
			result = true;
		}
		return result;
	}

	/**
	 * Confirming starts a DialogTask with this activity as its TaskCallback, whose doWork deletes
	 * selectedItems and whose onResult(Object) reloads the grid; cancelling only closes the
	 * dialog.
	 */
	private void showDeleteDialog() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确定要删除选定图片么？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new DialogTask(CustomGalleryActivity.this,
								CustomGalleryActivity.this, "", true, true)
								.execute(deletePhotoParam);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create().show();
	}

	@Override
	public void onResult(String path) {
		Intent intent = new Intent(CustomGalleryActivity.this,ImagePreviewActivity.class);
		intent.putExtra("image_preview_path", path);
		startActivity(intent);
	}

	@Override
	public void onTaskStart() {

	}

	@Override
	public Object doWork(String... params) {
		boolean result = FileUtils.deleteGalleryItems(selectedItems);
		return result;
	}

	@Override
	public void onResult(Object result) {
		// Only a true result reloads the folder, with the adapter's header path and auto-select
		// flag; on false the grid keeps showing the old entries.
		if((Boolean) result){
			// 删除成功
			loadPhotos(adapter.getHeaderText(), adapter.isAutoSelect());
		}
	}

	private void shareImage(String path) {
		ShareView share = new ShareView(this, this, path, this, null);
		showPopup(share);
	}

	/**
	 * Sized to the whole screen and anchored bottom-left at the content root's first child, so it
	 * covers the gallery. It is neither focusable nor outside-touchable, so taps outside do not
	 * close it; onDismiss does.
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
		popupWindow.showAtLocation(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
	}

	@Override
	public void onDismiss() {
		// Does nothing when no popup has been shown yet or it is already closed.
		if (popupWindow != null && popupWindow.isShowing()) {
			System.out.println("MainActivity cancel");
			popupWindow.dismiss();
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Posts a code instead of toasting here, so the toast is shown by handler on the thread
		// that created the activity.
		handler.sendEmptyMessage(cancelWhat);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Message msg = new Message();
		msg.what = errorWhat;
		if (throwable instanceof WechatClientNotExistException) {
			msg.obj = getResources().getString(
					R.string.wechat_client_inavailable);
		} else {
			msg.obj = throwable.toString();
		}
		handler.sendMessage(msg);
	}
	
	/**
	 * Built in a field initializer, so it binds to the looper of the thread creating the activity.
	 * Returning false lets Handler.handleMessage run too, which does nothing here.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case errorWhat:
				ToastUtil.showToast(CustomGalleryActivity.this,
						(String) msg.obj);
				break;
			case successWhat:
				ToastUtil.showToast(CustomGalleryActivity.this, "分享成功");
				break;
			case cancelWhat:
				ToastUtil.showToast(CustomGalleryActivity.this, "分享取消");
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	/**
	 * Slides the control menu by its own height: status 0 moves it up from one height below into
	 * place, any other value moves it down by one height. fillAfter keeps the end position, and
	 * visibility is set when the 500 ms run ends. Before layout the height is 0 and nothing moves.
	 */
	private void animateControlMenu(final int status) {
		TranslateAnimation animation;
		if(status == 0){
			animation = new TranslateAnimation(0, 0, controlMenu.getHeight(), 0);
		}else{
			animation = new TranslateAnimation(0, 0,  0, controlMenu.getHeight());
		}
		animation.setDuration(500);
		animation.setFillAfter(true);
		controlMenu.startAnimation(animation);
		// Attached after startAnimation but still in time, since the animation only begins on the
		// next draw.
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(status == 0){
					controlMenu.setVisibility(View.VISIBLE);
				}else{
					controlMenu.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	

}
