/*
 * Image view that adapts its own click-listener type to the platform one and darkens itself while
 * pressed.
 */
package com.zalrozo.app.zstyle.weiget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An image button: darkens while pressed and reports a tap to its MImageView.OnClickListener.
 */
public class MImageView extends ImageView {

    public interface OnClickListener {
        void onClick(View v);
    }

    public MImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickListener(final OnClickListener listener) {
        // The platform listener forwards each click to the given listener.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            // drawableStateChanged runs when the pressed state changes, so the translucent black
            // overlay appears on press and clears on release. SRC_ATOP draws it only over the
            // image's own pixels.
            setColorFilter(0x55000000, PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }
}
