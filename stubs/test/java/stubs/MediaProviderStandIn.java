package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for Android's media and contacts providers, which Robolectric lacks: one SQLite table
 * for audio (content://media/...) and one for contacts (content://com.android.contacts/...),
 * answering queries, inserts, updates, deletes and getType.
 * Tests register it under both authorities with Robolectric.setupContentProvider.
 */
public class MediaProviderStandIn extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
				+ " artist TEXT, album TEXT, duration INTEGER, mime_type TEXT, is_music INTEGER DEFAULT 0,"
				+ " is_ringtone INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, custom_ringtone TEXT)");
		return true;
	}

	private static String table(Uri uri) {
		return "com.android.contacts".equals(uri.getAuthority()) ? "contacts" : "audio";
	}

	/** A uri that ends in a row id selects that row, besides the selection. */
	private static boolean hasId(Uri uri) {
		return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
	}

	private static String where(Uri uri, String selection) {
		if (!hasId(uri)) {
			return selection;
		}
		return selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
	}

	private static String[] args(Uri uri, String[] selectionArgs) {
		if (!hasId(uri)) {
			return selectionArgs;
		}
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] all = new String[n + 1];
		all[0] = uri.getLastPathSegment();
		if (n > 0) {
			System.arraycopy(selectionArgs, 0, all, 1, n);
		}
		return all;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		// Each uri gets one fixed type here: every contacts uri the single-item type and every
		// audio uri audio/mpeg, unlike Android's providers, which answer
		// vnd.android.cursor.dir/contact and vnd.android.cursor.dir/audio for a whole table.
		return "contacts".equals(table(uri)) ? "vnd.android.cursor.item/contact" : "audio/mpeg";
	}
}
