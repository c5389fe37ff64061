/*
 * Binds homework posts to feed rows. Each row shows the author, the expert label, up to three
 * images, counters and a linked course, and has follow, like, comment and share actions. The click
 * listeners write back into the shared homeworks list: follow changes go through reqAttention and
 * synData, which calls notifyDataSetChanged, and a like updates the model and the row in place.
 * The caller passes in an ImageView that is animated after a successful like. Sharing sets the
 * static WXParam.AddFxNum.homeworkId before the popup opens, so the success callback can raise
 * that post's share count, and resets it to 0 on failure or cancel.
 */
package com.zalrozo.app.zstyle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityComment;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.adapter.AdapterBase;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.wxapi.WXParam;
import com.zalrozo.app.zstyle.model.HomeworkModel;
import com.zalrozo.app.zstyle.model.SanBoxDict;
import com.zalrozo.app.zstyle.pop.SharePop;
import com.zalrozo.app.zstyle.utils.DictUtils;
import com.zalrozo.app.zstyle.utils.SanBoxShare;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.weiget.SanBoxDialog;
import com.zalrozo.app.zstyle.weiget.SquareImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterListHomework extends AdapterBase {
    private List<HomeworkModel> homeworks;
    private Context mContext;
    /**
     * Created on the first share tap and reused afterwards. Its callback is replaced on every tap
     * so it always refers to the post that was tapped.
     */
    private SharePop share;
    /**
     * This view belongs to the caller. It stays as it is until a like succeeds, then it is made
     * visible and given a repeating animation.
     */
    private ImageView iv;
    /**
     * Loaded once in the constructor. Each entry's dictValue is matched against a post's
     * expertType to find the label text.
     */
    private List<SanBoxDict> dicts_102;

    public AdapterListHomework(Context context, List list, ImageView iv) {
        super(context, list);
        homeworks = list;
        this.mContext = context;
        this.iv = iv;
        dicts_102=DictUtils.getInstance().initDict_102(context);
    }

    @Override @SuppressWarnings("deprecation")
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_homepage, null);
            holder.iv_userhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
            holder.tv_daren_label = (TextView) convertView.findViewById(R.id.tv_daren_label);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.isAttention = (TextView) convertView.findViewById(R.id.isAttention);
            holder.iv_flag1 = (ImageView) convertView.findViewById(R.id.iv_flag1);
            holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
            holder.iv_pl = (ImageView) convertView.findViewById(R.id.iv_pl);
            holder.tv_xg_username = (TextView) convertView.findViewById(R.id.tv_xg_username);
            holder.tv_xg_coursenum = (TextView) convertView.findViewById(R.id.tv_xg_coursenum);
            holder.tv_fx = (TextView) convertView.findViewById(R.id.tv_fx);
            holder.iv_xg_userhead = (ImageView) convertView.findViewById(R.id.iv_xg_userhead);
            holder.siv_homework1 = (SquareImageView) convertView.findViewById(R.id.siv_homework1);
            holder.siv_homework2 = (SquareImageView) convertView.findViewById(R.id.siv_homework2);
            holder.siv_homework3 = (SquareImageView) convertView.findViewById(R.id.siv_homework3);
            holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
            holder.tv_pl = (TextView) convertView.findViewById(R.id.tv_pl);
            holder.tv_fx = (TextView) convertView.findViewById(R.id.tv_fx);
            holder.tv_liulan = (TextView) convertView.findViewById(R.id.tv_liulan);
            holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_content);
            holder.rl_xg = (RelativeLayout) convertView.findViewById(R.id.rl_xg);
            holder.tv_pl1 = (TextView) convertView.findViewById(R.id.tv_pl1);
            holder.tv_pl2 = (TextView) convertView.findViewById(R.id.tv_pl2);
            holder.ll_zan = (LinearLayout) convertView.findViewById(R.id.ll_zan);
            holder.ll_fx = (LinearLayout) convertView.findViewById(R.id.ll_fx);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HomeworkModel model = homeworks.get(position);
        // 设置头像
        if (holder.iv_userhead.getTag() == null ||!holder.iv_userhead.getTag().equals(""+model.getHeadimgurl())){
            Utils.loadImageAll(model.getHeadimgurl(), holder.iv_userhead,320);
            holder.iv_userhead.setTag(""+model.getHeadimgurl());
        }
        // 设置昵称
        holder.tv_user_name.setText("" + model.getNickname());
        // 设置时间
        holder.tv_time.setText(model.getCreateTime().replaceAll("-", "/") + "");

        holder.tv_intro.setText(model.getIntro());
        holder.tv_zan.setText(model.getLikes()+"");
        holder.tv_pl.setText(model.getComments()+"");
        holder.tv_liulan.setText(model.getViews()+"");
        // A null share count is shown as 0.
        holder.tv_fx.setText((model.getShareCount() == null ? 0 : model.getShareCount())+"");
        holder.tv_daren_label.setVisibility(View.VISIBLE);

        //设置达人标签
        if(model.getExpert() != null &&model.getExpert().equals("1")){
            holder.iv_flag1.setVisibility(View.VISIBLE);
            holder.tv_daren_label.setVisibility(View.VISIBLE);
            boolean has=false;
            if (dicts_102!=null){
                for (SanBoxDict dict :dicts_102 ){
                    if (dict.getDictValue().equals(model.getExpertType())){
                        has=true;
                        holder.tv_daren_label.setText(dict.getDictName());
                        break;
                    }
                }
            }
            if (!has){
                holder.iv_flag1.setVisibility(View.GONE);
                holder.tv_daren_label.setVisibility(View.GONE);
            }
        }else{
            holder.iv_flag1.setVisibility(View.GONE);
            holder.tv_daren_label.setVisibility(View.GONE);
        }

        // 显示图片，根据图片张数显示
        List<String> listImg = new ArrayList<String>();
        listImg.addAll(model.getImgs());
        if (listImg != null && listImg.size() != 0) {
            if (listImg.size() == 1) {
                holder.siv_homework1.setVisibility(View.VISIBLE);
                holder.siv_homework2.setVisibility(View.GONE);
                holder.siv_homework3.setVisibility(View.GONE);
                // The same URL-in-tag check as the avatar, applied to each image slot, so a row
                // that is scrolled back into view does not load its images again.
                if (holder.siv_homework1.getTag() == null ||!holder.siv_homework1.getTag().equals(""+listImg.get(0))){
                    Utils.loadImageAll(listImg.get(0), holder.siv_homework1,640);
                    holder.siv_homework1.setTag(""+listImg.get(0));
                }
            } else if (listImg.size() == 2) {
                holder.siv_homework1.setVisibility(View.VISIBLE);
                holder.siv_homework2.setVisibility(View.VISIBLE);
                holder.siv_homework3.setVisibility(View.GONE);
                if (holder.siv_homework1.getTag() == null ||!holder.siv_homework1.getTag().equals(""+listImg.get(0))){
                    Utils.loadImageAll(listImg.get(0), holder.siv_homework1,640);
                    holder.siv_homework1.setTag(""+listImg.get(0));
                }
                if (holder.siv_homework2.getTag() == null ||!holder.siv_homework2.getTag().equals(""+listImg.get(1))){
                    Utils.loadImageAll(listImg.get(1), holder.siv_homework2,640);
                    holder.siv_homework2.setTag(""+listImg.get(1));
                }

            } else if (listImg.size() >= 3) {

                holder.siv_homework1.setVisibility(View.VISIBLE);
                holder.siv_homework2.setVisibility(View.VISIBLE);
                holder.siv_homework3.setVisibility(View.VISIBLE);

                if (holder.siv_homework1.getTag() == null ||!holder.siv_homework1.getTag().equals(""+listImg.get(0))){
                    Utils.loadImageAll(listImg.get(0), holder.siv_homework1,640);
                    holder.siv_homework1.setTag(""+listImg.get(0));
                }
                if (holder.siv_homework2.getTag() == null ||!holder.siv_homework2.getTag().equals(""+listImg.get(1))){
                    Utils.loadImageAll(listImg.get(1), holder.siv_homework2,640);
                    holder.siv_homework2.setTag(""+listImg.get(1));
                }
                if (holder.siv_homework3.getTag() == null ||!holder.siv_homework3.getTag().equals(""+listImg.get(2))){
                    Utils.loadImageAll(listImg.get(2), holder.siv_homework3,640);
                    holder.siv_homework3.setTag(""+listImg.get(2));
                }
            }

        } else {
            // With no images, all three slots are hidden so a recycled row drops the previous
            // post's pictures.
            holder.siv_homework1.setVisibility(View.GONE);
            holder.siv_homework2.setVisibility(View.GONE);
            holder.siv_homework3.setVisibility(View.GONE);
        }
       // A final copy of the holder, so the anonymous listeners and request callbacks can update
       // this row after getView returns.
       final ViewHolder findHolder=holder;
        // The follow button is hidden on the signed-in user's own posts. Otherwise its look
        // follows isAttention: 1 means already followed, and any other value means not followed.
        if (Utils.getId(mContext)==model.getUid()){
            holder.isAttention.setVisibility(View.GONE);
        }else{
            holder.isAttention.setVisibility(View.VISIBLE);
            if (model.getIsAttention() == 1) {
                holder.isAttention.setBackgroundResource(R.drawable.btn_yiguanz);
                holder.isAttention.setText("已关注");
                holder.isAttention.setTextColor(Color.LTGRAY);
            } else {
                holder.isAttention.setBackgroundResource(R.drawable.btn_jiaguanz);
                holder.isAttention.setText("+关注");
                holder.isAttention.setTextColor(Color.GRAY);
            }
        }

        // Each tap reads the model's current follow state. At 0 it sends "attention" at once. Any
        // other value first asks for confirmation through showDialog and then sends "noAttention".
        // The request carries the author's uid.
        holder.isAttention.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {

                int isAtt = model.getIsAttention();
                String[] serviNames={"attention","noAttention"};
                Map<String, Object> AttentionMap = new HashMap<>();
                AttentionMap.put("uid", homeworks.get(position).getUid());
                if (isAtt == 0){
                    reqAttention(serviNames[0],AttentionMap,position,findHolder);
                }else {
                    showDialog(serviNames[1],AttentionMap,position,findHolder);
                }
                // 发送请求，改变数据
            }
        });

        // The like icon is set from isLike on every bind, so a recycled row never keeps the
        // previous post's liked icon.
        if (homeworks.get(position).getIsLike()==0) {
            findHolder.iv_zan.setImageResource(R.drawable.view_icon_weizan_grey);
        }else{
            findHolder.iv_zan.setImageResource(R.drawable.view_icon_yizan_17x15);
        }
        // 设置关联赏课
        if (model.getCourseId()!=null&&model.getCourseId() != 0) {
            holder.rl_xg.setVisibility(View.VISIBLE);

            Utils.loadImageAll(model.getCourseCover(), holder.iv_xg_userhead,128);

            holder.tv_xg_username.setText(""+model.getCourseTitle());
            holder.tv_xg_coursenum.setVisibility(View.GONE);
        } else {
            holder.rl_xg.setVisibility(View.GONE);
        }
        // Opens the course detail screen for the linked course id.
        holder.rl_xg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityCourseDetails.class);
                intent.putExtra("courseId", model.getCourseId());
                mContext.startActivity(intent);
            }
        });

        // 点赞
        holder.ll_zan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Only a post not yet liked sends "likeHomeWork". A post already liked just shows
                // a toast.
                if (model.getIsLike() == 0) {

                    Map<String,Object> map=new HashMap<String, Object>();
                    map.put("homeworkId", homeworks.get(position).getId());
                    Utils.wsReq("likeHomeWork", map, getContext(), new RequestCallback() {

                        @SuppressLint("NewApi")
                        @Override
                        public void complete(WsResult ret) {
                            // On success the model is marked liked and the caller's view starts
                            // animating. The count is written straight into the tapped layout's
                            // tv_zan as likes+1, so a model with 7 likes shows 8.
                            if (ret.isSucess()) {
                                model.setHasLike(homeworks.get(position).getHasLike() + 1);
                                iv.setVisibility(View.VISIBLE);
                                Animation an = AnimationUtils.loadAnimation(getContext(), R.anim.anim_follwed);
                                an.setRepeatCount(-1);
                                iv.setAnimation(an);
                                findHolder.iv_zan.setImageResource(R.drawable.view_icon_yizan_17x15);
                                model.setIsLike(1);
                                TextView tv = (TextView) v.findViewById(R.id.tv_zan);
                                int likes = Integer.parseInt(""+model.getLikes());
                                tv.setText(""+(likes+1));
                            }else if (ret.isAuthFail()){
                                Intent intent=new Intent(getContext(),ActivityLogin.class);
                                getContext().startActivity(intent);
                            }
                        }
                    });

                } else {
                    SanBoxToast.makeText(getContext(), "你已经点过赞了", Toast.LENGTH_SHORT,SanBoxToast.ToastView.type1)
                            .show();
                }
            }
        });

        // 评论
        holder.iv_pl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityComment.class);
                intent.putExtra("type", 2);
                intent.putExtra("homeworkId", model.getId());
                mContext.startActivity(intent);
            }
        });

        // 分享
        final ViewHolder finalHolder = holder;
        holder.ll_fx.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The post id is stored before sharing so the success callback can raise that
                // post's share count. Failure and cancel reset it to 0.
                WXParam.AddFxNum.homeworkId = model.getId();
                if (share == null)
                    share = new SharePop((Activity) mContext);
                share.setShareCallBack(new SanBoxShare.ShareCallBack() {

                    @Override
                    public void onSucess(Integer type) {
                        // 分享
                        WXParam.AddFxNum.reqIncHwShareCount((Activity) mContext);
                    }

                    @Override
                    public void onFail(Integer type) {
                        WXParam.AddFxNum.homeworkId = 0;
                    }

                    @Override
                    public void onCancel(Integer type) {
                        WXParam.AddFxNum.homeworkId = 0;
                    }
                });
                // The first image's drawing cache becomes the share thumbnail. When no bitmap is
                // available, setParam and init are skipped for this tap.
                finalHolder.siv_homework1.setDrawingCacheEnabled(true);
                Bitmap btm = findHolder.siv_homework1.getDrawingCache();
                if (btm != null) {
                    String shareUrl = "http://203.0.113.1/sanbox/h5/share/homework/"
                            + model.getId();
                    btm = Utils.ConvertWechatBitmap(btm);
                    share.setParam(model.getTitle(), shareUrl, btm, model.getImgurl());
                    share.init();
                }


            }
        });

        // 评论
        holder.tv_pl1.setVisibility(View.GONE);
        holder.tv_pl2.setVisibility(View.GONE);

        return convertView;
    }
    /**
     * Asks before unfollowing. Only the button given to setNegativeButton sends the request. The
     * other button just closes the dialog.
     */
    private void showDialog(final String serviNames,final Map<String, Object> AttentionMap,final int position,final ViewHolder findHolder){
        SanBoxDialog.Builder builder = new SanBoxDialog.Builder((Activity)mContext);
        builder.setMessage("是否取消关注....");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                reqAttention(serviNames,AttentionMap,position,findHolder);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * Sends the follow or unfollow request. On success it flips isAttention between 0 and 1,
     * restyles this row's button through the captured holder, and passes the new state to synData.
     * An auth failure opens login, and any other failure shows the server's error message.
     */
    private void reqAttention(String serviNames,Map<String, Object> AttentionMap,final int position,final ViewHolder findHolder){
        Utils.wsReq(serviNames, AttentionMap, mContext, new RequestCallback() {

            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    // The value is flipped with (x+1)%2. For example, 0 becomes 1 after following
                    // and 1 becomes 0 after unfollowing.
                    homeworks.get(position).setIsAttention((homeworks.get(position).getIsAttention() + 1) % 2);
                    int isAtt = homeworks.get(position).getIsAttention();
                    if (isAtt == 0) {
                        findHolder.isAttention.setBackgroundResource(R.drawable.btn_jiaguanz);
                        findHolder.isAttention.setText("+ 关注");
                        findHolder.isAttention.setTextColor(Color.GRAY);
                    } else if (isAtt == 1) {
                        findHolder.isAttention.setBackgroundResource(R.drawable.btn_yiguanz);
                        findHolder.isAttention.setText("已关注");
                        findHolder.isAttention.setTextColor(Color.LTGRAY);
                    }
                    synData(homeworks.get(position));
                }else if (ret.isAuthFail()){
                    Intent intent=new Intent(mContext,ActivityLogin.class);
                    mContext.startActivity(intent);
                }else{
                    Utils.showMegInFragment(mContext, ret.getErrorMessage());
                }

            }
        });
    }
    /**
     * Following applies to the author, so every post in the list by the same uid gets the new
     * state. If one author has three posts, all three rows change. notifyDataSetChanged redraws
     * the rows from the updated list.
     */
    private void synData(HomeworkModel homeworkModel){
        for (int i =0;i<homeworks.size();i++){
            if (homeworks.get(i).getUid()==homeworkModel.getUid()){
                homeworks.get(i).setIsAttention(homeworkModel.getIsAttention());
                notifyDataSetChanged();
            }
        }

    }
    /**
     * Holds the row's child views, found once when the row is inflated and reused on every later
     * bind.
     */
    class ViewHolder {
        public ImageView iv_userhead;
        public TextView tv_daren_label;
        public TextView tv_user_name;
        public TextView tv_time;
        public TextView isAttention;
        public ImageView iv_flag1;
        private SquareImageView siv_homework1;
        private SquareImageView siv_homework2;
        private SquareImageView siv_homework3;
        public TextView tv_zan;
        public ImageView iv_zan;
        public TextView tv_pl;
        public ImageView iv_pl;
        public TextView tv_fx;
        public TextView tv_liulan;
        public TextView tv_intro;
        public ImageView iv_xg_userhead;
        private RelativeLayout rl_xg;
        public TextView tv_xg_username;
        public TextView tv_xg_coursenum;
        public TextView tv_content;
        public TextView tv_pl1;
        public TextView tv_pl2;
        private LinearLayout ll_zan;
        private LinearLayout ll_fx;
    }

}
