/*
 * Shows homework entries in a multi-column list that pages through the list's load-more callback.
 * bindData starts AsyncHomeworksFirst with flag true, which empties homeworks and, on success,
 * sets a fresh AdapterHomework over it. Each onLoadMore starts the same task with flag false,
 * which appends the next page and notifies the existing adapter. The task shares pageIndex,
 * maxPageIndex and isLoading with the activity. onLoadMore starts no task while isLoading is set,
 * and ends the list's load-more state itself once resultCount items have been requested.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huewu.pla.lib.MultiColumnListView;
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

/*
 * 优秀作业
 */
public class ActivityHomeworkList extends ActivityFrame implements MultiColumnListView.OnLoadMoreListener {
    private WindowManager wm;
    private TextView tv_back;
    private TextView tv_title;
    private RelativeLayout rl_back;
    private MultiColumnListView list;
    private List<ModelHomeworkP> homeworks;
    private int width;
    private AdapterHomework adapterHomework;
    private String url = SanBoxUrl.Url + "/sanbox/rest/ws/req/homeworkList?";
    private int pageIndex = 0;
    /**
     * Holds the server's resultCount, an item total, which is compared with pageIndex * pageSize.
     */
    private int maxPageIndex = 0;
    /**
     * With pageSize 12 and resultCount 30, requests run at pageIndex 0, 1 and 2 (0, 12 and 24 are
     * below 30). At 3, 36 is not below 30, so onLoadMore only completes the list.
     */
    private int pageSize = 12;
    private boolean isLoading = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homework_list);
        initView();
        bindData();
        bindListener();
    }

    private void bindListener() {
        rl_back.setOnClickListener(this);
        list.setOnLoadMoreListener(this);
    }

    /*
     * 赋予数据
     */
    private void bindData() {
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The full display width is handed to AdapterHomework when it is built.
        width = wm.getDefaultDisplay().getWidth();
        homeworks = new ArrayList<ModelHomeworkP>();
        tv_title.setText("优秀作业");
        tv_back.setText("关注");
        // The back area is hidden, so the onClick case for it is never reached through this
        // screen.
        rl_back.setVisibility(View.GONE);
        
        AsyncHomeworksFirst asyncPhotographyFirst = new AsyncHomeworksFirst(true);
        asyncPhotographyFirst.execute();
    }
    private void initView() {
        list=(MultiColumnListView) findViewById(R.id.list);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);

    }
    /**
     * No view gets any action here, and ActivityFrame's onClick is not called.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_back:
            break;

        default:
            break;
        }
    }


    /**
     * Serves both the first load and load-more. flag true replaces the list and its adapter, flag
     * false appends to them.
     */
    class AsyncHomeworksFirst extends AsyncTask<Integer, Void, Integer> {
        List<ModelHomeworkP> s_homeworks;
        int errorCode = 0;
        String errorMessage = "";
        boolean flag;
        /**
         * Set only when doInBackground actually sends a request. onPostExecute does nothing
         * without it.
         */
        boolean requested = false;
        public AsyncHomeworksFirst(boolean flag){
            this.flag = flag;
        }
        @Override
        protected void onPreExecute() {
            // Set unconditionally. Only a run that made a request clears it again.
            isLoading = true;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            if (pageIndex * pageSize < maxPageIndex || pageIndex == 0) {
                requested = true;
                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 5000); // 请求超时
                HttpConnectionParams.setSoTimeout(httpParameters, 5000); // 读取超时
                HttpClient httpclient = new DefaultHttpClient(httpParameters);
                HttpPost request = new HttpPost(); // 使用HttpPost方法

                try {
                    request.setURI(new URI(url));
                    List<NameValuePair> params1 = new ArrayList<NameValuePair>(); // 添参数
                    Utils.initHttp(params1, ActivityHomeworkList.this);
                    params1.add(new BasicNameValuePair("pageIndex",
                            pageIndex + ""));
                    params1.add(new BasicNameValuePair("pageSize",
                            pageSize + ""));
                    UrlEncodedFormEntity uefEntity = new UrlEncodedFormEntity(
                            params1, "UTF-8");
                    request.setEntity(uefEntity);
                    HttpResponse response = httpclient.execute(request); // 发出HTTP request
                    // 取得HTTP response
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(response.getEntity()
                                    .getContent()));
                    StringBuffer sb = new StringBuffer("");
                    String line = "";
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    // On a first load the list is emptied once the body has arrived, and before
                    // parsing, so the new page replaces earlier entries.
                    if (flag) {
                        homeworks.clear();
                        if (adapterHomework != null)
                            adapterHomework.notifyDataSetChanged();
                    }
                    s_homeworks = new ArrayList<ModelHomeworkP>();

                    JSONObject jsonObject = new JSONObject(sb.toString());
                    errorCode = HttpClientUtils.parseJSONInt(jsonObject, "errorCode");
                    errorMessage = Utils.getErrorMessage(jsonObject);
                    JSONObject jsondata = HttpClientUtils.parseJSONSObject(
                            jsonObject, "data");
                    // The total is updated only on success, keeping the last known count after a
                    // failed page.
                    if (errorCode == 9000)
                        maxPageIndex = HttpClientUtils.parseJSONInt(jsondata, "resultCount");
                    // results is read from the top-level object, not from data.
                    JSONArray arrayresults = HttpClientUtils.parseJSONSArray(jsonObject, "results");
                    for (int i = 0; i < arrayresults.length(); i++) {
                        ModelHomeworkP homework = new ModelHomeworkP() ;
                        JSONObject jb = arrayresults.getJSONObject(i);
                        homework.setExpert(HttpClientUtils.parseJSONString(jb, "expert"));
                        homework.setViews(HttpClientUtils.parseJSONInt(jb, "views"));
                        homework.setLikes(HttpClientUtils.parseJSONInt(jb, "likes"));
                        homework.setComments(HttpClientUtils.parseJSONInt(jb, "comments"));
                        homework.setUid(HttpClientUtils.parseJSONInt(jb, "uid"));
                        homework.setId(HttpClientUtils.parseJSONInt(jb, "id"));
                        homework.setTitle(HttpClientUtils.parseJSONString(jb, "title"));
                        homework.setIntro(HttpClientUtils.parseJSONString(jb, "intro"));
                        homework.setImgurl(HttpClientUtils.parseJSONString(jb, "imgurl"));
                        homework.setNickname(HttpClientUtils.parseJSONString(jb, "nickname"));
                        homework.setHeadimgurl(HttpClientUtils.parseJSONString(jb, "headimgurl"));
                        s_homeworks.add(homework);
                    }


                } catch (Exception e) {
                    // Failures are only logged. errorCode then stays at its last parsed value, 0
                    // when the request failed, which leads to the network prompt.
                    e.printStackTrace();
                } finally {
                    httpclient.getConnectionManager().shutdown();
                }
            }
            return errorCode;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (requested) {
                // A load-more run ends the list's loading state before the result check, so it
                // ends on failure too.
                if(!flag)
                    list.onLoadMoreComplete();
                
                if (result == 9000) {
                    // Only a successful page advances pageIndex, so a failed page is asked for
                    // again on the next load-more.
                    pageIndex++;
                    homeworks.addAll(s_homeworks);
                    
                    // A first load, or a missing adapter, builds a new adapter and sets it on the
                    // list. A load-more with an adapter only notifies it.
                    if (adapterHomework != null&&!flag)
                        adapterHomework.notifyDataSetChanged();
                    else{
                        adapterHomework = new AdapterHomework(
                                ActivityHomeworkList.this, homeworks, width);
                        list.setAdapter(adapterHomework);
                    }
                } else {
                    // 2000 starts the login screen. Otherwise the server message is shown, or a
                    // check-the-network prompt when it is empty.
                    if (errorCode == 2000) {
                        Intent intent1 = new Intent(ActivityHomeworkList.this,
                                ActivityLogin.class);
                        startActivity(intent1);
                    } else if (errorMessage.equals("")) {
                        Toast.makeText(ActivityHomeworkList.this, "请检查网络", 200)
                                .show();
                    } else {
                        Toast.makeText(ActivityHomeworkList.this, errorMessage, 200).show();
                    }
                }
                isLoading = false;
            super.onPostExecute(result);
            }
        }

    }
    @Override
    public void onLoadMore() {
        // Starts a fetch only when no task is running. A busy list gets a please-wait toast
        // instead.
        if (!isLoading) {
            if (pageIndex * pageSize < maxPageIndex || pageIndex == 0) {
                AsyncHomeworksFirst asyncPhotographyFirst = new AsyncHomeworksFirst(false);
                asyncPhotographyFirst.execute();
            } else {
                // All items are already requested, so the list's load-more state is ended without
                // a request.
                list.onLoadMoreComplete();
            }
        } else {
            Toast.makeText(this, "正在加载数据,请稍等", 200).show();
        }
        
    }

    
}
