/*
 * Shows ModelAbility labels as up to seven coloured grid cells, plus a trailing add cell while
 * there are fewer than seven. Tapping the add cell opens ActivityAddLabel with the current list
 * and type. A long press on a real label shows its delete icon, and tapping that icon removes the
 * label from the list right away and sends a removal request through AsyncRemoveLabel. The type,
 * "skilled" or "perfect", picks which removal endpoint the request uses.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityAddLabel;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.model.ModelAbility;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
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

public class AdapterLabelP extends AdapterBase {

	private List<ModelAbility> labels;
	private Context mContext;
	private String url_removeUserSkilled = SanBoxUrl.Url + "/service/rest/ws/req/removeUserSkilled?";
	private String url_removeUserPerfect = SanBoxUrl.Url + "/service/rest/ws/req/removeUserPerfect?";
	/**
	 * Picks the removal URL in AsyncRemoveLabel and is passed on to ActivityAddLabel.
	 */
	private String type;

	public AdapterLabelP(Context context, List list, String type) {
		super(context, list);
		labels = list;
		mContext = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		// With fewer than seven labels one extra cell is added for the add button, so 3 labels
		// give 4 cells with the add cell at position 3. With seven or more, exactly seven cells
		// show and there is no add cell; an empty list gives only the add cell.
		return labels.size() < 7 ? labels.size() + 1 : 7;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_grid_lable_p, null);
		}
		final TextView tv_cailiao = (TextView) convertView
				.findViewById(R.id.tv_cailiao);
		final ImageView iv_delete = (ImageView) convertView
				.findViewById(R.id.iv_delete);
		// Positions 0 to 6 each get their own background, one for each of the seven possible
		// cells.
		switch (position) {
		case 0:
			tv_cailiao.setBackgroundResource(R.drawable.bg_label_1);
			break;
		case 1:
			tv_cailiao.setBackgroundResource(R.drawable.bg_label_2);
			break;
		case 2:
			tv_cailiao.setBackgroundResource(R.drawable.bg_label_3);
			break;
		case 3:
			tv_cailiao.setBackgroundResource(R.drawable.bg_label_4);
			break;
		case 4:
			tv_cailiao.setBackgroundResource(R.drawable.bg_label_5);
			break;
		case 5:
			tv_cailiao.setBackgroundResource(R.drawable.bg_label_6);
			break;
		case 6:
			tv_cailiao.setBackgroundResource(R.drawable.bg_label_7);
			break;
		default:
			break;
		}
		// A position at or past labels.size() is the add cell; its add_label background replaces
		// the one set above.
		if (position + 1 > labels.size()) {
			tv_cailiao.setBackgroundResource(R.drawable.add_label);
			tv_cailiao.setText("");
			tv_cailiao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ActivityAddLabel.class);
					intent.putExtra("isAdd", (Serializable)labels);
					intent.putExtra("type", type);
					mContext.startActivity(intent);
				}
			});
		} else {
			// Clearing the listener stops a recycled add cell from still opening the add screen
			// once it shows a real label.
			tv_cailiao.setOnClickListener(null);
			tv_cailiao.setText(labels.get(position).getName());
		}
		final int num = position + 1;
		tv_cailiao.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Only real labels can show the delete icon; returning false leaves the long press
				// unconsumed.
				if (num <= labels.size()) {
					iv_delete.setVisibility(View.VISIBLE);
				}

				return false;
			}
		});
		final int pos = position;
		iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label is removed locally without waiting for the server's reply. labels is
				// the same list object the constructor received, so the caller's list loses the
				// entry too.
				int categoryId = labels.get(pos).getId();
				AsyncRemoveLabel asyncRemoveLabel = new AsyncRemoveLabel(
						categoryId, mContext);
				asyncRemoveLabel.execute();
				labels.remove(pos);
				iv_delete.setVisibility(View.GONE);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Posts the removal of one label id and shows the server's answer as a toast; errorCode and
	 * errorMessage carry the parsed result from the background thread to onPostExecute.
	 */
	class AsyncRemoveLabel extends AsyncTask<String, Void, String> {

		BufferedReader reader;
		int errorCode = 0;
		String errorMessage = "";
		int categoryId;
		Context context;

		public AsyncRemoveLabel(int categoryId, Context context) {
			this.categoryId = categoryId;
			this.context = context;
		}

		@Override
		protected String doInBackground(String... params) {

			HttpParams httpParams = new BasicHttpParams();// 将参数对象实例化，方便操作
			// Connecting and reading both time out after 5000 ms.
			HttpConnectionParams
					.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
			HttpClient client = new DefaultHttpClient(httpParams);// 实例化并且设置链接的超时时长的参数对象
			HttpPost post = new HttpPost();
			try {
				// For a type other than these two no URI is set, so executing the request throws
				// and the catch leaves errorCode 0 and errorMessage empty.
				if (type.equals("skilled")) {
					post.setURI(new URI(url_removeUserSkilled));
				} else if (type.equals("perfect")) {
					post.setURI(new URI(url_removeUserPerfect));
				}
				List<NameValuePair> parametersBody = new ArrayList<NameValuePair>();
				Utils.initHttp(parametersBody, context);
				parametersBody.add(new BasicNameValuePair("categoryId",
						categoryId + ""));
				UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(
						parametersBody, "UTF-8");
				post.setEntity(urlEntity);
				HttpResponse response = client.execute(post);// 执行链接请求

				// 连接成功，开始读取数据
				reader = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				// The whole response body is joined line by line, without line breaks, and parsed
				// as one JSON object.
				StringBuffer buffer = new StringBuffer("");
				String line = "";// 读取数据的缓冲空间
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
				JSONObject jsonObject = new JSONObject(buffer.toString());
				errorCode = HttpClientUtils
						.parseJSONInt(jsonObject, "errorCode");

				errorMessage = HttpClientUtils.parseJSONString(jsonObject,
						"errorMessage");

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// Error code 2000 opens the login screen, and the toast below is still shown.
			if (errorCode == 2000) {
				mContext.startActivity(new Intent(mContext, ActivityLogin.class));
			}

			// An empty message, which is also what any failure in doInBackground leaves, shows a
			// fixed network prompt instead.
			if (errorMessage.equals("")) {
				Toast.makeText(mContext, "请检查网络", 200).show();
			} else {
				Toast.makeText(mContext, errorMessage, 200).show();
			}

		}
	}
}
