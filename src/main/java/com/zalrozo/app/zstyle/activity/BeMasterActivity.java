/*
 * Runs the screen for applying to become an expert. onCreate fills the fixed intro and bottom
 * texts, then requests the list of conditions from the server. The callback adds one row per
 * condition and sets isLoaded. It then styles the apply button based on whether every condition
 * passed and whether this user already applied. A tap submits only once the list has loaded, every
 * condition has passed and no application is on record. A successful submit adds an entry for the
 * current user id to a JSON list in shared preferences, and getIsApply reads that list back.
 */
package com.zalrozo.app.zstyle.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.zalrozo.app.zstyle.utils.TextStyleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BeMasterActivity extends ActivityFrame {

	@SanBoxViewInject(value=R.id.rl_back,visibility=View.VISIBLE)
	private RelativeLayout rl_back;// 返回

	@SanBoxViewInject(text=R.string.be_master,value=R.id.tv_title)
	private TextView tv_title;

	@SanBoxViewInject(R.id.tv_intro)
	private TextView tv_intro;
	@SanBoxViewInject(R.id.tv_bottom)
	private TextView tv_bottom;
	
	@SanBoxViewInject(R.id.btn_apply)
	private Button btn_apply;

	private String intro = "如果你是擅长某一技能的亲子手工爱好者;\n如果你是带有多个孩子经验丰富的育儿妈妈;\n如果你是早教机构或者教育系统的老师;\n\n只要你热爱亲子手工、亲子游戏、早期教育并乐于分享你的教程美观、有趣、得到闪闪足够多的用户喜欢肯定!\n\n你就将有可能成为闪闪达人";

	private String bottom = "老师快速申请通道\n\n你可以直接发送你的相关教师资格证至以下邮箱:\napply@mail.example\n\n\n或\n你可以QQ群申请,群号:100000000备注自己的标签和达人申请";

	/**
	 * Starts true and is cleared by initConditionView when any condition has status "0". Nothing
	 * sets it back to true, so one unmet condition blocks applying for the rest of this screen's
	 * life. Before the condition request completes, a tap does not submit.
	 */
	private boolean isOk = true;
	/**
	 * Only the success branch of the condition request sets this to true. After a failed request
	 * it stays false, so the apply button does nothing for as long as the screen is open.
	 */
	private boolean isLoaded = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_be_master);
		// The annotated view fields are assigned nowhere else, so they must be injected before the
		// setText calls below.
		SanBoxViewUtils.inject(this);
		TextStyleUtils textStyleUtils=TextStyleUtils.getInstance();
		tv_intro.setText(intro);
		tv_bottom.setText(bottom);
		textStyleUtils.init(tv_bottom);
		// Enlarges offsets 0 to 8 of bottom. That is the eight-character first line, before the
		// first newline, so changing that line's length means changing the span end too.
		textStyleUtils.addFontSpan(14, 0, 8);
		reqUserExpertAppFormCdn();
	}
	@SanBoxOnClick(R.id.btn_apply)
	public void btn_apply(View view)
	{
		if(isLoaded && isOk && !getIsApply())
			reqCommitUserExpertAppForm();
	}
	
	
	@SanBoxOnClick(R.id.rl_back)
	public void rl_back(View view)
	{
		finish();
	}
	
	
	private void reqUserExpertAppFormCdn() {
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqUserExpertAppFormCdn(this, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				// On failure nothing changes: the button keeps its layout look and isLoaded stays
				// false.
				if (ret.isSucess()) {
					List<Map<String, Object>> maps = ret.getResults();
					// Must run before isOk is read, because this is where an unmet condition
					// clears it.
					initConditionView(maps);
					isLoaded = true;
					if(isOk){
						boolean isApply=getIsApply();
						if(isApply){
							btn_apply.setBackgroundResource(R.drawable.bg_gray);
							btn_apply.setText("申请成功,马上审核");
							btn_apply.setClickable(false);
						}else{
							btn_apply.setBackgroundResource(R.drawable.bg_app_color);
						}
					}else{
						// The button stays clickable, but the guard in btn_apply ignores taps
						// while isOk is false.
						btn_apply.setBackgroundResource(R.drawable.bg_gray);
						btn_apply.setText("需先完成上面任务才能申请");
					}
						
				}
			}
		});
	}
	
	private void reqCommitUserExpertAppForm() {
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqCommitUserExpertAppForm(this, "", new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					// Appends rather than replaces. getIsApply stops at the first entry with a
					// matching id, so older entries for the same user take precedence.
					List<ApplyRecord> shs=getShs();
					ApplyRecord sh=new ApplyRecord();
					sh.id=SharedPreferenceUtils.getUserId(BeMasterActivity.this);
					sh.flag=true;
					shs.add(sh);
					SharedPreferenceUtils.addSH(BeMasterActivity.this, gson.toJson(shs));
					btn_apply.setBackgroundResource(R.drawable.bg_gray);
					btn_apply.setText("申请成功,马上审核");
					btn_apply.setClickable(false);
				}
				// Shown on both success and failure, using the server's message text.
				SanBoxToast.makeText(BeMasterActivity.this, ret.getErrorMessage(), Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
				
			}
		});
	}
	
	private Gson gson=new Gson();
	
	/**
	 * 获取审核记录
	 * @return true:已申请成功，审核中 false:未申请
	 */
	private boolean getIsApply(){
		List<ApplyRecord> shs=getShs();		
		for(ApplyRecord sh:shs){
			if(sh.id==SharedPreferenceUtils.getUserId(getApplicationContext()))
				return sh.flag;
		}
		return false;
	}
	
	private List<ApplyRecord> getShs(){
		// When nothing is stored, the parse can yield null, so the check below substitutes an
		// empty list that callers can iterate and add to.
		List<ApplyRecord> shs = gson.fromJson(SharedPreferenceUtils.getSH(getApplicationContext()), new TypeToken<List<ApplyRecord>>() {
		}.getType());
		
		if(shs==null){
			shs=new ArrayList<ApplyRecord>();
		}
		return shs;
	}
	
	/**
	 * Gson uses these field names as the stored JSON keys. After a rename, existing records would
	 * load with id 0 and flag false.
	 */
	class ApplyRecord{
		public int id;
		public boolean flag;
	}
	/**
	 * Builds one row per map: the "intro" text on the left and a 15dp status icon on the right.
	 * Rows are appended to ll_condition without clearing it. Only the string "0" as status counts
	 * as unmet. i starts at 1 for the first row, so three conditions get top margins of 25, 10 and
	 * 10 dp.
	 */
	private void initConditionView(List<Map<String, Object>> maps) {
		int i = 0;
		for (Map<String, Object> map : maps) {
			i++;
			RelativeLayout relativeLayout = new RelativeLayout(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = i == 1 ? Utils.dip2px(getApplicationContext(), 25) : Utils.dip2px(getApplicationContext(), 10);
			relativeLayout.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams tv_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			tv_layoutParams.leftMargin = Utils.dip2px(getApplicationContext(), 15);

			TextView textView = new TextView(this);
			textView.setText((String) map.get("intro"));
			textView.setTextColor(0xFF999999);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			textView.setLayoutParams(tv_layoutParams);

			RelativeLayout.LayoutParams iv_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			iv_layoutParams.rightMargin = Utils.dip2px(getApplicationContext(), 15);
			iv_layoutParams.width = iv_layoutParams.height = Utils.dip2px(getApplicationContext(), 15);
			iv_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(iv_layoutParams);

			if (map.get("status").equals("0")) {
				imageView.setBackgroundResource(R.drawable.view_icon_butongguo_19_19);
				isOk = false;
			}
			else {
				imageView.setBackgroundResource(R.drawable.view_icon_ok);
			}

			relativeLayout.addView(textView);
			relativeLayout.addView(imageView);
			ll_condition.addView(relativeLayout);
		}
	}

	/**
	 * Container for the condition rows; only initConditionView fills it.
	 */
	@SanBoxViewInject(R.id.ll_condition)
	private LinearLayout ll_condition;//条件item
	
}
