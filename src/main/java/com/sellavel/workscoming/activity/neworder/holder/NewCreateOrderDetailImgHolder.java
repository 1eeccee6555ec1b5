/*
 * Shows one cell of the order's image list: either an add-picture placeholder or a loaded
 * thumbnail with a cancel button on top. Taps go to the helper field of BaseHolder: the cancel
 * button triggers onSwiped, so removing a picture takes the same path as a swipe, and a tap on the
 * picture goes to onItemViewClick.
 */
package com.sellavel.workscoming.activity.neworder.holder;

import android.view.View;
import android.widget.ImageView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.neworder.bean.newOrderCreateDetailImgBean;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.view.LBackDrawable;

public class NewCreateOrderDetailImgHolder extends BaseHolder implements View.OnClickListener {

    private ImageView showView;
    private ImageView cancelView;

    public NewCreateOrderDetailImgHolder(View itemView) {
        super(itemView);

        showView= (ImageView) itemView.findViewById(R.id.item_create_order_detail_img);
        cancelView= (ImageView) itemView.findViewById(R.id.item_create_order_detail_img_d);
        // The cancel icon is built once per holder, as an LBackDrawable at progress 1 drawn in
        // opaque white.
        LBackDrawable backDrawable=new LBackDrawable(itemView.getContext());
        backDrawable.setProgress(1);
        backDrawable.setColor(0xffffffff);
        cancelView.setImageDrawable(backDrawable);

        showView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

    }

    @Override
    public void onBind(ItemBaseBean item, LItemTouchHelper helper) {
        super.onBind(item, helper);
        newOrderCreateDetailImgBean bean= (newOrderCreateDetailImgBean) item;
        switch (bean.type){
            case newOrderCreateDetailImgBean.TYPE_ADD://添加图片
                showView.setImageResource(R.drawable.ic_picture);
                // The placeholder has nothing to remove, so its cancel button is hidden; a
                // recycled holder needs this reset because TYPE_IMG makes it visible.
                cancelView.setVisibility(View.GONE);
                break;
            case newOrderCreateDetailImgBean.TYPE_IMG:
                requestManager.load(bean.smallPath).into(showView);
                cancelView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view==cancelView){
            helper.onSwiped(this);
        }else {
            helper.onItemViewClick(this, view);
        }
    }
}
