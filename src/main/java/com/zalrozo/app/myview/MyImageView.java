/*
 * Image view that logs drawing failures instead of letting them propagate, and counts recycle and
 * resume calls: state starts at 0, resume should bring it to 1 and recycle back to 0, and any
 * other value is logged.
 */
package com.zalrozo.app.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class MyImageView extends ImageView{
	private String TAG="MyImageView";
	private String name;
	private int state;
	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Field initialisers run before this constructor body, so onclick is already set when it
		// is registered.
		setOnClickListener(onclick);
	}
	
	public void setName(String s){
		this.name=s;
	}
	
	@Override
	public void setImageBitmap(Bitmap bm){
		super.setImageBitmap(bm);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
			Log.v(TAG, String.valueOf(name));
		}
	}
	
	public void recycle(){
		Log.v(TAG, "XX回收" + name);
		state--;
		if(state!=0){
			Log.v(TAG, "XX错误: state:" + state);
		}
	}
	
	public void resume(){
		Log.v(TAG, "XX恢复" + name);
		state++;
		if(state!=1){
			Log.v(TAG, "XX错误: state:" + state);
		}
	}
	
	OnClickListener onclick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.v(TAG, "OnClickListener");
		}
	};
}
