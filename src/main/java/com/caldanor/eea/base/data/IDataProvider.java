/*
 * Exposes four notice tables of one SQLite database through a ContentProvider. Each table has a
 * content URI under AUTHORITY, and UriMatcher codes route query, insert, update and delete to the
 * table with that name. The nested IDatabase helper creates all four tables with identical
 * columns, named in Cache_Notice, and upgrades a version 1 database by adding the CODE column.
 * IDBHelper builds its own IDatabase on the same file name and version for direct reads, while its
 * writes come through this provider.
 */
package com.caldanor.eea.base.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

public class IDataProvider extends ContentProvider {

	/**
	 * Match codes returned by matcher; getTableName maps them back to table names.
	 */
	public static final int NOTICE_GOV = 1;
	public static final int NOTICE_SYS = 2;
	public static final int NOTICE_PERS = 3;
	public static final int NOTICE_OPS = 4;


	public static final String TABLE_CACHE_SYS_NOTICE_GOV = "CACHE_SYS_NOTICE_GOV";
	public static final String TABLE_CACHE_SYS_NOTICE_PERS = "CACHE_SYS_NOTICE_PERS";
	public static final String TABLE_CACHE_SYS_NOTICE_OPS = "CACHE_SYS_NOTICE_OPS";
	public static final String TABLE_CACHE_SYS_NOTICE_SYS = "CACHE_SYS_NOTICE_SYS";

	/**
	 * Raising DB_VERSION triggers onUpgrade, which handles only the step from 1 to 2.
	 */
	public static final String DB_NAME = "eeaqingdao.db";
	public static final int DB_VERSION = 2;
	public static final String AUTHORITY = "com.caldanor.eea";
	public static final Uri CACHE_SYS_NOTICE_GOV = Uri.parse("content://" + AUTHORITY + "/"
			+ TABLE_CACHE_SYS_NOTICE_GOV);
	public static final Uri CACHE_SYS_NOTICE_SYS = Uri
			.parse("content://" + AUTHORITY + "/" + TABLE_CACHE_SYS_NOTICE_SYS);
	public static final Uri CACHE_SYS_NOTICE_PERS = Uri.parse("content://" + AUTHORITY + "/"
			+ TABLE_CACHE_SYS_NOTICE_PERS);
	public static final Uri CACHE_SYS_NOTICE_OPS = Uri.parse("content://" + AUTHORITY + "/"
			+ TABLE_CACHE_SYS_NOTICE_OPS);

	/**
	 * Filled once in the static block below; a URI that fits no path gives NO_MATCH.
	 */
	public static UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	public IDatabase mHelper;

	static {
		matcher.addURI(AUTHORITY, TABLE_CACHE_SYS_NOTICE_GOV, NOTICE_GOV);
		matcher.addURI(AUTHORITY, TABLE_CACHE_SYS_NOTICE_SYS, NOTICE_SYS);
		matcher.addURI(AUTHORITY, TABLE_CACHE_SYS_NOTICE_PERS, NOTICE_PERS);
		matcher.addURI(AUTHORITY, TABLE_CACHE_SYS_NOTICE_OPS, NOTICE_OPS);
	}

	public String getTableName(Uri uri) {
		String tablename;
		switch (matcher.match(uri)) {
		case NOTICE_SYS:
			tablename = TABLE_CACHE_SYS_NOTICE_SYS;
			break;
		case NOTICE_PERS:
			tablename = TABLE_CACHE_SYS_NOTICE_PERS;
			break;
		case NOTICE_OPS:
			tablename = TABLE_CACHE_SYS_NOTICE_OPS;
			break;
		case NOTICE_GOV:
		default:
			tablename = TABLE_CACHE_SYS_NOTICE_GOV;
			break;

		}

		return tablename;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mHelper.getWritableDatabase();

		int num = db.delete(getTableName(uri), selection, selectionArgs);

		return num;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = mHelper.getWritableDatabase();

		// The row id from insert is discarded, and the request URI itself is returned rather than
		// a row URI.
		db.insert(getTableName(uri), null, values);

		return uri;
	}

	@Override
	public boolean onCreate() {
		// A null factory gives default cursors; the helper opens the database lazily on the first
		// get*Database call.
		mHelper = new IDatabase(getContext(), null);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The writable database also serves reads here.
		SQLiteDatabase db = mHelper.getWritableDatabase();

		Cursor cursor_2 = db.query(getTableName(uri), projection, selection, selectionArgs, null, null, sortOrder);

		return cursor_2;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

		SQLiteDatabase db = mHelper.getWritableDatabase();

		int num = db.update(getTableName(uri), values, selection, selectionArgs);

		return num;
	}

	/**
	 * Used by both the provider and IDBHelper; both constructors pass DB_NAME and DB_VERSION, so
	 * every instance opens the same file.
	 */
	public static class IDatabase extends SQLiteOpenHelper {
		public IDatabase(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		public IDatabase(Context context, SQLiteDatabase.CursorFactory factory) {
			super(context, DB_NAME, factory, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			doSQL(db);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only the exact step from 1 to 2 is handled; any other pair of versions changes
			// nothing.
			if (oldVersion == 1 && newVersion == 2) {
				addColumn(db);
			}
		}

		void addColumn(SQLiteDatabase db) {
			Log.d("DBLOG", "code=  AddColumn");
			String CXALTABLE = "ALTER TABLE ";
			String CXADD = " ADD ";
			// No type follows the column name, which SQLite accepts; existing rows get NULL in
			// CODE.
			db.execSQL(CXALTABLE + TABLE_CACHE_SYS_NOTICE_GOV + CXADD + Cache_Notice.CODE);
			db.execSQL(CXALTABLE + TABLE_CACHE_SYS_NOTICE_PERS + CXADD + Cache_Notice.CODE);
			db.execSQL(CXALTABLE + TABLE_CACHE_SYS_NOTICE_OPS + CXADD + Cache_Notice.CODE);
			db.execSQL(CXALTABLE + TABLE_CACHE_SYS_NOTICE_SYS + CXADD + Cache_Notice.CODE);
		}

		/**
		 * A fresh install creates the tables with CODE already present, so addColumn is needed
		 * only for version 1 databases. The four statements differ only in table name: _ID is an
		 * autoincrement integer key and every other column is TEXT.
		 */
		void doSQL(SQLiteDatabase db) {
			
			String CXTYPE_TEXT = " TEXT";
			String CXTABLE = "CREATE TABLE ";
			String CXAUTOINC = "integer primary key autoincrement";

			db.execSQL(CXTABLE + TABLE_CACHE_SYS_NOTICE_GOV + "( " + Cache_Notice._ID + " " + CXAUTOINC + " ,"

			+ Cache_Notice.MSG_ID + CXTYPE_TEXT + "," + Cache_Notice.PHONE + CXTYPE_TEXT + "," + Cache_Notice.TYPE
					+ CXTYPE_TEXT + "," + Cache_Notice.OPEN + CXTYPE_TEXT + "," + Cache_Notice.NAME + CXTYPE_TEXT + ","
					+ Cache_Notice.URL + CXTYPE_TEXT + "," + Cache_Notice.NEWSID + CXTYPE_TEXT + ","
					+ Cache_Notice.CODE + CXTYPE_TEXT + ","
					+ Cache_Notice.ISREAD + CXTYPE_TEXT + "," + Cache_Notice.ALERT + CXTYPE_TEXT + ","
					+ Cache_Notice.MSGTITLE + CXTYPE_TEXT + "," + Cache_Notice.RECEIVETIME + CXTYPE_TEXT + ","
					+ Cache_Notice.PUSHTIME + CXTYPE_TEXT + " );");

			db.execSQL(CXTABLE + TABLE_CACHE_SYS_NOTICE_PERS + "( " + Cache_Notice._ID + " " + CXAUTOINC + " ,"

			+ Cache_Notice.MSG_ID + CXTYPE_TEXT + "," + Cache_Notice.PHONE + CXTYPE_TEXT + "," + Cache_Notice.TYPE
					+ CXTYPE_TEXT + "," + Cache_Notice.OPEN + CXTYPE_TEXT + "," + Cache_Notice.NAME + CXTYPE_TEXT + ","
					+ Cache_Notice.URL + CXTYPE_TEXT + "," + Cache_Notice.NEWSID + CXTYPE_TEXT + ","
					+ Cache_Notice.CODE + CXTYPE_TEXT + ","
					+ Cache_Notice.ISREAD + CXTYPE_TEXT + "," + Cache_Notice.ALERT + CXTYPE_TEXT + ","
					+ Cache_Notice.MSGTITLE + CXTYPE_TEXT + "," + Cache_Notice.RECEIVETIME + CXTYPE_TEXT + ","
					+ Cache_Notice.PUSHTIME + CXTYPE_TEXT + " );");

			db.execSQL(CXTABLE + TABLE_CACHE_SYS_NOTICE_OPS + "( " + Cache_Notice._ID + " " + CXAUTOINC + " ,"

			+ Cache_Notice.MSG_ID + CXTYPE_TEXT + "," + Cache_Notice.PHONE + CXTYPE_TEXT + "," + Cache_Notice.TYPE
					+ CXTYPE_TEXT + "," + Cache_Notice.OPEN + CXTYPE_TEXT + "," + Cache_Notice.NAME + CXTYPE_TEXT + ","
					+ Cache_Notice.URL + CXTYPE_TEXT + "," + Cache_Notice.NEWSID + CXTYPE_TEXT + ","
					+ Cache_Notice.CODE + CXTYPE_TEXT + ","
					+ Cache_Notice.ISREAD + CXTYPE_TEXT + "," + Cache_Notice.ALERT + CXTYPE_TEXT + ","
					+ Cache_Notice.MSGTITLE + CXTYPE_TEXT + "," + Cache_Notice.RECEIVETIME + CXTYPE_TEXT + ","
					+ Cache_Notice.PUSHTIME + CXTYPE_TEXT + " );");

			db.execSQL(CXTABLE + TABLE_CACHE_SYS_NOTICE_SYS + "( " + Cache_Notice._ID + " " + CXAUTOINC + " ,"

			+ Cache_Notice.MSG_ID + CXTYPE_TEXT + "," + Cache_Notice.PHONE + CXTYPE_TEXT + "," + Cache_Notice.TYPE
					+ CXTYPE_TEXT + "," + Cache_Notice.OPEN + CXTYPE_TEXT + "," + Cache_Notice.NAME + CXTYPE_TEXT + ","
					+ Cache_Notice.URL + CXTYPE_TEXT + "," + Cache_Notice.NEWSID + CXTYPE_TEXT + ","
					+ Cache_Notice.CODE + CXTYPE_TEXT + ","
					+ Cache_Notice.ISREAD + CXTYPE_TEXT + "," + Cache_Notice.ALERT + CXTYPE_TEXT + ","
					+ Cache_Notice.MSGTITLE + CXTYPE_TEXT + "," + Cache_Notice.RECEIVETIME + CXTYPE_TEXT + ","
					+ Cache_Notice.PUSHTIME + CXTYPE_TEXT + " );");
		}
	}

	/**
	 * Column names shared by all four tables; _ID comes from BaseColumns.
	 */
	public static interface Cache_Notice extends BaseColumns {
		public static final String MSG_ID = "MSG_ID";
		public static final String TYPE = "TYPE";
		public static final String OPEN = "OPEN";
		public static final String NAME = "NAME";
		public static final String URL = "URL";
		public static final String NEWSID = "NEWSID";
		public static final String CODE= "CODE";
		public static final String ISREAD = "ISREAD";
		public static final String ALERT = "ALERT";
		public static final String MSGTITLE = "msgtitle";
		public static final String RECEIVETIME = "receivetime";

		public static final String PUSHTIME = "PUSHTIME";
		public static final String PHONE = "PHONE";
	}

}
