/*
 * Builds the pager's dot indicator and wires the icon grids on its pages: the first page holds the
 * ability grid and the later pages hold the category grid. Each grid cell is an icon plus a label,
 * and clicking any icon opens ActivityCourse and posts a sticky EventBus event naming the chosen
 * ability or category. Labels and icons come from two server dictionaries, types "111"
 * (categories) and "112" (abilities). Each dictionary is fetched only when DictUtils reports it
 * needs updating, is cached as JSON in shared preferences, and is then read back by initView to
 * fill the matching grid. The constructor must wire the grids before calling updateDict, because
 * initView writes into the stored view arrays.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.fragment.ActivityCourse;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.event.AbilityEvent;
import com.zalrozo.app.zstyle.event.ClassificationsEvent;
import com.zalrozo.app.zstyle.model.SanBoxDict;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.DictUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.zalrozo.app.zstyle.weiget.MImageView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CricleViewPagerAdapter extends ViewPagerAdapter implements MImageView.OnClickListener {
	/**
	 * Container that receives one dot per page; changeCricle expects its children to be exactly
	 * those dots in page order.
	 */
	private LinearLayout ll_circle;
	/**
	 * Ability grid cells, where row k is {icon, label}; row order must match the dictionary value
	 * offsets used in initView.
	 */
	private View[][] mAbilityViews = new View[8][2];
	/**
	 * Category grid cells in the same {icon, label} layout, where row 0 is the "all" cell and rows
	 * 1 to 7 line up with indices 1 to 7 of R.array.sort.
	 */
	private View[][] mTypeViews = new View[8][2];

	public CricleViewPagerAdapter(Activity activity, List<View> views, LinearLayout ll_circle) {
		super(activity, views);
		this.ll_circle=ll_circle;
		initCricle(activity, views);
		// Page 0 is treated as the ability page and every other page as a category page; with more
		// than two pages, each later page overwrites mTypeViews, so only the last page's cells get
		// dictionary text.
		for (int i = 0; i < views.size(); i++) {
			if (i == 0)
				initAbilityViewAndListener(views.get(i));
			else
				initTypeViewAndListener(views.get(i));
		}
		// Runs after both grids are wired, because a cached dictionary is rendered into mTypeViews
		// and mAbilityViews straight away.
		updateDict();
	}

	public void initCricle(Activity activity, List<View> views) {
		// Adds one 7dp dot per page with a 10dp gap before every dot but the first, and highlights
		// dot 0 as the starting page.
		for (int i = 0; i < views.size(); i++) {
			ImageView iv = new ImageView(activity);
			// The Integer page index stored here is what changeCricle compares against the
			// selected position.
			iv.setTag(i);
			LayoutParams lp = new LayoutParams(Utils.dip2px(activity, 7), Utils.dip2px(activity, 7));
			if (i!=0) {
				lp.leftMargin=Utils.dip2px(activity, 10);
			}
			iv.setLayoutParams(lp);
			if(i==0)
				iv.setBackgroundResource(R.drawable.point_hgary);
			else
				iv.setBackgroundResource(R.drawable.point_lgary);
			ll_circle.addView(iv);
		}
	}
	public void changeCricle(int position) {
		// Highlights the dot whose tag equals position and dims the rest; the int position
		// autoboxes to Integer, so equals compares values (tag 2 equals position 2).
		for (int i = 0; i < views.size(); i++) {
			ImageView iv = (ImageView)ll_circle.getChildAt(i);
			if(iv.getTag().equals(position))
				iv.setBackgroundResource(R.drawable.point_hgary);
			else
				iv.setBackgroundResource(R.drawable.point_lgary);
		}
	}
	@Override
	public View instantiateItem(ViewGroup container, int position) {
		// Pages are created up front and kept in the list, so this only attaches the existing view
		// and returns it as the page key.
		View v = views.get(position);
		container.addView(v);
		return v;
	}
	// 分类MImageView的点击事件
	public void initTypeViewAndListener(View v) {
		MImageView iv_color_clay_pottery = (MImageView) v.findViewById(R.id.iv_color_clay_pottery);
		MImageView iv_jigsaw_puzzle = (MImageView) v.findViewById(R.id.iv_jigsaw_puzzle);
		MImageView iv_little_garden = (MImageView) v.findViewById(R.id.iv_little_garden);
		MImageView iv_graffiti_painting = (MImageView) v.findViewById(R.id.iv_graffiti_painting);
		MImageView iv_adorable_baby_food = (MImageView) v.findViewById(R.id.iv_adorable_baby_food);
		MImageView iv_blanket_cloth = (MImageView) v.findViewById(R.id.iv_blanket_cloth);
		MImageView iv_diy = (MImageView) v.findViewById(R.id.iv_diy);
		MImageView iv_all_sort = (MImageView) v.findViewById(R.id.iv_all_sort);
		TextView tv_color_clay_pottery = (TextView) v.findViewById(R.id.tv_color_clay_pottery);
		TextView tv_jigsaw_puzzle = (TextView) v.findViewById(R.id.tv_jigsaw_puzzle);
		TextView tv_little_garden = (TextView) v.findViewById(R.id.tv_little_garden);
		TextView tv_graffiti_painting = (TextView) v.findViewById(R.id.tv_graffiti_painting);
		TextView tv_adorable_baby_food = (TextView) v.findViewById(R.id.tv_adorable_baby_food);
		TextView tv_blanket_cloth = (TextView) v.findViewById(R.id.tv_blanket_cloth);
		TextView tv_diy = (TextView) v.findViewById(R.id.tv_diy);
		TextView tv_all_sort = (TextView) v.findViewById(R.id.tv_all_sort);

		iv_color_clay_pottery.setOnClickListener(this);
		iv_jigsaw_puzzle.setOnClickListener(this);
		iv_little_garden.setOnClickListener(this);
		iv_graffiti_painting.setOnClickListener(this);
		iv_adorable_baby_food.setOnClickListener(this);
		iv_blanket_cloth.setOnClickListener(this);
		iv_diy.setOnClickListener(this);
		iv_all_sort.setOnClickListener(this);

		// Row 0 is the "all" cell so that row index, dictionary value and R.array.sort index line
		// up for categories.
		mTypeViews[0][0]=iv_all_sort;
		mTypeViews[0][1]=tv_all_sort;
		mTypeViews[1][0]=iv_color_clay_pottery;
		mTypeViews[1][1]=tv_color_clay_pottery;
		mTypeViews[2][0]=iv_jigsaw_puzzle;
		mTypeViews[2][1]=tv_jigsaw_puzzle;
		mTypeViews[3][0]=iv_little_garden;
		mTypeViews[3][1]=tv_little_garden;
		mTypeViews[4][0]=iv_graffiti_painting;
		mTypeViews[4][1]=tv_graffiti_painting;
		mTypeViews[5][0]=iv_adorable_baby_food;
		mTypeViews[5][1]=tv_adorable_baby_food;
		mTypeViews[6][0]=iv_blanket_cloth;
		mTypeViews[6][1]=tv_blanket_cloth;
		mTypeViews[7][0]=iv_diy;
		mTypeViews[7][1]=tv_diy;
	}

	// 能力MImageView的点击事件
	public void initAbilityViewAndListener(View v) {
		MImageView iv_intelligence = (MImageView) v.findViewById(R.id.iv_intelligence);
		MImageView iv_originality = (MImageView) v.findViewById(R.id.iv_originality);
		MImageView iv_art = (MImageView) v.findViewById(R.id.iv_art);
		MImageView iv_exercise = (MImageView) v.findViewById(R.id.iv_exercise);
		MImageView iv_social_contact = (MImageView) v.findViewById(R.id.iv_social_contact);
		MImageView iv_eq = (MImageView) v.findViewById(R.id.iv_eq);
		MImageView iv_labor = (MImageView) v.findViewById(R.id.iv_labor);
		MImageView iv_all = (MImageView) v.findViewById(R.id.iv_all);

		TextView tv_intelligence =(TextView) v.findViewById(R.id.tv_intelligence);
		TextView tv_originality =(TextView) v.findViewById(R.id.tv_originality);
		TextView tv_art =(TextView) v.findViewById(R.id.tv_art);
		TextView tv_exercise =(TextView) v.findViewById(R.id.tv_exercise);
		TextView tv_social_contact =(TextView) v.findViewById(R.id.tv_social_contact);
		TextView tv_eq =(TextView) v.findViewById(R.id.tv_eq);
		TextView tv_labor =(TextView) v.findViewById(R.id.tv_labor);
		TextView tv_all =(TextView) v.findViewById(R.id.tv_all);


		iv_intelligence.setOnClickListener(this);
		iv_originality.setOnClickListener(this);
		iv_art.setOnClickListener(this);
		iv_exercise.setOnClickListener(this);
		iv_social_contact.setOnClickListener(this);
		iv_eq.setOnClickListener(this);
		iv_labor.setOnClickListener(this);
		iv_all.setOnClickListener(this);

		// The "all" cell goes last here, unlike the category grid, because ability dictionary
		// values start at 1 (see initView).
		mAbilityViews[0][0]=iv_intelligence;
		mAbilityViews[0][1]=tv_intelligence;
		mAbilityViews[1][0]=iv_originality;
		mAbilityViews[1][1]=tv_originality;
		mAbilityViews[2][0]=iv_art;
		mAbilityViews[2][1]=tv_art;
		mAbilityViews[3][0]=iv_exercise;
		mAbilityViews[3][1]=tv_exercise;
		mAbilityViews[4][0]=iv_social_contact;
		mAbilityViews[4][1]=tv_social_contact;
		mAbilityViews[5][0]=iv_eq;
		mAbilityViews[5][1]=tv_eq;
		mAbilityViews[6][0]=iv_labor;
		mAbilityViews[6][1]=tv_labor;
		mAbilityViews[7][0]=iv_all;
		mAbilityViews[7][1]=tv_all;
	}

	@Override
	public void onClick(View v) {
		// The activity is started before the event is posted; since the event is sticky, a
		// subscriber that registers after the post can still receive it.
		Intent intent=new Intent(activity,ActivityCourse.class);
		activity.startActivity(intent);
		switch (v.getId()) {
		// 能力分类
		case R.id.iv_intelligence:
			EventBus.getDefault().postSticky(new AbilityEvent("1"));
			break;

		case R.id.iv_originality:
			EventBus.getDefault().postSticky(new AbilityEvent("2"));
			break;

		case R.id.iv_art:
			EventBus.getDefault().postSticky(new AbilityEvent("3"));
			break;

		case R.id.iv_exercise:
			EventBus.getDefault().postSticky(new AbilityEvent("4"));
			break;

		case R.id.iv_social_contact:
			EventBus.getDefault().postSticky(new AbilityEvent("5"));
			break;

		case R.id.iv_eq:
			EventBus.getDefault().postSticky(new AbilityEvent("6"));
			break;

		case R.id.iv_labor:
			EventBus.getDefault().postSticky(new AbilityEvent("7"));
			break;
			
		case R.id.iv_all:
			EventBus.getDefault().postSticky(new AbilityEvent("0"));
			break;
		
		// 课程分类
		case R.id.iv_color_clay_pottery:
			// Category events carry the text of R.array.sort at the index that matches the cell's
			// row in mTypeViews.
			EventBus.getDefault().postSticky(new ClassificationsEvent(activity.getResources().getStringArray(R.array.sort)[1]));
			break;

		case R.id.iv_jigsaw_puzzle:
			EventBus.getDefault().postSticky(new ClassificationsEvent(activity.getResources().getStringArray(R.array.sort)[2]));
			break;

		case R.id.iv_little_garden:
			EventBus.getDefault().postSticky(new ClassificationsEvent(activity.getResources().getStringArray(R.array.sort)[3]));
			break;

		case R.id.iv_graffiti_painting:
			EventBus.getDefault().postSticky(new ClassificationsEvent(activity.getResources().getStringArray(R.array.sort)[4]));
			break;

		case R.id.iv_adorable_baby_food:
			EventBus.getDefault().postSticky(new ClassificationsEvent(activity.getResources().getStringArray(R.array.sort)[5]));
			break;

		case R.id.iv_blanket_cloth:
			EventBus.getDefault().postSticky(new ClassificationsEvent(activity.getResources().getStringArray(R.array.sort)[6]));
			break;

		case R.id.iv_diy:
			EventBus.getDefault().postSticky(new ClassificationsEvent(activity.getResources().getStringArray(R.array.sort)[7]));
			break;

		case R.id.iv_all_sort:
			EventBus.getDefault().postSticky(new ClassificationsEvent(activity.getResources().getStringArray(R.array.sort)[0]));
			break;
		}
	}

	/**
	 * 根据dictType请求字典
	 * 
	 * @param dictType
	 * @param callback
	 */
	private void reqDictListByType(String dictType, RequestCallback callback) {
		// Delegates to the SanBoxService singleton, using the activity as context; the callback
		// fires when the request completes.
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqDictListByType(activity, dictType, callback);
	}

	/**
	 * 是否更新字典
	 */
	private void updateDict() {
		// One Gson instance is shared by both dictionaries and their callbacks.
		final Gson gson = new Gson();
		updateDict_111(gson);
		updateDict_112(gson);
	}

	private void updateDict_111(final Gson gson) {
		// A fresh cache skips the network and renders from preferences synchronously; otherwise
		// rendering waits for the request callback, which can arrive after the constructor has
		// returned.
		if (DictUtils.getInstance().isUpdatDict_111(activity)) {
			reqDictListByType("111", new RequestCallback() {

				@Override
				public void complete(WsResult ret) {
					if (ret.isSucess()) { // 数据成功从服务器拿取
						// The results are cached before rendering because initView reads only from
						// preferences and never from ret.
						SharedPreferenceUtils.addDICT_111(activity, gson.toJson(ret.getResults()));
						initView(gson, 111, mTypeViews);
					} else { // 否则重置cache时间
						// Nothing is rendered on failure; the stored cache time for this
						// dictionary is set to 0L.
						SharedPreferenceUtils.addCacheTime_111(activity, 0L);
					}
				}
			});
		} else {
			initView(gson, 111, mTypeViews);
		}
	}

	private void updateDict_112(final Gson gson) {
		// Mirrors updateDict_111, but handles dictionary "112", its own cache keys and the ability
		// grid.
		if (DictUtils.getInstance().isUpdatDict_112(activity)) {
			reqDictListByType("112", new RequestCallback() {

				@Override
				public void complete(WsResult ret) {
					if (ret.isSucess()) { // 数据成功从服务器拿取
						SharedPreferenceUtils.addDICT_112(activity, gson.toJson(ret.getResults()));
						initView(gson, 112, mAbilityViews);
					} else { // 否则重置cache时间
						SharedPreferenceUtils.addCacheTime_112(activity, 0L);
					}
				}
			});
		} else {
			initView(gson, 112, mAbilityViews);
		}
	}

	// 从SharePreferance缓存中拿字典数据渲染界面
	private synchronized void initView(Gson gson, int type, View[][] views) {
		// Precondition: the cache for this type must already hold a JSON list. Gson returns null
		// for a null string, and the loop below would then throw.
		List<SanBoxDict> sanBoxDicts = null;
		if (type == 111) {
			sanBoxDicts = gson.fromJson(SharedPreferenceUtils.getDICT_111(activity), new TypeToken<List<SanBoxDict>>() {
			}.getType());
		} else {
			sanBoxDicts = gson.fromJson(SharedPreferenceUtils.getDICT_112(activity), new TypeToken<List<SanBoxDict>>() {
			}.getType());
		}
		// The base offset maps dictionary values to rows. Type 111 maps "0".."7" to rows 0..7,
		// while type 112 starts at 1, so "1".."8" map to rows 0..7. For example, with type 112 an
		// entry whose value is "3" matches i + 2 and fills row 2 (art).
		int i = 0;
		if (type == 112) {
			i++;
		}
		// Entries whose value is outside the eight-value range are ignored. If two entries share a
		// value, the later one overwrites the earlier cell's text and icon. Cells with no matching
		// entry keep their current content.
		for (SanBoxDict sanBoxDict : sanBoxDicts) {
			if (sanBoxDict.getDictValue().equals(i + "")) {
				((TextView)views[0][1]).setText(sanBoxDict.getDictName());
				Utils.display(sanBoxDict.getIcon(), (ImageView) views[0][0]);
			} else if (sanBoxDict.getDictValue().equals((i + 1) + "")) {
				((TextView)views[1][1]).setText(sanBoxDict.getDictName());
				Utils.display(sanBoxDict.getIcon(), (ImageView) views[1][0]);
			} else if (sanBoxDict.getDictValue().equals((i + 2) + "")) {
				((TextView)views[2][1]).setText(sanBoxDict.getDictName());
				Utils.display(sanBoxDict.getIcon(), (ImageView) views[2][0]);
			} else if (sanBoxDict.getDictValue().equals((i + 3) + "")) {
				((TextView)views[3][1]).setText(sanBoxDict.getDictName());
				Utils.display(sanBoxDict.getIcon(), (ImageView) views[3][0]);
			} else if (sanBoxDict.getDictValue().equals((i + 4) + "")) {
				((TextView)views[4][1]).setText(sanBoxDict.getDictName());
				Utils.display(sanBoxDict.getIcon(), (ImageView) views[4][0]);
			} else if (sanBoxDict.getDictValue().equals((i + 5) + "")) {
				((TextView)views[5][1]).setText(sanBoxDict.getDictName());
				Utils.display(sanBoxDict.getIcon(), (ImageView) views[5][0]);
			} else if (sanBoxDict.getDictValue().equals((i + 6) + "")) {
				((TextView)views[6][1]).setText(sanBoxDict.getDictName());
				Utils.display(sanBoxDict.getIcon(), (ImageView) views[6][0]);
			} else if (sanBoxDict.getDictValue().equals((i + 7) + "")) {
				((TextView)views[7][1]).setText(sanBoxDict.getDictName());
				Utils.display(sanBoxDict.getIcon(), (ImageView) views[7][0]);
			}
		}
		views = null;
	}
}
