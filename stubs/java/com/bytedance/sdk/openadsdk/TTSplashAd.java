/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which is not served: no network,
 * placeholder ads only, enough for the app's ad code to run.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class TTSplashAd {
	public AdInteractionListener mInteractionListener;
	public TTAppDownloadListener mDownloadListener;
	private final View mView;

	TTSplashAd(Context aContext, int aTimeMillis) {
		mView = TTAdNative.placeholder(aContext, Color.rgb(214, 96, 0), v -> {
			if (mInteractionListener != null) {
				mInteractionListener.onAdShow(v, getInteractionType());
			}
			TTAdNative.sHandler.postDelayed(() -> {
				if (mInteractionListener != null) {
					mInteractionListener.onAdTimeOver();
				}
			}, aTimeMillis);
		});
		mView.setOnClickListener(v -> {
			if (mInteractionListener != null) {
				mInteractionListener.onAdClicked(v, getInteractionType());
			}
		});
	}

	public View getSplashView() {
		return mView;
	}

	/** The stand-in's ads are app ads. */
	public int getInteractionType() {
		return TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
	}

	public void setSplashInteractionListener(AdInteractionListener aListener) {
		mInteractionListener = aListener;
	}

	public void setDownloadListener(TTAppDownloadListener aListener) {
		mDownloadListener = aListener;
	}

	public interface AdInteractionListener {
		void onAdClicked(View view, int type);

		void onAdShow(View view, int type);

		void onAdSkip();

		void onAdTimeOver();
	}
}
