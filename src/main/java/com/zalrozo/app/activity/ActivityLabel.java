/*
 * Shows the user's two label lists in two grids, each filled by its own server request. bindData
 * and onResume each start one AsyncUserSkilled and one AsyncUserPerfect. Each task posts the form
 * pairs built by Utils.initHttp and parses the JSON reply off the main thread. Then, in
 * onPostExecute, it does one of three things: fills its grid and saves a comma-joined name list to
 * the "SanBox" preferences, opens ActivityLogin, or shows a message. The two tasks share only the
 * activity's fields and preferences, so they can finish in either order.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterLabelP;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelAbility;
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
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityLabel extends ActivityFrame{

	/**
	 * Both URLs end in "?" and are used as the POST target unchanged; the request parameters
	 * travel in the form body, not in the query string.
	 */
	private String url_getUserSkilled=SanBoxUrl.Url + "/sanbox/rest/ws/req/getUserSkilled?";
	private String url_getUserPerfect=SanBoxUrl.Url + "/sanbox/rest/ws/req/getUserPerfect?";
	private GridView gv_skilled;
	private GridView gv_perfect;
	private AdapterLabelP adapterskilled;

	/**
	 * skilleds and perfects are the lists handed to the adapters; each task clears and refills its
	 * list only on a 9000 reply, so a failed reload leaves the labels already shown in place.
	 */
	private List<ModelAbility> skilleds;

	private TextView tv_left;
	private RelativeLayout rl_back;
	private TextView tv_title;
	private TextView tv_right;
	private LinearLayout ll_shanchang;
	private LinearLayout ll_xingqu;
	private AdapterLabelP adapterperfect;
	private List<ModelAbility> perfects;
	/**
	 * Assigned in bindData before either task is started, so it is set by the time any
	 * onPostExecute writes to it.
	 */
	private SharedPreferences sharedPreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label);
		// initView must run before bindData, because bindData and the tasks it starts use the
		// views found here.
		initView();
		bindData();
		bindListener();
	}
	private void bindListener() {
		rl_back.setOnClickListener(this);
	}
	private void bindData() {
		// The same "SanBox" file is read by ActivityLead for its "lead" flag.
		sharedPreferences=getSharedPreferences("SanBox", Context.MODE_APPEND);
		tv_left.setText("我");
		tv_title.setText("我的标签");
		tv_right.setVisibility(View.GONE);
		skilleds=new ArrayList<ModelAbility>();
		perfects=new ArrayList<ModelAbility>();
		ll_shanchang.setBackgroundColor(getResources().getColor(R.color.white));
		ll_xingqu.setBackgroundColor(getResources().getColor(R.color.white));
		// onResume also starts a pair of tasks right after onCreate, so on first display two
		// requests per list are in flight and whichever finishes last sets the grid.
		AsyncUserSkilled asyncUserSkilled=new AsyncUserSkilled();
		asyncUserSkilled.execute();
		AsyncUserPerfect asyncUserPerfect=new AsyncUserPerfect();
		asyncUserPerfect.execute();
	}	
	private void initView() {
		gv_skilled=(GridView)findViewById(R.id.gv_skilled);
		gv_perfect=(GridView)findViewById(R.id.gv_perfect);
		rl_back=(RelativeLayout)findViewById(R.id.rl_back);
		tv_left=(TextView)findViewById(R.id.tv_left);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_right=(TextView)findViewById(R.id.tv_right);
		ll_shanchang=(LinearLayout)findViewById(R.id.ll_shanchang);
		ll_xingqu=(LinearLayout)findViewById(R.id.ll_xingqu);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		default:
			break;
		}
		// Ids other than rl_back fall through to the base class handler.
		super.onClick(v);
	}
	/**
	 * Loads the skilled labels; fields are written in doInBackground and read in onPostExecute,
	 * which AsyncTask runs in that order.
	 */
	class AsyncUserSkilled extends AsyncTask<String, Void, String>{
		boolean falg;
		/**
		 * Starts at 0, so a request that throws before the reply is parsed ends in the last branch
		 * of onPostExecute, where the still-empty errorMessage shows the network text.
		 */
		int errorCode=0;
		String errorMessage="";
		StringBuffer userSkilleds=new StringBuffer("");
		/**
		 * Filled on the background thread and copied into skilleds only in onPostExecute, so the
		 * adapter's list is changed on the main thread alone.
		 */
		List<ModelAbility> loadedSkilleds=new ArrayList<ModelAbility>();
		@Override
		protected String doInBackground(String... params) {
			HttpParams httpParameters = new BasicHttpParams();
			// 5000 ms for connecting and 5000 ms as the socket read timeout.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			HttpClient hc=new DefaultHttpClient(httpParameters);
			HttpPost post=new HttpPost();
			try {
				post.setURI(new URI(url_getUserSkilled));
				List<NameValuePair> pairs=new ArrayList<NameValuePair>();
				Utils.initHttp(pairs, ActivityLabel.this);
				UrlEncodedFormEntity requestHttpEntity=new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
				post.setEntity(requestHttpEntity);
				HttpResponse httpResponse=hc.execute(post);
				// Uses the platform default charset to decode the reply body.
				BufferedReader buffer=new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				String missage_line;
				StringBuffer missage_content=new StringBuffer("");
				// readLine drops line breaks, which is harmless here since JSON ignores whitespace
				// between tokens.
				while((missage_line=buffer.readLine())!=null){
					missage_content.append(missage_line);
				}
				buffer.close();
				JSONObject jo=new JSONObject(missage_content.toString());
				// errorCode and errorMessage are read before "results"; if that array is missing,
				// getJSONArray throws, so a 9000 reply without it shows an empty grid.
				errorCode=HttpClientUtils.parseJSONInt(jo, "errorCode");
				errorMessage=Utils.getErrorMessage(jo);
				JSONArray array=jo.getJSONArray("results");
                     for(int i=0;i<array.length();i++){
                                 JSONObject childObject=array.getJSONObject(i);
                                 ModelAbility modelAbility=new ModelAbility();
                                 modelAbility.setIconPath(HttpClientUtils.parseJSONString(childObject, "icon"));
                                 modelAbility.setId(HttpClientUtils.parseJSONInt(childObject, "id"));
                                 modelAbility.setName(HttpClientUtils.parseJSONString(childObject, "name"));
                                 loadedSkilleds.add(modelAbility);
                                 userSkilleds.append(modelAbility.getName());
                                 // Commas go only between names: "A", "B", "C" gives "A,B,C", and
                                 // an empty array leaves "".
                                 if(i!=array.length()-1){
                                	 userSkilleds.append(",");
                                 }
                     }
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on success and on any exception, releasing this task's own client.
				hc.getConnectionManager().shutdown();
			}
			
			// The result is always null; onPostExecute works from the task's fields instead.
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			if(errorCode==9000){
				SharedPreferences.Editor editor=sharedPreferences.edit();
				// Overwrites "userSkilled" with the joined names on every successful load; commit
				// writes synchronously on the main thread.
				editor.putString("userSkilled", userSkilleds.toString());
				editor.commit();
				skilleds.clear();
				skilleds.addAll(loadedSkilleds);
				// A new adapter is built on each success, tagged "skilled" to tell it which list
				// it shows.
				adapterskilled=new AdapterLabelP(ActivityLabel.this, skilleds,"skilled");
				gv_skilled.setAdapter(adapterskilled);
			}else if(errorCode==2000){
				// Reply code 2000 opens ActivityLogin instead of touching the grid.
				openActivity(ActivityLabel.this, ActivityLogin.class);
			}else{
				if(errorMessage.equals("")){
					showMsg("请检查网络");
				}else{
					showMsg(errorMessage);
				}
			}
		}
	}
	
	/**
	 * Mirrors AsyncUserSkilled with url_getUserPerfect, the gv_perfect grid, the "userPerfect" key
	 * and the "perfect" adapter tag.
	 */
	class AsyncUserPerfect extends AsyncTask<String, Void, String>{
		boolean falg;
		/**
		 * Same rule as in AsyncUserSkilled: 0 until a reply is parsed, so a thrown request shows
		 * the network text.
		 */
		int errorCode=0;
		String errorMessage="";
		StringBuffer userPerfects=new StringBuffer("");
		List<ModelAbility> loadedPerfects=new ArrayList<ModelAbility>();
		@Override
		protected String doInBackground(String... params) {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			HttpClient hc=new DefaultHttpClient(httpParameters);
			HttpPost post=new HttpPost();
			try {
				post.setURI(new URI(url_getUserPerfect));
				List<NameValuePair> pairs=new ArrayList<NameValuePair>();
				Utils.initHttp(pairs, ActivityLabel.this);
				UrlEncodedFormEntity requestHttpEntity=new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
				post.setEntity(requestHttpEntity);
				HttpResponse httpResponse=hc.execute(post);
				BufferedReader buffer=new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				String missage_line;
				StringBuffer missage_content=new StringBuffer("");
				while((missage_line=buffer.readLine())!=null){
					missage_content.append(missage_line);
				}
				buffer.close();
				JSONObject jo=new JSONObject(missage_content.toString());
				errorCode=HttpClientUtils.parseJSONInt(jo, "errorCode");
				errorMessage=Utils.getErrorMessage(jo);
				JSONArray array=jo.getJSONArray("results");
				for(int i=0;i<array.length();i++){
					JSONObject childObject=array.getJSONObject(i);
					ModelAbility modelAbility=new ModelAbility();
					modelAbility.setIconPath(HttpClientUtils.parseJSONString(childObject, "icon"));
					modelAbility.setId(HttpClientUtils.parseJSONInt(childObject, "id"));
					modelAbility.setName(HttpClientUtils.parseJSONString(childObject, "name"));
					loadedPerfects.add(modelAbility);
					userPerfects.append(modelAbility.getName());
					// Joins as "A,B" for two names, with no trailing comma.
					if(i!=array.length()-1){
						userPerfects.append(",");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				hc.getConnectionManager().shutdown();
			}

			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			// Only 9000 replaces perfects and saves the names; any other code leaves the old grid.
			if(errorCode==9000){
				SharedPreferences.Editor editor=sharedPreferences.edit();
				editor.putString("userPerfect", userPerfects.toString());
				editor.commit();
				perfects.clear();
				perfects.addAll(loadedPerfects);
				adapterperfect=new AdapterLabelP(ActivityLabel.this, perfects,"perfect");
				gv_perfect.setAdapter(adapterperfect);
			}else if(errorCode==2000){
				openActivity(ActivityLabel.this, ActivityLogin.class);
			}else{
				if(errorMessage.equals("")){
					showMsg("请检查网络");
				}else{
					showMsg(errorMessage);
				}
			}
		}
	}
	@Override
	protected void onResume() {
		// Reloads both lists every time the activity comes to the foreground, so returning from
		// ActivityLogin or another screen refreshes both grids.
		AsyncUserSkilled asyncUserSkilled=new AsyncUserSkilled();
		asyncUserSkilled.execute();
		AsyncUserPerfect asyncUserPerfect=new AsyncUserPerfect();
		asyncUserPerfect.execute();
		super.onResume();
		
	}
	
}
