/*
 * Static helpers for packages on the device: checking a package name, installing an APK file,
 * launching an app, and reading an app's label, version and installed state. Each method that
 * takes a package name first passes it through checkPKG and stops when that returns null. All of
 * them use the application context held by ContextEngine.Danlimoshi(). isAppInstalled chains three
 * lookups and stops at the first one that finds the package.
 */
package com.draratra.engine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.List;

public class PkgUtils {
	private static final String TAG = "PkgUtils";
	
	/**
	 * 检测包名是否合法
	 * @param packageName 包名
	 * @return 如果报名正确则返回包名，否则返回null
	 */
	public static String checkPKG(String packageName) {

		String PKG = packageName;

		if (PKG != null) {
			// [""] [78655]
			if (PKG.indexOf("[\"") != -1) {
				PKG = PKG.substring(PKG.indexOf("[\"") + 2, PKG.indexOf("\"]"));
			} else if (PKG.indexOf("[") != -1) {
				PKG = PKG.substring(PKG.indexOf("[") + 1, PKG.indexOf("]"));
			}

			// Any value without a dot, such as a bare number, is logged and rejected as null.
			if(!PKG.contains(".")) {
				LogEngine.e(TAG,""+PKG);
				PKG = null;
			}
		}

		return PKG;
	}

	/**
	 * 安装APK
	 * @param file 文件
	 */
	public static boolean installApk(File file) {
		boolean installApkIsSuccess;

		try {
			Context context = ContextEngine.Danlimoshi().mApplicationContext;

			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Needed because the activity is started from the application context rather than from
			// an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri = Uri.fromFile(file);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 7.0起以content://交给安装器
				uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			intent.setDataAndType(uri,"application/vnd.android.package-archive");
			context.startActivity(intent);

			// True means only that the installer was started, not that installation finished.
			installApkIsSuccess = true;

		} catch (Exception e) {
			installApkIsSuccess = false;

			LogEngine.e(TAG,"installApk()" + e.toString());

		}
		return installApkIsSuccess;
	}
	
	/**
	 * 获取版本号
	 */
	public static int getVersionCode() {
        PackageInfo info = null;
        int versionCode = 0;
        Context mContext = ContextEngine.Danlimoshi().mApplicationContext;
        try {
            info = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Falls back to 0 when the package lookup fails.
        return info != null ? info.versionCode : versionCode;
    }

	/**
	 * 根据包名启动APK
	 * @param packageName 包名
	 * @return 包是否正确，启动是否成功
	 */
	public static boolean startAppByPkg(String packageName) {
		boolean isRun = false;
		try {
			String PKG = checkPKG(packageName);
			if (PKG != null) {

				Context context = ContextEngine.Danlimoshi().mApplicationContext;
				// Any exception from resolving or starting the launch intent is logged and leaves
				// the result false.
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(PKG);

				context.startActivity(intent);
				isRun = true;
			}
		} catch (Exception e) {

			LogEngine.e(TAG,"startAppByPkg()" + e.toString());
		}
		return isRun;
	}
	
	/**
     * 根据包名获取APP名称
     * @param packageName 包名
     * @return APP名称
     */
    public static String getAppNameByPkg(String packageName) {
        String appName = null;

        try {
            String PKG = checkPKG(packageName);
            if (PKG != null) {
                Context context = ContextEngine.Danlimoshi().mApplicationContext;
                PackageManager packageManager = context.getPackageManager();

                // GET_UNINSTALLED_PACKAGES also matches apps that were removed with their data
                // kept. A missing package throws NameNotFoundException, which is logged and gives
                // null.
                final int flags = PackageManager.GET_UNINSTALLED_PACKAGES;
                ApplicationInfo app = packageManager.getApplicationInfo(PKG, flags);

                appName = app.loadLabel(packageManager).toString().trim(); // 获取应用名
            }
        } catch (Exception e) {

        	LogEngine.e(TAG, "getAppNameByPkg()" + e.toString());
        }

        return appName;
    }
    
    /**
     * 检查给定包名的应用是否已经被安装
     * @param packageName 包名
     * @return 如果包名合法并给应用已安装，返回true；否则返回false
     */
    public static boolean isAppInstalled(String packageName) {

    	boolean isInstalled = false;
        String PKG = checkPKG(packageName);
        if (PKG != null) {

            // Each fallback runs only while the previous one found nothing, so the result is true
            // as soon as any lookup sees the package.
            isInstalled = isAppInstalledWithPkgList(PKG);

            // 未找到时换一种方式检测
            if (!isInstalled) {
                isInstalled = isAppInstalledWithAppInfo(PKG);
            }

            // 未找到时换一种方式检测
            if (!isInstalled) {
                isInstalled = isAppInstalledWithPkgInfo(PKG);
            }

            LogEngine.d(TAG,"isAppInstalled(" + PKG + ")return " + isInstalled);
        }

        return isInstalled;
    }

    private static boolean isAppInstalledWithPkgList(String packageName) {
        boolean isInstalled = false;
        String PKG = checkPKG(packageName);
        if (PKG == null) {
        	isInstalled = false;
        } else {
            try {
                Context context = ContextEngine.Danlimoshi().mApplicationContext;

                PackageManager packageManager = context.getPackageManager();
                // First compares every installed package by exact name. If none matched, it scans
                // installed applications, including ones uninstalled with their data kept, and
                // skips any with FLAG_SYSTEM set.
                List<PackageInfo> pinfos = packageManager.getInstalledPackages(0);
                if (pinfos != null) {
                    for (int i = 0; i < pinfos.size(); i++) {
                        String pkgName = pinfos.get(i).packageName;
                        if (pkgName.equals(PKG)) {
                        	isInstalled = true;
                            break;
                        }
                    }
                }
                if (!isInstalled) {
                	// 跳过系统应用
                	final int specialFlags = ApplicationInfo.FLAG_SYSTEM;
                    List<ApplicationInfo> appList = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
                    for (ApplicationInfo app : appList) {
                        if ((app.flags & specialFlags) > 0) {
                            continue;
                        }
                        if (app.packageName.equals(PKG)) {
                        	isInstalled = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            	isInstalled = false;

            	LogEngine.e(TAG,"isAppInstalledWithPkgList()" + e.toString());
            }
        }
        return isInstalled;
    }

    private static boolean isAppInstalledWithAppInfo(String packageName) {
        boolean isInstalled = false;
        String PKG = checkPKG(packageName);
        try {

            if (PKG != null) {
                Context context = ContextEngine.Danlimoshi().mApplicationContext;

                PackageManager packageManager = context.getPackageManager();

                final int appCtrlFlag = PackageManager.GET_UNINSTALLED_PACKAGES;
                // getApplicationInfo throws NameNotFoundException for a missing package, which
                // lands in the catch and leaves the result false.
                ApplicationInfo pi = packageManager.getApplicationInfo(PKG, appCtrlFlag);
                if (pi != null) {
                    isInstalled = true;
                }
            }
        } catch (Exception e) {
            // 没有安装
        }
        return isInstalled;
    }

    private static boolean isAppInstalledWithPkgInfo(String packageName) {

    	PackageInfo packageInfo = null;
        String PKG = null;

        try {
            PKG = checkPKG(packageName);
            if (PKG == null) {
                return false;
            }

            Context context = ContextEngine.Danlimoshi().mApplicationContext;
            // Only NameNotFoundException is caught here, so any other exception reaches the
            // caller.
            packageInfo = context.getPackageManager().getPackageInfo(PKG, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }

        return packageInfo != null;
    }
}
