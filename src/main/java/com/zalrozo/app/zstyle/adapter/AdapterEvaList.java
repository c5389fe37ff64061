/*
 * Binds each evaluation in the list to a recycled row and shows the reviewer's avatar, name, time,
 * text and up to three images. The images are parsed from a JSON string held in the model's
 * content. getView inflates the row once, lets SanBoxViewUtils fill the annotated ViewHolder
 * fields, and stores the holder in the view's tag. Every later bind goes through initEva. Tapping
 * a row opens ActivityEvaDetail with the bound model passed as the "model" extra.
 */
package com.zalrozo.app.zstyle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterBase;
import com.zalrozo.app.myview.RoundImageView;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.ActivityEvaDetail;
import com.zalrozo.app.zstyle.model.OrganEvaluationImageModel;
import com.zalrozo.app.zstyle.model.OrganEvaluationModel;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.lang.reflect.Type;
import java.util.List;

public class AdapterEvaList extends AdapterBase {
    /**
     * One Gson instance is reused for every bind, because each call to initEva parses that row's
     * content JSON again.
     */
    private Gson gson=new Gson();
    /**
     * This is the same list handed to AdapterBase, and getView reads from it by position.
     */
    private List<OrganEvaluationModel> modelList;
    private Context mContext;
    public AdapterEvaList(Context context, List list) {
        super(context, list);
        this.modelList=list;
        mContext=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder=new ViewHolder();
            convertView=View.inflate(mContext, R.layout.item_evaluation,null);
            SanBoxViewUtils.inject(holder,convertView);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        final OrganEvaluationModel organEvaluationModel=modelList.get(position);
        initEva(organEvaluationModel,holder);
        // The listener is attached again on every bind so it holds the model for this position,
        // not the model the recycled row was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, ActivityEvaDetail.class);
                intent.putExtra("model",organEvaluationModel);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder{
        @SanBoxViewInject(R.id.iv_img)
        RoundImageView iv_img;
        @SanBoxViewInject(R.id.tv_eva_name)
        TextView tv_eva_name;
        @SanBoxViewInject(R.id.tv_eve_time)
        TextView tv_eve_time;
        @SanBoxViewInject(R.id.tv_comment_content)
        TextView tv_comment_content;
        @SanBoxViewInject(R.id.iv_eva0)
        ImageView iv_eva0;
        @SanBoxViewInject(R.id.iv_eva1)
        ImageView iv_eva1;
        @SanBoxViewInject(R.id.iv_eva2)
        ImageView iv_eva2;
    }
    /**
     * Every field is set on each call because a recycled holder may still show another
     * evaluation's data.
     */
    public void initEva(OrganEvaluationModel model,ViewHolder holder){
        Utils.loadImage(model.getHeadimgurl(), holder.iv_img);
        if (model.getNickname()!=null){
            holder.tv_eva_name.setText("" + model.getNickname());
        }else{
            // With no nickname, the row shows a fixed label followed by the user id, so a row
            // never keeps the previous reviewer's name.
            holder.tv_eva_name.setText("用户名"+model.getUserId());
        }

        holder.tv_eve_time.setText("" + model.getCreateTime());
        holder.tv_comment_content.setText("" + model.getIntro());
        // content holds a JSON list of the evaluation's images
        String content = model.getContent();
        Type ty = new TypeToken<List<OrganEvaluationImageModel>>() {
        }.getType();
        List<OrganEvaluationImageModel> item = gson.fromJson(
                content, ty);
        // All three slots are hidden first. A recycled row that showed three images and is rebound
        // with a one-image list then shows only iv_eva0.
        holder.iv_eva0.setVisibility(View.GONE);
        holder.iv_eva1.setVisibility(View.GONE);
        holder.iv_eva2.setVisibility(View.GONE);
        // Null content makes Gson return null, so the loop is skipped and all slots stay hidden.
        // Images after the third have no slot and are ignored.
        for (int i = 0; item != null && i < item.size(); i++) {
            if (i == 0) {
                Utils.loadImage(item.get(0).getImgUrl(),
                        holder.iv_eva0);
                holder.iv_eva0.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                Utils.loadImage(item.get(1).getImgUrl(),
                        holder.iv_eva1);
                holder.iv_eva1.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                Utils.loadImage(item.get(2).getImgUrl(),
                        holder.iv_eva2);
                holder.iv_eva2.setVisibility(View.VISIBLE);
            }
        }

    }
}
