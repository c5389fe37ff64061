/*
 * Runs the user-profile screen: it shows nickname, sex, intro, phone, user id, family role and
 * head image from the "SanBox" preferences, lets the user change them, and posts the changes to
 * the server. onCreate finds the views, sets up the image loader, fills the views from preferences
 * and then wires the clicks. onResume reloads the role from the server, applies any nickname or
 * intro text held in the static fields, and may start a head-image upload. A new head image passes
 * through two chained background tasks: AsyncUpLaod posts the picture and keeps the returned URL
 * in upLoadPhoto, then AsyncUpdateHeaderIcon sends that URL to the profile service. Saving the
 * text fields runs AsyncupdateUserInfo, which writes the values back to preferences and closes the
 * screen when the server answers 9000.
 */
package com.zalrozo.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelUpLoadPhoto;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.UpLoadProgress;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.PictureUtil;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.UploadUtil;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.AddressActivity;
import com.zalrozo.app.zstyle.activity.BindPhoneOrChangePsdActivity;
import com.zalrozo.app.zstyle.activity.MyCharacter;
import com.zalrozo.app.zstyle.activity.MyIntroActivity;
import com.zalrozo.app.zstyle.activity.MyNicknameActivity;
import com.zalrozo.app.zstyle.event.UpdateMineEvent;
import com.zalrozo.app.zstyle.model.BabyModel;
import com.zalrozo.app.zstyle.pop.AutoBtnPop;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.zalrozo.app.zstyle.weiget.SanBoxDialog;
import com.zalrozo.app.zstyle.service.SanBoxUrl;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * Leans on the inherited showMsg, openActivity, activityList and onClick; every clickable view
 * uses this activity as its listener, so all taps arrive in onClick below.
 */
public class ActivityUserInfo extends ActivityFrame {
    private ImageView iv_back, iv_touxiang_bg, iv_touxiang, iv_intro, iv_sex, iv_close;
    private Button btn_close, btn_Photograph, btn_Gallery;
    private RelativeLayout rl_touxiang, rl_back, rl_m_address,rl_my_charactor, rl_exit, rl_sex, rl_nickname, rl_intro, rl_ptoto, rl_bind_phone;
    private TextView tv_back, tv_top_right, tv_title, tv_nickname, tv_uid_number,tv_juese, tv_phone, tv_intros, tv_sex, tv_exit;
    private AutoBtnPop pop, pop_sex;
    private ImageLoader imageLoader;
    /**
     * Both endpoint strings already end in "?" and are used unchanged as the POST URI. nickname
     * and sex hold the values the update task sends, with sex kept as the server code "1" or "2"
     * rather than the label.
     */
    private String url_updateUserInfo = SanBoxUrl.Url + "/sanbox/rest/ws/req/updateUserInfo?", nickname, sex, url_updateHeaderIcon = SanBoxUrl.Url + "/sanbox/rest/ws/req/updateHeaderIcon?";
    private DisplayImageOptions options_head;
    private String name;
    private RadioButton radio_sex_boy, radio_sex_girl;
    private SharedPreferences sharedPreferences;
    /**
     * flag_intro records whether the intro text is showing and drives the iv_intro toggle;
     * flag_sex is reset after a successful save.
     */
    private boolean flag, flag_intro, flag_sex = false;
	private String intro, mobile = "";
    /**
     * Public and static, so it outlives this activity instance. This class only reads it, and sets
     * it back to null after a successful upload so the next resume does not send it again.
     */
    public static Bitmap cutBitmap = null;
    private String url_upload = SanBoxUrl.Url + "/gimg/upload?";
    /**
     * Set by AsyncUpLaod on its worker thread and read later by
     * AsyncUpdateHeaderIcon.onPostExecute, so the picture upload must finish before the header
     * update runs.
     */
    private ModelUpLoadPhoto upLoadPhoto;
    /**
     * Counts onResume calls; the first resume, which comes straight after onCreate, is left out of
     * the pending-bitmap upload.
     */
    private int count = 0;
    /**
     * Static text read by initNickname on every resume; a non-empty value replaces what the view
     * shows. This class never clears these fields.
     */
    public  static String nicknames = null;
    public static String intros = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // The order matters: bindData writes into the views that initView looks up, and it shows
        // the head image through the loader that initImageLoader creates. Listeners go on last,
        // once every view reference is set.
        initView();
        initImageLoader();
        bindData();
        bindListener();
    }

    /**
     * Fetches the user's baby record with the stored token and shows the family role it holds. The
     * label changes only when the request succeeds, so a failed call leaves the old text in place.
     */
    private void init() {
        String token = SharedPreferenceUtils.getToken(this);
        SanBoxService service = SanBoxService.getInstance();
        service.reqUserBabys(this, token, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    Gson gson = new Gson();
                    // Turns whatever object getData returns into a typed BabyModel by serialising
                    // it to JSON and parsing it again.
                    BabyModel model = gson.fromJson(gson.toJson(ret.getData()), BabyModel.class);
                    String role = model.getRole();
                    // Role codes map to labels: "1000" other, "1001" dad, "1002" mom. Any other
                    // code, or a null role, shows the not-selected label.
                    if (role != null) {
                        if (role.equals("1000")) {
                            tv_juese.setText("其他");
                        } else if (role.equals("1001")) {
                            tv_juese.setText("爸爸");
                        } else if (role.equals("1002")) {
                            tv_juese.setText("妈妈");
                        } else {
                            tv_juese.setText("未选择");
                        }
                    } else {
                        tv_juese.setText("未选择");
                    }
                }
            }
        });
    }

    /**
     * A view left out of this list never reaches its case in onClick.
     */
    private void bindListener() {
        iv_close.setOnClickListener(this);
        btn_Gallery.setOnClickListener(this);
        btn_Photograph.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        rl_touxiang.setOnClickListener(this);
        tv_top_right.setOnClickListener(this);
        iv_intro.setOnClickListener(this);
        iv_sex.setOnClickListener(this);
        rl_bind_phone.setOnClickListener(this);
        rl_exit.setOnClickListener(this);
        rl_m_address.setOnClickListener(this);
        rl_my_charactor.setOnClickListener(this);
        rl_nickname.setOnClickListener(this);
        rl_intro.setOnClickListener(this);
        rl_sex.setOnClickListener(this);

    }

    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        // One placeholder drawable covers loading, an empty URI and failure. Caching in memory and
        // on disk lets a URL that was already loaded show at once. RGB_565 uses 2 bytes per pixel
        // instead of 4 for ARGB_8888.
        options_head = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.sign_icon_zhanweitu)
                .showImageForEmptyUri(R.drawable.sign_icon_zhanweitu)
                .showImageOnFail(R.drawable.sign_icon_zhanweitu)
                .cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    private void bindData() {
        // All profile values live in the "SanBox" preferences file; a missing key reads as an
        // empty string here.
        sharedPreferences = getSharedPreferences("SanBox", MODE_APPEND);
        nickname = sharedPreferences.getString("nickname", "");
        sex = sharedPreferences.getString("sex", "");
        intro = sharedPreferences.getString("intro", "");
        mobile = sharedPreferences.getString("mobile","");
        tv_intros.setText(intro);
        tv_nickname.setText(nickname);
        tv_phone.setText(mobile);
        // Sex code "1" selects the male label and radio, and "2" the female ones. Any other value,
        // including "", leaves both the label and the radios as the layout set them.
        if (sex.equals("1")) {
            tv_sex.setText("男");
            radio_sex_boy.setChecked(true);
        } else if (sex.equals("2")) {
            tv_sex.setText("女");
            radio_sex_girl.setChecked(true);
        }
        iv_touxiang_bg.setBackgroundResource(R.drawable.view_touxiang);
        // An empty stored URL falls under showImageForEmptyUri, so the placeholder is shown.
        imageLoader.displayImage(sharedPreferences.getString("headimgurl", ""), iv_touxiang, options_head);

        // Sets up the header: a text "cancel" replaces the back icon, and the right-hand "done"
        // label becomes visible.
        tv_back.setText("取消");
        iv_back.setVisibility(View.GONE);
        tv_title.setText("我的信息");
        tv_top_right.setVisibility(View.VISIBLE);
    }

    private void initView() {
        // Picker with two buttons whose positions are 0 for gallery and 1 for camera. Each choice
        // dismisses the pop-up afterwards.
        pop = new AutoBtnPop(this);
        pop.create().addBtn("相册", "拍照");
        pop.setOnClickListener(new AutoBtnPop.OnClickListener() {
            @Override
            public void onOther(int postion) {
                if (postion == 0) {
                    // The gallery flow opens ActivityFolder with type 1 and activity "user". This
                    // screen gets no result back from it.
                    Intent intent = new Intent(ActivityUserInfo.this, ActivityFolder.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("type", 1);
                    mBundle.putString("activity", "user");
                    intent.putExtras(mBundle);
                    startActivity(intent);
                } else if (postion == 1) {
                    // The camera flow builds a path on external storage named "pic" plus the
                    // 14-digit yyyyMMddHHmmss timestamp and ".jpg". It stores that path in name so
                    // onActivityResult can find the photo.
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    String date = sDateFormat.format(new Date());
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    name = Environment.getExternalStorageDirectory().getAbsolutePath();
                    name = name + "/pic" + date + ".jpg";
                    // EXTRA_OUTPUT tells the camera app to write the full-size photo to that file
                    // instead of returning a thumbnail; request code 0 is not checked later.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(name)));
                    startActivityForResult(intent, 0);
                }
                pop.dismiss();
            }

            @Override
            public void onCencle() {
                pop.dismiss();
            }
        });
        // Only changes the visible label; the code "1" or "2" is worked out from that label when
        // the user taps done.
        pop_sex = new AutoBtnPop(this);
        pop_sex.create().addBtn("男", "女");
        pop_sex.setOnClickListener(new AutoBtnPop.OnClickListener() {
            @Override
            public void onOther(int postion) {
                if (postion == 0) {
                    tv_sex.setText("男");
                } else if (postion == 1) {
                    tv_sex.setText("女");
                }
                pop_sex.dismiss();
            }

            @Override
            public void onCencle() {
                pop_sex.dismiss();
            }
        });
		rl_m_address = (RelativeLayout) findViewById(R.id.rl_m_address);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_touxiang = (RelativeLayout) findViewById(R.id.rl_touxiang);
        iv_touxiang_bg = (ImageView) findViewById(R.id.iv_touxiang_bg);
        iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang);
        tv_back = (TextView) findViewById(R.id.tv_back);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_juese = (TextView) findViewById(R.id.tv_juese);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_intros = (TextView) findViewById(R.id.tv_intros);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_exit = (TextView) findViewById(R.id.tv_exit);
        tv_top_right = (TextView) findViewById(R.id.tv_top_right);
        iv_intro = (ImageView) findViewById(R.id.iv_intro);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        rl_exit = (RelativeLayout) findViewById(R.id.rl_exit);
        radio_sex_boy = (RadioButton) findViewById(R.id.radio_sex_boy);
        radio_sex_girl = (RadioButton) findViewById(R.id.radio_sex_girl);
        btn_close = (Button) findViewById(R.id.btn_close);
        btn_Photograph = (Button) findViewById(R.id.btn_Photograph);
        btn_Gallery = (Button) findViewById(R.id.btn_Gallery);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        rl_ptoto = (RelativeLayout) findViewById(R.id.rl_ptoto);
        rl_bind_phone = (RelativeLayout) findViewById(R.id.rl_bind_phone);
        rl_my_charactor = (RelativeLayout) findViewById(R.id.rl_my_charactor);

        tv_uid_number = (TextView) findViewById(R.id.tv_uid_number);
        // The user id is shown only when it is non-zero, so 0 leaves the layout's text unchanged.
        if (SharedPreferenceUtils.getUserId(getApplicationContext()) != 0){
            tv_uid_number.setText(SharedPreferenceUtils.getUserId(getApplicationContext())+"");
        }

        rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
        rl_intro = (RelativeLayout) findViewById(R.id.rl_intro);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        tv_top_right.setText("完成");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores requestCode and resultCode and relies on the photo file alone. If the camera
        // wrote the file at name, the file is shown at once from local storage and then uploaded.
        if (name != null && !name.equals("")) {
            if (new File(name).exists()) {
                imageLoader.displayImage("file://" + name, iv_touxiang, options_head);
                AsyncUpLaod asyncUpLaod = new AsyncUpLaod(name);
                asyncUpLaod.execute();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Logout confirmation. Confirming clears the preferences, closes the open activities and opens
     * the login screen.
     */
    private void showDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage("是否要退出登录....");
        dialog.setNeutralButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Clears every key first, then writes "sss" and "lead" in a second commit. These
                // are the only two values left after logout.
                editor.clear();
                editor.commit();
                SharedPreferences.Editor editor1 = sharedPreferences.edit();
                editor1.putInt("sss", 1);
                editor1.putBoolean("lead",true);
                editor1.commit();
                Intent intent = new Intent(ActivityUserInfo.this, ActivityLogin.class);
                intent.putExtra("type", 1);
                // Finishes each activity in activityList before the login screen starts, so back
                // navigation cannot return to a signed-in screen.
                for (int x = 0; x < activityList.size(); x++) {
                    activityList.get(x).finish();
                }
                startActivity(intent);
            }
        });
        dialog.setPositiveButton("取消", null);
        AlertDialog dialogs = dialog.create();
        dialogs.setCanceledOnTouchOutside(false);
        dialogs.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                rl_ptoto.setVisibility(View.GONE);
                break;
            case R.id.btn_close:
                rl_ptoto.setVisibility(View.GONE);
                break;
            case R.id.rl_back:
                showExitDialog();
                break;
            case R.id.rl_touxiang:
                pop.show();
                break;
            case R.id.iv_sex:

                // Toggles flag_sex only while flag is true.
                if (flag) {
                    if (!flag_sex) {
                        flag_sex = true;
                    } else {
                        flag_sex = false;
                    }
                }

                break;
            case R.id.iv_intro:
                // Shows or hides the intro text, flipping flag_intro each time so the next tap
                // reverses it.
                if (flag_intro) {
                    tv_intros.setVisibility(View.GONE);
                    flag_intro = false;
                } else {
                    tv_intros.setVisibility(View.VISIBLE);
                    flag_intro = true;
                }

                break;
            case R.id.rl_exit:
                showDialog();
                break;
            case R.id.rl_sex:
                pop_sex.show();
                break;
            case R.id.tv_top_right:
                // The done button takes the current nickname and intro text, then turns the sex
                // label back into its code.
                nickname = tv_nickname.getText().toString();
                flag = false;
                intro = tv_intros.getText().toString();
                nickname = tv_nickname.getText().toString();
                tv_sex.setVisibility(View.VISIBLE);
                // A label that is neither male nor female leaves sex at its previous value, which
                // bindData read from preferences.
                if (tv_sex.getText().toString().equals("男"))
                    sex = "1";
                else if (tv_sex.getText().toString().equals("女"))
                    sex = "2";
                // With no stored sex and no choice in pop_sex, the label is empty, sex stays "",
                // and the save is blocked with a message.
                if (nickname.equals("") || sex.equals("")) {
                    showMsg("昵称和性别不能为空！");
                } else {
                    AsyncupdateUserInfo asyncupdateUserInfo = new AsyncupdateUserInfo();
                    asyncupdateUserInfo.execute();
                }
                break;
            case R.id.rl_my_charactor:
                Intent intent_charactor = new Intent(this, MyCharacter.class);
                startActivity(intent_charactor);
                break;
            case R.id.rl_nickname:
                Intent intentNickname = new Intent(this, MyNicknameActivity.class);
                intentNickname.putExtra("nickname",tv_nickname.getText().toString());
                startActivity(intentNickname);
                break;
            case R.id.rl_intro:
                 Intent intent1 = new Intent(this, MyIntroActivity.class);
                intent1.putExtra("intro",tv_intros.getText().toString());
                 startActivity(intent1);

                break;
            case R.id.rl_bind_phone:

                openActivity(this, BindPhoneOrChangePsdActivity.class);
                break;
            case R.id.rl_m_address:
                Intent intent2 = new Intent(this,AddressActivity.class);
                startActivity(intent2);
            default:
                break;
        }
        // Runs after the switch for every click, so the base class also sees each tap.
        super.onClick(v);
    }

    @Override
    protected void onResume() {
        // Refreshes the role and any handed-over nickname or intro on each return to this screen,
        // then counts the resume.
        init();
        initNickname();
        MobclickAgent.onPageStart("完善资料");
        count++;
        String fengmian = sharedPreferences.getString("user", "");
        String[] strs = fengmian.split(";");
        // A non-empty "user" entry means a new bitmap is waiting. It is shown from cutBitmap, and
        // the key is emptied so it is applied only once.
        if (!"".equals(fengmian)) {
            iv_touxiang.setImageBitmap(cutBitmap);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("user", "");
            editor.commit();
        }
        // On later resumes, upload a freshly cropped head image if one is pending
        if (count != 1) {
            // Uploads a pending cutBitmap only from the second resume on. Passing null as the name
            // picks the bitmap branch in AsyncUpLaod.
            if (cutBitmap != null) {
                AsyncUpLaod asyncUpLaod = new AsyncUpLaod(null);
                asyncUpLaod.execute();
            }
        }
		// The phone number is read again on every resume so the label matches the stored value.
		mobile = sharedPreferences.getString("mobile","");
		tv_phone.setText(mobile);
        super.onResume();
    }

    /**
     * Sends the URL of an uploaded image to the profile service as the user's new head image.
     */
    class AsyncUpdateHeaderIcon extends AsyncTask<String, Void, String> {

        String headimgurl = null;
        BufferedReader reader;
        int errorCode = 0;
        String errorMessage = "";

        public AsyncUpdateHeaderIcon(String url) {
            headimgurl = url;
        }

        @Override
        protected String doInBackground(String... arg0) {
            HttpParams httpParams = new BasicHttpParams();
            // Both the connect and socket timeouts are 5000 ms; a timeout lands in the catch and
            // leaves errorCode at 0.
            HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
            HttpConnectionParams.setSoTimeout(httpParams, 5000);
            HttpClient client = new DefaultHttpClient(httpParams);
            HttpPost post = new HttpPost();
            try {
                post.setURI(new URI(url_updateHeaderIcon));
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Utils.initInfo adds its entries to params before the headimgurl field is
                // appended.
                Utils.initInfo(params, ActivityUserInfo.this);
                params.add(new BasicNameValuePair("headimgurl",
                        headimgurl));
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
                        HTTP.UTF_8);
                post.setEntity(entity);
                HttpResponse response = client.execute(post);
                reader = new BufferedReader(new InputStreamReader(response
                        .getEntity().getContent()));
                StringBuffer buffer = new StringBuffer("");
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                // Joins the lines of the response into one string and parses it as JSON. A
                // non-JSON body throws, and the handling is the same as for a network failure.
                JSONObject jsonObject = new JSONObject(buffer.toString());
                errorMessage = Utils.getErrorMessage(jsonObject);
                errorCode = HttpClientUtils
                        .parseJSONInt(jsonObject, "errorCode");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closes the reader, if one was opened, and shuts down the client whether or not
                // the request succeeded.
                client.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // 9000 means success and 2000 sends the user to login. Any other code, including the 0
            // left by an exception, shows the server message or, when that is empty, a
            // network-check toast.
            if (errorCode == 9000) {
                Toast.makeText(ActivityUserInfo.this, "头像更换成功", Toast.LENGTH_SHORT).show();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Stores the URL from upLoadPhoto, which AsyncUpLaod filled before starting this
                // task, and empties the "upload" key.
                editor.putString("headimgurl", upLoadPhoto.getUrl());
                editor.putString("upload", "");
                editor.commit();
            } else if (errorCode == 2000) {
                startActivity(new Intent(ActivityUserInfo.this,
                        ActivityLogin.class).putExtra("type", 1));
                finish();
            } else {
                if (errorMessage.equals("")) {
                    Toast.makeText(ActivityUserInfo.this, "请检查网络", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(ActivityUserInfo.this, errorMessage, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }


    }

    /**
     * Posts the edited nickname, sex and intro, read from the outer fields when doInBackground
     * runs.
     */
    class AsyncupdateUserInfo extends AsyncTask<String, Void, String> {

        BufferedReader reader;
        int errorCode = 0;
        String errorMessage = "";

        @Override
        protected String doInBackground(String... arg0) {
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
            HttpConnectionParams.setSoTimeout(httpParams, 5000);
            HttpClient client = new DefaultHttpClient(httpParams);
            HttpPost post = new HttpPost();
            try {
                post.setURI(new URI(url_updateUserInfo));
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                Utils.initInfo(params, ActivityUserInfo.this);
                params.add(new BasicNameValuePair("nickname", nickname));
                params.add(new BasicNameValuePair("sex", sex));
                params.add(new BasicNameValuePair("intro", intro));
                // The location fields are always sent empty.
                params.add(new BasicNameValuePair("country", ""));
                params.add(new BasicNameValuePair("province", ""));
                params.add(new BasicNameValuePair("city", ""));
                params.add(new BasicNameValuePair("addr", ""));
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
                        HTTP.UTF_8);

                post.setEntity(entity);
                HttpResponse response = client.execute(post);
                reader = new BufferedReader(new InputStreamReader(response
                        .getEntity().getContent()));
                StringBuffer buffer = new StringBuffer("");
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                JSONObject jsonObject = new JSONObject(buffer.toString());
                errorCode = HttpClientUtils
                        .parseJSONInt(jsonObject, "errorCode");
                // The error code and message both come from the response JSON. If the request
                // fails, they keep 0 and "".
                errorMessage = HttpClientUtils.parseJSONString(jsonObject,
                        "errorMessage");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                client.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // On success the saved values go to preferences so bindData shows them next time, the
            // toggles reset and the screen closes.
            if (errorCode == 9000) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("sex", sex);
                editor.putString("nickname", nickname);
                editor.putString("intro", intro);
                editor.commit();
                tv_intros.setVisibility(View.VISIBLE);
                flag_intro = false;
                flag_sex = false;
                showMsg("保存成功");
				finish();
            } else if (errorCode == 2000) {
                // Code 2000 opens the login screen but leaves this activity open.
                openActivity(ActivityUserInfo.this, ActivityLogin.class);
            } else if (errorMessage.equals("")){
				showMsg("请检查网络");
            } else {
				showMsg(errorMessage);
            }
        }

    }

    /**
     * Uploads a head image. A non-null name uploads that file, and null uploads the static
     * cutBitmap. It returns "true" or "false" for onPostExecute.
     */
    class AsyncUpLaod extends AsyncTask<String, Void, String> {
        String mImageName;
        String result = "false";

        public AsyncUpLaod(String imageName) {
            mImageName = imageName;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            List<String> keyList = new ArrayList<String>();
            List<String> valueList = new ArrayList<String>();
            keyList.add("userId");
            valueList.add("1");
            try {
                JSONObject jsonObject;
                // The bitmap branch hands cutBitmap and the number 80 to PictureUtil. Both
                // branches expect a JSON reply string.
                if (mImageName == null) {
                    jsonObject = new JSONObject(PictureUtil.cutphotoAndUpload(url_upload, cutBitmap, 80));
                } else {
                    File imagefile = new File(mImageName);
                    jsonObject = new JSONObject(UploadUtil.uploadFile(imagefile, url_upload, new UpLoadProgress() {
                        @Override
                        public void upload(long upLen, long totel) {
                            Log.i("iii", "" + upLen / totel * 1.0);
                        }
                    }));
                }
                upLoadPhoto = new ModelUpLoadPhoto();
                // A reply without "url" or "state" throws here, so result stays "false".
                upLoadPhoto.setUrl(jsonObject.getString("url"));
                upLoadPhoto.setState(jsonObject.getString("state"));
                result = "true";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // On success it chains the header-icon update with the new URL and clears cutBitmap so
            // later resumes skip the upload.
            if (s.equals("true")) {
                AsyncUpdateHeaderIcon asyncUpdateHeaderIcon = new AsyncUpdateHeaderIcon(upLoadPhoto.getUrl());
                asyncUpdateHeaderIcon.execute();
                Log.i("iii", "上传完成");
                Log.i("iii", upLoadPhoto.toString());
                cutBitmap = null;
            } else {
                // On failure it puts back the head image stored in preferences, replacing the
                // local preview that was shown earlier.
                imageLoader.displayImage(sharedPreferences.getString("headimgurl", ""), iv_touxiang, options_head);
                showMsg("请检查网络");
            }

        }
    }

    /**
     * Confirms leaving without saving. "Give up" closes the screen, and "keep editing" only
     * dismisses the dialog.
     */
    private void showExitDialog() {
        SanBoxDialog.Builder builder = new SanBoxDialog.Builder(this);
        builder.setTitle("退出");
        builder.setMessage("是否放弃对资料的修改");
        builder.setNegativeButton("放弃",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Posts a sticky event, which EventBus keeps for subscribers that register
                        // after it was posted, and then finishes the activity.
                        EventBus.getDefault().postSticky(new UpdateMineEvent());
                        ActivityUserInfo.this.finish();
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton("继续编辑",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();



    }
    /**
     * Shows the static nickname or intro only when it is non-null and non-empty; otherwise the
     * current text stays.
     */
    private void initNickname() {
        if (nicknames != null && !nicknames.equals("")) {
            tv_nickname.setText(nicknames);
        }
        if(intros != null && !intros.equals("")){
            tv_intros.setText(intros);
        }
    }

    @Override
    protected void onPause() {
        // Ends the analytics page started in onResume, so each start has its matching end.
        MobclickAgent.onPageEnd("完善资料");
        super.onPause();
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * rectangle in the window; any other view, or null, gives false.
     */
    public boolean isClickEt(View view, MotionEvent event) {
        if (view != null) {
            if (view instanceof EditText) {
                int[] l = {0, 0};
                view.getLocationInWindow(l);
                int left = l[0], top = l[1], bottom = top + view.getHeight(), right = left + view.getWidth();
                // The checks are strict, so a touch exactly on an edge counts as outside. For a
                // field at left 40 and top 200 that is 300 wide and 80 tall, a touch at x 20, y
                // 250 returns true.
                if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * On each ACTION_DOWN it hides the soft keyboard when the touch is outside the focused
     * EditText, then dispatches as usual.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isClickEt(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Any other action goes to the window first and falls back to onTouchEvent, the same order
        // Activity uses by default.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
    /**
     * TextWatcher that limits an EditText to nums characters and shows a message when the limit is
     * passed.
     */
    private class MyTextChangedListener implements TextWatcher {
        int nums;
        private CharSequence temp;
        private int selectionStart;
        private int selectionEnd;
        EditText editText;

        public MyTextChangedListener(int num, EditText editText) {
            this.nums = num;
            this.editText = editText;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Keeps the latest text so afterTextChanged can check its length.
            temp = s;
        }

        public void afterTextChanged(Editable s) {
            int surplusNum = nums - s.length();
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();
            // When the text is longer than nums, it deletes from one character before the
            // selection start to the selection end, sets the text again and puts the cursor at the
            // old selection end.
            if (temp.length() > nums) {
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionEnd;
                editText.setText(s);
                editText.setSelection(tempSelection);
                showMsg("输入字数已超过限制!");
            }
        }
    }
}
