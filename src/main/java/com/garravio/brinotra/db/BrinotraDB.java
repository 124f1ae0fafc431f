package com.garravio.brinotra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database: the JSON the server sent for each mall (info, config, setting,
 * parking lists), one row per mall id and kind.
 */
class BrinotraDB extends SQLiteOpenHelper {

	private static final String DB_NAME = "brinotra.db";
	private static final int VERSION = 1;

	BrinotraDB(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The (mid, kind) key allows one row per mall and kind, which lets put replace a row
		// rather than add a second.
		db.execSQL("CREATE TABLE mall_data (mid TEXT NOT NULL, kind TEXT NOT NULL, json TEXT NOT NULL, PRIMARY KEY (mid, kind))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Inserts, or overwrites the existing row for the same mid and kind. The connection is closed
	 * after every write, so each call opens it again.
	 */
	void put(String mid, String kind, String json) {
		ContentValues values = new ContentValues();
		values.put("mid", mid);
		values.put("kind", kind);
		values.put("json", json);
		SQLiteDatabase db = getWritableDatabase();
		db.insertWithOnConflict("mall_data", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	/** The stored JSON, or null. */
	String get(String mid, String kind) {
		SQLiteDatabase db = getReadableDatabase();
		// A missing row gives null; the primary key means at most one row can match.
		Cursor c = db.rawQuery("SELECT json FROM mall_data WHERE mid = ? AND kind = ?", new String[] { mid, kind });
		String json = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		db.close();
		return json;
	}
}
