/*
 * Static entry point for the download module. init sets up ContextEngine with the given context
 * and moves the temp directory and database path into a per-package folder. It then creates those
 * directories and starts DlService with the action "dl_init". filterTask passes a task to the same
 * service through an intent, and the queries read directly through DlDbManager. deleteTask clears
 * a task's files, its database row and its entry in DlManager.
 */
package com.draratra.engine.download;

import android.content.Context;
import android.content.Intent;

import com.draratra.engine.ContextEngine;
import com.draratra.engine.FileEngine;
import com.draratra.engine.LogEngine;

import java.io.File;
import java.util.ArrayList;

public class DL {
	/**
	 * These initial values point at the root path without the package folder. init overwrites
	 * them, so any read made before init sees the other location.
	 */
	public static String EXTERNAL_DB_NAME = FileEngine
			.getRootPath(null) + File.separator + "tExternal.db";
	public static String TEMP_DOWNLOAD_DIR = FileEngine
			.getRootPath(null) + File.separator + "tTemp";
	private static final String TAG = "DL";

	public static void init(Object aContext) {
		new ContextEngine(aContext);
		Context _context = ContextEngine.getApplicationContext();

		// Example: a root of "/sdcard" and package "com.x" give "/sdcard/Tcom.x/tTemp/", with a
		// trailing separator so file names can be appended.
		TEMP_DOWNLOAD_DIR = FileEngine.getRootPath(null)
				+ File.separator
				+ "T"
				+ _context.getPackageName()
				+ File.separator
				+ "tTemp" + File.separator;
		LogEngine.d(TAG, "TEMP_DOWNLOAD_DIR=" + TEMP_DOWNLOAD_DIR);
		new File(TEMP_DOWNLOAD_DIR).mkdirs();

		EXTERNAL_DB_NAME = FileEngine.getRootPath(null) + File.separator + "T"
				+ _context.getPackageName() + File.separator + "tExternal.db";
		LogEngine.d(TAG, "EXTERNAL_DB_NAME=" + EXTERNAL_DB_NAME);

		// Make sure the directory of the database exists
		File _dbPathFile = new File(EXTERNAL_DB_NAME);
		// The directory is created before the service starts, since the service may open the
		// database at this path.
		if (_dbPathFile.getParent() != null)
			_dbPathFile.getParentFile().mkdirs();

		Intent intent = new Intent(_context, DlService.class);
		intent.setAction("dl_init");
		_context.startService(intent);
	}

	public static void filterTask(DlTaskData task) {
		Context _context = ContextEngine.getApplicationContext();
		Intent intent = new Intent(_context, DlService.class);
		intent.setAction("dl_filter");
		// The task travels as an intent extra, which requires DlTaskData to be Serializable or
		// Parcelable.
		intent.putExtra("task", task);
		_context.startService(intent);
	}

	public static DlTaskData queryApkById(int dlTaskId) {
		return DlDbManager.queryTaskById(dlTaskId);
	}

	/**
	 * Reads the unfinished tasks straight from the database.
	 */
	public static ArrayList<DlTaskData> queryDownloading() {
		return DlDbManager.queryUnfinishTaskList();
	}

	public static ArrayList<DlTaskData> queryDownloaded() {
		return DlDbManager.queryFinishTaskList();
	}

	/**
	 * File cleanup runs only when a row exists. The database delete and the DlManager removal run
	 * in every case, and the method always returns true.
	 */
	public static boolean deleteTask(int dlTaskId) {
		DlTaskData _task = DlDbManager.queryTaskById(dlTaskId);
		if (_task != null) {
			// Each deletion has its own try block, so a failure on one file does not skip the
			// others.
			try {
				File _file = new File(_task.path, _task.file);
				if (_file.exists()) {
					_file.delete();
				}

			} catch (Exception e) {
			}

			try {
				// A partial download is named "<id>.temp" and is looked for both in the task's
				// folder and in the shared temp directory.
				File _tmpFile = new File(_task.path, dlTaskId + ".temp");
				if (_tmpFile.exists()) {
					_tmpFile.delete();
				}
			} catch (Exception e) {
			}
			try {
				File tmpFile = new File(TEMP_DOWNLOAD_DIR, dlTaskId + ".temp");
				if (tmpFile.exists()) {
					tmpFile.delete();
				}
			} catch (Exception e) {
			}
		}

		DlDbManager.deleteTask(dlTaskId);
		DlManager.getInstance().deleteTaskByID(dlTaskId);

		return true;
	}
}
