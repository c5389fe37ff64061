/*
 * Shared data-access base for the local tables. Each subclass names its table and maps one cursor
 * row to a model, and this class runs the queries, inserts, updates and deletes on one writable
 * database. All instances share a single static SQLiteHelper. It is built on the application
 * context, replaced only when that context differs, and guarded by a class lock. On a fresh
 * install the helper creates the draft table and every cache table; on a version change it hands
 * the work to SQL.updateVersion.
 */
package com.zalrozo.app.databases.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrozo.app.zstyle.utils.SQL;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the local table classes. All tables live in one database, made by the helper below.
 */
public abstract class SQLiteDALBase {

	private static final String DB_NAME = "SanBox.db";
	// db_course_draft is created as version 1, then SQL.updateVersion_1 and _2 bring it to 3.
	private static final int DB_VERSION = 3;

	/**
	 * Shared by every subclass and instance; it is read or replaced only inside getDataBase's
	 * synchronized block.
	 */
	private static SQLiteHelper helper;

	protected Context mContext;

	public SQLiteDALBase(Context context) {
		mContext = context;
	}

	/** Nothing to do for a table class: the helper below makes and upgrades every table. */
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Empty as well; schema upgrades run in SQLiteHelper.onUpgrade.
	 */
	public void onUpgrade(SQLiteDatabase db) {
	}

	/** {table name, primary key} */
	protected abstract String[] getTableNameAndPK();

	/**
	 * Called once per row, with the cursor already positioned, so it must read the current row and
	 * not move the cursor.
	 */
	protected abstract Object findModel(Cursor cursor);

	protected SQLiteDatabase getDataBase() {
		// Uses the application context so the shared helper does not keep an activity alive.
		Context app = mContext.getApplicationContext();
		synchronized (SQLiteDALBase.class) {
			// Within one process the application context stays the same, so after the first call
			// the same helper is reused.
			if (helper == null || helper.context != app) {
				if (helper != null) {
					helper.close();
				}
				helper = new SQLiteHelper(app);
			}
			// After the first open, getWritableDatabase returns the same open database, so nothing
			// is closed between calls.
			return helper.getWritableDatabase();
		}
	}

	/** Runs a query and maps every row with findModel. */
	protected List getList(String sql, String... args) {
		List<Object> list = new ArrayList<Object>();
		// args fill the ? placeholders in order; with no args the SQL runs as written.
		Cursor cursor = getDataBase().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				list.add(findModel(cursor));
			}
		} finally {
			// Closing in finally means an exception thrown by findModel does not leave the cursor
			// open.
			cursor.close();
		}
		return list;
	}

	/** Executes a statement that returns nothing. */
	protected void addFavorites(String sql) {
		getDataBase().execSQL(sql);
	}

	protected long insert(ContentValues values) {
		// Returns the new row id, or -1 when the insert fails, as SQLiteDatabase.insert does.
		return getDataBase().insert(getTableNameAndPK()[0], null, values);
	}

	protected int update(ContentValues values, String where, String... args) {
		return getDataBase().update(getTableNameAndPK()[0], values, where, args);
	}

	/**
	 * A null where removes all rows; the return value is the number of rows deleted.
	 */
	protected int delete(String where, String... args) {
		return getDataBase().delete(getTableNameAndPK()[0], where, args);
	}

	private static class SQLiteHelper extends SQLiteOpenHelper {
		/**
		 * Kept so that getDataBase can check whether this helper was made for the current
		 * application context.
		 */
		final Context context;

		SQLiteHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE db_course_draft (id INTEGER PRIMARY KEY AUTOINCREMENT, complexity INTEGER, spend INTEGER,"
					+ " category INTEGER, effects VARCHAR, title VARCHAR, intro VARCHAR, attention VARCHAR, imgurl VARCHAR,"
					+ " imgurls VARCHAR, materials_name VARCHAR, materials_remark VARCHAR, tools_name VARCHAR, tools_remark VARCHAR,"
					+ " steps_title VARCHAR, steps_intro VARCHAR, steps_imgurl VARCHAR, steps_imgurls VARCHAR, time VARCHAR,"
					+ " categoryName VARCHAR, effectsName VARCHAR, userId INTEGER, price VARCHAR)");
			// Runs the same steps as an upgrade from version 1, so a fresh install ends with the
			// same draft columns as an upgraded one.
			SQL.updateVersion(db, 1, DB_VERSION);
			db.execSQL("CREATE TABLE db_homework (uid INTEGER, imgurl VARCHAR, nickname VARCHAR, headimgurl VARCHAR, expert VARCHAR)");
			db.execSQL("CREATE TABLE db_banner (id INTEGER, title VARCHAR, intro VARCHAR, imgurl VARCHAR, remark VARCHAR, type VARCHAR)");
			db.execSQL("CREATE TABLE db_course (id INTEGER, expert VARCHAR, courseNum INTEGER, fansNum INTEGER, imgurl VARCHAR,"
					+ " headimgurl VARCHAR, nickname VARCHAR, intro VARCHAR)");
			db.execSQL("CREATE TABLE db_user (id INTEGER, nickname VARCHAR, headimgurl VARCHAR, expert VARCHAR)");
			db.execSQL("CREATE TABLE db_save_photo (net_url VARCHAR, local_path VARCHAR)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Schema changes come only from SQL.updateVersion; the cache tables are not recreated
			// here.
			SQL.updateVersion(db, oldVersion, newVersion);
		}
	}
}
