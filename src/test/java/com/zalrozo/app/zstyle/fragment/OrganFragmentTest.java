/*
 * Tests of the hub's 发现 tab, driven through its views as a user would. Each hub test first calls
 * discover(), which opens the hub on that tab and waits for the three organisations of 杭州; it also
 * sets the hub field that listed(), pick() and waitForList() all read. pick() taps a filter tab by
 * its shown label and then entries in the panel it opens. listed() reads back the visible names in
 * order, and waitForList() polls it until it matches. The search tests open their own screen and,
 * except searchByNameOrAddress, never touch the hub.
 */
package com.zalrozo.app.zstyle.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityHomePageFragment;
import com.zalrozo.app.zstyle.activity.CityChoiceActivity;
import com.zalrozo.app.zstyle.activity.OrganActivity;
import com.zalrozo.app.zstyle.activity.OrganDetailActivity;
import com.zalrozo.app.zstyle.activity.OrganSerachActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Backoffice;

/** The 发现 tab (organisations of a city, filters, order, other city, search). */
public class OrganFragmentTest extends AppTest {

    /**
     * listed() keeps only these names, so the other texts of a row (distances, ages, course names)
     * drop out; the names added in theNextPageKeepsTheChosenOrder are never among them, so that
     * test checks with shows() instead.
     */
    private static final List<String> ORGANS = Arrays.asList("小树早教中心", "彩虹美术", "小树早教滨江中心");

    /**
     * Null until discover() runs, so every helper that reads it needs discover() first.
     */
    private ActivityHomePageFragment hub;

    /** The hub on its 发现 tab, with the organisations of the default city 杭州. */
    private void discover() {
        // the device reports its network, as Android does to a new receiver of this broadcast
        context().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        hub = open(ActivityHomePageFragment.class);
        tap(hub, R.id.ll_fx);
        // Polled because the organisations come from the server on another thread; three means
        // 杭州's default list has loaded.
        waitFor("the organisations of 杭州", () -> listed().size() == 3);
    }

    /** The organisations the list shows, in order. */
    private List<String> listed() {
        // A list makes its rows only when laid out, so without this the texts could still be those
        // of an older answer.
        layout(hub);
        List<String> out = new ArrayList<>();
        for (String t : texts(hub.findViewById(R.id.organlv))) {
            if (ORGANS.contains(t)) {
                out.add(t);
            }
        }
        return out;
    }

    /** Opens the filter tab and picks the entries, as a user does. */
    private void pick(String tab, String... entries) {
        // The tab is found by the text it shows, and that text becomes the picked entry: after
        // pick("年龄", "4-5岁") the same tab is reached as "4-5岁".
        tapText(hub.findViewById(R.id.ll_horilist), tab);
        for (String e : entries) {
            // Laid out again before each entry, because a second-level entry such as 长河 appears
            // only after 滨江区 is picked.
            layout(hub);
            tapText(hub.findViewById(R.id.ll_lv), e);
        }
    }

    private void waitForList(String... organs) {
        waitFor("the list " + Arrays.toString(organs), () -> listed().equals(Arrays.asList(organs)));
    }

    @Test
    public void browseFilterAndOpenAnOrganisation() {
        discover();
        assertTrue(texts(hub).containsAll(Arrays.asList("亲子律动课", "2.2km", "3-4岁,4-5岁,5-6岁")));

        pick("年龄", "4-5岁");
        waitForList("彩虹美术");
        pick("全部分类", "早教", "亲子");
        // 4-5岁 together with 亲子 matches no organisation, so both the empty list and the empty
        // message are awaited.
        waitFor("nothing left", () -> listed().isEmpty() && shows(hub, "啊哦，没有相关机构"));
        pick("4-5岁", "全部");
        waitForList("小树早教中心", "小树早教滨江中心");
        // 全部分类 has no id: every category again
        pick("亲子", "全部分类");
        waitForList(ORGANS.toArray(new String[0]));

        tapText(hub.findViewById(R.id.organlv), "彩虹美术");
        // Reading the started intent also removes it, so the next tap's intent is read on its own.
        Intent plain = shadowOf(hub).getNextStartedActivity();
        assertEquals(OrganDetailActivity.class.getName(), plain.getComponent().getClassName());
        assertEquals("HZ0002", plain.getStringExtra("orgCode"));
        tapText(hub.findViewById(R.id.organlv), "小树早教中心");
        Intent vip = shadowOf(hub).getNextStartedActivity();
        assertEquals(OrganActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("HZ0001", vip.getStringExtra("orgCode"));
    }

    @Test
    public void areaStreetNearbyAndOrder() {
        discover();
        pick("区域", "滨江区", "长河");
        waitForList("彩虹美术", "小树早教滨江中心");
        pick("长河", "附近");
        waitForList(ORGANS.toArray(new String[0]));
        pick("综合排序", "离我最近");
        waitForList("彩虹美术", "小树早教滨江中心", "小树早教中心");
        pick("离我最近", "评分最高");
        waitForList("小树早教中心", "小树早教滨江中心", "彩虹美术");
    }

    @Test
    public void anotherCityHasNoOrganisationsYet() {
        discover();
        tap(hub, R.id.rl_area);
        CityChoiceActivity cities = follow(hub, CityChoiceActivity.class);
        waitFor("the open cities", () -> shows(cities, "上海"));
        tapText(cities, "上海");
        // Picking a city finishes the city screen at once, before the hub's list reloads.
        assertTrue(cities.isFinishing());
        waitFor("the list of 上海", () -> listed().isEmpty() && shows(hub, "啊哦，没有相关机构"));
        assertEquals("上海", text(hub, R.id.tv_area));
        // the areas are those of 上海 now: none but 附近
        pick("区域");
        View panel = hub.findViewById(R.id.ll_lv);
        assertEquals(Arrays.asList("附近"), texts(panel));
        // A pick with no entries only taps the tab, which here closes the panel opened just above.
        pick("区域");

        // and back: 杭州's organisations again
        tap(hub, R.id.rl_area);
        CityChoiceActivity back = follow(hub, CityChoiceActivity.class);
        waitFor("the open cities", () -> shows(back, "杭州"));
        // Limited to the open-city list so that another 杭州 text on that screen is not matched
        // first.
        tapText(back.findViewById(R.id.ll_open_city), "杭州");
        waitFor("the organisations of 杭州", () -> listed().size() == 3);
    }

    @Test
    public void searchByNameOrAddress() {
        discover();
        tap(hub, R.id.rl_search);
        OrganSerachActivity search = follow(hub, OrganSerachActivity.class);
        type(search, R.id.et_search, "小树");
        waitFor("two results", () -> shows(search, "小树早教中心") && shows(search, "小树早教滨江中心"));
        assertFalse(shows(search, "彩虹美术"));
        type(search, R.id.et_search, "长河路");
        waitFor("found by address", () -> shows(search, "彩虹美术") && !shows(search, "小树早教中心"));
        type(search, R.id.et_search, "钢琴");
        waitFor("no result", () -> shows(search, "啊哦，没有相关机构") && !shows(search, "彩虹美术"));
    }

    @Test
    public void anAgeKeepsTheChosenOrder() {
        discover();
        pick("年龄", "0-1岁");
        waitForList("小树早教中心", "小树早教滨江中心");
    }

    @Test
    public void aSearchListsOnlyWhatMatchesTheLastText() {
        OrganSerachActivity search = open(OrganSerachActivity.class);
        // Both texts are typed within one Backoffice.slow call, so the answer for 小树 may come in
        // after the one for 彩虹.
        Backoffice.slow(server, () -> {
            type(search, R.id.et_search, "小树");
            type(search, R.id.et_search, "彩虹");
        });
        waitFor("the result", () -> shows(search, "彩虹美术"));
        // Gives any late answer for 小树 time to arrive before its absence is checked.
        settle();
        assertFalse(shows(search, "小树早教中心"));
    }

    @Test
    public void theNextPageKeepsTheChosenOrder() {
        // 20 more organisations, each rated higher than the one added before it
        for (int i = 1; i <= 20; i++) {
            // Score is i / 10.0, so 机构1 gets "0.1" and 机构20 gets "2.0"; sorting by highest score
            // puts 机构20 first and 机构1 last.
            Backoffice.add(server, "organs", "orgCode", "T" + i, "orgName", "机构" + i,
                    "status", "1", "vip", 0, "listen", 0, "city", "杭州市", "score", "" + i / 10.0);
        }
        discover();
        pick("综合排序", "评分最高");
        waitFor("the first page", () -> shows(hub, "机构20"));
        // the user scrolls to its end: the next page holds 机构3, 2 and 1
        ListView list = hub.findViewById(R.id.organlv);
        // Selecting the last row scrolls the list to its end, which is what makes the next page
        // load.
        list.setSelection(list.getCount() - 1);
        waitFor("the lowest rated", () -> shows(hub, "机构1"));
    }
}
