/*
 * Shows one vertical list of name/value pairs and reports the tapped pair to an
 * OnItemSelectedListener. The url decides where the data comes from. With no url, a TaskUtils task
 * calls the SimpleDataProvider with null. With a url, an HttpRequest is sent with the given
 * parameters, and the provider turns the string it receives into the list. Either way, the success
 * callback replaces the contents of datas, which ListAdapter reads directly, and a failure shows
 * the error view. Configuration comes from the newInstance overloads, because getData runs from
 * onActivityCreated.
 */
package com.sellavel.workscoming.fragment.filter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.StringNameValueBean;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.utils.net.HttpRequest;
import com.sellavel.workscoming.utils.net.TaskUtils;

import java.util.ArrayList;

public class SimpleFilterFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private View errorView;
    private TextView errorText;

    /**
     * The items shown. The list is created in onActivityCreated, and both success callbacks refill
     * it in place.
     */
    private ArrayList<StringNameValueBean> datas;

    /**
     * When null or empty, getData takes the provider-only path.
     */
    private String              url;
    /**
     * Name/value pairs sent as request parameters; they are only used when url is set.
     */
    private StringNameValueBean[] parameters;
    /**
     * Builds the list: getData(null) on the provider-only path, or getData with the string
     * HttpRequest hands to onBackground on the url path.
     */
    private SimpleDataProvider<ArrayList<StringNameValueBean>> dataProvider;
    private OnItemSelectedListener selectedListener;
    private ListAdapter listAdapter;

    /**
     * Each shorter overload ends in the four-argument newInstance and passes null for every value
     * it omits.
     */
    public static SimpleFilterFragment newInstance(SimpleDataProvider<ArrayList<StringNameValueBean>> dataProvider){
       return newInstance(null,dataProvider);
    }

    public static SimpleFilterFragment newInstance(SimpleDataProvider<ArrayList<StringNameValueBean>> dataProvider,
                                                   OnItemSelectedListener selectedListener){
       return newInstance(null,null, dataProvider,selectedListener);
    }

    public static SimpleFilterFragment newInstance(String url,
                                                   SimpleDataProvider<ArrayList<StringNameValueBean>> dataProvider,
                                                   OnItemSelectedListener selectedListener){
        return newInstance(url,null, dataProvider,selectedListener);
    }

    public static SimpleFilterFragment newInstance(String url,
                                                   SimpleDataProvider<ArrayList<StringNameValueBean>> dataProvider){
        return newInstance(url,null, dataProvider);
    }

    public static SimpleFilterFragment newInstance(String url,StringNameValueBean[] parameters,
                                                   SimpleDataProvider<ArrayList<StringNameValueBean>> dataProvider){
        return newInstance(url,parameters,dataProvider,null);
    }

    /**
     * The values are held only in fields, not in an arguments Bundle.
     */
    public static SimpleFilterFragment newInstance(String url,StringNameValueBean[] parameters,
                                                   SimpleDataProvider<ArrayList<StringNameValueBean>> dataProvider,
                                                   OnItemSelectedListener selectedListener){
        SimpleFilterFragment fragment = new SimpleFilterFragment();
        fragment.setUrl(url);
        fragment.setParameters(parameters);
        fragment.setDataProvider(dataProvider);
        fragment.setSelectedListener(selectedListener);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_simple_filter, container,
                false);
        recyclerView = (RecyclerView)root.findViewById(R.id.fragment_simple_filter_recyclerview);
        errorView = root.findViewById(R.id.fragment_simple_filter_error);
        errorText = (TextView) root.findViewById(R.id.fragment_simple_filter_error_text);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        datas = new ArrayList<>();
        LinearLayoutManager titlelLinearLayoutManager = new LinearLayoutManager(getActivity());
        titlelLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(titlelLinearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LItemTouchHelper titleHelper = LItemTouchHelper.newInstance(recyclerView,this);
        listAdapter = new ListAdapter(this,titleHelper);
        recyclerView.setAdapter(listAdapter);
        getData();
    }

    /**
     * A host that implements OnItemSelectedListener replaces any listener given to newInstance;
     * otherwise that listener is kept. onDetach clears it in both cases.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnItemSelectedListener){
            selectedListener = (OnItemSelectedListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        selectedListener = null;
    }

    /**
     * Reads the tapped row by its adapter position and passes that pair's name and value. Nothing
     * is sent when no listener is set.
     */
    @Override
    public void onItemViewClick(RecyclerView.ViewHolder viewHolder, View view) {
        if (selectedListener != null){
            int index = viewHolder.getAdapterPosition();
            selectedListener.onItemSelected(this,datas.get(index).getName(),datas.get(index).getValue());
        }
    }

    private void getData(){
        // TextUtils.isEmpty treats both a null url and an empty one as absent.
        if (TextUtils.isEmpty(url)){
            TaskUtils.addTask(new TaskUtils.OnUICallBack<ArrayList<StringNameValueBean>, String>(getActivity()){

                @Override
                public void onUISuccess(ArrayList<StringNameValueBean> response) {
                    // A successful load hides the error view and replaces datas with the
                    // provider's result.
                    errorView.setVisibility(View.GONE);
                    datas.clear();
                    // A null result gives an empty list rather than an error.
                    if (response != null){
                        datas.addAll(response);
                    }
                    listAdapter.notifyDataSetChanged();
                }

                @Override
                public void onUIError(Exception e,int requestCode,String requestString) {
                    errorView.setVisibility(View.VISIBLE);
                    errorText.setText("数据加载出错");
                }

                @Override
                public ArrayList<StringNameValueBean> onBackground(String... pamas) throws Exception {
                    // With no provider the result is null, which shows as an empty list.
                    return dataProvider != null ? dataProvider.getData(null) : null;
                }
            });
        } else {
            HttpRequest httpRequest = HttpRequest.createRequest().url(url);
            if (parameters != null){
                // Parameters are added in array order, each as the pair's name and value.
                for (StringNameValueBean bean : parameters){
                    httpRequest.addParameter(bean.getName(),bean.getValue());
                }
            }
            httpRequest.excuteAsyn(new HttpRequest.RequestStringOnUICallBack<ArrayList<StringNameValueBean>>(getActivity()) {
                @Override
                protected ArrayList<StringNameValueBean> onBackground(String data) throws Exception {
                    return dataProvider != null ? dataProvider.getData(data) : null;
                }

                @Override
                public void onUISuccess(ArrayList<StringNameValueBean> filterBeans) {
                    // Same handling as the provider-only path: the error view is hidden and datas
                    // is refilled, staying empty for a null result.
                    errorView.setVisibility(View.GONE);
                    datas.clear();
                    if (filterBeans != null){
                        datas.addAll(filterBeans);
                    }
                    listAdapter.notifyDataSetChanged();
                }

                @Override
                public void onUIError(int statusCode,Request request,Response response,Exception e) {
                    errorView.setVisibility(View.VISIBLE);
                    // HttpRequest.getError's text for this status and exception appears on a
                    // second line under the fixed message.
                    errorText.setText("数据加载出错\n"+HttpRequest.getError(statusCode,e));
                }
            });
        }
    }

    /**
     * Adapter over datas that shows only each item's name; getItemCount returns 0 while datas is
     * still null.
     */
    private class ListAdapter extends RecyclerView.Adapter<ViewHolder>{

        private LayoutInflater inflater;
        private LItemTouchHelper helper;

        private ListAdapter(Fragment context,LItemTouchHelper helper){
            inflater = LayoutInflater.from(context.getContext());
            this.helper = helper;
        }

        @Override
        public SimpleFilterFragment.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(
                    inflater.inflate(R.layout.item_select_order_filter,parent,false)
            );
            // Each holder keeps the helper, and the holder's clicks go to helper.onItemViewClick
            // with the holder and the clicked view.
            viewHolder.setHelper(helper);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(SimpleFilterFragment.ViewHolder holder, int position) {
            holder.onBind(datas.get(position).getName());
        }

        @Override
        public int getItemCount() {
            return datas != null ? datas.size() : 0;
        }
    }

    /**
     * Only the text view gets the click listener, so only taps on the text are reported, not taps
     * anywhere else on the row.
     */
    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView textView;
        private LItemTouchHelper helper;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.item_select_order_filter_text);
            textView.setOnClickListener(this);
        }

        public void onBind(String bean){
            textView.setText(bean);
        }

        @Override
        public void onClick(View v) {
            helper.onItemViewClick(this,v);
        }

        public void setHelper(LItemTouchHelper helper) {
            this.helper = helper;
        }
    }

    public void setParameters(StringNameValueBean[] parameters) {
        this.parameters = parameters;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDataProvider(SimpleDataProvider<ArrayList<StringNameValueBean>> dataProvider) {
        this.dataProvider = dataProvider;
    }

    public OnItemSelectedListener getSelectedListener() {
        return selectedListener;
    }

    public void setSelectedListener(OnItemSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * name is the chosen pair's display name, and item is its value.
     */
    public interface OnItemSelectedListener{
        void onItemSelected(SimpleFilterFragment fragment,String name,String item);
    }

    /**
     * getFrom is null on the provider-only path and the fetched string on the url path.
     */
    public interface SimpleDataProvider<T>{
        T getData(String getFrom) throws Exception;
    }
}
