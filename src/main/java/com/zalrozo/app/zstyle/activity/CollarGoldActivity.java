/*
 * Shows the coin task screen. Each onResume asks the server for active tasks, and explainUpTask
 * sends each task by its code to a view updater. Sign-in switches between the sign form and the
 * done panel, and the other tasks show "done/total" counters. Signing in sends the entered text
 * through reqSignIn, then explainSignIn shows the sign count and the next day's value. The click
 * handlers open the profile, invite, course, homework and my-coins screens.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseNew;
import com.zalrozo.app.activity.ActivityHomeworkNew;
import com.zalrozo.app.activity.ActivityUserInfo;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.SignModel;
import com.zalrozo.app.zstyle.model.UpTaskModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.util.List;

/**领金币
 */
public class CollarGoldActivity extends ActivityFrame{

	//领金币
	@SanBoxViewInject(text = R.string.gollar_gold, value = R.id.tv_title) private TextView tv_title;
	//我的金币
	@SanBoxViewInject(text = R.string.my_gold, value = R.id.tv_right) private TextView tv_right;
	@SanBoxViewInject(value=R.id.rl_right,visibility=View.VISIBLE) private RelativeLayout rl_right;
	@SanBoxViewInject(value=R.id.rl_back,visibility=View.VISIBLE) private RelativeLayout rl_back;

	@SanBoxViewInject(R.id.ll_sign_complete) private LinearLayout ll_sign_complete;
	@SanBoxViewInject(R.id.ll_sign) private LinearLayout ll_sign;

	@SanBoxViewInject(R.id.tv_sign_tomorrow) private TextView tv_sign_tomorrow;
	@SanBoxViewInject(R.id.tv_sign_today) private TextView tv_sign_today;
	@SanBoxViewInject(R.id.et_content)  private EditText et_content;
	@SanBoxViewInject(R.id.tv_send_homework) private TextView tv_send_homework;
	@SanBoxViewInject(R.id.tv_send_course) private TextView tv_send_course;
	@SanBoxViewInject(R.id.tv_invite_friend) private TextView tv_invite_friend;
	@SanBoxViewInject(R.id.tv_perfect_data) private TextView tv_perfect_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gollar_gold);
		// No data is loaded here; onResume does it, so counters refresh on each return from a task
		// screen.
		SanBoxViewUtils.inject(this);
	}

	/**
	 * 获得正在进行的任务
	 */
	private void reqTakeUpTask(){
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqTakeUpTask(CollarGoldActivity.this,  new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				//获得正在进行的任务
				if(ret.isSucess()){
					List<UpTaskModel> upTasks = Utils.wsConvertResults(ret, UpTaskModel.class);
					explainUpTask(upTasks);
				}
			}
		});
	}

	/**签到
	 */
	private void reqSignIn(String content){
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqSignIn(CollarGoldActivity.this, content, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if(ret.isSucess()){
					SignModel signModel = Utils.wsConvertData(ret, SignModel.class);
					explainSignIn(signModel);
				}
			}
		});
	}

	//加载数据
	@Override
	protected void onResume() {
		//获得正在 进行的任务
		reqTakeUpTask();
		// The task request is asynchronous, so the views change later in explainUpTask. It is sent
		// on every resume.
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/************************************************事件************************************************/
	@SanBoxOnClick(R.id.rl_back)
	public void rl_back(View view){
		finish();
	}

	//我的金币
	@SanBoxOnClick(R.id.rl_right)
	public void rl_right(View view){
		startActivityWithToken(MGoldActivity.class);
	}

	//签到
	@SanBoxOnClick(R.id.tv_sign_in)
	public void tv_sign_in(View view){
		// Empty or blank text only shows a toast. Otherwise the untrimmed text is sent.
		if(TextUtils.isEmpty(et_content.getText().toString().trim())){
			SanBoxToast.makeText(this, R.string.please_write_something, 0, SanBoxToast.ToastView.type1).show();
		} else {
			reqSignIn(et_content.getText().toString());
		}

	}

	//完善资料
	@SanBoxOnClick(R.id.rl_perfect_data)
	public void rl_perfect_data(View view){
		// The profile screen gets type 1 in a bundle plus an "activity" extra of "user".
		Intent intent = new Intent(this, ActivityUserInfo.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		intent.putExtras(bundle);
		intent.putExtra("activity", "user");
		startActivity(intent);
	}

	//邀请好友
	@SanBoxOnClick(R.id.rl_invite_friends)
	public void rl_invite_friends(View view){
		startActivityWithToken(InviteFriendActivity.class);
	}

	//发布课程动态
	@SanBoxOnClick(R.id.rl_send_course)
	public void rl_send_course(View view){
		//发布
		startActivityWithToken(ActivityCourseNew.class);
	}

	//布置作业
	@SanBoxOnClick(R.id.rl_send_homework)
	public void rl_send_homework(View view){
		startActivityWithToken(ActivityHomeworkNew.class);
	}

	/************************************************接口************************************************/
	private void explainUpTask(List<UpTaskModel> upTasks){
		// Codes not listed here are skipped. A task missing from the reply leaves its view as laid
		// out.
		for(UpTaskModel upTask : upTasks){
			if(upTask.getTaskCode() == 1002){
				//签到
				exeSignInUI(upTask);
			} else if(upTask.getTaskCode() == 1012){
				//完善资料
				exePerfectDataUI(upTask);
			} else if(upTask.getTaskCode() == 1003){
				//发动态
				exeSendCourseUI(upTask);
			} else if(upTask.getTaskCode() == 1006){
				//发作业
				exeSendHomeworkUI(upTask);
			} else if(upTask.getTaskCode() == 1011){
				//邀请我的老师
				exeInviteFriendUI(upTask);
			}
		}
	}

	private void explainSignIn(SignModel signModel){
		// The next-day value is the sign count plus one, capped at 5: count 2 shows 3, and count 7
		// shows 5.
		tv_sign_today.setText(getResources().getString(R.string.alreay_sign_in)+signModel.getSignCount());
		int tomorrowGold;
		if(signModel.getSignCount() < 5){
			tomorrowGold = signModel.getSignCount() + 1;
		} else {
			tomorrowGold = 5;
		}
		tv_sign_tomorrow.setText(getResources().getString(R.string.tomorrow_sign_in)+tomorrowGold);
		// After a successful sign-in the done panel is shown directly, without fetching the tasks
		// again.
		ll_sign.setVisibility(View.GONE);
		ll_sign_complete.setVisibility(View.VISIBLE);
	}

	//签到
	private void exeSignInUI(UpTaskModel upTask){
		// Only exact equality counts as done: 1/1 shows the done panel, and 0/1 shows the sign
		// form.
		if(upTask.getCompleteAmount() == upTask.getAmount()){
			ll_sign.setVisibility(View.GONE);
			ll_sign_complete.setVisibility(View.VISIBLE);
		} else {
			ll_sign.setVisibility(View.VISIBLE);
			ll_sign_complete.setVisibility(View.GONE);
		}
	}

	//发布课程动态
	private void exeSendCourseUI(UpTaskModel upTask){
		// The counter shows completed over required, e.g. 2 of 3 shows "2/3".
		tv_send_course.setText(upTask.getCompleteAmount()+"/"+ upTask.getAmount());
	}

	//布置作业
	private void exeSendHomeworkUI(UpTaskModel upTask){
		tv_send_homework.setText(upTask.getCompleteAmount()+"/"+ upTask.getAmount());
	}

	//邀老师
	private void exeInviteFriendUI(UpTaskModel upTask){
		tv_invite_friend.setText(upTask.getCompleteAmount()+"/"+ upTask.getAmount());
	}

	//完善资料
	private void exePerfectDataUI(UpTaskModel upTask){
		tv_perfect_data.setText(upTask.getCompleteAmount()+"/"+ upTask.getAmount());
	}

}
