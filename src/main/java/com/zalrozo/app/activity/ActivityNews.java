/*
 * Shows a paged list of messages, fetching five per page from the server with AsyncNews. The first
 * page is requested in bindData, and only when a token is saved. After that, PullRefreshListener
 * drives loading: a pull-to-refresh resets to page 0, and scrolling near the end requests the next
 * page. pageIndex, maxpageIndex and isLoading are shared between the task and the listener. The
 * task sets isLoading before it runs and clears it when done, and it advances pageIndex only on
 * success.
 */
package com.zalrozo.app.activity;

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

public class ActivityNews extends ActivityFrame {

    private PullRefreshListView lv_now_news;

    /**
     * All loaded messages behind the adapter. The list is changed in place, so the adapter, which
     * is created once, keeps seeing it.
     */
    private List<ModelNews> newss;

    private AdapterNews adapterNews;

    private String url = SanBoxUrl.Url + "/sanbox/rest/ws/req/messageList?";

    private String token;
    private SharedPreferences sharedPreferences;
    //分页请求数据的起始点
    private int pageIndex = 0;
    //控制每页显示的条数
    private int pageSize = 5;
    //表示总记录数
    private int maxpageIndex = 0;
    //用于是否正在加载数的关闭与开放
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
        sharedPreferences = getSharedPreferences("SanBox", MODE_APPEND);
        token = sharedPreferences.getString("token", "");
        // Without a saved token no request is made, and the list stays empty until a
        // pull-to-refresh starts one.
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
     * Requests one page at pageIndex. When falg is true the result replaces the loaded messages
     * (first load or refresh); when false it is appended (next page).
     */
    class AsyncNews extends AsyncTask<String, Void, String> {

        int errorCode = 0;//错误码
        String errorMessage = "";//错误信息
        List<ModelNews> s_newss;
        boolean falg;

        public AsyncNews(boolean falg) {
            this.falg = falg;
        }

        @Override
        protected void onPreExecute() {
            //关闭正在加载的开关
            isLoading = true;
        }

        @Override
        protected String doInBackground(String... params) {

            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
            HttpConnectionParams.setSoTimeout(httpParameters, 5000);
            HttpClient client = new DefaultHttpClient(httpParameters);
            HttpPost post = new HttpPost();

            try {
                post.setURI(new URI(url));
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                Utils.initHttp(pairs, ActivityNews.this);
                // The page number is zero-based and is sent along with the fields that
                // Utils.initHttp added.
                pairs.add(new BasicNameValuePair("pageIndex", "" + pageIndex));
                pairs.add(new BasicNameValuePair("pageSize", "" + pageSize));
                UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(pairs, "UTF-8");
                post.setEntity(encodedFormEntity);
                HttpResponse response = client.execute(post);
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuffer sb = new StringBuffer("");
                String result;

                while ((result = reader.readLine()) != null) {
                    sb.append(result);
                }
                reader.close();

                s_newss = new ArrayList<ModelNews>();

                JSONObject jsonObject = new JSONObject(sb.toString());
                errorMessage = Utils.getErrorMessage(jsonObject);
                errorCode = HttpClientUtils.parseJSONInt(jsonObject, "errorCode");
                //获取当前记录总条数,来判断是否获取完全
                JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                // Total number of records, not a page count. The scroll listener compares it with
                // pageIndex * pageSize.
                maxpageIndex = HttpClientUtils.parseJSONInt(jsonObject2, "resultCount");

                JSONArray jsonArray = jsonObject.getJSONArray("results");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectchild = jsonArray.getJSONObject(i);
                    ModelNews news = new ModelNews();
                    news.setId(HttpClientUtils.parseJSONInt(jsonObjectchild, "id"));
                    news.setUid(HttpClientUtils.parseJSONInt(jsonObjectchild, "uid"));
                    news.setMsgId(HttpClientUtils.parseJSONInt(jsonObjectchild, "msgId"));
                    news.setSourceId(HttpClientUtils.parseJSONInt(jsonObjectchild, "sourceId"));
                    news.setNickname(HttpClientUtils.parseJSONString(jsonObjectchild, "nickname"));
                    news.setHeadimgurl(HttpClientUtils.parseJSONString(jsonObjectchild, "headimgurl"));
                    news.setExpert(HttpClientUtils.parseJSONString(jsonObjectchild, "expert"));
                    news.setContent(HttpClientUtils.parseJSONString(jsonObjectchild, "content"));
                    news.setType(HttpClientUtils.parseJSONString(jsonObjectchild, "type"));
                    news.setStatus(HttpClientUtils.parseJSONString(jsonObjectchild, "status"));
                    news.setSubType(HttpClientUtils.parseJSONString(jsonObjectchild, "subType"));
                    news.setCoverimg(HttpClientUtils.parseJSONString(jsonObjectchild, "coverimg"));
                    news.setIntro(HttpClientUtils.parseJSONString(jsonObjectchild, "intro"));

                    //把获取到的数据指定
                    s_newss.add(news);
                }
            } catch (Exception e) {
                // If the status was already parsed as 9000 but later parsing failed, it is reset
                // here so that onPostExecute shows an error instead of adding a partial or missing
                // page. For example, a 9000 reply without "data" ends on the network-prompt
                // branch.
                if (errorCode == 9000) {
                    errorCode = 0;
                    errorMessage = "";
                }
                e.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (errorCode == 9000) {
                //第一次进来从0开始,每一次访问参数自增
                pageIndex++;
                if (falg) {
                    //当每次刷新的时候清空
                    newss.clear();
                }
                newss.addAll(s_newss);
                // The adapter is built on the first successful page and reused afterwards, since
                // it holds the same newss list.
                if (adapterNews == null) {
                    adapterNews = new AdapterNews(ActivityNews.this, newss);
                    lv_now_news.setAdapter(adapterNews);
                    lv_now_news.setDividerHeight(0);
                } else {
                    adapterNews.notifyDataSetChanged();
                }
            } else if (errorCode == 2000) {
                openActivity(ActivityNews.this, ActivityLogin.class);
            } else {
                if (errorMessage.equals("")) {
                    showMsg("请检查网络");
                } else {
                    showMsg(errorMessage);
                }
            }
            // Runs on every outcome, so the refresh indicator stops even after an error.
            lv_now_news.onRefreshComplete();
            //开放加载的开关
            isLoading = false;
        }
    }

    /**
     * Scroll records the list positions, and ScrollStateChanged uses them to decide whether to
     * fetch the next page.
     */
    class PullRefreshListener implements PullRefreshListView.onRefreshListener {
        int totalItemCount = 0;
        int lastVisibleItem = 0;

        @Override
        public void onRefresh() {
            //把加载更多的条数设为0，表示从新开始
            pageIndex = 0;
            //可以加载的最大条数记录清零
            maxpageIndex = 0;
            // The refresh starts whether or not another load is running, because isLoading is not
            // checked here.
            AsyncNews asyncNews2 = new AsyncNews(true);
            asyncNews2.execute();
        }

        @Override
        public void onLoadMore() {
            // Only ends the indicator; next pages are loaded from ScrollStateChanged instead.
            lv_now_news.onRefreshComplete();
        }

        /**
         * Runs on every scroll state change. lastVisibleItem is one past the last visible index,
         * so the test passes when the last visible row is within the final two; with 10 items and
         * rows 4 to 8 visible, 9 > 8 passes. A page is then requested if none is loading and
         * either pageIndex * pageSize is below the total or the total is still 0. With 12 records,
         * two loaded pages (10) allow another fetch, and three (15) stop further fetches.
         */
        @Override
        public void ScrollStateChanged(AbsListView view, int scrollState) {
            //最后一条是否已经显示
            if (lastVisibleItem > totalItemCount - 2) {
                //是否正在加载
                if (!isLoading) {
                    //是否已经加载完毕
                    if (pageIndex * pageSize < maxpageIndex || maxpageIndex == 0) {
                        AsyncNews asyncNews = new AsyncNews(false);
                        asyncNews.execute();
                    }
                }
            }
        }

        /**
         * Only stores the positions; no request starts here.
         */
        @Override
        public void Scroll(AbsListView view, int firstVisibleItem,
                           int visibleItemCount, int totalItemCount) {
            //参数:第一个显示在界面上的索引、显示在界面上的条目数、listView的总条目数量
            this.lastVisibleItem = firstVisibleItem + visibleItemCount;
            this.totalItemCount = totalItemCount;
        }
    }
}
