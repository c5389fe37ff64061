/*
 * Lets the user pick one category and any number of abilities for a course, both loaded as
 * dictionary lists from SanBoxService, and writes the choice into static fields of
 * ActivityCourseNew. onCreate finds the views, starts both requests, then sets listeners. Each
 * grid is backed by a list of ModelClassification and a position-to-selected map that
 * AdapterClassify renders. Item clicks update the maps and recolour the top-right button, which
 * turns white only when a category is set and some ability is chosen. Pressing that button copies
 * the selected abilities into ActivityCourseNew.effects and then either finishes or opens
 * ActivityCourseMaterialTool, depending on the isVideo extra.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterClassify;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelClassification;
import com.zalrozo.app.model.ModelEffects;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.zstyle.model.DictModel;
import com.zalrozo.app.zstyle.service.SanBoxService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityClassify extends ActivityFrame {

	private TextView tv_back;
	private TextView tv_title;
	private TextView tv_top_right;
	private TextView tv_classify;
	private TextView tv_ability;
	private GridView gv_classify;
	private GridView gv_ability;
	private AdapterClassify adapterClassify;
	private AdapterClassify adapterAbility;
	private List<ModelClassification> classifys;
	private List<ModelClassification> abilitys;
	/**
	 * Maps each index of classifys to whether that item is selected; keys run 0..size-1, and after
	 * a click at most one value is true.
	 */
	private Map<Integer,Boolean> map_classify;
	/**
	 * Same index-to-flag map for abilitys, where any number can be true; it stays null until the
	 * ability request succeeds.
	 */
	private Map<Integer,Boolean> map_ability;
	/**
	 * Read from the "isVideo" extra; it picks the button label and whether confirming finishes or
	 * moves on.
	 */
	private boolean isVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_ability);

		initView();
		bindData();
		bindListener();
	}
	
	private void bindListener() {
		tv_back.setOnClickListener(this);
		tv_top_right.setOnClickListener(this);
		gv_classify.setOnItemClickListener(new MyOnItemClickListener(1));
		gv_ability.setOnItemClickListener(new MyOnItemClickListener(2));
	}
	
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener{
		/**
		 * 1 for the category grid, 2 for the ability grid, matching the two instances built in
		 * bindListener.
		 */
		int type;
		public MyOnItemClickListener(int type){
			this.type = type;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (type) {
			case 1:
				// Only an unselected item reacts, so tapping the current category leaves it
				// selected and a category cannot be cleared here.
				if(map_classify.get(position)!=null && map_classify.get(position)==false){
				//判断这个item是否已被选择
				for(int i=0;i<map_classify.size();i++){
					map_classify.put(i, false);
				}
				//互斥选择
				map_classify.put(position, true);
				ActivityCourseNew.category = classifys.get(position).getId();
				ActivityCourseNew.categoryName = classifys.get(position).getName();
					tv_classify.setText(classifys.get(position).getName());
				}
				adapterClassify.notifyDataSetChanged();
				break;
			case 2:
				// Toggles the item: an unselected one becomes selected and sets effectsName, while
				// a selected one, or a position with no entry, becomes false.
				if(map_ability.get(position)!=null && map_ability.get(position)==false){
					map_ability.put(position, true);
					ActivityCourseNew.effectsName = abilitys.get(position).getName();
				}else{
					map_ability.put(position, false);
				}
				adapterAbility.notifyDataSetChanged();
				break;

			default:
				break;
			}
			// The button turns white as soon as one true flag is found, and each false flag before
			// that sets it grey. If map_ability is empty the loop never runs and the colour is
			// left as it was.
			if (ActivityCourseNew.category!=-1 && map_ability!=null) {
				for (int i=0; i<map_ability.size(); i++) {
					if (map_ability.get(i)) {
						tv_top_right.setTextColor(getResources().getColor(R.color.white));
						break;
					}else{
						tv_top_right.setTextColor(getResources().getColor(R.color.v_grey));
					}
				}
			} else {
				tv_top_right.setTextColor(getResources().getColor(R.color.v_grey));
			}
		}
	}

	private void showSendingDialog() {
		dialog = new SelectDialog(this, R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private SelectDialog dialog;

	private void bindData() {
		Intent intent = getIntent();
		isVideo = intent.getBooleanExtra("isVideo", false);
		tv_title.setText("分类");
		if (isVideo) {
			tv_top_right.setText("确定");
		}else{
			tv_top_right.setText("下一步");
		}
		// The initial colour reflects the selection already held in ActivityCourseNew, before
		// either list has loaded.
		if(ActivityCourseNew.category==-1 || ActivityCourseNew.effects.size()<=0){
			tv_top_right.setTextColor(getResources().getColor(R.color.v_grey));
		}else{
			tv_top_right.setTextColor(getResources().getColor(R.color.white));
		}


		// The dialog is dismissed when the category request completes.
		showSendingDialog();

		Map<String, String> maps = new HashMap<String, String>();
		SanBoxService service = SanBoxService.getInstance();
		service.reqDictListByType(ActivityClassify.this, "111",new RequestCallback() {
			
			@Override
			public void complete(WsResult ret) {
				if(ret.isSucess()){
					Gson gson = new Gson();
					TypeToken<List<DictModel>> token = new TypeToken<List<DictModel>>(){
					};
					// Serialises the results back to JSON and parses them with a TypeToken, so
					// Gson yields typed DictModel objects instead of generic maps.
					List<DictModel> list = gson.fromJson(gson.toJson(ret.getResults()), token.getType());
					classifys = new ArrayList<ModelClassification>();
					for (int i = 0; i < list.size(); i++) {
						DictModel dict = list.get(i);
						// Leaves out the entry named "全部" so it is not offered as a category; a
						// dict value that is not an integer makes parseInt throw.
						if(!"全部".equals(dict.getDictName())){
							classifys.add(new ModelClassification(Integer.parseInt
								(dict.getDictValue()),dict.getIcon(), dict.getDictName(), false));
						}
					}
					map_classify = new HashMap<Integer, Boolean>();
					for(int i=0;i<classifys.size();i++){
						map_classify.put(i, false);
					}
					adapterClassify = new AdapterClassify(ActivityClassify.this, classifys, map_classify);
					gv_classify.setAdapter(adapterClassify);
					
					// Reselects the category already stored in ActivityCourseNew by matching ids,
					// so reopening the screen shows the earlier choice.
					if(ActivityCourseNew.category!=-1){
						for(int i=0;i<classifys.size();i++){
							if(classifys.get(i).getId() == ActivityCourseNew.category){
								tv_classify.setText(classifys.get(i).getName());
								map_classify.put(i, true);
								adapterClassify.notifyDataSetChanged();
								break;
							}
						}
					}
					// Only this callback dismisses the dialog, on success or failure; the ability
					// request never touches it.
					dialog.dismiss();
				}else{
					dialog.dismiss();
					showMsg("分类加载失败");
				}
			}
		});
		
		service.reqDictListByType(ActivityClassify.this, "112",new RequestCallback() {
					
					@Override
					public void complete(WsResult ret) {
						// A failed ability request is not reported and leaves map_ability null.
						if(ret.isSucess()){
							Gson gson = new Gson();
							TypeToken<List<DictModel>> token = new TypeToken<List<DictModel>>(){
							};
							List<DictModel> list = gson.fromJson(gson.toJson(ret.getResults()), token.getType());
							abilitys = new ArrayList<ModelClassification>();
							for (int i = 0; i < list.size(); i++) {
								DictModel dict = list.get(i);
								abilitys.add(new ModelClassification(Integer.parseInt(dict.getDictValue()),
										dict.getIcon(), dict.getDictName(), false));
							}
							map_ability = new HashMap<Integer, Boolean>();
							for(int i=0;i<abilitys.size();i++){
								map_ability.put(i, false);
							}
							adapterAbility = new AdapterClassify(ActivityClassify.this, abilitys, map_ability);
							gv_ability.setAdapter(adapterAbility);
							
							// Marks each ability whose id appears in the stored effects; stored
							// ids missing from the loaded list are ignored.
							if(ActivityCourseNew.effects!=null && ActivityCourseNew.effects.size()>0){
								for (int i = 0; i < abilitys.size(); i++) {
									for (int j = 0; j < ActivityCourseNew.effects.size(); j++) {
										if (ActivityCourseNew.effects.get(j).getId()==(abilitys.get(i).getId())) {
											map_ability.put(i, true);
										}
									}
								}
							}
							adapterAbility.notifyDataSetChanged();
						}
					}
				});
	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		tv_classify = (TextView) findViewById(R.id.tv_classify);
		tv_ability = (TextView) findViewById(R.id.tv_ability);
		gv_classify = (GridView) findViewById(R.id.gv_classify);
		gv_ability = (GridView) findViewById(R.id.gv_ability);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_top_right:
			// effects is rebuilt from the flags only once abilities have loaded; before that the
			// stored list is kept unchanged.
			if(map_ability!=null){
				ActivityCourseNew.effects.clear();
				for(int i=0;i<map_ability.size();i++){
					if(map_ability.get(i)){
						ActivityCourseNew.effects.add(new ModelEffects(abilitys.get(i).getId(), abilitys.get(i).getName()));
					}
				}
			}
			if(ActivityCourseNew.effects.size()>0 && ActivityCourseNew.category!=-1){
				// In video mode the result is flagged for saving and the screen closes, and the
				// return skips super.onClick. Otherwise the next screen opens with type 1 and this
				// one is not finished.
				if (isVideo) {
					ActivityCourseNew.isSave = true;
					finish();
					return;
				}else{
					Intent intent = new Intent(ActivityClassify.this,ActivityCourseMaterialTool.class);
					intent.putExtra("type", 1);
					ActivityCourseNew.isSave = true;
					startActivity(intent);
				}
			}else{
				showMsg("请选择分类和能力!");
			}
			break;

		default:
			break;
		}
		super.onClick(v);
	}


}
