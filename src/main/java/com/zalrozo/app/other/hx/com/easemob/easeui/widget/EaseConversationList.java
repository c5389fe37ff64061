/*
 * A ListView whose own adapter renders a private copy of a conversation list as rows built in
 * code, each an avatar box and a name. setConversations replaces the copy and refreshes the list.
 * For each row drawn, the adapter writes the user name, clears the avatar, then lets the listener
 * fill both. getItem and getAvatar let click handlers recover a row's conversation and avatar.
 */
package com.zalrozo.app.other.hx.com.easemob.easeui.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.zalrozo.app.other.hx.com.easemob.easeui.inteface.EaseConversationListListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of chat conversations: one row per conversation with an avatar and a name, which the
 * EaseConversationListListener fills in for each row shown.
 */
public class EaseConversationList extends ListView {

    private final List<EMConversation> conversations = new ArrayList<EMConversation>();
    private final ConversationAdapter adapter = new ConversationAdapter();
    /**
     * Null until set; rows are then drawn with the user name alone.
     */
    private EaseConversationListListener listener;

    public EaseConversationList(Context context) {
        super(context);
        setAdapter(adapter);
    }

    public void setConversationListListener(EaseConversationListListener listener) {
        this.listener = listener;
    }

    public void setConversations(List<EMConversation> list) {
        // Cleared and refilled rather than replaced, so the adapter keeps reading the same list
        // and later changes to the argument do not reach it.
        conversations.clear();
        conversations.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /** The conversation at a list position (header rows give null). */
    public EMConversation getItem(int position) {
        // getItemAtPosition goes through the header-aware adapter, so the position counts header
        // rows too.
        return (EMConversation) getItemAtPosition(position);
    }

    /** The avatar view of a row, which carries what the listener stored on it. */
    public static ImageView getAvatar(View row) {
        // Works only for rows built by ConversationAdapter, whose tag is a RowHolder; any other
        // tag makes the cast fail.
        return ((RowHolder) row.getTag()).avatar;
    }

    private static class RowHolder {
        ImageView avatar;
        TextView name;
    }

    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowHolder holder;
            if (convertView == null) {
                Context context = parent.getContext();
                int pad = dp(context, 10);
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(pad, pad, pad, pad);
                holder = new RowHolder();
                holder.avatar = new ImageView(context);
                holder.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.avatar.setBackgroundColor(0xffdddddd);
                row.addView(holder.avatar, new LinearLayout.LayoutParams(dp(context, 48), dp(context, 48)));
                holder.name = new TextView(context);
                holder.name.setTextColor(0xff333333);
                holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                holder.name.setPadding(pad, 0, 0, 0);
                row.addView(holder.name);
                row.setTag(holder);
                convertView = row;
            } else {
                holder = (RowHolder) convertView.getTag();
            }
            EMConversation conversation = conversations.get(position);
            // A reused row still shows the previous conversation's image and tag. Clearing both
            // first means the listener starts from an empty avatar.
            holder.avatar.setImageDrawable(null);
            holder.avatar.setTag(null);
            holder.name.setText(conversation.getUserName());
            if (listener != null) {
                listener.listItemAction(holder.avatar, holder.name, conversation);
            }
            return convertView;
        }
    }

    private static int dp(Context context, int dp) {
        // Rounds toward zero: at density 2.625, 10 dp becomes 26 px and 48 dp becomes 126 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
