package com.zalrozo.app.business;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures of the phone's gallery (MediaStore).
 */
public class BusinessPhoto {

	private Context mContext;

	public BusinessPhoto(Context context) {
		mContext = context;
	}

	/** File paths of the images in the folder of that name, oldest first. */
	public List<String> getphotosByFolder(String folder) {
		List<String> paths = new ArrayList<String>();
		Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?",
				new String[] { folder }, MediaStore.Images.Media.DATE_MODIFIED);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		return paths;
	}

	/** Names of the folders that hold images, each once, newest folder first. */
	public List<String> getFolders() {
		List<String> folders = new ArrayList<String>();
		Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String folder = cursor.getString(0);
				if (folder != null && !folders.contains(folder)) {
					folders.add(folder);
				}
			}
			cursor.close();
		}
		return folders;
	}
}
