/*
 * Builds a home screen with a banner carousel and dot indicators, four course lists, an expert
 * grid and a homework grid, all filled from one "mainPage" web request. onCreateView finds the
 * views, then bindData creates empty lists, hands them to the adapters and starts the first fetch;
 * bindListener wires the "more" links, the publish button and pull-to-refresh, which repeats the
 * same fetch. The callback clears and refills the existing lists rather than replacing them, then
 * notifies every adapter. One item-click class serves all lists, and its numeric type decides
 * which list is read and which screen opens.
 */
package com.zalrozo.app.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityBanner;
import com.zalrozo.app.activity.ActivityCourse;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityCourseMore;
import com.zalrozo.app.activity.ActivityGridHomeWork;
import com.zalrozo.app.activity.ActivityHomeworkDetailed;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.activity.ActivityStickUserDetails;
import com.zalrozo.app.activity.ActivityStickUsers;
import com.zalrozo.app.adapter.AdapterBanner;
import com.zalrozo.app.adapter.AdapterCourses;
import com.zalrozo.app.adapter.AdapterExpert;
import com.zalrozo.app.adapter.AdapterGoodHome;
import com.zalrozo.app.model.ModelBanners;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.model.ModelUser;
import com.zalrozo.app.model.ModelmainPage;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.DetialGallery;
import com.zalrozo.app.myview.MyGridView;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class FragmentHome1 extends Fragment implements View.OnClickListener {

	private RelativeLayout rl_back;
	private DetialGallery gallery;
	private LinearLayout viewgroup;
	private RelativeLayout rl_expert, rl_homework;
	private TextView tv_back, tv_title, tv_top_right;
	private ImageView iv_fabu;
	private LinearLayout rl_course;
	private ListView lv_tuijian, lv_tuijian1, lv_tuijian2, lv_tuijian3;
	private MyGridView gv_daren, gv_zuoye;
	private TextView tv_jiaocheng_more, tv_daren_more, tv_zuoye_more;
	private ModelmainPage mainPage;
	private AdapterBanner adapterBanner;
	private AdapterCourses adapterCourseHome, adapterCourseHome1,
			adapterCourseHome2, adapterCourseHome3;
	private AdapterExpert adapterExpert;
	private AdapterGoodHome adapterGoodHome;
	private WindowManager wm;
	private int width;
	/**
	 * Each of these holds at most one course, taken from the first to fourth entries of the
	 * fetched course list, so every ListView shows a single card.
	 */
	private List<ModelCourse> courses, courses1, courses2, courses3;
	private PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Dot indicators with one per banner; setGalleryIndex rebuilds them, and the gallery's
	 * selection listener indexes into this array by position.
	 */
	private ImageView[] imageviews;
	/**
	 * Read once from the "SanBox" preferences, with -1 when no user is stored; onClick reads the
	 * preference again instead of using this field.
	 */
	private int userId;
	private SharedPreferences sharedPreferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflating with a null parent means layout params from the container are not applied to
		// the root view.
		View view = inflater.inflate(R.layout.activity_tuijian, null);
		// initView must run first because bindData uses the views, and bindData's fetch callback
		// ends by calling onRefreshComplete on the pull-to-refresh view.
		initView(view);
		bindData();
		bindListener();
		return view;
	}

	private void bindListener() {
		tv_jiaocheng_more.setOnClickListener(this);
		tv_daren_more.setOnClickListener(this);
		tv_zuoye_more.setOnClickListener(this);
		iv_fabu.setOnClickListener(this);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

						getMainPage();
					}
				});
		// Only a pull down from the top starts a refresh; there is no pull-up loading.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshScrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);

	}

	private void bindData() {
		mainPage = new ModelmainPage();
		rl_back.setVisibility(View.GONE);
		wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// The screen width in pixels is passed to the banner, course and homework adapters.
		width = wm.getDefaultDisplay().getWidth();
		sharedPreferences = getActivity().getSharedPreferences("SanBox",
				Context.MODE_APPEND);
		userId = sharedPreferences.getInt("userId", -1);
		mainPage = new ModelmainPage();
		mainPage.setBanners(new ArrayList<ModelBanners>());
		mainPage.setCourses(new ArrayList<ModelCourse>());
		mainPage.setHomeworks(new ArrayList<ModelHomeworkP>());
		mainPage.setUsers(new ArrayList<ModelUser>());

		// The banner list is still empty here, so no dots are created; the real dots appear when
		// the first fetch succeeds.
		imageviews = setGalleryIndex(viewgroup, mainPage.getBanners().size());
		adapterBanner = new AdapterBanner(getActivity(), mainPage.getBanners(),
				width);
		gallery.setAdapter(adapterBanner);
		// Type codes used below: 4 banners, 1/5/6/7 the four course lists, 3 experts, 2 homeworks.
		gallery.setOnItemClickListener(new MyOnItemClickListener(4));
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Clears every dot, then marks the one at the selected position, which assumes the
				// gallery position is below the dot count.
				for (int i = 0; i < imageviews.length; i++) {
					imageviews[i]
							.setImageResource(R.drawable.dot_unselected);
				}
				imageviews[arg2].setImageResource(R.drawable.dot_selected);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		courses = new ArrayList<ModelCourse>();
		courses1 = new ArrayList<ModelCourse>();
		courses2 = new ArrayList<ModelCourse>();
		courses3 = new ArrayList<ModelCourse>();
		adapterCourseHome = new AdapterCourses(getActivity(), courses, width);
		lv_tuijian.setAdapter(adapterCourseHome);
		lv_tuijian.setDividerHeight(0);

		adapterCourseHome1 = new AdapterCourses(getActivity(), courses1,
				width);
		lv_tuijian1.setAdapter(adapterCourseHome1);
		lv_tuijian1.setDividerHeight(0);

		adapterCourseHome2 = new AdapterCourses(getActivity(), courses2,
				width);
		lv_tuijian2.setAdapter(adapterCourseHome2);
		lv_tuijian2.setDividerHeight(0);

		adapterCourseHome3 = new AdapterCourses(getActivity(), courses3,
				width);
		lv_tuijian3.setAdapter(adapterCourseHome3);
		lv_tuijian3.setDividerHeight(0);
		// Each course list gets its own code, so a tap can find which single-course list it came
		// from.
		lv_tuijian.setOnItemClickListener(new MyOnItemClickListener(1));
		lv_tuijian1.setOnItemClickListener(new MyOnItemClickListener(5));
		lv_tuijian2.setOnItemClickListener(new MyOnItemClickListener(6));
		lv_tuijian3.setOnItemClickListener(new MyOnItemClickListener(7));
		adapterExpert = new AdapterExpert(getActivity(), mainPage.getUsers());
		gv_daren.setAdapter(adapterExpert);
		gv_daren.setOnItemClickListener(new MyOnItemClickListener(3));

		adapterGoodHome = new AdapterGoodHome(getActivity(),
				mainPage.getHomeworks(), width);
		gv_zuoye.setAdapter(adapterGoodHome);
		gv_zuoye.setOnItemClickListener(new MyOnItemClickListener(2));
		getMainPage();

	}

	/**
	 * Sends the "mainPage" service an empty parameter map; it runs both on first load and on every
	 * pull-to-refresh.
	 */
	private void getMainPage() {
		String service = "mainPage";
		Map<String, Object> map = new HashMap<String, Object>();
		Utils.wsReq(service, map, getActivity(), new RequestCallback() {

			@Override
			public void complete(WsResult ret) {
				// The reply can arrive after the fragment has left its activity; then nothing is
				// touched, including the refresh indicator.
				if (getActivity() == null) {
					return;
				}
				if (ret.isSucess()) {
					// Clearing and refilling keeps the same list objects that bindData gave the
					// adapters and that the click listener reads.
					mainPage.getBanners().clear();
					mainPage.getBanners().addAll(
							getListDataByKey(ret, "banners",
									ModelBanners.class));
					mainPage.getCourses().clear();
					mainPage.getCourses().addAll(
							getListDataByKey(ret, "courses",
									ModelCourse.class));
					mainPage.getHomeworks().clear();
					mainPage.getHomeworks().addAll(
							getListDataByKey(ret, "homeworks",
									ModelHomeworkP.class));

					mainPage.getUsers().clear();
					mainPage.getUsers().addAll(
							getListDataByKey(ret, "users", ModelUser.class));

					// Dots are rebuilt after the banners are refilled, so their count matches the
					// new banner count and the first dot is selected.
					imageviews = setGalleryIndex(viewgroup, mainPage
							.getBanners().size());
					courses.clear();
					courses1.clear();
					courses2.clear();
					courses3.clear();
					// 每个列表只显示一门课程，课程不足时对应列表留空
					int courseCount = mainPage.getCourses().size();
					// Example: with 3 courses, courses, courses1 and courses2 get one each and
					// courses3 stays empty, so the fourth list is blank and taps on it do nothing.
					if (courseCount > 0) {
						courses.add(mainPage.getCourses().get(0));
					}
					if (courseCount > 1) {
						courses1.add(mainPage.getCourses().get(1));
					}
					if (courseCount > 2) {
						courses2.add(mainPage.getCourses().get(2));
					}
					if (courseCount > 3) {
						courses3.add(mainPage.getCourses().get(3));
					}
					adapterBanner.notifyDataSetChanged();
					adapterCourseHome.notifyDataSetChanged();
					adapterCourseHome1.notifyDataSetChanged();
					adapterCourseHome2.notifyDataSetChanged();
					adapterCourseHome3.notifyDataSetChanged();
					adapterExpert.notifyDataSetChanged();
					adapterGoodHome.notifyDataSetChanged();
				} else {
					// On failure the lists keep their previous contents and the server's error
					// message is shown.
					if (getActivity() != null) {
						Toast.makeText(getActivity(), ret.getErrorMessage(),
								200).show();
					}
				}

				if (getActivity() != null) {

					// Runs after both success and failure, so the pull-to-refresh spinner always
					// stops once a reply arrives for an attached fragment.
					mPullRefreshScrollView.onRefreshComplete();
				}

			}
		});
	}

	/**
	 * Casts the value stored under name to a list of maps, builds one T per map through its
	 * no-argument constructor and copies the map's properties onto it. A map that fails to convert
	 * is logged and skipped, so 3 maps with one failure give a list of 2.
	 */
	public <T> List<T> getListDataByKey(WsResult ret, String name,
			Class<T> clazz) {

		List<Map<String, Object>> banners = (List<Map<String, Object>>) ret
				.getDataValue(name);
		List<T> bannerss = new ArrayList<T>();
		for (Map<String, Object> m : banners) {
			try {
				T t = clazz.newInstance();
				Utils.copyProperties(t, m);
				bannerss.add(t);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bannerss;
	}

	private void initView(View view) {
		rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
		gallery = (DetialGallery) view.findViewById(R.id.gallery);
		rl_expert = (RelativeLayout) view.findViewById(R.id.rl_expert);
		rl_homework = (RelativeLayout) view.findViewById(R.id.rl_homework);
		tv_back = (TextView) view.findViewById(R.id.tv_back);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_top_right = (TextView) view.findViewById(R.id.tv_top_right);
		lv_tuijian = (ListView) view.findViewById(R.id.lv_tuijian);
		lv_tuijian1 = (ListView) view.findViewById(R.id.lv_tuijian1);
		lv_tuijian2 = (ListView) view.findViewById(R.id.lv_tuijian2);
		lv_tuijian3 = (ListView) view.findViewById(R.id.lv_tuijian3);
		gv_daren = (MyGridView) view.findViewById(R.id.gv_daren);
		gv_zuoye = (MyGridView) view.findViewById(R.id.gv_zuoye);

		tv_jiaocheng_more = (TextView) view.findViewById(R.id.tv_jiaocheng_more);
		tv_daren_more = (TextView) view.findViewById(R.id.tv_daren_more);
		tv_zuoye_more = (TextView) view.findViewById(R.id.tv_zuoye_more);
		tv_back.setVisibility(View.GONE);
		tv_top_right.setVisibility(View.GONE);
		iv_fabu = (ImageView) view.findViewById(R.id.iv_fabu);
		rl_course = (LinearLayout) view.findViewById(R.id.rl_course);
		rl_course.setBackgroundColor(getResources().getColor(R.color.white));
		rl_expert.setBackgroundColor(getResources().getColor(R.color.white));
		rl_homework.setBackgroundColor(getResources().getColor(R.color.white));
		tv_title.setText("闪闪课堂");
		mPullRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.pull_refresh_scrollview);
		viewgroup = (LinearLayout) view.findViewById(R.id.linearlayout_id);
	}

	/**
	 * Removes the old dots and adds size new ones, 30 by 10 pixels with 5 dp side padding; a size
	 * of 0 leaves the container empty and returns an empty array.
	 */
	private ImageView[] setGalleryIndex(LinearLayout viewgroup, int size) {
		viewgroup.removeAllViews();
		ImageView[] images = new ImageView[size];
		for (int i = 0; i < images.length; i++) {
			// 循环加入点点图片组
			ImageView newimage = new ImageView(getActivity());
			newimage.setLayoutParams(new LinearLayout.LayoutParams(30, 10));
			newimage.setPadding(Utils.dip2px(getActivity(), 5), 0,
					Utils.dip2px(getActivity(), 5), 0);
			images[i] = newimage;
			if (i == 0) {
				// The first dot starts as selected, matching the gallery's initial position 0.
				images[i].setImageResource(R.drawable.dot_selected);// 默认第一张被选中
			} else {
				images[i].setImageResource(R.drawable.dot_unselected);
			}
			viewgroup.addView(images[i]);
		}
		return images;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fabu:
			// The preference is read again on each tap, so a login made after this fragment was
			// created is seen; -1 means nobody is logged in.
			if (sharedPreferences.getInt("userId", -1) != -1) {
				Intent intent = new Intent(getActivity(), ActivityCourse.class);
				getActivity().startActivity(intent);
			} else {
				
				if (getActivity() != null) {
					// When logged out, a prompt is shown and the login screen is opened instead of
					// the publish screen.
					Toast.makeText(getActivity(), "请先登录", 200).show();
					Intent intent = new Intent(getActivity(),
							ActivityLogin.class);
					getActivity().startActivity(intent);
				}

			}
			break;
		case R.id.tv_jiaocheng_more:// 更多课程
			Intent intent = new Intent(getActivity(),
					ActivityCourseMore.class);
			startActivity(intent);
			break;
		case R.id.tv_daren_more: // 更多达人
			Intent intent1 = new Intent(getActivity(),
					ActivityStickUsers.class);

			// The target screen receives a type string naming which user list to show.
			intent1.putExtra("type", "stickUsers");
			getActivity().startActivity(intent1);
			break;
		case R.id.tv_zuoye_more: // 更多作业
			Intent intent2 = new Intent(getActivity(),
					ActivityGridHomeWork.class);
			// Same screen-launch pattern as the expert link, with a homework type string.
			intent2.putExtra("type", "stickHomeworks");
			getActivity().startActivity(intent2);
			break;
		default:
			break;
		}
	}

	// 适配器item点击事件
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Selects which list an item tap reads from; the values are the codes set in bindData.
		 */
		int type;

		public MyOnItemClickListener(int type) {
			this.type = type;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			switch (type) {
			case 1:
				// Each course list has at most one item, so its first course is opened whatever
				// row position was tapped, and an empty list ignores the tap.
				if (courses.size() > 0) {
					Intent intent = new Intent(getActivity(),
							ActivityCourseDetails.class);
					intent.putExtra("courseId", courses.get(0).getId());
					startActivity(intent);
				}

				break;
			case 2:// 作业
				// Homework and user taps index mainPage's lists directly by tapped position,
				// relying on the grids showing those lists in the same order.
				Intent intent2 = new Intent(getActivity(),
						ActivityHomeworkDetailed.class);
				intent2.putExtra("homeworkId", mainPage
						.getHomeworks().get(arg2).getId());
				startActivity(intent2);
				break;
			case 3: // 用户
				Intent intent3 = new Intent(getActivity(),
						ActivityStickUserDetails.class);
				intent3.putExtra("uid", mainPage.getUsers().get(arg2)
						.getId());
				startActivity(intent3);
				break;
			case 4: // 点击轮播图
				// Banner type "1" opens an in-app screen chosen by the remark text: "openCourse"
				// leads to course details and "openHomeWork" to homework details, both using the
				// number Utils.getNumber extracts from the remark. Any other remark does nothing.
				if (mainPage.getBanners().get(arg2).getType()
						.equals("1")) {
					String remark = mainPage.getBanners().get(arg2)
							.getRemark();
					int id = Utils.getNumber(remark);
					if (remark.contains("openCourse")) {
						Intent intent4 = new Intent(getActivity(),
								ActivityCourseDetails.class);
						intent4.putExtra("courseId", id);
						startActivity(intent4);
					} else if (remark.contains("openHomeWork")) {
						Intent intent4 = new Intent(getActivity(),
								ActivityHomeworkDetailed.class);
						intent4.putExtra("homeworkId", id);
						startActivity(intent4);
					}
				} else if (mainPage.getBanners().get(arg2).getType()
						.equals("2")) {
					Intent intent10 = new Intent(getActivity(),
							ActivityBanner.class);
					intent10.putExtra("url", mainPage.getBanners().get(arg2)
							.getRemark());
					intent10.putExtra("intro",
							mainPage.getBanners().get(arg2).getTitle());
					// The banner travels as a Serializable extra, so ModelBanners must implement
					// Serializable or this cast throws.
					intent10.putExtra("banner", (Serializable) mainPage
							.getBanners().get(arg2));
					startActivity(intent10);
				}

				break;
			case 5:
				if (courses1.size() > 0) {
					Intent intent5 = new Intent(getActivity(),
							ActivityCourseDetails.class);
					intent5.putExtra("courseId", courses1.get(0).getId());
					startActivity(intent5);
				}

				break;
			case 6:
				if (courses2.size() > 0) {
					Intent intent6 = new Intent(getActivity(),
							ActivityCourseDetails.class);
					intent6.putExtra("courseId", courses2.get(0).getId());
					startActivity(intent6);
				}

				break;
			case 7:
				if (courses3.size() > 0) {
					Intent intent7 = new Intent(getActivity(),
							ActivityCourseDetails.class);
					intent7.putExtra("courseId", courses3.get(0).getId());
					startActivity(intent7);
				}
				break;
			}

		}
	}
}
