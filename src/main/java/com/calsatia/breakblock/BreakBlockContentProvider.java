/*
 * Keeps finished games in one SQLite table and exposes it through a content provider whose query
 * and insert ignore the URI's path and always work on that table. The helper creates the table the
 * first time the database is opened. Insert notifies observers of the URI it was given, and query
 * registers its cursor on its own URI, so a list bound to that cursor is told to refresh after
 * each stored game. Update and delete always throw.
 */
package com.calsatia.breakblock;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The local score table: one row per finished game with its start level, finish level, speed
 * and score.
 */
public class BreakBlockContentProvider extends ContentProvider {
	public static final String AUTHORITY = "com.calsatia.breakblock.provider";
	public static final Uri CONTENT_SCORERANK_URI = Uri.parse("content://" + AUTHORITY + "/scorerank");

	private static final String TABLE_SCORERANK = "scorerank";

	private SQLiteOpenHelper mOpenHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// Database file breakblock.db at schema version 1; onUpgrade does nothing, so raising
			// this number would keep the old table unchanged.
			super(context, "breakblock.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// SimpleCursorAdapter in ScoreActivity needs the _id column.
			db.execSQL("CREATE TABLE " + TABLE_SCORERANK + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " slevel INTEGER, flevel INTEGER, speed TEXT, score INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		// Only the helper is built here; the database file is opened and the table created on the
		// first query or insert.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor c = mOpenHelper.getReadableDatabase().query(TABLE_SCORERANK, projection, selection,
				selectionArgs, null, null, sortOrder);
		// With this URI set, the notifyChange that insert sends for the same URI reaches observers
		// of this cursor.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = mOpenHelper.getWritableDatabase().insert(TABLE_SCORERANK, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		// SQLiteDatabase.insert returns -1 when the row cannot be written, and that value is then
		// appended as the id; observers have already been notified either way.
		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is given for any URI.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("scores are only inserted");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("scores are only inserted");
	}
}
