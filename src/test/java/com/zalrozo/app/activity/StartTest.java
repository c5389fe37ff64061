/*
 * Runs the first start: the guide gallery has five pages, and a click on the last sets the "lead"
 * flag and opens the start page, which finishes by itself and hands on to the hub.
 */
package com.zalrozo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Gallery;

import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;
import com.zalrozo.app.zstyle.activity.ActivityAdStart;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void guideThenStartPageThenHub() {
        ActivityLead lead = open(ActivityLead.class);
        Gallery gallery = lead.findViewById(R.id.gallery);
        assertEquals(5, gallery.getAdapter().getCount());
        // Position 4 is the last page; the view argument may be null here.
        gallery.performItemClick(null, 4, 4);
        assertTrue(lead.getSharedPreferences("SanBox", Context.MODE_PRIVATE).getBoolean("lead", false));

        ActivityAdStart start = follow(lead, ActivityAdStart.class);
        waitFor("the start page to hand on", start::isFinishing);
        ActivityHomePageFragment hub = follow(start, ActivityHomePageFragment.class);
        settle();
        System.out.println(texts(hub));
    }
}
