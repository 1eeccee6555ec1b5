/*
 * A ListView whose rows slide left to uncover a strip of menu buttons. setAdapter wraps the
 * caller's adapter, so each row becomes a SwipeItemLayout that holds the caller's view and a menu
 * filled by the creator. On touch-down, onDown finds the pressed row and closes any other open
 * row. startSwipe turns a mostly horizontal drag into a swipe, and onTouchEvent moves the row,
 * then snaps it open or shut on release. openItem tracks the row left open, and getView and menu
 * clicks clear it when they reset that row.
 */
package com.sellavel.workscoming.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * 可侧滑的列表：每一行的右侧藏着一个由 {@link SwipeMenuCreator} 建出的菜单，向左滑动该行即露出菜单，
 * 松手时滑过菜单一半宽度则停在展开处，否则收回；点击菜单项时告知 {@link OnMenuItemClickListener}
 * 并收回菜单。同一时间只有一行展开，按下别的行时展开的行收回。
 */
public class SwipeMenuListView extends ListView {

    /**
     * Read only when a new row view is built, so changing it later leaves the menus of existing
     * and recycled rows as they were.
     */
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    /**
     * Smallest finger movement, in pixels, that can count as a swipe rather than a tap.
     */
    private final int touchSlop;
    /**
     * Where the current gesture went down; every move is measured from here.
     */
    private float downX, downY;
    /**
     * The pressed row's offset at touch-down, so dragging an already open row continues from where
     * it stands instead of jumping back to 0.
     */
    private int startOffset;
    /**
     * True from the move that starts a swipe until the up or cancel that ends it.
     */
    private boolean swiping;
    /**
     * Row under the finger at touch-down, or null when the press missed every row or hit a child
     * that is not a SwipeItemLayout.
     */
    private SwipeItemLayout touchItem;
    /**
     * The row currently left open, or null.
     */
    private SwipeItemLayout openItem;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Wrapping is what gives each row its menu; null passes straight through so the list can
        // be cleared.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting lets a swipe that starts over a clickable child take the gesture from that
        // child; returning true routes the later events to onTouchEvent.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts here, so the state from the previous gesture is reset before
                // any move is judged.
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (startSwipe(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Once no child holds the gesture, moves arrive here without passing through
        // onInterceptTouchEvent, so the swipe must be detected here as well.
        if (!swiping && action == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            // 列表自身不再处理这次触摸（不滚动、不点击）
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        // Until a swipe starts, the list scrolls and handles clicks as usual.
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // The offset grows as the finger moves left of where it went down. With
                // startOffset 0 and a 60 px leftward drag, the row shifts 60 px, and setOffset
                // clamps the result to the menu width.
                touchItem.setOffset(startOffset + (int) (downX - ev.getX()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                // The snap point is half the menu. With a 200 px menu, a release at 120 px opens
                // the row fully to 200, and a release at 80 px closes it to 0.
                if (touchItem.getOffset() > touchItem.getMenuWidth() / 2) {
                    touchItem.setOffset(touchItem.getMenuWidth());
                    openItem = touchItem;
                } else {
                    touchItem.setOffset(0);
                    // Closing the open row also forgets it, so the next touch-down does not try to
                    // close it again.
                    if (openItem == touchItem) {
                        openItem = null;
                    }
                }
                break;
        }
        // While swiping, every event is consumed, so the list neither scrolls nor clicks.
        return true;
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        touchItem = null;
        // pointToPosition gives a list position, while getChildAt counts only attached children,
        // so the first visible position is subtracted.
        int position = pointToPosition((int) downX, (int) downY);
        if (position != INVALID_POSITION) {
            View child = getChildAt(position - getFirstVisiblePosition());
            if (child instanceof SwipeItemLayout) {
                touchItem = (SwipeItemLayout) child;
            }
        }
        // Pressing anywhere other than the open row shuts that row at once, which keeps at most
        // one row open.
        if (openItem != null && openItem != touchItem) {
            openItem.setOffset(0);
            openItem = null;
        }
        startOffset = touchItem == null ? 0 : touchItem.getOffset();
    }

    /**
     * 按下的行有菜单，且手指横向移动超过了触摸阈值并多于纵向移动时，开始侧滑这一行
     */
    private boolean startSwipe(MotionEvent ev) {
        // A row with no menu items reports width 0 and can never be swiped.
        if (touchItem == null || touchItem.getMenuWidth() == 0) {
            return false;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // Example: with a 16 px slop, a move of 20 px across and 5 px down starts a swipe, while
        // 20 px across and 30 px down is left to the list as a scroll.
        if (dx > touchSlop && dx > dy) {
            swiping = true;
            if (getParent() != null) {
                // Keeps an enclosing parent from taking over the rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    public interface OnMenuItemClickListener {
        /**
         * @param position 菜单所在行的位置
         * @param menu     该行的菜单
         * @param index    被点击的菜单项在菜单中的序号
         */
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * 把调用者的适配器给出的每一行放进带菜单的行中；数据变化的通知仍由调用者的适配器发出
     */
    private class MenuAdapter extends BaseAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through unchanged, so ListView recycles shells per type and the
            // content handed back for reuse is of the type the wrapped adapter expects.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeItemLayout item;
            // A recycled shell keeps the menu it was built with; only its content and offset are
            // refreshed.
            if (convertView instanceof SwipeItemLayout) {
                item = (SwipeItemLayout) convertView;
                // The shell is about to show another position closed, so it no longer counts as
                // the open row.
                if (item == openItem) {
                    openItem = null;
                }
                item.setOffset(0);
                // The previous content is offered to the caller's adapter for reuse, and
                // setContent does nothing when the same view comes back.
                item.setContent(adapter.getView(position, item.getContent(), item));
            } else {
                // Each new shell gets a fresh menu, so the creator always starts from an empty
                // one.
                SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                item = new SwipeItemLayout(getContext(), menu);
                item.setContent(adapter.getView(position, null, item));
            }
            // The position is stored on the shell, so its menu clicks report the row the shell
            // shows now rather than the one it was built for.
            item.position = position;
            return item;
        }
    }

    /**
     * 一行：内容铺满整行，菜单排在内容右侧的行外；偏移量为内容向左移出的距离（0 到菜单宽度）
     */
    private class SwipeItemLayout extends ViewGroup {
        private View content;
        private final LinearLayout menuView;
        private int offset;
        int position;

        /**
         * Builds one centered TextView per menu item, in order, into a horizontal strip; the menu
         * object is kept only for the click listeners.
         */
        SwipeItemLayout(Context context, final SwipeMenu menu) {
            super(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem menuItem = items.get(i);
                TextView itemView = new TextView(context);
                itemView.setGravity(Gravity.CENTER);
                itemView.setText(menuItem.getTitle());
                if (menuItem.getTitleSize() > 0) {
                    itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, menuItem.getTitleSize());
                }
                itemView.setTextColor(menuItem.getTitleColor());
                itemView.setBackground(menuItem.getBackground());
                // Items with no width set wrap their title, and every item takes the full height
                // of the strip.
                int width = menuItem.getWidth() > 0 ? menuItem.getWidth() : LayoutParams.WRAP_CONTENT;
                menuView.addView(itemView, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onMenuItemClickListener != null) {
                            // index is fixed when the button is built, but position is read from
                            // the shell at click time, so it stays correct after recycling.
                            onMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                        // A click always closes the row, whatever the listener does.
                        setOffset(0);
                        if (openItem == SwipeItemLayout.this) {
                            openItem = null;
                        }
                    }
                });
            }
            addView(menuView);
        }

        View getContent() {
            return content;
        }

        void setContent(View view) {
            if (view == content) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            content = view;
            // A view can have only one parent, and addView throws when it already has one, so a
            // view still attached elsewhere is detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Index 0 draws the content beneath the menu strip, which was added first.
            addView(view, 0);
            // New content takes the row's current offset so it stays lined up with the menu.
            view.setTranslationX(-offset);
        }

        int getOffset() {
            return offset;
        }

        int getMenuWidth() {
            // The measured width is 0 before the first measure pass, so a row cannot open until it
            // has been laid out.
            return menuView.getChildCount() == 0 ? 0 : menuView.getMeasuredWidth();
        }

        void setOffset(int value) {
            // The offset is clamped to the range 0 to the menu width: with a 200 px menu, 250
            // becomes 200 and -30 becomes 0. Content and menu move together, so the menu slides in
            // from the right edge as the content slides out.
            offset = Math.max(0, Math.min(getMenuWidth(), value));
            if (content != null) {
                content.setTranslationX(-offset);
            }
            menuView.setTranslationX(-offset);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = 0;
            if (content != null) {
                LayoutParams lp = content.getLayoutParams();
                // An exact height in the content's layout params is honoured. Otherwise the
                // content chooses its own height, and that becomes the row's height.
                int contentHeightSpec = lp != null && lp.height >= 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), contentHeightSpec);
                height = content.getMeasuredHeight();
            }
            // The menu is as wide as its items want but exactly as tall as the content.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            if (content != null) {
                content.layout(0, 0, width, height);
            }
            // The menu starts just past the right edge and comes into view only when the offset
            // translates it left.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
        }
    }
}
