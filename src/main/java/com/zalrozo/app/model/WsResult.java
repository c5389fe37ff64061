/*
 * Wraps a server answer: a numeric code, a message, a list of result maps and a data map. isSucess
 * and isAuthFail compare the code with the two constants; a default-built instance has code 0 and
 * so counts as neither.
 */
package com.zalrozo.app.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The envelope of every server answer: {errorCode, errorMessage, results:[..], data:{..}}.
 * 9000 = ok, 2000 = login needed.
 */
public class WsResult implements Serializable {

	public static final int SUCCESS = 9000;
	public static final int AUTH_FAIL = 2000;

	private int errorCode;
	private String errorMessage;
	private List<Map<String, Object>> results;
	private Map<String, Object> data;

	public WsResult() {
	}

	public WsResult(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public boolean isSucess() {
		return errorCode == SUCCESS;
	}

	public boolean isAuthFail() {
		return errorCode == AUTH_FAIL;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		// Never returns null: a missing message reads as an empty string, so callers can show or
		// join it directly.
		return errorMessage == null ? "" : errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public List<Map<String, Object>> getResults() {
		return results;
	}

	public void setResults(List<Map<String, Object>> results) {
		this.results = results;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}

	public Object getDataValue(String key) {
		// Null-safe lookup that returns null both when data is absent and when the key is missing.
		return data == null ? null : data.get(key);
	}
}
