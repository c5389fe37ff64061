/*
 * Composes a new work from pictures and a text. createHomeWorks is a static list that the picture
 * picker (ActivityFolder, then ActivityPhoto) adds to or replaces. onResume starts an AsyncUpload
 * for each entry marked 正在上传 that is not already uploading. Each upload marks its entry 上传成功 with
 * the returned url, or 上传失败. 发布 needs a login token, at least one picture and a text, restarts
 * failed uploads, and goes on only when every picture has uploaded. It then sends createHomeWork,
 * and on success opens ActivityHomeworkSuccess and closes.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelCourseDetail;
import com.zalrozo.app.model.ModelCreateHomeWork;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.PictureUtil;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 发作品: up to 9 pictures (ActivityFolder -> ActivityPhoto fills createHomeWorks), each uploaded as
 * it comes, and a text; createHomeWork then makes the work, for the course of the "course" extra
 * if any, and ActivityHomeworkSuccess shows it.
 */
public class ActivityHomeworkNew extends ActivityFrame implements AdapterView.OnItemClickListener {
	/**
	 * Recreated empty in every onCreate; each entry holds a local image path, an upload status
	 * and, once uploaded, the server url.
	 */
	public static List<ModelCreateHomeWork> createHomeWorks;

	/**
	 * These texts are the upload state itself: getUpload is compared against them, and the same
	 * text is shown on the cell.
	 */
	private static final String UPLOADING = "正在上传", UPLOADED = "上传成功", FAILED = "上传失败";
	private String url_upload = SanBoxUrl.Url + "/sanbox/upload?";

	private TextView tv_course;
	private EditText et_works;
	private GridView gv_photo;
	private PhotoAdapter adapter;
	private SelectDialog dialog;
	private ModelCourseDetail course;
	/**
	 * Raw JSON from the "data" extra, or null; its keys are merged into the createHomeWork
	 * request.
	 */
	private String data;
	/** Pictures whose upload is running. */
	private List<ModelCreateHomeWork> uploading = new ArrayList<ModelCreateHomeWork>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_new);
		createHomeWorks = new ArrayList<ModelCreateHomeWork>();
		course = (ModelCourseDetail) getIntent().getSerializableExtra("course");
		data = getIntent().getStringExtra("data");

		titleBar("取消", "发作品", "发布");
		tv_course = (TextView) findViewById(R.id.tv_course);
		et_works = (EditText) findViewById(R.id.et_works);
		gv_photo = (GridView) findViewById(R.id.gv_photo);

		if (course != null) {
			tv_course.setText("教程：" + course.getTitle());
		} else {
			tv_course.setVisibility(View.GONE);
		}
		adapter = new PhotoAdapter();
		gv_photo.setAdapter(adapter);
		gv_photo.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pictures that ActivityPhoto added or replaced come back marked as uploading.
		for (ModelCreateHomeWork photo : createHomeWorks) {
			// Checking uploading keeps a second onResume from starting a duplicate upload of the
			// same entry.
			if (UPLOADING.equals(photo.getUpload()) && !uploading.contains(photo)) {
				new AsyncUpload(photo).execute();
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// Positions below the list size are pictures; the one after them is the add cell from
		// PhotoAdapter.
		if (position < createHomeWorks.size()) {
			// A picture is replaced by one other picture.
			bundle.putInt("type", 1);
			// With type 1, num tells the picker which entry to replace; type 2 below asks it to
			// add pictures.
			bundle.putString("activity", "homework");
			bundle.putInt("num", position);
		} else {
			bundle.putInt("type", 2);
			bundle.putString("activity", "createhomework");
		}
		Intent intent = new Intent(this, ActivityFolder.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_right:
			publish();
			break;
		}
		super.onClick(v);
	}

	private void publish() {
		String intro = et_works.getText().toString().trim();
		// An empty token is taken as not logged in and is checked before anything else.
		if (Utils.getToken(this).equals("")) {
			showMsg("请先登录!");
			return;
		}
		if (createHomeWorks.size() == 0) {
			showMsg("请添加作业照片");
			return;
		}
		if (intro.equals("")) {
			showMsg("请填写作业说明");
			return;
		}
		boolean ready = true;
		// Example: statuses 上传成功, 上传失败, 正在上传; the failed one is restarted, ready ends false, and
		// the user is asked to try again.
		for (ModelCreateHomeWork photo : createHomeWorks) {
			if (FAILED.equals(photo.getUpload())) {
				photo.setUpload(UPLOADING);
				new AsyncUpload(photo).execute();
			}
			ready = ready && UPLOADED.equals(photo.getUpload());
		}
		if (!ready) {
			adapter.notifyDataSetChanged();
			showMsg("正在上传图片,请稍后重试!");
			return;
		}
		// The first picture is the work's image, the others go in otherimg, ";"-separated.
		StringBuffer otherimg = new StringBuffer("");
		// Example: urls a, b, c give imgurl a and otherimg "b;c;", with the trailing separator
		// kept; with one picture otherimg is not sent.
		for (int i = 1; i < createHomeWorks.size(); i++) {
			otherimg.append(createHomeWorks.get(i).getUrl());
			otherimg.append(";");
		}
		final String imgurl = createHomeWorks.get(0).getUrl();
		// 0 means no course: the key is left out of the request, and ActivityHomeworkSuccess
		// receives 0.
		final int courseId = course != null ? course.getId() : 0;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", "");
		map.put("intro", intro);
		map.put("imgurl", imgurl);
		if (otherimg.length() > 0) {
			map.put("otherimg", otherimg.toString());
		}
		if (courseId != 0) {
			map.put("courseId", courseId);
		}
		// Keys sent by an H5 page (createHomeWork) go along, as ActivityCourseNew does with them.
		if (data != null) {
			// Keys from data are put after the form's own, so a key with the same name replaces
			// the form value; JSON that fails to parse is only logged, and the request goes
			// without it.
			try {
				JSONObject json = new JSONObject(data);
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					map.put(key, json.get(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// A modal dialog that an outside touch cannot cancel; it is dismissed when the reply
		// arrives, whatever the outcome.
		dialog = new SelectDialog(this, R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Utils.wsReq("createHomeWork", map, this, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				dialog.dismiss();
				if (ret.isSucess()) {
					// The new id goes to the success page along with the course id, the text and
					// the first picture's url.
					int homeworkId = (Integer) ret.getDataValue("homeworkId");
					Intent intent = new Intent(ActivityHomeworkNew.this, ActivityHomeworkSuccess.class);
					intent.putExtra("homeworkId", homeworkId);
					intent.putExtra("courseId", courseId);
					intent.putExtra("intro", intro);
					intent.putExtra("imageurl", imgurl);
					startActivity(intent);
					finish();
				} else if (ret.isAuthFail()) {
					openActivity(ActivityHomeworkNew.this, ActivityLogin.class);
				} else {
					showMsg(ret.getErrorMessage());
				}
			}
		});
	}

	/** Uploads one picture and keeps the server's url in it. */
	class AsyncUpload extends AsyncTask<Void, Void, String> {
		private ModelCreateHomeWork photo;
		private String image;

		AsyncUpload(ModelCreateHomeWork photo) {
			this.photo = photo;
			// Captured when the upload starts, so onPostExecute can tell whether the entry was
			// given a different picture in the meantime.
			this.image = photo.getImage();
			// Registered in the constructor, before execute, so onResume cannot start a second
			// upload; it is removed in onPostExecute.
			uploading.add(photo);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				String json = PictureUtil.compressImageAndUpload(url_upload, image, 960, 0, 80);
				// Any failure, including a reply without "url", yields null, which marks the entry
				// as failed.
				return new JSONObject(json).getString("url");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String url) {
			uploading.remove(photo);
			// The picture may have been replaced meanwhile; its new upload decides then.
			if (image.equals(photo.getImage())) {
				if (url != null && !url.equals("")) {
					photo.setUrl(url);
					photo.setUpload(UPLOADED);
				} else {
					photo.setUpload(FAILED);
				}
			} else if (UPLOADING.equals(photo.getUpload())) {
				new AsyncUpload(photo).execute();
			}
			adapter.notifyDataSetChanged();
		}
	}

	/** The pictures, then a cell to add more while there are fewer than 9. */
	class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Example: 4 pictures give 5 cells; 9 give 9, with no add cell.
			return createHomeWorks.size() < 9 ? createHomeWorks.size() + 1 : createHomeWorks.size();
		}

		@Override
		public Object getItem(int position) {
			return position < createHomeWorks.size() ? createHomeWorks.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ActivityHomeworkNew.this).inflate(
						R.layout.item_homework_new, parent, false);
			}
			ImageView iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			TextView tv_upload = (TextView) convertView.findViewById(R.id.tv_upload);
			if (position < createHomeWorks.size()) {
				ModelCreateHomeWork photo = createHomeWorks.get(position);
				Utils.loadImage("file://" + photo.getImage(), iv_photo);
				// A successful upload shows no label; uploading and failed entries show their
				// status text.
				tv_upload.setText(UPLOADED.equals(photo.getUpload()) ? "" : photo.getUpload());
			} else {
				// Clearing the drawable stops a recycled picture cell from showing its old image
				// on the add cell.
				iv_photo.setImageDrawable(null);
				tv_upload.setText("+");
			}
			return convertView;
		}
	}
}
