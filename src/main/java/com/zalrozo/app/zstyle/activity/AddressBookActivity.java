/*
 * Finds which phone contacts use the app and which the user does not follow yet. The contacts come
 * in through the "map" extra as maps with "phoneNumber" and "Name" keys. Their numbers are joined
 * into one comma-separated string for SanBoxService, with a blocking dialog shown until the reply.
 * The reply is split by "exists" into unregistered numbers and registered ones not yet followed,
 * and each side gets contact names by matching numbers with spaces removed. The two sides fill two
 * lists.
 */
package com.zalrozo.app.zstyle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.zstyle.adapter.InviteThemRegisteredAdapter;
import com.zalrozo.app.zstyle.adapter.InviteThemUnregisteredAdapter;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.chsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * 功能描述：通讯录好友
 */
public class AddressBookActivity extends ActivityFrame {
    private ListView lvNo;
    private ListView lvYes;
    private TextView tv;
    private StringBuilder sb;
    /**
     * The contacts from the intent; compare2ListNo and compare2ListYes read it to attach names, so
     * it must be set before the reply arrives.
     */
    private List<Map<String, Object>> list;
    private List<Map<String, Object>> listNo;
    private List<Map<String, Object>> listYes;
    private InviteThemUnregisteredAdapter unAdapter;
    private InviteThemRegisteredAdapter adapter;
    private SelectDialog dialogs;
    private LinearLayout ll_pay_attention_to_them;
    private RelativeLayout rlBack;
    private TextView tv_title;
    private TextView tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        list = (List<Map<String, Object>>) getIntent()
                .getSerializableExtra("map");
        initView();
        // The dialog cannot be dismissed by touching outside; it is dismissed only in the request
        // callback.
        showSendingDialog();
        bindListener();
        reqAttentionListInContacts();
    }

    private void bindListener() {
        rlBack.setOnClickListener(this);
    }

    private void initView() {
        sb = new StringBuilder();
        lvNo = (ListView) findViewById(R.id.lv_unregistered);
        lvYes = (ListView) findViewById(R.id.lv_registered);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_pay_attention_to_them = (LinearLayout) findViewById(R.id.ll_pay_attention_to_them);
        tv_title.setText("通讯录好友");
        tv_empty = (TextView) findViewById(R.id.tv);
    }

    private void showSendingDialog() {
        dialogs = new SelectDialog(AddressBookActivity.this,R.style.dialog);
        dialogs.setCanceledOnTouchOutside(false);
        dialogs.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * Reads the contacts again from the intent and joins their numbers. For example, "12 34" and
     * "56" become "1234,56": each number is appended with a trailing comma, the last comma is
     * removed, then all spaces are removed. An empty contact list returns null. sb is a field that
     * is never cleared, so the result depends on this running once per screen.
     */
    private String EditorList() {
        list = (List<Map<String, Object>>) getIntent()
                .getSerializableExtra("map");
        ListIterator<Map<String, Object>> itr = list.listIterator();
        while (itr.hasNext()) {
            Map<String, Object> map = itr.next();
            sb.append(map.get("phoneNumber") + ",");
        }
        String s = null;
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            s = sb.toString().replaceAll(" ", "");
        }
        return s;
    }

    private void reqAttentionListInContacts() {
        String phones = EditorList();//逗号分割的手机号
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqAttentionListInContacts(this, phones, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    List<Map<String, Object>> list = ret.getResults();
                    // An empty reply shows the empty-state text, but the code below still runs and
                    // sets two empty adapters.
                    if(list.size() == 0){
                        tv_empty.setVisibility(View.VISIBLE);
                    }
                    listNo = new ArrayList<Map<String, Object>>();
                    listYes = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < list.size(); i++) {
                        // Entries with exists "0" go to the invite list. Those with exists "1" are
                        // kept only when isAttention is 0; registered contacts already followed
                        // are left out of both lists.
                        if (list.get(i).get("exists").toString().equals("0")) {
                            listNo.add(list.get(i));
                        } else if (list.get(i).get("exists").toString().equals("1") && (list.get(i).get("isAttention") == Integer.valueOf(0))) {
                            listYes.add(list.get(i));
                        }
                    }

                    unAdapter = new InviteThemUnregisteredAdapter(AddressBookActivity.this, compare2ListNo(listNo));
                    lvNo.setAdapter(unAdapter);
                    chsUtils.getListViewHeight(lvNo);
                    adapter = new InviteThemRegisteredAdapter(AddressBookActivity.this, compare2ListYes(listYes));
                    lvYes.setAdapter(adapter);
                    chsUtils.getListViewHeight(lvYes);
                }
                // Runs whether or not the request succeeded, so the dialog always closes once a
                // reply arrives.
                dialogs.dismiss();
            }
        });
    }

    /**
     * Builds new maps in contact order, not reply order. Each contact whose number matches an
     * unregistered entry (spaces ignored on both sides) adds one row with its "Name" and its
     * original, unstripped number. Each contact stops at its first match, but duplicate contacts
     * each add a row.
     */
    private List<Map<String, Object>> compare2ListNo(List<Map<String, Object>> listNo) {
        List<Map<String, Object>> listName = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < list.size(); i++) {
            String mobile = String.valueOf(list.get(i).get("phoneNumber"));
            for (int j = 0; j < listNo.size(); j++) {
                if (mobile.replaceAll(" ","").equals(((String) listNo.get(j).get("mobile")).replaceAll(" ", ""))) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("name", list.get(i).get("Name"));
                    map.put("mobile", mobile);
                    listName.add(map);
                    break;
                }
            }
        }

        return listName;
    }

    /**
     * Changes the reply maps in place by adding a "name" key from the first contact whose number
     * matches with spaces removed. Reply order is kept, and an entry with no matching contact gets
     * no "name" key.
     */
    private List<Map<String, Object>> compare2ListYes(List<Map<String, Object>> listYes) {
        for (int i = 0; i < listYes.size(); i++) {
            String mobile = listYes.get(i).get("mobile").toString().replaceAll(" ","");
            for (int j = 0; j < list.size(); j++) {
                if (mobile.equals(String.valueOf(list.get(j).get("phoneNumber")).replaceAll(" ", ""))) {
                    listYes.get(i).put("name", (String) list.get(j).get("Name"));
                    break;
                }
            }
        }

        return listYes;
    }
}
