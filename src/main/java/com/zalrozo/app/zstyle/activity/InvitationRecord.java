/*
 * Lists the users this account has invited. onCreate finds the views, shows a modal dialog that
 * outside taps cannot dismiss, then requests the list; the request callback fills the ListView,
 * routes item clicks to a user detail screen, and dismisses the dialog whether or not the request
 * succeeded. When the result is empty, a message to the handler field reveals a placeholder text
 * instead.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityStickUserDetails;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.zstyle.adapter.MyRecordAdapter;
import com.zalrozo.app.zstyle.service.SanBoxService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 邀请记录
 */
public class InvitationRecord extends ActivityFrame {
    private ListView lv;
    private TextView comments, tv;
    private RelativeLayout rl_back;
    /**
     * Filled once from the request result, so its indexes match the adapter's rows and item clicks
     * read user ids from it by position.
     */
    private List<Map<String, Object>> listAll;
    private MyRecordAdapter adapter;
    private SelectDialog dialogs;

    private TextView tv_invitation_record;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_record);
        initView();
        // Shown before the request starts so it covers the screen until the callback dismisses it.
        showSendingDialog();
        initData();
        bindListener();
    }
    private void showSendingDialog() {
       dialogs = new SelectDialog(this,R.style.dialog);
        dialogs.setCanceledOnTouchOutside(false);
        dialogs.show();
    }

    private void bindListener() {
        rl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.rl_back:
                finish();
                break;
        }
        super.onClick(v);
    }

    private void initView() {
        listAll = new ArrayList<>();
        lv = (ListView) findViewById(R.id.invitation_record);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        comments = (TextView) findViewById(R.id.tv_title);
        comments.setText("邀请好友");
        tv = (TextView) findViewById(R.id.tv);

    }

    private void initData() {
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqAttentionList(this, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    List<Map<String, Object>> list =ret.getResults();
                    // listAll starts empty, so a size of 0 after adding means the server returned
                    // no rows; only then is message 0 sent, and the adapter is still set with the
                    // empty list.
                    listAll.addAll(list);
                    if (listAll.size() == 0) {
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                    adapter = new MyRecordAdapter(InvitationRecord.this, list);
                    lv.setAdapter(adapter);
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(InvitationRecord.this, ActivityStickUserDetails.class);
                            // The cast unboxes the row's "id", so it must hold an Integer.
                            intent.putExtra("uid",(int) listAll.get(position).get("id"));
                            startActivity(intent);
                        }
                    });
                }
                // Outside the success check, so the dialog also closes when the request fails,
                // leaving the list empty and the placeholder text hidden.
                dialogs.dismiss();
            }
        });
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so it is tied to
     * the main thread's looper and handleMessage runs on the UI thread; only message 0 is acted
     * on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                tv.setVisibility(View.VISIBLE);
                tv.setText("您邀请的好友还没注册，快让他们一起加入《闪闪课堂》");
            }
            super.handleMessage(msg);
        }
    };
}
