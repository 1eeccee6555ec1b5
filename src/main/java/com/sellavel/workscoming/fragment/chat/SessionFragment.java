/*
 * Lists the user's RongCloud conversations in a swipe-to-refresh list and lets the user pin, mark
 * read, remove or open each one. A load runs onRefresh, then getData, then
 * RongCloudUtil.getConversationList, then FormatDataRunnable, which builds SessionBean items and
 * posts them back as a GET_DATA_SUCCESS message. onHandler copies them into sessionBeenList, the
 * list the adapter reads. Loads start on resume, on a swipe and on each incoming message, and the
 * isLoading flag keeps only one in flight. Row actions change the local list first and then call
 * RongCloudUtil, and their results reach an optional OnSessionChnageListener or a toast.
 */
package com.sellavel.workscoming.fragment.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.user.ChatActivity;
import com.sellavel.workscoming.bean.session.RongFriend;
import com.sellavel.workscoming.bean.session.SessionBean;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.holder.session.SessionHolder;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.utils.net.HttpUtil;
import com.sellavel.workscoming.utils.rongCloud.RongCloudUtil;
import com.sellavel.workscoming.utils.rongCloud.RongDatabaseHelper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.LinkedList;
import java.util.List;

public class SessionFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RongIMClient.OnReceiveMessageListener {
    /**
     * Message what codes; onHandler acts on GET_DATA_SUCCESS, GET_DATA_ERROR and ON_EXCEPTION.
     */
    private static final int GET_DATA_SUCCESS = 78;
    private static final int GET_DATA_ERROR = 79;
    private static final int READED_SUCCESS = 48;
    private static final int READED_ERROR = 49;
    private static final int TO_TOP_SUCCESS = 58;
    private static final int TO_TOP_ERROR = 59;
    private static final int REMOVE_SESSION_SUCCESS = 68;
    private static final int REMOVE_SESSION_ERROR = 69;
    private static final int ON_EXCEPTION = 748;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Blocks overlapping loads. It is set in onRefresh and cleared on GET_DATA_SUCCESS,
     * GET_DATA_ERROR or a failed conversation fetch.
     */
    private boolean isLoading = false;
    /**
     * Shared with the adapter by reference; the code refills it in place rather than reassigning
     * it.
     */
    private LinkedList<SessionBean> sessionBeenList = new LinkedList<>();
    private SessionAdapter adapter;
    private OnSessionChnageListener onSessionChnageListener;
    /**
     * Empty-state view, shown after a load that yields no sessions.
     */
    private View nullView;

    public static SessionFragment newInstance() {
        SessionFragment fragment = new SessionFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers with the application so onReceived runs for incoming messages; it is removed
        // again in onDestroyView.
        MyApplication.getInstance().addOnReceiveMessageListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the refresh on incoming messages once the list is gone (onReceived needs the activity).
        MyApplication.getInstance().removeOnReceiveMessageListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_session, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.fragment_session_swiperefreshlayout);
        recyclerView = (RecyclerView) root.findViewById(R.id.fragment_session_recyclerview);
        nullView = root.findViewById(R.id.fragment_session_null);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Built here rather than in onActivityCreated, so the adapter exists before onResume
        // starts the first load.
        initRecyclerView();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen; the call is skipped if a load is already running.
        onRefresh();
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LItemTouchHelper helper = LItemTouchHelper.newInstance(recyclerView, this);
        helper.setCanSwipe(true);
        // The adapter gets sessionBeenList itself, so a notify call after changing the list is
        // enough to update rows.
        adapter = new SessionAdapter(getContext(), sessionBeenList, requestManager, helper);
        recyclerView.setAdapter(adapter);
    }

    private void getData() {
        RongCloudUtil.getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // The conversations go to FormatDataRunnable through HttpUtil.getThread, and
                // isLoading stays true until its message arrives.
                HttpUtil.getThread(new FormatDataRunnable(conversations));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // On failure the list is emptied and the flag and spinner are reset, so the next
                // refresh can run.
                sessionBeenList.clear();
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
                T("获取会话列表失败：" + errorCode.getMessage());
            }
        });
    }

    @Override
    protected void onHandler(Message msg) {
        super.onHandler(msg);
        switch (msg.what) {
            case GET_DATA_SUCCESS:
                // Clear then addAll keeps the adapter's list reference valid.
                sessionBeenList.clear();
                sessionBeenList.addAll((List<SessionBean>) msg.obj);
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
                if (sessionBeenList.size() > 0) {
                    nullView.setVisibility(View.GONE);
                } else {
                    nullView.setVisibility(View.VISIBLE);
                }
                // Each successful load reports READED to the listener, the same code setReaded
                // sends.
                if (onSessionChnageListener != null) {
                    onSessionChnageListener.onSessionChnageListener(OnSessionChnageListener.READED);
                }
                break;
            // There is no break here: the error case falls through, so its text in msg.obj is also
            // shown as a toast.
            case GET_DATA_ERROR:
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
            case ON_EXCEPTION:
                T(msg.obj + "");
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh asked for during a load is dropped, not queued.
        if (!isLoading) {
            isLoading = true;
            swipeRefreshLayout.setRefreshing(true);
            getData();
        }
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View v) {
        super.onItemViewClick(holder, v);
        // Row view ids from item_session select the action, and each action reads its row by
        // adapter position.
        switch (v.getId()) {
            case R.id.item_session_top:
                setToTOP(holder);
                break;
            case R.id.item_session_read:
                setReaded(holder);
                break;
            case R.id.item_session_remove:
                removeSession(holder);
                break;
            case R.id.item_session_body:
                openSession(holder);
                break;
        }
    }

    private class FormatDataRunnable implements Runnable {
        private List<Conversation> conversations;

        public FormatDataRunnable(List<Conversation> conversations) {
            this.conversations = conversations;
        }

        @Override
        public void run() {
            // A new list is built here and handed over with GET_DATA_SUCCESS, where the shared
            // list is refilled and the adapter told.
            List<SessionBean> beans = new LinkedList<>();
            try {
                if (conversations != null) {
                    for (Conversation conversation : conversations) {
                        // Conversations without a latest message are left out of the list.
                        if (conversation.getLatestMessage() == null) {
                            continue;
                        }
                        // An empty target id also drops the conversation, because the friend
                        // lookup and every row action use it.
                        if (conversation != null && !TextUtils.isEmpty(conversation.getTargetId())) {
                            // Fill in missing avatar or title from the local friend table
                            if (TextUtils.isEmpty(conversation.getPortraitUrl()) || TextUtils.isEmpty(conversation.getConversationTitle())) {
                                RongFriend friend = RongDatabaseHelper.selectFriend(getContext(), conversation.getTargetId());
                                // A null friend result leaves both the portrait and the title as
                                // they were.
                                if (friend != null) {
                                    if (TextUtils.isEmpty(conversation.getPortraitUrl())) {
                                        conversation.setPortraitUrl(friend.portrait);
                                    }
                                    if (TextUtils.isEmpty(conversation.getConversationTitle())) {
                                        conversation.setConversationTitle(friend.name);
                                    }
                                }
                            }
                            // Beans keep the input order of the conversations that pass these
                            // checks.
                            beans.add(new SessionBean(conversation));
                        }
                    }
                }
                // Sent even when no conversation passes, which gives an empty list and shows the
                // empty-state view.
                Message success = obtainMessage(GET_DATA_SUCCESS);
                success.obj = beans;
                sendMessage(success);
            } catch (Exception e) {
                // The shared list is left untouched when an exception lands here.
                Message message = obtainMessage(GET_DATA_ERROR);
                message.obj = "获取会话列表出错：" + e.getMessage();
                sendMessage(message);
            }
        }
    }

    private class SessionAdapter extends RecyclerView.Adapter<SessionHolder> {
        private LayoutInflater inflater;
        private RequestManager requestManager;
        private LItemTouchHelper helper;
        /**
         * The fragment's sessionBeenList, read directly on every bind.
         */
        private List<SessionBean> beanList;

        public SessionAdapter(Context context, List<SessionBean> beanList, RequestManager requestManager, LItemTouchHelper helper) {
            inflater = LayoutInflater.from(context);
            this.beanList = beanList;
            this.requestManager = requestManager;
            this.helper = helper;
        }

        @Override
        public SessionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SessionHolder holder = new SessionHolder(inflater.inflate(R.layout.item_session, parent, false));
            holder.setRequestManager(requestManager);
            holder.setHelper(helper);
            return holder;
        }

        @Override
        public void onBindViewHolder(SessionHolder holder, int position) {
            holder.onBind(beanList.get(position));
        }

        @Override
        public int getItemCount() {
            return beanList != null ? beanList.size() : 0;
        }
    }

    /**
     * Flips the pinned flag on the local Conversation. Pinning moves the row to position 0 before
     * the server call: pinning the row at 4 removes it there and inserts it at 0. Unpinning leaves
     * the row where it is until the next load. The server result only decides between the TOTOP
     * listener call and a toast.
     */
    private void setToTOP(RecyclerView.ViewHolder holder) {
        int index = holder.getAdapterPosition();
        SessionBean topBean = sessionBeenList.get(index);
        boolean isTop = topBean.isTop();
        Conversation conversation = topBean.conversation;
        conversation.setTop(!isTop);
        if (!isTop) {
            adapter.notifyItemRemoved(index);
            sessionBeenList.remove(index);
            sessionBeenList.addFirst(topBean);
            adapter.notifyItemInserted(0);
        }
        RongCloudUtil.setConversationToTop(conversation.getConversationType(), conversation.getTargetId(), !isTop, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (onSessionChnageListener != null) {
                    onSessionChnageListener.onSessionChnageListener(OnSessionChnageListener.TOTOP);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                T("修改会话置顶时异常：" + errorCode.getMessage());
            }
        });
    }

    private void removeSession(RecyclerView.ViewHolder holder) {
        int index = holder.getAdapterPosition();
        // NO_POSITION (-1) means the holder is no longer bound to a row; returning here avoids
        // removing by an invalid index.
        if (index == RecyclerView.NO_POSITION) {
            return;
        }
        // The row is removed locally before the server call, so it disappears at once; a failure
        // only produces a toast.
        Conversation conversation = sessionBeenList.remove(index).conversation;
        adapter.notifyItemRemoved(index);
        RongCloudUtil.removeConversation(conversation.getConversationType(), conversation.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (onSessionChnageListener != null) {
                    onSessionChnageListener.onSessionChnageListener(OnSessionChnageListener.REMOVE);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                T("删除会话时异常：" + errorCode.getMessage());
            }
        });
    }

    private void setReaded(RecyclerView.ViewHolder holder) {
        Conversation conversation = sessionBeenList.get(holder.getAdapterPosition()).conversation;
        // Zeroes the local unread count and redraws the row at once; the server call then clears
        // unread status for that conversation.
        conversation.setUnreadMessageCount(0);
        adapter.notifyItemChanged(holder.getAdapterPosition());
        RongCloudUtil.clearMessagesUnreadStatus(conversation.getConversationType(), conversation.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (onSessionChnageListener != null) {
                    onSessionChnageListener.onSessionChnageListener(OnSessionChnageListener.READED);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                T("设置会话已读时异常：" + errorCode.getMessage());
            }
        });
    }

    private void openSession(RecyclerView.ViewHolder holder) {
        // Marks the conversation read first, so the row and the server state update as the chat
        // opens.
        setReaded(holder);
        Intent intent = new Intent(getContext(), ChatActivity.class);
        Conversation conversation = sessionBeenList.get(holder.getAdapterPosition()).conversation;
        // The title and portrait may come from the local friend table, filled in during the load.
        intent.putExtra("PEOPLE_NAME", conversation.getConversationTitle());
        intent.putExtra("PEOPLE_ID", conversation.getTargetId());
        intent.putExtra("PEOPLE_IMG", conversation.getPortraitUrl());
        intent.putExtra("CHAR_TYPE", RongCloudUtil.getConversationType(conversation.getConversationType()));
        startActivity(intent);
    }

    @Override
    public boolean onReceived(final io.rong.imlib.model.Message message, int left) {
        // onRefresh changes views, so the refresh is posted to the UI thread. The message and the
        // left count are not used; every arrival reloads the whole list.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
        // Returns true for every message.
        return true;
    }

    /**
     * Optional; each place that calls the listener checks it for null first.
     */
    public void setOnSessionChnageListener(OnSessionChnageListener onSessionChnageListener) {
        this.onSessionChnageListener = onSessionChnageListener;
    }

    public interface OnSessionChnageListener {
        /**
         * Codes passed to the listener: TOTOP after a pin change, REMOVE after a deletion, and
         * READED after a load or a mark-read.
         */
        public int TOTOP = 0;
        public int REMOVE = 1;
        public int READED = 2;

        void onSessionChnageListener(int type);

    }
}
