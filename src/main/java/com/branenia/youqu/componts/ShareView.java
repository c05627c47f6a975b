/*
 * Share sheet for an image whose path is fixed in the constructor. Each platform row builds
 * ShareParams, calls share on that platform and then asks the listener to dismiss. An optional
 * shareText changes the content: when it is null, defaults or image-only shares are used. When it
 * is present, the text is included, and both WeChat targets switch to a webpage share with a link.
 * The cancel button only dismisses.
 */
package com.branenia.youqu.componts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.branenia.youqu.R;
import com.branenia.youqu.callback.DismissListener;

public class ShareView extends RelativeLayout implements View.OnClickListener{
	private Context context;
	private PlatformActionListener platformListener;
	private String imagePath;
	/**
	 * May be null, and null selects default content in every share method.
	 */
	private String shareText;
	private RelativeLayout sinaLayout;
	private RelativeLayout qqLayout;
	private RelativeLayout qqZoneLayout;
	private RelativeLayout wechatLayout;
	private RelativeLayout wechatMomentsLayout;
	private Button cancelButton;
	private DismissListener menuListener;
	public ShareView(Context context,PlatformActionListener platformListener,String imagePath, DismissListener menuListener,String shareText) {
		super(context);
		this.context = context;
		this.platformListener = platformListener;
		this.imagePath=imagePath;
		this.menuListener = menuListener;
		this.shareText = shareText;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.shared_view, this);
		initViews();
	}
	
	private void initViews(){		
		sinaLayout=(RelativeLayout) findViewById(R.id.sinaRl);
		qqLayout=(RelativeLayout) findViewById(R.id.qqRl);
		qqZoneLayout=(RelativeLayout) findViewById(R.id.qqZoneRl);
		wechatLayout=(RelativeLayout) findViewById(R.id.wechatRl);
		wechatMomentsLayout=(RelativeLayout) findViewById(R.id.wechatMomentsRl);
		cancelButton=(Button) findViewById(R.id.cancelBtn);
	
		sinaLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		qqZoneLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		wechatMomentsLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sinaRl:
			shareToSina();
			break;
		case R.id.qqRl:
			shareToQQ();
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
		case R.id.cancelBtn:
			notifyFinish();
			break;
		default:
			break;
		}
	}
	
	private void shareToSina() {
		ShareParams sp = new ShareParams();
		// When shareText is present, the text and link are joined with no separator. With
		// shareText null, no text is set and only the image is shared.
		if(shareText!=null)	sp.setText(shareText+"http://www.site.example");
        sp.setImagePath(imagePath);  
        sp.setShareType(Platform.SHARE_IMAGE);
        Platform weibo=ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(platformListener);
		weibo.SSOSetting(true);
		weibo.share(sp);
		// Dismissal is requested right after share is called and does not wait for
		// platformListener to report a result.
		notifyFinish();
	}

	private void shareToQQ() {
		ShareParams sp = new ShareParams();
		sp.setTitle("友趣");
		sp.setTitleUrl("http://www.site.example");
		// A null shareText falls back to the fixed default text; otherwise the caller's text
		// replaces it.
		if(shareText==null){
			sp.setText("友趣,真的很有趣!");
		}else {
			sp.setText(shareText);
		}
		sp.setImagePath(imagePath);
		Platform qq=ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(platformListener);
		qq.share(sp);
		notifyFinish();
	}

	private void shareToQZone() {
		ShareParams sp = new ShareParams();
		sp.setTitle("友趣");
		sp.setTitleUrl("http://www.site.example");
		if(shareText==null){
			sp.setText("友趣,真的很有趣!我用友趣创建了3D模型！");
		}else {
			sp.setText(shareText);
		}
		sp.setImagePath(imagePath);
		Platform qqZone=ShareSDK.getPlatform(QZone.NAME);
		qqZone.setPlatformActionListener(platformListener);
		qqZone.share(sp);
		notifyFinish();
	}

	private void shareToWechat() {
		ShareParams sp = new ShareParams();		
		// With text present, WeChat gets a webpage share carrying the text, image and link.
		// Without text, it gets a plain image share.
		if(shareText!=null){
			sp.setText(shareText);	
			sp.setImagePath(imagePath);
			sp.setUrl("http://www.site.example");
			sp.setShareType(Platform.SHARE_WEBPAGE);
		}else {
			sp.setImagePath(imagePath);
			sp.setShareType(Platform.SHARE_IMAGE);
		}
		
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		wechat.setPlatformActionListener(platformListener);
		wechat.share(sp);
		notifyFinish();
	}

	private void shareToWechatMoments() {
		ShareParams sp = new ShareParams();
		// Moments also takes its title from shareText, so the same string fills both the title and
		// the text.
		if(shareText!=null){
			sp.setTitle(shareText);
			sp.setTitleUrl("http://www.site.example");
			sp.setText(shareText);
			sp.setImagePath(imagePath);
			sp.setUrl("http://www.site.example");
			sp.setShareType(Platform.SHARE_WEBPAGE);
		}else {
			sp.setImagePath(imagePath);
			sp.setShareType(Platform.SHARE_IMAGE);
		}
		Platform wechatCircle = ShareSDK.getPlatform(WechatMoments.NAME);
		wechatCircle.setPlatformActionListener(platformListener);
		wechatCircle.share(sp);
		notifyFinish();
	}
	
	/**
	 * Reached after every share and from the cancel button, so each click on a platform row or
	 * cancel calls onDismiss once.
	 */
	private void notifyFinish(){
		menuListener.onDismiss();
	}
}
