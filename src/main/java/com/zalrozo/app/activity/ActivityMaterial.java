/*
 * Lets the user build a list of rows, each with a name and a remark, and pick names from a grid of
 * options fetched from the server. The result goes back through preferences and through static
 * lists on ActivityCourse. onCreate runs initView, then bindData, then bindListener, because
 * bindData and the listeners use the views found first. Rows are identified by integer keys held
 * in nums and the two maps, and the adapter, the grid click handler, the add button and the
 * confirm button all work on that shared keyed state. The intent extra "type" selects material
 * mode (1) or tool mode (2), which sets the request URL, the title and the preference keys
 * written.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterAddCailiao;
import com.zalrozo.app.adapter.AdapterGridCailiao;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelMaterial;
import com.zalrozo.app.myview.MyGridView;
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

public class ActivityMaterial extends ActivityFrame
{
    /**
     * Last row key handed out. Keys start at 1 and grow by one per row, which lets onClick walk
     * the maps with keys 1 to their size.
     */
    int num = 0;
    int type;
    /**
     * Length of cailiao_name taken in bindData, where the list is still empty, so it is zero. The
     * confirm step saves only when cailiao_name has grown past it.
     */
    int size;
    /**
     * Category id sent with the option request; it is -1 when the intent carries no "feileiId"
     * extra.
     */
    int feileiId;

    MyGridView gv_cailiao;
    ListView lv_add_cailiao;
    ImageView iv_add;

    TextView tv_cailiao1, tv_cailiao2, tv_cailiao3, tv_cailiao4,
            tv_cailiao5;
    TextView tv_top_right, tv_back, tv_title;

    /**
     * Row keys in display order. The last entry is the row that a grid tap writes into.
     */
    List<Integer> nums;

    /**
     * Name and remark per row key. The same map instances are handed to AdapterAddCailiao, so the
     * activity and the adapter share them.
     */
    Map<Integer, String> cailiao_names;
    Map<Integer, String> cailiao_remarks;

    /**
     * Non-empty names and their remarks, collected in key order when the confirm button is
     * pressed.
     */
    List<String> cailiao_name;
    List<String> cailiao_beizhu;

    AdapterAddCailiao adapterAddCailiao;
    AdapterGridCailiao adapterGridCailiao;

    SharedPreferences sharedPreferences;

    Intent intent;

    String url_cailiao = SanBoxUrl.Url + "/sanbox/rest/ws/req/materialAdvList?";
    String url_gongju = SanBoxUrl.Url + "/sanbox/rest/ws/req/toolAdvList?";

    /**
     * Options filled in by AsyncCailiao and shown in the grid; grid positions index into this
     * list.
     */
    List<ModelMaterial> materials;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_cailiao);

        initView();
        bindData();
        bindListener();
    }

    private void bindListener()
    {
        tv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        tv_top_right.setOnClickListener(this);
        gv_cailiao.setOnItemClickListener(new MyOnItemClickListener());
    }

    private void bindData()
    {
        materials = new ArrayList<ModelMaterial>();
        sharedPreferences = getSharedPreferences("SanBox", MODE_APPEND);
        intent = getIntent();
        // 1 requests materials and 2 requests tools. 0, the default when the extra is missing,
        // clears the title and starts no request; any other value leaves the title as it is and
        // starts no request.
        type = intent.getIntExtra("type", 0);
        feileiId = intent.getIntExtra("feileiId", -1);
        tv_back.setText("取消");
        if (type == 1)
        {
            tv_title.setText("选择材料");
            AsyncCailiao asyncCailiao = new AsyncCailiao(url_cailiao);
            asyncCailiao.execute();
        } else if (type == 2)
        {
            tv_title.setText("选择工具");
            AsyncCailiao asyncCailiao = new AsyncCailiao(url_gongju);
            asyncCailiao.execute();
        } else if (type == 0)
        {
            tv_title.setText("");
        }

        tv_top_right.setText("确定");

        nums = new ArrayList<Integer>();

        cailiao_names = new HashMap<Integer, String>();
        cailiao_remarks = new HashMap<Integer, String>();

        //分割线为透明
        lv_add_cailiao.setDividerHeight(0);
        cailiao_name = new ArrayList<String>();
        cailiao_beizhu = new ArrayList<String>();
        // Rows passed in through the intent are rebuilt under keys 1, 2 and so on, and the remark
        // list must be at least as long as the name list because it is read at the same index. For
        // example, two names give nums [1, 2] and the name map {1: first, 2: second}. No names
        // give a single empty row under key 1, so there is always a row to fill in.
        List<String> names = intent.getStringArrayListExtra("cailiao_name");
        List<String> beizhus = intent.getStringArrayListExtra("cailiao_beizhu");
        if (names != null && names.size() > 0)
        {
            for (int i = 0; i < names.size(); i++)
            {
                num++;
                nums.add(num);
                cailiao_names.put(num, names.get(i));
                cailiao_remarks.put(num, beizhus.get(i));
            }
        } else
        {
            num++;
            nums.add(num);
            cailiao_names.put(num, "");
            cailiao_remarks.put(num, "");
        }

        adapterAddCailiao = new AdapterAddCailiao(ActivityMaterial.this, nums, cailiao_names, cailiao_remarks, lv_add_cailiao);
        lv_add_cailiao.setAdapter(adapterAddCailiao);
        setListViewHeightBasedOnChildren(lv_add_cailiao);
        size = cailiao_name.size();
    }

    private void initView()
    {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_top_right = (TextView) findViewById(R.id.tv_top_right);

        iv_add = (ImageView) findViewById(R.id.iv_add);
        lv_add_cailiao = (ListView) findViewById(R.id.lv_add_cailiao);
        gv_cailiao = (MyGridView) findViewById(R.id.gv_cailiao);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_top_right:
                int i;
                // Walks keys 1 to the map size, relying on keys being consecutive from 1, and
                // skips rows whose name is still empty.
                for (i = 0; i < cailiao_names.size(); i++)
                {
                    if (!"".equals(cailiao_names.get(i + 1))){
                        cailiao_name.add(cailiao_names.get(i + 1));
                        cailiao_beizhu.add(cailiao_remarks.get(i + 1));
                    }
                }
                switch (type)
                {
                    case 1:
                        // Requires at least one non-empty name. Otherwise a prompt is shown and
                        // the activity stays open.
                        if (cailiao_name.size() - size > 0)
                        {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Each name is followed by ";", so names A and B give "A;B;".
                            StringBuffer sb_name = new StringBuffer("");
                            for (i = 0; i < cailiao_name.size(); i++)
                            {
                                sb_name.append(cailiao_name.get(i));
                                sb_name.append(";");
                            }
                            editor.putString("cailiao_name", sb_name.toString());
                            StringBuffer sb_beizhu = new StringBuffer("");
                            for (i = 0; i < cailiao_beizhu.size(); i++)
                            {
                                // An empty remark is written as a fixed placeholder, so each name
                                // gets a non-empty segment in the joined remark string. The static
                                // lists below still receive the raw empty remark.
                                if(cailiao_beizhu.get(i).equals("")){
                                    sb_beizhu.append("无");
                                }else{
                                    sb_beizhu.append(cailiao_beizhu.get(i));
                                }

                                sb_beizhu.append(";");
                            }
                            editor.putString("cailiao_beizhu", sb_beizhu.toString());
                            editor.commit();
                            // Replaces the contents of ActivityCourse's static lists rather than
                            // the list objects, so every holder of those lists sees the new
                            // entries.
                            ActivityCourse.cailiao_names.clear();
                            ActivityCourse.cailiao_beizhus.clear();
                            ActivityCourse.cailiao_names.addAll(cailiao_name);
                            ActivityCourse.cailiao_beizhus.addAll(cailiao_beizhu);
                            finish();
                        } else
                        {
                            showMsg("请输入材料");
                        }
                        break;
                    case 2:
                        // Same steps as the material case, but writing the "gongju_" preference
                        // keys and the tool lists on ActivityCourse.
                        if (cailiao_name.size() - size > 0)
                        {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            StringBuffer sb_name = new StringBuffer("");
                            for (i = 0; i < cailiao_name.size(); i++)
                            {
                                sb_name.append(cailiao_name.get(i));
                                sb_name.append(";");
                            }
                            editor.putString("gongju_name", sb_name.toString());
                            StringBuffer sb_beizhu = new StringBuffer("");
                            for (i = 0; i < cailiao_beizhu.size(); i++)
                            {
                                if(cailiao_beizhu.get(i).equals("")){
                                    sb_beizhu.append("无");
                                }else{
                                    sb_beizhu.append(cailiao_beizhu.get(i));
                                }
                                sb_beizhu.append(";");
                            }
                            editor.putString("gongju_beizhu", sb_beizhu.toString());
                            editor.commit();
                            ActivityCourse.gongju_names.clear();
                            ActivityCourse.gongju_beizhus.clear();
                            ActivityCourse.gongju_names.addAll(cailiao_name);
                            ActivityCourse.gongju_beizhus.addAll(cailiao_beizhu);
                            finish();
                        } else
                        {
                            showMsg("请输入工具");
                        }
                        break;
                }
                break;
            case R.id.iv_add:
                // Appends an empty row under the next key, then refreshes the adapter and the list
                // height so the new row is shown.
                num++;
                nums.add(num);
                cailiao_names.put(num, "");
                cailiao_remarks.put(num, "");

                adapterAddCailiao.notifyDataSetChanged();
                setListViewHeightBasedOnChildren(lv_add_cailiao);
                break;
            default:
                break;
        }
        // Runs for every click, after this method's own handling and even after finish() has been
        // called.
        super.onClick(v);
    }

    /**
     * Puts the tapped option's name into the last row (the last key in nums), overwriting what was
     * there, then redraws the rows. The row's remark is left unchanged.
     */
    class MyOnItemClickListener implements AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            String name = materials.get(position).getName();
            cailiao_names.put(nums.get(nums.size() - 1), name);
            adapterAddCailiao.notifyDataSetChanged();
        }

    }

    /**
     * Fetches the option list for the chosen category in the background and fills materials.
     * onPostExecute then either shows the grid, opens the login screen or shows an error.
     */
    class AsyncCailiao extends AsyncTask<String, Void, String>
    {
        BufferedReader reader;
        String mUrl;
        int errorCode = 0;//错误码
        String errorMessage = "";//错误信息

        public AsyncCailiao(String url)
        {
            super();
            this.mUrl = url;
        }

        @Override
        protected String doInBackground(String... params)
        {
            HttpParams httpParameters = new BasicHttpParams();
            // Both connecting and reading time out after 5000 ms.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
            HttpConnectionParams.setSoTimeout(httpParameters, 5000);
            HttpClient client = new DefaultHttpClient(httpParameters);
            HttpPost post = new HttpPost();

            try
            {
                post.setURI(new URI(mUrl));
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("categoryId",feileiId+""));
                // Utils.initHttp adds its own fields to the same list, so categoryId and those
                // fields go out together as a UTF-8 form body.
                Utils.initHttp(pairs, ActivityMaterial.this);
                UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(pairs, "UTF-8");
                post.setEntity(encodedFormEntity);
                HttpResponse response = client.execute(post);
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuffer sb = new StringBuffer("");
                String result;

                // Lines are joined without separators; line breaks are only whitespace in JSON, so
                // dropping them does not change the parsed result.
                while ((result = reader.readLine()) != null)
                {
                    sb.append(result);
                }

                JSONObject jsonObject = new JSONObject(sb.toString());
                errorCode = Utils.getErrorCode(jsonObject);
                errorMessage = Utils.getErrorMessage(jsonObject);

                JSONArray array = jsonObject.getJSONArray("results");
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject jsonObject2 = array.getJSONObject(i);
                    ModelMaterial material = new ModelMaterial();
                    material.setId(jsonObject2.getInt("id"));
                    material.setName(jsonObject2.getString("name"));
                    materials.add(material);
                }
            } catch (Exception e)
            {
                // A failure at any step lands here. Whatever errorCode had been parsed by then is
                // kept, or it stays 0 if nothing was parsed, and with no options added the success
                // branch in onPostExecute is not taken.
                e.printStackTrace();
            } finally
            {
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // Runs on every path, after the reader has been closed.
                client.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Code 9000 with at least one option builds the grid adapter. Code 2000 opens the
            // login screen. Anything else shows the server's message, or a network prompt when no
            // message was parsed.
            if (errorCode==9000 && materials.size() > 0){
                adapterGridCailiao = new AdapterGridCailiao(ActivityMaterial.this, materials);
            } else if (errorCode==2000) {
                openActivity(ActivityMaterial.this,ActivityLogin.class);
            } else {
                if(errorMessage.equals("")){
                    showMsg("请检查网络");
                }else{
                    showMsg(errorMessage);
                }
            }
            // Reached on every branch, so after a failure the grid gets whatever
            // adapterGridCailiao holds, which is null if it was never built.
            gv_cailiao.setAdapter(adapterGridCailiao);
        }

    }
}
