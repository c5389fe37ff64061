/*
 * Lists shareable courses with image and title, and opens one shared SharePop when a row is
 * tapped. The tap stores the row's model, takes the image view's drawing cache as a bitmap, rounds
 * its corners and passes it with the title, share url and image url to the popup. The adapter
 * itself is the popup's SanBoxShare.ShareCallBack; on success it forwards the share type and the
 * last tapped model to the ShareCallBack given to its constructor, while failure and cancel do
 * nothing.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.model.ShareCourseModel;
import com.zalrozo.app.zstyle.pop.SharePop;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxShare;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.util.List;

public class ShareCourseAdapter extends SanBoxAdapter implements SanBoxShare.ShareCallBack{
    /**
     * Created once in the constructor and reused for every row; each tap overwrites its
     * parameters.
     */
    private SharePop sharePop;
    private ShareCallBack callBack;
    /**
     * Last tapped course; reported with each success and readable through
     * getClickShareCourseModel.
     */
    private ShareCourseModel clickShareCourseModel;
    public ShareCourseAdapter(Activity activity, List list,ShareCallBack callBack) {
        super(activity, list);
        sharePop = new SharePop(activity);
        this.callBack = callBack;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ShareCourseModel shareCourseModel=(ShareCourseModel)mList.get(position);
        ShareCourseHold viewHolder =null;
        if(convertView==null){
            convertView= LayoutInflater.from(activity).inflate(R.layout.item_share_course, null);
            viewHolder=new ShareCourseHold();
            SanBoxViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ShareCourseHold)convertView.getTag();
        }
            // The click handler reads data, so it must be reset on each bind of a reused holder.
            viewHolder.data=shareCourseModel;
            Utils.loadImageAll(shareCourseModel.getImgurl(), viewHolder.iv_course_img, 64);
            viewHolder.tv_course_title.setText(shareCourseModel.getTitle());
        return convertView;
    }

    public ShareCourseModel getClickShareCourseModel() {
        return clickShareCourseModel;
    }

    class ShareCourseHold extends SanBoxHold{

        @SanBoxViewInject(R.id.ll_course)
        LinearLayout ll_course;
        @SanBoxViewInject(R.id.iv_course_img)
        ImageView iv_course_img;
        @SanBoxViewInject(R.id.tv_course_title)
        TextView tv_course_title;

        @SanBoxOnClick(R.id.ll_course)
        public void ll_course(View view){
            // Set on each tap so the popup reports back to this adapter.
            sharePop.setShareCallBack(ShareCourseAdapter.this);
            ShareCourseModel shareCourseModel = (ShareCourseModel)data;
            // Stored before the bitmap check, so it changes even when no popup opens.
            clickShareCourseModel = shareCourseModel;
            // The drawing cache must be enabled for getDrawingCache to return a bitmap. It is null
            // when the view has not been drawn yet, and then the tap opens no popup.
            iv_course_img.setDrawingCacheEnabled(true);
            Bitmap btm = iv_course_img.getDrawingCache();
            if (btm!=null){
                // A rounded-corner bitmap made from the cache is what the popup receives.
                Bitmap bitmap = Utils.GetRoundedCornerBitmap(activity,btm,5);
                sharePop.setParam(shareCourseModel.getTitle(), shareCourseModel.getShareUrl(), bitmap, shareCourseModel.getImgurl());
                sharePop.init();
            }
        }
    }

    @Override
    public void onSucess(Integer type) {
        // The model is the one from the most recent tap, so the callback learns which course was
        // shared.
        callBack.onSucess(type,clickShareCourseModel);
    }

    @Override
    public void onFail(Integer type) {

    }

    @Override
    public void onCancel(Integer type) {

    }

    /**
     * Implemented by the adapter's owner to learn which course was shared and with which type.
     */
    public interface ShareCallBack{
        public void onSucess(Integer type,ShareCourseModel clickShareCourseModel);
    }
}
