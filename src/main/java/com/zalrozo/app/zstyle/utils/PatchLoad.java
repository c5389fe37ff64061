/*
 * Finds, verifies and applies a hot patch on a worker thread. install starts the thread, and on
 * SDK levels below 20 it looks under the app's files directory for a .fix file. check requests the
 * server's MD5 in parallel and compares it with that file's MD5. On a match the file is copied to
 * an .apk, and PatchMain.load applies it only if its signatures equal the app's. Otherwise a fresh
 * .fix is downloaded and applied only if its MD5 matches. The static block first loads a native
 * library chosen by SDK level.
 */
package com.zalrozo.app.zstyle.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.taobao.hotpatch.patch.PatchMain;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 网络补丁
 *
 */
public class PatchLoad {

    /**
     * Created eagerly. Static initialisers run in text order, so this constructor runs before the
     * native library block below.
     */
    private static PatchLoad patchLoad = new PatchLoad();

    /**
     * Overwritten by every getInstance call and used by all later steps, so the last context
     * passed is the one used.
     */
    private static Context context;

    private boolean isSupport = false;

    private boolean isLDevice = false;

    /**
     * Volatile so that the worker thread's wait in check sees the value written by the HTTP
     * callback. Null means no answer yet; "" means the request failed.
     */
    private volatile String ServicePatchMD5;

    /**
     * Set by check or by the download callback before runPatchApk reads it.
     */
    private String patchPath;

    //补丁下载地址
    private String url;

    private PatchLoad() {
        isSupport = true;
        // True on SDK 20 and above, where loadCurrentPatch does nothing.
        isLDevice = Build.VERSION.SDK_INT >= 20;
    }

    public static PatchLoad getInstance(Context context) {

        PatchLoad.context = context;

        return patchLoad;
    }

    static {
        try {
            // SDK 22 loads dexposed_l51, SDK 20–21 dexposed_l, SDK 15–19 dexposed, and 14 or lower
            // nothing. Catching Throwable lets the class finish loading when a library is absent.
            if (Build.VERSION.SDK_INT == 22) {
                System.loadLibrary("dexposed_l51");
            } else if (Build.VERSION.SDK_INT > 19 && Build.VERSION.SDK_INT <= 21) {
                System.loadLibrary("dexposed_l");
            } else if (Build.VERSION.SDK_INT > 14) {
                System.loadLibrary("dexposed");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void install() {
        //服务器的md5在主线程返回，check在别的线程等它
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadCurrentPatch();
            }
        }).start();
    }

    private void loadCurrentPatch() {
        if (!isLDevice && isSupport) {

            //补丁存储地址
            String path = context.getFilesDir().getAbsolutePath() + "/SanBox/Fix";

            //是否有下载的补丁，补丁是否和远程是一致
            if (check(path)) {

                runPatchApk();
            } else {

                HttpUtils httpUtils = new HttpUtils();
                // The file is saved as version.fix in the same folder, so a later check finds it
                // as the local patch.
                httpUtils.download(url, path + "/version.fix", true, false, new RequestCallBack<File>() {

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        try {
                            //下载的补丁和服务器一致才加载
                            if (MD5Utils.getFileMD5String(responseInfo.result).equals(ServicePatchMD5)) {
                                patchPath = responseInfo.result.getAbsolutePath();
                                runPatchApk();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
            }
        }
    }

    private void runPatchApk() {

        File fix = new File(patchPath);

        // replace is case-sensitive, so ".../SanBox/Fix/version.fix" becomes
        // ".../SanBox/Fix/version.apk" and the "Fix" folder name is kept.
        File apk = new File(patchPath.replace("fix", "apk"));

        try {
            if (!apk.exists()) {
                apk.createNewFile();
            }
            // FileOutputStream truncates the target, so any older .apk is fully overwritten by the
            // current patch.
            copyFile(fix, apk);

            //补丁须和应用同一签名
            if (sameSigner(apk)) {
                PatchMain.load(context, apk.getAbsolutePath(), null);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return true 补丁的签名和应用的签名相同
     */
    private boolean sameSigner(File apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo patch = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        try {
            PackageInfo app = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares signature by signature in order. It returns false when the
            // archive could not be parsed or has no signatures.
            return patch != null && patch.signatures != null && Arrays.equals(patch.signatures, app.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @param path 补丁路径
     * @return true 存在且一致，false 不一致、不存在或读取补丁出错。
     */
    private boolean check(String path) {

        //取服务器补丁的md5值
        getServicePatchMD5();

        File dir = new File(path);
        if (dir.exists()) {

            // The first file ending in ".fix" becomes the patch, and every other file in the
            // folder is then deleted.
            File[] files = dir.listFiles();

            //取补丁路径
            File patchFile = null;
            for (File file : files) {

                if (file.getName().endsWith(".fix")) {
                    patchFile = file;
                    break;
                }
            }

            //删除不是补丁的文件
            delFiles(files, patchFile);

            //无补丁，不同步
            if (patchFile == null) {
                return false;
            }
            patchPath = patchFile.getAbsolutePath();

            //等待服务器返回md5
            while (ServicePatchMD5 == null) {
            }
            // Reached only after the wait above ends, which happens once the request callback
            // stores an MD5 or "".
            try {

                //补丁MD5
                String fixPatchMD5 = MD5Utils.getFileMD5String(patchFile);

                //服务器跟补丁是否同步
                if (ServicePatchMD5.equals(fixPatchMD5)) {
                    return true;
                } else return false;

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 获取服务器补丁md5
     */
    private void getServicePatchMD5() {
        // Runs asynchronously. check continues scanning the folder while this request is in
        // flight.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ServicePatchMD5 = responseInfo.result;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Storing "" instead of leaving null ends the wait in check.
                ServicePatchMD5 = "";
            }
        });
    }

    private void delFiles(File[] filesList, File exclude) {
        if (filesList.length == 0) {
            return;
        }
        for (int i = 0; i < filesList.length; i++) {
            // Compares by reference, so only the exact File object chosen as the patch survives.
            // With a null exclude, every file is deleted.
            if (filesList[i] != exclude) {
                filesList[i].delete();
            }
        }
    }

    private void copyFile(File sourceFile, File targetFile) throws IOException {
        BufferedInputStream inBuff = null;
        BufferedOutputStream outBuff = null;
        try {
            inBuff = new BufferedInputStream(new FileInputStream(sourceFile));

            outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));

            // Copies in 5120-byte chunks until read returns -1 at end of file.
            byte[] b = new byte[1024 * 5];
            int len;
            while ((len = inBuff.read(b)) != -1) {
                outBuff.write(b, 0, len);
            }

            outBuff.flush();
        } finally {
            // Both streams are closed in finally, so they are released even when reading or
            // writing throws.
            if (inBuff != null)
                inBuff.close();
            if (outBuff != null)
                outBuff.close();
        }
    }
}
