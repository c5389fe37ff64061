/*
 * Wraps CopyOfSQLiteDALUser to cache home page homeworks in db_homework. deleteHomeworks empties
 * the table by passing a raw delete statement to the inherited addFavorites.
 */
package com.zalrozo.app.business;

import android.content.Context;

import com.zalrozo.app.databases.sql.CopyOfSQLiteDALUser;
import com.zalrozo.app.model.ModelHomeworkP;

import java.util.List;

/**
 * Local copy of the home page homeworks, kept in db_homework by CopyOfSQLiteDALUser.
 */
public class BusinessHomework extends CopyOfSQLiteDALUser {

	public BusinessHomework(Context context) {
		super(context);
	}

	public List<ModelHomeworkP> getAllHomeworks() {
		return getAllHomeworkPs();
	}

	public void deleteHomeworks() {
		addFavorites("delete from db_homework");
	}

	/**
	 * Homeworks are added one at a time, in list order.
	 */
	public void addHomeworks(List<ModelHomeworkP> homeworks) {
		for (ModelHomeworkP homework : homeworks) {
			addHomework(homework);
		}
	}
}
