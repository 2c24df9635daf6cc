package com.draratra.engine;

public interface HttpEngineCallback {
	/**
	 * 请求结果，在主线程回调
	 * @param aTag 请求标记
	 * @param aSuc 是否成功
	 * @param aData 成功时为返回内容，失败时以<@[ERR]@>开头
	 */
	void ResultByHttpEngine(int aTag, boolean aSuc, String aData);
}
