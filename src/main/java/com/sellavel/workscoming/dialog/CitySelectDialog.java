/*
 * Shows a bottom-anchored dialog with up to three linked wheels for province, city and county, fed
 * by a province tree loaded from the network when the dialog is created. Each static factory sets
 * a listener and a mode and then calls show(), which runs onCreate: the window is sized, the
 * wheels are bound to name lists, and the load starts behind a loading overlay. A change on the
 * province wheel rebuilds the city names from the matching ProvinceBean, and a change on the city
 * wheel rebuilds the county names. On Done the selection is reported by name, and also by id once
 * provinces are loaded, before the dialog closes.
 */
package com.sellavel.workscoming.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.city.CityBean;
import com.sellavel.workscoming.bean.city.CountyBean;
import com.sellavel.workscoming.bean.city.ProvinceBean;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.LLoadView;
import com.sellavel.workscoming.view.LWheelView;
import com.sellavel.workscoming.view.LWheelViewOption;

import java.util.ArrayList;

/**
 * 城市选择dialog
 */
public class CitySelectDialog extends Dialog implements View.OnClickListener, LWheelView.LWheelViewListener {

    /**
     * Taken from the owning Activity in the constructor and used in onCreate to read the display
     * width.
     */
    private WindowManager windowManager;

    /**
     * 城市选择监听
     */
    private OnCitySelectedListener citySelectedListener;
    /**
     * Called on Done in addition to or instead of citySelectedListener; it also receives the
     * province, city and county ids.
     */
    private OnCityWithIdSelectedListener cityWithIdSelectedListener;

    /**
     * 页面布局
     */
    private View loadBg;
    /**
     * Loading overlay parts: loadBg covers the wheels while loading, and on failure it stays
     * visible with the error in loadText.
     */
    private LLoadView loadView;
    private TextView loadText;
    /**
     * Province, city and county wheels; each is bound to its name list in initView and reports
     * changes to this dialog.
     */
    private LWheelView provinceWheel;
    private LWheelView cityWheel;
    private LWheelView districtWheel;

    /**
     * Read once in initView, so it must be set before show() creates the views.
     */
    private CityMode cityMode;

    /**
     * 特定能保证在主线程运行的handler
     */
    private Handler handler = new Handler() {};

    /**
     * 列表1的列表
     */
    private ArrayList<String> provinceArray;
    /**
     * 列表1的集合
     */
    private ArrayList<ProvinceBean> provinceBeen;
    /**
     * 列表2的列表
     */
    private ArrayList<String> cityArray;
    /**
     * 列表3的列表
     */
    private ArrayList<String> districtArray;

    /**
     * dialog 生成
     *
     * @param context
     * @return
     */
    public static CitySelectDialog newInstance(Activity context) {
        // The activity must also implement OnCitySelectedListener, or this cast throws
        // ClassCastException; the mode defaults to all three levels.
        return newInstance(context, (OnCitySelectedListener) context);
    }

    /**
     * dialog 生成
     *
     * @param cityMode
     * @param context
     * @return
     */
    public static CitySelectDialog newInstance(Activity context, CityMode cityMode) {
        return newInstance(context, cityMode, (OnCitySelectedListener) context);
    }

    /**
     * dialog 生成
     *
     * @param context
     * @param listener
     * @return
     */
    public static CitySelectDialog newInstance(Activity context, OnCitySelectedListener listener) {
        return newInstance(context, CityMode.PROVINCE_CITY_COUNTY, listener);
    }

    /**
     * dialog 生成
     *
     * @param context
     * @param listener
     * @return
     */
    public static CitySelectDialog newInstance(Activity context, OnCityWithIdSelectedListener listener) {
        // Same default mode, but the id-aware listener is given explicitly, so the activity does
        // not need to implement anything.
        return newInstance(context, CityMode.PROVINCE_CITY_COUNTY, listener);
    }

    /**
     * dialog 生成
     *
     * @param cityMode
     * @param context
     * @param listener
     * @return
     */
    public static CitySelectDialog newInstance(Activity context, CityMode cityMode, OnCitySelectedListener listener) {
        // The listener and mode are set before show(), because the first show() runs onCreate,
        // which builds the views and reads cityMode; setting the mode afterwards would not hide
        // the county wheel.
        CitySelectDialog dialog = new CitySelectDialog(context);
        dialog.setCitySelectedListener(listener);
        dialog.setCityMode(cityMode);
        dialog.show();
        return dialog;
    }

    /**
     * dialog 生成
     *
     * @param cityMode
     * @param context
     * @param listener
     * @return
     */
    public static CitySelectDialog newInstance(Activity context, CityMode cityMode, OnCityWithIdSelectedListener listener) {
        // Only the id-aware listener is set here, so citySelectedListener stays null.
        CitySelectDialog dialog = new CitySelectDialog(context);
        dialog.setCityWithIdSelectedListener(listener);
        dialog.setCityMode(cityMode);
        dialog.show();
        return dialog;
    }

    /**
     * 构造器
     *
     * @param context
     */
    public CitySelectDialog(@NonNull Activity context) {
        super(context);

        // Captured here because onCreate needs the display size before the window attributes are
        // applied.
        windowManager = context.getWindowManager();
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.dialogstyle_vertical);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_city_select);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);

            // The dialog spans the full display width: a screen 1080 pixels wide gives p.width =
            // 1080, and the height is not changed.
            Point display = new Point();
            windowManager.getDefaultDisplay().getSize(display);
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = display.x;
            onWindowAttributesChanged(p);
            window.setAttributes(p);
        }

        initView();
        getData();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // These lists are created once and afterwards only cleared and refilled, never reassigned,
        // so the objects passed to setData below are the ones that get updated later.
        provinceBeen = new ArrayList<ProvinceBean>();
        provinceArray = new ArrayList<String>();
        cityArray = new ArrayList<String>();
        districtArray = new ArrayList<String>();

        ((TextView) findViewById(R.id.dialog_city_select_title)).setText("城市选择");

        loadBg = findViewById(R.id.dialog_city_select_load_bg);
        loadView = (LLoadView) findViewById(R.id.dialog_city_select_load);
        loadText = (TextView) findViewById(R.id.dialog_city_select_load_text);
        provinceWheel = (LWheelView) findViewById(R.id.dialog_city_select_wheel1);
        provinceWheel.setOption(new LWheelViewOption(new LWheelViewOption.Builder()));
        provinceWheel.setListener(this);
        provinceWheel.setData(provinceArray);

        cityWheel = (LWheelView) findViewById(R.id.dialog_city_select_wheel2);
        cityWheel.setOption(new LWheelViewOption(new LWheelViewOption.Builder()));
        cityWheel.setListener(this);
        cityWheel.setData(cityArray);

        districtWheel = (LWheelView) findViewById(R.id.dialog_city_select_wheel3);
        districtWheel.setOption(new LWheelViewOption(new LWheelViewOption.Builder()));
        districtWheel.setListener(this);
        districtWheel.setData(districtArray);

        findViewById(R.id.dialog_city_select_cancel_layout).setOnClickListener(this);
        findViewById(R.id.dialog_city_select_done_layout).setOnClickListener(this);

        // Only the wheel's visibility changes; the county list is still filled and Done still
        // passes districtWheel.getValue().
        if (cityMode == CityMode.PROVINCE_CITY) {
            districtWheel.setVisibility(View.GONE);
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The overlay and spinner stay up until one of the callbacks below runs.
        loadBg.setVisibility(View.VISIBLE);
        loadView.start();
        loadText.setText("正在加载");

        // The handler is passed along with the callback; a no-argument Handler binds to the looper
        // of the thread that constructed the dialog.
        NetTasks.getCityWithIdList(handler, new NetTasks.NetCallback<ArrayList<ProvinceBean>>() {
            @Override
            public void onSuccess(ArrayList<ProvinceBean> result) {
                provinceBeen.clear();
                provinceBeen.addAll(result);

                // Names are added in provinceBeen order, so wheel position i names
                // provinceBeen.get(i); both the click and change handlers rely on this index
                // match.
                provinceArray.clear();
                for (ProvinceBean provinceBean : provinceBeen) {
                    provinceArray.add(provinceBean.name);
                }

                // Resets the province wheel to the first entry once the names are in place; the
                // city and county lists are rebuilt in onLWheelViewChange when the province wheel
                // reports a change.
                provinceWheel.selected(0);

                loadView.stop();
                loadBg.setVisibility(View.GONE);
            }

            @Override
            public void onError(String error) {
                // Only the spinner is hidden, while loadBg stays visible, so the failure label and
                // the error text on the next line cover the empty wheels.
                loadView.stop();
                loadView.setVisibility(View.GONE);
                loadText.setText("加载失败\n" + error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Done has no break, so after notifying the listeners it falls through to the cancel case
        // and dismisses; cancel dismisses without notifying anyone.
        switch (v.getId()) {
            case R.id.dialog_city_select_done_layout:
                // Names are reported without checking whether the data has loaded.
                if (citySelectedListener != null) {
                    citySelectedListener.onCitySelected(this, provinceWheel.getValue(), cityWheel.getValue(), districtWheel.getValue());
                }
                if (cityWithIdSelectedListener != null && !provinceBeen.isEmpty()) {
                    // Skipped until the data is loaded, and the province and city levels must be
                    // non-empty, because get() on an empty list throws IndexOutOfBoundsException. Wheel positions map
                    // onto these beans only while provinceArray follows provinceBeen order,
                    // cityNameList follows cityBeen, and countyList follows countyBeanList.
                    ProvinceBean provinceBean = provinceBeen.get(provinceWheel.getPosition());
                    CityBean cityBean = provinceBean.cityBeen.get(cityWheel.getPosition());
                    // A city with no counties gives a null county bean, and its id is then
                    // reported as null.
                    CountyBean countyBean = cityBean.countyBeanList.isEmpty() ? null : cityBean.countyBeanList.get(districtWheel.getPosition());
                    cityWithIdSelectedListener.onCitySelected(this, provinceWheel.getValue(), provinceBean.id, cityWheel.getValue(), cityBean.id, districtWheel.getValue(), countyBean == null ? null : countyBean.id);
                }
                // 完成后继续执行关闭
            case R.id.dialog_city_select_cancel_layout:
                dismiss();
                break;
            default:
        }
    }

    @Override
    public void onLWheelViewChange(LWheelView view, String value, final int position) {
        // Only the province and city wheels cascade; a change on the county wheel is ignored.
        switch (view.getId()) {
            case R.id.dialog_city_select_wheel1:
                cityArray.clear();

                // An out-of-range position leaves the city list empty; in either case the city
                // wheel is reset to its first entry.
                if (provinceBeen != null && provinceBeen.size() > 0 && position >= 0 && position < provinceBeen.size()) {
                    cityArray.addAll(provinceBeen.get(position).cityNameList);
                }
                cityWheel.selected(0);
                break;
            case R.id.dialog_city_select_wheel2:
                districtArray.clear();

                // The province comes from provinceWheel.getPosition(), not from position, which
                // here belongs to the city wheel; with province 2 and city 0, this fills the
                // county names of provinceBeen.get(2).cityBeen.get(0).
                if (provinceBeen != null && provinceBeen.size() >= 1 && position >= 0) {
                    ArrayList<CityBean> cityBeen = provinceBeen.get(provinceWheel.getPosition()).cityBeen;

                    if (cityBeen != null && cityBeen.size() >= 1 && position < cityBeen.size()) {
                        districtArray.addAll(cityBeen.get(position).countyList);
                        // The county wheel is reset only when a city was found; otherwise its list
                        // is only cleared.
                        districtWheel.selected(0);
                    }

                }
                break;
            default:
        }
    }

    /**
     * getter & setter
     **/

    public OnCitySelectedListener getCitySelectedListener() {
        return citySelectedListener;
    }

    public void setCitySelectedListener(OnCitySelectedListener citySelectedListener) {
        this.citySelectedListener = citySelectedListener;
    }

    public OnCityWithIdSelectedListener getCityWithIdSelectedListener() {
        return cityWithIdSelectedListener;
    }

    public void setCityWithIdSelectedListener(OnCityWithIdSelectedListener cityWithIdSelectedListener) {
        this.cityWithIdSelectedListener = cityWithIdSelectedListener;
    }

    public CityMode getCityMode() {
        return cityMode;
    }

    public void setCityMode(CityMode cityMode) {
        this.cityMode = cityMode;
    }

    /**
     * 城市选择模式
     */
    public enum CityMode {
        /**
         * PROVINCE_CITY_COUNTY shows all three wheels and is the default of the shorter factories;
         * PROVINCE_CITY hides the county wheel.
         */
        PROVINCE_CITY_COUNTY, PROVINCE_CITY
    }

    /**
     * 城市选择监听
     */
    public interface OnCitySelectedListener {
        /**
         * Receives the values currently shown on the three wheels.
         */
        void onCitySelected(CitySelectDialog dialog, String province, String city, String county);
    }

    /**
     * 城市选择监听
     */
    public interface OnCityWithIdSelectedListener {
        /**
         * countyId is null when the chosen city has no counties.
         */
        void onCitySelected(CitySelectDialog dialog, String province, String provinceId, String city, String cityId, String county, String countyId);
    }
}
