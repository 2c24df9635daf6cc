/*
 * Static file helpers: one gives the external storage root, the other writes a UTF-8 text file
 * after creating its directory. A failed write is logged and returned as false rather than thrown.
 */
package com.draratra.engine;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class FileEngine {
	private static final String TAG = "FileEngine";

	/**
	 * 外部存储根目录
	 * @param aContext 上下文，可为null
	 */
	public static String getRootPath(Context aContext) {
		// The context argument is not read; the path comes from Environment alone.
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 写入文件，目录不存在时先创建
	 * @param aDir 目录
	 * @param aName 文件名
	 * @param aText 内容
	 * @return 是否写入成功
	 */
	public static boolean createFile(String aDir, String aName, String aText) {
		boolean isCreated = false;
		try {
			File dir = new File(aDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// An existing file of the same name is overwritten, not appended to.
			FileOutputStream out = new FileOutputStream(new File(dir, aName));
			out.write(aText.getBytes("UTF-8"));
			out.close();
			isCreated = true;
		} catch (Exception e) {
			LogEngine.e(TAG, "createFile()" + e.toString());
		}
		return isCreated;
	}
}
