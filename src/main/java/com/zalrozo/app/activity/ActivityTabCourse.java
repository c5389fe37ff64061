/*
 * Lists the courses written by the logged-in user in a paged ListView, five per request, or shows
 * an empty view when there are none. bindData reads userId from the SanBox preferences, and only a
 * non-zero id starts the first AsyncSelectCourse; otherwise a login prompt is shown. Each task
 * posts pageIndex, pageSize and authorId off the UI thread, parses the reply into ModelCourse
 * objects and appends them on the UI thread to the courses list behind one AdapterCourse.
 * MyScrollListener starts later pages near the end of the list. The shared fields pageIndex,
 * maxPageIndex, isfoot and isLoading carry paging state between tasks.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterCourse;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程（主播自己的）
 * 
 */
public class ActivityTabCourse extends ActivityFrame {

	/**
	 * Parameters travel in the POST body; the trailing '?' only ends the URI.
	 */
	private String url_course = SanBoxUrl.Url + "/sanbox/rest/ws/req/courseListByAuthor?";
	private SharedPreferences sharedPreferences;
	private ListView lv_course;
	private List<ModelCourse> courses;
	private AdapterCourse adapterCourse;
	/**
	 * v is the empty-state view, swapped with lv_course in onPostExecute.
	 */
	private View list_bottom, v;

	// 窗体宽高
	private int width;
	private int height;
	private WindowManager wm;

	private boolean isfoot = false;
	/**
	 * Page number sent next; replaced by the server's pageIndex in each reply and incremented
	 * after a successful load, so a reply of 0 leads to a request for page 1.
	 */
	private int pageIndex = 0;
	/**
	 * With pageIndex and the total count in maxPageIndex this decides when loading stops, e.g. 3 ×
	 * 5 = 15 ≥ 12 results; maxPageIndex is 0 until the first reply and 0 means unknown.
	 */
	private int pageSize = 5;
	// 总条数
	private int maxPageIndex = 0;
	/**
	 * 判断是否正在读取信息
	 */
	private boolean isLoading;
	/**
	 * 0 means no stored user; otherwise it is sent as authorId on every request.
	 */
	private int userId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_course);
		initView();
		bindData();
		bindListener();
	}

	private void bindListener() {
		lv_course.setOnScrollListener(new MyScrollListener());
	}

	private void bindData() {
		sharedPreferences = getSharedPreferences("SanBox", 32768);
		courses = new ArrayList<ModelCourse>();
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		userId = sharedPreferences.getInt("userId", 0);
		// With no user id no request is made at all, so the list stays empty and the scroll
		// listener has nothing to page through.
		if (userId != 0) {
			AsyncSelectCourse asyncSelectCourse = new AsyncSelectCourse(true);
			asyncSelectCourse.execute();
		} else {
			showMsg("请先登录!");
		}
	}

	private void initView() {
		lv_course = (ListView) findViewById(R.id.lv_course);
		v = findViewById(R.id.v);
		list_bottom = LayoutInflater.from(this).inflate(R.layout.list_bottom, null);// 初始化listview尾部布局
	}

	/**
	 * One task per page: footer and isLoading are set in onPreExecute, network and parsing run in
	 * doInBackground, and list updates happen in onPostExecute.
	 */
	class AsyncSelectCourse extends AsyncTask<String, Void, String> {
		List<ModelCourse> s_courses;
		BufferedReader reader;
		/**
		 * Filled from the reply: 9000 is handled as success and 2000 opens the login screen; it
		 * stays 0 if the request fails before it is parsed.
		 */
		int errorCode = 0;
		String errorMessage = "";
		/**
		 * mFlag 是否清空原有数据（首次加载）
		 */
		boolean mFlag;

		public AsyncSelectCourse(boolean flag) {
			mFlag = flag;
		}

		@Override
		protected void onPreExecute() {
			Log.i("iii", "pageIndex--" + pageIndex);
			Log.i("iii", "maxPageIndex--" + maxPageIndex);
			// When the total is known and already covered, only the footer is detached; isLoading
			// is not set.
			if (pageIndex * pageSize >= maxPageIndex && maxPageIndex != 0) {// 已加载全部数据
				if (isfoot) {
					lv_course.removeFooterView(list_bottom);
					isfoot = false;
				}
			} else {
				if (!isfoot) {// 加一个判断避免重复添加脚布局
					lv_course.addFooterView(list_bottom);
					isfoot = true;
				}
				list_bottom.setVisibility(View.VISIBLE);
				isLoading = true;
			}
		}

		@Override
		protected String doInBackground(String... params) {
			if (pageIndex * 5 >= maxPageIndex && maxPageIndex != 0) {// 已加载全部数据
				return null;
			}

			// 5000 ms connect and read timeouts make an unreachable server end in the catch block
			// rather than block the task.
			HttpParams httpParameters = new BasicHttpParams();
			/* 连接超时 */
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			/* 读取超时 */
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);

			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpPost post = new HttpPost();
			try {
				post.setURI(new URI(url_course));
				List<NameValuePair> params_list = new ArrayList<NameValuePair>();
				Utils.initHttp(params_list, ActivityTabCourse.this);
				params_list.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
				params_list.add(new BasicNameValuePair("pageSize", pageSize + ""));
				// authorId limits the server's list to the stored user.
				params_list.add(new BasicNameValuePair("authorId", userId + ""));

				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params_list, "UTF-8");
				post.setEntity(entity);

				HttpResponse response = client.execute(post);
				reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				s_courses = new ArrayList<ModelCourse>();
				JSONObject jsonObject = new JSONObject(sb.toString());
				errorMessage = Utils.getErrorMessage(jsonObject);
				JSONObject jsondata = HttpClientUtils.parseJSONSObject(jsonObject, "data");
				// maxPageIndex holds the total result count from the data object, not a page
				// number.
				maxPageIndex = HttpClientUtils.parseJSONInt(jsondata, "resultCount");
				pageIndex = HttpClientUtils.parseJSONInt(jsondata, "pageIndex");
				errorCode = HttpClientUtils.parseJSONInt(jsonObject, "errorCode");

				// The course array sits at the top level of the reply, beside data.
				JSONArray array = jsonObject.getJSONArray("results");
				JSONObject stu;
				for (int i = 0; i < array.length(); i++) {
					stu = array.getJSONObject(i);
					ModelCourse course = new ModelCourse();
					course.setId(HttpClientUtils.parseJSONInt(stu, "id"));
					course.setExpert(HttpClientUtils.parseJSONString(stu, "expert"));
					course.setUid(HttpClientUtils.parseJSONInt(stu, "uid"));
					course.setViews(HttpClientUtils.parseJSONInt(stu, "views"));
					course.setLikes(HttpClientUtils.parseJSONInt(stu, "likes"));
					course.setFavorites(HttpClientUtils.parseJSONInt(stu, "favorites"));
					course.setCourseNum(HttpClientUtils.parseJSONInt(stu, "courseNum"));
					course.setFansNum(HttpClientUtils.parseJSONInt(stu, "fansNum"));
					course.setComments(HttpClientUtils.parseJSONInt(stu, "comments"));
					course.setTitle(HttpClientUtils.parseJSONString(stu, "title"));
					course.setIntro(HttpClientUtils.parseJSONString(stu, "intro"));
					course.setImgurl(HttpClientUtils.parseJSONString(stu, "imgurl"));
					course.setCreateTime(HttpClientUtils.parseJSONString(stu, "createTime"));
					course.setHeadimgurl(HttpClientUtils.parseJSONString(stu, "headimgurl"));
					course.setNickname(HttpClientUtils.parseJSONString(stu, "nickname"));
					s_courses.add(course);
				}
			} catch (Exception e) {
				// Nothing is reset here: if reading results fails after errorCode was set,
				// onPostExecute still sees that errorCode together with whatever s_courses holds.
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				client.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Compares against the server-returned pageIndex; once the total is covered the list
			// is left alone.
			if (pageIndex * 5 >= maxPageIndex && maxPageIndex != 0) {// 已加载全部数据
				return;
			}
			// 已有数据或本次取到数据时显示列表，否则显示空布局
			if (courses.size() > 0 || (s_courses != null && s_courses.size() > 0)) {
				// This branch runs only when there is data to show, old or new; error messages and
				// the login redirect are limited to that case.
				if (errorCode == 9000) {
					pageIndex++;
					// Only the first load replaces existing items; scroll loads append.
					if (mFlag) {// 当初始条件
						courses.clear();
					}
					courses.addAll(s_courses);
					v.setVisibility(View.GONE);
					lv_course.setVisibility(View.VISIBLE);
					// The adapter is built once, on the first successful page, and then only
					// notified, since courses is the same list object.
					if (adapterCourse == null) {
						adapterCourse = new AdapterCourse(ActivityTabCourse.this, courses, width);
						lv_course.setAdapter(adapterCourse);
						lv_course.setDividerHeight(0);
					} else {
						adapterCourse.notifyDataSetChanged();
					}
					list_bottom.setVisibility(View.GONE);
					lv_course.removeFooterView(list_bottom);
					isfoot = false;
				} else if (errorCode == 2000) {
					openActivity(ActivityTabCourse.this, ActivityLogin.class);
				} else {
					if (errorMessage.equals(""))
						showMsg("请检查网络");
					else
						showMsg(errorMessage);
				}
			} else {
				// Reached when nothing is loaded yet and this reply gave no courses, including a
				// failed request where s_courses stayed null, so a failed first load shows the
				// empty view instead of an error message.
				v.setVisibility(View.VISIBLE);
				lv_course.setVisibility(View.GONE);
			}
			isLoading = false;
		}
	}

	/**
	 * Stores the last visible position from onScroll so onScrollStateChanged can decide whether to
	 * fetch the next page.
	 */
	class MyScrollListener implements AbsListView.OnScrollListener {
		int totalItemCount = 0;
		int lastVisibleItem = 0;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Exclusive end index, e.g. firstVisibleItem 2 with visibleItemCount 5 gives 7.
			lastVisibleItem = firstVisibleItem + visibleItemCount;
			this.totalItemCount = totalItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// True at the last item or the one before it, with an attached footer counted in
			// totalItemCount; e.g. 7 > 8 - 2 starts a load.
			if (lastVisibleItem > totalItemCount - 2) {
				// 取得ListView的最后一个Item视图
				View v = view.getChildAt(view.getChildCount() - 1);
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				// 最后一个Item视图在屏幕上的y坐标
				int y = location[1];
				int[] location2 = new int[2];
				view.getLocationOnScreen(location2);
				// Scroll state changes arrive repeatedly, so isLoading keeps a second request from
				// starting while one is running.
				if (!isLoading) {
					AsyncSelectCourse asyncSelectCourse = new AsyncSelectCourse(false);
					asyncSelectCourse.execute();
				}
			}
		}
	}

}
