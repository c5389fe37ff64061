/*
 * Binds a list of ModelCourse entries to course cards and lets the user follow or unfollow a
 * course's author and like a course. getView fills a recycled row through the Hondler holder and
 * loads the avatar and cover with Universal Image Loader. It also wires click listeners that start
 * one of three AsyncTasks. Each task posts form data to a sanbox REST endpoint on a background
 * thread, then reads errorCode on the UI thread: 9000 updates the shared courses list and the icon
 * and calls notifyDataSetChanged, 2000 opens ActivityLogin, and anything else shows a toast. The
 * courses field is the same list object handed to the base adapter, so task updates appear on the
 * next rebind.
 */
package com.zalrozo.app.adapter;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedVignetteBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.business.BusinessSavePhoto;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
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
import org.json.JSONObject;

/**
 * 课程适配器
 * 
 * */
public class AdapterCourse extends AdapterBase{
	/**
	 * Each endpoint ends in "?", but the parameters travel in the POST body, not in the query
	 * string.
	 */
	private String url_attention=SanBoxUrl.Url + "/sanbox/rest/ws/req/attention?";
	private String url_noAttention=SanBoxUrl.Url + "/sanbox/rest/ws/req/noAttention?";
	private String url_likeCourse=SanBoxUrl.Url + "/sanbox/rest/ws/req/likeCourse?";
	/**
	 * Same list reference passed to the base adapter; the tasks change its entries by row
	 * position.
	 */
	List<ModelCourse> courses;
	Context mContext;
	/**
	 * Side length in pixels of the square cover image in every row.
	 */
	int mWidth;
	BusinessSavePhoto businessSavePhoto;
	File appDir;
	private Builder builder;
	private AlertDialog dialog;
	// 初始化option
	ImageLoader imageLoader;
	DisplayImageOptions options;
	DisplayImageOptions options_head;

	/**
	 * Creates the external "Sanbox" folder if it is absent and builds two display option sets.
	 * options is for cover images; options_head also rounds avatars with a 37dp corner radius
	 * through RoundedVignetteBitmapDisplayer. Both cache in memory and on disk, downsample by
	 * powers of two (IN_SAMPLE_INT) and decode as RGB_565, which takes half the memory per pixel
	 * of ARGB_8888. Both show the same placeholder while loading, for an empty URI and on failure.
	 */
	public AdapterCourse(Context context, List list,int width) {
		super(context, list);
		mContext=context;
		courses=list;
		mWidth=width;
		businessSavePhoto=new BusinessSavePhoto(mContext);
		appDir = new File(Environment.getExternalStorageDirectory(), "Sanbox");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		imageLoader=ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				// 设置加载图片所显示的加载中提示图片
				.showImageOnLoading(R.drawable.sign_icon_zhanweitu)
				.showImageForEmptyUri(R.drawable.sign_icon_zhanweitu)
				// 设置加载显示失败的提示图片
				.showImageOnFail(R.drawable.sign_icon_zhanweitu).cacheInMemory(
						true)
				// 是否保存缓存
				.cacheOnDisk(true)
				.considerExifParams(true)

				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		options_head = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.sign_icon_zhanweitu)
				.showImageForEmptyUri(R.drawable.sign_icon_zhanweitu)
				// 设置加载显示失败的提示图片
				.showImageOnFail(R.drawable.sign_icon_zhanweitu).cacheInMemory(true)
				// 是否保存缓存
				.cacheOnDisk(true).considerExifParams(true)
				// 是否考虑图片的EXIF的参数
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedVignetteBitmapDisplayer(Utils.dip2px(
						context, 37), 0))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	/**
	 * Asks for confirmation before unfollowing. Only the neutral "确定" button starts
	 * AsyncNoAttention for this row; the positive "取消" button has no listener and just closes the
	 * dialog. Touching outside does not dismiss it, so the user must pick one.
	 */
	private void showDialog(final ImageView imageView,final int pos){
		builder=new Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("是否取消关注....");
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AsyncNoAttention asyncNoAttention=new AsyncNoAttention(imageView,pos);
				asyncNoAttention.execute();
			}
		});
		builder.setPositiveButton("取消", null);
		dialog=builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	/**
	 * Reuses convertView when one is given and takes its Hondler from the tag, so findViewById
	 * runs only when a row is first inflated. The branches below set each widget explicitly
	 * because a recycled row still shows the previous item's icons and texts.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hondler hondler;
		if(convertView==null){
			Log.i("iii", "getview");
			hondler=new Hondler();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_course_new, null);
			hondler.iv_photo=(ImageView) convertView.findViewById(R.id.iv_photo);
			hondler.iv_touxiang=(ImageView) convertView.findViewById(R.id.iv_touxiang);
			hondler.iv_daren=(ImageView) convertView.findViewById(R.id.iv_daren);
			hondler.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			hondler.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			hondler.tv_zan=(TextView) convertView.findViewById(R.id.tv_zan);
			hondler.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			hondler.ll_bg=(RelativeLayout) convertView.findViewById(R.id.rl_bg);
			hondler.iv_guanzhu=(ImageView) convertView.findViewById(R.id.iv_guanzhu);
			hondler.v_top=convertView.findViewById(R.id.v_top);
			hondler.iv_like=(ImageView) convertView.findViewById(R.id.iv_like);
			convertView.setTag(hondler);
		}else{
			
			hondler=(Hondler) convertView.getTag();
		}
		// Only the first row shows the top spacer view v_top.
		if(position==0){
			hondler.v_top.setVisibility(View.VISIBLE);
		}else{
			hondler.v_top.setVisibility(View.GONE);
		}
		if(courses.get(position).getIsLike()==1){//如果被当前用户点过赞
			hondler.iv_like.setBackgroundDrawable(getResources().getDrawable(R.drawable.praise));
		}else{
			//如果没被当前用户点过赞
			hondler.iv_like.setBackgroundDrawable(getResources().getDrawable(R.drawable.zan));
		}
		if(courses.get(position).getExpert().equals("1")){
			hondler.iv_daren.setVisibility(View.VISIBLE);
		}else{
			hondler.iv_daren.setVisibility(View.GONE);
		}
		// If isAttention is neither 0 nor 1, the follow icon keeps whatever the recycled row
		// showed before.
		if(courses.get(position).getIsAttention()==0){//0为未关注，1为已关注
			hondler.iv_guanzhu.setBackgroundDrawable(getResources().getDrawable(R.drawable.guanzhu));
			hondler.iv_guanzhu.setVisibility(View.VISIBLE);
		}else if(courses.get(position).getIsAttention()==1){//0为未关注，1为已关注
			hondler.iv_guanzhu.setBackgroundDrawable(getResources().getDrawable(R.drawable.yiguanzhu));
			hondler.iv_guanzhu.setVisibility(View.VISIBLE);
		}
		hondler.ll_bg.setBackgroundColor(getResources().getColor(R.color.white));
		if(courses.get(position).getTitle().equals("")){
			hondler.tv_title.setText("暂无标题");
		}else{
			hondler.tv_title.setText(courses.get(position).getTitle());
		}
		// For example, 120 views and 8 likes give "阅读120/赞8".
		hondler.tv_zan.setText("阅读"+courses.get(position).getViews()+"/赞"+courses.get(position).getLikes());
		// Any expert value other than "0" or "1" leaves the name color as the recycled row had it.
		if(courses.get(position).getExpert().equals("0")){//0为普通用户，1为达人
				hondler.tv_name.setTextColor(getResources().getColor(R.color.greyx));
		}else if(courses.get(position).getExpert().equals("1")){
				hondler.tv_name.setTextColor(getResources().getColor(R.color.red));
		}
		// For example, an empty nickname with uid 42 shows "用户(42)".
		if(courses.get(position).getNickname().equals("")){
			hondler.tv_name.setText("用户("+courses.get(position).getUid()+")");
		}else{
			hondler.tv_name.setText(courses.get(position).getNickname());
		}
		if(courses.get(position).getCreateTime().equals("")){
			hondler.tv_time.setText("暂无发布时间");
		}else{
			hondler.tv_time.setText(courses.get(position).getCreateTime());
		}
		// The cover is forced square, mWidth by mWidth, and sits 75dp below the top of the row.
		LayoutParams layoutParams=new LayoutParams(mWidth,mWidth);
		layoutParams.topMargin=Utils.dip2px(mContext, 75);
		hondler.iv_photo.setLayoutParams(layoutParams);
		imageLoader.displayImage(courses.get(position).getHeadimgurl(), hondler.iv_touxiang, options_head);
		// The cover uses the listener below, which swaps in a cropped bitmap once loading
		// completes.
		imageLoader.displayImage(courses.get(position).getImgurl(), hondler.iv_photo, options, new MyImageLoadingListener(), new MyImageLoadingProgressListener());
		final int pos=position;
		final int isAttention;
		// Follow state is captured at bind time. After a task succeeds, notifyDataSetChanged
		// rebinds the row, so the new listener sees the updated value.
		isAttention=courses.get(position).getIsAttention();
		final Hondler hondler1=hondler;
		hondler.iv_guanzhu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isAttention == 0) {// 点击关注图片：未关注则关注，已关注则确认取消关注
					AsyncAttention asyncAttention = new AsyncAttention(
							hondler1.iv_guanzhu, pos);
					asyncAttention.execute();
				} else if (isAttention == 1) {
					showDialog(hondler1.iv_guanzhu, pos);
					
				}
				
			}
		});
		hondler.iv_like.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the follow button, the like state is read from the list at click time, so
				// a like already recorded blocks a second request and shows a toast instead.
				if(courses.get(pos).getIsLike()!=1){
					AsyncLikeCourse asyncLikeCourse=new AsyncLikeCourse(pos,hondler1);
					asyncLikeCourse.execute();
				}else{
					Toast.makeText(mContext, "您已对该作品点赞过!", Toast.LENGTH_SHORT)
					.show();
				}
			}
		});
		return convertView;
	}
	/**
	 * Follows the author (uid) of the course at pos. Results pass from doInBackground to
	 * onPostExecute only through the errorCode and errorMessage fields; the returned string is
	 * always null.
	 */
	class AsyncAttention extends AsyncTask<String, Void, String> {
		int errorCode = 0;
		String errorMessage = "";
		ImageView imageView;
		int pos;
		int likes=0;
		public AsyncAttention(ImageView imageView, int position) {
			this.imageView = imageView;
			pos = position;
		}
		@Override
		protected String doInBackground(String... params) {
			
			HttpParams httpParams=new BasicHttpParams();
			// Both the connect timeout and the read timeout are 5000 ms.
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
			HttpClient httpClient=new DefaultHttpClient(httpParams);
			HttpPost httpPost=new HttpPost();
			try {
				httpPost.setURI(new URI(url_attention));
				List<NameValuePair> mList=new ArrayList<NameValuePair>();
				 // Utils.initInfo fills the common request parameters before the author's uid is
				 // appended.
				 Utils.initInfo(mList, mContext);
				 mList.add(new BasicNameValuePair("uid", courses.get(pos).getUid()+""));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(mList,
						"UTF-8");
				httpPost.setEntity(entity);
				HttpResponse response=httpClient.execute(httpPost);
				// The whole response body is joined line by line, dropping line breaks, and then
				// parsed as one JSON object.
				BufferedReader reader=new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				StringBuffer sb=new StringBuffer("");
				String line="";
				while((line=reader.readLine())!=null){
					sb.append(line);
				}
				reader.close();
				JSONObject mJObject=new JSONObject(sb.toString());
				errorMessage = Utils.getErrorMessage(mJObject);
				errorCode = HttpClientUtils.parseJSONInt(mJObject, "errorCode");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs in every case; a new client is built for each request, so its connection
				// manager is shut down here.
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread. Setting isAttention to 1 in the model keeps the followed icon
			// after later rebinds.
			if (errorCode == 9000) {
				Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
				courses.get(pos).setIsAttention(1);
				imageView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.yiguanzhu));
				notifyDataSetChanged();

			} else if (errorCode == 2000) {
				Intent intent = new Intent(mContext, ActivityLogin.class);
				mContext.startActivity(intent);
			} else if (errorMessage.equals("")) {
				Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Likes the course identified by getId() at pos. On 9000 it sets isLike to 1 and changes the
	 * icon through the holder captured at click time.
	 */
	class AsyncLikeCourse extends AsyncTask<String, Void, String> {
		int errorCode = 0;
		String errorMessage = "";
		int pos;
		int likes=0;
		Hondler hondler;
		public AsyncLikeCourse(int pos,Hondler hondler) {
			this.pos = pos;
			this.hondler=hondler;
		}
		@Override
		protected String doInBackground(String... params) {
			HttpParams httpParams=new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
			HttpClient httpClient=new DefaultHttpClient(httpParams);
			HttpPost httpPost=new HttpPost();
			try {
				httpPost.setURI(new URI(url_likeCourse));
				List<NameValuePair> mList=new ArrayList<NameValuePair>();
				 Utils.initInfo(mList, mContext);
				 mList.add(new BasicNameValuePair("courseId", courses.get(pos).getId()+""));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(mList,
						"UTF-8");
				httpPost.setEntity(entity);
				HttpResponse response=httpClient.execute(httpPost);
				BufferedReader reader=new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				StringBuffer sb=new StringBuffer("");
				String line="";
				while((line=reader.readLine())!=null){
					sb.append(line);
				}
				reader.close();
				JSONObject mJObject=new JSONObject(sb.toString());
				errorMessage = Utils.getErrorMessage(mJObject);
				errorCode = HttpClientUtils.parseJSONInt(mJObject, "errorCode");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			if (errorCode == 9000) {
				Toast.makeText(mContext, "已点赞", Toast.LENGTH_SHORT).show();
				hondler.iv_like.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.praise));		
				courses.get(pos).setIsLike(1);
				notifyDataSetChanged();
			} else if (errorCode == 2000) {
				Intent intent = new Intent(mContext, ActivityLogin.class);
				mContext.startActivity(intent);
			} else if (errorMessage.equals("")) {
				Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Works like AsyncAttention but posts to url_noAttention and is started only from the confirm
	 * dialog. On 9000 it sets isAttention to 0 and restores the follow icon.
	 */
	class AsyncNoAttention extends AsyncTask<String, Void, String> {
		int errorCode = 0;
		String errorMessage = "";
		ImageView imageView;
		int pos;
		int likes=0;
		public AsyncNoAttention(ImageView imageView, int position) {
			this.imageView = imageView;
			pos = position;

		}
		@Override
		protected String doInBackground(String... params) {
			HttpParams httpParams=new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
			HttpClient httpClient=new DefaultHttpClient(httpParams);
			HttpPost httpPost=new HttpPost();
			try {
				httpPost.setURI(new URI(url_noAttention));
				List<NameValuePair> mList=new ArrayList<NameValuePair>();
				 Utils.initInfo(mList, mContext);
				 mList.add(new BasicNameValuePair("uid", courses.get(pos).getUid()+""));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(mList,
						"UTF-8");
				httpPost.setEntity(entity);
				HttpResponse response=httpClient.execute(httpPost);
				BufferedReader reader=new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				StringBuffer sb=new StringBuffer("");
				String line="";
				while((line=reader.readLine())!=null){
					sb.append(line);
				}
				reader.close();
				JSONObject mJObject=new JSONObject(sb.toString());
				errorMessage = Utils.getErrorMessage(mJObject);
				errorCode = HttpClientUtils.parseJSONInt(mJObject, "errorCode");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			if (errorCode == 9000) {
				Toast.makeText(mContext, "已取消关注", Toast.LENGTH_SHORT)
						.show();
				courses.get(pos).setIsAttention(0);
				imageView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.guanzhu));
				notifyDataSetChanged();

			} else if (errorCode == 2000) {
				Intent intent = new Intent(mContext,
						ActivityLogin.class);
				mContext.startActivity(intent);
			} else if (errorMessage.equals("")) {
				Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT)
						.show();
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * View holder kept as the row's tag, holding the child views looked up once at inflation.
	 */
	class Hondler{
		public View v_top;
		public ImageView  iv_photo,iv_touxiang,iv_daren,iv_guanzhu;
		public ImageView iv_like;
		public RelativeLayout rl,ll_bg;
		public TextView tv_title, tv_zan, tv_name, tv_time;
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
			// Replaces what the loader displayed with the result of Utils.ImageCrop applied to the
			// loaded bitmap with argument 1; a null bitmap leaves the loader's image in place.
			if(loadedImage!=null){
					((ImageView) view).setImageBitmap(Utils.ImageCrop(loadedImage, 1));
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			
		}
		
	}
	/**
	 * Only logs download progress for cover images.
	 */
	private class MyImageLoadingProgressListener implements ImageLoadingProgressListener {

		@Override
		public void onProgressUpdate(String imageUri, View view, int current,
				int total) {
			Log.i("iii", "进度---"+current/total);
			
		}

		
	}

}
