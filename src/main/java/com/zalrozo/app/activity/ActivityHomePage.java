/*
 * Hosts the app's main screen as a TabActivity with five tabs, each launching its own activity by
 * Intent. The system tab indicators are hidden behind a custom bottom bar of four TextViews and
 * one ImageView. onClick maps each view to a tab index, switches to it and redraws every item's
 * icon and text colour to mark the selection. The activity registers itself in the shared
 * ActivityBase.activityList while alive. Pressing back finishes every activity in that list.
 */
package com.zalrozo.app.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityBase;

public class ActivityHomePage extends TabActivity  implements View.OnClickListener{

	private  TabHost tabHost;
	private LinearLayout ll_tab;
	FrameLayout tabcontent;
	Intent it;
	//底部栏的四个条目
	TextView radio_tuijian; 
    TextView radio_jiaocheng;
    //四个条目的按下、未按下图标
	Drawable drawable_tuijian_p;
	Drawable drawable_tuijian_n;
	Drawable drawable_jiaocheng_p;
	Drawable drawable_jiaocheng_n;
	Drawable drawable_huati_p;
	Drawable drawable_huati_n;
	Drawable drawable_wode_p;
	Drawable drawable_wode_n;
	//底部条目字体颜色
	int color_n;
	int color_p;
    //底部栏的四个条目
	TextView radio_huati; 
    TextView radio_wode;
    //底部栏的发布按钮
    ImageView radio_fabu;

	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removed again in onDestroy. While listed, a back press here finishes it along with the
        // others.
        ActivityBase.activityList.add(this);
		//去除标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request above must come before content is set, or the platform rejects it.
        setContentView(R.layout.activity_home_page);
		// initView must run first, because bindListener and bindData use the views it looks up.
		// The tabs are built last.
		initView();
		bindListener();
		bindData();
		initTabHost();
		
    }
	private void bindData() {
		//设置显示底部栏的选中、未选中的图标
		it=this.getIntent();
		drawable_tuijian_p=this.getResources().getDrawable(R.drawable.tuijian_p);
		drawable_tuijian_n=this.getResources().getDrawable(R.drawable.tuijian_n);
		drawable_jiaocheng_p=this.getResources().getDrawable(R.drawable.jiaocheng_p);
		drawable_jiaocheng_n=this.getResources().getDrawable(R.drawable.jiaocheng_n);
		drawable_huati_p=this.getResources().getDrawable(R.drawable.huati_p);
		drawable_huati_n=this.getResources().getDrawable(R.drawable.huati_n);
		drawable_wode_p=this.getResources().getDrawable(R.drawable.wode_p);
		drawable_wode_n=this.getResources().getDrawable(R.drawable.wode_n);
		 
		/// 这一步必须要做,否则不会显示.
		drawable_tuijian_p.setBounds(0, 0,drawable_tuijian_p.getMinimumWidth(),drawable_tuijian_p.getMinimumHeight());
		// setCompoundDrawables uses each drawable's existing bounds, so all eight get their
		// minimum width and height before onClick swaps them in.
		drawable_tuijian_n.setBounds(0, 0,drawable_tuijian_n.getMinimumWidth(),drawable_tuijian_n.getMinimumHeight());
		drawable_jiaocheng_p.setBounds(0, 0,drawable_jiaocheng_p.getMinimumWidth(),drawable_jiaocheng_p.getMinimumHeight());
		drawable_jiaocheng_n.setBounds(0, 0,drawable_jiaocheng_n.getMinimumWidth(),drawable_jiaocheng_n.getMinimumHeight());
		drawable_huati_p.setBounds(0, 0,drawable_huati_p.getMinimumWidth(),drawable_huati_p.getMinimumHeight());
		drawable_huati_n.setBounds(0, 0,drawable_huati_n.getMinimumWidth(),drawable_huati_n.getMinimumHeight());
		drawable_wode_p.setBounds(0, 0,drawable_wode_p.getMinimumWidth(),drawable_wode_p.getMinimumHeight());
		drawable_wode_n.setBounds(0, 0,drawable_wode_n.getMinimumWidth(),drawable_wode_n.getMinimumHeight());

		// Starts the bar in the tab-0 state: the first item in the pressed colour and the publish
		// image unpressed.
		color_p= this.getResources().getColor(R.color.radiobg_press);
		color_n= this.getResources().getColor(R.color.radiobg_normal);
		radio_tuijian.setTextColor(color_p);
		radio_fabu.setImageResource(R.drawable.fabu_n);
		
		Toast.makeText(this, "\u70b9\u51fb\u53f3\u4e0b\u89d2\u56fe\u7247\u53d1\u5e03\u6559\u7a0b",200).show();
	}

	/**
	 * Tab order fixes the indices onClick relies on: 0 ActivityRecommend, 1 ActivityCourseSelect,
	 * 2 ActivityCourse, 3 ActivityHomeworkList, 4 ActivityPersonalNew.
	 */
	private void initTabHost() {
        tabHost = getTabHost();
        // Alpha 0 makes the host's background fully transparent. This assumes the TabHost has a
        // background drawable.
        tabHost.getBackground().setAlpha(0);
        tabHost.setup();
        Intent intent=new Intent(this,ActivityRecommend.class);//推荐
		TabHost.TabSpec spec = tabHost.newTabSpec("\u63a8\u8350");
		spec.setIndicator("\u63a8\u8350",getResources().getDrawable(R.drawable.radiobtn_tuijian));
		spec.setContent(intent);
		tabHost.addTab(spec);	
		
		Intent it_jiaocheng=new Intent(this,ActivityCourseSelect.class);
		tabHost.addTab(tabHost.newTabSpec("\u6559\u7a0b")
				.setIndicator("\u6559\u7a0b",getResources().getDrawable(R.drawable.radiobtn_jiaocheng))
				.setContent(it_jiaocheng));
		
		
		Intent it_Course=new Intent(this,ActivityCourse.class);
		tabHost.addTab(tabHost.newTabSpec("\u53d1\u5e03")
				.setIndicator("\u53d1\u5e03",getResources().getDrawable(R.drawable.radiobtn_fabu))
				.setContent(it_Course));
		Intent it_huati=new Intent(this,ActivityHomeworkList.class);
		tabHost.addTab(tabHost.newTabSpec("\u8bdd\u9898")
				.setIndicator("\u8bdd\u9898",getResources().getDrawable(R.drawable.radiobtn_huati))
				.setContent(it_huati));
		Intent it_wode=new Intent(this,ActivityPersonalNew.class);
		tabHost.addTab(tabHost.newTabSpec("\u6211\u7684")
				.setIndicator("\u6211\u7684",getResources().getDrawable(R.drawable.radiobtn_wode))
				.setContent(it_wode));

			

		tabHost.setCurrentTab(0);
    }


	private void bindListener() {
		radio_tuijian.setOnClickListener(this);
		radio_jiaocheng.setOnClickListener(this);
		radio_huati.setOnClickListener(this);
		radio_wode.setOnClickListener(this);
		radio_fabu.setOnClickListener(this);
		
	}

	/**
	 * The content frame is given a bottom margin equal to the bar item's height, so tab content
	 * ends above the bottom bar.
	 */
	private void initView() {
		radio_tuijian = (TextView) findViewById(R.id.radio_tuijian);
		radio_jiaocheng = (TextView) findViewById(R.id.radio_jiaocheng);
		radio_huati = (TextView) findViewById(R.id.radio_zuopin);
		radio_wode = (TextView) findViewById(R.id.radio_wode);	
		radio_fabu = (ImageView)findViewById(R.id.radio_fabu);
		ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
		tabcontent=(FrameLayout)findViewById(android.R.id.tabcontent);	
		//修改内容框架的bottommargin，将内容框架压缩，防止被底部菜单遮挡   
		LinearLayout.LayoutParams param=(LinearLayout.LayoutParams)radio_tuijian.getLayoutParams();	//菜单layout内的button是线性布局
		// Replacing the frame's params with RelativeLayout.LayoutParams requires
		// android.R.id.tabcontent to sit directly in a RelativeLayout. The cast above requires
		// radio_tuijian to sit in a LinearLayout.
		RelativeLayout.LayoutParams param1=new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT); 
		    // For example, a bar item 50px tall leaves the frame 50px short of the bottom, filling
		    // the rest of the parent.
		    param1.bottomMargin=param.height;
		    tabcontent.setLayoutParams(param1);

 
	}

	@Override
	protected void onDestroy() {
		// Keeps the shared list from holding this activity once it is destroyed.
		ActivityBase.activityList.remove(this);
		super.onDestroy();
	}

	
	
	@Override
	public void onClick(View v) {
		
		// Each case switches only when its tab is not already current, then redraws all five
		// items. The second argument of setCompoundDrawables puts the icon above the text.
		switch (v.getId()) {
		//按下推荐选项
		case R.id.radio_tuijian:
			if(tabHost.getCurrentTab()!=0)
			{	
				tabHost.setCurrentTab(0);
				radio_tuijian.setCompoundDrawables(null, drawable_tuijian_p, null, null);
				radio_jiaocheng.setCompoundDrawables(null, drawable_jiaocheng_n, null, null);
				radio_huati.setCompoundDrawables(null, drawable_huati_n, null, null);
				radio_wode.setCompoundDrawables(null, drawable_wode_n, null, null);
				radio_tuijian.setTextColor(color_p);
				radio_jiaocheng.setTextColor(color_n);
				radio_huati.setTextColor(color_n);
				radio_wode.setTextColor(color_n);
				radio_fabu.setImageResource(R.drawable.fabu_n);

			}	
			break;
		//按下教程选项
		case R.id.radio_jiaocheng:
			if(tabHost.getCurrentTab()!=1)
			{	
				tabHost.setCurrentTab(1);
				radio_tuijian.setCompoundDrawables(null, drawable_tuijian_n, null, null);
				radio_jiaocheng.setCompoundDrawables(null, drawable_jiaocheng_p, null, null);
				radio_huati.setCompoundDrawables(null, drawable_huati_n, null, null);
				radio_wode.setCompoundDrawables(null, drawable_wode_n, null, null);
				radio_tuijian.setTextColor(color_n);
				radio_jiaocheng.setTextColor(color_p);
				radio_huati.setTextColor(color_n);
				radio_wode.setTextColor(color_n);
				radio_fabu.setImageResource(R.drawable.fabu_n);

			}
			break;
			//按下发布选项
		case R.id.radio_fabu:
			// The publish item is an ImageView, so it swaps image resources instead of compound
			// drawables. The four text items all revert to the normal state.
			if(tabHost.getCurrentTab()!=2)
			{	
				tabHost.setCurrentTab(2);
				radio_tuijian.setCompoundDrawables(null, drawable_tuijian_n, null, null);
				radio_jiaocheng.setCompoundDrawables(null, drawable_jiaocheng_n, null, null);
				radio_huati.setCompoundDrawables(null, drawable_huati_n, null, null);
				radio_wode.setCompoundDrawables(null, drawable_wode_n, null, null);
				radio_tuijian.setTextColor(color_n);
				radio_jiaocheng.setTextColor(color_n);
				radio_huati.setTextColor(color_n);
				radio_wode.setTextColor(color_n);
				radio_fabu.setImageResource(R.drawable.fabu_p);
			}	
			break;
			//按下话题选项
		case R.id.radio_zuopin:
			// R.id.radio_zuopin is the view held in radio_huati, and it selects tab 3.
			if(tabHost.getCurrentTab()!=3){
				tabHost.setCurrentTab(3);
				radio_tuijian.setCompoundDrawables(null, drawable_tuijian_n, null, null);
				radio_jiaocheng.setCompoundDrawables(null, drawable_jiaocheng_n, null, null);
				radio_huati.setCompoundDrawables(null, drawable_huati_p, null, null);
				radio_wode.setCompoundDrawables(null, drawable_wode_n, null, null);
				radio_tuijian.setTextColor(color_n);
				radio_jiaocheng.setTextColor(color_n);
				radio_huati.setTextColor(color_p);
				radio_wode.setTextColor(color_n);
				radio_fabu.setImageResource(R.drawable.fabu_n);

			}
			break;
			//按下我的选项
		case R.id.radio_wode:
			if(tabHost.getCurrentTab()!=4){
				tabHost.setCurrentTab(4);
				radio_tuijian.setCompoundDrawables(null, drawable_tuijian_n, null, null);
				radio_jiaocheng.setCompoundDrawables(null, drawable_jiaocheng_n, null, null);
				radio_huati.setCompoundDrawables(null, drawable_huati_n, null, null);
				radio_wode.setCompoundDrawables(null, drawable_wode_p, null, null);
				radio_tuijian.setTextColor(color_n);
				radio_jiaocheng.setTextColor(color_n);
				radio_huati.setTextColor(color_n);
				radio_wode.setTextColor(color_p);
				radio_fabu.setImageResource(R.drawable.fabu_n);
			}	
			break;
		default:
			break;
		}
	}
        //按返回键时关闭所有Activity
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Finishing does not destroy an activity synchronously, so onDestroy's removal
				// does not shift the list during this loop.
				for (int i = 0; i < ActivityBase.activityList.size(); i++) {
					Activity activity = ActivityBase.activityList.get(i);
					activity.finish();
				}
				break;
			default:
				break;
			}
			// The back key still reaches the default handling after the loop.
			return super.onKeyDown(keyCode, event);
		}
	
}
