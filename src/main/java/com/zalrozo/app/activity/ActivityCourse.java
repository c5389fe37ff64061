/*
 * Builds a course from a form (title, intro, cover image, category, ability, difficulty, time, two
 * name/remark lists and a list of image steps), optionally restored from a stored draft, and
 * either saves it as a draft or publishes it. onCreate wires the views, then bindData restores the
 * draft row named by the "courseId" extra and starts two background fetches that fill the category
 * and ability grids. Each chosen image is sent by AsyncUpLaod, whose onPostExecute records the
 * returned URL in imageUrls by step position and starts the next step still lacking one, so step
 * uploads run one after another. The tv_top_right label writes the form to the draft table, and
 * btn_fabu runs AsyncUp, which checks the form and posts it only when every check passes. State is
 * shared through the static steps, imageUrls and name/remark lists and through the "SanBox"
 * preferences, which onResume reads back whenever the screen returns.
 */
package com.zalrozo.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterContent;
import com.zalrozo.app.adapter.AdapterCourseBuzhou1;
import com.zalrozo.app.adapter.AdapterGridFenlei;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.business.BusinessCourseDraft;
import com.zalrozo.app.business.BusinessPhoto;
import com.zalrozo.app.business.BusinessSavePhoto;
import com.zalrozo.app.model.ModelAbility;
import com.zalrozo.app.model.ModelClassification;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.model.ModelCourseDraft;
import com.zalrozo.app.model.ModelSavePhoto;
import com.zalrozo.app.model.ModelStep;
import com.zalrozo.app.model.ModelUpLoadPhoto;
import com.zalrozo.app.myview.MyGridView;
import com.zalrozo.app.myview.MyScrollView;
import com.zalrozo.app.myview.RoundAngleImageView;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.PictureUtil;
import com.zalrozo.app.tool.SerializableMap;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传作品
 */
public class ActivityCourse extends ActivityFrame implements MyScrollView.OnScrollListener,
        AdapterCourseBuzhou1.OnStepClickListener {
    
    /**
     * The order matters: initView must run first because bindListener and bindData both use the
     * view fields it assigns, and initImageLoader must run before bindData, which calls
     * imageLoader.displayImage when a draft has a cover.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        initView();
        initImageLoader();
        bindListener();
        bindData();
        
    }
    
    /**
     * A touch that reaches the activity while some view holds focus only hides the soft keyboard
     * and returns whether it was hidden, without passing the event to the superclass; the default
     * handling runs only when nothing has focus.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean b;
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            b = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        } else {
            b = super.onTouchEvent(event);
        }
        return b;
    }
    
    /**
     * Runs once from onCreate and fills every data field. Whether a draft row exists decides each
     * later branch: with a draft, the texts, lists, steps, cover, difficulty and time come from
     * it; without one, each name/remark list starts with one empty entry and the step count comes
     * from the "buzhouSize" preference.
     */
    private void bindData() {
        // The Timer is created as a daemon (true), so it does not keep the process alive;
        // onDestroy cancels task.
        task = new MyTimerTask();
        timer = new Timer(true);
        // 初始化照片类
        businessPhoto = new BusinessPhoto(this);
        // 加载底部弹出菜单动画
        slide_bottom = AnimationUtils.loadAnimation(this, R.anim.slide_bottom);
        et_darenshuo.setHighlightColor(this.getResources().getColor(
                R.color.radiobg_normal));
        et_introduction.setHighlightColor(this.getResources().getColor(
                R.color.radiobg_normal));
        et_title.setHighlightColor(this.getResources().getColor(
                R.color.radiobg_normal));
        tv_top_right.setTextColor(getResources().getColor(R.color.greyx));
        // The screen width is kept in width and later passed to both AdapterGridFenlei instances
        // when the grids are built.
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕宽度
        width = wm.getDefaultDisplay().getWidth();
        businessCourseDraft = new BusinessCourseDraft(this);
        sharedPreferences = this.getSharedPreferences("SanBox",
                Context.MODE_APPEND);
        // userId falls back to -1 when the preference is absent; a new draft stores whatever value
        // is read here.
        userId = sharedPreferences.getInt("userId", -1);
        appDir = new File(Environment.getExternalStorageDirectory(), "Sanbox");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        names = new ArrayList<String>();
        images = new ArrayList<String>();
        imageUrls = new HashMap<Integer, String>();
        nengli_names = new ArrayList<String>();
        nengli_images = new ArrayList<String>();
        steps = new ArrayList<ModelStep>();
        classifications = new ArrayList<ModelClassification>();
        abilities = new ArrayList<ModelAbility>();
        businessSavePhoto = new BusinessSavePhoto(this);
        // Both fetches start before the draft is read, but their onPostExecute is posted to the
        // main thread and cannot run until onCreate returns, so courseDraft is already set when
        // they compare ids with it.
        AsyncPhotoInfo asyncFenlei = new AsyncPhotoInfo();
        asyncFenlei.execute();
        AsyncNnegliPhotoInfo asyncNengli = new AsyncNnegliPhotoInfo();
        asyncNengli.execute();
        intent = getIntent();
        // 获取获取草稿箱里草稿的courseID
        courseId = intent.getIntExtra("courseId", -1);
        // 判断草稿箱是否存在相应的草稿
        if (businessCourseDraft.getCourseDraftById(courseId).size() > 0) {
            courseDraft = businessCourseDraft.getCourseDraftById(courseId).get(
                    0);
        }
        bundle = intent.getExtras();
        // 初始化材料和工具的名字和备注
        cailiao_names = new ArrayList<String>();
        cailiao_beizhus = new ArrayList<String>();
        gongju_names = new ArrayList<String>();
        gongju_beizhus = new ArrayList<String>();
        // 如果草稿存在将把相应的数据填入
        if (courseDraft != null) {
            // 初始化标题 简介
            et_title.setText(courseDraft.getTitle());
            et_introduction.setText(courseDraft.getIntro());
            // 遍历材料数组
            String materials_name = courseDraft.getMaterials_name();
            // Names and remarks are stored as comma-joined text ending in a comma, and
            // String.split drops trailing empty strings. Empty names are skipped, and a name with
            // no remark at its index gets "", keeping both lists the same length: names "a,,b,"
            // with remarks "x," give names [a,b] and remarks [x,""].
            String[] materials_names = materials_name.split(",");
            // 获取材料备注
            String materials_remark = courseDraft.getMaterials_remark();
            String[] materials_remarks = materials_remark.split(",");
            for (int i = 0; i < materials_names.length; i++) {
                if (!materials_names[i].equals("")) {
                    cailiao_names.add(materials_names[i]);
                    if (materials_remarks.length > i) {
                        cailiao_beizhus.add(materials_remarks[i]);
                    } else {
                        cailiao_beizhus.add("");
                    }
                }
            }
            // 遍历工具数组
            String tools_name = courseDraft.getTools_name();
            // Same rule as the cailiao lists above, applied to the tools text into gongju_names
            // and gongju_beizhus.
            String[] tools_names = tools_name.split(",");
            // 获取工具备注
            String tools_remark = courseDraft.getTools_remark();
            String[] tools_remarks = tools_remark.split(",");
            for (int i = 0; i < tools_names.length; i++) {
                if (!tools_names[i].equals("")) {
                    gongju_names.add(tools_names[i]);
                    if (tools_remarks.length > i) {
                        gongju_beizhus.add(tools_remarks[i]);
                    } else {
                        gongju_beizhus.add("");
                    }
                }
            }
        } else {
            // 初始化
            cailiao_names.add("");
            cailiao_beizhus.add("");
            gongju_names.add("");
            gongju_beizhus.add("");
        }
        // upload_nums maps a step position to the status text the step adapter shows; flags is
        // keyed by step position, while isLoadings is keyed by the upload number l.
        upload_nums = new HashMap<Integer, String>();//上传状态
        flags = new HashMap<Integer, Boolean>();//上传状态
        isLoadings = new HashMap<Integer, Boolean>();
        nums = new ArrayList<Integer>();
        photoUrls = new HashMap<String, String>();
        // 适配材料
        adapterCailiao = new AdapterContent(this, cailiao_names,
                cailiao_beizhus);
        // The header goes in before setAdapter, which ListView requires on older platform
        // versions, and the list is then sized from its children.
        lv_cailiao.addHeaderView(list_top_cailiao);
        
        lv_cailiao.setAdapter(adapterCailiao);
        lv_cailiao.setDividerHeight(0);
        setListViewHeightBasedOnChildren(lv_cailiao);
        // 没有条目时隐藏列表
        if (cailiao_names.size() == 0) {
            lv_cailiao.setVisibility(View.GONE);
        }
        // 适配工具
        adapterGongju = new AdapterContent(this, gongju_names, gongju_beizhus);
        lv_gongju.addHeaderView(list_top_gongju);
        lv_gongju.setAdapter(adapterGongju);
        lv_gongju.setDividerHeight(0);
        setListViewHeightBasedOnChildren(lv_gongju);
        if (gongju_names.size() == 0) {
            lv_gongju.setVisibility(View.GONE);
        }
        // 获取用户的草稿里存储的所有步骤
        if (courseDraft != null) {
            courseDraft.getSteps_title().split(",");
            // Only the uploaded-URL text is split with limit -1, which keeps trailing empty fields
            // so a step saved with an empty URL keeps its slot; the other fields drop trailing
            // empties.
            String[] steps_intro = courseDraft.getSteps_intro().split(",");
            String[] steps_imgurl = courseDraft.getSteps_imgurl().split(",");
            String[] steps_imgurls = courseDraft.getSteps_imgurls().split(",", -1);
            StringBuffer sb = new StringBuffer("");
            // Each local path index adds the current num to nums and a false flag, even when the
            // path is empty, but only a non-empty path becomes a ModelStep, gets its saved URL in
            // imageUrls and the status "上传成功". With paths "p1,p2," and num at 1, this gives two
            // steps at positions 0 and 1, nums [1,2] and num 3.
            for (int i = 0; i < steps_imgurl.length; i++) {
                nums.add(num);
                if (!steps_imgurl[i].equals("")) {
                    steps.add(new ModelStep("", steps_intro[i],
                            steps_imgurl[i], "", "", "","",null));
                    imageUrls.put(i, steps_imgurls[i]);
                    upload_nums.put(i, "上传成功");
                }
                // Builds one photoPaths entry per step, joined by ';': the cached local path when
                // businessSavePhoto knows the URL, nothing when it does not, and the text "null"
                // for an empty path. Two steps with only the first cached give "local1;;".
                if (steps_imgurl.length > i && !steps_imgurl[i].equals("")) {
                    if(businessSavePhoto.getLocaPhotosByNetworkPact(steps_imgurl[i]).size()>0){
                        sb.append(businessSavePhoto.
                                getLocaPhotosByNetworkPact(steps_imgurl[i]).
                                get(0).
                                getLocal_path());
                    }
                } else {
                    sb.append("null");
                }
                sb.append(";");
                flags.put(i,false);
                num++;
            }
            // Stores the joined paths under "photoPaths"; onKeyDown and a successful publish reset
            // this key to "null".
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("photoPaths", sb.toString());
            editor.commit();
            // A draft with no step paths falls back to the same default count as a new form.
            if (nums.size() == 0) {
                for (int i = 0; i < sharedPreferences.getInt("buzhouSize", 2); i++) {
                    nums.add(num);
                    flags.put(i,false);
                    num++;
                }
                if (bundle != null) {
                    SerializableMap serializable = (SerializableMap) bundle
                            .getSerializable("map");
                }
            }
        } else {
            // The step count is "buzhouSize", 2 when absent, numbered from num; with it unset,
            // nums becomes [1,2], flags {0:false,1:false} and num ends at 3.
            for (int i = 0; i < sharedPreferences.getInt("buzhouSize", 2); i++) {
                nums.add(num);
                flags.put(i, false);
                num++;
            }
            if (bundle != null) {
                SerializableMap serializable = (SerializableMap) bundle
                        .getSerializable("map");
            }
        }
        // The adapter gets the same nums, steps and upload_nums objects that the upload code
        // changes before each notifyDataSetChanged, plus the list view it sits in, and reports
        // taps on a step through OnStepClick.
        adapterCourseBuzhou = new AdapterCourseBuzhou1(this, nums, steps,
                lv_course_buzhou,upload_nums);
        adapterCourseBuzhou.setOnStepClickListener(this);
        lv_course_buzhou.setAdapter(adapterCourseBuzhou);
        lv_course_buzhou.setDividerHeight(0);
        lv_course_buzhou.setDrawSelectorOnTop(false);
        setListViewHeightBasedOnChildren(lv_course_buzhou);
        
        // 设置初始难度
        iv_difficulty1.setBackgroundResource(R.drawable.difficulty_n);
        iv_difficulty2.setBackgroundResource(R.drawable.difficulty_n);
        iv_difficulty3.setBackgroundResource(R.drawable.difficulty_n);
        iv_difficulty4.setBackgroundResource(R.drawable.difficulty_n);
        iv_difficulty5.setBackgroundResource(R.drawable.difficulty_n);
        if (courseDraft != null) {
            // 获取用户草稿存储的封面图
            String fengmians = courseDraft.getImgurl();
            imageLoader.displayImage("file://" + fengmians, iv_fengmian, options);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("fengmian", fengmians);
            editor.commit();
            imageUrl = courseDraft.getImgurls();
            // 设置难度
            switch (courseDraft.getComplexity()) {
                case 1:
                    iv_difficulty1
                            .setBackgroundResource(R.drawable.difficulty);
                    iv_difficulty2
                            .setBackgroundResource(R.drawable.difficulty_n);
                    iv_difficulty3
                            .setBackgroundResource(R.drawable.difficulty_n);
                    iv_difficulty4
                            .setBackgroundResource(R.drawable.difficulty_n);
                    iv_difficulty5
                            .setBackgroundResource(R.drawable.difficulty_n);
                    if (nandu < 1) {
                        nandu = 1;
                    }
                    break;
                case 2:
                    iv_difficulty1
                            .setBackgroundResource(R.drawable.difficulty);
                    iv_difficulty2
                            .setBackgroundResource(R.drawable.difficulty);
                    iv_difficulty3
                            .setBackgroundResource(R.drawable.difficulty_n);
                    iv_difficulty4
                            .setBackgroundResource(R.drawable.difficulty_n);
                    iv_difficulty5
                            .setBackgroundResource(R.drawable.difficulty_n);
                    if (nandu < 2) {
                        nandu = 2;
                    }
                    break;
                case 3:
                    iv_difficulty1
                            .setBackgroundResource(R.drawable.difficulty);
                    iv_difficulty2
                            .setBackgroundResource(R.drawable.difficulty);
                    iv_difficulty3
                            .setBackgroundResource(R.drawable.difficulty);
                    iv_difficulty4
                            .setBackgroundResource(R.drawable.difficulty_n);
                    iv_difficulty5
                            .setBackgroundResource(R.drawable.difficulty_n);
                    if (nandu < 3) {
                        nandu = 3;
                    }
                    break;
                case 4:
                    iv_difficulty1
                            .setBackgroundResource(R.drawable.difficulty);
                    iv_difficulty2
                            .setBackgroundResource(R.drawable.difficulty);
                    iv_difficulty3
                            .setBackgroundResource(R.drawable.difficulty);
                    iv_difficulty4
                            .setBackgroundResource(R.drawable.difficulty);
                    iv_difficulty5
                            .setBackgroundResource(R.drawable.difficulty_n);
                    if (nandu < 4) {
                        nandu = 4;
                    }
                    break;
                case 5:
                    iv_difficulty1
                            .setBackgroundResource(R.drawable.difficulty);
                    iv_difficulty2
                            .setBackgroundResource(R.drawable.difficulty);
                    iv_difficulty3
                            .setBackgroundResource(R.drawable.difficulty);
                    iv_difficulty4
                            .setBackgroundResource(R.drawable.difficulty);
                    iv_difficulty5
                            .setBackgroundResource(R.drawable.difficulty);
                    if (nandu < 5) {
                        nandu = 5;
                    }
                    break;
                
                default:
                    break;
            }
            // 设置制作时间
            switch (courseDraft.getSpend()) {
                case 1:
                    tv_30min.setTextColor(getResources().getColor(R.color.green));
                    tv_1hour.setTextColor(getResources().getColor(R.color.greyx));
                    tv_2hour.setTextColor(getResources().getColor(R.color.greyx));
                    tv_3hour.setTextColor(getResources().getColor(R.color.greyx));
                    min = 1;
                    break;
                case 2:
                    tv_30min
                            .setTextColor(getResources().getColor(R.color.greyx));
                    tv_1hour
                            .setTextColor(getResources().getColor(R.color.green));
                    tv_2hour
                            .setTextColor(getResources().getColor(R.color.greyx));
                    tv_3hour
                            .setTextColor(getResources().getColor(R.color.greyx));
                    min = 2;
                    break;
                case 3:
                    tv_30min
                            .setTextColor(getResources().getColor(R.color.greyx));
                    tv_1hour
                            .setTextColor(getResources().getColor(R.color.greyx));
                    tv_2hour
                            .setTextColor(getResources().getColor(R.color.green));
                    tv_3hour
                            .setTextColor(getResources().getColor(R.color.greyx));
                    min = 3;
                    break;
                case 4:
                    tv_30min
                            .setTextColor(getResources().getColor(R.color.greyx));
                    tv_1hour
                            .setTextColor(getResources().getColor(R.color.greyx));
                    tv_2hour
                            .setTextColor(getResources().getColor(R.color.greyx));
                    tv_3hour
                            .setTextColor(getResources().getColor(R.color.green));
                    min = 4;
                    break;
                
                default:
                    break;
            }
            // 设置达人说
            et_darenshuo.setText(courseDraft.getAttention());
        }
    }
    
    /**
     * Every displayImage call here uses these options: the zanweitu drawable while loading, for an
     * empty URI and on failure; memory and disk caching; EXIF orientation applied; exact scaling;
     * RGB_565 bitmaps at 2 bytes per pixel.
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.zanweitu)
                .showImageForEmptyUri(R.drawable.zanweitu)
                .showImageOnFail(R.drawable.zanweitu).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    
    /**
     * Each view registered here is handled by its id in onClick; the three text fields get the
     * same watcher type, and each of the four lists gets a MyOnItemClickListener whose number
     * picks its branch.
     */
    private void bindListener() {
        iv_paixu.setOnClickListener(this);
        rl_xuanze_feilei.setOnClickListener(this);
        rl_tianjiabuzhou.setOnClickListener(this);
        iv_add_cailiao.setOnClickListener(this);
        iv_add_gongju.setOnClickListener(this);
        rl_cailiao_gongju.setOnClickListener(this);
        rl_nengli_peiyang.setOnClickListener(this);
        iv_difficulty1.setOnClickListener(this);
        iv_difficulty2.setOnClickListener(this);
        iv_difficulty3.setOnClickListener(this);
        iv_difficulty4.setOnClickListener(this);
        iv_difficulty5.setOnClickListener(this);
        tv_1hour.setOnClickListener(this);
        tv_2hour.setOnClickListener(this);
        tv_3hour.setOnClickListener(this);
        tv_30min.setOnClickListener(this);
        iv_fengmian.setOnClickListener(this);
        btn_fabu.setOnClickListener(this);
        tv_top_right.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        btn_Gallery.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        btn_Photograph.setOnClickListener(this);
        et_title.addTextChangedListener(new EditChangedListener());
        et_darenshuo.addTextChangedListener(new EditChangedListener());
        et_introduction.addTextChangedListener(new EditChangedListener());
        lv_cailiao.setOnItemClickListener(new MyOnItemClickListener(1));
        lv_gongju.setOnItemClickListener(new MyOnItemClickListener(2));
        gv_fenlei.setOnItemClickListener(new MyOnItemClickListener(3));
        gv_nengli.setOnItemClickListener(new MyOnItemClickListener(4));
    }
    
    /**
     * mType picks the branch: 1 and 2 open ActivityMaterial with the cailiao or gongju lists, and
     * 3 and 4 take the tapped entry of the category or ability grid.
     */
    class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        int mType = 0;
        
        public MyOnItemClickListener(int type) {
            this.mType = type;
        }
        
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {
            Intent intent;
            switch (mType) {
                // The editor opens only after a category is chosen, because feileiId stays -1
                // until case 3 or the category fetch sets it.
                case 1:
                    if (feileiId != -1) {
                        intent = new Intent(ActivityCourse.this,
                                ActivityMaterial.class);
                        // The cast relies on bindData having created these lists as ArrayList.
                        intent.putStringArrayListExtra("cailiao_name",
                                (ArrayList<String>) cailiao_names);
                        intent.putStringArrayListExtra("cailiao_beizhu",
                                (ArrayList<String>) cailiao_beizhus);
                        intent.putExtra("type", mType);
                        intent.putExtra("feileiId", feileiId);
                        startActivity(intent);
                    } else {
                        showMsg("请先选择分类");
                    }
                    break;
                case 2:
                    if (feileiId != -1) {
                        intent = new Intent(ActivityCourse.this,
                                ActivityMaterial.class);
                        intent.putStringArrayListExtra("cailiao_name",
                                (ArrayList<String>) gongju_names);
                        intent.putStringArrayListExtra("cailiao_beizhu",
                                (ArrayList<String>) gongju_beizhus);
                        intent.putExtra("type", mType);
                        intent.putExtra("feileiId", feileiId);
                        startActivity(intent);
                    } else {
                        showMsg("请先选择分类");
                    }
                    break;
                case 3:
                    // arg2, the tapped cell's position, indexes classifications directly; this
                    // matches the grid because its adapter was built from names, which was filled
                    // in the same order.
                    tv_xuanze_fenlei.setText(classifications.get(arg2)
                            .getName());
                    view_xuanze.setVisibility(View.GONE);
                    iv_xuanze_feilei
                            .setBackgroundResource(R.drawable.xuanze_fenlei_down);
                    // Clearing flag keeps the rl_xuanze_feilei toggle in onClick in step with the
                    // panel that has just been closed.
                    flag = false;
                    feileiId = classifications.get(arg2).getId();
                    // The chosen id is also stored under "feilei".
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("feilei", feileiId);
                    editor.commit();
                    break;
                // Same as case 3 for the ability grid: abilities is indexed by position,
                // flag_nengli is cleared, and the id is stored under "nengli".
                case 4:
                    tv_nengli_peiyang
                            .setText(abilities.get(arg2).getName());
                    rl_nengli.setVisibility(View.GONE);
                    iv_nengli_peiyang
                            .setBackgroundResource(R.drawable.xuanze_fenlei_down);
                    flag_nengli = false;
                    nengliId = abilities.get(arg2).getId();
                    SharedPreferences.Editor editor2 = sharedPreferences.edit();
                    editor2.putInt("nengli", nengliId);
                    editor2.commit();
                    break;
                
                default:
                    break;
            }
        }
        
    }
    
    /**
     * Looks up each view once. The two header views are inflated with no parent so that bindData
     * can pass them to addHeaderView, and both selection panels start hidden, matching flag and
     * flag_nengli starting false.
     */
    private void initView() {
        iv_paixu = (ImageView) findViewById(R.id.iv_paixu);
        list_top_cailiao = LayoutInflater.from(this).inflate(
                R.layout.item_top_cailiao, null);
        list_top_gongju = LayoutInflater.from(this).inflate(
                R.layout.item_top_gongju, null);
        btn_Gallery = (Button) findViewById(R.id.btn_Gallery);
        btn_Photograph = (Button) findViewById(R.id.btn_Photograph);
        btn_close = (Button) findViewById(R.id.btn_close);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        rl_ptoto = (RelativeLayout) findViewById(R.id.rl_ptoto);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_upload = (TextView) findViewById(R.id.tv_upload);
        rl_cailiao_gongju = (RelativeLayout) findViewById(R.id.rl_cailiao_gongju);
        view_xuanze = (RelativeLayout) findViewById(R.id.rl_xuanze);
        rl_xuanze_feilei = (RelativeLayout) findViewById(R.id.rl_xuanze_feilei);
        rl_nengli_peiyang = (RelativeLayout) findViewById(R.id.rl_nengli_peiyang);
        rl_nengli = (RelativeLayout) findViewById(R.id.rl_nengli);
        view_xuanze.setVisibility(View.GONE);
        rl_nengli.setVisibility(View.GONE);
        iv_xuanze_feilei = (ImageView) findViewById(R.id.iv_xuanze_feilei);
        lv_course_buzhou = (ListView) findViewById(R.id.lv_course_buzhou);
        rl_tianjiabuzhou = (RelativeLayout) findViewById(R.id.rl_tianjiabuzhou);
        iv_add_cailiao = (ImageView) findViewById(R.id.iv_add_cailiao);
        iv_add_gongju = (ImageView) findViewById(R.id.iv_add_gongju);
        iv_cailiao_gongju = (ImageView) findViewById(R.id.iv_cailiao_gongju);
        lv_gongju = (ListView) findViewById(R.id.lv_gongju);
        lv_cailiao = (ListView) findViewById(R.id.lv_cailiao);
        scrollView = (MyScrollView) findViewById(R.id.scrollview);
        ll_cailiao_gongju = (LinearLayout) findViewById(R.id.ll_cailiao_gongju);
        iv_nengli_peiyang = (ImageView) findViewById(R.id.iv_nengli_peiyang);
        tv_xuanze_fenlei = (TextView) findViewById(R.id.tv_xuanze_fenlei);
        iv_difficulty1 = (ImageView) findViewById(R.id.iv_difficulty1);
        iv_difficulty2 = (ImageView) findViewById(R.id.iv_difficulty2);
        iv_difficulty3 = (ImageView) findViewById(R.id.iv_difficulty3);
        iv_difficulty4 = (ImageView) findViewById(R.id.iv_difficulty4);
        iv_difficulty5 = (ImageView) findViewById(R.id.iv_difficulty5);
        iv_fengmian = (RoundAngleImageView) findViewById(R.id.iv_fengmian);
        tv_30min = (TextView) findViewById(R.id.tv_30min);
        tv_1hour = (TextView) findViewById(R.id.tv_1hour);
        tv_2hour = (TextView) findViewById(R.id.tv_2hour);
        tv_3hour = (TextView) findViewById(R.id.tv_3hour);
        tv_top_right = (TextView) findViewById(R.id.tv_top_right);
        tv_nengli_peiyang = (TextView) findViewById(R.id.tv_nengli_peiyang);
        gv_fenlei = (MyGridView) findViewById(R.id.gv_fenlei);
        gv_nengli = (MyGridView) findViewById(R.id.gv_nengli);
        btn_fabu = (Button) findViewById(R.id.btn_fabu);
        et_title = (EditText) findViewById(R.id.et_title);
        tv_back = (TextView) findViewById(R.id.tv_back);
        et_title.setHintTextColor(getResources().getColor(R.color.greyx));
        et_introduction = (EditText) findViewById(R.id.et_introduction);
        et_introduction
                .setHintTextColor(getResources().getColor(R.color.greyx));
        et_darenshuo = (EditText) findViewById(R.id.et_darenshuo);
        et_darenshuo.setHintTextColor(getResources().getColor(R.color.greyx));
    }
    
    /**
     * Builds the timestamp that names the compressed copy in AsyncUpLaod; hh is the 12-hour hour
     * field of SimpleDateFormat.
     */
    private String getSystemTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
    }
    
    File appDir;
    /**
     * Each endpoint ends with '?', but the request parameters travel in the POST form body, not in
     * the query string.
     */
    String url = SanBoxUrl.Url + "/sanbox/rest/ws/req/categoryList?";// 分类
    String url_nengli = SanBoxUrl.Url + "/sanbox/rest/ws/req/effectList?";// 能力培养
    String url_upload = SanBoxUrl.Url + "/sanbox/upload?";// 上传图片
    String url_uploads = SanBoxUrl.Url + "/sanbox/rest/ws/req/createCourse?";// 上传教程
    List<String> names;// 分类的名字
    List<String> images;// 分类的icon
    List<String> nengli_names;// 能力培养的名字
    List<String> nengli_images;// 能力培养的icon
    /**
     * Set to true in AsyncUpLaod.onPreExecute and back to false in its onPostExecute.
     */
    boolean isLoaded = false;
    boolean nengli_isLoaded = false;
    /**
     * Next step number to hand out: starts at 1 and grows with each entry bindData adds to nums
     * and with each add-step tap.
     */
    int num = 1;
    TextView tv_xuanze_fenlei, tv_top_right, tv_nengli_peiyang;
    /**
     * feileiId and nengliId stay -1 and nandu and min stay 0 until chosen or restored, and AsyncUp
     * refuses to publish with any of these unset values.
     */
    int feileiId = -1, nengliId = -1, nandu = 0, min = 0;
    StringBuilder rzBuilder = null;
    ImageView iv_paixu, iv_xuanze_feilei, iv_add_cailiao, iv_add_gongju,
            iv_cailiao_gongju, iv_nengli_peiyang;
    ImageView iv_difficulty1, iv_difficulty2, iv_difficulty3, iv_difficulty4,
            iv_difficulty5;
    TextView tv_30min, tv_1hour, tv_2hour, tv_3hour, tv_back;
    RoundAngleImageView iv_fengmian;
    View list_top_cailiao, list_top_gongju;
    EditText et_title, et_introduction, et_darenshuo;
    ListView lv_course_buzhou, lv_cailiao, lv_gongju;
    RelativeLayout rl_tianjiabuzhou, view_xuanze, rl_cailiao_gongju,
            rl_nengli_peiyang, rl_nengli, rl_xuanze_feilei;
    MyScrollView scrollView;
    MyGridView gv_fenlei, gv_nengli;
    List<ModelClassification> classifications;
    List<ModelAbility> abilities;
    boolean flag = false, flag_cailiao_gongju = false, flag_nengli = false;
    AdapterContent adapterCailiao;
    AdapterContent adapterGongju;
    AdapterCourseBuzhou1 adapterCourseBuzhou;
    LinearLayout ll_cailiao_gongju, ll_photo;
    private Button btn_Gallery, btn_Photograph, btn_close;
    RelativeLayout rl_ptoto;
    ImageView iv_close;
    TextView tv_upload;
    Button btn_fabu;
    private SelectDialog dialog,dialogs;
    AdapterGridFenlei adapterGridFenlei;
    AdapterGridFenlei adapterGridNengli;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private String name;// 图片存储路径
    private int userId;
    WindowManager wm;
    int width;
    BusinessCourseDraft businessCourseDraft;
    SharedPreferences sharedPreferences;
    Intent intent;
    /**
     * Public static, so these lists can be reached without this instance; bindData replaces them
     * each time it runs, and onResume reads them to decide which lists are shown.
     */
    public static List<String> cailiao_beizhus, cailiao_names, gongju_names,
            gongju_beizhus;
    Map<String, String> photoUrls;
    /**
     * steps holds every step in order.
     */
    public static List<ModelStep> steps;
    /**
     * Maps a step position to its uploaded URL, or "" after a failed upload. The upload chain
     * fills it from position 0 upward, so imageUrls.size() is the position of the next step to
     * send.
     */
    public static Map<Integer, String> imageUrls;
    private ModelCourseDraft courseDraft;
    private int courseId;
    Bundle bundle;
    private Animation slide_bottom;
    private BusinessPhoto businessPhoto;
    BusinessSavePhoto businessSavePhoto;
    /**
     * Step position to flag, set to false when a step is numbered or queued for upload.
     */
    Map<Integer, Boolean> flags;
    ModelUpLoadPhoto upLoadPhoto;
    /**
     * Keyed by the upload number l, and by -1 for the cover upload.
     */
    private Map<Integer, Boolean> isLoadings;// 各上传任务是否正在进行
    Map<Integer, String> upload_nums;
    private boolean isupLoad = false;
    private Timer timer;
    /**
     * m numbers the timer messages.
     */
    private int m = 1;
    /**
     * Counts the uploads started with a number; each such AsyncUpLaod gets the new value, so the
     * publish and save checks read isLoadings keys 1 to l.
     */
    private int l = 0;
    /**
     * Supplies the number written as each step's title when a draft is saved.
     */
    private int j = 1;
    private MyTimerTask task;
    /**
     * imageUrl is the uploaded cover URL that AsyncUp sends; imageUrl_d is the last local cover
     * path this screen has seen, used by onResume to spot a new cover.
     */
    private String imageUrl = "",imageUrl_d="";
    ArrayList<Integer> nums;
    /**
     * activity records what the photo sheet was opened for: "fengmian" for the cover, "step" for a
     * new step, "ActivityCourse" to replace the image of step stepNum. type and stepNum are also
     * handed to ActivityFolder.
     */
    private String activity = "";
    private int type = 0;
    private int stepNum = -1;
    
    /**
     * 监听上传步骤
     */
    Handler handler = new Handler() {
        // Each message starts the upload of the first step with no imageUrls entry, at position
        // imageUrls.size(), after marking it "正在上传" so the adapter shows the state; once every
        // step has an entry it dismisses dialog, the one created by showSendingDialog.
        @Override
        public void handleMessage(android.os.Message msg) {
            Log.i("iii", "time---" + msg.what);
            if (steps.size() - imageUrls.size() > 0) {
                upload_nums.put(imageUrls.size(), "正在上传");
                adapterCourseBuzhou.notifyDataSetChanged();
                l++;
                AsyncUpLaod asyncUpLaod = new AsyncUpLaod(steps.get(
                        imageUrls.size()).getImgurl(), l,imageUrls.size());
                asyncUpLaod.execute();
            } else {
                dialog.dismiss();
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * Runs on the timer thread, so it only posts a numbered message; the work happens in handler
     * on the main thread, because that Handler was built when the activity was constructed there.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            android.os.Message message = new android.os.Message();
            message.what = m;
            m++;
            handler.sendMessage(message);
        }
    }
    
    /**
     * Lets onResume skip its refresh on the first resume after onCreate, since bindData has just
     * built everything.
     */
    private boolean isFirst = true;//判断第一次初始化
    /**
     * Handles the camera result using name, the file path set in onClick before the capture
     * started; the file's existence, not resultCode, decides whether anything happens. The branch
     * follows activity: the cover is shown and uploaded with no index, a new step is appended and
     * queued by position, and otherwise step requestCode gets the new path and an upload with an
     * index but no position.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((name == null) || (name.equals(""))) {
        } else {
            if(new File(name).exists()){
            if (activity.equals("fengmian")) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("fengmian", name);
                editor.commit();
                // imageUrl_d takes the path so the next onResume sees an unchanged cover and does
                // not upload it again.
                imageUrl_d = name;
                imageLoader.displayImage("file://" + name, iv_fengmian, options,
                        new MyImageLoadingListener());
                tv_upload.setText("上传中");
                tv_upload.setVisibility(View.VISIBLE);
                AsyncUpLaod asyncUpLaod = new AsyncUpLaod(name);
                asyncUpLaod.execute();
            } else if (activity.equals("step")) {
                // The new step's id is its position as text and its image is the local path; its
                // URL arrives later through AsyncUpLaod.
                steps.add(new ModelStep(steps.size() + "", "", name, "", "", "","",null));
                // imageUrls.size() is the first position without a URL; when all earlier uploads
                // have finished, that is the step just added.
                if (steps.size() - imageUrls.size() > 0) {
                    upload_nums.put(imageUrls.size(), "正在上传");
                    flags.put(imageUrls.size(), false);
                    adapterCourseBuzhou.notifyDataSetChanged();
                    l++;
                    AsyncUpLaod asyncUpLaod = new AsyncUpLaod(steps.get(
                            imageUrls.size()).getImgurl(), l, imageUrls.size());
                    asyncUpLaod.execute();
                }
            } else {
                // requestCode carries stepNum from the capture start; the upload gets index l but
                // pos -1, so onPostExecute stores its result under stepNum.
                steps.get(requestCode).setImgurl(name);
                upload_nums.put(requestCode, "正在上传");
                adapterCourseBuzhou.notifyDataSetChanged();
                l++;
                AsyncUpLaod asyncUpLaod = new AsyncUpLaod(name,l);
                asyncUpLaod.execute();
            }}
        }
    }
    /**
     * One handler for every registered view, chosen by id; an editor is opened up front for the
     * cases that write preferences, and super.onClick runs after every case.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        Intent intent;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        switch (v.getId()) {
            case R.id.iv_close:// 关闭底部弹出菜单
                rl_ptoto.setVisibility(View.GONE);
                break;
            
            case R.id.btn_close:
                rl_ptoto.setVisibility(View.GONE);
                break;
            // Opens the bottom photo sheet for the cover; activity and type tell the gallery and
            // camera buttons where the image goes.
            case R.id.iv_fengmian:// 选择封面图
                rl_ptoto.setVisibility(View.VISIBLE);
                ll_photo.startAnimation(slide_bottom);
                activity = "fengmian";
                type = 1;
                break;
            // flag tracks whether the category panel is open; each tap flips the panel, the arrow
            // image and flag together.
            case R.id.rl_xuanze_feilei:// 选择分类
                if (!flag) {
                    view_xuanze.setVisibility(View.VISIBLE);
                    iv_xuanze_feilei
                            .setBackgroundResource(R.drawable.xuanze_fenlei_up);
                    flag = true;
                } else {
                    view_xuanze.setVisibility(View.GONE);
                    iv_xuanze_feilei
                            .setBackgroundResource(R.drawable.xuanze_fenlei_down);
                    flag = false;
                }
                break;
            // Same toggle for the ability panel, tracked by flag_nengli.
            case R.id.rl_nengli_peiyang:// 能力培养
                if (!flag_nengli) {
                    rl_nengli.setVisibility(View.VISIBLE);
                    iv_nengli_peiyang
                            .setBackgroundResource(R.drawable.xuanze_fenlei_up);
                    if ((!nengli_isLoaded) && (abilities != null)) {
                        abilities.size();
                    }
                    flag_nengli = true;
                } else {
                    rl_nengli.setVisibility(View.GONE);
                    iv_nengli_peiyang
                            .setBackgroundResource(R.drawable.xuanze_fenlei_down);
                    flag_nengli = false;
                }
                break;
            // Same toggle for the name/remark panel, tracked by flag_cailiao_gongju.
            case R.id.rl_cailiao_gongju:// 材料工具
                if (!flag_cailiao_gongju) {
                    ll_cailiao_gongju.setVisibility(View.VISIBLE);
                    iv_cailiao_gongju
                            .setBackgroundResource(R.drawable.xuanze_fenlei_up);
                    flag_cailiao_gongju = true;
                } else {
                    ll_cailiao_gongju.setVisibility(View.GONE);
                    iv_cailiao_gongju
                            .setBackgroundResource(R.drawable.xuanze_fenlei_down);
                    flag_cailiao_gongju = false;
                }
                break;
            // Same guard as the list rows: ActivityMaterial opens with type 1 and the current
            // lists only once feileiId is set.
            case R.id.iv_add_cailiao:// 添加材料
                if (feileiId != -1) {
                    intent = new Intent(this, ActivityMaterial.class);
                    intent.putStringArrayListExtra("cailiao_name",
                            (ArrayList<String>) cailiao_names);
                    intent.putStringArrayListExtra("cailiao_beizhu",
                            (ArrayList<String>) cailiao_beizhus);
                    intent.putExtra("type", 1);
                    intent.putExtra("feileiId", feileiId);
                    startActivity(intent);
                } else {
                    showMsg("请先选择分类");
                }
                break;
            // Type 2 with the gongju lists, under the same category guard.
            case R.id.iv_add_gongju:// 添加工具
                if (feileiId != -1) {
                    intent = new Intent(this, ActivityMaterial.class);
                    intent.putStringArrayListExtra("cailiao_name",
                            (ArrayList<String>) gongju_names);
                    intent.putStringArrayListExtra("cailiao_beizhu",
                            (ArrayList<String>) gongju_beizhus);
                    intent.putExtra("type", 2);
                    intent.putExtra("feileiId", feileiId);
                    startActivity(intent);
                } else {
                    showMsg("请先选择分类");
                }
                break;
            // Adds the next number to nums before any image is chosen, e.g. nums [1,2] gets 3, and
            // opens the sheet in step mode; the step itself is created only when an image comes
            // back.
            case R.id.rl_tianjiabuzhou:// 添加步骤
                num++;
                nums.add(nums.size() + 1);
                activity = "step";
                type = 0;
                rl_ptoto.setVisibility(View.VISIBLE);
                ll_photo.startAnimation(slide_bottom);
                break;
            // ActivityStep opens only when at least one step exists.
            case R.id.iv_paixu:// 排序图标
                // 判断步骤是否存在
                if (steps.size() > 0) {
                    intent = new Intent(ActivityCourse.this, ActivityStep.class);
                    startActivity(intent);
                } else {
                    showMsg("请先添加步骤!");
                }
                break;
            // Tapping image N lights images 1 to N; nandu is set to N only when it is below N, and
            // the result is saved under "nandu". From 0, a tap on the third image sets 3.
            case R.id.iv_difficulty1:// 难度多少颗星星
                iv_difficulty1.setBackgroundResource(R.drawable.difficulty);
                iv_difficulty2
                        .setBackgroundResource(R.drawable.difficulty_n);
                iv_difficulty3
                        .setBackgroundResource(R.drawable.difficulty_n);
                iv_difficulty4
                        .setBackgroundResource(R.drawable.difficulty_n);
                iv_difficulty5
                        .setBackgroundResource(R.drawable.difficulty_n);
                if(nandu<1){
                    nandu = 1;
                }
                editor.putInt("nandu", nandu);
                editor.commit();
                break;
            case R.id.iv_difficulty2:
                iv_difficulty1.setBackgroundResource(R.drawable.difficulty);
                iv_difficulty2.setBackgroundResource(R.drawable.difficulty);
                iv_difficulty3
                        .setBackgroundResource(R.drawable.difficulty_n);
                iv_difficulty4
                        .setBackgroundResource(R.drawable.difficulty_n);
                iv_difficulty5
                        .setBackgroundResource(R.drawable.difficulty_n);
                if(nandu<2){
                    nandu = 2;
                }
                editor.putInt("nandu", nandu);
                editor.commit();
                break;
            case R.id.iv_difficulty3:
                iv_difficulty1.setBackgroundResource(R.drawable.difficulty);
                iv_difficulty2.setBackgroundResource(R.drawable.difficulty);
                iv_difficulty3.setBackgroundResource(R.drawable.difficulty);
                iv_difficulty4
                        .setBackgroundResource(R.drawable.difficulty_n);
                iv_difficulty5
                        .setBackgroundResource(R.drawable.difficulty_n);
                if(nandu<3){
                    nandu = 3;
                }
                editor.putInt("nandu", nandu);
                editor.commit();
                break;
            case R.id.iv_difficulty4:
                iv_difficulty1.setBackgroundResource(R.drawable.difficulty);
                iv_difficulty2.setBackgroundResource(R.drawable.difficulty);
                iv_difficulty3.setBackgroundResource(R.drawable.difficulty);
                iv_difficulty4.setBackgroundResource(R.drawable.difficulty);
                iv_difficulty5
                        .setBackgroundResource(R.drawable.difficulty_n);
                if(nandu<4){
                    nandu = 4;
                }
                editor.putInt("nandu", nandu);
                editor.commit();
                break;
            case R.id.iv_difficulty5:
                iv_difficulty1.setBackgroundResource(R.drawable.difficulty);
                iv_difficulty2.setBackgroundResource(R.drawable.difficulty);
                iv_difficulty3.setBackgroundResource(R.drawable.difficulty);
                iv_difficulty4.setBackgroundResource(R.drawable.difficulty);
                iv_difficulty5.setBackgroundResource(R.drawable.difficulty);
                if(nandu<5){
                    nandu = 5;
                }
                editor.putInt("nandu", nandu);
                editor.commit();
                break;
            // Each time label stores its code in min: 1 for tv_30min up to 4 for tv_3hour, saved
            // under "time".
            case R.id.tv_30min:// 制作时间
                tv_30min.setTextColor(getResources().getColor(R.color.green));
                // 设置其他颜色
                tv_1hour.setTextColor(getResources().getColor(R.color.greyx));
                tv_2hour.setTextColor(getResources().getColor(R.color.greyx));
                tv_3hour.setTextColor(getResources().getColor(R.color.greyx));
                min = 1;
                editor.putInt("time", min);
                editor.commit();
                break;
            case R.id.tv_1hour:
                tv_30min.setTextColor(getResources().getColor(R.color.greyx));
                // 设置其他颜色
                tv_1hour.setTextColor(getResources().getColor(R.color.green));
                tv_2hour.setTextColor(getResources().getColor(R.color.greyx));
                tv_3hour.setTextColor(getResources().getColor(R.color.greyx));
                min = 2;
                editor.putInt("time", min);
                editor.commit();
                break;
            case R.id.tv_2hour:
                tv_30min.setTextColor(getResources().getColor(R.color.greyx));
                // 设置其他颜色
                tv_1hour.setTextColor(getResources().getColor(R.color.greyx));
                tv_2hour.setTextColor(getResources().getColor(R.color.green));
                tv_3hour.setTextColor(getResources().getColor(R.color.greyx));
                min = 3;
                editor.putInt("time", min);
                editor.commit();
                break;
            case R.id.tv_3hour:
                tv_30min.setTextColor(getResources().getColor(R.color.greyx));
                // 设置其他颜色
                tv_1hour.setTextColor(getResources().getColor(R.color.greyx));
                tv_2hour.setTextColor(getResources().getColor(R.color.greyx));
                tv_3hour.setTextColor(getResources().getColor(R.color.green));
                min = 4;
                editor.putInt("time", min);
                editor.commit();
                break;
            case R.id.btn_fabu:// 发布
                // Publishing waits while any numbered upload runs: keys 1 to l are read and the
                // scan stops at the first true. After three step uploads l is 3 and keys 1, 2 and
                // 3 are read; each exists because execute runs onPreExecute at once on this
                // thread, which puts the key.
                for (int i = 0; i < l; i++) {
                    Log.i("iii", (i + 1) + "---" + isLoadings.get(i + 1));
                    if (isLoadings.get(i + 1)) {
                        isupLoad = true;
                        break;
                    }
                }
                if (!isupLoad) {
                    AsyncUp asyncUp = new AsyncUp();
                    asyncUp.execute();
                } else {
                    showMsg("正在上传图片,请稍后重试");
                }
                // Reset after the case so the next tap scans again.
                isupLoad = false;
                break;
            // 选择本地照片
            case R.id.btn_Gallery:
                // ActivityFolder is started without a result; when this screen returns, onResume
                // picks up the "fengmian" and "upload" preferences. The step position is passed
                // only when a step was tapped.
                Intent intent_ = new Intent(this, ActivityFolder.class);
                Bundle bundle = new Bundle();
                bundle.putString("activity", activity);
                if (stepNum != -1) {
                    bundle.putInt("num", stepNum);
                }
                bundle.putInt("type", type);
                intent_.putExtras(bundle);
                startActivity(intent_);
                rl_ptoto.setVisibility (View.GONE);
                break;
            // 拍照
            case R.id.btn_Photograph:
                // The photo is written to the external storage root under a name built from the
                // time to the second, and name keeps that path for onActivityResult.
                SimpleDateFormat sDateFormat = new SimpleDateFormat(
                        "yyyyMMddHHmmss");
                String date = sDateFormat.format(new java.util.Date());
                Intent imageCaptureIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                name = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
                name = name + "/pic" + date + ".jpg";
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(name)));
                // Cover and new-step captures use request code 0; replacing an existing step uses
                // stepNum, which onActivityResult reads back as the step position.
                if (activity.equals("fengmian")) {
                    startActivityForResult(imageCaptureIntent, 0);
                } else if(activity.equals("step")){
                    startActivityForResult(imageCaptureIntent, 0);
                } else {
                    startActivityForResult(imageCaptureIntent, stepNum);
                }
                rl_ptoto.setVisibility(View.GONE);
                break;
            // The top back label only finishes; unlike the hardware back key in onKeyDown, it
            // leaves the preferences as they are.
            case R.id.tv_back:// 返回
                finish();
                break;
            // A draft needs a non-empty trimmed title and no running numbered upload, checked with
            // the same isLoadings scan as publishing.
            case R.id.tv_top_right:// 存草稿
                String title = et_title.getText().toString().trim();
                if (!title.equals("")) {
                    for (int i = 0; i < l; i++) {
                        Log.i("iii", (i + 1) + "---" + isLoadings.get(i + 1));
                        if (isLoadings.get(i + 1)) {
                            isupLoad = true;
                            break;
                        }
                    }
                    if (!isupLoad) {
                        // 将发表的文章存放草稿箱
                        ModelCourseDraft courseDraft = new ModelCourseDraft();
                        courseDraft.setTitle(et_title.getText().toString());
                        courseDraft.setIntro(et_introduction.getText().toString());
                        courseDraft.setAttention(et_darenshuo.getText().toString());
                        // feileiId is stored as is, so -1 means no category; the category fetch
                        // skips -1 when restoring.
                        courseDraft.setCategory(feileiId);
                        String fengmian = sharedPreferences.getString("fengmian", "");
                        fengmian.split(";");
                        // The draft stores the local cover path (the "fengmian" preference) and
                        // the uploaded cover URL (imageUrl) separately.
                        String imgurl = fengmian;
                        courseDraft.setImgurl(imgurl);
                        courseDraft.setImgurls(imageUrl);
                        courseDraft.setComplexity(nandu);
                        courseDraft.setSpend(min);
                        // The ability is stored as the text of one id; the ability fetch parses it
                        // back, and -1 means none.
                        courseDraft.setEffects(String.valueOf(nengliId));
                        StringBuffer materials_name = new StringBuffer("");
                        StringBuffer materials_remark = new StringBuffer("");
                        // Only entries with a non-empty name are written, the name and its remark
                        // each followed by a comma, so both strings line up when bindData splits
                        // them: names [a,"",b] with remarks [x,y,z] save "a,b," and "x,z,".
                        for (int i = 0; i < cailiao_names.size(); i++) {
                            if (!cailiao_names.get(i).equals("")) {
                                materials_name.append(cailiao_names.get(i)).append(",");
                                materials_remark.append(cailiao_beizhus.get(i)).append(
                                        ",");
                            }
                        }
                        courseDraft.setMaterials_name(materials_name.toString());
                        courseDraft.setMaterials_remark(materials_remark.toString());
                        StringBuffer tools_name = new StringBuffer("");
                        StringBuffer tools_remark = new StringBuffer("");
                        for (int i = 0; i < gongju_names.size(); i++) {
                            if (!gongju_names.get(i).equals("")) {
                                tools_name.append(gongju_names.get(i)).append(",");
                                tools_remark.append(gongju_beizhus.get(i)).append(",");
                            }
                        }
                        courseDraft.setTools_name(tools_name.toString());
                        courseDraft.setTools_remark(tools_remark.toString());
                        String ps = sharedPreferences.getString("photoPaths", "null");
                        ps.split(";");
                        StringBuffer steps_title = new StringBuffer("");
                        StringBuffer steps_intro = new StringBuffer("");
                        StringBuffer steps_imgurl = new StringBuffer("");
                        StringBuffer steps_imgurls = new StringBuffer("");
                        // Each step adds four comma-joined fields: a number from j, the intro or
                        // "无" when it is empty, the local image path, and imageUrls.get(i), which
                        // StringBuffer writes as "null" when the position has no entry.
                        int size = steps.size();
                        for (int i = 0; i < size; i++) {
                            String intro_step = "无";
                            if (steps.size() > i
                                    && !steps.get(i).getIntro().equals("")) {
                                intro_step = steps.get(i).getIntro();
                            }
                            // 获取步骤图
                            String imgurl_step = steps.get(i).getImgurl();
                            String imgurl_steps = imageUrls.get(i);
                            steps_title.append(j + "").append(",");
                            steps_intro.append(intro_step).append(",");
                            steps_imgurl.append(imgurl_step).append(",");
                            steps_imgurls.append(imgurl_steps).append(",");
                            j++;
                        }
                        courseDraft.setSteps_imgurls(steps_imgurls.toString());
                        courseDraft.setSteps_title(steps_title.toString());
                        courseDraft.setSteps_intro(steps_intro.toString());
                        courseDraft.setSteps_imgurl(steps_imgurl.toString());
                        courseDraft.setTime(Utils.getSystemTime());
                        // An existing draft is overwritten by its id. A new one gets its id from
                        // the table, looked up by the save time, and courseId keeps that id so
                        // the next save updates instead of adding.
                        if (courseId != -1) {
                            courseDraft.setId(courseId);
                            businessCourseDraft.updatCourseDraftById(courseDraft);
                        } else {
                            courseDraft.setUserId(userId);
                            businessCourseDraft.addCourseDraft(courseDraft);
                            courseId = businessCourseDraft.getCourseDraftByTime(
                                    courseDraft.getTime()).get(0).getId();
                        }
                        showMsg("已保存到草稿箱");
                    } else {
                        showMsg("正在保存图片，请稍后重试！");
                    }
                } else {
                    showMsg("请输入标题!");
                }
                isupLoad = false;
                break;
            default:
                break;
        }
        super.onClick(v);
    }
    
    /**
     * Fetches the category list on a worker thread and fills classifications, names and images in
     * the same order. Exceptions are only printed; one thrown before the error code is read leaves
     * errorCode 0 and an empty message, which onPostExecute reports as "请检查网络".
     */
    class AsyncPhotoInfo extends AsyncTask<String, Void, String> {
        BufferedReader reader;
        int errorCode = 0;
        String errorMessage = "";
        
        @Override
        protected String doInBackground(String... param) {
            // 5000 ms for connecting and for each read; finally closes the reader and shuts the
            // client's connections down whatever happened.
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
            HttpConnectionParams.setSoTimeout(httpParams, 5000);
            HttpClient client = new DefaultHttpClient(httpParams);
            HttpPost msg = new HttpPost();
            try {
                msg.setURI(new URI(url));
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The form body holds only what Utils.initHttp puts into params.
                Utils.initHttp(params, ActivityCourse.this);
                UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(params,
                        HTTP.UTF_8);
                msg.setEntity(p_entity);
                HttpResponse msgResponse = client.execute(msg);
                reader = new BufferedReader(new InputStreamReader(msgResponse
                        .getEntity().getContent()));
                StringBuffer resultBuffer = new StringBuffer("");
                String result = "";
                // readLine strips line breaks, so the reply is joined without them before being
                // parsed as one JSON object.
                while ((result = reader.readLine()) != null) {
                    resultBuffer.append(result);
                }
                JSONObject jsonObject = new JSONObject(resultBuffer.toString());
                errorCode = Utils.getErrorCode(jsonObject);
                errorMessage = Utils.getErrorMessage(jsonObject);
                // results is read whatever the error code; a reply without it throws here and
                // leaves the lists as filled so far.
                JSONArray array = jsonObject.getJSONArray("results");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    ModelClassification modelClassification = new ModelClassification();
                    modelClassification.setIconPath(obj.getString("icon"));
                    modelClassification.setId(obj.getInt("id"));
                    modelClassification.setName(obj.getString("name"));
                    classifications.add(modelClassification);
                    names.add(modelClassification.getName());
                    images.add(modelClassification.getIcon());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                client.getConnectionManager().shutdown();
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread. The code treats 9000 with at least one category as the case
            // that builds the grid, 2000 opens ActivityLogin, and anything else shows
            // errorMessage, or "请检查网络" when it is empty.
            if (errorCode == 9000
                    && classifications.size() > 0) {
                // 初始化分类
                if(courseDraft!=null){
                    // feileiId takes the draft's category even when no fetched entry has that id;
                    // the label changes only on a match.
                    if(courseDraft.getCategory()!=-1){
                        feileiId = courseDraft.getCategory();
                        for (ModelClassification classification : classifications) {
                            if (classification.getId() == feileiId) {
                                tv_xuanze_fenlei.setText(classification.getName());
                            }
                        }
                    }
                }
                adapterGridFenlei = new AdapterGridFenlei(ActivityCourse.this,
                        names, images, width);
                gv_fenlei.setAdapter(adapterGridFenlei);
            }else if(errorCode == 2000){
                openActivity(ActivityCourse.this, ActivityLogin.class);
            }else{
                if(errorMessage.equals("")){
                    showMsg("请检查网络");
                }else{
                    showMsg(errorMessage);
                }
            }
        }
    }
    
    /**
     * Same request, timeouts and parsing as the category fetch, sent to url_nengli and filling
     * abilities, nengli_names and nengli_images in the same order.
     */
    class AsyncNnegliPhotoInfo extends AsyncTask<String, Void, String> {
        BufferedReader reader;
        int errorCode = 0;
        String errorMessage = "";
        
        @Override
        protected String doInBackground(String... param) {
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
            HttpConnectionParams.setSoTimeout(httpParams, 5000);
            HttpClient client = new DefaultHttpClient(httpParams);
            HttpPost msg = new HttpPost();
            try {
                msg.setURI(new URI(url_nengli));
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                Utils.initHttp(params, ActivityCourse.this);
                UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(params,
                        HTTP.UTF_8);
                msg.setEntity(p_entity);
                HttpResponse msgResponse = client.execute(msg);
                reader = new BufferedReader(new InputStreamReader(msgResponse
                        .getEntity().getContent()));
                StringBuffer resultBuffer = new StringBuffer("");
                String result = "";
                while ((result = reader.readLine()) != null) {
                    resultBuffer.append(result);
                }
                JSONObject jsonObject = new JSONObject(resultBuffer.toString());
                errorCode = Utils.getErrorCode(jsonObject);
                errorMessage = Utils.getErrorMessage(jsonObject);
                JSONArray array = jsonObject.getJSONArray("results");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    ModelAbility ability = new ModelAbility();
                    ability.setIconPath(obj.getString("icon"));
                    ability.setId(obj.getInt("id"));
                    ability.setName(obj.getString("name"));
                    nengli_images.add(ability.getIcon());
                    abilities.add(ability);
                    nengli_names.add(ability.getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                client.getConnectionManager().shutdown();
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(String result) {
            if (errorCode == 9000
                    && abilities.size() > 0) {
                // 初始化能力培养
                if(courseDraft!=null){
                    // The draft stores the ability id as text (see the save in onClick), so
                    // parseInt reads it back, and -1 stands for none chosen.
                    if(Integer.parseInt(courseDraft.getEffects())!=-1){
                        nengliId = Integer.parseInt(courseDraft.getEffects());
                        for (ModelAbility ability : abilities) {
                            if (ability.getId() == nengliId) {
                                tv_nengli_peiyang.setText(ability.getName());
                            }
                        }
                    }
                }
                adapterGridNengli = new AdapterGridFenlei(ActivityCourse.this,
                        nengli_names, nengli_images, width);
                gv_nengli.setAdapter(adapterGridNengli);
            }else if(errorCode == 2000){
                openActivity(ActivityCourse.this, ActivityLogin.class);
            }else{
                if(errorMessage.equals("")){
                    showMsg("请检查网络");
                }else{
                    showMsg(errorMessage);
                }
            }
        }
    }
    
    /**
     * Only onLoadingComplete acts: it replaces the loaded bitmap with the result of
     * Utils.ImageCrop(bitmap, 2.0). The cast to ImageView holds for iv_fengmian, the only view
     * given this listener, since displayImage accepts it as an ImageView.
     */
    private class MyImageLoadingListener implements ImageLoadingListener {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }
        
        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
        }
        
        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                imageView.setImageBitmap(Utils.ImageCrop(loadedImage, 2.0));
            }
        }
        
        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    }
    
    // 上传图片
    class AsyncUpLaod extends AsyncTask<String, Void, String> {
        /**
         * Compresses and uploads one local image and records the returned URL. The constructor
         * sets the mode: no index is the cover and sets imageUrl; an index without pos replaces
         * the image of step stepNum; index with pos fills that position and then starts the next
         * step lacking a URL, which chains step uploads one at a time. index and pos use -1 for
         * unset.
         */
        File imagefile;
        String result = "false";
        int index = -1;
        int pos = -1;
        ModelUpLoadPhoto upLoadPhoto;
        
        String mImageName;
        
        public AsyncUpLaod(String imageName) {
            this.mImageName = imageName;
        }
        
        public AsyncUpLaod(String imageName, int index) {
            this.mImageName = imageName;
            this.index = index;
        }
        
        public AsyncUpLaod(String imageName, int index, int pos) {
            this.mImageName = imageName;
            this.index = index;
            this.pos = pos;
        }
        
        @Override
        protected String doInBackground(String... param) {
            List<String> keys = new ArrayList<String>();
            List<String> values = new ArrayList<String>();
            keys.add("userId");
            values.add(1 + "");
            // Created before the try so onPostExecute can call getUrl even when compression or
            // upload throws.
            upLoadPhoto = new ModelUpLoadPhoto();
            try {
                // A timestamped compressed copy is made first; the upload then runs on mImageName
                // and its reply text is parsed as JSON.
                PictureUtil.compressImage(ActivityCourse.this, mImageName, getSystemTime() + ".jpg", 80);
                imagefile = new File(mImageName);
                JSONObject object = new JSONObject(
                        PictureUtil.compressImageAndUpload(url_upload,
                                mImageName, 960, 0, 80));
                Log.i("iii", "object---" + object);
                // Every reply field is copied, but onPostExecute judges success by url alone, not
                // by result.
                upLoadPhoto.setName(HttpClientUtils.parseJSONString(object,
                        "name"));
                upLoadPhoto.setOriginalName(HttpClientUtils.parseJSONString(
                        object, "originalName"));
                upLoadPhoto.setUrl(HttpClientUtils.parseJSONString(object, "url"));
                upLoadPhoto.setSize(HttpClientUtils.parseJSONInt(object, "size"));
                upLoadPhoto
                        .setType(HttpClientUtils.parseJSONString(object, "type"));
                upLoadPhoto.setState(HttpClientUtils.parseJSONString(object,
                        "state"));
                result = "true";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        
        @Override
        protected void onPostExecute(String result) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // On failure a position upload sets "上传失败" at pos and "" in imageUrls, which still
            // counts as an entry; with three steps and imageUrls {0:url}, a failure at 1 gives
            // {0:url,1:""}, so the chain moves on to 2, and AsyncUp later refuses to publish
            // because of the "" entry. tv_upload shows the failure for any failed upload, a step's
            // included.
            if ((upLoadPhoto.getUrl() == null) || (upLoadPhoto.getUrl().equals(""))) {
                if(pos==-1){
                    if(index!=-1 && stepNum!=-1){
                        upload_nums.put(stepNum, "上传失败");
                        imageUrls.put(stepNum, "");
                    }
                }else{
                    upload_nums.put(pos, "上传失败");
                    imageUrls.put(pos, "");
                }
                adapterCourseBuzhou.notifyDataSetChanged();
                tv_upload.setText("上传失败");
            } else {
                // The URL is also kept in preferences with the local path as its key.
                editor.putString(mImageName, upLoadPhoto.getUrl());
                Log.i("iii","mImageName---"+mImageName);
                Log.i("iii","url---"+upLoadPhoto.getUrl());
                // An upload without an index is the cover, so it sets imageUrl, the value AsyncUp
                // checks and sends.
                if (index == -1) {
                    imageUrl = upLoadPhoto.getUrl();
                    tv_upload.setText("上传成功");
                    tv_upload.setVisibility(View.VISIBLE);
                } else {
                    if(pos==-1){
                        upload_nums.put(stepNum, "上传完成");
                        imageUrls.put(stepNum,
                                upLoadPhoto.getUrl());
                    }else{
                        upload_nums.put(pos, "上传完成");
                        imageUrls.put(pos,
                                upLoadPhoto.getUrl());
                    }
                    Log.i("iii",
                            "步骤" + sharedPreferences.getInt("num", -1) + "---"
                                    + upLoadPhoto.getUrl());
                    adapterCourseBuzhou.notifyDataSetChanged();
                }
                Log.i("iii", upLoadPhoto.toString());
            }
            // Every numbered upload clears "upload", so onResume does not resend that path.
            if (index != -1) {
                editor.putString("upload", "");
            }
            // Cleared whatever the outcome, which unblocks publishing and draft saving; the
            // cover's key is -1, outside the 1 to l range they scan.
            isLoadings.put(index, false);
            // Only position uploads continue the chain, and it stops when every step has an entry:
            // with three steps and entries at 0 and 1, position 2 starts next with a new l.
            if(pos!=-1){
                if (steps.size() - imageUrls.size() > 0) {
                    upload_nums.put(imageUrls.size(), "正在上传");
                    adapterCourseBuzhou.notifyDataSetChanged();
                    l++;
                    AsyncUpLaod asyncUpLaod = new AsyncUpLaod(steps.get(
                            imageUrls.size()).getImgurl(), l, imageUrls.size());
                    asyncUpLaod.execute();
                }
            }
            isLoaded = false;
            editor.commit();
            Log.i("iii", index + "---" + isLoadings.get(index));
        }
        
        @Override
        protected void onPreExecute() {
            isLoaded = true;
            isLoadings.put(index, true);
            Log.i("iii", index + "---" + isLoadings.get(index));
        }
    };
    
    // 上传教程
    class AsyncUp extends AsyncTask<String, Void, String> {
        /**
         * Publishes the course. onPreExecute reads the form on the main thread and runs the checks
         * in a fixed order, showing only the first failure; only when all pass are flag set and
         * the sending dialog shown. doInBackground posts only when flag is set, and onPostExecute
         * does nothing otherwise.
         */
        String attention;// 达人说
        String fengmian;// 封面图
        String title, intro, imgurl;
        int category, complexity, spend;
        JSONArray effects;
        JSONArray materials;
        JSONArray tools;
        JSONArray stepss;
        String errorMessage = "";
        ModelCourse course = new ModelCourse();
        String result = "false";
        boolean flag = false;
        int errorCode = 0;
        int courseId_c;
        
        @Override
        protected void onPreExecute() {
            try {
                // sss stays true unless some step position reached below has no uploaded URL.
                boolean sss = true;
                // 获取教程的标题简介
                title = et_title.getText().toString();
                course.setTitle(title);
                intro = et_introduction.getText().toString();
                course.setIntro(intro);
                // 添加封面图片
                fengmian = sharedPreferences.getString("fengmian", "");
                attention = et_darenshuo.getText().toString();
                category = feileiId;
                // 获取封面图地址
                imgurl = imageUrl;
                Log.i("iii", "fengmian---" + fengmian);
                Log.i("iii", "imgurl---" + imgurl);
                course.setImgurl(imgurl);
                course.setViews(0);
                course.setExpert(sharedPreferences.getString("expert", "0"));
                course.setNickname(sharedPreferences.getString("nickname", ""));
                // 获取难度
                complexity = nandu;
                // 获取时间
                spend = min;
                // 获取能力培养id
                effects = new JSONArray();
                JSONObject effect = new JSONObject();
                if (nengliId != -1) {
                    effect.put("id", nengliId);
                    effects.put(effect);
                }
                // 获取发表的材料json
                materials = new JSONArray();
                for (int i = 0; i < cailiao_names.size(); i++) {
                    if (!cailiao_names.get(i).equals("")) {
                        JSONObject material = new JSONObject();
                        material.put("name", cailiao_names.get(i));
                        material.put("remark", cailiao_beizhus.get(i));
                        materials.put(material);
                    }
                }
                // 获取发表的工具json
                tools = new JSONArray();
                for (int i = 0; i < gongju_names.size(); i++) {
                    if (!gongju_names.get(i).equals("")) {
                        JSONObject tool = new JSONObject();
                        tool.put("name", gongju_names.get(i));
                        tool.put("remark", gongju_beizhus.get(i));
                        tools.put(tool);
                    }
                }
                // 获取添加的多个步骤的json
                stepss = new JSONArray();
                // 获取步骤完成时存储的步骤图片
                String ps = sharedPreferences.getString("photoPaths", "null");
                ps.split(";");
                steps.size();
                // Steps are read from imageUrls positions 0 up to its size; a missing or empty URL
                // at any position stops the loop and clears sss. A step whose intro is the text
                // "null" is sent with an empty intro, and each kept step is titled by its 1-based
                // order.
                for (int i = 0; i < imageUrls.size(); i++) {
                    JSONObject step = new JSONObject();
                    step.put("title", stepss.length() + 1 + "");
                    if (steps.size() > i && !steps.get(i).getIntro().equals("null")) {
                        step.put("intro", steps.get(i).getIntro());
                    } else {
                        step.put("intro", "");
                    }
                    if ((imageUrls.get(i) != null) && (!imageUrls.get(i).equals(""))) {
                        step.put("imgurl", imageUrls.get(i));
                    } else {
                        sss = false;
                        break;
                    }
                    if (!step.getString("imgurl").equals("")
                            || !step.getString("intro").equals("")) {
                        stepss.put(step);
                    }
                }
                // The checks run in this order: title, intro, cover URL (imageUrl, set only after
                // a cover upload succeeds), difficulty, time, category (0 or -1 rejected),
                // ability, then steps with uploaded images.
                if ((title == null) || ("".equals(title))) {
                    Toast.makeText(ActivityCourse.this, "标题不能为空", 200)
                            .show();
                } else if ((intro == null) || ("".equals(intro))) {
                    Toast.makeText(ActivityCourse.this, "简介不能为空", 200)
                            .show();
                }else if ((imgurl == null) || ("".equals(imgurl))) {
                    Toast.makeText(ActivityCourse.this, "请选添加程封面图",
                            200).show();
                } else if (complexity == 0) {
                    Toast.makeText(ActivityCourse.this, "请选难度系数",
                            200).show();
                } else if (spend == 0) {
                    Toast.makeText(ActivityCourse.this, "请选制作时长", 200)
                            .show();
                } else if (category == 0 || category == -1) {
                    Toast.makeText(ActivityCourse.this, "请选教程分类", 200)
                            .show();
                } else if (effects.length() <= 0) {
                    Toast.makeText(ActivityCourse.this, "请选能力培养",
                            200).show();
                } else if ((stepss.length() <= 0) || (!sss)) {
                    Toast.makeText(ActivityCourse.this, "教程步骤必须添加图片",
                            200).show();
                } else {
                    flag = true;
                    // dialogs is created only here, together with flag, so the dismiss in
                    // onPostExecute only runs when it exists.
                    showSendingDialogs();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            super.onPreExecute();
        }
        
        @Override
        protected String doInBackground(String... param) {
            try {
                // Uses the same timeouts and common parameters as the list fetches and adds each
                // form field as its own parameter.
                if (flag) {
                    HttpParams httpParams = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
                    HttpConnectionParams.setSoTimeout(httpParams, 5000);
                    HttpClient client = new DefaultHttpClient(httpParams);
                    HttpPost post = new HttpPost();
                    post.setURI(new URI(url_uploads));
                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    Utils.initHttp(pairs, ActivityCourse.this);
                    pairs.add(new BasicNameValuePair("title", title));
                    pairs.add(new BasicNameValuePair("intro", intro));
                    pairs.add(new BasicNameValuePair("imgurl", imgurl));
                    pairs.add(new BasicNameValuePair("category", category + ""));
                    // effects, materials, tools and steps are each sent as JSON array text in a
                    // single field.
                    pairs.add(new BasicNameValuePair("effects", effects
                            .toString()));
                    pairs.add(new BasicNameValuePair("complexity", complexity
                            + ""));
                    pairs.add(new BasicNameValuePair("spend", spend + ""));
                    pairs.add(new BasicNameValuePair("attention", attention));
                    pairs.add(new BasicNameValuePair("materials", materials
                            .toString()));
                    pairs.add(new BasicNameValuePair("tools", tools.toString()));
                    pairs.add(new BasicNameValuePair("steps", stepss.toString()));
                    UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(pairs,
                            HTTP.UTF_8);
                    post.setEntity(p_entity);
                    HttpResponse msgResponse = client.execute(post);
                    
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(msgResponse.getEntity()
                                    .getContent()));
                    StringBuffer resultBuffer = new StringBuffer("");
                    String msgResult = "";
                    while ((msgResult = reader.readLine()) != null) {
                        resultBuffer.append(msgResult);
                    }
                    JSONObject jsonObject = new JSONObject(resultBuffer.toString());
                    errorCode = Utils.getErrorCode(jsonObject);
                    errorMessage = Utils.getErrorMessage(jsonObject);
                    // errorCode and errorMessage are read before data.courseId, so a reply without
                    // data still reaches onPostExecute with its code and message.
                    courseId_c = jsonObject.getJSONObject("data").getInt(
                            "courseId");
                    result = jsonObject.getString("errorMessage");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        
        @Override
        protected void onPostExecute(String result) {
            // On 9000 the form's preference keys are reset the way onKeyDown resets them, except
            // "upload". The course goes into Utils.courses, the draft row for courseId is deleted
            // when it exists, and ActivityCourseSuccess opens with the new id before this screen
            // finishes.
            if (flag) {
                if (errorCode == 9000) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("buzhouSize", 2);
                    editor.putString("photoPaths", "null");
                    editor.putString("cailiao_name", "");
                    editor.putString("cailiao_beizhu", "");
                    editor.putString("gongju_name", "");
                    editor.putString("gongju_beizhu", "");
                    editor.putString("fengmian", "");
                    editor.commit();
                    Intent intent = new Intent(ActivityCourse.this,
                            ActivityCourseSuccess.class);
                    course.setId(courseId_c);
                    course.setCreateTime(Utils.getSystemTime());
                    course.setHeadimgurl(sharedPreferences.getString(
                            "headimgurl", ""));
                    course.setLikes(0);
                    Utils.courses.add(course);
                    intent.putExtra("courseId", courseId_c);
                    if (businessCourseDraft.getCourseDraftById(courseId).size() > 0) {
                        businessCourseDraft.deleteById(courseId);
                    }
                    startActivity(intent);
                    finish();
                } else if (errorCode == 2000) {
                    openActivity(ActivityCourse.this, ActivityLogin.class);
                } else {
                    if (errorMessage.equals("")) {
                        showMsg("请检查网络");
                    } else {
                        showMsg(errorMessage);
                    }
                }
                // Dismissed after any reply, success or not.
                dialogs.dismiss();
                super.onPostExecute(result);
            }
        }
    }
    
    /**
     * Any edit in one of the three fields recolours tv_top_right by whether the trimmed title is
     * empty and commits all three texts under "title", "intro" and "darenshuo". Because
     * bindListener runs before bindData, setting a draft's title there already fires this and
     * turns the label white.
     */
    class EditChangedListener implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            if (et_title.getText().toString().trim().equals("")) {
                tv_top_right.setTextColor(getResources().getColor(R.color.greyx));
            } else {
                tv_top_right.setTextColor(getResources().getColor(R.color.white));
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("title", et_title.getText().toString());
            editor.putString("intro", et_introduction.getText().toString());
            editor.putString("darenshuo", et_darenshuo.getText().toString());
            editor.commit();
        }
    }
    
    /**
     * 监听是手指滑动还是程序滑动
     */
    @Override
    public void myOnInterceptTouchEvent(MotionEvent ev) {
    }
    
    /**
     * These scroll callbacks, like myOnInterceptTouchEvent above, do nothing.
     */
    @Override
    public void stopScroll() {
    }
    
    @Override
    public void onScroll(int scrollY) {
    }
    
    /**
     * A dialog with the dialog_uploading layout that an outside touch cannot close; handler
     * dismisses it once every step has an imageUrls entry.
     */
    private void showSendingDialog() {
        dialog = new SelectDialog(ActivityCourse.this,
                R.style.dialog) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                setContentView(R.layout.dialog_uploading);
            }
        };
        
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    
    /**
     * Shown while AsyncUp posts; unlike showSendingDialog it sets no layout of its own here, and
     * AsyncUp.onPostExecute dismisses it.
     */
    private void showSendingDialogs() {
        dialogs = new SelectDialog(ActivityCourse.this,
                R.style.dialog);
        dialogs.setCanceledOnTouchOutside(false);
        dialogs.show();
    }
    
    /**
     * Skipped on the first call after onCreate. On later returns, for example from ActivityFolder
     * or ActivityMaterial, it uploads a changed cover, restarts the step chain, resends a pending
     * "upload" path and reshows the name/remark lists.
     */
    @Override
    protected void onResume() {
        if(!isFirst){
            String fengmian = sharedPreferences.getString("fengmian", "");
            if(!"".equals(fengmian)){
                // Only a path that differs from imageUrl_d is uploaded. After a draft restore
                // imageUrl_d is still "", so the restored cover is uploaded once on the next
                // return, and imageUrl_d then takes the path.
                if(!fengmian.equals(imageUrl_d)){
                    imageLoader.displayImage("file://" + fengmian, iv_fengmian, options,
                            new MyImageLoadingListener());
                    tv_upload.setText("上传中");
                    tv_upload.setVisibility(View.VISIBLE);
                    AsyncUpLaod asyncUpLaod = new AsyncUpLaod(fengmian);
                    asyncUpLaod.execute();
                }
                Log.i("iii", "fengmian---" + fengmian);
            }
            imageUrl_d = sharedPreferences.getString("fengmian", "");
            
            String pss = sharedPreferences.getString("photoPaths", "null");
            String[] photoPaths = pss.split(";");
            String step_remarks = sharedPreferences.getString("step_remark",
                    "null");
            step_remarks.split(";");
            for (int i = 0; i < photoPaths.length; i++) {
            }
            
            // Restarts the step upload chain when steps outnumber the entries in imageUrls and
            // the next step is not already uploading.
            if (steps.size() - imageUrls.size() > 0
                    && !"正在上传".equals(upload_nums.get(imageUrls.size()))) {
                upload_nums.put(imageUrls.size(), "正在上传");
                flags.put(imageUrls.size(), false);
                adapterCourseBuzhou.notifyDataSetChanged();
                l++;
                AsyncUpLaod asyncUpLaod = new AsyncUpLaod(steps.get(
                        imageUrls.size()).getImgurl(), l, imageUrls.size());
                asyncUpLaod.execute();
            }
            adapterCourseBuzhou.notifyDataSetChanged();
            setListViewHeightBasedOnChildren(lv_course_buzhou);
            
            // A non-empty "upload" holds a local path for one step; its status goes to the
            // position stored under "num", and it is uploaded with index l and no position, so the
            // result is stored under stepNum.
            String upload = sharedPreferences.getString("upload", "");
            if (!"null".equals(upload) && !"".equals(upload)) {
                Log.i("iii", "upload---" + upload);
                upload_nums.put(sharedPreferences.getInt("num", -1), "正在上传");
                adapterCourseBuzhou.notifyDataSetChanged();
                l++;
                AsyncUpLaod asyncUpLaod = new AsyncUpLaod(upload,l);
                asyncUpLaod.execute();
            }
            // The first pair of checks shows a list when it has any entry; the second pair runs
            // afterwards and wins, also requiring a non-empty first name, and only it resizes and
            // refreshes the list. cailiao_names [""] ends with the list hidden and the add icon
            // shown.
            if ((cailiao_names != null) && (cailiao_names.size() > 0)) {
                lv_cailiao.setVisibility(View.VISIBLE);
                iv_add_cailiao.setVisibility(View.GONE);
                ll_cailiao_gongju.setVisibility(View.VISIBLE);
                iv_cailiao_gongju
                        .setBackgroundResource(R.drawable.xuanze_fenlei_up);
                flag_cailiao_gongju = false;
            } else {
                lv_cailiao.setVisibility(View.GONE);
                iv_add_cailiao.setVisibility(View.VISIBLE);
            }
            if ((gongju_names != null) && (gongju_names.size() > 0)) {
                lv_gongju.setVisibility(View.VISIBLE);
                iv_add_gongju.setVisibility(View.GONE);
                ll_cailiao_gongju.setVisibility(View.VISIBLE);
                iv_cailiao_gongju
                        .setBackgroundResource(R.drawable.xuanze_fenlei_up);
                flag_cailiao_gongju = false;
            } else {
                lv_gongju.setVisibility(View.GONE);
                iv_add_gongju.setVisibility(View.VISIBLE);
            }
            if ((cailiao_names != null) && (cailiao_names.size() > 0)
                    && !cailiao_names.get(0).equals("")) {
                lv_cailiao.setVisibility(View.VISIBLE);
                iv_add_cailiao.setVisibility(View.GONE);
                ll_cailiao_gongju.setVisibility(View.VISIBLE);
                iv_cailiao_gongju
                        .setBackgroundResource(R.drawable.xuanze_fenlei_up);
                flag_cailiao_gongju = false;
                setListViewHeightBasedOnChildren(lv_cailiao);
                adapterCailiao.notifyDataSetChanged();
            } else {
                lv_cailiao.setVisibility(View.GONE);
                iv_add_cailiao.setVisibility(View.VISIBLE);
            }
            if ((gongju_names != null) && (gongju_names.size() > 0)
                    && !gongju_names.get(0).equals("")) {
                lv_gongju.setVisibility(View.VISIBLE);
                iv_add_gongju.setVisibility(View.GONE);
                ll_cailiao_gongju.setVisibility(View.VISIBLE);
                iv_cailiao_gongju
                        .setBackgroundResource(R.drawable.xuanze_fenlei_up);
                flag_cailiao_gongju = false;
                setListViewHeightBasedOnChildren(lv_gongju);
                adapterGongju.notifyDataSetChanged();
            } else {
                lv_gongju.setVisibility(View.GONE);
                iv_add_gongju.setVisibility(View.VISIBLE);
            }
            }
        super.onResume();
        isFirst = false;
    }
    
    /**
     * The hardware back key resets the form's preference keys, "upload" included, before the
     * default handling closes the screen; "title", "intro", "nandu", "time", "feilei" and "nengli"
     * keep their values.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("buzhouSize", 2);
            editor.putString("photoPaths", "null");
            editor.putString("cailiao_name", "");
            editor.putString("cailiao_beizhu", "");
            editor.putString("gongju_name", "");
            editor.putString("gongju_beizhu", "");
            editor.putString("fengmian", "");
            editor.putString("upload", "");
            editor.commit();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Cancelling task stops it posting messages to handler once the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if(task!=null){
            task.cancel();
        }
        super.onDestroy();
    }
    
    /**
     * Called by the step adapter with a step position; it opens the photo sheet in replace mode,
     * where activity "ActivityCourse" sends a camera result to the last branch of
     * onActivityResult, stepNum becomes the request code and the position given to ActivityFolder,
     * and type is 1.
     */
    @Override
    public void OnStepClick(int pos) {
        activity = "ActivityCourse";
        stepNum = pos;
        type = 1;
        rl_ptoto.setVisibility(View.VISIBLE);
        ll_photo.startAnimation(slide_bottom);
    }
    
}
