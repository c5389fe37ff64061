/*
 * Shows a full-screen tip popup whose text, arrow direction and arrow alignment are chosen from
 * the type string given to the constructor. Two init overloads build the tip through generalTip.
 * One anchors to a view: after layout it places the bubble from the view's screen position and
 * sizes the TipView highlight to that view. The other places the bubble by fixed top or bottom
 * margins given in dp. generalTip first calls initTip, which inflates and shows the popup, and
 * then configures its views. Tapping tv_ok dismisses the popup and notifies the optional
 * CloseCallBack.
 */
package com.zalrozo.app.zstyle.pop;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.weiget.TipView;

public class TipPop extends SanBoxPop {
    /**
     * init matches these keys against type with equals. They are public, non-final statics, so
     * reassigning one changes which type it matches.
     */
    public static String HOME_TIP = "homeTip";
    public static String HOME_TIP3 = "homeTip3";
    public static String HOME_TIP4 = "homeTip4";
    public static String ORGAN_TIP = "organTip";
    public static String HOME_TIP2 = "homeTip2";
    public static String Course_TIP = "courseTip";
    public static String USER_TIP = "userTip";
    public static String VIDEO_TIP = "videoTip";
    private String type;
    private CloseCallBack callBack;

    /**
     * type must not be null, because every init overload calls type.equals on it.
     */
    public TipPop(Activity activity, String type) {
        super(activity);
        this.type = type;
    }

    /**
     * Does nothing, so the popup appears only through the overloads below.
     */
    @Override
    public void init() {

    }

    public void init(View locationView) {
        init(locationView, 0, 0, 0, 0);
    }

    /**
     * HOME_TIP3 and HOME_TIP4 are tested in their own ifs before the else-if chain. Because the
     * keys are distinct, at most one generalTip call runs. An unknown type shows nothing. The
     * marginT and marginB values passed in this overload are ignored, since generalTip reads them
     * only when locationView is null.
     */
    public void init(View locationView, int addW, int addH, int moveH, int moveV) {
        AppendParam appendParam = new AppendParam();
        appendParam.addWidth = addW;
        appendParam.addHeight = addH;
        appendParam.moveH = moveH;
        appendParam.moveV = moveV;
        if (type.equals(HOME_TIP3)) {
            TipView.TipParams params = new TipView.TipParams();
            params.setTip_shape(false);
            generalTip(locationView, 0, 0, Arrow.UP, Arrow.LEFT, "教程和作品圈搬家啦", 15, params, appendParam);
        }
        if (type.equals(HOME_TIP4)) {
            TipView.TipParams params = new TipView.TipParams();
            params.setTip_shape(false);
            // Every branch in this overload passes marginLR straight through as pixels. HOME_TIP4
            // converts 45 dp first, while the others pass raw values such as 15, which means 15
            // px.
            generalTip(locationView, 0, 0, Arrow.UP, Arrow.LEFT, "关注搬到这里啦", Utils.dip2px(activity, 45), params, appendParam);
        }
        if (type.equals(HOME_TIP)) {
            TipView.TipParams params = new TipView.TipParams();
            params.setTip_shape(true);
            generalTip(locationView, 0, 0, Arrow.DOWN, Arrow.CENTER, "别忘记记录每个精彩的瞬间", 15, params, appendParam);
        } else if (type.equals(ORGAN_TIP)) {
            TipView.TipParams params = new TipView.TipParams();
            params.setTip_shape(false);
            generalTip(locationView, 0, 0, Arrow.DOWN, Arrow.CENTER, "2秒了解最新机构情况", 15, params, appendParam);
        } else if (type.equals(HOME_TIP2)) {
            TipView.TipParams params = new TipView.TipParams();
            params.setTip_shape(false);
            generalTip(locationView, 0, 0, Arrow.UP, Arrow.LEFT, "跟宝贝一起来个亲子时光吧", 15, params, appendParam);
        } else if (type.equals(Course_TIP)) {
            TipView.TipParams params = new TipView.TipParams();
            params.setTip_shape(false);
            generalTip(locationView, 0, 0, Arrow.DOWN, Arrow.CENTER, " 学后及时交作业，达人老师来指导", 15, params, appendParam);
        } else if (type.equals(USER_TIP)) {
            TipView.TipParams params = new TipView.TipParams();
            params.setTip_shape(false);
            generalTip(locationView, 50, 0, Arrow.UP, Arrow.LEFT, "有什么问题可以在线沟通", 80, params, appendParam);
        } else if (type.equals(VIDEO_TIP)) {
            TipView.TipParams params = new TipView.TipParams();
            params.setTip_shape(false);
            generalTip(locationView, 40, 0, Arrow.DOWN, Arrow.LEFT, "给教程设置要支付金币才能查看", 0, params, appendParam);
        }
    }

    /**
     * Places the bubble without an anchor, so appendParam can be null: only the anchored path
     * reads it. params comes from the caller and is passed to TipView unchanged.
     */
    public void init(int marginTop, int marginBottom, TipView.TipParams params) {
        if (type.equals(HOME_TIP)) {
            generalTip(null, marginTop, marginBottom, Arrow.UP, Arrow.CENTER, "别忘记记录每个精彩的瞬间", 50, params, null);
        } else if (type.equals(ORGAN_TIP)) {
            generalTip(null, marginTop, marginBottom, Arrow.DOWN, Arrow.CENTER, "2秒了解最新机构情况", 50, params, null);
        } else if (type.equals(HOME_TIP2)) {
            generalTip(null, marginTop, marginBottom, Arrow.UP, Arrow.LEFT, "跟宝贝一起来个亲子时光吧", 50, params, null);
        } else if (type.equals(Course_TIP)) {
            generalTip(null, marginTop, marginBottom, Arrow.DOWN, Arrow.CENTER, "学后及时交作业，达人老师来指导", 50, params, null);
        } else if (type.equals(USER_TIP)) {
            generalTip(null, marginTop, marginBottom, Arrow.DOWN, Arrow.LEFT, "有什么问题可以在线沟通", 80, params, null);
        } else if (type.equals(VIDEO_TIP)) {
            generalTip(null, marginTop, marginBottom, Arrow.DOWN, Arrow.LEFT, "给教程设置要支付金币才能查看", 0, params, null);
        }
    }

    public void setCloseCallBack(CloseCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * All values are in pixels. addWidth and addHeight enlarge the highlight. moveH shifts the
     * highlight's left edge. moveV raises the bubble and lowers the highlight's top by the same
     * amount.
     */
    class AppendParam {
        public int addWidth;
        public int addHeight;
        public int moveH;
        public int moveV;
    }

    /**
     * UP and DOWN choose which arrow image is shown. LEFT, RIGHT and CENTER set the arrow's
     * horizontal alignment.
     */
    enum Arrow {
        LEFT, RIGHT, CENTER, UP, DOWN
    }

    void generalTip(final View locationView, int marginT, int marginB, final Arrow ud, final Arrow rf, String content, final int marginLR, final TipView.TipParams mTipParams, final AppendParam param) {
        // initTip shows the popup before the views below are configured.
        ViewGroup viewGroup = initTip(R.layout.pop_tip);
        final TipView tipView = (TipView) viewGroup.findViewById(R.id.tip_view);
        TextView tv_ok = (TextView) viewGroup.findViewById(R.id.tv_ok);
        final LinearLayout ll_tip = (LinearLayout) viewGroup.findViewById(R.id.ll_tip);
        final RelativeLayout rl_content = (RelativeLayout) viewGroup.findViewById(R.id.rl_content);
        ImageView iv_arrow_up = (ImageView) viewGroup.findViewById(R.id.iv_arrow_up);
        final ImageView iv_arrow_down = (ImageView) viewGroup.findViewById(R.id.iv_arrow_down);
        final TextView tv_content = (TextView) viewGroup.findViewById(R.id.tv_content);
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_tip.getLayoutParams();
        tv_content.setText(content);
        // The popup is dismissed first, and the callback is invoked afterwards.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callBack != null) {
                    callBack.dismiss();
                }
            }
        });
        // ud must be UP or DOWN, because the chosen arrow's layout params are read right after
        // this switch.
        ImageView iv_arrow = null;
        switch (ud) {
            case UP:
                iv_arrow_up.setVisibility(View.VISIBLE);
                iv_arrow = iv_arrow_up;
                break;
            case DOWN:
                iv_arrow_down.setVisibility(View.VISIBLE);
                iv_arrow = iv_arrow_down;
                break;
            default:
                break;
        }
        // These are the live layout-param objects of the views, so changes made to them take
        // effect once they are set back on a view.
        final LinearLayout.LayoutParams iv_arrowLp = (LinearLayout.LayoutParams) iv_arrow.getLayoutParams();
        final LinearLayout.LayoutParams rl_contentLp = (LinearLayout.LayoutParams) rl_content.getLayoutParams();
        if (locationView != null) {
            // Position the tip once the anchor view has been laid out
            final ViewTreeObserver viewTreeObserver = locationView.getViewTreeObserver();
            // Screen coordinates and size are valid only after the anchor has been laid out, so
            // positioning waits for a global layout pass.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself, so the positioning runs only on the first
                    // layout pass.
                    viewTreeObserver.removeGlobalOnLayoutListener(this);
                    int[] wh = new int[2];
                    locationView.getLocationOnScreen(wh);
                    // For example, take an anchor at y=400 with height 100 and moveV 0. With UP
                    // the bubble top is 500, just below the anchor. With DOWN, if 60 dp converts
                    // to 180 px, the top is 400-180=220, above the anchor.
                    lp.topMargin = ud == Arrow.UP ? wh[1] + locationView.getHeight() - param.moveV : (wh[1] - Utils.dip2px(activity, 60) - param.moveV);
                    lp.rightMargin = lp.leftMargin = marginLR;
                    ll_tip.setLayoutParams(lp);
                    switch (rf) {
                        case LEFT:
                            // LEFT keeps default gravity and insets the arrow 15 dp from the left.
                            // CENTER also centers the content box.
                            iv_arrowLp.leftMargin = Utils.dip2px(activity, 15);
                            break;
                        case RIGHT:
                            iv_arrowLp.gravity = Gravity.RIGHT;
                            iv_arrowLp.rightMargin = Utils.dip2px(activity, 15);
                            break;
                        case CENTER:
                            iv_arrowLp.gravity = Gravity.CENTER_HORIZONTAL;
                            rl_contentLp.gravity = Gravity.CENTER_HORIZONTAL;
                            break;
                        default:
                            break;
                    }
                    // The highlight matches the anchor's size plus the AppendParam additions. The
                    // radius is half the width, rounded up: a width of 101 gives (101+1)/2=51, and
                    // a width of 100 gives 50.
                    mTipParams.setTip_width(locationView.getWidth() + param.addWidth);
                    mTipParams.setTip_height(locationView.getHeight() + param.addHeight);
                    mTipParams.setTip_radius((locationView.getWidth() + param.addWidth + 1) / 2);
                    // The highlight's left and top come from the anchor's screen position, shifted
                    // by moveH and moveV.
                    mTipParams.setTip_margin_left(wh[0] + param.moveH);
                    mTipParams.setTip_margin_top(wh[1] + param.moveV);
                    iv_arrow_down.setLayoutParams(iv_arrowLp);
                    rl_content.setLayoutParams(rl_contentLp);
                    tipView.setTipParam(mTipParams);
                }
            });
        } else {
            // A nonzero marginT is used as a top margin in dp. A marginT of 0 instead aligns the
            // bubble to the parent's bottom, with marginB in dp. For example, (0, 50) places it 50
            // dp above the bottom.
            if (marginT != 0) {
                lp.topMargin = Utils.dip2px(activity, marginT);
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.bottomMargin = Utils.dip2px(activity, marginB);
            }
            // Unlike the top and bottom margins, marginLR is applied here without dp conversion.
            lp.rightMargin = lp.leftMargin = marginLR;
            ll_tip.setLayoutParams(lp);
            switch (rf) {
                case LEFT:
                    iv_arrowLp.leftMargin = Utils.dip2px(activity, 15);
                    break;
                case RIGHT:
                    iv_arrowLp.gravity = Gravity.RIGHT;
                    iv_arrowLp.rightMargin = Utils.dip2px(activity, 15);
                    break;
                case CENTER:
                    iv_arrowLp.gravity = Gravity.CENTER_HORIZONTAL;
                    rl_contentLp.gravity = Gravity.CENTER_HORIZONTAL;
                    break;
                default:
                    break;
            }
            iv_arrow_down.setLayoutParams(iv_arrowLp);
            rl_content.setLayoutParams(rl_contentLp);
            tipView.setTipParam(mTipParams);
        }
    }

    /**
     * The popup fills the whole screen and is centered on R.id.main. It also sets the window alpha
     * to 1, so the activity window is shown at full opacity while the tip is up.
     */
    private ViewGroup initTip(int layout) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(activity).inflate(layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
        showAtLocation((View) activity.findViewById(R.id.main), Gravity.CENTER, 0, 0);
        return view;
    }

    /**
     * Uses reflection to read the platform's internal status_bar_height dimension id and convert
     * it to pixels. Any exception is printed and 0 is returned.
     */
    private int getStatusHeight() {
        int statusHeight = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = activity.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * The only call to this callback in this file is in the tv_ok listener.
     */
    public interface CloseCallBack {
        void dismiss();
    }
}
