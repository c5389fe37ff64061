/*
 * Lists a user's old fans in a ListView, loading pages of ten from the getOldFans endpoint for the
 * uid passed in the starting intent. bindData starts the first AsyncGetOldFans, MyOnScrollListener
 * starts further ones when scrolling stops near the end, and tapping a row opens that fan's
 * details. Each task checks the same guard on pageIndex_old, pageSize_old and maxPageIndex_old in
 * onPreExecute, doInBackground and onPostExecute. A task started past the last page therefore
 * makes no request and changes nothing. Successful pages are appended to oldFans, the list the
 * adapter was built from.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterSearchStickUsers;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelStickUser;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

import java.io.BufferedReader;
import java.io.IOException;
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
 * 个人 旧粉丝
 */
public class ActivityOldFans extends ActivityFrame {

    private ListView lv_old_fans;
    private List<ModelStickUser> oldFans;
    private String url_getOldFans = SanBoxUrl.Url + "/sanbox/rest/ws/req/getOldFans?";
    /**
     * Taken from the "uid" intent extra, 0 when the extra is absent, and sent unchanged with every
     * request.
     */
    private int userId;
    private Intent intent;
    private AdapterSearchStickUsers adapterOldFans;
    /**
     * True while a permitted request is in flight; the scroll listener checks it to avoid
     * overlapping loads.
     */
    private boolean isLoading_old;
    /**
     * Zero-based page index to request next; it increases only after a 9000 response.
     */
    private int pageIndex_old = 0;
    private int pageSize_old = 10;
    /**
     * Holds resultCount, the total number of fans; 0 means unknown, and the guard treats that as
     * more to load.
     */
    private int maxPageIndex_old = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_fans);
        initView();
        bindData();
        bindListener();
    }


    private void bindListener() {
        lv_old_fans.setOnItemClickListener(new MyOnItemClickListener());
        lv_old_fans.setOnScrollListener(new MyOnScrollListener());

    }

    private void bindData() {
        oldFans = new ArrayList<ModelStickUser>();
        intent=getIntent();
        userId=intent.getIntExtra("uid", 0);
        AsyncGetOldFans asyncGetOldFans = new AsyncGetOldFans();
        asyncGetOldFans.execute();
    }

    private void initView() {
        lv_old_fans = (ListView) findViewById(R.id.lv_old_fans);

    }


    /**
     * Fetches one page and parses each entry of the results array into a ModelStickUser in
     * s_oldFans. The activity's list is touched only in onPostExecute on the UI thread.
     */
    private class AsyncGetOldFans extends AsyncTask<String, Void, String> {
        /**
         * Kept as a field so the finally block can close it whether or not reading or parsing
         * threw.
         */
        BufferedReader bufferedReader;
        List<ModelStickUser> s_oldFans;
        int errorCode = 0;
        String errorMessage = "";

        @Override
        protected String doInBackground(String... arg0) {
            // Example: with resultCount 12 and pageSize 10, pageIndex 1 gives 10 < 12 and fetches.
            // Afterwards pageIndex is 2, which gives 20, so no further request is made.
            if (pageIndex_old * pageSize_old < maxPageIndex_old || maxPageIndex_old == 0) {
                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
                HttpConnectionParams.setSoTimeout(httpParameters, 5000);
                HttpClient httpClient = new DefaultHttpClient(httpParameters);
                HttpPost httpPost = new HttpPost();
                try {
                    httpPost.setURI(new URI(url_getOldFans));
                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    Utils.initHttp(pairs, ActivityOldFans.this);
                    pairs.add(new BasicNameValuePair("uid", userId + ""));
                    pairs.add(new BasicNameValuePair("pageIndex", pageIndex_old
                            + ""));
                    pairs.add(new BasicNameValuePair("pageSize", pageSize_old + ""));

                    UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
                            pairs, "UTF-8");
                    httpPost.setEntity(formEntity);
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    bufferedReader = new BufferedReader(
                            new InputStreamReader(httpResponse.getEntity()
                                    .getContent()));
                    String line = null;
                    StringBuffer sbuffer = new StringBuffer("");
                    while ((line = bufferedReader.readLine()) != null) {
                        sbuffer.append(line);
                    }
                    //对获取的数据进行解析
                    s_oldFans = new ArrayList<ModelStickUser>();
                    JSONObject jsonObject = new JSONObject(sbuffer.toString());
                    errorMessage = Utils.getErrorMessage(jsonObject);
                    //元数据
                    JSONObject jsondata = HttpClientUtils.parseJSONSObject(jsonObject, "data");
                    //结果总数
                    maxPageIndex_old = HttpClientUtils.parseJSONInt(jsondata, "resultCount");
                    JSONArray jsonArray = HttpClientUtils.parseJSONSArray(jsonObject, "results");
                    // Read only after the body has been parsed and looked up; if parsing throws
                    // earlier, errorCode stays 0 and onPostExecute reports an error instead of
                    // merging.
                    errorCode = HttpClientUtils.parseJSONInt(jsonObject, "errorCode");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        ModelStickUser modelStickUser = new ModelStickUser();
                        //粉丝搜索结果
                        modelStickUser.setCourseNum(HttpClientUtils.parseJSONInt(jsonObject1,"courseNum"));
                        modelStickUser.setId(HttpClientUtils.parseJSONInt(jsonObject1, "id"));
                        modelStickUser.setFansNum(HttpClientUtils.parseJSONInt(jsonObject1,"fansNum"));
                        modelStickUser.setStarNum(HttpClientUtils.parseJSONInt(jsonObject1,"starNum"));
                        modelStickUser.setNickname(HttpClientUtils.parseJSONString(jsonObject1, "nickname"));
                        modelStickUser.setHeadimgurl(HttpClientUtils.parseJSONString(jsonObject1, "headimgurl"));
                        modelStickUser.setExpert(HttpClientUtils.parseJSONString(jsonObject1, "expert"));
                        modelStickUser.setUserSkilled(HttpClientUtils.parseJSONString(jsonObject1, "userSkilled"));
                        modelStickUser.setIntro(HttpClientUtils.parseJSONString(jsonObject1, "intro"));
                        modelStickUser.setSex(HttpClientUtils.parseJSONString(jsonObject1,"sex"));
                        modelStickUser.setIsAttention(HttpClientUtils.parseJSONInt(jsonObject1,"isAttention"));
                        s_oldFans.add(modelStickUser);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return null;

        }

        protected void onPreExecute() {
            // When the guard fails, isLoading_old is left untouched, so a skipped task never
            // blocks the scroll listener.
            if (pageIndex_old * pageSize_old < maxPageIndex_old || maxPageIndex_old == 0) {
                isLoading_old = true;
            }
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String result) {
            // If the guard fails, the method returns early, so a task that made no request causes
            // no list change, no message and no flag reset.
            if (pageIndex_old * pageSize_old < maxPageIndex_old || maxPageIndex_old == 0) {
                if (errorCode == 9000) {
                    pageIndex_old++;
                }
            } else {
                return;
            }
            // A 9000 response appends the page. 2000 opens ActivityLogin. Anything else shows the
            // server message, or a network prompt when that message is empty.
            if (errorCode == 9000) {
                oldFans.addAll(s_oldFans);
                if (adapterOldFans == null) {
                    adapterOldFans = new AdapterSearchStickUsers(ActivityOldFans.this, oldFans);
                    lv_old_fans.setAdapter(adapterOldFans);
                } else {
                    adapterOldFans.notifyDataSetChanged();
                }
            } else if (errorCode == 2000) {
                openActivity(ActivityOldFans.this, ActivityLogin.class);
            } else if (errorMessage.equals("")) {
                showMsg("请检查网络");
            } else {
                showMsg(errorMessage);
            }

            // Cleared after every response that reached the handling above, so the next scroll can
            // fetch another page.
            isLoading_old = false;
        }

    }

    private class MyOnScrollListener implements AbsListView.OnScrollListener {
        int totalItemCount = 0;
        int lastVisibleItem = 0;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount){
            // One past the last visible position; for example, first 7 with 3 visible gives 10.
            lastVisibleItem=firstVisibleItem+visibleItemCount;
            this.totalItemCount=totalItemCount;
        }

        @Override
        public void onScrollStateChanged(AbsListView arg0, int arg1) {

            // Starts a load once the last two rows are reached and nothing is loading; for
            // example, 10 rows with lastVisibleItem 9 gives 9 > 8. The end-of-list limit is left
            // to the task's own guard.
            if (lastVisibleItem > totalItemCount - 2 && !isLoading_old) {

                AsyncGetOldFans asyncGetOldFans = new AsyncGetOldFans();
                asyncGetOldFans.execute();
            }

        }


    }

    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Intent intent = new Intent(ActivityOldFans.this, ActivityStickUserDetails.class);
            // position indexes oldFans directly, because that list backs the adapter; the fan's id
            // is passed to the detail screen under the "uid" key.
            intent.putExtra("uid", oldFans.get(position).getId());
            startActivity(intent);
        }
    }

}
