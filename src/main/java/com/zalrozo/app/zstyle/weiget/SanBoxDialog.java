/*
 * Builds the dialog's whole view in code. Builder setters only store texts and listeners, and
 * create() reads them once to make a new dialog, so setter calls after create() do not change a
 * dialog already made. A null title, message or button text leaves that part out, so a dialog can
 * have zero, one or two buttons.
 */
package com.zalrozo.app.zstyle.weiget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's confirm dialog: an optional title and message over a row of two buttons, the
 * negative one first. Callers put confirm in the negative slot and cancel in the positive one.
 */
public class SanBoxDialog extends Dialog {

	public SanBoxDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String negativeText;
		private String positiveText;
		private DialogInterface.OnClickListener negativeListener;
		private DialogInterface.OnClickListener positiveListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public SanBoxDialog create() {
			final SanBoxDialog dialog = new SanBoxDialog(context);
			// This must come before setContentView, because Android refuses window features once
			// content has been added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 16 dp in pixels. For example, density 2.0 gives 32 px on the top and sides and 16 px
			// at the bottom.
			int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setPadding(pad, pad, pad, pad / 2);
			if (title != null) {
				TextView tv = new TextView(context);
				tv.setText(title);
				// TextView takes this size in sp.
				tv.setTextSize(18);
				root.addView(tv);
			}
			if (message != null) {
				TextView tv = new TextView(context);
				tv.setText(message);
				tv.setPadding(0, pad / 2, 0, pad / 2);
				root.addView(tv);
			}
			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			root.addView(buttons);
			dialog.setContentView(root);
			return dialog;
		}

		/** A button that hands the click to listener (or just closes the dialog without one). */
		private void addButton(final SanBoxDialog dialog, LinearLayout row, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// Without text no button is made, and its listener is dropped.
			if (text == null) {
				return;
			}
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A listener gets the click instead of the dismiss, so it must dismiss the
					// dialog itself if the dialog should close.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			// Width 0 with weight 1 splits the row equally between the buttons, and a lone button
			// fills it.
			row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
