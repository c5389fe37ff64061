package com.zalrozo.app.zstyle.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;
import com.zalrozo.app.zstyle.activity.AboutActivity;

import org.junit.Test;

/** The injection about 80 screens rest on: fields, their text, and @SanBoxOnClick handlers. */
public class SanBoxViewUtilsTest extends AppTest {

    @Test
    public void injectsTheLayoutsViewsAndWiresTheHandlers() {
        AboutActivity about = open(AboutActivity.class);
        assertEquals(about.getString(R.string.about_ss), text(about, R.id.tv_title));
        tap(about, R.id.rl_back);
        assertTrue(about.isFinishing());
    }
}
