/*
 * Empty page showing an image and a text: it inflates its layout, caches both child views, and
 * offers setters that do nothing when a child was not found.
 */
package com.zalrozo.app.zstyle.weiget.emptypage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.tool.Utils;

public class IVEmptyPageView extends EmptyPageView{
    
    private TextView emptyTView;
    private ImageView emptyIView;

    protected IVEmptyPageView(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        
        return LayoutInflater.from(context).inflate(R.layout.layout_empty_iv, null);
    }
    
    @Override
    public void findViewById() {
        // Null only if initView returned null; then both children stay null, the getters return
        // null and every setter below does nothing.
        if(emptyPageView != null){
            emptyIView = (ImageView) emptyPageView.findViewById(R.id.iv_empty_img);
            emptyTView = (TextView) emptyPageView.findViewById(R.id.tv_empty_text);
        }
    }
    
    public void setBackground(int resId){
        if(emptyIView != null){
            emptyIView.setBackgroundResource(resId);
        }
    }
    
    public void setImageSize(int width,int height){
        if(emptyIView != null){
            // The cast requires the image's parent to be a LinearLayout; otherwise it throws
            // ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emptyIView.getLayoutParams();
            // Width and height are each passed through Utils.dip2px with the context, and the
            // results replace the image's layout size.
            params.width = Utils.dip2px(context, width);
            params.height = Utils.dip2px(context, height);
            emptyIView.setLayoutParams(params);
        }
    }
    
    public void setText(String text){
        if(emptyTView != null){
            emptyTView.setText(text);
        }
    }
    
    public ImageView getEmptyIView(){
        return emptyIView;
    }
    
    public TextView getEmptyTView(){
        return emptyTView;
    }

}
