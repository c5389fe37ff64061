/*
 * Loads a list of categories from a server, shows it in a grid, and lets the user pick one
 * category that the caller does not already have, then posts that category's id to one of two
 * endpoints chosen by the "type" extra. onCreate wires the views, starts AsyncPhotoInfo to fill
 * labels_c, and attaches listeners. Grid clicks toggle a single selection held in flag, label and
 * categoryId; the confirm button runs AsyncAddLabel. Both tasks treat errorCode 9000 as success
 * and 2000 as a redirect to login; otherwise they show the server message, or a network hint when
 * it is empty.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterAddLabel;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelAbility;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class ActivityAddLabel extends ActivityFrame {
	private TextView tv_back, tv_title, tv_top_right;
	private GridView gv_add_albel;
	private Intent intent;
	private AdapterAddLabel adapterAddLabel;
	/**
	 * Labels the caller already has, passed in the "isAdd" extra; any grid entry whose name
	 * matches one of these cannot be selected.
	 */
	private List<ModelAbility> labels;
	/**
	 * Categories returned by the server; grid positions index directly into this list.
	 */
	private List<ModelAbility> labels_c;
	private SharedPreferences sharedPreferences;
	/**
	 * Selection state per grid position, keyed 0 to labels_c.size()-1 and filled once the list
	 * loads; the click handler keeps at most one entry true.
	 */
	private Map<Integer, Boolean> flag;
	private String type;
	private String url = SanBoxUrl.Url + "/sanbox/rest/ws/req/categoryList?";
	private String url_addUserSkilled = SanBoxUrl.Url + "/sanbox/rest/ws/req/addUserSkilled?";
	private String url_addUserPerfect = SanBoxUrl.Url + "/sanbox/rest/ws/req/addUserPerfect?";
	/**
	 * The current selection, reset to "" and 0 when it is cleared; AsyncAddLabel sends categoryId
	 * as it stands, so confirming with nothing selected sends "0".
	 */
	private String label = "";
	private int categoryId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_label);
		// initView must run first, because bindData sets the title texts and the loading task
		// later sets the adapter on the grid.
		initView();
		bindData();
		bindListener();
	}

	private void bindListener() {
		gv_add_albel.setOnItemClickListener(new MyOnItemClickListener());
		tv_back.setOnClickListener(this);
		tv_top_right.setOnClickListener(this);
	}

	private void bindData() {
		intent = getIntent();
		type = intent.getStringExtra("type");
		labels = (List<ModelAbility>) intent.getSerializableExtra("isAdd");
		sharedPreferences = getSharedPreferences("SanBox", MODE_APPEND);
		tv_title.setText("添加标签");
		tv_top_right.setText("确定");
		labels_c = new ArrayList<ModelAbility>();
		flag = new HashMap<Integer, Boolean>();
		// The grid has no adapter until this task finishes with errorCode 9000, so clicks cannot
		// reach the listener before labels_c and flag are filled.
		new AsyncPhotoInfo().execute();
	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		gv_add_albel = (GridView) findViewById(R.id.gv_add_albel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_top_right:
			AsyncAddLabel asyncAddLabel=new AsyncAddLabel();
			asyncAddLabel.execute();
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	// 当Item点击时
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The name comparison means categories the caller already holds ignore clicks
			// entirely.
			boolean nameEquals = false;
			for (int i = 0; i < labels.size(); i++) {
				if (labels_c.get(position).getName()
						.equals(labels.get(i).getName())) {
					nameEquals = true;
					break;
				}

			}
			if (!nameEquals) {
				// The adapter stores its ViewHolder as the cell's tag, which gives direct access
				// to the label text view for restyling.
				AdapterAddLabel.ViewHolder viewHolder = (AdapterAddLabel.ViewHolder) arg1.getTag();
				if (!flag.get(position)) {
					viewHolder.tv_add_label
							.setTextColor(getResources().getColor(R.color.white));
					viewHolder.tv_add_label
							.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_add_label));
					// Clears every position, then sets only the clicked one, giving single
					// selection; e.g. with position 1 selected, clicking 3 sets 0..n-1 false, 3
					// true, and takes label and categoryId from labels_c[3]; clicking 3 again
					// takes the else branch and resets them to "" and 0.
					for (int i = 0; i < flag.size(); i++) {
						flag.put(i, false);
					}
					flag.put(position, true);
					label = labels_c.get(position).getName();
					categoryId=labels_c.get(position).getId();
				} else {
					flag.put(position, false);
					label = "";
					categoryId = 0;
					viewHolder.tv_add_label.setTextColor(getResources().getColor(R.color.blue));
					viewHolder.tv_add_label.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_add_label_p));
				}
				// The adapter holds the same flag map, so redrawing lets cells other than the
				// clicked one reflect the new selection.
				adapterAddLabel.notifyDataSetChanged(); // 改完后刷新Adapter
			}
		}
	}

	/**
	 * Posts only the common parameters from Utils.initHttp to the category list URL and parses the
	 * "results" array into labels_c.
	 */
	class AsyncPhotoInfo extends AsyncTask<String, Void, String> {
		BufferedReader reader;
		int errorCode = 0;
		String errorMessage = "";

		protected String doInBackground(String... params) {
			HttpParams httPparams = new BasicHttpParams();
			// Connection and read timeouts are both 5 seconds (5 * 1000 ms).
			HttpConnectionParams.setConnectionTimeout(httPparams, 5 * 1000);
			HttpConnectionParams.setSoTimeout(httPparams, 5 * 1000);
			HttpClient hc = new DefaultHttpClient(httPparams);
			HttpPost httpPost = new HttpPost();
			try {
				httpPost.setURI(new URI(url));
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				Utils.initHttp(valuePairs, ActivityAddLabel.this);
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
						valuePairs, "UTF-8");
				httpPost.setEntity(entity);
				HttpResponse response = hc.execute(httpPost);
				reader = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String str = "";
				// readLine drops line breaks; the lines are joined without separators, which JSON
				// parsing tolerates.
				while ((str = reader.readLine()) != null) {
					sb.append(str);
				}
				JSONObject jo = new JSONObject(sb.toString());
				errorCode = HttpClientUtils.parseJSONInt(jo, "errorCode");
				errorMessage = Utils.getErrorMessage(jo);
				JSONArray ja = jo.getJSONArray("results");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject s = ja.getJSONObject(i);
					ModelAbility modelAbility = new ModelAbility();
					modelAbility.setName(HttpClientUtils.parseJSONString(s,
							"name"));
					modelAbility.setId(HttpClientUtils.parseJSONInt(s,
							"id"));
					// labels_c is filled on the background thread; the adapter that reads it is
					// created only afterwards in onPostExecute.
					labels_c.add(modelAbility);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// The returned value is unused; results reach onPostExecute through the task's fields
			// and labels_c.
			return null;
		}

		protected void onPostExecute(final String result) {
			if (errorCode == 9000) {
				for (int i = 0; i < labels_c.size(); i++) {
					// Every position gets a false entry before the adapter is attached, because
					// onItemClick unboxes flag.get(position) directly.
					flag.put(i, false);
				}
				adapterAddLabel = new AdapterAddLabel(ActivityAddLabel.this,
						labels_c, flag, labels);
				gv_add_albel.setAdapter(adapterAddLabel);
				
			} else if (errorCode == 2000) {
				openActivity(ActivityAddLabel.this, ActivityLogin.class);
			} else if (errorMessage.equals("")) {
				showMsg("请检查网络");
			} else if (!errorMessage.equals("")) {
				showMsg(errorMessage);
			}
		}
	}
	/**
	 * Sends the selected categoryId to the "skilled" or "perfect" endpoint, chosen by the type
	 * extra, together with the common parameters.
	 */
	class AsyncAddLabel extends AsyncTask<String, Void, String> {
		BufferedReader reader;
		int errorCode = 0;
		String errorMessage = "";

		protected String doInBackground(String... params) {
			HttpParams httPparams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httPparams, 5 * 1000);
			HttpConnectionParams.setSoTimeout(httPparams, 5 * 1000);
			HttpClient hc = new DefaultHttpClient(httPparams);
			HttpPost httpPost = new HttpPost();
			try {
				if (type.equals("skilled")) {
					httpPost.setURI(new URI(url_addUserSkilled));
				} else if (type.equals("perfect")) {
					httpPost.setURI(new URI(url_addUserPerfect));
				}
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				Utils.initHttp(valuePairs, ActivityAddLabel.this);
				valuePairs.add(new BasicNameValuePair("categoryId", categoryId+""));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
						valuePairs, "UTF-8");
				httpPost.setEntity(entity);
				HttpResponse response = hc.execute(httpPost);
				reader = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String str = "";
				while ((str = reader.readLine()) != null) {
					sb.append(str);
				}
				JSONObject jo = new JSONObject(sb.toString());
				errorCode = HttpClientUtils.parseJSONInt(jo, "errorCode");
				// The message is read directly from the "errorMessage" field here, unlike the list
				// task, which uses Utils.getErrorMessage.
				errorMessage = HttpClientUtils.parseJSONString(jo,
						"errorMessage");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		protected void onPostExecute(final String result) {
			if (errorCode == 9000) {
				// The selected label is appended after a comma to the stored string; e.g. stored
				// "a" with label "b" becomes "a,b", while an empty stored value becomes ",b".
				if(type.equals("perfect")){
					String userPerfect=sharedPreferences.getString("userPerfect", "");
					userPerfect =userPerfect+",";
					userPerfect=userPerfect+label;
					SharedPreferences.Editor editor=sharedPreferences.edit();
					editor.putString("userPerfect", userPerfect);
					editor.commit();
				}else if(type.equals("skilled")){
					String userSkilled=sharedPreferences.getString("userSkilled", "");
					userSkilled = userSkilled+",";
					userSkilled=userSkilled+label;
					SharedPreferences.Editor editor=sharedPreferences.edit();
					editor.putString("userSkilled", userSkilled);
					editor.commit();
				}
				// The screen closes only on success; on any other outcome it stays open so the
				// user can confirm again.
				finish();
			} else if (errorCode == 2000) {
				openActivity(ActivityAddLabel.this, ActivityLogin.class);
			} else if (errorMessage.equals("")) {
				showMsg("请检查网络");
			} else if (!errorMessage.equals("")) {
				showMsg(errorMessage);
			}
		}
	}
}
