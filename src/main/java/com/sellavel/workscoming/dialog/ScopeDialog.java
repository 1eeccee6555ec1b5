/*
 * Shows a bottom-anchored, full-width list of search scopes fetched from the server, and reports
 * the tapped scope's name and value to a caller-supplied listener. A static newInstance stores the
 * HTTP client and context in static fields, builds the dialog and shows it; showing runs onCreate,
 * which builds the list and then starts the request. The request callback fills the shared datas
 * list and refreshes ScopeListAdapter, which binds from that same list. A row tap goes through the
 * touch helper back to onItemViewClick, which filters the value by scopeType and then closes the
 * dialog.
 */
package com.sellavel.workscoming.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.StringNameValueBean;
import com.sellavel.workscoming.https.MyOkHttp;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.LItemTouchCallback;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScopeDialog extends Dialog implements LItemTouchCallback.OnItemTouchCallbackListener{

    private WindowManager windowManager;
    private OnScopeClickListener onScopeClickListener;
    private RecyclerView recyclerView;
    private ScopeListAdapter listAdapter;
    private ArrayList<StringNameValueBean> datas;
    /**
     * Static fields are shared by every ScopeDialog; newInstance writes them before show(), and
     * getData reads them once, so they must be set before the dialog is created.
     */
    private static MyOkHttp mMyOKHttp;
    private static Context mContext;
    /**
     * Stays at all, which accepts every value, unless the four-argument newInstance or
     * setScopeType changes it.
     */
    private ScopeType scopeType = ScopeType.all;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * The context is cast to Activity to reach its WindowManager, so passing any other kind of
     * Context throws ClassCastException here.
     */
    public ScopeDialog(Context context){
        super(context);
        windowManager = ((Activity) context).getWindowManager();
        getWindow().setWindowAnimations(R.style.dialogstyle_vertical);
    }

    /**
     * Order matters: the statics are assigned before show(), because show() triggers onCreate and
     * getData, which read them.
     */
    public static ScopeDialog newInstance(Context context,MyOkHttp  myOkHttp,ScopeType scopeType, OnScopeClickListener onScopeClickListener){
        mMyOKHttp=myOkHttp;
        mContext=context;
        ScopeDialog dialog = new ScopeDialog(context);
        dialog.setOnScopeClickListener(onScopeClickListener);
        dialog.setScopeType(scopeType);
        dialog.show();
        return dialog;
    }
    /**
     * Leaves scopeType at its default all, so any tapped value reaches the listener.
     */
    public static ScopeDialog newInstance(Context context,MyOkHttp  myOkHttp, OnScopeClickListener onScopeClickListener){
        mMyOKHttp=myOkHttp;
        mContext=context;
        ScopeDialog dialog = new ScopeDialog(context);
        dialog.setOnScopeClickListener(onScopeClickListener);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView adds content, or the window
        // rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_scope);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM);
        // The window width is set to the display's full width in pixels; combined with bottom
        // gravity, the dialog spans the screen edge to edge at the bottom.
        Point display = new Point();
        windowManager.getDefaultDisplay().getSize(display);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = display.x;
        onWindowAttributesChanged(p);
        getWindow().setAttributes(p);
        // initView must run first, because the network callback writes into datas and calls
        // listAdapter, and both are created there.
        initView();
        getData();
    }

    private void initView(){
        recyclerView = findViewById(R.id.dialog_scope_recyclerview);
        datas = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LItemTouchHelper titleHelper = LItemTouchHelper.newInstance(recyclerView, this);
        listAdapter = new ScopeListAdapter(getContext(),titleHelper);
        recyclerView.setAdapter(listAdapter);
    }

    /**
     * 获得搜索范围
     */
    private void getData(){
        // The static context is copied into a local and then cleared, so the static field holds it
        // only until the request starts, while the callback still has it for messages.
        final Context context = mContext;
        mContext = null;
        NetTasks.getSkillsScopeFilter((Activity) context,mMyOKHttp,new JsonResponseHandler(){
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                ArrayList<StringNameValueBean> searchBeans = new ArrayList<>();
                try {
                    // Only a result of exactly "1" counts as success; any other value, including a
                    // missing key, takes the error branch.
                    if ("1".equals(response.optString("result"))){
                        // The list is cleared before it is refilled, so the new response replaces
                        // earlier rows rather than adding to them.
                        datas.clear();
                        JSONArray data = response.getJSONArray("data");
                        // Each array element becomes one row; with optString, a missing name or
                        // value becomes an empty string instead of throwing.
                        for (int i=0;i<data.length();i++){
                            JSONObject bean = data.getJSONObject(i);
                            StringNameValueBean bean1 = new StringNameValueBean();
                            bean1.setValue(bean.optString("value"));
                            bean1.setName(bean.optString("name"));
                            searchBeans.add(bean1);
                        }
                        if (searchBeans!=null){
                            datas.addAll(searchBeans);
                        }
                        listAdapter.notifyDataSetChanged();
                    }else {
                        String info = response.optString("info");
                        // A fixed fallback message is shown when the server sends no info text.
                        if (TextUtils.isEmpty(info))info = "获取数据失败，暂无错误描述";
                        MyApplication.T(context,info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // The server's error text is appended to a fixed prefix and shown through the
                // dialog's own context.
                MyApplication.T(getContext(),"获取范围搜索列表失败，"+error_msg);
            }
        });
    }

    /**
     * Decides whether a tapped value may be reported: with all, any string passes; with positive,
     * "2.5" gives true, while "0", "-1", "", null and "abc" give false, the last through the
     * caught parse exception.
     */
    private boolean checkNum(String num){
        if (scopeType==ScopeType.all){
            return true;
        }else if (scopeType == ScopeType.positive){
            try {
                if (TextUtils.isEmpty(num)){
                    return false;
                }
                double value = Double.parseDouble(num);
                if (value>0){
                    return true;
                }else {
                    return false;
                }
            }catch (Exception e){
                return false;
            }
        }
        // Reached only when scopeType is null, since both enum constants return earlier.
        return false;
    }

    /**
     * Swiping has no effect in this dialog.
     */
    @Override
    public void onSwiped(int adapterPosition) {

    }

    @Override
    public boolean onMove(int srcPosition, int targetPosition) {
        // Returning false declines every move, so rows cannot be reordered.
        return false;
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View view) {
        // The row's position is read from the holder at click time; a value that fails checkNum is
        // dropped without notifying the listener.
        if (onScopeClickListener!=null && checkNum(datas.get(holder.getAdapterPosition()).getValue())){
            onScopeClickListener.onScopeClicked(datas.get(holder.getAdapterPosition()).getName(),datas.get(holder.getAdapterPosition()).getValue());
        }
        // The dialog closes on every tap, whether or not the listener was told.
        dismiss();
    }

    /**
     * Binds rows straight from the outer datas list, so any change to that list needs a notify
     * call to show up.
     */
    private class ScopeListAdapter extends RecyclerView.Adapter<ViewHolder>{

        private LayoutInflater inflater;
        private LItemTouchHelper helper;

        public ScopeListAdapter(Context context,LItemTouchHelper helper){
            inflater = LayoutInflater.from(context);
            this.helper=helper;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder =new ViewHolder(inflater.inflate(R.layout.item_select_order_filter,parent,false));
            holder.setHelper(helper);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.onBind(datas.get(position).getName());
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView textView;
        private LItemTouchHelper helper;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_select_order_filter_text);
            // Only the text view is clickable, not the whole row.
            textView.setOnClickListener(this);
        }

        public void onBind(String bean){
            textView.setText(bean);
        }

        @Override
        public void onClick(View view) {
            // The click goes to the touch helper created in initView with this dialog as its
            // listener.
            helper.onItemViewClick(this,view);
        }

        public void setHelper(LItemTouchHelper helper){
            this.helper = helper;
        }
    }

    public void setOnScopeClickListener(OnScopeClickListener onScopeClickListener){
        this.onScopeClickListener = onScopeClickListener;
    }

    public void setScopeType(ScopeType type){
        scopeType = type;
    }

    /**
     * all accepts any value; positive accepts only strings that parse to a number greater than
     * zero.
     */
    public enum ScopeType{
        all,positive;
    }

    public interface OnScopeClickListener{
        void onScopeClicked(String name, String value);
    }

}
