/*
 * Base fragment that reports page start and page end to both MobclickAgent and TCAgent under the
 * name from initName, and sets a typeface on a tv_title view when resumed. The isEnd flag pairs
 * these reports. onPause and hiding end a page only while a start is outstanding, and onResume
 * starts one only after an end. As a result, pause and hide in any mix never send two ends in a
 * row.
 */
package com.zalrozo.app.zstyle.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.zstyle.interfaces.AgentCallback;
import com.zalrozo.app.zstyle.utils.TypefaceFactory;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：给fragment加入页面统计以及字体设定，所有继承自此的Fragment会自动在Resume时设置标题字体并上报页面开始，以及自动在Pause时上报页面结束。注意继承此类的fragment必须有名字，否则不知道怎么统计。
 */

public abstract class AgentFragment extends Fragment implements AgentCallback {
    public static List<Activity> activityList = new ArrayList<Activity>();
    /**
     * True before page start has been reported and once page end has been reported. It keeps the
     * start and end analytics calls paired across pause, resume, hide and show.
     */
    protected boolean isEnd = true;

    /**
     * Assigned during field initialization, which runs before the subclass constructor body, so
     * initName must not rely on subclass fields set in that constructor.
     */
    private String name = initName();

    @Override
    public void onPause() {
        super.onPause();
        if (!isEnd) {
            MobclickAgent.onPageEnd(name);
            TCAgent.onPageEnd(getActivity().getApplicationContext(), name);
            isEnd = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //设置标题字体
        TextView tv = (TextView) this.getView().findViewById(R.id.tv_title);
        if (tv != null) {
            TypefaceFactory factory = TypefaceFactory
                    .getInstance(this.getActivity()
                            .getApplicationContext());
            tv.setTypeface(factory.getTypeface(TypefaceFactory.SIMYOU));
        }
        // Skipped when a start is already outstanding, for example after onHiddenChanged(false)
        // has reported one.
        if (isEnd) {
            MobclickAgent.onPageStart(name);
            TCAgent.onPageStart(getActivity().getApplicationContext(), name);
            isEnd = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            if (!isEnd) {
                MobclickAgent.onPageEnd(name);
                if (getActivity()!=null){
                    TCAgent.onPageEnd(getActivity().getApplicationContext(), name);
                }
                isEnd = true;
            }
        } else {
            // TCAgent needs a Context, so it is skipped while detached; isEnd is cleared either
            // way so the next pause or hide reports the end.
            MobclickAgent.onPageStart(name);
            if (getActivity() != null) {
                TCAgent.onPageStart(getActivity().getApplicationContext(), name);
            }
            isEnd = false;
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public abstract String initName();

}
