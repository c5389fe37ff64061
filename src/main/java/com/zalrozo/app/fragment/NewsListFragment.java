package com.zalrozo.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.activity.ActivityNewsPinlun;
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
import com.zalrozo.app.zstyle.event.FragmentHomeWorkEvent;
import com.zalrozo.app.zstyle.event.NewMsgEvent;
import com.zalrozo.app.zstyle.event.UpdateMineEvent;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxToast;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Message screen: three fixed rows for comments, likes and system notices, shown above the chat
 * conversation list. Row counts come from the "messageSection" request, and list refreshes are
 * driven by EventBus events.
 */
public class NewsListFragment extends EaseConversationListFragment implements EaseConversationListListener,
		EaseConversationListFragment.EaseConversationListItemClickListener, View.OnClickListener {

	private RelativeLayout rl_pinglun, rl_tixing, rl_zan;

	private TextView tv_pinglun_info, tv_pinglun_num, tv_zan_info, tv_zan_num, tv_tixing_info, tv_tixing_num;

	/**
	 * Host activity saved in onAttach. It is the context for every request, intent, toast and menu
	 * inflation here.
	 */
	private Activity activity;
	private ModelNew newPinlun;

	private ModelNew newZan;

	private ModelNew newXitang;

	private EaseConversationList list;
	/**
	 * When false, the next auth failure does not open the login screen. FragmentHomeWorkEvent
	 * clears it, and any auth failure sets it back to true, so only one failure is skipped.
	 */
	private boolean isReq = true;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Sticky registration also delivers a FragmentHomeWorkEvent posted before this point, so
		// isReq can already be false before the first request. It is undone in onDestroy.
		EventBus.getDefault().registerSticky(this);
		setEaseConversationListListener(this);
		setConversationListItemClickListener(this);
		// The listeners, layout and back handler are all set before super.onActivityCreated runs
		// at the end of this method.
		setLayoutId(R.layout.activity_new_list_fragment);
		EaseUI.getInstance().pushActivity(activity);
		setBeckListner(new BackListener() {

			@Override
			public void back() {
				// An empty badge text means a count of 0, as set in getNews. The server tip is
				// cleared only when all three rows are at 0. Either way, UpdateMineEvent is posted
				// so the listener refreshes.
				if (TextUtils.isEmpty(tv_zan_num.getText().toString())
						&& TextUtils.isEmpty(tv_pinglun_num.getText().toString())
						&& TextUtils.isEmpty(tv_tixing_num.getText().toString())) {
					Map<String, Object> map = new HashMap<String, Object>();

					Utils.wsReq("clearNewMessageTip", map, activity, new RequestCallback() {

						@Override
						public void complete(WsResult ret) {
							if (ret.isSucess()) {
								// 发送有新消息需要刷新消消息列表
								EventBus.getDefault().postSticky(new UpdateMineEvent());
							}
						}
					});
				} else {
					EventBus.getDefault().postSticky(new UpdateMineEvent());
				}

			}
		});
		super.onActivityCreated(savedInstanceState);
	}

	private void bindListener() {
		rl_pinglun.setOnClickListener(this);
		rl_zan.setOnClickListener(this);
		rl_tixing.setOnClickListener(this);
	}

	private void bindData() {
		getNews();

	}

	/**
	 * For each row, a null lastMsg keeps the previous text. A count of 0 shows the arrow with no
	 * text. Any other count shows the red circle with the number, e.g. 5 gives "5".
	 */
	private void getNews() {

		Map<String, Object> map = new HashMap<String, Object>();

		Utils.wsReq("messageSection", map, activity, new RequestCallback() {

			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {

					newPinlun = getDataByKey(ret, "comments", ModelNew.class);
					newZan = getDataByKey(ret, "likes", ModelNew.class);
					newXitang = getDataByKey(ret, "sys", ModelNew.class);

					if (newPinlun.getLastMsg() != null) {
						tv_pinglun_info.setText(newPinlun.getLastMsg());
					}
					if (newPinlun.getNewCournt() == 0) {

						tv_pinglun_num.setBackgroundResource(R.drawable.arrow_personal);
						tv_pinglun_num.setText("");
					} else {
						tv_pinglun_num.setBackgroundResource(R.drawable.yuan_red);
						tv_pinglun_num.setText(newPinlun.getNewCournt() + "");
					}

					if (newZan.getLastMsg() != null) {
						tv_zan_info.setText(newZan.getLastMsg());
					}
					if (newZan.getNewCournt() == 0) {

						tv_zan_num.setBackgroundResource(R.drawable.arrow_personal);
						tv_zan_num.setText("");

					} else {
						tv_zan_num.setText(newZan.getNewCournt() + "");
						tv_zan_num.setBackgroundResource(R.drawable.yuan_red);
					}

					if (newXitang.getLastMsg() != null) {
						tv_tixing_info.setText(newXitang.getLastMsg());
					}

					if (newXitang.getNewCournt() == 0) {

						tv_tixing_num.setBackgroundResource(R.drawable.arrow_personal);
						tv_tixing_num.setText("");

					} else {
						tv_tixing_num.setText(newXitang.getNewCournt() + "");
						tv_tixing_num.setBackgroundResource(R.drawable.yuan_red);
					}

				} else {
					// Opens login at most once per skipped flag. Other errors only show the server
					// message.
					if (ret.isAuthFail()) {
						if (isReq) {
							Intent intent = new Intent(activity, ActivityLogin.class);
							intent.putExtra("type", 4);
							activity.startActivity(intent);
						}
						isReq = true;
					} else {
						SanBoxToast sanBoxToast = SanBoxToast.makeText(activity, ret.getErrorMessage(),
								0, SanBoxToast.ToastView.type1);
						sanBoxToast.show();
					}
				}

			}
		});
	}

	@SuppressWarnings("unused")
	public void onEvent(FragmentHomeWorkEvent e) {
		isReq = false;
	}

	/**
	 * Builds T with its no-arg constructor and copies the map under the given key into it. A
	 * missing key gives an instance with default fields, and any exception gives null.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getDataByKey(WsResult ret, String name, Class<T> clazz) {
		T instance = null;
		Map<String, Object> banners = (Map<String, Object>) ret.getDataValue(name);
		try {
			instance = clazz.newInstance();
			if (banners != null) {
				Utils.copyProperties(instance, banners);
			}
		} catch (Exception e) {
			e.printStackTrace();
			instance = null;
		}
		return instance;
	}

	private void initView(View v) {

		rl_pinglun = (RelativeLayout) v.findViewById(R.id.rl_pinglun);
		rl_tixing = (RelativeLayout) v.findViewById(R.id.rl_tixing);
		rl_zan = (RelativeLayout) v.findViewById(R.id.rl_zan);

		tv_pinglun_info = (TextView) v.findViewById(R.id.tv_pinglun_info);
		tv_pinglun_num = (TextView) v.findViewById(R.id.tv_pinglun_num);

		tv_zan_info = (TextView) v.findViewById(R.id.tv_zan_info);
		tv_zan_num = (TextView) v.findViewById(R.id.tv_zan_num);

		tv_tixing_info = (TextView) v.findViewById(R.id.tv_tixing_info);
		tv_tixing_num = (TextView) v.findViewById(R.id.tv_tixing_num);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetched again on every resume. onContextItemSelected reads items from this list.
		list = getEaseConversationList();
		// 注册上下文菜单
		registerForContextMenu(list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_pinglun:
			// 评论
			Intent intent = new Intent(activity, ActivityNewsPinlun.class);
			// The "tos" value 2, 3 or 4 tells ActivityNewsPinlun which row was opened.
			intent.putExtra("tos", 2);
			startActivity(intent);
			break;

		case R.id.rl_zan:
			Intent intent3 = new Intent(activity, ActivityNewsPinlun.class);
			intent3.putExtra("tos", 3);
			startActivity(intent3);

			// 赞
			break;
		case R.id.rl_tixing:
			Intent intent2 = new Intent(activity, ActivityNewsPinlun.class);
			intent2.putExtra("tos", 4);
			startActivity(intent2);
			// 提醒
			break;

		default:
			break;
		}

	}

	@Override
	public void addViewAction(View view) {
		initView(view);
		bindData();
		bindListener();

	}

	@Override
	public void onListItemClicked(View view, EMConversation conversation) {
		// The tag is set only after listItemAction has loaded the user. Until then, a click does
		// nothing.
		if (view != null && view.getTag() != null) {
			ModelPersonal personal = (ModelPersonal) view.getTag();
			if (personal != null) {
				Intent talkIntent = new Intent(activity, SmallTalkActivity.class);
				talkIntent.putExtra("userId", conversation.getUserName());
				talkIntent.putExtra("chatName", personal.getNickname());
				talkIntent.putExtra("oUrl", personal.getHeadimgurl());
				startActivity(talkIntent);
			}

		}

	}

	@Override
	public void listItemAction(ImageView headView, TextView nameView, EMConversation conversation) {

		// Runs asynchronously. The name, head image and tag are filled only when the reply
		// arrives.
		reqGetUserInfo(conversation.getUserName(), new RequestCallback() {

			@Override
			public void complete(WsResult ret) {
				ModelPersonal personal = Utils.wsConvertData(ret, ModelPersonal.class);
				nameView.setText(personal.getNickname());
				Utils.loadImageHead(personal.getHeadimgurl(), headView, activity, 62, 128);
				headView.setTag(personal);

			}
		});

	}

	public void reqGetUserInfo(String mUid, RequestCallback callback) {

		// Chat user names carry these markers and the service expects the bare id, e.g.
		// "sanbox123" becomes "123". Every occurrence is removed, wherever it sits in the name.
		String uid = mUid.replace("sanbox", "").replace("test", "");

		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqGetUserInfo(activity, uid, callback);
	}

	// 重写上下文菜单方法
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		activity.getMenuInflater().inflate(R.menu.em_delete_message, menu);
	}

	// 重写上下文菜单中每个item事件的处理方法
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Messages are deleted only for the delete_conversation item, but the conversation itself
		// is deleted for any item. Unhandled items still reach super.
		boolean deleteMessage = false;
		boolean handled = false;
		if (item.getItemId() == R.id.delete_conversation) {
			deleteMessage = true;
			handled = true;
		}
		EMConversation tobeDeleteCons = list.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
		// 删除此会话
		EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup(), deleteMessage);
		// 更新ui
		refresh();
		return handled ? true : super.onContextItemSelected(item);
	}

	/**
	 * Rebuilds the conversation list when a new message is announced.
	 */
	public void onEvent(NewMsgEvent event) {

		refresh();

	}

	@Override
	public void onDestroy() {
		// Matches the sticky registration in onActivityCreated.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
