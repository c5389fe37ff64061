/*
 * Shows a paged list of courses that can be narrowed by category or by ability. onCreateView runs
 * initView to find the views, bindData to set up state and start two AsyncTasks that fill the
 * category and ability grids plus the first course query, and bindListener to attach the handlers.
 * A grid click sets serviceName and params and calls loadData(0). QueryCourse results go into the
 * courses list shared with adapterCourse, and the loading flag, paginBean and currentPage decide
 * which later page requests from scrolling go through. The ViewPager has four pages, and the two
 * outer pages bounce back to the category or ability page.
 */
package com.zalrozo.app.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourse;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityCourseSearch;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.adapter.AdapterCourse1;
import com.zalrozo.app.adapter.AdapterGridFenlei;
import com.zalrozo.app.business.BusinessSavePhoto;
import com.zalrozo.app.model.ModelAbility;
import com.zalrozo.app.model.ModelClassification;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.model.ModelData;
import com.zalrozo.app.model.PaginBean;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.MyGridView;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教程列表，可按分类和能力筛选
 */
@SuppressLint("NewApi")
public class FragmentCourse extends Fragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener
{
	/**
	 * btn1 and btn2 switch the pager between the category page (1) and the ability page (2); img
	 * is the indicator bar that slides by half the screen width between them.
	 */
	RadioGroup radioGroup;
	RadioButton btn1,btn2;
	ImageView img;
	ViewPager pager;
	/**
	 * view_layout0 and view_layout3 are the outer pager pages, which onPageSelected leaves at
	 * once.
	 */
	View view_fenlei,view_nengli,view_layout0,view_layout3;//第一个页面的容器
	MyGridView gv_fenlei,gv_nengli;
	ImageView iv_fabu;
	
	RelativeLayout rl_pager,rl_item;//选择界面的显示容器
	ImageView tv_back;//筛选的返回按钮
	TextView  tv_title;//标题
	ImageView tv_top_right;//搜索
	PullRefreshListView lv_zuopin;
	
	View list_bottom;
	View v_v;
	
	
	List<View> views;
	
	/**
	 * Screen size is read once in bindData; width sets the indicator width, the width passed to
	 * both grid adapters and the filter panel width.
	 */
	int width,hieght;//宽度
	WindowManager  wm;
	
	List<ModelClassification> classifications;
	
	/**
	 * Parallel lists behind the category grid. Index 0 is the "全部" entry added in bindData, so
	 * grid position n matches classifications.get(n-1).
	 */
	List<String> names,images;
	
	List<ModelAbility> abilities;
	
	/**
	 * Parallel lists behind the ability grid, with no leading entry, so grid position n matches
	 * abilities.get(n).
	 */
	List<String> nengli_names,nengli_images;
	
	/**
	 * The same list object is handed to adapterCourse, so QueryCourse changes it in place and then
	 * calls notifyDataSetChanged.
	 */
	List<ModelCourse> courses;
	
	AdapterCourse1 adapterCourse;
	
	AdapterGridFenlei adapterGridFenlei;
	AdapterGridFenlei adapterGridNengli;
	
	
	ModelData data;
	
	boolean isLoaded,nengli_isLoaded;
	
	String url=SanBoxUrl.Url + "/sanbox/rest/ws/req/categoryList?";
	String url_nengli=SanBoxUrl.Url + "/sanbox/rest/ws/req/effectList?";
	
	boolean isfoot=false;
	/**
	 * True while the filter panel (rl_pager and rl_item) is hidden; every place that hides or
	 * shows both views sets it to match.
	 */
	boolean isGone=false;
	boolean isLoad=false;
	
	/**
	 * Page index of the last successful course result. It is set in the same branch as
	 * adapterCourse, so the scroll checks for adapterCourse != null keep currentPage + 1 from
	 * running while it is null.
	 */
	private Integer currentPage;
	
	/**
	 * Paging data from the last successful result; loadData compares a requested page with its
	 * pageCount.
	 */
	private PaginBean paginBean;
	
	File appDir;
	int  categoryId;
	
	int effectId=-1;
	
	int pageIndex=0;
	int maxPageIndex=0;
	
	int pageSize=10;
	
	int type=1;
	
	/**
	 * -1 when no user id is stored, which onClick treats as not logged in.
	 */
	private int userId;
	
	/**
	 * Sent as the "service" parameter of each course query: courseList, courseListByCategory or
	 * courseListByEffect.
	 */
	private String serviceName;
	
	//分页查询参数
	private Map<String, Object> params = new HashMap<String, Object>();
	
	/**
	 * Each showSendingDialog call builds a new dialog here; QueryCourse shows it before page 0 and
	 * dismisses it after page 0.
	 */
	private SelectDialog dialogs;
	
    //用户信息保存器
    SharedPreferences sharedPreferences;
    
    
	/**
	 * initView must run first, because bindData and bindListener use the views it finds.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.activity_course_select, null);
		initView(view);
		bindData();
		bindListener();
		return view;
	}
	private void bindListener()
	{
		tv_back.setOnClickListener(this);
		tv_top_right.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		pager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		gv_fenlei.setOnItemClickListener(new MyOnItemClickListener(1));
		gv_nengli.setOnItemClickListener(new MyOnItemClickListener(2));
		lv_zuopin.setOnItemClickListener(new MyOnItemClickListener(3));
		iv_fabu.setOnClickListener(this);
		lv_zuopin.setOnRefreshListener(new PullRefreshListener());
	}
	
	private void showSendingDialog(){
		dialogs = new SelectDialog(getActivity(), R.style.dialog);
		dialogs.setCanceledOnTouchOutside(false);//点击外部不能取消
		dialogs.show();
	}
	
	/**
	 * Reads the stored user id and screen size, makes the Sanbox folder on external storage, hides
	 * the filter panel, sets up the four pager pages and the indicator, and starts the category,
	 * ability and first course loads.
	 */
	private void bindData()
	{
		sharedPreferences=getActivity().getSharedPreferences("SanBox",Context.MODE_APPEND);
		userId=sharedPreferences.getInt("userId", -1);
		wm=(WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		hieght=wm.getDefaultDisplay().getHeight();
		appDir = new File(Environment.getExternalStorageDirectory(),"Sanbox");
		if(!appDir.exists()){
			appDir.mkdir();
		}
		
		rl_pager.setVisibility(View.GONE);
		rl_item.setVisibility(View.GONE);
		isGone=true;
		views = new ArrayList<View>();
		classifications=new ArrayList<ModelClassification>();
		names=new ArrayList<String>();
		images=new ArrayList<String>();
		abilities=new ArrayList<ModelAbility>();
		nengli_names=new ArrayList<String>();
		nengli_images=new ArrayList<String>();
		courses=new ArrayList<ModelCourse>();
		// Putting "全部" first makes grid position 0 mean no category filter.
		names.add("全部");
		images.add("全部");
		businessSavePhoto=new BusinessSavePhoto(getActivity());
		views.add(view_layout0);
		views.add(view_fenlei);
		views.add(view_nengli);
		views.add(view_layout3);
		pager.setAdapter(new MyPagerAdapter());
		// Page 0 is an outer page, so the pager starts on the category page.
		pager.setCurrentItem(1);
		// One indicator per radio button, each half the screen wide; onCheckedChanged moves it by
		// width/2.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width/2,RelativeLayout.LayoutParams.MATCH_PARENT);
		img.setLayoutParams(param);
		img.setBackgroundColor(getResources().getColor(R.color.white));
		
		asyncPhotoInfo=new AsyncPhotoInfo();
		asyncPhotoInfo.execute();
		
		asyncNnegliPhotoInfo=new AsyncNnegliPhotoInfo();
		asyncNnegliPhotoInfo.execute();
		
		tv_title.setText("教程");
		tv_back.setBackgroundResource(R.drawable.feilei);
		tv_top_right.setBackgroundResource(R.drawable.search);
		serviceName="courseList";
		// pageIndex is still 0 here, so this first query shows the dialog and replaces the list.
		loadData(pageIndex);
		
	}
	private void initView(View view)
	{
		radioGroup=(RadioGroup)view.findViewById(R.id.radioGroup);
		btn1=(RadioButton)view.findViewById(R.id.btn1);
		btn2=(RadioButton)view.findViewById(R.id.btn2);
		img=(ImageView)view.findViewById(R.id.img);
		pager=(ViewPager)view.findViewById(R.id.pager);
		view_fenlei=LayoutInflater.from(getActivity()).inflate(R.layout.item_fenlei, null);
		view_nengli=LayoutInflater.from(getActivity()).inflate(R.layout.item_nengli, null);
		view_layout0 = LayoutInflater.from(getActivity()).inflate(R.layout.layout_0, null);
		// The same layout is inflated twice because a View can have only one parent and the pager
		// holds both pages at once.
		view_layout3 = LayoutInflater.from(getActivity()).inflate(R.layout.layout_0, null);
		
		gv_nengli=(MyGridView)view_nengli.findViewById(R.id.gv_nengli);
		gv_fenlei=(MyGridView)view_fenlei.findViewById(R.id.gv_fenlei);
		rl_pager=(RelativeLayout)view.findViewById(R.id.rl_pager);
		
		tv_back=(ImageView)view.findViewById(R.id.tv_back);
		tv_title=(TextView)view.findViewById(R.id.tv_title);
		tv_top_right=(ImageView)view.findViewById(R.id.tv_top_right);
		
		rl_item=(RelativeLayout)view.findViewById(R.id.rl_item);
		
		lv_zuopin=(PullRefreshListView)view.findViewById(R.id.lv_zuopin);
		
		list_bottom=LayoutInflater.from(getActivity()).inflate(R.layout.list_bottom, null);
		
		iv_fabu=(ImageView)view.findViewById(R.id.iv_fabu);
		v_v=view.findViewById(R.id.v_v);
		
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_top_right://搜索
			Intent intent=new Intent(getActivity(),ActivityCourseSearch.class);
			getActivity().startActivity(intent);
			break;
		case R.id.tv_back://返回
			// The back button toggles the filter panel; isGone records which state it is in.
			if(isGone)
			{
				rl_pager.setVisibility(View.VISIBLE);
				rl_item.setVisibility(View.VISIBLE);
				isGone=false;
			}
			else{
				rl_pager.setVisibility(View.GONE);
				rl_item.setVisibility(View.GONE);
				isGone=true;
			}
			break;
		case R.id.iv_fabu:
			// A user with a stored id opens the course screen; otherwise the login screen opens.
			if(userId!=-1){
				Intent intent1=new Intent(getActivity(),ActivityCourse.class);
				getActivity().startActivity(intent1);
			}
			else{
				Toast.makeText(getActivity(), "请先登录", 200).show();
				Intent intent1=new Intent(getActivity(),ActivityLogin.class);
				getActivity().startActivity(intent1);
			}
			
			break;
		default:
			break;
		}
	}
	
	BusinessSavePhoto businessSavePhoto;
	
	/**
	 * Fetches the ability list from url_nengli with no parameters in the background, then on the
	 * main thread fills the ability name and icon lists and sets the grid adapter. An auth failure
	 * opens login, and any other failure shows the error message.
	 */
	class AsyncNnegliPhotoInfo extends AsyncTask<String, Void, String>
	{
		WsResult wsResult;
		@Override
		protected String doInBackground(String... params) {
			Map<String, Object> map=new HashMap<String, Object>();
			wsResult=Utils.getWsResult(map, getActivity(), url_nengli);
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			if(wsResult.isSucess())
			{
				abilities=Utils.wsConvertResults(wsResult, ModelAbility.class);
				// Appends to the lists created in bindData, which starts this task once per view
				// creation.
				for(int i=0;i<abilities.size();i++)
				{
					ModelAbility ability=abilities.get(i);
					nengli_names.add(ability.getName());
					nengli_images.add(ability.getIcon());
				}
				adapterGridNengli=new AdapterGridFenlei(getActivity(),nengli_names, nengli_images, width);
				gv_nengli.setAdapter(adapterGridNengli);
			}
			else if(wsResult.isAuthFail())
			{
				Intent intent = new Intent(getActivity(), ActivityLogin.class);
				getActivity().startActivity(intent);
			}
			else {
				Toast.makeText(getActivity(), wsResult.getErrorMessage(), 200).show();
			}
		}
		
	}
	
	/**
	 * Same flow as AsyncNnegliPhotoInfo for categories, plus sizing the filter panel from one grid
	 * cell.
	 */
	class AsyncPhotoInfo extends AsyncTask<String, Void, String>
	{
		WsResult wsResult;
		@Override
		protected String doInBackground(String... params) {
			Map<String, Object> map=new HashMap<String, Object>();
			wsResult=Utils.getWsResult(map, getActivity(), url);
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			if(wsResult.isSucess())
			{
				classifications=Utils.wsConvertResults(wsResult, ModelClassification.class);
				for(int i=0;i<classifications.size();i++)
				{
					names.add(classifications.get(i).getName());
					images.add(classifications.get(i).getIcon());
				}
				adapterGridFenlei=new AdapterGridFenlei(getActivity(), names, images, width);
				gv_fenlei.setAdapter(adapterGridFenlei);
				
				LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)adapterGridFenlei.getView(0, null, gv_fenlei).getLayoutParams();
				// measure(0, 0) passes MeasureSpec.UNSPECIFIED, so the cell reports its natural
				// height. With a 150 px cell the panel becomes 150*2+20 = 320 px tall.
				View v = adapterGridFenlei.getView(0, null, gv_fenlei);
				v.measure(0, 0);
				int measuredHeight = v.getMeasuredHeight();
				//选择界面高度为两行分类
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width, measuredHeight*2+20);
				rl_pager.setLayoutParams(params);
			}
			else if(wsResult.isAuthFail())
			{
				Intent intent = new Intent(getActivity(), ActivityLogin.class);
				getActivity().startActivity(intent);
			}
			else {
				Toast.makeText(getActivity(), wsResult.getErrorMessage(), 200).show();
			}
		}
		
	}
	
	/**
	 * mType picks the source: 1 is the category grid, 2 the ability grid, 3 the course list.
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener
	{
		int mType;
		public MyOnItemClickListener(int type) {
			mType=type;
		}
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			switch (mType) {
			case 1://分类
				// "全部" runs the unfiltered query; clearing params drops a filter chosen earlier.
				if(arg2==0){
					serviceName="courseList";
					params.clear();
					loadData(0);
				}else{
					serviceName="courseListByCategory";
					params.clear();
					// The offset skips "全部": grid position 3 uses classifications.get(2).
					params.put("categoryId",classifications.get(arg2-1).getId());
					loadData(0);
				}
				rl_pager.setVisibility(View.GONE);
				rl_item.setVisibility(View.GONE);
				isGone=true;
				break;
			case 2://能力
				serviceName="courseListByEffect";
				params.clear();
				// The ability grid has no leading entry, so the position indexes abilities
				// directly.
				params.put("effectId",abilities.get(arg2).getId());
				loadData(0);
				rl_pager.setVisibility(View.GONE);
				rl_item.setVisibility(View.GONE);
				isGone=true;
				break;
			case 3://item
				Intent intent=new Intent(getActivity(),ActivityCourseDetails.class);
				// List positions are offset by one: position 1 opens courses.get(0).
				intent.putExtra("courseId", courses.get(arg2-1).getId());
				startActivity(intent);
				break;
			default:
					break;
			}
			
		}
		
	}

	/**
     *异步加载更多数据
     */
    public void loadData(Integer pageIndex)
    {
    	// Only one query runs at a time. Page 0 (a new filter or a refresh) cancels a query still
    	// running, so that its page is not added to the new list; any other request made while
    	// loading is dropped. Before the first result paginBean is null and any page is allowed.
    	// Page 0 is always allowed, also after a filter with no courses. Any later pageIndex must
    	// be below pageCount: with pageCount 3, pages 0–2 load and page 3 is ignored.
    	if (pageIndex == 0 && loading)
    	{
    		// A task cancelled before it finishes does not run onPostExecute, so the old page
    		// never reaches courses.
    		courseQuery.cancel(true);
    		loading = false;
    	}
    	if (loading == false && (paginBean == null || pageIndex == 0 || pageIndex < paginBean.getPageCount()))
        {
            loading = true;
            // Copies params so the query keeps its own map. For category 5, page 2 this sends
            // {categoryId=5, service=courseListByCategory, pageIndex=2, pageSize=20}.
            Map<String, Object> p = new HashMap<String, Object>();
            p.putAll(params);
            p.put("service", serviceName);
            p.put("pageIndex", pageIndex);
            p.put("pageSize", 20);
            // The task keeps its own page index, which onPostExecute uses to choose between
            // replacing and appending.
            courseQuery=new QueryCourse(pageIndex);
            courseQuery.execute(p);
        }
    }

    //分页查询组件
    private QueryCourse courseQuery;
    //分类和能力列表的加载
    private AsyncPhotoInfo asyncPhotoInfo;
    private AsyncNnegliPhotoInfo asyncNnegliPhotoInfo;
    private boolean loading = false;
    
    
    
    /**
     * Slides the indicator with fillAfter so it stays at its end point: 0 for btn1, width/2 for
     * btn2 (540 px on a 1080 px screen). It also swaps the text colors and shows pager page 1 or
     * 2.
     */
    public void onCheckedChanged(final RadioGroup group, int checkedId)
    {
    	AnimationSet animationSet=new AnimationSet(true);
    	if(checkedId==R.id.btn1)//第一个View
    	{
    		TranslateAnimation  translateAnimation=new TranslateAnimation(0,0,0,0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			img.startAnimation(animationSet);
			btn1.setTextColor(getResources().getColor(R.color.radiobg_press));
			btn2.setTextColor(getResources().getColor(R.color.radiobg_normal));
			pager.setCurrentItem(1);

		} 
    	else if(checkedId==R.id.btn2)//第二个View
    	{
    		TranslateAnimation  translateAnimation=new TranslateAnimation(0, width/2,0,0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			img.startAnimation(animationSet);
			btn1.setTextColor(getResources().getColor(R.color.radiobg_normal));
			btn2.setTextColor(getResources().getColor(R.color.radiobg_press));
			pager.setCurrentItem(2);
		}
    }
    
    /**
     * Runs one course query. The request map goes to Utils.getWsResult without a URL, and the
     * result is applied on the main thread.
     */
    class QueryCourse extends AsyncTask<Map<String, Object>, Integer, WsResult>
    {
    	private Integer pageIndex;
    	
    	public QueryCourse(Integer pageIndex)
    	{
    		this.pageIndex = pageIndex;
    	}

		@Override
		protected WsResult doInBackground(Map<String, Object>... params)
		{
			return Utils.getWsResult(params[0], getActivity());
		}
		
		@Override
        protected void onPostExecute(WsResult result)
        {
            // Cleared first, so a failed query still lets the next request through.
            loading = false;
            if(result.isSucess())
            {
                // Set only on success: if page 3 fails, currentPage stays 2, and the next scroll
                // asks for page 3 again.
                currentPage = pageIndex;
                paginBean = Utils.wsConvertData(result, PaginBean.class);
                
                if(pageIndex == 0)
                {
                    // Page 0 means a new filter or a refresh, so it replaces the list instead of
                    // appending.
                    courses.clear();
                }
                courses.addAll(Utils.wsConvertResults(result, ModelCourse.class));
                
                // The adapter is made on the first success; after that the shared list has
                // changed, so a notify is enough.
                if(adapterCourse == null)
                {
                	adapterCourse = new AdapterCourse1(getActivity(),courses, false);
                    lv_zuopin.setAdapter(adapterCourse);
                    lv_zuopin.setDividerHeight(0);
                }
                else
                {
                    adapterCourse.notifyDataSetChanged();
                    if(pageIndex == 0)
                    {
                    	// Returns to the top after a new filter or refresh.
                    	lv_zuopin.setSelection(0);
                    }
                }
            }
            else
            {
                if(!result.isAuthFail())
                    Toast.makeText(getActivity(), result.getErrorMessage(), 200).show();
            }
            // Ends the pull-to-refresh state after both success and failure.
            lv_zuopin.onRefreshComplete();
            
            // Matches onPreExecute, which showed the dialog only for page 0.
            if(pageIndex == 0)
            	dialogs.dismiss();
        }
		
		@Override
        protected void onPreExecute()
        {
			if(pageIndex == 0)
            	showSendingDialog();
        }
    	
    }
    
    
    /**
     * Pulling down reloads page 0; the scroll callbacks ask for the next page once the user nears
     * the end.
     */
    class PullRefreshListener implements PullRefreshListView.onRefreshListener
    {
    	int totalItemCount = 0;
    	int lastVisibleItem = 0;
		@Override
		public void onRefresh() {
			loadData(0);
		}
		
		@Override
		public void onLoadMore() {
			// No load happens here; more pages come from the scroll callbacks.
			lv_zuopin.onRefreshComplete();
		}

		@Override
		public void ScrollStateChanged(AbsListView view, int scrollState) {
			// Fires within the last four rows. With 20 items, first visible 14 and 3 visible,
			// lastVisibleItem 17 > 16 requests currentPage + 1. Repeated requests while loading
			// are dropped by loadData.
			if (lastVisibleItem > totalItemCount - 4 && adapterCourse != null) {
                loadData(currentPage + 1);
            }
		}
		
		@Override
		public void Scroll(AbsListView arg0, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// One past the last visible position, kept for ScrollStateChanged.
			this.lastVisibleItem = firstVisibleItem + visibleItemCount;
			this.totalItemCount = totalItemCount;
			if (lastVisibleItem > totalItemCount - 4 && adapterCourse != null) {
                loadData(currentPage + 1);
            }
		}
    	
    }
    
    /**
     * Cancels the three tasks so that any still running skip onPostExecute, which would touch the
     * views.
     */
    @Override
    public void onDestroy()
    {
    	if(courseQuery != null)
    		courseQuery.cancel(true);
    	if(asyncPhotoInfo != null)
    		asyncPhotoInfo.cancel(true);
    	if(asyncNnegliPhotoInfo != null)
    		asyncNnegliPhotoInfo.cancel(true);
    	
    	super.onDestroy();
    }
	
	/**
	 * VIewPager适配器
	 */
    private class MyPagerAdapter extends PagerAdapter {

		/**
		 * Pages are keyed by index into the fixed four-item views list, so removal and
		 * instantiateItem use the same view for a given position.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			Log.i("iii", "removeView---"+arg1);
			((ViewPager)arg0).removeView(views.get(arg1));
			
		}

		@Override
		public void finishUpdate(View arg0) {
			
		}

		@Override
		public int getCount() {
			
			return views.size();
		}

		public Object instantiateItem(View arg0, int arg1) {
			Log.i("iii", "addView---"+arg1);
			((ViewPager)arg0).addView(views.get(arg1));
			
			return views.get(arg1);
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			// instantiateItem returns the page View itself as the key, so an identity check is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {

			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}
    
    /**
	 * VIewPager适配器Listener
	 */
	private class MyPagerOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Pages 0 and 3 send the pager back to 1 and 2. Pages 1 and 2 click the matching radio
		 * button, which runs onCheckedChanged to move the indicator and recolor the buttons.
		 */
		public void onPageSelected(int position) {
			
			if(position == 0)
			{
				pager.setCurrentItem(1);
			}
			else if(position == 1)
			{
				btn1.performClick();
			}
			else if(position == 2)
			{
				btn2.performClick();
			}
			else if(position == 3)
			{
				pager.setCurrentItem(2);
			}
		}

	}
	
}
