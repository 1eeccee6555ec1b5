/*
 * Binds one task card in a list where cards can be selected. The card shows a grey or white
 * background from isSelected, the poster's name and circular portrait, a tag whose background
 * colour comes from bean.getColor(), the reward, a message, times, the distance, and up to four
 * thumbnails. Selection lives in the bean and this holder only reflects it. A tap anywhere on the
 * card goes to the helper with this holder and the tapped view. The caller must set requestManager
 * before onBind, because onBind loads every image through it.
 */
package com.sellavel.workscoming.holder.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.home.ItemTaskBean;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.view.OrderMoneyBgDrawable;
import com.sellavel.workscoming.view.TypeBgDrawable;

public class OrderSelectHolder extends BaseHolder implements View.OnClickListener{
    private View bgView;
    private ImageView portrait;
    private TextView nameText;
    private TextView typeText;
    private TextView titleText;
    private TextView timeText;
    private TextView moneyText;
    private TextView msgText;
    private TextView time2Text;
    private TextView locText;

    private ImageView img1View;
    private ImageView img2View;
    private ImageView img3View;
    private ImageView img4View;
    /**
     * Kept in a field so that each bind only recolours the tag background.
     */
    private TypeBgDrawable typeBgDrawable;
    private GlideCircleTransform transform;

    public OrderSelectHolder(View itemView) {
        super(itemView);
        bgView = itemView.findViewById(R.id.item_select_order);
        portrait = (ImageView) itemView.findViewById(R.id.item_select_order_portrait);
        nameText = (TextView) itemView.findViewById(R.id.item_select_order_name);
        typeText = (TextView) itemView.findViewById(R.id.item_select_order_type);
        titleText = (TextView) itemView.findViewById(R.id.item_select_order_title);
        timeText = (TextView) itemView.findViewById(R.id.item_select_order_time);
        moneyText = (TextView) itemView.findViewById(R.id.item_select_order_money);
        msgText = (TextView) itemView.findViewById(R.id.item_select_order_msg);
        time2Text = (TextView) itemView.findViewById(R.id.item_select_order_time2);
        locText = (TextView) itemView.findViewById(R.id.item_select_order_loc);

        img1View = (ImageView) itemView.findViewById(R.id.item_select_order_img1);
        img2View = (ImageView) itemView.findViewById(R.id.item_select_order_img2);
        img3View = (ImageView) itemView.findViewById(R.id.item_select_order_img3);
        img4View = (ImageView) itemView.findViewById(R.id.item_select_order_img4);

        typeBgDrawable = new TypeBgDrawable(itemView.getContext());
        typeText.setBackground(typeBgDrawable);

        //赏金的背景
        itemView.findViewById(R.id.item_select_order_money_layout)
                .setBackground(new OrderMoneyBgDrawable());

        itemView.setOnClickListener(this);
        // Reused for the portrait on every bind.
        transform = new GlideCircleTransform(itemView.getContext());
    }

    @Override
    public void onBind(ItemBaseBean itemBean, LItemTouchHelper helper) {
        super.onBind(itemBean, helper);
        ItemTaskBean bean = (ItemTaskBean) itemBean;

        // Selected cards get an opaque light grey background and the rest get opaque white. Both
        // branches are needed because the holder is recycled.
        if(bean.isSelected){
            bgView.setBackgroundColor(0xffEEEEEE);
        }else {
            bgView.setBackgroundColor(0xffffffff);
        }
        nameText.setText(bean.personName);
        typeText.setText(bean.classification);
        timeText.setText(bean.taskTime);
        moneyText.setText(bean.reward);
        msgText.setText(bean.msg);
        time2Text.setText(bean.time);
        // The label "距当前位置：" is put in front of the distance text.
        locText.setText("距当前位置："+bean.distance);

        typeBgDrawable.setColor(bean.getColor());

        // All four thumbnails are hidden first and then shown one per available image, so a
        // recycled card never keeps extra pictures. For example, imgSize 2 shows img1 and img2,
        // while img3 and img4 stay hidden.
        img1View.setVisibility(View.GONE);
        img2View.setVisibility(View.GONE);
        img3View.setVisibility(View.GONE);
        img4View.setVisibility(View.GONE);

        if(bean.imgSize() > 3){
            img4View.setVisibility(View.VISIBLE);
            // thumbnail(0.1f) has Glide show a copy at a tenth of the size while the full image
            // loads.
            requestManager.load(bean.getImg(3)).thumbnail(0.1f).into(img4View);
        }

        if(bean.imgSize() > 2){
            img3View.setVisibility(View.VISIBLE);
            requestManager.load(bean.getImg(2)).thumbnail(0.1f).into(img3View);
        }

        if(bean.imgSize() > 1){
            img2View.setVisibility(View.VISIBLE);
            requestManager.load(bean.getImg(1)).thumbnail(0.1f).into(img2View);
        }

        if(bean.imgSize() > 0){
            img1View.setVisibility(View.VISIBLE);
            requestManager.load(bean.getImg(0)).thumbnail(0.1f).into(img1View);
        }
        // The poster's portrait is always loaded, cropped to a circle.
        requestManager.load(bean.personImg).transform(transform).into(portrait);
    }

    @Override
    public void onClick(View view) {
        helper.onItemViewClick(this,view);
    }


}
