package com.zalrozo.app.tool;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a Map<Integer,String> through a Bundle (key "map").
 */
public class SerializableMap implements Serializable {
	private Map<Integer, String> map;

	public Map<Integer, String> getMap() {
		return map;
	}
}
