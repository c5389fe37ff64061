/*
 * Shows a list of collected courses, each row with a cover image, a title, the category and effect
 * as "category/effect", and the author as "by name". The holder's annotated fields are filled by
 * SanBoxViewUtils.inject when a row is first inflated, and the holder is then reused from the view
 * tag. Tapping a row opens ActivityCourseDetails with the course id under the courseId key.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.util.List;

public class CollectionAdapter extends SanBoxAdapter{
    public CollectionAdapter(Activity activity, List mList) {
        super(activity, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModelCourse model = (ModelCourse) mList.get(position);
        CollectionHold hold = null;
        if (convertView == null) {
            hold = new CollectionHold();
            convertView = View.inflate(activity, R.layout.item_zstyle_collection,null);
            SanBoxViewUtils.inject(hold,convertView);
            convertView.setTag(hold);
        }else {
            hold = (CollectionHold) convertView.getTag();
        }
        // Refreshed on every bind so the click handler reads the course currently shown, not the
        // one the view was first created for.
        hold.data = model;
        Utils.loadImageAll(model.getImgurl(),hold.iv_photo,640);
        hold.tv_title.setText(model.getTitle());
        // A category of Makeup and an effect of Soft, for example, are shown as Makeup/Soft.
        hold.tv_sign.setText(model.getCategoryName()+"/"+model.getEffectName());
        hold.tv_author.setText("by "+model.getNickname());

        return convertView;
    }

    class CollectionHold extends SanBoxHold {
        @SanBoxViewInject(R.id.iv_photo)
        ImageView iv_photo;
        @SanBoxViewInject(R.id.tv_title)
        TextView tv_title;
        @SanBoxViewInject(R.id.tv_author)
        TextView tv_author;
        @SanBoxViewInject(R.id.tv_sign)
        TextView tv_sign;
        @SanBoxOnClick(R.id.rl_item)
        public void rl_item(View v){
            Intent intent = new Intent(activity, ActivityCourseDetails.class);
            intent.putExtra("courseId",((ModelCourse)data).getId());
            activity.startActivity(intent);
        }

    }


}
