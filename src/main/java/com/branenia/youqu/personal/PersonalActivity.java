/*
 * Runs the personal-center screen. On creation it fills the header from the stored user when a
 * user id is saved, or shows the login hint when none is saved, and sends every tap on its nine
 * listened views to the single onClick switch. Network replies come back through onResult or
 * onError and are told apart by the two tag strings: the unread count drives the message badge,
 * and the people count decides whether the add-people screen opens. The message and detail screens
 * are started for a result, and onActivityResult then hides the badge or reloads the shown fields
 * from preferences.
 */
package com.branenia.youqu.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branenia.youqu.CustomGallery.CustomGalleryActivity;
import com.branenia.youqu.R;
import com.branenia.youqu.util.PrefsHelper;
import com.branenia.youqu.util.ToastUtil;
import com.branenia.youqu.camera.AddNewPeopleActivity;
import com.branenia.youqu.componts.CircleImageView;
import com.branenia.youqu.controller.GsonServerController;
import com.branenia.youqu.controller.ResultListener;
import com.branenia.youqu.controller.StringServerController;
import com.branenia.youqu.main.MainBaseActivity;
import com.branenia.youqu.main.YouquApplication;
import com.branenia.youqu.model.ErrorModel;
import com.branenia.youqu.model.PeopleNumberCount;
import com.branenia.youqu.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonalActivity extends MainBaseActivity implements OnClickListener,
		ResultListener {

	private CircleImageView headImage;
	private Button commentButton, favoritesButton, orderButton,
			customGalleryButton, settingButton;
	private RelativeLayout personalDataLayout, messageLayout;
	private TextView nameText, ageText, sexText, loginText, messageNumText;
	private LinearLayout dataLayout;

	/**
	 * Tag sent with the unread-count request; onResult and onError compare against it to tell that
	 * reply apart.
	 */
	private String messageTag = "get_message_tag";

	private Button addNewPeopleButton;
	/**
	 * Tag sent with the people-count request; a reply carrying it decides in onResult whether the
	 * add screen opens.
	 */
	private String peopleNumberTag = "get_people_number";

	/**
	 * Filled from the stored user in refreshUserInfo and handed straight to ImageLoader.
	 */
	private String headPortraitUrl;
	/**
	 * Both request codes are compile-time constants because onActivityResult uses them as case
	 * labels, and they must differ so each returning screen is told apart.
	 */
	private final int messageRequestCode = 1;
	private final int detailRequestCode = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mainView = LayoutInflater.from(this).inflate(R.layout.personal,
				null);
		setContentView(mainView);
		// The same inflated view goes to setContentView and to the base class's setView before
		// initViews looks up its children.
		setView(mainView);
		initViews();

	}

	/**
	 * Header setup comes first, then the view lookups and listener registration, and
	 * refreshUserInfo runs last, once the text views it fills exist.
	 */
	private void initViews() {
		setLeftButtonState(true, R.drawable.back_btn);
		setLogoBackground(R.drawable.personal_center);
		setRightButtonState(false, R.drawable.setting_icon);
		addNewPeopleButton = (Button) findViewById(R.id.addNewPeople);
		personalDataLayout = (RelativeLayout) findViewById(R.id.personalData);
		messageLayout = (RelativeLayout) findViewById(R.id.personalMessage);
		messageNumText = (TextView) findViewById(R.id.messageNum);
		commentButton = (Button) findViewById(R.id.personalComment);
		favoritesButton = (Button) findViewById(R.id.personalFavorites);
		orderButton = (Button) findViewById(R.id.personalOrder);
		customGalleryButton = (Button) findViewById(R.id.personalCustomGallery);
		settingButton = (Button) findViewById(R.id.personalSetting);
		headImage = (CircleImageView) findViewById(R.id.headImg);
		dataLayout = (LinearLayout) findViewById(R.id.dataRl);
		nameText = (TextView) findViewById(R.id.name);
		ageText = (TextView) findViewById(R.id.age);
		sexText = (TextView) findViewById(R.id.sex);
		loginText = (TextView) findViewById(R.id.login);
		addNewPeopleButton.setOnClickListener(this);
		personalDataLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		messageNumText.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		favoritesButton.setOnClickListener(this);
		orderButton.setOnClickListener(this);
		customGalleryButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);

		// This is the only call, so the profile is read once at creation; onResume does nothing
		// extra, and later edits reach the screen only through onActivityResult.
		refreshUserInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void refreshUserInfo() {
		// A stored id of -1 means nobody is logged in.
		if (PrefsHelper.getUserId(this) != -1) {
			// isLoggedIn reads loginText's visibility, so these two calls decide later routing.
			dataLayout.setVisibility(View.VISIBLE);
			loginText.setVisibility(View.GONE);
			User user = PrefsHelper.loadUser(this);
			// A saved id with no stored user leaves the text fields as the layout set them, but
			// the unread count is still requested.
			if (user != null) {
				String nickName = user.getNickName();
				nameText.setText((nickName == null) ? "未设置" : nickName);
				String age = user.getAge();
				// For example, age "25" shows "年龄:25", and a null age shows "年龄:未设置".
				ageText.setText((age == null) ? "年龄:未设置" : String.format(
						"年龄:%s", age));
				String sex = user.getSex();
				sexText.setText((sex == null) ? "性别:未设置" : String
						.format("性别:%s", sex));
				headPortraitUrl = user.getHeadPortrait();
				ImageLoader.getInstance().displayImage(headPortraitUrl,
						headImage, YouquApplication.displayOptions);

			}
			// 未读消息数
			StringServerController.getInstance(this, false, true).getMyMessageId(
					"count", String.valueOf(PrefsHelper.getUserId(this)), this,
					messageTag);
		} else {
			// With a null image URL, the display options alone decide what the avatar shows.
			ImageLoader.getInstance().displayImage(null, headImage,
					YouquApplication.displayOptions);
			messageNumText.setVisibility(View.GONE);
			dataLayout.setVisibility(View.GONE);
			loginText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addNewPeople:
			// The click only sends the count request; navigation waits for the reply tagged
			// peopleNumberTag in onResult.
			GsonServerController
					.getInstance(this, true, true)
					.getUserPeopleCount(
							String.valueOf(PrefsHelper
									.getUserIdOrFirstId(this)), this,
							peopleNumberTag);
			break;
		case R.id.personalData:
			// Logged-in users open the detail screen for a result so that edits can be shown on
			// return; others go to login, with no result expected.
			if (isLoggedIn(null)) {
				jumpToActivity(UserDetailActivity.class, true, detailRequestCode);
			} else {
				jumpToActivity(LoginActivity.class, false, -1);
			}
			break;
		case R.id.personalOrder:
			ToastUtil.showToast(this, "敬请期待...");
			break;
		case R.id.personalCustomGallery:
			jumpToActivity(CustomGalleryActivity.class, false, -1);
			break;
		case R.id.personalComment:
			jumpToActivity(MyCommentActivity.class, false, -1);
			break;
		case R.id.personalFavorites:
			jumpToActivity(MyFavoritesActivity.class, false, -1);
			break;
		// Both the message row and the badge text open the message list, which is awaited so the
		// badge can be cleared.
		case R.id.personalMessage:
		case R.id.messageNum:
			jumpToActivity(MyMessageActivity.class, true, messageRequestCode);
			break;
		case R.id.personalSetting:
			jumpToActivity(SettingActivity.class, false, -1);
			break;
		default:
			break;
		}
	}

	// The login hint is hidden only when user data is shown
	private boolean isLoggedIn(Object userId) {
		return (loginText.getVisibility() == View.GONE);
	}

	/**
	 * The request code matters only when a result is awaited; callers pass -1 otherwise.
	 */
	private void jumpToActivity(Class<?> targetActClass,
			boolean isWaitingForResult, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(this, targetActClass);
		if (isWaitingForResult) {
			startActivityForResult(intent, requestCode);
		} else {
			startActivity(intent);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled screen leaves everything as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case messageRequestCode:
				// The badge is hidden without asking the server for a new count.
				messageNumText.setVisibility(View.GONE);
				break;
			case detailRequestCode:
				// The detail screen reports what it changed as detail_change; a missing value
				// gives -1, which falls to default and reloads nothing.
				int detailResult = data.getIntExtra("detail_change", -1);
				switch (detailResult) {
				case 0:
				case 1:
				case 2:
				case 3:
					// any of these changes reloads every shown field
					String headPortrait = PrefsHelper.getString(this, "headpartart");
					ImageLoader.getInstance().displayImage(headPortrait,
							headImage, YouquApplication.displayOptions);
					String nickName = PrefsHelper.getString(this, "nike_name");
					nameText.setText(nickName);
					String age = PrefsHelper.getString(this, "age");
					ageText.setText(String.format("年龄:%s", age));
					String sex = PrefsHelper.getString(this, "sex");
					sexText.setText(String.format("性别:%s", sex));
					break;

				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onResult(Object result, String tag) {
		if (messageTag.equals(tag)) {
			// The reply is the count as a string: "0" hides the badge, and "3" shows "未读消息3条".
			if (Integer.parseInt((String) result) == 0) {
				messageNumText.setVisibility(View.GONE);
			} else {
				messageNumText.setVisibility(View.VISIBLE);
				messageNumText.setText(String.format("未读消息%s条",
						(String) result));
			}
		} else if (peopleNumberTag.equals(tag)) {
			PeopleNumberCount count = (PeopleNumberCount) result;
			System.out.println("PeopleNumberCount:" + count.getCount());
			// Six people is the cap: a count of 5 opens the add screen, and 6 or more only shows a
			// toast.
			if (count.getCount() >= 6) {
				ToastUtil.showToast(this, "您的形象已经达到数量上限");
			} else {
				jumpToActivity(AddNewPeopleActivity.class, false, -1);
			}
		}
	}

	@Override
	public void onError(ErrorModel errorModel, String tag) {
		// Only a failed unread-count request hides the badge, but every failure shows the server's
		// message, including a failed people count, which then opens nothing.
		if (messageTag.equals(tag))
			messageNumText.setVisibility(View.GONE);
		ToastUtil.showToast(this, errorModel.getErrorMessage());

	}

	@Override
	protected void onLeftClick() {
		onBackPressed();
	}

	@Override
	protected void onRightClick() {
	}
}
