/*
 * Renders list rows for a mixed list of OrgCategory, OptionModel and SanBoxDict items, all in the
 * item_list_1 layout. getView inflates a row only when no recycled view is passed in. It binds a
 * SimpleHold to that row once and keeps it as the view tag. It then styles the row by the item's
 * class: name text, a child arrow, and a checked or unchecked look. The type given to the
 * constructor only picks which pressed-state drawable unchecked rows use.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.zstyle.model.OptionModel;
import com.zalrozo.app.zstyle.model.OrgCategory;
import com.zalrozo.app.zstyle.model.SanBoxDict;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.util.List;

public class SimpleAdapter extends SanBoxAdapter {
    /**
     * Intended values for type; getView compares type with the literal 1, so LV2 selects
     * item_click2 and any other value selects item_click.
     */
    public static final int LV1 = 0;
    public static final int LV2 = 1;
    private int type;

    public SimpleAdapter(Activity activity, List list,int type) {
        super(activity, list);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SimpleHold hold = null;
        if (convertView == null) {
            hold = new SimpleHold();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_list_1,
                    null);
            // Initial background for a fresh row; the item branches below overwrite it, so it only
            // survives for an item of none of the three handled classes.
            if (type ==1){
                convertView.setBackgroundResource(R.drawable.item_click2);
            }
            SanBoxViewUtils.inject(hold, convertView);
            convertView.setTag(hold);

        } else {
            // A recycled row still carries the previous item's colors and arrow state, which is
            // why each branch below sets text color and background in both the checked and
            // unchecked cases, and sets the arrow's visibility.
            hold = (SimpleHold) convertView.getTag();
        }
        if (mList.get(position) instanceof OrgCategory){
            OrgCategory orgCategory = (OrgCategory) mList.get(position);
            hold.tv_name.setText(orgCategory.getName());
            // The arrow depends only on getChildren being non-null, so an item with an empty
            // children list still shows it.
            if (orgCategory.getChildren()!=null){
                hold.iv_arrow.setVisibility(View.VISIBLE);
            }else {
                hold.iv_arrow.setVisibility(View.GONE);
            }
            if (orgCategory.isCheck()){
                // A checked row replaces its drawable with a flat lightgray color, so it has no
                // pressed-state feedback until it is unchecked.
                convertView.setBackgroundColor(getResources().getColor(R.color.lightgray));
                hold.tv_name.setTextColor(0xFFA4D323);
            }else {
                hold.tv_name.setTextColor(0xFF4C2C1E);
                if (type == 1){
                    convertView.setBackgroundResource(R.drawable.item_click2);
                }else {
                    convertView.setBackgroundResource(R.drawable.item_click);
                }
            }
        }else if (mList.get(position) instanceof OptionModel){
            OptionModel optionModel = (OptionModel) mList.get(position);
            hold.tv_name.setText(optionModel.getName());
            if (optionModel.getChildren()!=null){
                hold.iv_arrow.setVisibility(View.VISIBLE);
            }else {
                hold.iv_arrow.setVisibility(View.GONE);
            }
            if (optionModel.isCheck()){
                convertView.setBackgroundColor(getResources().getColor(R.color.lightgray));
                hold.tv_name.setTextColor(0xFFA4D323);
            }else {
                hold.tv_name.setTextColor(0xFF4C2C1E);
                if (type ==1){
                    convertView.setBackgroundResource(R.drawable.item_click2);
                }else {
                    convertView.setBackgroundResource(R.drawable.item_click);
                }
            }
        }else if (mList.get(position) instanceof SanBoxDict){
            SanBoxDict sanBoxDict = (SanBoxDict) mList.get(position);
            hold.tv_name.setText(sanBoxDict.getDictName());
            // Dictionary entries never show the arrow.
            hold.iv_arrow.setVisibility(View.GONE);
            if (sanBoxDict.isCheck()){
                hold.tv_name.setTextColor(0xFFA4D323);
                convertView.setBackgroundColor(getResources().getColor(R.color.lightgray));
            }else {
                if (type ==1){
                    convertView.setBackgroundResource(R.drawable.item_click2);
                }else {
                    convertView.setBackgroundResource(R.drawable.item_click);
                }
                hold.tv_name.setTextColor(0xFF4C2C1E);
            }
        }
        return convertView;
    }

    class SimpleHold extends SanBoxHold {
        @SanBoxViewInject(R.id.tv_name)
        TextView tv_name;
        @SanBoxViewInject(R.id.iv_arrow)
        ImageView iv_arrow;
    }
}
