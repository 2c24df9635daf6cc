/*
 * Base class that ties a subclass to the app-local broadcast bus. A subclass adds its actions in
 * addAction and handles matching intents in onReceiveIntent. registerLocalReceiver and
 * unregisterLocalReceiver manage a single receiver instance.
 */
package com.draratra.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public abstract class LocalBroadcastEngine {

	/**本地广播*/
	private LocalBroadcastManager mBroadcastManager; // 获取实例
	private IntentFilter mIntentFilter;
	private MyLocalBroadcastReceiver mReceiver;
	
	public void registerLocalReceiver() { 
		// Drops any earlier receiver first, so calling this twice leaves only one registration.
		unregisterLocalReceiver();
		Context context = ContextEngine.getApplicationContext();
		mBroadcastManager = LocalBroadcastManager.getInstance(context);
		mIntentFilter = new IntentFilter();
		mReceiver = new MyLocalBroadcastReceiver(); 
		mIntentFilter = this.addAction(mIntentFilter);
		mBroadcastManager.registerReceiver(mReceiver, mIntentFilter); // 注册本地广播监听器
	}

	/** 注销本地广播监听器，持有者销毁时调用 */
	public void unregisterLocalReceiver() {
		if (mReceiver != null) {
			mBroadcastManager.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	public boolean sendLocalBroadcast(android.content.Intent intent) {
		// Returns false until registerLocalReceiver has run, since the manager is only obtained
		// there.
		if(mBroadcastManager != null){
			return 	mBroadcastManager.sendBroadcast(intent);
		}
		return false;
	}
	protected IntentFilter addAction(IntentFilter intentFilter)
	{
		return intentFilter;
	}
	protected void onReceiveIntent(Intent intent)
	{
		
	}
	
	/**
	 * Inner rather than static, so it can forward each intent to the owning instance's
	 * onReceiveIntent.
	 */
	class MyLocalBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			onReceiveIntent(intent); 
		}

	}
}
