/*
 * Shows the signed-in user's profile, loaded from PrefsHelper, and lets each field be edited.
 * Tapping a row opens an editor activity; when an editor returns RESULT_OK, onActivityResult reads
 * the updated value back from preferences and refreshes the matching text. The head image goes
 * through a picker dialog, then the camera or gallery (request 1), then a crop step (request 2),
 * then setPicToView, which saves the bitmap and uploads it through StringServerController. The
 * server reply arrives in onResult, which shows the new image URL. Leaving the screen by back or
 * the left button returns resultCode and changeType to the caller.
 */
package com.branenia.youqu.personal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branenia.youqu.R;
import com.branenia.youqu.util.DateUtils;
import com.branenia.youqu.util.FileUtils;
import com.branenia.youqu.util.PrefsHelper;
import com.branenia.youqu.util.ToastUtil;
import com.branenia.youqu.componts.CircleImageView;
import com.branenia.youqu.controller.StringServerController;
import com.branenia.youqu.controller.ResultListener;
import com.branenia.youqu.main.BaseActivity;
import com.branenia.youqu.main.YouquApplication;
import com.branenia.youqu.model.ErrorModel;
import com.branenia.youqu.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * 用户详细信息界面
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener, ResultListener {
	//头像
	private RelativeLayout headPortraitLayout;
	//昵称
	private RelativeLayout	nicknameLayout;
	//性别
	private RelativeLayout	sexLayout;
	//年龄
	private RelativeLayout	ageLayout;

	//地址
	private RelativeLayout addressLayout;
	//邮箱
	private RelativeLayout emailLayout;
	//手机号码
	private RelativeLayout phoneLayout;
	//登录密码
	private RelativeLayout passwordLayout;
	//头像
	private CircleImageView headPortraitImage;
	//昵称
	private TextView nicknameText;
	//性别
	private TextView sexText;
	//年龄
	private TextView ageText;
	//地址
	private TextView addressText;
	//邮箱
	private TextView emailText;
	//手机号
	private TextView phoneText;
	//登录密码
	private TextView passwordText;
	//优趣账号
	private TextView youquAccountText;
	/**
	 * Name, without extension, of the last head image saved by setPicToView: a random number, an
	 * underscore and a yyyy_MM_dd_HH_mm_ss timestamp.
	 */
	private String imageFileName;

	private String  imagePath="";

	/**
	 * Editor request codes run from 3 to 8, so they never clash with codes 1 (pick) and 2 (crop)
	 * used by the head image flow.
	 */
	private final int REQUEST_CODE_NICKNAME=3;
	private final int REQUEST_CODE_SEX=4;
	private final int REQUEST_CODE_AGE=5;
	private final int REQUEST_CODE_ADDRESS=6;
	private final int REQUEST_CODE_EMAIL=7;
	private final int REQUEST_CODE_PHONE=8;

	/**
	 * Filled by showUserInfo; onClick reads it to choose between adding a phone and changing one.
	 */
	User user=null;
	/**
	 * Returned to the caller by onLeftClick. It stays RESULT_CANCELED until an edit succeeds. The
	 * field shares its name with the onActivityResult parameter, which is why that method writes
	 * this.resultCode.
	 */
	private int resultCode=RESULT_CANCELED;
	/**
	 * Sent as the "detail_change" extra; -1 means no tracked change was made.
	 */
	private int changeType=-1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView=LayoutInflater.from(this).inflate(R.layout.user_detail, null);
		setContentView(rootView);
		// Views are looked up only after the content is set, and initViews must run before
		// showUserInfo, which writes into the text views it finds.
		setView(rootView);

		initViews();
		showUserInfo();

	}
	@Override
	protected void onResume() {
		super.onResume();
		// The phone editors are started without a result, so the phone number is re-read from
		// preferences each time the screen comes back into view.
		phoneText.setText(PrefsHelper.getString(this, "phone"));

	}
	/**
	 * 初始化控件，为控件设置相应的事件监听。
	 */
	private void initViews(){
		setLogoBackground(R.drawable.modify_user_logo);
		headPortraitLayout=(RelativeLayout) findViewById(R.id.headPartraitRl);
		nicknameLayout=(RelativeLayout) findViewById(R.id.nicknameRl);
		ageLayout=(RelativeLayout) findViewById(R.id.ageRl);
		addressLayout=(RelativeLayout) findViewById(R.id.addressRl);
		emailLayout=(RelativeLayout) findViewById(R.id.emailRl);
		phoneLayout=(RelativeLayout) findViewById(R.id.phoneRl);
		passwordLayout=(RelativeLayout) findViewById(R.id.passwordRl);
		sexLayout=(RelativeLayout) findViewById(R.id.sexRl);

		headPortraitImage=(CircleImageView) findViewById(R.id.headPartraitImg);
		nicknameText=(TextView) findViewById(R.id.nicknameText);
		sexText=(TextView) findViewById(R.id.sexText);
		ageText=(TextView) findViewById(R.id.ageText);
		addressText=(TextView) findViewById(R.id.addressText);
		emailText=(TextView) findViewById(R.id.emailText);
		phoneText=(TextView) findViewById(R.id.phoneText);
		passwordText=(TextView) findViewById(R.id.passwordText);
		youquAccountText=(TextView) findViewById(R.id.youquAccountText);

		// Each row and the view inside it get the same listener, so a tap on either reaches the
		// same case in onClick.
		headPortraitLayout.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		ageLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);

		headPortraitImage.setOnClickListener(this);
		nicknameText.setOnClickListener(this);
		sexText.setOnClickListener(this);
		ageText.setOnClickListener(this);
		addressText.setOnClickListener(this);
		emailText.setOnClickListener(this);
		phoneText.setOnClickListener(this);
		passwordText.setOnClickListener(this);
	}
	/**
	 * 显示用户信息
	 */
	private void showUserInfo(){
		user=PrefsHelper.loadUser(this);
		if(user!=null){
			//头像
			ImageLoader.getInstance().displayImage(user.getHeadPortrait(), headPortraitImage,YouquApplication.displayOptions);
			nicknameText.setText(user.getNickName()==null?"未设置":user.getNickName());
			sexText.setText(user.getSex()==null?"未设置":user.getSex());
			ageText.setText(user.getAge()==null?"未设置":user.getAge());
			emailText.setText(user.getEmail()==null?"未设置":user.getEmail());
			phoneText.setText(user.getPhone()==null?"未设置":user.getPhone());
			//登录密码不显示，只是用*代替
			passwordText.setText("*******");
			youquAccountText.setText(user.getYouquAccount()==null?"暂无":user.getYouquAccount());
			StringBuffer addressSb=new StringBuffer();
			// Joins the parts that are not null, putting a space before every part after the
			// country. Country "A", province null, city "C" and region null give "A C". If every
			// part is null the text is empty, and the line below shows the "not set" label
			// instead.
			addressSb.append(user.getCountry()==null?"":user.getCountry())
						.append(user.getProvince()==null?"":" "+user.getProvince())
						.append(user.getCity()==null?"":" "+user.getCity())
						.append(user.getRegion()==null?"":" "+user.getRegion());
			addressText.setText("".equals(addressSb.toString())?"未设置":addressSb.toString());
		}
	}

	@Override
	protected void onLeftClick() {
		Intent intent=new Intent();
		// The caller gets changeType in the extra and resultCode as the result, so an unchanged
		// profile returns RESULT_CANCELED with -1.
		intent.putExtra("detail_change", changeType);
		setResult(resultCode, intent);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;
		// Back is consumed (the method returns true) and goes through onLeftClick so that the
		// result is set before finishing; other keys fall through to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			onLeftClick();
		}else{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		//昵称
		case R.id.nicknameRl:
		case R.id.nicknameText:
			startTargetActivity(UpdateNicknameActivity.class,true,REQUEST_CODE_NICKNAME);
			break;
		//性别
		case R.id.sexRl:
		case R.id.sexText:
			startTargetActivity(UpdateSexActivity.class,true,REQUEST_CODE_SEX);
			break;
		//年龄
		case R.id.ageRl:
		case R.id.ageText:
			startTargetActivity(UpdateAgeActivity.class,true,REQUEST_CODE_AGE);
			break;
		//邮箱
		case R.id.emailRl:
		case R.id.emailText:
			startTargetActivity(UpdateEmailActivity.class,true,REQUEST_CODE_EMAIL);
			break;
		//头像
		case R.id.headPartraitRl:
		case R.id.headPartraitImg:
			showPickerDialog();
			break;
		//地址
		case R.id.addressRl:
		case R.id.addressText:
			startTargetActivity(UpdateLocationActivity.class,true,REQUEST_CODE_ADDRESS);
			break;
		//登录密码
		case R.id.passwordRl:
		case R.id.passwordText:
			// Password changes are not tracked, so no result is requested.
			startTargetActivity(UpdatePasswordActivity.class,false,-1);
			break;
		//手机号码
		case R.id.phoneRl:
		case R.id.phoneText:
			// With no user loaded or no phone stored, the add-phone screen opens; otherwise the
			// old number is checked first. Because forResult is false, REQUEST_CODE_PHONE is not
			// used, and onResume refreshes the number instead.
			if(user==null || user.getPhone()==null){
				//没有绑定手机号
				startTargetActivity(AddNewPhoneActivity.class , false, REQUEST_CODE_PHONE);
			}else{
				//修改手机
				startTargetActivity(CheckOldPhoneActivity.class , false, REQUEST_CODE_PHONE);
			}
			break;
		default:
			break;
		}
	}

	/*
	 * ===========================用户头像设置获取头像的方法==========================
	 */
	/**
	 * 头像
	 */
	private void showPickerDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择：");
		String[] items = new String[] { "拍照", "相册" };
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the item index: 0 for the camera, 1 for the gallery.
				switch (which) {
					// 拍照
					case 0:
						takePhoto();
						break;
					// 相册
					case 1:
						pickFromGallery();
						break;
					default:
						break;
				}
			}
		});
		builder.create().show();
	}
	/**
	 * 拍摄图片
	 */
	private void takePhoto() {
		if (checkSdCard()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The "temp" preference file remembers the last camera file name between shots.
			SharedPreferences preferences =getSharedPreferences("temp", Context.MODE_PRIVATE);
			// 把用过的图片文件删掉
			FileUtils.deleteFileNamed(Environment.getExternalStorageDirectory().getAbsolutePath(),
					preferences.getString("tempName", ""));

			// A new millisecond-based name keeps each shot in its own file in the external storage
			// root.
			String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";

			// 把文件地址保存下来，用于截图后删除文件
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("tempName", fileName);
			// commit writes synchronously, so the name is stored before the camera starts and
			// onActivityResult can read it back.
			editor.commit();

			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName)));
			// Uses the same request code as the gallery; onActivityResult tells the two apart by
			// whether data carries a Uri.
			startActivityForResult(intent, 1);
		}
	}
	/**
	 * 选取相册里的图片
	 */
	private void pickFromGallery() {
		if (checkSdCard()) {
			Intent intent = new Intent();
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * 检测sdcard是否可用
	 */
	private boolean checkSdCard() {
		boolean flag = true;
		// When storage is not mounted, a toast is shown and both photo paths stop before starting
		// any activity.
		if (!FileUtils.isSdCardMounted()) {
			flag = false;
			ToastUtil.showToast(this, getResources().getString(R.string.no_sdcard_can_not_opration));
		}
		return flag;
	}
	/**
	 * 回调的处理
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor or picker leaves the shown text and the change flags untouched.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
			case 1:
				Uri uri = null;
				// Gallery picks return their Uri in data. A camera shot given EXTRA_OUTPUT may
				// return no data or data without a Uri, so the file name saved in takePhoto is used
				// instead.
				if (data != null && data.getData() != null) {
					uri = data.getData();
				} else {
					SharedPreferences preferences = getSharedPreferences("temp", Context.MODE_PRIVATE);
					String fileName = preferences.getString("tempName", "");
					uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
				}
				// Asks for a square 160 by 160 crop, and the crop's result comes back as request
				// 2.
				cropImage(uri, 160, 160, 2);
				break;
			case 2:
				setPicToView(data);
				break;
			// Each editor is expected to store its new value in preferences before it finishes;
			// the text is read back from there.
			case REQUEST_CODE_NICKNAME://修改昵称
				nicknameText.setText(PrefsHelper.getString(this, "nike_name"));
				// RESULT_OK tells the caller something changed. changeType
				// records only the latest edit: 0 head image, 1 nickname, 2 age, 3 sex.
				this.resultCode=RESULT_OK;
				changeType=1;
				break;
			case REQUEST_CODE_SEX://修改性别
				sexText.setText(PrefsHelper.getString(this, "sex"));
				this.resultCode=RESULT_OK;
				changeType=3;
				break;
			case REQUEST_CODE_AGE://修改年龄
				ageText.setText(PrefsHelper.getString(this, "age"));
				this.resultCode=RESULT_OK;
				changeType=2;
				break;
			case REQUEST_CODE_ADDRESS://修改地址
				StringBuffer addressSb=new StringBuffer();
				String country=PrefsHelper.getString(this, "country");
				String province=PrefsHelper.getString(this, "province");
				String city=PrefsHelper.getString(this, "city");
				addressSb.append(country==null?"":country)
				.append(province==null?"":" "+province)
				.append(city==null?"":" "+city);
				String region=PrefsHelper.getString(this, "region");
				addressSb.append(region==null?"":" "+region);
				addressText.setText(addressSb.toString());
				break;
			case REQUEST_CODE_EMAIL://邮箱
				emailText.setText(PrefsHelper.getString(this, "email"));
				break;
			// Uploads the file at imagePath, with the user id sent as text. setPicToView then
			// saves the bitmap from data to a new file and uploads that one as well.
			case 6709://头像裁剪后的返回结果

				if(imagePath==null&&new File(imagePath).length()!=0){
					ToastUtil.showToast(this, "保存图片失败");
					setPicToView(data);
					break;
				}

				// 上传头像
				StringServerController.getInstance(this, true, true).uploadHeadImg(
						new TypedFile("image/*", new File(imagePath)),
						new TypedString(PrefsHelper.getUserId(this) + ""), this, null);
				setPicToView(data);
				break;
		}
	}
	/**
	 * 裁剪图片
	 */
	private void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		// Fixes the aspect ratio at 1:1 and sets return-data to true, which asks for the cropped
		// bitmap in the "data" extra that setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "false");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}
	private void setPicToView(Intent picdata) {
		// Expects the bitmap in the "data" extra, as requested by cropImage.
		Bitmap bitmap = picdata.getParcelableExtra("data");
		//保存图片到本地
		int random=(int) (Math.random()*999998d+1d);
		imageFileName=Integer.toString(random)+"_"+DateUtils.formatMillis(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss");
		FileUtils.saveBitmap(bitmap, Environment.getExternalStorageDirectory().getAbsolutePath()+"/youqu/user/head/", imageFileName);
		//图片地址
		imagePath="file://"+Environment.getExternalStorageDirectory().getAbsolutePath()+"/youqu/user/head/"+imageFileName+".jpg";
		System.out.println("保存的图片地址："+imagePath);
		String filePath=imagePath.substring(7, imagePath.length());
		System.out.println("文件的地址："+filePath);

		// 上传头像
		StringServerController.getInstance(this, true, true).uploadHeadImg(
				new TypedFile("image/*", new File(filePath)),
				new TypedString(PrefsHelper.getUserId(this) + ""), this, null);

	}
	/**
	 * 开启Activity
	 * @param clazz 要开启的Activity的类名
	 * @param forResult  是否要用到startActivityForResult启动
	 */
	private void startTargetActivity(Class clazz,boolean forResult,int requestCode){
		Intent intent = new Intent();
		intent.setClass(this, clazz);
		// requestCode is used only when forResult is true; otherwise the activity starts without a
		// result.
		if(forResult){
			startActivityForResult(intent,requestCode);
		}else{
			startActivity(intent);
		}
	}
	@Override
	public void onResult(Object result, String tag) {
		// A reply that is not null is taken to be the uploaded image URL. It is shown, stored
		// under "headpartart", and marks the screen as changed with type 0.
		if(result!=null){
			String url=(String) result;
			ImageLoader.getInstance().displayImage(url, headPortraitImage,YouquApplication.displayOptions);
			PrefsHelper.setString(this, "headpartart", url);
			this.resultCode=RESULT_OK;
			changeType=0;
		}

	}
	@Override
	public void onError(ErrorModel errorModel, String tag) {
		// Leaves the changed flag and changeType of any earlier successful edit as they were.
		ToastUtil.showToast(this, errorModel.getErrorMessage());
	}


}
