/*
 * Shares one writable external SQLite database through a lazily created singleton. A reference
 * count opens the database on the first openExternalDb call and closes it when matching
 * closeExternalDb calls bring the count back to zero, so each open must be paired with one close.
 */
package com.draratra.engine.download;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.draratra.engine.ContextEngine;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * SQLite实例操作助手
 * 单例
 * 
 */
class DlDbHelper {
	// 数据库的版本
	public static final int DATABASE_VERSION = 1;

	/**
	 * Volatile lets other threads see a fully built instance under double-checked locking.
	 */
	private static volatile DlDbHelper instance;

	private SQLiteDatabase mExternalDb;
	private SQLiteOpenHelper mExternalDbHelper;
	/**
	 * Two opens and then one close leave 1, so the database stays open.
	 */
	private AtomicInteger mExternalOpenCounter = new AtomicInteger();

	/**
	 * 获取该类的实例
	 * 采用双重锁定的方式来获取单例
	 * 
	 * @return 该类的实例
	 */
	public static DlDbHelper getInstance() {
		if (instance == null) {
			synchronized (DlDbHelper.class) {
				if (instance == null) {
					instance = new DlDbHelper();
				}
			}
		}
		return instance;
	}

	private DlDbHelper() {
		mExternalDbHelper = new DlDbExternalHelper(ContextEngine.Danlimoshi().mApplicationContext, DL.EXTERNAL_DB_NAME,
				null, DATABASE_VERSION);
	}

	/**
	 * 获取外部扩展数据库
	 * 
	 * @return 外部数据库可读写权限
	 */
	public synchronized SQLiteDatabase openExternalDb() {
		if (mExternalOpenCounter.incrementAndGet() == 1) {
			// Opening new database
			mExternalDb = mExternalDbHelper.getWritableDatabase();
		}
		return mExternalDb;
	}

	/**
	 * 关闭外部数据库
	 */
	public synchronized void closeExternalDb() {
		// The field keeps the closed handle, and the next open at count 1 reopens it.
		if (mExternalOpenCounter.decrementAndGet() == 0 && mExternalDb != null) {
			// Closing database
			mExternalDb.close();

		}
	}
}
