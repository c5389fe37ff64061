/*
 * Loads one page of a course's homework list from the server when the screen opens. bindData reads
 * the views and the courseId extra, then starts AsyncHomeworksFirst. That task POSTs courseId,
 * pageIndex and pageSize as a form, parses the JSON reply into ModelHomeworkP objects in its own
 * s_homeworks list, and stores the reported total in maxPageIndex. The paging fields belong to the
 * activity and are shared with the task, so their current values decide whether a request is made
 * at all.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterHomework;
import com.zalrozo.app.base.activity.ActivityFrame;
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

public class ActivityTabHomework extends ActivityFrame {
	private int courseId;
	private Intent intent;
	private List<ModelHomeworkP> homeworks;
	private TextView tv_title,tv_back;
	private RelativeLayout rl_back;
	private WindowManager wm ;
    /**
     * Display width in pixels, read once in bindData from the default display.
     */
    private int width;
    private AdapterHomework adapterHomework;
	private String url=SanBoxUrl.Url + "/sanbox/rest/ws/req/homeworkListByCourse?";
	/**
	 * Zero-based page number sent to the server; 0 always triggers a request.
	 */
	private int pageIndex=0;
	/**
	 * Total result count from the last reply's data.resultCount; compared with pageIndex*pageSize
	 * to tell whether more pages exist.
	 */
	private int maxPageIndex=0;
	private int pageSize=5;
	private boolean isLoading=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_list);
		bindData();
		bindListener();
	}

	private void bindListener() {
		rl_back.setOnClickListener(this);
	}

	private void bindData() {
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_back=(TextView) findViewById(R.id.tv_back);
		rl_back=(RelativeLayout) findViewById(R.id.rl_back);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
		intent=getIntent();
		// Falls back to 0 when the launching intent carries no courseId, and 0 is then sent as the
		// course id.
		courseId=intent.getIntExtra("courseId",0);
		homeworks=new ArrayList<ModelHomeworkP>();
		tv_title.setText("优秀作业");
		tv_back.setText("关注");
		AsyncHomeworksFirst asyncHomeworksFirst=new AsyncHomeworksFirst(true);
		asyncHomeworksFirst.execute();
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
		// The back case finishes first, and the base class still gets the click afterwards.
		super.onClick(v);
	}
	/**
	 * 第一次进入，AsyncTask刷新数据
	 */
	class AsyncHomeworksFirst extends AsyncTask<Integer, Void, Integer>{
        int errorCode = 0;
        String errorMessage = "";
        boolean flag=false;
        List<ModelHomeworkP> s_homeworks;
        /**
         * Stores the flag; doInBackground does not read it.
         */
        public AsyncHomeworksFirst(boolean flag) {
        	this.flag=flag;
		}
                
        @Override
        protected void onPreExecute() {
        	isLoading=true;
        }
        @Override
        protected Integer doInBackground(Integer... id) {
        	// Requests only the first page or a page that starts before the total. With
        	// resultCount 12 and pageSize 5, pageIndex 2 asks because 10 < 12, but pageIndex 3
        	// does not because 15 >= 12, and the task returns errorCode unchanged at 0.
        	if((pageIndex*pageSize<maxPageIndex)||pageIndex==0){
        	    HttpParams httpParameters = new BasicHttpParams();       
               	// Connect and read timeouts are 5000 ms each; hitting either throws into the catch
               	// below.
               	HttpConnectionParams.setConnectionTimeout(httpParameters, 5000); 
        		HttpConnectionParams.setSoTimeout(httpParameters, 5000); 
        		HttpClient hc = new DefaultHttpClient(httpParameters);
                HttpPost request = new HttpPost();
                try {                	
        	        request.setURI(new URI(url));
        	        List<NameValuePair> params=new ArrayList<NameValuePair>();
        	        // Utils.initHttp adds its entries to the list before the course and paging
        	        // fields are appended.
        	        Utils.initHttp(params, ActivityTabHomework.this);
        	        params.add(new BasicNameValuePair("courseId",""+courseId));
        	        params.add(new BasicNameValuePair("pageIndex",""+pageIndex));
        	        params.add(new BasicNameValuePair("pageSize",""+pageSize));
        	        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,"UTF-8");
        	        request.setEntity(entity);
        		    HttpResponse httpResponse = hc.execute(request);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));  
                    String line = null;  
                    StringBuffer sb = new StringBuffer("");  
                    // readLine strips line breaks, so the lines are joined without separators;
                    // this is harmless for JSON.
                    while ((line = reader.readLine()) != null) {  
                          sb.append(line);                       
                  }                                                
				  s_homeworks=new ArrayList<ModelHomeworkP>();
                  JSONObject jsonObject=new JSONObject(sb.toString());
				  errorCode=HttpClientUtils.parseJSONInt(jsonObject, "errorCode"); 
        		  errorMessage=Utils.getErrorMessage(jsonObject);
  				  JSONObject jsondata=HttpClientUtils.parseJSONSObject(jsonObject, "data");
  				  maxPageIndex=HttpClientUtils.parseJSONInt(jsondata, "resultCount");
  				  // The results array is read from the top-level object, not from data.
  				  JSONArray arrayresults=HttpClientUtils.parseJSONSArray(jsonObject, "results");
  				  for (int i = 0; i < arrayresults.length(); i++) {
      				  ModelHomeworkP homework=new ModelHomeworkP();
      				  JSONObject jb=arrayresults.getJSONObject(i);
      				  homework.setExpert(HttpClientUtils.parseJSONString(jb, "expert"));
      				  homework.setViews(HttpClientUtils.parseJSONInt(jb, "views"));
      				  homework.setLikes(HttpClientUtils.parseJSONInt(jb, "likes"));
      				  homework.setComments(HttpClientUtils.parseJSONInt(jb, "comments"));
      				  homework.setUid(HttpClientUtils.parseJSONInt (jb, "uid"));
      				  homework.setId(HttpClientUtils.parseJSONInt (jb, "id"));
      				  homework.setTitle(HttpClientUtils.parseJSONString(jb, "title"));
      				  homework.setIntro(HttpClientUtils.parseJSONString(jb, "intro"));
      				  homework.setImgurl(HttpClientUtils.parseJSONString(jb, "imgurl"));
      				  homework.setNickname(HttpClientUtils.parseJSONString(jb, "nickname"));
      				  homework.setHeadimgurl(HttpClientUtils.parseJSONString(jb, "headimgurl"));
      				  s_homeworks.add(homework);
  				  }
				} catch (Exception e) {
					e.printStackTrace();
				}   
        	}
            return errorCode;
        }

        @Override
        protected void onPostExecute(Integer result) {
        }
      }
}
