/*
 * Builds a share sheet that posts a text message about a business to Sina Weibo, QQ, QZone, WeChat
 * or WeChat Moments through ShareSDK. The constructor stores the business name and address, turns
 * the numeric score into a star string once, then inflates the layout and wires every tile to one
 * click handler. Each share method builds its own Platform.ShareParams, attaches the shared
 * PlatformActionListener, asks the platform to share, and then dismisses the popup. The result of
 * a share is reported only through that listener, and closing goes through the DismissListener.
 */
package com.branenia.youqu.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.branenia.youqu.R;
import com.branenia.youqu.callback.DismissListener;

/**
 * share view
 * */
public class ShareView extends RelativeLayout implements View.OnClickListener {
	// sina
	private RelativeLayout sinaLayout;
	// qq
	private RelativeLayout qqLayout;
	// qq zone
	private RelativeLayout qqZoneLayout;
	// wechat
	private RelativeLayout wechatLayout;
	// wechat moments
	private RelativeLayout wechatMomentsLayout;
	// cancel
	private RelativeLayout cancelLayout;
	// cancel button
	private Button cancelButton;
	private Context context;

	private PlatformActionListener listener;
	private String businessName;
	/**
	 * Holds the star text built once by toStars, so every share message uses the same rating
	 * string.
	 */
	private String starChar;
	private String address;
	/**
	 * Called by every share action and by both cancel controls, so it must not be null.
	 */
	private DismissListener popup;
	
	public ShareView(Context context, PlatformActionListener listener, DismissListener popup, String businessName, String score, String address) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.businessName = businessName;
		// Runs before inflation; a bad score makes the constructor throw before any view exists.
		this.starChar = toStars(score);
		this.address = address;
		this.popup = popup;
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.shared_view_for_business, this);
		initViews();
	}

	private String toStars(String score) {
		// Integer.parseInt throws NumberFormatException for null or non-numeric input such as
		// "4.5", so the score must be a whole-number string.
		int starCount = Integer.parseInt(score);
		// Starts as the zero-star text, so a score outside 0 to 5, such as 7 or -1, falls through
		// the default case and also yields "0星".
		String str = "0星";
		switch (starCount)
		{
			case 0:
				str = "0星";
				break;
			case 1:
				str = "★";
				break;
			case 2:
				str = "★★";
				break;
			case 3:
				str = "★★★";
				break;
			case 4:
				str = "★★★★";
				break;
			case 5:
				str = "★★★★★";
				break;
			default:
				break;
		}
		return str;
	}

	/**
	 * init
	 * **/
	private void initViews() {
		sinaLayout = ((RelativeLayout) findViewById(R.id.sinaRl));
		qqLayout = ((RelativeLayout) findViewById(R.id.qqRl));
		qqZoneLayout = ((RelativeLayout) findViewById(R.id.qqZoneRl));
		wechatLayout = ((RelativeLayout) findViewById(R.id.wechatRl));
		wechatMomentsLayout = ((RelativeLayout) findViewById(R.id.wechatMomentsRl));
		cancelLayout = ((RelativeLayout) findViewById(R.id.cancel));
		cancelButton = ((Button) findViewById(R.id.cancelBtn));
		sinaLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		qqZoneLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		wechatMomentsLayout.setOnClickListener(this);
		cancelLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	/**
	 * on click listener
	 * */
	@Override
	public void onClick(View v) {
		// Both the cancel area and the cancel button close the popup; a click on any other view
		// does nothing.
		switch (v.getId()) {
			case R.id.sinaRl:
				shareToSina();
				break;
			case R.id.qqRl:
				shareToQq();
				break;
			case R.id.qqZoneRl:
				shareToQZone();
				break;
			case R.id.wechatRl:
				shareToWechat();
				break;
			case R.id.wechatMomentsRl:
				shareToWechatMoments();
				break;
			case R.id.cancel:
				closePopup();
				break;
			case R.id.cancelBtn:
				closePopup();
				break;
		}
	}

	/**
	 * 分享至新浪
	 * */
	private void shareToSina() {

		Platform.ShareParams shareParams = new Platform.ShareParams();
		// The Sina message has no title, and the text itself carries the link.
		shareParams.setText("友趣,真的很有趣!小伙伴们，我正在分享" + this.businessName + "评分为" + this.starChar + "，地址在" + this.address + "更多商铺内容请下载3d有趣魔镜http://www.app.example");
		shareParams.setShareType(Platform.SHARE_TEXT);
		Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
		sina.setPlatformActionListener(listener);
		// Only the Sina share sets SSO, turning it off; the other platforms keep their defaults.
		sina.SSOSetting(true);
		sina.share(shareParams);
		// The popup closes as soon as share is called; it does not wait for the listener to report
		// success or failure.
		closePopup();
	}

	/**
	 * QQ分享
	 * */
	private void shareToQq() {
		Platform.ShareParams shareParams = new Platform.ShareParams();
		// QQ and QZone also set a title and title URL, while Sina and both WeChat targets send
		// text alone.
		shareParams.setTitle("友趣");
		shareParams.setTitleUrl("http://www.app.example");
		shareParams.setText("友趣,真的很有趣!小伙伴们，我正在分享" + this.businessName + "评分为" + this.starChar + "，地址在" + this.address + "，更多商铺内容请下载3d有趣魔镜http://www.app.example");
		shareParams.setShareType(Platform.SHARE_TEXT);
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(listener);
		qq.share(shareParams);
		closePopup();
	}

	/**
	 * QZone分享
	 * */
	private void shareToQZone() {
		Platform.ShareParams shareParams = new Platform.ShareParams();
		shareParams.setTitle("友趣");
		shareParams.setTitleUrl("http://www.app.example");
		shareParams.setText("友趣,真的很有趣!小伙伴们，我正在分享" + this.businessName + "评分为" + this.starChar + "，地址在" + this.address + "，更多商铺内容请下载3d有趣魔镜http://www.app.example");
		shareParams.setShareType(Platform.SHARE_TEXT);
		// Apart from the platform name, this follows the same steps as the QQ share.
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(listener);
		qzone.share(shareParams);
		closePopup();
	}

	/**
	 * Wechat分享
	 * */
	private void shareToWechat()
	{
		Platform.ShareParams shareParams = new Platform.ShareParams();
		// The WeChat message uses the same text as QQ and QZone and has no title fields.
		shareParams.setText("友趣,真的很有趣!小伙伴们，我正在分享" + this.businessName + "评分为" + this.starChar + "，地址在" + this.address + "，更多商铺内容请下载3d有趣魔镜http://www.app.example");
		shareParams.setShareType(Platform.SHARE_TEXT);
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		wechat.setPlatformActionListener(listener);
		wechat.share(shareParams);
		closePopup();
	}

	/**
	 * wechat moments
	 * */
	private void shareToWechatMoments() {
		Platform.ShareParams shareParams = new Platform.ShareParams();
		shareParams.setText("友趣,真的很有趣!小伙伴们，我正在分享" + this.businessName + "评分为" + this.starChar + "，地址在" + this.address + "，更多商铺内容请下载3d有趣魔镜http://www.app.example");
		shareParams.setShareType(Platform.SHARE_TEXT);
		// Differs from shareToWechat only in the platform, so both messages reach their audiences
		// with identical text.
		Platform moments = ShareSDK.getPlatform(WechatMoments.NAME);
		moments.setPlatformActionListener(listener);
		moments.share(shareParams);
		closePopup();
	}

	/**
	 * close popup
	 * */
	private void closePopup()
	{
		// Only tells the owner to dismiss; the view never removes itself.
		this.popup.onDismiss();
	}
}
