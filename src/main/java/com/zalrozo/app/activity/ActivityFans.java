/*
 * Shows a scrolling list of a user's fans, fetched page by page from a REST endpoint. bindData
 * reads the "uid" extra and starts the first AsyncGetNewFans. Each task posts uid, pageIndex and
 * pageSize, parses the JSON reply off the UI thread, then appends the users to the shared newFans
 * list on the UI thread. The scroll listener starts the next task near the list's end, and
 * isLoading_new keeps two loads from overlapping. Tapping a row opens ActivityStickUserDetails for
 * that fan's id.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterSearchStickUsers;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelStickUser;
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
 * 用户粉丝列表
 * 
 */
public class ActivityFans extends ActivityFrame {

	private Intent intent;
	private int userId;
	private ListView lv_new_fans;// 最新粉丝列表

	/**
	 * Query endpoint; the request parameters go in the POST body, not after the trailing "?".
	 */
	private String url_getNewFans = SanBoxUrl.Url + "/sanbox/rest/ws/req/getNewFans?";
	private AdapterSearchStickUsers adapterNewFans;

	private List<ModelStickUser> newFans;

	private int pageIndex_new = 0;// 最新页数
	private int pageSize_new = 10;// 每页的条目数
	private boolean isLoading_new;// 是否是加载数据
	/**
	 * Holds the server's resultCount. The paging guard compares it with pageIndex_new *
	 * pageSize_new, and 0 (no count yet, or a count of 0) keeps the guard open.
	 */
	private int maxPageIndex_new = 0;// 服务端返回的粉丝总数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans);

		initView();
		bindData();
		bindListener();

	}

	private void bindListener() {
		lv_new_fans.setOnItemClickListener(new MyOnItemClickListener());
		lv_new_fans.setOnScrollListener(new MyOnScrollListener());

	}

	/**
	 * newFans must exist before the first task finishes, because onPostExecute appends to it and
	 * the adapter wraps this same list instance.
	 */
	private void bindData() {
		newFans = new ArrayList<ModelStickUser>();
		intent = getIntent();
		userId = intent.getIntExtra("uid", 0);
		AsyncGetNewFans asyncGetNewFans = new AsyncGetNewFans();
		asyncGetNewFans.execute();
	}

	private void initView() {
		lv_new_fans = (ListView) findViewById(R.id.lv_new_fans);
	}

	/**
	 * 获取最新粉丝的异步类
	 * 
	 */
	private class AsyncGetNewFans extends AsyncTask<String, Void, String> {

		/**
		 * Per-task results, written in doInBackground and read in onPostExecute. errorCode 0 and
		 * an empty errorMessage are the values left when the request fails.
		 */
		List<ModelStickUser> s_newFans;
		BufferedReader reader;
		int errorCode = 0;
		String errorMessage = "";

		@Override
		protected String doInBackground(String... params) {
			// Loads only while more rows remain. With pageSize 10 and resultCount 25, pages 0, 1
			// and 2 load (0, 10, 20 < 25), and at pageIndex 3 the check 30 < 25 fails.
			if ((pageIndex_new * pageSize_new < maxPageIndex_new)
					|| (maxPageIndex_new == 0)) {
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
				HttpConnectionParams.setSoTimeout(httpParameters, 5000);
				HttpClient client = new DefaultHttpClient(httpParameters);
				HttpPost post = new HttpPost();
				try {
					URI url = new URI(url_getNewFans);
					post.setURI(url);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					// Utils.initHttp fills the list first, then uid, pageIndex and pageSize are
					// appended, all form-encoded as UTF-8.
					Utils.initHttp(nameValuePairs, ActivityFans.this);
					nameValuePairs.add(new BasicNameValuePair("uid", userId
							+ ""));
					nameValuePairs.add(new BasicNameValuePair("pageIndex",
							pageIndex_new + ""));
					nameValuePairs.add(new BasicNameValuePair("pageSize",
							pageSize_new + ""));
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							nameValuePairs, "UTF-8");

					post.setEntity(entity);
					HttpResponse response = client.execute(post);

					reader = new BufferedReader(new InputStreamReader(response
							.getEntity().getContent()));
					StringBuffer result = new StringBuffer();
					String line = "";
					while ((line = reader.readLine()) != null) {
						result.append(line);
					}
					s_newFans = new ArrayList<ModelStickUser>();
					JSONObject jsonObject = new JSONObject(result.toString());
					JSONObject jsondata = HttpClientUtils.parseJSONSObject(
							jsonObject, "data");
					// The total comes from the nested "data" object, while "results" and
					// "errorCode" are read from the top-level object.
					maxPageIndex_new = HttpClientUtils.parseJSONInt(jsondata,
							"resultCount");
					JSONArray jsonArray = HttpClientUtils.parseJSONSArray(
							jsonObject, "results");
					errorCode = HttpClientUtils.parseJSONInt(jsonObject,
							"errorCode");
					errorMessage = Utils.getErrorMessage(jsonObject);

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						ModelStickUser users = new ModelStickUser();
						users.setCourseNum(HttpClientUtils.parseJSONInt(object,
								"courseNum"));
						users.setId(HttpClientUtils.parseJSONInt(object,
								"id"));
						users.setFansNum(HttpClientUtils.parseJSONInt(object,
								"fansNum"));
						users.setStarNum(HttpClientUtils.parseJSONInt(object,
								"starNum"));
						users.setNickname(HttpClientUtils.parseJSONString(
								object, "nickname"));
						users.setHeadimgurl(HttpClientUtils.parseJSONString(
								object, "headimgurl"));
						users.setExpert(HttpClientUtils.parseJSONString(object,
								"expert"));
						users.setUserSkilled(HttpClientUtils.parseJSONString(
								object, "userSkilled"));
						users.setIntro(HttpClientUtils.parseJSONString(object,
								"intro"));
						users.setSex(HttpClientUtils.parseJSONString(object,
								"sex"));
						users.setIsAttention(HttpClientUtils.parseJSONInt(
								object, "isAttention"));
						s_newFans.add(users);
					}

				} catch (Exception e) {
					// On any failure errorCode stays 0, so onPostExecute shows a message and never
					// reads the possibly null s_newFans.
					e.printStackTrace();
				} finally {
					try {
						if (reader != null) {
							reader.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs on success and failure alike; a new client is built per task, so its
					// connections are released here.
					client.getConnectionManager().shutdown();
				}
			}
			return null;

		}

		@Override
		protected void onPreExecute() {
			// Same guard as doInBackground. When it fails no request is made, and isLoading_new
			// stays false.
			if ((pageIndex_new * pageSize_new < maxPageIndex_new)
					|| (maxPageIndex_new == 0)) {

				isLoading_new = true;
			}
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			// Re-evaluated with the resultCount just stored by doInBackground. On the first load 0
			// becomes, say, 25, and 0 * 10 < 25 still passes.
			if ((pageIndex_new * pageSize_new < maxPageIndex_new)
					|| (maxPageIndex_new == 0)) {
				// The page index advances only when errorCode is 9000.
				if (errorCode == 9000) {
					pageIndex_new++;

					newFans.addAll(s_newFans);
					// The adapter is created on the first successful page. Later pages only notify
					// it, since it already holds newFans.
					if (adapterNewFans == null) {
						adapterNewFans = new AdapterSearchStickUsers(
								ActivityFans.this, newFans);
						lv_new_fans.setAdapter(adapterNewFans);
					} else {
						adapterNewFans.notifyDataSetChanged();
					}
				} else if (errorCode == 2000) {
					openActivity(ActivityFans.this, ActivityLogin.class);
				} else {
					if (errorMessage.equals("")) {
						showMsg("\u8bf7\u68c0\u67e5\u7f51\u7edc");
					} else {
						showMsg(errorMessage);
					}
				}
				// Cleared only inside the guard, which matches where onPreExecute set it.
				isLoading_new = false;
			}
			
		}

	}

	/**
	 * ListView监听类
	 * 
	 */
	private class MyOnScrollListener implements AbsListView.OnScrollListener {
		/**
		 * Kept from onScroll so onScrollStateChanged can decide without its own counts.
		 */
		int lastVisibleItem = 0;
		int totalItemCount = 0;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			this.lastVisibleItem = firstVisibleItem + visibleItemCount;
			this.totalItemCount = totalItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires on any scroll state change once the last row is in view. With 10 rows, first
			// visible 5 and 5 visible, lastVisibleItem is 10 > 8, so a task starts.
			if (lastVisibleItem > totalItemCount - 2 && !isLoading_new) {
				AsyncGetNewFans asyncGetNewFans = new AsyncGetNewFans();
				asyncGetNewFans.execute();
			}
		}
	}

	/**
	 * ListView条目点击事件
	 * 
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent = new Intent(ActivityFans.this,
					ActivityStickUserDetails.class);
			// The click position indexes newFans directly, the list the adapter renders.
			intent.putExtra("uid", newFans.get(arg2).getId());
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View v) {
		// rl_back closes the screen. Every click is still passed on to ActivityFrame.onClick.
		switch (v.getId()) {
		case R.id.rl_back:
			this.finish();
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	
	
}
