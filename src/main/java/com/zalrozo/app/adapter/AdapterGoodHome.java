/*
 * Fills a fixed grid of four cards with featured homework entries, each showing a photo, the
 * author's avatar and name, an expert badge and a like button. getView sizes the photo and its
 * background frame from the width given to the constructor. It then binds the homework at that
 * position, or blanks the card when the list holds fewer entries than the position. Tapping the
 * like area of an unliked entry sends likeHomeWork through Utils.wsReq. The callback updates the
 * icon and the model's isLike flag, so later binds and taps see the liked state, and an auth
 * failure opens the login screen.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterGoodHome extends AdapterBase {
	/**
	 * Shared ImageLoader singleton; getView only uses it to cancel pending loads on cards with no
	 * data, because bound images load through the Utils helpers.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options,options_head;
	List<ModelHomeworkP> homeworks;
	/**
	 * Width in pixels, used in getView to derive the photo height.
	 */
	int width;
	Context context;
	public AdapterGoodHome(Context context, List data,int width) {
		super(context, data);
		this.context = context;
		this.homeworks = data;
		this.width=width;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.sign_icon_zhanweitu)
		.showImageForEmptyUri(R.drawable.sign_icon_zhanweitu)
		.showImageOnFail(R.drawable.sign_icon_zhanweitu)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		options_head = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.sign_icon_zhanweitu)
		.showImageForEmptyUri(R.drawable.sign_icon_zhanweitu)
		.showImageOnFail(R.drawable.sign_icon_zhanweitu)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	@Override
	public int getCount() {
		// Four cards are always reported whatever the list size, so getView must handle positions
		// at or beyond homeworks.size().
		return 4;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHondel hondel;
		if(convertView==null){
			Log.i("lxk", "AdapterGoodHome+new");
			hondel = new ViewHondel();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_good_homework, null);
			hondel.iv_daren=(ImageView)convertView.findViewById(R.id.iv_daren);
			hondel.iv_touxiang=(ImageView)convertView.findViewById(R.id.iv_touxiang);
			hondel.iv_photo=(ImageView)convertView.findViewById(R.id.iv_photo);
			hondel.tv_nickname=(TextView)convertView.findViewById(R.id.tv_nickname);
			hondel.iv_bg=(ImageView)convertView.findViewById(R.id.iv_bg);
			hondel.iv_head_bg=(ImageView)convertView.findViewById(R.id.iv_head_bg);
			hondel.iv_zan=(ImageView)convertView.findViewById(R.id.iv_zan);
			hondel.rl_zan=(RelativeLayout)convertView.findViewById(R.id.rl_zan);
			convertView.setTag(hondel);
		}else{
			Log.i("lxk", "AdapterGoodHome+回收控件");
			hondel = (ViewHondel)convertView.getTag();
		}
		// Photo height is half of width minus 30 px, so a 720 px width gives (720-30)/2 = 345 px.
		// The same params object goes to the photo and its rounded background so the two overlap
		// exactly, with 5 dp side margins and a 10 dp bottom margin.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(width-30)/2);
		params.setMargins(Utils.dip2px(context, 5), 0, Utils.dip2px(context, 5), Utils.dip2px(context, 10));
		hondel.iv_photo.setLayoutParams(params);
		hondel.iv_bg.setLayoutParams(params);
		hondel.iv_bg.setBackgroundResource(R.drawable.view_zuoye_yuanjiao);
		hondel.iv_head_bg.setBackgroundResource(R.drawable.view_touxiang);
		// Rows past the end of the data are cleared, including the like listener.
		if(homeworks.size()>position){
			// isLike 1 means liked. The icon is set on every bind because a recycled card still
			// carries the previous entry's icon.
			if(homeworks.get(position).getIsLike()==1){
				hondel.iv_zan.setBackgroundDrawable(getResources().getDrawable(R.drawable.praise));
			}else{
				hondel.iv_zan.setBackgroundDrawable(getResources().getDrawable(R.drawable.zan));
			}
			// Final copies let the listener and its callback refer to this card's position and
			// holder after getView returns.
			final int p=position;
			final ViewHondel hondel1=hondel;
			hondel.rl_zan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only an unliked entry sends a request, so taps on a liked entry do nothing.
					if(homeworks.get(p).getIsLike()==0){
						Map<String,Object> map = new HashMap<String, Object>();
						map.put("homeworkId", homeworks.get(p).getId());
						// On success both the icon and the model flag switch to liked, so the next
						// tap is ignored. An auth failure opens ActivityLogin, and any other
						// failure shows the returned error message.
						Utils.wsReq("likeHomeWork", map, context, new RequestCallback() {
							public void complete(WsResult ret) {
								if(ret.isSucess()){
									Utils.showMegInFragment(context, "点赞成功!");
									hondel1.iv_zan.setBackgroundDrawable(getResources().getDrawable(R.drawable.praise));
									homeworks.get(p).setIsLike(1);
								}else if(ret.isAuthFail()){
									Intent intent=new Intent(context,ActivityLogin.class);
									context.startActivity(intent);
								}else{
									Utils.showMegInFragment(context, ret.getErrorMessage());
								}
							}
						});
					}
				}
			});
			Utils.loadImageAll(homeworks.get(position).getImgurl(),hondel.iv_photo,480);
			Utils.loadheadAll(homeworks.get(position).getHeadimgurl(),hondel.iv_touxiang);
			// A null or empty nickname falls back to a label built from the uid, so uid 42 shows
			// 闪闪(42).
			if(homeworks.get(position).getNickname()!=null && !homeworks.get(position).getNickname().equals("")){
				hondel.tv_nickname.setText(homeworks.get(position).getNickname());
			}else{
				hondel.tv_nickname.setText("闪闪("+homeworks.get(position).getUid()+")");
			}
			
			// Expert is compared as the string "1". Both branches set badge visibility and name
			// colour because a recycled card keeps the previous entry's values.
			if(homeworks.get(position).getExpert()!=null && homeworks.get(position).getExpert().equals("1")){
				hondel.iv_daren.setVisibility(View.VISIBLE);
				hondel.tv_nickname.setTextColor(getResources().getColor(R.color.red));
			}else{
				hondel.iv_daren.setVisibility(View.GONE);
				hondel.tv_nickname.setTextColor(getResources().getColor(R.color.daren));
			}
		}else{
			// Cancelling pending loads first keeps an image requested for an earlier binding from
			// arriving on this blank card.
			imageLoader.cancelDisplayTask(hondel.iv_photo);
			imageLoader.cancelDisplayTask(hondel.iv_touxiang);
			hondel.iv_photo.setImageDrawable(null);
			hondel.iv_touxiang.setImageDrawable(null);
			hondel.tv_nickname.setText("");
			hondel.iv_daren.setVisibility(View.GONE);
			hondel.rl_zan.setOnClickListener(null);
		}
		return convertView;
	}

	class ViewHondel{
		public TextView tv_nickname;
		public ImageView iv_daren,iv_touxiang,iv_photo,iv_bg,iv_head_bg,iv_zan;
		public RelativeLayout rl_zan;
	}
}
