/*
 * Manages one floating "盒子" button that brings the box activity back to the front when tapped.
 * getManager() picks mode 2 when the app may draw over other apps, or mode 1 otherwise, and sends
 * the mode as message 405 to the caller's Handler. addFloatBtn() then adds the button as a system
 * overlay in mode 2, or as an application window in mode 1. removeFloatBtn() takes it off again.
 */
package com.mirenor.gamebox.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.draratra.engine.LogEngine;

//悬浮按钮：模式2 盒子在后台时浮于其他应用之上，模式1 盒子在前台时浮于盒子窗口之上
public class FloatBtnManager {
	private static final String TAG = "FloatBtnManager";

	/**单例 */
	private static FloatBtnManager manager = null;

	private Context mContext;
	private int mMode;
	private WindowManager mWindowManager;
	private TextView mFloatBtn;

	/**
	 * 获取管理对象，并以消息405通知悬浮模式
	 * @param context 盒子的Activity
	 * @param handler 盒子的Handler
	 */
	public static synchronized FloatBtnManager getManager(Context context, Handler handler) {
		if (manager == null) {
			manager = new FloatBtnManager();
		}
		// Switching to another context first removes any button added through the old one, since
		// that button belongs to the old window manager.
		if (manager.mContext != context) {
			manager.removeFloatBtn();
			manager.mContext = context;
		}
		// Below Android 6.0 overlays need no runtime grant, so mode 2 is assumed.
		boolean overlay = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
		manager.mMode = overlay ? 2 : 1;
		handler.sendMessage(handler.obtainMessage(405, manager.mMode));
		return manager;
	}

	/**显示悬浮按钮*/
	public void addFloatBtn() {
		// Returns early while a button is shown, so repeated calls add at most one.
		if (mFloatBtn != null) {
			return;
		}
		mFloatBtn = new TextView(mContext);
		mFloatBtn.setText("盒子");
		mFloatBtn.setTextColor(Color.WHITE);
		mFloatBtn.setGravity(Gravity.CENTER);
		mFloatBtn.setBackgroundColor(Color.rgb(0, 140, 70));
		mFloatBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//回到盒子
				Intent intent = new Intent(mContext, mContext.getClass());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				mContext.startActivity(intent);
			}
		});
		int type;
		if (mMode == 2) {
			// Mode 2 uses the application's window manager with an overlay type:
			// TYPE_APPLICATION_OVERLAY from Android 8.0, and TYPE_PHONE before it.
			mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
		} else {
			mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			type = WindowManager.LayoutParams.TYPE_APPLICATION;
		}
		// Converts 56 dp to pixels; at density 2.0 the button is 112 px square.
		int size = (int) (56 * mContext.getResources().getDisplayMetrics().density);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(size, size, type,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		try {
			mWindowManager.addView(mFloatBtn, lp);
			LogEngine.d(TAG, "addFloatBtn() mode=" + mMode);
		} catch (Exception e) {
			LogEngine.e(TAG, "addFloatBtn()" + e.toString());
			// Cleared on failure so that a later call can try again.
			mFloatBtn = null;
		}
	}

	/**移除悬浮按钮*/
	public void removeFloatBtn() {
		if (mFloatBtn == null) {
			return;
		}
		try {
			mWindowManager.removeView(mFloatBtn);
			LogEngine.d(TAG, "removeFloatBtn() mode=" + mMode);
		} catch (Exception e) {
			LogEngine.e(TAG, "removeFloatBtn()" + e.toString());
		}
		// Cleared even if removal threw, so the next add starts fresh.
		mFloatBtn = null;
	}
}
