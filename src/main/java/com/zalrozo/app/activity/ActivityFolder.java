/*
 * Shows the picture folders that BusinessPhoto reports, each with its picture count and one
 * picture as a cover. onCreate loads the folder names and, for each folder, its list of picture
 * paths into two lists that share indexes, which FolderAdapter reads per row. Tapping a row opens
 * ActivityPhoto with every extra this screen received plus the folder name, so the picker's mode
 * passes through unchanged.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterBase;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.business.BusinessPhoto;
import com.zalrozo.app.tool.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册: the gallery's picture folders. A folder opens ActivityPhoto with "foldername" and the
 * caller's Bundle ("type", "activity", "num"...); ActivityPhoto closes this screen when done.
 */
public class ActivityFolder extends ActivityFrame implements AdapterView.OnItemClickListener {
	private TextView tv_empty;
	private ListView lv_folder;
	private List<String> folders;
	private List<List<String>> photos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_folder);
		titleBar("取消", "相册", null);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		lv_folder = (ListView) findViewById(R.id.lv_folder);

		BusinessPhoto businessPhoto = new BusinessPhoto(this);
		folders = businessPhoto.getFolders();
		// photos.get(i) holds the paths of folders.get(i); both lists are built once here and not
		// refreshed while the screen lives.
		photos = new ArrayList<List<String>>();
		for (String folder : folders) {
			photos.add(businessPhoto.getphotosByFolder(folder));
		}
		// The empty note shows only when there are no folders.
		tv_empty.setVisibility(folders.size() > 0 ? View.GONE : View.VISIBLE);
		lv_folder.setAdapter(new FolderAdapter());
		lv_folder.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ActivityPhoto.class);
		// getExtras is null when the opener passed none; then only foldername goes along.
		if (getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		intent.putExtra("foldername", folders.get(position));
		startActivity(intent);
	}

	/** A folder row: its newest picture, its name and how many pictures it holds. */
	class FolderAdapter extends AdapterBase {
		FolderAdapter() {
			// folders is the adapter's data, so there is one row per folder.
			super(ActivityFolder.this, folders);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_folder, parent, false);
			}
			ImageView iv_folder = (ImageView) convertView.findViewById(R.id.iv_folder);
			TextView tv_folder_name = (TextView) convertView.findViewById(R.id.tv_folder_name);
			TextView tv_folder_num = (TextView) convertView.findViewById(R.id.tv_folder_num);
			List<String> paths = photos.get(position);
			if (paths.size() > 0) {
				Utils.loadImage("file://" + paths.get(paths.size() - 1), iv_folder);
			}
			tv_folder_name.setText(folders.get(position));
			// Example: a folder with 12 paths shows "12张".
			tv_folder_num.setText(paths.size() + "张");
			return convertView;
		}
	}
}
