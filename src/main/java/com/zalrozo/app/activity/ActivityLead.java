/*
 * Shows a welcome gallery of five drawables with a row of dot indicators and records in the
 * "SanBox" preferences that it has been seen. If the "lead" flag is already true, it opens
 * ActivityAdStart and finishes. Otherwise the selection listener moves the highlighted dot as
 * pages change, and a tap on the last page sets the flag and moves on to ActivityAdStart.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterLeading;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.myview.DetialGallery;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.ActivityAdStart;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivityLead extends ActivityFrame implements AdapterView.OnItemClickListener
{

    private DetialGallery gallery;
    private LinearLayout viewgroup;
    private AdapterLeading adapterLeading;
    private List<Integer> leads;
    private ImageView[] imageviews;
    private SharedPreferences sharedPreferences;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead);
        MobclickAgent.updateOnlineConfig(this);
        AnalyticsConfig.enableEncrypt(true); //启用发送策略的加密功能
        initView();
        bindData();
    }



    private void bindData() {
        sharedPreferences=getSharedPreferences("SanBox", Context.MODE_APPEND);
        leads=new ArrayList<Integer>();
        // finish() does not return from bindData, so the gallery below is still built for the
        // finishing activity.
        if(sharedPreferences.getBoolean("lead", false)){
            openActivity(ActivityLead.this, ActivityAdStart.class);
            finish();
        }
    	leads.add(R.drawable.welcome1);
    	leads.add(R.drawable.welcome2);
    	leads.add(R.drawable.welcome3);
    	leads.add(R.drawable.welcome4);
    	leads.add(R.drawable.welcome5);
        // Dots are created from leads.size(), so adding another welcome drawable above also adds
        // its dot.
        imageviews = setGalleryIndex(viewgroup, leads.size());
    	adapterLeading=new AdapterLeading(this, leads);
    	gallery.setAdapter(adapterLeading);
    	gallery.setOnItemClickListener(this);
	gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the selected page; every dot is reset and then one is set, so moving to
                // index 2 highlights the third dot. This relies on the dot count equalling the
                // adapter's item count.
                for (int i = 0; i < imageviews.length; i++) {
                    imageviews[i].setImageResource(R.drawable.dot_unselected);
                }
                imageviews[arg2].setImageResource(R.drawable.dot_selected);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private ImageView[] setGalleryIndex(LinearLayout viewgroup, int length) {
        ImageView[] imageviews = new ImageView[length];
        for (int i = 0; i < imageviews.length; i++) {
            ImageView newimage = new ImageView(this);
            // Each dot is 30 by 10 pixels, with 5 dp of horizontal padding converted to pixels by
            // Utils.dip2px.
            newimage.setLayoutParams(new LinearLayout.LayoutParams(30,10));
            newimage.setPadding(Utils.dip2px(this, 5), 0, Utils.dip2px(this, 5), 0);
            imageviews[i] = newimage;
            // Dot 0 starts selected to match the gallery's initial position.
            if (i == 0) {
                imageviews[i].setImageResource(R.drawable.dot_selected);
            } else {
                imageviews[i].setImageResource(R.drawable.dot_unselected);
            }
            viewgroup.addView(imageviews[i]);
        }
        return imageviews;
    }


    private void initView() {
        gallery=(DetialGallery)findViewById(R.id.gallery);
        viewgroup=(LinearLayout)findViewById(R.id.linearlayout_id);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only a tap on the last page counts: index 4 with the five drawables added in bindData.
        if(position==leads.size()-1){
            SharedPreferences.Editor editor=sharedPreferences.edit();
            editor.putBoolean("lead", true);
            // commit stores the flag synchronously before the activity finishes, so the next
            // launch skips straight to ActivityAdStart.
            editor.commit();
            openActivity(ActivityLead.this, ActivityAdStart.class);
            finish();
        }
    }
}
