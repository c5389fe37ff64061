/*
 * Shows the chat manager's conversations in an EaseConversationList that is created in
 * onCreateView and set up in onActivityCreated. Setup adds the optional header, wires the
 * listeners and loads the list. After that, visibility changes drive reloads: a non-hidden resume
 * after the first, or being shown again, refills the header and reloads, while being hidden calls
 * the back listener. The list listener and layout id are read only in onActivityCreated, so their
 * setters must run before it; the item click and back listeners are read each time they are used.
 */
package com.zalrozo.app.other.hx.com.easemob.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.zalrozo.app.other.hx.com.easemob.easeui.inteface.EaseConversationListListener;
import com.zalrozo.app.other.hx.com.easemob.easeui.widget.EaseConversationList;

import java.util.ArrayList;

/**
 * The chat conversations screen: the conversations of the chat manager in an
 * EaseConversationList, under a header inflated from the layout set with setLayoutId (handed to
 * the EaseConversationListListener to fill, and again each time the screen comes back into view).
 * Leaving it (hiding the fragment) calls the BackListener.
 */
public class EaseConversationListFragment extends Fragment {

    private EaseConversationListListener easeConversationListListener;
    private EaseConversationListItemClickListener itemClickListener;
    private BackListener backListener;
    /**
     * 0 means no header is added.
     */
    private int layoutId;
    private EaseConversationList conversationList;
    private View header;
    /** True from creation until the first onResume, which needs no second filling. */
    private boolean fresh;

    public interface EaseConversationListItemClickListener {
        void onListItemClicked(View view, EMConversation conversation);
    }

    public interface BackListener {
        void back();
    }

    public void setEaseConversationListListener(EaseConversationListListener listener) {
        easeConversationListListener = listener;
    }

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setBeckListner(BackListener backListener) {
        this.backListener = backListener;
    }

    public EaseConversationList getEaseConversationList() {
        return conversationList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        conversationList = new EaseConversationList(getActivity());
        return conversationList;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fresh = true;
        if (layoutId != 0) {
            // Inflated against the list for its layout params but not attached. Because it is
            // added with null data and as not selectable, the header row gives null from getItem
            // and does not report clicks.
            header = LayoutInflater.from(getActivity()).inflate(layoutId, conversationList, false);
            conversationList.addHeaderView(header, null, false);
            if (easeConversationListListener != null) {
                easeConversationListListener.addViewAction(header);
            }
        }
        conversationList.setConversationListListener(easeConversationListListener);
        conversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts the header row, and getItemAtPosition accounts for it, so no
                // offset is needed. The listener gets the row's avatar view rather than the row
                // itself.
                EMConversation conversation = conversationList.getItem(position);
                if (conversation != null && itemClickListener != null) {
                    itemClickListener.onListItemClicked(EaseConversationList.getAvatar(view), conversation);
                }
            }
        });
        refresh();
    }

    /** Reloads the conversations from the chat manager. */
    public void refresh() {
        if (conversationList != null) {
            // Copies the map's values into a new list in the order the map gives them; nothing is
            // sorted here. Before onCreateView the list is null and the call does nothing.
            conversationList.setConversations(new ArrayList<EMConversation>(
                    EMChatManager.getInstance().getAllConversations().values()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onActivityCreated, which has just filled the header and loaded
        // the list, so it is skipped.
        if (fresh) {
            fresh = false;
        } else if (!isHidden()) {
            showAgain();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment with no back listener set does nothing.
        if (hidden && backListener != null) {
            backListener.back();
        } else if (!hidden) {
            showAgain();
        }
    }

    /** Back in view: the header is filled anew and the conversations reloaded. */
    private void showAgain() {
        if (header != null && easeConversationListListener != null) {
            easeConversationListListener.addViewAction(header);
        }
        refresh();
    }
}
