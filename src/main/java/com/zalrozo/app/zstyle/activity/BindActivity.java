/*
 * Shows which phone and third-party accounts are bound and starts new bindings. onResume reloads
 * the bind state from the server every time the screen reappears, so returning from the phone
 * screen refreshes the buttons. WeChat binding passes its own callback, then sends the values held
 * in WXBindParam's static fields with code "1". QQ and Sina results come back through this
 * activity's onSuccess and onFail, registered in onCreate, and are sent with codes "2" and "4".
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.ThreePartBindUtils;
import com.zalrozo.app.zstyle.utils.WXBindParam;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定activity 
 *
 */
public class BindActivity extends ActivityFrame implements ThreePartBindUtils.BindCallBack{
    
	@SanBoxViewInject(value=R.id.rl_back,visibility=View.VISIBLE)
	private RelativeLayout rl_back;//返回
	
	@SanBoxViewInject(text=R.string.bind,value=R.id.tv_title)
	private TextView tv_title;//绑定
	
	@SanBoxViewInject(R.id.btn_bind_phone)
	private Button btn_bind_phone;//绑定手机
	
	@SanBoxViewInject(R.id.btn_bind_wb)
	private Button btn_bind_wb;//绑定微博
	
	@SanBoxViewInject(R.id.btn_bind_wx)
	private Button btn_bind_wx;//绑定微信
	
	@SanBoxViewInject(R.id.btn_bind_qq)
	private Button btn_bind_qq;//绑定qq
	private ThreePartBindUtils threePartBindUtils;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind);
		// The shared utility keeps this activity as its callback, so its QQ and Sina results reach
		// onSuccess and onFail here.
		threePartBindUtils=ThreePartBindUtils.getInstance();
		threePartBindUtils.setBindCallBack(this);
		SanBoxViewUtils.inject(this);	
	}

	@Override
	protected void onResume() {
		super.onResume();
		reqBindInfo();
	}
	@SanBoxOnClick(R.id.rl_back)
	public void rl_back(View view){
		finish();
	}
	@SanBoxOnClick(R.id.btn_bind_wb)
	public void btn_bind_wb(View view){
		threePartBindUtils.SinaBind(this);
	}
	@SanBoxOnClick(R.id.btn_bind_wx)
	public void btn_bind_wx(View view){
		threePartBindUtils.WXBind(this,new ThreePartBindUtils.WXBindCallBack() {
			@Override
			public void complete() {
				SanBoxService SBService=SanBoxService.getInstance();
				// Reads static WXBindParam fields, which must already hold the WeChat user's data
				// when complete() fires.
				SBService.reqBindThreePart(BindActivity.this,"1",WXBindParam.openid ,WXBindParam.nickname,
						WXBindParam.headimgurl,WXBindParam.sex, WXBindParam.country,WXBindParam.province,WXBindParam.city,
						new RequestCallback() {
							@Override
							public void complete(WsResult ret) {
								// Button states are not refreshed here; they update on the next
								// reqBindInfo, which runs from onResume.
								if(ret.isSucess())
									SanBoxToast.makeText(BindActivity.this,"绑定微信成功", Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
								else
									SanBoxToast.makeText(BindActivity.this,ret.getErrorMessage(), Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
							}
						});
			}
		});		
	}
	@SanBoxOnClick(R.id.btn_bind_qq)
	public void btn_bind_qq(View view){
		threePartBindUtils.QQBind(this);
	}
	@SanBoxOnClick(R.id.btn_bind_phone)
	public void btn_bind_phone(View view){
		Intent intent = new Intent(this,BindPhoneOrChangePsdActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Maps response keys to buttons. Unknown keys, non-integer values and statuses other than 0 or
	 * 1 leave the buttons untouched. For example, {"qq":1,"mobile":0} makes the QQ button read 已绑定
	 * and become unclickable, and the phone button read 未绑定 and become clickable.
	 */
	private void initBindInfoUI(JSONObject jsonObject){
		Map<String, Button> key_viewMap=new HashMap<String, Button>();
		key_viewMap.put("mobile", btn_bind_phone);
		key_viewMap.put("qq", btn_bind_qq);
		key_viewMap.put("weixin", btn_bind_wx);
		key_viewMap.put("sina", btn_bind_wb);
		
		Iterator<String> iterator=jsonObject.keys();
		while(iterator.hasNext()){
			String key=iterator.next();
			Button  view=key_viewMap.get(key);
			Integer stuas = null;
			try {
				stuas=jsonObject.getInt(key); 
			} catch (JSONException e) {
				e.printStackTrace();
				// A value that is not an integer skips only this key; the rest are still applied.
				continue;
			}
			if(stuas==0&&view!=null){
				view.setClickable(true);
				view.setBackgroundResource(R.drawable.corner_5_stroke_gray);
				view.setTextColor(0xFF999999);
				view.setText("未绑定");
			}else if(stuas==1&&view!=null){
				view.setClickable(false);
				view.setBackgroundResource(R.drawable.corner_5_stroke_vgray);
				view.setTextColor(0xFFCCCCCC);
				view.setText("已绑定");
			}
		}
	}
	private void reqBindInfo(){
		SanBoxService SBService=SanBoxService.getInstance();
		SBService.reqBindInfo(this,new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if(ret.isSucess()){
					JSONObject JsonObj=new JSONObject(ret.getData());
					initBindInfoUI(JsonObj);
				}
				else
					SanBoxToast.makeText(BindActivity.this,ret.getErrorMessage(), Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
				
			}
		});
	}
	/**
	 * Type 1 is sent as code "2" and type 3 as code "4". Any other type sends no request and shows
	 * nothing.
	 */
	@Override
	public void onSuccess(String openid, String nickname, String headimgurl,
			String sex, String country, String province, String city,Integer type) {
		SanBoxService SBService=SanBoxService.getInstance();
		if(type==1){
			SBService.reqBindThreePart(BindActivity.this,"2",openid ,nickname,
					headimgurl,sex, country,province,city,
					new RequestCallback() {
						@Override
						public void complete(WsResult ret) {
							if(ret.isSucess())
								SanBoxToast.makeText(BindActivity.this,"绑定QQ成功", Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
							else
								SanBoxToast.makeText(BindActivity.this,ret.getErrorMessage(), Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();						
						}
					});
		}else if(type==3){
			SBService.reqBindThreePart(BindActivity.this,"4",openid ,nickname,
					headimgurl,sex, country,province,city,
					new RequestCallback() {
						@Override
						public void complete(WsResult ret) {
							if(ret.isSucess())
								SanBoxToast.makeText(BindActivity.this,"绑定新浪成功", Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
							else
								SanBoxToast.makeText(BindActivity.this,ret.getErrorMessage(), Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();						
						}
					});
		}
		
		
		
	}
	@Override
	public void onFail() {
		
		// Same message for every failure; no detail from the binding utility is shown.
		SanBoxToast.makeText(BindActivity.this,"绑定失败", Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
	}
	
}
