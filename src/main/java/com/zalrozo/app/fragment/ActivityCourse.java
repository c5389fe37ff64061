/*
 * Shows a filterable, paged list of courses with a top bar that slides away on upward swipes. On
 * create it asks for the category dictionary (type 111) and, only if that succeeds, the ability
 * dictionary (type 112), then builds four drop-down filter tabs from them and loads page 0.
 * loadData merges the current filter fields into a request map and runs QueryCourse, whose result
 * either replaces or extends the shared courses list behind a single adapter. The loading flag
 * allows one request at a time, and paginBean, when known, stops requests past the last page.
 */
package com.zalrozo.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityCourseSearch;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.adapter.AdapterCourse1;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelAbility;
import com.zalrozo.app.model.ModelClassification;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.model.PaginBean;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.ExpandTabView;
import com.zalrozo.app.myview.FLDropDownView;
import com.zalrozo.app.myview.MyDropDownView;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.DictModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.service.SanBoxUrl;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class ActivityCourse extends ActivityFrame implements View.OnClickListener {
	private RelativeLayout rl_top;
	private LinearLayout rl_all;
	private LinearLayout ll_back;
	private TextView tv_title;
	private ImageView tv_top_right;
	private PullRefreshListView lv_zuopin;
	private WindowManager wm;
	private TranslateAnimation animation;
	private TranslateAnimation animation1;
	/**
	 * rlHeight is measured once the top bar has been laid out and sets how far the slide
	 * animations move; width is the display width, used to place the hidden bar off screen.
	 */
	private int rlHeight, width;
	// 分类
	private String url = SanBoxUrl.Url + "/sanbox/rest/ws/req/categoryList?";
	// 能力
	private String url_nengli = SanBoxUrl.Url + "/sanbox/rest/ws/req/effectList?";

	private List<ModelClassification> classifications; // 分类
	private List<ModelAbility> abilities; // 能力
	private List<ModelCourse> courses; // 教程

	private AdapterCourse1 adapterCourse;
	/**
	 * A value of 0 for categoryId, effectId, ageLevel or courseType means no filter, so loadData
	 * leaves that key out of the request.
	 */
	private int categoryId = 0; // 分类id
	private int effectId = 0; // 能力id
	/**
	 * Always sent as orderType; the default 2 matches the ordering tab, which starts with index 1
	 * ("2") selected.
	 */
	private int zonghe = 2; // 综合
	private int ageLevel = 0; // 年龄
	private int courseType; // 教程类型
	/**
	 * Base request entries copied into every request before the filter fields are added.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();
	/**
	 * Index of the last page that loaded successfully; stays null until the first success, and a
	 * failed load leaves it unchanged, so the next attempt asks for the same page again.
	 */
	private Integer currentPage;
	/**
	 * Paging info from the last successful response; set back to null on refresh and on every
	 * filter change so a stale page count cannot block a fresh page 0.
	 */
	private PaginBean paginBean;
	private SelectDialog dialogs;

	private ExpandTabView expandTabView;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private MyDropDownView view1, view2, view3, view4;

	private String[] items_fenlei;// 分类
	private String[] itemsVaule_fenlei;
	private String[] items_nengli;// 能力
	private String[] itemsVaule_nengli;
	private String[] items_zonghe;
	private String[] itemsVaule_zonghe;
	private String[] items_course;
	private String[] itemsValue_course;
	private String[] items_age;
	private String[] itemsVaule_age;

	/**
	 * True while a QueryCourse is in flight; scroll callbacks that fire meanwhile are dropped
	 * instead of queuing duplicate page requests.
	 */
	private boolean loading = false;
	/**
	 * Footer row added once the requested page is past the last page, and removed again when page
	 * 0 is reloaded.
	 */
	private View item_bottom;

	/**
	 * sY is the Y of the last ACTION_DOWN on the list; eY is the Y of the latest move or up event.
	 */
	private int sY;

	private int eY;

	/**
	 * Asking for a page at or beyond the known page count only shows the end footer; for example,
	 * with pageCount 3, loadData(3) adds item_bottom and sends nothing.
	 */
	public void loadData(Integer pageIndex) {
		if (loading)
			return;
		if (paginBean != null
				&& pageIndex >= paginBean.getPageCount()) {
			if (lv_zuopin.getFooterViewsCount() == 0) {
				lv_zuopin.addFooterView(item_bottom);
			}
			return;
		}
		// A fresh first page may have more pages again, so any earlier end footer is taken off.
		if (pageIndex == 0) {
			if (lv_zuopin.getFooterViewsCount() > 0) {
				lv_zuopin.removeFooterView(item_bottom);
			}
		}
		// Set before the task starts and cleared at the top of onPostExecute.
		loading = true;
		Map<String, Object> p = new HashMap<String, Object>();
		p.putAll(params);
		p.put("orderType", zonghe);
		if (effectId != 0) {
			p.put("effectId", effectId);
		}
		if (categoryId != 0) {
			p.put("categoryId", categoryId);
		}
		if (ageLevel != 0) {
			p.put("ageLevel", ageLevel);
		}
		if (courseType != 0) {
			p.put("courseType", courseType);
		}
		p.put("pageIndex", pageIndex);
		p.put("pageSize", 20);
		// Kept in a field so onDestroy can cancel the task still running.
		courseQuery = new QueryCourse(pageIndex);
		courseQuery.execute(p);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("教程");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("教程");
	}

	private QueryCourse courseQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_select1);
		initView();
		bindData();
		bindListener();
	}

	private void bindListener() {
		ll_back.setOnClickListener(this);
		tv_top_right.setOnClickListener(this);
		lv_zuopin.setOnItemClickListener(new MyOnItemClickListener(3));
		lv_zuopin.setOnRefreshListener(new PullRefreshListener());

		// Swiping up hides the top bar, swiping down shows it again
		lv_zuopin.setOnTouchListener(new View.OnTouchListener() {

			// The direction is judged between the down point and the latest point, but the bar
			// moves only on ACTION_UP; for example, down at y=500 and up at y=300 gives sY > eY,
			// which hides a visible bar.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					sY = (int) event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					eY = (int) event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					eY = (int) event.getY();
				}
				if (sY > eY) {
					if (!flag
							&& event.getAction() == MotionEvent.ACTION_UP) {
						rl_all.startAnimation(animation);
						flag = true;
					}
				} else if (sY < eY) {
					if (flag
							&& event.getAction() == MotionEvent.ACTION_UP) {
						rl_all.startAnimation(animation1);
						flag = false;
					}
				}
				// Handing the event to the list's own handling keeps normal scrolling and item
				// clicks working.
				return v.onTouchEvent(event);
			}
		});

	}

	/**
	 * Drives the pull-to-refresh list: a pull reloads page 0, and scrolling near the end asks for
	 * currentPage + 1.
	 */
	class PullRefreshListener implements
			PullRefreshListView.onRefreshListener {
		int totalItemCount = 0;
		int lastVisibleItem = 0;

		@Override
		public void onRefresh() {
			// Clearing paginBean skips the page-count check in loadData so page 0 always goes out.
			paginBean = null;
			loadData(0);
		}

		@Override
		public void onLoadMore() {
			lv_zuopin.onRefreshComplete();
		}

		@Override
		public void ScrollStateChanged(AbsListView view, int scrollState) {

			// Uses the counts saved by the last Scroll call; the last visible row must be within
			// the final four rows.
			if (lastVisibleItem > totalItemCount - 4
					) {
				loadData(currentPage + 1);
			}
		}

		@Override
		public void Scroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int itemCount) {
			lastVisibleItem = firstVisibleItem + visibleItemCount;
			totalItemCount = itemCount;
			// Example: itemCount 20, first visible 14 and 3 visible gives lastVisibleItem 17,
			// which is above 16, so the next page loads. The adapter check matters because the
			// adapter exists only after a successful load has set currentPage.
			if (lastVisibleItem > totalItemCount - 4
					&& adapterCourse != null) {
				loadData(currentPage + 1);
			}
		}
	}

	/**
	 * True while the top bar is hidden, so each direction's animation starts only once in a row.
	 */
	private boolean flag = false;

	/**
	 * Shown for page-0 loads only and dismissed in onPostExecute; outside touches cannot close it.
	 */
	private void showSendingDialog() {
		dialogs = new SelectDialog(this, R.style.dialog);
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}

	private void bindData() {
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		classifications = new ArrayList<ModelClassification>();
		abilities = new ArrayList<ModelAbility>();
		courses = new ArrayList<ModelCourse>();
		// The bar's height is 0 until layout, so the animations are built in a one-shot layout
		// callback that removes itself first.
		ViewTreeObserver vto = rl_top.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
					rl_top.getViewTreeObserver()
					.removeGlobalOnLayoutListener(this);
				rlHeight = rl_top.getHeight();
				// Moves the whole content up by the bar's height; fill-after holds it there until
				// the end callback clears it.
				animation = new TranslateAnimation(Animation.ABSOLUTE,
						0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
						0.0f, Animation.ABSOLUTE, -rlHeight);
				animation.setDuration(200);
				animation.setFillAfter(true);
				animation.setAnimationListener(new MyAnimationListener(1));

				// The reverse slide, starting from the raised position back to 0.
				animation1 = new TranslateAnimation(Animation.ABSOLUTE,
						0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
						-rlHeight, Animation.ABSOLUTE, 0.0f);
				animation1.setDuration(200);
				animation1.setFillAfter(true);
				animation1.setAnimationListener(new MyAnimationListener(2));
			}
		});
		tv_title.setText("教程");
		ll_back.setVisibility(View.VISIBLE);
		initClassify();
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_top_right = (ImageView) findViewById(R.id.tv_top_right);
		lv_zuopin = (PullRefreshListView) findViewById(R.id.lv_zuopin);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		rl_all = (LinearLayout) findViewById(R.id.rl_all);
		item_bottom = LayoutInflater.from(this).inflate(
				R.layout.item_bottom, null);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_top_right:
			intent = new Intent(this, ActivityCourseSearch.class);
			startActivity(intent);
			break;

		case R.id.ll_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Type 1 is the hide slide and type 2 the show slide.
	 */
	private class MyAnimationListener implements Animation.AnimationListener {
		private int type;

		public MyAnimationListener(int type) {
			this.type = type;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			switch (type) {
			case 1:
				// The bar is moved above the screen and set GONE; once the animation is cleared,
				// the content sits at the top without the translation.
				rl_top.layout(0, -rlHeight, width, 0);
				rl_all.clearAnimation();
				rl_top.setVisibility(View.GONE);
				break;

			case 2:
				rl_all.clearAnimation();
				break;
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {
			switch (type) {
			case 2:
				// The bar is made visible again before the show slide so it comes down with the
				// content.
				rl_top.setVisibility(View.GONE);
				rl_top.layout(0, -rlHeight, width, 0);
				rl_top.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	public void initClassify() {
		SanBoxService service = SanBoxService.getInstance();

		// The dictionary result is turned into DictModel objects by converting it to JSON and back
		// with Gson.
		service.reqDictListByType(this, 111 + "", new RequestCallback() {

			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					List<DictModel> dicts;
					Gson gson = new Gson();
					String json = gson.toJson(ret.getResults());
					dicts = gson.fromJson(json,
							new TypeToken<List<DictModel>>() {
							}.getType());
					classifications = new ArrayList<ModelClassification>();
					for (int i = 0; i < dicts.size(); i++) {
						DictModel dict = dicts.get(i);
						// The dictionary's own "all" entry is skipped because index 0 of the
						// arrays is a synthetic "all" entry with value "0", which maps to
						// categoryId 0. Example: 4 entries, one of them "全部", give 3
						// classifications and arrays of length 4.
						if (!"全部".equals(dict.getDictName())) {
							classifications.add(new ModelClassification(Integer
									.parseInt(dict.getDictValue()), dict
									.getIcon(), dict.getDictName(), false));
						}
					}
					items_fenlei = new String[classifications.size() + 1];
					itemsVaule_fenlei = new String[classifications.size() + 1];
					items_fenlei[0] = "全部分类";
					itemsVaule_fenlei[0] = "0";
					for (int i = 0; i < classifications.size(); i++) {
						items_fenlei[i + 1] = classifications.get(i).getName();
						itemsVaule_fenlei[i + 1] = classifications.get(i)
								.getId()
								+ "";
					}
					// Chained so the filter UI is built only after both dictionaries have arrived.
					initAbility();
				} else if (ret.isAuthFail()) {
					Intent intent = new Intent(ActivityCourse.this,
							ActivityLogin.class);
					if (this != null) {
						startActivity(intent);
					}
				} else {
					SanBoxToast.makeText(ActivityCourse.this,
							ret.getErrorMessage(), 0,
							SanBoxToast.ToastView.type1).show();
				}
			}
		});
	}

	public void initAbility() {
		SanBoxService service = SanBoxService.getInstance();
		// Same conversion as the category request, but every entry is kept; dictValue must parse
		// as an int.
		service.reqDictListByType(this, 112 + "", new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					List<DictModel> dicts;
					Gson gson = new Gson();
					String json = gson.toJson(ret.getResults());
					dicts = gson.fromJson(json,
							new TypeToken<List<DictModel>>() {
							}.getType());
					abilities = new ArrayList<ModelAbility>();
					for (int i = 0; i < dicts.size(); i++) {
						DictModel dict = dicts.get(i);
						abilities.add(new ModelAbility(Integer.parseInt(dict
								.getDictValue()), dict.getIcon(), dict
								.getDictName()));
					}
					items_nengli = new String[abilities.size() + 1];
					itemsVaule_nengli = new String[abilities.size() + 1];
					items_nengli[0] = "全部能力";
					itemsVaule_nengli[0] = "0";
					for (int i = 0; i < abilities.size(); i++) {
						items_nengli[i + 1] = abilities.get(i).getName();
						itemsVaule_nengli[i + 1] = abilities.get(i).getId()
								+ "";
					}
					// Any failure here shows a toast and the filters and first page are not built.
					initClassifyUi();
				} else {
					SanBoxToast.makeText(ActivityCourse.this,
							ret.getErrorMessage(), 0,
							SanBoxToast.ToastView.type1).show();
				}
			}
		});

	}

	/**
	 * The value strings in these arrays are what the select listeners parse with Integer.valueOf.
	 */
	private void initClassifyUi() {
		items_zonghe = new String[2];
		items_zonghe[0] = "综合排序";
		items_zonghe[1] = "最新发布";
		itemsVaule_zonghe = new String[2];
		itemsVaule_zonghe[0] = "1";
		itemsVaule_zonghe[1] = "2";
		items_course = new String[3];
		items_course[0] = "全部教程";
		items_course[1] = "图文教程";
		items_course[2] = "视频教程";
		itemsValue_course = new String[3];
		itemsValue_course[0] = "0";
		itemsValue_course[1] = "101";
		itemsValue_course[2] = "201";

		items_age = new String[4];
		items_age[0] = "不限年龄";
		items_age[1] = "0~3岁";
		items_age[2] = "3~6岁";
		items_age[3] = "6岁以上";

		itemsVaule_age = new String[4];
		itemsVaule_age[0] = "0";
		itemsVaule_age[1] = "1";
		itemsVaule_age[2] = "2";
		itemsVaule_age[3] = "3";
		// On dismiss, onRefresh runs for each of the four views with a null title, which first
		// closes the open popup.
		expandTabView.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				onRefresh(view1, null);
				onRefresh(view2, null);
				onRefresh(view3, null);
				onRefresh(view4, null);
			}
		});

		view1 = new FLDropDownView(this, items_fenlei, itemsVaule_fenlei,
				items_nengli, itemsVaule_nengli);
		view2 = new MyDropDownView(this, items_course, itemsValue_course);
		view3 = new MyDropDownView(this, items_zonghe, itemsVaule_zonghe);
		view4 = new MyDropDownView(this, items_age, itemsVaule_age);

		// The list order sets the tab positions: 0 category and ability, 1 course type, 2 age, 3
		// ordering. getPositon relies on this order, so the titles below use the same indexes.
		mViewArray.add(view1);
		mViewArray.add(view2);
		mViewArray.add(view4);
		mViewArray.add(view3);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("全部分类");
		mTextArray.add("全部能力");
		mTextArray.add("不限年龄");
		mTextArray.add("综合排序");
		expandTabView.setValue(mTextArray, mViewArray);
		expandTabView.setTitle(view1.getShowText(), 0);
		expandTabView.setTitle(view2.getShowText(), 1);
		expandTabView.setTitle(view4.getShowText(), 2);
		// Matches the preselected ordering entry at index 1, whose value "2" equals the starting
		// zonghe.
		expandTabView.setTitle("最新发布", 3);
		view3.getAdapter().setSelectedPosition(1);
		initListener();
		// Only reached after both dictionary requests have succeeded.
		loadData(0);
	}

	@Override
	public void onDestroy() {
		// Cancels any course query still running when the screen is destroyed.
		if (courseQuery != null) {
			courseQuery.cancel(true);
		}
		super.onDestroy();
	}

	private void initListener() {
		view1.setOnSelectListener(new MyDropDownView.OnSelectListener() {

			// distance holds "categoryId,effectId" and showText holds the two names, with "null"
			// for a missing part. For example, "5,null" sets categoryId 5 and effectId 0. The tab
			// title prefers the category name, then the ability name, and otherwise the
			// all-abilities text.
			@Override
			public void getValue(String distance, String showText) {
				String text1 = null,text2 = null;
				String[] texts = showText.split(",");
				if (!texts[0].equals("null")&&!texts[0].equals("全部分类")) {
					text1 = texts[0];
				}else{
					text1 = "";
				}
				if (!texts[1].equals("null")&&!texts[1].equals("全部能力")) {
					text2 = texts[1];
				}else{
					text2 = "";
				}
				showText = text1 + "," + text2;
				String s="全部能力";
				if(text1.isEmpty()&&text2.isEmpty()){
					s="全部能力";
				}else if(text1.isEmpty()){
					s=text2;
				}else{
					s=text1;
				}
				onRefresh(view1, s);
				TCAgent.onEvent(getApplicationContext(), "教程列表-选择分类");
				String[] ids= distance.split(",");
				int id1=0,i=0;
				if(!ids[0].equals("null")){
					id1=Integer.valueOf(ids[0]);
				}
				if(!ids[1].equals("null")){
					i=Integer.valueOf(ids[1]);
				}
				// Reloads from page 0 only when either id actually changed.
				if(!(categoryId==id1&&effectId==i)){
					categoryId=id1;
					effectId=i;
					paginBean=null;
					loadData(0);
				}
			}
		});
		view2.setOnSelectListener(new MyDropDownView.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				onRefresh(view2, showText);
				TCAgent.onEvent(getApplicationContext(), "教程列表-选择能力");
				// Reloads only when the course type changes; the values come from
				// itemsValue_course.
				if (courseType != Integer.valueOf(distance).intValue()) {
					courseType = Integer.valueOf(distance);
					paginBean = null;
					loadData(0);
				}

			}
		});
		view3.setOnSelectListener(new MyDropDownView.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				onRefresh(view3, showText);
				TCAgent.onEvent(getApplicationContext(), "教程列表-选择年龄");
				if (zonghe != Integer.valueOf(distance)) {
					zonghe = Integer.valueOf(distance);
					paginBean = null;
					loadData(0);
				}
			}
		});

		view4.setOnSelectListener(new MyDropDownView.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				onRefresh(view4, showText);
				TCAgent.onEvent(getApplicationContext(), "教程列表-选择排序");
				if (ageLevel != Integer.valueOf(distance)) {
					ageLevel = Integer.valueOf(distance);
					paginBean = null;
					loadData(0);
				}
			}
		});
	}

	/**
	 * Closes the popup and updates the title of the tab that holds the given view when the text
	 * differs.
	 */
	private void onRefresh(View view, String showText) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
	}

	/**
	 * Compares by identity and returns -1 when the view is not one of the tabs.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Runs the filtered course request off the UI thread; the pre and post steps run on the UI
	 * thread and share the screen's fields.
	 */
	class QueryCourse extends AsyncTask<Map<String, Object>, Integer, WsResult> {

		private Integer pageIndex;

		public QueryCourse(Integer pageIndex) {
			super();
			this.pageIndex = pageIndex;
		}

		@Override
		protected WsResult doInBackground(Map<String, Object>... params) {
			// params[0] is the map built in loadData, sent to the named web service.
			return Utils.getWsResult("courseListWithFilterAndOrder",
					params[0], ActivityCourse.this);
		}

		@Override
		protected void onPostExecute(WsResult result) {
			loading = false;
			if (result.isSucess()) {
				currentPage = pageIndex;
				paginBean = Utils.wsConvertData(result, PaginBean.class);
				if (pageIndex == 0) {
					courses.clear();
				}

				Gson gson = new Gson();
				String json = gson.toJson(result.getResults());
				// On the last page the list shows its end text; for example, with pageCount 3,
				// page 2 turns it on.
				if (currentPage == paginBean.getPageCount() - 1) {
					lv_zuopin.setShowEmptyText(true);
				} else {
					lv_zuopin.setShowEmptyText(false);
				}
				courses.addAll((List<ModelCourse>) gson.fromJson(json,
						new TypeToken<List<ModelCourse>>() {
						}.getType()));

				// The adapter is created once around the shared courses list; later pages only
				// notify it.
				if (adapterCourse == null) {
					adapterCourse = new AdapterCourse1(ActivityCourse.this,
							courses, false);
					lv_zuopin.setAdapter(adapterCourse);
					lv_zuopin.setDividerHeight(0);
				} else {
					adapterCourse.notifyDataSetChanged();
					if (pageIndex == 0) {
						// After a page-0 reload with new filters, the list jumps back to the top.
						lv_zuopin.setSelection(0);
					}
				}
			} else if (!result.isAuthFail()) {
				Utils.showMegInFragment(ActivityCourse.this,
						result.getErrorMessage());
			}
			lv_zuopin.onRefreshComplete();
			if (pageIndex == 0) {
				// Dismissed only for page 0, matching where onPreExecute showed the dialog.
				dialogs.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			if (pageIndex == 0) {
				showSendingDialog();
			}
		}

	}

	/**
	 * Only type 3 is created here; it opens the details screen for the tapped course.
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		int mType;

		public MyOnItemClickListener(int type) {
			mType = type;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (mType) {
			case 1:
				if (position == 0) {
					params.clear();
					loadData(0);
				} else {
					params.clear();
					params.put("categoryId", classifications.get(position - 1)
							.getId());
					loadData(0);
				}
				break;
			case 2:

				params.clear();
				params.put("effectId", abilities.get(position).getId());
				loadData(0);
				break;
			case 3:
				TCAgent.onEvent(getApplicationContext(), "教程列表-关注他人");
				Intent intent = new Intent(ActivityCourse.this,
						ActivityCourseDetails.class);
				// Position is shifted down by one before indexing courses, so position 1 opens the
				// first course.
				intent.putExtra("courseId", courses.get(position - 1).getId());
				startActivity(intent);
				break;
			}
		}
	}

}
