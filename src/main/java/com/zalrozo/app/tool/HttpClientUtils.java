package com.zalrozo.app.tool;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads values from a parsed server answer. A missing or null key gives "", 0, or an empty
 * array/object, so callers can compare and loop without checks.
 */
public class HttpClientUtils {

	public static String parseJSONString(JSONObject json, String key) {
		return parseJSONString(json, key, "");
	}

	public static String parseJSONString(JSONObject json, String key, String defaultValue) {
		if (json == null || json.isNull(key)) {
			return defaultValue;
		}
		return json.optString(key, defaultValue);
	}

	public static int parseJSONInt(JSONObject json, String key) {
		if (json == null) {
			return 0;
		}
		return json.optInt(key, 0);
	}

	public static JSONArray parseJSONSArray(JSONObject json, String key) {
		JSONArray array = json == null ? null : json.optJSONArray(key);
		return array == null ? new JSONArray() : array;
	}

	public static JSONObject parseJSONSObject(JSONObject json, String key) {
		JSONObject object = json == null ? null : json.optJSONObject(key);
		return object == null ? new JSONObject() : object;
	}
}
