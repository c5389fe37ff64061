/*
 * Builds one row of a user list that has a check box. The constructor inflates item_first_user and
 * caches its views, and setModelCourse fills them from a ModelStickUser and applies the check
 * state the caller passes in. The view's tag holds this cell, so a recycled row can be fetched and
 * rebound.
 */
package com.zalrozo.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelStickUser;
import com.zalrozo.app.tool.Utils;

public class FirstUserListCell {

	private View view;
	private TextView tv_name, tv_biaoqian, tv_course_num;
	private ImageView iv_touxiang, iv_sex, iv_daren, iv_touxiang_bg;
	private Context context;
	private CheckBox cb;
	private ModelStickUser modelStickUser;

	public FirstUserListCell(Context context) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.item_first_user,
				null);
		iv_touxiang = (ImageView) view.findViewById(R.id.iv_touxiang);
		cb = (CheckBox) view.findViewById(R.id.cb);
		iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_biaoqian = (TextView) view.findViewById(R.id.tv_biaoqian);
		iv_daren = (ImageView) view.findViewById(R.id.iv_daren);
		iv_touxiang_bg = (ImageView) view.findViewById(R.id.iv_touxiang_bg);
		tv_course_num = (TextView) view.findViewById(R.id.tv_course_num);
		iv_touxiang_bg.setBackgroundResource(R.drawable.view_touxiang);

		view.setTag(this);
	}

	public View getView() {
		return view;
	}

	public void setModelCourse(ModelStickUser modelStickUser, boolean isChecked, int position) {
		this.modelStickUser = modelStickUser;
		// Sex "1" shows the boy icon and any other non-null value shows the girl icon; a null sex
		// leaves whatever icon a reused row already had.
		if (modelStickUser.getSex() != null) {
			if (modelStickUser.getSex().equals("1")) {
				iv_sex.setBackgroundResource(R.drawable.sex_boy);
			} else {
				iv_sex.setBackgroundResource(R.drawable.sex_girl);
			}
		}
		
		// Example: 12 courses and 30 fans give "教程12/粉丝30".
		tv_course_num.setText("教程" + modelStickUser.getCourseNum() + "/粉丝" + modelStickUser.getFansNum());

		// The check state comes from the caller on each bind, since the row may be reused for
		// another user.
		cb.setChecked(isChecked);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(cb.isChecked()){					
				}
			}
		});

		// Unlike the course cell, the avatar loads on every bind, with no tag check.
		Utils.loadheadAll(modelStickUser.getHeadimgurl(), iv_touxiang);
		if (modelStickUser.getIntro() != null
				&& !"".equals(modelStickUser.getIntro())) {
			tv_biaoqian.setText(modelStickUser.getIntro());
		} else {
			tv_biaoqian.setText("这个人很懒,什么都没写.");
		}

		if (modelStickUser.getNickname() != null && !modelStickUser.getNickname().equals("")) {
			tv_name.setText(modelStickUser.getNickname());
		} else {
			// Without a nickname, the name falls back to a label that includes the user id.
			tv_name.setText("闪闪(" + modelStickUser.getId() + ")");
		}
		// Expert users get the badge and a red name; other users get no badge and the daren color.
		if (modelStickUser.getExpert() != null
				&& modelStickUser.getExpert().equals("1")) {
			iv_daren.setVisibility(View.VISIBLE);
			tv_name.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			iv_daren.setVisibility(View.GONE);
			tv_name.setTextColor(context.getResources().getColor(R.color.daren));
		}

	}
}
