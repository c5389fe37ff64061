/*
 * Tests the shipping address screens. AddressActivity lists the addresses, and AddAddressActivity
 * adds, edits, makes default and deletes them; the region is picked on three WheelViews in a
 * popup. Results are checked both in the list rows, built through the adapter, and on the server
 * through myAddress. turn drives a wheel with synthetic touch events until the wanted item is
 * centred, and items reads the list a wheel offers from its tag.
 */
package com.zalrozo.app.zstyle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityHomePageFragment;
import com.zalrozo.app.activity.ActivityUserInfo;
import com.zalrozo.app.zstyle.weiget.ios.wheel.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Shipping addresses: 个人信息 → 地址, add with the region wheel, edit, default, delete. */
public class AddressTest extends AppTest {

    @Test
    public void addsAnAddressWithTheRegionWheel() throws Exception {
        logIn("13900000201");
        ActivityHomePageFragment hub = open(ActivityHomePageFragment.class);
        // The tip is closed first so the taps that follow reach the hub.
        closeTip();
        tap(hub, R.id.ll_wd);
        settle();
        tapText(hub, "个人信息");
        ActivityUserInfo info = follow(hub, ActivityUserInfo.class);
        tapText(info, "收货地址");
        AddressActivity list = follow(info, AddressActivity.class);
        settle();
        assertEquals(0, rows(list).size());

        tapText(list, "添加收货地址");
        AddAddressActivity add = follow(list, AddAddressActivity.class);
        assertEquals("添加收货地址", text(add, R.id.tv_title));
        type(add, R.id.et_name, "王芳");
        type(add, R.id.et_phone, "13912345678");
        // Tapping the address field opens the region popup with its three wheels.
        tap(add, R.id.et_address);
        PopupWindow wheels = popup();
        View pop = wheels.getContentView();
        List<String> provinces = items(pop, R.id.wheel_provice);
        int sichuan = provinces.indexOf("四川省");
        turn(pop.findViewById(R.id.wheel_provice), sichuan);
        // The city list depends on the province, so it is read only after the province wheel has
        // turned.
        List<String> cities = items(pop, R.id.wheel_city);
        turn(pop.findViewById(R.id.wheel_city), cities.indexOf("成都市"));
        turn(pop.findViewById(R.id.wheel_area), items(pop, R.id.wheel_area).indexOf("武侯区"));
        // The field fills in as the wheels turn, before tv_ture is pressed.
        assertEquals("四川省成都市武侯区", text(add, R.id.et_address));
        pop.findViewById(R.id.tv_ture).performClick();
        assertFalse(wheels.isShowing());
        type(add, R.id.et_address_more, "莲花路1号");
        tapText(add, "保存");
        waitFor("the address to be saved", add::isFinishing);

        comeBack(list);
        waitFor("the list", () -> rows(list).size() == 1);
        // A row joins the region and the street into one text.
        assertTrue(rows(list).get(0).containsAll(List.of("王芳", "13912345678", "四川省成都市武侯区莲花路1号")));
        Map<?, ?> saved = addresses().get(0);
        assertEquals("四川省", saved.get("province"));
        assertEquals("成都市", saved.get("city"));
        assertEquals("武侯区", saved.get("area"));
        assertEquals("莲花路1号", saved.get("addr"));
    }

    @Test
    public void editsMakesDefaultAndDeletes() throws Exception {
        logIn("13900000202");
        String token = token();
        // Two addresses are added through the server, the first as default.
        call("addAddress", "token", token, "contacterName", "李雷", "tel", "13911110000",
                "defaultable", "1", "province", "浙江省", "city", "杭州市", "area", "西湖区",
                "addr", "文一路2号");
        call("addAddress", "token", token, "contacterName", "韩梅梅", "tel", "13922220000",
                "defaultable", "0", "province", "北京市", "city", "北京市", "area", "东城区",
                "addr", "东四3号");
        AddressActivity list = open(AddressActivity.class);
        waitFor("the list", () -> rows(list).size() == 2);
        // The default is listed first, with its marker after two spaces.
        assertTrue(rows(list).get(0).contains("浙江省杭州市西湖区文一路2号  (默认收货地址)"));

        // row(list, 1) is the second address, the one that is not default.
        tapText(row(list, 1), "韩梅梅");
        AddAddressActivity edit = follow(list, AddAddressActivity.class);
        assertEquals("修改收货地址", text(edit, R.id.tv_title));
        assertEquals("北京市北京市东城区", text(edit, R.id.et_address));
        type(edit, R.id.et_name, "韩梅");
        // 设为默认 saves the name change as well, so the now-first row shows 韩梅.
        tapText(edit, "设为默认");
        waitFor("the change", edit::isFinishing);
        comeBack(list);
        waitFor("the new default first",
                () -> rows(list).size() == 2 && rows(list).get(0).contains("韩梅"));
        assertTrue(rows(list).get(0).contains("北京市北京市东城区东四3号  (默认收货地址)"));
        assertTrue(rows(list).get(1).contains("浙江省杭州市西湖区文一路2号"));

        // After the switch the Zhejiang address has become the second row.
        tapText(row(list, 1), "浙江省杭州市西湖区文一路2号");
        AddAddressActivity del = follow(list, AddAddressActivity.class);
        tapText(del, "删除");
        waitFor("the delete", del::isFinishing);
        comeBack(list);
        waitFor("one address left", () -> rows(list).size() == 1);
        assertEquals(1, addresses().size());
        assertEquals("韩梅", addresses().get(0).get("contacterName"));
    }

    @Test
    public void incompleteFormsAreNotSent() throws Exception {
        logIn("13900000203");
        AddAddressActivity add = open(AddAddressActivity.class);
        tapText(add, "保存");
        assertEquals("收货人名称不能为空!", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_name, "王芳");
        tapText(add, "保存");
        assertEquals("手机号不能为空!", ShadowToast.getTextOfLatestToast());
        // Ten digits is rejected.
        type(add, R.id.et_phone, "1391234567");
        tapText(add, "保存");
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
        // Eleven digits starting with 12 is rejected too.
        type(add, R.id.et_phone, "12912345678");
        tapText(add, "保存");
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_phone, "13912345678");
        tapText(add, "保存");
        // Name and phone now pass, and the empty region stops the save, so nothing reaches the
        // server.
        assertEquals("收货地址不能为空", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(add.isFinishing());
        assertEquals(0, addresses().size());
    }

    /************************************ helpers ************************************/

    @SuppressWarnings("unchecked")
    private List<Map<?, ?>> addresses() throws Exception {
        // Reads the first page, at most 20, of the logged-in user's addresses from the results
        // field of the myAddress reply.
        return (List<Map<?, ?>>) new Gson().fromJson(call("myAddress", "token", token(),
                "pageIndex", "0", "pageSize", "20"), Map.class).get("results");
    }

    /** The texts of each address row of the list. */
    private static List<List<String>> rows(AddressActivity a) {
        ListView lv = a.findViewById(R.id.rlv_address);
        List<List<String>> out = new ArrayList<>();
        ListAdapter ad = lv.getAdapter();
        // Walks only the positions between the headers and the footers. Each row is built fresh
        // with a null convertView, so rows off screen count too.
        for (int i = lv.getHeaderViewsCount(); i < ad.getCount() - lv.getFooterViewsCount(); i++) {
            out.add(texts(ad.getView(i, null, lv)));
        }
        return out;
    }

    private static View row(AddressActivity a, int index) {
        ListView lv = a.findViewById(R.id.rlv_address);
        // index counts from the first address, past any headers.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + index, null, lv);
    }

    /** The items a wheel offers now. */
    @SuppressWarnings("unchecked")
    private static List<String> items(View pop, int wheel) {
        // Each wheel carries its current item list as its tag.
        return (List<String>) pop.findViewById(wheel).getTag();
    }

    /** Drags the wheel up, item by item, until the item at index is in the middle. */
    private static void turn(WheelView wheel, int index) {
        // Idles first so that a wheel just refilled has settled before its current item is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        if (wheel.getCurrentItem() == index) {
            return;
        }
        // One item is taken as a third of the wheel's height. A height of 0 means the wheel has no
        // layout yet.
        int step = wheel.getHeight() / 3;
        assertTrue("the wheel is not laid out", step > 0);
        float x = wheel.getWidth() / 2f;
        // The drag starts low so that there is room to move up. For example, with height 300 the
        // step is 100 and the drag starts at y 240; going from item 0 to item 3 ends at 240 − 300
        // = −60.
        float y = wheel.getHeight() * 0.8f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        float to = y - step * (index - wheel.getCurrentItem());
        // Ten moves, 100 ms apart, cover the distance in equal parts.
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x,
                    y + (to - y) * i / 10f, 0));
        }
        // Holds still before letting go, so a long drag ends without a fling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, to, 0));
        // A second of idling lets the wheel snap to its item before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(index, wheel.getCurrentItem());
    }
}
