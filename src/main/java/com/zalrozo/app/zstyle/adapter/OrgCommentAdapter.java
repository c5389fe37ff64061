/*
 * Fills item_org_comment rows with a comment's avatar, nickname, modify time and content from a
 * list of OrganCommentModel items. The constructor builds one set of image options that every row
 * shares. getView finds each child view once per inflated row and keeps them in a Holder stored as
 * the row's tag. It only asks the image loader for a new avatar when the row's avatar view is not
 * already marked with this item's URL.
 */
package com.zalrozo.app.zstyle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedVignetteBitmapDisplayer;
import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterBase;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.OrganCommentModel;

import java.util.List;

/**
 * 机构评论列表
 */
public class OrgCommentAdapter extends AdapterBase{
	
	/**
	 * Shared loader instance plus one options object, built once in the constructor and reused for
	 * every avatar request.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options_head;

	public OrgCommentAdapter(Context context, List list) {
		super(context, list);
		initImageLoader();
	}

	@SuppressWarnings("deprecation")
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// Loading, empty-URL and failure states all use the same placeholder drawable; images are
		// cached in memory and on disk, decoded as RGB_565 and drawn with 62dp rounded corners
		// converted to pixels.
		options_head = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.sign_icon_zhanweitu)
		.showImageForEmptyUri(R.drawable.sign_icon_zhanweitu)
		.showImageOnFail(R.drawable.sign_icon_zhanweitu).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).displayer(new RoundedVignetteBitmapDisplayer(Utils.dip2px(mContext, 62), 0))
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		Holder holder = null;
		OrganCommentModel item = (OrganCommentModel) mList.get(position);
		if (view == null) {
			holder = new Holder();
			view = mInflater.inflate(R.layout.item_org_comment, null);
			holder.iv_touxiang = (ImageView) view.findViewById(R.id.iv_touxiang);
			holder.tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_intro = (TextView) view.findViewById(R.id.tv_intro);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// The avatar view's tag holds the URL it last requested, so a recycled row that already
		// shows this item's avatar skips the request.
		if (holder.iv_touxiang.getTag() == null || (!holder.iv_touxiang.getTag().equals(item.getHeadimgurl()))) {
			// The "!_s240" suffix is added only to the requested URL; the tag on the next line
			// stores the bare URL, which is what the check above compares against.
			imageLoader.displayImage(item.getHeadimgurl() + "!_s240", holder.iv_touxiang, options_head);
			holder.iv_touxiang.setTag("" + item.getHeadimgurl());
		}
		
		holder.tv_nickname.setText(item.getNickname());
		holder.tv_time.setText(item.getModify_time());
		holder.tv_intro.setText(item.getContent());
		return view;
	}

	/**
	 * Child views found by id once when a row is inflated, then read back from the row's tag on
	 * reuse.
	 */
	public class Holder {
		private ImageView iv_touxiang;
		private TextView tv_nickname;
		private TextView tv_time;
		private TextView tv_intro;
	}
	
}
