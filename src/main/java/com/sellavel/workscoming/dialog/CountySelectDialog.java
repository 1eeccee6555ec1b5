/*
 * Shows a bottom dialog, half the screen tall, that lists the counties of one CityBean as a
 * three-column grid. The factory sets the city and the listener before show(), because onCreate
 * reads the city name for the title. About 50 ms after creation, a GET_DATA message starts the
 * county query for cityBean.cityId. The result comes back as GET_DATA_SUCCESS, which refills the
 * shared list and refreshes the adapter. Tapping an item reports the city and the tapped county
 * and then closes the dialog; the cancel button only closes it.
 */
package com.sellavel.workscoming.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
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
import com.sellavel.workscoming.bean.city.CityBean;
import com.sellavel.workscoming.holder.city.CitySelectCountyHolder;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.LItemTouchCallback;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.utils.CityDatabaseHelper;
import com.sellavel.workscoming.utils.net.HttpUtil;
import com.sellavel.workscoming.view.LBackDrawable;

import java.util.ArrayList;

public class CountySelectDialog extends Dialog implements LItemTouchCallback.OnItemTouchCallbackListener, View.OnClickListener {

    private WindowManager windowManager;
    /**
     * The city whose counties are listed; it must be set before show(), because initView reads
     * cityName and getData reads cityId.
     */
    private CityBean cityBean;

    /**
     * 回调
     */
    private CountySelectDialogListener countySelectDialogListener;

    /**
     * recyclerview
     */
    private RecyclerView recyclerView;
    /**
     * Backing list of the adapter; it is created in initRecyclerView and only ever refilled in
     * place by the handler.
     */
    private ArrayList<CityBean> countyBeanList;
    private ListAdapter adapter;

    public CountySelectDialog(Context context) {
        super(context);

        // The context must be an Activity, or this cast throws ClassCastException.
        windowManager = ((Activity) context).getWindowManager();
        getWindow().setWindowAnimations(R.style.dialogstyle_vertical);
    }

    /**
     * 获取实例
     *
     * @param context
     * @param cityBean
     * @return
     */
    public static CountySelectDialog getInstance(Context context, CityBean cityBean, CountySelectDialogListener countySelectDialogListener) {
        CountySelectDialog dialog = new CountySelectDialog(context);
        dialog.setCountySelectDialogListener(countySelectDialogListener);
        // Set before show(), because the first show() runs onCreate, which uses cityBean.
        dialog.setCityBean(cityBean);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_county_select);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM);
        Point display = new Point();
        windowManager.getDefaultDisplay().getSize(display);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = display.x;
        // Half the display height, truncated to an int: 1920 pixels gives 960, and 1921 also gives
        // 960.
        p.height = (int) (display.y * 0.5);
        onWindowAttributesChanged(p);
        getWindow().setAttributes(p);

        // initView must run first, because initRecyclerView uses the recyclerView it finds; both
        // must finish before any data message arrives.
        initView();
        initRecyclerView();

        // The load is queued 50 ms later through the handler rather than started directly;
        // GET_DATA then calls getData.
        handler.sendEmptyMessageDelayed(GET_DATA, 50);
    }

    /**
     * Message codes the handler switches on.
     */
    private static final int GET_DATA_SUCCESS = 4545;
    private static final int GET_DATA = 4546;

    /**
     * 特定能保证在主线程运行的handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA_SUCCESS:
                    // This runs on the handler's looper, which refills the list from the loaded
                    // counties and then notifies the adapter.
                    countyBeanList.clear();
                    // msg.obj is the list built in getData; the unchecked cast holds because only
                    // getData sends this code.
                    countyBeanList.addAll((ArrayList<CityBean>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case GET_DATA:
                    getData();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 初始化视图
     */
    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.dialog_county_select_recyclerview);

        TextView titleView = (TextView) findViewById(R.id.dialog_county_select_title);
        // Reads cityBean, so the city must already be set when onCreate runs.
        titleView.setText(cityBean.cityName);

        ImageView cancelImg = (ImageView) findViewById(R.id.dialog_county_select_cancel_img);
        LBackDrawable backDrawable = new LBackDrawable(getContext());
        backDrawable.setProgress(1f);
        backDrawable.setColor(Color.GRAY);
        cancelImg.setImageDrawable(backDrawable);

        findViewById(R.id.dialog_county_select_cancel).setOnClickListener(this);
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        countyBeanList = new ArrayList<>();

        // Three columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // This dialog is given to the helper as its callback listener, and the adapter passes the
        // same helper to every holder.
        LItemTouchHelper helper = LItemTouchHelper.newInstance(recyclerView, this);
        adapter = new ListAdapter(getContext(), helper);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The query runs inside the Runnable passed to HttpUtil.getThread; the field list and the
        // adapter are touched only when the result comes back through the handler.
        HttpUtil.getThread(new Runnable() {
            @Override
            public void run() {
                // This local countyBeanList shadows the field. The loaded list is handed to the
                // handler via GET_DATA_SUCCESS, which refills the field in place.
                ArrayList<CityBean> countyBeanList = CityDatabaseHelper.selectCounty(getContext(), cityBean.cityId);
                handler.obtainMessage(GET_DATA_SUCCESS, countyBeanList).sendToTarget();
            }
        });
    }

    @Override
    public void onSwiped(int adapterPosition) {

    }

    @Override
    public boolean onMove(int srcPosition, int targetPosition) {
        // Returns false for every move request, and nothing here reorders countyBeanList.
        return false;
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder viewHolder, View v) {
        if (countySelectDialogListener != null) {
            // The adapter position indexes countyBeanList directly, because the adapter shows that
            // list one to one; the dialog closes even when no listener is set.
            countySelectDialogListener.onCountySelected(cityBean, countyBeanList.get(viewHolder.getAdapterPosition()));
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_county_select_cancel:
                dismiss();
                break;
        }
    }

    /**
     * setter
     */

    public void setCityBean(CityBean cityBean) {
        this.cityBean = cityBean;
    }

    public void setCountySelectDialogListener(CountySelectDialogListener countySelectDialogListener) {
        this.countySelectDialogListener = countySelectDialogListener;
    }

    /**
     * 回调接口
     */
    public interface CountySelectDialogListener {
        /**
         * 县区选择完成
         *
         * @param cityBean
         * @param countyBean
         */
        void onCountySelected(CityBean cityBean, CityBean countyBean);
    }

    /**
     * adapter
     */
    private class ListAdapter extends RecyclerView.Adapter<BaseHolder> {
        private LItemTouchHelper helper;
        private Context context;
        private LayoutInflater inflater;

        public ListAdapter(Context context, LItemTouchHelper helper) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.helper = helper;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the bean's own type field, which onCreateViewHolder matches against
            // CITY_TYPE_COUNTY.
            return countyBeanList.get(position).type;
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseHolder baseHolder = null;

            // Only the county type has a holder, so every item must carry that type before baseHolder
            // is used below.
            switch (viewType) {
                case CityBean.CITY_TYPE_COUNTY:
                    baseHolder = new CitySelectCountyHolder(inflater.inflate(R.layout.item_city_select_btn, parent, false));
                    break;
            }

            // Every holder gets the shared touch helper and the dialog's context.
            baseHolder.setHelper(helper);
            baseHolder.setContext(context);

            return baseHolder;
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            holder.onBind(countyBeanList.get(position));
        }

        @Override
        public int getItemCount() {
            // Guards against null, although initRecyclerView creates the list before the adapter
            // exists.
            return countyBeanList == null ? 0 : countyBeanList.size();
        }
    }
}
