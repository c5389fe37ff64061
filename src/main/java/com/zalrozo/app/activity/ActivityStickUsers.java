/*
 * Shows a paged, pull-to-refresh list of users. The "type" intent extra picks the query: likes on
 * a homework or course, rewards on a course, a user's fans or followed users, or a
 * recommended-users list, with the "uid" extra as the id. onCreate wires the views, reads the
 * extras, sets the title and requests page 0. QueryCourse then runs each request off the main
 * thread and, on success, adds the parsed users to stickUsers, the list the adapter also holds.
 * The loading flag and paginBean keep requests to one at a time and stop them past the last page.
 * Tapping a row opens that user's details.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelStickUser;
import com.zalrozo.app.model.PaginBean;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.adapter.AdapterMyAttention;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.TextStyleUtils;
import com.zalrozo.app.zstyle.weiget.emptypage.EmptyPageFactory;
import com.zalrozo.app.zstyle.weiget.emptypage.IVBEmptyPageView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityStickUsers extends ActivityFrame{
	 private RelativeLayout rl_back;
	 private PullRefreshListView lv_user;
	 private List<ModelStickUser> stickUsers;
	 private List<ModelStickUser> sticks;
	 private TextView tv_back;
	 private TextView tv_title;
	 private Intent intent;
	 /**
	  * Set in loadData and cleared in onPostExecute, so a second request is refused while one is
	  * running.
	  */
	 private boolean loading = false; 
	 private String type;
	 private int uid;
	 private IVBEmptyPageView ivbEmptyPageView;
	 private AdapterMyAttention adapter;
	 private LinearLayout ll_empty;
	 /**
	  * Holds the page count from the most recent successful response; it stays null until the
	  * first one arrives.
	  */
	 private PaginBean paginBean;
	 /**
	  * Index of the last page loaded successfully; it stays null until the first success.
	  */
	 private Integer currentPage;
	 private View mFootView;
	 private QueryCourse courseQuery;
	 private String serviceName;
	 
	 private int mFootHeight = 0;
	 private SelectDialog dialogs;
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stickuser);
		initView();
		bindData();
		bindListener();
	}
	 
	@Override
	protected void onResume() {
		// The recommended list has its own analytics page name, and every other type shares a
		// single name; onPause must end the same name.
		if(!type.equals("stickUsers")){
			MobclickAgent.onPageStart("点赞用户");
		}else{
			MobclickAgent.onPageStart("推荐达人");
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		if(!type.equals("stickUsers")){
			MobclickAgent.onPageEnd("点赞用户");
		}else{
			MobclickAgent.onPageEnd("推荐达人");
		}
		super.onPause();
	}
	 
	 private void showSendingDialog(){
			dialogs = new SelectDialog(this,R.style.dialog);
			dialogs.setCanceledOnTouchOutside(false);
	        dialogs.show();
		}
	
	 public void loadData(Integer pageIndex){
		 // With a page count of 3, pages 0 to 2 load, and loadData(3) returns without a request.
		 // Before any response, paginBean is null, so any index passes.
		 if (!loading && (paginBean == null || pageIndex < paginBean.getPageCount())) {
			 loading = true;
		 }else{
			 return;
		 }
		 Map<String, Object> p = new HashMap<String, Object>();
		 // The likes and reward types send uid as homeworkId or courseId, getFans and getStar send
		 // it as uid, and stickUsers sends no id. Any other type sends uid but leaves serviceName
		 // as it was.
		 if(!type.equals("stickUsers")){
			 if(type.equals("homeworkLikesList")){
				 serviceName ="homeworkLikesList";
				 p.put("homeworkId", uid);
			 }else if(type.equals("courseLikesList")){
				 serviceName ="courseLikesList";
				 p.put("courseId", uid);
			 }else if(type.equals("rewardPop")){
				 serviceName ="courseRewardList";
				 p.put("courseId", uid);
			 }else{
				 p.put("uid", uid);
				 if(type.equals("getFans")){
					 serviceName ="getFans";
				 }else if(type.equals("getStar")){
					 serviceName ="getStar";
				 }
			 }
		 }else{
			 serviceName="stickUsers";
		 }
		 
		 p.put("service", serviceName);
		 p.put("pageIndex", pageIndex);
		 // Every page asks for 10 users.
		 p.put("pageSize", 10);
		 // A new task is made for each call, because an AsyncTask instance can execute only once.
		 courseQuery = new QueryCourse(pageIndex);
		 courseQuery.execute(p);
		 
	 }
	 
	 private void bindListener(){
		 rl_back.setOnClickListener(this);
		 lv_user.setOnRefreshListener(new PullRefreshListener());
		 lv_user.setOnItemClickListener(new MyOnItemClickListener());
	 }
	 
	private void bindData() {
		intent=getIntent();
		initEmptyView();
		lv_user.setEmptyView(ll_empty);
		// Must run after initView, because it sets view text, and before loadData, which reads
		// type and uid. uid falls back to 0 when the extra is absent.
		type = intent.getStringExtra("type");
		uid = intent.getIntExtra("uid", 0);
		stickUsers = new ArrayList<ModelStickUser>();
		if(!type.equals("stickUsers")){
			if(type.equals("homeworkLikesList")){
				tv_title.setText("点赞用户");
			}else if(type.equals("courseLikesList")){
				tv_title.setText("点赞用户");
			}else if(type.equals("rewardPop")){
				tv_title.setText("打赏用户");
			}else if(type.equals("getFans")){
				tv_title.setText("粉丝");
			}else if(type.equals("getStar")){
				tv_title.setText("关注");
			}
		}else{
			tv_title.setText("闪闪达人");
		}
		tv_back.setText("返回");
		loadData(0);
	}

	private void initView() {
		rl_back =(RelativeLayout) findViewById(R.id.rl_back);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title=(TextView) findViewById(R.id.tv_title);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		lv_user = (PullRefreshListView) findViewById(R.id.lv_user);
		mFootView = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_back:
			finish();
			break;
		}
		super.onClick(v);
	}
	
	/**
	 * The empty state stays hidden until a response arrives, because onPostExecute calls showView.
	 * Its button opens this same activity with type "stickUsers".
	 */
	private void initEmptyView(){
		EmptyPageFactory emptyPageFactory = EmptyPageFactory.getInstance();
		ivbEmptyPageView = (IVBEmptyPageView) emptyPageFactory.getEmptyPageView(EmptyPageFactory.PageType.IVBEmptyPage, getApplicationContext());
		ivbEmptyPageView.hideView();
		ivbEmptyPageView.addRootView(ll_empty);
		ivbEmptyPageView.setBackground(R.drawable.view_icon_userplus_82x88);
		
		TextView tv = ivbEmptyPageView.getEmptyTView();
		TextStyleUtils textStyleUtils= TextStyleUtils.getInstance();
		ivbEmptyPageView.setText("您还沒有关注任何人\n快去看看推荐达人吧");
		textStyleUtils.init(tv);
		// The first line spans indices 0 to 9 and gets a darker 17 size, the newline sits at 9,
		// and the second line spans 10 to 19 and gets a lighter 15 size.
		textStyleUtils.addForeColorSpan(0xff666666, 0, 9);
		textStyleUtils.addFontSpan(17, 0, 9);
		textStyleUtils.addForeColorSpan(0xff999999, 10, 19);
		textStyleUtils.addFontSpan(15, 10, 19);
		ivbEmptyPageView.setImageSize(82,88);
		TextView btn = (TextView) ivbEmptyPageView.getEmptyBtn();
		btn.setText("看看推荐达人");
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityStickUsers.this,ActivityStickUsers.class);
				intent.putExtra("type", "stickUsers");
				startActivity(intent);
			}
		});
	}

	 class PullRefreshListener implements PullRefreshListView.onRefreshListener {

			/**
			 * lastVisibleItem is updated in Scroll, and totalItemCount is recorded there too.
			 */
			int totalItemCount = 0;
			int lastVisibleItem = 0;

			public void onRefresh() {
				loadData(0);
			}

			@Override
			public void onLoadMore() {
				// Only stops the footer animation; further pages are requested from
				// ScrollStateChanged.
				lv_user.onRefreshComplete();
			}

			@Override
			public void ScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll-state change while no request runs asks for the page after
				// currentPage, and loadData drops it once that page is past the end.
				if (!loading && lastVisibleItem > -2) {
					loadData(currentPage + 1);
				}
			}

			@Override
			public void Scroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int itemCount) {
				lastVisibleItem = firstVisibleItem + visibleItemCount;
				totalItemCount = itemCount;
			}
		}
	 
	 class MyOnItemClickListener implements AdapterView.OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TCAgent.onEvent(ActivityStickUsers.this.getApplicationContext(),"闪闪达人-他人主页");
				Intent intent = new Intent(ActivityStickUsers.this, ActivityStickUserDetails.class);
				// Positions are offset by one from the indices of stickUsers.
				intent.putExtra("uid", stickUsers.get(position - 1).getId());
				startActivity(intent);
			}
		}
	 
	 class QueryCourse extends AsyncTask<Map<String, Object>, Integer, WsResult> {

			private Integer pageIndex; 

			public QueryCourse(Integer pageIndex) {
				this.pageIndex = pageIndex;
			}

			@Override
			protected WsResult doInBackground(Map<String, Object>... params) {
				return Utils.getWsResult(params[0], ActivityStickUsers.this);
			}

			@Override
			protected void onPostExecute(WsResult result) {
				// Cleared before the result is checked, so a failed request still lets the next
				// one through.
				loading = false;
				if (result.isSucess()) {
					currentPage = pageIndex;
					paginBean = Utils.wsConvertData(result, PaginBean.class);
					// Page 0 replaces the list, as on a refresh, while later pages append to it.
					if (pageIndex == 0) {
						stickUsers.clear();
					}
					// Turns the end text on only for the last page: with a page count of 3, only
					// page 2 enables it.
					if (currentPage == paginBean.getPageCount() - 1) {
						lv_user.setShowEmptyText(true);
					} else {
						lv_user.setShowEmptyText(false);
					}
					Gson gson = new Gson();
					// Round-trips the results through JSON to obtain a typed List of
					// ModelStickUser.
					sticks = gson.fromJson(gson.toJson(result.getResults()), new TypeToken<List<ModelStickUser>>() {
					}.getType());

					stickUsers.addAll(sticks);

					// The adapter is built once over the shared stickUsers list, with the title
					// text as its flag; later pages only notify it, and a refresh scrolls back to
					// the top.
					if (adapter == null) {
						adapter = new AdapterMyAttention(ActivityStickUsers.this, stickUsers);
						adapter.setFlag_str(tv_title.getText() + "");
						lv_user.setAdapter(adapter);
						lv_user.setDividerHeight(0);
					} else {
						adapter.notifyDataSetChanged();
						if (pageIndex == 0) {
							lv_user.setSelection(0);
						}
					}
				} else {
					SanBoxToast.makeText(ActivityStickUsers.this, result.getErrorMessage(), Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
				}
				lv_user.onRefreshComplete();
				dialogs.dismiss();
				ivbEmptyPageView.showView();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Only the first page shows the blocking dialog that onPostExecute dismisses.
				if(pageIndex == 0){
					showSendingDialog();
				}
			}

		}
}
