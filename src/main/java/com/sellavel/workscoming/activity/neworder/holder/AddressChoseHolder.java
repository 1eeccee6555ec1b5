/*
 * Binds one address row from a NewOrderAddressChoseBean, showing its area name and detail address,
 * and reacts to taps. The constructor registers this holder as click listener on both the
 * whole-row layout and the delete view, while onClick acts only on the row layout, where it shows
 * a short "编辑" toast.
 */
package com.sellavel.workscoming.activity.neworder.holder;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.neworder.bean.NewOrderAddressChoseBean;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.dialog.ProgressDialog;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.LItemTouchHelper;

public class AddressChoseHolder extends BaseHolder implements View.OnClickListener{

    private final TextView city_detile;//详细地址
    private final TextView city;//上海市
    private ProgressDialog prodialog;//弹出框

    public AddressChoseHolder(View itemView) {
        super(itemView);
        city = (TextView) itemView.findViewById(R.id.item_neworder_address_city);
        city_detile = (TextView) itemView.findViewById(R.id.item_neworder_address_detileaddress);

        itemView.findViewById(R.id.item_neworder_address_lay).setOnClickListener(this);//整体布局
        itemView.findViewById(R.id.item_neworder_address_delete).setOnClickListener(this);//删除
    }

    @Override
    public void onBind(ItemBaseBean bean, LItemTouchHelper helper) {
        super.onBind(bean, helper);
        // The cast assumes the adapter binds this holder only to NewOrderAddressChoseBean items;
        // any other ItemBaseBean subtype throws ClassCastException here.
        NewOrderAddressChoseBean addressBean = (NewOrderAddressChoseBean)bean;

        city.setText(addressBean.arae_Name);
        city_detile.setText(addressBean.address_Detile);

    }

    //点击逻辑
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.item_neworder_address_lay://编辑监听
                Toast.makeText(getContext(),"编辑",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    //上传进度条
    private void upload() {
        // The dialog is created on the first call, and the same instance is kept in prodialog for
        // later calls.
        if (prodialog == null) {
            prodialog = ProgressDialog.newInstance(getContext(), 100, 0, false);
        }
    }

}
