/*
 * Shows one business: a header with logo, stars, badge and contact rows, plus the first employee,
 * the first returned comment with a comment count, and an image count. initView checks the
 * business and user ids, wires click handling and starts the request chain run by loadByTag, and
 * onResult and onError bind each response to its views and send the next request. Clicks are
 * refused until the detail model has arrived; after that they open related screens with the
 * business id or coordinates, show call or share popups, or toggle the favorite flag. Share
 * callbacks report back through a Handler that shows toasts.
 */
package com.branenia.youqu.business;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.branenia.youqu.R;
import com.branenia.youqu.callback.DismissListener;
import com.branenia.youqu.componts.CircleImageView;
import com.branenia.youqu.controller.GsonServerController;
import com.branenia.youqu.controller.ResultListener;
import com.branenia.youqu.controller.StringServerController;
import com.branenia.youqu.main.BusinessBaseActivity;
import com.branenia.youqu.main.YouquApplication;
import com.branenia.youqu.model.BusinessCommentListModel;
import com.branenia.youqu.model.BusinessDetailModel;
import com.branenia.youqu.model.BusinessEmployeeModel;
import com.branenia.youqu.model.ErrorModel;
import com.branenia.youqu.util.DisplayUtil;
import com.branenia.youqu.util.PrefsHelper;
import com.branenia.youqu.util.StringChecker;
import com.branenia.youqu.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 商家详情
 */
public class BusinessDetailActivity extends BusinessBaseActivity implements View.OnClickListener,
		PlatformActionListener, DismissListener, ResultListener {

	/**-------头部-------*/
	private ImageView logoImage;
	private TextView imageCountText;
	private ImageView starImage;
	private ImageView authenticationIcon;
	private TextView titleText;
	private TextView featureText;
	private RelativeLayout addressLayout;
	private ImageView addressIcon;
	private TextView addressText;
	private RelativeLayout phoneLayout;
	private ImageView phoneIcon;
	private TextView phoneText;
	private RelativeLayout priceLayout;
	private ImageView priceIcon;
	private TextView priceText;
	private RelativeLayout peopleInBusinessLayout;
	private TextView peopleInBusinessText;
	private RelativeLayout businessPeopleLayout;
	private ImageView businessPeopleHead;
	private TextView businessPeoplePosition;
	private TextView businessPeopleName;
	private TextView businessPeopleFeature;
	private RelativeLayout commentCountLayout;
	private TextView commentCountText;
	private CircleImageView commentHeadImage;
	private View belowCommentLine;
	private RelativeLayout commentLayout;
	private TextView commentNameText;
	private ImageView commentStarIcon;
	private TextView commentContentText;
	
	/**-------请求 ID-------*/
	private String businessId;
	/**
	 * Stays -1 until a user id is read in initView; -1 is also the failure value checked there.
	 */
	private int userId = -1;
	
	/**-------请求 TAG-------*/
	private String detailTag = "getBusinessDetailTag";
	/**
	 * Each request carries one of these tags, and the shared onResult and onError branch on them.
	 */
	private String employeeTag = "getEmployeeListTag";
	private String commentTag = "getBusinessCommentListTag";
	private String imageTag = "getBusinessImageListTag";
	private String favoriteTag = "favoriteTheBusinessTag";
	private String cancelFavoriteTag = "cancelFavoriteTheBusinessTag";
	
	/**-------请求码-------*/
	public int requestCode = 4005;
	
	/**
	 * Last popup shown by showPopup; onDismiss closes it.
	 */
	private PopupWindow popupWindow = null;
	
	/**
	 * Null until the detail request succeeds; onClick refuses every click while it is null.
	 */
	private BusinessDetailModel businessDetail;
	private List<BusinessEmployeeModel> employeeList;
	private BusinessCommentListModel commentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this)
				.inflate(R.layout.business_detail, null);
		this.setContentView(view);
		this.setView(view);
		
		initView();
	}

	private void initView() {
		// Any failed check returns before listeners are set and before any request, so the page
		// shows only its layout.
		businessId = getIntent().getStringExtra("business_id");
		if(businessId == null || "".equals(businessId) || !StringChecker.isNumeric(businessId)){
			ToastUtil.showToast(this, "商家id获取失败，请重试");
			return;
		}
		
		// A value of -1 from the preferences helper means no user id was available.
		userId = PrefsHelper.getUserIdOrFirstId(this);
		if(userId == -1){
			ToastUtil.showToast(this, "用户id获取失败，刷新下页面试试");
			return;
		}
		
		
		//提前隐藏外部已有LOGO
		logoView.setVisibility(View.GONE);
		//设置中间商家logo
		logoImage = (ImageView)findViewById(R.id.logo);
		
		/**---------------------自己的-------------------------*/
		imageCountText = (TextView)findViewById(R.id.businessImgCount);
		starImage = (ImageView)findViewById(R.id.star);
		authenticationIcon = (ImageView)findViewById(R.id.rz);
		
		titleText = (TextView)findViewById(R.id.title);
		
		/**--------------------商家信息-------------------------*/
		featureText = (TextView)findViewById(R.id.feature);
		
		addressLayout = (RelativeLayout)findViewById(R.id.addressRl);
		addressIcon = (ImageView)findViewById(R.id.addressIcon);
		addressText = (TextView)findViewById(R.id.address);
		
		phoneLayout = (RelativeLayout)findViewById(R.id.phoneRl);
		phoneIcon = (ImageView)findViewById(R.id.phoneIcon);
		phoneText = (TextView)findViewById(R.id.phone);
		
		priceLayout = (RelativeLayout)findViewById(R.id.priceRl);
		priceIcon = (ImageView)findViewById(R.id.priceIcon);
		priceText = (TextView)findViewById(R.id.price);
		
		peopleInBusinessLayout = (RelativeLayout)findViewById(R.id.peopleInBusinessRl);
		peopleInBusinessText = (TextView)findViewById(R.id.peopleInBusiness);
		
		businessPeopleLayout = (RelativeLayout)findViewById(R.id.businessPeopleRl);
		businessPeopleHead = (ImageView)findViewById(R.id.businessPeopleHead);;
		businessPeoplePosition = (TextView)findViewById(R.id.businessPeoplePosition);
		businessPeopleName = (TextView)findViewById(R.id.businessPeopleName);
		businessPeopleFeature = (TextView)findViewById(R.id.businessPeopleFeature);
		
		commentCountLayout = (RelativeLayout)findViewById(R.id.commentCountRl);
		commentCountText = (TextView)findViewById(R.id.commentCount);
		commentHeadImage = (CircleImageView)findViewById(R.id.commountHeadImg);
		
		belowCommentLine = findViewById(R.id.belowcommentCountRlLine);
		
		commentLayout = (RelativeLayout)findViewById(R.id.commentRl);
		commentNameText = (TextView)findViewById(R.id.commentName);
		commentContentText = (TextView)findViewById(R.id.commentComent);
		commentStarIcon = (ImageView)findViewById(R.id.commentStar);
		
		//设置事件
		commentButton.setOnClickListener(this);
		// The favorite, share and comment buttons come from the base class. Each clickable row
		// registers its layout, icon and text, so a tap anywhere on the row reaches onClick.
		favoriteButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		addressIcon.setOnClickListener(this);
		addressText.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		phoneIcon.setOnClickListener(this);
		phoneText.setOnClickListener(this);
		priceLayout.setOnClickListener(this);
		priceIcon.setOnClickListener(this);
		priceText.setOnClickListener(this);
		peopleInBusinessLayout.setOnClickListener(this);
		peopleInBusinessText.setOnClickListener(this);
		commentCountLayout.setOnClickListener(this);
		commentCountText.setOnClickListener(this);
		imageCountText.setOnClickListener(this);
		logoImage.setOnClickListener(this);
		
		System.out.println("businessId:"+businessId +
				"   userId:"+userId);
		// Starts a chain of requests: detail, then employees, then comments, then images. Each
		// next step is started from onResult or onError, so the requests run one at a time and a
		// failure does not stop the chain. Images end the chain.
		loadByTag(detailTag);
	}

	/**
	 * Maps a tag to its request; any other tag sends nothing. The detail call adds the user id as
	 * text, and the employee list comes through the Gson controller. The comment call asks for
	 * page 1 with page size 1 because only one comment is shown, and the image reply is a list
	 * that is only counted.
	 */
	private void loadByTag(String resultTypeTag){
		if(detailTag.equals(resultTypeTag)){
			StringServerController.getInstance(this, true, true).getBusinessDetails("info", businessId, userId+"", this, detailTag);
		}else if(employeeTag.equals(resultTypeTag)){
			GsonServerController.getInstance(this, true, true).getBusinessEmployee("employee", businessId, this, employeeTag);
		}else if(commentTag.equals(resultTypeTag)){
			StringServerController.getInstance(this, true, true).getBusinessCommentList("info", businessId, 1, 1, this, commentTag);
		}else if(imageTag.equals(resultTypeTag)){
			StringServerController.getInstance(this, true, true).getBusinessImages("images", businessId, this, imageTag);
		}
	}
	
	private void bindDetail(){
		/**--------------------头部-------------------------*/
		ImageLoader.getInstance().displayImage(businessDetail.getImageAddress(), logoImage, YouquApplication.displayOptions);
		// Zero stars is the default drawable.
		int scoreImageId = R.drawable.zero_star;
		// Any number outside 1 to 5, and a missing or non-numeric score, keeps the zero-star image.
		int score = StringChecker.starCount(businessDetail.getBusinessScore());
		switch (score) {
		case 1:
			scoreImageId = R.drawable.one_star;
			break;
		case 2:
			scoreImageId = R.drawable.two_star;
			break;
		case 3:
			scoreImageId = R.drawable.three_star;
			break;
		case 4:
			scoreImageId = R.drawable.four_star;
			break;
		case 5:
			scoreImageId = R.drawable.five_star;
			break;
		}
		starImage.setBackgroundResource(scoreImageId);
		// Only the exact string "1" shows the verification badge.
		if("1".equals(businessDetail.getIsAuthentication())){
			authenticationIcon.setVisibility(View.VISIBLE);;
		}else{
			authenticationIcon.setVisibility(View.GONE);
		}
		
		// Only "is_fav" shows the filled icon; any other value, including null, shows the plain
		// one.
		if("is_fav".equals(businessDetail.getIsNotFav())){
			this.favoriteButton.setBackgroundResource(R.drawable.favorite_icon_nav);
		}else{
			this.favoriteButton.setBackgroundResource(R.drawable.favorite_icon);
		}
		
		titleText.setText(valueOrNoInfo(businessDetail.getBusinessName()));
		
		/**--------------------商家信息-------------------------*/
		featureText.setText(valueOrNoInfo(businessDetail.getBusinessFeature()));
		addressText.setText(valueOrNoInfo(businessDetail.getBusinessAddress()));
		phoneText.setText(valueOrNoInfo(businessDetail.getBusinessTel()));
	}
	
	/**
	 * Shows the row and fills it from the first employee only.
	 */
	private void bindEmployee(){
		businessPeopleLayout.setVisibility(View.VISIBLE);
		businessPeopleHead.setVisibility(View.VISIBLE);
		
		ImageLoader.getInstance().displayImage(employeeList.get(0).getEmployeePhoto(), businessPeopleHead, YouquApplication.displayOptions);
		businessPeoplePosition.setText(employeeList.get(0).getEmployeeJob());
		businessPeopleName.setText(employeeList.get(0).getEmployeeName());
		businessPeopleFeature.setText(employeeList.get(0).getEmployeeSkill());
	}
	
	/**
	 * Null, empty, or the literal text "null" all become the anonymous label.
	 */
	private String anonymousIfEmpty(String userName){
		if(userName == null || "".equals(userName) || "null".equals(userName)){
			return "匿名";
		}
		return userName;
	}
	private void bindComment(){
		belowCommentLine.setVisibility(View.VISIBLE);
		commentLayout.setVisibility(View.VISIBLE);
		
		// Only the first comment of the one-item page is shown.
		ImageLoader.getInstance().displayImage(commentList.getList().get(0).getPicName(), commentHeadImage, YouquApplication.displayOptions);
		commentNameText.setText(anonymousIfEmpty(commentList.getList().get(0).getNickName()));
		commentContentText.setText(commentList.getList().get(0).getCommentContent());
		
		// Unlike the header, 0 has its own case, though it picks the same drawable as the default.
		int commentImageId = R.drawable.zero_star;
		int score = StringChecker.starCount(commentList.getList().get(0).getBusinessScore());
		switch (score) {
		case 0:
			commentImageId = R.drawable.zero_star;
			break;
		case 1:
			commentImageId = R.drawable.one_star;
			break;
		case 2:
			commentImageId = R.drawable.two_star;
			break;
		case 3:
			commentImageId = R.drawable.three_star;
			break;
		case 4:
			commentImageId = R.drawable.four_star;
			break;
		case 5:
			commentImageId = R.drawable.five_star;
			break;
		}
		commentStarIcon.setBackgroundResource(commentImageId);
		
		// The row count from the comment response is shown beside the label.
		showCommentCount(commentList.getRowNum());
	}
	
	/**
	 * Example: "12" becomes a black label followed by a red "(12)", rendered from HTML by
	 * Html.fromHtml.
	 */
	private void showCommentCount(String commentNumber){
		commentNumber = "(" + commentNumber + ")";
		StringBuffer sb = new StringBuffer("<font color='#000000'>");
		sb.append("用户评论").append("</font>");
		String number = "<font color='#ff0000'>";
		number = number + commentNumber + "</font>";
		commentCountText.setText(Html.fromHtml(sb.toString() + number));
	}
	/**
	 * 获得值，如果值是空的就返回提示
	 * @param value
	 * @return
	 */
	private String valueOrNoInfo(String value){
		if(value == null || "".equals(value)){
			return "暂无该信息";
		}
		return value;
	}
	
	@Override
	public void onClick(View view) {
		// The guard runs before the switch, so no row, not even share or favorite, works until
		// detail data has loaded.
		if(businessDetail == null){
			ToastUtil.showToast(this, "没有商铺信息");
			return ;
		}
		switch (view.getId()) {
		// 市场图片列表
		case R.id.logo:
		case R.id.businessImgCount:
			startTargetActivity(BusinessImageListActivity.class, true, false);
			break;
		//地址，显示地图
		case R.id.addressRl:
		case R.id.addressIcon:
		case R.id.address:
			// The map screen receives only this coordinate text, so it must be non-empty.
			if(businessDetail.getBusinessItude() == null || "".equals(businessDetail.getBusinessItude())){
				ToastUtil.showToast(this, "未能获取经纬度");
				return;
			}
			startTargetActivity(BusinessMapActivity.class, false, false);
			break;
		//电话
		case R.id.phoneRl:
		case R.id.phoneIcon:
		case R.id.phone:
			callPhone();
			break;
		//价目表
		case R.id.priceRl:
		case R.id.priceIcon:
		case R.id.price:
			startTargetActivity(BusinessPriceActivity.class, true, false);
			break;
		//员工列表
		case R.id.peopleInBusinessRl:
		case R.id.peopleInBusiness:
			startTargetActivity(EmployeeActivity.class, true, false);
			break;
		//评论列表
		case R.id.commentCountRl:
		case R.id.commentCount:
			startTargetActivity(BusinessCommentActivity.class, true, false);
			break;
		//标题栏----------
		case R.id.titleShare:
			share();
			break;
		case R.id.titleComment:
			startTargetActivity(CommentBusinessActivity.class, true, true);
			break;
		case R.id.titleFavorite:
			// Only "not_fav" sends a favorite request; any other value sends a cancel request. The
			// response handlers flip the flag, so the next tap sends the opposite request.
			if("not_fav".equals(businessDetail.getIsNotFav())){
				StringServerController.getInstance(this, true, true).favoriteBusiness(userId+"", businessId, this, favoriteTag);
			}else{
				StringServerController.getInstance(this, true, true).cancelBusinessFavorite(userId+"", businessId, this, cancelFavoriteTag);
			}
			break;
		default:
			break;
		}
	}

	private void callPhone(){
		// Non-digits are stripped only to check that the number holds digits. Example: "0571-8888
		// 6666" becomes "057188886666" and passes, and the popup still gets the original text with
		// its dash and space.
		if(businessDetail.getBusinessTel() == null || "".equals(businessDetail.getBusinessTel())){
			return;
		}
		String tel = businessDetail.getBusinessTel();
		tel = tel.replaceAll("[^\\d]", "");
		if(!StringChecker.isNumeric(tel)){
			return;
		}
		PhoneCallView phoneCallView = new PhoneCallView(this, businessDetail.getBusinessTel(),this);
		showPopup(phoneCallView);
	}
	
	/**
	 * 分享
	 */
	private void share(){
		// Sharing needs a numeric score, a name and an address; otherwise a toast explains and no
		// popup opens.
		if(businessDetail == null || !StringChecker.isNumeric(businessDetail.getBusinessScore())
				|| businessDetail.getBusinessName() == null || "".equals(businessDetail.getBusinessName()) 
				|| businessDetail.getBusinessAddress() == null || "".equals(businessDetail.getBusinessAddress()) ){
			ToastUtil.showToast(this, "商铺信息获取失败，无法分享");
			return;
		}
		ShareView shareView = new ShareView(this, this, this, businessDetail.getBusinessName(), businessDetail.getBusinessScore(), businessDetail.getBusinessAddress());
		showPopup(shareView);
	}
	
	private void showPopup(View view){
		popupWindow = new PopupWindow(this);//定义一个PopupWindow
		popupWindow.setContentView(view);//设置要显示的view
		// The popup is as large as the screen and is anchored to the root view of the content area
		// at the bottom-left with zero offsets.
		popupWindow.setWidth(DisplayUtil.getScreenWidth(this));
		popupWindow.setHeight(DisplayUtil.getScreenHeight(this));
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(false);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.showAtLocation(((ViewGroup)findViewById(android.R.id.content)).getChildAt(0),
				Gravity.LEFT|Gravity.BOTTOM, 0, 0);//在左下角显示
	}
	
	/**
	 * 跳转到目标Activity
	 * 
	 * @param targetActivity
	 *            目标Activity
	 * @param IsBusinessId
	 *            true取得businessId false取得商家纬度
	 */
	private void startTargetActivity(Class targetActivity, boolean IsBusinessId,
			boolean needResult) {
		// Exactly one extra is set: the business id, or else the business's coordinate text under
		// business_latitude.
		Intent intent = new Intent();
		if(IsBusinessId){
			intent.putExtra("business_id", businessId);
		}else{
			intent.putExtra("business_latitude", businessDetail.getBusinessItude());
		}
		intent.setClass(this, targetActivity);
		// Only the write-comment screen is started for a result, under requestCode 4005.
		if (needResult) {
			this.startActivityForResult(intent, requestCode);
		} else {
			this.startActivity(intent);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful return from the comment screen reloads the single comment. Its handlers
		// then call loadByTag(imageTag), so the image count is reloaded after it too.
		if (resultCode == RESULT_OK && requestCode == this.requestCode) {
			// 再加载一下评论数据
			loadByTag(commentTag);
		}
	}

	@Override
	protected void onLeftClick() {
		this.onBackPressed();
	}

	/** 检测分享状态的handler */
	Handler handler;
	private final int msgError = 1;
	private final int msgShareSuccess = 2;
	private final int msgShareCancel = 3;
	

	/**
	 * The handler is created in the constructor, so it is tied to the thread that builds the
	 * activity; share callbacks send messages to it instead of showing toasts themselves.
	 */
	public BusinessDetailActivity(){
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				// msg.obj carries text only for msgError.
				switch (msg.what) {
				case msgError:
					ToastUtil.showToast(BusinessDetailActivity.this, (String) msg.obj);
					break;

				case msgShareSuccess:
					ToastUtil.showToast(BusinessDetailActivity.this, "分享成功");
					break;

				case msgShareCancel:
					ToastUtil.showToast(BusinessDetailActivity.this, "分享取消");
					break;
				}
				// Returning false lets the Handler's own handleMessage run after this callback.
				return false;
			}
		});
	}
	@Override
	public void onCancel(Platform platform, int action) {
		handler.sendEmptyMessage(msgShareCancel);
	}

	/**
	 * Success sends no message, so no toast appears on completion.
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Message msg = new Message();
		msg.what = msgError;
		// When the thrown error is WechatClientNotExistException, the text comes from a string
		// resource; any other throwable is shown through its toString.
		if(t instanceof WechatClientNotExistException){
			msg.obj = getResources().getString(R.string.wechat_client_inavailable);
		}else{
			msg.obj = t.toString();
		}
		handler.sendMessage(msg);
	}
	
	@Override
	public void onDismiss() {
		// popupWindow is null until the first popup, so an early dismiss does nothing.
		if(popupWindow != null){
			popupWindow.dismiss();
		}
	}
	
	
	@Override
	public synchronized void onResult(Object result, String resultTypeTag) {
		// Both callbacks are synchronized on the activity, so two responses are never handled at
		// once. A detail, employee or comment response that is null or of the wrong type is
		// skipped, but the next request in the chain is still sent.
		if(detailTag.equals(resultTypeTag)){
			if(result!=null&&result instanceof BusinessDetailModel){
				businessDetail = (BusinessDetailModel)result;
				bindDetail();
			}
			loadByTag(employeeTag);
		}else if(employeeTag.equals(resultTypeTag)){
			if(result!=null&&result instanceof List){
				employeeList = (List<BusinessEmployeeModel>)result;
				bindEmployee();
			}
			loadByTag(commentTag);
		}else if(commentTag.equals(resultTypeTag)){
			if(result!=null&&result instanceof BusinessCommentListModel){
				commentList = (BusinessCommentListModel)result;
				bindComment();
			}
			loadByTag(imageTag);
		}else if(imageTag.equals(resultTypeTag)){
			// Example: a list of 7 shows "7张图片".
			if(result!=null&&result instanceof List){
				List imageList = (List)result;
				imageCountText.setText(imageList.size() + "张图片");
			}
		}else if(favoriteTag.equals(resultTypeTag)){
			// The icon and the stored flag change together, so the next tap on favorite sends the
			// cancel request.
			this.favoriteButton.setBackgroundResource(R.drawable.favorite_icon_nav);
			businessDetail.setIsNotFav("is_fav");
			ToastUtil.showToast(this, "收藏成功");
		}else if(cancelFavoriteTag.equals(resultTypeTag)){
			// Setting "not_fav" makes the next tap send a favorite request again.
			this.favoriteButton.setBackgroundResource(R.drawable.favorite_icon);
			businessDetail.setIsNotFav("not_fav");
			ToastUtil.showToast(this, "取消收藏成功");
		}
	}

	@Override
	public synchronized void onError(ErrorModel errorModel, String resultTypeTag) {
		// Each chain step goes on to the next request even on failure, so one error does not block
		// the rest of the page.
		if(detailTag.equals(resultTypeTag)){
			//从网络读取失败，弹出提示
			ToastUtil.showToast(this, errorModel.getErrorMessage());
			loadByTag(employeeTag);
		}else if(employeeTag.equals(resultTypeTag)){
			// Code 4021 hides the employee row without a toast; other codes show the server's
			// message and leave the row as laid out.
			if (errorModel.getErrorCode() == 4021) {
				businessPeopleLayout.setVisibility(View.GONE);
				businessPeopleHead.setVisibility(View.GONE);
			} else {
				ToastUtil.showToast(this, errorModel.getErrorMessage());
			}
			loadByTag(commentTag);
		}else if(commentTag.equals(resultTypeTag)){
			// The same rule holds for the comment: 4021 hides the row and its divider line.
			if (errorModel.getErrorCode() == 4021) {
				belowCommentLine.setVisibility(View.GONE);
				commentLayout.setVisibility(View.GONE);
			} else {
				ToastUtil.showToast(this, errorModel.getErrorMessage());
			}
			loadByTag(imageTag);
		}else if(imageTag.equals(resultTypeTag)){
			ToastUtil.showToast(this, errorModel.getErrorMessage());
			// A failed image request hides the count text.
			imageCountText.setVisibility(View.GONE);
		}else if(favoriteTag.equals(resultTypeTag)){
			// A failed favorite or cancel leaves the icon and flag unchanged.
			ToastUtil.showToast(this, errorModel.getErrorMessage());
		}else if(cancelFavoriteTag.equals(resultTypeTag)){
			ToastUtil.showToast(this, errorModel.getErrorMessage());
		}
	}

}
