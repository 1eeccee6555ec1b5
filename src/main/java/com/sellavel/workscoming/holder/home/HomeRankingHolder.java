/*
 * Shows a three-place ranking row, with each place's name in a text view and its picture loaded as
 * a circle. Taps on the whole area and on each of the three places all go to the same onClick,
 * which passes this holder and the tapped view to the helper. The caller must call
 * setRequestManager before onBind, because onBind loads all three images through requestManager.
 * onClick uses the helper that onBind stores, so taps are forwarded only to the helper from the
 * latest bind.
 */
package com.sellavel.workscoming.holder.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.home.ItemRankingBean;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.listener.LItemTouchHelper;

/**首页排名布局*/
public class HomeRankingHolder extends BaseHolder implements View.OnClickListener {
    private TextView firstText;
    private TextView secondText;
    private TextView thirdText;

    private ImageView firstImg;
    private ImageView secondImg;
    private ImageView thirdImg;
    private GlideCircleTransform transform;

    public HomeRankingHolder(View itemView) {
        super(itemView);

        firstText  = (TextView) itemView.findViewById(R.id.item_home_ranking_list_first_text);
        secondText = (TextView) itemView.findViewById(R.id.item_home_ranking_list_second_text);
        thirdText  = (TextView) itemView.findViewById(R.id.item_home_ranking_list_third_text);

        firstImg  = (ImageView) itemView.findViewById(R.id.item_home_ranking_list_first_img);
        secondImg = (ImageView) itemView.findViewById(R.id.item_home_ranking_list_second_img);
        thirdImg  = (ImageView) itemView.findViewById(R.id.item_home_ranking_list_third_img);

        //整体
        itemView.findViewById(R.id.item_home_ranking_list_all).setOnClickListener(this);
        itemView.findViewById(R.id.item_home_ranking_list_first).setOnClickListener(this);
        itemView.findViewById(R.id.item_home_ranking_list_second).setOnClickListener(this);
        itemView.findViewById(R.id.item_home_ranking_list_third).setOnClickListener(this);

        // One circle transform is built for each holder and reused for all three images on every
        // bind.
        transform = new GlideCircleTransform(itemView.getContext());
    }

    @Override
    public void onBind(ItemBaseBean bean, LItemTouchHelper helper) {
        super.onBind(bean,helper);
        ItemRankingBean rBean = (ItemRankingBean) bean;
        // Keeps the helper in the field that onClick reads.
        this.helper = helper;

        // The first, second and third images are each cropped to a circle by the shared transform.
        requestManager.load(rBean.firstImg).transform(transform).into(firstImg);
        requestManager.load(rBean.secondImg).transform(transform).into(secondImg);
        requestManager.load(rBean.thirdImg).transform(transform).into(thirdImg);

        firstText.setText(rBean.firstName);
        secondText.setText(rBean.secondName);
        thirdText.setText(rBean.thirdName);
    }

    @Override
    public void onClick(View view) {
        // The view argument tells the helper which of the four click targets was tapped.
        helper.onItemViewClick(this,view);
    }

    @Override
    public void setRequestManager(RequestManager requestManager) {
        // onBind depends on this manager for every image load.
        this.requestManager = requestManager;
    }
}
