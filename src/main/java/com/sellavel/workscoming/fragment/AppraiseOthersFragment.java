/*
 * Builds a ListView of appraisal entries when the fragment creates its view, in the same way as
 * the layout-specific variant for its own screen. onCreateView inflates the layout into view.
 * initData then fills myBeanList from the parallel names and imgs arrays. initView binds an
 * AppraiseMyAdapter over that list and prepares the empty-state icon and text. updateView shows
 * either the list or the empty-state view, never both.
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

public class AppraiseOthersFragment extends Fragment {

    private View view;
    private List<AppraiseMyBean> myBeanList = new ArrayList<>();
    private ListView lv_app_others;
    private AppraiseMyAdapter mAdapter;
    /**
     * Parallel to imgs: entry i of names pairs with entry i of imgs, so the two arrays must stay
     * the same length or imgs longer.
     */
    private String[] names = {"张三", "老司机"};
    private int[] imgs = {R.mipmap.img_hometouxiang2, R.mipmap.img_hometouxiang1};
    private View nodate;
    private ImageView iv_nodate;
    private TextView tv_nodate;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_appraise_others, container, false);
        // Runs before initView so the adapter sees a filled list; initView relies on view already
        // being inflated.
        initData();
        initView();
        return view;
    }

    private void initData() {
        for (int i = 0; i < names.length; i++) {
            AppraiseMyBean myBean = new AppraiseMyBean();
            myBean.setName(names[i]);
            // Resource id becomes a string through concatenation, so the adapter must parse it
            // back to an int.
            myBean.setImg(imgs[i] + "");
            myBeanList.add(myBean);
        }
    }

    private void initView() {
        lv_app_others = (ListView) view.findViewById(R.id.lv_app_others);
        mAdapter = new AppraiseMyAdapter(getActivity(), myBeanList);
        lv_app_others.setAdapter(mAdapter);
        // Looks up the empty-state container under its own id, apprise_nodate2, while the icon and
        // text inside reuse the shared ids.
        nodate = view.findViewById(R.id.apprise_nodate2);
        iv_nodate = (ImageView) view.findViewById(R.id.iv_nodate);
        tv_nodate = (TextView) view.findViewById(R.id.tv_nodate);
        iv_nodate.setImageResource(R.mipmap.ic_shoucangweikong3x);
        tv_nodate.setText("暂无评价");
    }
    private void updateView(){
        // Non-empty list hides the empty state and shows the ListView; an empty list does the
        // reverse, so exactly one of them is visible.
        if(myBeanList.size()>0){
            nodate.setVisibility(View.GONE);
            lv_app_others.setVisibility(View.VISIBLE);
        }else {
            nodate.setVisibility(View.VISIBLE);
            lv_app_others.setVisibility(View.GONE);
        }
    }
}
