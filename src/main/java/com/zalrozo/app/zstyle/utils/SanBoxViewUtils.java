/*
 * Fills annotated view fields and registers annotated click methods on an Activity, Fragment or
 * any object, using reflection. injectObject first walks the object's declared fields: each field
 * marked SanBoxViewInject is looked up by id, optionally given a visibility and text, and assigned
 * if it is still null. Then each method marked SanBoxOnClick is handed to EventListenerManager
 * once per view id. Only the object's own class is scanned, because getDeclaredFields and
 * getDeclaredMethods skip inherited members.
 */
package com.zalrozo.app.zstyle.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SanBoxViewUtils {

    public static void inject(Object object, View v) {
        injectObject(object, v);
    }

    /**
     * With no root view, the lookup falls back to the Activity's own views, so this call must come
     * after setContentView.
     */
    public static void inject(Activity avtivity) {
        inject(avtivity, null);
    }

    /**
     * The lookup calls getView(), which must already return the fragment's view here; ids not
     * found in it are tried on the host activity.
     */
    public static void inject(Fragment fragment) {
        inject(fragment, null);
    }

    private static void injectObject(Object object, View v) {
        Class<?> obj = object.getClass();
        /*findviewbyid*/
        Field[] fields = obj.getDeclaredFields();
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                SanBoxViewInject annotation = field
                        .getAnnotation(SanBoxViewInject.class);
                if (annotation != null) {
                    field.setAccessible(true);
                    View view = null;
                    /*优先从view当中取出控件，如果view为空，再去选择去activity或者fragment当中取值*/
                    if (v != null) {
                        view = v.findViewById(annotation.value());
                    } else {
                        if (object instanceof Activity) {
                            view = ((Activity) object).findViewById(annotation.value());
                        }
                        if (object instanceof Fragment) {
                            view = ((Fragment) object).getView().findViewById(annotation.value());
                            if (view == null) {
                                view = ((Fragment) object).getActivity().findViewById(annotation.value());
                            }
                        }
                    }
                    // A visibility() of 1000 leaves the view's visibility unchanged; a non-zero
                    // text() is passed to setText, which requires the view to be a TextView.
                    if (view != null) {
                        /*是否显示*/
                        if (annotation.visibility() != 1000) {
                            view.setVisibility(annotation.visibility());
                        }
                        /*设置值*/
                        if (annotation.text() != 0) {
                            ((TextView) view).setText(annotation.text());
                        }
                        try {
                            /*如果field已有值，则不重复赋值*/
                            Object t = field.get(object);
                            // A field that already holds a value is left alone, so calling inject
                            // a second time keeps the views assigned earlier.
                            if (t == null) {
                                field.set(object, view);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        /*find method*/
        Method[] methods = obj.getDeclaredMethods();
        if (methods != null && methods.length > 0) {
            for (Method method : methods) {
                SanBoxOnClick sanBoxOnClick = method
                        .getAnnotation(SanBoxOnClick.class);
                if (sanBoxOnClick != null) {
                    method.setAccessible(true);
                    for (int viewid : sanBoxOnClick.value()) {/*获取ViewId*/
                    // Each id gets a new Param holding the target and the root view, which is null
                    // for Activity and Fragment injection.
                    Param param = new Param();
                    param.object = object;
                    param.v = v;
                    EventListenerManager.addEventMethod(param, viewid, sanBoxOnClick, object,
                            method);
                    }
                }
            }
        }
    }

    static class Param {
        Object object;
        View v;
    }
}
