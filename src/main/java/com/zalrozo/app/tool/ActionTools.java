/*
 * Dispatches a JSON action string to one of the static open methods, each of which starts an
 * activity with extras read from that JSON. execute parses the string and finds a declared method
 * whose name is the "action" field and whose parameters are (Context, JSONObject). It then invokes
 * that method statically. Bad JSON, an unknown action, a missing field or a failing target all end
 * in the same short toast.
 */
package com.zalrozo.app.tool;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zalrozo.app.activity.ActivityBanner;
import com.zalrozo.app.activity.ActivityCourseBrowse;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityHomeWorkDetail;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionTools {
    public static void openH5(Context c, JSONObject m) throws JSONException {
        Intent intent = new Intent(c, ActivityBanner.class);
        intent.putExtra("url", m.getString("url"));
        intent.putExtra("intro", "闪闪早教");
        c.startActivity(intent);
    }

    public static void openHomework(Context c, JSONObject m) throws JSONException {
        Intent intent = new Intent(c, ActivityHomeWorkDetail.class);
        intent.putExtra("homeworkId", m.getString("id"));
        c.startActivity(intent);
    }

    public static void openCourse(Context c, JSONObject m) throws JSONException {
        Intent intent;
        // Type "206" opens the course browse screen and "207" opens the course detail screen; any
        // other type starts nothing. The id must parse as an int, or NumberFormatException is
        // thrown.
        if(m.getString("type").equals("206")){
            intent=new Intent(c,ActivityCourseBrowse.class);
            intent.putExtra("courseId", Integer.parseInt(m.getString("id")));
            c.startActivity(intent);
        }else if(m.getString("type").equals("207")){
            intent=new Intent(c,ActivityCourseDetails.class);
            intent.putExtra("courseId", Integer.parseInt(m.getString("id")));
            c.startActivity(intent);
        }
    }

    public static void execute(Context c, String params) {
        JSONObject m = getMap(params);
        try {
            Class cls = ActionTools.class;
            // the "action" value names one of the open* methods above
            Method method = cls.getDeclaredMethod((String) m.get("action"), new Class[]{Context.class, JSONObject.class});
            // The receiver is null because the targets are static; exceptions they throw arrive
            // wrapped in InvocationTargetException and reach the catch below.
            method.invoke(null, new Object[]{c, m});
        } catch (Exception e) {
            Toast.makeText(c, "打开失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Returns null when params is not valid JSON; m.get in execute then throws inside its try, so
     * the toast is shown.
     */
    private static JSONObject getMap(String params) {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
