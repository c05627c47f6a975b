/*
 * Shows one image loaded from the path in the image_preview_path extra, and leaves the screen when
 * the back image is clicked.
 */
package com.branenia.youqu.CustomGallery;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.branenia.youqu.R;
import com.branenia.youqu.main.YouquApplication;
import com.branenia.youqu.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImagePreviewActivity extends Activity implements View.OnClickListener{
	private ImageView backButton;
	private ImageView previewImage;
	private String imagePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_image);
		previewImage = (ImageView)findViewById(R.id.preview);
		backButton = (ImageView)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		imagePath = getIntent().getStringExtra("image_preview_path");
		// An empty or missing path shows a failure toast and asks to leave the screen.
		if(imagePath == null || "".equals(imagePath)){
			ToastUtil.showToast(this, "预览失败");
			onBackPressed();
		}
		ImageLoader.getInstance().displayImage(imagePath, previewImage, YouquApplication.displayOptions);
	}
	
	
	@Override
	public void onClick(View v) {
		// The back image is the only view given this listener, so any click here leaves.
		onBackPressed();
	}
}
