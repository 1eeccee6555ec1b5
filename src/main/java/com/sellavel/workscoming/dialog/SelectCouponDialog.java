/*
 * Shows a bottom-anchored, full-width coupon list with cancel and done buttons, where exactly one
 * coupon is marked selected and done returns that coupon. newInstance hands the coupon list to
 * setDatas before show(), and setDatas leaves at most one bean flagged selected and records its
 * index in selectIndex. onCreate builds the list and refreshes it. Row taps move the selected flag
 * and selectIndex together through onItemViewClick, and the done button reads datas at
 * selectIndex, so the flags and the index have to stay in step.
 */
package com.sellavel.workscoming.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.wallet.CouponsBean;
import com.sellavel.workscoming.listener.LItemTouchCallback;
import com.sellavel.workscoming.listener.LItemTouchHelper;

import java.util.ArrayList;

public class SelectCouponDialog extends Dialog implements LItemTouchCallback.OnItemTouchCallbackListener, View.OnClickListener {

    private WindowManager windowManager;
    private OnCouponClickListener onCouponClickListener;
    private ListAdapter listAdapter;
    private ArrayList<CouponsBean> datas;
    /**
     * Index of the one coupon flagged selected; setDatas sets it to -1 when the list is null or
     * empty, and to a valid index otherwise.
     */
    private int selectIndex = 0;

    public SelectCouponDialog(Context context){
        super(context);
        // The context must be an Activity; it is cast to reach the WindowManager used to size the
        // window.
        windowManager = ((Activity) context).getWindowManager();
        getWindow().setWindowAnimations(R.style.dialogstyle_vertical);
    }

    /**
     * setDatas runs before show(), while listAdapter is still null, which is why onCreate does its
     * own refresh afterwards.
     */
    public static SelectCouponDialog newInstance(Context context,  ArrayList<CouponsBean> coupons, OnCouponClickListener onCouponClickListener){
        SelectCouponDialog dialog = new SelectCouponDialog(context);
        dialog.setOnCouponClickListener(onCouponClickListener);
        dialog.setDatas(coupons);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is requested before setContentView, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_coupons);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM);
        Point display = new Point();
        windowManager.getDefaultDisplay().getSize(display);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The dialog is stretched to the display width and kept at the bottom edge.
        p.width = display.x;
        onWindowAttributesChanged(p);
        getWindow().setAttributes(p);
        initView();
        // This refresh is needed because the earlier setDatas call had no adapter to notify.
        if (null!=datas)listAdapter.notifyDataSetChanged();
    }

    private void initView(){
        findViewById(R.id.dialog_select_coupons_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_select_coupons_done).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.dialog_select_coupons_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LItemTouchHelper helper = LItemTouchHelper.newInstance(recyclerView, this);
        listAdapter = new ListAdapter(getContext(),helper);
        recyclerView.setAdapter(listAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_select_coupons_cancel:
                dismiss();
                break;
            case R.id.dialog_select_coupons_done:
                // With no listener or no coupons, done just closes the dialog; a non-empty list
                // always has a valid selectIndex, thanks to setDatas.
                if (onCouponClickListener!=null&&datas!=null&&datas.size()>0){
                    onCouponClickListener.onCouponClicked(datas.get(selectIndex));
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onSwiped(int adapterPosition) {

    }

    @Override
    public boolean onMove(int srcPosition, int targetPosition) {
        return false;
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View view) {
        // The old row is cleared and redrawn first, then the tapped row is flagged and redrawn, so
        // only those two rows rebind; tapping the row that is already selected clears it and sets
        // it again.
        datas.get(selectIndex).selected = false;
        listAdapter.notifyItemChanged(selectIndex);
        selectIndex = holder.getAdapterPosition();
        datas.get(selectIndex).selected = true;
        listAdapter.notifyItemChanged(selectIndex);
    }

    public void setOnCouponClickListener(OnCouponClickListener listener){
        onCouponClickListener = listener;
    }

    /**
     * Returns the same list that was passed in, whose beans' selected flags this dialog has
     * changed.
     */
    public ArrayList<CouponsBean> getDatas() {
        return datas;
    }

    /**
     * The list is stored by reference, so the normalizing below changes the caller's own
     * CouponsBean objects.
     */
    public void setDatas(ArrayList<CouponsBean> datas) {
        this.datas = datas;
        if(null != listAdapter ) listAdapter.notifyDataSetChanged();
        // Keeps the first flagged coupon and clears the rest: flags [false, true, true] give
        // selectIndex 1 and clear the third; all false give index 0 with the first set to true; an
        // empty or null list leaves -1.
        selectIndex = -1;
        if (null != datas && datas.size() > 0){
            for(int i = 0; i < datas.size(); i ++){
                CouponsBean bean = datas.get(i);
                if (selectIndex < 0 && bean.selected ){// 获得选中
                    selectIndex = i;
                }else {// 取消选中状态
                    bean.selected = false;
                }
            }
            if (selectIndex < 0){// 默认选中第一个
                selectIndex = 0;
                datas.get(selectIndex).selected = true;
            }
        }
    }

    public interface OnCouponClickListener{
        void onCouponClicked(CouponsBean bean);
    }

    private class ListAdapter extends RecyclerView.Adapter<ViewHolder>{

        private LayoutInflater inflater;
        private LItemTouchHelper helper;

        public ListAdapter(Context context,LItemTouchHelper helper){
            inflater = LayoutInflater.from(context);
            this.helper=helper;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder =new ViewHolder(inflater.inflate(ViewHolder.LAYOUT_ID,parent,false));
            holder.setHelper(helper);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.onBind(datas.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list shows as empty instead of throwing.
            return datas == null ? 0 : datas.size();
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public static final int LAYOUT_ID = R.layout.item_select_coupons;
        private TextView textView;
        private ImageView imageView;
        private LItemTouchHelper helper;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_select_coupons_title);
            imageView =  itemView.findViewById(R.id.item_select_coupons_check);
            // The whole row is clickable, not only the title.
            itemView.setOnClickListener(this);
        }

        /**
         * The check icon marks the selected coupon and the round icon marks the others, so a row
         * shows a change only after it is rebound.
         */
        public void onBind(CouponsBean bean){
            textView.setText(bean.title);
            if (bean.selected){
                imageView.setImageResource(R.drawable.ic_check);
            }else {
                imageView.setImageResource(R.drawable.ic_round);
            }
        }

        @Override
        public void onClick(View view) {
            // The click goes to the helper created in initView with this dialog as its listener.
            helper.onItemViewClick(this,view);
        }

        public void setHelper(LItemTouchHelper helper){
            this.helper = helper;
        }
    }

}
