/*
 * Covers its whole area with a translucent dark fill except for one transparent hole, a rectangle
 * or a circle, placed according to a TipParams object. The params come from the TipView XML
 * attributes or from setTipParam. onDraw resolves -1 sizes to the measured size, clips the hole
 * out with an XOR clip and then fills the canvas. initAttrs computes the hole's anchor corner into
 * a two-element array, y at index 0 and x at index 1, from margins alone or from a gravity mode
 * combined with margins.
 */
package com.zalrozo.app.zstyle.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.zalrozo.app.R;

/**
 * TipView是一个提示框，暂支持两种形状：矩形和圆形
 */
public class TipView extends View {

    /**
     * Both flags are cleared before each anchor computation and only ever set to true by the
     * helpers; when set, the anchor is the hole's bottom or right edge instead of its top or left.
     */
    private boolean isBottom;               // 是否按底部边距定位
    private boolean isRight;                // 是否按右边距定位
    private int reference_veiw;
    private TipParams mTipParams = new TipParams();

    public TipView(Context context) {
        super(context);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParam(context, attrs);
    }

    public TipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParam(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(0x88000000);
        // The resolved value is written back into mTipParams, so after the first draw the shared
        // params object holds the measured size instead of -1.
        mTipParams.tip_width = mTipParams.tip_width == -1 ? getMeasuredWidth() : mTipParams.tip_width;
        mTipParams.tip_height = mTipParams.tip_height == -1 ? getMeasuredHeight() : mTipParams.tip_height;
        if(!mTipParams.tip_shape) {
            clipRect(canvas);
        } else {
            clipOval(canvas);
        }
        // The fill spans the whole view, but the XOR clip set above excludes the hole, so what
        // lies beneath the hole shows through.
        Rect rect = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        canvas.drawRect(rect, paint);
    }

    /**
     * 初始化自定义参数
     *
     * @param attrs 在xml中添加的属性
     */
    private void initParam(Context context, AttributeSet attrs) {
        // Attributes are read by index into R.styleable.TipView; bottom and right margins and
        // gravity default to -1, meaning unset, while top and left use 0 for unset, matching
        // TipParams' defaults.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TipView);
        mTipParams.tip_width = ta.getDimensionPixelSize(0, 0);
        mTipParams.tip_height = ta.getDimensionPixelSize(1, 0);
        reference_veiw = ta.getResourceId(2, 0);
        mTipParams.tip_margin_top = ta.getDimensionPixelSize(3, 0);
        mTipParams.tip_margin_bottom = ta.getDimensionPixelSize(4, -1);
        mTipParams.tip_margin_left = ta.getDimensionPixelSize(5, 0);
        mTipParams.tip_margin_right = ta.getDimensionPixelSize(6, -1);
        mTipParams.tip_shape = ta.getBoolean(8, false);
        mTipParams.tip_radius = ta.getDimensionPixelSize(7, 0);
        mTipParams.tip_gravity = ta.getInt(9, -1);

        ta.recycle();
    }

    /**
     * 截取一个矩形，适用于Shape属性为rectangle的矩形
     * 计算逻辑如下：
     * 当有两个margin属性时，使用top与left
     * 当只有一个margin属性时，根据属性判断
     */
    private void clipRect(Canvas canvas) {
        // Java zero-fills the array, so any coordinate the helpers leave untouched stays 0.
        int[] attrs = new int[2];
        isBottom = false;
        isRight = false;
        initAttrs(attrs);

        // With isBottom the anchor y is the hole's bottom edge: view height 800, bottom margin 100
        // and tip_height 50 give y = 700 and a hole from 650 to 700.
        Rect rect_clip = new Rect(isRight ? attrs[1] - mTipParams.tip_width : attrs[1],
                isBottom ? attrs[0] - mTipParams.tip_height : attrs[0],
                isRight ? attrs[1] : attrs[1] + mTipParams.tip_width,
                isBottom ? attrs[0] : attrs[0] + mTipParams.tip_height);
        canvas.clipRect(rect_clip, Region.Op.XOR);
    }

    /**
     * 截取一个圆，适用于Shape属性为oval的圆
     * 计算逻辑与矩形的一致
     */
    private void clipOval(Canvas canvas) {
        int[] attrs = new int[2];
        isBottom = false;
        isRight = false;
        initAttrs(attrs);

        Path path = new Path();
        // The anchor is a corner of the circle's bounding square, so the centre sits one radius
        // inward from it; a left margin of 40 with radius 30 puts the centre x at 70.
        path.addCircle(isRight ? attrs[1] - mTipParams.tip_radius : attrs[1] + mTipParams.tip_radius,
                isBottom ? attrs[0] - mTipParams.tip_radius : attrs[0] + mTipParams.tip_radius,
                mTipParams.tip_radius, Path.Direction.CW);
        canvas.clipPath(path, Region.Op.XOR);
    }

    /**
     * 根据gravity参数的存在与否选择相应的方式初始化
     *
     * @param attrs attrs[0]:y, attrs[1]:x
     */
    private void initAttrs(int[] attrs) {
        if(mTipParams.tip_gravity == -1) {
            initNorAttrs(attrs);
        } else {
            initGraAttrs(attrs);
        }
    }

    /**
     * 初始化截取后的透明区域
     *
     * @param attrs attrs[0]:y, attrs[1]:x
     */
    private void initNorAttrs(int[] attrs) {
        // A non-zero top margin takes precedence over the bottom one; with neither set, y is 0.
        // The x axis follows the same rule with left and right.
        if(mTipParams.tip_margin_top != 0) {
            attrs[0] = mTipParams.tip_margin_top;
        } else if(mTipParams.tip_margin_bottom != -1){
            attrs[0] = getMeasuredHeight() - mTipParams.tip_margin_bottom;
            isBottom = true;
        } else {
            attrs[0] = mTipParams.tip_margin_top;
        }

        if(mTipParams.tip_margin_left != 0) {
            attrs[1] = mTipParams.tip_margin_left;
        } else if(mTipParams.tip_margin_right != -1) {
            attrs[1] = getMeasuredWidth() - mTipParams.tip_margin_right;
            isRight = true;
        } else {
            attrs[1] = mTipParams.tip_margin_left;
        }
    }

    /**
     * 根据参数gravity初始化截取后的区域
     *
     * @param attrs attrs[0]:y, attrs[1]:x
     */
    private void initGraAttrs(int[] attrs) {
        // Example for a rectangle: view width 1080 and tip_width 301 give x = (1080 - 301 + 1) / 2
        // = 390. For a circle x = width / 2 - radius, which puts the centre at width / 2 once
        // clipOval adds the radius back.
        if(mTipParams.tip_gravity == 1) { // 水平居中
            if(!mTipParams.tip_shape) {
                attrs[1] = (getMeasuredWidth() - mTipParams.tip_width + 1) / 2;
            } else {
                attrs[1] = getMeasuredWidth() / 2 - mTipParams.tip_radius;
            }
            if(mTipParams.tip_margin_top != 0) {
                attrs[0] = mTipParams.tip_margin_top;
            } else if(mTipParams.tip_margin_bottom != -1){
                attrs[0] = getMeasuredHeight() - mTipParams.tip_margin_bottom;
                isBottom = true;
            } else {
                attrs[0] = mTipParams.tip_margin_top;
            }
        } else if(mTipParams.tip_gravity == 2) { // 垂直居中
            if(!mTipParams.tip_shape) {
                attrs[0] = (getMeasuredHeight() - mTipParams.tip_height + 1) / 2;
            } else {
                attrs[0] = getMeasuredHeight() / 2 - mTipParams.tip_radius;
            }
            if(mTipParams.tip_margin_left != 0) {
                attrs[1] = mTipParams.tip_margin_left;
            } else if(mTipParams.tip_margin_right != -1) {
                attrs[1] = getMeasuredWidth() - mTipParams.tip_margin_right;
                isRight = true;
            } else {
                attrs[1] = mTipParams.tip_margin_left;
            }
        } else if(mTipParams.tip_gravity == 3) { // center
            if(!mTipParams.tip_shape) {
                attrs[0] = (getMeasuredHeight() - mTipParams.tip_height + 1) / 2;
                attrs[1] = (getMeasuredWidth() - mTipParams.tip_width + 1) / 2;
            } else {
                attrs[0] = getMeasuredHeight() / 2 - mTipParams.tip_radius;
                attrs[1] = getMeasuredWidth() / 2 - mTipParams.tip_radius;
            }
        }
    }

    /**
     * 设置TipView的显示属性
     *
     * @param tipParams 所要设置的属性封装类
     */
    public void setTipParam(TipParams tipParams) {
        // Keeps the caller's object by reference, so later changes to it appear on a subsequent
        // redraw; postInvalidate schedules that redraw and may be called off the UI thread.
        mTipParams = tipParams;
        postInvalidate();
    }

    /**
     * 获取TipView的显示属性
     *
     * @return 属性封装类
     */
    public TipParams getTipParams() {
        // Returns the live params object; changes made through it take effect only at the next
        // draw, which the caller must trigger.
        return mTipParams;
    }

    /**
     * 服务于TipView的属性封装类
     */
    public static class TipParams {
        /**
         * A width or height of -1 makes the rectangle span the view's measured width or height.
         */
        public int tip_width;                     // 提示框的长度
        public int tip_height;                    // 提示框的高度
        public int tip_margin_top;                // 提示框顶部的边距
        /**
         * -1 marks the bottom and right margins as unset, while 0 plays that role for top and
         * left.
         */
        public int tip_margin_bottom = -1;        // 提示框底部的边距
        public int tip_margin_left;               // 提示框左边的边距
        public int tip_margin_right = -1;         // 提示框右边的边距
        public int tip_radius;                    // 提示圆圈的半径
        public boolean tip_shape = false;               // 提示框的形状，false为矩形，true为圆形
        /**
         * -1 places the hole by margins only, 1 centres it horizontally, 2 vertically and 3 on
         * both axes.
         */
        public int tip_gravity = -1;                    // 提示框的对齐方式

        public TipParams() {}

        public TipParams(int w, int h,
                         int mT, int mB, int mL, int mR,
                         int r, boolean shape, int gravity) {
            tip_width = w;
            tip_height = h;
            tip_margin_top = mT;
            tip_margin_bottom = mB;
            tip_margin_left = mL;
            tip_margin_right = mR;
            tip_radius = r;
            tip_shape = shape;
            tip_gravity = gravity;
        }

        public void setTip_width(int tip_width) {
            this.tip_width = tip_width;
        }

        public void setTip_height(int tip_height) {
            this.tip_height = tip_height;
        }

        public void setTip_margin_top(int tip_margin_top) {
            this.tip_margin_top = tip_margin_top;
        }

        public void setTip_margin_bottom(int tip_margin_bottom) {
            this.tip_margin_bottom = tip_margin_bottom;
        }

        public void setTip_margin_left(int tip_margin_left) {
            this.tip_margin_left = tip_margin_left;
        }

        public void setTip_margin_right(int tip_margin_right) {
            this.tip_margin_right = tip_margin_right;
        }

        public void setTip_radius(int tip_radius) {
            this.tip_radius = tip_radius;
        }

        public void setTip_shape(boolean tip_shape) {
            this.tip_shape = tip_shape;
        }

        public void setTip_gravity(int tip_gravity) {
            this.tip_gravity = tip_gravity;
        }
    }

}
