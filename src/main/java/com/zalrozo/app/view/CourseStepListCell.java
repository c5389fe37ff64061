/*
 * Builds one row of the step editor. The constructor inflates item_course_step, sizes the picture
 * and routes clicks to an AdapterCourseStep.OnStepClickListener, and setModelCourse binds a
 * ModelStep with its position. The position field is shared by both click handlers and by the text
 * watcher. The watcher writes edits straight into the static ActivityCourseNew.steps list at that
 * index, so the list must hold an entry for every position that is bound.
 */
package com.zalrozo.app.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseNew;
import com.zalrozo.app.adapter.AdapterCourseStep;
import com.zalrozo.app.model.ModelStep;
import com.zalrozo.app.tool.Utils;

public class CourseStepListCell {

	private View view;
	private TextView tv_num;
	private ImageView iv_photo;
	private Context context;
	private ModelStep modelStep;
	private EditText et_intro;
	private int position;
	private LinearLayout ll_step;
	private TextView tv_upload;
	private ImageView iv_add_step, iv_bg;

	public CourseStepListCell(Context context, final AdapterCourseStep.OnStepClickListener onStepClickListener) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.item_course_step,
				null);
		tv_num = (TextView) view.findViewById(R.id.tv_num);
		iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
		ll_step = (LinearLayout) view.findViewById(R.id.ll_step);
		tv_upload = (TextView) view.findViewById(R.id.tv_upload);
		iv_add_step = (ImageView) view.findViewById(R.id.iv_add_step);
		iv_bg =  (ImageView) view.findViewById(R.id.iv_bg);
		et_intro = (EditText) view.findViewById(R.id.et_intro);
		et_intro.setHintTextColor(context.getResources().getColor(R.color.v_grey));
		
		RelativeLayout.LayoutParams layoutParams;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = windowManager.getDefaultDisplay().getWidth();
		// The width fills the parent, and the height is half of the display width minus 20 dp,
		// divided by 0.95. For example, a 1080 px screen where dip2px gives 60 px yields
		// (1020/2)/0.95 = 536 px after truncation.
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (((width - Utils.dip2px(context, 20)) / 2)/0.95));
		iv_photo.setLayoutParams(layoutParams);
		// The background frame gets the same size so that it lines up with the picture.
		iv_bg.setLayoutParams(layoutParams);
		iv_bg.setBackgroundResource(R.drawable.view_jiaochengbuzhou_yuanjiao);
		iv_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks report the position last bound, so they follow the row when it is reused.
				if(onStepClickListener != null){
					onStepClickListener.OnStepClick(position);
				}
			}
		});
		iv_add_step.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onStepClickListener != null){
					onStepClickListener.OnAddStepClick(position);
				}
			}
		});
		et_intro.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The text is written back, including an empty field. An empty field leaves a
				// missing or "无" intro as it was.
				String old = ActivityCourseNew.steps.get(position).getIntro();
				if(s != null && !("".equals(s.toString()) && (old == null || "无".equals(old)))){
				ActivityCourseNew.steps.get(position).setIntro(et_intro.getText().toString());
				Log.i("jjj", "after---"+ActivityCourseNew.steps.get(position).getIntro());
				}
			}
		});
		view.setTag(this);
	}

	public View getView() {
		return view;
	}

	public void setModelCourse(ModelStep modelStep, int position) {
		// The position is set before et_intro.setText below, because that call triggers the text
		// watcher, which writes to steps at this index.
		this.position = position;
		this.modelStep = modelStep;
		if(modelStep.getUpload() != null && !"".equals(modelStep.getUpload())){
			tv_upload.setText(modelStep.getUpload());
			tv_upload.setVisibility(View.VISIBLE);
		}else {
			tv_upload.setVisibility(View.GONE);
		}
		// Steps are shown numbered from 1.
		tv_num.setText((position + 1) + "");
		// A cropped bitmap comes first. Otherwise, when imgurl is non-null: if url and imgurl are
		// both empty, the default step drawable is shown; a non-empty url loads remotely at width
		// 320; and a local imgurl other than "无" loads as a file URI. A null imgurl leaves the
		// picture as it was.
		if(modelStep.getCutimage() != null ){
			iv_photo.setImageBitmap(modelStep.getCutimage());
		}else {
			if (modelStep.getImgurl() != null) {
				if ("".equals(modelStep.getUrl())
						&& "".equals(modelStep.getImgurl())) {
					iv_photo.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.buzhou));
				} else if (!"".equals(modelStep.getUrl())) {
					// 如果图片路径存在
					Utils.loadImageAll(modelStep.getUrl(), iv_photo, 320);
				} else if (!"".equals(modelStep.getImgurl())
						&& !"无".equals(modelStep.getImgurl())) {
					Utils.loadImage("file://"
							+ modelStep.getImgurl(), iv_photo);
				}
			}
		}
		
		// An intro of "无" is shown as an empty field.
		if (modelStep.getIntro() != null && !modelStep.getIntro().equals("无")) {
			et_intro.setText(modelStep.getIntro());
		} else {
			et_intro.setText("");
		}
	}
}
