// Stand-in for the xUtils 2 request parameters (a plain library): the files a POST sends as multipart parts.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public void addBodyParameter(String key, File file) {
        fileParams.put(key, file);
    }

    public Map<String, File> getFileParams() {
        return fileParams;
    }
}
