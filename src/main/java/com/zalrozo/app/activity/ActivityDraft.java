/*
 * Shows the signed-in user's course drafts in a grid and lets them toggle an edit mode or open a
 * draft for further editing. onCreate wires views and the empty-page layout before bindData, which
 * either sends the user to login or loads drafts through BusinessCourseDraft. onResume reloads the
 * list each time the screen returns, so it reflects drafts changed in ActivityCourseNew. The edit
 * toggle and the list share the flag and courseDrafts fields, and each change builds a new
 * AdapterDraft from them. On destroy a sticky UpdateMineEvent is posted.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterDraft;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.business.BusinessCourseDraft;
import com.zalrozo.app.model.ModelCourseDraft;
import com.zalrozo.app.zstyle.event.UpdateMineEvent;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.zalrozo.app.zstyle.utils.TextStyleUtils;
import com.zalrozo.app.zstyle.weiget.emptypage.EmptyPageFactory;
import com.zalrozo.app.zstyle.weiget.emptypage.IVEmptyPageView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 我的草稿箱
 */
public class ActivityDraft extends ActivityFrame {
    private TextView tv_left,tv_title, tv_right;
    private RelativeLayout rl_back;
    private SharedPreferences SharedPreferences;
    private BusinessCourseDraft businessCourseDraft;
    private List<ModelCourseDraft> courseDrafts;
    private GridView gv_draft;
    /**
     * Tracks whether the right-hand button currently reads "取消"; onClick flips it alongside flag.
     */
    private boolean isEditing =false;
    private AdapterDraft adapterDraft;
    private int width;
    private WindowManager windowManager;
    private LinearLayout ll_empty;
    /**
     * Edit-mode switch handed to every new AdapterDraft; it is false until the edit button is
     * pressed.
     */
    private boolean flag = false;
    private IVEmptyPageView ivEmptyPageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drafts);
        initView();
        //草稿为空的情况
        initEmptyView();
        bindData();
        bindListener();
    }
    private void bindListener() {
        rl_back.setOnClickListener(this);
        gv_draft.setOnItemClickListener(new MyOnItemClickListener());
    }

    private void bindData() {
        tv_left.setText("返回");
        tv_title.setText("草稿箱");
        tv_right.setText("编辑");
        SharedPreferences = this.getSharedPreferences("SanBox",
                Context.MODE_APPEND);

        windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
        // Screen width in pixels, passed to AdapterDraft with each rebuild.
        width = windowManager.getDefaultDisplay().getWidth();

        businessCourseDraft = new BusinessCourseDraft(this);

        int userId = SharedPreferences.getInt("userId", -1);

        // The id from SharedPreferenceUtils replaces the value read just above, so only it decides
        // between login and loading drafts.
        userId = SharedPreferenceUtils.getUserId(this);
        // A zero id opens ActivityLogin and records this screen's name there; courseDrafts stays
        // unset on this path.
        if(userId==0){
            ActivityLogin.ActivityName = "ActivityDraft";
            Intent intent = new Intent(this,ActivityLogin.class);
            startActivity(intent);
        }else{
            courseDrafts = businessCourseDraft.getAllCourseDraft(userId);
            if(courseDrafts.size()>0){
                adapterDraft = new AdapterDraft(this, courseDrafts,width,flag);
                gv_draft.setAdapter(adapterDraft);
                // The edit button only responds when there is at least one draft; the else branch
                // detaches it.
                tv_right.setOnClickListener(this);
            }else{
                tv_right.setOnClickListener(null);
            }
        }
    }

    private void initView() {
        gv_draft = (GridView)findViewById(R.id.gv_draft);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        ll_empty = (LinearLayout)findViewById(R.id.ll_empty);
        // With this empty view, the grid swaps in ll_empty whenever its adapter has no items.
        gv_draft.setEmptyView(ll_empty);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_right:
                if(!isEditing){
                    tv_right.setText("取消");
                    flag = true;
                    // The adapter is rebuilt rather than updated so the new flag value reaches
                    // every cell.
                    adapterDraft = new AdapterDraft(this, courseDrafts,width,flag);
                    gv_draft.setAdapter(adapterDraft);
                    isEditing = true;
                }else{
                    flag = false;
                    tv_right.setText("编辑");
                    adapterDraft = new AdapterDraft(this, courseDrafts,width,flag);
                    gv_draft.setAdapter(adapterDraft);
                    isEditing = false;
                }
                break;
        }
        // The base class handles the click after the local switch, including ids not matched here.
        super.onClick(v);
    }
    @Override
    protected void onResume() {
        // Unlike bindData, this reload reads the user id from the "SanBox" preferences, with -1
        // when the key is absent.
        int userId = SharedPreferences.getInt("userId", -1);
        courseDrafts = businessCourseDraft.getAllCourseDraft(userId);
        if(courseDrafts.size()>0){
            adapterDraft = new AdapterDraft(this, courseDrafts,width,flag);
            gv_draft.setAdapter(adapterDraft);
            tv_right.setOnClickListener(this);
        }else{
            // An empty result hides the grid and still installs an empty adapter so stale cells
            // are cleared.
            gv_draft.setVisibility(View.GONE);
            gv_draft.setAdapter(new AdapterDraft(this, courseDrafts,width,flag));
            tv_right.setOnClickListener(null);
        }
        super.onResume();
    }
    /**
     * 单条
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            Intent intent = new Intent(ActivityDraft.this,
                    ActivityCourseNew.class);
            intent.putExtra("courseId", courseDrafts.get(arg2).getId());
            // Drafts whose course type is 201 also pass isVideo=true to ActivityCourseNew.
            if(courseDrafts.get(arg2).getCourseType()==201){
                intent.putExtra("isVideo", true);
            }
            startActivity(intent);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A sticky post is kept by EventBus, so subscribers registered after this screen closes
        // still receive the event.
        EventBus.getDefault().postSticky(new UpdateMineEvent());
    }
    /**
     * 初始化空页面
     */
    private void initEmptyView() {
        EmptyPageFactory emptyPageFactory = EmptyPageFactory.getInstance();
        ivEmptyPageView = (IVEmptyPageView) emptyPageFactory.getEmptyPageView(
                EmptyPageFactory.PageType.IVEmptyPage,
                getApplicationContext());
        ivEmptyPageView.setBackground(R.drawable.view_icon_drafts_92_71);
        ivEmptyPageView.setImageSize(92,71);
        ivEmptyPageView.setText("您的草稿箱空的哦\n取消的发布会存入草稿箱");
        TextView tvEmpty = ivEmptyPageView.getEmptyTView();
        TextStyleUtils textStyleUtils = TextStyleUtils.getInstance();
        textStyleUtils.init(tvEmpty);
        String txtEmpty = "您的草稿箱空的哦\n取消的发布会存入草稿箱";
        //字体颜色和大小
        int begin = txtEmpty.indexOf("取");
        int end = txtEmpty.length();
        textStyleUtils.addForeColorSpan(0xff999999, begin, end);
        textStyleUtils.addFontSpan(14, begin, end);
        // The built empty page is attached inside ll_empty, which the grid shows when it has no
        // drafts.
        ivEmptyPageView.addRootView(ll_empty);
    }
}
