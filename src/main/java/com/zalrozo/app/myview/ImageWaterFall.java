/*
 * Supplies one homework card per entry of a ModelHomeworkP list to the XWaterFall base, passing 2
 * where CourseWaterFall passes 1. getView inflates a fresh card, fills it from the entry at that
 * position and loads an avatar and a photo. MyImageLoadingListener rescales the photo to half the
 * screen width, which the constructor reads once. The caller's list is kept by reference and read
 * on every call. Clicks always open ActivityHomeworkDetailed, and both clicks and long presses
 * report to an optional MyDialog. AsyncLoadPhoto stores a downloaded image as a PNG once per URL.
 */
package com.zalrozo.app.myview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedVignetteBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityHomeworkDetailed;
import com.zalrozo.app.business.BusinessSavePhoto;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.model.ModelSavePhoto;
import com.zalrozo.app.tool.AsyncTask;
import com.zalrozo.app.tool.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImageWaterFall extends XWaterFall {
    private List<ModelHomeworkP> homeworkPs;
    private ImageLoader imageLoader;
    private MyImageView imageView;
    /**
     * Reassigned by every getView call; the handler draws into the photo view of the card built
     * last.
     */
    private RoundAngleImageView iv_photo;
    private DisplayImageOptions options,options_head;
    private Context context;
    private LayoutInflater inflater;
    private String TAG = "ImageWaterFall";
    private WindowManager wm;
    /**
     * Display width in pixels, read once in the constructor; the photo listener halves it as the
     * scaling target, and later size changes are not seen.
     */
    private int w;

    private MyDialog dialog;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bitmap bitmap = (Bitmap) msg.obj;
            iv_photo.setImageBitmap(bitmap);
            super.handleMessage(msg);
        }
    };

    public ImageWaterFall(Context context, List<ModelHomeworkP> imgs) {
        super(context, 2, 0);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.homeworkPs = imgs;

        imageLoader = ImageLoader.getInstance();
        // Photos are decoded with power-of-two subsampling, so the decoded size can be larger than
        // the view; setScaleImage then fixes the displayed width.
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.zanweitu)
        .showImageForEmptyUri(R.drawable.zanweitu)
        .showImageOnFail(R.drawable.zanweitu)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .imageScaleType(
        ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();

        // Avatars are drawn with rounded corners of 30dp, converted to pixels, and no margin.
        options_head = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.zanweitu_head)
                .showImageForEmptyUri(R.drawable.zanweitu_head)
                .showImageOnFail(R.drawable.zanweitu_head)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedVignetteBitmapDisplayer(Utils.dip2px(context, 30), 0))
                .imageScaleType(
                        ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        w = wm.getDefaultDisplay().getWidth();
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
        String status = null;
        if (!(homeworkPs.get(position).getImgurl().equals(""))) {
            status = homeworkPs.get(position).getImgurl();
        }
        return status;
    }

    @Override
    public int getContentChildCount() {
        return homeworkPs.size();
    }

    @Override
    public int getNewChildNum() {
        return 12;
    }

    @Override
    public View getView(final int p) {
        View convertView = inflater.inflate(R.layout.item_sgv_homework, null);
        iv_photo = (RoundAngleImageView) convertView.findViewById(R.id.iv_photo);
        ImageView iv_touxiang = (ImageView) convertView.findViewById(R.id.iv_touxiang);
        ImageView iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
        ImageView iv_daren = (ImageView) convertView.findViewById(R.id.iv_daren);
        TextView tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_zan_num = (TextView) convertView.findViewById(R.id.tv_zan_num);
        // A uid of 0 makes the card GONE, with no content, image loads or listeners.
        if (homeworkPs.get(p).getUid() != 0) {
            // An empty intro hides its text view instead of showing blank text.
            if (!homeworkPs.get(p).getIntro().equals("")) {
                tv_intro.setText(homeworkPs.get(p).getIntro());
            } else {
                tv_intro.setVisibility(View.GONE);
            }
            // Expert "1" gives red text plus the badge and "0" gives grey text with no badge; any
            // other value keeps the layout defaults for both.
            if (homeworkPs.get(p).getExpert().equals("1")) {
                tv_name.setTextColor(context.getResources().getColor(R.color.red));
                iv_daren.setVisibility(View.VISIBLE);
            } else if (homeworkPs.get(p).getExpert().equals("0")) {
                tv_name.setTextColor(context.getResources().getColor(R.color.gray));
                iv_daren.setVisibility(View.GONE);
            }
            if (homeworkPs.get(p).getNickname().equals("")) {
                tv_name.setText("用户(" + homeworkPs.get(p).getUid() + ")");
            } else {
                tv_name.setText(homeworkPs.get(p).getNickname());
            }
            // Appending "" turns the count into text; an int passed alone to setText would be read
            // as a string resource id. Seven likes show "7".
            tv_zan_num.setText(homeworkPs.get(p).getLikes() + "");
            imageLoader.displayImage(homeworkPs.get(p).getImgurl(), iv_photo, options, new MyImageLoadingListener());
            imageLoader.displayImage(homeworkPs.get(p).getHeadimgurl(), iv_touxiang,options_head);
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // p is fixed when the card is built. A position still in range passes that
                    // entry's id as "homeworkId"; a position past a shrunken list still opens the
                    // screen, with id 0. The dialog is notified in both cases.
                    if (homeworkPs.size() > p) {
                        Intent intent = new Intent(context, ActivityHomeworkDetailed.class);
                        intent.putExtra("homeworkId", homeworkPs.get(p).getId());
                        context.startActivity(intent);
                        if (dialog != null) {
                            dialog.onClick();
                        }
                    } else {
                        Intent intent = new Intent(context, ActivityHomeworkDetailed.class);
                        intent.putExtra("homeworkId", 0);
                        context.startActivity(intent);
                        if (dialog != null) {
                            dialog.onClick();
                        }
                    }
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (dialog != null) {
                        dialog.showDialog(convertView, p);
                    }
                    // Without a dialog host the long press is left unconsumed.
                    return dialog != null;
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
            appDir = new File(Environment.getExternalStorageDirectory(), "Sanbox");
            if (!appDir.exists()) {
                appDir.mkdir();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The download is skipped when BusinessSavePhoto already holds a record for this
                // URL, and the task still reports "true".
                if (businessSavePhoto.getLocaPhotosByNetworkPact(imageurl).size() == 0) {
                    bitmap = Utils.getBitmapFromServer(imageurl);
                    String fileName = imageurl.replace("/", "").trim()
                            .replace(".", "").replace(":", "") + ".png";
                    File file = new File(appDir, fileName);
                    String picPath = Environment.getExternalStorageDirectory() + "/Sanbox/" + fileName;
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        boolean saved = false;
                        try {
                            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                                throw new IOException("PNG encode failed");
                            }
                            fos.flush();
                            fos.close();
                            saved = true;
                        } finally {
                            // On any failure before saved is set, the stream is closed and the
                            // partial file removed before the exception moves on.
                            if (!saved) {
                                fos.close();
                                file.delete();
                            }
                        }
                        // Reached only after the inner block succeeds, so a record is never
                        // written for a failed file.
                        businessSavePhoto.addLocalPhoto(new ModelSavePhoto(imageurl, picPath));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        throw e;
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                }
                // Write errors and a null bitmap reach the outer catch and give "false".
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
        // Only triggers a refresh. No new data is fetched here, so new entries must already be in
        // the shared list.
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
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // Scales to half the display width; with a 1080-pixel display, each photo is drawn 540
            // pixels wide.
            if (loadedImage != null) {
                ((ImageView) view).setImageBitmap(setScaleImage(loadedImage, w / 2));
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    /**
     * 重新设置图片大小
     */

    public Bitmap setScaleImage(Bitmap bm, int width) {
        // One factor is used for both axes, so the aspect ratio is kept. For a target of 540 and a
        // 270x400 bitmap, the factor is 2.0 and the result is 540x800. Passing true to
        // createBitmap filters the resampled pixels.
        float scaleWidth = (float) width / (float) bm.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        Bitmap newbmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm
                .getHeight(), matrix, true);
        return newbmp;
    }

    /**
     * Passing null stops long-press handling and the post-click callback.
     */
    public void setMyDialog(MyDialog myDialog) {
        this.dialog = myDialog;
    }

    /**
     * showDialog gets the pressed card and its position on a long press; onClick runs after a card
     * click has started the detail activity.
     */
    public interface MyDialog {
        void showDialog(View view, int position);

        void onClick();
    }
}
