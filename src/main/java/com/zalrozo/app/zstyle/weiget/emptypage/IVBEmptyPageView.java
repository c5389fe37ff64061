/*
 * Empty page with an image, a text and an extra text view used as a button; it inflates its own
 * layout but reuses the parent class's image and text lookups.
 */
package com.zalrozo.app.zstyle.weiget.emptypage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalrozo.app.R;

public class IVBEmptyPageView extends IVEmptyPageView{

    private TextView tv_empty;
    protected IVBEmptyPageView(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        
        return LayoutInflater.from(context).inflate(R.layout.layout_empty_ivb, null);
    }
    
    @Override
    public void findViewById() {
        // Runs first so the inherited image and text fields are looked up in this layout; either
        // stays null if its id is absent.
        super.findViewById();
        tv_empty = (TextView) emptyPageView.findViewById(R.id.tv_empty);
    }
    
    public void setBtnBackbround(int resId){
        if(tv_empty != null){
            tv_empty.setBackgroundResource(resId);
        }
    }
    
    public void setBtnText(String text){
        if(tv_empty != null){
            tv_empty.setText(text);
        }
    }
    
    public View getEmptyBtn(){
        return tv_empty;
    }

}
