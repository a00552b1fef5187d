/*
 * Caches push notices in four per-type SQLite tables and reads them back for the message screens.
 * Inserts, updates and deletes go through the ContentResolver to IDataProvider, picked by a
 * type-to-URI map. Reads use the static SQLiteDatabase handle mDb, which open() gets from its own
 * IDataProvider.IDatabase helper, so open() must run before any read method. The types "gov",
 * "pers", "ops" and "sys" each map to a URI, a table, a label and an icon. List queries keep rows
 * whose phone is empty or equals the logged-in number, ordered by _ID descending.
 */
package com.caldanor.eea.base.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.bean.Notice;
import com.caldanor.eea.base.bean.NoticeList;
import com.caldanor.eea.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class IDBHelper {
	/**
	 * Static, so every instance shares it; open() creates it lazily and close() clears it.
	 */
	private static IDataProvider.IDatabase mDbHelper = null;
	private static IDBHelper instance = null;// 数据库访问实例对象
	/**
	 * Handle for all read queries, null until open() runs. getIsRead, getNotice and
	 * getLatestNoticeList catch the resulting exception and return 0 or null, while getMsgData
	 * lets it propagate.
	 */
	private static SQLiteDatabase mDb = null;// 数据库对象
	private Context context = null;
	private static final String TAG = "IDBHelper------------->";// LogCat标识

	/**
	 * Constructor - 构造函数
	 */
	public IDBHelper(Context _context) {
		context = _context;
		// Clearing the shared helper and handle makes the next open() build fresh ones with this
		// context.
		mDbHelper = null;
		mDb = null;
	}

	/**
	 * 获取数据库访问实例
	 */
	public static IDBHelper getDbHelperIntance(Context context) {
		// Only the first call's context is kept; contexts passed on later calls are ignored.
		if (instance == null) {
			instance = new IDBHelper(context);
		}
		return instance;
	}

	/**
	 * open - 打开或者创建数据库
	 */
	public IDBHelper open() throws SQLException {
		return open(false);
	}

	public IDBHelper open(boolean ReadOnly) throws SQLException {
		if (mDbHelper == null) {
			Log.d("TAG", "open database");
			mDbHelper = new IDataProvider.IDatabase(context);
		}
		// Checks isOpen() as well as null because close() releases the helper but leaves mDb set,
		// so a closed handle gets replaced here. A handle that is already open is reused, whatever
		// ReadOnly asks for.
		if (mDb == null || !mDb.isOpen()) {
			if (ReadOnly) {
				mDb = mDbHelper.getReadableDatabase();
			} else {
				mDb = mDbHelper.getWritableDatabase();
			}
		}
		return this;
	}

	/**
	 * Close - 关闭数据库
	 */
	public void close() {
		Log.d("TAG", "close database");
		if (mDbHelper != null) {
			mDbHelper.close();
			mDbHelper = null;
		}
	}

	/**
	 * 关闭cursor
	 * 
	 * @param _cursor
	 */
	public static void closeCursor(Cursor _cursor) {
		if (_cursor != null) {
			_cursor.close();
		}
	}

	private Uri getUriByType(String type) {
		Uri uri = null;
		// The switch runs only when StringUtils.isValidate returns false for type. Otherwise, or
		// for a name outside the four, the result is null.
		if (!(StringUtils.isValidate(type))) {
			switch (type) {
			case "gov":
				uri = IDataProvider.CACHE_SYS_NOTICE_GOV;
				break;
			case "pers":
				uri = IDataProvider.CACHE_SYS_NOTICE_PERS;
				break;
			case "ops":
				uri = IDataProvider.CACHE_SYS_NOTICE_OPS;
				break;
			case "sys":
				uri = IDataProvider.CACHE_SYS_NOTICE_SYS;
				break;
			default:
				break;
			}

		}
		return uri;
	}

	private String getTableNameByType(String type) {
		String tableName = null;
		// Same guard and mapping as getUriByType; a null result makes callers skip their query.
		if (!(StringUtils.isValidate(type))) {
			switch (type) {
			case "gov":
				tableName = IDataProvider.TABLE_CACHE_SYS_NOTICE_GOV;
				break;
			case "pers":
				tableName = IDataProvider.TABLE_CACHE_SYS_NOTICE_PERS;
				break;
			case "ops":
				tableName = IDataProvider.TABLE_CACHE_SYS_NOTICE_OPS;
				break;
			case "sys":
				tableName = IDataProvider.TABLE_CACHE_SYS_NOTICE_SYS;
				break;
			default:
				break;
			}

		}
		return tableName;
	}

	private String getTypeNameByType(String type) {
		String typeName = "";
		// Same guard as the other mappers, but the fallback is an empty label rather than null.
		if (!(StringUtils.isValidate(type))) {
			switch (type) {
			case "gov":
				typeName = context.getString(R.string.msg_type_gov);
				break;
			case "pers":
				typeName = context.getString(R.string.msg_type_pers);
				break;
			case "ops":
				typeName = context.getString(R.string.msg_type_ops);
				break;
			case "sys":
				typeName = context.getString(R.string.msg_type_sys);
				break;
			default:
				break;
			}

		}
		return typeName;
	}

	private int getTypeIconByType(String type) {
		int icon = 0;

		// This mapper has no isValidate guard, so a null type throws NullPointerException from the
		// string switch; unknown types give 0.
		switch (type) {
		case "gov":
			icon = R.drawable.msg_type_gov;
			break;
		case "pers":
			icon = R.drawable.msg_type_pers;
			break;
		case "ops":
			icon = R.drawable.msg_type_ops;
			break;
		case "sys":
			icon = R.drawable.msg_type_sys;
			break;
		default:
			break;
		}

		return icon;
	}

	// //////////////数据库接口///////////////////////
	public boolean upDateDB(Notice notice) {
		// Upserts the notice. A type with no URI, e.g. "abc", returns false without touching
		// storage; otherwise the result is true whatever the insert or update does.
		boolean flage = false;
		Uri uri;
		uri = getUriByType(notice.getType());
		if (uri == null) {
			return false;
		} else {
			flage = true;
		}
		// A stored row counts as the same notice only when all six fields match, so a change in
		// any of them, such as a new title, inserts a new row instead of updating.
		// notice.getValue() must be non-null.
		String selection = IDataProvider.Cache_Notice.MSG_ID + "=? AND "
				+ IDataProvider.Cache_Notice.TYPE + "=? AND "
				+ IDataProvider.Cache_Notice.OPEN + "=? AND "
				+ IDataProvider.Cache_Notice.NAME + "=? AND "
				+ IDataProvider.Cache_Notice.CODE + "=? AND "
				+ IDataProvider.Cache_Notice.NEWSID + "=?";
		String[] selectionArgs = { String.valueOf(notice.getMsgid()), String.valueOf(notice.getType()),
				String.valueOf(notice.getOpen()), String.valueOf(notice.getValue().getTitle()),
				String.valueOf(notice.getValue().getCode()), String.valueOf(notice.getValue().getId()) };
		Log.d("DBLOG", "notice= selection=" + selection);
		Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
		ContentValues values = new ContentValues();
		values.put(IDataProvider.Cache_Notice.ALERT, notice.getAlert());
		values.put(IDataProvider.Cache_Notice.MSG_ID, notice.getMsgid());
		values.put(IDataProvider.Cache_Notice.TYPE, notice.getType());
		values.put(IDataProvider.Cache_Notice.OPEN, notice.getOpen());
		values.put(IDataProvider.Cache_Notice.NAME, notice.getValue().getTitle());
		values.put(IDataProvider.Cache_Notice.NEWSID, notice.getValue().getId());
		values.put(IDataProvider.Cache_Notice.CODE, notice.getValue().getCode());
		values.put(IDataProvider.Cache_Notice.ISREAD, notice.getIsread());
		values.put(IDataProvider.Cache_Notice.URL, notice.getValue().getUrl());
		values.put(IDataProvider.Cache_Notice.PUSHTIME, notice.getPushtime());
		values.put(IDataProvider.Cache_Notice.PHONE, notice.getPhone());
		values.put(IDataProvider.Cache_Notice.RECEIVETIME, notice.getReceivetime());
		values.put(IDataProvider.Cache_Notice.MSGTITLE, notice.getMsgtitle());
		// No cursor or no matching row leads to an insert; the cursor is closed before inserting.
		if ((cursor == null) || (cursor.getCount() == 0)) {
			Log.d("DBLOG", "insert");
			closeCursor(cursor);
			context.getContentResolver().insert(uri, values);
		} else {
			Log.d("DBLOG", "update1");
			// Each pass issues the same update, which rewrites every row matching the selection,
			// so all matches end up holding these values.
			while (cursor.moveToNext()) {
				Log.d("DBLOG", "update2");
				context.getContentResolver().update(uri, values, selection, selectionArgs);
			}
			closeCursor(cursor);
		}
		return flage;
	}
	
	/**
	 * 获取主界面未读消息
	 * 
	 * @return
	 */
	public int getIsReadNumForMain() {

		// Sum of unread counts over the four types; e.g. gov 2, sys 0, ops 1, pers 0 gives 3.
		int gov = getIsRead("gov");
		int sys = getIsRead("sys");
		int ops = getIsRead("ops");
		int pers = getIsRead("pers");

		int isRead = gov + sys + ops + pers;

		return isRead;
	}
	
	// 主界面消息判断，全部已读return true，有一个未读return false
	public boolean getIsReadForMain() {

		int isRead;

		// Stops at the first type with unread rows, so later tables are not queried; the result is
		// true only when all four counts are 0.
		if (getIsRead("gov") > 0) {
			isRead = 0;
		}else if(getIsRead("sys") > 0){
			isRead = 0;
		}else if(getIsRead("ops") > 0){
			isRead = 0;
		}else if(getIsRead("pers") > 0){
			isRead = 0;
		}else{
			isRead = 1;
		}

		return isRead==0?false:true;
	}
	/**
	 * Counts rows in the type's table with ISREAD '0' and PHONE empty or the logged-in number; 0
	 * for an unmapped type or on any query exception.
	 */
	public int getIsRead(String type) {

		String tableName = getTableNameByType(type);
		String phone = MyApplication.get().getLoginPhoneNum();
		int isRead = 0;
		if (!(StringUtils.isValidate(tableName))) {
			
			StringBuffer sbNum = new StringBuffer();


			// type is written into the SQL text and reaches here only after getTableNameByType
			// accepted it; the phone goes in as a bound argument.
			sbNum.append("select * from ").append(tableName).append(" where ")
					.append(IDataProvider.Cache_Notice.TYPE).append("='").append(type).append("' and ")
					.append(IDataProvider.Cache_Notice.ISREAD).append("= '0'").append(" and ")
					.append(IDataProvider.Cache_Notice.PHONE).append(" in('', ?) order by ")
					.append(IDataProvider.Cache_Notice._ID).append(" desc");

			Log.d("DBLOG", "sbNum=" + sbNum);

			Cursor cursorNum = null;
			try {
				// Needs open() to have set mDb; a null handle throws inside the try and leaves the
				// count at 0.
				cursorNum = mDb.rawQuery(sbNum.toString(), new String[] { String.valueOf(phone) });
				if(null != cursorNum){					
					isRead = cursorNum.getCount();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursor(cursorNum);
			}
		}

		return isRead;

	}

	public Notice getHasMsg(String msgId) {
		// Searches gov, sys, ops, pers in that order and returns the first match, or null when no
		// table has the id.
		Notice item = getNotice("gov", msgId);
		if (item == null) {
			item = getNotice("sys", msgId);
			if (item == null) {
				item = getNotice("ops", msgId);
				if (item == null) {
					item = getNotice("pers", msgId);
				}
			}
		}

		return item;
	}
	// 根据类型type，消息id获取单条消息
	public Notice getNotice(String type, String msgId) {

		String tableName = getTableNameByType(type);
		Notice item = null;
		if (!(StringUtils.isValidate(tableName))) {
			StringBuffer sb = new StringBuffer();

			sb.append("select * from ").append(tableName).append(" where ")
					.append(IDataProvider.Cache_Notice.TYPE).append("='").append(type).append("' and ")
					.append(IDataProvider.Cache_Notice.MSG_ID).append("=? ");

			Log.d("DBLOG", "sb=" + sb);

			Cursor cursor = null;
			try {
				// Only the first matching row is read; an exception is printed and leaves the
				// result null.
				cursor = mDb.rawQuery(sb.toString(), new String[] { String.valueOf(msgId) });
				if ((null != cursor) && (cursor.moveToFirst())) {

					item = getNoticeByCursor(cursor);

				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				closeCursor(cursor);

			}
		}

		return item;

	}

	/**
	 * 获取主界面消息Item 最新一条
	 * 
	 * @param type
	 * @return
	 */
	public NoticeList getLatestNoticeList(String type) {

		String tableName = getTableNameByType(type);
		String phone = MyApplication.get().getLoginPhoneNum();
		NoticeList item = null;
		if (!(StringUtils.isValidate(tableName))) {
			StringBuffer sb = new StringBuffer();
			StringBuffer sbNum = new StringBuffer();


			// Newest row by _ID for this type and phone. The second query counts unread rows with
			// the same filters.
			sb.append("select * from ").append(tableName).append(" where ").append(IDataProvider.Cache_Notice.TYPE)
			.append("='").append(type).append("' and ").append(IDataProvider.Cache_Notice.PHONE)
			.append(" in('', ?) order by ").append(IDataProvider.Cache_Notice._ID)
			.append(" desc limit 1");

			Log.d("DBLOG", "sb=" + sb);

			sbNum.append("select * from ").append(tableName).append(" where ")
			.append(IDataProvider.Cache_Notice.TYPE).append("='").append(type).append("' and ")
			.append(IDataProvider.Cache_Notice.ISREAD).append("= '0'").append(" and ")
			.append(IDataProvider.Cache_Notice.PHONE).append(" in('', ?) order by ")
			.append(IDataProvider.Cache_Notice._ID).append(" desc");

			Log.d("DBLOG", "sbNum=" + sbNum);

			String[] phoneArgs = { String.valueOf(phone) };
			Cursor cursor = null;
			Cursor cursorNum = null;
			try {
				cursor = mDb.rawQuery(sb.toString(), phoneArgs);
				cursorNum = mDb.rawQuery(sbNum.toString(), phoneArgs);
				if ((null != cursor) && (cursor.moveToFirst())) {

					item = getNoticeListByCursor(cursor);

				}
				// The unread count is set only when a latest row exists; a type with no rows
				// returns null.
				if(null != cursorNum && null != item){
					item.setUnreadNum(cursorNum.getCount());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				closeCursor(cursor);
				closeCursor(cursorNum);
			}
		}

		return item;

	}

	// NoticeList
	public NoticeList getNoticeListByCursor(Cursor cursor) {

		// Reads the cursor's current row, so the caller must position it first. typeName and
		// drawableId come from the type value, not from columns.
		NoticeList notice = new NoticeList();

		notice.setAlert(cursor.getString(cursor.getColumnIndex(IDataProvider.Cache_Notice.ALERT)));
		notice.setPhone(cursor.getString(cursor.getColumnIndex(IDataProvider.Cache_Notice.PHONE)));
		notice.setLastpushtime(cursor.getString(cursor.getColumnIndex(IDataProvider.Cache_Notice.PUSHTIME)));
		notice.setType(cursor.getString(cursor.getColumnIndex(IDataProvider.Cache_Notice.TYPE)));
		notice.setMsgTitle(cursor.getString(cursor.getColumnIndex(IDataProvider.Cache_Notice.MSGTITLE)));
		notice.setReceiveTime(cursor.getString(cursor.getColumnIndex(IDataProvider.Cache_Notice.RECEIVETIME)));
		notice.setTypeName("" + getTypeNameByType(notice.getType()));
		notice.setDrawableId(getTypeIconByType(notice.getType()));

		return notice;
	}
	
	/**
	 * Lists every notice of the type for phone, newest first. An empty phone matches only rows
	 * with an empty PHONE; any other phone matches that phone or an empty one. An unmapped type
	 * gives an empty list.
	 */
	public List<Notice> getMsgData(String phone, String type) {

		String[] value1 = { phone };
		String[] value2 = { phone, "" };
		List<Notice> mlist = new ArrayList<Notice>();

		Cursor cursor = null;
		String order = IDataProvider.Cache_Notice._ID + " desc";
		String tableName = getTableNameByType(type);
		if (!(StringUtils.isValidate(tableName))) {
			if ("".equals(phone)) {
				String selection = IDataProvider.Cache_Notice.PHONE + "=?";
				// Unlike the other reads, this query sits outside a try, so a null mDb or a query
				// error reaches the caller.
				cursor = mDb.query(tableName, null, selection, value1, null, null, order);
			} else {
				String selection = IDataProvider.Cache_Notice.PHONE + "=? OR " + IDataProvider.Cache_Notice.PHONE + "=?";
				cursor = mDb.query(tableName, null, selection, value2, null, null, order);
			}
			if (cursor != null) {
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					Notice notice = getNoticeByCursor(cursor);
					Log.d("DBLOG", "code notice=" + notice.toString());
					mlist.add(notice);
					cursor.moveToNext();
				}
				closeCursor(cursor);
			}
			Log.d("DBLOG", "mlist.size()" + mlist.size());
		}

		return mlist;
	}
	

	/**
	 * Maps the current row to a Notice, filling the NoticeValue from getValue() in place. _ID goes
	 * into id, which delNotice uses as its key.
	 */
	public Notice getNoticeByCursor(Cursor cursor) {
		Notice notice = new Notice();
		notice.setAlert(cursor.getString(cursor.getColumnIndex(IDataProvider.Cache_Notice.ALERT)));
		notice.setMsgid(cursor.getString(cursor.getColumnIndex(IDataProvider.Cache_Notice.MSG_ID)));
		notice.setPhone(cursor.getString(cursor.getColumnIndex(IDataProvider.Cache_Notice.PHONE)));
		notice.setIsread(cursor.getString(cursor.getColumnIndex(IDataProvider.Cache_Notice.ISREAD)));
		notice.setOpen(cursor.getString(cursor.getColumnIndex(IDataProvider.Cache_Notice.OPEN)));
		notice.setPushtime(cursor.getString(cursor.getColumnIndex(IDataProvider.Cache_Notice.PUSHTIME)));
		notice.setType(cursor.getString(cursor.getColumnIndex(IDataProvider.Cache_Notice.TYPE)));
		notice.setMsgtitle(cursor.getString(cursor.getColumnIndex(IDataProvider.Cache_Notice.MSGTITLE)));
		notice.setReceivetime(cursor.getString(cursor.getColumnIndex(IDataProvider.Cache_Notice.RECEIVETIME)));
		Notice.NoticeValue value = notice.getValue();
		value.setTitle(cursor.getString(cursor.getColumnIndex(IDataProvider.Cache_Notice.NAME)));
		value.setId(cursor.getString(cursor.getColumnIndex(IDataProvider.Cache_Notice.NEWSID)));
		value.setUrl(cursor.getString(cursor.getColumnIndex(IDataProvider.Cache_Notice.URL)));
		value.setCode(cursor.getString(cursor.getColumnIndex(IDataProvider.Cache_Notice.CODE)));
		notice.setValue(value);
		notice.setId(cursor.getString(cursor.getColumnIndex(IDataProvider.Cache_Notice._ID)));
		return notice;
	}

	public boolean delNotice(Notice msg) {
		Uri uri = getUriByType(msg.getType());
		// Deletes by _ID in the type's table; true only when at least one row was removed, false
		// for an unmapped type.
		if (uri != null) {
			int row = context.getContentResolver().delete(uri, IDataProvider.Cache_Notice._ID + "=?",
					new String[] { String.valueOf(msg.getId()) });
			if (row > 0) {
				return true;
			} else {
				return false;
			}

		} else {
			return false;
		}
	}
}
