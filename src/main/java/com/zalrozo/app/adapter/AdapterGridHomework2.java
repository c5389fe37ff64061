/*
 * Shows homework items two per row: row position n reads list indices 2n and 2n+1 into a left and
 * a right cell of one recycled row view. Each cell shows an image count, intro, author label and
 * image. Tapping a cell opens the detail screen, and tapping its like icon sends a like request.
 * When the constructor's flag is true, a long press asks for confirmation and sends a delete
 * request. On success the item is removed, the row count is recomputed and the optional
 * AdapterOnLongClick listener is told.
 */
package com.zalrozo.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityHomeWorkDetail;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作品列表（每行两项）
 */
public class AdapterGridHomework2 extends AdapterBase {
    /**
     * Same list object that was handed to the base class. Both the row math and the delete
     * callback read and change this list.
     */
    private List<ModelHomeworkP> homeworks;
    private Context mContext;
    /**
     * Width used to size the images, passed in as w. Each image height is derived from it in
     * getView.
     */
    private int w;
    /**
     * When true, each cell gets a long-press handler that offers deletion; when false no
     * long-press handler is set.
     */
    private boolean flag;

    /**
     * Counts rows rather than items, rounding up so an odd item gets its own row. For example, 4
     * items give 2 rows and 5 items give 3, with the last row showing only its left cell.
     */
    @Override
    public int getCount() {
        if(homeworks.size()%2==0){
            return homeworks.size()/2;
        }else {
            return homeworks.size()/2+1;
        }
    }

    /**
     * Optional hook, run after a delete succeeds so the owner can react, for example by refreshing
     * a total.
     */
    public void setAdapterOnLongClick(AdapterOnLongClick adapterOnLongClick) {
        this.adapterOnLongClick = adapterOnLongClick;
    }

    private AdapterOnLongClick adapterOnLongClick;

    /**
     * The objects list is expected to hold ModelHomeworkP items; it is stored unchecked and cast
     * on every get.
     */
    public AdapterGridHomework2(Context context,List objects,int w,boolean flag) {
        super(context, objects);
        this.homeworks=objects;
        this.mContext=context;
        this.w=w;
        this.flag=flag;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder keeps both cells' views, so each recycled row view is bound again in full on
        // every call.
        final ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_homework_d,null);
            holder.iv_photo=(ImageView)convertView.findViewById(R.id.iv_photo);
            holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
            holder.tv_intro=(TextView)convertView.findViewById(R.id.tv_intro);
            holder.iv_zan=(ImageView)convertView.findViewById(R.id.iv_zan);
            holder.ll_all=(RelativeLayout)convertView.findViewById(R.id.ll_all);
            holder.iv_photo1=(ImageView)convertView.findViewById(R.id.iv_photo1);
            holder.tv_name1=(TextView)convertView.findViewById(R.id.tv_name1);
            holder.tv_intro1=(TextView)convertView.findViewById(R.id.tv_intro1);
            holder.iv_zan1=(ImageView)convertView.findViewById(R.id.iv_zan1);
            holder.ll_all1=(RelativeLayout)convertView.findViewById(R.id.ll_all1);
            holder.tv_photo_num=(TextView)convertView.findViewById(R.id.tv_photo_num);
            holder.tv_photo_num1=(TextView)convertView.findViewById(R.id.tv_photo_num1);
            // Both images get the same height: half of w minus 15dp, divided by 1.16. For example,
            // w = 1080 with 15dp = 45px gives about 1035 / 2 / 1.16 ≈ 445px. The LayoutParams are
            // set only when the row view is first inflated.
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int)((w- Utils.dip2px(mContext,15))/2/1.16));
            holder.iv_photo.setLayoutParams(params);
            holder.iv_photo1.setLayoutParams(params);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        holder.tv_photo_num.setText(homeworks.get(position*2).getImgsize()+"");    //设置图片张数
        // The like icon reflects the stored isLike value, where 0 means not yet liked.
        if(homeworks.get(position*2).getIsLike()==0){
            holder.iv_zan.setImageResource(R.drawable.view_icon_weidianzan);         //如果没有点赞
        }else{
            holder.iv_zan.setImageResource(R.drawable.view_icon_dianzan);
        }
        // Fixed item index for the left cell, captured by the click, long-press and like handlers
        // below.
        final int p = position *2;
        // Final copy of the holder so the asynchronous like callback can update the icon.
        final ViewHolder holder1=holder;
        holder.iv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request is sent only while the item is unliked, so tapping an already-liked
                // icon does nothing. There is no unlike path.
                if(homeworks.get(p).getIsLike() == 0){      //未点赞
                    Map<String,Object> map=new HashMap<String,Object>();
                    map.put("homeworkId",homeworks.get(p).getId());
                    Utils.wsReq("likeHomeWork",map,mContext,new RequestCallback() {
                        @Override
                        public void complete(WsResult ret) {
                            // On success both the icon and the model are updated, so a later
                            // rebind of this row also shows it as liked.
                            if(ret.isSucess()){
                                Utils.showMegInFragment(mContext,"点赞成功!");
                                holder1.iv_zan.setImageResource(R.drawable.view_icon_dianzan);
                                homeworks.get(p).setIsLike(1);
                            }else if(ret.isAuthFail()){
                                Intent intent = new Intent(mContext,ActivityLogin.class);
                                mContext.startActivity(intent);
                            }else {
                                Utils.showMegInFragment(mContext,ret.getErrorMessage());
                            }
                        }
                    });
                }
            }
        });

        // A null intro is cleared to an empty string so a recycled row does not keep the previous
        // item's text.
        if(homeworks.get(position*2).getIntro()!=null){
            holder.tv_intro.setText(homeworks.get(position*2).getIntro());
        }else{
            holder.tv_intro.setText("");
        }
        // With no nickname, the label falls back to a fixed name followed by the uid in
        // parentheses.
        if(homeworks.get(position*2).getNickname()!=null&&!homeworks.get(position*2).getNickname().equals("")){
            holder.tv_name.setText("by "+homeworks.get(position*2).getNickname());
        }else{
            holder.tv_name.setText("by 闪闪("+homeworks.get(position*2).getUid()+")");
        }

        Utils.loadImageAll(homeworks.get(position*2).getImgurl(),holder.iv_photo,320);  //图片

        holder.ll_all.setOnClickListener(new View.OnClickListener() {     //到达详情页
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,ActivityHomeWorkDetail.class);
                intent.putExtra("homeworkId",homeworks.get(p).getId());
                mContext.startActivity(intent);
            }
        });

        // The listener is attached only when the flag is set. The flag is fixed for the adapter's
        // lifetime, so recycled rows stay consistent.
        if(flag){           //允许长按删除
            holder.ll_all.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    deleteCourse(p);
                    return true;
                }
            });
        }

        // The right cell exists only when index 2n+1 is inside the list. For 5 items, row 2 has
        // index 5, which is out of range, so that cell is hidden.
        if(homeworks.size()>position*2+1){

            holder.tv_photo_num1.setText(homeworks.get(position*2+1).getImgsize()+"");

            if(homeworks.get(position*2+1).getIsLike()==0){
                holder.iv_zan1.setImageResource(R.drawable.view_icon_weidianzan);
            }else{
                holder.iv_zan1.setImageResource(R.drawable.view_icon_dianzan);
            }

            // Fixed item index for the right cell, used by its handlers just as p is used for the
            // left cell.
            final int pos = position *2+1;
            holder.iv_zan1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(homeworks.get(pos).getIsLike() == 0){
                        Map<String,Object> map=new HashMap<String,Object>();
                        map.put("homeworkId",homeworks.get(pos).getId());
                        Utils.wsReq("likeHomeWork",map,mContext,new RequestCallback() {
                            @Override
                            public void complete(WsResult ret) {
                                if(ret.isSucess()){
                                    Utils.showMegInFragment(mContext,"点赞成功!");
                                    holder1.iv_zan1.setImageResource(R.drawable.view_icon_dianzan);
                                    homeworks.get(pos).setIsLike(1);
                                }else if(ret.isAuthFail()){
                                    Intent intent = new Intent(mContext,ActivityLogin.class);
                                    mContext.startActivity(intent);
                                }else {
                                    Utils.showMegInFragment(mContext,ret.getErrorMessage());
                                }
                            }
                        });

                    }
                }
            });
            if(homeworks.get(position*2+1).getIntro()!=null){
                holder.tv_intro1.setText(homeworks.get(position*2+1).getIntro());
            }else{
                holder.tv_intro1.setText("");
            }
            if(homeworks.get(position*2+1).getNickname()!=null&&!homeworks.get(position*2+1).getNickname().equals("")){
                holder.tv_name1.setText("by "+homeworks.get(position*2+1).getNickname());
            }else{
                holder.tv_name1.setText("by 闪闪("+homeworks.get(position*2+1).getUid()+")");
            }


            Utils.loadImageAll(homeworks.get(position*2+1).getImgurl(),holder.iv_photo1,320);  //图片

            // Visibility is reset here because a recycled row may have had its right cell hidden
            // by an earlier odd last row.
            holder.ll_all1.setVisibility(View.VISIBLE);
            holder.ll_all1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,ActivityHomeWorkDetail.class);
                    intent.putExtra("homeworkId",homeworks.get(pos).getId());
                    mContext.startActivity(intent);
                }
            });

            if(flag){
                holder.ll_all1.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        deleteCourse(pos);
                        return true;
                    }
                });
            }
        }else{
            // Hides the empty right cell on a last row that holds a single item.
            holder.ll_all1.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the views of both cells of one row. The fields with suffix 1 belong to the right
     * cell.
     */
    class ViewHolder{
        public ImageView iv_photo;
        public TextView tv_name;
        public TextView tv_intro;
        public ImageView iv_zan;
        public RelativeLayout ll_all;

        public ImageView iv_photo1;
        public ImageView iv_zan1;
        public TextView tv_name1;
        public TextView tv_intro1;
        public RelativeLayout ll_all1;
        public TextView tv_photo_num;
        public TextView tv_photo_num1;
    }

    /**
     * Shows a confirmation dialog for the item at list index pos, not at a row position. Only the
     * confirm button sends the delete request.
     */
    private void deleteCourse(final int pos){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        //    设置Title的内容
        builder.setTitle("提示");
        //    设置Content来显示一个信息
        builder.setMessage("是否要删除该作品....");
        //    设置一个NeutralButton
        builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Map<String,Object> map=new HashMap<String,Object>();
                // The id is read when confirm is pressed, so pos must still point to the same item
                // at that moment.
                map.put("homeworkId",homeworks.get(pos).getId());
                Utils.wsReq("deleteHomeWork", map, mContext, new RequestCallback() {
                    @Override
                    public void complete(WsResult ret) {
                        // After removal, notifyDataSetChanged makes getCount recompute the rows.
                        // Every later item shifts one cell back, and the pairing of items into
                        // rows changes.
                        if(ret.isSucess()){
                            homeworks.remove(pos);
                            notifyDataSetChanged();
                            if(adapterOnLongClick!=null){
                                adapterOnLongClick.onLongClick();
                            }
                        }
                    }
                });

            }
        });
        //    设置一个PositiveButton
        builder.setPositiveButton("取消", null);
        //    显示出该对话框
        AlertDialog dialog = builder.create();
        // Taps outside the dialog do not dismiss it, so it closes only through one of its buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Callback run after a delete succeeds, despite the long-click name.
     */
    public interface AdapterOnLongClick{          //删除监听
        void onLongClick();
    }
}
