/*
 * Shows a bottom-anchored, full-width dialog with one scroll wheel of strings, and reports the
 * chosen index and name when Done is pressed. The list is either supplied ready-made through
 * setNameList, or filled when onCreate runs. In that case initView creates the lists and wires the
 * wheel, then getData asks a SimpleDataProvider to fill the name and value lists, first fetching
 * the url over HTTP when one is set. The factories set every field before calling show, because
 * onCreate reads them. The wheel listener keeps selectedIndex and selectedName current, and
 * getValue maps an index back to the parallel value list.
 */
package com.sellavel.workscoming.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.StringNameValueBean;
import com.sellavel.workscoming.utils.net.HttpRequest;
import com.sellavel.workscoming.utils.net.TaskUtils;
import com.sellavel.workscoming.view.LWheelView;
import com.sellavel.workscoming.view.LWheelViewOption;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The dialog is its own click handler for Cancel and Done and its own wheel listener, so all
 * selection state lives in its fields.
 */
public class SimpleWheelDialog extends Dialog implements View.OnClickListener, LWheelView.LWheelViewListener {

    private Activity activity;
    private OnWheelSelectedListener onWheelSelectedListener;
    private WindowManager             windowManager;
    private LWheelView                lWheelView;
    private View                      errorView;
    private TextView                  errorTextView;

    /**
     * Zero-based position in nameList of the current item; together with selectedName it is what
     * Done hands to the listener.
     */
    private int selectedIndex = 0;

    private String            selectedName = "";
    /**
     * Display strings for the wheel; a list may be supplied before onCreate, and initView only
     * creates an empty one when none was given.
     */
    private ArrayList<String> nameList;

    /**
     * Values parallel to nameList by index, filled only by a data provider; initView always
     * replaces this with a new empty list.
     */
    private ArrayList<String>   valueList;
    private SimpleDataProvider  dataProvider;
    private StringNameValueBean[] parameters;
    /**
     * When empty, the provider runs in a background task with an empty response instead of an HTTP
     * request.
     */
    private String              url;

    /**
     * Private, so instances come from the newInstance factories; the animation style is set here,
     * before show is called.
     */
    private SimpleWheelDialog(Activity context) {
        super(context);
        windowManager = context.getWindowManager();
        activity = context;
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.dialogstyle_vertical);
        }


    }


    /**
     * With a ready list no provider is set, so getData does nothing and valueList stays empty;
     * getValue then returns "" for any index.
     */
    public static SimpleWheelDialog newInstance(Activity context, ArrayList<String> nameList, OnWheelSelectedListener onWheelSelectedListener) {
        SimpleWheelDialog simpleWheelDialog = new SimpleWheelDialog(context);
        simpleWheelDialog.setOnWheelSelectedListener(onWheelSelectedListener);
        simpleWheelDialog.setNameList(nameList);
        simpleWheelDialog.show();
        return simpleWheelDialog;
    }

    public static SimpleWheelDialog newInstance(Activity context, String requestUrl, final OnWheelSelectedListener onWheelSelectedListener) {
        // The default provider expects a JSON object such as {"result":"1","data":["A","B"]},
        // which yields nameList and valueList both equal to [A, B]; any other result, or a missing
        // data array, leaves both lists empty.
        return newInstance(context, requestUrl, null, new SimpleDataProvider() {

            @Override
            public void getData(String response, ArrayList<String> nameList, ArrayList<String> valueList) throws Exception {
                JSONObject jsonObject = new JSONObject(response);
                String    result      = jsonObject.optString("result");
                if ("1".equals(result)) {
                    JSONArray data = jsonObject.optJSONArray("data");
                    int       size = data == null ? 0 : data.length();
                    for (int i = 0; i < size; i++) {
                        nameList.add(data.optString(i));
                        valueList.add(data.optString(i));
                    }
                }
            }

        }, onWheelSelectedListener);
    }

    /**
     * Same as the full factory, with no request parameters.
     */
    public static SimpleWheelDialog newInstance(Activity context, String requestUrl, SimpleDataProvider simpleDataProvider, OnWheelSelectedListener onWheelSelectedListener) {
        return newInstance(context, requestUrl, null, simpleDataProvider, onWheelSelectedListener);
    }

    /**
     * The setters run before show because show triggers onCreate, which reads url, parameters and
     * the provider to start loading.
     */
    public static SimpleWheelDialog newInstance(Activity context, String requestUrl, StringNameValueBean[] parameters, SimpleDataProvider simpleDataProvider, OnWheelSelectedListener onWheelSelectedListener) {
        SimpleWheelDialog simpleWheelDialog = new SimpleWheelDialog(context);
        simpleWheelDialog.setOnWheelSelectedListener(onWheelSelectedListener);
        simpleWheelDialog.setUrl(requestUrl);
        simpleWheelDialog.setDataProvider(simpleDataProvider);
        simpleWheelDialog.setParameters(parameters);
        simpleWheelDialog.show();
        return simpleWheelDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, since Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_simple_wheel);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            // Stretches the dialog to the display's full width so it sits as a sheet along the
            // bottom edge.
            wl.width = point.x;
            onWindowAttributesChanged(wl);
            getWindow().setAttributes(wl);
        }
        // initView must come first, because getData uses the error views, the wheel and the lists
        // that it sets up.
        initView();
        getData();


    }

    private void initView() {
        if (nameList == null)
            nameList = new ArrayList<>();
        valueList = new ArrayList<>();
        lWheelView = (LWheelView) findViewById(R.id.dialog_simple_wheel_wheel);
        errorView = findViewById(R.id.dialog_simple_wheel_error);
        errorTextView = (TextView) findViewById(R.id.dialog_simple_wheel_error_text);
        LWheelViewOption lWheelViewOption = new LWheelViewOption(new LWheelViewOption.Builder());
        lWheelView.setOption(lWheelViewOption);
        lWheelView.setListener(this);
        lWheelView.setData(nameList);
        findViewById(R.id.dialog_simple_wheel_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_simple_wheel_done).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_simple_wheel_cancel:
                // Cancel closes the dialog without calling the listener.
                dismiss();
                break;
            case R.id.dialog_simple_wheel_done:
                // selectedIndex and selectedName come from the last wheel change or setNameList;
                // the wheel also reports the item it shows once loaded data arrives.
                if (onWheelSelectedListener != null)
                    onWheelSelectedListener.onWheelSelected(this, selectedIndex, selectedName);
                dismiss();
                break;
        }
    }

    @Override
    public void onLWheelViewChange(LWheelView sender, String data, int index) {
        // The wheel reports index and text together, so the pair stays consistent with the item it
        // last reported.
        selectedName = data;
        selectedIndex = index;
    }


    public OnWheelSelectedListener getOnWheelSelectedListener() {
        return onWheelSelectedListener;
    }

    public void setOnWheelSelectedListener(OnWheelSelectedListener onWheelSelectedListener) {
        this.onWheelSelectedListener = onWheelSelectedListener;
    }

    /**
     * Resets the selection to the first item, or to index 0 with an empty name for an empty list;
     * the list must not be null because its size is read. Before onCreate the wheel does not exist
     * yet, so initView passes the list to it later.
     */
    public void setNameList(ArrayList<String> nameList) {
        this.nameList = nameList;
        if (lWheelView != null) {
            lWheelView.setData(nameList);
        }
        selectedIndex = 0;
        if (nameList.size() > 0) {
            selectedName = nameList.get(0);
        } else {
            selectedName = "";
        }
    }

    /**
     * Without a provider nothing loads, and the wheel keeps what setNameList gave it. Otherwise
     * the error view shows a loading message until a callback hides it or replaces the text with
     * an error.
     */
    private void getData() {
        if (dataProvider != null) {
            errorView.setVisibility(View.VISIBLE);
            errorTextView.setText("正在加载数据，请稍等");
            if (TextUtils.isEmpty(url)) {
                TaskUtils.addTask(new TaskUtils.OnUICallBack(activity) {
                    @Override
                    public void onUISuccess(Object o) {
                        errorView.setVisibility(View.GONE);
                        lWheelView.updateView();
                    }

                    @Override
                    public void onUIError(Exception e, int code, String msg) {
                        errorView.setVisibility(View.VISIBLE);
                        errorTextView.setText("数据加载出错");
                    }

                    @Override
                    public Object onBackground(Object[] objects) throws Exception {
                        // The lists are cleared and refilled in place, using the same objects
                        // handed to the wheel in initView; the UI callback then calls updateView.
                        nameList.clear();
                        valueList.clear();
                        if (dataProvider != null) {
                            dataProvider.getData("", nameList, valueList);
                        }

                        return null;
                    }
                });
            } else {
                // Each parameter pair is added to the request in array order; a null array sends
                // none.
                HttpRequest httpRequest = HttpRequest.createRequest().url(url);
                if (parameters != null) {
                    for (StringNameValueBean stringNameValueBean : parameters) {
                        httpRequest.addParameter(stringNameValueBean.getName(), stringNameValueBean.getValue());
                    }
                }

                httpRequest.excuteAsyn(new HttpRequest.RequestStringOnUICallBack(activity) {
                    @Override
                    protected Object onBackground(String response) throws Exception {
                        nameList.clear();
                        valueList.clear();

                        if (dataProvider != null) {
                            dataProvider.getData(response, nameList, valueList);
                        }

                        return null;
                    }

                    @Override
                    public void onUISuccess(Object o) {
                        errorView.setVisibility(View.GONE);
                        lWheelView.updateView();
                    }

                    @Override
                    public void onUIError(int requestCode, Request request, Response response, Exception e) {
                        errorView.setVisibility(View.VISIBLE);
                        // The error view stays visible, with the message from HttpRequest.getError
                        // appended after a line break.
                        errorTextView.setText("数据加载出错\n" + HttpRequest.getError(requestCode, e));
                    }
                });
            }
        }
    }

    public StringNameValueBean[] getParameters() {
        return parameters;
    }

    public void setParameters(StringNameValueBean[] parameters) {
        this.parameters = parameters;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private SimpleDataProvider getDataProvider() {
        return dataProvider;
    }

    private void setDataProvider(SimpleDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Returns "" for a negative index, an index past the end, or before initView has created
     * valueList; for example, with three values, index 3 gives "".
     */
    public String getValue(int index) {
        String value = "";
        if (index >= 0 && valueList != null && index < valueList.size()) {
            value = valueList.get(index);
        }
        return value;
    }

    /**
     * Called only from Done, with this dialog, the selected index and its display name, just
     * before the dialog is dismissed.
     */
    public interface OnWheelSelectedListener {


        public void onWheelSelected(SimpleWheelDialog dialog, int index, String name);

    }

    /**
     * Fills both lists, which arrive empty, from the raw response text; it runs in a background
     * callback and receives "" when no url is set.
     */
    public interface SimpleDataProvider {

        void getData(String response, ArrayList<String> nameList, ArrayList<String> valueList) throws Exception;
    }
}
