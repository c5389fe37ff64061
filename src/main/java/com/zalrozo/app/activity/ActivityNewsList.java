package com.zalrozo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelNew;
import com.zalrozo.app.model.ModelPersonal;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.other.hx.com.easemob.easeui.controller.EaseUI;
import com.zalrozo.app.other.hx.com.easemob.easeui.inteface.EaseConversationListListener;
import com.zalrozo.app.other.hx.com.easemob.easeui.ui.EaseConversationListFragment;
import com.zalrozo.app.other.hx.com.easemob.easeui.widget.EaseConversationList;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.SmallTalkActivity;
import com.zalrozo.app.zstyle.event.NewMsgEvent;
import com.zalrozo.app.zstyle.event.UpdateMineEvent;
import com.zalrozo.app.zstyle.service.SanBoxService;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ActivityNewsList extends ActivityFrame implements EaseConversationListListener, EaseConversationListFragment.EaseConversationListItemClickListener{

    private EaseConversationListFragment easeConversationListFragment;
    private EaseConversationList list;

    private RelativeLayout rl_pinglun,rl_tixing,rl_zan;
    private TextView tv_pinglun_info,tv_pinglun_num,tv_zan_info,tv_zan_num,tv_tixing_info,tv_tixing_num;
    private ModelNew newPinlun,newZan,newXitang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_list);
        // Sticky registration also delivers a NewMsgEvent posted before this activity existed, so
        // the list refreshes on entry.
        EventBus.getDefault().registerSticky(this);

        easeConversationListFragment = new EaseConversationListFragment();
        easeConversationListFragment.setEaseConversationListListener(this);
        easeConversationListFragment.setConversationListItemClickListener(this);
        easeConversationListFragment.setLayoutId(R.layout.activity_new_list_fragment);
        getSupportFragmentManager().beginTransaction().add(R.id.container, easeConversationListFragment).commit();

        EaseUI.getInstance().pushActivity(this);
        easeConversationListFragment.setBeckListner(new EaseConversationListFragment.BackListener() {
            @Override
            public void back() {
                // An empty count text means that counter was zero at the last load, since getNews
                // clears the text exactly then. The server tip is cleared only when all three are
                // empty. Otherwise the sticky UpdateMineEvent is posted at once so listeners still
                // refresh. This mirrors the check in onKeyDown.
                if (TextUtils.isEmpty(ActivityNewsList.this.tv_zan_num.getText().toString()) && TextUtils.isEmpty(ActivityNewsList.this.tv_pinglun_num.getText().toString()) && TextUtils.isEmpty(ActivityNewsList.this.tv_tixing_num.getText().toString())) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    Utils.wsReq("clearNewMessageTip", map, ActivityNewsList.this, new RequestCallback() {
                        @Override
                        public void complete(WsResult ret) {
                            if (ret.isSucess()) {
                                EventBus.getDefault().postSticky(new UpdateMineEvent());
                            }
                        }
                    });
                }else{
                    EventBus.getDefault().postSticky(new UpdateMineEvent());                }

            }
        });
    }

    private void bindListener() {
        rl_pinglun.setOnClickListener(this);
        rl_zan.setOnClickListener(this);
        rl_tixing.setOnClickListener(this);
    }

    private void bindData() {
        getNews();

    }
    private void getNews() {
        Map<String, Object> map = new HashMap<String, Object>();

        Utils.wsReq("messageSection", map, this, new RequestCallback() {

            @Override
            public void complete(WsResult ret) {
                if(ret.isSucess()){
                    newPinlun = getDataByKey(ret, "comments", ModelNew.class);
                    newZan = getDataByKey(ret, "likes", ModelNew.class);
                    newXitang = getDataByKey(ret, "sys", ModelNew.class);

                    if(newPinlun.getLastMsg()!=null) {
                        tv_pinglun_info.setText(newPinlun.getLastMsg());
                    }
                    // A zero count shows the arrow and leaves the text empty. The back handlers
                    // rely on that empty text to decide whether to clear the server tip.
                    if (newPinlun.getNewCournt()==0) {
                        tv_pinglun_num.setBackgroundResource(R.drawable.arrow_personal);
                        tv_pinglun_num.setText("");
                    }else{
                        tv_pinglun_num.setBackgroundResource(R.drawable.yuan_red);
                        tv_pinglun_num.setText(newPinlun.getNewCournt()+"");
                    }

                    if(newZan.getLastMsg()!=null) {
                        tv_zan_info.setText(newZan.getLastMsg());
                    }
                    if (newZan.getNewCournt()==0) {
                        tv_zan_num.setBackgroundResource(R.drawable.arrow_personal);
                        tv_zan_num.setText("");
                    }else{
                        tv_zan_num.setText(newZan.getNewCournt()+"");
                        tv_zan_num.setBackgroundResource(R.drawable.yuan_red);
                    }

                    if(newXitang.getLastMsg()!=null) {
                        tv_tixing_info.setText(newXitang.getLastMsg());
                    }
                    if (newXitang.getNewCournt()==0) {
                        tv_tixing_num.setBackgroundResource(R.drawable.arrow_personal);
                        tv_tixing_num.setText("");
                    }else{
                        tv_tixing_num.setText(newXitang.getNewCournt() + "");
                        tv_tixing_num.setBackgroundResource(R.drawable.yuan_red);
                    }

                }else{
                    // An expired login sends the user to the login screen instead of showing an
                    // error.
                    if(ret.isAuthFail()){
                        openActivity(ActivityNewsList.this,ActivityLogin.class);
                    }else{
                        showMsg(ret.getErrorMessage());
                    }
                }
            }
        });
    }


    /**
     * Returns a fresh instance of clazz with the fields copied from the map under name. If the key
     * is absent, the instance keeps its default field values. Returns null if instantiation or
     * copying throws.
     */
    public <T> T getDataByKey(WsResult ret,String name,Class<T> clazz) {
        Map<String,Object> dataMap = (Map<String, Object>) ret.getDataValue(name);
        Object o = null;
        try {
            o = clazz.newInstance();
            if (dataMap != null) {
                Utils.copyProperties(o, dataMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            o = null;
        }
        return(T)o;
    }

    private void initView(View view) {
        rl_pinglun= (RelativeLayout) view.findViewById(R.id.rl_pinglun);
        rl_tixing= (RelativeLayout) view.findViewById(R.id.rl_tixing);
        rl_zan= (RelativeLayout) view.findViewById(R.id.rl_zan);

        tv_pinglun_info = (TextView) view.findViewById(R.id.tv_pinglun_info);
        tv_pinglun_num = (TextView) view.findViewById(R.id.tv_pinglun_num);
        tv_zan_info = (TextView) view.findViewById(R.id.tv_zan_info);
        tv_zan_num = (TextView) view.findViewById(R.id.tv_zan_num);
        tv_tixing_info = (TextView) view.findViewById(R.id.tv_tixing_info);
        tv_tixing_num = (TextView) view.findViewById(R.id.tv_tixing_num);
    }

    @Override
    protected void onResume() {
        // Reloads counts on every return, so reading an item in ActivityNewsPinlun updates the
        // badges.
        getNews();

        // The fragment was added with an asynchronous commit in onCreate, so its list is fetched
        // here rather than there. It is registered for the long-press delete menu.
        list = easeConversationListFragment.getEaseConversationList();
        registerForContextMenu(list);
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Same rule as the fragment back listener: clear the server tip only when all three
            // counters showed zero. Either way, the event still reaches the screen that shows the
            // tip.
            if (TextUtils.isEmpty(tv_zan_num.getText().toString()) && TextUtils.isEmpty(tv_pinglun_num.getText().toString()) && TextUtils.isEmpty(tv_tixing_num.getText().toString())) {
                Map<String, Object> map = new HashMap<String, Object>();
                Utils.wsReq("clearNewMessageTip", map, this, new RequestCallback() {
                    @Override
                    public void complete(WsResult ret) {
                        if (ret.isSucess()) {
                            EventBus.getDefault().postSticky(new UpdateMineEvent());
                        }
                    }
                });
            }else{
                EventBus.getDefault().postSticky(new UpdateMineEvent());
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.rl_pinglun:
                Intent intent = new Intent(this, ActivityNewsPinlun.class);
                // The "tos" value selects which list ActivityNewsPinlun shows: 2 for comments, 3
                // for likes, 4 for system messages.
                intent.putExtra("tos", 2);
                startActivity(intent);
                break;
            case R.id.rl_zan:
                intent= new Intent(this, ActivityNewsPinlun.class);
                intent.putExtra("tos", 3);
                startActivity(intent);
                break;
            case R.id.rl_tixing:
                intent = new Intent(this, ActivityNewsPinlun.class);
                intent.putExtra("tos", 4);
                startActivity(intent);
                break;
        }
        super.onClick(v);
    }


    @Override
    public void addViewAction(View view) {
        // initView must run first, because the messageSection callback started by bindData writes
        // into these views.
        initView(view);
        bindData();
        bindListener();
    }

    @Override
    public void onListItemClicked(View view, EMConversation conversation) {
        // Reads the ModelPersonal stored as a tag by listItemAction after user info loads.
        ModelPersonal personal = (ModelPersonal) view.getTag();
        Intent talkIntent = new Intent(ActivityNewsList.this, SmallTalkActivity.class);
        talkIntent.putExtra("userId", conversation.getUserName());
        if (personal != null) {
            talkIntent.putExtra("chatName", personal.getNickname());
            talkIntent.putExtra("oUrl", personal.getHeadimgurl());
        }
        startActivity(talkIntent);
    }

    @Override
    public void listItemAction(final ImageView headView, final TextView nameView, EMConversation conversation) {
        reqGetUserInfo(conversation.getUserName(), new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                ModelPersonal personal = Utils.wsConvertData(ret,ModelPersonal.class);
                nameView.setText(personal.getNickname());
                Utils.loadImageHead(personal.getHeadimgurl(), headView, ActivityNewsList.this, 62, 128);
                // The tag is read back in onListItemClicked to supply the chat name and avatar
                // URL.
                headView.setTag(personal);
            }

        });

    }

    // 获取用户信息
    public void reqGetUserInfo(String mUid, RequestCallback callback) {
        // The chat user name carries a prefix that the user-info service does not take. For
        // example, "sanbox123" becomes "123". Every occurrence of "sanbox" and "test" is removed,
        // not just a leading one.
        String uid = mUid.replace("sanbox","").replace("test","");
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqGetUserInfo(this, uid, callback);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getMenuInflater().inflate(R.menu.em_delete_message, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        boolean deleteMessage = false;
        if (item.getItemId() == R.id.delete_conversation) {
            deleteMessage = true;
            handled = true;
        }
        // The menu position indexes the conversation list captured in onResume.
        EMConversation tobeDeleteCons = list.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        // The third argument is true only when the delete_conversation item was chosen.
        EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup(), deleteMessage);
        easeConversationListFragment.refresh();
        return handled ? true : super.onContextItemSelected(item);
    }

    /**
     * Any new chat message rebuilds the conversation list.
     */
    public void onEvent(NewMsgEvent event) {
        easeConversationListFragment.refresh();
    }

    @Override
    protected void onDestroy() {
        // Posted as sticky on every exit, so a subscriber that registers later still learns the
        // counts may have changed.
        EventBus.getDefault().postSticky(new UpdateMineEvent());
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
