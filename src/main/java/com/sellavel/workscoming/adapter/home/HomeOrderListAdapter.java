/*
 * Feeds the home screen list, where each ItemBaseBean's type field picks one of seven row layouts
 * and holder classes. Holders get the adapter's Glide RequestManager and Context when they are
 * created, and each bind passes the row's bean and the shared touch helper. The list is held by
 * reference, so callers who change it or swap it with setDatas must notify the adapter themselves.
 */
package com.sellavel.workscoming.adapter.home;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.holder.home.HomeBannerHolder;
import com.sellavel.workscoming.holder.home.HomeBigADHolder;
import com.sellavel.workscoming.holder.home.HomeJobHolder;
import com.sellavel.workscoming.holder.home.HomeOrderHolder;
import com.sellavel.workscoming.holder.home.HomeRankingHolder;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.LItemTouchHelper;

import java.util.List;

public class HomeOrderListAdapter extends RecyclerView.Adapter<BaseHolder> {
    private LayoutInflater inflater;
    private List<ItemBaseBean> datas;
    private LItemTouchHelper helper;
    private RequestManager requestManager;
    private Context context;

    public HomeOrderListAdapter(Context context, List<ItemBaseBean> datas, LItemTouchHelper helper) {
        inflater = LayoutInflater.from(context);
        this.datas = datas;
        this.helper = helper;
        this.requestManager = Glide.with(context);
        this.context = context;
    }

    /**
     * Glide.with(fragment) ties image loads to the fragment's lifecycle; getActivity() requires
     * the fragment to be attached, or the inflater and context cannot be obtained.
     */
    public HomeOrderListAdapter(Fragment context, List<ItemBaseBean> datas, LItemTouchHelper helper) {
        inflater = LayoutInflater.from(context.getActivity());
        this.datas = datas;
        this.helper = helper;
        this.requestManager = Glide.with(context);
        this.context = context.getActivity();
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder viewHolder = null;
        // view types come from ItemBaseBean.type
        switch (viewType) {
            case 0:
                viewHolder = new HomeBannerHolder(inflater.inflate(R.layout.item_home_top, parent, false));
                break;
            case 1:
                viewHolder = new HomeRankingHolder(inflater.inflate(R.layout.item_home_ranking_list, parent, false));
                break;
            case 2:
                viewHolder = new HomeBigADHolder(inflater.inflate(R.layout.item_home_ad_big, parent, false));
                break;
            case 3:
                viewHolder = new BaseHolder(inflater.inflate(R.layout.item_home_order_title, parent, false));
                break;
            case 4:
                viewHolder = new HomeOrderHolder(inflater.inflate(R.layout.item_home_order, parent, false));
                break;
            case 5:
                viewHolder = new HomeJobHolder(inflater.inflate(R.layout.item_home_job, parent, false));
                break;
            case 6:
                viewHolder = new BaseHolder(inflater.inflate(R.layout.item_home_job_title, parent, false));
                break;
        }
        // Guards the setters, since a type outside 0 to 6 leaves viewHolder null.
        if (viewHolder != null) {
            // Injected at creation time, so a later setRequestManager or setContext only reaches
            // holders created after that call.
            viewHolder.setRequestManager(requestManager);
            viewHolder.setContext(context);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final BaseHolder holder, int position) {
        // The holder draws the bean itself; the helper is passed on every bind so rows can take
        // part in drag or swipe handling.
        holder.onBind(datas.get(position), helper);

    }

    @Override
    public int getItemViewType(int position) {
        // Must stay within 0 to 6, the values handled in onCreateViewHolder.
        return datas.get(position).type;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so getItemViewType and onBindViewHolder are never called
        // with it.
        return datas != null ? datas.size() : 0;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must refresh the list.
     */
    public void setDatas(List<ItemBaseBean> datas) {
        this.datas = datas;
    }

    public void setHelper(LItemTouchHelper helper) {
        this.helper = helper;
    }

    /**
     * Only affects rows inflated after the call.
     */
    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
