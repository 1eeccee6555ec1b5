/*
 * Holds one address row in a plain RecyclerView list and forwards taps to listeners supplied by
 * the adapter. The row layout is the edit target and the delete layout the delete target; each tap
 * passes the tapped view and the holder's adapter position to the matching MyAddressAdapter
 * listener, so the adapter decides what editing or deleting does.
 */
package com.sellavel.workscoming.activity.neworder.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.neworder.adapter.MyAddressAdapter;

public class MyAddressHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final TextView cityView;//上海市
    public final TextView detileView;//详细地址
    public final LinearLayout deleteView;//删除
    public final LinearLayout editView;//编辑
    /**
     * Either listener may be null; a tap on its view is then ignored.
     */
    private MyAddressAdapter.EditListener editListener;//编辑逻辑
    private MyAddressAdapter.DeleteListener deleteListener;//删除逻辑

    public MyAddressHolder(View itemView, MyAddressAdapter.DeleteListener deleteListener, MyAddressAdapter.EditListener editListener) {
        super(itemView);
        this.deleteListener = deleteListener;
        this.editListener = editListener;

        cityView = (TextView) itemView.findViewById(R.id.item_neworder_address_city);
        detileView = (TextView) itemView.findViewById(R.id.item_neworder_address_detileaddress);

        editView = (LinearLayout) itemView.findViewById(R.id.item_neworder_address_lay);
        deleteView = (LinearLayout) itemView.findViewById(R.id.item_neworder_address_delete);

        editView.setOnClickListener(this);//编辑
        deleteView.setOnClickListener(this);//删除
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.item_neworder_address_lay:
                if (editListener != null){
                    // The position is read at tap time, not stored at bind, so it follows later
                    // moves; it is RecyclerView.NO_POSITION (-1) while an update is pending, and
                    // listeners receive that unchanged.
                    editListener.editMothod(v, getAdapterPosition());
                }
                break;
            case R.id.item_neworder_address_delete:
                if (deleteListener != null){
                    deleteListener.deleteMothod(v, getAdapterPosition());
                }
                break;
        }
    }
}
