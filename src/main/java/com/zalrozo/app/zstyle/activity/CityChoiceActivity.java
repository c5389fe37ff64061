/*
 * Lets the user pick one of the cities the server reports as open, posting the chosen CityModel as
 * a sticky EventBus event and closing. The current city label comes from the JSON location cached
 * in SharedPreferences or, if none is cached, from a Baidu LocationClient started here.
 * onReceiveLocation trims the province and city suffixes, stores the JSON in both cacheLoction and
 * SharedPreferences, and stops the client. reqValidCity fills cityModels and builds one clickable
 * row per city. Tapping the location label selects the first open city whose name contains that
 * label.
 */
package com.zalrozo.app.zstyle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.JacksonUtil;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.CityModel;
import com.zalrozo.app.zstyle.model.LocationModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.LocationFactory;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**城市选择activity
 */
public class CityChoiceActivity extends ActivityFrame implements BDLocationListener{

	//城市选择
	@SanBoxViewInject(text = R.string.choose_city, value = R.id.tv_title)  private TextView tv_title;
	//关闭
	@SanBoxViewInject(value=R.id.rl_close, visibility=View.VISIBLE) private RelativeLayout rl_close;
	//当前地址
	@SanBoxViewInject(R.id.tv_location_area) private TextView tv_location_area;

	@SanBoxViewInject(R.id.ll_open_city) private LinearLayout ll_open_city;
	/**
	 * The client is created in initLocation and started by initCacheLocation or rl_location. It is
	 * stopped after a usable fix, on a second tap, and in onDestroy.
	 */
	private LocationFactory locationFactory;
	private LocationClient locationClient;

	/**
	 * This holds JSON in the same form saved to SharedPreferences; null means no known location.
	 */
	private String cacheLoction ;
	private Gson gson;
	//开通的城市
	private List<CityModel> cityModels;
	/************************************************生命周期************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_choice);
		SanBoxViewUtils.inject(this);
		initView();
	}

	private void initView(){
		gson = new Gson();
		cityModels = new ArrayList<CityModel>();
		// initLocation must run before initCacheLocation, which may start the client. gson must
		// exist before the cache is parsed.
		initLocation();
		initCacheLocation();
		reqValidCity();
	}

	/************************************************事件************************************************/
	@SanBoxOnClick(R.id.rl_close)
	public void rl_close(View view){
		finish();
	}

	//当前位置
	@SanBoxOnClick(R.id.tv_location_area)
	public void tv_location_area(View view){
		//尚无开通的城市
		if(cityModels == null || cityModels.size() == 0){
			// Until the server list arrives, or if it is empty, tapping the label does nothing.
			return;
		}

		//选择城市
		if(!TextUtils.isEmpty(tv_location_area.getText().toString().trim())){
			// The match is a substring test in server order. For example, the label "北京" matches a
			// city named "北京市". If nothing matches, the screen stays open. The status texts "正在定位"
			// or "暂无地址" select a city only if some name contains them.
			for(CityModel cityModel : cityModels){
				if(cityModel.getName().contains(tv_location_area.getText().toString())){
					// A sticky post keeps the event for subscribers that register after this
					// screen closes.
					EventBus.getDefault().postSticky(cityModel);
					finish();
					break;
				}
			}
		}
	}

	//点击 定位
	@SanBoxOnClick(R.id.rl_location)
	private void rl_location(View view){
		// The tap acts as a toggle. While locating, it stops the client and shows the cached city
		// or "暂无地址"; otherwise it shows "正在定位" and starts locating.
		if(locationClient.isStarted()){
			locationClient.stop();
			if(cacheLoction == null){
				tv_location_area.setText("暂无地址");
			} else {
				// The cache is written by JacksonUtil and read back here with Gson into the same
				// LocationModel type.
				LocationModel locationModel = gson.fromJson(cacheLoction, LocationModel.class);
				tv_location_area.setText(locationModel.getCity());
			}
		} else {
			tv_location_area.setText("正在定位");
			locationClient.start();
		}
	}

	/************************************************方法************************************************/
	private void initCity(){
		// Each open city adds a 45dp row with a 10dp left margin, followed by a 1px divider with
		// 10dp side margins.
		if(cityModels == null || cityModels.size() == 0){
			return;
		}
		for(final CityModel cityModel:cityModels){

			//城市名称
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(this, 45));
			lp.leftMargin = Utils.dip2px(this, 10);
			TextView textView = new TextView(this);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setLayoutParams(lp);
			textView.setText(cityModel.getName());
			// The loop variable is final, so each row posts its own CityModel.
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().postSticky(cityModel);
					finish();
				}
			});

			//分割线
			View line = new View(this);
			LinearLayout.LayoutParams  line_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			line_lp.leftMargin = line_lp.rightMargin = Utils.dip2px(this, 10);
			line.setBackgroundResource(R.color.lightgray);
			line.setLayoutParams(line_lp);

			ll_open_city.addView(textView);
			ll_open_city.addView(line);
		}
	}

	private void initLocation(){
		locationFactory = new LocationFactory();
		locationClient = locationFactory.init(this, this);
	}

	private void initCacheLocation(){
		cacheLoction = SharedPreferenceUtils.getCurrentLocation(this);
		// A cached location is shown without a new fix. Only an empty cache starts locating here.
		if(cacheLoction == null){
			tv_location_area.setText("正在定位");
			locationClient.start();
		} else {
			//从sp中获取当前地址
			LocationModel locationModel = gson.fromJson(cacheLoction, LocationModel.class);
			tv_location_area.setText(locationModel.getCity());
		}
	}
	/************************************************百度定位************************************************/
	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		LocationModel locationModel = new LocationModel();
		// A fix without both a city and a province is ignored, and the client keeps running.
		if(!TextUtils.isEmpty(bdLocation.getCity()) && !TextUtils.isEmpty(bdLocation.getProvince())){
			String province = bdLocation.getProvince();
			String city = bdLocation.getCity();
			String mprovince;
			String mcity;
			// The text is cut at the first suffix character: "广东省" becomes "广东" and "北京市" becomes
			// "北京". Names without the suffix are kept whole.
			if(province.contains("省")){
				mprovince = province.substring(0, province.indexOf("省"));
			} else {
				mprovince = province;
			}
			if(city.contains("市")){
				mcity = city.substring(0, city.indexOf("市"));
			} else {
				mcity = city;
			}
			locationModel.setCity(mcity);
			locationModel.setProvincep(mprovince);
			locationModel.setLat(bdLocation.getLatitude());
			locationModel.setLng(bdLocation.getLongitude());
			locationModel.setRadius(bdLocation.getRadius());

			//缓存与sp中保存的一样是json
			cacheLoction = JacksonUtil.serializeObjectToJson(locationModel);
			tv_location_area.setText(mcity);
			//保存当前地址
			SharedPreferenceUtils.addCurrentLocation(CityChoiceActivity.this,cacheLoction);
			// Locating stops after the first usable fix, so the label and cache update once per
			// start.
			locationClient.stop();//停止定位
		} 
	}
	/************************************************服务器************************************************/
	/**是否被城市被开通
	 */
	private void reqValidCity(){
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqValidCity(CityChoiceActivity.this, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				//被城市被开通
				if(ret.isSucess()){
					// The contents are replaced but the same list object is kept. On failure the
					// list stays empty, and label taps do nothing.
					List<CityModel> mCityModels = Utils.wsConvertResults(ret, CityModel.class);
					cityModels.clear();
					cityModels.addAll(mCityModels);
					initCity();
				}
			}
		});
	}
	/************************************************生命周期************************************************/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping here ends location callbacks that would otherwise write to this screen's views.
		locationClient.stop();
	}
	
}
