/*
 * Supplies one course card per entry of a ModelCourse list to the XWaterFall base, which calls
 * getContentChildCount, getMark and getView for each position and onScrollToBottom at the list's
 * end. getView inflates a fresh card, fills its text from the course at that position and starts
 * two image loads through the shared ImageLoader: an avatar and a photo that
 * MyImageLoadingListener redraws once it arrives. The constructor keeps the caller's list by
 * reference, so every call reads its current contents. Clicks and long presses report to an
 * optional MyDialog set through setMyDialog. AsyncLoadPhoto downloads an image once per URL,
 * writes it as a PNG under external storage and records it with BusinessSavePhoto.
 */
package com.zalrozo.app.myview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseBrowse;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.business.BusinessSavePhoto;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.model.ModelSavePhoto;
import com.zalrozo.app.tool.AsyncTask;
import com.zalrozo.app.tool.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CourseWaterFall extends XWaterFall {
    private List<ModelCourse> courses;
    private ImageLoader imageLoader;
    /**
     * Pixel height given to each card's photo in getView; its width follows the parent.
     */
    private int mWidth;
    /**
     * Fixed for the instance, so every card shares one choice: true hides the follow and like
     * icons, false shows them.
     */
    private boolean flag;
    /**
     * Both option sets cache in memory and on disk, decode to RGB_565 (two bytes per pixel) and
     * scale EXACTLY; they differ only in their placeholder drawables.
     */
    private DisplayImageOptions options, options_head;
    private Context context;
    private LayoutInflater inflater;
    private String TAG = "ImageWaterFall";

    private MyDialog dialog;//长按对话框

    /**
     * Reassigned on every getView call, so iv_photo always points at the photo view of the card
     * built last; the handler writes into it.
     */
    ImageView iv_photo, iv_touxiang;

    public CourseWaterFall(Context context, List<ModelCourse> imgs, int width, boolean flag) {
        super(context, 1, 0);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.courses = imgs;
        this.mWidth = width;
        this.flag = flag;

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.zanweitu)
                .showImageForEmptyUri(R.drawable.zanweitu)
                .showImageOnFail(R.drawable.zanweitu)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(
                        ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        options_head = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.zanweitu_head)
                .showImageForEmptyUri(R.drawable.zanweitu_head)
                .showImageOnFail(R.drawable.zanweitu_head)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(
                        ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    protected void onRecycleView(int position, View view) {
    }

    @Override
    protected void onResumeView(int position, View view) {
    }

    @Override
    public int getChildHeight(int position) {
        return 0;
    }

    @Override
    public Object getMark(int position) {
        // An empty image URL maps to null, so the base gets no mark for that position.
        String status = null;
        if (!(courses.get(position).getImgurl().equals(""))) {
            status = courses.get(position).getImgurl();
        }
        return status;
    }

    @Override
    public int getContentChildCount() {
        return courses.size();
    }

    @Override
    public int getNewChildNum() {
        return 12;
    }

    @Override
    public View getView(final int p) {
        // A new view is inflated on every call and never reused; with a null parent the root's XML
        // layout_ attributes are not applied.
        View convertView = LayoutInflater.from(context).inflate(
                R.layout.item_course_new, null);
        iv_photo = ((ImageView) convertView.findViewById(R.id.iv_photo));
        iv_touxiang = ((ImageView) convertView.findViewById(R.id.iv_touxiang));
        ImageView iv_shenghe = (ImageView) convertView.findViewById(R.id.iv_shenghe);
        ImageView iv_guanzhu = (ImageView) convertView.findViewById(R.id.iv_guanzhu);
        ImageView iv_like = (ImageView) convertView.findViewById(R.id.iv_like);
        if(flag){//我的
            iv_guanzhu.setVisibility(View.GONE);
            iv_like.setVisibility(View.GONE);
        }else{//发现
            iv_guanzhu.setVisibility(View.VISIBLE);
            iv_like.setVisibility(View.VISIBLE);

        }
        ImageView iv_daren = (ImageView) convertView.findViewById(R.id.iv_daren);
        TextView tv_name = ((TextView) convertView.findViewById(R.id.tv_name));
        TextView tv_time = ((TextView) convertView.findViewById(R.id.tv_time));
        TextView tv_zan = ((TextView) convertView.findViewById(R.id.tv_zan));
        View v_top = convertView.findViewById(R.id.v_top);
        TextView tv_title = ((TextView) convertView.findViewById(R.id.tv_title));
        RelativeLayout ll_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
        ll_bg.setBackgroundColor(getResources().getColor(R.color.white));//设置背景色
        if (courses.get(p).getExpert().equals("1")) {
            iv_daren.setVisibility(View.VISIBLE);
        } else {
            iv_daren.setVisibility(View.GONE);
        }
        // The top spacer is shown only on the first card.
        if (p == 0) {
            v_top.setVisibility(View.VISIBLE);
        } else {
            v_top.setVisibility(View.GONE);
        }

        // Status "1" and "2" pick different badge drawables; any other status keeps the layout's
        // default background.
        if (courses.get(p).getStatus().equals("1")) {
            iv_shenghe.setBackgroundDrawable(getResources().getDrawable(R.drawable.shenghez));
        } else if (courses.get(p).getStatus().equals("2")) {
            iv_shenghe.setBackgroundDrawable(getResources().getDrawable(R.drawable.shenghes));
        }
        // A course id of 0 makes the card GONE, with no text, image loads or listeners.
        if (courses.get(p).getId() != 0) {
            if(courses.get(p).getTitle().equals("")){
                tv_title.setText("暂无标题");
            }else{
                tv_title.setText(courses.get(p).getTitle());
            }

            // For example, 120 views and 8 likes read "阅读120/赞8".
            tv_zan.setText("阅读" + courses.get(p).getViews() + "/" + "赞" + courses.get(p).getLikes());
            // Expert "0" gives grey text and "1" red; any other value keeps the layout's colour.
            if (courses.get(p).getExpert().equals("0")) {
                tv_name.setTextColor(getResources().getColor(R.color.greyx));
            } else if (courses.get(p).getExpert().equals("1")) {
                tv_name.setTextColor(getResources().getColor(R.color.red));
            }
            // An empty nickname falls back to the user id, so uid 42 shows "用户(42)".
            if (courses.get(p).getNickname().equals("")) {
                tv_name.setText("用户(" + courses.get(p).getUid() + ")");
            } else {
                tv_name.setText(courses.get(p).getNickname());
            }
            if(courses.get(p).getCreateTime().equals("")){
                tv_time.setText("暂无发布时间");
            }else{
                tv_time.setText(courses.get(p).getCreateTime());
            }

            // The photo spans the parent's width, is mWidth pixels tall and sits 75dp below the
            // top, converted to pixels by Utils.dip2px.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                    .MATCH_PARENT, mWidth);
            params.topMargin = Utils.dip2px(context,75);
            iv_photo.setLayoutParams(params);
            // The avatar uses options_head with no listener; the photo also passes
            // MyImageLoadingListener, which replaces the loaded bitmap with a cropped copy.
            ImageLoader.getInstance().displayImage(courses.get(p).getHeadimgurl(), iv_touxiang, options_head);
            imageLoader.displayImage(courses.get(p).getImgurl(), iv_photo, options, new MyImageLoadingListener());

            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // p is fixed when the card is built, so the size check covers a list that
                    // shrank afterwards. Status "9" opens ActivityCourseDetails and "1" opens
                    // ActivityCourseBrowse, both passing the course id as "courseId" and then
                    // notifying the dialog. Any other status, or a position past the end, falls
                    // through to the toast.
                    if(courses.size() > p) {
                        String status = courses.get(p).getStatus();
                        if(status.equals("9")) {
                            Intent intent = new Intent(context, ActivityCourseDetails.class);
                            intent.putExtra("courseId", courses.get(p).getId());
                            context.startActivity(intent);
                            if(dialog!=null){
                                dialog.onClick();
                            }
                            return;
                        } else if(status.equals("1")){
                            Intent intent = new Intent(context, ActivityCourseBrowse.class);
                            intent.putExtra("courseId", courses.get(p).getId());
                            context.startActivity(intent);
                            if(dialog!=null){
                                dialog.onClick();
                            }
                            return;
                        }
                    }
                    Toast.makeText(context, "该教程已被删除或失效",200).show();
                }
            });

            // The long press is consumed only when a dialog host is set; returning false lets the
            // view go on to its normal click handling.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(dialog!=null){
                        dialog.showDialog(convertView,p);
                        return true;
                    }
                    return false;
                }
            });
        } else {
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Fetches one image URL on a background thread and stores it as a PNG under external storage.
     * The result is the string "true" or "false".
     */
    class AsyncLoadPhoto extends AsyncTask<String, Void, String> {
        String reslut = "false";
        Bitmap bitmap;
        String imageurl;
        MyImageView imageView;
        int type;
        BusinessSavePhoto businessSavePhoto;
        File appDir;

        public AsyncLoadPhoto(String image, MyImageView imageView, Context context, int type) {
            this.imageurl = image;
            this.imageView = imageView;
            this.type = type;
            businessSavePhoto = new BusinessSavePhoto(context);
            // mkdir creates only this single directory under the external storage root.
            appDir = new File(Environment.getExternalStorageDirectory(), "Sanbox");
            if (!appDir.exists()) {
                appDir.mkdir();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The download happens only when BusinessSavePhoto has no local record for this
                // URL; when a record exists, the task reports "true" without touching the network.
                if (businessSavePhoto.getLocaPhotosByNetworkPact(imageurl).size() == 0) {
                    bitmap = Utils.getBitmapFromServer(imageurl);
                    String fileName = imageurl.replace("/", "").trim()
                            .replace(".", "").replace(":", "") + ".png";
                    File file = new File(appDir, fileName);
                    String picPath = Environment.getExternalStorageDirectory() + "/Sanbox/" + fileName;
                    boolean saved = false;
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                                throw new IOException("compress failed");
                            }
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                        // The record is stored after the stream is flushed and closed.
                        businessSavePhoto.addLocalPhoto(new ModelSavePhoto(imageurl, picPath));
                        saved = true;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        throw e;
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    } finally {
                        // Any failure before saved is set, including a throw from addLocalPhoto,
                        // deletes the partly written file.
                        if (!saved) {
                            file.delete();
                        }
                    }
                }
                // Write errors are passed on to the outer catch, which gives "false". A null bitmap
                // throws NullPointerException at compress; the outer catch handles that too, which
                // gives "false".
                reslut = "true";
            } catch (Exception e) {
                e.printStackTrace();
                reslut = "false";
            }
            return reslut;
        }

        @Override
        protected void onPostExecute(String result) {
            // This reads the field rather than the parameter; they match because doInBackground
            // returns the field.
            if (reslut.equals("true")) {
                switch (type) {
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onScrollToBottom() {
        notifyDataSetChanged();
    }

    private class MyImageLoadingListener implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap leaves whatever the loader already displayed; otherwise the view gets
            // Utils.ImageCrop's result for argument 1.00.
            if (loadedImage != null) {
                ((ImageView) view).setImageBitmap(Utils.ImageCrop(loadedImage, 1.00));
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object. It puts
     * the Bitmap carried in msg.obj into iv_photo, the photo view of the card built last.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bitmap bitmap = (Bitmap) msg.obj;
            iv_photo.setImageBitmap(bitmap);
            super.handleMessage(msg);
        }
    };

    /**
     * Passing null stops long-press handling and the post-click callback.
     */
    public void setMyDialog(MyDialog myDialog) {
        this.dialog = myDialog;
    }

    /**
     * showDialog gets the pressed card and its position on a long press; onClick runs after a card
     * click has started an activity.
     */
    public interface MyDialog {
        void showDialog(View view, int position);

        void onClick();
    }

}
