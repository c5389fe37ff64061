/*
 * Shows a full-screen dialog that can't be cancelled, holding the update notes from the "intro"
 * extra. Tapping the dialog's view closes it and loads a download page in the activity's WebView.
 */
package com.zalrozo.app.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

public class ActivityUpdate extends ActivityFrame{
	@SanBoxViewInject(R.id.webview)  
	 private WebView webview ;
	 private Dialog dialog;
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		// Fills the annotated webview field; it must come before showPop, which uses it.
		SanBoxViewUtils.inject(this);
		showPop();
	}
	 @Override
	protected void onDestroy() {
		// Dismissed here so the dialog does not outlive the activity's window.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		super.onDestroy();
	}
	 public void showPop(){
		 webview.getSettings().setJavaScriptEnabled(true);    
		 webview.getSettings().setDomStorageEnabled(true);
		 webview.getSettings().setUseWideViewPort(true);    
		 webview.getSettings().setSupportZoom(true);    
        dialog = new Dialog(this, R.style.Dialog_Fullscreen);
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.pop_update,null);
        TextView update_intro = (TextView) view.findViewById(R.id.update_intro);
        String intro = getIntent().getStringExtra("intro");
        // Without the extra, the layout's own text stays.
        if(intro != null){
        	update_intro.setText(intro);
        }
        view.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				webview.loadUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zalrozo.app");
			}
		});
        // Back presses are ignored, so tapping the view is the only way to close the dialog.
        dialog.setCancelable(false);  
        dialog.setContentView(view);
        dialog.show();
        
	 }
	 
	

}
