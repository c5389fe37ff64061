/*
 * Shows a list of users; each row has an avatar, a name or an id-based fallback, an intro line, an
 * expert badge and a follow toggle button. When a token is stored, tapping the toggle runs
 * AsyncAttention or AsyncnoAttention depending on the user's current follow flag. Each task posts
 * the user id plus the common fields from Utils.initInfo on a background thread. Back on the UI
 * thread, it updates the model flag, the button drawable and a toast according to the JSON
 * errorCode. Without a token, a toast is shown instead and nothing is sent.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.model.ModelStickUser;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

import java.io.BufferedReader;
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
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class AdapterStickUsers extends AdapterBase{
  /**
   * Endpoints for following and unfollowing; both requests carry their data as a UTF-8 form body
   * rather than in the query string.
   */
  private String url_attention =SanBoxUrl.Url + "/sanbox/rest/ws/req/attention?";
  private String url_noAttention =SanBoxUrl.Url + "/sanbox/rest/ws/req/noAttention?";
private List<ModelStickUser> stickUsers;
private Context mContext;
private ImageLoader imageLoader;
private DisplayImageOptions options,options_head;

private SharedPreferences sharedPreferences;
private String token;
	public AdapterStickUsers(Context context, List list) {
		super(context, list);
		mContext=context;
		stickUsers=list;
		sharedPreferences=context.getSharedPreferences("SanBox",Context.MODE_APPEND);
		// Read once when the adapter is built. An empty string means no login, and a token stored
		// later is not seen by this instance.
		token=sharedPreferences.getString("token", "");
		imageLoader=ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.sign_icon_zhanweitu)
				.showImageForEmptyUri(R.drawable.sign_icon_zhanweitu)
				.showImageOnFail(R.drawable.sign_icon_zhanweitu)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		options_head = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.sign_icon_zhanweitu)
		.showImageForEmptyUri(R.drawable.sign_icon_zhanweitu)
		.showImageOnFail(R.drawable.sign_icon_zhanweitu)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
class ViewHondel{
	public ImageView iv_guanzhu,iv_touxiang,iv_daren;
	public TextView tv_name,tv_biaoqian;
}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHondel hondel;
		if(convertView==null){
			hondel=new ViewHondel();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_user, null);
			hondel.iv_guanzhu=(ImageView) convertView.findViewById(R.id.iv_guanzhu);
			hondel.iv_touxiang=(ImageView) convertView.findViewById(R.id.iv_touxiang);
			hondel.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			hondel.tv_biaoqian=(TextView) convertView.findViewById(R.id.tv_biaoqian);
			hondel.iv_daren=(ImageView) convertView.findViewById(R.id.iv_daren);
			convertView.setTag(hondel);
		}else{
			hondel=(ViewHondel) convertView.getTag();
			}
		// Only flag values 0 and 1 change the button; any other value leaves whatever background
		// the recycled row already had. The expert badge below behaves the same way with "0" and
		// "1".
		if (stickUsers.get(position).getIsAttention()==0) {
			hondel.iv_guanzhu.setBackgroundResource(R.drawable.guanzhu);
		}else if(stickUsers.get(position).getIsAttention()==1){
			hondel.iv_guanzhu.setBackgroundResource(R.drawable.yiguanzhu);
		}
		// equals is called on the URL, nickname and expert strings, so the model must return
		// non-null values for them.
		if (!stickUsers.get(position).getHeadimgurl().equals("")) {
			imageLoader.displayImage(stickUsers.get(position).getHeadimgurl(), hondel.iv_touxiang, options);
		}else {
			// For an empty URL, any pending load bound to this recycled ImageView is cancelled
			// first. This stops a late result for an earlier row from replacing the default avatar
			// set next.
			imageLoader.cancelDisplayTask(hondel.iv_touxiang);
			hondel.iv_touxiang.setImageDrawable(null);
			hondel.iv_touxiang.setBackgroundDrawable(getResources().getDrawable(R.drawable.touxiang));
		}
		hondel.tv_biaoqian.setText("简介:"+stickUsers.get(position).getIntro());
		if (!stickUsers.get(position).getNickname().equals("")) {
			hondel.tv_name.setText(stickUsers.get(position).getNickname());
		}else {
			// Rows without a nickname fall back to a label built from the user id.
			hondel.tv_name.setText("用户("+stickUsers.get(position).getId()+")");
		}
		if(stickUsers.get(position).getExpert().equals("0")){
			hondel.iv_daren.setVisibility(View.GONE);
		}else if (stickUsers.get(position).getExpert().equals("1")) {
			hondel.iv_daren.setVisibility(View.VISIBLE);
		}
		// The listener captures the model itself, not the position, and reads its follow flag at
		// tap time. So after a successful toggle, the next tap sends the opposite request.
		final ModelStickUser stickUser=stickUsers.get(position);
		hondel.iv_guanzhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!token.equals("")){
					// Flag 0 sends a follow request and flag 1 an unfollow request; any other
					// value does nothing.
					switch (stickUser.getIsAttention()) {
					case 0:
						AsyncAttention asyncAttention=new AsyncAttention(hondel.iv_guanzhu,stickUser);
						asyncAttention.execute();
						break;
						case 1:
							AsyncnoAttention asyncnoAttention=new AsyncnoAttention(hondel.iv_guanzhu,stickUser);
							asyncnoAttention.execute();
							break;
					default:
						break;
					}
				}else {
					Toast.makeText(mContext, "请先登录", 200).show();
				}
			}
		});
		return convertView;
	}
	/**
	 * 关注
	 *
	 */
	 class AsyncAttention extends AsyncTask<String, Void, String> {
		/**
		 * Row button and model to update when the request finishes; uid is copied from the model
		 * at construction.
		 */
		ImageView imageView;
		ModelStickUser stickUser;
		/**
		 * errorCode stays 0 and errorMessage stays empty unless a JSON reply is parsed;
		 * onPostExecute treats that case as a network failure.
		 */
		int uid,errorCode=0;
		String errorMessage="";
		int likes=0;
		public AsyncAttention(ImageView imageView,ModelStickUser stickUser){
			this.imageView=imageView;
			this.stickUser=stickUser;
			this.uid=stickUser.getId();
		}
		protected String doInBackground(String... params) {
			HttpParams httpParam = new BasicHttpParams();
			// Five-second limits for both connecting and waiting on data, so a stalled server ends
			// in the catch block rather than holding the task.
			HttpConnectionParams.setConnectionTimeout(httpParam, 5000);
			HttpConnectionParams.setSoTimeout(httpParam, 5000);
			HttpClient httpClient = new DefaultHttpClient(httpParam);
			HttpPost httpPost = new HttpPost();
			try {
				httpPost.setURI(new URI(url_attention));
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				Utils.initInfo(nameValuePairs, mContext);
				nameValuePairs.add(new BasicNameValuePair("uid", uid+""));
				UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
						nameValuePairs, HTTP.UTF_8);
				httpPost.setEntity(urlEncodedFormEntity);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(httpResponse.getEntity().getContent()));
				StringBuffer stringBuffer = new StringBuffer("");
				String line = "";
				// readLine drops line breaks, so the body is joined into one string before JSON
				// parsing.
				while ((line = bufferedReader.readLine()) != null) {
					stringBuffer.append(line);
				}
				bufferedReader.close();
				JSONObject jsonObject=new JSONObject(stringBuffer.toString());
				errorCode=HttpClientUtils.parseJSONInt(jsonObject, "errorCode");
				errorMessage=HttpClientUtils.parseJSONString(jsonObject, "errorMessage");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on success and failure alike, releasing the connections of the client built
				// for this one request.
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread. 9000 marks the user followed and swaps the button drawable,
			// and 2000 opens the login screen. Otherwise the server's message is shown, or a
			// network toast when no message arrived.
			if (errorCode==9000) {
				stickUser.setIsAttention(1);
				Toast.makeText(mContext, "关注成功", 200).show();
				imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.yiguanzhu));
			} else if (errorCode==2000){
				mContext.startActivity(new Intent(mContext, ActivityLogin.class));
			}else if (errorMessage.equals("")){
				Toast.makeText(mContext, "请检查网络", 200).show();
			}else {
				Toast.makeText(mContext, errorMessage, 200).show();
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * 取消关注
	 */
	class AsyncnoAttention extends AsyncTask<String, Void, String> {
		/**
		 * Mirrors AsyncAttention but posts to the unfollow endpoint; only the flag it sets, the
		 * drawable and the success toast differ.
		 */
		ImageView imageView;
		ModelStickUser stickUser;
		int uid,errorCode=0;
		String errorMessage="";
		int likes=0;
		public AsyncnoAttention(ImageView imageView,ModelStickUser stickUser){
			this.imageView=imageView;
			this.stickUser=stickUser;
			this.uid=stickUser.getId();
		}
		protected String doInBackground(String... params) {
			HttpParams httpParam = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParam, 5000);
			HttpConnectionParams.setSoTimeout(httpParam, 5000);
			HttpClient httpClient = new DefaultHttpClient(httpParam);
			HttpPost httpPost = new HttpPost();
			try {
				// Same request shape as the follow call: the common fields from Utils.initInfo
				// plus uid, form-encoded in UTF-8.
				httpPost.setURI(new URI(url_noAttention));
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				Utils.initInfo(nameValuePairs, mContext);
				nameValuePairs.add(new BasicNameValuePair("uid", uid+""));
				UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
						nameValuePairs, HTTP.UTF_8);
				httpPost.setEntity(urlEncodedFormEntity);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(httpResponse.getEntity().getContent()));
				StringBuffer stringBuffer = new StringBuffer("");
				String line = "";
				while ((line = bufferedReader.readLine()) != null) {
					stringBuffer.append(line);
				}
				bufferedReader.close();
				JSONObject jsonObject=new JSONObject(stringBuffer.toString());
				errorCode=HttpClientUtils.parseJSONInt(jsonObject, "errorCode");
				errorMessage=HttpClientUtils.parseJSONString(jsonObject, "errorMessage");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// 9000 clears the follow flag and restores the follow drawable; the other branches
			// match AsyncAttention.
			if (errorCode==9000) {
				stickUser.setIsAttention(0);
				Toast.makeText(mContext, "取消关注成功", 200).show();
				imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.guanzhu));
			} else if (errorCode==2000){
				mContext.startActivity(new Intent(mContext, ActivityLogin.class));
			}else if (errorMessage.equals("")){
				Toast.makeText(mContext, "请检查网络", 200).show();
			}else {
				Toast.makeText(mContext, errorMessage, 200).show();
			}
			super.onPostExecute(result);
		}
	}
}
