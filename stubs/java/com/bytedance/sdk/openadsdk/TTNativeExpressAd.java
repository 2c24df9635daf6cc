/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which is not served: no network,
 * placeholder ads only, enough for the app's ad code to run.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.Arrays;
import java.util.List;

public class TTNativeExpressAd {
	public ExpressAdInteractionListener mInteractionListener;
	/**
	 * Kept but never called in this stub, unlike the SDK, which reports download progress for
	 * download ads.
	 */
	public TTAppDownloadListener mDownloadListener;
	public TTAdDislike.DislikeInteractionCallback mDislikeCallback;
	public Dialog mDislikeDialog;
	/**
	 * Every ad gets these same two words, while the SDK's come with each served ad.
	 */
	private final List<FilterWord> mFilterWords = Arrays.asList(new FilterWord("不感兴趣"), new FilterWord("看过了"));
	private final AdSlot mSlot;
	private final View mView;
	private Activity mDislikeActivity;

	TTNativeExpressAd(Context aContext, AdSlot aSlot) {
		mSlot = aSlot;
		mView = TTAdNative.placeholder(aContext, Color.rgb(30, 90, 200), v -> {
			if (mInteractionListener != null) {
				mInteractionListener.onAdShow(v, getInteractionType());
			}
		});
		mView.setOnClickListener(v -> {
			if (mInteractionListener != null) {
				mInteractionListener.onAdClicked(v, getInteractionType());
			}
		});
		mView.setOnLongClickListener(v -> showDislike());
	}

	/** Long-pressing the ad asks why it is disliked: the app's own dialog, else a list of the filter words. */
	private boolean showDislike() {
		if (mDislikeDialog != null) {
			mDislikeDialog.show();
		} else if (mDislikeCallback != null && mDislikeActivity != null) {
			String[] names = new String[mFilterWords.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = mFilterWords.get(i).getName();
			}
			new AlertDialog.Builder(mDislikeActivity)
					.setItems(names, (d, which) -> mDislikeCallback.onSelected(which, names[which]))
					.setOnCancelListener(d -> mDislikeCallback.onCancel())
					.show();
		}
		return true;
	}

	public void render() {
		TTAdNative.sHandler.post(() -> {
			if (mInteractionListener != null) {
				mInteractionListener.onRenderSuccess(mView, mSlot.getExpressWidth(), mSlot.getExpressHeight());
			}
		});
	}

	public int getInteractionType() {
		// Every ad here is a download ad; the SDK gives each ad its own type.
		return TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
	}

	public List<FilterWord> getFilterWords() {
		return mFilterWords;
	}

	public void setExpressInteractionListener(ExpressAdInteractionListener aListener) {
		mInteractionListener = aListener;
	}

	public void setDownloadListener(TTAppDownloadListener aListener) {
		mDownloadListener = aListener;
	}

	public void setDislikeCallback(Activity aActivity, TTAdDislike.DislikeInteractionCallback aCallback) {
		mDislikeActivity = aActivity;
		mDislikeCallback = aCallback;
	}

	public void setDislikeDialog(Dialog aDialog) {
		mDislikeDialog = aDialog;
	}

	public interface ExpressAdInteractionListener {
		void onAdClicked(View view, int type);

		void onAdShow(View view, int type);

		void onRenderFail(View view, String msg, int code);

		void onRenderSuccess(View view, float width, float height);
	}
}
