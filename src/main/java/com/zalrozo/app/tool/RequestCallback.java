package com.zalrozo.app.tool;

import com.zalrozo.app.model.WsResult;

/**
 * Answer of an asynchronous request (Utils.wsReq, SanBoxService), called on the UI thread.
 */
public interface RequestCallback {

	void complete(WsResult ret);
}
