/*
 * Bottom menu panel with four buttons, each mapped to one MoreMenuListener.MoreAction value that
 * is passed straight to the listener. The view holds no state beyond its button references and the
 * listener, so every click is handled on its own. The listener, given in the constructor, decides
 * what each action does, including what CANCEL means.
 */
package com.branenia.youqu.componts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.branenia.youqu.R;
import com.branenia.youqu.callback.MoreMenuListener;
import com.branenia.youqu.callback.MoreMenuListener.MoreAction;

public class MainMenuView extends RelativeLayout implements View.OnClickListener{
	private Context context;
	private Button saveShareButton;
	private Button goBusinessButton;
	private Button deleteButton;
	private Button cancelButton;
	private MoreMenuListener menuListener;
	public MainMenuView(Context context,MoreMenuListener menuListener) {
		super(context);
		this.context=context;
		this.menuListener=menuListener;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.main_menu, this);
		initViews();
	}
	
	private void initViews(){	
		saveShareButton=(Button) findViewById(R.id.save_share);
		goBusinessButton=(Button) findViewById(R.id.go_business);
		deleteButton=(Button) findViewById(R.id.delete);
		cancelButton=(Button) findViewById(R.id.cancel);
		saveShareButton.setOnClickListener(this);
		goBusinessButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		// All four buttons share this view's onClick, which tells them apart by view id.
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each id maps to exactly one action, and onAction is called once per click.
		switch (v.getId()) {
		case R.id.save_share:
			menuListener.onAction(MoreAction.SAVE_SHARE);
			break;
		case R.id.go_business:
			menuListener.onAction(MoreAction.GO_BUSINESS);
			break;
		case R.id.delete:
			menuListener.onAction(MoreAction.DELETE);
			break;
		case R.id.cancel:
			menuListener.onAction(MoreAction.CANCEL);
			break;
		// Clicks from views other than the four buttons are ignored.
		default:
			break;
		}
		
		
	}
	
	
}
