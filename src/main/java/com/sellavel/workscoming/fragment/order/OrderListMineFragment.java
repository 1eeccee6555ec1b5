package com.sellavel.workscoming.fragment.order;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.view.LSwitchTitleBgDrawable;
import com.sellavel.workscoming.view.NoScrollViewPager;

/**
 * 生意订单1
 */
public class OrderListMineFragment extends BaseFragment implements ValueAnimator.AnimatorUpdateListener, LSwitchTitleBgDrawable.OnTypeChangeListener, ViewPager.OnPageChangeListener, OrderListMineBodyFragment.OrderListPointSizeChangeListener {


    /**
     * 引导动画时间
     */
    private static final int ANIMATOR_DURATION = 2500;
    /**
     * 是否显示标题
     */
    private boolean isShowTitle = true;
    /**
     * 我负责的订单未处理个数
     */
    private int leftPointSize = 0;
    /**
     * 优付通的订单未处理个数
     */
    private int rightPointSize = 0;
    /**
     * 标题相关(用于渐变使用)
     */
    private int selectedColor = Color.BLACK, unselectedColor = Color.WHITE;
    /**
     * 可否请求数据
     */
    private boolean canLoad = false;

    private LSwitchTitleBgDrawable titleBgDrawable;//标题动画

    private OrderListMineFragmentTitleListener titleListener;//标题动画监听器

    private TextView leftTabView, rightTabView, leftTabPoint, rightTabPoint;//标题栏

    private View titleView;//标题栏的容器

    private NoScrollViewPager viewPager;//页面容器

    private OrderListMineBodyFragment[] fragments;//页面Fragment

    private OrderPagerAdapter orderPagerAdapter;//页面适配器

    private ValueAnimator tabAnimator;//tab动画

    public static OrderListMineFragment newInstance() {
        OrderListMineFragment fragment = new OrderListMineFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The animator only exists when the title is shown. startAnimator and onPause rely on it
        // being null otherwise, because the badge views were never looked up.
        if (isShowTitle) {
            initAnimator();
        }
    }

    /**
     * 初始化动画
     */
    private void initAnimator() {
        tabAnimator = ValueAnimator.ofFloat(0, 1);
        tabAnimator.setDuration(ANIMATOR_DURATION);
        tabAnimator.setRepeatCount(ValueAnimator.INFINITE);
        tabAnimator.setRepeatMode(ValueAnimator.RESTART);
        tabAnimator.setInterpolator(new TimeInterpolator() {
            float factor = 0.4f;

            @Override
            public float getInterpolation(float input) {
                // Damped sine around 1: input 0 gives sin(-π/2) + 1 = 0, it overshoots above 1
                // early, and by input 1 it is about 1.001. Each cycle therefore ends close to full
                // scale.
                return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
            }
        });
        tabAnimator.addUpdateListener(this);
    }

    /**
     * 本页面的刷新方法(刷新两个子页面)
     */
    public void onRefresh() {
        // Remembered so that a refresh requested before the view exists runs once onCreateView has
        // built the pages.
        canLoad = true;
        // The page fragments are created on the first onCreateView, so before that there is
        // nothing to refresh.
        if (fragments != null) {
            fragments[0].onRefresh();
            fragments[1].onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_list_mine, container, false);
        // Must be set before any onProgressChange call, which blends toward this color.
        selectedColor = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        if (isShowTitle) {
            titleView = rootView.findViewById(R.id.fragment_order_list_mine_title);
            leftTabView = (TextView) rootView.findViewById(R.id.fragment_order_list_mine_tab_left);
            rightTabView = (TextView) rootView.findViewById(R.id.fragment_order_list_mine_tab_right);
            leftTabPoint = (TextView) rootView.findViewById(R.id.fragment_order_list_mine_tab_left_point);
            rightTabPoint = (TextView) rootView.findViewById(R.id.fragment_order_list_mine_tab_right_point);
            rootView.findViewById(R.id.fragment_order_list_mine_tab_bg).setBackground((titleBgDrawable = new LSwitchTitleBgDrawable(getContext())));
            leftTabView.setOnClickListener(this);
            rightTabView.setOnClickListener(this);
            titleBgDrawable.setListener(this);
        } else {
            rootView.findViewById(R.id.fragment_order_list_mine_title).setVisibility(View.GONE);
        }
        viewPager = (NoScrollViewPager) rootView.findViewById(R.id.fragment_order_list_mine_body);
        viewPager.addOnPageChangeListener(this);
        viewPager.setShowScroll(true);
        rootView.findViewById(R.id.fragment_order_list_mine_filtrate).setOnClickListener(this);
        // Page fragments survive view recreation; only the adapter is rebuilt around the child
        // fragment manager.
        if (fragments == null) {
            fragments = new OrderListMineBodyFragment[2];
            // Type 1 is the left tab and type 2 the right; onOrderListPointSizeChange maps the
            // same numbers back.
            fragments[0] = OrderListMineBodyFragment.newInstance(1,this);
            fragments[1] = OrderListMineBodyFragment.newInstance(2,this);
        }
        viewPager.setAdapter(orderPagerAdapter = new OrderPagerAdapter(getChildFragmentManager()));
        viewPager.setCurrentItem(0);
        if (canLoad) {
            onRefresh();
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_order_list_mine_tab_left://切换至左侧
                callOnPageChange(0);
                break;
            case R.id.fragment_order_list_mine_tab_right://切换至右侧
                callOnPageChange(1);
                break;
            case R.id.fragment_order_list_mine_filtrate://筛选
                onFiltrateClick();
                break;
        }
    }

    public void callOnPageChange(int currentItem) {
        // Both popups are closed so a filter popup opened on the page being left does not stay
        // open after switching.
        fragments[0].closePop();
        fragments[1].closePop();
        viewPager.setCurrentItem(currentItem);
    }

    /**
     * 当前页面的筛选点击唤醒方法
     */
    public void onFiltrateClick() {
        // The current item is 0 or 1 and indexes the two page fragments directly.
        OrderListMineBodyFragment f = fragments[viewPager.getCurrentItem()];
        f.changePopState();
    }

    /**
     * 设置标题是否显示
     *
     * @param showTitle true显示
     */
    public void setShowTitle(boolean showTitle) {
        isShowTitle = showTitle;
        if (titleView != null) {
            if (isShowTitle) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float s = (float) animation.getAnimatedValue();
        // Keeps the badge from shrinking below 90% of its size. Without this floor the curve's
        // start at 0 would make the badge vanish on every repeat, so it only pulses around full
        // size.
        s = Math.abs(s);
        if (s < 0.9) {
            s = 0.9f;
        }
        // Only a badge with a pending count is scaled; hidden ones are left alone.
        if (leftPointSize > 0) {
            leftTabPoint.setScaleX(s);
            leftTabPoint.setScaleY(s);
        }
        if (rightPointSize > 0) {
            rightTabPoint.setScaleX(s);
            rightTabPoint.setScaleY(s);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (tabAnimator != null) {
            tabAnimator.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        startAnimator();
    }

    /**
     * Counts above 99 show as "99+". Zero or negative hides the badge.
     */
    private void setPoint(TextView pointView, int count) {
        if (count > 0) {
            pointView.setVisibility(View.VISIBLE);
            if (count > 99) {
                pointView.setText("99+");
            } else {
                pointView.setText(count + "");
            }
        } else {
            pointView.setVisibility(View.GONE);
        }

    }

    /**
     * 点动画
     */
    private void startAnimator() {
        // Badge text and visibility are refreshed from the stored counts each time, so a count
        // change and a restart in onStart both go through here.
        if (tabAnimator != null) {
            if (rightPointSize < 1 && leftPointSize < 1) {
                rightTabPoint.setVisibility(View.GONE);
                leftTabPoint.setVisibility(View.GONE);
                tabAnimator.cancel();
            }
            if (rightPointSize > 0) {
                setPoint(rightTabPoint, rightPointSize);
                rightTabPoint.setVisibility(View.VISIBLE);
            } else {
                rightTabPoint.setVisibility(View.GONE);
            }
            if (leftPointSize > 0) {
                setPoint(leftTabPoint, leftPointSize);
                leftTabPoint.setVisibility(View.VISIBLE);
            } else {
                leftTabPoint.setVisibility(View.GONE);
            }
            tabAnimator.start();
        }
    }

    @Override
    public void onProgressChange(float progress) {
        // Linear blend per channel. Progress 0 gives the left tab selectedColor and the right tab
        // unselectedColor. With red channels 0 and 255 at progress 0.25, the left red is (0 - 255)
        // * 0.75 + 255 = 63.75, cast to 63.
        int lR = (int) ((Color.red(selectedColor) - Color.red(unselectedColor)) * (1 - progress) + Color.red(unselectedColor));
        int lG = (int) ((Color.green(selectedColor) - Color.green(unselectedColor)) * (1 - progress) + Color.green(unselectedColor));
        int lB = (int) ((Color.blue(selectedColor) - Color.blue(unselectedColor)) * (1 - progress) + Color.blue(unselectedColor));
        int rR = (int) ((Color.red(selectedColor) - Color.red(unselectedColor)) * progress + Color.red(unselectedColor));
        int rG = (int) ((Color.green(selectedColor) - Color.green(unselectedColor)) * progress + Color.green(unselectedColor));
        int rB = (int) ((Color.blue(selectedColor) - Color.blue(unselectedColor)) * progress + Color.blue(unselectedColor));
        leftTabView.setTextColor(Color.rgb(lR, lG, lB));
        rightTabView.setTextColor(Color.rgb(rR, rG, rB));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (isShowTitle) {
            // With two pages, offset 0..1 while leaving page 0 drives the switch background. Any
            // later position pins it fully to the right.
            if (position == 0) {
                titleBgDrawable.setProgress(positionOffset);
            } else {
                titleBgDrawable.setProgress(1f);
            }
        }
        if (titleListener != null) {
            titleListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onOrderListPointSizeChange(int count, int type) {
        // Types other than 1 and 2 change nothing, but the listener is still told the current
        // counts.
        switch (type) {
            case 1:
                leftPointSize = count;
                break;
            case 2:
                rightPointSize = count;
                break;
        }
        if (titleListener != null) {
            titleListener.onOrderListPointSizeChange(leftPointSize, rightPointSize);
        }
        // Without a title there are no badge views to update.
        if (isShowTitle) {
            startAnimator();
        }
    }

    private class OrderPagerAdapter extends FragmentPagerAdapter {

        public OrderPagerAdapter(FragmentManager fm) {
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
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity only gets title callbacks if it implements the interface; otherwise
        // titleListener stays null and every call is guarded.
        if (context instanceof OrderListMineFragmentTitleListener) {
            titleListener = (OrderListMineFragmentTitleListener) context;
        }
    }

    public interface OrderListMineFragmentTitleListener {
        /**
         * 标题滑动监听
         *
         * @param position             位置
         * @param positionOffset       可见区域百分比
         * @param positionOffsetPixels 移动像素点
         */
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /**
         * 标题上需要的点的个数
         *
         * @param leftCount  左侧点的个数
         * @param rightCount 右侧点的个数
         */
        void onOrderListPointSizeChange(int leftCount, int rightCount);
    }
}
