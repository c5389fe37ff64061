/*
 * Shows an organisation's images in an adapter-backed list, one ImageView per OrganImgModel,
 * loading each through Utils.loadImage. Tapping any image opens an OrganImgVipPop built from the
 * organisation code, the whole list and the tapped position.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterBase;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.OrganImgModel;
import com.zalrozo.app.zstyle.pop.OrganImgVipPop;

import java.util.List;

public class OrganEnvironmentAdapter extends AdapterBase {

    /**
     * Handed to the popup together with the list on each tap.
     */
    private String orgCode;
    public OrganEnvironmentAdapter(Activity activity, List list,String orgCode) {
        super(activity, list);
        this.orgCode = orgCode;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrganImgModel organImgModel = (OrganImgModel) mList.get(position);
        Holder holder;
        if(convertView == null){
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.iten_organ_environment, null);
            holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        //防止图片重用
        if(holder.iv_photo.getTag() == null || !holder.iv_photo.getTag().equals(organImgModel.getImgurl())) {
            // The url is stored as the view's tag after loading, so a recycled row that already
            // shows the same url skips the reload.
            Utils.loadImage(organImgModel.getImgurl(), holder.iv_photo);
            holder.iv_photo.setTag("" + organImgModel.getImgurl());
        }
        // Set on every bind so the listener captures this row's position, not the one the recycled
        // view last held.
        holder.iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup receives the full list and the tapped index, so it can start at this
                // image.
                OrganImgVipPop organImgPop = new OrganImgVipPop((Activity) mContext, orgCode, mList, position);
                organImgPop.init();
            }
        });
        return convertView;
    }

    public class Holder{
        ImageView iv_photo;
    }
}
