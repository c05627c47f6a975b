/*
 * Save-and-share screen that works in two phases. A first click on save or on a platform records
 * currentAction and calls menuListener.onAction. setImagePathAndShare then receives the image path
 * and carries out the recorded action. Once a save has finished, the visible savedPromptView acts
 * as a flag. After that, platform clicks share the stored imagePath directly and close the screen,
 * and another save click only shows a toast.
 */
package com.branenia.youqu.componts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.branenia.youqu.callback.ShareMenuListener;
import com.branenia.youqu.callback.ShareMenuListener.ShareAction;
import com.branenia.youqu.util.ToastUtil;

public class SaveSharedView extends RelativeLayout implements View.OnClickListener {
	private Context context;
	private PlatformActionListener platformListener;
	private Button titleLeftButton;
	private ImageView titleLogo;
	private Button titleRightButton;
	private RelativeLayout sinaLayout;
	private RelativeLayout qqLayout;
	private RelativeLayout qqZoneLayout;
	private RelativeLayout wechatLayout;
	private RelativeLayout wechatMomentsLayout;
	private Button savePictureButton;
	private Button savePictureGifButton;
	private TextView savedPromptView;
	/**
	 * Assigned only in setImagePathAndShare and read by every share method.
	 */
	private String imagePath;
	/**
	 * Last action chosen by a click and read by setImagePathAndShare. It is null until the first
	 * click.
	 */
	private ShareAction currentAction;
	private ShareMenuListener menuListener;

	public SaveSharedView(Context context,PlatformActionListener platformListener, ShareMenuListener menuListener) {
		super(context);
		this.context = context;
		this.platformListener = platformListener;
		this.menuListener = menuListener;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.save_shared_view, this);
		initViews();
	}
	
	private void initViews(){		
		titleLeftButton = (Button) findViewById(R.id.titleLeft);
		titleLogo = (ImageView) findViewById(R.id.titleLogo);
		titleRightButton = (Button) findViewById(R.id.titleRight);
		sinaLayout=(RelativeLayout) findViewById(R.id.sinaRl);
		qqLayout=(RelativeLayout) findViewById(R.id.qqRl);
		qqZoneLayout=(RelativeLayout) findViewById(R.id.qqZoneRl);
		wechatLayout=(RelativeLayout) findViewById(R.id.wechatRl);
		wechatMomentsLayout=(RelativeLayout) findViewById(R.id.wechatMomentsRl);
		savePictureButton=(Button) findViewById(R.id.save_picture);
		savePictureGifButton=(Button) findViewById(R.id.save_picture_gif);
		savedPromptView=(TextView) findViewById(R.id.saved_prompt);
		
		titleLeftButton.setBackgroundResource(R.drawable.back_btn);
		titleLogo.setBackgroundResource(R.drawable.logo88);
		titleRightButton.setVisibility(View.GONE);
		
		titleLeftButton.setOnClickListener(this);
		savePictureGifButton.setOnClickListener(this);
		savePictureButton.setOnClickListener(this);
		sinaLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		qqZoneLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		wechatMomentsLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// BACK is reported and recorded, then the screen is closed. If setImagePathAndShare runs
		// with BACK, it falls to its default branch and does nothing.
		case R.id.titleLeft:
			menuListener.onAction(ShareAction.BACK);
			currentAction=ShareAction.BACK;
			menuListener.onClose();
			break;
		case R.id.save_picture:	
			// A visible prompt means the picture was already saved, so the click shows a toast and
			// returns without recording a new action or calling the listener.
			if(savedPromptView.getVisibility()==View.VISIBLE){
				ToastUtil.showToast(context, "图片已经保存");
				return;
			}	
			menuListener.onAction(ShareAction.SAVE_PICTURE);	
			currentAction=ShareAction.SAVE_PICTURE;		
			break;
		case R.id.save_picture_gif:	
			// GIF saving only shows a toast. The recorded SAVE_PICTURE_GIF reaches the default
			// branch in setImagePathAndShare and is ignored.
			ToastUtil.showToast(context, "敬请期待");
			currentAction=ShareAction.SAVE_PICTURE_GIF;
			break;
		case R.id.sinaRl:
			// This class makes the prompt visible only after imagePath is set, so the saved file
			// is shared at once and the screen closes. currentAction stays unchanged.
			if(savedPromptView.getVisibility()==View.VISIBLE){
				shareToSina();
				menuListener.onClose();
				return;
			}	
			// When nothing has been saved yet, the listener is asked to produce the image, and the
			// Sina share itself happens later in setImagePathAndShare.
			menuListener.onAction(ShareAction.SHARE_SINA);	
			currentAction=ShareAction.SHARE_SINA;	
			break;
		case R.id.qqRl:
			// Same two-way choice as the Sina branch, here for QQ, Qzone, WeChat and Moments.
			if(savedPromptView.getVisibility()==View.VISIBLE){
				shareToQQ();
				menuListener.onClose();
				return;
			}	
			menuListener.onAction(ShareAction.SHARE_QQ);	
			currentAction=ShareAction.SHARE_QQ;	
			break;
		case R.id.qqZoneRl:
			if(savedPromptView.getVisibility()==View.VISIBLE){
				shareToQZone();
				menuListener.onClose();
				return;
			}	
			menuListener.onAction(ShareAction.SHARE_QQZONE);	
			currentAction=ShareAction.SHARE_QQZONE;	
			break;
		case R.id.wechatRl:
			if(savedPromptView.getVisibility()==View.VISIBLE){
				shareToWechat();
				menuListener.onClose();
				return;
			}	
			menuListener.onAction(ShareAction.SHARE_WECHAT);	
			currentAction=ShareAction.SHARE_WECHAT;	
			break;
		case R.id.wechatMomentsRl:
			if(savedPromptView.getVisibility()==View.VISIBLE){
				shareToWechatMoments();
				menuListener.onClose();
				return;
			}	
			menuListener.onAction(ShareAction.SHARE_WECHATMOENTS);	
			currentAction=ShareAction.SHARE_WECHATMOENTS;	
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Shares the image alone, with no text, as an image-type share.
	 */
	private void shareToSina() {
		ShareParams sp = new ShareParams();  
        sp.setImagePath(imagePath);  
        sp.setShareType(Platform.SHARE_IMAGE);
        Platform weibo=ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(platformListener);
		// true turns off single sign-on through the installed client for this share.
		weibo.SSOSetting(true);
		weibo.share(sp);
	}

	/**
	 * Sends a title, title link, fixed text and the image. No share type is set, unlike the Sina
	 * and WeChat methods.
	 */
	private void shareToQQ() {
		ShareParams sp = new ShareParams();
		sp.setTitle("友趣");
		sp.setTitleUrl("http://www.site.example");
		sp.setText("友趣,真的很有趣!");
		sp.setImagePath(imagePath);
		Platform qq=ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(platformListener);
		qq.share(sp);
	}

	private void shareToQZone() {
		ShareParams sp = new ShareParams();
		sp.setTitle("友趣");
		sp.setTitleUrl("http://www.site.example");
		sp.setText("友趣,真的很有趣!我用友趣创建了3D模型！");
		sp.setImagePath(imagePath);
		Platform qqZone=ShareSDK.getPlatform(QZone.NAME);
		qqZone.setPlatformActionListener(platformListener);
		qqZone.share(sp);
	}

	/**
	 * WeChat and Moments both send only the image as an image-type share and differ only in the
	 * platform they target.
	 */
	private void shareToWechat() {
		ShareParams sp = new ShareParams();					
		sp.setImagePath(imagePath);
		sp.setShareType(Platform.SHARE_IMAGE);
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		wechat.setPlatformActionListener(platformListener);
		wechat.share(sp);
	}

	private void shareToWechatMoments() {
		ShareParams sp = new ShareParams();
		sp.setImagePath(imagePath);	
		sp.setShareType(Platform.SHARE_IMAGE);
		Platform wechatCircle = ShareSDK.getPlatform(WechatMoments.NAME);
		wechatCircle.setPlatformActionListener(platformListener);
		wechatCircle.share(sp);
	}


	// Runs the pending action once the image file is ready.
	public void setImagePathAndShare(String imagePath){
		this.imagePath=imagePath;
		// Example: tapping QQ before any save records SHARE_QQ, and when the path arrives here
		// shareToQQ runs, then onClose. SAVE_PICTURE does not close the screen; it marks the
		// picture saved, which turns later platform clicks into direct shares.
		switch (currentAction) {
		case SAVE_PICTURE:
			// Swapping the button image and showing the prompt is what the save and share click
			// branches test later.
			savePictureButton.setBackgroundResource(R.drawable.main_munu_picture_saved);
			savedPromptView.setVisibility(View.VISIBLE);
			break;
		case SHARE_SINA:
			shareToSina();
			menuListener.onClose();
			break;
		case SHARE_QQ:
			shareToQQ();
			menuListener.onClose();
			break;
		case SHARE_QQZONE:
			shareToQZone();
			menuListener.onClose();
			break;
		case SHARE_WECHAT:
			shareToWechat();
			menuListener.onClose();
			break;
		case SHARE_WECHATMOENTS:
			shareToWechatMoments();
			menuListener.onClose();
			break;
		default:
			break;
		}
	}
}
