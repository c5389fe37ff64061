/*
 * Binds each OrganCourseModel in the list to an item_organ_course row showing its first image,
 * title, price, a struck-through market price, a gift row and up to four tag chips. Prices arrive
 * in hundredths, and F2Y turns them into two-decimal strings. The constructor starts a dictionary
 * request whose reply sets isShowGift and redraws the list, so rows bound before the reply show no
 * gift row. Tapping a row opens OrganCourseDetailActivity with the course id and the organisation
 * name given to the constructor.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.OrganCourseDetailActivity;
import com.zalrozo.app.zstyle.model.DictModel;
import com.zalrozo.app.zstyle.model.OrganCourseModel;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.weiget.FlowLayout;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class OrganCourseVipAdapter extends SanBoxAdapter{

    /**
     * Passed unchanged to the detail screen on every row tap.
     */
    private String orgName;
    /**
     * Read by getView; stays false until the dictionary reply handled in isShowGift() arrives.
     */
    private boolean isShowGift = false;
    public OrganCourseVipAdapter(Activity activity,List list,String orgName) {
        super(activity, list);
        this.orgName = orgName;
        // Fired once per adapter; the reply comes asynchronously and may land after rows are
        // already drawn.
        isShowGift();
    }

    /**
     * Reuses the holder stored in the row's tag when a recycled view is handed back, and rebinds
     * every shown field so no value from the previous row survives.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrganCourseModel organCourseModel = (OrganCourseModel) mList.get(position);
        OrganCourseHold holder;
        if(convertView == null){
            holder = new OrganCourseHold();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_organ_course,null);
            SanBoxViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        }else{
            holder = (OrganCourseHold) convertView.getTag();
        }
        // The click handler reads data, so it must point at this row's model on each bind of a
        // recycled holder.
        holder.data = organCourseModel;
        // Only the first image is shown; a course without images shows none.
        Utils.display(null == organCourseModel.getImgs() || organCourseModel.getImgs().isEmpty() ? null : organCourseModel.getImgs().get(0), holder.iv_organ_class_img);
        holder.tv_class_title.setText(organCourseModel.getTitle());
        holder.tv_price.setText("¥"+F2Y(organCourseModel.getPrice()));
        // A null or zero market price hides the field, so nothing is struck through.
        if (organCourseModel.getMarketPrice() == null ||
                organCourseModel.getMarketPrice().intValue() == 0){
            holder.tv_market_price.setVisibility(View.GONE);
        }else{
            holder.tv_market_price.setVisibility(View.VISIBLE);
            // OR-ing keeps the paint's existing flags and only adds strike-through.
            holder.tv_market_price.getPaint().setFlags(holder.tv_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tv_market_price.setText("¥"+F2Y(organCourseModel.getMarketPrice()));
        }
        // Price is in hundredths, so 200000 formats through F2Y as "2000.00"; courses at or above
        // that show the gift row when the flag is on.
        if (isShowGift && organCourseModel.getPrice().intValue()>=200000){
            holder.ly_gouke.setVisibility(View.VISIBLE);
        }else{
            holder.ly_gouke.setVisibility(View.GONE);
        }
        // Chips get 5dp horizontal and 2dp vertical padding and 11sp text.
        analyzeBusiness(organCourseModel.getCategoryTagCn(), holder.fl_course_business_type, 5, 2, 11);
        return convertView;
    }

    class OrganCourseHold extends SanBoxHold{

        @SanBoxViewInject(R.id.iv_organ_class_img)
        ImageView iv_organ_class_img;

        @SanBoxViewInject(R.id.tv_class_title)
        TextView tv_class_title;

        @SanBoxViewInject(R.id.tv_class_age)
        TextView tv_class_age;

        @SanBoxViewInject(R.id.fl_course_business_type)
        FlowLayout fl_course_business_type;

        @SanBoxViewInject(R.id.tv_price)
        private TextView tv_price;

        @SanBoxViewInject(R.id.tv_market_price)
        private TextView tv_market_price;

        @SanBoxViewInject(R.id.ly_gouke)
        private LinearLayout ly_gouke;

        @SanBoxOnClick(R.id.rl_organ_course)
        public void rl_organ_course(View view){
            Intent intent=new Intent(activity,OrganCourseDetailActivity.class);
            intent.putExtra("orgCourseId",((OrganCourseModel)data).getId());
            intent.putExtra("orgName",orgName);
            activity.startActivity(intent);
        }
    }

    /**
     * Shows at most the first four comma-separated tags. A null or blank string shows none.
     */
    private void analyzeBusiness(String categoryTag,FlowLayout fl,int pw,int ph,int textSize){
        // A recycled row still holds the previous course's chips, so they are cleared before new
        // ones are added.
        fl.removeAllViews();
        if(null != categoryTag && !TextUtils.isEmpty(categoryTag.trim())){
            // For example "a,b,c,d,e" yields five entries, of which the loop keeps a to d.
            String[] categorys = categoryTag.split(",");
            // Padding is given in dp and converted to pixels for this screen.
            int pxw = Utils.dip2px(activity, pw);
            int pxh = Utils.dip2px(activity, ph);
            for (int i = 0; i < categorys.length && i < 4; i++) {
                TextView textView = new TextView(activity);
                textView.setPadding(pxw,pxh,pxw,pxh);
                textView.setText(categorys[i]);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(0xffa4d323);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                textView.setBackgroundResource(R.drawable.corner_5_stroke_app_bg_app);
                fl.addView(textView);
            }
        }
    }

    public void isShowGift(){
        SanBoxService SBService = SanBoxService.getInstance();
        // The reply comes on a callback; until then isShowGift keeps its current value.
        SBService.reqDictListByType(activity, "136", new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                // A failed reply changes nothing and triggers no refresh.
                if(ret.isSucess()) {
                    // The raw results are written back to JSON and read again as a
                    // List<DictModel>, which turns the generic result into typed objects.
                    Gson gson = new Gson();
                    List<DictModel> dicts = gson.fromJson(
                            gson.toJson(ret.getResults()),
                            new TypeToken<List<DictModel>>(){}.getType()
                    );
                    // Exactly one dictionary entry with value "1" turns the flag on; any other
                    // number of entries turns it off.
                    if (dicts!=null && dicts.size()==1) {
                        if ("1".equals(dicts.get(0).getDictValue())){
                            isShowGift = true;

                        }
                    }else{
                        isShowGift = false;
                    }
                    // Redraws visible rows so the gift row follows the new flag.
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Converts hundredths to a two-decimal string: 12345 gives "123.45" and 7 gives "0.07".
     */
    private String F2Y(int price){
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(new BigDecimal(price * 1.0 / 100).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
    }
}
