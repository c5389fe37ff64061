/*
 * Shows a paged list of homework entries in an ImageWaterFall view, fetched from a REST endpoint.
 * onCreateView finds the views, sets the header text and starts AsyncHomeworksFirst, which posts
 * page 0 while a modal dialog is shown and then builds the waterfall view around the shared
 * homeworks list. When the waterfall scrolls to its bottom it starts AsyncHomeworks, which fetches
 * the next page into its own list and appends it when done. Both tasks share pageIndex,
 * maxPageIndex and isLoading with the fragment. pageIndex only advances on a response code of
 * 9000, and a code of 2000 opens ActivityLogin instead.
 */
package com.zalrozo.app.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.myview.ImageWaterFall;
import com.zalrozo.app.myview.SelectDialog;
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

@SuppressLint("NewApi")
public class FragmentHomeWorks extends Fragment implements View.OnClickListener {
	private TextView tv_back, tv_title;
	private RelativeLayout rl_back;

	private List<ModelHomeworkP> homeworks;
	private LinearLayout llContent;
	/**
	 * Request parameters go in the POST body, not after the trailing question mark.
	 */
	private String url = SanBoxUrl.Url + "/sanbox/rest/ws/req/homeworkList?";
	private ImageWaterFall iwf;
	/**
	 * Counts pages loaded with a 9000 response and is sent as the pageIndex parameter, so the
	 * first request asks for 0.
	 */
	private int pageIndex = 0;
	/**
	 * Holds the server's data.resultCount, and a fetch runs only while pageIndex * pageSize is
	 * below it or pageIndex is 0. With a count of 30, pages 0, 1 and 2 load (0, 12 and 24 are
	 * below 30), and at pageIndex 3 the test 36 < 30 fails, so no further request is sent.
	 */
	private int maxPageIndex = 0;
	private int pageSize = 12;
	/**
	 * Set in a task's onPreExecute and cleared in its onPostExecute; onScrollToBottom starts no
	 * new task while it is set.
	 */
	private boolean isLoading = false;
	private WindowManager wm;
	private SelectDialog dialogs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before bindData, since bindData writes to the title views and starts
		// the first fetch, whose view is added to llContent.
		View view = inflater.inflate(R.layout.activity_main_test, null);
		initView(view);
		bindData();
		bindListener();
		return view;
	}

	private void bindData() {
		WindowManager wm = this.getActivity().getWindowManager();
		// Stores half the display width in a shared static field.
		ShareValue.imgWidth = wm.getDefaultDisplay().getWidth() / 2;
		tv_title.setText("优秀作业");
		tv_back.setText("关注");
		AsyncHomeworksFirst asyncHomeworksFirst = new AsyncHomeworksFirst();
		asyncHomeworksFirst.execute();
	}

	private void initView(View view) {
		llContent = (LinearLayout) view.findViewById(R.id.llContent);

		homeworks = new ArrayList<ModelHomeworkP>();

		tv_back = (TextView) view.findViewById(R.id.tv_back);
		tv_title = (TextView) view.findViewById(R.id.tv_title);

		rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
		// The back area is hidden, though bindListener still registers a click listener on it.
		rl_back.setVisibility(View.GONE);

	}

	@Override
	public void onDestroyView() {
		// The dialog is created only by showSendingDialog, so it stays null until the first fetch
		// begins.
		if (dialogs != null) {
			dialogs.dismiss();
		}
		super.onDestroyView();
	}

	private void showSendingDialog() {
		dialogs = new SelectDialog(getActivity(), R.style.dialog);
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}

	/**
	 * Loads the first page, filling the fragment's homeworks list directly on the background
	 * thread, then builds and attaches the waterfall view.
	 */
	class AsyncHomeworksFirst extends AsyncTask<Integer, Void, Integer> {

		int errorCode = 0;
		String errorMessage = "";

		@Override
		protected void onPreExecute() {

			// The same paging test guards all three stages; when it is false the request is
			// skipped and errorCode stays 0.
			if ((pageIndex * pageSize < maxPageIndex) || (pageIndex == 0)) {
				isLoading = true;
			}
			// The dialog is shown whatever the paging test gives, and is dismissed at the end of
			// onPostExecute.
			showSendingDialog();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			if ((pageIndex * pageSize < maxPageIndex) || (pageIndex == 0)) {
				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is
				// established.
				int timeoutConnection = 5000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 5000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				HttpPost post = new HttpPost();
				try {
					post.setURI(new java.net.URI(url));
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					// Utils.initHttp fills the list first, then pageIndex and pageSize are
					// appended, and the whole list is sent as a UTF-8 form body.
					Utils.initHttp(nameValuePairs, getActivity());
					nameValuePairs.add(new BasicNameValuePair("pageIndex",
							pageIndex + ""));
					nameValuePairs.add(new BasicNameValuePair("pageSize",
							pageSize + ""));
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							nameValuePairs, "UTF-8");
					post.setEntity(entity);
					HttpResponse response = httpclient.execute(post);

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(response.getEntity()
									.getContent()));
					StringBuffer sb = new StringBuffer("");
					String line = "";
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					reader.close();
					JSONObject jsonObject = new JSONObject(sb.toString());
					errorCode = HttpClientUtils.parseJSONInt(jsonObject,
							"errorCode");
					errorMessage = Utils.getErrorMessage(jsonObject);
					JSONObject jsondata = HttpClientUtils.parseJSONSObject(
							jsonObject, "data");
					// Unlike AsyncHomeworks, this task stores the total whatever errorCode the
					// response carries.
					maxPageIndex = HttpClientUtils
							.parseJSONInt(jsondata, "resultCount");
					JSONArray arrayresults = HttpClientUtils.parseJSONSArray(
							jsonObject, "results");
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
						homework.setNickname(HttpClientUtils.parseJSONString(
								jb, "nickname"));
						homework.setHeadimgurl(HttpClientUtils.parseJSONString(
								jb, "headimgurl"));
						homeworks.add(homework);
					}

				} catch (Exception e) {
					// Any failure, from a timeout to malformed JSON, is only printed. errorCode
					// keeps what was parsed so far, which is 0 if the failure came before the
					// errorCode field, and that leads onPostExecute to the message branch.
					e.printStackTrace();
				} finally {
					// Runs on both success and failure, so the client made for this task releases
					// its connections.
					httpclient.getConnectionManager().shutdown();
				}

			}

			return errorCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// When the fragment is detached there is no context for views, toasts or intents, so
			// only the loading flag is reset; onDestroyView dismisses the dialog.
			if (getActivity() == null) {
				isLoading = false;
				return;
			}

			if ((pageIndex * pageSize < maxPageIndex) || (pageIndex == 0)) {
				if (result == 9000) {
					// Pads the list with blank entries up to 12. With 5 results, entries 5 through
					// 11 are added, seven in all.
					if (homeworks.size() < 12) {
						for (int i = homeworks.size(); i < 12; i++) {
							homeworks.add(new ModelHomeworkP(0, 0, 0, 0, 0, 0,
									0, "", "", "", "", "", "", "", "", "",
									null, null, 0, 0, 0));
						}
					}
					pageIndex += 1;

					// The waterfall is given the fragment's homeworks list itself, which
					// AsyncHomeworks later appends to before calling notifyDataSetChanged.
					iwf = new ImageWaterFall(getActivity(), homeworks) {
						@Override
						public void onScrollToBottom() {
							if (isLoading) {
								return;
							}
							AsyncHomeworks asyncHomeworks = new AsyncHomeworks();
							asyncHomeworks.execute();

						}
					};
					llContent.addView(iwf);
					iwf.setPositionCacheNum(18);
					iwf.setOppositeCacheNum(18);
					iwf.notifyDataSetChanged();

				} else if (errorCode == 2000) {
					Intent intent = new Intent(getActivity(),
							ActivityLogin.class);
					getActivity().startActivity(intent);
				} else {
					// An empty message, as when the request failed before parsing, shows the fixed
					// network text instead of the server text.
					if (errorMessage.equals("")) {
						Toast.makeText(getActivity(), "请检查网络", 200).show();
					}else{
						Toast.makeText(getActivity(), errorMessage, 200).show();
					}
				}
				isLoading = false;
			}
			dialogs.dismiss();
			super.onPostExecute(result);
		}

	}

	/**
	 * Loads each later page into its own list, s_homeworks, and merges it into homeworks only in
	 * onPostExecute; it shows no dialog.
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
		protected Integer doInBackground(Integer... params) {
			if ((pageIndex * pageSize < maxPageIndex) || (pageIndex == 0)) {
				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is
				// established.
				int timeoutConnection = 5000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 5000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				HttpPost post = new HttpPost();
				try {
					post.setURI(new java.net.URI(url));
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					Utils.initHttp(nameValuePairs, getActivity());
					nameValuePairs.add(new BasicNameValuePair("pageIndex",
							pageIndex + ""));
					nameValuePairs.add(new BasicNameValuePair("pageSize",
							pageSize + ""));
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							nameValuePairs, "UTF-8");
					post.setEntity(entity);
					HttpResponse response = httpclient.execute(post);

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(response.getEntity()
									.getContent()));
					StringBuffer sb = new StringBuffer("");
					String line = "";
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					reader.close();
					// Created only once the body is read, so a failure before this point leaves it
					// null. errorCode then stays 0, so onPostExecute never reaches addAll.
					s_homeworks = new ArrayList<ModelHomeworkP>();
					JSONObject jsonObject = new JSONObject(sb.toString());
					errorMessage = Utils.getErrorMessage(jsonObject);
					errorCode = HttpClientUtils.parseJSONInt(jsonObject,
							"errorCode");
					JSONObject jsondata = HttpClientUtils.parseJSONSObject(
							jsonObject, "data");
					// Here the total is replaced only on a 9000 response, so a failed page keeps
					// the previous limit.
					if (errorCode == 9000) {
						maxPageIndex = HttpClientUtils
								.parseJSONInt(jsondata, "resultCount");
					}
					JSONArray arrayresults = HttpClientUtils.parseJSONSArray(
							jsonObject, "results");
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
						homework.setNickname(HttpClientUtils.parseJSONString(
								jb, "nickname"));
						homework.setHeadimgurl(HttpClientUtils.parseJSONString(
								jb, "headimgurl"));
						s_homeworks.add(homework);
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
					// pageIndex advances only on success, so a failed page is requested again with
					// the same index on the next scroll to the bottom.
					pageIndex += 1;
					homeworks.addAll(s_homeworks);
					// iwf is null when the first load did not get a 9000 response.
					if (iwf != null) {
						iwf.notifyDataSetChanged();
					}
				} else if (errorCode == 2000) {
					// Each use of the activity is checked for null, since this task can finish
					// after the fragment is detached.
					if (getActivity() != null) {
						Intent intent = new Intent(getActivity(),
								ActivityLogin.class);
						getActivity().startActivity(intent);
					}
				} else {
					if (errorMessage.equals("")) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "请检查网络", 200).show();
						}
					} else {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), errorMessage, 200).show();
						}
					}
				}
				// Cleared only inside the paging test, matching onPreExecute, which set it only
				// under the same test.
				isLoading = false;
			}
			super.onPostExecute(result);
		}

	}

	@Override
	public void onClick(View v) {
		// The switch on the view id has no cases, so a click registered by bindListener changes
		// nothing.
		switch (v.getId()) {

		}

	}

	private void bindListener() {
		rl_back.setOnClickListener(this);
	}

}
