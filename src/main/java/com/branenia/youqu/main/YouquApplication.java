/*
 * At process start, sets up the global ImageLoader singleton with the default configuration. It
 * also builds the shared display options: stretch images to the exact target size, show a loading
 * drawable, show a fallback drawable for empty URIs and for failures, and cache in memory and on
 * disk.
 */
package com.branenia.youqu.main;

import android.app.Application;

import com.branenia.youqu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class YouquApplication extends Application {

	/**
	 * Stays null until onCreate has run.
	 */
	public static DisplayImageOptions displayOptions = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		initImageLoader();
	}

	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
		ImageLoader.getInstance().init(config);
		
		displayOptions = new DisplayImageOptions.Builder()
									.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
									.showImageOnLoading(R.drawable.londing_img)
									.showImageForEmptyUri(R.drawable.no_img_resource)
									.showImageOnFail(R.drawable.no_img_resource)
									.cacheInMemory(true)
									.cacheOnDisk(true)
									.build();
	}
	
}
