/*
 * Binds a list of ParentingProjectModel items to rows that show a title, an intro and an image.
 * Every row's container is forced to one fixed height, computed once from the screen width in the
 * constructor.
 */
package com.zalrozo.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.adapter.SanBoxAdapter;
import com.zalrozo.app.zstyle.model.ParentingProjectModel;

import java.util.List;

public class AdapterParentingProject extends SanBoxAdapter {
/**
 * Row height in pixels: two thirds of the screen width minus 26.6dp. For example, a 1080px screen
 * where dip2px returns 80 gives (1080-80)*2/3 = 666 by integer division.
 */
private int hight;
	public AdapterParentingProject(Activity activity, List list) {
		super(activity, list);
		int width=Utils.getScreenWidthPx(activity);
		hight=(width-Utils.dip2px(activity, 26.6f))*2/3;
	}

	class Holder {
		RelativeLayout Rl;
		TextView title,intro;
		ImageView iv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_parent_project, null);
			holder.Rl=(RelativeLayout) convertView.findViewById(R.id.Rl);
			// The fixed height is applied only when the row is first inflated; recycled rows keep
			// it and are found again through the tag.
			holder.Rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, hight));
			holder.title=(TextView) holder.Rl.findViewById(R.id.title);
			holder.intro=(TextView) holder.Rl.findViewById(R.id.intro);
			holder.iv=(ImageView) holder.Rl.findViewById(R.id.iv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		ParentingProjectModel model=(ParentingProjectModel)mList.get(position);
		
		holder.Rl.setBackgroundColor(Color.WHITE);
		holder.title.setText(model.getTitle());
		holder.intro.setText(model.getIntro());
		Utils.loadImageAll(model.getImgurl(), holder.iv, 640);
		
		return convertView;
	}
}
