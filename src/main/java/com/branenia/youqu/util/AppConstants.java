/*
 * Holds app-wide constants: a delay value and a table of mask drawable groups.
 */
package com.branenia.youqu.util;

import com.branenia.youqu.R;

/**
 * 常配置值类
 * **/
public class AppConstants {
	/**
	 * Not final, so any code can reassign this shared value at run time.
	 */
	public static int delayMs = 200;

	public static class MaskResources {

		/**
		 * Nine rows of drawable ids, each row holding one to four masks; R.drawable.mask_share_top
		 * appears in two rows.
		 */
		public static final int[][] maskIds = {
			new int[] {
				R.drawable.mask_camera
			},
			new int[] {
				R.drawable.mask_camera_angle
			},
			new int[] {
				R.drawable.mask_choose_sex
			},
			new int[] {
				R.drawable.mask_open_function_menu,
				R.drawable.mask_open_personal,
				R.drawable.mask_share_top,
				R.drawable.mask_controller_menu },
			new int[] {
				R.drawable.mask_hair
			},
			new int[] {
				R.drawable.mask_open_shop,
				R.drawable.mask_share_buttom },
			new int[] {
				R.drawable.mask_editor_people,
				R.drawable.mask_delete_people },
			new int[] {
				R.drawable.mask_dress
			},
			new int[] {
				R.drawable.mask_share_top
			}
		};
	}
}
