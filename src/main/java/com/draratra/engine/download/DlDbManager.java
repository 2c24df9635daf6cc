/*
 * Stores download tasks as SQLite rows in one table, looked up by the task id column rather than
 * the autoincrement _id. Every public method except queryTask opens the external database through
 * DlDbHelper, runs its statement and closes the database in finally. Errors are logged and
 * swallowed: lookups then return null, -1 or an empty list, and writes do nothing. A negative
 * download state counts as unfinished and 1 as finished. getDataFromCursor is the one place that
 * maps a row into DlTaskData.
 */
package com.draratra.engine.download;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draratra.engine.LogEngine;

import java.util.ArrayList;

class DlDbManager {

	public static final String COL_DOWNLOAD_STATE = "download_state";
	public static final String COL_FILE_LENGTH = "file_length";
	public static final String COL_DOWNLOAD_PROGRESS = "download_progress";
	public static final String CL_ID = "id";
	public static final String CL_URL = "cl_url";
	public static final String CL_MD5 = "cl_md5";
	public static final String CL_FILE = "cl_file";
	public static final String CL_PATH = "cl_path";
	public static final String CL_OTHER = "cl_other";
	public static final String TABLE_NAME = "dl_table";
	/**
	 * Columns declared CHAR get TEXT affinity in SQLite, so file_length is stored as text and read
	 * back through getLong's conversion. The id column has no unique constraint; insertTask is
	 * what keeps ids from repeating.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + CL_ID + " INTEGER, "
			+ CL_URL + " CHAR, " + CL_MD5 + " CHAR, " + CL_FILE + " CHAR, "
			+ CL_PATH + " CHAR, " + CL_OTHER + " CHAR, " + COL_FILE_LENGTH
			+ " CHAR, " + COL_DOWNLOAD_STATE + " INTEGER,"
			+ COL_DOWNLOAD_PROGRESS + " INTEGER)";
	private static final String TAG = "DlDbManager";

	/**
	 * getColumnIndex returns -1 for a missing column, so this needs a cursor that contains every
	 * column, which is why its callers use SELECT *.
	 */
	private static void getDataFromCursor(DlTaskData task, Cursor aCursor) {
		task.id = aCursor.getInt(aCursor.getColumnIndex(CL_ID));
		task.url = aCursor.getString(aCursor.getColumnIndex(CL_URL));
		task.md5 = aCursor.getString(aCursor.getColumnIndex(CL_MD5));
		task.file = aCursor.getString(aCursor.getColumnIndex(CL_FILE));
		task.path = aCursor.getString(aCursor.getColumnIndex(CL_PATH));
		task.other = aCursor.getString(aCursor.getColumnIndex(CL_OTHER));
		task.filelength = aCursor.getLong(aCursor
				.getColumnIndex(COL_FILE_LENGTH));
		task.downloadstate = aCursor.getInt(aCursor
				.getColumnIndex(COL_DOWNLOAD_STATE));
		task.downloadprogress = aCursor.getInt(aCursor
				.getColumnIndex(COL_DOWNLOAD_PROGRESS));
	}

	/**
	 * The insert runs only when no row has this id. An existing row is left as it is and is not
	 * overwritten with the task's current values.
	 */
	public static void insertTask(DlTaskData task) {
		Cursor _cursor = null;
		try {
			SQLiteDatabase _db = DlDbHelper.getInstance().openExternalDb();
			_cursor = _db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE "
					+ CL_ID + "=?", new String[] { ("" + task.id) });
			if (!_cursor.moveToFirst()) {
				_db.execSQL("INSERT INTO "
						+ TABLE_NAME
						+ "("
						+ CL_ID
						+ ", "
						+ CL_URL
						+ ", "
						+ CL_MD5
						+ ", "
						+ CL_FILE
						+ ", "
						+ CL_PATH
						+ ", "
						+ CL_OTHER
						+ ", "
						+ COL_FILE_LENGTH
						+ ", "
						+ COL_DOWNLOAD_STATE
						+ ", "
						+ COL_DOWNLOAD_PROGRESS
						+ ") "
						+ "values (?,?,?,?,?,?,?,?,?)",
						new Object[] { task.id, task.url, task.md5,
								task.file, task.path, task.other,
								task.filelength, task.downloadstate,
								task.downloadprogress });
			}
		} catch (Exception e) {
			LogEngine.e(TAG, "insertTask()" + e.toString());
		} finally {
			if (_cursor != null) {
				_cursor.close();
			}
			DlDbHelper.getInstance().closeExternalDb();
		}
	}

	/**
	 * Runs on the caller's open database and does not close it, leaving that to the caller.
	 * Returns null when the id is absent or the query fails.
	 */
	public static DlTaskData queryTask(SQLiteDatabase aSqLiteDatabase, int id) {
		DlTaskData task = null;
		Cursor _cursor = null;
		try {
			_cursor = aSqLiteDatabase.rawQuery("SELECT * FROM " + TABLE_NAME
					+ " WHERE " + CL_ID + "=?", new String[] { ("" + id) });
			if (_cursor.moveToFirst()) {
				task = new DlTaskData();
				getDataFromCursor(task, _cursor);
			}
		} catch (Exception e) {
			LogEngine.e(TAG, "queryTask()" + e.toString());
		} finally {
			if (_cursor != null) {
				_cursor.close();
			}
		}

		return task;
	}

	public static DlTaskData queryTaskById(int id) {
		DlTaskData _return = null;
		Cursor _cursor = null;
		try {
			SQLiteDatabase _db = DlDbHelper.getInstance().openExternalDb();
			_cursor = _db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE "
					+ CL_ID + "=?", new String[] { ("" + id) });
			if (_cursor.moveToFirst()) {
				_return = new DlTaskData();
				getDataFromCursor(_return, _cursor);
			}
		} catch (Exception e) {
			LogEngine.e(TAG, "queryTaskById()" + e.toString());
		} finally {
			if (_cursor != null) {
				_cursor.close();
			}
			DlDbHelper.getInstance().closeExternalDb();
		}

		return _return;
	}

	/**
	 * The synchronized writers lock on the class, so they run one at a time with respect to each
	 * other but not with respect to the unsynchronized methods. An id with no row updates nothing.
	 */
	public static synchronized void updateTaskProgress(int id, long progress) {
		try {
			SQLiteDatabase _db = DlDbHelper.getInstance().openExternalDb();
			_db.execSQL("UPDATE " + TABLE_NAME + " SET "
					+ COL_DOWNLOAD_PROGRESS + "=? WHERE " + CL_ID + "=?",
					new Object[] { progress, id });
		} catch (Exception e) {
			LogEngine.e(TAG, "updateTaskProgress()" + e.toString());
		} finally {
			DlDbHelper.getInstance().closeExternalDb();
		}
	}

	public static synchronized void updateTaskLength(int id, long length) {
		try {
			SQLiteDatabase _db = DlDbHelper.getInstance().openExternalDb();
			_db.execSQL("UPDATE " + TABLE_NAME + " SET " + COL_FILE_LENGTH
					+ "=? WHERE " + CL_ID + "=?", new Object[] { length, id });
		} catch (Exception e) {
			LogEngine.e(TAG, "updateTaskLength()" + e.toString());
		} finally {
			DlDbHelper.getInstance().closeExternalDb();
		}
	}

	public static synchronized void updateTaskState(int id, int state) {
		try {
			SQLiteDatabase _db = DlDbHelper.getInstance().openExternalDb();
			_db.execSQL("UPDATE " + TABLE_NAME + " SET " + COL_DOWNLOAD_STATE
					+ "=? WHERE " + CL_ID + "=?", new Object[] { state, id });
		} catch (Exception e) {
			LogEngine.e(TAG, "updateTaskState()" + e.toString());
		} finally {
			DlDbHelper.getInstance().closeExternalDb();
		}
	}

	public static synchronized void deleteTask(int id) {
		try {
			SQLiteDatabase _db = DlDbHelper.getInstance().openExternalDb();
			_db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + CL_ID + "=?",
					new Object[] { id });
		} catch (Exception e) {
			LogEngine.e(TAG, "deleteTask()" + e.toString());
		} finally {
			DlDbHelper.getInstance().closeExternalDb();
		}
	}

	/**
	 * Returns the id of the first row whose other column matches, or -1 when none matches. If
	 * several rows match, the one SQLite returns first wins.
	 */
	public static int queryTaskIdByOther(String dlTaskOther) {
		int _return = -1;
		Cursor _cursor = null;
		try {
			SQLiteDatabase _db = DlDbHelper.getInstance().openExternalDb();
			_cursor = _db.rawQuery("SELECT " + CL_ID + " FROM " + TABLE_NAME
					+ " WHERE " + CL_OTHER + "=?",
					new String[] { ("" + dlTaskOther) });
			if (_cursor.moveToFirst()) {
				_return = _cursor.getInt(_cursor.getColumnIndex(CL_ID));
			}
		} catch (Exception e) {
			LogEngine.e(TAG, "queryTaskIdByOther()" + e.toString());
		} finally {
			if (_cursor != null) {
				_cursor.close();
			}
			DlDbHelper.getInstance().closeExternalDb();
		}

		return _return;
	}

	/**
	 * The state is bound as a string, and SQLite converts it for comparison against the INTEGER
	 * column, so "2" matches stored 2.
	 */
	public static ArrayList<DlTaskData> queryTaskList(int state) {
		ArrayList<DlTaskData> _list = new ArrayList<DlTaskData>();
		Cursor _cursor = null;
		try {
			SQLiteDatabase _db = DlDbHelper.getInstance().openExternalDb();
			_cursor = _db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE "
					+ COL_DOWNLOAD_STATE + "=?", new String[] { ("" + state) });
			while (_cursor.moveToNext()) {
				DlTaskData _task = new DlTaskData();
				getDataFromCursor(_task, _cursor);
				_list.add(_task);
			}
		} catch (Exception e) {
			LogEngine.e(TAG, "queryTaskList()" + e.toString());
		} finally {
			if (_cursor != null) {
				_cursor.close();
			}
			DlDbHelper.getInstance().closeExternalDb();
		}

		return _list;
	}

	/**
	 * Selects states below zero. A state of 0, or any positive state other than 1, appears in
	 * neither this list nor the finished list.
	 */
	public static ArrayList<DlTaskData> queryUnfinishTaskList() {
		ArrayList<DlTaskData> _list = new ArrayList<DlTaskData>();
		Cursor _cursor = null;
		try {
			SQLiteDatabase _db = DlDbHelper.getInstance().openExternalDb();
			_cursor = _db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE "
					+ COL_DOWNLOAD_STATE + "<0", null);
			while (_cursor.moveToNext()) {
				DlTaskData _task = new DlTaskData();
				getDataFromCursor(_task, _cursor);
				_list.add(_task);
			}
		} catch (Exception e) {
			LogEngine.e(TAG, "queryUnfinishTaskList()" + e.toString());
		} finally {
			if (_cursor != null) {
				_cursor.close();
			}
			DlDbHelper.getInstance().closeExternalDb();
		}

		return _list;
	}

	public static ArrayList<DlTaskData> queryFinishTaskList() {
		ArrayList<DlTaskData> _list = new ArrayList<DlTaskData>();
		Cursor _cursor = null;
		try {
			SQLiteDatabase _db = DlDbHelper.getInstance().openExternalDb();
			_cursor = _db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE "
					+ COL_DOWNLOAD_STATE + "=1", null);
			while (_cursor.moveToNext()) {
				DlTaskData _task = new DlTaskData();
				getDataFromCursor(_task, _cursor);
				_list.add(_task);
			}
		} catch (Exception e) {
			LogEngine.e(TAG, "queryFinishTaskList()" + e.toString());
		} finally {
			if (_cursor != null) {
				_cursor.close();
			}
			DlDbHelper.getInstance().closeExternalDb();
		}

		return _list;
	}

	/**
	 * Refreshes each object's downloadstate in place from its row, using one open database for the
	 * whole loop. Tasks with no row keep their current state.
	 */
	public static void updateTaskList(ArrayList<DlTaskData> aList) {
		try {
			SQLiteDatabase _db = DlDbHelper.getInstance().openExternalDb();
			for (DlTaskData t : aList) {
				Cursor _cursor = null;
				// The inner try lets the loop continue when the query for one task fails.
				try {
					_cursor = _db.rawQuery("SELECT " + COL_DOWNLOAD_STATE
							+ " FROM " + TABLE_NAME + " WHERE " + CL_ID + "=?",
							new String[] { ("" + t.id) });
					if (_cursor.moveToNext()) {
						t.downloadstate = _cursor
								.getInt(_cursor
										.getColumnIndex(DlDbManager.COL_DOWNLOAD_STATE));
					}
				} catch (Exception e) {
					LogEngine.e(TAG, "updateTaskList(2)" + e.toString());
				} finally {
					if (_cursor != null) {
						_cursor.close();
					}
				}
			}
		} catch (Exception e) {
			LogEngine.e(TAG, "updateTaskList()" + e.toString());
		} finally {
			DlDbHelper.getInstance().closeExternalDb();
		}
	}

	/**
	 * Reads the stored state into task.downloadstate and writes nothing to the database. If no row
	 * exists, the field keeps its old value.
	 */
	public static void updateTask(DlTaskData task) {
		Cursor _cursor = null;
		try {
			SQLiteDatabase _db = DlDbHelper.getInstance().openExternalDb();
			_cursor = _db.rawQuery("SELECT " + COL_DOWNLOAD_STATE + " FROM "
					+ TABLE_NAME + " WHERE " + CL_ID + "=?",
					new String[] { ("" + task.id) });
			if (_cursor.moveToNext()) {
				task.downloadstate = _cursor
						.getInt(_cursor
								.getColumnIndex(DlDbManager.COL_DOWNLOAD_STATE));
			}
		} catch (Exception e) {
			LogEngine.e(TAG, "updateTask()" + e.toString());
		} finally {
			if (_cursor != null) {
				_cursor.close();
			}
			DlDbHelper.getInstance().closeExternalDb();
		}
	}

}
