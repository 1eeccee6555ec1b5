/*
 * Shows a grid of 80 emoji cells, worked out from code points rather than a stored list. onAttach
 * takes the host as listener only if it implements the interface, and onDetach drops it. Each tap
 * reads the cell's own text and hands it to the listener, so with no listener, taps do nothing.
 */
package com.sellavel.workscoming.fragment.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellavel.workscoming.fragment.other.BaseFragment;

/**
 * 聊天输入的表情页：Unicode 表情(U+1F600 至 U+1F64F)的表格，点一个表情交给宿主 Activity
 * (须实现 OnEmojiFragmentInteractionListener) 追加到输入框。
 */
public class EmojiListFragment extends BaseFragment {

    private static final int FIRST_EMOJI = 0x1F600;
    private static final int LAST_EMOJI = 0x1F64F;
    private static final int SPAN_COUNT = 8;

    /**
     * Null when the host does not implement the interface, and again after detach; taps are
     * ignored in both cases.
     */
    private OnEmojiFragmentInteractionListener listener;

    public static EmojiListFragment newInstance() {
        return new EmojiListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface causes no error; the grid still shows, but taps go nowhere.
        if (context instanceof OnEmojiFragmentInteractionListener) {
            listener = (OnEmojiFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        // Eight columns, so the 80 cells fill exactly 10 rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        recyclerView.setAdapter(new EmojiAdapter());
        return recyclerView;
    }

    private class EmojiAdapter extends RecyclerView.Adapter<EmojiHolder> {

        @Override
        public EmojiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, parent.getResources().getDisplayMetrics());
            textView.setPadding(0, padding, 0, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new EmojiHolder(textView);
        }

        /**
         * Cell position p shows code point FIRST_EMOJI + p, so position 5 is U+1F605.
         * Character.toChars returns a surrogate pair, so each String is two chars long.
         */
        @Override
        public void onBindViewHolder(EmojiHolder holder, int position) {
            ((TextView) holder.itemView).setText(new String(Character.toChars(FIRST_EMOJI + position)));
        }

        @Override
        public int getItemCount() {
            // 0x1F64F - 0x1F600 + 1 = 0x50, which is 80 cells.
            return LAST_EMOJI - FIRST_EMOJI + 1;
        }
    }

    private class EmojiHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        EmojiHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION guards against a tap that lands while the holder is being removed or
            // rebound.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // Sends the text the cell shows, which is the string onBindViewHolder set, rather
                // than recomputing it from the position.
                listener.onEmojiSelect(((TextView) itemView).getText().toString());
            }
        }
    }

    public interface OnEmojiFragmentInteractionListener {
        void onEmojiSelect(String emoji);
    }
}
