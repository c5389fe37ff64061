/*
 * Tests the invite screen against the server reached through call and tokenOf: binding another
 * user's invite code, the server's rules for binding, and the address book screen, which splits
 * the phone's contacts into registered and unregistered users. Contacts is a ContentProvider that
 * the address book tests register under the contacts authority, and under "icc" for the SIM. The
 * address book therefore reads exactly the rows that contact() and the SIM insert put there.
 * switchTo clears the "SanBox" preferences before logging in again, so one test can act first as
 * one user and then as another. openInvite returns only once the invite code text is non-empty,
 * and later steps read that code.
 */
package com.zalrozo.app.zstyle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.zalrozo.app.AppTest;
import com.zalrozo.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Invite codes, the invite records and ranking, friends from the address book. */
public class InviteTest extends AppTest {

    /** The device's contacts: rows of display_name, data1 (number), contact_id. */
    public static class Contacts extends ContentProvider {
        /**
         * Every insert appends here, and query hands back all of these rows whatever the uri,
         * selection or order. Each registered instance keeps its own list.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String order) {
            // The cursor's columns are the caller's projection, and each value is looked up by
            // column name. A column a row lacks, such as contact_id on the SIM row, comes out as
            // null.
            MatrixCursor c = new MatrixCursor(projection);
            for (ContentValues v : rows) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = v.get(projection[i]);
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Stores the given ContentValues object itself and returns the uri it was given, not a
            // new row uri.
            rows.add(values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Delete and update change nothing and report zero rows.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Builds one phone row under the ContactsContract column names (contact_id, display_name,
     * data1) that query looks up by projection; the provider must already be set up, or the insert
     * has nowhere to go.
     */
    private void contact(long id, String name, String number) {
        ContentValues v = new ContentValues();
        v.put("contact_id", id);
        v.put("display_name", name);
        v.put("data1", number);
        context().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, v);
    }

    /** Logs out, then in as mobile (a new user, or an existing one). */
    private void switchTo(String mobile) throws Exception {
        // Clearing these preferences is what logs the previous user out; commit writes
        // synchronously, so logIn starts from empty preferences.
        context().getSharedPreferences("SanBox", Context.MODE_PRIVATE).edit().clear().commit();
        logIn(mobile);
    }

    /** The invite code of a new user made on the server. */
    private static String codeOf(String mobile) throws Exception {
        // Gets a user's code straight from the server's initFindUser answer, without opening the
        // invite screen as that user.
        return data(call("initFindUser", "token", tokenOf(mobile)), "inviteCode");
    }

    private static String data(String answer, String key) {
        // Expects an answer shaped like {"data":{key:...}}; if data or the key is missing, this
        // throws and fails the test.
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data")
                .get(key).getAsString();
    }

    private GuanZhuHaoYouActivity openInvite() {
        GuanZhuHaoYouActivity a = open(GuanZhuHaoYouActivity.class);
        waitFor("the invite code", () -> !text(a, R.id.tx_code).isEmpty());
        return a;
    }

    /**
     * Types the code, taps the confirm button and waits until the latest toast equals answer; each
     * call in the tests expects a different toast from the one before it.
     */
    private void bind(GuanZhuHaoYouActivity a, String code, String answer) {
        type(a, R.id.rl_sure_et, code);
        tap(a, R.id.rl_sure_bt1);
        waitFor(answer, () -> answer.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A new user binds a friend's code: the friend earns 50 gold, sees the record and ranks. */
    @Test
    public void newUserBindsFriendsCode() throws Exception {
        logIn("13900001701");
        String code = text(openInvite(), R.id.tx_code);

        switchTo("13900001702");
        GuanZhuHaoYouActivity invited = openInvite();
        // A new user's tap on rl_sure opens the first detail panel, the one with the code field.
        tap(invited, R.id.rl_sure);
        assertEquals(View.VISIBLE, invited.findViewById(R.id.rl_sure_detail1).getVisibility());
        bind(invited, code, "绑定成功");
        // After a successful bind the second panel shows, with the inviter's code copied into
        // tx_code1.
        assertEquals(View.VISIBLE, invited.findViewById(R.id.rl_sure_detail2).getVisibility());
        assertEquals(code, text(invited, R.id.tx_code1));
        assertTrue(call("initFindUser", "token", token()).contains("\"inviter\":\"" + code + "\""));

        switchTo("13900001701");
        // Binding credits the inviter with 50 gold, which the server reports as validAmount.
        assertTrue(call("goldInfo", "token", token()).contains("\"validAmount\":50"));
        GuanZhuHaoYouActivity inviter = openInvite();
        ListView top = inviter.findViewById(R.id.top);
        // The ranking row gives the inviter's 50 gold and a name made of the prefix and the last
        // four digits of the mobile, here 用户1701.
        waitFor("the ranking", () -> texts(top).contains("50金币"));
        assertTrue(texts(top).contains("用户1701"));
        tap(inviter, R.id.tv_top_right);
        InvitationRecord record = follow(inviter, InvitationRecord.class);
        ListView rows = record.findViewById(R.id.invitation_record);
        waitFor("the record", () -> texts(rows).contains("用户1702"));
        // The record masks the invited user's mobile as 139****1702.
        assertTrue(texts(rows).toString(), texts(rows).contains("139****1702"));
        assertTrue(texts(rows).contains("信息未完善"));
    }

    /** The code's checks: empty, unknown, one's own, twice; an old user may not bind. */
    @Test
    public void bindingRules() throws Exception {
        logIn("13900001703");
        GuanZhuHaoYouActivity a = openInvite();
        String own = text(a, R.id.tx_code);
        tap(a, R.id.rl_sure);
        // The checks run in this order: empty, unknown code, one's own code, then a first bind
        // that succeeds, then a second bind that is refused.
        bind(a, "", "请输入邀请码");
        bind(a, "ZZZZZZ", "邀请码不存在");
        bind(a, own, "不能绑定自己的邀请码");
        String friend = codeOf("13900001704");
        bind(a, friend, "绑定成功");
        bind(a, friend, "您已绑定过邀请人");

        switchTo("13800000003");
        GuanZhuHaoYouActivity old = openInvite();
        // Lets pending work end before the tap, so the panel that opens is the one for this old
        // user.
        settle();
        tap(old, R.id.rl_sure);
        assertEquals(View.VISIBLE, old.findViewById(R.id.rl_sure_detail3).getVisibility());
        // The server refuses a valid code from this user too, not only the screen.
        assertTrue(call("bindInviteCode", "token", token(), "inviteCode", own)
                .contains("注册超过48小时"));
    }

    /** Address book: registered friends to follow, the others invited by SMS. */
    @Test
    public void addressBookFollowAndSmsInvite() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        contact(1, "小树", "13800000001");
        // The spaces are kept: the SMS intent's uri below carries the number exactly as stored.
        contact(2, "王阿姨", "139 0000 1798");
        contact(3, "老李", "13800000002");
        logIn("13900001705");
        // Follows uid 2 before the address book opens; the registered list expected below then
        // holds a single row and no 老李.
        call("attention", "token", token(), "uid", "2");

        GuanZhuHaoYouActivity invite = openInvite();
        tap(invite, R.id.rl_address_book);
        AddressBookActivity book = follow(invite, AddressBookActivity.class);
        ListView registered = book.findViewById(R.id.lv_registered);
        ListView unregistered = book.findViewById(R.id.lv_unregistered);
        waitFor("the contacts", () -> registered.getAdapter() != null);
        // A registered row shows the server name, the contact name and the follow button, in that
        // order.
        assertEquals("[小树妈妈, 小树, + 关注]", texts(registered).toString());
        assertEquals("[通讯录好友:   王阿姨, 邀请]", texts(unregistered).toString());

        // The follow button of the first registered row follows uid 1, which the getUserInfo
        // answer confirms with isAttention 1.
        registered.getChildAt(0).findViewById(R.id.rbtn).performClick();
        waitFor("the follow", () -> texts(registered).contains("已关注"));
        assertTrue(call("getUserInfo", "token", token(), "uid", "1")
                .contains("\"isAttention\":1"));

        unregistered.getChildAt(0).findViewById(R.id.rbtn).performClick();
        Intent sms = shadowOf(book).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Inviting an unregistered contact starts an ACTION_SENDTO intent to smsto: plus its
        // number, and the body ends with ?uid= and the current user's id.
        assertEquals("smsto:139 0000 1798", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").endsWith("?uid=" + me()));
    }

    /** Address book: the SIM's contacts are listed too, and a contact without a name. */
    @Test
    public void addressBookReadsTheSimAndNamelessContacts() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Contacts.class, "icc");
        contact(1, null, "13800000002");
        contact(2, "老李", "13800000003");
        ContentValues sim = new ContentValues();
        sim.put("display_name", "小树");
        sim.put("data1", "13800000001");
        context().getContentResolver().insert(Uri.parse("content://icc/adn"), sim);
        logIn("13900001706");

        GuanZhuHaoYouActivity invite = openInvite();
        tap(invite, R.id.rl_address_book);
        AddressBookActivity book = follow(invite, AddressBookActivity.class);
        ListView registered = book.findViewById(R.id.lv_registered);
        waitFor("the contacts", () -> registered.getAdapter() != null);
        assertTrue(texts(registered).toString(), texts(registered).containsAll(
                java.util.Arrays.asList("小树妈妈", "小树", "画画爸爸", "老李")));
    }
}
