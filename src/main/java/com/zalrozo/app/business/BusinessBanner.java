/*
 * Caches the home page banners in db_banner through SQLiteDALBase. findModel maps each row to a
 * ModelBanners, getAllBanners reads the whole table, deleteBanners empties it, and addBanners
 * inserts one row per banner. shareUrl is neither written nor read, so banners that come back from
 * this table have it null.
 */
package com.zalrozo.app.business;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalrozo.app.databases.base.SQLiteDALBase;
import com.zalrozo.app.model.ModelBanners;

import java.util.List;

/**
 * Local copy of the home page banners (table db_banner).
 */
public class BusinessBanner extends SQLiteDALBase {

	public BusinessBanner(Context context) {
		super(context);
	}

	@Override
	protected String[] getTableNameAndPK() {
		// SQLiteDALBase's insert, update and delete use only the first element, the table name.
		return new String[] { "db_banner", "id" };
	}

	@Override
	protected Object findModel(Cursor cursor) {
		ModelBanners banner = new ModelBanners();
		banner.setId(cursor.getInt(cursor.getColumnIndex("id")));
		banner.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		banner.setIntro(cursor.getString(cursor.getColumnIndex("intro")));
		banner.setImgurl(cursor.getString(cursor.getColumnIndex("imgurl")));
		banner.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
		banner.setType(cursor.getString(cursor.getColumnIndex("type")));
		return banner;
	}

	@SuppressWarnings("unchecked")
	public List<ModelBanners> getAllBanners() {
		return getList("select * from db_banner");
	}

	public void deleteBanners() {
		// A null where clause makes SQLiteDatabase.delete remove every row of db_banner.
		delete(null);
	}

	/**
	 * db_banner has no key or unique constraint, so adding the same banners twice without
	 * deleteBanners stores them twice.
	 */
	public void addBanners(List<ModelBanners> banners) {
		for (ModelBanners banner : banners) {
			ContentValues values = new ContentValues();
			values.put("id", banner.getId());
			values.put("title", banner.getTitle());
			values.put("intro", banner.getIntro());
			values.put("imgurl", banner.getImgurl());
			values.put("remark", banner.getRemark());
			values.put("type", banner.getType());
			insert(values);
		}
	}
}
