/*
 * Stores downloaded songs in the SQLite table "downloads". Each row holds the file name, its link
 * and a favourite flag that defaults to 0. Callers must call open() before any query and close()
 * afterwards, since db is only set by open(). Rows are matched by songname. Insert does not check
 * for duplicates, so every update and delete applies to all rows with that name.
 */
package com.velrivel.music;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The downloads table: one row per downloaded song (songname is the file name in the Music
 * folder), with its link and a favourite flag (1 for favourites).
 */
public class DownloandDatabase {

	static final String DATABASE_NAME = "downloads.db";
	static final String TABLE = "downloads";

	/**
	 * Creates the table on first use through onCreate. It is kept so that close() can close the
	 * database it opened.
	 */
	private final DatabaseHelper helper;
	/**
	 * Null until open() runs. Every other method uses it.
	 */
	private SQLiteDatabase db;

	public DownloandDatabase(Context context) {
		helper = new DatabaseHelper(context);
	}

	public DownloandDatabase open() {
		db = helper.getWritableDatabase();
		// Returns this so that construction and opening can be chained.
		return this;
	}

	public void close() {
		helper.close();
	}

	public long insertdownload(String songname, String songlink, int favourite) {
		ContentValues values = new ContentValues();
		values.put("songname", songname);
		values.put("songlink", songlink);
		values.put("favourite", favourite);
		// Returns the new row id, or -1 if the insert fails, as SQLiteDatabase.insert does.
		return db.insert(TABLE, null, values);
	}

	/** The rows stored under this song name. */
	public Cursor retrieveFavourite(String songname) {
		// Does not filter on the favourite flag, so it returns downloaded songs whether or not
		// they are favourites.
		return db.query(TABLE, null, "songname=?", new String[] { songname }, null, null, null);
	}

	/** Marks the song as a favourite. */
	public int updatedownload(String songname) {
		ContentValues values = new ContentValues();
		values.put("favourite", 1);
		// Sets the flag on every row with that name. Returns how many rows changed, which is 0
		// when the song was never recorded.
		return db.update(TABLE, values, "songname=?", new String[] { songname });
	}

	public int deletesong(String songname) {
		// Removes every row with the name, including favourite ones.
		return db.delete(TABLE, "songname=?", new String[] { songname });
	}

	public Cursor retrievefav() {
		// Every column of the rows whose flag is 1.
		return db.query(TABLE, null, "favourite=1", null, null, null, null);
	}

	/** Deletes the favourite's row. */
	public int deletefav(String songname) {
		// Removes only rows that are flagged as favourites. An unflagged row with the same name is
		// kept.
		return db.delete(TABLE, "songname=? AND favourite=1", new String[] { songname });
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// Schema version 1. No upgrade steps are defined.
			super(context, DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, songname TEXT, songlink TEXT, favourite INTEGER DEFAULT 0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
