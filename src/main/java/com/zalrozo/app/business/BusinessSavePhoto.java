/*
 * Records where a downloaded picture was saved by mapping its net url to a local path in
 * db_save_photo. getLocaPhotosByNetworkPact looks rows up by url, and addLocalPhoto stores a new
 * pair.
 */
package com.zalrozo.app.business;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalrozo.app.databases.base.SQLiteDALBase;
import com.zalrozo.app.model.ModelSavePhoto;

import java.util.List;

/**
 * Where a downloaded picture was saved: its net url and local path (table db_save_photo).
 */
public class BusinessSavePhoto extends SQLiteDALBase {

	public BusinessSavePhoto(Context context) {
		super(context);
	}

	@Override
	protected String[] getTableNameAndPK() {
		return new String[] { "db_save_photo", "net_url" };
	}

	@Override
	protected Object findModel(Cursor cursor) {
		return new ModelSavePhoto(cursor.getString(cursor.getColumnIndex("net_url")),
				cursor.getString(cursor.getColumnIndex("local_path")));
	}

	@SuppressWarnings("unchecked")
	public List<ModelSavePhoto> getLocaPhotosByNetworkPact(String url) {
		// An empty list means the url was never recorded. The table has no unique constraint, so
		// one url can return several rows.
		return getList("select * from db_save_photo where net_url=?", url);
	}

	public void addLocalPhoto(ModelSavePhoto photo) {
		ContentValues values = new ContentValues();
		values.put("net_url", photo.getNet_url());
		values.put("local_path", photo.getLocal_path());
		insert(values);
	}
}
