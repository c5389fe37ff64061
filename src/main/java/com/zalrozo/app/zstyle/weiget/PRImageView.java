/*
 * An ImageView that derives one side of its measured size from the other, using ratios read from
 * the PRImageView XML attributes, then lets ImageView measure with the adjusted specs.
 */
package com.zalrozo.app.zstyle.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalrozo.app.R;

public class PRImageView extends ImageView{

    /**
     * Read from attribute index 0 (height) and 1 (width); 0, the default, leaves that side
     * unchanged, and the Context-only constructor keeps both at 0.
     */
    private float heightRatio;
    private float widthRatio;

    public PRImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initParam(context, attrs);

    }

    public PRImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParam(context, attrs);
    }

    public PRImageView(Context context) {
        super(context);
    }

    private void initParam(Context context, AttributeSet attrs){
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.PRImageView);
        heightRatio = ta.getFloat(0,0);
        widthRatio = ta.getFloat(1,0);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a width spec of 300 px with heightRatio 0.5 gives height (int)(150 + 0.5) =
        // 150, and the height spec keeps its original mode.
        if(heightRatio != 0.0f){
            //高度根据ImageView的宽度和比例设置
            int heightSize = (int)(MeasureSpec.getSize(widthMeasureSpec) * heightRatio + 0.5);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.getMode(heightMeasureSpec));
        }
        // Runs after the height step, so when both ratios are set the width follows the already
        // adjusted height.
        if(widthRatio != 0.0f){
            //宽度根据ImageView的高度和比例设置
            int widthSize = (int)(MeasureSpec.getSize(heightMeasureSpec) * widthRatio + 0.5);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
