/*
 * Shows a list of appraisal entries in a ListView, built when the fragment creates its view.
 * onCreateView inflates the layout and stores it in view. initData then turns the parallel names
 * and imgs arrays into beans in myBeanList. After that, initView binds an AppraiseMyAdapter over
 * that list and sets up the empty-state icon and text. updateView switches the empty-state view on
 * or off from the list size.
 */
package com.sellavel.workscoming.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.AppraiseMyAdapter;
import com.sellavel.workscoming.bean.AppraiseMyBean;

import java.util.ArrayList;
import java.util.List;

public class AppraiseMyFragment extends Fragment {
    private View view;
    private List<AppraiseMyBean> myBeanList = new ArrayList<>();
    private ListView tv_appraise;
    private AppraiseMyAdapter mAdapter;
    /**
     * names and imgs are parallel: initData reads imgs at each index of names, so imgs needs at
     * least as many entries.
     */
    private String[] names = {"张三", "老司机"};
    private int[] imgs = {R.mipmap.img_hometouxiang2, R.mipmap.img_hometouxiang1};
    private View nodate;
    private ImageView iv_nodate;
    private TextView tv_nodate;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_appraise_my, container, false);
        // initData must run before initView so the adapter is created over the already filled
        // list; both need view assigned first.
        initData();
        initView();
        return view;
    }

    private void initData() {
        for (int i = 0; i < names.length; i++) {
            AppraiseMyBean myBean = new AppraiseMyBean();
            myBean.setName(names[i]);
            // The int resource id is stored in string form by concatenation, so the adapter side
            // must parse it back to set the image.
            myBean.setImg(imgs[i] + "");
            myBeanList.add(myBean);
        }

    }

    private void initView() {
        tv_appraise = (ListView) view.findViewById(R.id.tv_appraise);
        mAdapter = new AppraiseMyAdapter(getActivity(), myBeanList);
        tv_appraise.setAdapter(mAdapter);
        nodate = view.findViewById(R.id.apprise_nodate);
        iv_nodate = (ImageView) view.findViewById(R.id.iv_nodate);
        tv_nodate = (TextView) view.findViewById(R.id.tv_nodate);
        iv_nodate.setImageResource(R.mipmap.ic_shoucangweikong3x);
        tv_nodate.setText("暂无评价");
    }
    private void updateView(){
        // With two entries here, the empty-state view is hidden; the ListView is not toggled and
        // stays visible either way.
        if(myBeanList.size()>0){
            nodate.setVisibility(View.GONE);
        }else {
            nodate.setVisibility(View.VISIBLE);
        }
    }
}
