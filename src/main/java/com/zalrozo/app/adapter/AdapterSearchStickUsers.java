/*
 * Lists users by handing each row to a UserListCell. Every cell receives the same content width
 * and the same dictionary list, both loaded once in the constructor.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zalrozo.app.model.ModelStickUser;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.view.UserListCell;
import com.zalrozo.app.zstyle.model.SanBoxDict;
import com.zalrozo.app.zstyle.utils.DictUtils;

import java.util.List;

public class AdapterSearchStickUsers extends AdapterBase {
	private List<ModelStickUser> stickUsers;
	private Context mContext;
	private int w;
	private List<SanBoxDict> dicts_102;

	public AdapterSearchStickUsers(Context context, List list) {
		super(context, list);
		mContext = context;
		stickUsers = list;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Width handed to every cell: the display width minus 26.66dp of side space.
		w = wm.getDefaultDisplay().getWidth() - Utils.dip2px(context, 26.66f);
		dicts_102 = DictUtils.getInstance().initDict_102(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserListCell userListCell;
		if (convertView == null) {
			userListCell = new UserListCell(mContext, w, dicts_102);
			convertView = userListCell.getView();
		} else {
			// This adapter never calls setTag, so reuse depends on the view returned by
			// UserListCell carrying that cell as its tag.
			userListCell = (UserListCell) convertView.getTag();
		}

		userListCell.setModelCourse(stickUsers.get(position));
		return convertView;
	}

}
