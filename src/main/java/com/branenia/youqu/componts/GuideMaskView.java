/*
 * Full-screen guide overlay that steps through one group of background images, one image per tap
 * on its button, and calls the dismiss callback once the group runs out. The constructor inflates
 * the layout and shows the first image right away. The step and groupIndex fields carry the
 * position between taps. A groupIndex of -1 means no group, so building the view with -1 fires
 * onDismiss during construction.
 */
package com.branenia.youqu.componts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.branenia.youqu.R;
import com.branenia.youqu.callback.DismissListener;
import com.branenia.youqu.util.AppConstants;

public class GuideMaskView extends RelativeLayout implements View.OnClickListener{
	private Context context;
	private RelativeLayout maskView;
	private Button knowButton;
	private DismissListener callback;
	/**
	 * Index of the next image to show within the current group.
	 */
	private int step=0;
	/**
	 * Row into AppConstants.MaskResources.maskIds, or -1 once the group is finished or when none
	 * was given.
	 */
	private int groupIndex=-1;
	
	public GuideMaskView(Context context,int groupIndex,DismissListener callback) {
		super(context);
		this.context=context;
		this.callback=callback;
		this.groupIndex=groupIndex;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.mask_view, this);
		initViews();
	}
	
	private void initViews(){		
		maskView =(RelativeLayout) findViewById(R.id.maskView);
		knowButton = (Button) findViewById(R.id.guideIKnow);
		knowButton.setOnClickListener(this);
		// Shows image 0 at once, so a group of length 1 needs one tap to dismiss.
		showNextImage();
	}

	@Override
	public void onClick(View v) {
		showNextImage();
	}
	
	public void showNextImage(){
		if(groupIndex!=-1){
			// Shows images 0..length-1; with 3 images, calls show 0, 1, 2 and the fourth dismisses.
			if(step<=AppConstants.MaskResources.maskIds[groupIndex].length-1){
				maskView.setVisibility(View.VISIBLE);
				maskView.setBackgroundResource(AppConstants.MaskResources.maskIds[groupIndex][step]);
				step++;
			}else {
				// Resetting to -1 means any later tap goes to the outer else and calls onDismiss
				// again.
				step=0;
				groupIndex=-1;
				notifyFinish();
			}
		}else {
			notifyFinish();
		}
	}
	
	private void notifyFinish(){
		callback.onDismiss();
	}
}
