package com.zalrozo.app.zstyle.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Registers a SanBoxOnClick method as the click listener of one view.
 */
class EventListenerManager {

	/**
	 * Looks viewId up like field injection does (the root view, else the activity, else the
	 * fragment's view then its activity) and makes a click call method(view) on handler.
	 */
	static void addEventMethod(SanBoxViewUtils.Param param, int viewId, SanBoxOnClick annotation,
			final Object handler, final Method method) {
		View view = null;
		if (param.v != null) {
			view = param.v.findViewById(viewId);
		} else if (param.object instanceof Activity) {
			view = ((Activity) param.object).findViewById(viewId);
		} else if (param.object instanceof Fragment) {
			view = ((Fragment) param.object).getView().findViewById(viewId);
			if (view == null) {
				view = ((Fragment) param.object).getActivity().findViewById(viewId);
			}
		}
		if (view == null) {
			return;
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					method.invoke(handler, v);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					if (cause instanceof RuntimeException) {
						throw (RuntimeException) cause;
					}
					if (cause instanceof Error) {
						throw (Error) cause;
					}
					throw new RuntimeException(cause);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
