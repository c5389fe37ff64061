/*
 * Lists the evaluation reports for the organization code passed in the "orgCode" extra. An empty
 * list is bound to AdapterEvaList first. Then one request fetches page 0 with up to PAGESIZE
 * items, and the results are appended to that same list before the adapter is refreshed. A failed
 * request leaves the list empty.
 */
package com.zalrozo.app.zstyle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelData;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.zstyle.adapter.AdapterEvaList;
import com.zalrozo.app.zstyle.model.OrganEvaluationModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 测评报告列表
 * 
 * 
 */

public class ActivityEvaList extends ActivityFrame {
	@SanBoxViewInject(R.id.rl_back)
	private RelativeLayout rl_back;
	@SanBoxViewInject(R.id.tv_back)
	private TextView tv_back;
	@SanBoxViewInject(R.id.tv_title)
	private TextView tv_title;

	@SanBoxViewInject(R.id.eva_list)
	private ListView eva_list;
	/**
	 * Shared with the adapter, so it must be changed in place (addAll) rather than replaced, or
	 * the adapter would not see the new items.
	 */
	private List<OrganEvaluationModel> models;
	private AdapterEvaList adapter;
	private String orgCode;
	private Gson gson = new Gson();
	private int pageIndex = 0;
	/**
	 * Only one page is ever requested, so at most 100 reports are shown.
	 */
	private int PAGESIZE = 100;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_evaluation);
		SanBoxViewUtils.inject(this);
		initView();
		initDate();
	}

	public void initView() {
		rl_back.setVisibility(View.VISIBLE);
		tv_back.setVisibility(View.GONE);
		tv_title.setText("测评报告");
	}

	public void initDate() {
		orgCode = getIntent().getStringExtra("orgCode");	
		models = new ArrayList<OrganEvaluationModel>();
		adapter = new AdapterEvaList(ActivityEvaList.this, models);
		eva_list.setAdapter(adapter);
		reqEvaluation(orgCode, pageIndex);
	}

	/**
	 * 获取测评信息列表
	 * 
	 * @param organCode
	 * @param pageIndex
	 */
	public void reqEvaluation(String organCode, int pageIndex) {
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqEvaluation(this, organCode, pageIndex, PAGESIZE, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					ModelData md = gson.fromJson(gson.toJson(ret.getData()), ModelData.class);
					// Writing the results back to JSON and parsing them with a TypeToken turns the
					// untyped results into OrganEvaluationModel objects.
					List<OrganEvaluationModel> organEvaluationModels = gson.fromJson(gson.toJson(ret.getResults()), new TypeToken<List<OrganEvaluationModel>>() {
					}.getType());
					models.addAll(organEvaluationModels);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@SanBoxOnClick(R.id.rl_back)
	public void rl_back(View V) {
		finish();
	}
}
