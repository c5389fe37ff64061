/*
 * Pages through an organisation's images in a ViewPager, recycling a pool of five RelativeLayout
 * pages and drawing each image in a fresh MatrixImageView. Pages first come from the OrganImgModel
 * list passed in; when the last of them is shown, reqOrgImageList asks SanBoxService for a page of
 * 20. A non-empty reply appends its urls, sets totalSize to the url count, switches
 * instantiateItem over to urls and refreshes the pager, and reaching the last url fetches the next
 * page. reqPending keeps at most one request in flight.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalrozo.app.R;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.OrganImgModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.weiget.MatrixImageView;

import java.util.ArrayList;
import java.util.List;

public class OrganImageViewPagerAdapter extends PagerAdapter{

    protected Activity activity;
    protected List<String> urls;
    /**
     * Fixed pool of five pages picked by position % 5; position 7 uses views.get(2).
     */
    private List<View> views;
    /**
     * Returned by getCount; starts at the initial list size and becomes urls.size() after each
     * non-empty reply.
     */
    private int totalSize;
    /**
     * Lets the request callback reach the adapter, since this inside the callback is the callback
     * itself.
     */
    private OrganImageViewPagerAdapter self;
    /**
     * Next page to request; advanced only on a non-empty reply.
     */
    private int pageIndex = 0;
    private String orgCode;
    private final int PAGESIZE = 20;
    private List<OrganImgModel> organImgModels;
    private boolean httpReq = false;
    /**
     * True from the start of a request until its callback, so calls made while waiting return at
     * once.
     */
    private boolean reqPending = false;


    public OrganImageViewPagerAdapter(Activity activity,String orgCode,List<OrganImgModel> organImgModels){

        this.activity = activity;
        this.orgCode = orgCode;
        this.organImgModels = organImgModels;
        totalSize = organImgModels.size();
        urls = new ArrayList<String>();
        views = new ArrayList<View>();
        initViews();
        self = this;
    }

    @Override
    public int getCount() {
        return totalSize;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView(views.get(position % 5));
    }

    @Override
    public Object instantiateItem(View container, int position) {

        // The pooled page is emptied and given a new image view, so a reused page never shows the
        // image it held before.
        RelativeLayout fl = (RelativeLayout) views.get(position % 5);
        fl.removeAllViews();
        MatrixImageView mk = createMatrixImageView();

        fl.addView(mk);
        ((ViewPager)container).addView(fl, 0);

        // Initial models are used only until the first non-empty reply sets httpReq.
        if (position<organImgModels.size() && !httpReq){

            // Showing the last initial image starts the next fetch before the user reaches the
            // end.
            if (position == organImgModels.size() - 1){
                reqOrgImageList();
            }
            Utils.displayWithoutDefault(organImgModels.get(position).getImgurl(), mk);
        }else{

            // Same look-ahead for fetched urls: the last one triggers the following page.
            if (position == urls.size() - 1){
                reqOrgImageList();
            }
            Utils.displayWithoutDefault(urls.get(position), mk);
        }

        return fl;
    }

    private void initViews() {

        // Inflated once here; instantiateItem and destroyItem only attach and detach these pages.
        for (int i = 0; i < 5; i++) {
            RelativeLayout frameLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.item_image, null);
            views.add(frameLayout);
        }
    }

    public void reqOrgImageList(){
        if (reqPending) {
            return;
        }
        reqPending = true;
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqOrgImageList(activity, orgCode,pageIndex,PAGESIZE,new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                reqPending = false;
                if(ret.isSucess()) {
                    List<OrganImgModel> organEnvironmentModels = Utils.wsConvertResults(ret, OrganImgModel.class);
                    // An empty page leaves pageIndex, urls and the pager unchanged, so the same
                    // page is asked for again the next time the last item is shown.
                    if (organEnvironmentModels.size() != 0) {
                        pageIndex++;
                        for (OrganImgModel organEnvironmentModel:organEnvironmentModels) {
                            urls.add(organEnvironmentModel.getImgurl());
                        }
                        totalSize = urls.size();
                        // Set on a non-empty successful reply. From then on instantiateItem
                        // reads from urls.
                        httpReq = true;
                        self.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private MatrixImageView createMatrixImageView() {
        // Fills the page and centres the image view in it.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        MatrixImageView mk = new MatrixImageView(activity);
        mk.setLayoutParams(lp);
        return mk;
    }
}
