/*
 * Shows a full-screen popup with the given bitmap in an ImageView and dims the activity window to
 * 30% opacity while it is open; a tap on the popup's content view or outside it dismisses it.
 */
package com.zalrozo.app.zstyle.pop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalrozo.app.R;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

public class ZxingImagePop extends SanBoxPop implements View.OnClickListener {
	
	private Bitmap bitmap;
	@SanBoxViewInject(R.id.iv_image)
	private ImageView iv_image;
	
	public ZxingImagePop(Activity activity, Bitmap bm) {
		super(activity);
		this.bitmap = bm;
	}
	
	@Override
	public void init() {
		View view = LayoutInflater.from(activity).inflate(R.layout.zxing_pop, null);
		this.setContentView(view);
		SanBoxViewUtils.inject(this, view);
		
        view.setOnClickListener(this);
        
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);

		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.3f;
		activity.getWindow().setAttributes(lp);

		this.showAtLocation((View) activity.findViewById(R.id.main), Gravity.CENTER,
				0, 0);
		
		// The bitmap is set after the popup is shown; iv_image is already filled by the injection
		// above.
		iv_image.setImageBitmap(this.bitmap);
	}

	@Override
	public void onClick(View v) {
		this.dismiss();
	}

}
