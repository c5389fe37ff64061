/*
 * Shows an organization's activities in a paged grid. initDate starts the first request for the
 * "orgCode" extra, and getDate's callback appends each returned page to organActivityListModels
 * and refreshes MyAdapter. Scrolling near the end asks for the next page, and pull-to-refresh
 * clears the list and starts again from page 0. currentPage, pageCount, loading and refreshCount
 * are shared by getDate, its callback and the listeners; they keep requests in order and drop
 * responses that belong to an earlier refresh. Tapping an item opens SportsDetailActivity for that
 * item's id.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.OrganActivityDateModel;
import com.zalrozo.app.zstyle.model.OrganActivityListModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SportsListActivity extends ActivityFrame {


    @SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
    private RelativeLayout rl_back;

    @SanBoxViewInject(text = R.string.sports_list, value = R.id.tv_title)
    private TextView tv_title;

    @SanBoxViewInject(value = R.id.tv_back, visibility = View.GONE)
    private TextView tv_back;

    @SanBoxViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

    @SanBoxViewInject(R.id.gv_sports)
    private GridView gv_sports;

    private MyAdapter adapter;

    private LayoutInflater inflater;

    private String orgCode;

    /**
     * Backing list for the grid; only getDate's callback appends to it and only onRefresh clears
     * it.
     */
    private List<OrganActivityListModel> organActivityListModels;

    /**
     * Starts at 1 so only page 0 can be requested before the first response supplies the real
     * count.
     */
    private int pageCount = 1;

    /**
     * Index of the next page to request, advanced as soon as a request is sent.
     */
    private int currentPage = 0;

    /**
     * True from sending a request until a current-generation response arrives; keeps the scroll
     * listener from sending duplicates.
     */
    private boolean loading = false;

    /**
     * Generation counter; each refresh bumps it so callbacks from older requests are ignored.
     */
    private int refreshCount = 0;

    private int pageSize = 8;

    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports_list);
        SanBoxViewUtils.inject(this);
        initView();
    }

    @SanBoxOnClick(R.id.rl_back)
    public void rl_back(View view) {
        finish();
    }

    public void initView() {

        initDate();

        setListener();
    }


    public void setListener() {

        // Resets paging, bumps the generation and clears the list before fetching page 0; the
        // spinner is hidden right away rather than when the data arrives.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 0;
                refreshCount++;
                organActivityListModels.clear();
                getDate();
                srl.setRefreshing(false);
            }
        });

        gv_sports.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the visible range ends one short of the loaded count. For example, 8
                // loaded items with items 0 to 6 visible gives 0 + 7 = 7 = 8 - 1.
                if (!loading && firstVisibleItem + visibleItemCount == organActivityListModels.size() - 1) {
                    getDate();
                }
            }
        });

        gv_sports.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SportsListActivity.this,SportsDetailActivity.class);
                // The item's id becomes the "activityId" extra that SportsDetailActivity reads for
                // its detail request.
                intent.putExtra("activityId",organActivityListModels.get(position).getId());
                startActivity(intent);
            }
        });
    }

    public void initDate() {
        inflater = LayoutInflater.from(this);

        orgCode = getIntent().getStringExtra("orgCode");

        organActivityListModels = new ArrayList<>();

        gson = new Gson();

        adapter = new MyAdapter();

        gv_sports.setAdapter(adapter);

        getDate();
    }

    /**
     * With pageCount 3 this requests pages 0, 1 and 2; the next call sees currentPage equal to 3
     * and only shows the no-more toast.
     */
    public void getDate() {

        if (currentPage == pageCount) {
            SanBoxToast.makeText(this, "沒有了", Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
            return;
        }

        final int page = currentPage;
        final int generation = refreshCount;
        SanBoxService service = SanBoxService.getInstance();
        service.reqOrgActivityList(this, orgCode, currentPage, pageSize, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                // A response to a request sent before the latest refresh is dropped without
                // touching the list or the loading flag.
                if (generation != refreshCount) {
                    return;
                }
                loading = false;
                if (ret.isSucess()) {

                    // The page count is read only from the response to page 0.
                    if (page == 0) {

                        OrganActivityDateModel dateModel = gson.fromJson(gson.toJson(ret.getData()), new TypeToken<OrganActivityDateModel>() {
                        }.getType());

                        if (dateModel.getPageCount() != null && !"".equals(dateModel.getPageCount())) {
                            pageCount = Integer.parseInt(dateModel.getPageCount());
                        }
                    }

                    // Each page's rows come from getResults and are appended in arrival order,
                    // after the same JSON round trip used for the page count.
                    List<OrganActivityListModel> models = gson.fromJson(gson.toJson(ret.getResults()), new TypeToken<List<OrganActivityListModel>>() {
                    }.getType());

                    organActivityListModels.addAll(models);

                    adapter.notifyDataSetChanged();

                } else {
                    SanBoxToast.makeText(SportsListActivity.this, ret.getErrorMessage(), Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
                }
            }
        });

        // currentPage and loading are updated after the request call returns; the callback
        // captured page and generation beforehand, so it still knows which page it answers.
        currentPage++;
        loading = true;
    }

    /**
     * Grid adapter reading straight from organActivityListModels; the click listener indexes that
     * list by position instead of calling getItem.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return organActivityListModels.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Each row is inflated once and its image and title views cached in a ViewHolder tag;
            // recycled rows only rebind the data.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_sports_class, null);
                holder.item_iv = (ImageView) convertView.findViewById(R.id.iv_itemt_sport);
                holder.item_tv = (TextView) convertView.findViewById(R.id.tv_item_sport);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Utils.display(organActivityListModels.get(position).getImgurl(), holder.item_iv);

            holder.item_tv.setText(organActivityListModels.get(position).getTitle());

            return convertView;
        }
    }

    class ViewHolder {
        private ImageView item_iv;
        private TextView item_tv;
    }

}
