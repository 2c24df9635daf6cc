/*
 * Reports the full display size in pixels, using getRealMetrics so that system bars are counted.
 */
package com.mirenor.gamebox.adsdk;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class UIUtils {

	/**屏幕真实宽(像素)*/
	public static int getRealWidth(Context context) {
		return getRealMetrics(context).widthPixels;
	}

	/**屏幕真实高(像素)*/
	public static int getRealHeight(Context context) {
		return getRealMetrics(context).heightPixels;
	}

	private static DisplayMetrics getRealMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Each call queries the display again; nothing is cached.
		wm.getDefaultDisplay().getRealMetrics(dm);
		return dm;
	}
}
