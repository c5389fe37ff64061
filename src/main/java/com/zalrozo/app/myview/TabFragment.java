/*
 * Shows a paged list of courses. Building the view starts an AsyncTask that posts pageIndex and
 * pageSize, plus whatever Utils.initHttp adds, to the course list endpoint. It parses the JSON
 * reply into ModelCourse objects and gives them to an AdapterCourse on the ListView. The fields
 * pageIndex, pageSize and maxPageIndex are read and written on both the UI thread and the
 * background thread, and they decide whether another page is fetched. The reply's errorCode picks
 * the outcome: 9000 adds the page, 2000 opens the login screen, and any other value shows a toast.
 */
package com.zalrozo.app.myview;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.adapter.AdapterCourse;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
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

public class TabFragment extends Fragment {
	public static final String TITLE = "title";
	private String mTitle = "Defaut Value";
    private ListView lv_zuopin;
    private AdapterCourse adapterCourse;
	private ArrayList<ModelCourse> courses;
	private WindowManager wm;
	private int width;

	private SelectDialog dialogs;

	/**
	 * maxPageIndex is filled from the server's resultCount, a total item count, and is compared
	 * with pageIndex * pageSize. A value of 0 means nothing is known yet, so a fetch is allowed.
	 */
	int pageIndex = 0;
	int maxPageIndex = 0;
	int pageSize = 10;
	/**
	 * isfoot is set true before a fetch that has pages left, and false after a successful page or
	 * once every item has been requested.
	 */
	boolean isfoot = false;
	
	String url_select_all = SanBoxUrl.Url + "/sanbox/rest/ws/req/courseList?";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments come from newInstance; without them the default title stays.
		if (getArguments() != null) {
			mTitle = getArguments().getString(TITLE);
		}
	}
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.item, container, false);
		lv_zuopin = (ListView) view.findViewById(R.id.id_info);
		// Rebuilding the view resets the list, the adapter and pageIndex, so loading starts again
		// from the first page.
		courses = new ArrayList<ModelCourse>();
		adapterCourse = null;
		pageIndex = 0;
		wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// The screen width is passed to AdapterCourse when it is created.
		width = wm.getDefaultDisplay().getWidth();
		
		// 课程广场
		AsyncSelectAllCourse asyncSelectAllCourse = new AsyncSelectAllCourse(url_select_all, false);
		// With the flag false, no progress dialog is shown and the page is added to the list
		// instead of replacing it.
		asyncSelectAllCourse.execute();
		
		return view;
	}
	
	/**
	 * The title goes into the arguments Bundle, which the framework keeps when it recreates the
	 * fragment, and onCreate reads it back.
	 */
	public static TabFragment newInstance(String title) {

		TabFragment tabFragment = new TabFragment();
		Bundle bundle = new Bundle();
		bundle.putString(TITLE, title);
		tabFragment.setArguments(bundle);
		return tabFragment;
	}

	// 显示圈圈
	private void showSendingDialog() {
		// The dialog is kept in a field so that onPostExecute can dismiss it.
		dialogs = new SelectDialog(getActivity().getApplicationContext(),
				R.style.dialog);// 创建Dialog并设置样式主题
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}
	
	/**
	 * Fetches one page. It returns nothing through the AsyncTask result; instead it passes
	 * errorCode, errorMessage, s_courses and the updated maxPageIndex to onPostExecute through
	 * fields. A true flag means a full reload with a progress dialog.
	 */
	class AsyncSelectAllCourse extends AsyncTask<String, Void, String> {

		int errorCode = 0;// 返回值
		String errorMessage = "";
		String mUrl;
		BufferedReader reader;
		boolean mFlag;

		List<ModelCourse> s_courses;

		public AsyncSelectAllCourse(String url, boolean flag) {
			mUrl = url;
			mFlag = flag;
		}

		@Override
		protected void onPreExecute() {
			Log.i("iii", "pageIndex--" + pageIndex);
			Log.i("iii", "maxPageIndex--" + maxPageIndex);
			// For example, with pageSize 10 and resultCount 25, pageIndex 0, 1 and 2 pass (0, 10
			// and 20 are below 25), but pageIndex 3 gives 30 and stops.
			if (!(pageIndex * pageSize >= maxPageIndex)
					|| maxPageIndex == 0) {
				if (mFlag) {
					showSendingDialog();
				}
				isfoot = true;
			}else if ((pageIndex * pageSize >= maxPageIndex)
					|| maxPageIndex != 0) {
				if (isfoot) {
					isfoot = false;
				}
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// The same limit is checked again here, so no request is sent once every item has been
			// requested.
			if (pageIndex * pageSize < maxPageIndex
					|| maxPageIndex == 0) {
				// 建立HTTPost对象
				HttpParams httpParameters = new BasicHttpParams();
				// 设置性连接的最长等待时间
				HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
				// 设置Socket等待数据的超时时间
				HttpConnectionParams.setSoTimeout(httpParameters, 5000);
				HttpClient client = new DefaultHttpClient(httpParameters);
				HttpPost httpRequest = new HttpPost();
				try {
					httpRequest.setURI(new URI(mUrl));
					// 添加服务器需要的信息
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					// Utils.initHttp fills the list first, and the paging fields are added after
					// it.
					Utils.initHttp(list, getActivity().getApplicationContext());
					list.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
					list.add(new BasicNameValuePair("pageSize", pageSize + ""));
					Log.i("iii", "doInBackgroundstart--" + pageIndex);
					Log.i("iii", "doInBackgroundmaxPageIndex--"
							+ maxPageIndex);
					// 请求httpRequest
					HttpEntity httpEntity = new UrlEncodedFormEntity(list,
							HTTP.UTF_8);
					httpRequest.setEntity(httpEntity);
					// 发送请求
					HttpResponse httpresponse = client.execute(httpRequest);
					// 拿到服务器返回的响应信息
					HttpEntity entity = httpresponse.getEntity();
					reader = new BufferedReader(new InputStreamReader(
							entity.getContent()));
					StringBuffer sb = new StringBuffer("");
					String str = "";
					// readLine drops the line breaks, so the body is joined into one string before
					// it is parsed.
					while ((str = reader.readLine()) != null) {
						sb.append(str);
					}
					// 创建JSON对象，内容为服务器返回的响应
					JSONObject jsonObject = new JSONObject(sb.toString());

					JSONObject jsondata = HttpClientUtils.parseJSONSObject(
							jsonObject, "data");
					// The total count sits under data, while errorCode and results are read from
					// the top-level object.
					maxPageIndex = HttpClientUtils.parseJSONInt(jsondata,
							"resultCount");
					// 返回值
					errorCode = HttpClientUtils.parseJSONInt(jsonObject,
							"errorCode");
					errorMessage = Utils.getErrorMessage(jsonObject);
					JSONArray array = jsonObject.getJSONArray("results");
					s_courses = new ArrayList<ModelCourse>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						ModelCourse course = new ModelCourse();
						course.setId(HttpClientUtils.parseJSONInt(obj, "id"));
						course.setExpert(HttpClientUtils.parseJSONString(obj,
								"expert"));
						course.setUid(HttpClientUtils.parseJSONInt(obj,
								"uid"));
						course.setIsAttention(HttpClientUtils.parseJSONInt(obj,
								"isAttention"));
						course.setViews(HttpClientUtils.parseJSONInt(obj,
								"views"));
						course.setLikes(HttpClientUtils.parseJSONInt(obj,
								"likes"));
						course.setFavorites(HttpClientUtils.parseJSONInt(obj,
								"favorites"));
						course.setCourseNum(HttpClientUtils.parseJSONInt(obj,
								"courseNum"));
						course.setFansNum(HttpClientUtils.parseJSONInt(obj,
								"fansNum"));
						course.setComments(HttpClientUtils.parseJSONInt(obj,
								"comments"));
						course.setTitle(HttpClientUtils.parseJSONString(obj,
								"title"));
						course.setIntro(HttpClientUtils.parseJSONString(obj,
								"intro"));
						course.setImgurl(HttpClientUtils.parseJSONString(obj,
								"imgurl"));
						course.setCreateTime(HttpClientUtils.parseJSONString(
								obj, "createTime"));
						course.setHeadimgurl(HttpClientUtils.parseJSONString(
								obj, "headimgurl"));
						course.setNickname(HttpClientUtils.parseJSONString(obj,
								"nickname"));
						s_courses.add(course);
					}
				} catch (Exception e) {
					// Setting the code back to 0 sends onPostExecute to the toast branch. A
					// failure after errorCode was set to 9000 therefore never reaches addAll with
					// a null s_courses.
					errorCode = 0;
					e.printStackTrace();
				} finally {
					try {
						if (reader != null) {
							reader.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The client is created for each request, so its connection manager is shut
					// down every time.
					client.getConnectionManager().shutdown();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The fragment may have been detached while the request ran; without this check,
			// getActivity() below would be null.
			if (getActivity() == null) {
				return;
			}

			// This check uses the maxPageIndex just set from the reply, so an empty first reply
			// (resultCount 0) still gets handled.
			if (pageIndex * pageSize < maxPageIndex
					|| maxPageIndex == 0) {
				if (errorCode == 9000) {
					// pageIndex moves forward only on success, so a failed page is requested again
					// next time.
					pageIndex += 1;
						if (mFlag) {
							courses.clear();
						}
						courses.addAll(s_courses);
						// An existing adapter is reused only for appending. A reload, or the first
						// page, builds a new adapter over the same courses list.
						if (adapterCourse != null && !mFlag) {
							adapterCourse.notifyDataSetChanged();
						} else {
							adapterCourse = new AdapterCourse(getActivity().getApplicationContext(), courses, width);
							lv_zuopin.setAdapter(adapterCourse);
							lv_zuopin.setDividerHeight(0);// 取消分隔线
						}
					isfoot = false;
				}else if(errorCode == 2000){
					Intent intent = new Intent(getActivity().getApplicationContext(),
							 ActivityLogin.class);
					getActivity().startActivity(intent);
				} else {
					// An empty errorMessage, which includes any failure caught above, shows a
					// fixed message instead.
					if (errorMessage.equals("")) {
						Toast.makeText(getActivity().getApplicationContext(),
								"请检查网络", 200).show();
					} else {
						Toast.makeText(getActivity().getApplicationContext(),
								errorMessage, 200).show();
					}
				}
				// The dialog exists only when mFlag was true in onPreExecute.
				if (mFlag) {
					dialogs.dismiss();
				}
			}
		}
	}

}
