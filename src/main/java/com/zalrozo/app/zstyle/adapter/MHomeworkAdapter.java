/*
 * Binds homework items (ModelHomeworkP) to list rows that show a photo, intro, creation time,
 * photo count, view count and a like icon, and handles taps on each row. The MHomeworkHold holder
 * keeps the bound item in data. Its click handlers read data to open the detail screen, to send a
 * like request, or to confirm and send a delete request, and then they update the row or the list.
 * Every row view that getView returns is also remembered in views, so showDel and hideDel can
 * toggle the delete icon and shake all of them together.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityHomeWorkDetail;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.AnimationUtils;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.zalrozo.app.zstyle.weiget.SanBoxDialog;

import java.util.ArrayList;
import java.util.List;

public class MHomeworkAdapter extends SanBoxAdapter{
	/**
	 * Nothing removes entries from this list, so it holds every distinct row view getView has
	 * returned. showDel and hideDel walk the whole list.
	 */
	private List<View>views=new ArrayList<View>();
	public MHomeworkAdapter(Activity activity, List list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ModelHomeworkP modelHomeworkP=(ModelHomeworkP) this.mList.get(position);
		MHomeworkHold hold;
		// Rows are recycled. Only a fresh row is inflated and injected, and the holder is stored
		// as its tag so a reused row skips both steps.
		if (convertView==null) {
			hold=new MHomeworkHold();
			convertView=View.inflate(activity,R.layout.item_water_homework, null);
			SanBoxViewUtils.inject(hold, convertView);
			convertView.setTag(hold);
		}else {
			hold=(MHomeworkHold) convertView.getTag();
		}
		hold.data=modelHomeworkP;
		// Photo height is (display width − 15dp) / 2 / 1.16, truncated to int. For a 1080-pixel
		// display where dip2px returns 30, that is 1050 / 2 / 1.16 ≈ 452.6, so 452 pixels.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int)((activity.getWindowManager().getDefaultDisplay().getWidth()-Utils.dip2px(activity, 15))/2/1.16));
		hold.iv_photo.setLayoutParams(lp);
		Utils.loadImageAll(modelHomeworkP.getImgurl(), hold.iv_photo,320);
		// A reused row may still be running the endless like animation started for an earlier
		// item. Clearing it first keeps that animation from showing on this item.
		hold.zan.clearAnimation();
		setLikeUI(hold.zan,modelHomeworkP.getIsLike());
		hold.tv_intro.setText(modelHomeworkP.getIntro());
		hold.tv_name.setText(modelHomeworkP.getCreateTime());
		hold.tv_photo_num.setText(""+modelHomeworkP.getImgsize());
		hold.tv_read_num.setText(""+modelHomeworkP.getViews());
		// getView never sets iv_del's visibility, so each row keeps what showDel or hideDel last
		// gave it, or else its layout default.
		addView(convertView);
		return convertView;
	}
	/**
	 * An isLike of 1 shows the liked icon. Any other value, including 0, shows the unliked one.
	 */
	private void setLikeUI(View v,int isLike){
		if (isLike==1) {
			((ImageView)v).setImageResource(R.drawable.view_icon_dianzan);
		}else {
			((ImageView)v).setImageResource(R.drawable.view_icon_weidianzan);
		}
	}
	public void showDel(){
		for (View v : views) {
			v.findViewById(R.id.iv_del).setVisibility(View.VISIBLE);
			AnimationUtils.getInstance().startShake(v,5);
		}
	}
	public void hideDel(){
		for (View v : views) {
			v.findViewById(R.id.iv_del).setVisibility(View.GONE);
			AnimationUtils.getInstance().startShake(v,5);
		}
	}
	/**
	 * A recycled row comes back as the same object, so its hash matches its earlier entry and it
	 * is not added again. When the list is empty, the row is added directly.
	 */
	private void addView(View v) {
		if(views.size()!=0){
			boolean has=false;
			for (View view : views) {
				if(view.hashCode()==v.hashCode()){
					has=true;
					break;
				}
			}
			if(!has){
				views.add(v);
			}
		}else{
			views.add(v);
		}
	}
	class MHomeworkHold extends SanBoxHold{
		@SanBoxViewInject(R.id.tv_photo_num)
		private TextView tv_photo_num;
		@SanBoxViewInject(R.id.tv_read_num)
		private TextView tv_read_num;
		@SanBoxViewInject(R.id.iv_photo)
		private ImageView iv_photo;
		@SanBoxViewInject(R.id.ll_zan)
		private LinearLayout ll_zan;
		@SanBoxViewInject(R.id.zan)
		private ImageView zan;
		@SanBoxViewInject(R.id.tv_name)
		private TextView tv_name;
		@SanBoxViewInject(R.id.tv_intro)
		private TextView tv_intro;
		@SanBoxViewInject(R.id.iv_del)
		private ImageView iv_del;
		@SanBoxOnClick(R.id.ll_all)
		public void ll_all(View v){
			Intent intent=new Intent(activity,ActivityHomeWorkDetail.class);
			intent.putExtra("homeworkId",((ModelHomeworkP)data).getId());
			activity.startActivity(intent);
		}
		@SanBoxOnClick(R.id.ll_zan)
		public void ll_zan(View v){
			// A missing stored token means no login. The like tap then opens the login screen
			// instead of sending a request.
			if (TextUtils.isEmpty(SharedPreferenceUtils.getToken(activity))) {
				Intent intent=new Intent(activity,ActivityLogin.class);
				activity.startActivity(intent);
			}else {
				SanBoxService SBService = SanBoxService.getInstance();
				// The item is captured before the request because data may be rebound to another
				// item while the request is pending.
				final ModelHomeworkP likeItem=(ModelHomeworkP)data;
				SBService.reqLikeHomeWork(activity, likeItem.getId(), new RequestCallback() {
					@Override
					public void complete(WsResult ret) {
						if (ret.isSucess()) {
							likeItem.setIsLike(1);
							// data == likeItem holds only while this holder still shows the liked
							// item. If the row was recycled, the animation and icon change are
							// skipped, and only the model flag and the toast apply.
							if (data==likeItem) {
								Animation animation=android.view.animation.AnimationUtils.loadAnimation(getContext(),R.anim.myset);
								// The animation never ends by itself. clearAnimation in getView
								// stops it when the row is rebound.
								animation.setRepeatCount(Animation.INFINITE);
								zan.startAnimation(animation);
							}
							SanBoxToast.makeText(getContext(), "点赞成功", 0, SanBoxToast.ToastView.type1).show();
							if (data==likeItem) {
								zan.setImageResource(R.drawable.view_icon_dianzan);
							}
						}
					}
				});
			}
		}
		@SanBoxOnClick(R.id.iv_del)
		public void iv_del(View v){
			SanBoxDialog.Builder builder=new SanBoxDialog.Builder(activity);
			builder.setTitle("提示");
			builder.setMessage("是否要删除该作品");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					SanBoxService SBService = SanBoxService.getInstance();
					// The item captured at confirm time is the one removed from mList on success,
					// even if the row has since been rebound to another item.
					final ModelHomeworkP delItem=(ModelHomeworkP)data;
					SBService.reqDeleteHomework(activity,delItem.getId(),new RequestCallback() {
						@Override
						public void complete(WsResult ret) {
							if (ret.isSucess()) {
								// Removing the item from the adapter's list and then notifying
								// redraws the rows. An auth failure opens login instead, and other
								// failures show the server's error message.
								mList.remove(delItem);
								notifyDataSetChanged();
							}else if (ret.isAuthFail()) {
								Intent intent=new Intent(activity,ActivityLogin.class);
								activity.startActivity(intent);
							}else {
								SanBoxToast.makeText(activity, ret.getErrorMessage(), 1, SanBoxToast.ToastView.type1).show();
							}
						}
					});
				}
			});
			builder.create().show();
		}
	}
}
