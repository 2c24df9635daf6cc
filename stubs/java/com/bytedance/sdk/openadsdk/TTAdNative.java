/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which is not served: no network,
 * placeholder ads only, enough for the app's ad code to run.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public class TTAdNative {
	static final Handler sHandler = new Handler(Looper.getMainLooper());
	private final Context mContext;

	TTAdNative(Context aContext) {
		mContext = aContext;
	}

	/**
	 * The third argument only sets how long the placeholder splash stays up before onAdTimeOver;
	 * in the SDK it is the load timeout, and this stub never calls onTimeout.
	 */
	public void loadSplashAd(AdSlot aSlot, SplashAdListener aListener, int aTimeMillis) {
		sHandler.post(() -> {
			if (isEmpty(aSlot)) {
				aListener.onError(-1, "code id is empty");
			} else {
				aListener.onSplashAdLoad(new TTSplashAd(mContext, aTimeMillis));
			}
		});
	}

	public void loadBannerExpressAd(AdSlot aSlot, NativeExpressAdListener aListener) {
		sHandler.post(() -> {
			if (isEmpty(aSlot)) {
				aListener.onError(-1, "code id is empty");
			} else {
				aListener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(mContext, aSlot)));
			}
		});
	}

	private static boolean isEmpty(AdSlot aSlot) {
		return aSlot.getCodeId() == null || aSlot.getCodeId().length() == 0;
	}

	/** A solid placeholder with the word 广告 that hands itself to aOnShow once it is on screen. */
	static TextView placeholder(Context aContext, int aColor, Consumer<View> aOnShow) {
		TextView view = new TextView(aContext);
		view.setText("广告");
		view.setTextSize(24);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundColor(aColor);
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				aOnShow.accept(v);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
		return view;
	}

	public interface SplashAdListener {
		void onError(int code, String message);

		void onTimeout();

		void onSplashAdLoad(TTSplashAd ad);
	}

	public interface NativeExpressAdListener {
		void onError(int code, String message);

		void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
	}
}
