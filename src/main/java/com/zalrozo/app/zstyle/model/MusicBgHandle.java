/*
 * Downloads a music item's audio file and cover image into a per-title folder under external
 * storage, then reports progress and the outcome to a DownListener. downLoad stores the listener
 * and starts both transfers: the audio through an xUtils HttpUtils download, and the image through
 * a JsonTask that hands back a Bitmap, which is then written as PNG. The flags isDownLoadMp3 and
 * isDownLoadBitmap are shared by both callbacks, and whichever path sets its flag second raises
 * success. Both paths locate the folder through resolveTarget, which rejects titles whose
 * canonical path falls outside the music base folder.
 */
package com.zalrozo.app.zstyle.model;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zalrozo.app.zstyle.utils.JsonTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @Description:音乐背景工具类
 */
public class MusicBgHandle{

    /**
     * Supplies the title that names the folder, the audio URL and the cover URL.
     */
    private MusicBgModel model;
    private boolean isDownLoadMp3 = false;
    private boolean isDownLoadBitmap = false;
    private DownListener listener;
    public MusicBgHandle(MusicBgModel model){
        this.model = model;
    }

    /**
     * The listener has to be assigned before either transfer starts, because both callbacks read
     * this field; with a null listener, progress and results are silently dropped.
     */
    public void downLoad(DownListener listener){
        this.listener = listener;

        downMusic();
        downBitmap();
    }

    /**
     * Builds the path base/title and returns it only if its canonical form lies inside the base.
     * For example, the title "../x" resolves to SanBox/x, fails the prefix test and yields null;
     * an IOException also yields null.
     */
    private String resolveTarget(){
        String target = Environment.getExternalStorageDirectory().toString()
                +File.separator + "SanBox"
                + File.separator+ "music"
                + File.separator+model.getTitle();
        File base = new File(Environment.getExternalStorageDirectory().toString()
                +File.separator + "SanBox"
                + File.separator+ "music");
        try {
            // The trailing separator means the target must be a child of the base, so a sibling
            // path such as SanBox/music2 does not pass the startsWith test.
            String basePath = base.getCanonicalPath() + File.separator;
            String targetPath = new File(target).getCanonicalPath();
            if(!targetPath.startsWith(basePath)){
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return target;
    }

    private void downMusic(){

        // A rejected title reports fail before any request is sent.
        String target = resolveTarget();
        if(target == null){
            if(listener != null){
                listener.fail();
            }
            return;
        }

        // The file name is fixed, so repeating the download for the same title targets the same
        // file.
        String lujing = target+File.separator+"audio.mp3";
        HttpUtils httpUtils = new HttpUtils();
        // The two false arguments are the xUtils auto-resume and auto-rename options; with both
        // off, the file is fetched whole to exactly this path.
        httpUtils.download(model.getMusicurl(), lujing, false,false,new RequestCallBack<File>() {
            @Override
            public void onStart() {
                super.onStart();

            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                if(listener != null){
                    listener.onLoading(total,current);
                }
                // Completion is detected here and not in the empty onSuccess: a download progress
                // report with current equal to total sets the audio flag, and success fires only
                // if the image flag is already true.
                if(!isUploading&&current==total){
                    isDownLoadMp3 = true;
                    if(isDownLoadMp3 && isDownLoadBitmap){
                        if(listener != null){
                            listener.success();
                        }
                    }
                }
            }
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
            }
            // A failure before progress reaches the total leaves the audio flag false, so neither
            // path can raise success afterwards.
            @Override
            public void onFailure(HttpException e, String s) {
                if(listener != null){
                    listener.fail();
                }
            }
        });
    }

    private void downBitmap(){
        JsonTask task = new JsonTask(new JsonTask.CallBack(){
            @Override
            public void getData(Bitmap bm) {
                // The target is resolved again inside the callback. A rejected title leaves the
                // image flag false without calling the listener, so this path reports neither
                // success nor fail.
                String target = resolveTarget();
                if(target == null){
                    isDownLoadBitmap = false;
                    return;
                }
                // Creates the title folder when it is missing, and the audio download writes into
                // the same folder.
                File file = new File(target);
                if(!file.exists()){
                    file.mkdirs();
                }
                File f = new File(target,"icon_without_name.png");
                if(!f.exists()){
                    try{
                        f.createNewFile();
                    }catch(IOException e){
                        e.printStackTrace();
                    }
                }
                Log.i("11111111", "bm-->" + bm);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(f);
                    // PNG is lossless, so Android ignores the quality value of 90 for this format.
                    bm.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                    out.close();
                    isDownLoadBitmap = true;
                    // When the audio flag is already set, this image write is the second to finish
                    // and therefore raises success.
                    if(isDownLoadMp3 && isDownLoadBitmap){
                        if(listener != null){
                            listener.success();
                        }
                    }
                } catch (IOException e) {

                    // A write failure clears the image flag and reports fail to the listener.
                    isDownLoadBitmap = false;
                    if(listener != null){
                        listener.fail();
                    }
                    e.printStackTrace();
                } finally {
                    if(out != null){
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // The cover URL is handed to JsonTask, and the getData callback above receives the Bitmap
        // it produces.
        task.execute(model.getImgurl());
    }
    /**
     * onLoading reports audio progress only, because the image path never calls it.
     */
    public interface DownListener{
        public void onLoading(long total, long current);
        public void success();
        public void fail();
    }
}
