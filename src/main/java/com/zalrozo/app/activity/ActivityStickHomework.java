/*
 * Shows a paged waterfall of homework entries fetched from a server by form-encoded POST. onCreate
 * looks up the views, then bindDat sets the shared image width and starts the first-page task.
 * When that page succeeds, a waterfall view is built over the shared homeworks list, and each
 * scroll to its bottom starts a task for the next page. Both tasks share pageIndex, pageSize and
 * maxPageIndex with the activity: the index is sent, the server's resultCount limits further
 * requests, and the index advances only after a page succeeds.
 */
package com.zalrozo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.myview.ImageWaterFall;
import com.zalrozo.app.tool.AsyncTask;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.ShareValue;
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

public class ActivityStickHomework extends ActivityFrame{
	/**
	 * Request parameters are sent in the POST body, not appended after the trailing question mark.
	 */
	private String url = SanBoxUrl.Url + "/sanbox/rest/ws/req/stickHomeworks?";
	/**
	 * Backing list for the waterfall; the first-page task fills and pads it, and later pages are
	 * appended to it.
	 */
	private List<ModelHomeworkP> homeworks;
	private LinearLayout llContent;
	private RelativeLayout rl_back;
	private ImageWaterFall iwf;
	/**
	 * Zero-based index of the next page to request; it increments only after a response with error
	 * code 9000.
	 */
	private int pageIndex = 0;
	/**
	 * Holds the server's resultCount, an item total compared against pageIndex * pageSize. With 30
	 * items and pageSize 12, pages 0, 1 and 2 are requested (0, 12 and 24 are below 30); at
	 * pageIndex 3 the check 36 < 30 fails, so no more requests go out.
	 */
	private int maxPageIndex = 0;
	private int pageSize = 12;
	private boolean isLoading = false;
	private TextView tv_back, tv_title;
	private WindowManager wm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_test);

		// Views must be looked up before bindDat writes to the title views and before bindListener
		// attaches the back handler.
		initView();

		bindDat();

		bindListener();
	}

	private void bindDat() {
		WindowManager wm = getWindowManager();
		// Half the default display width is stored in the static ShareValue.imgWidth before any
		// page is requested.
		ShareValue.imgWidth = wm.getDefaultDisplay().getWidth()/2;
		tv_title.setText("优秀作业");
		tv_back.setText("返回");
		
		
		// Only the first page is fetched here; later pages start from the waterfall's
		// scroll-to-bottom callback.
		AsyncHomeworksFirst hfirst = new AsyncHomeworksFirst();
		hfirst.execute(new Integer[] {});
	}

	private void initView() {
		llContent = (LinearLayout) findViewById(R.id.llContent);
		homeworks = new ArrayList<ModelHomeworkP>();
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_back = (RelativeLayout)findViewById(R.id.rl_back);
	}
	
	@Override
	public void onClick(View v) {
		// Back closes the activity; the click is then always passed on to ActivityFrame's handler
		// as well.
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		}
		super.onClick(v);
	}

	private void bindListener() {
		rl_back.setOnClickListener(this);
	}

	/**
	 * Fetches page 0, fills homeworks and, on success, creates and attaches the waterfall view.
	 */
	class AsyncHomeworksFirst extends AsyncTask<Integer, Void, Integer> {
		int errorCode = 0;
		String errorMessage = "";
		@Override
		protected void onPreExecute() {
			// The same guard appears in all three phases; pageIndex == 0 lets the first request
			// through before maxPageIndex is known.
			if ((pageIndex * pageSize < maxPageIndex) || (pageIndex == 0)) {
				isLoading = true;
			}
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			if ((pageIndex * pageSize < maxPageIndex) || (pageIndex == 0)) {
				
				HttpParams httpParameters = new BasicHttpParams();
				// Connect and read timeouts are 5000 ms each.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
				HttpConnectionParams.setSoTimeout(httpParameters, 5000);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				HttpPost httppost = new HttpPost();
				try {
					httppost.setURI(new URI(url));
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// Utils.initHttp fills the list first, then the paging parameters are added
					// after its entries.
					Utils.initHttp(params, ActivityStickHomework.this);
					params.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
					params.add(new BasicNameValuePair("pageSize", pageSize + ""));
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
							"UTF-8");
					httppost.setEntity(entity);
					HttpResponse response = httpclient.execute(httppost);
					BufferedReader buffreader = new BufferedReader(
							new InputStreamReader(response.getEntity().getContent()));
					String line = "";
					StringBuffer sb = new StringBuffer("");
					// readLine drops line breaks, so the body is joined into one string before
					// JSON parsing.
					while ((line = buffreader.readLine()) != null) {
						sb.append(line);
					}
					JSONObject jsonObject = new JSONObject(sb.toString());
					errorCode = HttpClientUtils.parseJSONInt(jsonObject,
							"errorCode");
					errorMessage = Utils.getErrorMessage(jsonObject);
					JSONObject jsondata = HttpClientUtils.parseJSONSObject(
							jsonObject, "data");
					// Stored whatever the error code, unlike the later-page task, which only
					// updates it on 9000.
					maxPageIndex = HttpClientUtils.parseJSONInt(jsondata,
							"resultCount");

					JSONArray arrayresults = HttpClientUtils.parseJSONSArray(
							jsonObject, "results");
					// Items go straight into the shared homeworks list, which the waterfall is
					// built from in onPostExecute.
					for (int i = 0; i < arrayresults.length(); i++) {
						ModelHomeworkP homework = new ModelHomeworkP();
						JSONObject jb = arrayresults.getJSONObject(i);
						homework.setExpert(HttpClientUtils.parseJSONString(jb,
								"expert"));
						homework.setViews(HttpClientUtils
								.parseJSONInt(jb, "views"));
						homework.setLikes(HttpClientUtils
								.parseJSONInt(jb, "likes"));
						homework.setComments(HttpClientUtils.parseJSONInt(jb,
								"comments"));
						homework.setUid(HttpClientUtils.parseJSONInt(jb, "uid"));
						homework.setId(HttpClientUtils.parseJSONInt(jb, "id"));
						homework.setTitle(HttpClientUtils.parseJSONString(jb,
								"title"));
						homework.setIntro(HttpClientUtils.parseJSONString(jb,
								"intro"));
						homework.setImgurl(HttpClientUtils.parseJSONString(jb,
								"imgurl"));
						homework.setNickname(HttpClientUtils.parseJSONString(jb,
								"nickname"));
						homework.setHeadimgurl(HttpClientUtils.parseJSONString(
								jb, "headimgurl"));
						homeworks.add(homework);
					}
				} catch (Exception e) {
					// If parsing never reached errorCode it stays 0 and errorMessage stays empty,
					// which onPostExecute reports as a network problem.
					e.printStackTrace();
				} finally {
					// A new client is made per request, so its connection manager is shut down
					// whether or not the request succeeded.
					httpclient.getConnectionManager().shutdown();
				}
			}
			return errorCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Re-evaluated after doInBackground may have changed maxPageIndex; on the first page
			// pageIndex is still 0, so this passes.
			if ((pageIndex * pageSize < maxPageIndex) || (pageIndex == 0)) {
				// 9000 is success; 2000 opens the login screen; anything else shows the server's
				// message, or a network prompt when that message is empty.
				if (result == 9000) {
					// pad the first page with empty placeholders
					if(homeworks.size() <12){
						// With 5 results, 7 placeholders are added so the list holds 12; they stay
						// in the list and later pages are appended after them.
						for (int i = homeworks.size(); i < 12; i ++) {
							homeworks.add(new ModelHomeworkP(0, 0, 0, 0, 0, 0, 0, "", "",
									 "", "", "", "", "", "", "", null, null, 0, 0, 0));
						}
					}
					
					// Advanced before the waterfall exists, so the first scroll to the bottom
					// requests page 1.
					pageIndex++;
					iwf = new ImageWaterFall(ActivityStickHomework.this, homeworks) {
						
						@Override
						public void onScrollToBottom() {
							// Each scroll to the bottom starts a new task; the shared guard stops
							// requests once pageIndex * pageSize reaches the server total.
							AsyncHomeworks homeworks = new AsyncHomeworks();
							homeworks.execute();
						}
					};
					llContent.addView(iwf);
					iwf.setPositionCacheNum(18);
					iwf.setOppositeCacheNum(18);
					iwf.notifyDataSetChanged();
				} else if(errorCode == 2000){
					openActivity(ActivityStickHomework.this, ActivityLogin.class);
				} else {
					if(errorMessage.equals("")){
						showMsg("请检查网络");
					}else{
						showMsg(errorMessage);
					}
				}
				isLoading = false;
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Fetches the page at pageIndex into its own list and appends it to homeworks on the UI thread
	 * only on success.
	 */
	class AsyncHomeworks extends AsyncTask<Integer, Void, Integer> {
		List<ModelHomeworkP> s_homeworks;
		int errorCode = 0;
		String errorMessage = "";
		@Override
		protected void onPreExecute() {
			if ((pageIndex * pageSize < maxPageIndex) || (pageIndex == 0)) {
				isLoading = true;
			}
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			if ((pageIndex * pageSize < maxPageIndex) || (pageIndex == 0)) {
				
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
				HttpConnectionParams.setSoTimeout(httpParameters, 5000);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				HttpPost httppost = new HttpPost();
				try {
					httppost.setURI(new URI(url));
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					Utils.initHttp(params, ActivityStickHomework.this);
					params.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
					params.add(new BasicNameValuePair("pageSize", pageSize + ""));
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
							"UTF-8");
					httppost.setEntity(entity);
					HttpResponse response = httpclient.execute(httppost);
					BufferedReader buffreader = new BufferedReader(
							new InputStreamReader(response.getEntity().getContent()));
					String line = "";
					StringBuffer sb = new StringBuffer("");
					while ((line = buffreader.readLine()) != null) {
						sb.append(line);
					}
					// Created only after the body is read; if the request fails earlier it stays
					// null, but errorCode is then still 0, so addAll is not reached.
					s_homeworks = new ArrayList<ModelHomeworkP>();
					JSONObject jsonObject = new JSONObject(sb.toString());
					errorMessage = Utils.getErrorMessage(jsonObject);
					errorCode = HttpClientUtils.parseJSONInt(jsonObject,
							"errorCode");
					JSONObject jsondata = HttpClientUtils.parseJSONSObject(
							jsonObject, "data");
					// resultCount is taken only from successful responses, so an error reply
					// leaves the paging limit unchanged.
					if (errorCode == 9000) {
						maxPageIndex = HttpClientUtils.parseJSONInt(jsondata,
								"resultCount");
					}

					JSONArray arrayresults = HttpClientUtils.parseJSONSArray(
							jsonObject, "results");
					for (int i = 0; i < arrayresults.length(); i++) {
						ModelHomeworkP s_homework = new ModelHomeworkP();
						JSONObject jb = arrayresults.getJSONObject(i);
						s_homework.setExpert(HttpClientUtils.parseJSONString(jb,
								"expert"));
						s_homework.setViews(HttpClientUtils
								.parseJSONInt(jb, "views"));
						s_homework.setLikes(HttpClientUtils
								.parseJSONInt(jb, "likes"));
						s_homework.setComments(HttpClientUtils.parseJSONInt(jb,
								"comments"));
						s_homework.setUid(HttpClientUtils.parseJSONInt(jb, "uid"));
						s_homework.setId(HttpClientUtils.parseJSONInt(jb, "id"));
						s_homework.setTitle(HttpClientUtils.parseJSONString(jb,
								"title"));
						s_homework.setIntro(HttpClientUtils.parseJSONString(jb,
								"intro"));
						s_homework.setImgurl(HttpClientUtils.parseJSONString(jb,
								"imgurl"));
						s_homework.setNickname(HttpClientUtils.parseJSONString(jb,
								"nickname"));
						s_homework.setHeadimgurl(HttpClientUtils.parseJSONString(
								jb, "headimgurl"));
						s_homeworks.add(s_homework);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
			}
			return errorCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if ((pageIndex * pageSize < maxPageIndex) || (pageIndex == 0)) {
				if (result == 9000) {
					// Items are merged and pageIndex advanced together, so a failed page is
					// requested again at the same index on the next scroll.
					homeworks.addAll(s_homeworks);
					pageIndex++;
					// iwf is set only after the first page succeeded; without it the list still
					// grows but nothing is redrawn.
					if (iwf != null) {
					iwf.notifyDataSetChanged();
					}
				} else if(errorCode == 2000){
					openActivity(ActivityStickHomework.this, ActivityLogin.class);
				} else {
					if(errorMessage.equals("")){
						showMsg("请检查网络");
					}else{
						showMsg(errorMessage);
					}
				}
				isLoading = false;
			}
			super.onPostExecute(result);
		}
	}
	
}
