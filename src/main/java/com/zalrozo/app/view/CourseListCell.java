/*
 * Builds and binds one row of a course list. The constructor inflates item_course_new, caches its
 * child views and wires the follow and like clicks, and setModelCourse fills the row from a
 * ModelCourse. Rows are reused: the view's tag holds this cell so an adapter can fetch it and
 * rebind another course. For the same reason, the network callbacks capture the course at click
 * time and repaint only if the cell still shows it. setModelCourse must run before any click,
 * since both listeners read modelCourse, and successful follow changes go to an optional
 * DataSynListener.
 */
package com.zalrozo.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.fragment.ActivityCourse;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.SanBoxDict;
import com.zalrozo.app.zstyle.utils.TextStyleUtils;
import com.zalrozo.app.zstyle.weiget.SanBoxDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseListCell {

	private View view;
	private TextView tv_like_num, tv_read_num, tv_name, tv_title,
			tv_daren_label, tv_age_step, tv_guanzhu;
	private ImageView iv_photo, iv_touxiang, iv_daren, iv_shenghe, iv_like,
			iv_touxiang_bg, iv_video_btn;
	private LinearLayout ll_like, ll_daren;
	private RelativeLayout rl_top;
	private RelativeLayout ll_bg;
	private Context context;
	private ModelCourse modelCourse;
	/**
	 * Prefix for TCAgent event names, chosen once from the type of the hosting activity.
	 */
	private String prefix;
	private RelativeLayout rl;
	private DataSynListener dataSynListener;
	/**
	 * Dictionary entries searched by expert type value to label expert authors; a null list hides
	 * the label.
	 */
	private List<SanBoxDict> dicts_102;
	private View v_top;

	public CourseListCell(Context context, boolean isRecommend,
			List<SanBoxDict> dicts_102) {
		// The context is cast to Activity, so it must be one; an ActivityCourse host gives the
		// course-list prefix and any other host the other-list prefix.
		if (((Activity) context) instanceof ActivityCourse) {
			prefix = "教程列表-";
		} else {
			prefix = "其他列表-";
		}
		this.context = context;
		this.dicts_102 = dicts_102;
		view = LayoutInflater.from(context).inflate(R.layout.item_course_new,
				null);
		tv_like_num = (TextView) view.findViewById(R.id.tv_like_num);
		tv_age_step = (TextView) view.findViewById(R.id.tv_age_step);
		ll_daren = (LinearLayout) view.findViewById(R.id.ll_daren);
		tv_daren_label = (TextView) view.findViewById(R.id.tv_daren_label);

		iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
		iv_touxiang = (ImageView) view.findViewById(R.id.iv_touxiang);
		iv_daren = (ImageView) view.findViewById(R.id.iv_daren);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		iv_shenghe = (ImageView) view.findViewById(R.id.iv_shenghe);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		ll_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
		ll_like = (LinearLayout) view.findViewById(R.id.ll_like);
		tv_guanzhu = (TextView) view.findViewById(R.id.tv_guanzhu);
		rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
		v_top = view.findViewById(R.id.v_top);
		iv_like = (ImageView) view.findViewById(R.id.iv_like);
		iv_touxiang_bg = (ImageView) view.findViewById(R.id.iv_touxiang_bg);
		tv_read_num = (TextView) view.findViewById(R.id.tv_read_num);
		iv_video_btn = (ImageView) view.findViewById(R.id.iv_video_btn);
		// Recommendation lists hide the top author bar.
		if (isRecommend) {
			rl_top.setVisibility(View.GONE);
		} else {
			rl_top.setVisibility(View.VISIBLE);
		}
		// 动态调整大小
		RelativeLayout.LayoutParams layoutParams;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Makes the cover square at the full display width, e.g. 1080 by 1080 px on a 1080 px wide
		// screen.
		layoutParams = new RelativeLayout.LayoutParams(wm.getDefaultDisplay()
				.getWidth(), wm.getDefaultDisplay().getWidth());
		iv_photo.setLayoutParams(layoutParams);
		iv_touxiang_bg.setBackgroundResource(R.drawable.view_touxiang);
		// Lets a list adapter get this cell back from a recycled view and rebind it.
		view.setTag(this);

		tv_guanzhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TCAgent.onEvent(CourseListCell.this.context, prefix + "关注他人");

				Integer isAttention = modelCourse.getIsAttention();
				String[] services = { "attention", "noAttention" };
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("uid", modelCourse.getUid());
				// When not following, the follow request is sent at once; when already following,
				// showDialog asks for confirmation before the unfollow service is called.
				if (isAttention == 0) {
					reqAttention(services[0], map);
				} else {
					showDialog(services[1], map);
				}
			}
		});
		ll_like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TCAgent.onEvent(CourseListCell.this.context, prefix + "点赞教程");
				// Captured so the callback updates the course that was clicked, even if the cell
				// is rebound to another course before the reply arrives.
				final ModelCourse course = modelCourse;
				Integer isLike = modelCourse.getIsLike();
				String service = "likeCourse";
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("courseId", modelCourse.getId());
				// Only an unliked course sends a request; a liked one just shows a notice, so a
				// like cannot be withdrawn here.
				if (isLike == 0) {

					Utils.wsReq(service, map, CourseListCell.this.context,
							new RequestCallback() {

								@Override
								public void complete(WsResult ret) {
									if (ret.isSucess()) {
										// Maps 0 to 1 and 1 to 0; since the request only goes out
										// when isLike is 0, a success here sets it to 1.
										int isLike = (course.getIsLike() + 1) % 2;
										course.setIsLike(isLike);
										if (course.getIsLike() == 1) {
											Utils.showMegInFragment(
													CourseListCell.this.context,
													"点赞成功!");
											// Repaints the icon only if the cell still shows the
											// clicked course.
											if (course == modelCourse)
												iv_like.setBackgroundResource(R.drawable.view_icon_yizan_11_10);
										} else if (course == modelCourse) {
											iv_like.setBackgroundResource(R.drawable.view_icon_weizan_11_10);
										}
									} else {
										// An auth failure opens the login screen; any other
										// failure shows the server's error message.
										if (ret.isAuthFail()) {
											Intent intent = new Intent(
													CourseListCell.this.context,
													ActivityLogin.class);
											CourseListCell.this.context
													.startActivity(intent);
										} else {
											Utils.showMegInFragment(
													CourseListCell.this.context,
													ret.getErrorMessage());
										}
									}
								}
							});
				} else {
					Utils.showMegInFragment(CourseListCell.this.context,
							"您已点赞过");
				}

			}
		});
	}

	public void setDataSynListener(DataSynListener lis) {
		this.dataSynListener = lis;
	}

	/**
	 * Sends the follow or unfollow service for the current course's author. On success it flips
	 * the stored attention flag and repaints the button.
	 */
	private void reqAttention(String service, Map<String, Object> map) {
		final ModelCourse course = modelCourse;
		Utils.wsReq(service, map, context, new RequestCallback() {

			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {

					// (0+1)%2 = 1 after following and (1+1)%2 = 0 after unfollowing; the flag is
					// flipped locally rather than read from the reply.
					int isAttention = (course.getIsAttention() + 1) % 2;
					course.setIsAttention(isAttention);
					// The button is repainted only while this cell still shows the course captured
					// when the request was made.
					if (course == modelCourse && course.getIsAttention() == 0) {
						tv_guanzhu
								.setBackgroundResource(R.drawable.btn_jiaguanz);
						tv_guanzhu.setText("+关注");
						tv_guanzhu.setTextColor(0xff999999);
					} else if (course == modelCourse && course.getIsAttention() == 1) {
						tv_guanzhu
								.setBackgroundResource(R.drawable.btn_yiguanz);
						tv_guanzhu.setText("已关注");
						tv_guanzhu.setTextColor(0xffcccccc);

					}
					// The listener receives the updated course whether or not the cell still shows
					// it.
					if (dataSynListener != null)
						dataSynListener.dataSyn(course);
				} else {
					if (ret.isAuthFail()) {
						Intent intent = new Intent(CourseListCell.this.context,
								ActivityLogin.class);
						CourseListCell.this.context.startActivity(intent);
					} else {
						Utils.showMegInFragment(CourseListCell.this.context,
								ret.getErrorMessage());
					}
				}
			}
		});
	}

	/**
	 * Asks before unfollowing. The confirm text is on the negative button slot and cancel is on
	 * the positive slot.
	 */
	private void showDialog(final String service, final Map<String, Object> map) {
		SanBoxDialog.Builder builder = new SanBoxDialog.Builder(context);
		builder.setMessage("是否取消关注....");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming sends the unfollow request with the map built in the follow click.
				reqAttention(service, map);
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	}

	public View getView() {
		return view;
	}

	/**
	 * showTop and hideTop toggle only the top spacer view, not the author bar that recommendation
	 * lists hide.
	 */
	public void showTop() {
		this.v_top.setVisibility(View.VISIBLE);
	}

	public void hideTop() {
		this.v_top.setVisibility(View.GONE);
	}

	/**
	 * Binds a course to the row, and keyi together with status "9" turns on the rank prefix for
	 * the title. Views are reset on each call because the row may be reused for another course.
	 */
	public void setModelCourse(ModelCourse modelCourse, boolean keyi) {

		this.modelCourse = modelCourse;
		// The play button shows only for course type "201" that has a video URL.
		if (modelCourse.getCourseType() != null) {
			if (modelCourse.getCourseType().equals("201")
					&& modelCourse.getVideourl() != null) {
				iv_video_btn.setVisibility(View.VISIBLE);
			} else {
				iv_video_btn.setVisibility(View.GONE);
			}
		} else {
			iv_video_btn.setVisibility(View.GONE);
		}
		// Statuses "1" and "2" show a review badge, each with its own drawable, and hide like and
		// follow. Status "0" hides all three, and any other or null status shows like and follow
		// without a badge. The owner check further down can only hide the follow button, not show
		// it again.
		if (modelCourse.getStatus() != null
				&& modelCourse.getStatus().equals("1")) {
			iv_shenghe.setBackgroundResource(R.drawable.shenghez);
			iv_shenghe.setVisibility(View.VISIBLE);
			iv_like.setVisibility(View.GONE);
			tv_guanzhu.setVisibility(View.GONE);
		} else if (modelCourse.getStatus() != null
				&& modelCourse.getStatus().equals("2")) {
			iv_shenghe.setBackgroundResource(R.drawable.shenghes);
			iv_shenghe.setVisibility(View.VISIBLE);
			iv_like.setVisibility(View.GONE);
			tv_guanzhu.setVisibility(View.GONE);
		} else if (modelCourse.getStatus() != null
				&& modelCourse.getStatus().equals("0")) {
			iv_like.setVisibility(View.GONE);
			tv_guanzhu.setVisibility(View.GONE);
			iv_shenghe.setVisibility(View.GONE);
		} else {
			iv_shenghe.setVisibility(View.GONE);
			iv_like.setVisibility(View.VISIBLE);
			tv_guanzhu.setVisibility(View.VISIBLE);
		}

		// Example: keyi true, status "9", rank 2 and title "Paper" give "[B级]Paper"; ranks other
		// than 1 to 3 leave the title without a prefix.
		if (keyi && modelCourse.getStatus() != null
				&& modelCourse.getStatus().equals("9")) {
			if (modelCourse.getTitle() != null
					&& !modelCourse.getTitle().equals("")) {
				switch (modelCourse.getRank()) {
				case 1:
					tv_title.setText("[A级]" + modelCourse.getTitle());

					break;
				case 2:
					tv_title.setText("[B级]" + modelCourse.getTitle());
					break;
				case 3:
					tv_title.setText("[C级]" + modelCourse.getTitle());
					break;
				default:
					tv_title.setText(modelCourse.getTitle());
					break;
				}
			} else {
				switch (modelCourse.getRank()) {
				case 1:
					tv_title.setText("[A级]");

					break;
				case 2:
					tv_title.setText("[B级]");
					break;
				case 3:
					tv_title.setText("[C级]");
					break;
				default:
					tv_title.setText(modelCourse.getTitle());
					break;
				}
			}
		} else {
			// Outside the ranked case, a null or empty title falls back to a placeholder.
			if (modelCourse.getTitle() != null
					&& !modelCourse.getTitle().equals("")) {
				tv_title.setText(modelCourse.getTitle());
			} else {
				tv_title.setText("暂无标题");
			}
		}
		// The coin-purchase mark is prepended after the title is set, so a paid ranked course
		// reads "【金币购买】[B级]Paper".
		if (modelCourse.getPrice() != null && modelCourse.getPrice() > 0) {
			tv_title.setText("【金币购买】" + tv_title.getText());

			TextStyleUtils.getInstance().init(tv_title);
			// Colors the span starting at index 1, just after the opening bracket, so the coloring
			// relies on the prefix coming first in the text.
			TextStyleUtils.getInstance().addForeColorSpan(0xfff4d153, 1, 5);
		}
		tv_like_num.setText("" + modelCourse.getLikes());

		// Age levels 1, 2 and 3 map to labels, and null or any other value keeps the no-age label.
		// Example: level 2 and 7 steps give "3-6岁   7步骤".
		String str_age = "无年龄";
		if (modelCourse.getAgeLevel() != null) {
			if (modelCourse.getAgeLevel() == 1) {
				str_age = "0-3岁";
			}
			if (modelCourse.getAgeLevel() == 2) {
				str_age = "3-6岁";
			}
			if (modelCourse.getAgeLevel() == 3) {
				str_age = "6岁以上";
			}
		}

		String str_step = "0步骤";
		if (modelCourse.getStepNum() != null) {
			str_step = modelCourse.getStepNum() + "步骤";
		}

		tv_age_step.setText(str_age + "   " + str_step);
		if (modelCourse.getIsLike() == 1) {
			iv_like.setBackgroundResource(R.drawable.view_icon_yizan_11_10);
		} else {
			iv_like.setBackgroundResource(R.drawable.view_icon_weizan_11_10);
		}

		boolean has = false;
		// The expert row shows only when expert is "1" and dicts_102 holds an entry whose value
		// equals the expert type; the first match supplies the label. No match, or a null list,
		// hides the row.
		if (modelCourse.getExpert() != null
				&& modelCourse.getExpert().equals("1")) {
			ll_daren.setVisibility(View.VISIBLE);
			if (dicts_102 != null) {
				for (SanBoxDict d : dicts_102) {
					if (d.getDictValue().equals(modelCourse.getExpertType())) {
						has = true;
						tv_daren_label.setText(d.getDictName());
						break;
					}
				}
			}
			if (has == false) {
				ll_daren.setVisibility(View.GONE);
			}
		} else {
			ll_daren.setVisibility(View.GONE);
		}

		// The author sees no follow button on their own course; for other courses the button
		// reflects the stored attention flag, in the same style reqAttention uses.
		if (Utils.getId(context) == modelCourse.getUid()) {
			tv_guanzhu.setVisibility(View.GONE);
		} else {
			// 关注或未关注
			if (modelCourse.getIsAttention() == 1) {
				tv_guanzhu.setBackgroundResource(R.drawable.btn_yiguanz);
				tv_guanzhu.setText("已关注");
				tv_guanzhu.setTextColor(0xffcccccc);
			} else {
				tv_guanzhu.setBackgroundResource(R.drawable.btn_jiaguanz);
				tv_guanzhu.setText("+关注");
				tv_guanzhu.setTextColor(0xff999999);
			}
		}
		//清除背景
		ll_bg.setBackgroundColor(context.getResources().getColor(R.color.white));
		tv_read_num.setText("" + modelCourse.getViews());
		if (modelCourse.getNickname() != null
				&& !modelCourse.getNickname().equals("")) {
			tv_name.setText(modelCourse.getNickname());
		} else {
			tv_name.setText("闪闪(" + modelCourse.getUid() + ")");
		}

		// The image tag remembers the loaded URL, so rebinding the same course skips a reload. A
		// null URL is compared as the string "null" but stored as a null tag, so such a row
		// reloads on every bind.
		if (iv_photo.getTag() == null
				|| !iv_photo.getTag().equals(modelCourse.getImgurl() + "")) {
			// 下载图片
			Utils.loadImageAll(modelCourse.getImgurl(), iv_photo, 640);
			iv_photo.setTag(modelCourse.getImgurl());
		}

		// The avatar uses the same tag check as the cover.
		if (iv_touxiang.getTag() == null
				|| !iv_touxiang.getTag().equals(modelCourse.getHeadimgurl() + "")) {
			// 下载图片
			Utils.loadheadAll(modelCourse.getHeadimgurl(), iv_touxiang);
			iv_touxiang.setTag(modelCourse.getHeadimgurl());
		}
	}

	/**
	 * Told after each successful follow or unfollow, with the changed course.
	 */
	public interface DataSynListener {
		public void dataSyn(ModelCourse modelCourse);
	}
}
