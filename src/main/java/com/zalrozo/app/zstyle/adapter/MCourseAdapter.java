/*
 * Shows a list of courses with their review status and actions. getView binds each
 * CourseListBySelfModel to an MCourseHold, and the holder's click handlers read that model from
 * its data field. Editing fetches the course detail and opens ActivityCourseNew. Deleting asks for
 * confirmation and then refreshes the hosting MCourseActivity. Tapping the row opens the detail or
 * the browse screen, depending on status. setStatusUI maps status codes to label, text color and
 * edit visibility.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseBrowse;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityCourseNew;
import com.zalrozo.app.model.ModelCourseDetail;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.MCourseActivity;
import com.zalrozo.app.zstyle.model.CourseDetailPreviewModel;
import com.zalrozo.app.zstyle.model.CourseListBySelfModel;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.weiget.SanBoxDialog;

import java.util.List;

public class MCourseAdapter extends SanBoxAdapter {

	public MCourseAdapter(Activity activity, List list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CourseListBySelfModel course = (CourseListBySelfModel) mList.get(position);
		MCourseHold hold = null;

		if (null == convertView) {
			hold = new MCourseHold();
			convertView = View.inflate(activity, R.layout.item_m_course, null);
			SanBoxViewUtils.inject(hold, convertView);
			convertView.setTag(hold);
		} else {
			hold = (MCourseHold) convertView.getTag();
		}

		// Rebinding data on every call keeps the click handlers pointed at the course this row
		// shows now, not the one a recycled view showed before.
		hold.data = course;

		Utils.loadImageAll(course.getImgurl(), hold.iv_course_img, 640);
		hold.tv_course_title.setText(course.getTitle());
		hold.tv_course_classification.setText("教程分类:" + course.getCategoryName());
		hold.tv_course_ability.setText("能力培养:" + course.getEffectName());
		setStatusUI(hold.tv_status, hold.tv_change, course.getStatus());
		// Delete is offered only for status 1; the null-safe equals keeps a missing status from
		// throwing here.
		if ("1".equals(course.getStatus())) {
			hold.tv_delete.setVisibility(View.VISIBLE);
		} else {
			hold.tv_delete.setVisibility(View.GONE);
		}
		hold.tv_create_time.setText(course.getCreateTime());

		return convertView;
	}

	class MCourseHold extends SanBoxHold {
		@SanBoxViewInject(R.id.iv_course_img)
		ImageView iv_course_img;
		@SanBoxViewInject(R.id.tv_status)
		TextView tv_status;
		@SanBoxViewInject(R.id.tv_change)
		TextView tv_change;
		@SanBoxViewInject(R.id.tv_delete)
		TextView tv_delete;
		@SanBoxViewInject(R.id.tv_course_title)
		TextView tv_course_title;
		@SanBoxViewInject(R.id.tv_course_classification)
		TextView tv_course_classification;
		@SanBoxViewInject(R.id.tv_course_ability)
		TextView tv_course_ability;
		@SanBoxViewInject(R.id.tv_create_time)
		TextView tv_create_time;

		@SanBoxOnClick(R.id.tv_change)
		public void tv_change(View v) {
			SanBoxService SBService = SanBoxService.getInstance();
			SBService.reqCourseDetailPreview(activity, "" + ((CourseListBySelfModel) data).getId(), new RequestCallback() {

				@Override
				public void complete(WsResult ret) {
					// On failure the server's error message is toasted and nothing opens.
					if (!ret.isSucess()) {
						SanBoxToast.makeText(activity, ret.getErrorMessage(), 0, SanBoxToast.ToastView.type1).show();
						return;
					}
					Gson gson = new Gson();
					// The result is serialized back to JSON and parsed as CourseDetailPreviewModel
					// to get a typed ModelCourseDetail; a null detail ends the handler silently.
					CourseDetailPreviewModel courseDetailPreview = gson.fromJson(gson.toJson(ret), CourseDetailPreviewModel.class);
					ModelCourseDetail courseDetail = courseDetailPreview.getData();
					if (courseDetail == null) {
						return;
					}
					Intent intent = new Intent(activity, ActivityCourseNew.class);
					// Course type 201 adds the isVideo extra for ActivityCourseNew; other types
					// leave it out.
					if ("201".equals(courseDetail.getCourseType())) {
						intent.putExtra("isVideo", true);
					}
					intent.putExtra("course", courseDetail);
					activity.startActivity(intent);
				}
			});
		}

		@SanBoxOnClick(R.id.tv_delete)
		public void tv_delete(View v) {
			SanBoxDialog.Builder builder = new SanBoxDialog.Builder(activity);
			builder.setTitle("删除教程");
			// The negative slot carries the confirm label and starts the delete, while the
			// positive slot only closes the dialog; the dialog closes at once, before the delete
			// request completes.
			builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, int which) {
					deleteCourse(((CourseListBySelfModel) data).getId());
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}

		@SanBoxOnClick(R.id.rl_bg)
		public void rl_bg(View v) {
			// Status 9 opens ActivityCourseDetails and every other status opens
			// ActivityCourseBrowse, both given the course id.
			if (((CourseListBySelfModel) data).getStatus().equals("9")) {
				Intent intent = new Intent(activity, ActivityCourseDetails.class);
				intent.putExtra("courseId", ((CourseListBySelfModel) data).getId());
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent(activity, ActivityCourseBrowse.class);
				intent.putExtra("courseId", ((CourseListBySelfModel) data).getId());
				activity.startActivity(intent);
			}
		}

	}

	/**
	 * Statuses 0 and 2 show 审核失败, 1 shows 待审核 and 9 shows 审核成功, each in its own text color; the
	 * edit action is visible for all of these except 9. Any other value leaves the label, color
	 * and edit visibility as the recycled view last had them.
	 */
	private void setStatusUI(TextView tv_status, TextView tv_change, String status) {
		if (status.equals("0") || status.equals("2")) {
			// 审核不通过
			tv_status.setTextColor(0xffff3300);
			tv_status.setText("审核失败");
			tv_change.setVisibility(View.VISIBLE);
		} else if (status.equals("1")) {
			// 审核中
			tv_status.setTextColor(0xff999999);
			tv_status.setText("待审核");
			tv_change.setVisibility(View.VISIBLE);
		} else if (status.equals("9")) {
			// 审核通过
			tv_status.setTextColor(0xffa4d323);
			tv_status.setText("审核成功");
			tv_change.setVisibility(View.GONE);
		}
	}

	/**
	 * Deletes by id. On success it toasts and calls onRefresh on the activity, which must be an
	 * MCourseActivity or the cast throws; on failure it toasts the server's message.
	 */
	private void deleteCourse(Integer id) {
		SanBoxService service = SanBoxService.getInstance();
		service.deleteCourse(activity, id + "", new RequestCallback() {

			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					SanBoxToast.makeText(activity, "删除教程成功", 0, SanBoxToast.ToastView.type1).show();
					((MCourseActivity)activity).onRefresh();
				}else{
					SanBoxToast.makeText(activity, ret.getErrorMessage(), 0, SanBoxToast.ToastView.type1).show();
				}
			}
		});
	}
}
