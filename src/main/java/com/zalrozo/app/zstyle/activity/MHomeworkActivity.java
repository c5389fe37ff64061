/*
 * Lists the signed-in author's works in a paged grid, with pull-to-refresh and load-more on
 * scroll. onCreate wires the adapter over a shared list and shows a blocking dialog. It then
 * either opens the login screen when no user id is stored or requests the first page. Each reply
 * appends to the list and advances pageIndex. A generation counter, bumped by onRefresh, discards
 * replies to requests issued before the latest refresh, and isOnLoad keeps scrolling from starting
 * overlapping loads.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityHomeworkNew;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.adapter.MHomeworkAdapter;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.zalrozo.app.zstyle.utils.TextStyleUtils;
import com.zalrozo.app.zstyle.weiget.emptypage.EmptyPageFactory;
import com.zalrozo.app.zstyle.weiget.emptypage.IVBEmptyPageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的作品列表
 */
public class MHomeworkActivity extends ActivityFrame
        implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    @SanBoxViewInject(value = R.id.rl_back, visibility = 0)
    private RelativeLayout rl_back;
    @SanBoxViewInject(value = R.id.tv_back,
            text = R.string.m)
    private TextView tv_back;
    @SanBoxViewInject(text = R.string.my_homework,
            value = R.id.tv_title)
    private TextView tv_title;
    @SanBoxViewInject(visibility = 0,
            value = R.id.rl_right)
    private RelativeLayout rl_right;

    @SanBoxViewInject(text = R.string.edit,
            value = R.id.tv_right)
    private TextView tv_right;
    @SanBoxViewInject(R.id.gv_homework)
    private GridView gv_homework;
    @SanBoxViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    @SanBoxViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    /**
     * Shown in onCreate and dismissed only at the end of a handled reply, so it blocks input until
     * the first current response arrives.
     */
    private SelectDialog dialogs;
    /**
     * The same list instance is handed to the adapter, so it is only ever mutated in place
     * (addAll, clear) followed by notifyDataSetChanged, never reassigned.
     */
    private List<ModelHomeworkP> homeworks;
    private MHomeworkAdapter adapter;
    private IVBEmptyPageView ivbEmptyPageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_homework);
        SanBoxViewUtils.inject(this);// 注解绑定

        initEmptyView();
        homeworks = new ArrayList<>();
        adapter = new MHomeworkAdapter(this, homeworks);
        gv_homework.setAdapter(adapter);
        srl.setOnRefreshListener(this);

        showSendingDialog();
        gv_homework.setOnScrollListener(this);

        // A stored user id of 0 counts as not signed in. ActivityLogin.ActivityName is set to this
        // screen's name before the login screen opens, and no list request is made.
        int uid = SharedPreferenceUtils.getUserId(this);

        if (uid == 0) {
            ActivityLogin.ActivityName = "MHomeworkActivity";
            Intent intent = new Intent(this, ActivityLogin.class);
            startActivity(intent);
        } else {
            reqHomeworkListByAuthor();
        }
    }

    private void showSendingDialog() {
        dialogs = new SelectDialog(this, R.style.dialog);
        dialogs.setCanceledOnTouchOutside(false);
        dialogs.show();
    }

    @SanBoxOnClick(R.id.rl_back)
    public void rl_back(View v) {
        finish();
    }

    /**
     * 点击进入编辑模式
     */
    @SanBoxOnClick(R.id.rl_right)
    public void rl_right(View v) {
        // The mode is read back from the button's own text, so R.string.edit must read exactly
        // "编辑" for the first tap to enter delete mode.
        if (tv_right.getText().toString().equals("编辑")) {
            adapter.showDel();
            tv_right.setText("完成");
        } else {
            adapter.hideDel();
            tv_right.setText("编辑");
        }
    }

    //获取作品列表数据
    private void reqHomeworkListByAuthor() {

        // The flag is set before the request so onScroll cannot fire a second load while this one
        // is pending.
        isOnLoad = true;
        // The generation is captured at send time. A refresh that happens before the reply arrives
        // makes it stale.
        final int generation = reqGeneration;

        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqHomeworkListByAuthor(this,
                SharedPreferenceUtils.getUserId(this),
                pageIndex, PAGESIZE, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                // A reply to a request made before the last refresh is dropped.
                if (generation != reqGeneration) return;

                if (ret.isSucess()) {


                    List<ModelHomeworkP> mhomeworks =
                            Utils.wsConvertResults(ret, ModelHomeworkP.class);

                    //设置pageIndex
                    if (mhomeworks.size() != 0) {
                        // pageIndex advances only when a page returns items, so an empty reply
                        // leaves it in place and the next scroll asks for the same page again.
                        pageIndex++;
                    }

                    //往集合里添加作品列表
                    homeworks.addAll(mhomeworks);
                    if (mhomeworks.size() != 0)
                        adapter.notifyDataSetChanged();

                    //有数据时隐藏空页面
                    if (homeworks.size() != 0) {
                        ivbEmptyPageView.hideView();
                    } else
                        //显示空页面
                        ivbEmptyPageView.showView();

                } else {
                    // Any unsuccessful result is handled by opening the login screen.
                    Intent intent = new Intent(MHomeworkActivity.this, ActivityLogin.class);
                    startActivity(intent);

                }

                // These three steps run after both success and failure, releasing the load guard,
                // the swipe spinner and the blocking dialog.
                isOnLoad = false;
                srl.setRefreshing(false);
                dialogs.dismiss();
            }
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Bumping the generation first invalidates any reply still pending. Clearing the list and
        // resetting pageIndex to 0 makes the next request rebuild from the first page.
        reqGeneration++;
        homeworks.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 0;

        reqHomeworkListByAuthor();
    }

    /**
     * These paging fields are shared by the request callback, onRefresh and onScroll. All of them
     * run on the UI thread through Android callbacks.
     */
    private int pageIndex = 0;
    private final int PAGESIZE = 10;
    private boolean isOnLoad = false;
    private int reqGeneration = 0;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    //滑动,需要判断是否滑到底部,加载更多
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // More is loaded only once at least PAGESIZE items are shown, so a short first page never
        // triggers paging. The last visible position must also be within the final two items. For
        // example, with 10 items, a last visible position of 8 or 9 triggers a load, while 7 does
        // not.
        if (homeworks.size() > PAGESIZE - 1 && gv_homework.getLastVisiblePosition() > homeworks.size() - 3 && !isOnLoad) {
            reqHomeworkListByAuthor();

        }

    }

    /**
     * 初始化空页面
     */
    private void initEmptyView() {
        EmptyPageFactory emptyPageFactory = EmptyPageFactory.getInstance();
        // The empty page is built on the application context and typed as IVBEmptyPageView,
        // because the setters used below belong to that type.
        ivbEmptyPageView = (IVBEmptyPageView) emptyPageFactory.getEmptyPageView(EmptyPageFactory.PageType.IVBEmptyPage, getApplicationContext());
        ivbEmptyPageView.setBackground(R.drawable.view_icon_photo_92x84);
        ivbEmptyPageView.setImageSize(92, 84);
        ivbEmptyPageView.setBtnText("快去发布作品");
        String str = "您还没有发布作品哦\n每发布一个作品能获得10金币";
        ivbEmptyPageView.setText(str);

        TextView textView = ivbEmptyPageView.getEmptyTView();
        TextStyleUtils textStyleUtils = TextStyleUtils.getInstance();
        textStyleUtils.init(textView);
        // The spans are computed from character offsets in str. "每" is at 10 and "得" at 19, so the
        // spans cover [10,20) for the sentence up to "得", [20,22) for "10", and [22,24) for "金币".
        // The size-14 span covers 10 to the end at 24.
        int start1 = str.indexOf("每");
        int end2 = str.indexOf("得");
        textStyleUtils.addForeColorSpan(0xff999999, start1, end2 + 1);
        textStyleUtils.addForeColorSpan(0xfff39801, end2 + 1, end2 + 3);
        textStyleUtils.addForeColorSpan(0xff999999, end2 + 3, str.length());
        textStyleUtils.addFontSpan(14, start1, str.length());

        TextView btnText = (TextView) ivbEmptyPageView.getEmptyBtn();

        btnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button leads to the screen for publishing a new work, which the empty-page
                // text invites the user to do.
                Intent intent = new Intent(getApplicationContext(), ActivityHomeworkNew.class);
                startActivity(intent);
            }
        });



        // The empty view is attached to ll_empty and then hidden, so it stays out of sight until a
        // reply leaves the list empty.
        ivbEmptyPageView.addRootView(ll_empty);

        ivbEmptyPageView.hideView();
    }
}
