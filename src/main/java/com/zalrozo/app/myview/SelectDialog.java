/*
 * Builds its content in code in onCreate: a vertical, centered layout on translucent black that
 * holds a spinner and, if msg is not null, a white caption.
 */
package com.zalrozo.app.myview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The waiting dialog shown while a request runs: a spinner, with the message under it when one is
 * given.
 */
public class SelectDialog extends Dialog {

    /**
     * Read only in onCreate. It stays null with the two-argument constructor, and the dialog then
     * shows the spinner alone.
     */
    private String msg;

    public SelectDialog(Context context, int theme) {
        super(context, theme);
    }

    public SelectDialog(Context context, int theme, String msg) {
        super(context, theme);
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // 16 dp in pixels, truncated. At density 2 this gives 32 px around the content and 16 px
        // above the caption.
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        content.setBackgroundColor(0xcc000000);
        content.addView(new ProgressBar(getContext()));
        if (msg != null) {
            TextView tv = new TextView(getContext());
            tv.setText(msg);
            tv.setTextColor(0xffffffff);
            tv.setPadding(0, pad / 2, 0, 0);
            content.addView(tv);
        }
        setContentView(content);
    }
}
