/*
 * Shows an About screen with the app version, a four-group expandable list whose icons swap when a
 * group opens, and a title-bar share button. Three groups open to one text child each; the fourth
 * has no children and starts AdviceActivity when tapped. Sharing builds a ShareView popup around a
 * logo copied from assets to external storage. The share platform's complete, cancel and error
 * callbacks become Handler messages that show toasts.
 */
package com.branenia.youqu.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.branenia.youqu.R;
import com.branenia.youqu.callback.DismissListener;
import com.branenia.youqu.componts.ShareView;
import com.branenia.youqu.main.BaseActivity;
import com.branenia.youqu.util.FileUtils;
import com.branenia.youqu.util.PopupManager;
import com.branenia.youqu.util.ToastUtil;

import java.io.IOException;
import java.util.HashMap;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener,DismissListener{

	private ExpandableListView groupListView;
	/**
	 * Message codes for the handler below; onComplete, onCancel and onError send these codes
	 * instead of showing toasts directly.
	 */
	private final int MSG_SHOW_TEXT = 1;
	private final int MSG_SHARE_SUCCESS = 2;
	private final int MSG_SHARE_CANCEL = 3;

	/**
	 * Created while the activity is constructed, so the handler runs its callback on the main
	 * thread's looper. Toasts are shown there whichever thread the share callback arrived on.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
		    switch(msg.what){
            case MSG_SHOW_TEXT:
                ToastUtil.showToast(AboutUsActivity.this, (String)msg.obj);
                break;
            case MSG_SHARE_SUCCESS:
                ToastUtil.showToast(AboutUsActivity.this, "分享成功");
                break;
            case MSG_SHARE_CANCEL:
                ToastUtil.showToast(AboutUsActivity.this, "分享取消");
                break;
		    }
			return false;
		}
	});
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = LayoutInflater.from(this).inflate(R.layout.about_us,null);
		setContentView(v);
		setView(v);
		setLeftBackground(R.drawable.back_btn);
		setLogoBackground(R.drawable.about_logo);
		// The button is inherited from BaseActivity. Its clicks come to onClick, which acts only
		// on the view id R.id.titleRight.
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.business_share_icon);
		rightButton.setOnClickListener(this);
		
		groupListView = (ExpandableListView)findViewById(R.id.expandableListView);
		//设置版本号
		((TextView)findViewById(R.id.versionText)).setText("版本："+ getVersionName());
		AboutUsExpandableAdapter adapter = new AboutUsExpandableAdapter(this);
		groupListView.setAdapter(adapter);
		
		groupListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Group 3 is the fourth group, which has no children, so a tap there opens the
				// feedback screen. Returning false still lets the list do its default group
				// handling.
				if(groupPosition == 3){
					//意见反馈
					Intent intent = new Intent(AboutUsActivity.this, AdviceActivity.class);
					startActivity(intent);
				}
				return false;
			}
		});
	}
	
	@Override
	protected void onLeftClick() {
		onBackPressed();
	}
	
	class AboutUsExpandableAdapter extends BaseExpandableListAdapter{
		private Context context;
		
		/**
		 * One row per group, with the collapsed icon at index 0 and the expanded icon at index 1.
		 * The row count sets the group count to 4. The last row repeats one drawable, so that
		 * group looks the same either way.
		 */
		int[][] groupIconResIds = new int[][]{
				{R.drawable.apk_introduce,R.drawable.apk_introduce_expand},
				{R.drawable.online_server,R.drawable.online_server_expand},
				{R.drawable.business_cooperation,R.drawable.business_cooperation_expand},
				{R.drawable.me_feedback,R.drawable.me_feedback}};

		public AboutUsExpandableAdapter(Context context){
			this.context = context;
		}

		@Override
		public int getGroupCount() {
			return groupIconResIds.length;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Matches the group 3 case in onGroupClick: that group has no child, and every other
			// group has exactly one.
			if(groupPosition == 3) return 0;
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call and convertView is ignored, so rows are never
			// recycled.
			convertView = LayoutInflater.from(context).inflate(R.layout.about_us_groupview, null);
			ImageView groupView = (ImageView) convertView.findViewById(R.id.gruopViewContent);
			if(isExpanded){
				groupView.setBackgroundResource(groupIconResIds[groupPosition][1]);
			}else{
				groupView.setBackgroundResource(groupIconResIds[groupPosition][0]);
			}
			return convertView;
		}

		@SuppressLint("NewApi")
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(context).inflate(R.layout.about_us_childview, null);
			TextView childView = (TextView) convertView.findViewById(R.id.childViewContent);
			Resources res = context.getResources();
			String childText = "";
			// Groups 0 to 2 map to their string resources. Any other position keeps the empty
			// text, and group 3 never gets here because it has no children.
			switch (groupPosition) {
			case 0:
				childText = res.getString(R.string.apk_introduce);
				break;
			case 1:
				childText = res.getString(R.string.online_service);
				break;
			case 2:
				childText = res.getString(R.string.business_coperation);
				break;

			default:
				break;
			}
			childView.setText(childText);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}

    /**
     * 获取版本号
     * @return 当前应用的版本号
     */
	private String getVersionName() {
		PackageInfo packageInfo = null;
		try {
			// Asks for this app's own package with no extra flags; the basic PackageInfo still
			// carries versionName.
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo.versionName;
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.titleRight:
            String picPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/youqu/share/picture/";
            // The logo is copied from assets only when the SD card is mounted and the file is not
            // already there, so it is copied once. ShareView gets the same path even when the copy
            // was skipped or failed.
            if(FileUtils.isSdCardMounted()){
                if(!FileUtils.hasFileNamed(picPath, "youqu_logo.png")){
                    try {
                        FileUtils.copyStreamToFile(getAssets().open("youqu_logo.png"), picPath+ "youqu_logo.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The shared text is the apk_introduce string, the same text shown under group 0.
            ShareView shareView = new ShareView(this, this, picPath+ "youqu_logo.png", this,this.getResources().getString(R.string.apk_introduce));
            // Anchors the popup to the first child of the content frame, which is the root view
            // inflated and set in onCreate.
            PopupManager.getInstance().showPopup(shareView,this,((ViewGroup)findViewById(android.R.id.content)).getChildAt(0));
            break;
        default:
            break;
        }
    }

    @Override
    public void onDismiss() {
        PopupManager.getInstance().dismiss();
    }
    
    @Override
    public void onCancel(Platform platform, int action) {
        handler.sendEmptyMessage(MSG_SHARE_CANCEL);
    }

    @Override
    public void onComplete(Platform platform, int action,
            HashMap<String, Object> res) {
        System.out.println("分享完成");
        handler.sendEmptyMessage(MSG_SHARE_SUCCESS);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        Message msg = new Message();
        msg.what = MSG_SHOW_TEXT;
        // A missing WeChat client gets a readable resource string; any other error is shown
        // through its toString.
        msg.obj = t instanceof WechatClientNotExistException ? getResources().getString(R.string.wechat_client_inavailable) : t.toString();
        handler.sendMessage(msg);
        
    }

}
