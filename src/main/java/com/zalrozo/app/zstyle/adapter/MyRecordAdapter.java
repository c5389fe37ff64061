/*
 * Fills item_my_record rows from a list of string-keyed maps, showing an avatar, nickname, date,
 * optional phone and optional status label for each entry. getView either inflates a new row and
 * injects a Holder into it or takes the Holder back from a recycled row's tag. setUI then reads
 * the map at that position and sets every view, so a reused row never keeps values from the item
 * it showed before.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.util.List;
import java.util.Map;

public class MyRecordAdapter extends SanBoxAdapter {

	/**
	 * The same list handed to the superclass, held with its map element type so setUI can read
	 * keys without casting each element.
	 */
	private List<Map<String, Object>> mList;
	
	public MyRecordAdapter(Activity activity, List list) {
		super(activity, list);
		this.mList=list;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder hold=null;
		if(view==null){
			view=LayoutInflater.from(activity).inflate(R.layout.item_my_record, null);
			hold=new Holder();
			SanBoxViewUtils.inject(hold, view);
			view.setTag(hold);
		}else{
			hold = (Holder) view.getTag();
		}
		setUI(position,hold);
		return view;
	}

	private void setUI(int position,Holder hold) {
		Utils.loadImageAll((String) mList.get(position).get("headimgurl"), hold.iv,64);
		// When nickname is missing, a fixed prefix is joined to the id value, so id 42 shows that
		// prefix followed by "42".
		if((String) mList.get(position).get("nickname")==null){
			hold.nackname.setText("闪闪"+mList.get(position).get("id"));
		}else{
			hold.nackname.setText(mList.get(position).get("nickname").toString()); 
		}
		
		// Keeps only the first ten characters of createTime, so the value must be present and at
		// least ten characters long for substring to succeed.
		hold.time.setText(mList.get(position).get("createTime").toString().substring(0,10));
		
		if(mList.get(position).get("mobile")!=null){
			hold.phone.setVisibility(View.VISIBLE);
			hold.phone.setText((String)mList.get(position).get("mobile"));
		}else{
			hold.phone.setVisibility(View.GONE);
		}
		
		// Status "1" and "2" each get a label; any other non-null value keeps the label visible
		// but sets it blank.
		if(mList.get(position).get("status")!=null){
			hold.status.setVisibility(View.VISIBLE);
			String sta= (String) mList.get(position).get("status");
			if("1".equals(sta)){
				hold.status.setText("信息未完善");
			}else if("2".equals(sta)){
				hold.status.setText("信息已完善");
			}else{
				hold.status.setText("");
			}
		}else{
			hold.status.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Each field carries the view id it maps to; getView runs SanBoxViewUtils.inject on a new
	 * Holder before setUI reads these fields.
	 */
	class Holder extends SanBoxHold{

		@SanBoxViewInject(R.id.touxiang)
		ImageView iv;
		
		@SanBoxViewInject(R.id.nickname)
		TextView nackname;
		
		@SanBoxViewInject(R.id.time)
		TextView time;
		
		@SanBoxViewInject(R.id.phone)
		TextView phone;
		
		@SanBoxViewInject(R.id.status)
		TextView status;
		
	}

}
