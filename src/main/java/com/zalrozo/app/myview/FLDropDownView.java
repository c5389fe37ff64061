/*
 * Builds a two-group picker: it inflates view_fl_distance into itself, fills two FlowLayouts with
 * tappable labels from two name/value array pairs, and keeps one chosen name and value per group.
 * Index 0 of every array is skipped when labels are built and serves as the default that the
 * revert button restores. Tapping labels and pressing revert only change the stored selection; the
 * confirm button passes both values and both names, each pair joined with a comma, to
 * mOnSelectListener held by MyDropDownView.
 */
package com.zalrozo.app.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.weiget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class FLDropDownView extends MyDropDownView implements View.OnClickListener{
	/**
	 * Picks which list unCheckOthers walks: NL resets tvNLs, FL resets tvFLs.
	 */
	private final int NL = 1;
	private final int FL = 2;
	
	private String[] items,itemsVaule,items2,itemsVaule2;
	
	/**
	 * Current selection; nl_ fields come from the first array pair and fl_ fields from the second,
	 * and all are null until a label is tapped or revert is pressed.
	 */
	private String nl_value,nl_name,fl_value,fl_name;
	
	/**
	 * Labels built from the second array pair; tvFLs below holds those built from the first pair.
	 */
	private List<TextView> tvNLs = new ArrayList<TextView>();
	
	private List<TextView> tvFLs = new ArrayList<TextView>();
	
	public FLDropDownView(Context context, AttributeSet attrs, String[] items,String[] itemsVaule,String[] items2,String[] itemsVaule2) {
		super(context, attrs, items,itemsVaule);
		this.items = items;
		
		this.itemsVaule = itemsVaule;
		
		this.items2 = items2;
		
		this.itemsVaule2 = itemsVaule2;
		
		init2(context, items,itemsVaule,items2,itemsVaule2);
	}

	public FLDropDownView(Context context,String[] items,String[] itemsVaule,String[] items2,String[] itemsVaule2) {
		super(context, items,itemsVaule);
		this.items = items;
		
		this.itemsVaule = itemsVaule;
		
		this.items2 = items2;
		
		this.itemsVaule2 = itemsVaule2;
		
		init2(context, items,itemsVaule,items2,itemsVaule2);
	}

	/**
	 * Left empty; all building happens in init2, which needs both array pairs and not just the
	 * first.
	 */
	@Override
	protected void init(Context context, String[] items,String[] itemsVaule) {
		
	}

	private void init2(Context context,String[] items,String[] itemsVaule,String[] items2,String[] itemsVaule2) {
		View v_dropdown = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_fl_distance, this, true);
		
		FlowLayout fl_nl = (FlowLayout) v_dropdown.findViewById(R.id.fl_fenlei);
		FlowLayout fl_fl = (FlowLayout) v_dropdown.findViewById(R.id.fl_nengli);
		
		Button btn_red = (Button) v_dropdown.findViewById(R.id.btn_revert);
		Button btn_true = (Button) v_dropdown.findViewById(R.id.btn_true);
		
		btn_red.setOnClickListener(this);
		btn_true.setOnClickListener(this);

		// Starting at 1 leaves index 0 out of the picker; itemsVaule must be at least as long as
		// items or this throws ArrayIndexOutOfBoundsException.
		for (int i = 1; i < items.length; i++) {
			fl_nl.addView(initTextFL(context,items[i],itemsVaule[i]));
        }// 初始化课程种类
		
		for (int i = 1; i < items2.length; i++) {
			fl_fl.addView(initTextNL(context,items2[i],itemsVaule2[i]));
        }// 初始化课程能力
	}
	
	/**
	 * 取消其他条目选中状态
	 * @param tv
	 * @param type
	 */
	private void unCheckOthers(TextView tv,int type){
		// Passing null as tv matches no label, so every label in the chosen list is reset; revert
		// relies on this.
		if (type==NL) {
			for (TextView tvNL : tvNLs) {
				if (tvNL!=tv) {
					tvNL.setSelected(false);
					tvNL.setTag(false);
					tvNL.setBackgroundResource(R.drawable.bg_nl);
				}
			}
		}else if (type==FL) {
			for (TextView tvFL : tvFLs) {
				if (tvFL!=tv) {
					tvFL.setSelected(false);
					tvFL.setTag(false);
					tvFL.setBackgroundResource(R.drawable.bg_nl);
				}
			}
		}
	}
	
	/**
	 * 初始话种类
	 * @param context
	 * @param name
	 * @param value
	 * @return
	 */
	private TextView initTextFL(Context context, final String name,	final String value) {
		final TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setText(name);
		tv.setTag(false);
		tv.setTextColor(0xff666666);

		tv.setMinHeight(Utils.dip2px(context, 30));
		tv.setMinWidth(Utils.dip2px(context, 70));
		tv.setPadding(Utils.dip2px(context, 5),
				Utils.dip2px(context, 3),
				Utils.dip2px(context, 5),
				Utils.dip2px(context, 3));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setBackgroundResource(R.drawable.bg_nl);
		// 单击事件
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the checked flag as a Boolean; tapping a label that is already
				// checked does nothing, so a group can't be emptied by tapping.
				boolean isChecked = (Boolean) tv.getTag();
				if (!isChecked) {
					tv.setTag(!isChecked);
					nl_name = name;
					nl_value =value;
					tv.setBackgroundResource(R.drawable.bg_nl_pre);
					// Resets the other first-group labels, which live in tvFLs.
					unCheckOthers(tv,FL);
				}
			}
		});
		tvFLs.add(tv);
		return tv;
	}

	/**
	 * 初始化课程能力
	 * @param context
	 * @param name
	 * @param value
	 * @return
	 */
	private TextView initTextNL(Context context, final String name,	final String value) {
		final TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setText(name);
		tv.setTag(false);
		tv.setTextColor(0xff666666);

		tv.setMinHeight(Utils.dip2px(context, 30));
		tv.setMinWidth(Utils.dip2px(context, 50));
		tv.setPadding(Utils.dip2px(context, 5),
				Utils.dip2px(context, 3),
				Utils.dip2px(context, 5),
				Utils.dip2px(context, 3));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setBackgroundResource(R.drawable.bg_nl);
		// 单击事件
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isChecked = (Boolean) tv.getTag();
				if (!isChecked) {
					tv.setTag(!isChecked);
					fl_name = name;
					fl_value = value;
					tv.setBackgroundResource(R.drawable.bg_nl_pre);
					// Resets the other second-group labels, which live in tvNLs.
					unCheckOthers(tv,NL);
				}
			}
		});
		tvNLs.add(tv);
		return tv;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_revert:
			// Each of the four arrays needs at least one entry, since revert reads index 0 of all
			// of them.
			nl_name = items[0];
			nl_value = itemsVaule[0];
			fl_name = items2[0];
			fl_value = itemsVaule2[0];
			unCheckOthers(null, FL);
			unCheckOthers(null, NL);
			break;
		case R.id.btn_true:
			if (null!=mOnSelectListener) {
				// Example: first-group value a and second-group value x are sent as "a,x", with
				// the names joined the same way; a field still null appears as the text null.
				mOnSelectListener.getValue(nl_value+","+fl_value, nl_name+","+fl_name);
			}
			break;

		default:
			break;
		}
	}
}
