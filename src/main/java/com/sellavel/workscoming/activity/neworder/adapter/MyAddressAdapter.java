/*
 * Feeds a RecyclerView with service addresses. Each row shows the bean's area name and detail
 * text. Taps on a row's delete or edit view call the registered DeleteListener or EditListener
 * with that row's position. The listeners are set through the setters and are read both when
 * holders are created and when a row is clicked.
 */
package com.sellavel.workscoming.activity.neworder.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.neworder.bean.NewOrderAddressChoseBean;
import com.sellavel.workscoming.activity.neworder.holder.MyAddressHolder;

import java.util.ArrayList;
import java.util.List;

public class MyAddressAdapter extends RecyclerView.Adapter<MyAddressHolder> {
    private Context mContext;
    private List<NewOrderAddressChoseBean> mChoseBeen = new ArrayList<>();

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up
     * once the adapter is notified. The field's initial empty list is replaced.
     */
    public MyAddressAdapter(List<NewOrderAddressChoseBean> choseBeen) {
        mChoseBeen = choseBeen;
    }

    private DeleteListener deleteListener;

    public interface DeleteListener {
        void deleteMothod(View v, int position);
    }

    private EditListener editListener;

    public interface EditListener {
        void editMothod(View v, int position);
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setEditListener(EditListener editListener) {
        this.editListener = editListener;
    }

    @Override
    public MyAddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent each time a holder is created, because the inflater
        // needs it.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_neworder_address_chose, parent, false);
        // The holder receives the listeners that are current at this moment, so holders built
        // before a setter call keep the older values.
        MyAddressHolder holder = new MyAddressHolder(view, deleteListener, editListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyAddressHolder holder, final int position) {
        holder.cityView.setText(mChoseBeen.get(position).arae_Name);
        holder.detileView.setText(mChoseBeen.get(position).address_Detile);
        // The click handlers are replaced on every bind so that the captured position matches the
        // row just bound. The listener field itself is read when the click happens.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.deleteMothod(v, position);
            }
        });
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editListener.editMothod(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mChoseBeen.size();
    }
}
