/*
 * Shows a pull-to-refresh list of messages, fetched page by page from the messageListNoReply
 * endpoint. onCreate reads the stored token and starts the first AsyncNews load only if the token
 * is non-empty. Later loads come from PullRefreshListener: a pull-down restarts from page 0, and a
 * scroll that stops near the bottom appends the next page. pageIndex, maxpageIndex and isLoading
 * are shared between the task and the listener and hold all paging state. Each successful task
 * merges into newss, which also backs the adapter, so notifyDataSetChanged is enough to show new
 * rows.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.AbsListView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterNews;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelNews;
import com.zalrozo.app.myview.PullRefreshListView;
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
 * 未回复的消息列表
 */
public class ActivityNewsReply extends ActivityFrame {

    private PullRefreshListView lv_now_news;
    /**
     * Passed to AdapterNews once and afterwards only changed in place with clear and addAll, which
     * is why later loads just notify the adapter instead of rebuilding it.
     */
    private List<ModelNews> newss;
    private String url = SanBoxUrl.Url + "/sanbox/rest/ws/req/messageListNoReply?";
    private String token;
    private SharedPreferences sharedPreferences;
    private AdapterNews adapterNews;
    /**
     * Zero-based index of the next page to request; it advances only after a response with
     * errorCode 9000.
     */
    private int pageIndex = 0;
    private int pageSize = 5;
    /**
     * Holds the server's resultCount, the total number of items, not a page number. 0 means no
     * count is known yet, and the scroll check treats that as more to load.
     */
    private int maxpageIndex = 0;
    /**
     * True while a task runs, so the scroll listener does not start a second, overlapping load.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        initView();
        bindData();
        bindListener();
    }

    private void bindListener() {
        lv_now_news.setOnRefreshListener(new PullRefreshListener());
    }

    private void bindData() {

        newss = new ArrayList<ModelNews>();
        // An empty token means no saved login; in that case nothing is requested and only the
        // prompt is shown.
        sharedPreferences = getSharedPreferences("SanBox", Context.MODE_APPEND);
        token = sharedPreferences.getString("token", "");
        if (!token.equals("")) {
            AsyncNews asyncNews = new AsyncNews(true);
            asyncNews.execute();
        } else {
            showMsg("请先登录!");
        }
    }

    private void initView() {
        lv_now_news = (PullRefreshListView) findViewById(R.id.lv_now_news);
    }


    /**
     * Fetches one page. falg true replaces the list (first load or pull refresh) and false appends
     * to it (scroll paging). Results are staged in s_newss and merged into newss only on the UI
     * thread in onPostExecute.
     */
    class AsyncNews extends AsyncTask<String, Void, String> {
        List<ModelNews> s_newss;
        int errorCode = 0;
        String errorMessage = "";
        boolean falg;

        public AsyncNews(boolean falg) {

            this.falg = falg;
        }

        @Override
        protected void onPreExecute() {
            isLoading = true;
        }

        @Override
        protected String doInBackground(String... params) {
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
            HttpConnectionParams.setSoTimeout(httpParameters, 5000);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpPost httpPost = new HttpPost();
            try {
                httpPost.setURI(new URI(url));
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                Utils.initHttp(pairs, ActivityNewsReply.this);
                pairs.add(new BasicNameValuePair("pageIndex", pageIndex
                        + ""));
                pairs.add(new BasicNameValuePair("pageSize", pageSize + ""));
                UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(pairs, "UTF-8");
                httpPost.setEntity(formEntity);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(httpResponse.getEntity().getContent()));
                String line = "";
                StringBuffer str = new StringBuffer("");
                while ((line = bufferedReader.readLine()) != null) {
                    str.append(line);
                }
                bufferedReader.close();
                s_newss = new ArrayList<ModelNews>();
                JSONObject jsonObject = new JSONObject(str.toString());
                errorMessage = Utils.getErrorMessage(jsonObject);
                // errorCode is read before the list is parsed, so a later parse failure can leave
                // it at 9000; the catch block handles that case.
                errorCode = HttpClientUtils.parseJSONInt(jsonObject, "errorCode");
                JSONObject object1 = HttpClientUtils.parseJSONSObject(jsonObject, "data");
                maxpageIndex = HttpClientUtils.parseJSONInt(object1, "resultCount");
                JSONArray jsonArray = HttpClientUtils.parseJSONSArray(jsonObject, "results");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    ModelNews modelNews = new ModelNews();
                    modelNews.setId(HttpClientUtils.parseJSONInt(jsonObject1, "id"));
                    modelNews.setUid(HttpClientUtils.parseJSONInt(jsonObject1, "uid"));
                    modelNews.setMsgId(HttpClientUtils.parseJSONInt(jsonObject1, "msgId"));
                    modelNews.setSourceId(HttpClientUtils.parseJSONInt(jsonObject1, "sourceId"));
                    modelNews.setNickname(HttpClientUtils.parseJSONString(jsonObject1, "nickname"));
                    modelNews.setHeadimgurl(HttpClientUtils.parseJSONString(jsonObject1, "headimgurl"));
                    modelNews.setExpert(HttpClientUtils.parseJSONString(jsonObject1, "expert"));
                    modelNews.setContent(HttpClientUtils.parseJSONString(jsonObject1, "content"));
                    modelNews.setType(HttpClientUtils.parseJSONString(jsonObject1, "type"));
                    modelNews.setStatus(HttpClientUtils.parseJSONString(jsonObject1, "status"));
                    modelNews.setSubType(HttpClientUtils.parseJSONString(jsonObject1, "subType"));
                    modelNews.setCoverimg(HttpClientUtils.parseJSONString(jsonObject1, "coverimg"));
                    modelNews.setIntro(HttpClientUtils.parseJSONString(jsonObject1, "intro"));
                    s_newss.add(modelNews);
                }

            } catch (Exception e) {
                // A 9000 response whose parsing then threw is downgraded here, so onPostExecute
                // does not merge a partial or null s_newss. With errorMessage emptied, the network
                // prompt is shown instead.
                if (errorCode == 9000) {
                    errorCode = 0;
                    errorMessage = "";
                }
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {

            // 9000 is the success code. The page counter moves only on success, so a failed page
            // is requested again with the same pageIndex.
            if (errorCode == 9000) {
                pageIndex++;
                if (falg) {
                    newss.clear();
                }
                newss.addAll(s_newss);
                if (adapterNews == null) {
                    adapterNews = new AdapterNews(ActivityNewsReply.this, newss);
                    lv_now_news.setAdapter(adapterNews);
                    lv_now_news.setDividerHeight(0);
                } else {
                    adapterNews.notifyDataSetChanged();
                }
            } else if (errorCode == 2000) {
                // Code 2000 opens ActivityLogin instead of showing a message.
                openActivity(ActivityNewsReply.this, ActivityLogin.class);
            } else if (errorMessage.equals("")) {
                showMsg("请检查网络");
            } else {
                showMsg(errorMessage);
            }

            // Runs for every outcome, so the pull-down header is always dismissed and isLoading is
            // freed for the next load.
            lv_now_news.onRefreshComplete();
            isLoading = false;
        }


    }

    class PullRefreshListener implements PullRefreshListView.onRefreshListener {
        int totalItemCount = 0;
        int lastVisibleItem = 0;

        @Override
        public void onRefresh() {
            // Resetting both counters makes the next request ask for page 0 and lifts the
            // end-of-list limit until a new resultCount arrives.
            pageIndex = 0;
            maxpageIndex = 0;
            AsyncNews asyncNews = new AsyncNews(true);
            asyncNews.execute();
        }

        @Override
        public void onLoadMore() {

            // Paging is started from ScrollStateChanged instead, so this callback only ends the
            // refresh state.
            lv_now_news.onRefreshComplete();
        }

        @Override
        public void ScrollStateChanged(AbsListView arg0, int arg1) {
            // lastVisibleItem is the first visible position plus the visible count. Example: with
            // 10 rows, first 6 and 4 visible gives 10 > 8, so a load may start; first 3 gives 7,
            // which does not.
            if (lastVisibleItem > totalItemCount - 2 && !isLoading) {
                // More items remain while loaded pages times page size is below the total.
                // Example: with resultCount 12 and pageSize 5, pageIndex 2 gives 10 < 12, so the
                // next page loads; pageIndex 3 gives 15, so loading stops.
                if (pageIndex * pageSize < maxpageIndex || maxpageIndex == 0) {
                    AsyncNews asyncNews = new AsyncNews(false);
                    asyncNews.execute();
                }
            }

        }

        @Override
        public void Scroll(AbsListView arg0, int arg1, int arg2, int arg3) {
            // Keeps the sum of the first two counts and the third count for the check in
            // ScrollStateChanged.
            lastVisibleItem = arg1 + arg2;
            totalItemCount = arg3;
        }

    }

}
