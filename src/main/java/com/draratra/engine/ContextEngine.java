/*
 * Keeps one shared ContextEngine whose contexts other engines read. Building one with a Context
 * replaces the shared instance, and initEngine() then passes its contexts on to the device and
 * properties engines.
 */
package com.draratra.engine;

import android.content.Context;

public class ContextEngine {
	@SuppressWarnings("unused")
	private static final String TAG = "ContextEngine";

	/**单例 */
	private static ContextEngine danlimoshi = null;

	public Context mApplicationContext;

	private Context mContext;

	public static synchronized ContextEngine Danlimoshi() {
		if (danlimoshi == null) {
			danlimoshi = new ContextEngine();
		}
		return danlimoshi;
	}

	private ContextEngine() {
	}

	/**以此上下文为当前上下文*/
	public ContextEngine(Context aContext) {
		mContext = aContext;
		mApplicationContext = aContext.getApplicationContext();
		synchronized (ContextEngine.class) {
			danlimoshi = this;
		}
	}

	/**
	 * Returns null until an instance has been built from a Context, because the instance
	 * Danlimoshi() creates lazily holds no context.
	 */
	public static Context getApplicationContext() {
		return Danlimoshi().mApplicationContext;
	}

	/**初始化需要上下文的引擎*/
	public void initEngine() {
		DeviceEngine.Danlimoshi().init(mContext);
		PropertiesEngine.Danlimoshi().init(mApplicationContext);
	}
}
