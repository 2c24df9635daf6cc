/*
 * Collects identifiers and facts about the device and the app once, keeps them in the fields of a
 * single lazily created instance, and exposes them through getters and toJSON. The getters return
 * only the field defaults until init has run; init stores the context and calls getData. Each
 * lookup in getData has its own try, so a missing permission or a failing call leaves just that
 * field at its previous value while the rest still run. Every lookup sits inside the
 * TelephonyManager null check, so without that service nothing is filled in.
 */
package com.draratra.engine;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONObject;

public class DeviceEngine {
	private final static String TAG = "DeviceEngine";
	
	/**单例 */
	private static DeviceEngine danlimoshi = null;
	
	/**
	 * Taken when the instance is built. init replaces it with the context it is given, and getData
	 * reads from that context.
	 */
	private Context mContext = ContextEngine.getApplicationContext();
	
	private String mNativePhoneNumber = ""; // 手机号码
	private String mSerialId = ""; // 手机SIM卡号
	private String mImei = "";
	private String mImsi = "";
	private String mAndroidID = "";
	private String mUdid = ""; // 设备唯一标识
	private String mOsVer = "";
	private String mModel = "";
	private String mDeviceScreen = ""; // 手机分辨率，例：800*600

	private int mScreenWidth = 0; // 手机宽
	private int mScreenHeight = 0; // 手机高

	private String mManifestVer = ""; // 本地版本号

	private int mIsRoot = -1;
	private int mHasRoot = -1;
	private String mPackageName = ""; // 包名
	private String mAppName = ""; // app名

	/**
	 * Synchronized, so two threads racing on first use cannot create two instances.
	 */
	public static synchronized DeviceEngine Danlimoshi() {
		if (danlimoshi == null) {
			danlimoshi = new DeviceEngine();
		}
		return danlimoshi;
	}
	
	/**初始化*/
	public void init(Context aContext) {
		mContext = aContext; 
		this.getData(mContext);
	}


	// 获取数据
	private void getData(Context aContext) {

		TelephonyManager telephonyManager = null;
		try {
			telephonyManager = (TelephonyManager) aContext.getSystemService(Context.TELEPHONY_SERVICE);
		} catch (Exception e) {
		}

		if (telephonyManager != null) {

			try {
				// TelephonyManager getters may return null, so these fields can hold null as well
				// as the empty default.
				mNativePhoneNumber = telephonyManager.getLine1Number();
			} catch (Exception e) {
			}
			try {
				// DeviceId（IMEI）
				mImei = telephonyManager.getDeviceId();
			} catch (Exception e) {
			}
			try {
				// 国际移动用户识别码（IMSI）是区别移动用户的标志，储存在SIM卡中，可用于区别移动用户的有效信息。
				mImsi = telephonyManager.getSubscriberId();
			} catch (Exception e) {
			}
			try {
				mSerialId = telephonyManager.getSimSerialNumber();
			} catch (Exception e) {
			}
			try {
				// The model is URL-encoded, so a model such as "Pixel 4" is stored as "Pixel+4".
				mModel = URLEncoder.encode(Build.MODEL, "UTF-8");
			} catch (Exception e1) {
			}
			try {
				/* Android 版本号 */
				mOsVer = Build.VERSION.RELEASE;
			} catch (Exception e) {
			}
			try {
				/* 获取手机唯一标识码 */
				mAndroidID = Settings.Secure.getString(aContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception ex) {
			}
			try {
				/* 手机唯一标识码 */
				if (mAndroidID != null && !"".equals(mAndroidID)) {
					mUdid = UUID.nameUUIDFromBytes(mAndroidID.getBytes("utf8")).toString();
				} else if (mImei != null) {
					mUdid = UUID.nameUUIDFromBytes(mImei.getBytes("utf8")).toString().toLowerCase();
				} else {
					mUdid = UUID.randomUUID().toString().toLowerCase();
				}
			} catch (Exception ex) {
			}
			try {
				// 手机分辨率
				DisplayMetrics displayMetrics = new DisplayMetrics();
				// Metrics are read only from an Activity. For any other context the fresh
				// DisplayMetrics stays at zero and the screen string becomes "0*0"; a width of
				// 1080 and height of 1920 give "1080*1920".
				if (aContext instanceof Activity) {
					((Activity) aContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				}
				mScreenWidth = displayMetrics.widthPixels;
				mScreenHeight = displayMetrics.heightPixels;
				mDeviceScreen = "" + mScreenWidth + "*" + mScreenHeight;
			} catch (Exception ex) {
			}
			try {
				PackageManager manager = aContext.getApplicationContext().getPackageManager();
				PackageInfo info = manager.getPackageInfo(aContext.getPackageName(), 0);
				mManifestVer = info.versionName;
				mPackageName = info.packageName;
				ApplicationInfo appInfo = manager.getApplicationInfo(aContext.getPackageName(), 0);
				mAppName = (String) manager.getApplicationLabel(appInfo);
			} catch (Exception ex) {
			}
		}
	}
	
	/**获取国际移动用户识别码*/
	public String getImsi() {
		return this.mImsi;
	}

	/**获取手机号码*/
	public String getNativePhoneNumber() {
		return mNativePhoneNumber;
	}
	/**获取手机SIM卡号*/
	public String getSerialId() {
		return mSerialId;
	}
	/**获取设备ID**/
	public String getImei() {
		return mImei;
	}
	/**获取Android ID**/
	public String getAndroidId() {
		return mAndroidID;
	}
	
	/**获取UDID**/
	public String getUdid() {
		return mUdid;
	}
	
	/**获取设备系统版本**/
	public String getOsVer() {
		return mOsVer;
	}

	/**获取手机型号*/
	public String getModel() {
		return mModel;
	}
	/**获取设备分辨率*/
	public String getDeviceScreen() {
		return mDeviceScreen;
	}
	/**本地屏幕宽*/
	public int getmScreenWidth() {
		return mScreenWidth;
	}
	/**本地屏幕高*/
	public int getmScreenHeight() {
		return mScreenHeight;
	}
	/**获取版本号*/
	public String getManifestVer() {
		return mManifestVer;
	}
	/**是否Root*/
	public int getIsRoot() {
		return mIsRoot;
	}
	/**是否有root权限 */
	public int getHasRoot() {
		return mHasRoot;
	}
	
	/**获取应用名称*/
	public String getAppName() {
		return mAppName;
	}
	/**获取程序包名*/
	public String getPackageName() {
		return mPackageName;
	}

	public JSONObject toJSON(JSONObject aJsonObject)
	{
		// Writes into the caller's object when one is given, otherwise into a new one.
		// JSONObject.put with a null value removes the key, so identifiers that came back null are
		// absent. An exception stops the remaining puts, but the object is still returned.
		JSONObject jo = aJsonObject;
		if (jo == null) {
			jo = new JSONObject();
		}
		try {
			jo.put("isRoot", this.getIsRoot());
			jo.put("hasRoot", this.getHasRoot());
			jo.put("androidId", this.getAndroidId());
			jo.put("serialId", this.getSerialId());
			jo.put("nativePhoneNumber", this.getNativePhoneNumber());
			jo.put("imei", this.getImei());
			jo.put("imsi", this.getImsi());
			jo.put("model", this.getModel());
			jo.put("", this.getOsVer());
			jo.put("appName", this.getAppName());
			jo.put("packageName", this.getPackageName());
			jo.put("currentTimeMillis", TimeEngine.getCurrentTimeMillis());
		} catch (Exception e) {
		}
		return jo;
	}
}
