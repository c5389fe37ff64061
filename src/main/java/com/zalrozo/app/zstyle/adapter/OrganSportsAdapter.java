/*
 * Binds each OrganActivityListModel to an item_organ_activity_list row with image, title, price
 * and a struck-through market price, both formatted by Utils.F2Y. The holder's fields are filled
 * through SanBoxViewUtils.inject, and its data field carries the row's model to the click handler.
 * Tapping a row opens SportsDetailActivity with the activity's id.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.SportsDetailActivity;
import com.zalrozo.app.zstyle.model.OrganActivityListModel;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class OrganSportsAdapter extends SanBoxAdapter {
    public OrganSportsAdapter(Activity activity, List list) {
        super(activity, list);
    }


    /**
     * A recycled row keeps its holder in the view tag; every shown field is reset below so nothing
     * from the previous row remains.
     */
    @Override
        public View getView(int position, View convertView, ViewGroup parent) {

        OrganActivityListModel organActivityListModel=(OrganActivityListModel)mList.get(position);
        OrganSportsHolder viewHolder =null;
        if(convertView==null) {
            viewHolder=new OrganSportsHolder();
            convertView= LayoutInflater.from(activity).inflate(R.layout.item_organ_activity_list,null);
            SanBoxViewUtils.inject(viewHolder,convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(OrganSportsHolder)convertView.getTag();
        }
            Utils.display(organActivityListModel.getImgurl(), viewHolder.iv_organ_class_img);
            viewHolder.tv_class_title.setText(organActivityListModel.getTitle());
            // Prices come in fen and are shown in yuan, as the organisation's other prices are.
            viewHolder.tv_price.setText("¥"+Utils.F2Y(organActivityListModel.getPrice()));
            // The top divider and white bottom background are set on every bind, so each row looks
            // the same whichever view is reused.
            viewHolder.view_top.setVisibility(View.VISIBLE);
            viewHolder.view_bottom.setBackgroundColor(0xffffffff);
            // Rebound each time so the click handler opens the activity now shown in this reused
            // row.
            viewHolder.data=organActivityListModel;
            // A null or zero market price hides the field.
            if (organActivityListModel.getMarketPrice() == null ||
                    organActivityListModel.getMarketPrice().intValue() == 0){
                viewHolder.tv_market_price.setVisibility(View.GONE);
            }else{
                viewHolder.tv_market_price.setVisibility(View.VISIBLE);
                // OR-ing keeps the paint's existing flags and adds strike-through.
                viewHolder.tv_market_price.getPaint().setFlags(viewHolder.tv_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.tv_market_price.setText("¥"+Utils.F2Y(organActivityListModel.getMarketPrice()));
            }
        return convertView;
        }

    public class OrganSportsHolder extends SanBoxHold{

        @SanBoxViewInject(R.id.view_top)
        private View view_top;
        @SanBoxViewInject(R.id.iv_organ_class_img)
        private ImageView iv_organ_class_img;
        @SanBoxViewInject(R.id.tv_class_title)
        private TextView tv_class_title;
        @SanBoxViewInject(R.id.tv_price)
        private TextView tv_price;
        /**
         * Bound to a view whose id differs from the field name.
         */
        @SanBoxViewInject(R.id.tv_organ_course_normal_price)
        private TextView tv_market_price;
        @SanBoxViewInject(R.id.view_bottom)
        private View view_bottom;

        @SanBoxOnClick(R.id.rl_organ_course)
        public void rl_organ_course(View view){
            // Opens the detail screen with the model id as the activityId extra.
            Intent intent=new Intent(activity,SportsDetailActivity.class);
            intent.putExtra("activityId",((OrganActivityListModel)data).getId());
            activity.startActivity(intent);
        }

    }

    /**
     * Rounds hundredths to a two-decimal string, e.g. 199 gives "1.99".
     */
    private String F2Y(int price){
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(new BigDecimal(price * 1.0 / 100).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

}
