// Stand-in for the Alibaba SDK service registry: serves the stand-in Qupai video recorder (a device).
package com.alibaba.sdk.android;

import com.duanqu.qupai.sdk.android.QupaiService;

public class AlibabaSDK {

    private static final QupaiService QUPAI = new QupaiService();

    /** The Qupai service, or null for any service the registry does not hold. */
    public static <T> T getService(Class<T> type) {
        return type == QupaiService.class ? type.cast(QUPAI) : null;
    }
}
