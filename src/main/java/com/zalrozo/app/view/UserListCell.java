/*
 * Builds one row view for a list of users and fills it from a ModelStickUser: avatar, name, course
 * and work counts, an expert badge and up to three recent-course thumbnails. The constructor
 * inflates the layout, caches its child views and wires the click handlers, and setModelCourse
 * then binds a user, so it must be called before any click. The follow button either sends the
 * follow request at once or asks for confirmation before unfollowing, and it flips the cached
 * state only after the server call succeeds. A tap on a thumbnail opens the course whose id was
 * stored in that image's tag.
 */
package com.zalrozo.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.model.ModelStickUser;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.LastCourseModel;
import com.zalrozo.app.zstyle.model.SanBoxDict;
import com.zalrozo.app.zstyle.weiget.SanBoxDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserListCell {

	private Context context;;
	/**
	 * Target row width in pixels, used to size the photo strip.
	 */
	private int w;
	private View view;

	private TextView isAttention;
	private ImageView iv_touxiang;
	private LinearLayout ll_daren;
	private TextView tv_daren_label;

	private TextView tv_name;
	private TextView tv_biaoqian;
	private ImageView iv_touxiang_bg;
	private TextView tv_course_num;

	private LinearLayout ll_photo;
	private ImageView iv_phtot1;
	private ImageView iv_phtot2;
	private ImageView iv_phtot3;

	private ModelStickUser modelStickUser;

	/**
	 * Dictionary entries matched against the user's expert type to pick the badge label; may be
	 * null.
	 */
	private List<SanBoxDict> dicts_102;

	public UserListCell(Context context, int w, List<SanBoxDict> dicts_102) {
		this.context = context;
		this.w = w;
		this.dicts_102 = dicts_102;

		view = LayoutInflater.from(this.context).inflate(R.layout.item_search_user, null);
		isAttention = (TextView) view.findViewById(R.id.isAttention);
		iv_touxiang = (ImageView) view.findViewById(R.id.iv_touxiang);
		ll_daren = (LinearLayout) view.findViewById(R.id.ll_daren);
		tv_daren_label = (TextView) view.findViewById(R.id.tv_daren_label);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_biaoqian = (TextView) view.findViewById(R.id.tv_biaoqian);
		iv_touxiang_bg = (ImageView) view.findViewById(R.id.iv_touxiang_bg);
		tv_course_num = (TextView) view.findViewById(R.id.tv_course_num);

		ll_photo = (LinearLayout) view.findViewById(R.id.ll_photo);
		iv_phtot1 = (ImageView) view.findViewById(R.id.iv_photo1);
		iv_phtot2 = (ImageView) view.findViewById(R.id.iv_photo2);
		iv_phtot3 = (ImageView) view.findViewById(R.id.iv_photo3);

		iv_touxiang_bg.setBackgroundResource(R.drawable.view_touxiang);

		// Reads modelStickUser on each click, so a recycled cell acts on whichever user was bound
		// last.
		this.isAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TCAgent.onEvent(UserListCell.this.context, "闪闪达人-关注他人");
				Integer attnetion = UserListCell.this.modelStickUser.getIsAttention(); // 0未关注//1已关注
				String[] services = new String[] { "attention", "noAttention" }; // 0关注；1取关
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", UserListCell.this.modelStickUser.getId());
				// A user who is not yet followed gets the request directly, while unfollowing goes
				// through a confirmation dialog first.
				if (attnetion == 0) {
					reqAttention(services[0], map);
				} else {
					showDialog(services[1], map);
				}
			}
		});

		// Lets code that holds only the inflated view get this cell back through getTag.
		view.setTag(this);

		// One listener serves all three thumbnails because each image carries its own course id as
		// its tag.
		mOnClickListener onClickListener = new mOnClickListener();
		iv_phtot1.setOnClickListener(onClickListener);
		iv_phtot2.setOnClickListener(onClickListener);
		iv_phtot3.setOnClickListener(onClickListener);

	}

	/**
	 * Sends the given service call and, on success, flips the cached follow state and restyles the
	 * button; on an auth failure it opens the login screen, and on any other failure it shows the
	 * server's message.
	 */
	private void reqAttention(String service, Map<String, Object> map) {
		Utils.wsReq(service, map, context, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					// Toggles between 0 and 1: (0+1)%2 = 1 and (1+1)%2 = 0, so the same code
					// handles both follow and unfollow.
					UserListCell.this.modelStickUser.setIsAttention((UserListCell.this.modelStickUser.getIsAttention() + 1) % 2);
					if (UserListCell.this.modelStickUser.getIsAttention() == 0) {
						UserListCell.this.isAttention.setBackgroundResource(R.drawable.btn_jiaguanz);
						UserListCell.this.isAttention.setText("+ 关注");
						UserListCell.this.isAttention.setTextColor(0xff999999);
					} else if (UserListCell.this.modelStickUser.getIsAttention() == 1) {
						UserListCell.this.isAttention.setBackgroundResource(R.drawable.btn_yiguanz);
						UserListCell.this.isAttention.setText("已关注");
						UserListCell.this.isAttention.setTextColor(0xffcccccc);
					}
				} else {
					if (ret.isAuthFail()) {
						Intent intent = new Intent(context, ActivityLogin.class);
						UserListCell.this.context.startActivity(intent);
					} else {
						Utils.showMegInFragment(UserListCell.this.context, ret.getErrorMessage());
					}
				}
			}
		});
	}

	private void showDialog(final String service, final Map<String, Object> map) {
		SanBoxDialog.Builder builder = new SanBoxDialog.Builder(context);
		String meg = "是否取消关注....";
		builder.setMessage(meg);
		// The negative button carries the confirm label and sends the unfollow request; the
		// positive button only closes the dialog.
		builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				reqAttention(service, map);
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {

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
	 * Binds a user to the cached views, replacing everything the previous user set, because the
	 * cell may be reused for another row.
	 */
	public void setModelCourse(ModelStickUser modelStickUser) {
		this.modelStickUser = modelStickUser;
		tv_biaoqian.setText("教程" + this.modelStickUser.getCourseNum() + "/" + "作品" + this.modelStickUser.getHomeworkNum());

		int attention = this.modelStickUser.getIsAttention();
		// Values other than 0 and 1 leave the button as the previous binding styled it.
		if (attention == 0) {
			isAttention.setBackgroundResource(R.drawable.btn_jiaguanz);
			isAttention.setText("+ 关注");
			isAttention.setTextColor(0xff999999);
		} else if (attention == 1) {
			isAttention.setBackgroundResource(R.drawable.btn_yiguanz);
			isAttention.setText("已关注");
			isAttention.setTextColor(0xffcccccc);
		}

		// The null tag marks a strip not yet sized, so the layout params are set only once per
		// cell. For example, with w = 720 px and 10 dp = 30 px, the height is (720 - 30) / 3 = 230
		// px.
		if (ll_photo.getTag() == null) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_photo.getLayoutParams();
			lp.width = w;
			lp.height = (w - Utils.dip2px(context, 10)) / 3;
			ll_photo.setLayoutParams(lp);
		}
		List<LastCourseModel> lastCourses = modelStickUser.getLastCourses();
		// Images are cleared before rebinding so that a reused cell never shows the previous
		// user's thumbnails.
		clearImgMemory(iv_phtot1, iv_phtot2, iv_phtot3);
		if (lastCourses == null || lastCourses.size() == 0) {
			ll_photo.setVisibility(View.GONE);
		} else {
			ll_photo.setVisibility(View.VISIBLE);
			// Only lists of one to three courses load images; slots beyond the list size are made
			// INVISIBLE rather than GONE, so the images that are shown keep their positions.
			switch (lastCourses.size()) {
			case 0:
				iv_phtot1.setVisibility(View.INVISIBLE);
				iv_phtot2.setVisibility(View.INVISIBLE);
				iv_phtot3.setVisibility(View.INVISIBLE);
				break;
			case 1:
				iv_phtot1.setVisibility(View.VISIBLE);
				iv_phtot2.setVisibility(View.INVISIBLE);
				iv_phtot3.setVisibility(View.INVISIBLE);
				Utils.loadImageAll(lastCourses.get(0).getImgurl(), iv_phtot1, 128);
				// The course id stored here is what mOnClickListener casts back to Integer and
				// passes as "courseId".
				iv_phtot1.setTag(lastCourses.get(0).getId());
				break;
			case 2:
				iv_phtot1.setVisibility(View.VISIBLE);
				iv_phtot2.setVisibility(View.VISIBLE);
				iv_phtot3.setVisibility(View.INVISIBLE);
				Utils.loadImageAll(lastCourses.get(0).getImgurl(), iv_phtot1, 128);
				iv_phtot1.setTag(lastCourses.get(0).getId());
				Utils.loadImageAll(lastCourses.get(1).getImgurl(), iv_phtot2, 128);
				iv_phtot2.setTag(lastCourses.get(1).getId());
				break;
			case 3:
				iv_phtot1.setVisibility(View.VISIBLE);
				iv_phtot2.setVisibility(View.VISIBLE);
				iv_phtot3.setVisibility(View.VISIBLE);
				Utils.loadImageAll(lastCourses.get(0).getImgurl(), iv_phtot1, 128);
				iv_phtot1.setTag(lastCourses.get(0).getId());
				Utils.loadImageAll(lastCourses.get(1).getImgurl(), iv_phtot2, 128);
				iv_phtot2.setTag(lastCourses.get(1).getId());
				Utils.loadImageAll(lastCourses.get(2).getImgurl(), iv_phtot3, 128);
				iv_phtot3.setTag(lastCourses.get(2).getId());
				break;
			default:
				break;
			}
		}
		// Marks the strip as sized so that later bindings skip the layout step.
		ll_photo.setTag(true);

		Utils.loadheadAll(modelStickUser.getHeadimgurl(), iv_touxiang, 50);
		// A null or empty nickname falls back to a label built from the id, so id 42 shows as
		// "闪闪(42)".
		if (modelStickUser.getNickname() == null || modelStickUser.getNickname().equals("")) {
			tv_name.setText("闪闪(" + modelStickUser.getId() + ")");
		} else {
			tv_name.setText(modelStickUser.getNickname());
		}
		// Only an expert value of exactly "1" shows the badge.
		if (modelStickUser.getExpert() == null || !modelStickUser.getExpert().equals("1")) {
			ll_daren.setVisibility(View.GONE);
		} else {
			ll_daren.setVisibility(View.VISIBLE);
			if (dicts_102 != null) {
				// Uses the first entry whose value equals the expert type; if no entry matches,
				// the label keeps its earlier text.
				for (SanBoxDict dict : dicts_102) {
					if (dict.getDictValue().equals(modelStickUser.getExpertType())) {
						tv_daren_label.setText(dict.getDictName());
						return;
					}
				}
			}
		}
	}

	/**
	 * Clears both the drawable and the bitmap on each image passed in.
	 */
	private void clearImgMemory(ImageView... iv) {
		for (ImageView img : iv) {
			img.setImageDrawable(null);
			img.setImageBitmap(null);
		}
	}

	/**
	 * Opens the course details screen for the tapped thumbnail, using the Integer course id held
	 * in that view's tag.
	 */
	class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			TCAgent.onEvent(UserListCell.this.context, "闪闪达人-查看教程");
			Intent intent = new Intent(UserListCell.this.context, ActivityCourseDetails.class);
			intent.putExtra("courseId", (Integer) v.getTag());
			UserListCell.this.context.startActivity(intent);
		}

	}

}
