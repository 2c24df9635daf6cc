/*
 * Hosts a Cordova web app and wraps it with a splash ad and a bottom banner ad from the ad SDK.
 * onCreate sets up the context engine, applies cached ad slot ids and requests fresh ones, then
 * checks runtime permissions; every permission outcome leads to initOnCreate, which either
 * finishes the activity when a marker directory holds files or loads the web view and then the
 * splash ad. Splash errors, timeouts, skips and countdown ends all lead to goToMainActivity, which
 * closes any ad UI and posts message 112 so the banner loads next. One Handler runs these delayed
 * steps and, for other message codes, saves the agent value and registers push topic and uid. Ad
 * events are posted to a log endpoint with slot type, code id and event flag.
 */
package com.mirenor.gamebox;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.sijiu7.push.PushClient;
import com.draratra.engine.ContextEngine;
import com.draratra.engine.DeviceEngine;
import com.draratra.engine.FileEngine;
import com.draratra.engine.HttpEngineCallback;
import com.draratra.engine.HttpURLConnectionEngine;
import com.draratra.engine.LogEngine;
import com.draratra.engine.PropertiesEngine;
import com.draratra.engine.TimeEngine;
import com.draratra.engine.UrlEngine;
import com.tencent.stat.hybrid.StatHybridHandler;
import com.mirenor.gamebox.adsdk.TTAdManagerHolder;
import com.mirenor.gamebox.adsdk.UIUtils;
import com.mirenor.gamebox.floatwindow.FloatBtnManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends CordovaActivity{

	@Override
	public void onCreate(Bundle savedInstanceState){

		LogEngine.d(TAG,"onCreate()start");

		super.onCreate(savedInstanceState);

		//上下文
		try {
			// A failure here is only printed, so start-up carries on without it.
			new ContextEngine(this).initEngine();
		} catch (Exception e) {
			e.printStackTrace();
		}

		//{广告参数}
		httpGetPangolinSdk();

		//请求权限
		requestPermission();


	}//end of onCreate


	@TargetApi(Build.VERSION_CODES.M)
	private  void  requestPermission(){
		// Below API 23 permissions are granted at install time, so start-up goes straight on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean hasPermissionStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
			boolean hasPermissionFineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
			boolean hasPermissionCoarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
			boolean hasPermissionPhone= ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
			// The request dialog below is shown only when one of these four is missing, although
			// it asks for more than these four.
			boolean hasPermissionAll = hasPermissionStorage && hasPermissionFineLocation && hasPermissionCoarseLocation &&hasPermissionPhone ;

			if (!hasPermissionAll) {
				//没有获取到所有权限申请权限
				ActivityCompat.requestPermissions(this, new String[] {
								//定位权限
								Manifest.permission.ACCESS_COARSE_LOCATION,
								Manifest.permission.ACCESS_FINE_LOCATION,
								//读写权限
								Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								//读取手机信息权限
								Manifest.permission.READ_PHONE_STATE,
								//在测试的同时可以打开您的GPS
								Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,

								//震动权限
								Manifest.permission.VIBRATE,
								Manifest.permission.RECORD_AUDIO,
								Manifest.permission.REQUEST_INSTALL_PACKAGES,
								Manifest.permission.CALL_PHONE,
								Manifest.permission.CAMERA
						},
						123456);
				// Returns without initialising; start-up resumes from onRequestPermissionsResult
				// under request code 123456, so the web view and ads wait for the user's answer.
				return;
			} else {
				initOnCreate();
			}
		} else {
			initOnCreate();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 123456: {
				// Both branches call initOnCreate, so the app starts whether or not the first
				// requested permission was granted; the other results are not read.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					initOnCreate();
				} else {
					initOnCreate();
				}
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * Single continuation of start-up for both permission paths. If the marker check finds files
	 * the activity finishes before any web view or ad exists; otherwise the web view is built
	 * before initadsdk because the splash popup is anchored to appView's view.
	 */
	private void initOnCreate(){

		LogEngine.d(TAG,"onCreate() super.onCreate()");

		if(isNeedExitForSDKPay())
		{
			finish();
			return;
		}

		initWV();

		LogEngine.d(TAG,"openLoginAuth(finish)");

		initadsdk();

	}//end of initOnCreate

	//{webview}
	private void initWV(){

		LogEngine.d(TAG,"initWV()");

		// Cordova's init creates appView; every appView use below depends on this running first.
		init();

		//统计
		try{
			// The cast assumes the system web view engine; any other engine throws, which is
			// caught so only the statistics hook is skipped.
			SystemWebView webView = (SystemWebView) appView.getEngine().getView();
			StatHybridHandler.initWebSettings(webView.getSettings());
		}catch(Exception e){
			e.printStackTrace();
		}

		//cdvStartInBackground
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
			moveTaskToBack(true);
		}

		//baseURL
		LogEngine.d(TAG,"launchUrl="+launchUrl);

		if(extras!=null){String ui=extras.getString("uiDIR");if(ui!=null){launchUrl = "file://"+ui;}}

		LogEngine.d(TAG,"launchUrl="+launchUrl);
		loadUrl(launchUrl);

		//禁止打开网页长按，下载图片监听
		appView.getView().setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the web view shows no context menu or
				// image-save action.
				return true;
			}
		});

		// Code 1 matches none of the handler's special codes, so it takes the default path:
		// reading the agent, saving it and registering push.
		mHandler.sendEmptyMessage(1);

		LogEngine.d(TAG,"onCreate()finish");

		// onResume and onPause call into manager only when mIndex is 1 or 2, and mIndex stays -1
		// until a 405 message arrives.
		manager = FloatBtnManager.getManager(this,mHandler);

	}//end of initWV

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		try{
			// Only the first key-down of a back press is checked, so key repeats and the key-up
			// are ignored.
			if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()== KeyEvent.ACTION_DOWN&&event.getRepeatCount()==0){
				if(appView!=null)
				{
					String url = appView.getUrl();
					// On these two pages back finishes the activity; in every case the event still
					// goes on to super below.
					if(url.endsWith("cordovaInit.html") || url.endsWith("dqy.html")){finish();}
				}
			}
		}catch(Exception e){e.printStackTrace();}
		return super.dispatchKeyEvent(event);
	}



	/*恢复时*/
	@Override
	protected void onResume() {
		super.onResume();
		// mIndex 1 shows the float button while in the foreground, 2 shows it only while paused;
		// onPause holds the mirror of this switch.
		switch (mIndex){
			case 1:
				manager.addFloatBtn();
				break;
			case 2:
				manager.removeFloatBtn();
				break;
			default:
				break;
		}
	}

	/*最小化时*/
	@Override
	protected void onPause() {
		super.onPause();
		switch (mIndex){
			case 1:
				manager.removeFloatBtn();
				break;
			case 2:
				manager.addFloatBtn();
				break;
			default:
				break;
		}
	}


	@Override
	public void onDestroy(){
		// Loading a blank page before super.onDestroy stops the current page before Cordova tears
		// the view down.
		try{if(appView!=null)appView.loadUrl("about:blank");}catch(Exception e){e.printStackTrace();}
		super.onDestroy();
	}

	//盒子返回
	public boolean isNeedExitForSDKPay()
	{
		// Returns true when the hezi directory under 49app holds at least one entry; those entries
		// and then the directory are deleted, so the marker is consumed and the next start runs
		// normally. An absent or empty directory gives false.
		boolean isNeed=false;
		File tSDCardDir=android.os.Environment.getExternalStorageDirectory();
		File sdkRootPath=new File(tSDCardDir,"49app");

		File dirFile= new File(sdkRootPath,"hezi");
		if(dirFile.exists()){File[] files=dirFile.listFiles();
			for(File file : files){try{if(file.exists()){isNeed=true;file.delete();}}catch(Exception e){}}
			dirFile.delete();}

		return isNeed;
	}//end of isNeedExitForSDKPay

	//删除盒子退出标记
	public static boolean delHeziTag()
	{
		// Clears the same marker directory that isNeedExitForSDKPay reads; returns whether the
		// directory itself was removed.
		File rootDir= new File(Environment.getExternalStorageDirectory(),"49app");
		File heziDir= new File(rootDir,"hezi");
		LogEngine.d(TAG,"del------>"+heziDir.exists());
		return delFile(heziDir);
	}

	//删除文件
	private static boolean delFile(File dirFile)
	{
		// Deletes depth-first because File.delete cannot remove a non-empty directory; the result
		// reflects only the top-level delete, and a missing path returns false.
		boolean isdel=false;
		if(dirFile.exists())
		{
			if(dirFile.isFile()){isdel=dirFile.delete();}
			else{
				File[] files=dirFile.listFiles();
				for(File file:files){delFile(file);}
				isdel=dirFile.delete();}
		}
		return isdel;
	}//end of delfile

	//获取IMEI
	private String getImei()
	{
		// Below API 21 the IMEI is read only with READ_PHONE_STATE granted; from API 21 getImei is
		// looked up by reflection. Any exception returns "" since that was assigned before the
		// first call that can throw.
		String imei = null;
		try{
			imei = "";
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
				if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
					imei = tm.getDeviceId();
				}
			}else{
				Method method = tm.getClass().getMethod("getImei");
				imei = (String) method.invoke(tm);
			}
		}catch(Exception e){}
		return imei;
	}//end of getImei

	//点击下载一次
	private boolean mHasShowDownloadActive= false;
	//广告加载类
	private TTAdNative mTTAdNative;

	/**
	 * Refreshed from SDFile.dat by the handler and by every ad log call; empty means no uid is
	 * given to push.
	 */
	private String mUID = "";
	/**
	 * Default agent; requests sent before the handler reads sijiu.properties, such as the ad
	 * config request in onCreate, carry this value.
	 */
	private String mBoxVer = "appbox_021";

	/**
	 * Defaults, replaced first by cached ids in SDFile.dat and then by the server reply in
	 * httpGetPangolinSdk.
	 */
	private String mCodeId2Open = "887303333";
	private String mCodeId2Banner = "945075931";

	private FloatBtnManager manager;
	/**
	 * -1 until a 405 message sets it; selects the float-button behaviour in onResume and onPause.
	 */
	private int mIndex = -1;

	/**
	 * Bottom margin in pixels for the banner, from the server field mn_top.
	 */
	private int mSdkBannerY = 0;
	/**
	 * Set just before render so the render callbacks can report elapsed milliseconds.
	 */
	private long startTime;//记录开始请求的时间点
	//{滞后过程} 处理}
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			try
			{
				// 405 carries an Integer in obj; a null or other type throws into the catch below,
				// after which the uid block still runs.
				if(msg.what==405){
					mIndex = (Integer)msg.obj;
					return;
				}
				if(msg.what == 111)
				{
					goToMainActivity();
					return;
				}
				if(msg.what == 112)
				{
					loadExpressAd();
					return;
				}

				// Any unlisted code reaches here; if the asset has no agent key mBoxVer becomes
				// null and that null is saved and used for push.
				Properties prop = new Properties();
				try (InputStream in = getAssets().open("sijiu.properties")) {
					prop.load(in);
				}
				mBoxVer = prop.getProperty("agent");

				try{
					//文件
					String rootPath = FileEngine.getRootPath(getApplicationContext())+ File.separator+ "49app"+ File.separator;
					// A failure writing hzagent.txt is ignored so the properties save and push
					// subscription still run.
					FileEngine.createFile(rootPath, "hzagent.txt", mBoxVer);
				}catch(Exception e){}

				//固化文件
				PropertiesEngine.Danlimoshi().PropertiesSave("sijiu.properties", "agent",mBoxVer);
				//{推送}
				PushClient.subscribedTopics(MainActivity.this, 326,mBoxVer);
			}catch(Exception e){
				e.printStackTrace();

			}
			// Separate try so a failure above still lets the uid be registered; a null or empty
			// uid skips the push call.
			try
			{
				//{ 获取uid 并设置uid 处理}
				mUID = PropertiesEngine.Danlimoshi().PropertiesGet("SDFile.dat", "uid.dat");
				if(mUID!=null){
					if(mUID.length()>0)
					{
						PushClient.setUid(MainActivity.this,mUID);
					}
				}

			}catch(Exception e){
				e.printStackTrace();
			}
		}//end of handMessage
	};
	//{开屏}

	//{提供SDK 初始化}
	private void initadsdk()
	{
		LogEngine.d(TAG,"initadsdk()");

		//加载开屏广告
		loadSplashAd();
	}//end of initadsdk

	/*加载开屏广告*/
	private void loadSplashAd ()
	{
		// Requests a splash sized to the real screen and passes showTime as the last argument.
		// Errors, timeouts and skips end in goToMainActivity; a null ad returns without it, so
		// that path requests no banner.
		LogEngine.d(TAG,"loadSplashAd()");
		/*sdk 创建 AdNative*/
		mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
		/*显示宽高*/
		int w = UIUtils.getRealWidth(this);
		int h = UIUtils.getRealHeight(this);
		LogEngine.d(TAG,"WH=>"+w+","+h);
		/*广告请求对象*/
		AdSlot adSlot = new AdSlot.Builder()
						.setCodeId(mCodeId2Open)
						.setSupportDeepLink(true)
						.setImageAcceptedSize(w,h)
						.build();
		/*时间参数*/
		int showTime = 3000;
		LogEngine.d(TAG,"showTime="+showTime);
		/*发起开屏广告请求*/
		mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
			//错误
			@MainThread @Override
			public void onError(int code, String message) {
				LogEngine.d(TAG,String.valueOf(message));
				showToast(message);
				goToMainActivity();
			}
			@MainThread @Override
			public void onTimeout() {
				showToast("开屏广告加载超时");
				goToMainActivity();
			}
			//开屏广告广告加载回调
			@MainThread @Override
			public void onSplashAdLoad(TTSplashAd ttSplashAd) {
				LogEngine.d(TAG,"开屏广告请求成功");
				if(ttSplashAd==null)
				{
					return;
				}

				final View splashView = ttSplashAd.getSplashView();
				if(splashView!=null)
				{
					LogEngine.d(TAG,"显示开屏广告"); //此处将splashView 添加到含有倒计时的View 上
					View splashLayout = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_splash, null);
					FrameLayout frameLayout = splashLayout.findViewById(R.id.splash_container);
					frameLayout.addView(splashView);
					// Focusable full-screen popup over the web view, kept in mPopupWindow so
					// closeAd can dismiss it.
					mPopupWindow = new PopupWindow(splashLayout,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
					mPopupWindow.showAtLocation(appView.getView(), Gravity.CENTER,0,0);
				}
				else
				{goToMainActivity();}

				//注册互动监听
				ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
					@Override
					public void onAdClicked(View view, int type) {
						LogEngine.d(TAG,"onAdClicked");
						showToast("开屏广告点击");
						httpGetPangolinSdkLog("0",mCodeId2Open,"2");
					}
					@Override
					public void onAdShow(View view, int type) {
						LogEngine.d(TAG,"onAdShow");
						showToast("开屏广告展示");
						httpGetPangolinSdkLog("0",mCodeId2Open,"0");
					}
					@Override
					public void onAdSkip() {
						LogEngine.d(TAG,"onAdSkip");
						showToast("开屏广告跳过");
						httpGetPangolinSdkLog("0",mCodeId2Open,"1");
						goToMainActivity();
					}
					@Override
					public void onAdTimeOver() {
						// isFirstAd marks whether a countdown has ended before: the first time it
						// is saved as "1" and message 111 is delayed 5000 ms, later runs wait 1000
						// ms; 111 then calls goToMainActivity.
						String isfirstad = PropertiesEngine.Danlimoshi().PropertiesGet("SDFile.dat", "isFirstAd");
						showToast("开屏广告倒计时结束"+isfirstad);
						if(!"1".equals(isfirstad))
						{
							LogEngine.d(TAG,"onAdTimeOver");

							PropertiesEngine.Danlimoshi().PropertiesSave("SDFile.dat", "isFirstAd","1");

							//延迟切换
							mHandler.sendEmptyMessageDelayed(111,5000L);
						}
						else
						{
							//延迟切换
							mHandler.sendEmptyMessageDelayed(111,1000L);
						}
					}
				});//end of setSplashInteractionListener

				if(ttSplashAd.getInteractionType()== TTAdConstant.INTERACTION_TYPE_DOWNLOAD)
				{
					//开始下载
					//暂停下载
					//下载失败
					//下载成功
					//安装完成
					ttSplashAd.setDownloadListener(new TTAppDownloadListener()
					{
						// Per-listener flag, so the downloading toast shows once for this splash
						// ad, separate from the banner's activity-wide mHasShowDownloadActive.
						boolean hasShow = false;
						@Override
						public void onIdle() {
							//空闲
						}
						//开始下载
						@Override
						public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
							if (!hasShow) {
								showToast("下载中...");
								hasShow = true;
							}
						}
						//暂停下载
						@Override
						public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
							showToast("下载暂停...");
						}
						//下载失败
						@Override
						public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
							showToast("下载失败...");
						}
						//下载成功
						@Override
						public void onDownloadFinished(long totalBytes, String fileName, String appName) {
							showToast("下载完成...");
						}
						//安装完成
						@Override
						public void onInstalled(String fileName, String appName) {
							showToast("安装完成...");
							httpGetPangolinSdkLog("0",mCodeId2Open,"3");
						}
					});//end of setDownloadListener
				}//end if
			}//end of onSplashAdLoad
		},showTime);//end of loadSplashAd

	}//end of loadSplashAd()

	//跳转到主界面
	private void goToMainActivity(){
		LogEngine.d(TAG,"gotoMainActivity()");
		// Every call posts another 112 after 100 ms, so each call leads to its own banner request.
		closeAd();
		mHandler.sendEmptyMessageDelayed(112,100);
	}

	//{广告dialog}
	private AlertDialog mAdDialog = null;
	private PopupWindow mPopupWindow = null;
	private void closeAd()
	{
		if (mAdDialog != null) {
			mAdDialog.dismiss();
			mAdDialog = null;
		}
		if(mPopupWindow != null)
		{
			mPopupWindow.dismiss();
			mPopupWindow=null;
		}

		// 101 is the id onRenderSuccess gives the banner view, so this hides a shown banner; it is
		// hidden, not removed.
		if(findViewById(101)!=null)
		{
			findViewById(101).setVisibility(View.GONE);
		}

	}//end of closeAd()



	//加载Banner 广告
	private void loadExpressAd()
	{
		LogEngine.d(TAG,"loadExpressAd()");
		// 初始化广告相关对象
		mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
		TTAdManagerHolder.get().requestPermissionIfNecessary(this);
		AdSlot adSlot = new AdSlot.Builder()
						.setCodeId(mCodeId2Banner)
						.setSupportDeepLink(true)
						.setAdCount(1)
						.setExpressViewAcceptedSize(640, 100)
						.build();
		// 加载广告
		mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				showToast("load error : " + code + ", " + message);
				closeAd();
			}
			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				// An empty result returns silently, and only the first ad is used.
				if (ads == null || ads.size() == 0) {
					return;
				}
				LogEngine.d(TAG,"onNativeExpressAdLoad()");
				TTNativeExpressAd ttAd = ads.get(0);
				bindAdListener(ttAd);

				startTime = System.currentTimeMillis();
				ttAd.render();

			}
		});

	}//end of loadExpressAd


	private void bindAdListener(TTNativeExpressAd ad) {
		ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
			@Override
			public void onAdClicked(View view, int type) {
				showToast("广告被点击");
				httpGetPangolinSdkLog("1",mCodeId2Banner,"2");

			}

			@Override
			public void onAdShow(View view, int type) {
				showToast("广告展示");
				httpGetPangolinSdkLog("1",mCodeId2Banner,"0");
			}

			@Override
			public void onRenderFail(View view, String msg, int code) {
				showToast("render fail:" + (System.currentTimeMillis() - startTime));
				showToast( msg + " code:" + code);
			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				showToast("render suc:" + (System.currentTimeMillis() - startTime));
				//返回view的宽高 单位 dp
				showToast("渲染成功");

				// Id 101 lets closeAd find this view. The banner is full width, 100 px tall and
				// bottom-aligned, e.g. mn_top 150 places it 150 px above the bottom edge.
				view.setId(101);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,100);
				lp.gravity = Gravity.BOTTOM;

				lp.bottomMargin=mSdkBannerY;
				MainActivity.this.addContentView(view,lp);

			}
		});
		//dislike设置
		bindDislike(ad, false);
		// Non-download ads return here, so the download listener below is set only for
		// download-type ads.
		if(ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
			return;
		}
		ad.setDownloadListener(new TTAppDownloadListener() {
			@Override
			public void onIdle() {
			}

			@Override
			public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
				// This field is never reset, so the toast appears once per activity across all
				// banner ads.
				if (!mHasShowDownloadActive) {
					mHasShowDownloadActive = true;
					showToast("下载中，点击暂停");
				}
			}

			@Override
			public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
				showToast("下载暂停，点击继续");
			}

			@Override
			public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
				showToast("下载失败，点击重新下载");
			}

			@Override
			public void onInstalled(String fileName, String appName) {
				showToast("安装完成，点击图片打开");
				httpGetPangolinSdkLog("1",mCodeId2Banner,"3");
			}

			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {
				showToast("下载完成");
			}
		});
	}

	/**
	 * 设置广告的不喜欢
	 * @param ad
	 * @param customStyle 是否自定义样式，true:样式自定义
	 */
	private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
		// Called with false from bindAdListener, so the default callback below is what runs; the
		// custom branch needs non-empty filter words or sets no dialog.
		if (customStyle) {
			//使用自定义样式
			List<FilterWord> words = ad.getFilterWords();
			if (words == null || words.isEmpty()) {
				return;
			}

			final DislikeDialog dislikeDialog = new DislikeDialog(this, words);
			dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
				@Override
				public void onItemClick(FilterWord filterWord) {
					showToast("点击 " + filterWord.getName());
					closeAd();
				}
			});
			ad.setDislikeDialog(dislikeDialog);
			return;
		}



		//使用默认模板中默认dislike弹出样式
		ad.setDislikeCallback(MainActivity.this, new TTAdDislike.DislikeInteractionCallback() {
			@Override
			public void onSelected(int position, String value) {
				showToast("点击 " + value);
			}

			@Override
			public void onCancel() {
				showToast("点击取消 ");
			}
		});
	}

	private void httpGetPangolinSdk()
	{
		LogEngine.d(TAG,"httpGetPangolinSdk(start)"+mBoxVer);
		//本地拷贝
		String ADopen_CodeID = PropertiesEngine.Danlimoshi().PropertiesGet("SDFile.dat", "K_SDK_ADopen_CodeID");
		// Cached ids take effect now so the splash can use them even when the request below has
		// not returned yet.
		if (ADopen_CodeID!=null && ADopen_CodeID.length()>0){mCodeId2Open = ADopen_CodeID;}

		String ADbanner_CodeID = PropertiesEngine.Danlimoshi().PropertiesGet("SDFile.dat", "K_SDK__ADbanner_CodeID");
		if (ADbanner_CodeID!=null && ADbanner_CodeID.length()>0){mCodeId2Banner = ADbanner_CodeID;}

		String ADbanner_mn_top = PropertiesEngine.Danlimoshi().PropertiesGet("SDFile.dat", "K_SDK_ADbanner_Y");
		// The cached Y is stored as a decimal string, as the response handler below writes it.
		if(ADbanner_mn_top!=null&&ADbanner_mn_top.length()>0){mSdkBannerY = Integer.parseInt(ADbanner_mn_top);}

		//开始
		HashMap<String, String> param = new HashMap<>();
		param.put("ver",mBoxVer);
		param.put("appId", ""+326);
		param.put("requestId", ""+ TimeEngine.getCurrentTimeMillis());
		param.put("version", "6.0.6");
		param.put("device", "2");
		param.put("udid", ""+ DeviceEngine.Danlimoshi().getImei());

		// The signature is computed from the map as filled so far, so any new parameter must be
		// put before this line to be signed.
		param.put("sign",UrlEngine.getSignString(param));
		HttpURLConnectionEngine.Danlimoshi().startGet(1, "http://api.adbox.example/Box/Ad/getAdConfig", param, new HttpEngineCallback() {
			@Override
			public void ResultByHttpEngine(int aTag, boolean aSuc, String aData) {
				LogEngine.d(TAG,"httpGetPangolinSdk=>"+aData);
				// A null body or one starting with the error prefix leaves the current ids
				// unchanged.
				if(aData==null){return;}
				if(aData.startsWith("<@[ERR]@>")){return;}
				try
				{
					JSONObject jsobj= new JSONObject(aData);
					JSONArray ja = jsobj.getJSONArray("Data");
					for(int i=0;i<ja.length();i++)
					{
						JSONObject jo = ja.getJSONObject(i);
						// Type 0 sets the splash id, type 1 the banner id and offset; each is
						// saved for the next launch. Other types are ignored, and a JSON error
						// ends the loop but keeps entries already applied.
						if(jo.getInt("type")==0)
						{
							mCodeId2Open = jo.getString("code_id");
							PropertiesEngine.Danlimoshi().PropertiesSave("SDFile.dat", "K_SDK_ADopen_CodeID",mCodeId2Open);

						}
						else if(1==jo.getInt("type"))
						{
							mCodeId2Banner = jo.getString("code_id");
							PropertiesEngine.Danlimoshi().PropertiesSave("SDFile.dat", "K_SDK__ADbanner_CodeID",mCodeId2Banner);


							mSdkBannerY = jo.getInt("mn_top");

							PropertiesEngine.Danlimoshi().PropertiesSave("SDFile.dat", "K_SDK_ADbanner_Y",""+mSdkBannerY);


						}
					}//end for
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

			}
		});//end of httpget
		LogEngine.d(TAG,"httpGetPangolinSdk(finish)");
	}

	private void httpGetPangolinSdkLog(String aLogType,String aCodeId,String aFlag)
	{
		LogEngine.d(TAG,"httpGetPangolinSdkLog(start)"+mBoxVer);

		// The uid is re-read for every event; a missing value is sent as an empty userId.
		mUID = PropertiesEngine.Danlimoshi().PropertiesGet("SDFile.dat", "uid.dat");
		if(mUID==null)mUID = "";
		//开始
		HashMap<String, String> param = new HashMap<>();
		param.put("ver",mBoxVer);
		param.put("appId", ""+326);
		param.put("requestId", ""+TimeEngine.getCurrentTimeMillis());
		param.put("version", "6.0.6");
		param.put("device", "2");
		param.put("udid", DeviceEngine.Danlimoshi().getImei());
		param.put("userId", mUID);
		param.put("type",aLogType);//广告类型 （0：开屏 1：banner 2：信息流）
		param.put("code_id", aCodeId);//code
		param.put("flag", aFlag);//事件（0展示 1关闭 2点击 3安装）
		param.put("sign",UrlEngine.getSignString(param));
		HttpURLConnectionEngine.Danlimoshi().startPost(1, "http://api.adbox.example/Box/Ad/log", param, new HttpEngineCallback() {
			@Override
			public void ResultByHttpEngine(int aTag, boolean aSuc, String aData) {
				LogEngine.d(TAG,"httpGetPangolinSdkLog=>"+aData);
			}
		});//end of httppost
		LogEngine.d(TAG,"httpGetPangolinSdkLog(finish)");
	}

	private void showToast(String  msg)
	{
		// Toast text goes only to the debug log; nothing is shown on screen.
		LogEngine.d(TAG,"showToast()"+msg);
	}


}//end of MainActivity
