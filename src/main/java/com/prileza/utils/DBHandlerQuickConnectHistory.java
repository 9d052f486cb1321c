package com.prileza.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of the quick connect history: one row per host and profile pair. The history
 * cursor lists the newest first, with columns 0 = _id, 1 = host, 2 = profile.
 */
public class DBHandlerQuickConnectHistory extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "quick_connect_history.db";

	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_HISTORY = "history";

	private static final String KEY_ID = "_id";

	private static final String KEY_HOST = "host";

	private static final String KEY_PROFILE = "profile";

	public DBHandlerQuickConnectHistory(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT never reuses an _id, so _id DESC stays newest first even after rows are
		// deleted.
		db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_HOST + " TEXT NOT NULL, " + KEY_PROFILE + " TEXT NOT NULL)");
	}

	/**
	 * Version 1 is the only schema; a future version starts from an empty table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, so all stored history is lost.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
		onCreate(db);
	}

	/**
	 * Stores the entry as the newest one; a row with the same host and profile is replaced, so each
	 * pair is listed once. The database is closed afterwards, as callers make a handler per entry.
	 */
	public void addReplaceItem(HistoryItem item) {
		final SQLiteDatabase db = getWritableDatabase();
		// Delete and insert share one transaction, so a failed insert keeps the old row.
		db.beginTransaction();
		try {
			// Removes the earlier row of the same pair, so the re-added entry moves to the top.
			db.delete(TABLE_HISTORY, KEY_HOST + " = ? AND " + KEY_PROFILE + " = ?",
					new String[] { item.getHost(), item.getProfile() });
			final ContentValues values = new ContentValues();
			values.put(KEY_HOST, item.getHost());
			values.put(KEY_PROFILE, item.getProfile());
			db.insert(TABLE_HISTORY, null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Closing here also invalidates any cursor still open from getHistoryCursor on this
		// handler.
		close();
	}

	/**
	 * All entries, newest first. The cursor stays valid until this handler is closed.
	 */
	public Cursor getHistoryCursor() {
		// The column order must match the indexes in the class comment (0 = _id, 1 = host, 2 =
		// profile).
		return getReadableDatabase().query(TABLE_HISTORY, new String[] { KEY_ID, KEY_HOST, KEY_PROFILE },
				null, null, null, null, KEY_ID + " DESC");
	}
}
