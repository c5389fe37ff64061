/*
 * Caches the home page courses in db_course through SQLiteDALBase. findModel rebuilds a
 * ModelCourse from a row, getAllCourses reads every row, deleteCourses empties the table, and
 * addCourses inserts one row per course. Only id, expert, courseNum, fansNum, imgurl, headimgurl,
 * nickname and intro are stored, so a cached course comes back with title, counters and the other
 * fields left at 0 or null.
 */
package com.zalrozo.app.business;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalrozo.app.databases.base.SQLiteDALBase;
import com.zalrozo.app.model.ModelCourse;

import java.util.List;

/**
 * Local copy of the home page courses (table db_course).
 */
public class BusinessCourse extends SQLiteDALBase {

	public BusinessCourse(Context context) {
		super(context);
	}

	@Override
	protected String[] getTableNameAndPK() {
		// Only the table name is used by the base's insert, update and delete.
		return new String[] { "db_course", "id" };
	}

	@Override
	protected Object findModel(Cursor cursor) {
		ModelCourse course = new ModelCourse();
		course.setId(cursor.getInt(cursor.getColumnIndex("id")));
		course.setExpert(cursor.getString(cursor.getColumnIndex("expert")));
		course.setCourseNum(cursor.getInt(cursor.getColumnIndex("courseNum")));
		course.setFansNum(cursor.getInt(cursor.getColumnIndex("fansNum")));
		course.setImgurl(cursor.getString(cursor.getColumnIndex("imgurl")));
		course.setHeadimgurl(cursor.getString(cursor.getColumnIndex("headimgurl")));
		course.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
		course.setIntro(cursor.getString(cursor.getColumnIndex("intro")));
		return course;
	}

	@SuppressWarnings("unchecked")
	public List<ModelCourse> getAllCourses() {
		return getList("select * from db_course");
	}

	public void deleteCourses() {
		// A null where clause removes every cached course.
		delete(null);
	}

	/**
	 * db_course has no key, so calling this twice without deleteCourses first keeps duplicate
	 * rows.
	 */
	public void addCourses(List<ModelCourse> courses) {
		for (ModelCourse course : courses) {
			ContentValues values = new ContentValues();
			values.put("id", course.getId());
			values.put("expert", course.getExpert());
			values.put("courseNum", course.getCourseNum());
			values.put("fansNum", course.getFansNum());
			values.put("imgurl", course.getImgurl());
			values.put("headimgurl", course.getHeadimgurl());
			values.put("nickname", course.getNickname());
			values.put("intro", course.getIntro());
			insert(values);
		}
	}
}
