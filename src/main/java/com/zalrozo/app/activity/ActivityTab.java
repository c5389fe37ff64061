/*
 * Declares an empty activity that inherits all behaviour from ActivityFrame.
 */
package com.zalrozo.app.activity;

import com.zalrozo.app.base.activity.ActivityFrame;

public class ActivityTab extends ActivityFrame{
}
