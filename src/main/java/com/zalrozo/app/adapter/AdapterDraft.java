/*
 * Adapter for the drafts grid: each cell shows the draft's local cover image, title and time. When
 * built with isEdit, each cell also shows a delete button. The button deletes the draft by id
 * through BusinessCourseDraft, removes it from the shared list and refreshes the grid; without
 * isEdit it is hidden.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.business.BusinessCourseDraft;
import com.zalrozo.app.model.ModelCourseDraft;
import com.zalrozo.app.tool.Utils;

import java.util.List;

/**
 * Drafts in a two-column grid (cover, title, time). In edit mode each cell has a delete button
 * that removes the draft from the table and from the list.
 */
public class AdapterDraft extends AdapterBase {
	private List<ModelCourseDraft> drafts;
	private int mWidth;
	private boolean isEdit;

	public AdapterDraft(Context context, List drafts, int width, boolean isEdit) {
		super(context, drafts);
		this.drafts = drafts;
		mWidth = width;
		this.isEdit = isEdit;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hondler hondler;
		if (convertView == null) {
			hondler = new Hondler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_draft, null);
			hondler.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			hondler.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			hondler.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			hondler.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			// Two square columns share the width less 30dp; e.g. 720px at density 2 gives (720 -
			// 60) / 2 = 330px.
			int side = (mWidth - Utils.dip2px(mContext, 30)) / 2;
			hondler.iv_photo.setLayoutParams(new RelativeLayout.LayoutParams(side, side));
			convertView.setTag(hondler);
		} else {
			hondler = (Hondler) convertView.getTag();
		}
		// Final so the delete listener removes this exact draft object rather than a position that
		// shifts as rows go.
		final ModelCourseDraft draft = drafts.get(position);
		// The cover is a local file (for a video draft, its frame)
		Utils.loadImage("file://" + draft.getImgurl(), hondler.iv_photo);
		hondler.tv_title.setText(draft.getTitle());
		hondler.tv_time.setText(draft.getTime());
		if (isEdit) {
			hondler.iv_delete.setVisibility(View.VISIBLE);
			// The listener is replaced on every bind, so a recycled cell always deletes the draft
			// it now shows.
			hondler.iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new BusinessCourseDraft(mContext).deleteById(draft.getId());
					drafts.remove(draft);
					notifyDataSetChanged();
				}
			});
		} else {
			hondler.iv_delete.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Hondler {
		public ImageView iv_photo, iv_delete;
		public TextView tv_title, tv_time;
	}
}
