/*
 * Adapter for the suggested-follow list: each row is a FirstUserListCell given the user, whether
 * flags marks its position as ticked, and the position. The holder keeps the cell and its CheckBox
 * so a recycled row can be bound again and read back.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelStickUser;
import com.zalrozo.app.view.FirstUserListCell;

import java.util.List;
import java.util.Map;

/**
 * Suggested users to follow, rows from FirstUserListCell; flags holds which are ticked.
 */
public class AdapterFirstkUsers extends AdapterBase {
	private List<ModelStickUser> stickUsers;
	private Map<Integer, Boolean> flags;

	public AdapterFirstkUsers(Context context, List stickUsers, Map<Integer, Boolean> flags) {
		super(context, stickUsers);
		this.stickUsers = stickUsers;
		this.flags = flags;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			holder.cell = new FirstUserListCell(mContext);
			convertView = holder.cell.getView();
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			// The row's tag is this holder, which the screen reads on a tap
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A position with no entry in flags counts as unticked.
		holder.cell.setModelCourse(stickUsers.get(position), Boolean.TRUE.equals(flags.get(position)), position);
		return convertView;
	}

	public class ViewHolder {
		/**
		 * Public so the screen can reach the row's CheckBox through the tag.
		 */
		public CheckBox cb;
		FirstUserListCell cell;
	}
}
