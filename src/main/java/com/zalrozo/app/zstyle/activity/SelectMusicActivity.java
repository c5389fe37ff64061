/*
 * Shows a list of background music fetched from the server. bindData gives an empty list to the
 * adapter right away, so the ListView is valid before any reply arrives. The request callback then
 * refills that same list and notifies the adapter. onResume refreshes the adapter again, and
 * tapping the success view closes the screen.
 */
package com.zalrozo.app.zstyle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.adapter.SelectMusicAdapter;
import com.zalrozo.app.zstyle.model.MusicBgModel;
import com.zalrozo.app.zstyle.service.SanBoxService;

import java.util.ArrayList;
import java.util.List;

public class SelectMusicActivity extends ActivityFrame {

	private ListView lv;
	private TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_music);

		initView();
		bindData();
		bindListener();

	}

	@Override
	protected void onResume() {
		// The adapter exists by now because onCreate, which runs bindData, always comes before
		// onResume.
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	private void bindListener() {
		// Passing this works because the parent ActivityFrame is a View.OnClickListener, as the
		// overridden onClick shows.
		tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.success:
			finish();
			break;
		default:
			break;
		}
	}

	private List<MusicBgModel> listAll;
	private SelectMusicAdapter adapter;

	private void bindData() {
		listAll = new ArrayList<MusicBgModel>();
		adapter = new SelectMusicAdapter(this, listAll);
		lv.setAdapter(adapter);
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqMusicBgList(this, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					List<MusicBgModel> mMusicModels = Utils.wsConvertResults(
							ret, MusicBgModel.class);
					// Clearing and refilling the same list object the adapter holds lets
					// notifyDataSetChanged show the new rows; on a failed reply the list keeps its
					// old contents, empty at first.
					listAll.clear();
					listAll.addAll(mMusicModels);
					adapter.notifyDataSetChanged();
				}
			}
		});

	}

	private void initView() {

		tv = (TextView) findViewById(R.id.success);
		lv = (ListView) findViewById(R.id.lv_music);
	}

}
