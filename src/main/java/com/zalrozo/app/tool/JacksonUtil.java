package com.zalrozo.app.tool;

import java.util.List;

import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * Jackson conversions between JSON text and objects (bean properties = JSON keys).
 */
public class JacksonUtil {

	private static final String TAG = "JacksonUtil";

	private static final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

	/** The JSON text of obj, or null when it cannot be written. */
	public static String serializeObjectToJson(Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (Exception e) {
			Log.e(TAG, "serialize", e);
			return null;
		}
	}

	/** The list of clazz that json holds, or null when it cannot be read. */
	public static <T> List<T> deserializeJsonToList(String json, Class<T> clazz) {
		try {
			return mapper.readValue(json,
					mapper.getTypeFactory().constructCollectionType(List.class, clazz));
		} catch (Exception e) {
			Log.e(TAG, "deserialize", e);
			return null;
		}
	}

	/** json read as one clazz, or null when it cannot be read. */
	public static <T> T deserializeJsonToObject(String json, Class<T> clazz) {
		try {
			return mapper.readValue(json, clazz);
		} catch (Exception e) {
			Log.e(TAG, "deserialize", e);
			return null;
		}
	}
}
