/*
 * Adapter for a list of users that shows each user's avatar, name, intro and follow button, plus
 * an expert label and a strip of up to three recent course thumbnails when those apply. getView
 * binds each row through the Holder. The follow button routes into attentionOnclick, which either
 * sends an "attention" request at once or, for a user who is already followed, asks for
 * confirmation in showDialog before sending "noAttention". Both request callbacks change the
 * shared ModelStickUser, so later rebinds show the new state. Thumbnail taps go through
 * ivBindClick to the course details screen, and until setFlag_str is called the flag is null and
 * the thumbnail strip stays hidden.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.model.ModelStickUser;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.LastCourseModel;
import com.zalrozo.app.zstyle.model.SanBoxDict;
import com.zalrozo.app.zstyle.utils.DictUtils;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.weiget.SquareImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterMyAttention extends SanBoxAdapter {
    /**
     * The same list object handed to the superclass, kept typed here so rows can read
     * ModelStickUser fields without a cast.
     */
    private List<ModelStickUser> stickUsers;
    /**
     * Compared against the 闪闪达人 text in getView; any other value, including null, hides the
     * thumbnail strip.
     */
    private String flag_str;
    /**
     * Dictionary entries matched by value against a user's expert type to find the label text; may
     * be null, in which case getView leaves the label empty.
     */
    private List<SanBoxDict> dicts_102;

    public AdapterMyAttention(Activity activity, List stickUsers) {
        super(activity, stickUsers);

        dicts_102 = DictUtils.getInstance().initDict_102(activity);
        this.stickUsers = stickUsers;
    }

    public void setFlag_str(String flag_str) {
        this.flag_str = flag_str;
    }

    /**
     * Caches one row's child views so a recycled row can be rebound without looking its views up
     * again.
     */
    public class Holder {
        private ImageView iv_touxiang, iv_touxiang_bg;
        private TextView tv_name, tv_biaoqian, tv_guanzhu;
        private LinearLayout ll_daren;
        private TextView tv_daren_label;

        private LinearLayout ll_last;
        private SquareImageView iv_homework1, iv_homework2, iv_homework3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A null convertView means there is no row to recycle, so a fresh layout is inflated
        // without a parent and its Holder is stored as the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_fans_content, null);
            holder.iv_touxiang = (ImageView) convertView.findViewById(R.id.iv_touxiang);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_biaoqian = (TextView) convertView.findViewById(R.id.tv_biaoqian);
            holder.tv_guanzhu = (TextView) convertView.findViewById(R.id.tv_guanzhu);

            holder.iv_touxiang_bg = (ImageView) convertView.findViewById(R.id.iv_touxiang_bg);
            holder.ll_daren = (LinearLayout) convertView.findViewById(R.id.ll_daren);
            holder.tv_daren_label = (TextView) convertView.findViewById(R.id.tv_daren_label);

            holder.ll_last = (LinearLayout) convertView.findViewById(R.id.ll_last);
            holder.iv_homework1 = (SquareImageView) convertView.findViewById(R.id.iv_homework1);
            holder.iv_homework2 = (SquareImageView) convertView.findViewById(R.id.iv_homework2);
            holder.iv_homework3 = (SquareImageView) convertView.findViewById(R.id.iv_homework3);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ModelStickUser model = stickUsers.get(position);

        // Only an isAttention of exactly 1 counts as followed; any other value shows the follow
        // prompt.
        if (model.getIsAttention() == 1) {
            holder.tv_guanzhu.setText("已关注");
        } else {
            holder.tv_guanzhu.setText("+ 关注");
        }

        // The tag carries the row's current model: the click handler reads it from the view, and
        // the request callbacks compare against it to tell whether the row still shows the same
        // user after recycling.
        holder.tv_guanzhu.setTag(model);
        holder.tv_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModelStickUser model = (ModelStickUser) v.getTag();
                TextView tv = (TextView) v;
                attentionOnclick(model, tv);

            }
        });

        // 加载头像
        Utils.loadheadAll(stickUsers.get(position).getHeadimgurl(), holder.iv_touxiang, 50);
        holder.iv_touxiang_bg.setImageResource(R.drawable.view_touxiang);
        //姓名
        holder.tv_name.setText(model.getNickname() == null ? "" : model.getNickname());
        //简介
        if (TextUtils.isEmpty(model.getIntro())) {
            holder.tv_biaoqian.setText("这家伙很懒，什么都没有留下");
        } else {
            holder.tv_biaoqian.setText("" + model.getIntro());
        }

        List<LastCourseModel> lastCourseModels = model.getLastCourses();
        //作品
        if ("闪闪达人".equals(flag_str) && lastCourseModels != null && lastCourseModels.size() != 0) {
            holder.ll_last.setVisibility(View.VISIBLE);
            // Slots two and three are cleared first because a recycled row may still hold another
            // user's thumbnails and click targets; with two courses, for example, slots one and
            // two are filled and slot three stays blank and inert. Slot one needs no reset because
            // a non-empty list always fills it.
            holder.iv_homework2.setImageDrawable(null);
            holder.iv_homework2.setOnClickListener(null);
            holder.iv_homework3.setImageDrawable(null);
            holder.iv_homework3.setOnClickListener(null);
            // Only indexes 0 to 2 are used; courses past the third are walked but not shown.
            for (int i = 0; i < lastCourseModels.size(); i++) {
                if (i == 0) {
                    Utils.loadImage(lastCourseModels.get(0).getImgurl(), holder.iv_homework1);
                    ivBindClick(holder.iv_homework1, lastCourseModels.get(0).getId());
                }
                if (i == 1) {
                    Utils.loadImage(lastCourseModels.get(1).getImgurl(), holder.iv_homework2);
                    ivBindClick(holder.iv_homework2, lastCourseModels.get(1).getId());
                }
                if (i == 2) {
                    Utils.loadImage(lastCourseModels.get(2).getImgurl(), holder.iv_homework3);
                    ivBindClick(holder.iv_homework3, lastCourseModels.get(2).getId());
                }
            }
        } else {
            holder.ll_last.setVisibility(View.GONE);
        }
        //达人标签
        if (model.getExpert() != null && model.getExpert().equals("1")) {
            holder.ll_daren.setVisibility(View.VISIBLE);
            // Cleared so a recycled row does not keep the previous user's label when no dictionary
            // entry matches or the dictionary is null.
            holder.tv_daren_label.setText("");
            if (dicts_102 != null) {
                for (SanBoxDict dict : dicts_102) {
                    // The first entry whose value equals the expert type wins.
                    if (dict.getDictValue().equals(model.getExpertType())) {
                        holder.tv_daren_label.setText(dict.getDictName());
                        break;
                    }
                }
            }

        } else {
            holder.ll_daren.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Followed users go through a confirmation dialog before unfollowing; other users are followed
     * at once, with their id sent as uid.
     */
    private void attentionOnclick(final ModelStickUser model, final TextView tv) {
        if (model.getIsAttention() == 1) {//取消关注
            showDialog(model, tv);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("uid", model.getId());
            Utils.wsReq("attention", map, activity, new RequestCallback() {
                @Override
                public void complete(WsResult ret) {

                    // On success the model is changed, and the text while the row still shows this
                    // user. A later rebind of this row then shows the new state without reloading
                    // the list.
                    if (ret.isSucess()) {
                        SanBoxToast.makeText(activity, "已关注", Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();

                        model.setIsAttention(1);
                        if (tv.getTag() == model)
                            tv.setText("已关注");
                    } else {
                        // On failure the model and the button text stay as they were, and the
                        // result's error message is shown instead.
                        SanBoxToast.makeText(activity, ret.getErrorMessage(), Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
                    }
                }
            });

        }
    }

    /**
     * The course id travels in the view's tag, and the listener reads it at click time, so the tap
     * opens whichever course was bound to this image view last.
     */
    public void ivBindClick(ImageView iv, final Integer id) {
        iv.setTag(id);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer course_id = (Integer) v.getTag();
                Intent intent = new Intent(activity, ActivityCourseDetails.class);
                intent.putExtra("courseId", course_id);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Confirms an unfollow. Only the 确定 button sends the noAttention request; the 取消 button has no
     * listener and just closes the dialog.
     */
    private void showDialog(final ModelStickUser model, final TextView tv) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("是否取消关注....");

        builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, Object> map = new HashMap<>();
                map.put("uid", model.getId());
                Utils.wsReq("noAttention", map, activity, new RequestCallback() {
                    @Override
                    public void complete(WsResult ret) {
                        if (ret.isSucess()) {
                            SanBoxToast.makeText(activity, "已取消关注", Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();

                            // Mirrors the follow path: the shared model flips to 0, and the button
                            // text changes only if the row is still bound to this user.
                            model.setIsAttention(0);
                            if (tv.getTag() == model)
                                tv.setText("+ 关注");
                        } else {
                            SanBoxToast.makeText(activity, ret.getErrorMessage(), Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
                        }
                    }
                });

            }
        });

        builder.setPositiveButton("取消", null);
        AlertDialog dialog = builder.create();
        // A tap outside the dialog does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
