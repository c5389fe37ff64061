/*
 * Stores course drafts in db_course_draft. getValues turns a ModelCourseDraft into column values
 * and findModel turns a row back, while the other methods wrap SQLiteDALBase with filters on id,
 * userId or time. The list-like parts of a draft (extra picture urls, materials, tools, steps)
 * each sit in a single string column. userId is written only on insert, so later updates never
 * change a draft's owner.
 */
package com.zalrozo.app.business;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalrozo.app.databases.base.SQLiteDALBase;
import com.zalrozo.app.model.ModelCourseDraft;

import java.util.List;

/**
 * 草稿箱 (table db_course_draft, one row per ModelCourseDraft)
 */
public class BusinessCourseDraft extends SQLiteDALBase {

	public BusinessCourseDraft(Context context) {
		super(context);
	}

	@Override
	protected String[] getTableNameAndPK() {
		return new String[] { "db_course_draft", "id" };
	}

	@Override
	protected Object findModel(Cursor cursor) {
		ModelCourseDraft draft = new ModelCourseDraft();
		// getValues never writes id; the value read here is the AUTOINCREMENT key that the table
		// assigned on insert.
		draft.setId(cursor.getInt(cursor.getColumnIndex("id")));
		draft.setComplexity(cursor.getInt(cursor.getColumnIndex("complexity")));
		draft.setSpend(cursor.getInt(cursor.getColumnIndex("spend")));
		draft.setCategory(cursor.getInt(cursor.getColumnIndex("category")));
		draft.setEffects(cursor.getString(cursor.getColumnIndex("effects")));
		draft.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		draft.setIntro(cursor.getString(cursor.getColumnIndex("intro")));
		draft.setAttention(cursor.getString(cursor.getColumnIndex("attention")));
		draft.setImgurl(cursor.getString(cursor.getColumnIndex("imgurl")));
		draft.setImgurls(cursor.getString(cursor.getColumnIndex("imgurls")));
		draft.setMaterials_name(cursor.getString(cursor.getColumnIndex("materials_name")));
		draft.setMaterials_remark(cursor.getString(cursor.getColumnIndex("materials_remark")));
		draft.setTools_name(cursor.getString(cursor.getColumnIndex("tools_name")));
		draft.setTools_remark(cursor.getString(cursor.getColumnIndex("tools_remark")));
		draft.setSteps_title(cursor.getString(cursor.getColumnIndex("steps_title")));
		draft.setSteps_intro(cursor.getString(cursor.getColumnIndex("steps_intro")));
		draft.setSteps_imgurl(cursor.getString(cursor.getColumnIndex("steps_imgurl")));
		draft.setSteps_imgurls(cursor.getString(cursor.getColumnIndex("steps_imgurls")));
		draft.setTime(cursor.getString(cursor.getColumnIndex("time")));
		draft.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryName")));
		draft.setEffectsName(cursor.getString(cursor.getColumnIndex("effectsName")));
		draft.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
		draft.setPrice(cursor.getString(cursor.getColumnIndex("price")));
		// ageLevel may be NULL; checking isNull keeps that as a null Integer instead of the 0 that
		// getInt would give.
		int ageLevel = cursor.getColumnIndex("ageLevel");
		draft.setAgeLevel(cursor.isNull(ageLevel) ? null : cursor.getInt(ageLevel));
		// An unset type (NULL) reads back as 0, the column default of SQL.updateVersion_2
		draft.setCourseType(cursor.getInt(cursor.getColumnIndex("courseType")));
		draft.setVideourl(cursor.getString(cursor.getColumnIndex("videourl")));
		draft.setLocalvideourl(cursor.getString(cursor.getColumnIndex("localvideourl")));
		return draft;
	}

	@SuppressWarnings("unchecked")
	public List<ModelCourseDraft> getAllCourseDraft(int userId) {
		// userId is bound as text, and SQLite's type affinity compares it numerically with the
		// INTEGER column, so "7" matches 7. Ordering by id lists the oldest draft first.
		return getList("select * from db_course_draft where userId=? order by id", userId + "");
	}

	@SuppressWarnings("unchecked")
	public List<ModelCourseDraft> getCourseDraftById(int id) {
		// id is the primary key, so the list holds at most one draft and is empty when no draft
		// has that id.
		return getList("select * from db_course_draft where id=?", id + "");
	}

	@SuppressWarnings("unchecked")
	public List<ModelCourseDraft> getCourseDraftByTime(String time) {
		// Several drafts can share a time string; the one with the largest id, the newest, comes
		// first.
		return getList("select * from db_course_draft where time=? order by id desc", time);
	}

	/** The id is given by the table. */
	public void addCourseDraft(ModelCourseDraft draft) {
		ContentValues values = getValues(draft);
		// getValues leaves userId out, so this is the only place a draft's owner is written.
		values.put("userId", draft.getUserId());
		insert(values);
	}

	/** Keeps the draft's owner (userId) as it was. */
	public void updatCourseDraftById(ModelCourseDraft draft) {
		// If no row has this id, nothing changes and no error is raised; update just affects zero
		// rows.
		update(getValues(draft), "id=?", draft.getId() + "");
	}

	public void deleteById(int id) {
		// Deleting an id that does not exist removes nothing.
		delete("id=?", id + "");
	}

	/**
	 * Leaves out id, which the table assigns, and userId, which only addCourseDraft writes.
	 */
	private ContentValues getValues(ModelCourseDraft draft) {
		ContentValues values = new ContentValues();
		values.put("complexity", draft.getComplexity());
		values.put("spend", draft.getSpend());
		values.put("category", draft.getCategory());
		values.put("effects", draft.getEffects());
		values.put("title", draft.getTitle());
		values.put("intro", draft.getIntro());
		values.put("attention", draft.getAttention());
		values.put("imgurl", draft.getImgurl());
		values.put("imgurls", draft.getImgurls());
		values.put("materials_name", draft.getMaterials_name());
		values.put("materials_remark", draft.getMaterials_remark());
		values.put("tools_name", draft.getTools_name());
		values.put("tools_remark", draft.getTools_remark());
		values.put("steps_title", draft.getSteps_title());
		values.put("steps_intro", draft.getSteps_intro());
		values.put("steps_imgurl", draft.getSteps_imgurl());
		values.put("steps_imgurls", draft.getSteps_imgurls());
		values.put("time", draft.getTime());
		values.put("categoryName", draft.getCategoryName());
		values.put("effectsName", draft.getEffectsName());
		values.put("price", draft.getPrice());
		// A null ageLevel is stored as SQL NULL, and findModel reads that back as null.
		values.put("ageLevel", draft.getAgeLevel());
		values.put("courseType", draft.getCourseType());
		values.put("videourl", draft.getVideourl());
		values.put("localvideourl", draft.getLocalvideourl());
		return values;
	}
}
