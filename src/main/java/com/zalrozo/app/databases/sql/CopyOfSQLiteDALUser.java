package com.zalrozo.app.databases.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalrozo.app.databases.base.SQLiteDALBase;
import com.zalrozo.app.model.ModelHomeworkP;

import java.util.List;

public class CopyOfSQLiteDALUser extends SQLiteDALBase{

	public CopyOfSQLiteDALUser(Context context)
	{
		super(context);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db) {
		
	}

	@Override
	protected String[] getTableNameAndPK() {
		return null;
	}

	@Override
	protected Object findModel(Cursor cursor) {
		// Maps one row of db_homework into a ModelHomeworkP by column name, so these five names
		// must match the table's columns.
		ModelHomeworkP model = new ModelHomeworkP();
		model.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
		model.setImgurl(cursor.getString(cursor.getColumnIndex("imgurl")));
		model.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
		model.setHeadimgurl(cursor.getString(cursor.getColumnIndex("headimgurl")));
		model.setExpert(cursor.getString(cursor.getColumnIndex("expert")));
		return model;
	}

	@SuppressWarnings("unchecked")
	public List<ModelHomeworkP> getAllHomeworkPs()
	{
		String select="select * from db_homework";
		return (List<ModelHomeworkP>) getList(select);
	}
	
	public boolean addHomework(ModelHomeworkP homework)
	{
		// Values go in table column order. uid is written as a bare number, and quote() turns each of
		// the other four into a single-quoted literal with any quote inside doubled, or NULL.
		String insert="insert into db_homework values ("
				+ homework.getUid()+","
				+ quote(homework.getImgurl())+","
				+ quote(homework.getNickname())+","
				+ quote(homework.getHeadimgurl())+","
				+ quote(homework.getExpert())+")";
		addFavorites(insert);
		return true;
	}
	
	//转义SQL字符串中的单引号
	private static String quote(String value)
	{
		// For example, the value it's becomes 'it''s', which reads back as one string, and a
		// missing value becomes SQL NULL.
		return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
	}
	
}
