/*
 * Screen that only inflates the test layout and leaves all other behaviour to ActivityFrame.
 */
package com.zalrozo.app.activity;

import android.os.Bundle;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;

public class ActivityTest extends ActivityFrame {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
	}

}
