/*
 * Shows one evaluation report passed in the intent extra "model": its title, then one row per
 * image/description entry parsed from the report's JSON content. A last text-only row holds the
 * report's intro. The rows are inflated one by one and appended to ly_eva in list order.
 */
package com.zalrozo.app.zstyle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.OrganEvaluationImageModel;
import com.zalrozo.app.zstyle.model.OrganEvaluationModel;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 测评报告界面
 * 
 * 
 */

public class ActivityEvaDetail extends ActivityFrame {
	@SanBoxViewInject(R.id.rl_back)
	private RelativeLayout rl_back;
	@SanBoxViewInject(R.id.tv_back)
	private TextView tv_back;
	@SanBoxViewInject(R.id.tv_title)
	private TextView tv_title;

	@SanBoxViewInject(R.id.eva_title)
	private TextView eva_title;
	@SanBoxViewInject(R.id.ly_eva)
	private LinearLayout ly_eva;

	private OrganEvaluationModel model;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation_detail);
		SanBoxViewUtils.inject(this);
		initView();
	}

	public void initView() {
		rl_back.setVisibility(View.VISIBLE);
		tv_back.setVisibility(View.GONE);
		tv_title.setText("测评报告");
		// The extra must be present; the getTitle call below dereferences it directly.
		model = (OrganEvaluationModel) getIntent().getSerializableExtra("model");
		eva_title.setText(model.getTitle());
		String content = model.getContent();
		// content holds JSON array text. Gson returns null for null or empty input, which is taken
		// as no images.
		List<OrganEvaluationImageModel> imgList = gson.fromJson(content, new TypeToken<List<OrganEvaluationImageModel>>() {
		}.getType());
		if (imgList == null) {
			imgList = new ArrayList<OrganEvaluationImageModel>();
		}
		// The appended entry has no image url, so it shows as text only, or as an empty row if the
		// intro is empty.
		OrganEvaluationImageModel imgModel = new OrganEvaluationImageModel();
		imgModel.setImgDesc(model.getIntro());
		imgList.add(imgModel);
		initEva(imgList);
	}

	public void initEva(List<OrganEvaluationImageModel> imgList) {
		// Images are capped at the screen width less 30dp. For example, a 1080px-wide screen at
		// density 3 gives 1080 - 90 = 990px.
		int imgWidth = Utils.getScreenWidthPx(this) - Utils.dip2px(this, 30);
		int imgHeight = Utils.getScreenHeightPx(this);
		for (int i = 0; i < imgList.size(); i++) {
			OrganEvaluationImageModel model = imgList.get(i);
			// Inflating with a null parent drops the item root's layout_ attributes; the row takes
			// ly_eva's default layout params when it is added.
			LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_eva_detail, null);
			TextView item_content = (TextView) view.findViewById(R.id.item_content);
			ImageView item_img = (ImageView) view.findViewById(R.id.item_img);
			View line0 = view.findViewById(R.id.line0);
			// The divider shows only on the first and last rows; with a single row it shows once.
			if (i == 0 || i == imgList.size() - 1) {
				line0.setVisibility(View.VISIBLE);
			} else {
				line0.setVisibility(View.GONE);
			}
			if (model.getImgUrl() != null) {
				item_img.setMaxWidth(imgWidth);
				item_img.setMaxHeight(imgHeight);
				Utils.loadImage(model.getImgUrl(), item_img);
				item_img.setVisibility(View.VISIBLE);
			} else {
				item_img.setVisibility(View.GONE);
			}

			if (TextUtils.isEmpty(model.getImgDesc())) {
				item_content.setVisibility(View.GONE);
			} else {
				// The two full-width spaces indent the first line of the description.
				item_content.setText("　　" + model.getImgDesc());
				item_content.setVisibility(View.VISIBLE);
			}

			ly_eva.addView(view);
		}
	}

	@SanBoxOnClick(R.id.rl_back)
	public void rl_back(View V) {
		finish();
	}
}
