/*
 * Builds one row of a step editor: it inflates the row layout, holds its views, and binds a
 * ModelStep with its position through setModelCourse. Edits in the text field flow back into the
 * bound step and into the shared list ActivityCourse.steps at that position, and a photo tap
 * reports the step to the listener. setModelCourse must run before the row is used, since both
 * callbacks read the fields it sets.
 */
package com.zalrozo.app.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourse;
import com.zalrozo.app.adapter.AdapterCourseBuzhou1;
import com.zalrozo.app.model.ModelStep;
import com.zalrozo.app.tool.Utils;

public class StepListCell
{
	private Context context;
	private int p;
	private View view;
	private ImageView icon;
	private ModelStep modelStep;
	private String upload;
	private ImageView iv_delete;
	private ImageView iv_photo;
	private TextView tv_upload;
	private TextView tv_num;
	private EditText et_buzhou;
	private ImageView iv_quxiao;
	private ImageView iv_shanchu;
	private LinearLayout ll_delete;

	public StepListCell(Context context,
			final AdapterCourseBuzhou1.OnStepClickListener clickListener)
	{
		super();
		this.context = context;
		view = LayoutInflater.from(context)
				.inflate(R.layout.item_course_buzhou, null);

		tv_num = (TextView) view.findViewById(R.id.tv_num);
		iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
		et_buzhou = (EditText) view.findViewById(R.id.et_buzhou);
		iv_quxiao = (ImageView) view.findViewById(R.id.iv_quxiao);
		iv_shanchu = (ImageView) view.findViewById(R.id.iv_shanchu);
		ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
		tv_upload = (TextView) view.findViewById(R.id.tv_upload);

		iv_photo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The listener gets the bound step's title parsed as an integer, so a step must
				// already be bound.
				if (clickListener != null)
				{
					clickListener.OnStepClick(Integer.valueOf(modelStep
							.getTitle()));
				}
			}
		});

		et_buzhou.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3)
			{

			}

			@Override
			public void afterTextChanged(Editable arg0)
			{

				// Empty text is written back too, except when the intro is already unset or
				// empty (as for the rows past the last step).
				if (arg0 != null && modelStep != null
						&& !(arg0.length() == 0 && (modelStep.getIntro() == null
								|| "null".equals(modelStep.getIntro())
								|| "".equals(modelStep.getIntro()))))
				{
					modelStep.setIntro(et_buzhou.getText().toString());
					// Writing into the static ActivityCourse.steps keeps the activity's list in
					// line with what is typed; p is the position last passed to setModelCourse.
					ActivityCourse.steps.set(p, modelStep);
					Log.i("jjj", "after---"
							+ ActivityCourse.steps.get(p).getIntro());
				}
			}
		});

		// The tag lets a caller get this cell back from the row view and rebind it.
		view.setTag(this);

	}

	public View getView()
	{

		return view;
	}

	public void setModelCourse(ModelStep modelStep, String upload, int p)
	{
		// These fields are set before setText below because setText fires afterTextChanged, which
		// writes to steps at p; set afterwards, the text would land in the previously bound
		// position.
		this.p = p;
		this.modelStep = modelStep;
		this.upload = upload;
		// A null upload hides the label.
		if (upload != null)
		{
			tv_upload.setText(upload);
			tv_upload.setVisibility(View.VISIBLE);
		}
		else
		{
			tv_upload.setVisibility(View.GONE);
		}
		// The delete bar is collapsed on each bind, so a reused row never starts with it open.
		ll_delete.setVisibility(View.GONE);
		// p is zero-based, so position 0 shows "1".
		tv_num.setText(p + 1 + "");
		if (modelStep != null)
		{
			// The string "null" or an empty path shows the default drawable; any other path is
			// loaded as a local file.
			if ("null".equals(modelStep.getImgurl()) || "".equals(modelStep
					.getImgurl()))
			{
				iv_photo.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.buzhou));
			}
			else
				Utils.loadRoundImage("file://" + modelStep.getImgurl(),
						iv_photo, context, 5);
		}

		// "null" counts as no intro; the empty text set here is then skipped by the watcher's
		// guard, so the intro stays unset.
		if (modelStep != null && modelStep.getIntro() != null
				&& !modelStep.getIntro().equals("null"))
		{
			et_buzhou.setText(modelStep.getIntro());
		}
		else 
		{ 
			et_buzhou.setText("");
		}
	}
}
