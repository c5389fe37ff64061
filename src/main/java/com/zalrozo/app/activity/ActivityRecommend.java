/*
 * Builds a home screen of recommendations: a banner gallery with dot indicators, a course list, an
 * expert grid and a homework grid. On create it fills a ModelmainPage from the four local Business
 * caches. If any section has rows it binds the adapters at once; otherwise it starts AsyncMainPage
 * to fetch from the server. AsyncMainPage also runs on pull-to-refresh. It posts to the main-page
 * endpoint and rewrites each cache table; on code 9000 it swaps the lists in mainPage, and
 * onPostExecute re-inflates the layout and rebinds every view. MyOnItemClickListener maps click
 * positions back into mainPage, so the adapters and mainPage must hold the same lists.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterBanner;
import com.zalrozo.app.adapter.AdapterCourses;
import com.zalrozo.app.adapter.AdapterExpert;
import com.zalrozo.app.adapter.AdapterGoodHome;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.business.BusinessBanner;
import com.zalrozo.app.business.BusinessCourse;
import com.zalrozo.app.business.BusinessHomework;
import com.zalrozo.app.business.BusinessUser;
import com.zalrozo.app.model.ModelBanners;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.model.ModelUser;
import com.zalrozo.app.model.ModelmainPage;
import com.zalrozo.app.myview.DetialGallery;
import com.zalrozo.app.myview.MyGridView;
import com.zalrozo.app.myview.MySListView;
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
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityRecommend extends ActivityFrame{

	private WindowManager wm;
	/**
	 * Screen width in pixels taken from the default display; it is passed to the banner, course
	 * and homework adapters.
	 */
	private int width;
	private DetialGallery gallery;
	/**
	 * Endpoint that AsyncMainPage posts its form parameters to; built from SanBoxUrl.Url once per
	 * activity instance.
	 */
	private String url=SanBoxUrl.Url + "/sanbox/rest/ws/req/mainPage?";
	/**
	 * Lists the screen shows and the click listener reads from. bindData fills them from the
	 * cache, and doInBackground replaces them only when the response code is 9000.
	 */
	private ModelmainPage mainPage;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ImageLoader imageLoader;
	private DisplayImageOptions options,options_head;
	private LinearLayout viewgroup;
	private TextView tv_back,tv_title,tv_top_right,tv_jiaocheng_more,tv_daren_more,tv_zuoye_more;
	private ImageView iv_fabu;
	private LinearLayout ll_photo;
	private RelativeLayout rl_expert,rl_homework,rl_course;
	/**
	 * One dot per banner, so an index here equals a gallery position; it is rebuilt whenever the
	 * banner adapter is rebuilt.
	 */
	private ImageView[] imageviews;
	private MySListView lv_tuijian;
	private MyGridView gv_zuoye,gv_daren;
	private AdapterCourses adapterCourseHome;
	private AdapterExpert adapterExpert;
	private AdapterGoodHome adapterGoodHome;
	private AdapterBanner adapterBanner;
	private BusinessCourse businessCourse;
	private BusinessHomework businessHomework;
	private BusinessBanner businessBanner;
	private BusinessUser businessUser;
	private SharedPreferences sharedPreferences;
	/**
	 * Read once in bindData; onClick rereads the preference instead, so a login made after
	 * creation is still seen there.
	 */
	private int userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuijian);

		// initView must run first because bindData and bindListener dereference the views it
		// finds. bindData may start AsyncMainPage, whose onPostExecute uses
		// mPullRefreshScrollView.
		initView();
		initImageLoader();
		bindData();
		bindListener();
	}

	/**
	 * Two option sets share memory and disk caching and RGB_565, which stores two bytes per pixel
	 * instead of four. options_head uses a separate placeholder and EXACTLY scaling.
	 */
	private void initImageLoader() {
		imageLoader=ImageLoader.getInstance();
		options=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.zanweitu)
		.showImageForEmptyUri(R.drawable.zanweitu)
		.showImageOnFail(R.drawable.zanweitu)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		options_head=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.zanweitu_head)
		.showImageForEmptyUri(R.drawable.zanweitu_head)
		.showImageOnFail(R.drawable.zanweitu_head)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	/**
	 * The three "more" labels and iv_fabu all go to this activity's onClick, which dispatches by
	 * view id.
	 */
	private void bindListener() {
		tv_jiaocheng_more.setOnClickListener(this);
		tv_daren_more.setOnClickListener(this);
		tv_zuoye_more.setOnClickListener(this);
		iv_fabu.setOnClickListener(this);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A new task is created for each pull, because an AsyncTask instance can be
				// executed only once.
				AsyncMainPage asyncMainPage=new AsyncMainPage();
				asyncMainPage.execute();
			}
		});
	}
	private void bindData() {
		mainPage=new ModelmainPage();
		wm=(WindowManager) getSystemService(WINDOW_SERVICE);
		width=wm.getDefaultDisplay().getWidth();
		// Preferences file "SanBox"; a missing "userId" gives -1, which onClick treats as not
		// logged in.
		sharedPreferences=getSharedPreferences("SanBox", MODE_APPEND);
		userId=sharedPreferences.getInt("userId", -1);
		businessUser=new BusinessUser(this);
		businessCourse=new BusinessCourse(this);
		businessBanner=new BusinessBanner(this);
		businessHomework=new BusinessHomework(this);
		mainPage.setBanners(businessBanner.getAllBanners());
		mainPage.setCourses(businessCourse.getAllCourses());
		mainPage.setHomeworks(businessHomework.getAllHomeworks());
		mainPage.setUsers(businessUser.getAllUsers());
		// Any one non-empty section is enough to show the cached data without a fetch. For
		// example, a cache with 3 courses and an empty banner list takes this branch and creates
		// zero dots.
		if((mainPage.getBanners()!=null&&mainPage.getBanners().size()>0)||
				(mainPage.getCourses()!=null&&mainPage.getCourses().size()>0)||
				(mainPage.getHomeworks()!=null&&mainPage.getHomeworks().size()>0)||
				(mainPage.getUsers()!=null&&mainPage.getUsers().size()>0)){
			imageviews=setGalleryIndex(viewgroup, mainPage.getBanners().size());
			adapterBanner=new AdapterBanner(ActivityRecommend.this,
					mainPage.getBanners(), width);
			gallery.setAdapter(adapterBanner);
			gallery.setOnItemClickListener(new MyOnItemClickListener(4));
			// Resets every dot, then marks the one at the selected position; this relies on
			// imageviews having one entry per banner.
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent,
						View view, int position, long id) {
					for(int i=0;i<imageviews.length;i++){
						imageviews[i].setImageResource(R.drawable.dot_unselected);
					}
					imageviews[position].setImageResource(R.drawable.dot_selected);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			adapterCourseHome=new AdapterCourses(
					ActivityRecommend.this, mainPage.getCourses(),
					width);
			lv_tuijian.setAdapter(adapterCourseHome);
			lv_tuijian.setDividerHeight(0);
			lv_tuijian
			.setOnItemClickListener(new MyOnItemClickListener(1));
			adapterExpert=new AdapterExpert(ActivityRecommend.this, mainPage.getUsers());
			gv_daren.setAdapter(adapterExpert);
			gv_daren.setOnItemClickListener(new MyOnItemClickListener(3));
			adapterGoodHome=new AdapterGoodHome(ActivityRecommend.this, mainPage.getHomeworks(), width);
			gv_zuoye.setAdapter(adapterGoodHome);
			gv_zuoye.setOnItemClickListener(new MyOnItemClickListener(2));
		}else{
			// With nothing cached the screen stays unbound until the task finishes and
			// onPostExecute binds it.
			AsyncMainPage asyncMainPage=new AsyncMainPage();
			asyncMainPage.execute();
		}
	}
	/**
	 * Looks views up in the current content view, so it has to run again after every
	 * setContentView, as onPostExecute does. Otherwise the fields still point at the discarded
	 * layout.
	 */
	private void initView() {
		gallery=(DetialGallery) findViewById(R.id.gallery);
		rl_expert=(RelativeLayout) findViewById(R.id.rl_expert);
		rl_homework=(RelativeLayout) findViewById(R.id.rl_homework);
		tv_back=(TextView) findViewById(R.id.tv_back);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_top_right=(TextView) findViewById(R.id.tv_top_right);
		lv_tuijian=(MySListView) findViewById(R.id.lv_tuijian);
		gv_daren=(MyGridView) findViewById(R.id.gv_daren);
		gv_zuoye=(MyGridView) findViewById(R.id.gv_zuoye);
		ll_photo=(LinearLayout) findViewById(R.id.ll_photo);
		tv_jiaocheng_more=(TextView) findViewById(R.id.tv_jiaocheng_more);
		tv_daren_more=(TextView) findViewById(R.id.tv_daren_more);
		tv_zuoye_more=(TextView) findViewById(R.id.tv_zuoye_more);
		// The back and top-right items of the title bar are hidden on this screen.
		tv_back.setVisibility(View.GONE);
		tv_top_right.setVisibility(View.GONE);
		iv_fabu=(ImageView) findViewById(R.id.iv_fabu);
		rl_course=(RelativeLayout) findViewById(R.id.rl_course);
		
		rl_course.setBackgroundColor(getResources().getColor(R.color.white));
		rl_expert.setBackgroundColor(getResources().getColor(R.color.white));
		rl_homework.setBackgroundColor(getResources().getColor(R.color.white));
		tv_title.setText("闪闪课堂");
		mPullRefreshScrollView=(PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		viewgroup=(LinearLayout) findViewById(R.id.linearlayout_id);
	}
	/**
	 * Appends size dots to viewgroup without clearing it first, each 30x10 px with 5 dp of side
	 * padding. Dot 0 starts selected to match the gallery's initial position; a size of 0 adds
	 * nothing and returns an empty array.
	 */
	private ImageView[] setGalleryIndex(LinearLayout viewgroup, int size) {
		ImageView[] images=new ImageView[size];
		for(int i=0;i<images.length;i++){
			ImageView newimage=new ImageView(this);
			newimage.setLayoutParams(new LinearLayout.LayoutParams(30, 10));
            newimage.setPadding(Utils.dip2px(this, 5.0F), 0, Utils.dip2px(this, 5.0F), 0);
            images[i]=newimage;
            if(i==0)
            	images[i].setImageResource(R.drawable.dot_selected);
            else 
            	images[i].setImageResource(R.drawable.dot_unselected);
            viewgroup.addView(images[i]);
		}
		return images;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_fabu:
			// Checks the stored id at click time; with -1 it shows a message and opens the login
			// screen instead of ActivityCourse.
			if(sharedPreferences.getInt("userId", -1)!=-1){
				openActivity(ActivityRecommend.this, ActivityCourse.class);
			}else{
				showMsg("请先登录");
				openActivity(ActivityRecommend.this, ActivityLogin.class);
			}
			break;
		case R.id.tv_jiaocheng_more:
			openActivity(ActivityRecommend.this, ActivityCourseMore.class);
			break;
		case R.id.tv_daren_more:
			Intent intent=new Intent(ActivityRecommend.this,ActivityStickUsers.class);
			// ActivityStickUsers receives a "type" extra of "stickUsers"; the other targets get no
			// extras.
			intent.putExtra("type", "stickUsers");
			startActivity(intent);
			break;
		case R.id.tv_zuoye_more:
			openActivity(ActivityRecommend.this, ActivityStickHomework.class);
			break;
		default:
			break;
		}
		// Runs after the switch for every view, so ActivityFrame's own click handling still
		// applies, including for ids not listed here.
		super.onClick(v);
	}

	/**
	 * On each completed load it replaces the view's bitmap with the result of
	 * Utils.ImageCrop(loadedImage, 2.0); the other callbacks do nothing.
	 */
	private class MyImageLoadingListener implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			((ImageView)view).setImageBitmap(Utils.ImageCrop(loadedImage, 2.0));
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			
		}
		
	}

	/**
	 * errorCode starts at 0 and errorMessage at "". If an exception hits before they are set,
	 * onPostExecute sees 0 and an empty message and shows the network hint.
	 */
	class AsyncMainPage extends AsyncTask<Integer, Void, Integer>{
		int errorCode=0;
		String errorMessage="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Integer doInBackground(Integer... args) {
			HttpParams params = new BasicHttpParams();
			// Socket and connect timeouts are both 5000 ms, so a stalled server ends in an
			// exception that the catch below handles.
			HttpConnectionParams.setSoTimeout(params, 5000);
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpClient httpclient = new DefaultHttpClient(params); 
			HttpPost request=new HttpPost();
			try {
				request.setURI(new URI(url));
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				// Utils.initHttp fills the form parameters that are sent UTF-8 encoded as the POST
				// body.
				Utils.initHttp(nvps, ActivityRecommend.this);
				UrlEncodedFormEntity entity =new UrlEncodedFormEntity(nvps,"UTF-8");
				request.setEntity(entity);
				HttpResponse response=httpclient.execute(request);
				BufferedReader in=new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				StringBuffer sb=new StringBuffer("");
				String line="";
				// Lines are joined with no separator; that is harmless for JSON, whose line breaks
				// are only whitespace.
				while ((line=in.readLine())!=null){
					sb.append(line);
				}
				in.close();
				JSONObject jsonObject=new JSONObject(sb.toString());
				// The message and code are read before any data parsing, so they keep their values
				// even if a later section throws.
				errorMessage=Utils.getErrorMessage(jsonObject);
				errorCode=HttpClientUtils.parseJSONInt(jsonObject, "errorCode");
				JSONObject jsondata=HttpClientUtils.parseJSONSObject(jsonObject, "data");
				JSONArray usersArray=HttpClientUtils.parseJSONSArray(jsondata, "users");
				List<ModelUser> users=new ArrayList<ModelUser>();
				for(int i=0;i<usersArray.length();i++){
					JSONObject jo=usersArray.getJSONObject(i);
					ModelUser user=new ModelUser();
					user.setUserId(HttpClientUtils.parseJSONInt(jo, "id"));
					user.setNickname(HttpClientUtils.parseJSONString(jo, "nickname"));
					user.setHeadimgurl(HttpClientUtils.parseJSONString(jo, "headimgurl"));
					user.setExpert(HttpClientUtils.parseJSONString(jo, "expert"));
					users.add(user);
				}
				// Each section is written to the cache before the next one is parsed. If parsing
				// fails midway, the cache sections already handled are replaced and the later ones
				// keep their old data. mainPage is only updated after all sections parse with 9000.
				// The old rows are deleted before the new ones are added, so the cache holds only
				// the latest server list.
				businessUser.deleteUsers();
				businessUser.addUsers(users);
				
				JSONArray coursesArray=HttpClientUtils.parseJSONSArray(jsondata, "courses");
				List<ModelCourse> courses=new ArrayList<ModelCourse>();
				for(int i=0;i<coursesArray.length();i++){
					JSONObject jo=coursesArray.getJSONObject(i);
					ModelCourse course=new ModelCourse();
					course.setId(HttpClientUtils.parseJSONInt(jo, "id"));
					course.setExpert(HttpClientUtils.parseJSONString(jo, "expert"));
					course.setCourseNum(HttpClientUtils.parseJSONInt(jo, "courseNum"));
					course.setFansNum(HttpClientUtils.parseJSONInt(jo, "fansNum"));
					course.setImgurl(HttpClientUtils.parseJSONString(jo, "imgurl"));
					course.setHeadimgurl(HttpClientUtils.parseJSONString(jo, "headimgurl"));
					course.setNickname(HttpClientUtils.parseJSONString(jo, "nickname"));
					// The course intro comes from the "title" key of each course object.
					course.setIntro(HttpClientUtils.parseJSONString(jo, "title"));
					courses.add(course);
				}
				businessCourse.deleteCourses();
				businessCourse.addCourses(courses);
				
				// Banner "type" and "remark" are kept as strings; MyOnItemClickListener later
				// decides from them what a banner click opens.
				JSONArray bannersArray=HttpClientUtils.parseJSONSArray(jsondata, "banners");
				List<ModelBanners> banners=new ArrayList<ModelBanners>();
				for(int i=0;i<bannersArray.length();i++){
					JSONObject jo=bannersArray.getJSONObject(i);
					ModelBanners banner=new ModelBanners();
					banner.setId(HttpClientUtils.parseJSONInt(jo, "id"));
					banner.setTitle(HttpClientUtils.parseJSONString(jo, "title"));
					banner.setIntro(HttpClientUtils.parseJSONString(jo, "intro"));
					banner.setImgurl(HttpClientUtils.parseJSONString(jo, "imgurl"));
					banner.setRemark(HttpClientUtils.parseJSONString(jo, "remark"));
					banner.setType(HttpClientUtils.parseJSONString(jo, "type"));
					banners.add(banner);
				}
				businessBanner.deleteBanners();
				businessBanner.addBanners(banners);
				
				JSONArray homeworksArray=HttpClientUtils.parseJSONSArray(jsondata, "homeworks");
				List<ModelHomeworkP> homeworks=new ArrayList<ModelHomeworkP>();
				for(int i=0;i<homeworksArray.length();i++){
					JSONObject jo=homeworksArray.getJSONObject(i);
					ModelHomeworkP homeworkP=new ModelHomeworkP();
					homeworkP.setImgurl(HttpClientUtils.parseJSONString(jo, "imgurl"));
					homeworkP.setNickname(HttpClientUtils.parseJSONString(jo, "nickname"));
					homeworkP.setHeadimgurl(HttpClientUtils.parseJSONString(jo, "headimgurl"));
					homeworkP.setExpert(HttpClientUtils.parseJSONString(jo, "expert"));
					homeworkP.setUid(HttpClientUtils.parseJSONInt(jo, "uid"));
					homeworkP.setId(HttpClientUtils.parseJSONInt(jo, "id"));
					homeworks.add(homeworkP);
				}
				businessHomework.deleteHomeworks();
				businessHomework.addHomeworks(homeworks);
				if(errorCode==9000){
					mainPage.setUsers(users);
					mainPage.setCourses(courses);
					mainPage.setBanners(banners);
					mainPage.setHomeworks(homeworks);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on success and on failure, releasing the client's connections in both
				// cases.
				httpclient.getConnectionManager().shutdown();
			}
			// Returns 0 if the exception came before errorCode was parsed; otherwise it returns
			// the server's code even when later parsing failed.
			return errorCode;
		}
		/**
		 * Runs on the UI thread, so view changes are done here and not in doInBackground.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			if(result==9000){
				// Re-inflating drops the old views, including any dots already in the old
				// viewgroup. Views and listeners must then be looked up and attached again before
				// the adapters are set.
				setContentView(R.layout.activity_tuijian);

				initView();
				bindListener();
				adapterCourseHome=new AdapterCourses(
						ActivityRecommend.this, mainPage.getCourses(),
						width);
				lv_tuijian.setAdapter(adapterCourseHome);
				lv_tuijian.setDividerHeight(0);
				lv_tuijian
				.setOnItemClickListener(new MyOnItemClickListener(1));
				adapterExpert=new AdapterExpert(ActivityRecommend.this, mainPage.getUsers());
				gv_daren.setAdapter(adapterExpert);
				gv_daren.setOnItemClickListener(new MyOnItemClickListener(3));
				adapterGoodHome=new AdapterGoodHome(ActivityRecommend.this, mainPage.getHomeworks(), width);
				gv_zuoye.setAdapter(adapterGoodHome);
				gv_zuoye.setOnItemClickListener(new MyOnItemClickListener(2));
				
				// Dots are created in the new viewgroup, so their count matches the new banner
				// list.
				imageviews=setGalleryIndex(viewgroup, mainPage.getBanners().size());
				adapterBanner=new AdapterBanner(ActivityRecommend.this,
						mainPage.getBanners(), width);
				gallery.setAdapter(adapterBanner);
				gallery.setOnItemClickListener(new MyOnItemClickListener(4));
				gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						for(int i=0;i<imageviews.length;i++){
							imageviews[i].setImageResource(R.drawable.dot_unselected);
						}
						imageviews[position].setImageResource(R.drawable.dot_selected);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
			} else if (errorCode == 2000) {
				openActivity(ActivityRecommend.this, ActivityLogin.class);
			}else if (errorMessage.equals("")) {
				showMsg("请检查网络");
			} else {
				showMsg(errorMessage);
			}
			// Reached for every result, so the pull-to-refresh indicator always stops, including
			// after a failure.
			mPullRefreshScrollView.onRefreshComplete();
		}
	}
	/**
	 * type picks what a click opens: 1 course, 2 homework, 3 expert user, 4 banner. position
	 * indexes directly into the matching mainPage list.
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener{
		int type;
		public MyOnItemClickListener(int type){
			this.type=type;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			switch(type){
			case 1:
				Intent intent=new Intent(ActivityRecommend.this,ActivityCourseDetails.class);
				intent.putExtra("courseId", mainPage.getCourses().get(position).getId());
				startActivity(intent);
				break;
			case 2:
				intent=new Intent(ActivityRecommend.this,ActivityHomeworkDetailed.class);
				intent.putExtra("homeworkId", mainPage.getHomeworks().get(position).getId());
				startActivity(intent);
				break;
			case 3:
				intent=new Intent(ActivityRecommend.this,ActivityStickUserDetails.class);
				intent.putExtra("uid", mainPage.getUsers().get(position).getId());
				startActivity(intent);
				break;
			case 4:
				// Type "1" banners open an in-app screen. The remark's keyword chooses the course
				// or homework screen, and the int Utils.getNumber returns from the remark is the
				// id. A remark with neither keyword opens nothing.
				if(mainPage.getBanners().get(position).getType().equals("1")){
					String remark=mainPage.getBanners().get(position).getRemark();
					int bannerTargetId=Utils.getNumber(remark);
					if(remark.contains("openCourse")){
						intent=new Intent(ActivityRecommend.this,ActivityCourseDetails.class);
						intent.putExtra("courseId", bannerTargetId);
						startActivity(intent);
					}else if(remark.contains("openHomeWork")){
						intent=new Intent(ActivityRecommend.this,ActivityHomeworkDetailed.class);
						intent.putExtra("homeworkId", bannerTargetId);
						startActivity(intent);
					}
				}else if(mainPage.getBanners().get(position).getType().equals("2")){
					intent=new Intent(ActivityRecommend.this,ActivityBanner.class);
					intent.putExtra("url", mainPage.getBanners().get(position).getRemark());
					intent.putExtra("intro", mainPage.getBanners().get(position).getTitle());
					intent.putExtra("banner", (Serializable)mainPage.getBanners().get(position));
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	}
}
