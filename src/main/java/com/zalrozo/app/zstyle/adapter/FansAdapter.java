/*
 * Shows a fan list as one title row followed by one row per fan, using two view types and holders
 * bound through SanBoxViewUtils.inject. The title row shows allolds plus allnews, which stay 0
 * until the four-count notifyDataSetChanged runs. Each fan row shows the avatar, an expert label
 * looked up in dicts_102, the name, the intro and a follow button. The row's holder keeps the
 * bound FansModel in data, so its click handlers and the follow or unfollow callbacks from
 * SanBoxService act on the fan that row shows.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityStickUserDetails;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.RoundImageView;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.FansModel;
import com.zalrozo.app.zstyle.model.SanBoxDict;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.DictUtils;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.Iterator;
import java.util.List;

public class FansAdapter extends SanBoxAdapter {
	private int olds = 0;
	private int news = 0;
	/**
	 * allolds and allnews are the totals that the title row adds up; olds and news are only
	 * stored.
	 */
	private int allolds=0;
	private int allnews=0;
	/**
	 * View type ids returned by getItemViewType; both must stay below getViewTypeCount.
	 */
	private final int TITLE = 0x01;
	private final int CONTENT = 0x02;
	/**
	 * Loaded once in the constructor; may be null, which getView checks before scanning it.
	 */
	private List<SanBoxDict> dicts_102;

	public FansAdapter(Activity activity, List list) {
		super(activity, list);
		dicts_102 = DictUtils.getInstance().initDict_102(activity);
	}

	/**
	 * The argument order is olds, news, allnews, allolds, with allnews before allolds; the counts
	 * are stored before the refresh so the redrawn title shows them.
	 */
	public void notifyDataSetChanged(int olds, int news,int allnews,int allolds) {
		this.olds = olds;
		this.news = news;
		this.allolds=allolds;
		this.allnews=allnews;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra row for the title, so an empty list still shows the title with a count.
		return mList.size() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FansHold fhold = null;
		TitleHold thold = null;
		int type = getItemViewType(position);
		FansModel fans = null;
		// Maps a row to a list index. The title takes row 0, so every fan row, new or old, reads
		// index position - 1 (new fans come first in the list).
		// Example: allnews 3 and position 5 read index 4.
		if (type == CONTENT) {
			try {
				if (allolds== 0 || allnews == 0) {
					fans = (FansModel) mList.get(position - 1);
				} else if (position >= 1 && position <= allnews) {
					fans = (FansModel) mList.get(position - 1);
				} else if(position >allnews){
					fans = (FansModel) mList.get(position-1);
				}
			} catch (Exception e) {
				fans = (FansModel) mList.get(position);
			}
		}
		// A recycled convertView already holds the tag for its own view type, because the list
		// recycles views per getItemViewType, so the cast below matches.
		if (convertView == null) {
			switch (type) {
			case TITLE:
				thold = new TitleHold();
				convertView = View
						.inflate(activity, R.layout.item_fans_title, null);
				SanBoxViewUtils.inject(thold, convertView);
				convertView.setTag(thold);
				break;
			case CONTENT:
				fhold = new FansHold();
				convertView = View.inflate(activity,
						R.layout.item_fans_content, null);
				SanBoxViewUtils.inject(fhold, convertView);
				convertView.setTag(fhold);
				break;
			}
		} else {
			switch (type) {
			case TITLE:
				thold = (TitleHold) convertView.getTag();
				break;
			case CONTENT:
				fhold = (FansHold) convertView.getTag();
				break;
			}
		}

		if (type == TITLE) {
			// Title total is allolds + allnews; for example, 2 old and 3 new show "(5)".
			thold.tv_title.setText("所有粉丝 ("+(allolds+allnews)+")");
			thold.tv_title.setTextColor(activity.getResources().getColor(R.color.daren));
		} else {
			// Stored so the click handlers and the async callbacks know which fan this reused row
			// shows now.
			fhold.data = fans;
			Utils.loadImageAll(fans.getHeadimgurl(), fhold.iv_touxiang, 30);
			// The expert label is the name of the first dicts_102 entry whose value equals the
			// fan's expert type. A null dict list or no matching entry leaves the label empty.
			if (fans.getExpert().equals("1")) {
				fhold.ll_daren.setVisibility(View.VISIBLE);
				fhold.tv_daren_label.setText("");
				if(dicts_102!=null){
					for(SanBoxDict dict : dicts_102){
						if(dict.getDictValue().equals(fans.getExpertType())){
							fhold.tv_daren_label.setText(dict.getDictName());
							break;
						}
					}
				}
			} else {
				fhold.ll_daren.setVisibility(View.GONE);
			}
			fhold.tv_name.setText(fans.getNickname());
			if (TextUtils.isEmpty(fans.getIntro())) {
				fhold.tv_biaoqian.setText("这个人很懒，什么都没有留下");
			} else {
				fhold.tv_biaoqian.setText(fans.getIntro());
			}
			// 0 means the user does not follow this fan and shows the follow button; any other
			// value shows the followed text.
			if (fans.getIsAttention() == 0) {
				fhold.tv_guanzhu.setText("+ 关注");
			} else {
				fhold.tv_guanzhu.setText("已关注");
			}
		}

		return convertView;
	}

	/**
	 * Holder for a fan row; each field's annotation names the layout id that
	 * SanBoxViewUtils.inject binds it to.
	 */
	class FansHold extends SanBoxHold {
		@SanBoxViewInject(R.id.iv_touxiang)
		RoundImageView iv_touxiang;
		@SanBoxViewInject(value = R.id.ll_last, visibility = View.GONE)
		TextView ll_last;
		@SanBoxViewInject(R.id.tv_name)
		TextView tv_name;
		@SanBoxViewInject(R.id.ll_daren)
		LinearLayout ll_daren;
		@SanBoxViewInject(R.id.iv_daren)
		ImageView iv_daren;
		@SanBoxViewInject(R.id.tv_biaoqian)
		TextView tv_biaoqian;
		@SanBoxViewInject(R.id.tv_guanzhu)
		TextView tv_guanzhu;
		@SanBoxViewInject(R.id.tv_daren_label)
		TextView tv_daren_label;

		/**
		 * If the user does not follow the fan yet, the follow request goes out at once; otherwise
		 * a confirm dialog asks first, its neutral button starts the unfollow and its positive
		 * button only closes it.
		 */
		@SanBoxOnClick(R.id.tv_guanzhu)
		public void tv_guanzhu(View v) {
			TCAgent.onEvent(activity, "我的粉丝-关注他人");
			final FansModel fans = (FansModel) data;
			if (fans.getIsAttention() == 0) {
				reqAttention(fans);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("提示");
				builder.setMessage("是否取消关注....");
				builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						reqCencleAttention(fans);
					}
				});
				builder.setPositiveButton("取消", null);
				AlertDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);// 可否点击外部
				dialog.show();// 显示对话框
			}
		}

		/**
		 * Opens the user detail screen for this row's fan, passing its id as "uid".
		 */
		@SanBoxOnClick(R.id.iv_touxiang)
		public void iv_touxiang(View v) {
			TCAgent.onEvent(activity, "我的粉丝-他人主页");
			FansModel fans = (FansModel) data;
			Intent intent = new Intent(activity, ActivityStickUserDetails.class);
			intent.putExtra("uid", fans.getId());
			activity.startActivity(intent);
		}

		/**
		 * On success the model is marked followed even if the row has since been reused; the
		 * button text changes only while data is still this fan, so a recycled row never shows
		 * another fan's state.
		 */
		private void reqAttention(final FansModel fans) {
			SanBoxService SBService = SanBoxService.getInstance();
			SBService.reqAttention(activity, fans.getId(), new RequestCallback() {

				@Override
				public void complete(WsResult ret) {
					if (ret.isSucess()) {
						fans.setIsAttention(1);
						if (data == fans) {
							tv_guanzhu.setText("已关注");
						}
					}
				}
			});
		}

		/**
		 * Mirror of reqAttention: on success it resets the model to 0 and updates the button only
		 * if the row still shows this fan.
		 */
		private void reqCencleAttention(final FansModel fans) {
			SanBoxService SBService = SanBoxService.getInstance();
			SBService.reqCencleAttention(activity, fans.getId(), new RequestCallback() {

				@Override
				public void complete(WsResult ret) {
					if (ret.isSucess()) {
						fans.setIsAttention(0);
						if (data == fans) {
							tv_guanzhu.setText("+ 关注");
						}
					}
				}
			});
		}
	}

	class TitleHold extends SanBoxHold {
		@SanBoxViewInject(R.id.tv_title)
		TextView tv_title;
	}

	@Override
	public int getItemViewType(int position) {
		// Only row 0 is the title; every other row is a fan.
		return position == 0 ? TITLE : CONTENT;
	}

	@Override
	public int getViewTypeCount() {
		// Must exceed the largest type id; TITLE is 1 and CONTENT is 2, so 3 covers both.
		return 3;
	}

}
