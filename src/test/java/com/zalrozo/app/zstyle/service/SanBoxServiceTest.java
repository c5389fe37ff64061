package com.zalrozo.app.zstyle.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrozo.app.AppTest;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.AdModel;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The protocol every screen rests on: the envelope, its error codes, and a failed network. */
public class SanBoxServiceTest extends AppTest {

    private WsResult await(AtomicReference<WsResult> ret) {
        waitFor("the answer", () -> ret.get() != null);
        return ret.get();
    }

    @Test
    public void answersParseIntoTheAppsModels() {
        AtomicReference<WsResult> ret = new AtomicReference<>();
        SanBoxService.getInstance().reqGetValidAdList(context(), ret::set);
        List<AdModel> ads = Utils.wsConvertResults(await(ret), AdModel.class);
        assertTrue(ret.get().isSucess());
        assertFalse(ads.isEmpty());
        assertTrue(ads.get(0).getType() > 0);
    }

    @Test
    public void errorEnvelopesAndNetworkFailuresStillCallBack() {
        AtomicReference<WsResult> self = new AtomicReference<>();
        SanBoxService.getInstance().reqGetSelfUserInfo(context(), self::set);
        assertTrue("no token: login needed", await(self).isAuthFail());

        AtomicReference<WsResult> unknown = new AtomicReference<>();
        Utils.wsReq("noSuchService", new HashMap<String, Object>(), context(), unknown::set);
        assertFalse(await(unknown).isSucess());
        assertFalse(unknown.get().getErrorMessage().isEmpty());

        AtomicReference<WsResult> down = new AtomicReference<>();
        Utils.wsReqUrl("http://127.0.0.1:1/sanbox/rest/ws/req/startApp",
                new HashMap<String, Object>(), context(), down::set);
        assertFalse(await(down).isSucess());
        assertEquals("请检查网络", down.get().getErrorMessage());
    }
}
