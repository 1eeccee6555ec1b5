package com.sellavel.workscoming.fragment.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.fragment.chat.SessionFragment;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.utils.rongCloud.RongCloudUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 主页的消息页：上方两个标签，"会话"(聊天会话列表 SessionFragment)与"通知"(系统通知 NoticeFragment)。
 * 会话有变动(载入、置顶、删除、已读)时重新统计未读消息数，交给 OnMessagePointChnageListener 显示角标。
 */
public class MessageFragment extends BaseFragment implements SessionFragment.OnSessionChnageListener {

    private static final String[] TITLES = {"会话", "通知"};

    private OnMessagePointChnageListener onMessagePointChnageListener;

    private BaseFragment[] fragments;

    /** 页面容器的 id，在本页面存活期间不变，子页面重建时才能找回它 */
    private final int pagerId = View.generateViewId();

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    public void setOnMessagePointChnageListener(OnMessagePointChnageListener onMessagePointChnageListener) {
        this.onMessagePointChnageListener = onMessagePointChnageListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabLayout = new TabLayout(getContext());
        tabLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        tabLayout.setTabTextColors(0xccffffff, Color.WHITE);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        root.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewPager viewPager = new ViewPager(getContext());
        viewPager.setId(pagerId);
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        if (fragments == null) {
            SessionFragment sessionFragment = SessionFragment.newInstance();
            sessionFragment.setOnSessionChnageListener(this);
            fragments = new BaseFragment[]{sessionFragment, NoticeFragment.newInstance()};
        }
        viewPager.setAdapter(new MessagePagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        return root;
    }

    @Override
    public void onSessionChnageListener(int type) {
        countUnread();
    }

    /**
     * 合计所有会话的未读消息数
     */
    private void countUnread() {
        RongCloudUtil.getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                int sizeUnRead = 0;
                if (conversations != null) {
                    for (Conversation conversation : conversations) {
                        sizeUnRead += conversation.getUnreadMessageCount();
                    }
                }
                if (onMessagePointChnageListener != null) {
                    onMessagePointChnageListener.onMessagePointChnage(sizeUnRead);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                logE("MessageFragment", "统计未读消息失败：" + errorCode.getMessage());
            }
        });
    }

    private class MessagePagerAdapter extends FragmentPagerAdapter {

        MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }

    /**
     * 未读消息数变化的监听
     */
    public interface OnMessagePointChnageListener {
        void onMessagePointChnage(int sizeUnRead);
    }
}
