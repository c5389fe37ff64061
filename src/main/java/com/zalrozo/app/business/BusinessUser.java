package com.zalrozo.app.business;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalrozo.app.databases.base.SQLiteDALBase;
import com.zalrozo.app.model.ModelUser;

import java.util.List;

/**
 * Local copy of the home page experts (table db_user).
 */
public class BusinessUser extends SQLiteDALBase {

	/**
	 * Caches the home page experts in db_user through SQLiteDALBase: getAllUsers reads every row,
	 * deleteUsers empties the table, and addUsers inserts id, nickname, head picture and expert
	 * flag for each user.
	 */
	public BusinessUser(Context context) {
		super(context);
	}

	@Override
	protected String[] getTableNameAndPK() {
		return new String[] { "db_user", "id" };
	}

	@Override
	protected Object findModel(Cursor cursor) {
		ModelUser user = new ModelUser();
		// The id column is read back through setUserId, while addUsers writes it from getId.
		user.setUserId(cursor.getInt(cursor.getColumnIndex("id")));
		user.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
		user.setHeadimgurl(cursor.getString(cursor.getColumnIndex("headimgurl")));
		user.setExpert(cursor.getString(cursor.getColumnIndex("expert")));
		return user;
	}

	@SuppressWarnings("unchecked")
	public List<ModelUser> getAllUsers() {
		return getList("select * from db_user");
	}

	public void deleteUsers() {
		// A null where clause removes every cached user.
		delete(null);
	}

	/**
	 * db_user has no key, so adding users again without deleteUsers first keeps duplicates.
	 */
	public void addUsers(List<ModelUser> users) {
		for (ModelUser user : users) {
			ContentValues values = new ContentValues();
			values.put("id", user.getId());
			values.put("nickname", user.getNickname());
			values.put("headimgurl", user.getHeadimgurl());
			values.put("expert", user.getExpert());
			insert(values);
		}
	}
}
