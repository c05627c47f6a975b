/*
 * Scales bitmaps to a fixed size.
 */
package com.branenia.youqu.util;

import android.graphics.Bitmap;

/**
 * 图片处理工具类
 */
public class BitmapUtils {

	/**
	 * 将图片缩放到指定的宽高；图片为空时返回null
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		// Filtering is on to smooth the result; width and height must be positive, otherwise
		// createScaledBitmap throws.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
