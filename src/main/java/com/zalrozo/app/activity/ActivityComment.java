/*
 * Shows and posts comments for a course, a homework or a sign-in record, picked by the intent's
 * "type" extra (1, 2 or 3), which selects both the endpoint and the id parameter sent.
 * AsyncCommentCourse loads one page of pageSize comments into userComments and advances pageIndex.
 * Pull-to-refresh, a post and the first load restart at page 0, while scrolling near the end
 * appends the next page. AsyncCommentCourses posts the typed text, and a long press first sets
 * commentId so the post goes out as a reply. Both tasks share the paging counters, the footer
 * flags and the error-code handling.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterComments;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelUserComment;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.tool.AsyncTask;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.service.SanBoxUrl;
import com.umeng.analytics.MobclickAgent;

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
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityComment extends ActivityFrame implements AdapterView.OnItemLongClickListener{
		 /*--------------------声明相关对象----------------------*/
		private View list_bottom;
		private TextView emptyTextView;
		private EditText et_pinglun;
		private TextView tv_send, tv_title;
		private PullRefreshListView lv_comment;
		private RelativeLayout rl_back;
		private WindowManager windowManager;
		/**
		 * Backing list handed to AdapterComments; the load task clears it on refresh and appends
		 * each page to it.
		 */
		private List<ModelUserComment> userComments;
		private Intent intent;
		private AdapterComments adapterComments;
		/*--------------------声明相关变量----------------------*/
		private String url_courseCommentsList = SanBoxUrl.Url + "/app/rest/ws/req/courseCommentsList?";
		private String url_commentCourse = SanBoxUrl.Url + "/app/rest/ws/req/commentCourse?";
		private String url_homeworkCommentsList = SanBoxUrl.Url + "/app/rest/ws/req/homeworkCommentsList?";
		private String url_commenthomework = SanBoxUrl.Url + "/app/rest/ws/req/commentHomeWork?";
		private String url_signCommentsList = SanBoxUrl.Url + "/app/rest/ws/req/usignCommentsList?";
		private String url_commentSign = SanBoxUrl.Url + "/app/rest/ws/req/commentSign?";
		/**
		 * Only the id matching type is sent; the others stay at the intent default of 0.
		 */
		private int courseId, homeworkId, userSignId;
		/**
		 * maxPageIndex holds the server's resultCount, a total item count rather than a page
		 * number; 0 means nothing is known yet, so loading is allowed.
		 */
		private int pageIndex = 0, pageSize = 20, maxPageIndex = 0;
		/**
		 * isfoot tracks whether list_bottom is attached, so the footer is never added twice or
		 * removed when absent.
		 */
		private boolean isfoot = false;
		/**
		 * commentId of -1 means the next post is a plain comment; any other value is sent as the
		 * reply target.
		 */
		private int screenWidth, commentId = -1;
		private String content = "";
		/**
		 * True while a page load is running; it blocks scroll-triggered loads from starting a
		 * second request.
		 */
		private boolean isLoad;
		private int type = 0;// 1为课堂评论，2为作业评论，3为签到评论
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The order matters: views must exist before listeners attach, and bindData starts the
			// first load, which touches those views.
			setContentView(R.layout.activity_comments);
			initView();
			bindListener();
			bindData();
		}
		
		protected void onResume() {
			// Page timing is reported to the analytics SDK by hand; onPause ends the same page
			// name to close the span.
			MobclickAgent.onPageStart("评论详情页"); //手动统计页面
			super.onResume();
		}
		
		protected void onPause() {
			MobclickAgent.onPageEnd("评论详情页"); //手动统计页面
			super.onPause();
		}
		
		private void bindData() {
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			screenWidth = windowManager.getDefaultDisplay().getWidth();
			intent = getIntent();
			type = intent.getIntExtra("type", 0);
			courseId = intent.getIntExtra("courseId", 0);
			homeworkId = intent.getIntExtra("homeworkId", 0);
			userSignId = intent.getIntExtra("userSignId", 0);
			// Must be created before the first task's onPostExecute calls addAll on it.
			userComments = new ArrayList<ModelUserComment>();
			// First load with flag false; the adapter is still null, so onPostExecute creates it.
			AsyncCommentCourse asc = new AsyncCommentCourse(false);
			asc.execute();
		}

		private void bindListener() {
			lv_comment.setOnRefreshListener(new PullRefreshListener());
			rl_back.setOnClickListener(this);
			tv_send.setOnClickListener(this);
			lv_comment.setOnItemLongClickListener(this);
		}

		private void initView() {
			lv_comment = (PullRefreshListView) findViewById(R.id.lv_comment);
			rl_back = (RelativeLayout) findViewById(R.id.rl_back);
			tv_title = (TextView) findViewById(R.id.tv_title);
			et_pinglun = (EditText) findViewById(R.id.et_pinglun);
			tv_send = (TextView) findViewById(R.id.tv_send);
			emptyTextView = (TextView) findViewById(R.id.tv);
			list_bottom = LayoutInflater.from(this).inflate(R.layout.list_bottom, null);
		}
		
		public void onClick(View v) {
			switch (v.getId())
			{
				case R.id.rl_back:
					finish();
					break;
				case R.id.tv_send:
					content = et_pinglun.getText().toString();
					// getText().toString() gives an empty string, not null, for an empty box, so
					// the equals check is what blocks blank posts.
					if (content == null || content.equals("")) 
					{
						showMsg("请输入评论内容!");
					} 
					else 
					{
						AsyncCommentCourses asyncCourse = new AsyncCommentCourses();
						asyncCourse.execute();
					}
					break;
			}
			super.onClick(v);
		}

		class PullRefreshListener implements PullRefreshListView.onRefreshListener {
			int totalItemCount = 0, lastVisibleItem = 0;
			@Override
			public void onRefresh() {
				// Restarting at 0 makes the paging condition true again, so a refresh always
				// reaches the server.
				pageIndex = 0;
				AsyncCommentCourse ac = new AsyncCommentCourse(true);
				ac.execute();
			}

			@Override
			public void onLoadMore() {
				
			}

			@Override
			public void ScrollStateChanged(AbsListView view, int scrollState) {
				// Reacts only while the user drags or flings, not when scrolling stops.
				if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState || AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) 
				{
					// Loads once the last visible row is within three rows of the end, e.g. 22
					// rows with row 19 visible: 19 > 18, so the next page loads.
					if (lastVisibleItem > totalItemCount - 4&& isLoad == false) 
					{
						AsyncCommentCourse ac = new AsyncCommentCourse(false);
						ac.execute();
					}
				}
			}

			@Override
			public void Scroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				// arg1 is the first visible position and arg2 the visible count, so their sum is
				// one past the last visible row.
				lastVisibleItem = arg1 + arg2;
				totalItemCount = arg3;
			}
		}
		
		class AsyncCommentCourse extends AsyncTask<String, Void, String> {
			int errorCode = 0;
			String errorMessage = "";
			List<ModelUserComment> s_userComments;
			/**
			 * True for a refresh: onPostExecute then clears the old rows and builds a new adapter
			 * instead of appending.
			 */
			boolean mflag;
		
			public AsyncCommentCourse(boolean flag) {
				this.mflag = flag;
			}
		
			protected void onPreExecute() 
			{
				// More pages remain while rows fetched so far are under the total, e.g. total 45
				// with pageSize 20: pageIndex 0, 1, 2 pass (0, 20, 40 < 45), and 3 fails at 60.
				if (pageIndex * pageSize < maxPageIndex|| maxPageIndex == 0) 
				{
					if (!isfoot) 
					{
						lv_comment.addFooterView(list_bottom);// 增加底部
						isfoot = true;
					}
					list_bottom.setVisibility(View.VISIBLE);
					// Set only when a request will be made, so a finished list never blocks future
					// scroll checks.
					isLoad = true;
				} 
				else
				{
					if (isfoot) 
					{
						lv_comment.removeFooterView(list_bottom);
						isfoot = false;
					}
				}
			}
		
			@Override
			protected String doInBackground(String... params) {
				// The same test as onPreExecute; when it fails, no request is sent and the task
				// returns without network work.
				if (pageIndex * pageSize < maxPageIndex || maxPageIndex == 0) {
					HttpParams httpParameters = new BasicHttpParams();
					// Both the connect and read timeouts are 5000 ms; a timeout throws into the
					// catch, leaving errorCode at 0.
					HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
					HttpConnectionParams.setSoTimeout(httpParameters, 5000);
					HttpClient client = new DefaultHttpClient(httpParameters);
					HttpPost post = new HttpPost();
					try {
						if (type == 1) 
						{
							post.setURI(new URI(url_courseCommentsList));
						} 
						else if (type == 2) 
						{
							post.setURI(new URI(url_homeworkCommentsList));
						} 
						else if (type == 3) 
						{
							post.setURI(new URI(url_signCommentsList));
						}
						List<NameValuePair> list = new ArrayList<NameValuePair>();
						// Starts the form with whatever Utils.initInfo adds for this activity
						// before the target-specific fields.
						Utils.initInfo(list, ActivityComment.this);
						if (type == 1) 
						{
							list.add(new BasicNameValuePair("courseId", courseId + ""));
						} 
						else if (type == 2) 
						{
							list.add(new BasicNameValuePair("homeworkId", homeworkId + ""));
						} 
						else if (type == 3) 
						{
							list.add(new BasicNameValuePair("userSignId", userSignId + ""));
						}
						list.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
						list.add(new BasicNameValuePair("pageSize", pageSize + ""));
						UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
						post.setEntity(formEntity);
						HttpResponse response = client.execute(post);
		
						BufferedReader r = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
						StringBuffer sb = new StringBuffer("");
						for (String line = null; (line = r.readLine()) != null;) 
						{
							sb.append(line);
						}
						// Created fresh per request, so rows from an earlier page are never added
						// twice.
						s_userComments = new ArrayList<ModelUserComment>();
						JSONObject jo = new JSONObject(sb.toString());
						errorMessage = Utils.getErrorMessage(jo);
						errorCode = HttpClientUtils.parseJSONInt(jo, "errorCode");
						JSONObject data = HttpClientUtils.parseJSONSObject(jo, "data");
						// The total count sits inside "data", while the rows are read from the
						// top-level "results" array.
						maxPageIndex = HttpClientUtils.parseJSONInt(data, "resultCount");
						JSONArray ja = HttpClientUtils.parseJSONSArray(jo, "results");
						for (int i = 0; i < ja.length(); i++) 
						{
							JSONObject j = ja.getJSONObject(i);
							ModelUserComment userComment = new ModelUserComment();
							userComment.setUid(HttpClientUtils.parseJSONInt(j, "uid"));
							userComment.setId(HttpClientUtils.parseJSONInt(j, "id"));
							userComment.setOuid(HttpClientUtils.parseJSONInt(j, "ouid"));
							userComment.setContent(HttpClientUtils.parseJSONString(j, "content"));
							userComment.setCreateTime(HttpClientUtils.parseJSONString(j, "createTime"));
							userComment.setOheadimgurl(HttpClientUtils.parseJSONString(j, "oheadimgurl"));
							userComment.setOnickname(HttpClientUtils.parseJSONString(j, "onickname"));
							userComment.setNickname(HttpClientUtils.parseJSONString(j, "nickname"));
							userComment.setHeadimgurl(HttpClientUtils.parseJSONString(j, "headimgurl"));
							s_userComments.add(userComment);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs on success and on failure, releasing the client's connections after
						// each request.
						client.getConnectionManager().shutdown();
					}
				}
				return null;
			}
		
			@Override
			protected void onPostExecute(String result) {
				// Evaluated with the resultCount that doInBackground just stored, but with the
				// pageIndex from before this page.
				if (pageIndex * pageSize < maxPageIndex || maxPageIndex == 0) 
				{
					// 9000 is handled as success and 2000 sends the user to login. Any other code,
					// including 0 left by an exception, shows the server message or a timeout
					// text.
					if (errorCode == 9000) 
					{
						tv_title.setText("评论(" + maxPageIndex + ")");
						// Only a successful page advances pageIndex, so a failed page is requested
						// again on the next scroll.
						pageIndex++;
						if (mflag) 
						{
							userComments.clear();
						}
						userComments.addAll(s_userComments);
						if (userComments.size() == 0) 
						{
							emptyTextView.setVisibility(View.VISIBLE);
							emptyTextView.setText("暂无任何数据");
						} 
						else
						{
							emptyTextView.setVisibility(View.GONE);
							emptyTextView.setText("");
							// A non-null adapter is only notified when appending; a refresh builds
							// a new one over the cleared list.
							if (adapterComments != null&&!mflag) 
							{
								adapterComments.notifyDataSetChanged();
							} 
							else 
							{
								adapterComments = new AdapterComments(ActivityComment.this, userComments, screenWidth, false);
								lv_comment.setAdapter(adapterComments);
								lv_comment.setDividerHeight(0);
							}
						}
					}
					else if (errorCode == 2000) 
					{
						openActivity(ActivityComment.this, ActivityLogin.class);
					} 
					else 
					{
						if (errorMessage.equals("")) 
						{
							showMsg("网络连接超时");
						}
						else 
						{
							showMsg(errorMessage);
						}
					}
					lv_comment.onRefreshComplete();// 刷新完毕，调用这个方法
					list_bottom.setVisibility(View.GONE);// 这个设置为隐藏
					// The footer is taken off after every finished load, and onPreExecute adds it
					// back on the next one.
					lv_comment.removeFooterView(list_bottom);// 刷新完之后将该view移除
					isfoot = false;// 该view已经被移除，把状态改为false
					isLoad = false;
				}
			}
		}

		private class AsyncCommentCourses extends AsyncTask<String, Void, String> {
			int errorCode = 0;
			String errorMessage = "";
			
			@Override
			protected String doInBackground(String... params) {
					HttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
					HttpConnectionParams.setSoTimeout(httpParameters, 5000);
					HttpClient client = new DefaultHttpClient(httpParameters);
					HttpPost post = new HttpPost();
					try 
					{
						if (type == 1) 
						{
							post.setURI(new URI(url_commentCourse));
						} 
						else if (type == 2) 
						{
							post.setURI(new URI(url_commenthomework));
						} 
						else if (type == 3) 
						{
							post.setURI(new URI(url_commentSign));
						}
						List<NameValuePair> list = new ArrayList<NameValuePair>();
						Utils.initInfo(list, ActivityComment.this);
						if (type == 1) 
						{
							list.add(new BasicNameValuePair("courseId", courseId + ""));
						} 
						else if (type == 2) 
						{
							list.add(new BasicNameValuePair("homeworkId", homeworkId + ""));
						} 
						else if (type == 3) 
						{
							list.add(new BasicNameValuePair("userSignId", userSignId + ""));
						}
						// Sends the text captured in onClick, with the target id chosen by type,
						// exactly as the list request does.
						list.add(new BasicNameValuePair("content", content));
						// Added only after a long press picked a comment to reply to.
						if (commentId != -1) 
						{
							list.add(new BasicNameValuePair("commentId", "" + commentId));
						}
						UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
						post.setEntity(formEntity);
						HttpResponse response = client.execute(post);
		
						BufferedReader r = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
						StringBuffer sb = new StringBuffer("");
						for (String line = null; (line = r.readLine()) != null;) 
						{
							sb.append(line);
						}
						
						JSONObject jo = new JSONObject(sb.toString());
						errorCode = HttpClientUtils.parseJSONInt(jo, "errorCode");
						errorMessage = Utils.getErrorMessage(jo);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					finally
					{
						client.getConnectionManager().shutdown();
					}
				return null;
			}
		
			@Override
			protected void onPostExecute(String result) {
				if (errorCode == 9000) 
				{
					showMsg("评论成功");
					// After posting, the list reloads from page 0 in refresh mode so the new
					// comment shows with the updated total.
					pageIndex = 0;
					AsyncCommentCourse ac = new AsyncCommentCourse(true);
					ac.execute();
					et_pinglun.setHint("");
					et_pinglun.setText("");
					Utils.closeKeyboard(ActivityComment.this);
					// Cleared so the next post is a plain comment unless another row is
					// long-pressed.
					commentId = -1;
				}
				else if (errorCode == 2000) 
				{
					openActivity(ActivityComment.this, ActivityLogin.class);
				} 
				else
				{
					if (errorMessage.equals("")) 
					{
						showMsg("网络连接超时");
					} 
					else 
					{
						showMsg(errorMessage);
					}
				}
				super.onPostExecute(result);
			}
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			// Positions in the list are one ahead of userComments, so position 1 maps to index 0.
			// Positions past the list size, such as the footer, are ignored.
			if (arg2 > userComments.size()) 
			{
				return false;
			}
			String nickName = userComments.get(arg2 - 1).getNickname();
			if (nickName.equals("")) 
			{
				// Without a nickname, the hint names the author by uid.
				et_pinglun.setHint("回复用户(" + userComments.get(arg2 - 1).getUid()+ "):");
			} 
			else
			{
				et_pinglun.setHint("回复" + nickName + ":");	
			}
			// Keeps the cursor at the end of any text already typed.
			et_pinglun.setSelection(et_pinglun.getText().toString().length());
			// The reply target is the author's uid, not the comment's id, and is sent as
			// "commentId" in the next post.
			commentId = userComments.get(arg2-1).getUid();
			// Returning false leaves the long press unconsumed, so the list's own handling still
			// runs.
			return false;
		}
}
