/*
 * Shows a paged, multi-column list of homework entries fetched by POST from the server. The first
 * page loads when the view is created, and more pages load whenever the list asks for them. Each
 * load runs an AsyncHomeworksFirst task, which sends pageIndex and pageSize, parses the JSON reply
 * into a temporary list and, on code 9000, appends it to homeworks and advances pageIndex. The
 * fields pageIndex, maxPageIndex and isLoading are shared by onLoadMore and the task, and together
 * they decide whether another request may start.
 */
package com.zalrozo.app.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huewu.pla.lib.MultiColumnListView;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.adapter.AdapterHomework;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.tool.AsyncTask;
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
 * 优秀作业
 */
@SuppressLint("NewApi")
public class FragmentHomeWork extends Fragment implements View.OnClickListener,
		MultiColumnListView.OnLoadMoreListener {

	private MultiColumnListView list; // 显示框
	private RelativeLayout rl_back;
	private TextView tv_back, tv_title; // 标题栏

	private WindowManager wm;
	private int width; // 屏幕宽度

	private List<ModelHomeworkP> homeworks; // 数据
	private AdapterHomework adapterHomework; // 适配器

	/**
	 * The query string stays empty; the page parameters travel in the form-encoded POST body.
	 */
	private String url = SanBoxUrl.Url + "/sanbox/rest/ws/req/homeworkList?"; // 请求地址
	/**
	 * Counts the pages loaded successfully and is sent as the number of the next page, so the
	 * first request asks for page 0.
	 */
	private int pageIndex = 0; // 页数
	/**
	 * Holds the server's resultCount, which is compared against pageIndex * pageSize; it stays 0
	 * until the first successful reply.
	 */
	private int maxPageIndex = 0; // 数据总条数
	private int pageSize = 12; // 每页项数

	/**
	 * Set in onPreExecute and cleared at the end of onPostExecute; onLoadMore will not start a
	 * task while it is true.
	 */
	private boolean isLoading = false; // 是否正在加载数据

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.homework_list, null);
		initView(view);
		bindData();
		bindListener();
		return view;
	}

	private void bindListener() {
		rl_back.setOnClickListener(this);
		list.setOnLoadMoreListener(this);
	}

	private void bindData() {
		wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// The screen width is kept only to pass to AdapterHomework each time a new adapter is
		// built.
		width = wm.getDefaultDisplay().getWidth();
		homeworks = new ArrayList<ModelHomeworkP>();
		tv_title.setText("优秀作业");
		tv_back.setText("关注");
		rl_back.setVisibility(View.GONE);
		AsyncHomeworksFirst asyncHomeworksFirst = new AsyncHomeworksFirst(true);
		asyncHomeworksFirst.execute();
	}

	private void initView(View view) {
		list = (MultiColumnListView) view.findViewById(R.id.list);
		tv_back = (TextView) view.findViewById(R.id.tv_back);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
	}

	@Override
	public void onClick(View v) {
		// No view ids are handled, so every click falls through to the default case.
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onLoadMore() {
		// 正在加载时不再发起新的请求
		if (!isLoading) {
			// With pageSize 12 and resultCount 30, pageIndex reaches 3 after three successful
			// loads; 3 * 12 = 36 >= 30, so no further request is sent. The pageIndex != 0 test
			// lets the first request through while maxPageIndex is still 0.
			if (pageIndex * pageSize >= maxPageIndex && pageIndex != 0) {
				list.onLoadMoreComplete();
			} else {
				AsyncHomeworksFirst asyncHomeworksFirst = new AsyncHomeworksFirst(
						false);
				asyncHomeworksFirst.execute();
			}
		} else {
			// Shown when the list asks for more while a task is still running; that request is
			// dropped.
			Toast.makeText(getActivity(), "正在加载数据,请稍等", 200)
					.show();
		}

	}

	// 异步加载主页面数据
	class AsyncHomeworksFirst extends AsyncTask<Integer, Void, Integer> {
		List<ModelHomeworkP> s_homeworks; // 临时数据
		/**
		 * Stays 0 if the request is skipped or fails before parsing. With errorMessage still
		 * empty, onPostExecute then shows the network hint.
		 */
		int errorCode = 0;
		String errorMessage = "";
		/**
		 * True marks a full load that clears homeworks and builds a new adapter. False marks a
		 * load-more call, which must end the list's loading state.
		 */
		boolean flag;
		/**
		 * Stays false when doInBackground skips the request because every item is already loaded,
		 * so onPostExecute only resets the loading state.
		 */
		boolean requested = false; // 是否已发出请求

		public AsyncHomeworksFirst(boolean flag) {
			this.flag = flag;
		}

		@Override
		protected void onPreExecute() {
			isLoading = true; // 标记为正在加载
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// Repeats the onLoadMore test, because the first load started in bindData does not
			// pass through onLoadMore.
			if (!(pageIndex * pageSize >= maxPageIndex && pageIndex != 0)) {
				requested = true;
				HttpParams httpParameters = new BasicHttpParams();
				// 设置超时时间
				HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
				HttpConnectionParams.setSoTimeout(httpParameters, 5000);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				HttpPost httpPost = new HttpPost(); // 新建POST请求
				try {
					// 设置地址
					httpPost.setURI(new URI(url));
					// 请求参数列表
					List<NameValuePair> params1 = new ArrayList<NameValuePair>();
					// 初始化请求头信息
					Utils.initHttp(params1, getActivity());
					// 添加页数
					params1.add(new BasicNameValuePair("pageIndex", pageIndex
							+ ""));
					// 添加每页项数
					params1.add(new BasicNameValuePair("pageSize", pageSize
							+ ""));
					// Holds the parameters from Utils.initHttp plus pageIndex and pageSize,
					// encoded as UTF-8.
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							params1, "UTF-8");
					httpPost.setEntity(entity);
					// 执行请求
					HttpResponse httpResp = httpclient.execute(httpPost);
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(httpResp.getEntity()
									.getContent()));
					String line = null;
					// 用于保存返回的信息内容
					StringBuffer sb = new StringBuffer("");
					// 读取返回的信息
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					reader.close();

					// The clear happens only after the full response has been read, so a failed
					// execute or read leaves the current list untouched.
					if (flag) {
						// 刷新时先清空已有数据
						homeworks.clear();
						// 通知适配器数据改变
						if (adapterHomework != null) {
							adapterHomework.notifyDataSetChanged();
						}
					}
					// 创建临时数据
					s_homeworks = new ArrayList<ModelHomeworkP>();
					// 新建json对象,并将返回的字符串传进去
					JSONObject jsonObject = new JSONObject(sb.toString());
					// 获取返回码
					errorCode = HttpClientUtils.parseJSONInt(jsonObject,
							"errorCode");
					// 获取返回信息
					errorMessage = Utils.getErrorMessage(jsonObject);
					// 获取数据集
					JSONObject jsondata = HttpClientUtils.parseJSONSObject(
							jsonObject, "data");
					// 获取数据总条数
					if (errorCode == 9000) {
						// resultCount comes from the nested data object and only on code 9000,
						// while results is read from the top-level object.
						maxPageIndex = HttpClientUtils.parseJSONInt(jsondata,
								"resultCount");
					}
					// 获取返回数据集
					JSONArray arrayresults = HttpClientUtils.parseJSONSArray(
							jsonObject, "results");

					// Each result is copied field by field into a new ModelHomeworkP; an exception
					// part way through leaves s_homeworks holding only the entries built so far.
					for (int i = 0; i < arrayresults.length(); i++) {
						ModelHomeworkP homework = new ModelHomeworkP();

						// 获取每项信息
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

						s_homeworks.add(homework);

					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs whether parsing succeeded or threw, releasing the client's connections
					// after each request.
					httpclient.getConnectionManager().shutdown();
				}
			}
			// Returns the parsed code, or 0 when no request was made or parsing never reached
			// errorCode.
			return errorCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (!flag) {
				// Only load-more calls started by the list are reported complete; the first load
				// did not come from the list.
				list.onLoadMoreComplete();
			}
			// Handled whenever doInBackground sent a request, whatever count it received.
			if (requested) {
				// Only code 9000 appends the page and advances pageIndex. Code 2000 opens the login
				// screen. Any other code shows the server message, or the network hint when that
				// message is empty.
				if (result == 9000) {
					// pageIndex moves on only after success, so a failed page is requested again
					// on the next load-more.
					pageIndex++;
					// 把临时数据拼接到数据之后
					homeworks.addAll(s_homeworks);
					// 如果有适配器并且不是刷新,则直接刷新就可以了
					if (adapterHomework == null || flag) {
						// 重新实例化
						adapterHomework = new AdapterHomework(getActivity(),
								homeworks, width);
						// 设置适配器
						list.setAdapter(adapterHomework);
					} else {
						// On a load-more, the existing adapter already wraps homeworks, so
						// notifying it is enough to show the appended items.
						adapterHomework.notifyDataSetChanged();
					}
				} else if (errorCode == 2000) {
					// getActivity returns null once the fragment is detached, which can happen
					// before a slow request finishes.
					if (getActivity() != null) {
						Intent intent = new Intent(getActivity(),
								ActivityLogin.class);
						getActivity().startActivity(intent);
					}
				} else {
					if (errorMessage.equals("")) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "请检查网络",
									200).show();
						}
					} else {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), errorMessage,
									200).show();
						}
					}
				}
			}
			// Cleared only after the result is handled, so the next onLoadMore can start a new
			// task.
			isLoading = false;
			super.onPostExecute(result);
		}
	}

}
