/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which is not served: no network,
 * placeholder ads only, enough for the app's ad code to run.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
	private String mCodeId;
	private float mExpressWidth;
	private float mExpressHeight;

	public String getCodeId() {
		return mCodeId;
	}

	float getExpressWidth() {
		return mExpressWidth;
	}

	float getExpressHeight() {
		return mExpressHeight;
	}

	public static class Builder {
		private final AdSlot mSlot = new AdSlot();

		public Builder setCodeId(String aCodeId) {
			mSlot.mCodeId = aCodeId;
			return this;
		}

		public Builder setSupportDeepLink(boolean aSupport) {
			return this;
		}

		public Builder setImageAcceptedSize(int aWidth, int aHeight) {
			return this;
		}

		public Builder setAdCount(int aCount) {
			return this;
		}

		public Builder setExpressViewAcceptedSize(float aWidth, float aHeight) {
			mSlot.mExpressWidth = aWidth;
			mSlot.mExpressHeight = aHeight;
			return this;
		}

		public AdSlot build() {
			return mSlot;
		}
	}
}
