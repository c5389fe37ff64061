/*
 * Lists background music tracks, each with a download button whose look depends on whether the
 * track's files already exist in the SanBox/music/<title> folder on external storage. Tapping a
 * missing track starts a MusicBgHandle download; progress is shown as a percent on the button. On
 * success the button switches to its downloaded state and the folder is registered with
 * QupaiService as music at the row's position. A failed download shows a toast and leaves the
 * button at its last percent.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.zalrozo.app.R;
import com.zalrozo.app.zstyle.model.MusicBgHandle;
import com.zalrozo.app.zstyle.model.MusicBgModel;
import com.zalrozo.app.zstyle.utils.SanBoxToast;

import java.io.File;
import java.util.List;

public class SelectMusicAdapter extends SanBoxAdapter {
    /**
     * Fetched once per adapter from AlibabaSDK and used to add each downloaded track.
     */
    QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);

    public SelectMusicAdapter(Activity activity, List list) {
        super(activity, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();

            convertView = LayoutInflater.from(activity).inflate(R.layout.item_music, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.btn_download = (Button) convertView.findViewById(R.id.btn_download);
            // The inflated background and text are saved so a recycled row can go back to them
            // when its track is not downloaded.
            holder.defaultBackground = holder.btn_download.getBackground();
            holder.defaultText = holder.btn_download.getText();

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final MusicBgModel model = (MusicBgModel) mList.get(position);

        holder.tv_name.setText(model.getTitle());

        // ff is the track's folder, e.g. <external>/SanBox/music/<title>; audio.mp3 and
        // icon_without_name.png are looked for inside it.
        String target = Environment.getExternalStorageDirectory().toString() + File.separator + "SanBox" + File.separator +
                "music" + File.separator + model.getTitle();
        final File ff = new File(target);
        final String lujing = target + File.separator + "audio.mp3";
        final File file =  new File(lujing);
        String BmLujing = Environment.getExternalStorageDirectory().toString() + File.separator + "SanBox" + File.separator +
                "music" + File.separator + model.getTitle() + File.separator + "icon_without_name.png";
        final File f = new File(BmLujing);
        // A track counts as downloaded only when both audio.mp3 and icon_without_name.png exist.
        // Otherwise the button gets back the background and text it was inflated with.
        if (f.exists() && file.exists()) {
            holder.btn_download.setBackgroundResource(R.drawable.bg_download_success);
            holder.btn_download.setText("已下载");
        } else {
            holder.btn_download.setBackgroundDrawable(holder.defaultBackground);
            holder.btn_download.setText(holder.defaultText);
        }
        // The listener captures this bind's files and model, so it acts on the track now shown
        // even in a reused row.
        holder.btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Button btn =(Button)v;
                // When both files already exist the tap does nothing.
                if (!f.exists()  || !file.exists()) {
                    MusicBgHandle musicBgHandle = new MusicBgHandle(model);
                    musicBgHandle.downLoad(new MusicBgHandle.DownListener() {
                        @Override
                        public void success() {
                            btn.setBackgroundResource(R.drawable.bg_download_success);
                            btn.setText("已下载");
                            qupaiService.addMusic(position, model.getTitle(),"file://" + ff.getAbsolutePath());
                        }

                        @Override
                        public void onLoading(long total, long current) {
                            // A finished transfer shows 99% rather than 100%, leaving the success
                            // callback to switch the button to its downloaded state.
                            if (current == total) {
                                btn.setText("99%");
                            } else {
                                // Integer percent: 512 of 2048 bytes gives 25%.
                                btn.setText(Math.round(current * 100 / total) + "%");
                            }
                        }

                        @Override
                        public void fail() {
                            // The button keeps whatever percent it last showed.
                            SanBoxToast.makeText(activity, "下载失败", Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
                        }
                    });
                }
            }
        });

        return convertView;
    }

    class Holder {
        TextView tv_name;
        Button btn_download;
        /**
         * Captured once at inflation, so they hold the layout's own look rather than a state set
         * later by binding.
         */
        Drawable defaultBackground;
        CharSequence defaultText;
    }

}
