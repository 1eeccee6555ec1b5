/*
 * Lets the user pick a province, city and district from three lists that are filled from one
 * network response, and stores each choice in shared preferences. getData downloads the nested
 * tree, and initProvince finds the stored province in a background task. Choosing a province
 * cascades into onCitySelect and then onAreaSelect. Each step refills the next list and picks an
 * entry automatically: first by stored name, then by an existing select flag, else the first
 * entry. The three adapters read the same list objects that the fragment clears and refills, so
 * those lists must be changed in place and never replaced. Only a tap on a district reports the
 * final triple to a host that implements OnCitySelectListener.
 */
package com.sellavel.workscoming.fragment.jobs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.utils.net.TaskUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Taps from all three lists arrive at onItemViewClick, which tells them apart by the view type the
 * adapter derives from each bean's class.
 */
public class CityFilterFragment extends BaseFragment {
    private RecyclerView provinceView;
    private RecyclerView cityView;
    private RecyclerView areaView;
    private TextView errorTextView;
    private View errorView;
    /**
     * Refilled on each successful download. The province adapter keeps this same instance, so it
     * is cleared and refilled rather than reassigned.
     */
    private ArrayList<ProvinceBean> provinceBeanList;
    /**
     * These hold the bean currently flagged in each column. They are kept so the old flag can be
     * cleared before a new one is set, and they are passed to the listener.
     */
    private ProvinceBean selectProvinceBean;
    private CityBean selectCityBean;
    private AreaBean selectAreaBean;
    /**
     * Set in onAttach only when the host context implements the interface. Otherwise it stays null
     * and district picks are not reported.
     */
    private OnCitySelectListener onCitySelectListener;

    /**
     * These hold the children of the selected province and city, and they are rebuilt on every
     * province or city pick.
     */
    private ArrayList<CityBean> cityBeanList;
    private ArrayList<AreaBean> areaBeanList;
    private ItemAdapter provinceAdapter;
    private ItemAdapter cityAdapter;
    private ItemAdapter areaAdapter;

    public CityFilterFragment() {
    }

    public static CityFilterFragment newInstance() {
        return new CityFilterFragment();
    }

    public interface OnCitySelectListener {
        /**
         * Called with the current selections after a district tap. Any of the three can be null
         * when its list was empty or the position was out of range.
         */
        void onCirtSelect(ProvinceBean provinceBean,
                          CityBean cityBean, AreaBean areaBean);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_city_filter, container, false);
        errorView = view.findViewById(R.id.fragment_city_filter_error);
        errorTextView = (TextView) view.findViewById(R.id.fragment_city_filter_error_text);
        provinceView = (RecyclerView) view.findViewById(R.id.fragment_city_filter_province);
        cityView = (RecyclerView) view.findViewById(R.id.fragment_city_filter_city);
        areaView = (RecyclerView) view.findViewById(R.id.fragment_city_filter_area);
        // The change button brings back the province list that hideProvince fades out after a
        // province pick.
        view.findViewById(R.id.fragment_city_filter_change).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lists and adapters must exist before getData runs, because its success callback
        // clears provinceBeanList and then searches it through initProvince.
        initRecyclerView();
        getData();
    }

    private void initRecyclerView() {
        provinceBeanList = new ArrayList<>();
        cityBeanList = new ArrayList<>();
        areaBeanList = new ArrayList<>();

        LinearLayoutManager provinceManger = new LinearLayoutManager(getContext());
        provinceManger.setOrientation(LinearLayoutManager.VERTICAL);
        provinceView.setLayoutManager(provinceManger);
        provinceView.setItemAnimator(new DefaultItemAnimator());
        // Each helper is built with this fragment, whose onItemViewClick handles the taps. Swiping
        // is turned off because the lists are only for selecting.
        LItemTouchHelper provinceHelper = LItemTouchHelper.newInstance(provinceView, this);
        provinceHelper.setCanSwipe(false);
        provinceAdapter = new ItemAdapter(provinceHelper,
                LayoutInflater.from(getContext()), provinceBeanList);
        provinceView.setAdapter(provinceAdapter);

        LinearLayoutManager cityManger = new LinearLayoutManager(getContext());
        cityManger.setOrientation(LinearLayoutManager.VERTICAL);
        cityView.setLayoutManager(cityManger);
        cityView.setItemAnimator(new DefaultItemAnimator());
        LItemTouchHelper cityHelper = LItemTouchHelper.newInstance(cityView, this);
        cityHelper.setCanSwipe(false);
        cityAdapter = new ItemAdapter(cityHelper,
                LayoutInflater.from(getContext()), cityBeanList);
        cityView.setAdapter(cityAdapter);

        LinearLayoutManager areaManger = new LinearLayoutManager(getContext());
        areaManger.setOrientation(LinearLayoutManager.VERTICAL);
        areaView.setLayoutManager(areaManger);
        areaView.setItemAnimator(new DefaultItemAnimator());
        LItemTouchHelper areaHelper = LItemTouchHelper.newInstance(areaView, this);
        areaHelper.setCanSwipe(false);
        areaAdapter = new ItemAdapter(areaHelper,
                LayoutInflater.from(getContext()), areaBeanList);
        areaView.setAdapter(areaAdapter);
    }

    private void getData() {
        // The error panel doubles as a loading notice until the request answers. On failure it
        // stays visible and shows the error text.
        errorView.setVisibility(View.VISIBLE);
        errorTextView.setText("正在获取数据，请稍等");
        NetTasks.getJobCityFilter(getActivity(), myOkHttp, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                errorView.setVisibility(View.GONE);
                provinceBeanList.clear();
                ArrayList<ProvinceBean> provinces = new ArrayList<>();
                // A result of "1" marks success. The data array holds provinces, each with a
                // bottom array of cities, and each city has a bottom_info array of districts. A
                // missing array counts as length zero, and entries that are not objects are
                // skipped.
                if (("1").equals(response.optString("result"))) {
                    JSONArray array = response.optJSONArray("data");
                    int length = array == null ? 0 : array.length();
                    for (int i = 0; i < length; i++) {
                        ProvinceBean provinceBean = new ProvinceBean();
                        JSONObject provinceJson = array.optJSONObject(i);
                        if (provinceJson == null)
                            continue;
                        provinceBean.name = provinceJson.optString("city_name");
                        provinceBean.id = provinceJson.optString("city_id");
                        JSONArray cityArray = provinceJson.optJSONArray("bottom");
                        int cityLength = cityArray == null ? 0 : cityArray.length();
                        for (int j = 0; j < cityLength; j++) {
                            JSONObject cityJson = cityArray.optJSONObject(j);
                            if (cityJson == null)
                                continue;
                            CityBean cityBean = new CityBean();
                            cityBean.name = cityJson.optString("city_name");
                            cityBean.id = cityJson.optString("city_id");
                            //市 子项
                            JSONArray areaArray = cityJson.optJSONArray("bottom_info");
                            int areaLength = areaArray == null ? 0 : areaArray.length();
                            for (int k = 0; k < areaLength; k++) {
                                JSONObject areaJson = areaArray.optJSONObject(k);
                                if (areaJson == null)
                                    continue;
                                // District entries take their label from name rather than
                                // city_name, while the id still comes from city_id.
                                cityBean.addAreaBean(areaJson.optString("name"),
                                        areaJson.optString("city_id"));
                            }
                            //市添加
                            provinceBean.addCityBean(cityBean);
                        }
                        //省添加
                        provinces.add(provinceBean);
                    }
                    if (provinces != null)
                        provinceBeanList.addAll(provinces);
                    // The stored selection is restored only after the list is filled, since
                    // initProvince searches provinceBeanList.
                    initProvince();
                } else {
                    // On a non-success result the province list stays cleared, and a toast shows
                    // the server's info text or a fixed fallback message.
                    String msg = response.optString("info");
                    if (TextUtils.isEmpty(msg))
                        msg = "数据获取失败，但是无提示信息";
                    T(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                errorView.setVisibility(View.VISIBLE);
                errorTextView.setText("城市数据获取失败\n" + error_msg);
            }

        });
    }

    /**
     * An out-of-range position such as -1 clears the stored province and leaves the city list
     * empty. A valid position hides the province column, flags that province and copies its cities
     * into cityBeanList.
     */
    private void onProvinceSelect(int position) {
        cityBeanList.clear();
        if (selectProvinceBean != null)
            selectProvinceBean.select = false;
        if (provinceBeanList == null || position < 0 || position >= provinceBeanList.size()) {
            setSelectProvince("");
            selectProvinceBean = null;
        } else {
            hideProvince();
            selectProvinceBean = provinceBeanList.get(position);
            selectProvinceBean.select = true;
            setSelectProvince(selectProvinceBean.name);
            if (selectProvinceBean.cityBeanList != null)
                cityBeanList.addAll(selectProvinceBean.cityBeanList);
        }
        provinceAdapter.notifyDataSetChanged();
        //设置选中的位置
        int index = -1;
        String cityName = getSelectCity();
        if (!TextUtils.isEmpty(cityName)) {
            int length = cityBeanList.size();
            for (int i = 0; i < length; i++) {
                if (cityBeanList.get(i).name.contains(cityName)) {
                    index = i;
                    break;
                }
            }
        }
        if (index < 0) {
            int length = cityBeanList.size();
            for (int i = 0; i < length; i++) {
                if (cityBeanList.get(i).select) {
                    index = i;
                    break;
                }
            }
        }
        if (index < 0)
            index = 0;
        // Clears the flag on the chosen city and on every later one. onCitySelect then flags the
        // chosen entry again.
        int length = cityBeanList.size();
        for (int i = index; i < length; i++) {
            cityBeanList.get(i).select = false;
        }
        //模拟点击
        onCitySelect(index);
    }

    /**
     * Follows the same pattern one level down. It stores the city's name and id, scrolls the city
     * list to that entry, copies its districts into areaBeanList and then selects a district
     * automatically.
     */
    private void onCitySelect(int position) {
        if (selectCityBean != null)
            selectCityBean.select = false;
        areaBeanList.clear();
        if (cityBeanList == null || position < 0 || position >= cityBeanList.size()) {
            selectCityBean = null;
            setSelectCity("");
            setSelectCityId("");
        } else {
            selectCityBean = cityBeanList.get(position);
            setSelectCity(selectCityBean.name);
            setSelectCityId(selectCityBean.id);
            selectCityBean.select = true;
            cityView.scrollToPosition(position);
            if (selectCityBean.areaList != null)
                areaBeanList.addAll(selectCityBean.areaList);
        }
        cityAdapter.notifyDataSetChanged();
        //设置选中的位置
        int index = -1;
        String areaName = getSelectArea();
        if (!TextUtils.isEmpty(areaName)) {
            int length = areaBeanList.size();
            for (int i = 0; i < length; i++) {
                if (areaBeanList.get(i).name.contains(areaName)) {
                    index = i;
                    break;
                }
            }
        }
        if (index < 0) {
            int length = areaBeanList.size();
            for (int i = 0; i < length; i++) {
                if (areaBeanList.get(i).select) {
                    index = i;
                    break;
                }
            }
        }
        if (index < 0)
            index = 0;
        int length = areaBeanList.size();
        for (int i = index; i < length; i++) {
            areaBeanList.get(i).select = false;
        }
        //模拟点击
        onAreaSelect(index);
    }

    /**
     * 区县选择
     */
    private void onAreaSelect(int position) {
        // Stores the district's name and id, or empty strings when the position is out of range,
        // for example when the city has no districts.
        if (selectAreaBean != null)
            selectAreaBean.select = false;
        if (areaBeanList == null || position < 0 || position >= areaBeanList.size()) {
            selectAreaBean = null;
            setSelectArea("");
            setSelectAreaId("");
        } else {
            areaView.scrollToPosition(position);
            selectAreaBean = areaBeanList.get(position);
            setSelectArea(selectAreaBean.name);
            setSelectAreaId(selectAreaBean.id);
            selectAreaBean.select = true;
        }
        // Redraws the district list so the new selection color shows.
        areaAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCitySelectListener) {
            onCitySelectListener = (OnCitySelectListener) context;
        }
    }

    /**
     * Runs the province lookup through TaskUtils, with the stored province name as the only
     * argument. onBackground computes the index, and onUISuccess, which runs through the
     * fragment's handler, starts the cascade with that index.
     */
    private void initProvince() {
        TaskUtils.addTask(new TaskUtils.CallBackForHandler<Integer, String>(handler) {

            @Override
            public void onUISuccess(Integer integer) {
                if (integer != null) {
                    onProvinceSelect(integer);
                }
            }

            @Override
            public void onUIError(Exception e, int code, String msg) {
                T("历史搜索记录检索失败");
            }

            @Override
            public Integer onBackground(String[] strings) throws Exception {
                // Returns the index of the first province whose name contains the stored name, or
                // 0 when none matches. For example, a stored "Ab" against ["Cd", "Ab Province"]
                // returns 1.
                String provinceName = strings[0];
                if (!TextUtils.isEmpty(provinceName)) {
                    int index = 0;
                    int length = provinceBeanList == null ? 0 : provinceBeanList.size();
                    for (int i = 0; i < length; i++) {
                        if (provinceBeanList.get(i).name.contains(provinceName)) {
                            index = i;
                            provinceBeanList.get(i).select = true;
                            break;
                        }
                        provinceBeanList.get(i).select = false;
                    }
                    // Flags before the match were cleared in the first loop, and this loop clears
                    // the rest. After both loops no province is flagged, and onProvinceSelect sets
                    // the flag for the chosen one.
                    length = provinceBeanList == null ? 0 : provinceBeanList.size();
                    for (int i = index; i < length; i++) {
                        provinceBeanList.get(i).select = false;
                    }
                    return index;
                } else {
                    int length = provinceBeanList == null ? 0 : provinceBeanList.size();
                    for (int i = 0; i < length; i++) {
                        provinceBeanList.get(i).select = false;
                    }
                }
                return -1;
            }

        }, new String[]{getSelectProvince()});

    }

    /**
     * Falls back from the stored choice to the saved province name and then to a fixed default, so
     * it never returns an empty string.
     */
    private String getSelectProvince() {
        String province = SharedPreferencesUtils.get(getContext(), "SelectProvince", "");
        if (TextUtils.isEmpty(province)) {
            province = SharedPreferencesUtils.getProvinceName(getContext());
        }
        if (TextUtils.isEmpty(province)) {
            province = "浙江";
        }
        return province;
    }

    private void setSelectProvince(String province) {
        SharedPreferencesUtils.put(getContext(), "SelectProvince", province);
    }

    /**
     * Uses the same three-step fallback as getSelectProvince, so it also never returns an empty
     * string.
     */
    private String getSelectCity() {
        String str = SharedPreferencesUtils.get(getContext(), "SelectCity", "");
        if (TextUtils.isEmpty(str)) {
            str = SharedPreferencesUtils.getCityName(getContext());
        }
        if (TextUtils.isEmpty(str)) {
            str = "杭州";
        }
        return str;
    }

    private void setSelectCity(String city) {
        SharedPreferencesUtils.put(getContext(), "SelectCity", city);
    }

    /**
     * Unlike the province and city getters, this has no fixed default and can return an empty
     * string.
     */
    private String getSelectArea() {
        String str = SharedPreferencesUtils.get(getContext(), "SelectArea", "");
        if (TextUtils.isEmpty(str)) {
            str = SharedPreferencesUtils.getDistrictName(getContext());
        }
        return str;
    }

    /**
     * These static getters let other code read the last stored choice without this fragment. They
     * return an empty string when nothing was stored or an empty value was stored.
     */
    public static String getSelectArea(Context context) {
        return SharedPreferencesUtils.get(context, "SelectArea", "");
    }

    private void setSelectArea(String area) {
        SharedPreferencesUtils.put(getContext(), "SelectArea", area);
    }

    public static String getSelectCityId(Context context) {
        return SharedPreferencesUtils.get(context, "SelectCityId", "");
    }

    private void setSelectCityId(String cityId) {
        SharedPreferencesUtils.put(getContext(), "SelectCityId", cityId);
    }

    public static String getSelectAreaId(Context context) {
        return SharedPreferencesUtils.get(context, "SelectAreaId", "");
    }

    private void setSelectAreaId(String areaId) {
        SharedPreferencesUtils.put(getContext(), "SelectAreaId", areaId);
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View view) {
        super.onItemViewClick(holder, view);
        // getAdapterPosition can return NO_POSITION (-1) while the list is updating. Each select
        // method treats that as out of range and clears its level.
        int position = holder.getAdapterPosition();
        switch (holder.getItemViewType()) {
            case TYPE_PROVINCE:
                onProvinceSelect(position);
                break;
            case TYPE_CITY:
                onCitySelect(position);
                break;
            // Only a district tap notifies the listener. Province and city taps reach a district
            // only through the automatic cascade, and the cascade does not notify.
            case TYPE_AREA:
                onAreaSelect(position);
                if (onCitySelectListener != null) {
                    onCitySelectListener.onCirtSelect(selectProvinceBean,
                            selectCityBean, selectAreaBean);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.fragment_city_filter_change:
                showProvince();
                break;
        }
    }

    /**
     * Fades the province list out over 300 ms and sets it GONE only when the animation ends, so
     * the fade stays visible.
     */
    private void hideProvince() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0);
        animation.setDuration(300);
        animation.setFillBefore(false);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                provinceView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        provinceView.startAnimation(animation);
    }

    private void showProvince() {
        // Makes the list visible before the fade-in starts; otherwise the animation would run on a
        // hidden view.
        provinceView.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0, 1f);
        animation.setDuration(300);
        provinceView.startAnimation(animation);
    }

    /**
     * The select flag drives text and background colors in ItemHolder.onBind, and it also drives
     * the fallback choice in the cascade.
     */
    static class ItemBean extends ItemBaseBean {
        public boolean select = false;
    }

    /**
     * 省
     * name
     * city 数组
     */
    public static class ProvinceBean extends ItemBean {
        public String name;
        public String id;
        ArrayList<CityBean> cityBeanList;

        /**
         * Creates the list on the first add. A province without cities therefore keeps a null
         * list, which onProvinceSelect checks.
         */
        public synchronized void addCityBean(CityBean bean) {
            if (cityBeanList == null)
                cityBeanList = new ArrayList<>();
            cityBeanList.add(bean);
        }

        /**
         * Returns null for a negative or too-large index, or when no cities were added.
         */
        public CityBean getCityBean(int index) {
            if (cityBeanList == null
                    || index < 0 || index >= cityBeanList.size()) {
                return null;
            }
            return cityBeanList.get(index);
        }

    }

    /**
     * 市
     * name
     * area 数组
     */
    public static class CityBean extends ItemBean {
        public String name;
        public String id;
        ArrayList<AreaBean> areaList;

        public synchronized void addAreaBean(AreaBean bean) {
            if (areaList == null)
                areaList = new ArrayList<>();
            areaList.add(bean);
        }

        /**
         * Takes the name before the id, while the AreaBean constructor takes the id first. The
         * call passes them in the constructor's order.
         */
        public void addAreaBean(String name, String id) {
            addAreaBean(new AreaBean(id, name));
        }

        public AreaBean getAreaBean(int i) {
            if (areaList == null
                    || i < 0 || i >= areaList.size()) {
                return null;
            }
            return areaList.get(i);
        }

        /**
         * These return an empty string instead of null when the index is out of range or no
         * districts exist.
         */
        public String getAreaName(int i) {
            AreaBean bean = getAreaBean(i);
            return bean == null ? "" : bean.name;
        }

        public String getAreaId(int i) {
            AreaBean bean = getAreaBean(i);
            return bean == null ? "" : bean.id;
        }
    }

    /**
     * 区县
     */
    public static class AreaBean extends ItemBean {
        public String name;
        public String id;

        public AreaBean() {
        }

        public AreaBean(String id, String name) {
            this.id = id;
            this.name = name;
        }

    }

    /**
     * Distinct view types, returned by getItemViewType and matched in onItemViewClick and onBind.
     */
    public static final int TYPE_PROVINCE = 0x01;
    public static final int TYPE_CITY = 0x02;
    public static final int TYPE_AREA = 0x03;

    /**
     * One adapter class serves all three columns. Its view type comes from the class of each bean,
     * not from which list the bean sits in.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {
        private LItemTouchHelper helper;
        private LayoutInflater inflater;
        private List<? extends ItemBean> beanList;

        ItemAdapter(LItemTouchHelper helper, LayoutInflater inflater, List<? extends ItemBean> beanList) {
            this.helper = helper;
            this.inflater = inflater;
            this.beanList = beanList;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_job_city_filter, parent, false);
            ItemHolder holder = new ItemHolder(view);
            holder.setHelper(helper);
            return holder;
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            if (holder != null)
                holder.onBind(beanList.get(position));
        }

        @Override
        public int getItemCount() {
            return beanList != null ? beanList.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            ItemBean itemBean = beanList.get(position);
            if (itemBean instanceof ProvinceBean) {
                return TYPE_PROVINCE;
            } else if (itemBean instanceof CityBean) {
                return TYPE_CITY;
            } else if (itemBean instanceof AreaBean) {
                return TYPE_AREA;
            }
            // super returns 0, which matches none of the TYPE constants. Such an item would get no
            // text in onBind and would be ignored on click.
            return super.getItemViewType(position);
        }

    }

    private class ItemHolder extends BaseHolder implements View.OnClickListener {
        public static final int LAYOUT_ID = R.layout.item_job_city_filter;
        private TextView textView;

        ItemHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.item_job_city_filter_text);
            textView.setOnClickListener(this);
        }

        /**
         * Sets the text color from the select flag first, then sets the type-specific text and
         * background. Only city rows turn gray when not selected, which marks the active city
         * beside the district column.
         */
        public void onBind(ItemBean bean) {
            if (bean.select) {
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            } else {
                textView.setTextColor(0xff323232);
            }
            switch (getItemViewType()) {
                case TYPE_PROVINCE:
                    ProvinceBean provinceBean = (ProvinceBean) bean;
                    textView.setText(provinceBean.name);
                    textView.setBackgroundColor(0xffffffff);
                    break;
                case TYPE_CITY:
                    CityBean cityBean = (CityBean) bean;
                    textView.setText(cityBean.name);
                    if (cityBean.select) {
                        textView.setBackgroundColor(0xffffffff);
                    } else {
                        textView.setBackgroundColor(0xffe0e0e0);
                    }
                    break;
                case TYPE_AREA:
                    AreaBean areaBean = (AreaBean) bean;
                    textView.setText(areaBean.name);
                    textView.setBackgroundColor(0xffffffff);
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            // Forwards the tap to the helper that the adapter gave this holder, passing the holder
            // itself so the handler can read its position and view type.
            if (helper != null)
                helper.onItemViewClick(this, view);
        }

    }

}
